package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import standin.DmtApi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Money transfer (ZDMR screens) from Home, against the stand-in server, for the money-transfer agent of dmt.txt. */
public class MoneyTransferTest extends PortalTest {
    static final String USER = "9800000101", PWD = "dmt123", PIN = "2580";

    @Before
    public void agent() {
        loggedIn(USER, PWD, "Agent");
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(View v, int id, String s) {
        ((EditText) v.findViewById(id)).setText(s);
    }

    /** The latest dialog once it is showing and holds a view with this id. */
    static Dialog dialogWith(int id) {
        idleUntil("a dialog with " + id, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the info dialog (fancyalertdialog) and returns "title: message". */
    static String infoDialog() {
        Dialog d = dialogWith(R.id.message);
        return text(d.findViewById(android.R.id.content), R.id.title) + ": " + text(d.findViewById(android.R.id.content), R.id.message);
    }

    static <T extends Activity> T started(Activity from, Class<T> type) {
        idleUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** Rows of a list as the adapter makes them (their buttons carry the click handlers). */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static int rowWith(ListView list, int id, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (text(row(list, i), id).equals(value)) return i;
        return -1;
    }

    static ListView list(Activity a, int id, int atLeast) {
        idleUntil("list " + id, () -> {
            ListView l = a.findViewById(id);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() >= atLeast;
        });
        return a.findViewById(id);
    }

    /** Home, the money-transfer tile, then the remitter's mobile on the validation screen. */
    static Activity validate(String mobile) {
        ActivityHome home = open(ActivityHome.class);
        GridView grid = home.findViewById(R.id.gridviewtabpayment);
        ListAdapter tiles = grid.getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            View tile = tiles.getView(i, null, grid);
            if (text(tile, R.id.text_grid).equals(home.getString(R.string.MONEY_TRANSFER_HOME))) grid.performItemClick(tile, i, i);
        }
        ZDMRActivityValidate v = next(home, ZDMRActivityValidate.class);
        idleUntil("balance", () -> text(v.getWindow().getDecorView(), R.id.txtdmrbalance).contains("."));
        type(v.getWindow().getDecorView(), R.id.input_validatemobile, mobile);
        v.findViewById(R.id.btnrecharge).performClick();
        return v;
    }

    static ZDMRActivityMainpage mainpage(String mobile) {
        ZDMRActivityMainpage m = started(validate(mobile), ZDMRActivityMainpage.class);
        idleUntil("balance", () -> !text(m.getWindow().getDecorView(), R.id.txtdmrbalmain).isEmpty());
        return m;
    }

    static double balance(String user, String pwd) throws Exception {
        return Double.parseDouble(new JSONObject(CustomHttpClient.executeHttpGet(
                "https://portal.example/appapi1/balance?username=" + user + "&pwd=" + pwd)).getString("Balance"));
    }

    @Test
    public void knownRemitterOpensMainPageAndUnknownOpensRegistration() {
        ZDMRActivityMainpage m = mainpage("9700000002");
        View page = m.getWindow().getDecorView();
        ListView benes = list(m, R.id.lvbenilist, 1);
        idleUntil("limits", () -> text(page, R.id.txttllimit).endsWith("25000.00"));
        assertEquals("Suresh Patel (9700000002)", text(page, R.id.titlenamephone));
        assertTrue(text(page, R.id.txremaining).startsWith(m.getString(R.string.TOTAL_REMAIN)));
        View meena = row(benes, rowWith(benes, R.id.txtname, "Meena Kumari"));
        assertEquals("Test City Bank", text(meena, R.id.txtbankname));
        assertEquals("YES", text(meena, R.id.txtvarify));

        ZDMRActivityAddRemitter r = started(validate("9700000077"), ZDMRActivityAddRemitter.class);
        assertEquals("9700000077", text(r.getWindow().getDecorView(), R.id.text_valimobile));
    }

    /** The whole job: a new remitter is registered, given a beneficiary and sent money; receipt PDF and list. */
    @Test
    public void newRemitterIsRegisteredGivenBeneficiaryAndSentMoneyWithPdfReceipt() throws Exception {
        double before = balance(USER, PWD);
        ZDMRActivityAddRemitter reg = started(validate("9700000099"), ZDMRActivityAddRemitter.class);
        View form = reg.getWindow().getDecorView();
        type(form, R.id.input_firstname, "Ravi");
        type(form, R.id.input_lastname, "Shankar");
        type(form, R.id.input_pincode, "400001");
        reg.findViewById(R.id.btnrecharge).performClick();
        Dialog wrong = dialogWith(R.id.input_otp);
        String otp = DmtApi.otpFor("9700000099");
        type(wrong.findViewById(android.R.id.content), R.id.input_otp, otp.substring(0, 5) + (otp.charAt(5) == '1' ? "2" : "1"));
        wrong.findViewById(R.id.btnotpsubmit).performClick();
        assertEquals("Money Transfer: Invalid OTP", infoDialog());
        reg.findViewById(R.id.btnrecharge).performClick();
        Dialog otpDialog = dialogWith(R.id.input_otp);
        type(otpDialog.findViewById(android.R.id.content), R.id.input_otp, DmtApi.otpFor("9700000099"));
        otpDialog.findViewById(R.id.btnotpsubmit).performClick();
        ZDMRActivityMainpage m = started(reg, ZDMRActivityMainpage.class);
        idleUntil("balance", () -> !text(m.getWindow().getDecorView(), R.id.txtdmrbalmain).isEmpty());
        assertEquals("Ravi Shankar (9700000099)", text(m.getWindow().getDecorView(), R.id.titlenamephone));

        // add a beneficiary: bank picked in the search dialog, holder name from account validation
        m.findViewById(R.id.linlayhrzstvbb).performClick();
        idleUntil("bank list", () -> AppUtils.banklist.size() > 1);
        m.findViewById(R.id.imgsearchbank).performClick();
        Dialog search = dialogWith(R.id.input_search);
        type(search.findViewById(android.R.id.content), R.id.input_search, "urban");
        ListView banks = search.findViewById(R.id.ListViewdthtoll);
        idleUntil("filtered banks", () -> banks.getAdapter().getCount() == 1);
        row(banks, 0).findViewById(R.id.spinnerTarget).performClick();
        View add = m.getWindow().getDecorView();
        assertEquals("MUBK0000106", text(add, R.id.input_ifsc));
        type(add, R.id.input_accno, "66012345678");
        assertEquals("11", text(add, R.id.txtacccount));
        m.findViewById(R.id.btnverify).performClick();
        assertEquals("Response Message: Account 66012345678 at Model Urban Bank belongs to Anita Rao", infoDialog());
        assertEquals("Anita Rao", text(add, R.id.input_name));
        type(add, R.id.input_mobile, "9700000014");
        m.findViewById(R.id.btnaddbene).performClick();
        ListView benes = list(m, R.id.lvbenilist, 1);
        View anita = row(benes, 0);
        assertEquals("YES", text(anita, R.id.txtvarify));

        // transfer 1200 by IMPS: amount in words, the receipt, then its PDF shared through the FileProvider
        anita.findViewById(R.id.btntransferbene).performClick();
        View tfr = dialogWith(R.id.input_amount2).findViewById(android.R.id.content);
        assertEquals("Ravi Shankar", text(tfr, R.id.titleremittername));
        type(tfr, R.id.input_amount2, "1200");
        assertEquals("One Thousand Two Hundred", text(tfr, R.id.txtamountinwords));
        type(tfr, R.id.input_password2, PIN);
        tfr.findViewById(R.id.btntransfer).performClick();
        Dialog receipt = dialogWith(R.id.positiveBtn);
        ListView parts = receipt.findViewById(R.id.ListViewdthtoll);
        assertEquals(1, parts.getAdapter().getCount());
        assertEquals("SUCCESS", text(row(parts, 0), R.id.textstatus));
        assertEquals(before - 1200, balance(USER, PWD), 0.001);
        receipt.findViewById(R.id.positiveBtn).performClick();
        Intent chooser = shadowOf(m).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.CyteTra.provider", uri.getAuthority());
        Path pdf;
        try (Stream<Path> s = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
            pdf = s.filter(p -> p.getFileName().toString().equals(uri.getLastPathSegment())).findFirst().get();
        }
        String content = new String(Files.readAllBytes(pdf), StandardCharsets.ISO_8859_1);
        assertTrue(content.startsWith("%PDF-"));
        for (String label : new String[]{"(Transaction Receipt)", "(Name : Anita Rao)", "(IFSC Code : MUBK0000106)",
                "(Account Number : 66012345678)", "(VALUE \\(Rs.\\) : 1200.00)", "(STATUS : SUCCESS)"})
            assertTrue(label, content.contains(label + " Tj"));

        // and the transactions tab lists it
        m.findViewById(R.id.linlayhrztrbb).performClick();
        ListView txns = list(m, R.id.lvtranslist, 1);
        View first = row(txns, 0);
        assertEquals("Anita Rao", text(first, R.id.texttranstype));
        assertEquals("1200.00", text(first, R.id.textamount));
        assertEquals("9700000099", text(first, R.id.textRemiterMobile));
    }

    @Test
    public void suggestionIsAddedThenValidatedThenDeleted() {
        ZDMRActivityMainpage m = mainpage("9700000001");
        list(m, R.id.lvbenilist, 2);
        m.findViewById(R.id.btnsugestionbene).performClick();
        Dialog sugg = dialogWith(R.id.lvsugbenelist);
        ListView accounts = sugg.findViewById(R.id.lvsugbenelist);
        int i = rowWith(accounts, R.id.txtaccno, "30011122233");
        assertEquals("Ramesh Kumar", text(row(accounts, i), R.id.txtname));
        row(accounts, i).findViewById(R.id.btnaddbene).performClick();
        idleUntil("added", () -> !sugg.isShowing() && rowWith(m.findViewById(R.id.lvbenilist), R.id.txtaccno, "30011122233") >= 0);
        ListView benes = m.findViewById(R.id.lvbenilist);
        View added = row(benes, rowWith(benes, R.id.txtaccno, "30011122233"));
        assertEquals("NO", text(added, R.id.txtvarify));
        assertEquals("9700000001", text(added, R.id.txtusrmobile));

        added.findViewById(R.id.btnvalidatebene).performClick();
        idleUntil("validated", () -> {
            ListView l = m.findViewById(R.id.lvbenilist);
            int r = rowWith(l, R.id.txtaccno, "30011122233");
            return r >= 0 && text(row(l, r), R.id.txtvarify).equals("YES");
        });
        ListView now = m.findViewById(R.id.lvbenilist);
        View validated = row(now, rowWith(now, R.id.txtaccno, "30011122233"));
        assertEquals("Ramesh Kumar", text(validated, R.id.txtlastnamesuc));
        assertEquals(View.INVISIBLE, validated.findViewById(R.id.btnvalidatebene).getVisibility());

        validated.findViewById(R.id.btndeletebene).performClick();
        idleUntil("deleted", () -> rowWith(m.findViewById(R.id.lvbenilist), R.id.txtaccno, "30011122233") < 0
                && m.<ListView>findViewById(R.id.lvbenilist).getAdapter().getCount() == 2);
    }

    @Test
    public void transactionsTabColoursStatusesSharesAndReopensReceipt() {
        ZDMRActivityMainpage m = mainpage("9700000002");
        m.findViewById(R.id.linlayhrztrbb).performClick();
        ListView txns = list(m, R.id.lvtranslist, 3);
        int[][] expect = {{700, 0xFFF44336}, {1500, 0xFF4CAF50}, {2000, 0xFF607D8B}};
        for (int[] e : expect) {
            View r = row(txns, rowWith(txns, R.id.textamount, e[0] + ".00"));
            assertEquals(e[0] + ".00", e[1], ((ColorDrawable) r.findViewById(R.id.tableRowsucfail).getBackground()).getColor());
        }
        View failed = row(txns, rowWith(txns, R.id.textamount, "700.00"));
        assertEquals("FAILED", text(failed, R.id.textstatus));
        assertEquals("Beneficiary bank not reachable, amount refunded", text(failed, R.id.textremark));

        View sita = row(txns, rowWith(txns, R.id.textamount, "1500.00"));
        sita.findViewById(R.id.imageshare).performClick();
        Intent share = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Status=SUCCESS\nBene.Name=Sita Devi\nNumber=50100200300\nAmount=1500.00"));

        sita.findViewById(R.id.imageprintrec).performClick();
        View part = row(dialogWith(R.id.positiveBtn).findViewById(R.id.ListViewdthtoll), 0);
        assertEquals("Sita Devi", text(part, R.id.texttranstype));
        assertEquals("Operator ID : 631211000001", text(part, R.id.textremark));
    }
}
