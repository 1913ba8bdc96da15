/*
 * Tests the app's report and complaint screens against the shared in-process portal, run under
 * Robolectric. `recharge` posts a debit, a 2% commission credit and a transaction straight into
 * the portal while holding its lock, as the recharge area would. The tests then open a screen and
 * read its list through `rows`. `rows` waits for a list adapter and flattens every row into one "
 * | "-joined string, so assertions can match fields by substring. Several screens first load
 * today's rows, and `search` waits for that load before pressing Search. It then waits for a
 * different adapter, so it reads the refill and not the first load.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.Portal;
import standin.PortalServer;

import static org.junit.Assert.*;

/** Recharge reports, search, ledger, daily report and complaints, for the agent seeded in reports.txt. */
public class ReportTest extends PortalTest {
    /**
     * The distributor test sees the agent's rows as "Retailer : Ravi Reports", so DIST is treated
     * as the agent's upline.
     */
    static final String USER = "9800000081", PWD = "rpt123", DIST = "9800000082", DIST_PWD = "rptd123";

    @Before
    public void agent() {
        // Every test starts as the agent. A test that needs the distributor view logs in again
        // itself.
        loggedIn(USER, PWD, "Agent");
    }

    /** A recharge as the recharge area records it: the debit, the commission and the transaction. */
    static Portal.Txn recharge(String number, double amount) {
        Portal p = PortalServer.portal();
        // Holding the portal's lock keeps the debit, commission and transaction together as one
        // step for any other code that also synchronizes on the portal.
        synchronized (p) {
            Portal.User u = p.user(USER);
            // A false result from debit fails the test here, rather than leaving a transaction
            // with no matching ledger debit.
            assertTrue(p.debit(u, 1, amount, "RECHARGE", "Jio " + number, ""));
            // Commission is 2% of the amount, e.g. 40 gives 0.80, which the daily report test
            // checks.
            p.credit(u, 1, amount * 0.02, "COMMISSION", "Commission on Jio " + number, "");
            // The returned Txn's id is what the report shows as "Rech.ID" and what the complaint
            // form is keyed on.
            return p.addTxn(USER, "RECHARGE", "Mobile", "JO", "Jio", number, amount, "SUCCESS", "OP" + number,
                    amount * 0.02, "Recharge successful");
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until the screen's list is (re)filled after `before`, then gives each row's texts. */
    static List<String> rows(Activity a, ListAdapter before) {
        ListView lv = a.findViewById(R.id.ListViewdthtoll);
        // With `before` null, any adapter satisfies the wait, so this returns the first fill.
        // Passing the old adapter makes the wait hold until the screen installs a new one.
        idleUntil("the report list", () -> lv.getAdapter() != null && lv.getAdapter() != before);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so no row
            // view is reused.
            ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
            StringBuilder b = new StringBuilder();
            // The eight fields always appear in this order and each ends with " | ", e.g. "date |
            // SUCCESS | 25.00 | ... | ". Tests can therefore match a whole field as "| text |".
            for (int id : new int[]{R.id.textdatetime, R.id.textstatus, R.id.textamount, R.id.textoperator, R.id.textnumber,
                    R.id.textbalance, R.id.texttransid, R.id.textremark})
                b.append(text(row, id).replace('\n', ' ')).append(" | ");
            l.add(b.toString());
        }
        return l;
    }

    static List<String> rows(Activity a) {
        return rows(a, null);
    }

    static ListAdapter adapter(Activity a) {
        return ((ListView) a.findViewById(R.id.ListViewdthtoll)).getAdapter();
    }

    /** Sets the from and to dates and presses Search; gives the rows then listed. */
    static List<String> search(Activity a, String from, String to) {
        // Without waiting for the opening load, `before` could be null, and that first fill would
        // be taken as the search result.
        rows(a);  // the list the screen loads as it opens
        ListAdapter before = adapter(a);
        ((TextView) a.findViewById(R.id.textfromdate)).setText(from);
        ((TextView) a.findViewById(R.id.texttodate)).setText(to);
        a.findViewById(R.id.btnsearch).performClick();
        return rows(a, before);
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // No dialog, or no message view in it, gives "". This lets `idleUntil` keep polling until
        // the expected text appears.
        TextView m = d == null ? null : d.findViewById(R.id.message);
        return m == null ? "" : m.getText().toString();
    }

    static String find(List<String> rows, String part) {
        for (String r : rows) if (r.contains(part)) return r;
        // `fail` throws an AssertionError, so the return below only satisfies the compiler.
        fail(part + " not listed in " + rows);
        return null;
    }

    /** Taps the Home tile with this label, as a user does. */
    static void tap(GridView grid, String label) {
        ListAdapter a = grid.getAdapter();
        // Tiles are matched by their visible label against the string resource, and clicked with
        // the position passed as both position and id.
        for (int i = 0; i < a.getCount(); i++)
            if (text(a.getView(i, null, grid), R.id.text_grid).equals(label)) {
                grid.performItemClick(a.getView(i, null, grid), i, i);
                return;
            }
        fail("no tile " + label);
    }

    @Test
    public void everyReportTileOpensItsScreen() {
        // Each entry holds the grid's id name, the label's string resource name and the expected
        // activity's simple name. Ids and strings are looked up by name through `getIdentifier`.
        String[][] tiles = {{"gridviewtabreport", "RECHREPORT_HOME", "ActivityRechargeReport"},
                {"gridviewtabreport", "DAILYREPORT_HOME", "ActivityDailyReport"},
                {"gridviewtabreport", "TRANS_HISTORY", "ActivityTransactionReport"},
                {"gridviewtabreport", "R_TRANSACTION_SEARCH", "ActivityRechargeReportSearch"},
                {"gridviewtabreport", "downrEPORT_HOME", "ActivityRechargeReportDownline"},
                {"gridviewtabreport", "DOWNLEDGERREPORT_HOME", "ActivityLedgerReportDist"},
                {"gridviewtabreport", "LEDGERREPORT_HOME", "ActivityLedgerReport"},
                {"gridviewtabreport", "transferreport", "ActivityTransferReport"},
                {"gridviewtabreport", "billpayreport", "ActivityBillPaymentReport"},
                {"gridviewtabreport", "TOPUPRECREPORT_HOME", "ActivityTopupRecReport"},
                {"gridviewtabreport", "DBRVTREPORT_HOME", "ActivityDbRvtReport"},
                {"gridviewtabother", "Recharge_complaint", "ActivityComplaint"},
                {"gridviewtabother", "complaintlist", "ActivityComplaintList"},
                {"gridviewtabother", "myCommission", "ActivityMyCommission"}};
        for (String[] t : tiles) {
            // A new Home screen per tile means `getNextStartedActivity` returns only the intent
            // from this tap.
            ActivityHome home = open(ActivityHome.class);
            android.content.res.Resources r = home.getResources();
            GridView grid = home.findViewById(r.getIdentifier(t[0], "id", home.getPackageName()));
            tap(grid, home.getString(r.getIdentifier(t[1], "string", home.getPackageName())));
            assertEquals(t[1], "com.CyteTra." + t[2],
                    org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rechargeIsReportedAndAComplaintOnItIsListed() {
        Portal.Txn t = recharge("9833300001", 25);
        ActivityHome home = open(ActivityHome.class);
        tap(home.findViewById(R.id.gridviewtabreport), home.getString(R.string.RECHREPORT_HOME));
        ActivityRechargeReport report = next(home, ActivityRechargeReport.class);
        // Opening the screen lists today's rows. The recharge seeded at D-5 (9844400001) must
        // therefore be absent.
        List<String> rows = rows(report);  // today, as the screen opens
        String row = find(rows, "9833300001");
        assertTrue(row, row.contains("SUCCESS") && row.contains("25.00") && row.contains("Rech.ID : " + t.id));
        assertFalse("the D-5 recharge is not today's", rows.toString().contains("9844400001"));
        ListView lv = report.findViewById(R.id.ListViewdthtoll);
        View first = lv.getAdapter().getView(0, null, lv);
        // The first row's status background is read as a ColorDrawable and compared to this exact
        // ARGB value.
        assertEquals(0xFF4CAF50, ((ColorDrawable) first.findViewById(R.id.tableRowsucfail).getBackground()).getColor());

        // a tap on the row opens the complaint form for that recharge
        int pos = rows.indexOf(row);
        // The index in `rows` equals the adapter position, because `rows` walks the adapter in
        // order.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        ActivityComplaint complaint = next(report, ActivityComplaint.class);
        // Tapping the row fills the complaint form's recharge id with the transaction's id.
        assertEquals(String.valueOf(t.id), text(complaint.getWindow().getDecorView(), R.id.input_rechid));
        ((TextView) complaint.findViewById(R.id.input_remark)).setText("Amount debited, not credited");
        complaint.findViewById(R.id.btnsubmit).performClick();
        idleUntil("the complaint reply", () -> dialogMessage().contains("registered for recharge id " + t.id));
        // The default "x" tells a missing key apart from the empty string the screen leaves after
        // a complaint is accepted.
        assertEquals("", prefs().getString(AppUtils.RECHID_PREFERENCE, "x"));

        List<String> listed = rows(open(ActivityComplaintList.class));
        String c = find(listed, "Rech.ID : " + t.id);
        assertTrue(c, c.contains("PENDING") && c.contains("Amount debited, not credited") && c.contains("9833300001"));
    }

    @Test
    public void rechargeShowsInSearchLedgerAndLastTransactions() {
        recharge("9833300002", 30);
        ActivityRechargeReportSearch s = open(ActivityRechargeReportSearch.class);
        ((TextView) s.findViewById(R.id.input_mobile)).setText("9833300002");
        s.findViewById(R.id.btnsearch).performClick();
        List<String> found = rows(s);
        assertEquals(found.toString(), 1, found.size());
        assertTrue(found.get(0), found.get(0).contains("JIO") && found.get(0).contains("30.00"));

        List<String> ledger = rows(open(ActivityLedgerReport.class));  // today, ALL, Wallet1
        // The surrounding bars make this match the whole remark field "Jio 9833300002". The
        // commission line "Commission on Jio 9833300002" does not match it.
        String l = find(ledger, "| Jio 9833300002 |");
        assertTrue(l, l.contains("Debit") && l.contains("RECHARGE") && l.contains("30.00"));
        find(ledger, "Commission on Jio 9833300002");

        List<String> last = rows(open(ActivityTransactionReport.class));
        // The list is newest first and capped at ten. The commission credit was posted after the
        // debit, so it sits at index 0 and the debit at index 1.
        assertTrue(last.size() <= 10);
        assertTrue(last.get(0), last.get(0).contains("Commission on Jio 9833300002"));
        assertTrue(last.get(1), last.get(1).contains("| Jio 9833300002 |"));
    }

    static double amount(Activity a, int id) {
        String s = ((TextView) a.findViewById(id)).getText().toString();
        // Only the text after the last space is parsed, e.g. "... 40.00" gives 40.0. A label with
        // no number there throws NumberFormatException.
        return Double.parseDouble(s.substring(s.lastIndexOf(' ') + 1));
    }

    static ActivityDailyReport daily() {
        ActivityDailyReport d = open(ActivityDailyReport.class);
        // The closing total is filled only once the summary has loaded, so amounts read after this
        // wait are the loaded ones.
        idleUntil("the summary", () -> ((TextView) d.findViewById(R.id.textttlclosing)).getText().length() > 0);
        return d;
    }

    @Test
    public void dailyReportSumsTheDayFromTheLedger() {
        ActivityDailyReport before = daily();
        recharge("9833300003", 40);
        ActivityDailyReport after = daily();
        // A recharge of 40 adds 40 to recharges and 0.80 to commission, and leaves the opening
        // balance unchanged. The closing balance moves by -40 + 0.80 = -39.20 and must equal
        // wallet 1 in the portal.
        assertEquals(amount(before, R.id.textttlrecharge) + 40, amount(after, R.id.textttlrecharge), 0.001);
        assertEquals(amount(before, R.id.textttlcommission) + 0.80, amount(after, R.id.textttlcommission), 0.001);
        assertEquals(amount(before, R.id.textttlopening), amount(after, R.id.textttlopening), 0.001);
        assertEquals(amount(before, R.id.textttlclosing) - 40 + 0.80, amount(after, R.id.textttlclosing), 0.001);
        assertEquals(PortalServer.portal().user(USER).wallet1.doubleValue(), amount(after, R.id.textttlclosing), 0.001);
    }

    @Test
    public void distributorSeesItsDownlineRechargesAndLedger() {
        recharge("9833300004", 50);
        // Logging in again as the distributor happens after the agent's recharge is posted, so the
        // downline reports include it.
        loggedIn(DIST, DIST_PWD, "Distributor");
        String row = find(rows(open(ActivityRechargeReportDownline.class)), "9833300004");
        assertTrue(row, row.contains("Retailer : Ravi Reports"));
        List<String> ledger = rows(open(ActivityLedgerReportDist.class));
        assertTrue(find(ledger, "| Jio 9833300004 |").contains("User : Ravi Reports"));
        assertFalse("the distributor's own lines are in its own ledger", ledger.toString().contains("Transfer to Ravi"));
    }

    @Test
    public void rangesTypesAndUnknownRecharges() {
        // `LocalDate.toString` gives ISO yyyy-MM-dd, which is the form typed into the date fields.
        String d5 = LocalDate.now().minusDays(5).toString();
        ActivityRechargeReport report = open(ActivityRechargeReport.class);
        List<String> old = search(report, d5, d5);
        assertEquals(old.toString(), 1, old.size());
        assertTrue(old.get(0).contains("9844400001"));
        // A range with no records gives an empty list, and the screen shows the `record_note` text
        // in a dialog.
        assertTrue(search(report, "2001-01-01", "2001-01-31").isEmpty());
        assertEquals(report.getString(R.string.record_note), dialogMessage());

        ActivityLedgerReport ledger = open(ActivityLedgerReport.class);
        ((android.widget.Spinner) ledger.findViewById(R.id.spintxntype)).setSelection(3);  // COMMISSION
        List<String> comm = search(ledger, d5, d5);
        assertEquals(comm.toString(), 1, comm.size());
        assertTrue(comm.get(0).contains("Commission on Idea 9844400001") && comm.get(0).contains("Credit"));
        ((android.widget.Spinner) ledger.findViewById(R.id.spinwallet)).setSelection(1);  // Wallet2: nothing
        assertTrue(search(ledger, d5, d5).isEmpty());

        ActivityComplaint complaint = open(ActivityComplaint.class);
        ((TextView) complaint.findViewById(R.id.input_rechid)).setText("999999");
        ((TextView) complaint.findViewById(R.id.input_remark)).setText("not mine");
        complaint.findViewById(R.id.btnsubmit).performClick();
        // Waits for the reply that names the unknown id, then checks that it refuses it.
        idleUntil("the refusal", () -> dialogMessage().contains("999999"));
        assertTrue(dialogMessage().contains("not found"));
        assertEquals("999999", prefs().getString(AppUtils.RECHID_PREFERENCE, ""));  // kept for another try
    }
}
