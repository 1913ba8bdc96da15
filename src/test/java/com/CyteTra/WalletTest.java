/*
 * Tests loading the wallet through a UPI app and sending payment (fund) requests, against the
 * portal server. Screens are reached from Home as a user reaches them, through tile() or the add
 * money link. A UPI app is played by handing a result back for the chooser intent with
 * receiveResult. Balances are read directly from the server's Portal object through wallet(), so
 * the tests check what was credited on the server, not just what the screen says. Replies are
 * found by the text of their dialog through dialogSaying(), which polls the main looper.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Portal;
import standin.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Loading the wallet by UPI, and payment (fund) requests with their list. */
public class WalletTest extends PortalTest {

    /**
     * The accounts whose balances and request lists these tests change.
     */
    static final String WAGENT = "9800000091", WAGENT_PWD = "wagent123", WDIST = "9800000090", WDIST_PWD = "wdist123";
    static final String WSYMBOL = "9800000093", WSYMBOL_PWD = "w$agent&93";  // a password that needs encoding

    /** Taps the Home tile with that label in the given grid, as a user would. */
    static void tile(Activity home, int gridId, int label) {
        // Finds the tile by its label, not by position, because each user type gets a different
        // tile order. performItemClick passes the index as both position and id, with no view.
        GridView g = home.findViewById(gridId);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            TextView t = g.getAdapter().getView(i, null, g).findViewById(R.id.text_grid);
            if (t.getText().toString().equals(home.getString(label))) {
                g.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + home.getString(label));
    }

    /** Waits for a shown dialog whose message contains the text, and returns it. */
    static Dialog dialogSaying(String text) {
        // A one-element array because the lambda can only capture effectively final locals. Every
        // shown dialog is scanned, not only the latest, so a dialog opened later cannot hide the
        // one sought; the last match wins.
        Dialog[] found = new Dialog[1];
        idleUntil("a dialog saying " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView m = d.findViewById(R.id.message);
                if (d.isShowing() && m != null && m.getText().toString().contains(text)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static BigDecimal wallet(String user, int w) {
        Portal p = PortalServer.portal();
        // Locks the Portal because the server thread changes it while handling requests; w selects
        // wallet 1 or 2.
        synchronized (p) { return p.user(user).wallet(w); }
    }

    private LoadWalletActivity openLoadWallet() {
        ActivityHome home = open(ActivityHome.class);
        home.findViewById(R.id.txtaddmoney).performClick();
        LoadWalletActivity lw = next(home, LoadWalletActivity.class);
        TextView minmax = lw.findViewById(R.id.txtminmax);
        // The limits text changes only once the server's UPI limits reply has been applied.
        idleUntil("the UPI limits", () -> minmax.getText().toString().contains("Maximum ₹ 20000"));
        assertEquals("DEMO PORTAL WALLET", ((TextView) lw.findViewById(R.id.txtTitle)).getText().toString());
        while (shadowOf(lw).getNextStartedActivityForResult() != null) ;  // Home's start of this screen
        return lw;
    }

    @Test
    public void upiLoadCreditsTheChosenWalletOncePerReference() {
        loggedIn(WAGENT, WAGENT_PWD, "Agent");
        LoadWalletActivity lw = openLoadWallet();
        BigDecimal w1 = wallet(WAGENT, 1), w2 = wallet(WAGENT, 2);
        type(lw, R.id.input_amount, "250");
        ((RadioButton) lw.findViewById(R.id.radioButtonServer2)).setChecked(true);
        lw.findViewById(R.id.btnaddmoney).performClick();
        ShadowActivity sa = shadowOf(lw);
        idleUntil("the chooser to a UPI app", () -> sa.peekNextStartedActivityForResult() != null);
        Intent chooser = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The upi: link sits inside the chooser as EXTRA_INTENT. am carries the amount with two
        // decimals (250 becomes 250.00), and tr carries the reference the server uses to credit
        // each payment only once.
        Uri link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("upi", link.getScheme());
        assertEquals("250.00", link.getQueryParameter("am"));
        String ref = link.getQueryParameter("tr");

        // the UPI app pays and answers as such apps do
        Intent paid = new Intent().putExtra("response", "txnId=UPI77&responseCode=00&Status=SUCCESS&txnRef=" + ref)
                .putExtra("Status", "SUCCESS").putExtra("txnId", "UPI77").putExtra("txnRef", ref)
                .putExtra("ApprovalRefNo", "AP77").putExtra("responseCode", "00");
        // Delivers the paid answer as the result of the chooser request.
        sa.receiveResult(chooser, Activity.RESULT_OK, paid);
        Dialog ok = dialogSaying("Status:Success, ");
        assertTrue(((TextView) ok.findViewById(R.id.message)).getText().toString().contains("added to Wallet2"));
        assertEquals(w2.add(new BigDecimal("250")), wallet(WAGENT, 2));
        assertEquals(w1, wallet(WAGENT, 1));
        assertTrue(((TextView) lw.findViewById(R.id.txtresponse)).getText().toString().contains("Status=SUCCESS"));
        ok.findViewById(R.id.negativeBtn).performClick();

        // the same reference handed back again credits nothing
        sa.receiveResult(chooser, Activity.RESULT_OK, paid);
        // The same tr is refused as already credited, and the balance keeps the single 250.
        dialogSaying("already credited");
        assertEquals(w2.add(new BigDecimal("250")), wallet(WAGENT, 2));

        // backing out of the UPI app hands back no answer: the screen stays and nothing is credited
        sa.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertFalse(lw.isFinishing());
        assertEquals(w2.add(new BigDecimal("250")), wallet(WAGENT, 2));
    }

    @Test
    public void upiLoadIsCreditedAfterARebuiltScreenForAPasswordWithSymbols() {
        loggedIn(WSYMBOL, WSYMBOL_PWD, "Agent");
        // Keeps the controller so recreate() can rebuild the screen. The result then goes to the
        // new instance, which must still send this user's password with its $ and & intact for the
        // credit to go through.
        ActivityController<LoadWalletActivity> c = Robolectric.buildActivity(LoadWalletActivity.class).setup();
        TextView minmax = c.get().findViewById(R.id.txtminmax);
        idleUntil("the UPI limits", () -> minmax.getText().toString().contains("Maximum ₹ 20000"));
        type(c.get(), R.id.input_amount, "150");
        c.get().findViewById(R.id.btnaddmoney).performClick();
        idleUntil("the chooser to a UPI app", () -> shadowOf(c.get()).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        String ref = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getQueryParameter("tr");

        c.recreate();  // the phone is turned while the UPI app is open
        shadowOf(c.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("Status", "SUCCESS")
                .putExtra("txnId", "UPI93").putExtra("txnRef", ref).putExtra("response", "Status=SUCCESS"));
        dialogSaying("Status:Success, ");
        // 1150.00 is expected after the 150 credit, so this account must start the test at 1000.00
        // in wallet 1.
        assertEquals(new BigDecimal("1150.00"), wallet(WSYMBOL, 1));
    }

    @Test
    public void amountOutsideTheUpiLimitsOpensNoUpiApp() {
        loggedIn(WAGENT, WAGENT_PWD, "Agent");
        LoadWalletActivity lw = openLoadWallet();
        // 20001 is one above the 20000 maximum shown in txtminmax, 99 is expected to fall below
        // the minimum, and 0 gets Invalid Amount instead; no UPI app may be opened for any of
        // them.
        for (String amount : new String[]{"99", "20001", "0"}) {
            type(lw, R.id.input_amount, amount);
            lw.findViewById(R.id.btnaddmoney).performClick();
            idleUntil("a toast", () -> ShadowToast.getLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().contains(amount.equals("0") ? "Invalid Amount" : "between Minimum and Maximum"));
            assertNull(shadowOf(lw).peekNextStartedActivityForResult());
        }
    }

    private static ActivityPayRequestList submitRequest(String payType, String amount, String ref) {
        ActivityHome home = open(ActivityHome.class);
        tile(home, R.id.gridviewtabpayment, R.string.PAYMENT_REQUEST);
        ActivityPaymentRequest pr = next(home, ActivityPaymentRequest.class);
        Spinner types = pr.findViewById(R.id.spinpaytype);
        // Selects the item whose text equals payType; with no match the spinner keeps its current
        // selection.
        for (int i = 0; i < types.getCount(); i++) if (types.getItemAtPosition(i).equals(payType)) types.setSelection(i);
        type(pr, R.id.input_amount, amount);
        type(pr, R.id.input_txnid, ref);
        type(pr, R.id.input_remark, "stock money");
        pr.findViewById(R.id.btnsubmit).performClick();
        // The PENDING reply dialog's negativeBtn closes it and leads on to the request list.
        Dialog d = dialogSaying("PENDING");
        d.findViewById(R.id.negativeBtn).performClick();
        return next(pr, ActivityPayRequestList.class);
    }

    private static String rowText(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void paymentRequestIsListedFirstAsPendingAndTheFiltersFindIt() {
        loggedIn(WDIST, WDIST_PWD, "Distributor");
        // nanoTime makes the reference new on each run, since a reference the server already holds
        // is refused, as aRequestWithAReferenceAlreadySentIsRefused shows.
        String ref = "UTR" + System.nanoTime();
        ActivityPayRequestList list = submitRequest("NEFT", "7500", ref);
        ListView lv = list.findViewById(R.id.ListViewdthtoll);
        // Waits for at least three rows: the new request plus the ones already on the server, with
        // the newest first.
        idleUntil("the request list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 3);
        assertEquals("Txn ID : " + ref, rowText(lv, 0, R.id.texttransid));
        assertEquals("Status\nPENDING", rowText(lv, 0, R.id.textstatus));
        assertEquals("Type\nNEFT", rowText(lv, 0, R.id.textpaytype));
        assertEquals("Mode\nWallet1", rowText(lv, 0, R.id.textwalltype));

        Spinner status = list.findViewById(R.id.rechspinstatus);
        status.setSelection(1);  // APPROVE
        idleUntil("approved requests only", () -> lv.getAdapter().getCount() == 1);
        // With the status filter on APPROVE, only NEFT55501 is left.
        assertEquals("Txn ID : NEFT55501", rowText(lv, 0, R.id.texttransid));
        status.setSelection(0);
        // Searches without the "UTR" prefix, so a part of the reference is enough to find it.
        type(list, R.id.input_search, ref.substring(3));
        idleUntil("the search", () -> lv.getAdapter().getCount() == 1);
        assertEquals("Txn ID : " + ref, rowText(lv, 0, R.id.texttransid));
    }

    @Test
    public void aRequestWithAReferenceAlreadySentIsRefused() {
        loggedIn(WDIST, WDIST_PWD, "Distributor");
        ActivityHome home = open(ActivityHome.class);
        tile(home, R.id.gridviewtabpayment, R.string.PAYMENT_REQUEST);
        ActivityPaymentRequest pr = next(home, ActivityPaymentRequest.class);
        type(pr, R.id.input_amount, "100");
        // NEFT55501 is the approved request listed above, so the server answers already exists and
        // no next screen is started.
        type(pr, R.id.input_txnid, "NEFT55501");
        pr.findViewById(R.id.btnsubmit).performClick();
        assertNotNull(dialogSaying("already exists"));
        assertNull(shadowOf(pr).getNextStartedActivity());
    }
}
