// Stand-in for the portal server (used by the tests and the start command): the AEPS gateway and KYC provider (/api/v1/...).
// Its seed records live in its own file in stubs/server/data/ (gateway.txt): the partner's developer key, the
// agents with their approval status, their settlement banks, and the PAN, voter id and licence records the KYC
// checks compare with. Customers' accounts are AepsApi's. It answers every reply with HTTP 200 and a JSON body.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GatewayApi {
    static final class Agent {
        String partnerId, agentId, status, name = "", pan = "", company = "", email = "", dob = "", address = "",
                area = "", city = "", district = "", state = "", stateId = "", pin = "", remark = "", dlNo = "",
                voterNo = "", merchantPin, panImage = "", idImage = "";
        boolean addressProofVerified;
        final List<String[]> banks = new ArrayList<>();  // {account no, ifsc, bank name}
    }

    /** A transaction id the gateway issued for one of the portal's requests. */
    static final class TxnReq {
        String aepsTxnId, txnReqId, partnerId, type;
        boolean done;
    }

    private static final Random RANDOM = new Random();
    private static final Map<String, Agent> agents = new LinkedHashMap<>();   // partner agent id -> agent
    private static final Map<String, TxnReq> txnReqs = new HashMap<>();      // aeps txn id -> request
    private static final Map<String, String[]> pans = new HashMap<>(), voters = new HashMap<>(), licences = new HashMap<>();
    private static String devKey = "", superMerchant = "";
    private static Portal portal;
    private static long seq = 5000;

    static void register(Routes routes, Portal p) {
        portal = p;
        synchronized (p) {
            agents.clear(); txnReqs.clear(); pans.clear(); voters.clear(); licences.clear();
            for (String[] f : p.records("GWDEV")) { devKey = Portal.f(f, 1); superMerchant = Portal.f(f, 3); }
            for (String[] f : p.records("GWAGENT")) {
                Agent a = new Agent();
                a.partnerId = Portal.f(f, 1); a.agentId = Portal.f(f, 2); a.status = Portal.f(f, 3); a.name = Portal.f(f, 4);
                a.pan = Portal.f(f, 5); a.company = Portal.f(f, 6); a.email = Portal.f(f, 7); a.dob = Portal.f(f, 8);
                a.address = Portal.f(f, 9); a.area = Portal.f(f, 10); a.city = Portal.f(f, 11); a.district = Portal.f(f, 12);
                a.state = Portal.f(f, 13); a.stateId = Portal.f(f, 14); a.pin = Portal.f(f, 15); a.remark = Portal.f(f, 16);
                a.merchantPin = String.format("%04d", RANDOM.nextInt(10000));
                agents.put(a.partnerId, a);
            }
            for (String[] f : p.records("GWBANK"))
                for (Agent a : agents.values())
                    if (a.agentId.equals(Portal.f(f, 1))) a.banks.add(new String[]{Portal.f(f, 2), Portal.f(f, 3), Portal.f(f, 4)});
            for (String[] f : p.records("GWPAN")) pans.put(Portal.f(f, 1), f);
            for (String[] f : p.records("GWVOTER")) voters.put(Portal.f(f, 1), f);
            for (String[] f : p.records("GWDL")) licences.put(Portal.f(f, 1), f);
        }
        routes.add("/api/v1/aeps/sdk/agent/*", GatewayApi::agent);
        routes.add("/api/v1/aeps/sdk/agent_bank", r -> r.method.equals("POST") ? addBank(r) : banks(r));
        routes.add("/api/v1/aeps/sdk/create_txn_req_id", GatewayApi::createTxn);
        routes.add("/api/v1/aeps/sdk/updateAgent", GatewayApi::updateAgent);
        routes.add("/api/v1/kyc/verify/pan", GatewayApi::verifyPan);
        routes.add("/api/v1/kyc/extract/dl", r -> {
            Map<String, Object> m = multipart(r);
            if (!(m.get("licence_image") instanceof byte[]))
                return Json.obj("error", "true", "message", "Licence image is required");
            // no text recognition here: the details cannot be read from the picture
            return Json.obj("error", "true", "message", "Licence details could not be read from the image");
        });
        routes.add("/api/v1/kyc/verify/dl", r -> {
            Map<String, Object> m = multipart(r);
            String[] dl = licences.get(text(m, "number").toUpperCase());
            if (dl == null) return Json.obj("error", "true", "message", "Licence number not found");
            boolean ok = Portal.f(dl, 3).equals(text(m, "dob")) && Portal.f(dl, 4).equals(text(m, "issueDate"));
            return Json.obj("error", "false", "message", "", "data", Json.raw(Json.obj("verified", ok)));
        });
        routes.add("/api/v1/kyc/verify/voterid", r -> {
            Map<String, Object> m = multipart(r);
            if (!(m.get("voter_image") instanceof byte[])) return Json.obj("error", "true", "message", "Voter id image is required");
            String[] v = voters.get(text(m, "epicNumber").toUpperCase());
            if (v == null) return Json.obj("error", "true", "message", "EPIC number not found");
            String state = text(m, "state");
            boolean ok = Portal.f(v, 2).equalsIgnoreCase(text(m, "name"))
                    && (state.isEmpty() || Portal.f(v, 3).equalsIgnoreCase(state));
            return Json.obj("error", "false", "message", "", "data", Json.raw(Json.obj("verification", ok)));
        });
        routes.add("/api/v1/fingpay/txn", GatewayApi::fingpayTxn);
    }

    private static boolean keyOk(Request r, String header) {
        return !devKey.isEmpty() && devKey.equals(r.header(header));
    }

    private static String fail(String message) {
        return Json.obj("status", "fail", "message", message);
    }

    static String agent(Request r) {
        if (!keyOk(r, "developer_key")) return fail("Invalid developer key");
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        synchronized (portal) {
            Agent a = agents.get(id);
            if (a == null) return fail("Agent not Found");
            List<Object> kv = new ArrayList<>(List.of("fingpay_aeps_approval_status", a.status, "agent_id", a.agentId,
                    "pan_no", a.pan, "pan_image", a.panImage, "driving_license_no", a.dlNo, "driving_license_image",
                    a.dlNo.isEmpty() ? "" : a.idImage, "aadhar_card_no", "", "aadhar_card_img", "", "aadhar_card_img_backside", "",
                    "aeps_approval_remark", a.remark, "name", a.name, "email_id", a.email, "dob", a.dob, "district", a.district,
                    "area", a.area, "city", a.city, "shop_pin_code", a.pin, "shop_district", a.district, "shop_city", a.city,
                    "shop_area", a.area, "shop_address", a.address, "address", a.address, "pin_code", a.pin,
                    "alternate_mobile_no", "", "company_name", a.company));
            String state = Json.obj("name", a.state, "id", a.stateId.isEmpty() ? "0" : a.stateId);
            if (!a.state.isEmpty()) kv.addAll(List.of("state_details", Json.raw(state), "shop_state_details", Json.raw(state)));
            String data = Json.obj(kv.toArray());
            return Json.obj("status", "success", "message", "Success", "data", Json.raw(data));
        }
    }

    private static Agent byAgentId(String agentId) {
        for (Agent a : agents.values()) if (a.agentId.equals(agentId)) return a;
        return null;
    }

    static String banks(Request r) {
        if (!keyOk(r, "developer-key")) return fail("Invalid developer key");
        synchronized (portal) {
            Agent a = byAgentId(r.param("agent_id"));
            if (a == null) return fail("Agent not Found");
            List<String> rows = new ArrayList<>();
            for (String[] b : a.banks) rows.add(Json.obj("account_no", b[0], "ifsc", b[1], "bank_name", b[2]));
            return Json.obj("status", "success", "message", "Success", "data", Json.raw(Json.arr(rows)));
        }
    }

    static String addBank(Request r) {
        if (!keyOk(r, "developer-key")) return fail("Invalid developer key");
        Map<String, String> b = flatJson(r.body);
        String acno = b.getOrDefault("account_no", "").trim(), ifsc = b.getOrDefault("ifsc", "").trim().toUpperCase();
        String bank = b.getOrDefault("bank_name", "").trim();
        if (!acno.matches("\\d{9,18}")) return fail("Account number must have 9 to 18 digits");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) return fail("Invalid IFSC code");
        if (bank.isEmpty()) return fail("Bank name is required");
        synchronized (portal) {
            Agent a = byAgentId(b.getOrDefault("agent_id", ""));
            if (a == null) return fail("Agent not Found");
            if (!a.status.equals("APPROVED")) return fail("Agent is not approved yet");
            a.banks.add(new String[]{acno, ifsc, bank});
        }
        return Json.obj("status", "success", "message", "Bank added");
    }

    static String createTxn(Request r) {
        if (!keyOk(r, "developer_key")) return fail("Invalid developer key");
        Map<String, String> b = flatJson(r.body);
        String type = b.getOrDefault("txn_type", "");
        if (!type.equals("WITHDRAWAL") && !type.equals("BALANCE_ENQUIRY")) return fail("Invalid txn_type");
        synchronized (portal) {
            Agent a = agents.get(b.getOrDefault("partner_agent_id", ""));
            if (a == null) return fail("Agent not Found");
            if (!a.status.equals("APPROVED")) return fail("Agent is not approved");
            AepsApi.MinksTxn m = AepsApi.minks.get(b.getOrDefault("txn_req_id", ""));
            if (m == null || !m.txn.username.equals(a.partnerId) || !m.txn.status.equals("PENDING"))
                return fail("Invalid txn_req_id");
            for (TxnReq t : txnReqs.values())
                if (t.txnReqId.equals(m.txn.opid)) return fail("Duplicate txn_req_id");
            TxnReq t = new TxnReq();
            t.aepsTxnId = "FPT" + (++seq); t.txnReqId = m.txn.opid; t.partnerId = a.partnerId; t.type = type;
            txnReqs.put(t.aepsTxnId, t);
            String auth = Json.obj("merchant_username", "FP" + a.agentId, "merchant_pin", a.merchantPin,
                    "super_merchant_id", superMerchant);
            return Json.obj("status", "success", "message", "Success",
                    "data", Json.raw(Json.obj("aeps_txn_id", t.aepsTxnId, "auth", Json.raw(auth))));
        }
    }

    /** The outside SDK's transaction (the stand-in HomeScreen posts here). */
    static String fingpayTxn(Request r) {
        Map<String, String> b = flatJson(r.body);
        synchronized (portal) {
            TxnReq t = txnReqs.get(b.getOrDefault("txnId", ""));
            Agent a = t == null ? null : agents.get(t.partnerId);
            if (t == null || t.done) return txnReply(false, "Invalid or used transaction id", "", null, 0, b);
            if (!b.getOrDefault("merchantId", "").equals("FP" + a.agentId) || !b.getOrDefault("merchantPin", "").equals(a.merchantPin)
                    || !b.getOrDefault("superMerchantId", "").equals(superMerchant) || !b.getOrDefault("subMerchantId", "").equals(a.partnerId))
                return txnReply(false, "Merchant authentication failed", "", null, 0, b);
            String type = b.getOrDefault("type", "");
            if (!type.equals(t.type.equals("WITHDRAWAL") ? "2" : "4") && !(type.equals("5") && t.type.equals("BALANCE_ENQUIRY")))
                return txnReply(false, "Transaction type does not match the request", "", null, 0, b);
            t.done = true;
            String aadhaar = b.getOrDefault("aadhaar", "").trim(), mobile = b.getOrDefault("mobile", "").trim();
            String ipay = t.aepsTxnId, rrn = String.valueOf(312000000000L + (++seq));
            AepsApi.Account acc = null;
            for (AepsApi.Account c : AepsApi.accounts.values()) if (c.aadhaar.equals(aadhaar)) { acc = c; break; }
            if (!aadhaar.matches("\\d{12}") || acc == null) {
                AepsApi.completed(t.txnReqId, false, 0, "", mobile, ipay, rrn, "No bank account linked with this Aadhaar");
                return txnReply(false, "No bank account linked with this Aadhaar", rrn, null, 0, b);
            }
            double amount = 0;
            if (type.equals("2")) {
                amount = AepsApi.amount(b.getOrDefault("amount", ""));
                String err = amount <= 0 ? "Invalid amount" : acc.balance.compareTo(Portal.money(amount)) < 0
                        ? "Insufficient balance in the customer's account" : null;
                if (err != null) {
                    AepsApi.completed(t.txnReqId, false, 0, acc.bankName, mobile, ipay, rrn, err);
                    return txnReply(false, err, rrn, acc, 0, b);
                }
                acc.balance = acc.balance.subtract(Portal.money(amount));
                acc.entries.add(new String[]{Portal.now(), "DR", Portal.fmt(Portal.money(amount)), "AEPS withdrawal " + rrn});
            }
            String msg = type.equals("2") ? "Cash withdrawal successful" : "Balance enquiry successful";
            AepsApi.completed(t.txnReqId, true, amount, acc.bankName, mobile, ipay, rrn, msg);
            return txnReply(true, msg, rrn, acc, amount, b);
        }
    }

    private static String txnReply(boolean ok, String message, String rrn, AepsApi.Account acc, double amount, Map<String, String> b) {
        return Json.obj("status", ok, "message", message, "rrn", rrn, "balance", acc == null ? "" : Portal.fmt(acc.balance),
                "amount", acc == null ? "" : Portal.fmt(Portal.money(amount)), "type", b.getOrDefault("type", ""));
    }

    static String verifyPan(Request r) {
        Map<String, Object> m = multipart(r);
        String pan = text(m, "pan_no").toUpperCase();
        if (!(m.get("pan_image") instanceof byte[])) return Json.obj("error", "true", "message", "PAN image is required");
        if (!pan.matches("[A-Z]{5}\\d{4}[A-Z]")) return Json.obj("error", "true", "message", "Invalid PAN number");
        String[] rec = pans.get(pan);
        if (rec == null) return Json.obj("error", "true", "message", "PAN " + pan + " could not be verified");
        String holder = Portal.f(rec, 2);
        return Json.obj("error", "false", "message", "", "data", Json.raw(Json.obj("upstreamName", holder,
                "verified", holder.equalsIgnoreCase(text(m, "name").replaceAll("\\s+", " ")))));
    }

    static String updateAgent(Request r) {
        if (!keyOk(r, "developer_key")) return Json.obj("error", "true", "message", "Invalid developer key");
        Map<String, Object> m = multipart(r);
        String pan = text(m, "pan_no").toUpperCase(), mobile = text(m, "mobile_no");
        String dl = text(m, "driving_license_no").toUpperCase(), voter = text(m, "voter_id_no").toUpperCase();
        List<String> missing = new ArrayList<>();
        if (pan.isEmpty()) missing.add("pan_no");
        if (!mobile.matches("\\d{10}")) missing.add("mobile_no");
        if (dl.isEmpty() && voter.isEmpty()) missing.add(m.containsKey("voter_id_no") ? "voter_id_no" : "driving_license_no");
        if (!(m.get("pan_image") instanceof byte[])) missing.add("pan_image");
        if (!(m.get(voter.isEmpty() ? "driving_license_image" : "voter_img") instanceof byte[]))
            missing.add(voter.isEmpty() ? "driving_license_image" : "voter_img");
        if (missing.contains("mobile_no")) return Json.obj("error", "true", "message", "Invalid mobile number");
        if (!missing.isEmpty()) {
            List<Object> kv = new ArrayList<>();
            for (String k : missing) kv.addAll(List.of(k, Json.raw("[" + Json.q("The " + k.replace('_', ' ') + " field is required.") + "]")));
            return Json.obj("error", "true", "message", "All fields are required", "data", Json.raw(Json.obj(kv.toArray())));
        }
        String[] rec = pans.get(pan);
        if (rec == null) return Json.obj("error", "true", "message", "PAN " + pan + " could not be verified");
        synchronized (portal) {
            Agent a = agents.get(mobile);
            if (a != null && a.status.equals("APPROVED")) return Json.obj("error", "true", "message", "Agent is already approved");
            if (a != null && a.status.equals("PROCESSING"))
                return Json.obj("error", "true", "message", "Your application is already being processed");
            if (a == null) {
                a = new Agent();
                a.partnerId = mobile;
                for (int n = 1001 + agents.size(); a.agentId == null || byAgentId(a.agentId) != null; n++) a.agentId = "AG" + n;
                a.merchantPin = String.format("%04d", RANDOM.nextInt(10000));
                Portal.User u = portal.user(mobile);
                if (u != null) a.email = u.email;
                agents.put(mobile, a);
            }
            a.pan = pan;
            a.name = !text(m, "name").isEmpty() ? text(m, "name") : a.name.isEmpty() ? Portal.f(rec, 2) : a.name;
            if (!text(m, "company_name").isEmpty()) a.company = text(m, "company_name");
            a.dlNo = dl; a.voterNo = voter;
            a.addressProofVerified = text(m, "isAddressProofVerified").equals("true");
            a.panImage = "kyc/" + a.agentId + "/pan.jpg";
            a.idImage = "kyc/" + a.agentId + (voter.isEmpty() ? "/dl.jpg" : "/voter.jpg");
            a.status = "PROCESSING";
            a.remark = "";
            return Json.obj("error", "false", "message", "Agent details submitted", "data",
                    Json.raw(Json.obj("agent_id", a.agentId, "status", a.status)));
        }
    }

    private static String text(Map<String, Object> m, String k) {
        Object v = m.get(k);
        return v instanceof String ? ((String) v).trim() : "";
    }

    /** A multipart/form-data body: text parts as String, file parts as byte[]. */
    static Map<String, Object> multipart(Request r) {
        Map<String, Object> m = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!bm.find()) return m;
        String body = new String(r.body, StandardCharsets.ISO_8859_1), sep = "--" + bm.group(1);
        for (String part : body.split(Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!nm.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            m.put(nm.group(1), head.contains("filename=") ? bytes : new String(bytes, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The keys of a flat JSON object with scalar values, as text. */
    static Map<String, String> flatJson(byte[] body) {
        Map<String, String> m = new HashMap<>();
        Matcher kv = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)")
                .matcher(new String(body, StandardCharsets.UTF_8));
        while (kv.find()) m.put(unescape(kv.group(1)), kv.group(3) != null ? unescape(kv.group(3)) : kv.group(2));
        return m;
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) { b.append(c); continue; }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': b.append('\n'); break;
                case 't': b.append('\t'); break;
                case 'r': b.append('\r'); break;
                case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: b.append(n);
            }
        }
        return b.toString();
    }
}
