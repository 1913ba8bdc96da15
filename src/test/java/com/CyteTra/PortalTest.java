package com.CyteTra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the stand-in portal server, logs a seeded user in, and waits for the app's background work. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class PortalTest {

    public static final String AGENT = "9800000003", AGENT_PWD = "agent123", AGENT_PIN = "1234";

    @Before
    public void startPortal() {
        PortalServer.start();
        PortalServer.cleartext.clear();
        startProviders();
    }

    /** Credentials and operator codes travel to the portal over https only. */
    @After
    public void noPortalRequestOverPlainHttp() {
        assertEquals(Set.of(), PortalServer.cleartext);
    }

    /** The host's part: Android creates the manifest's content providers when the app's process starts. */
    public static void startProviders() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.CyteTra.com.squareup.picasso");
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, "com.CyteTra.firebaseinitprovider");
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** What the login screen stores for a user; later screens read only these. */
    protected static void loggedIn(String user, String pwd, String type) {
        prefs().edit().putString("username", user).putString("pin", pwd).putBoolean("rememberme", true)
                .putString("ut_type", type).putString("un_name", "Test " + type).putBoolean("welcomepref", true).commit();
    }

    /** Runs the main looper until the condition holds: AsyncTasks, threads and Volley reply through it. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The activity that the given one started next, built and shown as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }
}
