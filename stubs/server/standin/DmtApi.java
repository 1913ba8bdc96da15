// Stand-in for the portal server (used by the tests and the start command): money transfer (the dmr2_*
// endpoints, Dmr2_getbene_suggestion, dmr_deletebene, getDmrList, GetDmrList/getDmtDetail).
// Its seed records live in stubs/server/data/dmt.txt: banks, bank accounts with their holders, remitters,
// beneficiaries and past transfers. A remitter is registered with an OTP (no SMS: printed, and kept for
// otpFor); a transfer checks the agent's transaction PIN, the remitter's monthly limit and the agent's
// balance, then debits wallet 1 (ledger type DMT) and records one Portal txn (kind DMT) per part of at
// most 5000, all parts under one UId. A DMT txn holds: number = account, operator = beneficiary name,
// mcode = IFSC, service = mode (IMPS/NEFT), extra = remitter mobile, opid = bank reference.
package standin;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class DmtApi {
    private static final String BAD_LOGIN = "Invalid username or password";
    private static final BigDecimal PART = new BigDecimal("5000");
    private static final BigDecimal NEW_LIMIT = new BigDecimal("25000.00");
    private static final Random RANDOM = new Random();

    static final class Bank { String id, name, ifsc; }
    static final class Account { String bankId, number, holder, mobile; }
    static final class Remitter {
        String id, mobile, first, last, pincode;
        BigDecimal limit;
        final List<Bene> benes = new ArrayList<>();
        String name() { return (first + " " + last).trim(); }
    }
    static final class Bene { String id, name, mobile, bankId, account, ifsc, verified, verifiedName; }
    /** What a DMT txn carries besides the Portal txn: the UId of its transfer and the bank's answer. */
    static final class Transfer { Portal.Txn txn; String uid, response; }

    private static final Map<String, Bank> banks = new LinkedHashMap<>();
    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, Remitter> remitters = new LinkedHashMap<>();   // by mobile
    private static final Map<String, String[]> pending = new HashMap<>();   // mobile -> {first, last, pincode, otp}
    private static final Map<Long, Transfer> transfers = new LinkedHashMap<>();    // by Portal txn id
    private static long lastRemitter, lastBene, lastUid;
    private static Portal portal;

    /** The OTP last sent for the remitter registration of this mobile (no SMS can be sent), or null. */
    public static String otpFor(String mobile) {
        if (portal == null) return null;
        synchronized (portal) {
            String[] r = pending.get(mobile);
            return r == null ? null : r[3];
        }
    }

    static void register(Routes routes, Portal p) {
        portal = p;
        synchronized (p) {
            banks.clear(); accounts.clear(); remitters.clear(); pending.clear(); transfers.clear();
            lastRemitter = 0; lastBene = 0; lastUid = 0;
            for (String[] f : p.records("BANK")) {
                Bank b = new Bank();
                b.id = f[1]; b.name = f[2]; b.ifsc = f[3];
                banks.put(b.id, b);
            }
            for (String[] f : p.records("ACCOUNT")) {
                Account a = new Account();
                a.bankId = f[1]; a.number = f[2]; a.holder = f[3]; a.mobile = Portal.f(f, 4);
                accounts.add(a);
            }
            for (String[] f : p.records("REMITTER")) {
                Remitter r = new Remitter();
                r.mobile = f[1]; r.id = f[2]; r.first = f[3]; r.last = f[4]; r.pincode = f[5]; r.limit = Portal.money(f[6]);
                remitters.put(r.mobile, r);
                lastRemitter = Math.max(lastRemitter, Long.parseLong(r.id));
            }
            for (String[] f : p.records("BENE")) {
                Bene b = new Bene();
                b.id = f[2]; b.name = f[3]; b.mobile = f[4]; b.bankId = f[5]; b.account = f[6]; b.ifsc = f[7];
                b.verified = f[8]; b.verifiedName = Portal.f(f, 9);
                remitters.get(f[1]).benes.add(b);
                lastBene = Math.max(lastBene, Long.parseLong(b.id));
            }
            for (String[] f : p.records("DMTTXN")) {
                Transfer t = record(f[1], f[2], f[3], f[4], f[5], f[6], f[7], Portal.money(f[8]), f[9], f[11], f[12]);
                t.txn.date = Portal.seedDate(f[10]);
                lastUid = Math.max(lastUid, Long.parseLong(t.uid.substring(3)));
            }
        }

        routes.add("/appapi1/dmr2_getsenderinfo", r -> {
            if (p.auth(r.param("username"), r.pwd()) == null) return Json.obj("status", "2", "message", BAD_LOGIN);
            String mobile = r.param("sendermobile").trim();
            if (!mobile.matches("\\d{10}")) return Json.obj("status", "2", "message", "Enter a valid 10 digit remitter mobile number");
            synchronized (p) {
                Remitter rem = remitters.get(mobile);
                if (rem == null) return Json.obj("status", "1", "message", "Remitter " + mobile + " is not registered. Please register.");
                List<String> rows = new ArrayList<>();
                for (Bene b : rem.benes)
                    rows.add(Json.obj("id", b.id, "name", b.name, "mobile", b.mobile, "account", b.account,
                            "bank", banks.get(b.bankId).name, "ifsc", b.ifsc, "bankId", b.bankId,
                            "is_verified", b.verified, "verified_name", b.verifiedName));
                return Json.obj("status", "0",
                        "message", rows.isEmpty() ? "No beneficiary added yet. Add one in the Add Beneficiary tab." : "Remitter found",
                        "remitter", Json.raw(Json.obj("id", rem.id, "mobile", rem.mobile, "name", rem.name(),
                                "totallimit", Portal.fmt(rem.limit), "remaininglimit", Portal.fmt(remaining(rem)))),
                        "beneficiary", Json.raw(Json.arr(rows)));
            }
        });

        routes.add("/appapi1/dmr2_sender_registration", r -> {
            if (p.auth(r.param("username"), r.pwd()) == null) return Json.obj("message", BAD_LOGIN, "status", "1");
            String mobile = r.param("sendermobile").trim(), first = r.param("Name").trim(), last = r.param("lastname").trim();
            String pin = r.param("pincode").trim();
            if (!mobile.matches("\\d{10}")) return Json.obj("message", "Enter a valid 10 digit remitter mobile number", "status", "1");
            if (first.isEmpty() || last.isEmpty()) return Json.obj("message", "Enter the remitter's first and last name", "status", "1");
            if (!pin.matches("\\d{6}")) return Json.obj("message", "Enter a valid 6 digit pincode", "status", "1");
            String otp = String.format("%06d", RANDOM.nextInt(1000000));
            synchronized (p) {
                if (remitters.containsKey(mobile)) return Json.obj("message", "Remitter " + mobile + " is already registered", "status", "1");
                pending.put(mobile, new String[]{first, last, pin, otp});
            }
            System.out.println("[standin sms] to " + mobile + ": remitter registration OTP " + otp);
            return Json.obj("message", "OTP sent to " + mobile, "status", "0");
        });

        routes.add("/appapi1/dmr2_sender_otpvalidation", r -> {
            if (p.auth(r.param("username"), r.pwd()) == null) return Json.obj("message", BAD_LOGIN, "status", "1");
            String mobile = r.param("sendermobile").trim();
            synchronized (p) {
                String[] reg = pending.get(mobile);
                if (reg == null) return Json.obj("message", "No registration is waiting for an OTP for " + mobile, "status", "1");
                if (!reg[3].equals(r.param("otp").trim())) return Json.obj("message", "Invalid OTP", "status", "1");
                pending.remove(mobile);
                Remitter rem = new Remitter();
                rem.id = String.valueOf(++lastRemitter); rem.mobile = mobile; rem.first = reg[0]; rem.last = reg[1];
                rem.pincode = reg[2]; rem.limit = NEW_LIMIT;
                remitters.put(mobile, rem);
                return Json.obj("message", "Remitter " + rem.name() + " registered successfully", "status", "0", "remitter_id", rem.id);
            }
        });

        routes.add("/appapi1/dmr2_getbanklist", r -> {
            if (p.auth(r.param("username"), r.pwd()) == null)
                return Json.obj("status", "1", "message", BAD_LOGIN, "results", Json.raw("[]"));
            List<String> rows = new ArrayList<>();
            synchronized (p) {
                for (Bank b : banks.values()) rows.add(Json.obj("bank_name", b.name, "Id", b.id, "ifsc", b.ifsc));
            }
            return Json.obj("status", "0", "message", rows.size() + " banks", "results", Json.raw(Json.arr(rows)));
        });

        routes.add("/appapi1/dmr2_account_validation", r -> {
            if (p.auth(r.param("username"), r.pwd()) == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            String number = r.param("benificiary_account_no").trim(), ifsc = r.param("benificiary_ifsc").trim().toUpperCase();
            synchronized (p) {
                Remitter rem = remitterById(r.param("remitter_id"));
                Bank bank = banks.get(r.param("bank_id"));
                if (rem == null) return Json.obj("status", "1", "message", "Remitter not found");
                if (bank == null) return Json.obj("status", "1", "message", "Select a bank");
                if (!ifsc.startsWith(bank.ifsc.substring(0, 4))) return Json.obj("status", "1", "message", "IFSC " + ifsc + " is not a branch of " + bank.name);
                Account a = account(bank.id, number);
                if (a == null) return Json.obj("status", "1", "message", "Account " + number + " not found at " + bank.name);
                for (Bene b : rem.benes)
                    if (b.bankId.equals(bank.id) && b.account.equals(number)) {
                        b.verified = "1";
                        b.verifiedName = a.holder;
                    }
                return Json.obj("status", "0", "message", "Account " + number + " at " + bank.name + " belongs to " + a.holder,
                        "recipient_name", a.holder);
            }
        });

        routes.add("/appapi1/dmr2_addbene", r -> {
            if (p.auth(r.param("username"), r.pwd()) == null) return Json.obj("status", "1", "message", BAD_LOGIN);
            String name = r.param("benificiary_name").trim(), mobile = r.param("benificiary_mobile").trim();
            String number = r.param("benificiary_account_no").trim(), ifsc = r.param("benificiary_ifsc").trim().toUpperCase();
            synchronized (p) {
                Remitter rem = remitterById(r.param("remitter_id"));
                Bank bank = banks.get(r.param("bank_id"));
                if (rem == null) return Json.obj("status", "1", "message", "Remitter not found");
                if (name.isEmpty()) return Json.obj("status", "1", "message", "Enter the beneficiary name");
                if (!mobile.matches("\\d{10}")) return Json.obj("status", "1", "message", "Enter a valid 10 digit beneficiary mobile number");
                if (!number.matches("\\d{9,18}")) return Json.obj("status", "1", "message", "Enter a valid account number (9 to 18 digits)");
                if (bank == null) return Json.obj("status", "1", "message", "Select a bank");
                if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || !ifsc.startsWith(bank.ifsc.substring(0, 4)))
                    return Json.obj("status", "1", "message", "Enter a valid IFSC of " + bank.name);
                for (Bene b : rem.benes)
                    if (b.bankId.equals(bank.id) && b.account.equals(number))
                        return Json.obj("status", "1", "message", "Account " + number + " is already a beneficiary of " + rem.name());
                Bene b = new Bene();
                b.id = String.valueOf(++lastBene); b.name = name; b.mobile = mobile; b.bankId = bank.id; b.account = number;
                b.ifsc = ifsc; b.verified = "0"; b.verifiedName = "";
                // the app marks it verified when the name is the one account validation gave; the bank's record decides
                Account a = account(bank.id, number);
                if (r.param("verified").equals("true") && a != null && a.holder.equalsIgnoreCase(name)) {
                    b.verified = "1";
                    b.verifiedName = a.holder;
                }
                rem.benes.add(b);
                return Json.obj("status", "0", "message", "Beneficiary " + name + " added");
            }
        });

        routes.add("/appapi1/Dmr2_getbene_suggestion", r -> {
            if (p.auth(r.param("username"), r.pwd()) == null) return Json.obj("status", "1", "message", BAD_LOGIN, "data", Json.raw("[]"));
            List<String> rows = new ArrayList<>();
            synchronized (p) {
                Remitter rem = remitters.get(r.param("sendermobile").trim());
                if (rem == null) return Json.obj("status", "1", "message", "Remitter not found", "data", Json.raw("[]"));
                // the remitter's own accounts (registered with the remitter's mobile) not yet added
                next:
                for (Account a : accounts) {
                    if (!a.mobile.equals(rem.mobile)) continue;
                    for (Bene b : rem.benes) if (b.bankId.equals(a.bankId) && b.account.equals(a.number)) continue next;
                    Bank bank = banks.get(a.bankId);
                    rows.add(Json.obj("benificiary_name", a.holder, "benificiary_account_no", a.number,
                            "bank_name", bank.name, "benificiary_ifsc", bank.ifsc, "bank_id", bank.id));
                }
            }
            return Json.obj("status", "0", "message", rows.size() + " accounts", "data", Json.raw(Json.arr(rows)));
        });

        routes.add("/appapi1/dmr_deletebene", r -> {
            if (p.auth(r.param("username"), r.pwd()) == null) return Json.obj("message", BAD_LOGIN, "status", "1");
            synchronized (p) {
                Remitter rem = remitterById(r.param("remitter_id"));
                if (rem == null) return Json.obj("message", "Remitter not found", "status", "1");
                for (Bene b : rem.benes)
                    if (b.id.equals(r.param("bene_id"))) {
                        rem.benes.remove(b);
                        return Json.obj("message", "Beneficiary " + b.name + " deleted", "status", "0");
                    }
                return Json.obj("message", "Beneficiary not found", "status", "1");
            }
        });

        routes.add("/appapi1/dmr2_transfer", DmtApi::transfer);

        routes.add("/appapi1/getDmrList", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN, "data", Json.raw("[]"));
            String from = r.param("from").trim(), to = r.param("to").trim();
            try {
                for (String d : new String[]{from, to}) if (!d.isEmpty()) LocalDate.parse(d);
            } catch (DateTimeParseException e) {
                return Json.obj("status", "1", "message", "Invalid date, use yyyy-MM-dd", "data", Json.raw("[]"));
            }
            List<String> rows = new ArrayList<>();
            synchronized (p) {
                for (Portal.Txn t : p.txnsOf(u.username)) {
                    String d = t.date.substring(0, 10);
                    if (!t.kind.equals("DMT") || (!from.isEmpty() && d.compareTo(from) < 0) || (!to.isEmpty() && d.compareTo(to) > 0)) continue;
                    rows.add(row(t));
                }
            }
            return Json.obj("status", rows.isEmpty() ? "1" : "0", "message", rows.isEmpty() ? "No transfers found" : rows.size() + " transfers",
                    "data", Json.raw(Json.arr(rows)));
        });

        routes.add("/appapi1/GetDmrList/getDmtDetail", r -> {
            Portal.User u = p.auth(r.param("username"), r.pwd());
            if (u == null) return Json.obj("status", "1", "message", BAD_LOGIN, "data", Json.raw("[]"));
            List<String> rows = new ArrayList<>();
            synchronized (p) {
                for (Transfer x : transfers.values())
                    if (x.uid.equals(r.param("UId")) && x.txn.username.equals(u.username)) rows.add(row(x.txn));
            }
            return Json.obj("status", rows.isEmpty() ? "1" : "0", "message", rows.isEmpty() ? "Transfer not found" : "Transfer " + r.param("UId"),
                    "data", Json.raw(Json.arr(rows)));
        });
    }

    static String transfer(Request r) {
        Portal p = portal;
        Portal.User u = p.auth(r.param("username"), r.pwd());
        if (u == null) return Json.obj("message", BAD_LOGIN, "status", "1", "UId", "");
        String mode = r.param("mode").trim().toUpperCase(), amt = r.param("amount").trim();
        synchronized (p) {
            if (!u.pin.equals(r.param("txnpwd"))) return Json.obj("message", "Invalid transaction PIN", "status", "1", "UId", "");
            Remitter rem = remitters.get(r.param("remittermobile").trim());
            if (rem == null) return Json.obj("message", "Remitter not found", "status", "1", "UId", "");
            Bene bene = null;
            for (Bene b : rem.benes) if (b.id.equals(r.param("bene_id"))) bene = b;
            if (bene == null || !bene.bankId.equals(r.param("bank_id")))
                return Json.obj("message", "Beneficiary not found for remitter " + rem.mobile, "status", "1", "UId", "");
            if (!amt.matches("\\d{1,7}") || Integer.parseInt(amt) < 10 || Integer.parseInt(amt) > 50000)
                return Json.obj("message", "Amount must be between Rs 10 and Rs 50000", "status", "1", "UId", "");
            if (!mode.equals("IMPS") && !mode.equals("NEFT")) return Json.obj("message", "Choose IMPS or NEFT", "status", "1", "UId", "");
            BigDecimal amount = Portal.money(amt), left = remaining(rem);
            if (amount.compareTo(left) > 0)
                return Json.obj("message", "Amount exceeds the remitter's remaining limit of Rs " + Portal.fmt(left), "status", "1", "UId", "");
            if (u.wallet1.compareTo(amount) < 0)
                return Json.obj("message", "Insufficient balance: Rs " + Portal.fmt(u.wallet1) + " is less than Rs " + Portal.fmt(amount), "status", "1", "UId", "");
            String uid = String.format("DMT%06d", ++lastUid);
            for (BigDecimal rest = amount; rest.signum() > 0; rest = rest.subtract(rest.min(PART))) {
                BigDecimal part = rest.min(PART);
                p.debit(u, 1, part.doubleValue(), "DMT", mode + " to " + bene.name + " A/c " + bene.account + " (" + uid + ")", rem.mobile);
                record(u.username, uid, rem.mobile, bene.name, bene.account, bene.ifsc, mode, part, "SUCCESS",
                        String.format("%012d", 600000000000L + RANDOM.nextInt(1000000000)), "Transaction successful");
            }
            return Json.obj("message", "Rs " + Portal.fmt(amount) + " sent to " + bene.name + " by " + mode, "status", "0", "UId", uid);
        }
    }

    private static Transfer record(String agent, String uid, String remitter, String beneName, String account, String ifsc,
                                   String mode, BigDecimal amount, String status, String bankRef, String response) {
        Transfer t = new Transfer();
        t.txn = portal.addTxn(agent, "DMT", mode, ifsc, beneName, account, amount.doubleValue(), status, bankRef, 0, remitter);
        t.uid = uid; t.response = response;
        transfers.put(t.txn.id, t);
        return t;
    }

    /** A DMT txn as the lists read it (one recorded elsewhere has no UId and answers by its status). */
    private static String row(Portal.Txn t) {
        Transfer x = transfers.get(t.id);
        String code = t.status.equals("SUCCESS") ? "0" : t.status.equals("FAILED") ? "1" : "2";
        return Json.obj("id", t.id, "datetime", t.date, "RemiterMobile", t.extra, "AccountNumber", t.number, "IFSC", t.mcode,
                "Amount", Portal.fmt(t.amount), "Status", t.status, "mode", t.service, "oprator_id", t.opid, "bene_name", t.operator,
                "statuscode", code, "response", x != null ? x.response : "Transfer " + t.status.toLowerCase(),
                "UId", x != null ? x.uid : "");
    }

    /** The monthly limit less this month's transfers of the remitter that did not fail. */
    private static BigDecimal remaining(Remitter rem) {
        BigDecimal used = BigDecimal.ZERO;
        String month = Portal.now().substring(0, 7);
        for (Transfer x : transfers.values())
            if (x.txn.extra.equals(rem.mobile) && !x.txn.status.equals("FAILED") && x.txn.date.startsWith(month))
                used = used.add(x.txn.amount);
        return rem.limit.subtract(used).max(BigDecimal.ZERO);
    }

    private static Remitter remitterById(String id) {
        for (Remitter r : remitters.values()) if (r.id.equals(id.trim())) return r;
        return null;
    }

    private static Account account(String bankId, String number) {
        for (Account a : accounts) if (a.bankId.equals(bankId) && a.number.equals(number)) return a;
        return null;
    }
}
