// Stand-in for the portal server (used by the tests and the start command): the core endpoints
// (login/balance, call-me and registration requests, forgot password, target, company info, banners,
// last transactions, push token, password and PIN change, Aadhaar e-KYC by OTP).
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class CoreApi {
    private static final String BAD_LOGIN = "Invalid username or password";
    private static final Random RANDOM = new Random();
    private static Portal portal;

    /** The OTP last issued to the user for Aadhaar KYC (no SMS can be sent), or null. */
    public static String otpFor(String username) {
        if (portal == null) return null;
        synchronized (portal) {
            String[] o = portal.kycOtp.get(username);
            return o == null ? null : o[1];
        }
    }

    static void register(Routes routes, Portal p) {
        portal = p;
        routes.add("/appapi1/balance", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null)  // all keys present but empty: no usable Type, no stale name or balance
                return Json.obj("Message", BAD_LOGIN, "Name", "", "Type", "", "Balance", "", "Balance2", "");
            synchronized (p) {
                return Json.obj("Message", "SUCCESS", "Name", u.name, "Type", u.type,
                        "Balance", Portal.fmt(u.wallet1), "Balance2", Portal.fmt(u.wallet2));
            }
        });
        routes.add("/appapi1/callreq", CoreApi::callreq);
        routes.add("/appapi1/forgot_password", r -> {
            Portal.User u = p.user(r.param("mobile").trim());
            if (u == null) return Json.obj("message", "Mobile number " + r.param("mobile") + " is not registered with us.");
            System.out.println("[standin sms] to " + u.username + ": your password is " + u.password);
            return Json.obj("message", "Your password has been sent to your registered mobile number " + u.username + ".");
        });
        routes.add("/appapi1/getTarget", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            String month = Portal.now().substring(0, 7);
            BigDecimal sales = BigDecimal.ZERO;
            for (Portal.Txn t : p.txnsOf(u.username))
                if ((t.kind.equals("RECHARGE") || t.kind.equals("BILL")) && t.status.equals("SUCCESS") && t.date.startsWith(month))
                    sales = sales.add(t.amount);
            synchronized (p) {
                return Json.obj("status", "0", "data", Json.raw(Json.obj("RECHARGE_TARGET", Portal.fmt(u.target),
                        "RECHARGE_SALES", Portal.fmt(sales), "Wallet1", Portal.fmt(u.wallet1), "Wallet2", Portal.fmt(u.wallet2))));
            }
        });
        routes.add("/appapi1/getalertmsg", r -> {  // public company information, same for every user
            synchronized (p) {
                return Json.obj("Message", p.company.get("Message"), "CustomerCare", p.company.get("CustomerCare"),
                        "EmailId", p.company.get("EmailId"), "OfficeAddress", p.company.get("OfficeAddress"),
                        "CompanyInfo", p.company.get("CompanyInfo"));
            }
        });
        routes.add("/appapi1/getbannerlist", r -> {
            List<String> rows = new ArrayList<>();
            for (String[] b : p.records("BANNER")) rows.add(Json.obj("id", Portal.f(b, 1), "banner_image", Portal.f(b, 2)));
            return Json.obj("data", Json.raw(Json.arr(rows)));
        });
        routes.add("/appapi1/getlist/getlasttxns", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN, "data", Json.raw("[]"));
            List<String> rows = new ArrayList<>();
            for (Portal.Txn t : p.txnsOf(u.username)) {
                if (rows.size() == 10) break;
                rows.add(Json.obj("id", t.id, "mcode", t.mcode, "operator", t.operator, "mobile", t.number,
                        "amount", Portal.fmt(t.amount), "status", t.status, "recDate", t.date));
            }
            return Json.obj("status", "0", "data", Json.raw(Json.arr(rows)));
        });
        routes.add("/appapi1/notifyparams", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            if (r.param("key").isEmpty()) return Json.obj("status", "1", "message", "Device key missing");
            synchronized (p) {
                u.fcmKey = r.param("key");
                u.imei = r.param("imei");
            }
            return Json.obj("status", "0", "message", "Device registered for notifications");
        });
        routes.add("/appapi1/change_password", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            String np = r.param("newpwd");
            synchronized (p) {
                if (!u.password.equals(r.param("oldpwd"))) return Json.obj("status", "1", "message", "Old password is wrong");
                if (np.trim().length() < 4 || !np.equals(np.trim()))
                    return Json.obj("status", "1", "message", "New password must have at least 4 characters and no spaces at the ends");
                u.password = np;
            }
            return Json.obj("status", "0", "message", "Password changed successfully");
        });
        routes.add("/appapi1/change_pin", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            synchronized (p) {
                if (!u.pin.equals(r.param("oldpin"))) return Json.obj("status", "1", "message", "Old PIN is wrong");
                if (!r.param("newpin").matches("\\d{4}")) return Json.obj("status", "1", "message", "New PIN must be 4 digits");
                u.pin = r.param("newpin");
            }
            return Json.obj("status", "0", "message", "Transaction PIN changed successfully");
        });
        routes.add("/appapi1/AdharVerification_get_otp", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            String aadhaar = r.param("aadhaar_number").trim(), pan = r.param("pan").trim().toUpperCase();
            if (!aadhaar.matches("\\d{12}")) return Json.obj("status", "1", "message", "Invalid Aadhaar number");
            if (!pan.matches("[A-Z]{5}\\d{4}[A-Z]")) return Json.obj("status", "1", "message", "Invalid PAN");
            String clientId, otp = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (p) {
                clientId = "kyc_" + Long.toString(RANDOM.nextInt(Integer.MAX_VALUE), 36);
                p.kycOtp.put(u.username, new String[]{clientId, otp});
            }
            System.out.println("[standin sms] to " + u.username + ": Aadhaar KYC OTP " + otp + " (client_id " + clientId + ")");
            return Json.obj("status", "0", "message", "OTP sent to the mobile number linked with Aadhaar XXXXXXXX"
                    + aadhaar.substring(8), "client_id", clientId);
        });
        routes.add("/appapi1/AdharVerification_submit_otp", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            if (!r.param("mobile_number").trim().matches("\\d{10}")) return Json.obj("status", "1", "message", "Invalid mobile number");
            synchronized (p) {
                String[] o = p.kycOtp.get(u.username);
                if (o == null || !o[0].equals(r.param("client_id"))) return Json.obj("status", "1", "message", "OTP session expired, please get a new OTP");
                if (!o[1].equals(r.param("otp").trim())) return Json.obj("status", "1", "message", "Invalid OTP");
                p.kycOtp.remove(u.username);
                u.kyc = true;
            }
            return Json.obj("status", "0", "message", "KYC verified");
        });
    }

    /** One path, two requests: call-me (username+pwd) and a registration lead (mobile, EmailId, Name). */
    static String callreq(Request r) {
        if (r.params.containsKey("username")) {
            Portal.User u = portal.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("message", BAD_LOGIN);
            Portal.Ticket t = portal.addTicket("CALLME", u.username, u.name, u.email, "call me");
            return Json.obj("message", "Your call request #" + t.id + " is registered. We will call you on " + u.username + " soon.");
        }
        String mobile = r.param("mobile").trim(), email = r.param("EmailId").trim(), name = r.param("Name").trim();
        if (!mobile.matches("\\d{10}")) return Json.obj("message", "Please enter a valid 10 digit mobile number");
        if (name.isEmpty() || !email.contains("@")) return Json.obj("message", "Please enter your name and a valid email id");
        synchronized (portal) {
            if (portal.user(mobile) != null)
                return Json.obj("message", "Mobile number " + mobile + " is already registered. Please log in or use Forgot Password.");
            for (Portal.Ticket t : portal.tickets)
                if (t.kind.equals("REGISTER") && t.mobile.equals(mobile))
                    return Json.obj("message", "A registration request (#" + t.id + ") for " + mobile + " is already pending.");
            Portal.Ticket t = portal.addTicket("REGISTER", mobile, name, email, "new account");
            return Json.obj("message", "Thank you " + name + ", your registration request #" + t.id
                    + " is received. We will contact you on " + mobile + ".");
        }
    }
}
