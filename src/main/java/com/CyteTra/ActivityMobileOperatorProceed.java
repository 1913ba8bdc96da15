/*
 * Runs the prepaid recharge screen for an operator picked on an earlier screen, whose name, code
 * and logo onCreate reads from default SharedPreferences; with no stored name it clears those keys
 * and goes back to ActivityMobileOperator. The form takes a number, typed or picked from contacts,
 * and an amount, typed or filled by tapping a rupee value in the R-offer list or the plan browser,
 * which are two more panels swapped in by visibility. Each of the three server calls fills a GET
 * URL template with URL-encoded values and runs it on a worker Thread. The reply goes to a Handler
 * built on the UI thread, which parses the JSON and updates views. The plan loader fills
 * mainplanlist, which the nine category tabs then search, and a recharge passes through a confirm
 * dialog and then a result dialog whose success branch clears the operator keys and opens
 * ActivityHome.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds all screen state in fields shared by onCreate's listeners, the three loaders and the two
 * row adapters. The adapters are inner (non-static) classes, so they reach the outer panels and
 * input_amount directly. Every exit here that starts another activity first writes the four
 * operator keys back to empty text and position -1 with commit(), so the next entry to this screen
 * finds no operator selected.
 */
public class ActivityMobileOperatorProceed extends Activity {

    /**
     * Form panel. Each handler that shows one of the two result panels below hides this one, and
     * each handler that brings the form back hides the result panel it came from.
     */
    private LinearLayout linlaymobiletop;
    /**
     * linlaymobilebottom is shown with ListViewoff while offers are loaded and listed, and
     * linlaymobilebottompp is shown with ListViewoffpp while plans are loaded and listed.
     */
    private LinearLayout linlaymobilebottom, linlaymobilebottompp;
    /**
     * Back arrows of the two result panels. Each one only swaps its own panel for the form and
     * leaves the fetched list and the entered inputs as they were.
     */
    private ImageView linlay_backoperatorroffer, linlay_backoperatorrofferpp;
    /**
     * Panel titles. GetMplanRoffer sets the first to "<operator> - <number> - R-offer" and
     * methodBrowsePlan sets the second to "<operator> - Plan".
     */
    private TextView titleactivityoperatorroffer, titleactivityoperatorrofferpp;
    private ListView ListViewoff, ListViewoffpp;
    /**
     * Both adapters are replaced by new instances on each load or tab change rather than updated
     * in place.
     */
    private TansAdapteroffh roffadt;
    private TansAdapteroffhpp roffadtpp;
    /**
     * Category tabs of the plan browser. The tab whose category is on display gets a blue
     * background and the other eight get red. methodBrowsePlan hides the tabs, other than
     * textViewfulltt, whose category is missing from the reply.
     */
    private TextView textViewfulltt, textViewtopup, textView3g4g, textViewratecutter, textView2g, textViewsms, textViewromaing, textViewcombo, textViewfrc;

    /**
     * Circle picker backed by cityarray. Its position is the index that methodBrowsePlan uses, and
     * imagesearchcity reloads plans for the selected position.
     */
    private Spinner rechspincity;
    private ImageView imagesearchcity;
    /**
     * Ticker text that scrolls as a marquee. onCreate fills it from the company message or the
     * news string.
     */
    private TextView marqueetext;
    private ImageView linlay_backoperator;
    private ImageView iconop;
    /**
     * Shows the stored operator name for display only. The code sent to the server is oppcode.
     */
    private TextView input_op;
    /**
     * Number to recharge. It is typed or filled from the contact picker through onActivityResult,
     * and clearAllinput empties it after a recharge reply parses.
     */
    private EditText input_prepaidnumber;
    private ImageView imgphbook;
    /**
     * The error labels start hidden. Failed validation shows them, and the text watchers hide them
     * again once the field holds any text.
     */
    private TextView errorprepaidNumber;
    /**
     * Amount to recharge. For operators whose name contains "offer" it cannot take focus, so only
     * the rupee values tapped in the two lists fill it.
     */
    private EditText input_amount;
    private TextView errorinputAmount;
    /**
     * mdi_browseplan opens plans for a fixed circle index, mdi_roffer fetches offers for the
     * entered number, and btnrecharge runs validation and opens the confirm dialog.
     */
    private Button mdi_browseplan, mdi_roffer, btnrecharge;


    /**
     * Plan categories from the last plan reply, one ModelPlanMain for each category that parsed,
     * in the order FULLTT, TOPUP, 3G/4G, RATE CUTTER, 2G, SMS, Romaing, COMBO, FRC.
     * methodBrowsePlan clears it before each request and refills it in the Handler. The tab
     * listeners only read it, so a tap while a load is running finds nothing and changes nothing.
     */
    private List<ModelPlanMain> mainplanlist = new ArrayList<>();


    /**
     * Circle names in spinner order, 23 entries with indices 0 to 22. The spinner position indexes
     * this array, and the trimmed name is what methodBrowsePlan sends as the circle parameter.
     * Reordering entries therefore changes which circle a given position requests.
     */
    private final String[] cityarray = {"Andhra Pradesh Telangana", "Assam", "Bihar Jharkhand", "Chennai", "Delhi NCR", "Gujarat", "Haryana", "Himachal Pradesh", "Jammu Kashmir", "Karnataka", "Kerala", "Kolkata", "Madhya Pradesh Chhattisgarh", "Maharashtra Goa", "Mumbai", "North East", "Orissa", "Punjab", "Rajasthan", "Tamil Nadu", "UP East", "UP West", "West Bengal"};

    /**
     * Operator chosen on the earlier screen, read once in onCreate. oppname is shown in the form,
     * the titles and the confirm message, oppcode goes into every request URL, and opplogo is the
     * image loaded into iconop and the confirm dialog.
     */
    private String oppname = "";
    private String oppcode = "";
    private String opplogo = "";

    /**
     * Binds the views, shows only the form, fills the circle spinner and the ticker, reads the
     * stored login and operator, and attaches all listeners. No network request starts here; each
     * one waits for a tap.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobileproceed);

        // Each cast assumes the id in activity_mobileproceed has that widget type. A mismatch
        // throws ClassCastException as the screen opens.
        linlaymobiletop = (LinearLayout) findViewById(R.id.linlaymobiletop);
        linlaymobilebottom = (LinearLayout) findViewById(R.id.linlaymobilebottom);
        linlaymobilebottompp = (LinearLayout) findViewById(R.id.linlaymobilebottompp);
        linlay_backoperatorroffer = (ImageView) findViewById(R.id.linlay_backoperatorroffer);
        titleactivityoperatorroffer = (TextView) findViewById(R.id.titleactivityoperatorroffer);
        ListViewoff = (ListView) findViewById(R.id.ListViewoff);

        linlay_backoperatorrofferpp = (ImageView) findViewById(R.id.linlay_backoperatorrofferpp);
        titleactivityoperatorrofferpp = (TextView) findViewById(R.id.titleactivityoperatorrofferpp);
        ListViewoffpp = (ListView) findViewById(R.id.ListViewoffpp);
        textViewfulltt = (TextView) findViewById(R.id.textViewfulltt);
        textViewtopup = (TextView) findViewById(R.id.textViewtopup);
        textView3g4g = (TextView) findViewById(R.id.textView3g4g);
        textViewratecutter = (TextView) findViewById(R.id.textViewratecutter);
        textView2g = (TextView) findViewById(R.id.textView2g);
        textViewsms = (TextView) findViewById(R.id.textViewsms);
        textViewromaing = (TextView) findViewById(R.id.textViewromaing);
        textViewcombo = (TextView) findViewById(R.id.textViewcombo);
        textViewfrc = (TextView) findViewById(R.id.textViewfrc);
        rechspincity = (Spinner) findViewById(R.id.rechspincity);
        imagesearchcity = (ImageView) findViewById(R.id.imagesearchcity);

        linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        marqueetext = (TextView) findViewById(R.id.marqueetext);
        iconop = (ImageView) findViewById(R.id.iconop);
        input_op = (TextView) findViewById(R.id.input_op);
        input_prepaidnumber = (EditText) findViewById(R.id.input_prepaidnumber);
        imgphbook = (ImageView) findViewById(R.id.imgphbook);
        errorprepaidNumber = (TextView) findViewById(R.id.errorprepaidNumber);
        input_amount = (EditText) findViewById(R.id.input_amount);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
        mdi_browseplan = (Button) findViewById(R.id.mdi_browseplan);
        mdi_roffer = (Button) findViewById(R.id.mdi_roffer);
        btnrecharge = (Button) findViewById(R.id.btnrecharge);


        // Starting state: only the form panel shows, and both error labels stay hidden until
        // validation needs them.
        linlaymobiletop.setVisibility(View.VISIBLE);
        linlaymobilebottom.setVisibility(View.GONE);
        linlaymobilebottompp.setVisibility(View.GONE);
        errorprepaidNumber.setVisibility(View.GONE);
        errorinputAmount.setVisibility(View.GONE);




        // Spinner rows come from cityarray through CustomAdapter, so spinner position n is
        // cityarray[n]. methodBrowsePlan relies on that match when it reads the circle name.
        CustomAdapter adapter = new CustomAdapter(ActivityMobileOperatorProceed.this, R.layout.spinner, cityarray);
        rechspincity.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The stored login values go into static AppUtils fields that all three request URLs read.
        // A missing key gives an empty string, which is then encoded into the URL as it is.
        SharedPreferences prefsget = PreferenceManager.getDefaultSharedPreferences(ActivityMobileOperatorProceed.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefsget.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = prefsget.getString("pin", "");

        // Empty defaults make a missing operator key read as empty text, which the length check
        // below treats as no operator.
        oppname = prefsget.getString("operatorprefname", "");
        oppcode = prefsget.getString("operatorprefcode", "");
        opplogo = prefsget.getString("operatorpreflogo", "");

        // With no operator name, the keys are reset and the operator picker starts. finish() only
        // marks the activity to close, so the rest of onCreate, including the listener setup
        // below, still runs before it goes.
        if (oppname.length() < 1) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityMobileOperatorProceed.this)
                    .edit();
            editor.putInt("operatorpospref", -1);
            editor.putString("operatorprefname", "");
            editor.putString("operatorprefcode", "");
            editor.putString("operatorpreflogo", "");
            // commit() writes synchronously, so the cleared keys are stored before the operator
            // picker starts and reads them.
            editor.commit();
            finish();
            Intent i = new Intent(ActivityMobileOperatorProceed.this, ActivityMobileOperator.class);
            startActivity(i);
            // slide_right is the enter animation and abc_anim the exit animation for this switch.
            // The same pair is used at every exit in this class.
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else {


            // If building the Picasso loader or calling loadImage throws, the catch shows the noop
            // drawable in the icon instead.
            try {
                PicassoImageLoadingService pls = new PicassoImageLoadingService(ActivityMobileOperatorProceed.this);
                pls.loadImage(opplogo, iconop);
            } catch (Exception e) {
                e.printStackTrace();
                iconop.setImageResource(R.drawable.noop);
            }

            input_op.setText(oppname);


            // Operators whose trimmed, lower-cased name contains "offer" (for example "Special
            // Offer") get a locked amount field and no plan button, so their amount comes from the
            // R-offer rows. The row tap uses setText, which works on a field that cannot take
            // focus.
            if (oppname.trim().toLowerCase().contains("offer")) {
                input_amount.setFocusable(false);
                input_amount.setFocusableInTouchMode(false);
                mdi_browseplan.setVisibility(View.GONE);
            } else {
                // Other operators can type an amount and browse plans. Both branches set the focus
                // flags explicitly, so neither state depends on the layout defaults.
                mdi_browseplan.setVisibility(View.VISIBLE);
                input_amount.setFocusable(true);
                input_amount.setFocusableInTouchMode(true);
            }


        }


        // A marquee scrolls only while the TextView is selected, single-line and ellipsized with
        // MARQUEE. A repeat limit of -1 makes it repeat without end.
        marqueetext.setSelected(true);
        marqueetext.setSingleLine(true);
        marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueetext.setMarqueeRepeatLimit(-1);
        marqueetext.setHorizontallyScrolling(true);
        marqueetext.setFocusableInTouchMode(true);

        // The first ModelCompany's message is repeated four times with wide gaps, so the scroll
        // shows a long band of text. With an empty compinfolist, the news string is repeated in
        // the same way.
        if (AppUtils.compinfolist.size() > 0) {
            ModelCompany dmd = AppUtils.compinfolist.get(0);
            marqueetext.setText(dmd.getMessage() + "                             " + dmd.getMessage() + "                             " + dmd.getMessage() + "                             " + dmd.getMessage());
        } else {
            marqueetext.setText(getString(R.string.news) + "                             " + getString(R.string.news) + "                             " + getString(R.string.news) + "                             " + getString(R.string.news));
        }


        // Hides the number error as soon as the field holds any text. The error comes back only
        // through a failed validation in the recharge or R-offer path.
        input_prepaidnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // Nothing is shown when the text becomes empty; this watcher only hides.
                    if (s.length() > 0) {
                        errorprepaidNumber.setVisibility(View.GONE);
                    }
                } catch (Exception g) {
                    g.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Same rule for the amount error; any exception inside is dropped.
        input_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    if (s.length() > 0) {
                        errorinputAmount.setVisibility(View.GONE);
                    }
                } catch (Exception g) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Opens the contact picker filtered to phone entries. Request code 5 is the value
        // onActivityResult switches on, so the two must change together.
        imgphbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(i, 5);
            }

        });

        // Recharge flow: online check, local validation, URL construction, then the confirm
        // dialog. This listener sends no request itself.
        btnrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // When isOnline reports offline, the tap does nothing further here. If the
                    // check itself throws, the exception is swallowed and the flow continues as if
                    // online.
                    if (!AppUtils.isOnline(ActivityMobileOperatorProceed.this)) {
                        return;
                    }
                } catch (Exception e) {

                }
                // Both inputs are trimmed before they are checked and before they are encoded into
                // the URL.
                String inputmobtxt = input_prepaidnumber.getText().toString().trim();
                String inputamnttxt = input_amount.getText().toString().trim();
                // The number needs at least ten characters after trimming: "98765" shows the error
                // and stops, while "9876543210" passes. The characters are not checked to be
                // digits here.
                if (inputmobtxt.length() <= 9) {
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }
                // Only emptiness is checked. The amount text goes to the server as typed, for
                // example "199".
                if (inputamnttxt.length() <= 0) {
                    errorinputAmount.setVisibility(View.VISIBLE);
                    return;
                }
                String fnlopname = oppname;
                String fnlopcode = oppcode;
                // Each placeholder is replaced by a URL-encoded value. replaceAll reads its second
                // argument as replacement syntax, but URL encoding turns $ and \ into %24 and %5C,
                // so no value can be taken for a group reference. The placeholders contain no
                // regex metacharacters.
                String FINALURLTOCALL = "https://recharge.example/appapi1/recharge?username=<usnm>&pwd=<pass>&operatorcode=<opcd>&circlecode=4&number=<mob>&amount=<amt>"
                        .replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                        .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                        .replaceAll("<mob>", URLEncoder.encode(inputmobtxt))
                        .replaceAll("<opcd>", URLEncoder.encode(fnlopcode))
                        .replaceAll("<amt>", URLEncoder.encode(inputamnttxt));


                // First line of the confirm dialog: the rechof string, a space, then the operator
                // name.
                String fnlmsg1 = getString(R.string.rechof) + " " + fnlopname;
                String mobno = inputmobtxt;
                String amnt = inputamnttxt;
                String fnlurl = FINALURLTOCALL;


                // Passes the prepared URL to the dialog. It is sent only if the user taps Continue
                // there.
                createConfirmDialog(fnlmsg1, mobno, amnt, fnlurl);


            }
        });
        // Plan browsing starts at index 5, which is cityarray[5], "Gujarat". The user can then
        // choose another circle with the spinner and the search icon.
        mdi_browseplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!AppUtils.isOnline(ActivityMobileOperatorProceed.this)) {
                        return;
                    }
                } catch (Exception e) {

                }
                methodBrowsePlan(5);
            }
        });
        // Reloads plans for whichever circle the spinner shows. methodBrowsePlan also sets the
        // spinner to that same position.
        imagesearchcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!AppUtils.isOnline(ActivityMobileOperatorProceed.this)) {
                        return;
                    }
                } catch (Exception e) {

                }
                int pos = rechspincity.getSelectedItemPosition();

                methodBrowsePlan(pos);

            }
        });
        // Each tab listener scans mainplanlist for its own category, ignoring case. On a match it
        // paints itself blue and the other eight tabs red, then shows that category's plans
        // through a new adapter. The break stops at the first match; with no match, the colours
        // and the list stay as they were. The nine listeners differ only in the category text and
        // in which tab turns blue.
        textViewfulltt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    for (int u = 0; u < mainplanlist.size(); u++) {
                        String catg = mainplanlist.get(u).getCategory();
                        if (catg.equalsIgnoreCase("FULLTT")) {
                            textViewfulltt.setBackgroundColor(Color.BLUE);
                            textViewtopup.setBackgroundColor(Color.RED);
                            textView3g4g.setBackgroundColor(Color.RED);
                            textViewratecutter.setBackgroundColor(Color.RED);
                            textView2g.setBackgroundColor(Color.RED);
                            textViewsms.setBackgroundColor(Color.RED);
                            textViewromaing.setBackgroundColor(Color.RED);
                            textViewcombo.setBackgroundColor(Color.RED);
                            textViewfrc.setBackgroundColor(Color.RED);


                            List<ModelPlanSub> lst = mainplanlist.get(u).getPlandetails();
                            roffadtpp = new TansAdapteroffhpp(ActivityMobileOperatorProceed.this, lst);
                            ListViewoffpp.setAdapter(roffadtpp);
                            roffadtpp.notifyDataSetChanged();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // TOPUP must match the category text that methodBrowsePlan stores, apart from case.
        textViewtopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    for (int u = 0; u < mainplanlist.size(); u++) {
                        String catg = mainplanlist.get(u).getCategory();
                        if (catg.equalsIgnoreCase("TOPUP")) {
                            textViewfulltt.setBackgroundColor(Color.RED);
                            textViewtopup.setBackgroundColor(Color.BLUE);
                            textView3g4g.setBackgroundColor(Color.RED);
                            textViewratecutter.setBackgroundColor(Color.RED);
                            textView2g.setBackgroundColor(Color.RED);
                            textViewsms.setBackgroundColor(Color.RED);
                            textViewromaing.setBackgroundColor(Color.RED);
                            textViewcombo.setBackgroundColor(Color.RED);
                            textViewfrc.setBackgroundColor(Color.RED);
                            List<ModelPlanSub> lst = mainplanlist.get(u).getPlandetails();
                            roffadtpp = new TansAdapteroffhpp(ActivityMobileOperatorProceed.this, lst);
                            ListViewoffpp.setAdapter(roffadtpp);
                            roffadtpp.notifyDataSetChanged();
                            break;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // "3G/4G", slash included, matches the JSON key and setCategory text used in
        // methodBrowsePlan.
        textView3g4g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    for (int u = 0; u < mainplanlist.size(); u++) {
                        String catg = mainplanlist.get(u).getCategory();
                        if (catg.equalsIgnoreCase("3G/4G")) {
                            textViewfulltt.setBackgroundColor(Color.RED);
                            textViewtopup.setBackgroundColor(Color.RED);
                            textView3g4g.setBackgroundColor(Color.BLUE);
                            textViewratecutter.setBackgroundColor(Color.RED);
                            textView2g.setBackgroundColor(Color.RED);
                            textViewsms.setBackgroundColor(Color.RED);
                            textViewromaing.setBackgroundColor(Color.RED);
                            textViewcombo.setBackgroundColor(Color.RED);
                            textViewfrc.setBackgroundColor(Color.RED);
                            List<ModelPlanSub> lst = mainplanlist.get(u).getPlandetails();
                            roffadtpp = new TansAdapteroffhpp(ActivityMobileOperatorProceed.this, lst);
                            ListViewoffpp.setAdapter(roffadtpp);
                            roffadtpp.notifyDataSetChanged();
                            break;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // "RATE CUTTER", with its space, matches the stored category text.
        textViewratecutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    for (int u = 0; u < mainplanlist.size(); u++) {
                        String catg = mainplanlist.get(u).getCategory();
                        if (catg.equalsIgnoreCase("RATE CUTTER")) {
                            textViewfulltt.setBackgroundColor(Color.RED);
                            textViewtopup.setBackgroundColor(Color.RED);
                            textView3g4g.setBackgroundColor(Color.RED);
                            textViewratecutter.setBackgroundColor(Color.BLUE);
                            textView2g.setBackgroundColor(Color.RED);
                            textViewsms.setBackgroundColor(Color.RED);
                            textViewromaing.setBackgroundColor(Color.RED);
                            textViewcombo.setBackgroundColor(Color.RED);
                            textViewfrc.setBackgroundColor(Color.RED);
                            List<ModelPlanSub> lst = mainplanlist.get(u).getPlandetails();
                            roffadtpp = new TansAdapteroffhpp(ActivityMobileOperatorProceed.this, lst);
                            ListViewoffpp.setAdapter(roffadtpp);
                            roffadtpp.notifyDataSetChanged();
                            break;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // 2G tab, same scan and paint pattern as the FULLTT tab.
        textView2g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    for (int u = 0; u < mainplanlist.size(); u++) {
                        String catg = mainplanlist.get(u).getCategory();
                        if (catg.equalsIgnoreCase("2G")) {
                            textViewfulltt.setBackgroundColor(Color.RED);
                            textViewtopup.setBackgroundColor(Color.RED);
                            textView3g4g.setBackgroundColor(Color.RED);
                            textViewratecutter.setBackgroundColor(Color.RED);
                            textView2g.setBackgroundColor(Color.BLUE);
                            textViewsms.setBackgroundColor(Color.RED);
                            textViewromaing.setBackgroundColor(Color.RED);
                            textViewcombo.setBackgroundColor(Color.RED);
                            textViewfrc.setBackgroundColor(Color.RED);
                            List<ModelPlanSub> lst = mainplanlist.get(u).getPlandetails();
                            roffadtpp = new TansAdapteroffhpp(ActivityMobileOperatorProceed.this, lst);
                            ListViewoffpp.setAdapter(roffadtpp);
                            roffadtpp.notifyDataSetChanged();
                            break;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // SMS tab, same scan and paint pattern.
        textViewsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    for (int u = 0; u < mainplanlist.size(); u++) {
                        String catg = mainplanlist.get(u).getCategory();
                        if (catg.equalsIgnoreCase("SMS")) {
                            textViewfulltt.setBackgroundColor(Color.RED);
                            textViewtopup.setBackgroundColor(Color.RED);
                            textView3g4g.setBackgroundColor(Color.RED);
                            textViewratecutter.setBackgroundColor(Color.RED);
                            textView2g.setBackgroundColor(Color.RED);
                            textViewsms.setBackgroundColor(Color.BLUE);
                            textViewromaing.setBackgroundColor(Color.RED);
                            textViewcombo.setBackgroundColor(Color.RED);
                            textViewfrc.setBackgroundColor(Color.RED);
                            List<ModelPlanSub> lst = mainplanlist.get(u).getPlandetails();
                            roffadtpp = new TansAdapteroffhpp(ActivityMobileOperatorProceed.this, lst);
                            ListViewoffpp.setAdapter(roffadtpp);
                            roffadtpp.notifyDataSetChanged();
                            break;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The spelling "Romaing" is the one methodBrowsePlan uses as both JSON key and category
        // text. equalsIgnoreCase forgives only case, so the spelling must match in both places.
        textViewromaing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    for (int u = 0; u < mainplanlist.size(); u++) {
                        String catg = mainplanlist.get(u).getCategory();
                        if (catg.equalsIgnoreCase("Romaing")) {
                            textViewfulltt.setBackgroundColor(Color.RED);
                            textViewtopup.setBackgroundColor(Color.RED);
                            textView3g4g.setBackgroundColor(Color.RED);
                            textViewratecutter.setBackgroundColor(Color.RED);
                            textView2g.setBackgroundColor(Color.RED);
                            textViewsms.setBackgroundColor(Color.RED);
                            textViewromaing.setBackgroundColor(Color.BLUE);
                            textViewcombo.setBackgroundColor(Color.RED);
                            textViewfrc.setBackgroundColor(Color.RED);
                            List<ModelPlanSub> lst = mainplanlist.get(u).getPlandetails();
                            roffadtpp = new TansAdapteroffhpp(ActivityMobileOperatorProceed.this, lst);
                            ListViewoffpp.setAdapter(roffadtpp);
                            roffadtpp.notifyDataSetChanged();
                            break;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // COMBO tab, same scan and paint pattern.
        textViewcombo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    for (int u = 0; u < mainplanlist.size(); u++) {
                        String catg = mainplanlist.get(u).getCategory();
                        if (catg.equalsIgnoreCase("COMBO")) {
                            textViewfulltt.setBackgroundColor(Color.RED);
                            textViewtopup.setBackgroundColor(Color.RED);
                            textView3g4g.setBackgroundColor(Color.RED);
                            textViewratecutter.setBackgroundColor(Color.RED);
                            textView2g.setBackgroundColor(Color.RED);
                            textViewsms.setBackgroundColor(Color.RED);
                            textViewromaing.setBackgroundColor(Color.RED);
                            textViewcombo.setBackgroundColor(Color.BLUE);
                            textViewfrc.setBackgroundColor(Color.RED);
                            List<ModelPlanSub> lst = mainplanlist.get(u).getPlandetails();
                            roffadtpp = new TansAdapteroffhpp(ActivityMobileOperatorProceed.this, lst);
                            ListViewoffpp.setAdapter(roffadtpp);
                            roffadtpp.notifyDataSetChanged();
                            break;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // FRC tab, same scan and paint pattern. It is the last category in mainplanlist order.
        textViewfrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    for (int u = 0; u < mainplanlist.size(); u++) {
                        String catg = mainplanlist.get(u).getCategory();
                        if (catg.equalsIgnoreCase("FRC")) {
                            textViewfulltt.setBackgroundColor(Color.RED);
                            textViewtopup.setBackgroundColor(Color.RED);
                            textView3g4g.setBackgroundColor(Color.RED);
                            textViewratecutter.setBackgroundColor(Color.RED);
                            textView2g.setBackgroundColor(Color.RED);
                            textViewsms.setBackgroundColor(Color.RED);
                            textViewromaing.setBackgroundColor(Color.RED);
                            textViewcombo.setBackgroundColor(Color.RED);
                            textViewfrc.setBackgroundColor(Color.BLUE);
                            List<ModelPlanSub> lst = mainplanlist.get(u).getPlandetails();
                            roffadtpp = new TansAdapteroffhpp(ActivityMobileOperatorProceed.this, lst);
                            ListViewoffpp.setAdapter(roffadtpp);
                            roffadtpp.notifyDataSetChanged();
                            break;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Fetches offers for the typed number. The online check and the number check both happen
        // inside GetMplanRoffer.
        mdi_roffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMplanRoffer();
            }
        });
        // Returns from the R-offer list to the form without clearing the list or the inputs.
        linlay_backoperatorroffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linlaymobiletop.setVisibility(View.VISIBLE);
                linlaymobilebottom.setVisibility(View.GONE);
            }
        });
        // Returns from the plan browser. mainplanlist keeps its contents until the next plan load
        // clears it.
        linlay_backoperatorrofferpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linlaymobiletop.setVisibility(View.VISIBLE);
                linlaymobilebottompp.setVisibility(View.GONE);
            }
        });
        // Leaves the screen the same way onCreate does for a missing operator: it clears the keys,
        // finishes and reopens the operator picker.
        linlay_backoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityMobileOperatorProceed.this)
                        .edit();
                editor.putInt("operatorpospref", -1);
                editor.putString("operatorprefname", "");
                editor.putString("operatorprefcode", "");
                editor.putString("operatorpreflogo", "");
                editor.commit();
                finish();
                Intent i = new Intent(ActivityMobileOperatorProceed.this, ActivityMobileOperator.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });


    }

    //********GetMplanRoffer Function*************//
    private void GetMplanRoffer() {
        // When isOnline reports offline, this returns at once, before the R-offer panel is shown.
        // An exception from the check is ignored and the lookup goes on.
        try {
            if (!AppUtils.isOnline(ActivityMobileOperatorProceed.this)) {
                return;
            }
        } catch (Exception e) {

        }
        String inputmobtxt = input_prepaidnumber.getText().toString().trim();
        String fnlopname = oppname;
        String fnlopcode = oppcode;
        // Unlike the recharge button, this accepts any non-empty number, for example "98765".
        if (inputmobtxt.length() <= 0) {
            errorprepaidNumber.setVisibility(View.VISIBLE);
            return;
        }

        // Offer URL: the login, the number and the operator code, each URL-encoded before it is
        // substituted.
        String FINALURLTOCALL = "https://recharge.example/appapi1/getPlan?username=<usnm>&pwd=<pass>&number=<mob>&operator=<opcd>"
                .replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                .replaceAll("<mob>", URLEncoder.encode(inputmobtxt))
                .replaceAll("<opcd>", URLEncoder.encode(fnlopcode));


        // The offer panel appears before the request, with a title such as "<operator> -
        // 9876543210 - R-offer", so the progress dialog opens over it.
        linlaymobiletop.setVisibility(View.GONE);
        linlaymobilebottom.setVisibility(View.VISIBLE);
        titleactivityoperatorroffer.setText(fnlopname + " - " + inputmobtxt + " - R-offer");

        final String fnlurl = FINALURLTOCALL;


        // mycommlist is created empty and attached at once, so offers from an earlier lookup
        // disappear while this one loads. The Handler later clears and refills this same list
        // object.
        final List<ModelRoffer> mycommlist = new ArrayList<>();

        roffadt = new TansAdapteroffh(ActivityMobileOperatorProceed.this, mycommlist);
        ListViewoff.setAdapter(roffadt);
        roffadt.notifyDataSetChanged();
        try {
            // Borderless progress dialog. It cannot be cancelled, so it stays until the Handler
            // dismisses it.
            final Dialog progressDialog = new Dialog(ActivityMobileOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater li = LayoutInflater.from(ActivityMobileOperatorProceed.this);
            View dlgView = li.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            // requestWindowFeature comes before setContentView, because Android requires window
            // features to be requested before content is added.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(dlgView);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            // Offsets the dialog window vertically by a quarter of the screen height, for example
            // 480 pixels on a display 1920 pixels tall.
            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The Handler is a field of this Thread subclass, so it is built together with the
            // Thread object, on the UI thread that called this method. Its handleMessage therefore
            // runs on that thread and may touch views, while run() makes the network call on the
            // new thread.
            Thread grpthread2 = new Thread() {
                // Reply text written by run() and read by the Handler. It stays empty on any
                // failure.
                String res = "";
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        int i = 2;
                        // Code 2 is the only message code that run() sends.
                        if (grpmsg2.what == i) {
                            // The list is cleared before parsing, so a second lookup never appends
                            // to older rows.
                            mycommlist.clear();
                            progressDialog.dismiss();
                            // An empty reply skips parsing and falls through to the no-record
                            // branch.
                            if (res != null && !res.equals("")) {
                                try {
                                    JSONObject jresponse1 = new JSONObject(res);
                                    // Only status "1", ignoring case and outer spaces, counts as
                                    // success. Any other status leaves the list empty.
                                    String sstatus1 = jresponse1.getString("status").trim();
                                    if (sstatus1.equalsIgnoreCase("1")) {
                                        // records is read as text and parsed again as an array,
                                        // and each element must have rs and desc. A missing key or
                                        // a bad element throws out of the loop, and the catch
                                        // keeps the rows already added: a bad third element leaves
                                        // two offers shown.
                                        String reqresp1 = jresponse1.getString("records");
                                        JSONArray jessag = new JSONArray(reqresp1);
                                        for (int jj = 0; jj < jessag.length(); jj++) {
                                            JSONObject jesj2 = jessag.getJSONObject(jj);
                                            String rs = jesj2.getString("rs").trim();
                                            String desc = jesj2.getString("desc").trim();
                                            ModelRoffer newsobj = new ModelRoffer();
                                            newsobj.setRs(rs);
                                            newsobj.setDesc(desc);
                                            mycommlist.add(newsobj);
                                        }
                                    }


                                } catch (Exception e) {

                                }
                            }

                            // With any rows, a new adapter over the same list is attached. With
                            // none, the form comes back and the record_note message is shown.
                            if (mycommlist.size() > 0) {
                                roffadt = new TansAdapteroffh(ActivityMobileOperatorProceed.this, mycommlist);
                                ListViewoff.setAdapter(roffadt);
                                roffadt.notifyDataSetChanged();
                            } else {
                                linlaymobiletop.setVisibility(View.VISIBLE);
                                linlaymobilebottom.setVisibility(View.GONE);
                                AppUtils.getInfoDialog1(ActivityMobileOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
                            }


                        }
                    }
                };

                // Runs off the UI thread. A failing or throwing GET leaves res empty, and the
                // message is sent in both cases, so the Handler still dismisses the progress
                // dialog.
                public void run() {
                    Message grpmsg2 = Message.obtain();
                    grpmsg2.what = 2;

                    try {
                        String networkurl = fnlurl;
                        // toString() on the client's result gives the JSON text that the Handler
                        // parses.
                        res = CustomHttpClient.executeHttpGet(networkurl).toString();
                        Bundle grpbndl2 = new Bundle();
                        grpbndl2.putString("text", res);
                        grpmsg2.setData(grpbndl2);
                    } catch (Exception e) {
                        res = "";
                        Bundle grpbndl2 = new Bundle();
                        grpbndl2.putString("text", res);
                        grpmsg2.setData(grpbndl2);
                        e.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(grpmsg2);
                }
            };
            grpthread2.start();
        } catch (Exception e) {
            linlaymobiletop.setVisibility(View.VISIBLE);
            linlaymobilebottom.setVisibility(View.GONE);
            AppUtils.getInfoDialog1(ActivityMobileOperatorProceed.this, getString(R.string.err_msg_sorry), e.getMessage());
        }


    }

    //********Confirm Dialog methods *****************************************************************************************************
    private void createConfirmDialog(String fnlmsg1, String mobno, String amnt, String fnlurl) {
        // Builds the confirm dialog with the operator logo, message, number and amount. Its
        // Continue button is the only caller of methodCallRecharge.
        final Dialog dialog = new Dialog(ActivityMobileOperatorProceed.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rechargeconfirmdialog);
        try {
            // A transparent window background lets the layout's own shape show; an exception here
            // is ignored.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        // Back and outside taps do not close it, so only the two buttons do. The window spans the
        // full width and wraps its content height.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        ImageView iconroundpro = (ImageView) dialog.findViewById(R.id.iconopconf);
        TextView title1 = (TextView) dialog.findViewById(R.id.title1);
        TextView title2 = (TextView) dialog.findViewById(R.id.title2);
        TextView title3 = (TextView) dialog.findViewById(R.id.title3);
        Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
        Button btncontinue = (Button) dialog.findViewById(R.id.btncontinue);

        // Same logo handling as in onCreate, with the noop drawable shown if the load throws.
        try {
            PicassoImageLoadingService pls = new PicassoImageLoadingService(ActivityMobileOperatorProceed.this);
            pls.loadImage(opplogo, iconroundpro);
        } catch (Exception e) {
            e.printStackTrace();
            iconroundpro.setImageResource(R.drawable.noop);
        }
        title1.setText("" + fnlmsg1);
        title2.setText("" + mobno);
        // Amount line: the balanceruppes string, a space, then the amount as typed, for example
        // "199".
        title3.setText(getString(R.string.balanceruppes) + " " + amnt);


        // Cancel closes the dialog and keeps the inputs, so the user can edit them and tap
        // recharge again.
        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Continue closes this dialog and sends the URL built when the recharge button was tapped.
        // Edits made to the fields after that tap do not change it.
        btncontinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                methodCallRecharge(fnlurl);


            }
        });
        dialog.show();
    }

    /**
     * Sends the recharge GET on a worker thread and reports the reply. The structure matches
     * GetMplanRoffer: a non-cancellable progress dialog, a Handler built on the UI thread, and
     * message code 2.
     */
    private void methodCallRecharge(String fnlurl) {
        try {
            final String fnlurl1 = fnlurl;
            final Dialog progressDialog = new Dialog(ActivityMobileOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater li = LayoutInflater.from(ActivityMobileOperatorProceed.this);
            View dlgView = li.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(dlgView);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();

            Thread grpthread2 = new Thread() {
                String res = "";
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            progressDialog.dismiss();

                            // Any non-empty reply is parsed. It needs both status and message; if
                            // either is missing or the text is not JSON, the catch shows
                            // rechnotdone.
                            if (res != null && !res.equals("")) {
                                try {
                                    JSONObject jresponse1 = new JSONObject(res);
                                    String sstatus1 = jresponse1.getString("status");
                                    String message1 = jresponse1.getString("message");
                                    // The inputs are cleared whenever both fields parse, whatever
                                    // the status says, and this happens before the result dialog
                                    // opens.
                                    clearAllinput();
                                    // The title is the status plus " !!", for example "Success
                                    // !!". getInfoDialogsucc leaves the screen only when that
                                    // title contains "succe".
                                    getInfoDialogsucc(sstatus1 + " !!", message1);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.getInfoDialog1(ActivityMobileOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
                                }
                            } else {
                                // An empty reply ends here, including any network failure caught
                                // in run().
                                AppUtils.getInfoDialog1(ActivityMobileOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
                            }


                        }
                    }
                };

                // Same worker pattern as the other loaders: res stays empty on an exception, and
                // the message is sent in both cases.
                public void run() {
                    Message grpmsg2 = Message.obtain();
                    grpmsg2.what = 2;

                    try {
                        String networkurl = fnlurl1;
                        res = CustomHttpClient.executeHttpGet(networkurl).toString();
                        Bundle grpbndl2 = new Bundle();
                        grpbndl2.putString("text", res);
                        grpmsg2.setData(grpbndl2);
                    } catch (Exception e) {
                        res = "";
                        Bundle grpbndl2 = new Bundle();
                        grpbndl2.putString("text", res);
                        grpmsg2.setData(grpbndl2);
                        e.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(grpmsg2);
                }
            };
            grpthread2.start();
        } catch (Exception e) {

            // A setup failure shows the exception message; the thread has not been started at that
            // point.
            AppUtils.getInfoDialog1(ActivityMobileOperatorProceed.this, getString(R.string.err_msg_sorry), e.getMessage());
        }

    }

    //**************Method Clear All input*************************************
    private void clearAllinput() {
        // Setting empty text fires both watchers, which only hide errors, so no error label
        // appears.
        input_prepaidnumber.setText("");
        input_amount.setText("");
    }

    // *******************Method Browse Plan *****************************************************************
    private void methodBrowsePlan(int inpos) {
        // inpos must be a valid cityarray index, 0 to 22. Both the spinner position and the
        // starting value 5 fall in that range.
        String circlename = cityarray[inpos].trim();
        String fnlopname = oppname;
        String fnlopcode = oppcode;

        // The plan URL takes the circle name instead of a number. URLEncoder turns spaces into
        // '+', so "Delhi NCR" is sent as "Delhi+NCR".
        String FINALURLTOCALL = "https://recharge.example/appapi1/getPlan?username=<usnm>&pwd=<pass>&circle=<cir>&operator=<opcd>"
                .replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                .replaceAll("<cir>", URLEncoder.encode(circlename))
                .replaceAll("<opcd>", URLEncoder.encode(fnlopcode));


        // The plan panel is shown and the spinner is set to inpos before the request, so the
        // starting index 5 appears as Gujarat in the spinner.
        linlaymobiletop.setVisibility(View.GONE);
        linlaymobilebottompp.setVisibility(View.VISIBLE);
        titleactivityoperatorrofferpp.setText(fnlopname + " - Plan");
        rechspincity.setSelection(inpos);

        final String fnlurl = FINALURLTOCALL;
        // Cleared so that tab taps during the load find nothing. The Handler clears it again
        // before refilling.
        mainplanlist.clear();
        // Empty placeholder list, so the plan list shows nothing while loading. The per-category
        // lists inside the Handler are separate lists that reuse this name.
        final List<ModelPlanSub> mycommlist2 = new ArrayList<>();

        roffadtpp = new TansAdapteroffhpp(ActivityMobileOperatorProceed.this, mycommlist2);
        ListViewoffpp.setAdapter(roffadtpp);
        roffadtpp.notifyDataSetChanged();
        try {
            final Dialog progressDialog = new Dialog(ActivityMobileOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater li = LayoutInflater.from(ActivityMobileOperatorProceed.this);
            View dlgView = li.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(dlgView);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Same worker and Handler pattern as GetMplanRoffer. The Handler is built on the UI
            // thread together with the Thread object.
            Thread grpthread2 = new Thread() {
                String res = "";
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        int i = 2;
                        if (grpmsg2.what == i) {
                            // Cleared again on arrival, so only this reply's categories remain.
                            mainplanlist.clear();
                            progressDialog.dismiss();

                            if (res != null && !res.equals("")) {
                                try {
                                    JSONObject jresponse1 = new JSONObject(res);
                                    String sstatus1 = jresponse1.getString("status").trim();
                                    // The status must be "1". Otherwise mainplanlist stays empty
                                    // and the no-record branch runs.
                                    if (sstatus1.equalsIgnoreCase("1")) {
                                        // "records" is a single object keyed by category; wrap it so it parses as an array
                                        String reqresp1 = "[" + jresponse1.getString("records") + "]";
                                        JSONArray jessag = new JSONArray(reqresp1);
                                        // With the wrapped object this loop runs once, with jj =
                                        // 0.
                                        for (int jj = 0; jj < jessag.length(); jj++) {

                                            // Each of the nine category blocks has its own try, so
                                            // a missing key skips only that category; if FULLTT
                                            // fails, TOPUP is still tried. The category is added
                                            // only after its inner loop ends, so one plan lacking
                                            // rs, desc, validity or last_update drops the whole
                                            // category.
                                            try {
                                                JSONObject jesj2 = jessag.getJSONObject(jj);
                                                List<ModelPlanSub> mycommlist2 = new ArrayList<>();
                                                // getString returns the category's array as text,
                                                // which is parsed again just below.
                                                String category1 = jesj2.getString("FULLTT");
                                                ModelPlanMain mdmn = new ModelPlanMain();
                                                mdmn.setCategory("FULLTT");
                                                JSONArray jessa1 = new JSONArray(category1);
                                                for (int eei = 0; eei < jessa1.length(); eei++) {
                                                    JSONObject jesj3 = jessa1.getJSONObject(eei);
                                                    String rs = jesj3.getString("rs").trim();
                                                    String desc = jesj3.getString("desc").trim();
                                                    String validity = jesj3.getString("validity").trim();
                                                    String last_update = jesj3.getString("last_update").trim();
                                                    ModelPlanSub newsobj = new ModelPlanSub();
                                                    newsobj.setRs(rs);
                                                    newsobj.setDesc(desc);
                                                    newsobj.setValidity(validity);
                                                    newsobj.setLast_update(last_update);
                                                    mycommlist2.add(newsobj);
                                                }
                                                mdmn.setPlandetails(mycommlist2);
                                                // Each block adds at most one ModelPlanMain, so a
                                                // reply yields at most nine entries, in block order.
                                                mainplanlist.add(mdmn);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // TOPUP block, same rules as the FULLTT block.
                                            try {
                                                JSONObject jesj2 = jessag.getJSONObject(jj);
                                                List<ModelPlanSub> mycommlist2 = new ArrayList<>();
                                                String category1 = jesj2.getString("TOPUP");
                                                ModelPlanMain mdmn = new ModelPlanMain();
                                                mdmn.setCategory("TOPUP");

                                                JSONArray jessa1 = new JSONArray(category1);
                                                for (int eei = 0; eei < jessa1.length(); eei++) {
                                                    JSONObject jesj3 = jessa1.getJSONObject(eei);
                                                    String rs = jesj3.getString("rs").trim();
                                                    String desc = jesj3.getString("desc").trim();
                                                    String validity = jesj3.getString("validity").trim();
                                                    String last_update = jesj3.getString("last_update").trim();
                                                    ModelPlanSub newsobj = new ModelPlanSub();
                                                    newsobj.setRs(rs);
                                                    newsobj.setDesc(desc);
                                                    newsobj.setValidity(validity);
                                                    newsobj.setLast_update(last_update);
                                                    mycommlist2.add(newsobj);
                                                }
                                                mdmn.setPlandetails(mycommlist2);
                                                mainplanlist.add(mdmn);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // 3G/4G block; the key includes the slash.
                                            try {
                                                JSONObject jesj2 = jessag.getJSONObject(jj);
                                                List<ModelPlanSub> mycommlist2 = new ArrayList<>();
                                                String category1 = jesj2.getString("3G/4G");
                                                ModelPlanMain mdmn = new ModelPlanMain();
                                                mdmn.setCategory("3G/4G");
                                                JSONArray jessa1 = new JSONArray(category1);
                                                for (int eei = 0; eei < jessa1.length(); eei++) {
                                                    JSONObject jesj3 = jessa1.getJSONObject(eei);
                                                    String rs = jesj3.getString("rs").trim();
                                                    String desc = jesj3.getString("desc").trim();
                                                    String validity = jesj3.getString("validity").trim();
                                                    String last_update = jesj3.getString("last_update").trim();
                                                    ModelPlanSub newsobj = new ModelPlanSub();
                                                    newsobj.setRs(rs);
                                                    newsobj.setDesc(desc);
                                                    newsobj.setValidity(validity);
                                                    newsobj.setLast_update(last_update);
                                                    mycommlist2.add(newsobj);
                                                }
                                                mdmn.setPlandetails(mycommlist2);
                                                mainplanlist.add(mdmn);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // RATE CUTTER block; the key includes the space.
                                            try {
                                                JSONObject jesj2 = jessag.getJSONObject(jj);
                                                List<ModelPlanSub> mycommlist2 = new ArrayList<>();
                                                String category1 = jesj2.getString("RATE CUTTER");
                                                ModelPlanMain mdmn = new ModelPlanMain();
                                                mdmn.setCategory("RATE CUTTER");
                                                JSONArray jessa1 = new JSONArray(category1);
                                                for (int eei = 0; eei < jessa1.length(); eei++) {
                                                    JSONObject jesj3 = jessa1.getJSONObject(eei);
                                                    String rs = jesj3.getString("rs").trim();
                                                    String desc = jesj3.getString("desc").trim();
                                                    String validity = jesj3.getString("validity").trim();
                                                    String last_update = jesj3.getString("last_update").trim();
                                                    ModelPlanSub newsobj = new ModelPlanSub();
                                                    newsobj.setRs(rs);
                                                    newsobj.setDesc(desc);
                                                    newsobj.setValidity(validity);
                                                    newsobj.setLast_update(last_update);
                                                    mycommlist2.add(newsobj);
                                                }
                                                mdmn.setPlandetails(mycommlist2);
                                                mainplanlist.add(mdmn);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // 2G block, same rules.
                                            try {
                                                JSONObject jesj2 = jessag.getJSONObject(jj);
                                                List<ModelPlanSub> mycommlist2 = new ArrayList<>();
                                                String category1 = jesj2.getString("2G");
                                                ModelPlanMain mdmn = new ModelPlanMain();
                                                mdmn.setCategory("2G");

                                                JSONArray jessa1 = new JSONArray(category1);
                                                for (int eei = 0; eei < jessa1.length(); eei++) {
                                                    JSONObject jesj3 = jessa1.getJSONObject(eei);
                                                    String rs = jesj3.getString("rs").trim();
                                                    String desc = jesj3.getString("desc").trim();
                                                    String validity = jesj3.getString("validity").trim();
                                                    String last_update = jesj3.getString("last_update").trim();
                                                    ModelPlanSub newsobj = new ModelPlanSub();
                                                    newsobj.setRs(rs);
                                                    newsobj.setDesc(desc);
                                                    newsobj.setValidity(validity);
                                                    newsobj.setLast_update(last_update);
                                                    mycommlist2.add(newsobj);
                                                }
                                                mdmn.setPlandetails(mycommlist2);
                                                mainplanlist.add(mdmn);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // SMS block, same rules.
                                            try {
                                                JSONObject jesj2 = jessag.getJSONObject(jj);
                                                List<ModelPlanSub> mycommlist2 = new ArrayList<>();
                                                String category1 = jesj2.getString("SMS");
                                                ModelPlanMain mdmn = new ModelPlanMain();
                                                mdmn.setCategory("SMS");

                                                JSONArray jessa1 = new JSONArray(category1);
                                                for (int eei = 0; eei < jessa1.length(); eei++) {
                                                    JSONObject jesj3 = jessa1.getJSONObject(eei);
                                                    String rs = jesj3.getString("rs").trim();
                                                    String desc = jesj3.getString("desc").trim();
                                                    String validity = jesj3.getString("validity").trim();
                                                    String last_update = jesj3.getString("last_update").trim();
                                                    ModelPlanSub newsobj = new ModelPlanSub();
                                                    newsobj.setRs(rs);
                                                    newsobj.setDesc(desc);
                                                    newsobj.setValidity(validity);
                                                    newsobj.setLast_update(last_update);
                                                    mycommlist2.add(newsobj);
                                                }
                                                mdmn.setPlandetails(mycommlist2);
                                                mainplanlist.add(mdmn);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // The key and the category text are both spelled
                                            // "Romaing", as the tab listener expects.
                                            try {
                                                JSONObject jesj2 = jessag.getJSONObject(jj);
                                                List<ModelPlanSub> mycommlist2 = new ArrayList<>();
                                                String category1 = jesj2.getString("Romaing");

                                                ModelPlanMain mdmn = new ModelPlanMain();
                                                mdmn.setCategory("Romaing");
                                                JSONArray jessa1 = new JSONArray(category1);
                                                for (int eei = 0; eei < jessa1.length(); eei++) {
                                                    JSONObject jesj3 = jessa1.getJSONObject(eei);
                                                    String rs = jesj3.getString("rs").trim();
                                                    String desc = jesj3.getString("desc").trim();
                                                    String validity = jesj3.getString("validity").trim();
                                                    String last_update = jesj3.getString("last_update").trim();
                                                    ModelPlanSub newsobj = new ModelPlanSub();
                                                    newsobj.setRs(rs);
                                                    newsobj.setDesc(desc);
                                                    newsobj.setValidity(validity);
                                                    newsobj.setLast_update(last_update);
                                                    mycommlist2.add(newsobj);
                                                }
                                                mdmn.setPlandetails(mycommlist2);
                                                mainplanlist.add(mdmn);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            // COMBO block, same rules.
                                            try {
                                                JSONObject jesj2 = jessag.getJSONObject(jj);
                                                List<ModelPlanSub> mycommlist2 = new ArrayList<>();
                                                String category1 = jesj2.getString("COMBO");
                                                ModelPlanMain mdmn = new ModelPlanMain();
                                                mdmn.setCategory("COMBO");

                                                JSONArray jessa1 = new JSONArray(category1);
                                                for (int eei = 0; eei < jessa1.length(); eei++) {
                                                    JSONObject jesj3 = jessa1.getJSONObject(eei);

                                                    String rs = jesj3.getString("rs").trim();
                                                    String desc = jesj3.getString("desc").trim();
                                                    String validity = jesj3.getString("validity").trim();
                                                    String last_update = jesj3.getString("last_update").trim();
                                                    ModelPlanSub newsobj = new ModelPlanSub();
                                                    newsobj.setRs(rs);
                                                    newsobj.setDesc(desc);
                                                    newsobj.setValidity(validity);
                                                    newsobj.setLast_update(last_update);
                                                    mycommlist2.add(newsobj);
                                                }
                                                mdmn.setPlandetails(mycommlist2);
                                                mainplanlist.add(mdmn);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            // FRC block, the last one, so FRC ends up last in
                                            // mainplanlist.
                                            try {
                                                JSONObject jesj2 = jessag.getJSONObject(jj);
                                                List<ModelPlanSub> mycommlist2 = new ArrayList<>();
                                                String category1 = jesj2.getString("FRC");
                                                ModelPlanMain mdmn = new ModelPlanMain();
                                                mdmn.setCategory("FRC");

                                                JSONArray jessa1 = new JSONArray(category1);
                                                for (int eei = 0; eei < jessa1.length(); eei++) {
                                                    JSONObject jesj3 = jessa1.getJSONObject(eei);
                                                    String rs = jesj3.getString("rs").trim();
                                                    String desc = jesj3.getString("desc").trim();
                                                    String validity = jesj3.getString("validity").trim();
                                                    String last_update = jesj3.getString("last_update").trim();
                                                    ModelPlanSub newsobj = new ModelPlanSub();
                                                    newsobj.setRs(rs);
                                                    newsobj.setDesc(desc);
                                                    newsobj.setValidity(validity);
                                                    newsobj.setLast_update(last_update);
                                                    mycommlist2.add(newsobj);
                                                }
                                                mdmn.setPlandetails(mycommlist2);
                                                mainplanlist.add(mdmn);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                            // At least one category parsed: the spinner is reset to inpos, the
                            // tabs are fitted to the reply, and FULLTT is selected if it is
                            // present.
                            if (mainplanlist.size() > 0) {
                                rechspincity.setSelection(inpos);

                                // One flag per tab other than FULLTT, set to 1 when its category
                                // is present. For example, a reply with only FULLTT and SMS leaves
                                // sms = 1 and the rest 0, which hides seven tabs.
                                int topup = 0;
                                int tgfg = 0;
                                int ratecutter = 0;
                                int g2 = 0;
                                int sms = 0;
                                int romaing = 0;
                                int combo = 0;
                                int frc = 0;
                                try {
                                    // FULLTT is not counted in this pass, because the visibility
                                    // of its tab is not changed here.
                                    for (int u = 0; u < mainplanlist.size(); u++) {
                                        String catg = mainplanlist.get(u).getCategory();
                                        if (catg.equalsIgnoreCase("TOPUP")) {
                                            topup = 1;
                                        } else if (catg.equalsIgnoreCase("3G/4G")) {
                                            tgfg = 1;
                                        } else if (catg.equalsIgnoreCase("RATE CUTTER")) {
                                            ratecutter = 1;
                                        } else if (catg.equalsIgnoreCase("2G")) {
                                            g2 = 1;
                                        } else if (catg.equalsIgnoreCase("SMS")) {
                                            sms = 1;
                                        } else if (catg.equalsIgnoreCase("Romaing")) {
                                            romaing = 1;
                                        } else if (catg.equalsIgnoreCase("COMBO")) {
                                            combo = 1;
                                        } else if (catg.equalsIgnoreCase("FRC")) {
                                            frc = 1;
                                        }
                                    }
                                    // Tabs for absent categories are hidden, and tabs for
                                    // returned categories are shown again.
                                    if (topup == 1) {
                                        textViewtopup.setVisibility(View.VISIBLE);

                                    } else {
                                        textViewtopup.setVisibility(View.GONE);
                                    }
                                    if (tgfg == 1) {
                                        textView3g4g.setVisibility(View.VISIBLE);

                                    } else {
                                        textView3g4g.setVisibility(View.GONE);
                                    }
                                    if (ratecutter == 1) {
                                        textViewratecutter.setVisibility(View.VISIBLE);

                                    } else {
                                        textViewratecutter.setVisibility(View.GONE);
                                    }
                                    if (g2 == 1) {
                                        textView2g.setVisibility(View.VISIBLE);

                                    } else {
                                        textView2g.setVisibility(View.GONE);
                                    }
                                    if (sms == 1) {
                                        textViewsms.setVisibility(View.VISIBLE);

                                    } else {
                                        textViewsms.setVisibility(View.GONE);
                                    }
                                    if (romaing == 1) {
                                        textViewromaing.setVisibility(View.VISIBLE);

                                    } else {
                                        textViewromaing.setVisibility(View.GONE);
                                    }
                                    if (combo == 1) {
                                        textViewcombo.setVisibility(View.VISIBLE);

                                    } else {
                                        textViewcombo.setVisibility(View.GONE);
                                    }
                                    if (frc == 1) {
                                        textViewfrc.setVisibility(View.VISIBLE);

                                    } else {
                                        textViewfrc.setVisibility(View.GONE);
                                    }


                                    // FULLTT is the default tab. When present, it turns blue, the
                                    // others turn red, and its plans fill the list. Without
                                    // FULLTT, the empty placeholder list stays and the tab colours
                                    // keep their earlier state until a tab is tapped.
                                    for (int u = 0; u < mainplanlist.size(); u++) {
                                        String catg = mainplanlist.get(u).getCategory();
                                        if (catg.equalsIgnoreCase("FULLTT")) {
                                            textViewfulltt.setBackgroundColor(Color.BLUE);
                                            textViewtopup.setBackgroundColor(Color.RED);
                                            textView3g4g.setBackgroundColor(Color.RED);
                                            textViewratecutter.setBackgroundColor(Color.RED);
                                            textView2g.setBackgroundColor(Color.RED);
                                            textViewsms.setBackgroundColor(Color.RED);
                                            textViewromaing.setBackgroundColor(Color.RED);
                                            textViewcombo.setBackgroundColor(Color.RED);
                                            textViewfrc.setBackgroundColor(Color.RED);
                                            List<ModelPlanSub> lst = mainplanlist.get(u).getPlandetails();
                                            roffadtpp = new TansAdapteroffhpp(ActivityMobileOperatorProceed.this, lst);
                                            ListViewoffpp.setAdapter(roffadtpp);
                                            roffadtpp.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else {
                                // No category parsed (an empty reply, bad JSON or a status other
                                // than "1"): the form comes back with the record_note message.
                                linlaymobiletop.setVisibility(View.VISIBLE);
                                linlaymobilebottompp.setVisibility(View.GONE);
                                AppUtils.getInfoDialog1(ActivityMobileOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
                            }


                        }
                    }
                };

                // Worker side: the same GET and the same empty-on-failure rule as the other two
                // loaders.
                public void run() {
                    Message grpmsg2 = Message.obtain();
                    grpmsg2.what = 2;

                    try {
                        String networkurl = fnlurl;
                        res = CustomHttpClient.executeHttpGet(networkurl).toString();
                        Bundle grpbndl2 = new Bundle();
                        grpbndl2.putString("text", res);
                        grpmsg2.setData(grpbndl2);
                    } catch (Exception e) {
                        res = "";
                        Bundle grpbndl2 = new Bundle();
                        grpbndl2.putString("text", res);
                        grpmsg2.setData(grpbndl2);
                        e.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(grpmsg2);
                }
            };
            grpthread2.start();
        } catch (Exception e) {
            // A setup failure restores the form and shows the exception text.
            linlaymobiletop.setVisibility(View.VISIBLE);
            linlaymobilebottompp.setVisibility(View.GONE);
            AppUtils.getInfoDialog1(ActivityMobileOperatorProceed.this, getString(R.string.err_msg_sorry), e.getMessage());
        }
    }


    /**
     * Row adapter for R-offer entries. Each row shows rs and desc, and tapping the rs text returns
     * to the form with that value as the amount.
     */
    public class TansAdapteroffh extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ModelRoffer> detaillist2;

        /**
         * Stores a reference to the given list, not a copy. GetMplanRoffer clears and refills the
         * same list it passed in, so the adapter sees those changes.
         */
        public TansAdapteroffh(Context homeScreenActivity, List<ModelRoffer> detaillist) {
            context = homeScreenActivity;
            detaillist2 = detaillist;
            inflater = (LayoutInflater) homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The row count follows the current size of the stored list.
            return detaillist2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ModelRoffer; getView reads the list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // ViewHolder pattern: a new row is inflated and its two TextViews are cached in the
            // tag, and recycled rows reuse the cached views.
            if (convertView == null) {

                //inflate the layout
                convertView = inflater.inflate(R.layout.rofferrow, parent, false);
                holder = new ViewHolder();
                holder.textrs = (TextView) convertView.findViewById(R.id.textrs);
                holder.textdesc = (TextView) convertView.findViewById(R.id.textdesc);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" turns each value into text, so a null value would appear as
            // "null".
            final ModelRoffer mlt = detaillist2.get(position);
            holder.textrs.setText("" + mlt.getRs());
            holder.textdesc.setText("" + mlt.getDesc());
            // The listener is set again on every bind. Otherwise a recycled row would keep the
            // listener of the entry it showed earlier.
            holder.textrs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed rs text becomes the amount as it is: " 199 " fills "199".
                    String setamt = mlt.getRs().trim();
                    try {
                        linlaymobiletop.setVisibility(View.VISIBLE);
                        linlaymobilebottom.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                    try {
                        input_amount.setText("" + setamt);
                    } catch (Exception e) {
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView textrs;
            public TextView textdesc;

        }
    }

    /**
     * Row adapter for the plans of one category, with validity and last_update lines added.
     * Tapping rs closes the plan panel and fills the amount in the same way as the offer rows.
     */
    public class TansAdapteroffhpp extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ModelPlanSub> detaillist2;

        /**
         * Stores the list it is given. Each tab change builds a new adapter over that category's
         * list taken from mainplanlist.
         */
        public TansAdapteroffhpp(Context homeScreenActivity, List<ModelPlanSub> detaillist) {
            context = homeScreenActivity;
            detaillist2 = detaillist;
            inflater = (LayoutInflater) homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return detaillist2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the ModelPlanSub, as in TansAdapteroffh.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Rows use simpleplanrow and cache four TextViews in the tag.
            if (convertView == null) {

                //inflate the layout
                convertView = inflater.inflate(R.layout.simpleplanrow, parent, false);
                holder = new ViewHolder();
                holder.textrs = (TextView) convertView.findViewById(R.id.textrs);
                holder.textdesc = (TextView) convertView.findViewById(R.id.textdesc);
                holder.textvalidity = (TextView) convertView.findViewById(R.id.textvalidity);
                holder.textlastupdate = (TextView) convertView.findViewById(R.id.textlastupdate);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ModelPlanSub mlt = detaillist2.get(position);
            holder.textrs.setText("" + mlt.getRs());
            holder.textdesc.setText("" + mlt.getDesc());
            // The labels are fixed English text: a validity of "28 Days" shows as "Validity : 28
            // Days".
            holder.textvalidity.setText("Validity : " + mlt.getValidity());
            holder.textlastupdate.setText("Updated On : " + mlt.getLast_update());
            // Set on each bind for the same recycling reason as in TansAdapteroffh.
            holder.textrs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String setamt = mlt.getRs().trim();
                    try {
                        linlaymobiletop.setVisibility(View.VISIBLE);
                        linlaymobilebottompp.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }
                    try {
                        input_amount.setText("" + setamt);

                    } catch (Exception e) {
                    }


                }
            });

            return convertView;
        }

        public class ViewHolder {
            public TextView textrs;
            public TextView textdesc;
            public TextView textvalidity;
            public TextView textlastupdate;

        }
    }


    //********getInfoDialog fancy success************
    private void getInfoDialogsucc(final String title, final String message) {

        // Result dialog after a recharge reply: it shows the title and message, and both buttons
        // close it. When the lower-cased title contains "succe", closing also clears the operator
        // keys and goes home.
        final Dialog dialog = new Dialog(ActivityMobileOperatorProceed.this);
        dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fancyalertdialog);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

        }
        // Back and outside taps do not close it, so only the buttons decide what happens next.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        TextView title1 = (TextView) dialog.findViewById(R.id.title);
        TextView message1 = (TextView) dialog.findViewById(R.id.message);
        Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
        Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
        title1.setText("" + title);
        message1.setText("" + message);


        // The negative and positive buttons run the same code.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // "Success !!" lower-cases to "success !!", which matches, so the screen closes.
                // "Failed !!" does not match, so the dialog simply closes and the user stays with
                // the already cleared inputs.
                if (title.toLowerCase().contains("succe")) {

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityMobileOperatorProceed.this)
                            .edit();
                    editor.putInt("operatorpospref", -1);
                    editor.putString("operatorprefname", "");
                    editor.putString("operatorprefcode", "");
                    editor.putString("operatorpreflogo", "");
                    editor.commit();
                    finish();
                    // Success goes to ActivityHome rather than to the operator picker.
                    Intent i = new Intent(ActivityMobileOperatorProceed.this, ActivityHome.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }

            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (title.toLowerCase().contains("succe")) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityMobileOperatorProceed.this)
                            .edit();
                    editor.putInt("operatorpospref", -1);
                    editor.putString("operatorprefname", "");
                    editor.putString("operatorprefcode", "");
                    editor.putString("operatorpreflogo", "");
                    editor.commit();
                    finish();
                    Intent i = new Intent(ActivityMobileOperatorProceed.this, ActivityHome.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                }

            }
        });

        dialog.show();


    }

// *************************Call back of Coontact pick************************************

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Handles the contact pick started with request code 5. Other codes and cancelled picks
        // are ignored.
        switch (reqCode) {
            case (5):
                if (resultCode == Activity.RESULT_OK) {

                    try {
                        // A missing Intent or URI throws here, and the catch leaves the field
                        // unchanged.
                        Uri contactData = data.getData();
                        // Queries only the NUMBER column of the picked phone entry and reads the
                        // first row.
                        Cursor c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                        if (c != null && c.moveToNext()) {
                            String contactnumber = c.getString(0);
                            // Every non-digit is removed: "+91 98765-43210" becomes
                            // "919876543210".
                            contactnumber = contactnumber.trim().replaceAll("[\\D]", "").trim();//remove non-digits
                            // Fewer than ten digits after stripping leaves the field as it was.
                            if (contactnumber.length() >= 10) {

                                // One leading 0 is stripped, then a leading 91. For example,
                                // "919876543210" becomes "9876543210" and "09876543210" becomes
                                // "9876543210". A 10-digit number that starts with 91 is kept whole.
                                if (contactnumber.startsWith("0")) {
                                    contactnumber = contactnumber.substring(1, contactnumber.length()).trim();
                                }
                                if (contactnumber.startsWith("91") && contactnumber.length() > 10) {
                                    contactnumber = contactnumber.substring(2, contactnumber.length()).trim();
                                }
                                // Prefix stripping can drop below ten digits: "0912345678" loses
                                // its 0 and has nine digits left, so nothing is filled.
                                if (contactnumber.length() >= 10) {
                                    input_prepaidnumber.setText("" + contactnumber);
                                }
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Back from the R-offer panel returns to the form. In any other state, including while the
     * plan panel shows, the keys are cleared and the operator picker opens, as the top back arrow
     * does.
     */
    @Override
    public void onBackPressed() {
        // Only linlaymobilebottom is tested here.
        if (linlaymobilebottom.getVisibility() == View.VISIBLE) {
            linlaymobiletop.setVisibility(View.VISIBLE);
            linlaymobilebottom.setVisibility(View.GONE);
        } else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityMobileOperatorProceed.this)
                    .edit();
            editor.putInt("operatorpospref", -1);
            editor.putString("operatorprefname", "");
            editor.putString("operatorprefcode", "");
            editor.putString("operatorpreflogo", "");
            editor.commit();
            finish();
            Intent i = new Intent(ActivityMobileOperatorProceed.this, ActivityMobileOperator.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

        }
    }


    /**
     * Spinner adapter over cityarray. The closed spinner uses ArrayAdapter's own TextView with
     * restyled text, and each dropdown row is inflated fresh from the spinner layout.
     */
    public class CustomAdapter extends ArrayAdapter<String> {

        private Context activity;
        private String[] data;
        LayoutInflater inflater;

        /**
         * data holds the same array passed to super, so its positions match the spinner's items.
         */
        public CustomAdapter(Context activity, int textViewResourceId, String[] objects) {
            super(activity, textViewResourceId, objects);
            this.activity = activity;
            data = objects;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {


            // Dropdown rows go through getCustomView, which ignores convertView.
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast works because ArrayAdapter, given only a layout resource, treats the
            // layout's root as the TextView.
            TextView textview = (TextView) super.getView(position, convertView, parent);
            // Caps the closed spinner's text at 110 pixels wide, adds 5 pixels of padding above
            // and below, and colours the text black.
            textview.setMaxWidth(110);
            textview.setPadding(0, 5, 0, 5);
            textview.setTextColor(Color.parseColor("#000000"));
            textview.setText("" + data[position]);
            return textview;
        }

        /**
         * Inflates a new row on every call and writes the circle name into spinnerTarget.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            View row = inflater.inflate(R.layout.spinner, parent, false);
            String spinnerrow = data[position];
            TextView text = (TextView) row.findViewById(R.id.spinnerTarget);
            text.setText(spinnerrow);
            return row;
        }
    }
}
