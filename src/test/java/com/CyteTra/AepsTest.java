/*
 * Exercises the AEPS screens opened from the ApesHome tiles as one agent whose KYC flag is set up
 * front, and checks each result both on screen (slips, dialogs, list rows) and in the portal's
 * wallet balances. transact plays the fingerprint capture app: after submit it takes the capture
 * intent the screen started for a result and answers it with PID_DATA, so the screen goes on as if
 * a device had scanned. dialogWith and idleUntil wait for asynchronous replies before any
 * assertion. Money is compared as BigDecimal with two decimals, so an entered 700 is checked as
 * 700.00.
 */
package com.CyteTra;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CyteTra.apes.ActivityMovetoBank;
import com.CyteTra.apes.AepsTxnList;
import com.CyteTra.apes.ApesHome;
import com.CyteTra.apes.Cash_Withdrawal;
import com.CyteTra.apes.bankTransfer.MoveToBank;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import standin.Portal;
import standin.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AEPS: withdrawal, balance enquiry and mini statement with a captured fingerprint, the AEPS report,
 * move to bank and move to wallet, each opened from its ApesHome tile, as agent 9800000010 (seeded in aeps.txt).
 * The fingerprint device's capture app is played by the test: it hands PID_DATA back with receiveResult.
 */
public class AepsTest extends PortalTest {
    /**
     * Credentials of the seeded agent whose wallets these tests read and change.
     */
    static final String USER = "9800000010", PWD = "aeps123";
    /**
     * A capture reply with errCode 0, which the screens accept as a successful scan; every test
     * that reaches capture passes it.
     */
    static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"2\" nmPoints=\"38\" qScore=\"72\"/>"
            + "<DeviceInfo dpId=\"TEST.DP\" rdsId=\"TEST.RDS\" rdsVer=\"1.0\" mi=\"SCN-A\" mc=\"MIIC\" dc=\"d1\"/>"
            + "<Skey ci=\"20300101\">c2tleQ==</Skey><Hmac>aG1hYw==</Hmac><Data type=\"X\">ZmluZ2VycHJpbnQ=</Data></PidData>";

    @Before
    public void login() {
        loggedIn(USER, PWD, "Agent");
        // Sets the Aadhaar KYC flag so the AEPS tiles open their screens rather than the
        // KYC-required dialog that AccountTest checks.
        prefs().edit().putString(AppUtils.kycaadharyesno, "true").commit();
    }

    /**
     * Looked up again on each call, so balances read before and after an action differ when the
     * action moved money.
     */
    static Portal.User agent() {
        return PortalServer.portal().user(USER);
    }

    /**
     * Opens ApesHome, clicks one tile by view id and returns the screen that click started.
     */
    static <T extends Activity> T fromTile(int tile, Class<T> type) {
        ApesHome home = open(ApesHome.class);
        home.findViewById(tile).performClick();
        return next(home, type);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The latest dialog once it holds the view id (the slip, the info dialog). */
    static Dialog dialogWith(String what, int id) {
        // Requires the dialog to be showing and to contain the view, because another dialog may
        // still be the latest one before the reply arrives.
        idleUntil(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the form, clicks submit and, when the capture app is started, answers with the given PID data. */
    static void transact(Cash_Withdrawal cw, int device, String bank, String aadhaar, String mobile, String amount, String pid) {
        Spinner banks = cw.findViewById(R.id.spinner_bank);
        // The bank list loads asynchronously; more than one entry means it has arrived beyond the
        // first row.
        idleUntil("bank list", () -> banks.getCount() > 1);
        ((Spinner) cw.findViewById(R.id.spinner_device)).setSelection(device);
        // Chosen by label so the test does not depend on the order of the bank list.
        banks.setSelection(bankPosition(cw, bank));
        ((EditText) cw.findViewById(R.id.input_aadhaar)).setText(aadhaar);
        ((EditText) cw.findViewById(R.id.input_mobile)).setText(mobile);
        ((EditText) cw.findViewById(R.id.input_amount)).setText(amount);
        while (shadowOf(cw).getNextStartedActivityForResult() != null) ;  // the screens opened so far
        // Earlier for-result starts were drained on the line above, so whatever is started next
        // comes from this submit.
        cw.findViewById(R.id.btn_submit).performClick();
        // Null when the screen refused before starting a capture.
        ShadowActivity.IntentForResult capture = shadowOf(cw).getNextStartedActivityForResult();
        // A null pid marks a case that expects no capture, such as device position 0 below.
        if (pid == null) {
            assertNull("no capture without a device", capture);
            return;
        }
        // The capture must use the RD service fingerprint capture action and carry PidOptions XML.
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
        assertTrue(capture.intent.getStringExtra("PID_OPTIONS").contains("<PidOptions"));
        // Hands the PID data to the screen's result handler as a successful capture.
        shadowOf(cw).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pid));
    }

    static int bankPosition(Cash_Withdrawal cw, String name) {
        Spinner banks = cw.findViewById(R.id.spinner_bank);
        for (int i = 0; i < banks.getCount(); i++) {
            // Renders each row through the adapter to read its label; no match fails the test.
            TextView row = (TextView) banks.getAdapter().getView(i, null, banks);
            if (row.getText().toString().equals(name)) return i;
        }
        throw new AssertionError("no bank " + name);
    }

    @Test
    public void cashWithdrawalDebitsTheCustomerAndCreditsTheAepsWallet() {
        Cash_Withdrawal cw = fromTile(R.id.CashWithdrwal, Cash_Withdrawal.class);
        // wallet2 is the AEPS wallet, which a withdrawal credits.
        BigDecimal before = agent().wallet2;
        transact(cw, 1, "First Example Bank", "500011112222", "9700000001", "700", PID);
        Dialog slip = dialogWith("withdrawal slip", R.id.tvTxnStatus);
        assertEquals("Cash Withdrawal successful", text(slip, R.id.tvTxnStatus));
        assertEquals("Cash Withdrawal - First Example Bank", text(slip, R.id.tvBillName));
        // The slip masks the Aadhaar number to its last four digits: 500011112222 shows as
        // XXXXXXXX2222.
        assertEquals("XXXXXXXX2222", text(slip, R.id.tvMobileNumber));
        assertTrue(text(slip, R.id.tvAmount).contains("700.00"));
        assertEquals(before.add(new BigDecimal("700.00")), agent().wallet2);
    }

    @Test
    public void balanceEnquiryAndMiniStatementAnswerFromTheCustomersAccount() {
        Cash_Withdrawal cw = fromTile(R.id.Balane_enqyury, Cash_Withdrawal.class);
        // Balance enquiry hides the amount field, so transact gets an empty amount.
        assertEquals(android.view.View.GONE, cw.findViewById(R.id.input_amount).getVisibility());
        transact(cw, 2, "Coastal Example Bank", "500033334444", "9700000002", "", PID);
        Dialog slip = dialogWith("balance slip", R.id.tvTxnStatus);
        assertEquals("Balance Enquiry successful", text(slip, R.id.tvTxnStatus));
        // 450.00 is this customer's balance as the portal reports it.
        assertEquals(cw.getString(R.string.aeps_balance_after) + " 450.00", text(slip, R.id.tvAmount));

        // Mini statement reuses the Cash_Withdrawal screen, opened from its own tile.
        Cash_Withdrawal ms = fromTile(R.id.MiniStement, Cash_Withdrawal.class);
        transact(ms, 3, "First Example Bank", "500011112222", "9700000001", "", PID);
        dialogWith("mini statement slip", R.id.tvTxnStatus);
        ListView rows = ms.findViewById(R.id.list_mini_statement);
        // At least four rows; the first must be the salary credit, typed CR.
        assertTrue(rows.getAdapter().getCount() >= 4);
        TextView first = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvNarration);
        assertEquals("Salary credit", first.getText().toString());
        TextView type = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvType);
        assertEquals("CR", type.getText().toString());
    }

    @Test
    public void theReportListsAepsTransactionsAndOpensTheirSlip() {
        AepsTxnList list = fromTile(R.id.txnStement, AepsTxnList.class);
        ListView rows = list.findViewById(R.id.list_txn);
        // Waits until no dialog is showing, so the first load of today's rows has finished before
        // the search is widened.
        idleUntil("today's rows", () -> !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) list.findViewById(R.id.txt_from)).setText(java.time.LocalDate.now().minusDays(3).toString());
        list.findViewById(R.id.btn_search).performClick();
        idleUntil("report rows", () -> rows.getAdapter().getCount() >= 2);
        int seeded = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView detail = rows.getAdapter().getView(i, null, rows).findViewById(R.id.txt_detail);
            // Finds the seeded row by its reference number wherever it sorts; if several match,
            // the last one is used.
            if (detail.getText().toString().contains("402911000001")) seeded = i;
        }
        assertTrue("seeded withdrawal listed", seeded >= 0);
        // Clicks that row to open its slip.
        rows.performItemClick(null, seeded, seeded);
        Dialog slip = dialogWith("report slip", R.id.tvTxnStatus);
        assertEquals("SUCCESS", text(slip, R.id.tvTxnStatus));
        assertEquals("402911000001", text(slip, R.id.tvLiveId));
        assertTrue(text(slip, R.id.tvAmount).contains("500.00"));
    }

    @Test
    public void moveToBankLinksTheAccountAndPaysOutOfTheAepsWallet() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MoveToBank screen = fromTile(R.id.MoveTobank, MoveToBank.class);
        TextView balance = screen.findViewById(R.id.txt_aeps_balance);
        // Waits until the screen shows the portal's AEPS balance, formatted the way Portal.fmt
        // formats it.
        idleUntil("AEPS balance", () -> balance.getText().toString().contains(Portal.fmt(agent().wallet2)));
        ((EditText) screen.findViewById(R.id.input_acname)).setText("Asha Aeps");
        ((EditText) screen.findViewById(R.id.input_acno)).setText("40112233445566");
        ((EditText) screen.findViewById(R.id.input_acifsc)).setText("gexb0004321");
        ((EditText) screen.findViewById(R.id.input_bankname)).setText("Gramin Example Bank");
        // The bank details are saved first, and the payout below goes to this account.
        screen.findViewById(R.id.btn_update_bank).performClick();
        Dialog info = dialogWith("update answer", R.id.message);
        assertEquals("Bank account updated", text(info, R.id.message));
        info.dismiss();

        BigDecimal before = agent().wallet2;
        ((EditText) screen.findViewById(R.id.input_amount)).setText("250");
        screen.findViewById(R.id.btn_payout).performClick();
        Dialog slip = dialogWith("bank transfer slip", R.id.tvRStatus);
        assertEquals("Rs. 250.00 sent to your bank account", text(slip, R.id.tvRStatus));
        assertEquals("40112233445566", text(slip, R.id.tvAccountNumber));
        // The IFSC was typed in lower case and comes back upper-cased on the slip.
        assertEquals("GEXB0004321", text(slip, R.id.tvIFSC));
        // The 250.00 payout comes out of the AEPS wallet.
        assertEquals(before.subtract(new BigDecimal("250.00")), agent().wallet2);
        slip.dismiss();

        // a payout above the AEPS wallet is refused and moves nothing
        ((EditText) screen.findViewById(R.id.input_amount)).setText("999999");
        screen.findViewById(R.id.btn_payout).performClick();
        Dialog refused = dialogWith("refusal", R.id.message);
        assertTrue(text(refused, R.id.message).startsWith("Insufficient AEPS wallet balance"));
        // The balance is still the one left after the 250.00 payout.
        assertEquals(before.subtract(new BigDecimal("250.00")), agent().wallet2);
    }

    @Test
    public void moveToWalletMovesAepsMoneyToTheMainWallet() {
        ActivityMovetoBank screen = fromTile(R.id.MoveTowallet, ActivityMovetoBank.class);
        TextView aeps = screen.findViewById(R.id.txtdmrbal);
        idleUntil("balances", () -> aeps.getText().toString().contains(Portal.fmt(agent().wallet2)));
        // Both balances are captured before the move so the change can be checked on each.
        BigDecimal main = agent().wallet1, wallet2 = agent().wallet2;
        ((EditText) screen.findViewById(R.id.input_amount)).setText("100");
        screen.findViewById(R.id.btnrecharge).performClick();
        Dialog answer = dialogWith("move answer", R.id.title);
        // The dialog can appear before its final title, so the test waits for "Success".
        idleUntil("status", () -> text(answer, R.id.title).equals("Success"));
        assertTrue(text(answer, R.id.message).startsWith("Rs. 100.00 moved to your main wallet"));
        // 100.00 is added to the main wallet and the same amount taken from the AEPS wallet, so
        // the total across both is unchanged.
        assertEquals(main.add(new BigDecimal("100.00")), agent().wallet1);
        assertEquals(wallet2.subtract(new BigDecimal("100.00")), agent().wallet2);
    }

    @Test
    public void withdrawalNeedsADeviceAndTheCustomersBalance() {
        Cash_Withdrawal cw = fromTile(R.id.CashWithdrwal, Cash_Withdrawal.class);
        // Device position 0 is refused with the device error and no capture is started.
        transact(cw, 0, "Coastal Example Bank", "500033334444", "9700000002", "100", null);
        Dialog noDevice = dialogWith("device refusal", R.id.message);
        assertEquals(cw.getString(R.string.aeps_err_device), text(noDevice, R.id.message));
        noDevice.dismiss();

        BigDecimal before = agent().wallet2;
        // 5000 is more than the 450.00 this customer's account showed in the balance enquiry, so
        // the withdrawal is refused.
        transact(cw, 1, "Coastal Example Bank", "500033334444", "9700000002", "5000", PID);
        Dialog refused = dialogWith("balance refusal", R.id.message);
        idleUntil("refusal text", () -> text(refused, R.id.message).contains("Insufficient"));
        assertEquals("Insufficient balance in the customer's account", text(refused, R.id.message));
        // A refused withdrawal leaves the AEPS wallet exactly as it was.
        assertEquals(before, agent().wallet2);
    }
}
