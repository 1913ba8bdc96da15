/*
 * These tests hand data messages straight to MyFirebaseMessagingService.onMessageReceived, as
 * Firebase would, and follow each message to three places: the notification with id 100, the rows
 * FcmMessageDataSource returns for "100", and the FCMmessageActivity inbox opened from that
 * notification's content intent. Titles and bodies go in URL-encoded and must come out decoded
 * everywhere. The token path runs from onNewToken into the "ah_firebase1" preferences, and the
 * next ActivityHome open sends it to the portal once. The @After clears the static refreshedToken
 * so that a token from one test cannot leak into the next.
 */
package com.CyteTra;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.Portal;
import standin.PortalServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push messages handed to the app's messaging service as Firebase would, the notification, the inbox, the token. */
public class PushTest extends PortalTest {
    /**
     * Arrival-time pattern: two digits, a dash, a capitalised three-letter month, a dash, a
     * four-digit year, then hh:mm:ss.
     */
    static final String WHEN = "\\d\\d-[A-Z][a-z]{2}-\\d{4} \\d\\d:\\d\\d:\\d\\d";

    @Before
    public void app() {
        // The inbox's back button and the token test both open ActivityHome, which needs a
        // logged-in agent.
        loggedIn(HomeTest.USER, HomeTest.PWD, "Agent");
    }

    @After
    public void noToken() {
        // A static field keeps its value across tests in the same JVM, so it is reset after each
        // one.
        MyFirebaseMessagingService.refreshedToken = null;
    }

    static MyFirebaseMessagingService service() {
        // Only create() runs; no start command is needed because messages are handed in directly.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** A data message with the portal's keys (values URL-encoded), delivered as Firebase delivers it. */
    static void push(MyFirebaseMessagingService service, String title, String body) {
        Bundle data = new Bundle();
        // A null title leaves the key out altogether, which is the case
        // messageWithoutTitleAndEncodedText checks.
        if (title != null) data.putString("title", title);
        data.putString("body", body);
        service.onMessageReceived(new RemoteMessage(data));
        // Runs whatever the service posted to the main looper, so the notification and the stored
        // row exist before callers assert.
        shadowOf(getMainLooper()).idle();
    }

    static Notification shownNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every push uses id 100, so a later push replaces the earlier notification and this
        // returns the latest; after two pushes its title is the second message's.
        return shadowOf(nm).getNotification(100);
    }

    /** Taps the notification: the inbox opens from its content intent. */
    static FCMmessageActivity tapNotification() {
        // The saved intent of the content PendingIntent is what a tap would launch.
        Intent tap = shadowOf(shownNotification().contentIntent).getSavedIntent();
        assertEquals(FCMmessageActivity.class.getName(), tap.getComponent().getClassName());
        return Robolectric.buildActivity(FCMmessageActivity.class, tap).setup().get();
    }

    static View row(FCMmessageActivity inbox, int position) {
        ListView list = inbox.findViewById(R.id.listmsg);
        // A null convertView makes the adapter build a fresh row with its click listeners
        // attached.
        return list.getAdapter().getView(position, null, list);
    }

    static int rows(FCMmessageActivity inbox) {
        return ((ListView) inbox.findViewById(R.id.listmsg)).getAdapter().getCount();
    }

    static List<FcmMessage> stored() {
        FcmMessageDataSource db = new FcmMessageDataSource(RuntimeEnvironment.getApplication());
        db.open();
        return db.get("100");
    }

    @Test
    public void receivedMessageIsStoredNotifiedAndListed() {
        MyFirebaseMessagingService service = service();
        // "+" decodes to a space and "%25" to "%", giving "5% cashback on DTH today", which row 1
        // checks below.
        push(service, "Cashback+offer", "5%25+cashback+on+DTH+today");
        push(service, "Maintenance", "Portal+down+at+2+AM");

        Notification n = shownNotification();
        String channel = RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id);
        assertEquals(channel, n.getChannelId());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's channel must also be registered with the manager, not just named.
        assertNotNull(nm.getNotificationChannel(channel));
        // The notification title is the arrival time, a newline, then the message title.
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).matches(WHEN + "\nMaintenance"));
        assertEquals("Portal down at 2 AM", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.smalliconnew, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());

        FCMmessageActivity inbox = tapNotification();
        assertEquals(2, rows(inbox));
        // Row 0 is the newest, so the inbox lists newest first.
        View newest = row(inbox, 0);
        assertEquals("Maintenance", HomeTest.text(newest, R.id.titleTxt));
        assertEquals("Portal down at 2 AM", HomeTest.text(newest, R.id.messageTxt));
        assertTrue(HomeTest.text(newest, R.id.arrivedTime).matches(WHEN));
        assertEquals("5% cashback on DTH today", HomeTest.text(row(inbox, 1), R.id.messageTxt));
        inbox.findViewById(R.id.linlay_back).performClick();
        // Back goes to Home by starting it explicitly.
        assertEquals(ActivityHome.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inboxDeletesOneMessageThenClearsAll() {
        MyFirebaseMessagingService service = service();
        push(service, "First", "one");
        push(service, "Second", "two");
        push(service, "Third", "three");
        FCMmessageActivity inbox = tapNotification();
        // Newest first, the rows are Third, Second, First; deleting row 1 removes Second, which
        // moves First up to row 1.
        row(inbox, 1).findViewById(R.id.imgdelete).performClick();
        assertEquals(2, rows(inbox));
        assertEquals("First", HomeTest.text(row(inbox, 1), R.id.titleTxt));
        assertEquals(2, stored().size());
        // A freshly built inbox also shows two rows, so the delete reached storage and not only
        // the adapter.
        assertEquals(2, rows(Robolectric.buildActivity(FCMmessageActivity.class).setup().get()));

        inbox = Robolectric.buildActivity(FCMmessageActivity.class).setup().get();
        inbox.findViewById(R.id.imagedeletemsg).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels, so the stored count below stays at two.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, stored().size());
        inbox.findViewById(R.id.imagedeletemsg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming clears both the visible list and the stored rows.
        assertEquals(0, rows(inbox));
        assertEquals(0, stored().size());
    }

    @Test
    public void newTokenIsSentOnceByTheNextHomeOpen() {
        // Fixes ANDROID_ID so the value sent to the portal as imei can be checked.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Portal.User user = PortalServer.portal().user(HomeTest.USER);
        // Empties the portal's key so the later assert proves a fresh send rather than a value
        // left from seeding.
        user.fcmKey = "";
        service().onNewToken("tok-31:APA91b_home");
        assertEquals("tok-31:APA91b_home", RuntimeEnvironment.getApplication()
                .getSharedPreferences("ah_firebase1", Context.MODE_PRIVATE).getString("regId", ""));

        assertNotNull(FirebaseInstanceId.getInstance().getInstanceId());  // Home's token code can run
        open(ActivityHome.class);
        // fcmpref turning false marks that Home has sent the token; it is the guard against a
        // second send.
        idleUntil("token sent", () -> !prefs().getBoolean("fcmpref", true));
        assertEquals("tok-31:APA91b_home", user.fcmKey);
        assertEquals("a1b2c3d4e5f60718", user.imei);

        // Emptied again; with fcmpref now false, the second Home open must leave it empty. Waiting
        // for the transaction strip gives Home's startup requests time to answer first.
        user.fcmKey = "";
        RecyclerView strip = open(ActivityHome.class).findViewById(R.id.recycler_view);
        idleUntil("home loaded", () -> strip.getAdapter().getItemCount() > 0);
        assertEquals("", user.fcmKey);
    }

    @Test
    public void messageWithoutTitleAndEncodedText() {
        // The percent escapes and "+" signs decode to the text asserted two lines below.
        push(service(), null, "Recharge+of+%E2%82%B9+100+done%21");
        FcmMessage m = stored().get(0);
        // A missing title is stored as an empty string, not as null.
        assertEquals("", m.getTitle());
        assertEquals("Recharge of ₹ 100 done!", m.getMessage());
        // With no title, the notification title is the time and a newline with nothing after it.
        assertTrue(shownNotification().extras.getString(Notification.EXTRA_TITLE).matches(WHEN + "\n"));
        assertEquals("", HomeTest.text(row(tapNotification(), 0), R.id.titleTxt));

        push(service(), "Get 5% back", "Recharge+now");  // a title the sender left unencoded
        // get(0) is the newest row, so this reads the second push; its body is still decoded even
        // though its title holds a bare "%".
        assertEquals("Recharge now", stored().get(0).getMessage());
    }
}
