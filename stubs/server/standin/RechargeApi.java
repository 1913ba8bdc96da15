// Stand-in for the portal server (used by the tests and the start command): the operator lists of every
// service (Getcompany), mobile plans and R-offers (getPlan), DTH subscriber info (getCustomerName) and the
// prepaid mobile, DTH and postpaid recharges (recharge).
// Its seed records live in stubs/server/data/recharge.txt (OPERATOR, PLAN, ROFFER, DTHCUST).
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RechargeApi {
    private static final String BAD_LOGIN = "Invalid username or password";
    private static Portal portal;

    /** A DTH subscriber: the balance grows with each recharge. */
    static final class Subscriber {
        String mcode, id, name, mobile, plan;
        BigDecimal monthly, balance;
    }

    private static final Map<String, Subscriber> subscribers = new LinkedHashMap<>();  // mcode/id -> subscriber

    static void register(Routes routes, Portal p) {
        portal = p;
        synchronized (p) {
            subscribers.clear();
            for (String[] f : p.records("DTHCUST")) {
                Subscriber s = new Subscriber();
                s.mcode = Portal.f(f, 1); s.id = Portal.f(f, 2); s.name = Portal.f(f, 3); s.mobile = Portal.f(f, 4);
                s.monthly = Portal.money(Portal.f(f, 5)); s.balance = Portal.money(Portal.f(f, 6)); s.plan = Portal.f(f, 7);
                subscribers.put(s.mcode + "/" + s.id, s);
            }
        }
        routes.add("/appapi1/Getcompany", r -> {  // public: the operators of one service, a bare array
            List<String> rows = new ArrayList<>();
            for (String[] o : p.records("OPERATOR"))
                if (Portal.f(o, 1).equalsIgnoreCase(r.param("serivce").trim()))
                    rows.add(Json.obj("company_name", Portal.f(o, 3), "mcode", Portal.f(o, 2), "imageurl", Portal.f(o, 4),
                            "field1", Portal.f(o, 5), "field2", Portal.f(o, 6), "field3", Portal.f(o, 7), "field4", Portal.f(o, 8)));
            return Json.arr(rows);
        });
        routes.add("/appapi1/getPlan", RechargeApi::getPlan);
        routes.add("/appapi1/getCustomerName", RechargeApi::customerInfo);
        routes.add("/appapi1/recharge", RechargeApi::recharge);
    }

    /** The OPERATOR record (fields as in recharge.txt) of that code, or null. */
    static String[] operator(String mcode) {
        for (String[] o : portal.records("OPERATOR"))
            if (Portal.f(o, 2).equalsIgnoreCase(mcode.trim())) return o;
        return null;
    }

    /** Browse plans (circle + operator) or R-offers (number + operator) of a mobile operator. */
    static String getPlan(Request r) {
        if (portal.auth(r.param("username"), r.pwd()) == null) return Json.obj("status", "0", "message", BAD_LOGIN, "records", "");
        String[] op = operator(r.param("operator"));
        if (op == null || !Portal.f(op, 1).equals("Mobile"))
            return Json.obj("status", "0", "message", "Unknown mobile operator " + r.param("operator"), "records", "");
        String mcode = Portal.f(op, 2);
        if (r.params.containsKey("number")) {
            String number = r.param("number").trim();
            if (!number.matches("[6-9]\\d{9}")) return Json.obj("status", "0", "message", "Invalid mobile number " + number, "records", "");
            List<String> rows = new ArrayList<>();
            for (String[] o : portal.records("ROFFER"))
                if (Portal.f(o, 1).equals(mcode)) rows.add(Json.obj("rs", Portal.f(o, 2), "desc", Portal.f(o, 3)));
            if (rows.isEmpty()) return Json.obj("status", "0", "message", "No offers for " + number, "records", "");
            return Json.obj("status", "1", "message", rows.size() + " offers for " + number, "records", Json.raw(Json.arr(rows)));
        }
        String circle = r.param("circle").trim();
        Map<String, List<String>> byCategory = new LinkedHashMap<>();
        for (String[] pl : portal.records("PLAN"))
            if (Portal.f(pl, 1).equals(mcode) && (Portal.f(pl, 2).equals("*") || Portal.f(pl, 2).equalsIgnoreCase(circle)))
                byCategory.computeIfAbsent(Portal.f(pl, 3), k -> new ArrayList<>()).add(Json.obj("rs", Portal.f(pl, 4),
                        "desc", Portal.f(pl, 5), "validity", Portal.f(pl, 6), "last_update", Portal.seedDate(Portal.f(pl, 7)).substring(0, 10)));
        if (byCategory.isEmpty()) return Json.obj("status", "0", "message", "No plans for " + Portal.f(op, 3) + " in " + circle, "records", "");
        List<Object> kv = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : byCategory.entrySet()) {
            kv.add(e.getKey());
            kv.add(Json.raw(Json.arr(e.getValue())));
        }
        return Json.obj("status", "1", "message", "Plans of " + Portal.f(op, 3) + " in " + circle, "records", Json.raw(Json.obj(kv.toArray())));
    }

    /** DTH subscriber details; a reply without records tells the app that nothing was found. */
    static String customerInfo(Request r) {
        if (portal.auth(r.param("username"), r.pwd()) == null) return Json.obj("status", "1", "message", BAD_LOGIN);
        String[] op = operator(r.param("mcode"));
        if (op == null || !Portal.f(op, 1).equals("DTH")) return Json.obj("status", "1", "message", "Unknown DTH operator " + r.param("mcode"));
        synchronized (portal) {
            Subscriber s = subscribers.get(Portal.f(op, 2) + "/" + r.param("number").trim());
            if (s == null) return Json.obj("status", "1", "message", "No " + Portal.f(op, 3) + " customer with id " + r.param("number"));
            Portal.Txn last = null;
            for (Portal.Txn t : portal.txns)
                if (t.kind.equals("RECHARGE") && t.status.equals("SUCCESS") && t.mcode.equals(s.mcode) && t.number.equals(s.id)
                        && (last == null || t.date.compareTo(last.date) >= 0)) last = t;
            boolean active = s.balance.signum() > 0;
            long days = s.monthly.signum() > 0 ? s.balance.multiply(BigDecimal.valueOf(30)).divide(s.monthly, 0, RoundingMode.DOWN).longValue() : 0;
            String rec = Json.obj("MonthlyRecharge", Portal.fmt(s.monthly), "Balance", Portal.fmt(s.balance), "customerName", s.name,
                    "status", active ? "Active" : "Deactive", "NextRechargeDate", LocalDate.now().plusDays(days).toString(),
                    "lastrechargedate", last == null ? "" : last.date, "lastrechargeamount", last == null ? "" : Portal.fmt(last.amount),
                    "planname", s.plan);
            return Json.obj("status", "0", "message", "Customer found", "tel", s.mobile, "operator", Portal.f(op, 3),
                    "records", Json.raw("[" + rec + "]"));
        }
    }

    /** Prepaid mobile, DTH and postpaid: checks, debits wallet 1, records the transaction, credits the commission. */
    static String recharge(Request r) {
        Portal.User u = portal.auth(r.param("username"), r.pwd());
        if (u == null) return failure(BAD_LOGIN);
        String[] op = operator(r.param("operatorcode"));
        String service = op == null ? "" : Portal.f(op, 1);
        if (!service.equals("Mobile") && !service.equals("DTH") && !service.equals("Postpaid"))
            return failure("Unknown operator " + r.param("operatorcode"));
        String mcode = Portal.f(op, 2), name = Portal.f(op, 3), number = r.param("number").trim();
        if (service.equals("DTH") ? !number.matches("\\d{6,14}") : !number.matches("[6-9]\\d{9}"))
            return failure(service.equals("DTH") ? "Invalid " + name + " customer id " + number : "Invalid mobile number " + number);
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.param("amount").trim());
        } catch (NumberFormatException e) {
            return failure("Invalid amount " + r.param("amount"));
        }
        BigDecimal min = Portal.money(Portal.f(op, 10)), max = Portal.money(Portal.f(op, 11));
        if (amount.scale() > 2 || amount.compareTo(min) < 0 || amount.compareTo(max) > 0)
            return failure("Amount for " + name + " must be from Rs " + Portal.fmt(min) + " to Rs " + Portal.fmt(max));
        synchronized (portal) {
            if (!portal.debit(u, 1, amount.doubleValue(), "RECHARGE", name + " " + number, ""))
                return failure("Insufficient balance: Rs " + Portal.fmt(u.wallet1) + " available, Rs " + Portal.fmt(amount) + " needed");
            BigDecimal commission = amount.multiply(Portal.money(Portal.f(op, 9))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            Portal.Txn t = portal.addTxn(u.username, "RECHARGE", service, mcode, name, number, amount.doubleValue(), "SUCCESS", "",
                    commission.doubleValue(), "");
            t.opid = "OP" + (10000 + t.id);
            if (commission.signum() > 0) portal.credit(u, 1, commission.doubleValue(), "COMMISSION", "Commission on " + name + " " + number, "");
            Subscriber s = subscribers.get(mcode + "/" + number);
            if (s != null) s.balance = s.balance.add(amount);
            return Json.obj("status", "Success", "message", "Recharge of Rs " + Portal.fmt(amount) + " to " + number + " (" + name
                    + ") done. Txn " + t.id + ", operator ref " + t.opid + ". Balance Rs " + Portal.fmt(u.wallet1));
        }
    }

    static String failure(String message) {
        return Json.obj("status", "Failure", "message", message);
    }
}
