// Stand-in for the portal server (used by the tests and the start command): bill payments (getBillAmount, doBillrecharge).
// Its seed records live in stubs/server/data/: bills.txt (BILL) and billoperators.txt (OPERATOR of the ten bill
// services, in recharge.txt's columns; RechargeApi serves every service's list through Getcompany).
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BillApi {
    private static final String BAD_LOGIN = "Invalid username or password";

    /** A bill raised by a biller for one account; paid once. */
    static final class Bill {
        String mcode, account, name, duedate, number, date, period;
        BigDecimal due;
        boolean paid;
    }

    static void register(Routes routes, Portal p) {
        Map<String, Bill> bills = new HashMap<>();  // mcode|account -> bill
        for (String[] f : p.records("BILL")) {
            Bill b = new Bill();
            b.mcode = Portal.f(f, 1); b.account = Portal.f(f, 2); b.name = Portal.f(f, 3);
            b.due = Portal.money(Portal.f(f, 4)); b.duedate = day(Portal.f(f, 5)); b.number = Portal.f(f, 6);
            b.date = day(Portal.f(f, 7)); b.period = Portal.f(f, 8);
            bills.put(b.mcode + "|" + b.account, b);
        }
        routes.add("/appapi1/getBillAmount", r -> {
            if (p.auth(r.param("username"), r.pwd()) == null) return Json.obj("message", BAD_LOGIN, "particulars", "");
            String[] op = RechargeApi.operator(r.param("mcode"));
            if (op == null) return Json.obj("message", "Unknown biller " + r.param("mcode"), "particulars", "");
            String account = r.param("serviceno").trim();
            synchronized (p) {
                Bill b = bills.get(op[2] + "|" + account);
                if (b == null) return Json.obj("message", "No bill due for " + account + " with " + op[3], "particulars", "");
                if (b.paid) return Json.obj("message", "Bill " + b.number + " of " + account + " is already paid", "particulars", "");
                return Json.obj("message", "Bill fetched successfully", "particulars", Json.raw(Json.obj(
                        "customername", b.name, "dueamount", Portal.fmt(b.due), "duedate", b.duedate,
                        "billnumber", b.number, "billdate", b.date, "billperiod", b.period)));
            }
        });
        routes.add("/appapi1/doBillrecharge", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return fail(BAD_LOGIN);
            String[] op = RechargeApi.operator(r.param("mcode"));
            if (op == null) return fail("Unknown biller " + r.param("mcode"));
            String account = r.param("serviceno").trim();
            int amount;
            try {
                amount = Integer.parseInt(r.param("Amount").trim());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) return fail("Invalid amount " + r.param("Amount"));
            synchronized (p) {
                Bill b = bills.get(op[2] + "|" + account);
                if (b == null || b.paid) return fail("No bill due for " + account + " with " + op[3]);
                if (BigDecimal.valueOf(amount).compareTo(b.due.setScale(0, RoundingMode.CEILING)) > 0)
                    return fail("Amount Rs " + amount + " is more than the bill due Rs " + Portal.fmt(b.due));
                if (!p.debit(u, 1, amount, "BILL", op[3] + " " + account, ""))
                    return fail("Insufficient balance: Rs " + Portal.fmt(u.wallet1) + " in your wallet");
                b.paid = true;
                Portal.Txn t = p.addTxn(u.username, "BILL", op[1], op[2], op[3], account, amount, "SUCCESS",
                        "BP" + (p.txns.size() + 1), 0, "");
                return Json.obj("status", "0", "message", "Bill of Rs " + amount + " paid for " + account + " (" + op[3]
                        + "). Ref " + t.opid + ". Balance Rs " + Portal.fmt(u.wallet1), "statuscode", "TXN");
            }
        });
    }

    private static String fail(String message) {
        return Json.obj("status", "1", "message", message, "statuscode", "ERR");
    }

    /** The bill-service operator record of the code, or null. */

    /** "D+n" / "D-n": n days after / before today; any other text as it is. */
    private static String day(String s) {
        return s.matches("D[+-]\\d+") ? LocalDate.now().plusDays(Long.parseLong(s.substring(1).replace("+", ""))).toString() : s;
    }
}
