package com.CyteTra;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.Portal;
import standin.PortalServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home on open (dashboard), its side menu and the call-me request, for a seeded agent of its own. */
public class HomeTest extends PortalTest {
    static final String USER = "9800000031", PWD = "home123";

    /**
     * Runs loggedIn before each test, so every test starts as this agent.
     */
    @Before
    public void agent() {
        loggedIn(USER, PWD, "Agent");
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the grid tile with this label, as a user does. */
    static void tap(GridView grid, String label) {
        ListAdapter a = grid.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View tile = a.getView(i, null, grid);
            if (text(tile, R.id.text_grid).equals(label)) {
                grid.performItemClick(tile, i, i);
                return;
            }
        }
        fail("no tile " + label);
    }

    static Dialog sideMenu(ActivityHome home) {
        // imagechat opens the side menu. It is returned as the latest dialog straight after the
        // tap.
        home.findViewById(R.id.imagechat).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens Home, taps the side-menu item and returns what Home started next. */
    static Intent fromMenu(String label) {
        ActivityHome home = open(ActivityHome.class);
        tap(sideMenu(home).findViewById(R.id.gridviewfloat), label);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Waits for the info dialog (fancyalertdialog) with this title and returns its message. */
    static String infoDialog(String title) {
        // The title check means a dialog with a different title does not end the wait.
        idleUntil("dialog " + title, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.title) != null
                    && text(d.findViewById(android.R.id.content), R.id.title).equals(title);
        });
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.message);
    }

    @Test
    public void dashboardShowsBannersNewsTargetAndLastTransactions() {
        ActivityHome home = open(ActivityHome.class);
        String rs = home.getString(R.string.balanceruppes);
        RecyclerView strip = home.findViewById(R.id.recycler_view);
        // Both conditions must hold together: the target reads 4000.00, and the last-transactions
        // strip has at least three cards.
        idleUntil("target and last transactions", () -> text(home, R.id.txtdmttarget).equals(rs + " 4000.00")
                && strip.getAdapter().getItemCount() >= 3);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linlaytargetbanner).getVisibility());
        assertEquals(rs + " 700.00", text(home, R.id.txtdmtsale));
        assertEquals(rs + " 12000.00", text(home, R.id.remainingtarget));
        assertTrue(text(home, R.id.saletarget).startsWith(rs + " "));
        idleUntil("news", () -> text(home, R.id.marqueetext).startsWith("Welcome to the demo portal."));

        // banners: fetched after 1.5 s, each image loaded from its absolute URL into the slider
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
        ImageView slide = (ImageView) ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildAt(0);
        idleUntil("banner image", () -> {  // Picasso batches its results on a delayed message: let the clock run
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // Banners are done only when all three are listed and the first slide has a drawable.
            return AppUtils.bannerlist.size() == 3 && slide.getDrawable() != null;
        });
        assertTrue(AppUtils.bannerlist.get(0).getBanner_image().startsWith("http://portal.example/images/"));

        // last transactions: newest first, status colours, operator icons, dates reformatted
        Map<String, View> cards = cards(strip);
        // cards keeps the first card per operator name, so each name maps to its newest
        // transaction.
        View dth = cards.get("TATASKY DTH"), failed = cards.get("VODAFONE"), ok = cards.get("AIRTEL");
        assertEquals("PENDING", text(dth, R.id.textstatus));
        assertEquals(Color.BLACK, ((TextView) dth.findViewById(R.id.textstatus)).getCurrentTextColor());
        assertEquals(Color.parseColor("#ff0000"), ((TextView) failed.findViewById(R.id.textstatus)).getCurrentTextColor());
        assertEquals(Color.parseColor("#00e500"), ((TextView) ok.findViewById(R.id.textstatus)).getCurrentTextColor());
        assertEquals("149.00", text(ok, R.id.textamount));
        assertEquals("9822200001", text(ok, R.id.textmobileno));
        assertTrue(text(ok, R.id.textdatetime).matches("\\d\\d-[A-Za-z]{3}-\\d{4} 09:00:00"));
        // The AIRTEL card's icon was created from the airtel drawable resource.
        assertEquals(R.drawable.airtel, shadowOf(((ImageView) ok.findViewById(R.id.imageoperator)).getDrawable()).getCreatedFromResId());
        assertEquals("TATASKY DTH", text(card(strip, 0), R.id.textoperator));

        // a recharge done meanwhile shows first after the card's reload button
        int before = strip.getAdapter().getItemCount();
        // Adds a transaction on the server directly, so only the reload button can bring it into
        // the strip.
        PortalServer.portal().addTxn(USER, "RECHARGE", "Mobile", "JO", "Jio", "9822200009", 99, "SUCCESS", "OP31009", 2.97, "");
        card(strip, 0).findViewById(R.id.refreshlast).performClick();
        idleUntil("reloaded strip", () -> strip.getAdapter().getItemCount() == before + 1);
        // The server row's operator "Jio" shows as JIO on the card.
        assertEquals("JIO", text(card(strip, 0), R.id.textoperator));
        assertEquals("9822200009", text(card(strip, 0), R.id.textmobileno));

        // the target banner hides after 5 s; the refresh button brings it back
        idleUntil("target banner hidden", () -> home.findViewById(R.id.linlaytargetbanner).getVisibility() == View.GONE);
        // Once the banner hides, the target text is reset to "-". refresh_fab reloads it.
        assertEquals("-", text(home, R.id.txtdmttarget));
        home.findViewById(R.id.refresh_fab).performClick();
        idleUntil("target again", () -> text(home, R.id.txtdmttarget).equals(rs + " 4000.00"));
    }

    /** The card at this position, bound as the strip binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View card(RecyclerView strip, int position) {
        // Creates a fresh holder of view type 0 for every position and binds it, so all cards are
        // assumed to share one view type.
        RecyclerView.Adapter a = strip.getAdapter();
        RecyclerView.ViewHolder holder = a.createViewHolder(strip, 0);
        a.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static Map<String, View> cards(RecyclerView strip) {
        Map<String, View> m = new HashMap<>();
        for (int i = 0; i < strip.getAdapter().getItemCount(); i++) {
            View c = card(strip, i);
            m.putIfAbsent(text(c, R.id.textoperator), c);
        }
        return m;
    }

    @Test
    public void sideMenuChecksBalanceAndOpensEachItem() {
        ActivityHome home = open(ActivityHome.class);
        Dialog menu = sideMenu(home);
        assertEquals("Test Agent", text(menu.findViewById(android.R.id.content), R.id.txtusername));
        assertEquals("Agent", text(menu.findViewById(android.R.id.content), R.id.txtusertype));
        String rs = home.getString(R.string.balanceruppes);
        View wallets = menu.findViewById(R.id.linlaymain_dmr), link = menu.findViewById(R.id.refreshbalance);
        // The wallet figures stay hidden until refreshbalance is tapped. About 10 s later they
        // hide again and the link returns.
        assertEquals(View.GONE, wallets.getVisibility());
        link.performClick();
        idleUntil("balance", () -> wallets.getVisibility() == View.VISIBLE);
        assertEquals(rs + " 4000.00", text(wallets, R.id.txtmainbal));
        assertEquals(rs + " 700.00", text(wallets, R.id.txtdmrbal));
        // The balance check stores un_name in prefs. The stored value differs from the name shown
        // in the menu header.
        assertEquals("Hema Home", prefs().getString("un_name", ""));
        idleUntil("balance hidden after 10 s", () -> wallets.getVisibility() == View.GONE && link.getVisibility() == View.VISIBLE);

        // Each label is either a literal string or a string resource id. Logout is last and leads
        // to Login.
        Object[][] items = {
                {R.string.change_password, ActivityChangePassword.class}, {"Change Pin", ActivityChangePIN.class},
                {R.string.title_nav_language, ActivityLanguage.class}, {R.string.mobiletollfree, ActivityMobiletoll.class},
                {R.string.dthtollfree, ActivityDthtoll.class}, {R.string.title_nav_kyc, ActivityKYC.class},
                {R.string.logout, ActivityLogin.class}};
        for (Object[] item : items) {
            String label = item[0] instanceof String ? (String) item[0] : home.getString((Integer) item[0]);
            assertEquals(label, ((Class<?>) item[1]).getName(), fromMenu(label).getComponent().getClassName());
        }
        // After logout, rememberme reads false, since the default passed in would give true.
        assertFalse(prefs().getBoolean("rememberme", true));

        // Logout finished that flow, so a new Home is opened for the remaining items.
        ActivityHome h = open(ActivityHome.class);
        tap(sideMenu(h).findViewById(R.id.gridviewfloat), h.getString(R.string.ttlabout_us));
        ActivityAboutus about = next(h, ActivityAboutus.class);
        assertEquals(AppUtils.APP_NAME, text(about, R.id.txtappname));
        assertEquals(AppUtils.PDF_WEBSITE, text(about, R.id.txtwebsite));
        assertEquals(AppUtils.PDF_CALL, text(about, R.id.txtcontact));
        about.findViewById(R.id.linlay_back).performClick();
        h = next(about, ActivityHome.class);

        tap(sideMenu(h).findViewById(R.id.gridviewfloat), h.getString(R.string.contact_us));
        ActivityCustomerCare care = next(h, ActivityCustomerCare.class);
        idleUntil("customer care", () -> text(care, R.id.customer_care_no).equals("1800-000-0000"));
        assertEquals("support@portal.example", text(care, R.id.support_email));
        care.onBackPressed();
        h = next(care, ActivityHome.class);

        tap(sideMenu(h).findViewById(R.id.gridviewfloat), h.getString(R.string.notification));
        ActivityCommingsoon soon = next(h, ActivityCommingsoon.class);
        soon.findViewById(R.id.linlay_back).performClick();
        h = next(soon, ActivityHome.class);

        tap(sideMenu(h).findViewById(R.id.gridviewfloat), h.getString(R.string.sharechoose));
        // Share opens a chooser whose inner Intent carries shareappmsg as its text.
        Intent chooser = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(h.getString(R.string.shareappmsg), share.getStringExtra(Intent.EXTRA_TEXT));

        tap(sideMenu(h).findViewById(R.id.gridviewfloat), h.getString(R.string.restore));
        // Restore finishes Home and rewrites the prefs. Each default differs from the expected
        // value ("x" for strings, the opposite boolean), so every assertion proves the value was
        // actually stored.
        assertTrue(h.isFinishing());
        assertEquals("", prefs().getString("username", "x"));
        assertEquals("", prefs().getString("pin", "x"));
        assertFalse(prefs().getBoolean("welcomepref", true));
        assertTrue(prefs().getBoolean("fcmpref", false));
    }

    @Test
    public void callMeTileRecordsTheRequest() {
        ActivityHome home = open(ActivityHome.class);
        tap(home.findViewById(R.id.gridviewtabother), home.getString(R.string.Call_Me));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask.findViewById(R.id.spincalltype));
        // btnwork submits the request from the call-type dialog.
        ask.findViewById(R.id.btnwork).performClick();
        String msg = infoDialog(home.getString(R.string.Call_Me) + "!!!");
        // The newest ticket on the portal is this request. The info dialog's message must quote
        // its id.
        Portal.Ticket last = PortalServer.portal().tickets.get(PortalServer.portal().tickets.size() - 1);
        assertEquals("CALLME", last.kind);
        assertEquals(USER, last.mobile);
        assertTrue(msg, msg.startsWith("Your call request #" + last.id + " is registered"));
    }
}
