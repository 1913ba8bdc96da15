/*
 * Drives the app's start screens under Robolectric against the portal server that PortalTest
 * starts. Each test opens an activity, types into its fields, clicks, and follows the started
 * intent with next() to build the following screen. Default SharedPreferences carry the state
 * between screens: tests seed username, pin, rememberme, ut_type or welcomepref through prefs()
 * and loggedIn(), then assert what the screens wrote back. Server replies come back through the
 * main looper, so info() and idleUntil() poll it. The default Locale is saved before each test and
 * restored after it, because the language screen changes it.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: language, welcome, login, register, forgot password, and Home's grids per user type. */
public class StartTest extends PortalTest {

    /**
     * Saved by keepLocale before each test so that restoreLocale can put it back.
     */
    private Locale locale;

    @Before
    public void keepLocale() {
        locale = Locale.getDefault();
    }

    @After
    @SuppressWarnings("deprecation")
    public void restoreLocale() {  // the language screen changes the process-wide default
        Locale.setDefault(locale);
        // Copies the current configuration and updates the application's resources too, not only
        // Locale.getDefault(); otherwise later tests could resolve strings such as the login title
        // in the language a previous test chose.
        Configuration c = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        c.locale = locale;
        RuntimeEnvironment.getApplication().getResources().updateConfiguration(c, null);
    }

    /**
     * setText alone is enough for the login and register screens to hide an error label, which
     * emptyOrBadFieldsShowTheirErrorsAndSendNothing relies on.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for the info box (AppUtils.getInfoDialog1), closes it and returns "title: message". */
    private static String info() {
        // Requires a view with id message, so a dialog without the info box layout never matches.
        // Clicking positiveBtn at the end closes the box, so the next info() call waits for a
        // newer dialog instead of matching this one again.
        idleUntil("the info box", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.message) != null;
        });
        Dialog d = ShadowDialog.getLatestDialog();
        // For a refused login this is the err_msg_sorry string, then ": ", then the server's
        // "Invalid username or password".
        String s = ((TextView) d.findViewById(R.id.title)).getText() + ": " + ((TextView) d.findViewById(R.id.message)).getText();
        d.findViewById(R.id.positiveBtn).performClick();
        return s;
    }

    private static int count(Activity a, int gridId) {
        ListAdapter adapter = ((GridView) a.findViewById(gridId)).getAdapter();
        // Returns -1 for a grid that was never given an adapter, which is different from a filled
        // grid with zero tiles; homeShowsTheGridsOfTheUsersType checks for -1.
        return adapter == null ? -1 : adapter.getCount();
    }

    /** The tile's label and icon are the given string and drawable. */
    private static void assertTile(Activity a, int gridId, int position, int label, int icon) {
        GridView grid = a.findViewById(gridId);
        // Builds the tile with a null convertView, so it gets a fresh view for that position.
        View tile = grid.getAdapter().getView(position, null, grid);
        assertEquals(a.getString(label), ((TextView) tile.findViewById(R.id.text_grid)).getText().toString());
        Drawable shownIcon = ((ImageView) tile.findViewById(R.id.image_grid)).getDrawable();
        // Compares ConstantState because getDrawable returns a new Drawable object on each call;
        // two drawables loaded from the same resource share one state.
        assertEquals(a.getDrawable(icon).getConstantState(), shownIcon.getConstantState());
    }

    @Test
    public void languageChoiceIsStoredAndApplied() {
        // With welcomepref already true, Next goes to Login and skips the Welcome pages.
        prefs().edit().putBoolean("welcomepref", true).commit();
        ActivityLanguage language = open(ActivityLanguage.class);
        TextView hindi = language.findViewById(R.id.button_hindi), english = language.findViewById(R.id.button_english);
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the tick is shown.
        assertNotNull("English is ticked first", english.getCompoundDrawables()[2]);

        hindi.performClick();
        // The choice is stored under languageprefchoos and applied to the default Locale at once,
        // before Next is pressed.
        assertEquals("hi", prefs().getString("languageprefchoos", ""));
        assertEquals("hi", Locale.getDefault().getLanguage());
        assertNotNull(hindi.getCompoundDrawables()[2]);
        assertNull(english.getCompoundDrawables()[2]);
        assertEquals(language.getString(R.string.next_caps), text(language, R.id.next_action_button));

        click(language, R.id.next_action_button);
        ActivityLogin login = next(language, ActivityLogin.class);
        // Login is built after the change, so its title comes out in Hindi.
        assertEquals("लॉगिन", text(login, R.id.login_title));
    }

    @Test
    public void newUserReachesHomeThroughWelcomeAndLogin() {
        // With fresh prefs (welcomepref unset), Next leads to Welcome instead of Login.
        ActivityLanguage language = open(ActivityLanguage.class);
        click(language, R.id.next_action_button);
        ActivityWelcome welcome = next(language, ActivityWelcome.class);
        // Four dots mean four pages; the three clicks in the loop go from page 1 to page 4, where
        // the button reads done. welcomepref is set only by the final click.
        assertEquals(4, ((android.view.ViewGroup) welcome.findViewById(R.id.layoutDots)).getChildCount());
        for (int page = 1; page < 4; page++) click(welcome, R.id.btn_next);
        assertEquals(welcome.getString(R.string.done), text(welcome, R.id.btn_next));
        assertFalse(prefs().getBoolean("welcomepref", false));
        click(welcome, R.id.btn_next);
        assertTrue(prefs().getBoolean("welcomepref", false));

        ActivityLogin login = next(welcome, ActivityLogin.class);
        type(login, R.id.input_username, AGENT);
        type(login, R.id.input_password, AGENT_PWD);
        click(login, R.id.btn_login);
        // The login reply arrives asynchronously. peek leaves the intent in place, so next() can
        // still take it.
        idleUntil("Home", () -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityHome home = next(login, ActivityHome.class);

        assertEquals(AGENT, prefs().getString("username", ""));
        assertEquals(AGENT_PWD, prefs().getString("pin", ""));
        assertTrue(prefs().getBoolean("rememberme", false));
        assertEquals("Agent", prefs().getString("ut_type", ""));
        // The name was never typed; it comes back from the portal for this account.
        assertEquals("Arun Agent", prefs().getString("un_name", ""));

        // For an Agent the recharge grid is shown and the FOS grid is hidden. Tiles 0 and 12 are
        // the first and last of the 13 recharge tiles.
        assertTrue(shown(home, R.id.linlayrechargegrid));
        assertFalse(shown(home, R.id.linlayfosgrid));
        assertEquals(13, count(home, R.id.gridviewtabrech));
        assertEquals(4, count(home, R.id.gridviewtabpayment));
        assertEquals(11, count(home, R.id.gridviewtabreport));
        assertEquals(4, count(home, R.id.gridviewtabother));
        assertTile(home, R.id.gridviewtabrech, 0, R.string.MOBILE_HOME, R.drawable.ic_prepaidd);
        assertTile(home, R.id.gridviewtabrech, 12, R.string.CABLETV_HOME, R.drawable.cabletv);
        assertTile(home, R.id.gridviewtabpayment, 0, R.string.AEPS_HOME, R.drawable.aeps);
        assertTile(home, R.id.gridviewtabreport, 6, R.string.LEDGERREPORT_HOME, R.drawable.crdlist);
        assertTile(home, R.id.gridviewtabother, 3, R.string.Call_Me, R.drawable.callrequest);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        ActivityLogin login = open(ActivityLogin.class);
        type(login, R.id.input_username, AGENT);
        type(login, R.id.input_password, "not-" + AGENT_PWD);
        click(login, R.id.btn_login);
        // The message part is the server's own text, shown unchanged under the sorry title.
        assertEquals(login.getString(R.string.err_msg_sorry) + ": Invalid username or password", info());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertFalse(login.isFinishing());
        // A refused login leaves no password stored.
        assertEquals("", prefs().getString("pin", ""));
    }

    @Test
    public void registerRecordsTheRequestAndRefusesAKnownNumber() {
        ActivityLogin login = open(ActivityLogin.class);
        click(login, R.id.txtregister);
        ActivityRegister register = next(login, ActivityRegister.class);
        type(register, R.id.input_number, "9811100001");
        type(register, R.id.input_email, "asha@shop.example");
        type(register, R.id.input_name, "Asha Stores");
        click(register, R.id.btn_reg);
        String reply = info();
        // The request number changes from run to run, so only the text before and after it is
        // checked.
        assertTrue(reply, reply.startsWith(register.getString(R.string.info) + ": Thank you Asha Stores, your registration request #"));
        assertTrue(reply, reply.endsWith("We will contact you on 9811100001."));

        // Only the number changes; the email and name typed before stay in their fields.
        type(register, R.id.input_number, AGENT);
        click(register, R.id.btn_reg);
        assertTrue(info().contains("Mobile number " + AGENT + " is already registered"));

        // Back starts Login as a new activity; next() fails if nothing is started.
        click(register, R.id.back);
        next(register, ActivityLogin.class);
    }

    @Test
    public void forgotPasswordIsSentForAKnownUserOnly() {
        ActivityLogin login = open(ActivityLogin.class);
        click(login, R.id.txtforgot);
        ActivityForgot forgot = next(login, ActivityForgot.class);
        type(forgot, R.id.input_username, AGENT);
        click(forgot, R.id.btn_forgot);
        assertEquals(forgot.getString(R.string.info) + ": Your password has been sent to your registered mobile number " + AGENT + ".", info());

        type(forgot, R.id.input_username, "9899999999");
        click(forgot, R.id.btn_forgot);
        assertEquals(forgot.getString(R.string.info) + ": Mobile number 9899999999 is not registered with us.", info());
    }

    @Test
    public void languageNextGoesHomeOnlyWithRememberMeAndStoredCredentials() {
        // Next branches on the stored state. Without credentials it goes to Login. With username
        // and pin stored and rememberme absent, it goes straight to Home. With rememberme false it
        // goes to Login with the username filled in, the box unticked and the pin removed.
        prefs().edit().putBoolean("welcomepref", true).commit();
        ActivityLanguage language = open(ActivityLanguage.class);
        click(language, R.id.next_action_button);
        assertEquals(ActivityLogin.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());

        prefs().edit().putString("username", AGENT).putString("pin", AGENT_PWD).commit();  // rememberme unset: true
        language = open(ActivityLanguage.class);
        click(language, R.id.next_action_button);
        assertEquals(ActivityHome.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());

        prefs().edit().putBoolean("rememberme", false).commit();  // as Logout leaves it
        language = open(ActivityLanguage.class);
        click(language, R.id.next_action_button);
        ActivityLogin login = next(language, ActivityLogin.class);
        assertEquals(AGENT, text(login, R.id.input_username));
        assertFalse(((android.widget.CheckBox) login.findViewById(R.id.chkremember)).isChecked());
        assertEquals("", prefs().getString("pin", ""));  // not left stored once the session is over
    }

    @Test
    public void emptyOrBadFieldsShowTheirErrorsAndSendNothing() {
        // The user ID is checked first and the password only after it; each error hides again once
        // its field gets text.
        ActivityLogin login = open(ActivityLogin.class);
        assertFalse(shown(login, R.id.error_userid));
        click(login, R.id.btn_login);
        assertTrue(shown(login, R.id.error_userid));
        type(login, R.id.input_username, AGENT);
        assertFalse(shown(login, R.id.error_userid));
        click(login, R.id.btn_login);
        assertTrue(shown(login, R.id.error_password));
        type(login, R.id.input_password, "x");
        assertFalse(shown(login, R.id.error_password));

        ActivityRegister register = open(ActivityRegister.class);
        // Too short for a mobile number; the email and name errors below appear on later clicks,
        // one at a time, once each earlier field passes.
        type(register, R.id.input_number, "98111");
        click(register, R.id.btn_reg);
        assertTrue(shown(register, R.id.error_usernumber));
        type(register, R.id.input_number, "9811100002");
        assertFalse(shown(register, R.id.error_usernumber));
        type(register, R.id.input_email, "asha@shop");
        click(register, R.id.btn_reg);
        assertTrue(shown(register, R.id.error_useremail));
        type(register, R.id.input_email, "asha@shop.example");
        click(register, R.id.btn_reg);
        assertTrue(shown(register, R.id.error_username));

        ActivityForgot forgot = open(ActivityForgot.class);
        click(forgot, R.id.btn_forgot);
        assertTrue(shown(forgot, R.id.error_userid));
        // Replies are shown in a dialog, so no dialog at all means no request went out.
        assertNull("no request was sent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeShowsTheGridsOfTheUsersType() {
        // An FOS user sees only the FOS grid with 6 tiles; the other grids get no adapter at all.
        loggedIn("9800000004", "fos123", "FOS");
        ActivityHome home = open(ActivityHome.class);
        assertTrue(shown(home, R.id.linlayfosgrid));
        assertFalse(shown(home, R.id.linlayrechargegrid));
        assertEquals(6, count(home, R.id.gridviewtabfos));
        assertTile(home, R.id.gridviewtabfos, 0, R.string.DEALER_LIST, R.drawable.childlist);
        for (int grid : new int[]{R.id.gridviewtabpayment, R.id.gridviewtabreport, R.id.gridviewtabother})
            assertEquals(-1, count(home, grid));

        // A Distributor sees neither the FOS nor the recharge grid; the payment and other grids
        // start with different tiles than an Agent's.
        loggedIn("9800000002", "dist123", "Distributor");
        home = open(ActivityHome.class);
        assertFalse(shown(home, R.id.linlayfosgrid));
        assertFalse(shown(home, R.id.linlayrechargegrid));
        assertEquals(5, count(home, R.id.gridviewtabpayment));
        assertTile(home, R.id.gridviewtabpayment, 0, R.string.DEALER_LIST, R.drawable.childlist);
        assertEquals(11, count(home, R.id.gridviewtabreport));
        assertEquals(5, count(home, R.id.gridviewtabother));
        assertTile(home, R.id.gridviewtabother, 0, R.string.ADD_USERS, R.drawable.createuser);

        // Home opens and stays up whatever its dashboard calls answer (here: refusals).
        loggedIn(AGENT, "not-" + AGENT_PWD, "Agent");
        ActivityHome refused = open(ActivityHome.class);
        // No screen change marks the end of Home's dashboard calls, so the test idles the looper
        // for a fixed two seconds. It then checks that Home neither finished nor lost its grids
        // after the refusals.
        long until = System.currentTimeMillis() + 2000;
        idleUntil("Home's calls", () -> System.currentTimeMillis() > until);
        assertFalse(refused.isFinishing());
        assertEquals(13, count(refused, R.id.gridviewtabrech));
    }
}
