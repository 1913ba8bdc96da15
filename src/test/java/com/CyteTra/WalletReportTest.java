/*
 * Posts entries straight into the shared portal, as the wallet, money-transfer and bill-payment
 * areas would, then opens each report screen. The tests check that each entry shows in its own
 * report and not in a neighbouring one. It reuses `ReportTest`'s agent, distributor, `rows` and
 * `find`, and reads rows in their " | "-joined form.
 */
package com.CyteTra;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import standin.Portal;
import standin.PortalServer;

import static com.CyteTra.ReportTest.DIST;
import static com.CyteTra.ReportTest.PWD;
import static com.CyteTra.ReportTest.USER;
import static com.CyteTra.ReportTest.find;
import static com.CyteTra.ReportTest.rows;
import static org.junit.Assert.*;

/** Top-ups received, reverts, money transfers, bill payments and commission, as the other areas record them. */
public class WalletReportTest extends PortalTest {

    @Before
    public void agent() {
        loggedIn(USER, PWD, "Agent");
    }

    @Test
    public void topupsAndRevertsShowInTheirReports() {
        Portal p = PortalServer.portal();
        synchronized (p) {  // as the fund transfer and revert of the wallet area post them
            Portal.User u = p.user(USER), d = p.user(DIST);
            // One transfer of 150 from distributor to agent and one revert of 35 back. Each side
            // gets its own ledger line, and the last argument names the other user.
            assertTrue(p.debit(d, 1, 150, "TRANSFER", "Transfer to Ravi Reports", USER));
            p.credit(u, 1, 150, "TOPUP", "Balance added by Rekha Reports: float", DIST);
            assertTrue(p.debit(u, 1, 35, "REVERT", "Reverted to Rekha Reports: excess", DIST));
            p.credit(d, 1, 35, "REVERT", "Reverted from Ravi Reports: excess", USER);
        }
        List<String> topups = rows(open(ActivityTopupRecReport.class));
        String t = find(topups, "| Balance added by Rekha Reports: float |");
        assertTrue(t, t.contains("Credit") && t.contains("150.00"));
        // The top-up report lists TOPUP credits only, so the agent's REVERT debit must not appear.
        assertFalse(topups.toString().contains("Reverted"));

        List<String> reverts = rows(open(ActivityDbRvtReport.class));
        String r = find(reverts, "| Reverted to Rekha Reports: excess |");
        assertTrue(r, r.contains("Debit") && r.contains("35.00"));
        // The revert report shows the agent's REVERT debit and not the TOPUP credit.
        assertFalse(reverts.toString().contains("Balance added"));
    }

    @Test
    public void transfersAndBillPaymentsShowInTheirReports() {
        Portal p = PortalServer.portal();
        synchronized (p) {
            Portal.User u = p.user(USER);
            // The wallet is debited 505 while the transfer's transaction records 500. The report
            // must show the transaction's 500.00.
            assertTrue(p.debit(u, 1, 505, "DMT", "IMPS to 123456789012", ""));
            // The last argument, 9876500000, is what the transfer report shows as "Sender".
            p.addTxn(USER, "DMT", "IMPS", "SBIN0001234", "Asha Verma", "123456789012", 500, "SUCCESS", "BR777", 0, "9876500000");
            assertTrue(p.debit(u, 1, 350, "BILL", "BESCOM - BENGALURU 4400998877", ""));
            p.addTxn(USER, "BILL", "Electricity", "BBE", "BESCOM - BENGALURU", "4400998877", 350, "SUCCESS", "BP9", 0, "");
        }
        String t = find(rows(open(ActivityTransferReport.class)), "Asha Verma");
        assertTrue(t, t.contains("A/c : 123456789012") && t.contains("IFSC : SBIN0001234") && t.contains("Sender : 9876500000")
                && t.contains("500.00") && t.contains("SUCCESS") && t.contains("Operator ID : BR777"));

        List<String> bills = rows(open(ActivityBillPaymentReport.class));
        String b = find(bills, "Account No : 4400998877");
        // The bill row is found by its account number and must carry the operator name, the amount
        // and the operator id BP9.
        assertTrue(b, b.contains("BESCOM - BENGALURU") && b.contains("350.00") && b.contains("Operator ID : BP9"));
        assertFalse("recharges are not bills", bills.toString().contains("9844400001"));
    }

    @Test
    public void commissionIsSummedPerOperator() {
        String idea = find(rows(open(ActivityMyCommission.class)), "| IDEA |");  // the seeded D-5 recharge of Rs 100
        // On the seeded Idea recharge of 100.00, a 3.00 % rate gives 3.00 commission over one
        // transaction.
        assertTrue(idea, idea.contains("Rate 3.00 %") && idea.contains("Transactions : 1")
                && idea.contains("Commission ₹ 3.00 |") && idea.contains("100.00"));
    }
}
