// Stand-in for the portal server (used by the tests and the start command): reports (getlist, getSummary, getLedgerReport, getBalanceLedger, getTopupReprot, getRevertReport, getDownlineRecharge, getDistributorLedger, getbilllist, mycommission, complaints). The transfer report's getDmrList is DmtApi's.
// Every report is worked out from the shared transactions and wallet ledger (Portal.txnsOf, ledgerOf) that the
// recharge, bill, money-transfer, wallet and AEPS areas record. Dates are sent as yyyy-MM-dd; a missing bound is open.
// Complaints are kept here (none seeded).
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ReportApi {
    private static final String BAD_LOGIN = "Invalid username or password";

    /** A complaint on one of the user's transactions. */
    static final class Complaint {
        long id;
        String username, remark, date, status = "PENDING", reply = "";
        Portal.Txn txn;
    }

    private static final List<Complaint> complaints = new ArrayList<>();

    static void register(Routes routes, Portal p) {
        // recharges by date range, or by number (the search screen)
        routes.add("/appapi1/getlist", r -> txnReport(p, r, "from", "to", false, "RECHARGE"));
        routes.add("/appapi1/getDownlineRecharge", r -> txnReport(p, r, "from", "to", true, "RECHARGE"));
        routes.add("/appapi1/getbilllist", r -> txnReport(p, r, "from", "to", false, "BILL"));
        routes.add("/appapi1/getBalanceLedger", r -> ledgerReport(p, r, "", "", false, 10, l -> true));
        routes.add("/appapi1/getLedgerReport", r -> {
            String type = r.param("transaction_type").trim();
            return ledgerReport(p, r, "from", "to", false, 0,
                    l -> type.isEmpty() || type.equalsIgnoreCase("ALL") || l.type.equalsIgnoreCase(type));
        });
        routes.add("/appapi1/getDistributorLedger", r -> ledgerReport(p, r, "fromdate", "todate", true, 0, l -> true));
        routes.add("/appapi1/getTopupReprot", r -> ledgerReport(p, r, "from", "to", false, 0,
                l -> l.amount.signum() > 0 && (l.type.equals("TOPUP") || l.type.equals("TRANSFER"))));
        routes.add("/appapi1/getRevertReport", r -> ledgerReport(p, r, "from", "to", false, 0, l -> l.type.equals("REVERT")));
        routes.add("/appapi1/getSummary", r -> summary(p, r));
        routes.add("/appapi1/mycommission", r -> commission(p, r));
        routes.add("/appapi1/complain", r -> complain(p, r));
        routes.add("/appapi1/complain/getcomplainList", r -> complainList(p, r));
    }

    interface LedgerFilter {
        boolean take(Portal.Ledger l);
    }

    /** [from, to] as yyyy-MM-dd texts ("" = open), or null when a date is not a date. */
    private static String[] range(Request r, String fromKey, String toKey) {
        String[] d = {fromKey.isEmpty() ? "" : r.param(fromKey).trim(), toKey.isEmpty() ? "" : r.param(toKey).trim()};
        try {
            for (String s : d) if (!s.isEmpty()) LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            return null;
        }
        return d;
    }

    private static boolean inRange(String date, String[] d) {
        String day = date.substring(0, 10);
        return (d[0].isEmpty() || day.compareTo(d[0]) >= 0) && (d[1].isEmpty() || day.compareTo(d[1]) <= 0);
    }

    private static String list(List<String> rows) {
        return Json.obj("status", "0", "message", rows.size() + " record(s)", "data", Json.raw(Json.arr(rows)));
    }

    private static String fail(String message) {
        return Json.obj("status", "1", "message", message, "data", Json.raw("[]"));
    }

    /** The user and every user below it (children, their children, ...). */
    private static List<Portal.User> downline(Portal p, Portal.User u) {
        List<Portal.User> l = new ArrayList<>();
        for (Portal.User c : p.children(u.username)) {
            l.add(c);
            l.addAll(downline(p, c));
        }
        return l;
    }

    static String txnReport(Portal p, Request r, String fromKey, String toKey, boolean down, String kind) {
        Portal.User u = p.auth(r.param("username"), r.pwd());
        if (u == null) return fail(BAD_LOGIN);
        String[] d = range(r, fromKey, toKey);
        if (d == null) return fail("Invalid date, use yyyy-MM-dd");
        String number = r.param("number").trim();
        List<Portal.User> users = down ? downline(p, u) : List.of(u);
        List<String> rows = new ArrayList<>();
        for (Portal.User who : users)
            for (Portal.Txn t : p.txnsOf(who.username)) {
                if (!t.kind.equals(kind) || !inRange(t.date, d)) continue;
                if (!number.isEmpty() && !t.number.contains(number)) continue;
                rows.add(Json.obj("id", t.id, "mcode", t.mcode, "operator", t.operator, "service", t.service,
                        "mobile", t.number, "amount", Portal.fmt(t.amount), "status", t.status, "recDate", t.date,
                        "opid", t.opid, "commission", Portal.fmt(t.commission), "message", t.extra,
                        "username", who.username, "name", who.name));
            }
        return list(rows);
    }

    static String ledgerReport(Portal p, Request r, String fromKey, String toKey, boolean down, int max, LedgerFilter f) {
        Portal.User u = p.auth(r.param("username"), r.pwd());
        if (u == null) return fail(BAD_LOGIN);
        String[] d = range(r, fromKey, toKey);
        if (d == null) return fail("Invalid date, use yyyy-MM-dd");
        String wt = r.param("wtype").trim();
        int wallet = wt.endsWith("2") ? 2 : wt.endsWith("1") ? 1 : 0;
        List<Portal.User> users = down ? downline(p, u) : List.of(u);
        List<String> rows = new ArrayList<>();
        for (Portal.User who : users)
            for (Portal.Ledger l : p.ledgerOf(who.username)) {
                if (max > 0 && rows.size() == max) break;
                if ((wallet != 0 && l.wallet != wallet) || !inRange(l.date, d) || !f.take(l)) continue;
                rows.add(Json.obj("id", l.id, "date", l.date, "type", l.type, "remark", l.remark,
                        "amount", Portal.fmt(l.amount.abs()), "crdr", l.amount.signum() < 0 ? "DR" : "CR",
                        "opening", Portal.fmt(l.opening), "closing", Portal.fmt(l.closing), "wallet", "Wallet" + l.wallet,
                        "party", l.party, "username", who.username, "name", who.name));
            }
        return list(rows);
    }

    /** Today's main-wallet figures from the ledger. */
    static String summary(Portal p, Request r) {
        Portal.User u = p.auth(r.param("username"), r.pwd());
        if (u == null) return Json.obj("opening", "", "closing", "", "purchase", "", "transfer", "", "totalrecharge", "",
                "totalcommission", "", "message", BAD_LOGIN);
        String today = LocalDate.now().toString();
        BigDecimal opening = null, purchase = BigDecimal.ZERO, transfer = BigDecimal.ZERO, recharge = BigDecimal.ZERO,
                commission = BigDecimal.ZERO;
        synchronized (p) {
            BigDecimal closing = u.wallet1;
            for (Portal.Ledger l : p.ledgerOf(u.username)) {  // newest first
                if (l.wallet != 1) continue;
                if (!l.date.startsWith(today)) {
                    if (opening == null) opening = l.closing;
                    continue;
                }
                if (l.type.equals("TOPUP") || l.type.equals("UPI")) purchase = purchase.add(l.amount);
                else if (l.type.equals("TRANSFER") || l.type.equals("DMT")) transfer = transfer.subtract(l.amount);
                else if (l.type.equals("RECHARGE")) recharge = recharge.subtract(l.amount);
                else if (l.type.equals("COMMISSION")) commission = commission.add(l.amount);
            }
            if (opening == null) {  // no line before today: the balance before today's first line
                opening = closing;
                for (Portal.Ledger l : p.ledgerOf(u.username)) if (l.wallet == 1) opening = l.opening;
            }
            return Json.obj("opening", Portal.fmt(opening), "closing", Portal.fmt(closing), "purchase", Portal.fmt(purchase),
                    "transfer", Portal.fmt(transfer), "totalrecharge", Portal.fmt(recharge),
                    "totalcommission", Portal.fmt(commission));
        }
    }

    /** Commission earned per operator on the user's successful transactions, with the rate it comes to. */
    static String commission(Portal p, Request r) {
        Portal.User u = p.auth(r.param("username"), r.pwd());
        if (u == null) return fail(BAD_LOGIN);
        Map<String, Object[]> ops = new LinkedHashMap<>();  // operator -> {txn, count, amount, commission}
        for (Portal.Txn t : p.txnsOf(u.username)) {
            if (!t.status.equals("SUCCESS")) continue;
            Object[] o = ops.computeIfAbsent(t.operator, k -> new Object[]{t, 0, BigDecimal.ZERO, BigDecimal.ZERO});
            o[1] = (Integer) o[1] + 1;
            o[2] = ((BigDecimal) o[2]).add(t.amount);
            o[3] = ((BigDecimal) o[3]).add(t.commission);
        }
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, Object[]> e : ops.entrySet()) {
            Portal.Txn t = (Portal.Txn) e.getValue()[0];
            BigDecimal amount = (BigDecimal) e.getValue()[2], earned = (BigDecimal) e.getValue()[3];
            String rate = amount.signum() == 0 ? "0.00"
                    : Portal.fmt(earned.multiply(BigDecimal.valueOf(100)).divide(amount, 2, RoundingMode.HALF_UP));
            rows.add(Json.obj("operator", e.getKey(), "mcode", t.mcode, "service", t.service, "count", e.getValue()[1],
                    "amount", Portal.fmt(amount), "commission", Portal.fmt(earned), "percent", rate));
        }
        return list(rows);
    }

    static String complain(Portal p, Request r) {
        Portal.User u = p.auth(r.param("username"), r.pwd());
        if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
        String id = r.param("recharge_id").trim(), remark = r.param("remark").trim();
        Portal.Txn txn = null;
        for (Portal.Txn t : p.txnsOf(u.username)) if (String.valueOf(t.id).equals(id)) txn = t;
        if (txn == null) return Json.obj("status", "1", "message", "Recharge id " + id + " is not found in your transactions");
        if (remark.isEmpty()) return Json.obj("status", "1", "message", "Please enter a remark");
        synchronized (complaints) {
            Complaint c = new Complaint();
            c.id = complaints.size() + 1; c.username = u.username; c.txn = txn; c.remark = remark; c.date = Portal.now();
            complaints.add(c);
            return Json.obj("status", "0", "message", "Complaint #" + c.id + " registered for recharge id " + id
                    + " (" + txn.operator + " " + txn.number + ", Rs " + Portal.fmt(txn.amount) + ")");
        }
    }

    static String complainList(Portal p, Request r) {
        Portal.User u = p.auth(r.param("username"), r.pwd());
        if (u == null) return fail(BAD_LOGIN);
        List<String> rows = new ArrayList<>();
        synchronized (complaints) {
            for (int i = complaints.size() - 1; i >= 0; i--) {
                Complaint c = complaints.get(i);
                if (!c.username.equals(u.username)) continue;
                rows.add(Json.obj("id", c.id, "recharge_id", c.txn.id, "mobile", c.txn.number, "operator", c.txn.operator,
                        "amount", Portal.fmt(c.txn.amount), "txn_status", c.txn.status, "remark", c.remark,
                        "status", c.status, "reply", c.reply, "date", c.date));
            }
        }
        return list(rows);
    }
}
