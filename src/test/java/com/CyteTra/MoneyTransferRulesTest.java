/*
 * These tests drive the money-transfer screen of ZDMRActivityMainpage under Robolectric as a
 * logged-in agent, for the remitter number 9700000002. They check the transfer dialog's own amount
 * check and the portal's refusals of a wrong PIN, an amount over the remaining limit and an
 * unknown bank account. Each path opens the beneficiary list, clicks a row's transfer button and
 * fills the dialog; transferDialog packs those steps. Helpers come statically from
 * MoneyTransferTest and PortalTest, and balance(...) read before and after a refusal shows that no
 * money moved.
 */
package com.CyteTra;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Portal;
import standin.PortalServer;

import static com.CyteTra.MoneyTransferTest.*;
import static org.junit.Assert.*;

/** The rules money transfer rests on, through the screens: the transfer dialog's checks, and the PIN, limit, balance and account checks that answer it. */
public class MoneyTransferRulesTest extends PortalTest {
    @Before
    public void agent() {
        // JUnit 4 runs PortalTest.startPortal before this, because a superclass's @Before methods
        // run first; the stored preferences alone make the screens treat USER as a logged-in
        // agent.
        loggedIn(USER, PWD, "Agent");
    }

    @Test
    public void transferDialogRefusesAmountOutsideTenTo50000AndServerRefusesWrongPin() throws Exception {
        // Read before any screen work, so the last assert can show that neither the local refusals
        // nor the PIN refusal moved money (0.001 tolerance for the double).
        double before = balance(USER, PWD);
        ZDMRActivityMainpage m = mainpage("9700000002");
        ListView benes = list(m, R.id.lvbenilist, 1);
        row(benes, rowWith(benes, R.id.txtname, "Meena Kumari")).findViewById(R.id.btntransferbene).performClick();
        // The dialog's content view is taken so that type and findViewById reach the dialog's
        // fields rather than the page behind it.
        View tfr = dialogWith(R.id.input_amount2).findViewById(android.R.id.content);
        type(tfr, R.id.input_password2, PIN);
        // 9 and 50001 sit one step outside 10..50000, so each must be stopped by the dialog before
        // any request is made.
        for (String amount : new String[]{"9", "50001"}) {
            type(tfr, R.id.input_amount2, amount);
            // Hiding the error first means a VISIBLE result after the click can only come from
            // this amount, not from the one before.
            tfr.findViewById(R.id.erroramount2).setVisibility(View.GONE);
            tfr.findViewById(R.id.btntransfer).performClick();
            assertEquals(amount, View.VISIBLE, tfr.findViewById(R.id.erroramount2).getVisibility());
            // The dialog stays open because a refused amount does not submit.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        type(tfr, R.id.input_amount2, "321");
        // 321 passes the local range check, so this click reaches the portal, and the wrong PIN is
        // what the portal answers.
        type(tfr, R.id.input_password2, "0000");
        tfr.findViewById(R.id.btntransfer).performClick();
        // The info text is err_msg_sorry, then ": ", then the portal's own message.
        assertEquals(m.getString(R.string.err_msg_sorry) + ": Invalid transaction PIN", infoDialog());
        assertEquals(before, balance(USER, PWD), 0.001);
    }

    @Test
    public void transferOverTheRemainingLimitOrTheBalanceIsRefusedAndNothingMoves() throws Exception {
        Portal p = PortalServer.portal();
        // Credits 30000 so the balance exceeds the limit, which makes the limit, not the balance,
        // the reason for the refusal.
        p.credit(p.user(USER), 1, 30000, "TOPUP", "funds above the remitter's limit", "");
        double before = balance(USER, PWD);
        ZDMRActivityMainpage m = mainpage("9700000002");
        View page = m.getWindow().getDecorView();
        // The limit text ending in 25000.00 shows the limits have loaded; reading txremaining
        // before that would get an empty or stale value.
        idleUntil("limits", () -> text(page, R.id.txttllimit).endsWith("25000.00"));
        // Drops the TOTAL_REMAIN label so only the number is left; label + " 24679.00" gives
        // "24679.00".
        String left = text(page, R.id.txremaining).substring(m.getString(R.string.TOTAL_REMAIN).length()).trim();
        // One rupee over what is left: "24679.00" parses, truncates to 24679 and becomes "24680".
        // A fractional remainder such as 24679.50 still gives 24680, which is over.
        transferDialog(m, String.valueOf((int) Double.parseDouble(left) + 1), PIN).findViewById(R.id.btntransfer).performClick();
        // The refusal must quote the remaining limit exactly as the screen showed it.
        assertEquals(m.getString(R.string.err_msg_sorry) + ": Amount exceeds the remitter's remaining limit of Rs " + left, infoDialog());
        assertEquals(before, balance(USER, PWD), 0.001);

        // too little balance: the screen's own check stops it before the portal is asked
        loggedIn("9800000102", "dmtlow123", "Agent");
        // A second agent whose balance the last assert fixes at 300, below the 500 sent.
        ZDMRActivityMainpage low = mainpage("9700000002");
        View tfr = transferDialog(low, "500", "2581");
        tfr.findViewById(R.id.btntransfer).performClick();
        long end = System.currentTimeMillis() + 1000;  // a reply, were one asked for, would land meanwhile
        idleUntil("a second", () -> System.currentTimeMillis() > end);
        // The latest dialog is still the transfer dialog, so no result or info dialog replaced it.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.input_amount2));
        assertEquals(300.0, balance("9800000102", "dmtlow123"), 0.001);
    }

    /** The transfer dialog to Meena Kumari, filled in. */
    static View transferDialog(ZDMRActivityMainpage m, String amount, String pin) {
        ListView benes = list(m, R.id.lvbenilist, 1);
        row(benes, rowWith(benes, R.id.txtname, "Meena Kumari")).findViewById(R.id.btntransferbene).performClick();
        View tfr = dialogWith(R.id.input_amount2).findViewById(android.R.id.content);
        // Only fills the fields; callers click btntransfer themselves so they can check what
        // follows.
        type(tfr, R.id.input_amount2, amount);
        type(tfr, R.id.input_password2, pin);
        return tfr;
    }

    @Test
    public void accountUnknownToTheBankIsNotValidated() {
        ZDMRActivityMainpage m = mainpage("9700000002");
        // This click starts the bank-list load that the next wait depends on.
        m.findViewById(R.id.linlayhrzstvbb).performClick();
        // Waits for more than one bank, so the list holds more than a single placeholder row.
        idleUntil("bank list", () -> AppUtils.banklist.size() > 1);
        m.findViewById(R.id.imgsearchbank).performClick();
        Dialog search = dialogWith(R.id.input_search);
        type(search.findViewById(android.R.id.content), R.id.input_search, "test city");
        ListView banks = search.findViewById(R.id.ListViewdthtoll);
        // The search text must narrow the bank list to exactly one row before row 0 is chosen.
        idleUntil("filtered banks", () -> banks.getAdapter().getCount() == 1);
        row(banks, 0).findViewById(R.id.spinnerTarget).performClick();
        View add = m.getWindow().getDecorView();
        type(add, R.id.input_accno, "123456789");
        m.findViewById(R.id.btnverify).performClick();
        // The portal's "not found" text ends the info dialog, after any prefix the screen adds.
        assertTrue(infoDialog().endsWith("Account 123456789 not found at Test City Bank"));
        // A failed verification leaves the name field empty rather than filled with a guessed
        // holder.
        assertEquals("", text(add, R.id.input_name));
    }
}
