/*
 * These tests run prepaid mobile, DTH and postpaid recharges under Robolectric with an agent
 * logged in, plus the plan browser, R-offers, phone-book picking, DTH customer info and toll-free
 * lists. A screen is reached either from Home's recharge grid through the operator list, or
 * directly by writing the operator preferences the list screen would write and then opening the
 * proceed screen. A recharge types the number and amount, continues the confirm dialog and reads
 * the result dialog. Wallets are read from PortalServer's portal as BigDecimal so that commission
 * arithmetic compares exactly. AppUtils keeps the operator lists in static caches, and a test that
 * checks loading clears its cache first.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import standin.Portal;
import standin.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prepaid mobile, DTH and postpaid recharges, opened from Home as an agent, against the stand-in. */
public class RechargeTest extends PortalTest {

    /**
     * Two agents: LALIT only pays for the insufficient-balance case, so RITA's wallet can be
     * compared across the other tests.
     */
    static final String RITA = "9800000061", RITA_PWD = "rch61pwd", LALIT = "9800000062", LALIT_PWD = "rch62pwd";

    @Before
    public void agent() {
        loggedIn(RITA, RITA_PWD, "Agent");
    }

    static BigDecimal wallet(String user) {
        Portal p = PortalServer.portal();
        // Locks the portal object while reading, so the read is ordered with any wallet change
        // made under the same lock.
        synchronized (p) { return p.user(user).wallet1; }
    }

    /**
     * setText still fires the field's TextWatchers, which is how typing into input_search filters
     * the operator list.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Waits for the list to hold n rows and gives row i as the adapter draws it (its listeners set). */
    static View row(ListView list, int n, int i) {
        // Waits for exactly n rows; the adapter can be null until the first load finishes.
        idleUntil(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list.getAdapter().getView(i, null, list);
    }

    /** Waits for a showing dialog that has the view id (a result, info or confirm dialog). */
    static Dialog dialogWith(int id) {
        idleUntil("a dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Needs the latest dialog to be showing and to contain the id, so an earlier dialog
            // that is still open does not count.
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Home as the app shows it after login; a click on its recharge grid tile (0 Mobile, 1 DTH, 2 Postpaid). */
    static Activity fromHome(int tile, Class<? extends Activity> screen) {
        ActivityHome home = open(ActivityHome.class);
        AdapterView<?> grid = home.findViewById(R.id.gridviewtabrech);
        // The click passes a null view and uses the tile index for both position and id.
        grid.performItemClick(null, tile, tile);
        // next fails unless the started activity is of the expected class.
        return next(home, screen);
    }

    /** Fills number and amount, confirms, and gives the result dialog. */
    static Dialog recharge(Activity proceed, String number, String amount) {
        type(proceed, R.id.input_prepaidnumber, number);
        type(proceed, R.id.input_amount, amount);
        proceed.findViewById(R.id.btnrecharge).performClick();
        Dialog confirm = dialogWith(R.id.btncontinue);
        // The confirm dialog repeats the number in title2 and ends title3 with the amount.
        assertEquals(number, text(confirm, R.id.title2));
        assertTrue(text(confirm, R.id.title3).endsWith(" " + amount));
        confirm.findViewById(R.id.btncontinue).performClick();
        // The result dialog is the next one that has positiveBtn.
        return dialogWith(R.id.positiveBtn);
    }

    static String firstHomeTxn(ActivityHome home) {
        RecyclerView rv = home.findViewById(R.id.recycler_view);
        // Both checks are needed: a non-zero count can arrive before row 0 is laid out and has a
        // view holder.
        idleUntil("Home's last transactions", () -> rv.getAdapter().getItemCount() > 0 && rv.findViewHolderForAdapterPosition(0) != null);
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        // Number, amount and status joined with spaces, e.g. "9876500061 199.00 SUCCESS".
        return ((TextView) item.findViewById(R.id.textmobileno)).getText() + " " + ((TextView) item.findViewById(R.id.textamount)).getText()
                + " " + ((TextView) item.findViewById(R.id.textstatus)).getText();
    }

    @Test
    public void operatorListLoadsOnceAndFiltersBySearch() {
        // Cleared so the list screen must load the operators from the portal instead of reusing a
        // cached list.
        AppUtils.operatorlistMOB.clear();
        Activity list = fromHome(0, ActivityMobileOperator.class);
        ListView lv = list.findViewById(R.id.gridviewmobile);
        row(lv, 7, 0);
        // The loaded list is kept in the static cache, which the final check relies on.
        assertEquals(7, AppUtils.operatorlistMOB.size());
        // The search narrows the seven operators to the single matching one.
        type(list, R.id.input_search, "voda");
        View voda = row(lv, 1, 0);
        assertEquals("Vodafone", text(voda.findViewById(R.id.textoptr)));
        // Clearing the filter brings all seven rows back.
        list.findViewById(R.id.imgclearfilter).performClick();
        row(lv, 7, 0);
        type(list, R.id.input_search, "voda");
        row(lv, 1, 0).findViewById(R.id.linlaymain).performClick();
        Activity proceed = next(list, ActivityMobileOperatorProceed.class);
        assertEquals("Vodafone", text(proceed, R.id.input_op));
        // The chosen operator's code and logo go into preferences, which the proceed screen reads.
        assertEquals("RV", prefs().getString("operatorprefcode", ""));
        assertTrue(prefs().getString("operatorpreflogo", "").endsWith("/images/operator/rv.png"));
        // loaded once: a second visit shows the kept list at once
        ListView again = open(ActivityMobileOperator.class).findViewById(R.id.gridviewmobile);
        // No wait: the cached list fills the adapter as soon as the screen is set up.
        assertEquals(7, again.getAdapter().getCount());
    }

    /** Chooses an operator as the operator screen stores it and opens the proceed screen. */
    static <T extends Activity> T proceed(Class<T> screen, String name, String mcode) {
        // Writes the same keys the operator list writes on a click, at position 0, so proceed
        // screens can be opened directly. The logo is built from the lower-cased code.
        prefs().edit().putInt("operatorpospref", 0).putString("operatorprefname", name).putString("operatorprefcode", mcode)
                .putString("operatorpreflogo", "http://rechargeportal.example/images/operator/" + mcode.toLowerCase() + ".png").commit();
        return open(screen);
    }

    @Test
    public void mobileRechargeLowersBalanceAndShowsOnHome() {
        ActivityMobileOperatorProceed p = proceed(ActivityMobileOperatorProceed.class, "Airtel", "RA");
        BigDecimal before = wallet(RITA);
        Dialog result = recharge(p, "9876500061", "199");
        assertEquals("Success !!", text(result, R.id.title));
        assertTrue(text(result, R.id.message).contains("9876500061"));
        // 199 debited, 3% commission (5.97) credited
        assertEquals(before.subtract(new BigDecimal("193.03")), wallet(RITA));
        // A successful recharge clears the number field.
        assertEquals("", text(p, R.id.input_prepaidnumber));
        result.findViewById(R.id.positiveBtn).performClick();
        ActivityHome home = next(p, ActivityHome.class);
        // Home's first transaction row shows the recharge just made.
        assertEquals("9876500061 199.00 SUCCESS", firstHomeTxn(home));
    }

    @Test
    public void browsePlansByCategoryAndCircle() {
        ActivityMobileOperatorProceed p = proceed(ActivityMobileOperatorProceed.class, "Airtel", "RA");
        p.findViewById(R.id.mdi_browseplan).performClick();  // the button's circle is Gujarat
        // Browsing plans shows the bottom panel that holds the plan list.
        assertEquals(View.VISIBLE, p.findViewById(R.id.linlaymobilebottompp).getVisibility());
        ListView plans = p.findViewById(R.id.ListViewoffpp);
        assertEquals("199", text(row(plans, 2, 0).findViewById(R.id.textrs)));  // FULLTT first
        p.findViewById(R.id.textViewcombo).performClick();
        View gujarat = row(plans, 2, 1);  // Gujarat's own combo besides the all-India one
        assertEquals("Validity : 24 days", text(gujarat.findViewById(R.id.textvalidity)));
        // Clicking a plan's price copies it into the amount field and brings the top panel back.
        gujarat.findViewById(R.id.textrs).performClick();
        assertEquals("239", text(p, R.id.input_amount));
        assertEquals(View.VISIBLE, p.findViewById(R.id.linlaymobiletop).getVisibility());

        p.findViewById(R.id.mdi_browseplan).performClick();
        // Reopening the browser starts again on the first tab, with two rows.
        row(plans, 2, 0);
        ((android.widget.Spinner) p.findViewById(R.id.rechspincity)).setSelection(1);  // Assam
        // The search button reloads the plans for the circle picked in the spinner.
        p.findViewById(R.id.imagesearchcity).performClick();
        row(plans, 2, 0);
        p.findViewById(R.id.textViewcombo).performClick();
        // The picked circle has a single combo plan.
        assertEquals("299", text(row(plans, 1, 0).findViewById(R.id.textrs)));
    }

    @Test
    public void operatorWithoutSomeCategoriesHidesTheirTabs() {
        ActivityMobileOperatorProceed p = proceed(ActivityMobileOperatorProceed.class, "Jio", "JO");
        p.findViewById(R.id.mdi_browseplan).performClick();
        ListView plans = p.findViewById(R.id.ListViewoffpp);
        // The top-up tab hides itself because this operator has no top-up plans for the default
        // circle.
        idleUntil("Jio's tabs", () -> p.findViewById(R.id.textViewtopup).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, p.findViewById(R.id.textViewcombo).getVisibility());
        p.findViewById(R.id.textViewcombo).performClick();
        // Row 1 of the two combo rows.
        assertEquals("666", text(row(plans, 2, 1).findViewById(R.id.textrs)));

        ((android.widget.Spinner) p.findViewById(R.id.rechspincity)).setSelection(1);  // Assam has a top-up
        p.findViewById(R.id.imagesearchcity).performClick();
        // A circle that has top-up plans shows the tab again after its search.
        idleUntil("Assam's top-up tab", () -> p.findViewById(R.id.textViewtopup).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rOfferFillsTheAmount() {
        ActivityMobileOperatorProceed p = proceed(ActivityMobileOperatorProceed.class, "Airtel", "RA");
        // the number from the phone book: digits only, without the country code
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        PhoneBook.number = "91234 56789";  // ten digits that start with 91 stay whole
        // The phone-book button starts a contact pick for a result.
        p.findViewById(R.id.imgphbook).performClick();
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        // PhoneBook answers any uri, so the data uri only has to be well formed.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/6")));
        // Spaces are stripped; "9123456789" is ten digits, so its leading 91 is kept.
        assertEquals("9123456789", text(p, R.id.input_prepaidnumber));
        PhoneBook.number = "+91 98765-00064";
        p.findViewById(R.id.imgphbook).performClick();
        pick = shadowOf(p).getNextStartedActivityForResult().intent;
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        // "+91 98765-00064" keeps its digits "919876500064" (12 digits), and the leading 91 is
        // dropped, leaving "9876500064".
        assertEquals("9876500064", text(p, R.id.input_prepaidnumber));
        p.findViewById(R.id.mdi_roffer).performClick();
        // The R-offer title joins the operator name, the number and "R-offer".
        assertEquals("Airtel - 9876500064 - R-offer", text(p, R.id.titleactivityoperatorroffer));
        // Row 1 of the two offers.
        View offer = row(p.findViewById(R.id.ListViewoff), 2, 1);
        assertTrue(text(offer.findViewById(R.id.textdesc)).contains("56 days"));
        offer.findViewById(R.id.textrs).performClick();
        assertEquals("449", text(p, R.id.input_amount));
        // Picking an offer fills the amount and hides the offer panel.
        assertEquals(View.GONE, p.findViewById(R.id.linlaymobilebottom).getVisibility());
    }

    /** A phone book holding one contact, for the contact picker's result. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Read by query on each pick, so a test sets it before clicking the phone-book button.
         */
        static String number;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection and order; the single value in the row fits a query that asks
         * for one column.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{number});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void dthCustomerInfoThenRecharge() {
        // Cleared so the DTH list is loaded rather than taken from the cache.
        AppUtils.operatorlistDTH.clear();
        Activity list = fromHome(1, ActivityDTHOperator.class);
        // Six DTH operators; row 4 is the one chosen.
        View tata = row(list.findViewById(R.id.gridviewmobile), 6, 4);
        assertEquals("TATASKY DTH", text(tata.findViewById(R.id.textoptr)));
        tata.findViewById(R.id.linlaymain).performClick();
        ActivityDTHOperatorProceed p = next(list, ActivityDTHOperatorProceed.class);
        type(p, R.id.input_prepaidnumber, "1122334455");
        // On the DTH screen this button looks up the customer and opens an info dialog instead of
        // a plan list.
        p.findViewById(R.id.mdi_browseplan).performClick();
        Dialog info = dialogWith(R.id.custname);
        assertEquals("Ravi Kumar", text(info, R.id.custname));
        assertEquals("TATASKY DTH\n9811100010", text(info, R.id.operator));
        // (?s) lets the pattern cross newlines, so only the number after "Balance : " is kept.
        String balance = text(info, R.id.message).replaceAll("(?s).*Balance : ([0-9.]+).*", "$1");
        info.findViewById(R.id.positiveBtn).performClick();

        BigDecimal before = wallet(RITA);
        Dialog result = recharge(p, "1122334455", "350");
        assertEquals("Success !!", text(result, R.id.title));
        // 350 debited and 10.50 commission (3%) credited back, a net 339.50.
        assertEquals(before.subtract(new BigDecimal("339.50")), wallet(RITA));
        // The negative button also leads to Home.
        result.findViewById(R.id.negativeBtn).performClick();
        assertEquals("1122334455 350.00 SUCCESS", firstHomeTxn(next(p, ActivityHome.class)));

        ActivityDTHOperatorProceed again = proceed(ActivityDTHOperatorProceed.class, "TATASKY DTH", "DT");
        type(again, R.id.input_prepaidnumber, "1122334455");
        again.findViewById(R.id.mdi_browseplan).performClick();
        String msg = text(dialogWith(R.id.custname), R.id.message);
        // The second lookup shows the earlier balance plus 350.00; with "120.00" it would be
        // "470.00".
        assertTrue(msg, msg.contains("Balance : " + new BigDecimal(balance).add(new BigDecimal("350.00"))));
        assertTrue(msg, msg.contains("LastRechargeAmount : 350.00"));
    }

    @Test
    public void unknownDthCustomerShowsNoRecords() {
        ActivityDTHOperatorProceed p = proceed(ActivityDTHOperatorProceed.class, "DISH TV", "DD");
        // An id the portal has no record for.
        type(p, R.id.input_prepaidnumber, "999");
        p.findViewById(R.id.mdi_browseplan).performClick();
        Dialog d = dialogWith(R.id.positiveBtn);
        // The screen shows its own record_note text for an unknown customer.
        assertEquals(p.getString(R.string.record_note), text(d, R.id.message));
    }

    @Test
    public void postpaidListThenPayment() {
        AppUtils.operatorlistPOP.clear();
        Activity list = fromHome(2, ActivityPostpaidOperator.class);
        ListView lv = list.findViewById(R.id.gridviewmobile);
        // Four postpaid operators before filtering.
        row(lv, 4, 0);
        type(list, R.id.input_search, "idea");
        row(lv, 1, 0).findViewById(R.id.linlaymain).performClick();
        // The click stores the operator before the proceed screen opens.
        assertEquals("PI", prefs().getString("operatorprefcode", ""));
        assertEquals("Idea Postpaid", prefs().getString("operatorprefname", ""));
        ActivityPostpaidOperatorProceed p = next(list, ActivityPostpaidOperatorProceed.class);
        assertEquals("Idea Postpaid", text(p, R.id.input_op));

        BigDecimal before = wallet(RITA);
        Dialog result = recharge(p, "9876500062", "850.50");
        // Postpaid success uses the total_success_rs text in its title.
        assertEquals(p.getString(R.string.total_success_rs) + " !!", text(result, R.id.title));
        assertEquals(before.subtract(new BigDecimal("841.99")), wallet(RITA));  // 850.50 less 1% commission (8.51)
        result.findViewById(R.id.positiveBtn).performClick();
        assertEquals("9876500062 850.50 SUCCESS", firstHomeTxn(next(p, ActivityHome.class)));
    }

    @Test
    public void postpaidBackReturnsToHome() {
        Activity list = open(ActivityPostpaidOperator.class);
        // The back control starts Home explicitly.
        list.findViewById(R.id.linlay_backoperator).performClick();
        next(list, ActivityHome.class);
    }

    @Test
    public void tollFreeListFromSideMenu() {
        ActivityHome home = open(ActivityHome.class);
        // This opens a side-menu dialog with a grid.
        home.findViewById(R.id.imagechat).performClick();
        AdapterView<?> menu = ShadowDialog.getLatestDialog().findViewById(R.id.gridviewfloat);
        menu.performItemClick(null, 4, 4);  // DTH toll free
        Activity toll = next(home, ActivityDthtoll.class);
        // Seven toll-free rows; row 3 is checked.
        View row = row(toll.findViewById(R.id.ListViewdthtoll), 7, 3);
        assertEquals("DISH TV", text(row.findViewById(R.id.textoptr)));
        assertEquals("1800 258 3474", text(row.findViewById(R.id.texttollno)));
        // Checks that the row's image came from the expected drawable resource.
        assertEquals(R.drawable.dishtv, shadowOf(((android.widget.ImageView) row.findViewById(R.id.image_grid)).getDrawable()).getCreatedFromResId());
        ActivityMobiletoll mobile = open(ActivityMobiletoll.class);
        // Opened directly; six rows, and row 4 is checked.
        assertEquals("1991", text(row(mobile.findViewById(R.id.ListViewdthtoll), 6, 4).findViewById(R.id.texttollno)));
    }

    @Test
    public void tooLittleBalanceFailsAndLeavesTheWallet() {
        loggedIn(LALIT, LALIT_PWD, "Agent");
        ActivityMobileOperatorProceed p = proceed(ActivityMobileOperatorProceed.class, "Jio", "JO");
        BigDecimal before = wallet(LALIT);
        Dialog result = recharge(p, "9876500063", "239");
        assertEquals("Failure !!", text(result, R.id.title));
        assertTrue(text(result, R.id.message).startsWith("Insufficient balance"));
        // A failed recharge leaves the wallet exactly as it was.
        assertEquals(before, wallet(LALIT));
        result.findViewById(R.id.positiveBtn).performClick();
        assertNull(shadowOf(p).getNextStartedActivity());
        // After a failure, OK neither starts another screen nor finishes this one.
        assertFalse(p.isFinishing());
    }

    @Test
    public void numberAndAmountChecks() {
        ActivityMobileOperatorProceed p = proceed(ActivityMobileOperatorProceed.class, "Airtel", "RA");
        BigDecimal before = wallet(RITA);
        // the screen's own check: fewer than 10 characters is not sent
        type(p, R.id.input_prepaidnumber, "987650006");
        // 987650006 has nine digits, one short of the screen's ten.
        type(p, R.id.input_amount, "199");
        p.findViewById(R.id.btnrecharge).performClick();
        // The screen shows its number error and sends nothing.
        assertEquals(View.VISIBLE, p.findViewById(R.id.errorprepaidNumber).getVisibility());
        // the stand-in's checks: a real mobile number, an amount within the operator's range
        assertEquals("Invalid mobile number 1234567890", text(recharge(p, "1234567890", "199"), R.id.message));
        assertEquals("Amount for Airtel must be from Rs 10.00 to Rs 5000.00", text(recharge(p, "9876500061", "5"), R.id.message));
        // A non-numeric amount also comes back as a failure.
        assertEquals("Failure !!", text(recharge(p, "9876500061", "12x"), R.id.title));
        // None of the refused attempts moved money.
        assertEquals(before, wallet(RITA));
        // DTH: an empty customer id is not sent
        ActivityDTHOperatorProceed dth = proceed(ActivityDTHOperatorProceed.class, "DISH TV", "DD");
        // The customer id is left empty.
        type(dth, R.id.input_amount, "300");
        dth.findViewById(R.id.btnrecharge).performClick();
        assertEquals(View.VISIBLE, dth.findViewById(R.id.errorprepaidNumber).getVisibility());
        // A five-digit id passes the screen's check but fails at the portal.
        assertEquals("Failure !!", text(recharge(dth, "12345", "300"), R.id.title));
        // Checked again after the DTH attempts, with the same starting value.
        assertEquals(before, wallet(RITA));
    }
}
