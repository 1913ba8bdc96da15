// Stand-in for the portal server (used by the tests and the start command): wallet and downline jobs (UPI load, payment requests, fund transfer/revert, getUserlist, reset_password, add_retailer).
// Its seed records live in its own file in stubs/server/data/.
package standin;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;

final class WalletApi {
    private static final String BAD_LOGIN = "Invalid username or password";
    private static final Random RANDOM = new Random();

    /** A UPI load link handed out by getIcici_qr, kept by its reference until its callback credits it. */
    static final class Load {
        String ref, username;
        int wallet;
        BigDecimal amount;
        boolean credited;
    }

    /** A payment (fund) request sent by payment_request2. */
    static final class PayRequest {
        long id;
        String username, date, amount, paymentType, txnId, status, remark, adminRemark, wallet;
    }

    /** Which user types a caller may create (add_retailer). */
    private static final Map<String, List<String>> MAY_CREATE = Map.of(
            "masterdealer", List.of("Distributor", "Agent"),
            "distributor", List.of("Agent", "FOS"),
            "fos", List.of("Agent"));

    static void register(Routes routes, Portal p) {
        Map<String, Load> loads = new HashMap<>();
        List<PayRequest> requests = new ArrayList<>();
        Map<String, String> added = new HashMap<>();  // username -> date created here
        for (String[] f : p.records("PAYREQ")) {
            PayRequest q = new PayRequest();
            q.id = requests.size() + 1; q.username = Portal.f(f, 1); q.date = Portal.seedDate(Portal.f(f, 2));
            q.amount = Portal.f(f, 3); q.paymentType = Portal.f(f, 4); q.txnId = Portal.f(f, 5); q.status = Portal.f(f, 6);
            q.remark = Portal.f(f, 7); q.adminRemark = Portal.f(f, 8); q.wallet = Portal.f(f, 9);
            requests.add(q);
        }
        String[] upi = p.records("UPI").isEmpty() ? new String[]{"UPI", "Portal", "", "100", "20000", "portal@bank"} : p.records("UPI").get(0);
        int min = Integer.parseInt(Portal.f(upi, 3)), max = Integer.parseInt(Portal.f(upi, 4));

        routes.add("/appapi1/GetUpiIds", r -> {
            if (p.auth(r.param("username"), r.pwd()) == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            return Json.arr(List.of(Json.obj("UPI_PARTY_NAME", Portal.f(upi, 1), "UPI_REMARK", Portal.f(upi, 2),
                    "upi_minload", min, "upi_max_load", max)));
        });
        routes.add("/appapi1/getIcici_qr", r -> {  // plain text: a upi://pay link, or the reason there is none
            r.replyType = "text/plain; charset=utf-8";
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return BAD_LOGIN;
            int wallet = wallet(r.param("wallet"));
            if (wallet == 0) return "Choose a wallet to load";
            if (!r.param("amount").matches("\\d{1,9}")) return "Invalid amount";
            int amount = Integer.parseInt(r.param("amount"));
            if (amount < min || amount > max) return "Amount should be between " + min + " and " + max;
            Load l = new Load();
            l.username = u.username; l.wallet = wallet; l.amount = Portal.money(amount);
            synchronized (p) {
                l.ref = "WL" + System.currentTimeMillis() + String.format("%03d", loads.size() % 1000);
                loads.put(l.ref, l);
            }
            return "upi://pay?pa=" + Portal.f(upi, 5) + "&pn=" + enc(Portal.f(upi, 1)) + "&tr=" + l.ref
                    + "&tn=" + enc("Wallet load " + l.ref) + "&am=" + amount + ".00&cu=INR";
        });
        routes.add("/appapi1/Upi_callback", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            Map<String, String> resp = new HashMap<>();  // "Amount=500, Status=SUCCESS, TransactionRefId=..., ..."
            for (String kv : r.param("response").split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) resp.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
            }
            String ref = resp.getOrDefault("TransactionRefId", "");
            synchronized (p) {
                Load l = loads.get(ref);
                if (l == null || !l.username.equals(u.username))
                    return Json.obj("status", "1", "message", "No wallet load with reference " + ref);
                if (l.credited) return Json.obj("status", "1", "message", "Reference " + ref + " is already credited");
                if (!resp.getOrDefault("Status", "").equalsIgnoreCase("SUCCESS"))
                    return Json.obj("status", "1", "message", "Payment not confirmed (" + resp.getOrDefault("Status", "") + "); the wallet is not credited");
                if (!r.param("amount").matches("\\d+") || Portal.money(Integer.parseInt(r.param("amount"))).compareTo(l.amount) != 0)
                    return Json.obj("status", "1", "message", "Amount does not match the load of " + Portal.fmt(l.amount));
                l.credited = true;
                p.credit(u, l.wallet, l.amount.doubleValue(), "UPI", "UPI load " + ref + " txn " + r.param("remark"), "");
                return Json.obj("status", "0", "message", "Rs " + Portal.fmt(l.amount) + " added to Wallet" + l.wallet
                        + ". Balance Rs " + Portal.fmt(u.wallet(l.wallet)));
            }
        });

        routes.add("/appapi1/payment_request2", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            BigDecimal amount = amount(r.param("amount"));
            String txnId = r.param("txnId").trim();
            if (r.param("payment_type").trim().isEmpty()) return Json.obj("status", "1", "message", "Choose the payment type");
            if (amount == null) return Json.obj("status", "1", "message", "Invalid amount");
            if (txnId.isEmpty()) return Json.obj("status", "1", "message", "Enter the transaction reference");
            if (wallet(r.param("type")) == 0) return Json.obj("status", "1", "message", "Choose a wallet");
            synchronized (p) {
                for (PayRequest q : requests)
                    if (q.username.equals(u.username) && q.txnId.equalsIgnoreCase(txnId))
                        return Json.obj("status", "1", "message", "A request with reference " + txnId + " already exists (#" + q.id + ")");
                PayRequest q = new PayRequest();
                q.id = requests.size() + 1; q.username = u.username; q.date = Portal.now(); q.amount = amount.toPlainString();
                q.paymentType = r.param("payment_type").trim(); q.txnId = txnId; q.status = "PENDING";
                q.remark = r.param("Remark").trim(); q.adminRemark = ""; q.wallet = r.param("type");
                requests.add(q);
                return Json.obj("status", "0", "message", "Payment request #" + q.id + " of Rs " + q.amount + " is sent. Status: PENDING");
            }
        });
        routes.add("/appapi1/payment_request_list", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN, "data", Json.raw("[]"));
            List<String> rows = new ArrayList<>();
            synchronized (p) {
                for (int i = requests.size() - 1; i >= 0; i--) {
                    PayRequest q = requests.get(i);
                    if (q.username.equals(u.username))
                        rows.add(Json.obj("id", q.id, "add_date", q.date, "amount", q.amount, "payment_type", q.paymentType,
                                "transaction_id", q.txnId, "status", q.status, "remark", q.remark,
                                "admin_remark", q.adminRemark, "wallet_type", q.wallet));
                }
            }
            return Json.obj("status", "0", "data", Json.raw(Json.arr(rows)));
        });

        routes.add("/appapi1/getUserlist", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN, "data", Json.raw("[]"));
            return users(p, p.children(u.username), added);
        });
        routes.add("/appapi1/getUserlist/getDownlineUserlist", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN, "data", Json.raw("[]"));
            Portal.User c = child(p, u, r.param("distid"));
            if (c == null) return Json.obj("status", "1", "message", "Not in your downline", "data", Json.raw("[]"));
            return users(p, p.children(c.username), added);
        });
        routes.add("/appapi1/reset_password", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            Portal.User c = child(p, u, r.param("OthersId"));
            if (c == null) return Json.obj("status", "1", "message", r.param("OthersId") + " is not in your downline");
            String pwd = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (p) { c.password = pwd; }
            // No SMS is sent from here. The new password is only printed to standard output,
            // although the reply tells the caller it went to the user by SMS.
            System.out.println("[standin sms] to " + c.username + ": your new password is " + pwd);
            return Json.obj("status", "0", "message", "The password of " + c.name + " (" + c.username
                    + ") is reset and sent by SMS to " + c.username + ".");
        });
        routes.add("/appapi1/fund_transfer/addBalance", r -> move(p, r, false));
        routes.add("/appapi1/fund_transfer/revertBalance", r -> move(p, r, true));

        routes.add("/appapi1/add_retailer/getstate", r -> {
            List<String> rows = new ArrayList<>();
            for (String[] f : p.records("STATE")) rows.add(Json.obj("id", Portal.f(f, 1), "name", Portal.f(f, 2)));
            return Json.obj("status", "0", "data", Json.raw(Json.arr(rows)));
        });
        routes.add("/appapi1/add_retailer/getcity", r -> {
            List<String> rows = new ArrayList<>();
            for (String[] f : p.records("CITY"))
                if (Portal.f(f, 2).equals(r.param("state_id"))) rows.add(Json.obj("id", Portal.f(f, 1), "name", Portal.f(f, 3)));
            return Json.obj("status", "0", "data", Json.raw(Json.arr(rows)));
        });
        routes.add("/appapi1/add_retailer", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            String name = r.param("name").trim(), mobile = r.param("mobile").trim(), email = r.param("email").trim();
            String type = r.param("usertype").trim(), city = r.param("city_id");
            if (name.isEmpty()) return Json.obj("status", "1", "message", "Enter the name");
            if (!mobile.matches("\\d{10}")) return Json.obj("status", "1", "message", "Enter a valid 10 digit mobile number");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Json.obj("status", "1", "message", "Enter a valid email address");
            boolean cityOk = false;
            for (String[] f : p.records("CITY")) cityOk |= Portal.f(f, 1).equals(city) && Portal.f(f, 2).equals(r.param("state_id"));
            if (!cityOk) return Json.obj("status", "1", "message", "Choose the state and city");
            try {
                if (!LocalDate.parse(r.param("bdate")).isBefore(LocalDate.now().minusYears(18)))
                    return Json.obj("status", "1", "message", "The user must be at least 18 years old");
            } catch (Exception e) {
                return Json.obj("status", "1", "message", "Invalid birth date");
            }
            List<String> types = MAY_CREATE.getOrDefault(u.type.toLowerCase(), List.of());
            String canon = null;
            for (String t : types) if (t.equalsIgnoreCase(type)) canon = t;
            if (canon == null) return Json.obj("status", "1", "message", "You cannot create a user of type " + type);
            if (!r.param("adhar").trim().matches("\\d{12}")) return Json.obj("status", "1", "message", "Invalid Aadhaar number");
            if (!r.param("pan").trim().toUpperCase().matches("[A-Z]{5}\\d{4}[A-Z]")) return Json.obj("status", "1", "message", "Invalid PAN");
            Portal.User c = new Portal.User();
            c.username = mobile; c.password = String.format("%06d", RANDOM.nextInt(1000000));
            c.pin = String.format("%04d", RANDOM.nextInt(10000)); c.name = name; c.type = canon; c.parent = u.username;
            c.email = email; c.wallet1 = Portal.money(0); c.wallet2 = Portal.money(0); c.target = Portal.money(0);
            synchronized (p) {
                if (p.users.containsKey(mobile))
                    return Json.obj("status", "1", "message", "Mobile number " + mobile + " is already registered");
                p.users.put(mobile, c);
                added.put(mobile, Portal.now());
            }
            // No SMS is sent from here either. The login id, password and PIN of the new user are
            // only printed to standard output, while the reply says the password was sent by SMS.
            System.out.println("[standin sms] to " + mobile + ": your login id is " + mobile + ", password " + c.password + ", PIN " + c.pin);
            return Json.obj("status", "0", "message", canon + " " + name + " (" + mobile + ") is created. The password is sent by SMS.");
        });
    }

    /** addBalance: the caller pays its child; revertBalance: the child's money goes back to the caller. */
    private static String move(Portal p, Request r, boolean revert) {
        Portal.User u = p.auth(r.param("username"), r.pwd());
        if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
        Portal.User c = child(p, u, r.param("OthersId"));
        if (c == null) return Json.obj("status", "1", "message", r.param("OthersId") + " is not in your downline");
        BigDecimal amount = amount(r.param("amount"));
        if (amount == null) return Json.obj("status", "1", "message", "Invalid amount");
        int w = wallet(r.param("type"));
        if (w == 0) return Json.obj("status", "1", "message", "Choose a wallet");
        Portal.User from = revert ? c : u, to = revert ? u : c;
        String remark = r.param("remark").trim();
        synchronized (p) {
            if (!p.debit(from, w, amount.doubleValue(), revert ? "REVERT" : "TRANSFER",
                    (revert ? "Reverted to " : "Transfer to ") + to.name + (remark.isEmpty() ? "" : ": " + remark), to.username))
                return Json.obj("status", "1", "message", "Low balance: " + from.name + " has Rs " + Portal.fmt(from.wallet(w))
                        + " in Wallet" + w + ", less than Rs " + Portal.fmt(amount));
            p.credit(to, w, amount.doubleValue(), revert ? "REVERT" : "TOPUP",
                    (revert ? "Reverted from " : "Balance added by ") + from.name + (remark.isEmpty() ? "" : ": " + remark), from.username);
            return Json.obj("status", "0", "message", "Rs " + Portal.fmt(amount) + (revert ? " reverted from " : " transferred to ")
                    + c.name + " (" + c.username + "). Your Wallet" + w + " balance is Rs " + Portal.fmt(u.wallet(w)));
        }
    }

    /** The user's direct child with that username, or null. */
    private static Portal.User child(Portal p, Portal.User u, String username) {
        Portal.User c = p.user(username.trim());
        return c != null && c.parent.equals(u.username) ? c : null;
    }

    private static String users(Portal p, List<Portal.User> list, Map<String, String> added) {
        List<String> rows = new ArrayList<>();
        synchronized (p) {
            for (Portal.User c : list)
                rows.add(Json.obj("businessname", c.name, "username", c.username, "mobile_no", c.username, "emailid", c.email,
                        "status", "Active", "add_date", added.getOrDefault(c.username, ""), "balance", Portal.fmt(c.wallet1),
                        "balance2", Portal.fmt(c.wallet2), "usertype_name", c.type));
        }
        return Json.obj("status", "0", "data", Json.raw(Json.arr(rows)));
    }

    /** "Wallet1" -> 1, "Wallet2" -> 2, anything else 0. */
    private static int wallet(String w) {
        return w.equalsIgnoreCase("Wallet1") ? 1 : w.equalsIgnoreCase("Wallet2") ? 2 : 0;
    }

    /** A positive amount with at most two decimals, or null. */
    private static BigDecimal amount(String s) {
        s = s.trim();
        if (!s.matches("\\d{1,9}(\\.\\d{1,2})?")) return null;
        BigDecimal a = new BigDecimal(s);
        return a.signum() > 0 ? a.stripTrailingZeros() : null;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
