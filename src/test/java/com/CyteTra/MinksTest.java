/*
 * Drives the Minks AEPS hub and its gateway screens under Robolectric against the test portal and
 * gateway, with agents seeded per scenario. The static helpers copy the system's start-for-result
 * round trip. until steps the main looper while background replies arrive. startedForResult finds
 * the child intent, build creates the child from it, and returnResult hands the finished child's
 * result back to the parent. hub logs an agent in, opens MinksActivity and waits for its balance
 * before any button is pressed. balanceGateway, runHomeScreen, page and pickImage drive the
 * gateway and the SDK screen in the order the flows need: the gateway is started, the SDK screen
 * or a form page is completed, and then results flow back up.
 */
package com.CyteTra;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.CyteTra.apes.ApesHome;
import com.solnonia.minkspayaepslibrary.AddBankActivity;
import com.solnonia.minkspayaepslibrary.KYCFragment;
import com.solnonia.minkspayaepslibrary.PersonalDetailsFragment;
import com.solnonia.minkspayaepslibrary.SolnoniaRegisterActivity;
import com.solnonia.minkspayaepslibrary.SolnoniaStatusActivity;
import com.tapits.fingpay.HomeScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.PortalServer;

import static com.CyteTra.WalletTest.WSYMBOL;
import static com.CyteTra.WalletTest.WSYMBOL_PWD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Minks AEPS hub and the gateway: balance and withdrawal through the gateway and the SDK's
 * HomeScreen stand-in, registration with KYC, a settlement bank, the list with a status check, and the
 * rejected agent with a PAN that fails the check. Agents are seeded in users.txt and gateway.txt.
 */
public class MinksTest extends PortalTest {

    /** Runs the main looper, with time passing (pager layout, Volley replies), until the condition holds. */
    static void until(String what, BooleanSupplier condition) {
        // The 30-second limit is wall-clock time, not looper time, so slow network replies count
        // against it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            // Each pass advances the looper's virtual clock by 20 ms and then sleeps 10 ms of real
            // time, letting threads that answer over the network deliver before the condition is
            // checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The next activity of that class started for result (skipping others), once it is started. */
    static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> type) {
        // A one-element array holds the match because the lambda can only capture effectively
        // final variables, and the match must survive repeated checks of the condition.
        ShadowActivity.IntentForResult[] found = {null};
        until(type.getSimpleName() + " started", () -> {
            ShadowActivity.IntentForResult r;
            // The loop drains the queue, and intents for other classes are consumed and lost; a
            // later call cannot find an activity that an earlier call skipped.
            while (found[0] == null && (r = shadowOf(from).getNextStartedActivityForResult()) != null)
                if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(type.getName())) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    static <T extends Activity> T build(Class<T> type, ShadowActivity.IntentForResult started) {
        // setup() takes the activity through create, start and resume with the captured intent, as
        // a real launch would.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished child's result back to its parent, as the system does. */
    static void returnResult(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
        // The result code and intent are read only after the child is finishing, because they may
        // be set until then.
        until(child.getClass().getSimpleName() + " finished", child::isFinishing);
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A device id, as every real device has one (the hub sends it as the IMEI). */
    static void loggedInOnDevice(String user, String pwd) {
        loggedIn(user, pwd, "Agent");
        // A fixed ANDROID_ID is put into secure settings so the hub has a device id to send.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    static MinksActivity hub(String user, String pwd) {
        loggedInOnDevice(user, pwd);
        // The hub is opened only after the login, and its balance is awaited so that later clicks
        // do not race the first portal reply.
        MinksActivity hub = open(MinksActivity.class);
        waitBalance(hub);
        return hub;
    }

    static void waitBalance(MinksActivity hub) {
        // A non-empty balance text is taken as the sign that the hub's first request has
        // completed.
        until("hub balance", () -> ((TextView) hub.findViewById(R.id.txtdmrbal)).getText().length() > 0);
    }

    /** The hub's Balance button: the portal's transaction id, then the gateway screen. */
    static SolnoniaRegisterActivity balanceGateway(MinksActivity hub, ShadowActivity.IntentForResult[] started) {
        hub.findViewById(R.id.btn_minksbalance).performClick();
        started[0] = startedForResult(hub, SolnoniaRegisterActivity.class);
        // The Balance button's gateway intent must carry type 4. started[0] is returned to the
        // caller so the gateway's result can later go back to the hub.
        assertEquals(4, started[0].intent.getIntExtra("type", 0));
        return build(SolnoniaRegisterActivity.class, started[0]);
    }

    static HomeScreen runHomeScreen(SolnoniaRegisterActivity gateway, String aadhaar) {
        // The gateway starts the SDK screen for result; the screen is built from that intent and
        // its result is returned to the gateway.
        ShadowActivity.IntentForResult sdk = startedForResult(gateway, HomeScreen.class);
        HomeScreen home = build(HomeScreen.class, sdk);
        // A null aadhaar leaves the SDK screen untouched, which the withdrawal test relies on
        // because its form already supplied the number. Fields are found by the view tags
        // "aadhaar" and "submit".
        if (aadhaar != null) {
            ((EditText) home.getWindow().getDecorView().findViewWithTag("aadhaar")).setText(aadhaar);
            home.getWindow().getDecorView().findViewWithTag("submit").performClick();
        }
        returnResult(gateway, sdk, home);
        return home;
    }

    static <F extends Fragment> View page(SolnoniaRegisterActivity gateway, Class<F> type) {
        // The pager attaches fragments and creates their views lazily, so the wait is for a
        // fragment of the type whose view exists.
        until(type.getSimpleName(), () -> {
            for (Fragment f : gateway.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) return true;
            return false;
        });
        for (Fragment f : gateway.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError();
    }

    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Taps an image box of the KYC page, picks Gallery and hands back a real JPEG. */
    static void pickImage(SolnoniaRegisterActivity gateway, View kyc, int box) throws Exception {
        // Tapping the box opens the source chooser; list item 0 is clicked, and the ACTION_PICK
        // assertion confirms the choice leads to a gallery pick.
        kyc.findViewById(box).performClick();
        until("image source dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(gateway).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File jpeg = File.createTempFile("card", ".jpg");
        // The image is a 120 by 80 JPEG with one pixel set per column at row x % 80. Columns 0 to
        // 79 give a diagonal, and columns 80 to 119 wrap to rows 0 to 39, so the file is a real,
        // non-blank image.
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) img.setRGB(x, x % 80, 0x3366cc);
        ImageIO.write(img, "jpg", jpeg);
        // The temp file's file Uri is delivered as a RESULT_OK pick result, as the gallery would
        // send it.
        shadowOf(gateway).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
    }

    static boolean icon(View page, int id, int drawable) {
        ImageView v = page.findViewById(id);
        // The icon is identified by the resource id it was created from, so the check tells the
        // success icon from the failure one.
        return v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == drawable;
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void approvedAgentGetsTheCustomersBalanceFromTheHubTileOnApesHome() {
        // This path enters the hub through the ApesHome tile rather than opening MinksActivity
        // directly.
        loggedInOnDevice("9800000005", "agent555");
        ApesHome apes = open(ApesHome.class);
        apes.findViewById(R.id.MinksAeps).performClick();
        MinksActivity hub = next(apes, MinksActivity.class);
        waitBalance(hub);
        ShadowActivity.IntentForResult[] started = {null};
        SolnoniaRegisterActivity gateway = balanceGateway(hub, started);
        runHomeScreen(gateway, "500055556666");
        // Returning the gateway's result to the hub is what makes the hub show the balance dialog
        // checked below.
        returnResult(hub, started[0], gateway);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Balance Info", text(info, R.id.textViewtitle1));
        assertEquals("Message = Balance enquiry successful", text(info, R.id.textViewmsg1));
        assertEquals("Status = true", text(info, R.id.textViewmsg2));
        // Only the start of the RRN line is fixed by the assertion.
        assertTrue(text(info, R.id.textViewmsg3).startsWith("Trans Type = Balance Enquiry\nBank Rrn = 312"));
        assertEquals("Bal Amount = 25000.0\nTrans Amount = 0.0", text(info, R.id.textViewmsg4));
    }

    @Test
    public void anAgentWhosePasswordHasSymbolsStillReachesTheGateway() {
        // The test passes if the hub loads and the gateway starts with type 4 for an agent whose
        // password contains symbols.
        balanceGateway(hub(WSYMBOL, WSYMBOL_PWD), new ShadowActivity.IntentForResult[1]);
    }

    @Test
    public void newAgentRegistersThroughBothStepsWithKycAndIsThenProcessing() throws Exception {
        // The camera and storage permissions are granted up front so that image picking on the KYC
        // page runs without permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SolnoniaRegisterActivity gateway = balanceGateway(hub("9800000011", "minks111"), new ShadowActivity.IntentForResult[1]);
        View personal = page(gateway, PersonalDetailsFragment.class);
        until("form shown", () -> gateway.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        // Each pair holds a view id as a string and the text to type; parseInt turns the id back
        // into an int.
        String[][] fields = {{"" + R.id.edt_name, "Nikhil New"}, {"" + R.id.edt_email, "nikhil@portal.example"},
                {"" + R.id.edt_dob, "15-06-1991"}, {"" + R.id.edt_address, "21 Lake Road"}, {"" + R.id.edt_area, "Kothrud"},
                {"" + R.id.edt_city, "Pune"}, {"" + R.id.edt_district, "Pune"}, {"" + R.id.edt_state, "Maharashtra"},
                {"" + R.id.edt_pincode, "411038"}, {"" + R.id.edt_shop_name, "Nikhil Mobiles"},
                {"" + R.id.edt_shop_address, "3 Market Yard"}, {"" + R.id.edt_shop_area, "Kothrud"},
                {"" + R.id.edt_shop_city, "Pune"}, {"" + R.id.edt_shop_district, "Pune"},
                {"" + R.id.edt_shop_state, "Maharashtra"}, {"" + R.id.edt_shop_pincode, "411038"}};
        for (String[] f : fields) type(personal, Integer.parseInt(f[0]), f[1]);
        // Next on the personal page moves the pager to the KYC page, which is then awaited by
        // type.
        personal.findViewById(R.id.next).performClick();

        View kyc = page(gateway, KYCFragment.class);
        type(kyc, R.id.edt_pancard_number, "EFGPN5678K");
        type(kyc, R.id.edt_name_as_per_pan, "NIKHIL NEW");
        pickImage(gateway, kyc, R.id.relative_layout_pancard);
        // Verification starts once both number and image are in, and it ends by swapping in the
        // success icon.
        until("PAN verified", () -> icon(kyc, R.id.img_pan_verify_check_icon, R.drawable.ic_success));
        kyc.findViewById(R.id.radio_voter_id).performClick();
        // Choosing voter ID must reveal the EPIC number row before its fields can be typed into.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.linear_epic_number).getVisibility());
        type(kyc, R.id.edt_epic_numbers, "XYZ1234567");
        type(kyc, R.id.edt_name_as_per_ID, "NIKHIL NEW");
        pickImage(gateway, kyc, R.id.relative_layout_front);
        until("voter id verified", () -> icon(kyc, R.id.img_v_verify_check_icon, R.drawable.ic_success));

        kyc.findViewById(R.id.next).performClick();
        Intent[] status = {null};
        // The status screen is started without a result, so it is looked up in the plain
        // started-activity queue, skipping any other intents.
        until("status screen", () -> {
            Intent i;
            while (status[0] == null && (i = shadowOf(gateway).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(SolnoniaStatusActivity.class.getName())) status[0] = i;
            return status[0] != null;
        });
        // A successful registration shows a toast and finishes the gateway.
        assertTrue(ShadowToast.showedToast("Register Successfully"));
        assertTrue(gateway.isFinishing());
        SolnoniaStatusActivity screen = Robolectric.buildActivity(SolnoniaStatusActivity.class, status[0]).setup().get();
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void approvedAgentWithoutABankAddsOneAndGoesOnToTheTransaction() {
        SolnoniaRegisterActivity gateway = balanceGateway(hub("9800000013", "minks333"), new ShadowActivity.IntentForResult[1]);
        // An approved agent without a bank goes from the gateway to AddBankActivity, which gets
        // the agent id in the intent.
        ShadowActivity.IntentForResult started = startedForResult(gateway, AddBankActivity.class);
        assertEquals("AG1003", started.intent.getStringExtra("agent_id"));
        AddBankActivity bank = build(AddBankActivity.class, started);
        ((EditText) bank.findViewById(R.id.edt_account_no)).setText("5566778899");
        ((EditText) bank.findViewById(R.id.edt_ifsc)).setText("CEXB07788");
        ((EditText) bank.findViewById(R.id.edt_bank_name)).setText("Coastal Example Bank");
        bank.findViewById(R.id.btn_submit).performClick();
        TextView error = bank.findViewById(R.id.txt_error_message);
        // The first IFSC, with 9 characters, is refused in place; the second, with 11, is accepted
        // and lets the activity finish.
        until("IFSC refused", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("Invalid IFSC code", error.getText().toString());
        ((EditText) bank.findViewById(R.id.edt_ifsc)).setText("CEXB0007788");
        bank.findViewById(R.id.btn_submit).performClick();
        returnResult(gateway, started, bank);
        // The "done" tag in the bank screen's result sends the gateway on to the SDK with type 4
        // and the agent's merchant id.
        assertEquals("done", shadowOf(bank).getResultIntent().getStringExtra("tag"));
        ShadowActivity.IntentForResult sdk = startedForResult(gateway, HomeScreen.class);
        assertEquals(4, sdk.intent.getIntExtra("TYPE", 0));
        assertEquals("FPAG1003", sdk.intent.getStringExtra("MERCHANT_USERID"));
    }

    @Test
    public void withdrawalThroughTheGatewayCreditsTheAepsWallet() {
        MinksActivity hub = hub("9800000005", "agent555");
        hub.findViewById(R.id.btn_minkstransfer).performClick();
        MinksHomeActivity form = next(hub, MinksHomeActivity.class);
        ((EditText) form.findViewById(R.id.input_amount)).setText("300");
        ((EditText) form.findViewById(R.id.input_mobile)).setText("9700000004");
        ((EditText) form.findViewById(R.id.input_aadhaar)).setText("500077778888");
        ((EditText) form.findViewById(R.id.input_remark)).setText("test withdrawal");
        // The AEPS wallet is read from the server before the transaction, so only the credit made
        // by this transaction is measured.
        BigDecimal before = PortalServer.portal().user("9800000005").wallet2;
        form.findViewById(R.id.btn_proceed).performClick();
        ShadowActivity.IntentForResult started = startedForResult(form, SolnoniaRegisterActivity.class);
        // The withdrawal form starts the gateway with type 2, whereas the hub's Balance button
        // uses 4.
        assertEquals(2, started.intent.getIntExtra("type", 0));
        SolnoniaRegisterActivity gateway = build(SolnoniaRegisterActivity.class, started);
        runHomeScreen(gateway, null);
        returnResult(form, started, gateway);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.minks_title_txn_info), text(info, R.id.textViewtitle1));
        assertEquals("Message = Cash withdrawal successful", text(info, R.id.textViewmsg1));
        assertTrue(text(info, R.id.textViewmsg3).startsWith("Trans Type = Cash Withdrawal"));
        assertEquals("Bal Amount = 5700.0\nTrans Amount = 300.0", text(info, R.id.textViewmsg4));
        // BigDecimal.equals compares scale as well as value, so the stored wallet must come back
        // with the scale that before.add("300.00") gives.
        assertEquals(before.add(new BigDecimal("300.00")), PortalServer.portal().user("9800000005").wallet2);
    }

    @Test
    public void theListShowsGatewayTransactionsAndChecksAStatus() throws Exception {
        MinksActivity hub = hub("9800000005", "agent555");
        // A transaction is created straight through the portal's transaction-id URL for 150 with
        // type CW. It exists as PENDING before the list is opened.
        String created = CustomHttpClient.executeHttpGet(AppUtils.MINKSGETTXNID_URL.replace("<mob>", "9800000005")
                .replace("<pin>", "agent555").replace("<amnt>", "150").replace("<typ>", "CW"));
        String id = new JSONObject(created).getString("TransactionId");
        hub.findViewById(R.id.btn_minkstxnlist).performClick();
        MinksListActivity list = next(hub, MinksListActivity.class);
        ListView rows = list.findViewById(R.id.list_txn);
        until("rows", () -> rows.getAdapter().getCount() > 0);
        int row = -1;
        // If the id appears in more than one row, the last matching row is used.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (((DMTTransBeanMinks) rows.getAdapter().getItem(i)).getId().equals(id)) row = i;
        assertTrue("request listed", row >= 0);
        assertEquals("PENDING", ((DMTTransBeanMinks) rows.getAdapter().getItem(row)).getStatus());
        assertEquals("150.00", ((DMTTransBeanMinks) rows.getAdapter().getItem(row)).getAmount());
        // Tapping the row asks the gateway for that transaction's status and shows the answer in a
        // dialog.
        rows.performItemClick(null, row, row);
        until("status dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("Transaction " + id + ": PENDING - The transaction was not completed at the gateway yet",
                text(ShadowDialog.getLatestDialog(), R.id.message));
    }

    @Test
    public void rejectedAgentSeesTheFormAgainAndAnUnknownPanFailsTheCheck() throws Exception {
        // The permissions are granted here as in the registration test, because this flow also
        // picks an image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SolnoniaRegisterActivity gateway = balanceGateway(hub("9800000014", "minks444"), new ShadowActivity.IntentForResult[1]);
        View personal = page(gateway, PersonalDetailsFragment.class);
        until("form shown", () -> gateway.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        // For a rejected agent the form opens with a toast and the earlier data already filled in.
        assertTrue(ShadowToast.showedToast("Your Application is Rejected , Kindly Update the Valid Data."));
        assertEquals("Rita Rejected", ((EditText) personal.findViewById(R.id.edt_name)).getText().toString());
        assertEquals("Gujarat", ((EditText) personal.findViewById(R.id.edt_state)).getText().toString());
        personal.findViewById(R.id.next).performClick();

        View kyc = page(gateway, KYCFragment.class);
        type(kyc, R.id.edt_pancard_number, "ZZZPZ9999Z");
        type(kyc, R.id.edt_name_as_per_pan, "RITA RANI");
        pickImage(gateway, kyc, R.id.relative_layout_pancard);
        TextView error = kyc.findViewById(R.id.txt_error_message);
        // An unknown PAN makes the check fail: the error text appears and the failure icon
        // replaces the check icon.
        until("PAN refused", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("PAN ZZZPZ9999Z could not be verified", error.getText().toString());
        assertTrue(icon(kyc, R.id.img_pan_verify_check_icon, R.drawable.ic_un_succesful));
    }
}
