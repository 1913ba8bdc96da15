// Stand-in for the portal server (used by the tests and the start command): AEPS app endpoints (MoveToWallet, AddAEPSTransaction, AEPS reports and bank/payout).
// Its seed records live in its own file in stubs/server/data/ (aeps.txt): the AEPS banks, the customers' bank
// accounts by Aadhaar (also used by the gateway, GatewayApi) and their past entries.
// A withdrawal debits the customer's account and credits the agent's AEPS wallet (wallet 2); the AEPS wallet
// pays out to the agent's linked bank account or moves to the main wallet. Ledger type "AEPS".
package standin;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AepsApi {
    static final String BAD_LOGIN = "Invalid username or password";

    /** A customer's account at one bank, reached by Aadhaar. */
    static final class Account {
        String aadhaar, bankId, bankName, name, mobile;
        BigDecimal balance;
        final List<String[]> entries = new ArrayList<>();  // {date, CR/DR, amount, narration}, oldest first
    }

    /** A request the app made with AddAEPSTransaction, completed through the gateway. */
    static final class MinksTxn {
        Portal.Txn txn;
        String ipayId = "", rrn = "", resMsg = "", closing = "";
    }

    static final Map<String, String> banks = new LinkedHashMap<>();         // bank id -> name
    static final Map<String, Account> accounts = new LinkedHashMap<>();     // aadhaar/bankId -> account
    static final Map<String, String[]> linked = new HashMap<>();            // username -> {acno, ifsc, name, bank}
    static final Map<String, MinksTxn> minks = new LinkedHashMap<>();       // TransactionId -> request
    static final Map<String, String> devKey = new HashMap<>();              // "key", "pass"
    private static Portal portal;
    private static long rrnSeq = 402911000100L;

    static void register(Routes routes, Portal p) {
        portal = p;
        synchronized (p) {
            banks.clear(); accounts.clear(); linked.clear(); minks.clear(); devKey.clear();
            for (String[] f : p.records("AEPSBANK")) banks.put(Portal.f(f, 1), Portal.f(f, 2));
            for (String[] f : p.records("AEPSACC")) {
                Account a = new Account();
                a.aadhaar = Portal.f(f, 1); a.bankId = Portal.f(f, 2); a.bankName = banks.get(a.bankId);
                a.name = Portal.f(f, 3); a.balance = Portal.money(Portal.f(f, 4)); a.mobile = Portal.f(f, 5);
                accounts.put(a.aadhaar + "/" + a.bankId, a);
            }
            for (String[] f : p.records("AEPSSTMT")) {
                Account a = accounts.get(Portal.f(f, 1) + "/" + Portal.f(f, 2));
                if (a != null) a.entries.add(new String[]{Portal.seedDate(Portal.f(f, 3)), Portal.f(f, 4),
                        Portal.fmt(Portal.money(Portal.f(f, 5))), Portal.f(f, 6)});
            }
            for (String[] f : p.records("GWDEV")) { devKey.put("key", Portal.f(f, 1)); devKey.put("pass", Portal.f(f, 2)); }
        }
        routes.add("/appapi1/getaepsbank", r -> {
            Map<String, String> q = form(r);
            if (p.auth(q.getOrDefault("username", ""), pwd(q)) == null)
                return Json.obj("status", "1", "message", BAD_LOGIN, "data", Json.raw("[]"));
            List<String> rows = new ArrayList<>();
            synchronized (p) {
                for (Map.Entry<String, String> b : banks.entrySet())
                    rows.add(Json.obj("bank_id", b.getKey(), "bank_name", b.getValue()));
            }
            return Json.obj("status", "0", "message", "", "data", Json.raw(Json.arr(rows)));
        });
        routes.add("/appapi1/aepstest", r -> aepsTxn(form(r)));
        routes.add("/appapi1/Aeps_report", AepsApi::report);
        routes.add("/appapi1/getregac", r -> {
            Map<String, String> q = form(r);
            Portal.User u = p.auth(q.getOrDefault("username", ""), pwd(q));
            if (u == null) return account("1", BAD_LOGIN, null);
            synchronized (p) {
                String[] ac = linked.get(u.username);
                return ac == null ? account("1", "No bank account is linked yet. Add your bank account.", null)
                        : account("0", "Linked bank account", ac);
            }
        });
        routes.add("/appapi1/Updateregbank", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return account("1", BAD_LOGIN, null);
            String acno = r.param("acno").trim(), ifsc = r.param("acifsc").trim().toUpperCase();
            String name = r.param("acname").trim(), bank = r.param("bankname").trim();
            if (!acno.matches("\\d{9,18}")) return account("1", "Account number must have 9 to 18 digits", null);
            if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return account("1", "Invalid IFSC code", null);
            if (name.isEmpty() || bank.isEmpty()) return account("1", "Enter the account holder and bank name", null);
            String[] ac = {acno, ifsc, name, bank};
            synchronized (p) { linked.put(u.username, ac); }
            return account("0", "Bank account updated", ac);
        });
        routes.add("/appapi1/getpayout", AepsApi::payout);
        routes.add("/appapi1/MoveToWallet", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "Failed", "message", BAD_LOGIN);
            double amount = amount(r.param("amount"));
            if (amount <= 0) return Json.obj("status", "Failed", "message", "Enter a valid amount");
            synchronized (p) {
                if (!p.debit(u, 2, amount, "AEPS", "Moved to main wallet", u.username))
                    return Json.obj("status", "Failed", "message", "Insufficient AEPS wallet balance (Rs. " + Portal.fmt(u.wallet2) + ")");
                p.credit(u, 1, amount, "AEPS", "Moved from AEPS wallet", u.username);
                return Json.obj("status", "Success", "message", "Rs. " + Portal.fmt(Portal.money(amount))
                        + " moved to your main wallet. Main wallet Rs. " + Portal.fmt(u.wallet1) + ", AEPS wallet Rs. " + Portal.fmt(u.wallet2));
            }
        });
        routes.add("/appapi1/AddAEPSTransaction", r -> {
            Portal.User u = p.auth(r.param("MobileNo"), r.param("PinNo"));
            if (u == null) return Json.obj("TransactionId", "", "DeveloperKey", "", "DeveloperPass", "", "message", BAD_LOGIN);
            String type = r.param("type").toUpperCase();
            if (!type.equals("BAL") && !type.equals("CW"))
                return Json.obj("TransactionId", "", "DeveloperKey", "", "DeveloperPass", "", "message", "Invalid type");
            double amount = type.equals("CW") ? amount(r.param("Amount")) : 0;
            if (type.equals("CW") && amount <= 0)
                return Json.obj("TransactionId", "", "DeveloperKey", "", "DeveloperPass", "", "message", "Enter a valid amount");
            synchronized (p) {
                MinksTxn m = new MinksTxn();
                String id = "MK" + Portal.now().substring(2, 10).replace("-", "") + String.format("%05d", minks.size() + 1);
                m.txn = p.addTxn(u.username, "MINKS", type.equals("CW") ? "Cash Withdrawal" : "Balance Enquiry", type,
                        "", "", amount, "PENDING", id, 0, "");
                minks.put(id, m);
                return Json.obj("TransactionId", id, "DeveloperKey", devKey.getOrDefault("key", ""),
                        "DeveloperPass", devKey.getOrDefault("pass", ""), "message", "Transaction created");
            }
        });
        routes.add("/appapi1/AEPSTransactionDetail", r -> {
            Portal.User u = p.auth(r.param("MobileNo"), r.param("PinNo"));
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN, "data", Json.raw("[]"));
            String from = r.param("StartDate"), to = r.param("EndDate");
            List<String> rows = new ArrayList<>();
            synchronized (p) {
                Portal.User dist = p.user(u.parent), md = dist == null ? null : p.user(dist.parent);
                for (Portal.Txn t : p.txnsOf(u.username)) {
                    MinksTxn m = minks.get(t.opid);
                    if (!t.kind.equals("MINKS") || m == null || !inRange(t.date, from, to)) continue;
                    rows.add(Json.obj("Id", t.opid, "MasterDistributorId", md == null ? "" : md.username,
                            "MasterDistributorName", md == null ? "" : md.name, "DistributorId", dist == null ? "" : dist.username,
                            "DistributorName", dist == null ? "" : dist.name, "IpayId", m.ipayId, "OprId", m.rrn,
                            "DealerSurcharge", "0.00", "Status", t.status, "MobileNo", t.number, "CreatedBy", u.username,
                            "CreatedDate", t.date, "ResMsg", m.resMsg, "DealerComission", "0.00", "MdsSurcharge", "0.00",
                            "Amount", Portal.fmt(t.amount), "BankName", t.operator, "ClosingBal", m.closing));
                }
            }
            return Json.obj("status", "0", "message", rows.isEmpty() ? "No transactions found" : "", "data", Json.raw(Json.arr(rows)));
        });
        routes.add("/appapi1/CheckAEPSTransactionStatus", r -> {
            Portal.User u = p.auth(r.param("MobileNo"), r.param("PinNo"));
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            synchronized (p) {
                MinksTxn m = minks.get(r.param("TransactionId"));
                if (m == null || !m.txn.username.equals(u.username))
                    return Json.obj("status", "1", "message", "Transaction " + r.param("TransactionId") + " not found");
                String msg = m.txn.status.equals("PENDING") ? "The transaction was not completed at the gateway yet"
                        : m.resMsg;
                return Json.obj("status", "0", "message", "Transaction " + m.txn.opid + ": " + m.txn.status
                        + (msg.isEmpty() ? "" : " - " + msg) + (m.rrn.isEmpty() ? "" : " (RRN " + m.rrn + ")"),
                        "TransactionId", m.txn.opid, "Status", m.txn.status, "ResMsg", msg, "OprId", m.rrn,
                        "Amount", Portal.fmt(m.txn.amount));
            }
        });
    }

    /** Cash withdrawal (WA), balance enquiry (CB) or mini statement (MS) with the customer's fingerprint. */
    static String aepsTxn(Map<String, String> q) {
        Portal.User u = portal.auth(q.getOrDefault("username", ""), pwd(q));
        if (u == null) return txnReply("1", BAD_LOGIN, null, null, "[]");
        String code = q.getOrDefault("code", ""), aadhaar = q.getOrDefault("aadhaar", "").trim();
        String service = code.equals("WA") ? "Cash Withdrawal" : code.equals("CB") ? "Balance Enquiry"
                : code.equals("MS") ? "Mini Statement" : null;
        if (service == null) return txnReply("1", "Invalid transaction type", null, null, "[]");
        if (!aadhaar.matches("\\d{12}")) return txnReply("1", "Invalid Aadhaar number", null, null, "[]");
        if (!q.getOrDefault("mobile", "").trim().matches("\\d{10}")) return txnReply("1", "Invalid mobile number", null, null, "[]");
        String pid = q.getOrDefault("piddata", "");
        if (!pid.contains("<PidData") || !pid.contains("errCode=\"0\"") || !pid.matches("(?s).*<Data[^>]*>[^<]+</Data>.*"))
            return txnReply("1", "Fingerprint data is missing or invalid, please capture again", null, null, "[]");
        double amount = code.equals("WA") ? amount(q.getOrDefault("amount", "")) : 0;
        if (code.equals("WA") && amount <= 0) return txnReply("1", "Enter a valid amount", null, null, "[]");
        synchronized (portal) {
            String bankName = banks.get(q.getOrDefault("bank_id", ""));
            if (bankName == null) return txnReply("1", "Select the customer's bank", null, null, "[]");
            Account a = accounts.get(aadhaar + "/" + q.get("bank_id"));
            String masked = "XXXXXXXX" + aadhaar.substring(8), rrn = String.valueOf(++rrnSeq);
            if (a == null) {
                Portal.Txn t = portal.addTxn(u.username, "AEPS", service, code, bankName, masked, amount, "FAILED", rrn, 0, "");
                return txnReply("1", "No account linked with this Aadhaar at " + bankName, t, null, "[]");
            }
            if (code.equals("WA")) {
                if (a.balance.compareTo(Portal.money(amount)) < 0) {
                    Portal.Txn t = portal.addTxn(u.username, "AEPS", service, code, bankName, masked, amount, "FAILED", rrn, 0, "");
                    return txnReply("1", "Insufficient balance in the customer's account", t, null, "[]");
                }
                a.balance = a.balance.subtract(Portal.money(amount));
                a.entries.add(new String[]{Portal.now(), "DR", Portal.fmt(Portal.money(amount)), "AEPS withdrawal " + rrn});
                portal.credit(u, 2, amount, "AEPS", "AEPS Cash Withdrawal " + masked, "");
            }
            Portal.Txn t = portal.addTxn(u.username, "AEPS", service, code, bankName, masked, amount, "SUCCESS", rrn, 0,
                    Portal.fmt(a.balance));
            List<String> rows = new ArrayList<>();
            if (code.equals("MS"))
                for (int i = Math.max(0, a.entries.size() - 10); i < a.entries.size(); i++) {
                    String[] e = a.entries.get(i);
                    rows.add(Json.obj("date", e[0].substring(0, 10), "txnType", e[1], "amount", e[2], "narration", e[3]));
                }
            return txnReply("0", service + " successful", t, a, Json.arr(rows));
        }
    }

    private static String txnReply(String status, String message, Portal.Txn t, Account a, String rows) {
        return Json.obj("status", status, "message", message, "txnid", t == null ? "" : String.valueOf(t.id),
                "rrn", t == null ? "" : t.opid, "service", t == null ? "" : t.service, "bank_name", t == null ? "" : t.operator,
                "aadhaar", t == null ? "" : t.number, "amount", t == null ? "" : Portal.fmt(t.amount),
                "balance", a == null ? "" : Portal.fmt(a.balance), "date", t == null ? "" : t.date,
                "email", portal.company.getOrDefault("EmailId", ""), "customercare", portal.company.getOrDefault("CustomerCare", ""),
                "ministatement", Json.raw(rows));
    }

    /** The agent's AEPS transactions between two dates (yyyy-MM-dd), newest first. */
    static String report(Request r) {
        Portal.User u = portal.auth(r.param("username"), r.param("password"));
        if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN, "data", Json.raw("[]"));
        List<String> rows = new ArrayList<>();
        synchronized (portal) {
            for (Portal.Txn t : portal.txnsOf(u.username))
                if (t.kind.equals("AEPS") && inRange(t.date, r.param("from"), r.param("to")))
                    rows.add(Json.obj("txnid", t.id, "rrn", t.opid, "service", t.service, "code", t.mcode,
                            "bank_name", t.operator, "aadhaar", t.number, "amount", Portal.fmt(t.amount),
                            "balance", t.extra, "status", t.status, "date", t.date));
            return Json.obj("status", "0", "message", rows.isEmpty() ? "No AEPS transactions in these dates" : "",
                    "email", portal.company.getOrDefault("EmailId", ""), "customercare", portal.company.getOrDefault("CustomerCare", ""),
                    "data", Json.raw(Json.arr(rows)));
        }
    }

    /** Pays an amount out of the AEPS wallet to the linked bank account. */
    static String payout(Request r) {
        Map<String, String> q = form(r);
        Portal.User u = portal.auth(q.getOrDefault("username", ""), pwd(q));
        if (u == null) return account("1", BAD_LOGIN, null);
        double amount = amount(q.getOrDefault("amount", ""));
        synchronized (portal) {
            String[] ac = linked.get(u.username);
            if (ac == null) return account("1", "Link a bank account first", null);
            if (amount <= 0) return account("1", "Enter a valid amount", ac);
            if (!portal.debit(u, 2, amount, "AEPS", "Payout to a/c " + ac[0] + " " + ac[3], ac[0]))
                return account("1", "Insufficient AEPS wallet balance (Rs. " + Portal.fmt(u.wallet2) + ")", ac);
            String ref = String.valueOf(++rrnSeq);
            Portal.Txn t = portal.addTxn(u.username, "PAYOUT", "Payout", "IMPS", ac[3], ac[0], amount, "SUCCESS", ref, 0, ac[1]);
            return Json.obj("status", "0", "infomsg", "Rs. " + Portal.fmt(t.amount) + " sent to your bank account",
                    "acno", ac[0], "acifsc", ac[1], "acname", ac[2], "bankname", ac[3], "amount", Portal.fmt(t.amount),
                    "txnid", t.id, "bankref", ref, "mode", "IMPS", "date", t.date, "balance", Portal.fmt(u.wallet2),
                    "email", portal.company.getOrDefault("EmailId", ""), "customercare", portal.company.getOrDefault("CustomerCare", ""));
        }
    }

    /** A reply shaped like the app's BankAccount. */
    private static String account(String status, String info, String[] ac) {
        return Json.obj("status", status, "infomsg", info, "acno", ac == null ? "" : ac[0], "acifsc", ac == null ? "" : ac[1],
                "acname", ac == null ? "" : ac[2], "bankname", ac == null ? "" : ac[3]);
    }

    /** Called by the gateway when a transaction of a request made here completes. */
    static void completed(String txnReqId, boolean ok, double amount, String bankName, String mobile,
                          String ipayId, String rrn, String message) {
        synchronized (portal) {
            MinksTxn m = minks.get(txnReqId);
            if (m == null || !m.txn.status.equals("PENDING")) return;
            Portal.User u = portal.user(m.txn.username);
            m.txn.status = ok ? "SUCCESS" : "FAILED";
            m.txn.operator = bankName;
            m.txn.number = mobile;
            m.ipayId = ipayId; m.rrn = rrn; m.resMsg = message;
            if (ok && m.txn.mcode.equals("CW")) {
                m.txn.amount = Portal.money(amount);
                portal.credit(u, 2, amount, "AEPS", "AEPS Cash Withdrawal " + txnReqId, "");
            }
            m.closing = Portal.fmt(u.wallet2);
        }
    }

    /** Query parameters and, for a form POST, the body's parameters. */
    static Map<String, String> form(Request r) {
        Map<String, String> m = new LinkedHashMap<>(r.params);
        if (r.body.length > 0 && r.contentType.startsWith("application/x-www-form-urlencoded"))
            m.putAll(PortalServer.query(new String(r.body, StandardCharsets.UTF_8)));
        return m;
    }

    private static String pwd(Map<String, String> q) {
        return q.containsKey("pwd") ? q.get("pwd") : q.getOrDefault("password", "");
    }

    static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean inRange(String date, String from, String to) {
        String d = date.substring(0, 10);
        return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
    }
}
