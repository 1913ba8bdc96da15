// Stand-in for the portal server (used by the tests and the start command): the shared state.
// Seeded from every *.txt file in the data folder: one record a line, fields split by '|', the first
// field the record kind, '#' starts a comment. Kinds read here: USER, TXN, LEDGER, COMPANY; any other
// kind is kept for its area class, see records(kind). A date field "D-2 10:15:00" means two days ago.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Stream;

public final class Portal {
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static final class User {
        public String username, password, pin, name, type, parent, email, fcmKey = "", imei = "";
        public BigDecimal wallet1, wallet2, target;
        public boolean kyc;

        public BigDecimal wallet(int w) { return w == 2 ? wallet2 : wallet1; }
    }

    public static final class Txn {
        public long id;
        public String username, kind, service, mcode, operator, number, status, date, opid, extra;
        public BigDecimal amount, commission;
    }

    /** One wallet movement; amount is signed (credit > 0, debit < 0). */
    public static final class Ledger {
        public long id;
        public int wallet;
        public String username, date, type, remark, party;
        public BigDecimal amount, opening, closing;
    }

    /** A call-me request, a registration lead or another request kept for the back office. */
    public static final class Ticket {
        public long id;
        public String kind, mobile, name, email, remark, date, status = "PENDING";
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Txn> txns = new ArrayList<>();
    public final List<Ledger> ledger = new ArrayList<>();
    public final List<Ticket> tickets = new ArrayList<>();
    public final Map<String, String> company = new LinkedHashMap<>();
    public final Map<String, String[]> kycOtp = new HashMap<>();  // username -> {client_id, otp}
    private final Map<String, List<String[]>> records = new LinkedHashMap<>();

    public Portal(Path dir) {
        try (Stream<Path> s = Files.list(dir)) {
            for (Path file : s.filter(p -> p.toString().endsWith(".txt")).sorted().toList())
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    line = line.strip();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] f = line.split("\\|", -1);
                    for (int i = 0; i < f.length; i++) f[i] = f[i].strip();
                    records.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
                }
        } catch (IOException e) {
            throw new UncheckedIOException("stand-in data folder " + dir.toAbsolutePath(), e);
        }
        for (String[] f : records("USER")) {
            User u = new User();
            u.username = f(f, 1); u.password = f(f, 2); u.pin = f(f, 3); u.name = f(f, 4); u.type = f(f, 5);
            u.wallet1 = money(f(f, 6)); u.wallet2 = money(f(f, 7)); u.parent = f(f, 8); u.email = f(f, 9);
            u.kyc = f(f, 10).equalsIgnoreCase("y"); u.target = money(f(f, 11));
            users.put(u.username, u);
        }
        for (String[] f : records("COMPANY")) company.put(f(f, 1), f(f, 2));
        for (String[] f : records("TXN")) {
            Txn t = addTxn(f(f, 1), f(f, 2), f(f, 3), f(f, 4), f(f, 5), f(f, 6), money(f(f, 7)).doubleValue(),
                    f(f, 8), f(f, 10), money(f(f, 11)).doubleValue(), f(f, 12));
            t.date = seedDate(f(f, 9));
        }
        // seeded ledger lines are history: their closings chain up to the seeded balance
        Map<String, BigDecimal> run = new HashMap<>();
        List<String[]> ls = records("LEDGER");
        Ledger[] seeded = new Ledger[ls.size()];
        for (int i = ls.size() - 1; i >= 0; i--) {
            String[] f = ls.get(i);
            Ledger l = new Ledger();
            l.username = f(f, 1); l.wallet = Integer.parseInt(f(f, 2)); l.date = seedDate(f(f, 3));
            l.type = f(f, 4); l.remark = f(f, 5); l.amount = money(f(f, 6)); l.party = f(f, 7);
            l.closing = run.getOrDefault(l.username + "/" + l.wallet, user(l.username).wallet(l.wallet));
            l.opening = l.closing.subtract(l.amount);
            run.put(l.username + "/" + l.wallet, l.opening);
            seeded[i] = l;
        }
        for (Ledger l : seeded) { l.id = ledger.size() + 1; ledger.add(l); }
    }

    /** Seed records of a kind other areas keep in their own file (each a String[], [0] = kind). */
    public synchronized List<String[]> records(String kind) {
        return records.getOrDefault(kind, List.of());
    }

    public synchronized User user(String username) {
        return users.get(username);
    }

    /** The user when the password is right, else null. */
    public synchronized User auth(String username, String pwd) {
        User u = users.get(username);
        return u != null && !pwd.isEmpty() && u.password.equals(pwd) ? u : null;
    }

    public synchronized List<User> children(String username) {
        List<User> l = new ArrayList<>();
        for (User u : users.values()) if (u.parent.equals(username)) l.add(u);
        return l;
    }

    public synchronized Txn addTxn(String username, String kind, String service, String mcode, String operator,
                                   String number, double amount, String status, String opid, double commission,
                                   String extra) {
        Txn t = new Txn();
        t.id = txns.size() + 1;
        t.username = username; t.kind = kind; t.service = service; t.mcode = mcode; t.operator = operator;
        t.number = number; t.amount = money(amount); t.status = status; t.date = now(); t.opid = opid;
        t.commission = money(commission); t.extra = extra;
        txns.add(t);
        return t;
    }

    /** The user's transactions, newest first. */
    public synchronized List<Txn> txnsOf(String username) {
        List<Txn> l = new ArrayList<>();
        for (Txn t : txns) if (t.username.equals(username)) l.add(0, t);
        l.sort(Comparator.comparing((Txn t) -> t.date).reversed());
        return l;
    }

    /** The user's ledger lines, newest first. */
    public synchronized List<Ledger> ledgerOf(String username) {
        List<Ledger> l = new ArrayList<>();
        for (Ledger e : ledger) if (e.username.equals(username)) l.add(0, e);
        l.sort(Comparator.comparing((Ledger e) -> e.date).reversed());
        return l;
    }

    /** Takes amount from the wallet (1 or 2); false, and nothing changed, when the balance is too low. */
    public synchronized boolean debit(User u, int wallet, double amount, String type, String remark, String party) {
        BigDecimal a = money(amount);
        if (a.signum() < 0 || u.wallet(wallet).compareTo(a) < 0) return false;
        post(u, wallet, a.negate(), type, remark, party);
        return true;
    }

    public synchronized void credit(User u, int wallet, double amount, String type, String remark, String party) {
        post(u, wallet, money(amount), type, remark, party);
    }

    private void post(User u, int wallet, BigDecimal amount, String type, String remark, String party) {
        Ledger l = new Ledger();
        l.id = ledger.size() + 1; l.username = u.username; l.wallet = wallet; l.date = now();
        l.type = type; l.remark = remark; l.party = party == null ? "" : party; l.amount = amount;
        l.opening = u.wallet(wallet);
        l.closing = l.opening.add(amount);
        if (wallet == 2) u.wallet2 = l.closing; else u.wallet1 = l.closing;
        ledger.add(l);
    }

    public synchronized Ticket addTicket(String kind, String mobile, String name, String email, String remark) {
        Ticket t = new Ticket();
        t.id = tickets.size() + 1; t.kind = kind; t.mobile = mobile; t.name = name; t.email = email;
        t.remark = remark; t.date = now();
        tickets.add(t);
        return t;
    }

    public static String now() {
        return LocalDateTime.now().format(DATE);
    }

    /** Money as the app shows it: "1234.50". */
    public static String fmt(BigDecimal v) {
        return v == null ? "" : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static BigDecimal money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal money(String s) {
        return s.isEmpty() ? BigDecimal.ZERO.setScale(2) : new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    static String seedDate(String s) {
        if (!s.startsWith("D-")) return s;
        String[] p = s.substring(2).split(" ");
        return LocalDate.now().minusDays(Long.parseLong(p[0])) + " " + p[1];
    }

    static String f(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }
}
