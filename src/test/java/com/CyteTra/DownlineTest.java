package com.CyteTra;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Portal;
import standin.PortalServer;

import static com.CyteTra.WalletTest.WAGENT;
import static com.CyteTra.WalletTest.WDIST;
import static com.CyteTra.WalletTest.WDIST_PWD;
import static com.CyteTra.WalletTest.dialogSaying;
import static com.CyteTra.WalletTest.tile;
import static com.CyteTra.WalletTest.type;
import static com.CyteTra.WalletTest.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downline list: transfer and revert of balance, password reset, a child's own downline, creating a user. */
public class DownlineTest extends PortalTest {

    /**
     * The child whose password the reset test changes. It is found by searching "reset test".
     */
    private static final String WRESET = "9800000092";

    private static ActivityChildList listFromHome() {
        ActivityHome home = open(ActivityHome.class);
        tile(home, R.id.gridviewtabpayment, R.string.DEALER_LIST);
        return loaded(next(home, ActivityChildList.class));
    }

    private static ActivityChildList loaded(ActivityChildList list) {
        ListView lv = list.findViewById(R.id.ListViewdthtoll);
        // At least one row must be there before row() scans the adapter.
        idleUntil("the downline list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return list;
    }

    /** The row of that child, drawn by the list's adapter. */
    private static View row(ActivityChildList list, String username) {
        ListView lv = list.findViewById(R.id.ListViewdthtoll);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A null convertView gives a freshly bound row. Its buttons carry the listeners for
            // that child, so clicking them acts as a tap on the list would.
            View v = lv.getAdapter().getView(i, null, lv);
            if (((TextView) v.findViewById(R.id.textmobile)).getText().toString().equals(username)) return v;
        }
        // Returns null when no row's textmobile equals the username.
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Always acts on WAGENT's row. The screen it opens must name that agent before the amount and
     * remark are typed and Submit is tapped.
     */
    private static <T extends android.app.Activity> T move(ActivityChildList list, int button, Class<T> screen, String amount) {
        row(list, WAGENT).findViewById(button).performClick();
        T s = next(list, screen);
        // txtname is read through the content view because this text helper takes a View.
        assertEquals("Wallet Test Agent", text(s.findViewById(android.R.id.content), R.id.txtname));
        type(s, R.id.input_amount, amount);
        type(s, R.id.input_remark, "test");
        s.findViewById(R.id.btnsubmit).performClick();
        return s;
    }

    @Test
    public void transferAndRevertMoveMoneyBothWaysAndTheListShowsIt() {
        loggedIn(WDIST, WDIST_PWD, "Distributor");
        ActivityChildList list = listFromHome();
        // As a distributor, the agent's row shows no child-balance button. The master dealer test
        // expects the distributor's row to show it.
        assertEquals(View.GONE, row(list, WAGENT).findViewById(R.id.imgchildbal).getVisibility());
        // t and r have scale 2 so that BigDecimal.equals matches the wallets. A transfer of 300
        // and a revert of 120 leave the distributor at d-180 and the agent at a+180.
        BigDecimal d = wallet(WDIST, 1), a = wallet(WAGENT, 1), t = new BigDecimal("300.00"), r = new BigDecimal("120.00");

        ActivityBalanceTransfer tr = move(list, R.id.positiveBtn, ActivityBalanceTransfer.class, "300");
        // negativeBtn closes the success dialog, and the app then goes back to the child list,
        // which is reloaded with the new balance.
        dialogSaying("transferred to Wallet Test Agent").findViewById(R.id.negativeBtn).performClick();
        assertEquals(d.subtract(t), wallet(WDIST, 1));
        assertEquals(a.add(t), wallet(WAGENT, 1));
        list = loaded(next(tr, ActivityChildList.class));
        // Portal.fmt gives the balance in the same form as the list row.
        assertEquals(Portal.fmt(a.add(t)), text(row(list, WAGENT), R.id.textbalance1));

        ActivityBalanceRevert rv = move(list, R.id.revertBtn, ActivityBalanceRevert.class, "120");
        dialogSaying("reverted from Wallet Test Agent").findViewById(R.id.negativeBtn).performClick();
        assertEquals(d.subtract(t).add(r), wallet(WDIST, 1));
        assertEquals(a.add(t).subtract(r), wallet(WAGENT, 1));
        list = loaded(next(rv, ActivityChildList.class));
        assertEquals(Portal.fmt(a.add(t).subtract(r)), text(row(list, WAGENT), R.id.textbalance1));
    }

    @Test
    public void moreThanThePayerHoldsIsRefusedEitherWay() {
        loggedIn(WDIST, WDIST_PWD, "Distributor");
        ActivityChildList list = listFromHome();
        BigDecimal d = wallet(WDIST, 1), a = wallet(WAGENT, 1);
        // One rupee more than the distributor holds. It is refused, and no screen is started.
        ActivityBalanceTransfer tr = move(list, R.id.positiveBtn, ActivityBalanceTransfer.class, d.add(BigDecimal.ONE).toPlainString());
        dialogSaying("Low balance: Wallet Test Distributor");
        assertNull(shadowOf(tr).getNextStartedActivity());
        tr.onBackPressed();
        list = loaded(next(tr, ActivityChildList.class));
        // For a revert the agent is the payer, so one rupee more than the agent holds is refused
        // too.
        move(list, R.id.revertBtn, ActivityBalanceRevert.class, a.add(BigDecimal.ONE).toPlainString());
        dialogSaying("Low balance: Wallet Test Agent");
        // Both refusals left both wallets untouched.
        assertEquals(d, wallet(WDIST, 1));
        assertEquals(a, wallet(WAGENT, 1));
    }

    @Test
    public void resetPasswordGivesTheChildANewOne() {
        loggedIn(WDIST, WDIST_PWD, "Distributor");
        ActivityChildList list = listFromHome();
        ListView lv = list.findViewById(R.id.ListViewdthtoll);
        type(list, R.id.input_search, "reset test");
        idleUntil("the search", () -> lv.getAdapter().getCount() == 1);
        row(list, WRESET).findViewById(R.id.imgresetpwd).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.message)).getText().toString().contains("Reset Test Agent"));
        confirm.findViewById(R.id.positiveBtn).performClick();
        dialogSaying("is reset and sent by SMS");
        Portal p = PortalServer.portal();
        // Holding the portal's lock means the password read and the auth check see the same state.
        synchronized (p) {
            // The new password differs from the seeded "wreset123", and the portal accepts it.
            assertNotEquals("wreset123", p.user(WRESET).password);
            assertTrue(p.auth(WRESET, p.user(WRESET).password) != null);
        }
    }

    @Test
    public void aMasterDealerSeesAChildsDownlineWithBalances() {
        loggedIn("9800000095", "wmaster123", "MasterDealer");
        ActivityChildList list = listFromHome();
        View dist = row(list, WDIST);
        assertEquals(View.VISIBLE, dist.findViewById(R.id.imgchildbal).getVisibility());
        dist.findViewById(R.id.imgchildbal).performClick();
        // An array lets the lambda store the ListView it finds, because a captured local must be
        // effectively final.
        ListView[] lv = new ListView[1];
        idleUntil("the child's downline", () -> {
            lv[0] = ShadowDialog.getLatestDialog().findViewById(R.id.ListViewdthtollcc);
            return lv[0] != null;
        });
        // The child's downline dialog has at least two rows. The first is WAGENT, shown with the
        // portal's formatted balance.
        assertTrue(lv[0].getAdapter().getCount() >= 2);
        View first = lv[0].getAdapter().getView(0, null, lv[0]);
        assertEquals(WAGENT, text(first, R.id.textmobile));
        assertEquals(Portal.fmt(wallet(WAGENT, 1)), text(first, R.id.textbalance1));
    }

    /** Fills the create-user form as a user would: states and cities come from the server. */
    private static ActivityCreateUser createUser(String mobile) {
        ActivityHome home = open(ActivityHome.class);
        tile(home, R.id.gridviewtabother, R.string.ADD_USERS);
        ActivityCreateUser cu = next(home, ActivityCreateUser.class);
        Spinner state = cu.findViewById(R.id.spinstate), city = cu.findViewById(R.id.spincity);
        // States load from the server. The test expects Gujarat at position 1.
        idleUntil("the states", () -> state.getCount() > 1);
        assertEquals("Gujarat", state.getItemAtPosition(1));
        state.setSelection(1);
        // Cities load only after a state is selected, so a city can be picked only once there is
        // more than one entry.
        idleUntil("the cities of Gujarat", () -> city.getCount() > 1);
        city.setSelection(2);
        // substring(6) of a ten-digit mobile gives its last four digits, which makes each created
        // name distinct.
        type(cu, R.id.input_name, "New Shop " + mobile.substring(6));
        type(cu, R.id.input_mobile, mobile);
        type(cu, R.id.input_email, "shop" + mobile + "@mail.example");
        cu.findViewById(R.id.input_bdate).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 5 is June. That is why the field must read
        // 1992-06-15.
        dp.updateDate(1992, 5, 15);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView bdate = cu.findViewById(R.id.input_bdate);
        idleUntil("the birth date", () -> bdate.getText().toString().equals("1992-06-15"));
        type(cu, R.id.input_aadhaar, "123412341234");
        type(cu, R.id.input_pan, "abcde1234f");
        cu.findViewById(R.id.btncreate).performClick();
        return cu;
    }

    @Test
    public void aCreatedUserShowsInTheDownlineList() {
        loggedIn(WDIST, WDIST_PWD, "Distributor");
        // "97" plus eight digits of nanoTime gives a ten-digit mobile that changes from run to
        // run, so it is not already registered in the portal.
        String mobile = "97" + String.valueOf(System.nanoTime()).substring(0, 8);
        ActivityCreateUser cu = createUser(mobile);
        dialogSaying("is created").findViewById(R.id.negativeBtn).performClick();
        ActivityChildList list = loaded(next(cu, ActivityChildList.class));
        View v = row(list, mobile);
        assertEquals("New Shop " + mobile.substring(6), text(v, R.id.textusername));
        assertEquals("Agent", text(v, R.id.textusertype));
        Portal p = PortalServer.portal();
        synchronized (p) {
            // The new user hangs under the logged-in distributor.
            assertEquals(WDIST, p.user(mobile).parent);
        }
    }

    @Test
    public void aMobileAlreadyTakenIsRefused() {
        loggedIn(WDIST, WDIST_PWD, "Distributor");
        // WAGENT's mobile is already registered, so creation is refused, no screen follows, and
        // the existing user's name is unchanged.
        ActivityCreateUser cu = createUser(WAGENT);
        dialogSaying("already registered");
        assertNull(shadowOf(cu).getNextStartedActivity());
        assertEquals("Wallet Test Agent", PortalServer.portal().user(WAGENT).name);
    }
}
