package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import standin.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ten bill-pay services: Home tile, operator list, fetch bill, pay (seed: stubs/server/data/bills.txt). */
public class BillPayTest extends PortalTest {

    /**
     * Seeded users that only this class logs in as. BILLER pays all ten bills in one test.
     * LOWBAL's wallet is expected to stay at 100.00 after a refused water bill payment.
     */
    private static final String BILLER = "9800000071", BILLER_PWD = "bill123";
    private static final String LOWBAL = "9800000072", LOWBAL_PWD = "bill456";

    private static BigDecimal wallet(String user) {
        return PortalServer.portal().user(user).wallet1;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Dialog overload: a dialog's views are found through the dialog, not through the activity
     * behind it.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden; the negated check
     * after the unknown-account fetch relies on this.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The result dialog (fancyalertdialog) once it is up. */
    private static Dialog resultDialog() {
        // The condition needs a showing dialog that has a positiveBtn. A dismissed dialog, or a
        // newer one without that button, does not end the wait.
        idleUntil("result dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.positiveBtn) != null;
        });
        // The dialog is read again after the wait instead of being taken out of the lambda.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row of the operator list once it has loaded; returns the Proceed screen. */
    private static <T extends Activity> T pickOperator(Activity list, int row, Class<T> proceed) {
        ListView lv = list.findViewById(R.id.gridviewmobile);
        // The check is "> row" so that the requested index exists; row 0 needs at least one loaded
        // operator.
        idleUntil("operator list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > row);
        // getView with a null convertView builds a fresh row bound to that operator. Clicking its
        // linlaymain runs whatever listener the adapter put on that view, and that listener starts
        // the Proceed screen.
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.linlaymain).performClick();
        return next(list, proceed);
    }

    /**
     * Returns the same screen so calls can be chained. The bill arrives later, so callers wait
     * either for linlaybillamount or for the result dialog.
     */
    private static Activity fetch(Activity p, String account, String custmob) {
        type(p, R.id.input_prepaidnumber, account);
        type(p, R.id.input_custmobno, custmob);
        p.findViewById(R.id.btnbillfetch).performClick();
        return p;
    }

    /** Pay, Continue in the confirm dialog, then the result dialog. */
    private static Dialog pay(Activity p) {
        // The confirm dialog is read as the latest dialog right after the tap, with no wait, so
        // the Pay click must show it at once.
        p.findViewById(R.id.btnrecharge).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btncontinue).performClick();
        return resultDialog();
    }

    @Test
    public void eachServiceFromHomeFetchesAndPaysABill() {
        loggedIn(BILLER, BILLER_PWD, "Agent");
        // Columns per row: the Home label's string id, the operator list screen, the Proceed
        // screen, an account number seeded in bills.txt, the amount text the screen must show, and
        // the whole rupees the wallet must drop by. For example, ELECTRICITY shows 1245.60, but
        // the expected debit is 1245.
        Object[][] services = {
                {R.string.ELECTRICITY_HOME, ActivityElectricityOperator.class, ActivityElectricityOperatorProceed.class, "EBP10001", "1245.60", 1245},
                {R.string.GAS_HOME, ActivityGASOperator.class, ActivityGASOperatorProceed.class, "GMP10001", "412.75", 412},
                {R.string.FASTAG_HOME, ActivityFastagOperator.class, ActivityFastagOperatorProceed.class, "FHB10001", "500.00", 500},
                {R.string.googleplaycode, ActivityGoogleplayOperator.class, ActivityGoogleplayOperatorProceed.class, "GAV10001", "100.00", 100},
                {R.string.INSURANCE_HOME, ActivityInsuranceOperator.class, ActivityInsuranceOperatorProceed.class, "ISL10001", "2100.00", 2100},
                {R.string.TITLE_LANDLINE_HOME, ActivityLandlineOperator.class, ActivityLandlineOperatorProceed.class, "LCT10001", "399.00", 399},
                {R.string.loanrepayment, ActivityLoanrepaymentOperator.class, ActivityLoanrepaymentOperatorProceed.class, "LEF10001", "1500.00", 1500},
                {R.string.TITLE_WATER_HOME, ActivityWaterOperator.class, ActivityWaterOperatorProceed.class, "WMW10001", "320.25", 320},
                {R.string.TITLE_BROADBAND_HOME, ActivityBroadbandOperator.class, ActivityBroadbandOperatorProceed.class, "BFN10001", "799.00", 799},
                {R.string.CABLETV_HOME, ActivityCabletvOperator.class, ActivityCabletvOperatorProceed.class, "CSN10001", "350.00", 350},
        };
        Activity home = open(ActivityHome.class);
        for (Object[] s : services) {
            String label = home.getString((Integer) s[0]);
            BigDecimal before = wallet(BILLER);
            GridView grid = home.findViewById(R.id.gridviewtabrech);
            int tile = -1;
            // Builds each tile through the adapter and stops at the first one whose text_grid
            // equals the label.
            for (int i = 0; i < grid.getAdapter().getCount() && tile < 0; i++)
                if (((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text_grid)).getText().toString().equals(label)) tile = i;
            grid.performItemClick(null, tile, tile);
            // The unchecked casts pull the two screen classes out of the Object row.
            Activity p = pickOperator(next(home, (Class<? extends Activity>) s[1]), 0, (Class<? extends Activity>) s[2]);

            // Some operators show an extra field. It is filled only when it is visible.
            if (shown(p, R.id.linlayField1)) type(p, R.id.input_field1, "AB12");
            fetch(p, (String) s[3], "9876500001");
            idleUntil(label + " bill", () -> shown(p, R.id.linlaybillamount));
            // The fetched amount appears in b_amt and is also prefilled into input_amount.
            assertEquals(label, s[4], text(p, R.id.b_amt));
            assertEquals(s[4], text(p, R.id.input_amount));

            Dialog result = pay(p);
            assertEquals(label, p.getString(R.string.total_success_rs) + " !!", text(result, R.id.title));
            // BigDecimal.equals compares scale, so 3755.0 would not equal 3755.00. setScale(2)
            // gives the expected balance the wallet's scale, and its toString gives the "Balance
            // Rs 3755.00" form that the message is searched for.
            BigDecimal after = before.subtract(new BigDecimal((Integer) s[5])).setScale(2);
            assertEquals(label, after, wallet(BILLER));
            assertTrue(text(result, R.id.message), text(result, R.id.message).contains("Balance Rs " + after));
            result.findViewById(R.id.positiveBtn).performClick();
            // OK on the result dialog returns to Home, and the next service starts from that new
            // Home.
            home = next(p, ActivityHome.class);
        }
    }

    @Test
    public void unknownAccountHasNoBillAndNoAmountCannotBePaid() {
        loggedIn(AGENT, AGENT_PWD, "Agent");
        Activity p = pickOperator(open(ActivityGASOperator.class), 0, ActivityGASOperatorProceed.class);
        // GMP99999 has no seeded bill, so the fetch ends in the sorry dialog and the amount block
        // stays hidden.
        fetch(p, "GMP99999", "9876500002");
        Dialog d = resultDialog();
        assertEquals(p.getString(R.string.err_msg_sorry), text(d, R.id.title));
        assertEquals("No bill due for GMP99999 with Metro Piped Gas", text(d, R.id.message));
        assertTrue(!shown(p, R.id.linlaybillamount));
        // Dismissing matters: the latest dialog would otherwise still be this one and still
        // showing, and the next resultDialog would return it at once.
        d.dismiss();

        BigDecimal before = wallet(AGENT);
        // An amount typed by hand with no fetched bill. It is refused with invalidamount, and the
        // wallet is unchanged.
        type(p, R.id.input_amount, "0.90");
        p.findViewById(R.id.btnrecharge).performClick();
        d = resultDialog();
        assertEquals(p.getString(R.string.invalidamount), text(d, R.id.message));
        assertEquals(before, wallet(AGENT));
    }

    @Test
    public void shortWalletIsRefusedAndTheScreenStays() {
        loggedIn(LOWBAL, LOWBAL_PWD, "Agent");
        Activity p = pickOperator(open(ActivityWaterOperator.class), 0, ActivityWaterOperatorProceed.class);
        fetch(p, "WMW30001", "9876500003");
        idleUntil("bill", () -> shown(p, R.id.linlaybillamount));
        // The fetched water bill is more than LOWBAL holds, so the server refuses the payment and
        // the balance stays at 100.00.
        Dialog d = pay(p);
        assertEquals(p.getString(R.string.total_failed_rs) + " !!", text(d, R.id.title));
        assertTrue(text(d, R.id.message), text(d, R.id.message).startsWith("Insufficient balance"));
        assertEquals(new BigDecimal("100.00"), wallet(LOWBAL));
        d.findViewById(R.id.positiveBtn).performClick();
        // No activity was started after OK, which means the Proceed screen stays up.
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void afterASearchTheTappedOperatorsFieldsAreShownAndRequired() {
        loggedIn(AGENT, AGENT_PWD, "Agent");
        Activity list = open(ActivityElectricityOperator.class);
        ListView lv = list.findViewById(R.id.gridviewmobile);
        // Three electricity operators before searching. Typing "sunrise" narrows the list to one,
        // and row 0 is then that operator.
        idleUntil("operator list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        type(list, R.id.input_search, "sunrise");
        idleUntil("search", () -> lv.getAdapter().getCount() == 1);
        Activity p = pickOperator(list, 0, ActivityElectricityOperatorProceed.class);
        assertEquals("Sunrise Energy Supply", text(p, R.id.input_op));
        assertTrue(shown(p, R.id.linlayField1) && shown(p, R.id.linlayField2));
        assertEquals("Sub Division Code", ((EditText) p.findViewById(R.id.input_field1)).getHint().toString());
        assertEquals("Bill Cycle", ((EditText) p.findViewById(R.id.input_field2)).getHint().toString());

        type(p, R.id.input_field1, "S");  // field1 needs 2 characters: nothing is sent
        fetch(p, "ESE10001", "9876500004");
        // With field1 too short, the error view shows and no dialog is up, which shows that no
        // request was sent.
        assertTrue(shown(p, R.id.errorinputfield1));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        type(p, R.id.input_field1, "SD4");
        type(p, R.id.input_field2, "7");
        // The account and mobile are already typed, so only Fetch is tapped again.
        p.findViewById(R.id.btnbillfetch).performClick();
        idleUntil("bill", () -> shown(p, R.id.linlaybillamount));
        assertEquals("P DAS", text(p, R.id.bill_cust_name));
    }
}
