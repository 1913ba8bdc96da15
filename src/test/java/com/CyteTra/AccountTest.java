/*
 * Drives three account screens opened from Home as a logged-in agent and checks both the screen
 * and the portal's records after each step. Each test first triggers local field errors, then a
 * refusal from the portal that must leave stored values unchanged, then the success case and what
 * it stores. The last test shows the AEPS tile gated on Aadhaar KYC: before KYC it leads to the
 * KYC screen, after it the tile starts ApesHome.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.CoreApi;
import standin.PortalServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs from Home: change password, change transaction PIN, Aadhaar e-KYC and the AEPS gate. */
public class AccountTest extends PortalTest {
    static final String PWD_USER = "9800000032";

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE, so tests can assert whether an error label is
     * showing.
     */
    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Clicks the positive button of the newest dialog; tests call it before the next step so the
     * next dialog read is a new one.
     */
    static void closeDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
    }

    /**
     * Opens Home, taps the side-menu grid entry carrying the given label and returns the screen
     * that tap started.
     */
    static <T extends Activity> T fromSideMenu(String label, Class<T> screen) {
        ActivityHome home = open(ActivityHome.class);
        HomeTest.tap(HomeTest.sideMenu(home).findViewById(R.id.gridviewfloat), label);
        return next(home, screen);
    }

    @Test
    public void changePasswordKeepsTheNewOneForLaterCalls() {
        loggedIn(PWD_USER, "secret11", "Agent");
        ActivityChangePassword s = fromSideMenu(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.change_password), ActivityChangePassword.class);
        // All fields are still empty here, so the current-password error shows.
        s.findViewById(R.id.btnsubmit).performClick();
        assertEquals(View.VISIBLE, shown(s, R.id.error_currentpwd));
        type(s, R.id.input_currentpwd, "secret11");
        type(s, R.id.input_newpwd, "newpass22");
        type(s, R.id.input_confirmpwd, "newpass23");
        s.findViewById(R.id.btnsubmit).performClick();
        // newpass22 and newpass23 differ, so only the confirm error shows and the current-password
        // error clears.
        assertEquals(View.VISIBLE, shown(s, R.id.error_confirmpwd));
        assertEquals(View.GONE, shown(s, R.id.error_currentpwd));

        // a wrong current password is refused by the portal
        type(s, R.id.input_currentpwd, "wrongpwd");
        // The confirmation now matches, so the wrong current password is the only fault left for
        // the portal to refuse.
        type(s, R.id.input_confirmpwd, "newpass22");
        s.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Old password is wrong", HomeTest.infoDialog(s.getString(R.string.err_msg_sorry)));
        closeDialog();
        // The login password is kept under the "pin" preference; the refusal must leave it as
        // "secret11".
        assertEquals("secret11", prefs().getString("pin", ""));

        type(s, R.id.input_currentpwd, "secret11");
        s.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Password changed successfully", HomeTest.infoDialog(s.getString(R.string.success) + "!!!"));
        assertEquals("newpass22", prefs().getString("pin", ""));
        // The portal now accepts the new password for this user.
        assertNotNull(PortalServer.portal().auth(PWD_USER, "newpass22"));
        closeDialog();
        // Closing the success dialog returns to Home.
        next(s, ActivityHome.class);
    }

    @Test
    public void changePinSetsTheTransactionPin() {
        // Logs in with whatever password the portal holds now, so this test does not depend on
        // whether the password test ran first.
        loggedIn(PWD_USER, PortalServer.portal().user(PWD_USER).password, "Agent");
        ActivityChangePIN s = fromSideMenu("Change Pin", ActivityChangePIN.class);
        type(s, R.id.input_oldpin, "0000");
        // A two-digit PIN fails the length check and shows the new-PIN error.
        type(s, R.id.input_newpin, "12");
        s.findViewById(R.id.btnsubmit).performClick();
        assertEquals(View.VISIBLE, shown(s, R.id.error_newpin));

        type(s, R.id.input_newpin, "7878");
        s.findViewById(R.id.btnsubmit).performClick();
        // 0000 is not this user's current PIN, so the portal refuses the change.
        assertEquals("Old PIN is wrong", HomeTest.infoDialog(s.getString(R.string.err_msg_sorry)));
        closeDialog();

        // 3232 is the old PIN the portal accepts, as the success that follows shows.
        type(s, R.id.input_oldpin, "3232");
        s.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Transaction PIN changed successfully", HomeTest.infoDialog(s.getString(R.string.success) + "!!!"));
        assertEquals("7878", PortalServer.portal().user(PWD_USER).pin);
        closeDialog();
        next(s, ActivityHome.class);
    }

    @Test
    public void aepsNeedsKycByAadhaarOtp() {
        loggedIn(HomeTest.USER, HomeTest.PWD, "Agent");
        ActivityHome home = open(ActivityHome.class);
        HomeTest.tap(home.findViewById(R.id.gridviewtabpayment), home.getString(R.string.AEPS_HOME));
        // Without KYC the AEPS tile shows the KYC-required dialog instead of opening AEPS.
        assertEquals(home.getString(R.string.kycrequired), HomeTest.infoDialog(home.getString(R.string.title_nav_kyc)));
        closeDialog();
        ActivityKYC kyc = next(home, ActivityKYC.class);

        // Eleven digits is one short of an Aadhaar number, so the field error shows and no OTP is
        // requested.
        type(kyc, R.id.input_currentpwd, "12345678901");
        kyc.findViewById(R.id.btngetotp).performClick();
        assertEquals(View.VISIBLE, shown(kyc, R.id.error_currentpwd));
        type(kyc, R.id.input_currentpwd, "123456789012");
        type(kyc, R.id.input_currentpwd2, "ABCDE1234F");
        kyc.findViewById(R.id.btngetotp).performClick();
        // Waits for the OTP request to store its client id in preferences before reading the OTP
        // the portal issued.
        idleUntil("client id", () -> prefs().getString("clientidotp", "").length() > 1);
        String otp = CoreApi.otpFor(HomeTest.USER);

        // a wrong OTP is refused
        type(kyc, R.id.input_newpwd, otp.equals("111111") ? "222222" : "111111");
        type(kyc, R.id.input_confirmpwd, HomeTest.USER);
        kyc.findViewById(R.id.btnrecharge).performClick();
        assertEquals("Invalid OTP", HomeTest.infoDialog(kyc.getString(R.string.err_msg_sorry)));
        closeDialog();
        // The KYC flag stays empty after a refused OTP.
        assertEquals("", prefs().getString("aadharkycyesno", ""));

        type(kyc, R.id.input_newpwd, otp);
        kyc.findViewById(R.id.btnrecharge).performClick();
        assertEquals("KYC verified", HomeTest.infoDialog(kyc.getString(R.string.success) + "!!!"));
        assertEquals("true", prefs().getString("aadharkycyesno", ""));
        assertTrue(PortalServer.portal().user(HomeTest.USER).kyc);
        closeDialog();
        home = next(kyc, ActivityHome.class);
        HomeTest.tap(home.findViewById(R.id.gridviewtabpayment), home.getString(R.string.AEPS_HOME));
        // With KYC done the same tile now starts ApesHome directly.
        assertEquals(com.CyteTra.apes.ApesHome.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
