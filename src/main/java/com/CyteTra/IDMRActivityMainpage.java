/*
 * Screen where the stored remitter manages payees and sends money, laid out as three swipeable
 * pages: a beneficiary list, a transfer history and a form to add or verify a beneficiary.
 * CustomPagerAdapter inflates each page, copies its views into activity fields and calls
 * setPagemain. setPagemain chooses a loader from the pager's current item, and the benpos, txnpos
 * and adbpos flags keep a page from reloading until another page has been shown. Every server call
 * is an HTTP GET built from a URL template filled with URL-encoded credentials that are copied
 * from default SharedPreferences into AppUtils statics. Results return through
 * AsyncTask.onPostExecute or through a Handler that runs on the main thread. The static
 * AppUtils.banklist feeds the bank spinner, the bank picker and the bank id sent when adding or
 * verifying a beneficiary, while remitter id, name, mobile and limits are saved by
 * GetRemitterInfoyy and read back by the add, verify, validate, delete and transfer actions.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lifecycle entry points are onCreate, onActivityResult and onBackPressed. Everything else is
 * reached from click listeners, pager callbacks or network completions. All of it runs on the main
 * thread except the blocking HTTP calls, which run on worker threads or in
 * AsyncTask.doInBackground.
 */
public class IDMRActivityMainpage extends Activity {


    private ImageView ic_back;
    /**
     * Both the hardware back key and the back icon set this flag, and a Runnable clears it 2000 ms
     * later. A second press while it is still true finishes this screen and opens
     * ZDMRActivityValidate.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * txtdmrbalmain is also a data source as well as a label. The transfer form parses its text
     * back into an integer, so whatever GetBalanceInfom writes here becomes the balance used for
     * the low-balance checks.
     */
    private TextView txtlinerechargebb, txtlinetrbb, txtlinestvbb, titlenamephone, txtdmrbalmain, txttllimit, txconsumed, txremaining;

    private ViewPager view_pager;
    /**
     * Page layouts in pager order: 0 is the beneficiary list, 1 the transaction list and 2 the
     * add-beneficiary form. getCount returns this array's length, and instantiateItem, setPagemain
     * and the three tab click handlers all rely on these indexes matching.
     */
    private int[] arraylayout = {R.layout.xyz_pagerbenelistlayout, R.layout.xyz_pagertxnlistlayout,
            R.layout.xyz_pageraddbenelayout};
    /**
     * These are one-shot guards, one per page. A value of 0 means the page loads on its next
     * setPagemain call, and 1 means it already has. Each setPageX method sets its own flag to 1
     * and the other two to 0. So returning to a page after visiting another reloads it, while
     * repeated setPagemain calls for the same page, such as those from instantiateItem and
     * destroyItem, do nothing.
     */
    private int benpos = 0, txnpos = 0, adbpos = 0;

    /**
     * Assigned by instantiateItem when page 0 is created. Its adapter is replaced with a new
     * BenelistAdapter each time data arrives, rather than being refilled.
     */
    private ListView lvbenilist;
    private BenelistAdapter beneadpt;
    /**
     * Assigned by instantiateItem when page 1 is created. It first gets an empty DMRTxnlistAdapter
     * and then a TransferAdapterdmr once the history response is parsed.
     */
    private ListView lvtranslist;

    private DMRTxnlistAdapter dmrtxndpt;
    /**
     * bblist is the one list object behind every BenelistAdapter built here.
     * methodRefreshBeneficiaryonly clears and refills it on the main thread inside its Handler and
     * then binds a new adapter over it.
     */
    private List<ModelBeneficiary> bblist = new ArrayList<>();
    private List<ModelDmrTxn> dmrtxnlist = new ArrayList<>();

    /**
     * These form widgets of page 2 are assigned only when instantiateItem creates that page, so
     * they stay null until then. setPageAddBeneficiary and the bank spinner code read them.
     */
    private Spinner spinbank;
    private TextView erroraccno, errorifsc, errorname, errormobile;
    private Button btnaddbene, btnverify;
    private EditText input_accno, input_ifsc, input_name, input_mobile;
    private ImageView imgphbookm, imgsearchbank;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below; otherwise every lookup would
        // return null.
        setContentView(R.layout.instapay_dmr_homepage);

        ic_back = findViewById(R.id.imgbackdmrhome);
        titlenamephone = findViewById(R.id.titlenamephone);
        txtdmrbalmain = findViewById(R.id.txtdmrbalmain);

        txttllimit = findViewById(R.id.txttllimit);
        txconsumed = findViewById(R.id.txconsumed);
        txremaining = findViewById(R.id.txremaining);

        LinearLayout linlayhrzrechargebb = findViewById(R.id.linlayhrzrechargebb);
        LinearLayout linlayhrztrbb = findViewById(R.id.linlayhrztrbb);
        LinearLayout linlayhrzstvbb = findViewById(R.id.linlayhrzstvbb);

        txtlinerechargebb = findViewById(R.id.txtlinerechargebb);
        txtlinetrbb = findViewById(R.id.txtlinetrbb);
        txtlinestvbb = findViewById(R.id.txtlinestvbb);

        // The pager instantiates its pages through this adapter, and each instantiateItem ends in
        // setPagemain. As a result, the beneficiary list on the current page 0 starts loading
        // without an explicit call here.
        view_pager = findViewById(R.id.view_pager);
        CustomPagerAdapter mChildPagerAdapter = new CustomPagerAdapter(IDMRActivityMainpage.this);
        view_pager.setAdapter(mChildPagerAdapter);
        mChildPagerAdapter.notifyDataSetChanged();

        // Credentials are copied from default preferences into the AppUtils statics that every URL
        // builder in this class reads; username and pin default to empty strings. The header shows
        // the remitter as "name (mobile)" and the consumed and remaining limits saved earlier by
        // GetRemitterInfoyy. With nothing stored, it shows " ()" and the bare label prefixes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");
        prefs.getString("valimobpref".trim(), "");
        prefs.getString("remitteridpref".trim(), "");
        String consuml = prefs.getString("consumlmtpref".trim(), "");
        String remainl = prefs.getString("remainlmtpref".trim(), "");
        String remitname = prefs.getString("remitnamepref".trim(), "");
        String remittmob = prefs.getString("remitmobilepref".trim(), "");
        titlenamephone.setText(remitname + " (" + remittmob + ")");
        txconsumed.setText(getString(R.string.TOTAL_CONS) + consuml);
        txremaining.setText(getString(R.string.TOTAL_REMAIN) + remainl);

        // The balance is requested only when AppUtils.isOnline reports a connection, and
        // GetBalanceInfom writes the result into txtdmrbalmain. From API 11 on, execute() uses a
        // serial executor, so executeOnExecutor with the thread pool lets this task run beside the
        // other AsyncTasks instead of waiting behind them.
        try {
            if (AppUtils.isOnline(IDMRActivityMainpage.this)) {
                GetBalanceInfom getinfom = new GetBalanceInfom();
                if (Build.VERSION.SDK_INT >= 11) {
                    getinfom.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    getinfom.execute();
                }
            }
        } catch (Exception e) {}

        // Each tab strip selects a pager page and then calls setPagemain. setPagemain reads the
        // pager's current item back, so the underline and the page loader follow the same index:
        // 0, 1 or 2.
        linlayhrzrechargebb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_pager.setCurrentItem(0);
                setPagemain();
            }
        });
        linlayhrztrbb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_pager.setCurrentItem(1);
                setPagemain();
            }
        });
        linlayhrzstvbb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_pager.setCurrentItem(2);
                setPagemain();
            }
        });

        // Behaves like onBackPressed. The first tap sets the flag, shows the backhome toast and
        // schedules a reset after 2000 ms. A tap inside that window finishes this activity and
        // starts ZDMRActivityValidate with a slide-right transition.
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (doubleBackToExitPressedOnce) {
                    IDMRActivityMainpage.this.finish();
                    Intent i = new Intent(IDMRActivityMainpage.this,ZDMRActivityValidate.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
                IDMRActivityMainpage.this.doubleBackToExitPressedOnce = true;
                AppUtils.showToastBlue(IDMRActivityMainpage.this, getString(R.string.backhome));
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        IDMRActivityMainpage.this.doubleBackToExitPressedOnce = false;
                    }
                };
                handler.postDelayed(runnable, 2000);
            }
        });

        // AppUtils.banklist is a static list, so it can already be filled from earlier use in the
        // same process. If it is, the spinner is bound to it directly; if not, GetBankInfo
        // downloads it and binds the spinner in its onPostExecute.
        int totb = AppUtils.banklist.size();
        try {
            if (totb > 0) {
                CustomBankAdapter adapterbank = new CustomBankAdapter(IDMRActivityMainpage.this, R.layout.spinner, AppUtils.banklist);
                spinbank.setAdapter(adapterbank);
                adapterbank.notifyDataSetChanged();
            } else {
                GetBankInfo getinfo = new GetBankInfo();
                if (Build.VERSION.SDK_INT >= 11) {
                    getinfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    getinfo.execute();
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Shows only the current tab's underline and calls that page's loader with 0, which proceeds
     * only while the page's guard flag is also 0. Example: on page 1 with txnpos 0,
     * setPageTransactionList(0) runs, sets txnpos to 1 and resets benpos and adbpos to 0; a second
     * call on page 1 then does nothing. Any Throwable, such as one from a page view that is not
     * bound yet, is printed and swallowed.
     */
    private void setPagemain() {
        try {
            final int cpos = view_pager.getCurrentItem();
            System.out.println("setPagemain=" + cpos);
            if (cpos == 2) {
                txtlinerechargebb.setVisibility(View.INVISIBLE);
                txtlinestvbb.setVisibility(View.VISIBLE);
                txtlinetrbb.setVisibility(View.INVISIBLE);
                setPageAddBeneficiary(0);
            } else if (cpos == 1) {
                txtlinerechargebb.setVisibility(View.INVISIBLE);
                txtlinestvbb.setVisibility(View.INVISIBLE);
                txtlinetrbb.setVisibility(View.VISIBLE);
                setPageTransactionList(0);
            } else if (cpos == 0) {
                txtlinerechargebb.setVisibility(View.VISIBLE);
                txtlinestvbb.setVisibility(View.INVISIBLE);
                txtlinetrbb.setVisibility(View.INVISIBLE);
                setPageBeneficiaryList(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears bblist and binds an empty adapter first, so old rows disappear at once. If the device
     * is online, methodRefreshBeneficiaryonly then refills the list and getRemitterInfo refreshes
     * the stored remitter data. The two send the same sender-info request separately. Offline, the
     * list stays empty and benpos stays 1 until another page is shown.
     */
    private void setPageBeneficiaryList(int flg) {
        txnpos = 0;
        adbpos = 0;
        if (flg == benpos) {
            benpos = 1;
            System.out.println("============call bene list layout===========");
            bblist.clear();
            beneadpt = new BenelistAdapter(IDMRActivityMainpage.this, bblist);
            lvbenilist.setAdapter(beneadpt);
            beneadpt.notifyDataSetChanged();

            try {
                if (!AppUtils.isOnline(IDMRActivityMainpage.this)) {
                    return;
                }
            } catch (Exception e) {}

            try {
                methodRefreshBeneficiaryonly();
                getRemitterInfo();
            } catch (Exception e) {}

        }
    }

    /**
     * Requires the validated sender mobile saved under valimobpref to have at least 10 characters.
     * A shorter or empty value shows err_msg_number and sends nothing. Otherwise it fills the
     * sender-info URL and runs GetRemitterInfoyy, whose onPostExecute rewrites the remitter
     * preferences and the three limit labels.
     */
    private void getRemitterInfo() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");
        String valimobtxt = prefs.getString("valimobpref".trim(), "");

            if (valimobtxt.length() <= 9) {
                Toast.makeText(IDMRActivityMainpage.this, getString(R.string.err_msg_number), Toast.LENGTH_SHORT).show();
                return;
            }
            String fnlurl22 = "https://portal.example/appapi1/dmr_getsenderinfo?username=<usnm>&password=<pass>&sendermobile=<valimob>";
        // Each value is URL-encoded before replaceAll inserts it. URLEncoder turns "$" and "\"
        // into %24 and %5C, so inserted text can never be read as a group reference in the
        // replacement. Example: a pin of "a b&c" is sent as "a+b%26c".
        String fnlurl33 = fnlurl22.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<valimob>", URLEncoder.encode(valimobtxt));

        GetRemitterInfoyy getinfot = new GetRemitterInfoyy();
        if (Build.VERSION.SDK_INT >= 11) {
            getinfot.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fnlurl33);
        } else {
            getinfot.execute(fnlurl33);
        }
    }

    /**
     * Binds an empty DMRTxnlistAdapter at once. Then, if the device is online, it downloads the
     * transfer history on a background thread and swaps the list's adapter for a
     * TransferAdapterdmr built from the parsed rows. Offline, the empty list stays and no request
     * is made.
     */
    private void setPageTransactionList(int flg) {
        benpos = 0;
        adbpos = 0;
        if (flg == txnpos) {
            txnpos = 1;
            System.out.println("============call txn list layout===========");
            dmrtxnlist.clear();
            dmrtxndpt = new DMRTxnlistAdapter(IDMRActivityMainpage.this, dmrtxnlist);
            lvtranslist.setAdapter(dmrtxndpt);
            dmrtxndpt.notifyDataSetChanged();
            try {
                if (!AppUtils.isOnline(IDMRActivityMainpage.this)) {
                    return;
                }
            } catch (Exception e) {}
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
            AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
            AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");

            String fnlurl22 = "https://portal.example/appapi1/getDmrList?username=<usnm>&password=<pass>";
            final String fnlurl33 = fnlurl22.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));

            try {
                // A non-cancelable progress dialog shifted down by a quarter of the screen height,
                // for example 480 px on a 1920 px tall display. requestWindowFeature has to come
                // before setContentView or the window throws. The Handler dismisses the dialog
                // when the response arrives, so it covers the whole request.
                final Dialog progressDialog = new Dialog(IDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                LayoutInflater inflater = LayoutInflater.from(IDMRActivityMainpage.this);
                View yourView = inflater.inflate(R.layout.remove_border_pdialog, null);
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(yourView);
                WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();  // Absolute and Relative Position
                wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;   //y position
                progressDialog.getWindow().setAttributes(wmlp);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The anonymous Thread object is constructed on the main thread. Its Handler
                // field, created with the no-argument constructor during that construction, is
                // therefore bound to the main looper. run() performs the blocking GET off the main
                // thread, stores the body in the shared res field and sends a message with what =
                // 2. handleMessage then runs on the main thread and reads res directly; the Bundle
                // copy is not what it uses.
                new Thread() {
                    String res = "";
                    private Handler grpmessageHandler2 = new Handler() {
                        public void handleMessage(Message grpmsg2) {
                            super.handleMessage(grpmsg2);
                            if (grpmsg2.what == 2) {
                                // A new list is built for each response, so the adapter created
                                // below shares no rows with an earlier request.
                                final List<ModelTransferRpt> ttlrptlist = new ArrayList<>();
                                ttlrptlist.clear();
                                progressDialog.dismiss();

                                // Expects an object whose "data" member is a JSON array, or its
                                // text. Each element needs all twelve keys read below: a missing
                                // key makes getString throw, which ends the loop and keeps only
                                // the rows parsed before it. An empty or unparsable body leaves
                                // the list empty.
                                if (res != null) {
                                    if (!res.equals("")) {
                                        try {
                                            JSONObject mainjsonobj2 = new JSONObject(res);
                                            String data1 = mainjsonobj2.getString("data");
                                            JSONArray right = new JSONArray(data1);
                                            for (int grp = 0; grp < right.length(); grp++) {
                                                JSONObject jsonObj = right.getJSONObject(grp);
                                                String id = jsonObj.getString("id").trim();
                                                String datetime = jsonObj.getString("datetime").trim();
                                                String rmob = jsonObj.getString("RemiterMobile").trim();
                                                String accno = jsonObj.getString("AccountNumber").trim();
                                                String ifsc = jsonObj.getString("IFSC").trim();
                                                String amt = jsonObj.getString("Amount").trim();
                                                String status = jsonObj.getString("Status").trim();
                                                String mode = jsonObj.getString("mode").trim();
                                                String oprator_id = jsonObj.getString("oprator_id").trim();
                                                String bene_name = jsonObj.getString("bene_name").trim();
                                                String statuscode = jsonObj.getString("statuscode").trim();
                                                String response = jsonObj.getString("response").trim();

                                                ModelTransferRpt ttlrptmlt = new ModelTransferRpt();
                                                ttlrptmlt.setId(id);
                                                ttlrptmlt.setDatetime(datetime);
                                                ttlrptmlt.setRemiterMobile(rmob);
                                                ttlrptmlt.setAccountNumber(accno);
                                                ttlrptmlt.setIFSC(ifsc);
                                                ttlrptmlt.setAmount(amt);
                                                ttlrptmlt.setStatus(status);
                                                ttlrptmlt.setMode(mode);
                                                ttlrptmlt.setOprator_id(oprator_id);
                                                ttlrptmlt.setBene_name(bene_name);
                                                ttlrptmlt.setStatuscode(statuscode);
                                                ttlrptmlt.setResponse(response);
                                                ttlrptmlt.setExtra1("");
                                                ttlrptlist.add(ttlrptmlt);
                                            }
                                        } catch (Exception e) {}
                                    }
                                }

                                // Here the transaction list switches from DMRTxnlistAdapter to
                                // TransferAdapterdmr. With zero rows it also shows the record_note
                                // dialog, which covers empty, failed and malformed responses
                                // alike.
                                TransferAdapterdmr adapter = new TransferAdapterdmr(IDMRActivityMainpage.this, ttlrptlist);
                                lvtranslist.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                if (ttlrptlist.size() <= 0) {
                                    AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
                                }
                            }
                        }
                    };

                    @Override
                    public void run() {
                        // A failed GET, or a null body reaching toString, lands in the catch,
                        // which sets res to empty so the handler sees no data. Every Exception is
                        // caught before sendMessage, so the handler runs and dismisses the
                        // progress dialog whether or not the request succeeded.
                        Message msg22 = Message.obtain();
                        msg22.what = 2;
                        try {
                            res = (CustomHttpClient.executeHttpGet(fnlurl33).toString());
                            System.out.println(res);
                            Bundle bunb2 = new Bundle();
                            if (res != null) {
                                bunb2.putString("text", res);
                                msg22.setData(bunb2);
                            } else {
                                bunb2.putString("text", res);
                                msg22.setData(bunb2);
                            }
                        } catch (Exception e) {
                            res = "";
                            Bundle bunb2 = new Bundle();
                            bunb2.putString("text", res);
                            msg22.setData(bunb2);
                            e.printStackTrace();
                        }
                        grpmessageHandler2.sendMessage(msg22);
                    }
                }.start();
            } catch (Exception e) {
                AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
            }
        }
    }

    /**
     * Hides the form's error labels and wires its listeners, but only while adbpos is 0.
     * setOnClickListener replaces an earlier listener, while addTextChangedListener adds one more
     * watcher each time this block runs again after another page was shown. The code after the
     * guarded block runs on every call. It binds or downloads the bank list for the spinner and
     * installs the listener that copies the chosen bank's IFSC into input_ifsc.
     */
    private void setPageAddBeneficiary(int flg) {
        benpos = 0;
        txnpos = 0;
        if (flg == adbpos) {
            adbpos = 1;
            System.out.println("============call add bene layout===========");

            erroraccno.setVisibility(View.GONE);
            errorifsc.setVisibility(View.GONE);
            errorname.setVisibility(View.GONE);
            errormobile.setVisibility(View.GONE);

            // These watchers only hide their field's error label as soon as the field has text.
            // Showing a label again happens only in the add and verify click handlers.
            input_accno.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (s.length() > 0) {
                            erroraccno.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {}
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
            input_ifsc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (s.length() > 0) {
                            errorifsc.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {}
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
            input_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (s.length() > 0) {
                            errorname.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {}
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
            // The mobile error, by contrast, updates live: it shows while the field holds 1 to 9
            // characters and hides when the field is empty or has 10 or more. Example: "12345"
            // shows it, and "1234567890" hides it.
            input_mobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (s.length() < 10 && s.length() != 0) {
                            errormobile.setVisibility(View.VISIBLE);
                        } else {
                            errormobile.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {}
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            // Opens a searchable bank picker. If the static bank list is empty, this first starts
            // a background download. That download finishes later, so the size check further down
            // still sees the empty list and no picker opens on this tap; a later tap finds the
            // list filled.
            imgsearchbank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!AppUtils.isOnline(IDMRActivityMainpage.this)) {
                            return;
                        }
                    } catch (Exception e) {}
                    if (AppUtils.banklist.size() > 0) {

                    } else {
                        try {
                            final Dialog progressDialog = new Dialog(IDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                            LayoutInflater inflater = LayoutInflater.from(IDMRActivityMainpage.this);
                            View yourView = inflater.inflate(R.layout.remove_border_pdialog, null);
                            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            progressDialog.setContentView(yourView);
                            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();  // Absolute and Relative Position
                            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;   //y position
                            progressDialog.getWindow().setAttributes(wmlp);
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            new Thread() {
                                String res = "";
                                private Handler grpmessageHandler2 = new Handler() {
                                    public void handleMessage(Message grpmsg2) {
                                        super.handleMessage(grpmsg2);
                                        if (grpmsg2.what == 2) {
                                            progressDialog.dismiss();
                                            // The list is cleared on the main thread before
                                            // parsing, so a failed or empty response leaves
                                            // AppUtils.banklist empty. Unlike GetBankInfo, this
                                            // path does not rebind the spinner adapter afterwards.
                                            AppUtils.banklist.clear();
                                            try {
                                                if (res != null) {
                                                    if (!res.equals("")) {
                                                        // Wrapping the body in brackets lets a single
                                                        // top-level object be read as a one-element array.
                                                        // Example:
                                                        // {"results":[{"bank_name":"A","Id":"1","ifsc":"AB0"}]}
                                                        // becomes a one-element array, and its "results"
                                                        // array yields one ModelBank with name A, id 1 and
                                                        // IFSC AB0.
                                                        String ht = "[" + res + "]";
                                                        res = ht;
                                                        final JSONArray jsonArray = new JSONArray(res);
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject json2 = jsonArray.getJSONObject(i);
                                                            String s = json2.getString("results").trim();

                                                            JSONArray jsonArray2 = new JSONArray(s);
                                                            for (int j = 0; j < jsonArray2.length(); j++) {
                                                                JSONObject json22 = jsonArray2.getJSONObject(j);
                                                                String bank_name = json22.getString("bank_name").trim();
                                                                String bid = json22.getString("Id").trim();
                                                                String ifsc = json22.getString("ifsc").trim();

                                                                ModelBank mlt = new ModelBank();
                                                                mlt.setBank_name(bank_name);
                                                                mlt.setIfsc(ifsc);
                                                                mlt.setId(bid);
                                                                AppUtils.banklist.add(mlt);
                                                            }
                                                        } //end main for
                                                    }
                                                }
                                            } catch (Exception e) {}
                                        }
                                    }
                                };

                                @Override
                                public void run() {
                                    Message msg22 = Message.obtain();
                                    msg22.what = 2;
                                    try {
                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
                                        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
                                        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");

                                        String fnlurl = "https://portal.example/appapi1/dmr2_getbanklist?username=<usnm>&pwd=<pass>";
                                        fnlurl = fnlurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                                        res = (CustomHttpClient.executeHttpGet(fnlurl).toString());
                                        System.out.println(res);
                                        Bundle bunb2 = new Bundle();
                                        if (res != null) {
                                            bunb2.putString("text", res);
                                            msg22.setData(bunb2);
                                        } else {
                                            bunb2.putString("text", res);
                                            msg22.setData(bunb2);
                                        }
                                    } catch (Exception e) {
                                        res = "";
                                        Bundle bunb2 = new Bundle();
                                        bunb2.putString("text", res);
                                        msg22.setData(bunb2);
                                        e.printStackTrace();
                                    }
                                    grpmessageHandler2.sendMessage(msg22);

                                } //end run
                            }.start();
                        } catch (Exception e) {
                            AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
                        }
                    } //end else  size==0

                    // A full-screen, non-cancelable picker over the shared bank list; only the
                    // back icon or choosing a row closes it. The transparent window background
                    // lets the layout draw its own shape, and the animation style is set on the
                    // window attributes.
                    if (AppUtils.banklist.size() > 0) {
                        try {
                            final Dialog ifdialog = new Dialog(IDMRActivityMainpage.this);
                            ifdialog.getWindow();
                            ifdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            ifdialog.setContentView(R.layout.ifsc_banklist);
                            try {
                                ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                                ifdialog.getWindow().setBackgroundDrawable(colorDrawable);
                            } catch (Exception e) {}
                            ifdialog.setCancelable(false);
                            int width = LinearLayout.LayoutParams.MATCH_PARENT;
                            int height = LinearLayout.LayoutParams.MATCH_PARENT;
                            ifdialog.getWindow().setLayout(width, height);
                            WindowManager.LayoutParams wmlp = ifdialog.getWindow().getAttributes();
                            wmlp.windowAnimations = R.style.DialogAnimation_2;

                            ImageView linlay_back = ifdialog.findViewById(R.id.linlay_back1);
                            ImageView imgclearfilter = ifdialog.findViewById(R.id.imgclearfilter);
                            ListView lvop = ifdialog.findViewById(R.id.ListViewdthtoll);

                            final EditText input_search = ifdialog.findViewById(R.id.input_search);
                            linlay_back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ifdialog.dismiss();
                                }
                            });
                            imgclearfilter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    input_search.setText("");
                                }
                            });

                            // listcc is the same list object as AppUtils.banklist, not a copy. The
                            // adapter filters into new lists and never modifies it.
                            final List<ModelBank> listcc = AppUtils.banklist;
                            final BankkAdapter ifscadpt = new BankkAdapter(IDMRActivityMainpage.this, listcc, input_ifsc, ifdialog);
                            lvop.setAdapter(ifscadpt);
                            ifscadpt.notifyDataSetChanged();
                            input_search.setText("");
                            // Each keystroke refilters by bank name or IFSC substring. The clear
                            // icon sets the text to empty, which fires this watcher and brings
                            // back the full list.
                            input_search.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    try {
                                        ifscadpt.getFilter().filter(s);
                                    } catch (Exception e) {}
                                }

                                @Override
                                public void afterTextChanged(Editable s) {}
                            });
                            ifdialog.show();
                        } catch (Exception e) {}
                    }  //end if  bank list size>0
                }
            });

            // Checks run in order: connectivity, account number, IFSC, name, a mobile of at least
            // 10 characters, a stored remitter id, a non-empty bank list and a non-empty id for
            // the spinner's bank. The first failure shows its message and stops. If all pass, it
            // sends the add request, and when the server answers status "0" it offers account
            // validation through getInfoDialogvalidate with a prepared validation URL.
            btnaddbene.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("click on add beneficiary=========");

                    try {
                        if (!AppUtils.isOnline(IDMRActivityMainpage.this)) {
                            return;
                        }
                    } catch (Exception e) {}

                    final String accno = input_accno.getText().toString().trim();
                    final String ifsc = input_ifsc.getText().toString().trim();
                    final String username = input_name.getText().toString().trim();
                    final String usermob = input_mobile.getText().toString().trim();

                    if (accno.length() <= 0) {
                        erroraccno.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (ifsc.length() <= 0) {
                        errorifsc.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (username.length() <= 0) {
                        errorname.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (usermob.length() <= 9) {
                        errormobile.setVisibility(View.VISIBLE);
                        return;
                    }

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
                    AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
                    AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");
                    final String remitterid = prefs.getString("remitteridpref".trim(), "");
                    prefs.getString("remitmobilepref".trim(), "");

                    if (remitterid.length() <= 0) {
                        Toast.makeText(IDMRActivityMainpage.this, getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (AppUtils.banklist.size() > 0) {
                        // The spinner position indexes AppUtils.banklist directly. That works
                        // because the spinner's CustomBankAdapter wraps this same list in the same
                        // order.
                        int btype = spinbank.getSelectedItemPosition();
                        ModelBank rrr = AppUtils.banklist.get(btype);
                        String bid = rrr.getId().trim();
                        if (bid.length() <= 0) {
                            Toast.makeText(IDMRActivityMainpage.this, getString(R.string.sorry), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String fnlurl22 = "https://portal.example/appapi1/dmr_addbene?username=<usnm>&password=<pass>&remitter_id=<rmtid>&benificiary_name=<benename>&benificiary_mobile=<benemob>&benificiary_ifsc=<beneifsc>&benificiary_account_no=<beneacc>&bank_id=<bkid>";
                        final String fnlurl33 = fnlurl22.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<rmtid>", URLEncoder.encode(remitterid)).replaceAll("<benename>", URLEncoder.encode(username)).replaceAll("<benemob>", URLEncoder.encode(usermob)).replaceAll("<beneifsc>", URLEncoder.encode(ifsc)).replaceAll("<beneacc>", URLEncoder.encode(accno)).replaceAll("<bkid>", URLEncoder.encode(bid));

                        // Built here but sent only if the add succeeds and the user then taps
                        // Validate in the follow-up dialog.
                        String fnlurl222 = "https://portal.example/appapi1/dmr_account_validation?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bank_id=<bkid>&benificiary_account_no=<beneacc>&benificiary_ifsc=<beneifsc>";
                        final String fnlurl3333 = fnlurl222.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<rmtid>", URLEncoder.encode(remitterid)).replaceAll("<bkid>", URLEncoder.encode(bid)).replaceAll("<beneifsc>", URLEncoder.encode(ifsc)).replaceAll("<beneacc>", URLEncoder.encode(accno));

                        try {
                            final Dialog progressDialog = new Dialog(IDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                            LayoutInflater inflater = LayoutInflater.from(IDMRActivityMainpage.this);
                            View yourView = inflater.inflate(R.layout.remove_border_pdialog, null);
                            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            progressDialog.setContentView(yourView);
                            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();  // Absolute and Relative Position
                            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;   //y position
                            progressDialog.getWindow().setAttributes(wmlp);
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            new Thread() {
                                String res = "";
                                private Handler grpmessageHandler2 = new Handler() {
                                    public void handleMessage(Message grpmsg2) {
                                        super.handleMessage(grpmsg2);
                                        if (grpmsg2.what == 2) {
                                            progressDialog.dismiss();
                                            // status stays empty if the body is not JSON or lacks
                                            // the key, which leads to the error branch with an
                                            // empty or partial message. Only the text "0",
                                            // compared ignoring case, counts as success.
                                            String message2 = "";
                                            String status = "";
                                            try {
                                                JSONObject jobj = new JSONObject(res);
                                                status = jobj.getString("status");
                                                message2 = jobj.getString("message");
                                            } catch (Exception e) {}

                                            if (status.equalsIgnoreCase("0")) {
                                                getInfoDialogvalidate(fnlurl3333, getString(R.string.validate), getString(R.string.benesuccess));
                                            } else {
                                                AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), message2);
                                            }
                                        }
                                    }
                                };

                                @Override
                                public void run() {
                                    Message msg22 = Message.obtain();
                                    msg22.what = 2;
                                    try {
                                        res = (CustomHttpClient.executeHttpGet(fnlurl33).toString());
                                        System.out.println(res);
                                        Bundle bunb2 = new Bundle();
                                        if (res != null) {
                                            bunb2.putString("text", res);
                                            msg22.setData(bunb2);
                                        } else {
                                            bunb2.putString("text", res);
                                            msg22.setData(bunb2);
                                        }
                                    } catch (Exception e) {
                                        res = "";
                                        Bundle bunb2 = new Bundle();
                                        bunb2.putString("text", res);
                                        msg22.setData(bunb2);
                                        e.printStackTrace();
                                    }
                                    grpmessageHandler2.sendMessage(msg22);

                                } //end run
                            }.start();
                        } catch (Exception e) {
                            AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
                        }

                    } else {
                        Toast.makeText(IDMRActivityMainpage.this, getString(R.string.sorry), Toast.LENGTH_SHORT).show();
                    }

                }
            });



            // Besides the remitter id and bank id, this needs only the account number and IFSC;
            // name and mobile are not checked. The server's answer can carry recipient_name, which
            // is written into input_name so the beneficiary can then be added under that name.
            btnverify.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("click on verify beneficiary=========");

                    try {
                        if (!AppUtils.isOnline(IDMRActivityMainpage.this)) {
                            return;
                        }
                    } catch (Exception e) {}

                    final String accno = input_accno.getText().toString().trim();
                    final String ifsc = input_ifsc.getText().toString().trim();

                    if (accno.length() <= 0) {
                        erroraccno.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (ifsc.length() <= 0) {
                        errorifsc.setVisibility(View.VISIBLE);
                        return;
                    }

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
                    AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
                    AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");
                    final String remitterid = prefs.getString("remitteridpref".trim(), "");
                    prefs.getString("remitmobilepref".trim(), "");

                    if (remitterid.length() <= 0) {
                        Toast.makeText(IDMRActivityMainpage.this, getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (AppUtils.banklist.size() > 0) {
                        int btype = spinbank.getSelectedItemPosition();
                        ModelBank rrr = AppUtils.banklist.get(btype);
                        String bid = rrr.getId().trim();
                        if (bid.length() <= 0) {
                            Toast.makeText(IDMRActivityMainpage.this, getString(R.string.sorry), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String fnlurl222 = "https://portal.example/appapi1/dmr_account_validation?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bank_id=<bkid>&benificiary_account_no=<beneacc>&benificiary_ifsc=<beneifsc>";
                        final String fnlurl3333 = fnlurl222.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<rmtid>", URLEncoder.encode(remitterid)).replaceAll("<bkid>", URLEncoder.encode(bid)).replaceAll("<beneifsc>", URLEncoder.encode(ifsc)).replaceAll("<beneacc>", URLEncoder.encode(accno));

                        try {
                            final Dialog progressDialog = new Dialog(IDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                            LayoutInflater inflater = LayoutInflater.from(IDMRActivityMainpage.this);
                            View yourView = inflater.inflate(R.layout.remove_border_pdialog, null);
                            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            progressDialog.setContentView(yourView);
                            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();  // Absolute and Relative Position
                            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;   //y position
                            progressDialog.getWindow().setAttributes(wmlp);
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            new Thread() {
                                String res = "";
                                private Handler grpmessageHandler2 = new Handler() {
                                    public void handleMessage(Message grpmsg2) {
                                        super.handleMessage(grpmsg2);
                                        if (grpmsg2.what == 2) {
                                            progressDialog.dismiss();
                                            String message2 = "";
                                            String status = "";
                                            try {
                                                JSONObject jobj = new JSONObject(res);
                                                status = jobj.getString("status");
                                                message2 = jobj.getString("message");
                                                if (jobj.has("recipient_name")) {
                                                    String recipname = jobj.getString("recipient_name");
                                                    input_name.setText(recipname);
                                                }
                                            } catch (Exception e) {}

                                            // Success and failure both show the server message;
                                            // only the dialog title differs.
                                            if (status.equalsIgnoreCase("0")) {
                                                AppUtils.getInfoDialog1(IDMRActivityMainpage.this, "Response Message", message2);
                                            } else {
                                                AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), message2);
                                            }
                                        }

                                    }
                                };

                                @Override
                                public void run() {
                                    Message msg22 = Message.obtain();
                                    msg22.what = 2;
                                    try {
                                        res = (CustomHttpClient.executeHttpGet(fnlurl3333).toString());
                                        System.out.println(res);
                                        Bundle bunb2 = new Bundle();
                                        if (res != null) {
                                            bunb2.putString("text", res);
                                            msg22.setData(bunb2);
                                        } else {
                                            bunb2.putString("text", res);
                                            msg22.setData(bunb2);
                                        }
                                    } catch (Exception e) {
                                        res = "";
                                        Bundle bunb2 = new Bundle();
                                        bunb2.putString("text", res);
                                        msg22.setData(bunb2);
                                        e.printStackTrace();
                                    }
                                    grpmessageHandler2.sendMessage(msg22);

                                } //end run
                            }.start();
                        } catch (Exception e) {
                            AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
                        }

                    } else {
                        Toast.makeText(IDMRActivityMainpage.this, getString(R.string.sorry), Toast.LENGTH_SHORT).show();
                    }

                }
            });


            // Opens the contacts picker limited to phone entries. The result comes back to
            // onActivityResult under request code 5, which fills input_mobile.
            imgphbookm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                    startActivityForResult(intent, 5);
                }
            });
        }

        // Runs on every call of this method, even when the guard skips the block above. So each
        // time page 2 becomes current, the spinner is rebound or the bank list is requested again.
        int totb = AppUtils.banklist.size();
        try {
            if (totb > 0) {
                CustomBankAdapter adapterbank = new CustomBankAdapter(IDMRActivityMainpage.this, R.layout.spinner, AppUtils.banklist);
                spinbank.setAdapter(adapterbank);
                adapterbank.notifyDataSetChanged();
            } else {
                GetBankInfo getinfo = new GetBankInfo();
                if (Build.VERSION.SDK_INT >= 11) {
                    getinfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    getinfo.execute();
                }
            }
        } catch (Exception e) {}

        try {
            // Copies the selected bank's IFSC into input_ifsc, replacing anything typed there, or
            // clears the field when the bank list is empty. Selections made by setSelection from
            // the bank picker also arrive here.
            spinbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                    try {
                        if (AppUtils.banklist.size() > 0) {
                            ModelBank mlt = AppUtils.banklist.get(position);
                            input_ifsc.setText("" + mlt.getIfsc().trim());
                        } else {
                            input_ifsc.setText("");
                        }
                    } catch (Exception e) {}
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A two-button follow-up shown after a successful add, and not cancelable, so the user must
     * pick one button. The negative button returns to page 0, and setPagemain reloads the
     * beneficiary list there because setPageAddBeneficiary had reset benpos to 0. The positive
     * button passes the prepared validation URL to methodValidateAccount.
     */
    private void getInfoDialogvalidate(final String fnlurl22, final String title, final String msg) {

        final Dialog dialog = new Dialog(IDMRActivityMainpage.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fancyalertdialog);
        try {
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
        } catch (Exception e) {}
        dialog.setCancelable(false);
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation_2;

        TextView rowtitle = dialog.findViewById(R.id.title);
        TextView rowmsg = dialog.findViewById(R.id.message);
        rowtitle.setText("" + title);
        rowmsg.setText("" + msg);
        ((Button) dialog.findViewById(R.id.negativeBtn)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                view_pager.setCurrentItem(0);
                setPagemain();
            }
        });
        final Button btnvval = dialog.findViewById(R.id.positiveBtn);
        btnvval.setText(getString(R.string.validate));
        btnvval.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                final String vurl = new String(fnlurl22);
                methodValidateAccount(vurl);
            }
        });

        dialog.show();
    }

    /**
     * Sends the validation GET and then shows the server message, which is empty if the body is
     * not JSON. It then switches to page 0, where setPagemain reloads the beneficiary list if
     * benpos is 0. The same steps follow whatever status the server returns.
     */
    private void methodValidateAccount(final String vurl) {
        try {
            final Dialog progressDialog = new Dialog(IDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater3 = LayoutInflater.from(IDMRActivityMainpage.this);
            View yourView3 = inflater3.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(yourView3);
            WindowManager.LayoutParams wmlp3 = progressDialog.getWindow().getAttributes();  // Absolute and Relative Position
            wmlp3.y = getResources().getDisplayMetrics().heightPixels / 4;   //y position
            progressDialog.getWindow().setAttributes(wmlp3);
            progressDialog.setCancelable(false);
            progressDialog.show();

            new Thread() {
                String res = "";
                private Handler grpmessageHandler2 = new Handler() {
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            progressDialog.dismiss();
                            String message2 = "";
                            try {
                                JSONObject jobj = new JSONObject(res);
                                message2 = jobj.getString("message");
                                jobj.getString("status");
                            } catch (Exception e) {}
                            AppUtils.showToastBlue(IDMRActivityMainpage.this,message2);
                            view_pager.setCurrentItem(0);
                            setPagemain();
                        }
                    }
                };

                @Override
                public void run() {
                    Message msg22 = Message.obtain();
                    msg22.what = 2;
                    try {
                        res = (CustomHttpClient.executeHttpGet(vurl).toString());
                        System.out.println(res);
                        Bundle bunb2 = new Bundle();
                        if (res != null) {
                            bunb2.putString("text", res);
                            msg22.setData(bunb2);
                        } else {
                            bunb2.putString("text", res);
                            msg22.setData(bunb2);
                        }
                    } catch (Exception e) {
                        res = "";
                        Bundle bunb2 = new Bundle();
                        bunb2.putString("text", res);
                        msg22.setData(bunb2);
                        e.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(msg22);

                } //end run
            }.start();
        } catch (Exception e) {
            AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
        }
    }

    /**
     * Handles only request code 5 with RESULT_OK. It reads the first phone number of the picked
     * contact and keeps only its digits. A number with fewer than 10 digits is ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == 5 && resultCode == RESULT_OK) {
            try {
                Uri contactData = data.getData();
                Cursor curr = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                if (curr != null && curr.moveToNext()) {
                    final String phon1 = curr.getString(0).trim();
                    System.out.println("phone1=" + phon1);
                    String pphone = phon1.replaceAll("[\\D]", "");
                    pphone = pphone.trim();
                    System.out.println("phone2=" + pphone);
                    if (pphone.length() >= 10) {

                        // Drops one leading 0, then a leading 91 when more than 10 digits remain,
                        // and uses the result only if 10 or more digits are left. Example: "+91
                        // 12345 67890" gives "911234567890", then "1234567890"; "012345 67890"
                        // gives "01234567890", then "1234567890".
                        if (pphone.startsWith("0")) {
                            pphone = pphone.substring(1, pphone.length()).trim();
                            System.out.println("phone3=" + pphone);
                        }
                        if (pphone.startsWith("91") && pphone.length() > 10) {
                            pphone = pphone.substring(2, pphone.length()).trim();
                            System.out.println("phone4=" + pphone);
                        }
                        if (pphone.length() >= 10) {
                            input_mobile.setText("" + pphone);
                        }

                    } else {
                        System.out.println("else phone1 length small");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the sender info for the validated mobile in valimobpref, which needs at least 10
     * characters, and rebuilds bblist from its "beneficiary" array. bblist is cleared before the
     * request and again in the handler, so rows from different responses never mix.
     */
    private void methodRefreshBeneficiaryonly() {
        System.out.println("============call only refresh bene list===========");
        try {
            if (!AppUtils.isOnline(IDMRActivityMainpage.this)) {
                return;
            }
        } catch (Exception e) {}
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");
        String valimobtxt = prefs.getString("valimobpref".trim(), "");
        if (valimobtxt.length() <= 9) {
            AppUtils.showToastBlue(IDMRActivityMainpage.this, getString(R.string.err_msg_number));
            return;
        }

        bblist.clear();
        String fnlurl22 = "https://portal.example/appapi1/dmr_getsenderinfo?username=<usnm>&password=<pass>&sendermobile=<valimob>";
        final String fnlurl33 = fnlurl22.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<valimob>", URLEncoder.encode(valimobtxt));

        try {
            final Dialog progressDialog = new Dialog(IDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater = LayoutInflater.from(IDMRActivityMainpage.this);
            View yourView = inflater.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(yourView);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();  // Absolute and Relative Position
            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;   //y position
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();

            new Thread() {
                String res = "";
                private Handler grpmessageHandler2 = new Handler() {
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            bblist.clear();
                            progressDialog.dismiss();
                            // message2 starts as record_note and is replaced by the server's
                            // message once the body parses. It is shown as a toast only when no
                            // beneficiary row was read.
                            String message2 = getString(R.string.record_note);
                            try {
                                JSONObject mainjsonobj2 = new JSONObject(res);
                                mainjsonobj2.getString("status");
                                message2 = mainjsonobj2.getString("message");
                                // This inner try lets a response without a beneficiary array, or
                                // with a malformed row, still show the server message; rows parsed
                                // before a failing one are kept. Each row needs id, name, mobile,
                                // account, bank, ifsc, bankId and is_verified.
                                try {
                                    String beneficiary = mainjsonobj2.getString("beneficiary");
                                    JSONArray right = new JSONArray(beneficiary);
                                    for (int grr = 0; grr < right.length(); grr++) {
                                        JSONObject jsonObj = right.getJSONObject(grr);
                                        String bid = jsonObj.getString("id").trim();
                                        String bname = jsonObj.getString("name").trim();
                                        String bmobile = jsonObj.getString("mobile").trim();
                                        String baccount = jsonObj.getString("account").trim();
                                        String bbank = jsonObj.getString("bank").trim();
                                        String bifsc = jsonObj.getString("ifsc").trim();
                                        // bankId is stored as the model's imps value. The validate
                                        // and transfer actions later send it as bank_id.
                                        String bImps = jsonObj.getString("bankId").trim();
                                        String is_verified = jsonObj.getString("is_verified").trim();

                                        ModelBeneficiary mlt = new ModelBeneficiary();
                                        mlt.setId(bid);
                                        mlt.setName(bname);
                                        mlt.setMobile(bmobile);
                                        mlt.setAccount(baccount);
                                        mlt.setBank(bbank);
                                        mlt.setStatus("");
                                        mlt.setLast_success_date("");
                                        // last_success_name is filled with the beneficiary's own
                                        // name, so BenelistAdapter shows that name unless it is
                                        // the text "null".
                                        mlt.setLast_success_name(bname);   //set same
                                        mlt.setLast_success_imps("");
                                        mlt.setIfsc(bifsc);
                                        mlt.setImps(bImps);
                                        mlt.setVerifystatus(is_verified);
                                        bblist.add(mlt);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A new adapter is bound over the same bblist on each response instead
                            // of notifying the old one.
                            beneadpt = new BenelistAdapter(IDMRActivityMainpage.this, bblist);
                            lvbenilist.setAdapter(beneadpt);
                            beneadpt.notifyDataSetChanged();
                            if (bblist.size() <= 0) {
                                AppUtils.showToastBlue(IDMRActivityMainpage.this, message2);
                            }
                        }
                    }
                };

                @Override
                public void run() {
                    Message msg22 = Message.obtain();
                    msg22.what = 2;
                    try {
                        res = (CustomHttpClient.executeHttpGet(fnlurl33).toString());
                        System.out.println(res);
                        Bundle bunb2 = new Bundle();
                        if (res != null) {
                            bunb2.putString("text", res);
                            msg22.setData(bunb2);
                        } else {
                            bunb2.putString("text", res);
                            msg22.setData(bunb2);
                        }
                    } catch (Exception e) {
                        res = "";
                        Bundle bunb2 = new Bundle();
                        bunb2.putString("text", res);
                        msg22.setData(bunb2);
                        e.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(msg22);

                } //end run
            }.start();
        } catch (Exception e) {
            AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
        }
    }

    /**
     * Does not call super, so a single back press never closes the screen; a second press within
     * 2000 ms finishes it and opens ZDMRActivityValidate. The flag is set and the toast shown on
     * every press, including the press that finishes.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();
            Intent i = new Intent(IDMRActivityMainpage.this,
                    ZDMRActivityValidate.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        }
        this.doubleBackToExitPressedOnce = true;
        AppUtils.showToastBlue(IDMRActivityMainpage.this, getString(R.string.backhome));
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        };
        handler.postDelayed(r, 2000);

    }


    /**
     * Creates the three pages from arraylayout and publishes each page's views into the activity's
     * fields. Everything else therefore works on whichever instance of a page was created most
     * recently.
     */
    class CustomPagerAdapter extends PagerAdapter {
        private Context mContext;
        private LayoutInflater inflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Inflates the page without attaching it and then adds it itself, because a PagerAdapter
         * must add the view it returns. After adding, it calls setPagemain, which acts on the
         * pager's current item, not on the page just created.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            System.out.println("inspos=" + position);
            View itemView = inflater.inflate(arraylayout[position], collection, false);

            if (position == 0) {
                lvbenilist = itemView.findViewById(R.id.lvbenilist);
            }
            if (position == 1) {
                lvtranslist = itemView.findViewById(R.id.lvtranslist);
            }
            if (position == 2) {
                input_accno = itemView.findViewById(R.id.input_accno);
                erroraccno = itemView.findViewById(R.id.erroraccno);

                input_ifsc = itemView.findViewById(R.id.input_ifsc);
                imgphbookm = itemView.findViewById(R.id.imgphbookm);
                errorifsc = itemView.findViewById(R.id.errorifsc);

                input_name = itemView.findViewById(R.id.input_name);
                errorname = itemView.findViewById(R.id.errorname);

                input_mobile = itemView.findViewById(R.id.input_mobile);
                imgphbookm = itemView.findViewById(R.id.imgphbookm);
                errormobile = itemView.findViewById(R.id.errormobile);

                btnaddbene = itemView.findViewById(R.id.btnaddbene);
                btnverify = itemView.findViewById(R.id.btnverify);

                spinbank = itemView.findViewById(R.id.spinbank);
                imgsearchbank = itemView.findViewById(R.id.imgsearchbank);
            }

            collection.addView(itemView);
            setPagemain();
            return itemView;
        }

        /**
         * Removes the page the pager discarded. The activity fields still refer to that page's
         * views until the page is instantiated again.
         */
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            System.out.println("removepos=" + position);
            collection.removeView((View) view);
            setPagemain();
        }

        @Override
        public int getCount() {
            // Three pages, one per entry in arraylayout.
            return arraylayout.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        /**
         * Identity comparison works because instantiateItem returns the page view itself as the
         * key object.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * List adapter for the bank picker dialog. detaillist3 keeps the unfiltered list and
     * detaillist2 the list currently shown, which RecordFilter replaces. Tapping a row selects the
     * matching bank in the main spinner, writes the row's IFSC into the form and closes the
     * dialog.
     */
    class BankkAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ModelBank> detaillist2, detaillist3;
        private Filter fRecords;
        private EditText ifscinput;
        private Dialog ifdialog;

        public BankkAdapter(Context homeScreenActivity, List<ModelBank> detaillist, EditText input_ifsc, Dialog ifscdialog) {
            context = homeScreenActivity;
            detaillist2 = detaillist;
            detaillist3 = detaillist;
            ifscinput = input_ifsc;
            ifdialog = ifscdialog;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return detaillist2.size();
        }

        /**
         * Returns the position, not the ModelBank; code that needs the bank reads detaillist2
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The filter is created on first use and then reused, so successive queries run through
         * one instance.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        public class ViewHolder {
            public TextView spinnerTarget;
        }

        /**
         * Recycled rows are reused through the ViewHolder kept in the view's tag, and each row
         * shows the bank name and IFSC on two lines. The click listener is set again on every
         * call, replacing the one left from the row's earlier position.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ifscrow, parent, false);
                holder = new ViewHolder();
                holder.spinnerTarget = convertView.findViewById(R.id.spinnerTarget);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ModelBank mlt = detaillist2.get(position);
            String bname = mlt.getBank_name().trim();
            holder.spinnerTarget.setText(bname + "\n" + mlt.getIfsc().trim());

            holder.spinnerTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects the first entry in AppUtils.banklist whose name matches the tapped
                    // one ignoring case. The IFSC written is the tapped row's, which can differ
                    // from that first entry when several rows share a bank name. If no name
                    // matches, nothing is selected, but the dialog still closes.
                    try {
                        String bname = mlt.getBank_name().trim();
                        String bifsc = mlt.getIfsc().trim();
                        for (int i = 0; i < AppUtils.banklist.size(); i++) {
                            ModelBank xxx = AppUtils.banklist.get(i);
                            String banknmc = xxx.getBank_name().trim();
                            if (bname.equalsIgnoreCase(banknmc)) {
                                spinbank.setSelection(i);
                                ifscinput.setText("" + bifsc);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ifdialog.dismiss();
                }
            });
            return convertView;
        }

        /**
         * performFiltering runs on a worker thread. An empty query returns the full list;
         * otherwise it keeps entries whose bank name or IFSC contains the query, compared in upper
         * case. Example: "abc" keeps "ABC Bank" and any IFSC containing "ABC".
         */
        private class RecordFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint == null || constraint.length() == 0) {
                    List<ModelBank> list = detaillist3;
                    results.values = list;
                    results.count = list.size();
                } else {
                    List<ModelBank> flist = new ArrayList<>();
                    List<ModelBank> list = detaillist3;
                    for (ModelBank ccc : list) {
                        if (ccc.getBank_name().toUpperCase().contains(constraint.toString().toUpperCase()) || ccc.getIfsc().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            flist.add(ccc);
                        }
                    }
                    results.values = flist;
                    results.count = flist.size();
                }
                return results;
            }

            /**
             * Runs on the main thread and swaps detaillist2 the same way in both branches, so a
             * query with no match shows an empty list.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count == 0) {
                    detaillist2 = (List<ModelBank>) results.values;
                    notifyDataSetChanged();
                } else {
                    detaillist2 = (List<ModelBank>) results.values;
                    notifyDataSetChanged();
                }
            }
        }
    }



    /**
     * Beneficiary rows with Validate, Delete and Transfer buttons, backed by the list passed in
     * (bblist in this class). Each button's listener captures the row's ModelBeneficiary, so it
     * acts on the item shown when getView last ran for that row.
     */
    class BenelistAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ModelBeneficiary> detaillist2;

        public BenelistAdapter(Context homeScreenActivity, List<ModelBeneficiary> detaillist) {
            context = homeScreenActivity;
            detaillist2 = detaillist;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return detaillist2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public TextView txtname, txtbankname, txtusrmobile, txtifsc, txtaccno, txtvarify, txtlastnamesuc;
            public Button btnvalidatebene, btndeletebene, btntransferbene;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.xyz_benelistrow, parent, false);
                holder = new ViewHolder();
                holder.txtname = convertView.findViewById(R.id.txtname);
                holder.txtbankname = convertView.findViewById(R.id.txtbankname);
                holder.txtusrmobile = convertView.findViewById(R.id.txtusrmobile);
                holder.txtifsc = convertView.findViewById(R.id.txtifsc);
                holder.txtaccno = convertView.findViewById(R.id.txtaccno);
                holder.txtvarify = convertView.findViewById(R.id.txtvarify);
                holder.txtlastnamesuc = convertView.findViewById(R.id.txtlastnamesuc);

                holder.btnvalidatebene = convertView.findViewById(R.id.btnvalidatebene);
                holder.btndeletebene = convertView.findViewById(R.id.btndeletebene);
                holder.btntransferbene = convertView.findViewById(R.id.btntransferbene);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Validate shows only when is_verified is the text "false", compared ignoring case.
            // INVISIBLE keeps the button's space, so the row layout does not shift.
            final ModelBeneficiary mlt = detaillist2.get(position);
            String verifystatus = mlt.getVerifystatus().trim();
            if (verifystatus.equalsIgnoreCase("false")) {
                holder.btnvalidatebene.setVisibility(View.VISIBLE);
            } else {
                holder.btnvalidatebene.setVisibility(View.INVISIBLE);
            }
            String last_success_name = mlt.getLast_success_name().trim();
            if (last_success_name.equalsIgnoreCase("null")) {
                last_success_name = "-";
            }
            holder.txtname.setText("" + mlt.getName());
            holder.txtusrmobile.setText("" + mlt.getMobile().trim());
            holder.txtbankname.setText("" + mlt.getBank().trim());
            holder.txtifsc.setText("" + mlt.getIfsc().trim());
            holder.txtaccno.setText("" + mlt.getAccount().trim());
            holder.txtvarify.setText("" + verifystatus);
            holder.txtlastnamesuc.setText("" + last_success_name);

            // Sends the validation request for this beneficiary with its stored account, IFSC and
            // bankId. On status "0" the beneficiary list and remitter info are reloaded; any other
            // status only shows the server message.
            holder.btnvalidatebene.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlt.getMobile().trim();
                    String valifsc = mlt.getIfsc().trim();
                    String valiacc = mlt.getAccount().trim();
                    String valiImps = mlt.getImps().trim();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
                    AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
                    AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");
                    String remitterid = prefs.getString("remitteridpref".trim(), "");
                    prefs.getString("remitmobilepref".trim(), "");
                    if (remitterid.length() <= 0) {
                        Toast.makeText(IDMRActivityMainpage.this, getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String fnlurl22 = "https://portal.example/appapi1/dmr_account_validation?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bank_id=<bkid>&benificiary_account_no=<beneacc>&benificiary_ifsc=<beneifsc>";
                    final String fnlurl33 = fnlurl22.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<rmtid>", URLEncoder.encode(remitterid)).replaceAll("<beneifsc>", URLEncoder.encode(valifsc)).replaceAll("<beneacc>", URLEncoder.encode(valiacc)).replaceAll("<bkid>", URLEncoder.encode(valiImps));

                    try {
                        final Dialog progressDialog = new Dialog(IDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                        LayoutInflater inflater4 = LayoutInflater.from(IDMRActivityMainpage.this);
                        View yourView = inflater4.inflate(R.layout.remove_border_pdialog, null);
                        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setContentView(yourView);
                        WindowManager.LayoutParams wmlp4 = progressDialog.getWindow().getAttributes();  // Absolute and Relative Position
                        wmlp4.y = getResources().getDisplayMetrics().heightPixels / 4;   //y position
                        progressDialog.getWindow().setAttributes(wmlp4);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        new Thread() {
                            String res = "";
                            private Handler grpmessageHandler2 = new Handler() {
                                public void handleMessage(Message grpmsg2) {
                                    super.handleMessage(grpmsg2);
                                    if (grpmsg2.what == 2) {
                                        progressDialog.dismiss();
                                        String message2 = "";
                                        String status = "";
                                        try {
                                            JSONObject jobj = new JSONObject(res);
                                            message2 = jobj.getString("message");
                                            status = jobj.getString("status");
                                        } catch (Exception e) {}
                                        AppUtils.showToastBlue(IDMRActivityMainpage.this, message2);
                                        if (status.equalsIgnoreCase("0")) {
                                            try {
                                                methodRefreshBeneficiaryonly();
                                                getRemitterInfo();
                                            } catch (Exception e) {}
                                        }

                                    }
                                }
                            };

                            @Override
                            public void run() {
                                Message msg22 = Message.obtain();
                                msg22.what = 2;
                                try {
                                    res = (CustomHttpClient.executeHttpGet(fnlurl33).toString());
                                    System.out.println(res);
                                    Bundle bunb2 = new Bundle();
                                    if (res != null) {
                                        bunb2.putString("text", res);
                                        msg22.setData(bunb2);
                                    } else {
                                        bunb2.putString("text", res);
                                        msg22.setData(bunb2);
                                    }
                                } catch (Exception e) {
                                    res = "";
                                    Bundle bunb2 = new Bundle();
                                    bunb2.putString("text", res);
                                    msg22.setData(bunb2);
                                    e.printStackTrace();
                                }
                                grpmessageHandler2.sendMessage(msg22);

                            } //end run
                        }.start();
                    } catch (Exception e) {
                        AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
                    }
                }
            });


            // Deletes by beneficiary id, without a confirmation step. On status "0" the list is
            // reloaded through methodRefreshBeneficiaryonly and getRemitterInfo; otherwise only
            // the server message is shown.
            holder.btndeletebene.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String bid = mlt.getId().trim();

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
                    AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
                    AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");
                    String remitterid = prefs.getString("remitteridpref".trim(), "");
                    if (remitterid.length() <= 0) {
                        Toast.makeText(IDMRActivityMainpage.this, getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String fnlurl22 = "https://portal.example/appapi1/dmr_deletebene?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bene_id=<beneid>";
                    final String fnlurl33 = fnlurl22.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<rmtid>", URLEncoder.encode(remitterid)).replaceAll("<beneid>", URLEncoder.encode(bid));

                    try {
                        final Dialog progressDialog = new Dialog(IDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                        LayoutInflater inflater4 = LayoutInflater.from(IDMRActivityMainpage.this);
                        View yourView = inflater4.inflate(R.layout.remove_border_pdialog, null);
                        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setContentView(yourView);
                        WindowManager.LayoutParams wmlp4 = progressDialog.getWindow().getAttributes();  // Absolute and Relative Position
                        wmlp4.y = getResources().getDisplayMetrics().heightPixels / 4;   //y position
                        progressDialog.getWindow().setAttributes(wmlp4);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        new Thread() {
                            String res = "";
                            private Handler grpmessageHandler2 = new Handler() {
                                public void handleMessage(Message grpmsg2) {
                                    super.handleMessage(grpmsg2);
                                    if (grpmsg2.what == 2) {
                                        progressDialog.dismiss();
                                        String message2 = "";
                                        String status = "";
                                        try {
                                            JSONObject jobj = new JSONObject(res);
                                            message2 = jobj.getString("message");
                                            status = jobj.getString("status");
                                        } catch (Exception e) {}
                                        AppUtils.showToastBlue(IDMRActivityMainpage.this, message2);
                                        if (status.equalsIgnoreCase("0")) {
                                            try {
                                                methodRefreshBeneficiaryonly();
                                                getRemitterInfo();
                                            } catch (Exception e) {}
                                        }
                                    }
                                }
                            };

                            @Override
                            public void run() {
                                Message msg22 = Message.obtain();
                                msg22.what = 2;
                                try {
                                    res = (CustomHttpClient.executeHttpGet(fnlurl33).toString());
                                    System.out.println(res);
                                    Bundle bunb2 = new Bundle();
                                    if (res != null) {
                                        bunb2.putString("text", res);
                                        msg22.setData(bunb2);
                                    } else {
                                        bunb2.putString("text", res);
                                        msg22.setData(bunb2);
                                    }
                                } catch (Exception e) {
                                    res = "";
                                    Bundle bunb2 = new Bundle();
                                    bunb2.putString("text", res);
                                    msg22.setData(bunb2);
                                    e.printStackTrace();
                                }
                                grpmessageHandler2.sendMessage(msg22);

                            } //end run
                        }.start();
                    } catch (Exception e) {
                        AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
                    }
                }
            });


            // Builds a full-screen transfer form for this beneficiary. The header values come from
            // preferences saved by GetRemitterInfoyy, and the mobile shown is the beneficiary's.
            holder.btntransferbene.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(IDMRActivityMainpage.this);
                    dialog.getWindow();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.xyz_dmr_transfer);
                    try {
                        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
                        dialog.getWindow().setBackgroundDrawable(colorDrawable);
                    } catch (Exception e) {}
                    dialog.setCancelable(false);
                    int width = LinearLayout.LayoutParams.MATCH_PARENT;
                    int height = LinearLayout.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setLayout(width, height);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.windowAnimations = R.style.DialogAnimation_2;

                    ImageView imgbackhome = dialog.findViewById(R.id.linlay_backoperatortfr);
                    TextView titleremittername=dialog.findViewById(R.id.titleremittername);
                    TextView titleusedlimit=dialog.findViewById(R.id.titleusedlimit);
                    TextView titleremainlimit=dialog.findViewById(R.id.titleremainlimit);
                    final RadioButton radioButtonimps=dialog.findViewById(R.id.radioButtonimps);
                    RadioButton radioButtonneft=dialog.findViewById(R.id.radioButtonneft);
                    final TextView txtbenname2 = dialog.findViewById(R.id.txtbenname2);
                    final TextView txtusrmobile2 = dialog.findViewById(R.id.txtusrmobile2);
                    final TextView txtbenbank2 = dialog.findViewById(R.id.txtbenbank2);
                    final TextView txtbenifsc2 = dialog.findViewById(R.id.txtbenifsc2);
                    final TextView txtbenaccno2 = dialog.findViewById(R.id.txtbenaccno2);

                    final EditText input_amount2 = dialog.findViewById(R.id.input_amount2);
                    final TextView erroramount2 = dialog.findViewById(R.id.erroramount2);

                    final EditText input_password2 = dialog.findViewById(R.id.input_password2);
                    final TextView errorinputPassword2 = dialog.findViewById(R.id.errorinputPassword2);

                    Button btntransfer = dialog.findViewById(R.id.btntransfer);
                    Button btncancel = dialog.findViewById(R.id.btncancel);

                    erroramount2.setVisibility(View.GONE);
                    errorinputPassword2.setVisibility(View.GONE);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
                    String consuml = prefs.getString("consumlmtpref".trim(), "");
                    String remainl = prefs.getString("remainlmtpref".trim(), "");
                    String remitname = prefs.getString("remitnamepref".trim(), "");
                    String rmitmob = mlt.getMobile().trim();
                    String benename = mlt.getName().trim();
                    String valifsc = mlt.getIfsc().trim();
                    String valiacc = mlt.getAccount().trim();
                    String valibankname = mlt.getBank().trim();
                    final String strbeneid = mlt.getId().trim();

                    titleremittername.setText("" + remitname);
                    titleusedlimit.setText(" ("+consuml+")");
                    titleremainlimit.setText(""+remainl);
                    txtbenname2.setText("" + benename);
                    txtusrmobile2.setText("" + rmitmob);
                    txtbenbank2.setText("" + valibankname);
                    txtbenifsc2.setText("" + valifsc);
                    txtbenaccno2.setText("" + valiacc);

                    // The remitter id and mobile are read once, when the form opens, so a refresh
                    // that finishes while it is open does not change what this form sends.
                    AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
                    AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");
                    final String remitid = prefs.getString("remitteridpref".trim(), "");
                    final String remmobile = prefs.getString("remitmobilepref".trim(), "");

                    // The amount error is live: it shows whenever the field becomes empty and
                    // hides when it has text. The range check is done only on the transfer click.
                    TextWatcher amountWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                if (s.length() > 0) {
                                    erroramount2.setVisibility(View.GONE);
                                } else {
                                    erroramount2.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {}
                        }

                        @Override
                        public void afterTextChanged(Editable s) {}
                    };
                    input_amount2.addTextChangedListener(amountWatcher);

                    TextWatcher passwordWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                if (s.length() > 0) {
                                    errorinputPassword2.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {}
                        }

                        @Override
                        public void afterTextChanged(Editable s) {}
                    };
                    input_password2.addTextChangedListener(passwordWatcher);

                    // Checks run in this order, each stopping with its own message: balance above
                    // 0, connectivity, stored remitter id, the beneficiary's bankId, an amount of
                    // at least two characters that parses to between 9 and 50000, a non-empty
                    // password, and an amount not above the balance.
                    btntransfer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String bankid = mlt.getImps().trim();

                            // The balance is read from the text GetBalanceInfom put in
                            // txtdmrbalmain. Everything from the last "." on is dropped before
                            // parsing, so "1520.75" becomes 1520. The label "0.0" and any
                            // non-numeric text both give 0, and both end in the low-balance toast.
                            String dmrbal = txtdmrbalmain.getText().toString().trim();
                            try {
                                if (dmrbal.contains(".")) {
                                    int lastIndex = dmrbal.lastIndexOf(".");
                                    String subdmrbal = dmrbal.substring(0, lastIndex).trim();
                                    dmrbal = subdmrbal;
                                }
                            } catch (Exception e) {}

                            System.out.println("dmrbal1==" + dmrbal + "==");
                            int dmrbalint1 = 0;
                            try {
                                dmrbalint1 = Integer.parseInt(dmrbal);
                            } catch (Exception e) {}

                            if (dmrbalint1 <= 0) {
                                AppUtils.showToastBlue(IDMRActivityMainpage.this, getString(R.string.lowbalance) + dmrbalint1);
                                return;
                            }

                            try {
                                if (!AppUtils.isOnline(IDMRActivityMainpage.this)) {
                                    return;
                                }
                            } catch (Exception e) {}


                            if (remitid.length() <= 0) {
                                Toast.makeText(IDMRActivityMainpage.this, getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (bankid.length() <= 0) {
                                Toast.makeText(IDMRActivityMainpage.this, getString(R.string.sorry), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // One-character amounts are rejected before parsing, and a parse
                            // failure leaves 0, which the range check then rejects. Examples: "5"
                            // fails on length; "09" parses to 9 and passes; "1500.50" fails to
                            // parse and is rejected; "60000" is above 50000.
                            String amtttl = input_amount2.getText().toString().trim();
                            if (amtttl.length() <= 1) {
                                erroramount2.setVisibility(View.VISIBLE);
                                return;
                            }
                            int amtint = 0;
                            try {
                                amtint = Integer.parseInt(amtttl);
                            } catch (Exception e) {}

                            if (amtint < 9 || amtint > 50000) {
                                erroramount2.setVisibility(View.VISIBLE);
                                return;
                            }

                            final String inpassword = input_password2.getText().toString().trim();
                            if (inpassword.length() <= 0) {
                                errorinputPassword2.setVisibility(View.VISIBLE);
                                return;
                            }

                            // Sends IMPS when its radio button is checked and NEFT in every other
                            // case.
                            String impsneft = "";
                            if (radioButtonimps.isChecked()) {
                                impsneft = "IMPS";
                            } else {
                                impsneft = "NEFT";
                            }
                            // Compared with the truncated integer balance: with a label of
                            // "1000.90", an amount of 1000 is allowed and 1001 is not.
                            if (dmrbalint1 < amtint) {
                                AppUtils.showToastBlue(IDMRActivityMainpage.this, getString(R.string.dmrbal)+ " ("+dmrbalint1+") "+ getString(R.string.lowbaltfr)+ " ("+amtint+").");
                                return;
                            }

                            String finalimpsneft = impsneft;
                            String fnlurl22 = "https://portal.example/appapi1/dmr_transfer?username=<usnm>&password=<pass>&remittermobile=<valimob>&bank_id=<bkid>&bene_id=<beneid>&amount=<amt>&mode=<impsneft>";
                            System.out.println(fnlurl22);
                            // The request carries the stored remitter mobile, the beneficiary's
                            // bankId and id, the amount text as typed and the chosen mode.
                            final String fnlurl33 = fnlurl22.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<bkid>", URLEncoder.encode(bankid)).replaceAll("<valimob>", URLEncoder.encode(remmobile)).replaceAll("<amt>", URLEncoder.encode(amtttl)).replaceAll("<beneid>", URLEncoder.encode(strbeneid)).replaceAll("<impsneft>", URLEncoder.encode(finalimpsneft));

                            // The form closes before the request starts, so after a failed
                            // transfer the user has to open it again.
                            dialog.dismiss();
                            try {
                                final Dialog progressDialog = new Dialog(IDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                                LayoutInflater inflater3 = LayoutInflater.from(IDMRActivityMainpage.this);
                                View yourView3 = inflater3.inflate(R.layout.remove_border_pdialog, null);
                                progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                progressDialog.setContentView(yourView3);
                                WindowManager.LayoutParams wmlp3 = progressDialog.getWindow().getAttributes();  // Absolute and Relative Position
                                wmlp3.y = getResources().getDisplayMetrics().heightPixels / 4;   //y position
                                progressDialog.getWindow().setAttributes(wmlp3);
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                new Thread() {
                                    String res = "";
                                    private Handler grpmessageHandler2 = new Handler() {
                                        public void handleMessage(Message grpmsg2) {
                                            super.handleMessage(grpmsg2);
                                            // Whatever the status, the handler shows the message
                                            // and refreshes the beneficiary list, the remitter
                                            // limits and the balance. That way the screen shows
                                            // the server's state after every attempt.
                                            if (grpmsg2.what == 2) {
                                                progressDialog.dismiss();
                                                String message2 = "";
                                                try {
                                                    JSONObject jobj = new JSONObject(res);
                                                    message2 = jobj.getString("message");
                                                    jobj.getString("status");
                                                } catch (Exception e) {}
                                                AppUtils.showToastBlue(IDMRActivityMainpage.this, message2);
                                                try {
                                                    methodRefreshBeneficiaryonly();
                                                } catch (Exception e) {}
                                                try {
                                                    getRemitterInfo();
                                                } catch (Exception e) {}
                                                try {
                                                    GetBalanceInfom getinfom = new GetBalanceInfom();
                                                    if (Build.VERSION.SDK_INT >= 11) {
                                                        getinfom.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                    } else {
                                                        getinfom.execute();
                                                    }
                                                } catch (Exception e) {}
                                            }
                                        }
                                    };

                                    @Override
                                    public void run() {
                                        Message msg22 = Message.obtain();
                                        msg22.what = 2;
                                        try {
                                            // There is no toString here, so a null body reaches
                                            // the handler as null. new JSONObject then throws, and
                                            // the toast shows an empty message.
                                            res = CustomHttpClient.executeHttpGet(fnlurl33);
                                            System.out.println("response==" + res);
                                            Bundle bunb2 = new Bundle();
                                            if (res != null) {
                                                bunb2.putString("text", res);
                                                msg22.setData(bunb2);
                                            } else {
                                                bunb2.putString("text", res);
                                                msg22.setData(bunb2);
                                            }
                                        } catch (Exception e) {
                                            res = "";
                                            Bundle bunb2 = new Bundle();
                                            bunb2.putString("text", res);
                                            msg22.setData(bunb2);
                                            e.printStackTrace();
                                        }
                                        grpmessageHandler2.sendMessage(msg22);
                                    }
                                }.start();
                            } catch (Exception e) {
                                AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
                            }
                        }
                    });


                    imgbackhome.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    btncancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            return convertView;
        }
    }


    /**
     * A two-line row adapter over ModelDmrTxn that shows the id and the banner image text. In this
     * class it is bound only to the cleared dmrtxnlist, until TransferAdapterdmr takes over the
     * list.
     */
    class DMRTxnlistAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ModelDmrTxn> detaillist2;


        public DMRTxnlistAdapter(Context homeScreenActivity, List<ModelDmrTxn> detaillist) {
            context = homeScreenActivity;
            detaillist2 = detaillist;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return detaillist2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public TextView row00, row11;
            public ImageView img00;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dthtoll_row, parent, false);
                holder = new ViewHolder();
                holder.row00 = convertView.findViewById(R.id.textoptr);
                holder.row11 = convertView.findViewById(R.id.texttollno);
                holder.img00 = convertView.findViewById(R.id.image_grid);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ModelDmrTxn mlt = detaillist2.get(position);
            String text00 = mlt.getId().trim();
            String text11 = mlt.getBanner_image().trim();

            holder.row00.setText("" + text00);
            holder.row11.setText("" + text11);
            return convertView;
        }
    }

    /**
     * Transfer history rows colored by status, each with a share button that sends a plain-text
     * summary. detaillist3 keeps the full list and detaillist2 the list shown, which RecordFilter
     * replaces.
     */
    class TransferAdapterdmr extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ModelTransferRpt> detaillist2, detaillist3;
        private Filter fRecords;

        public TransferAdapterdmr(Context homeScreenActivity, List<ModelTransferRpt> detaillist) {
            context = homeScreenActivity;
            detaillist2 = detaillist;
            detaillist3 = detaillist;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return detaillist2.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        public class ViewHolder {
            public TextView textdatetime, textstatus, texttranstype, textamount, textifsc, textremark, textRemiterMobile, textAccountNumber;
            public TableRow tableRowsucfail;
            public ImageView imageshare;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tfrrptrow, parent, false);
                holder = new ViewHolder();
                holder.tableRowsucfail = convertView.findViewById(R.id.tableRowsucfail);

                holder.textdatetime = convertView.findViewById(R.id.textdatetime);
                holder.textstatus = convertView.findViewById(R.id.textstatus);
                holder.texttranstype = convertView.findViewById(R.id.texttranstype);
                holder.textamount = convertView.findViewById(R.id.textamount);

                holder.textRemiterMobile = convertView.findViewById(R.id.textRemiterMobile);
                holder.textAccountNumber = convertView.findViewById(R.id.textAccountNumber);
                holder.textifsc = convertView.findViewById(R.id.textifsc);
                holder.textremark = convertView.findViewById(R.id.textremark);
                holder.imageshare = convertView.findViewById(R.id.imageshare);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Status is upper-cased before the checks below, so "Failed" and "FAILED" match the
            // same way.
            final ModelTransferRpt mlt = detaillist2.get(position);
            final String status = mlt.getStatus().toUpperCase().trim();
            final String datetime = mlt.getDatetime().trim();

            holder.textdatetime.setText("" + datetime);
            holder.textstatus.setText(status);
            holder.texttranstype.setText("" + mlt.getBene_name().trim());
            holder.textamount.setText(mlt.getAmount().trim());

            holder.textRemiterMobile.setText("" + mlt.getRemiterMobile());
            holder.textAccountNumber.setText("" + mlt.getAccountNumber().trim());
            holder.textifsc.setText("" + mlt.getIFSC().trim());
            final String oprator_id = mlt.getOprator_id().trim();
            final String response = mlt.getResponse().trim();


            holder.imageshare.setVisibility(View.VISIBLE);
            holder.imageshare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String share;
                    // The sender shown is the current AppUtils.RECHARGE_REQUEST_MOBILENO, read
                    // when the button is tapped, not when the row was built.
                    share = "Send From=" + AppUtils.RECHARGE_REQUEST_MOBILENO + "\nStatus=" + status + "\nBene.Name=" + mlt.getBene_name().trim() + "\nNumber=" + mlt.getAccountNumber().trim() + "\nAmount=" + mlt.getAmount().trim() + "\nRech.ID=" + mlt.getId().trim() + "\nDate=" + mlt.getDatetime().trim();

                    // The chooser lets the user pick any app that accepts plain text. A failure to
                    // start it shows the errorshare dialog instead of crashing.
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, share);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.abc_shareactionprovider_share_with)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), getString(R.string.errorshare));
                    }
                }
            });

            // "FAIL" anywhere in the status picks the first of three row colors, "SUCC" the
            // second, and anything else the third. The operator id is shown only when longer than
            // one character, except on success, where it is always shown and the response text is
            // left out. Example: status "PENDING" with operator id "-" gives the third color and
            // shows only the response.
            if (status.contains("FAIL")) {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#f44336"));
                if (oprator_id.length() > 1) {
                    holder.textremark.setText("Operator ID : " + oprator_id + "\n" + response);
                } else {
                    holder.textremark.setText("" + response);
                }
            } else if (status.contains("SUCC")) {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#4CAF50"));
                holder.textremark.setText("Operator ID : " + oprator_id);
            } else {
                if (oprator_id.length() > 1) {
                    holder.textremark.setText("Operator ID : " + oprator_id + "\n" + response);
                } else {
                    holder.textremark.setText("" + response);
                }
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#607D8B"));
            }
            return convertView;
        }

        /**
         * Substring match in upper case on IFSC, account, remitter mobile, beneficiary name,
         * status and operator id, but an exact match on amount. Example: the query "500" keeps a
         * row with amount 500 but not one with 1500, unless another field contains "500". A null
         * or empty query restores detaillist3.
         */
        private class RecordFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                if (constraint != null && (!constraint.equals(""))) {
                    List<ModelTransferRpt> flist = new ArrayList<ModelTransferRpt>();
                    for (ModelTransferRpt ccc : detaillist3) {
                        if (ccc.getIFSC().toUpperCase().contains(constraint.toString().toUpperCase()) || ccc.getAccountNumber().toUpperCase().contains(constraint.toString().toUpperCase()) || ccc.getRemiterMobile().toUpperCase().contains(constraint.toString().toUpperCase()) || ccc.getBene_name().toUpperCase().contains(constraint.toString().toUpperCase()) || ccc.getStatus().toUpperCase().contains(constraint.toString().toUpperCase()) || ccc.getOprator_id().toUpperCase().contains(constraint.toString().toUpperCase()) || ccc.getAmount().toUpperCase().equalsIgnoreCase(constraint.toString().toUpperCase())) {
                            flist.add(ccc);
                        }
                    }
                    results.values = flist;
                    results.count = flist.size();
                } else {
                    results.values = detaillist3;
                    results.count = detaillist3.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count == 0) {
                    detaillist2 = (List<ModelTransferRpt>) results.values;
                    notifyDataSetChanged();
                } else {
                    detaillist2 = (List<ModelTransferRpt>) results.values;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Spinner adapter over AppUtils.banklist that shows bank names. getView relies on ArrayAdapter
     * inflating the resource as a TextView, since its root must be one for super.getView to
     * succeed. It then limits the width to 110 px, adds 5 px vertical padding and sets black text.
     * Drop-down rows are inflated anew on each call and never reuse convertView.
     */
    private static class CustomBankAdapter extends ArrayAdapter<ModelBank> {
        private Context activityee;
        private List<ModelBank> data;
        private LayoutInflater inflater;

        private CustomBankAdapter(Context activityContext, int textViewResourceId, List<ModelBank> objects) {
            super(activityContext, textViewResourceId, objects);
            activityee = activityContext;
            data = objects;
            inflater = (LayoutInflater) activityee.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(final int pos, View cnvtView, ViewGroup prnt) {
            View mySpinner = super.getView(pos, cnvtView, prnt);
            TextView tv = (TextView) mySpinner;
            tv.setMaxWidth(110);
            tv.setPadding(0, 5, 0, 5);
            tv.setTextColor(Color.parseColor("#000000"));
            tv.setText("" + data.get(pos).getBank_name());
            return tv;
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View layout = inflater.inflate(R.layout.spinner, parent, false);
            TextView main_text = layout.findViewById(R.id.spinnerTarget);
            main_text.setText(data.get(position).getBank_name());
            return layout;
        }
    }

    /**
     * Downloads the bank list off the main thread and rebuilds AppUtils.banklist in onPostExecute
     * on the main thread. A failed request returns "", which leaves the list empty and shows the
     * "Bank not found!!" dialog; otherwise the spinner is bound to the refilled list.
     */
    private class GetBankInfo extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Any exception, including building the URL or the GET itself, leaves res as "", and
            // onPostExecute treats that as no banks.
            String res = "";
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
                AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
                AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");
                String fnlurl = "https://portal.example/appapi1/dmr2_getbanklist?username=<usnm>&pwd=<pass>";
                fnlurl = fnlurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                res = CustomHttpClient.executeHttpGet(fnlurl);

            } catch (Exception e) {}
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Cleared before parsing, so banks from an earlier download never survive a new one,
            // and a partial parse keeps only the rows read before the failure.
            AppUtils.banklist.clear();
            try {
                if (res != null) {
                    if (!res.equals("")) {
                        String ht = "[" + res + "]";
                        res = ht;
                        final JSONArray jsonArray = new JSONArray(res);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json2 = jsonArray.getJSONObject(i);
                            String s = json2.getString("results").trim();

                            JSONArray jsonArray2 = new JSONArray(s);
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject json22 = jsonArray2.getJSONObject(j);
                                String bank_name = json22.getString("bank_name").trim();
                                String bid = json22.getString("Id").trim();
                                String ifsc = json22.getString("ifsc").trim();

                                ModelBank mlt = new ModelBank();
                                mlt.setBank_name(bank_name);
                                mlt.setIfsc(ifsc);
                                mlt.setId(bid);
                                AppUtils.banklist.add(mlt);
                            }
                        } //end main for
                    }
                }
            } catch (Exception e) {}

            if (AppUtils.banklist.size() > 0) {
                try {
                    CustomBankAdapter adapterbank = new CustomBankAdapter(IDMRActivityMainpage.this, R.layout.spinner, AppUtils.banklist);
                    spinbank.setAdapter(adapterbank);
                    adapterbank.notifyDataSetChanged();
                } catch (Exception e) {}
            } else {
                AppUtils.getInfoDialog1(IDMRActivityMainpage.this, getString(R.string.err_msg_sorry), "Bank not found!!");
            }
        }
    }

    /**
     * Fetches the account balance and stores Type, Name, Balance and Balance2 in preferences. It
     * shows Balance in txtdmrbalmain when Message equals "SUCCESS" ignoring case. Every other
     * outcome, including an empty or unparsable body, shows "0.0", which the transfer form reads
     * as a zero balance.
     */
    private class GetBalanceInfom extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String res = "";
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
                AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username".trim(), "");
                AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin".trim(), "");
                String fnlurl22 = "https://portal.example/appapi1/balance?username=<usnm>&pwd=<pass>";
                String fnlurl33 = fnlurl22.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                res = CustomHttpClient.executeHttpGet(fnlurl33);
            } catch (Exception e) {}
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            try {
                if (res != null) {
                    if (!res.equals("")) {
                        // The same bracket wrapping as in GetBankInfo turns a single response
                        // object into a one-element array for the loop.
                        String ht = "[" + res + "]";
                        final JSONArray jsonArray = new JSONArray(ht);
                        String status = "";
                        String mbal = "";
                        // Keys are read in order inside one try, so a missing key ends the loop at
                        // that point, and status and any balance read before it are kept.
                        // Preferences are written only after all five keys of an element have been
                        // read; commit writes them synchronously on the main thread.
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json2 = jsonArray.getJSONObject(i);
                                status = json2.getString("Message").trim();
                                final String uname = json2.getString("Name").trim();
                                final String Type = json2.getString("Type").trim();
                                mbal = json2.getString("Balance").trim();
                                String bal2 = json2.getString("Balance2").trim();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("ut_type", Type);
                                editor.putString("un_name", uname);
                                editor.putString("bal1pref", mbal);
                                editor.putString("bal2pref", bal2);
                                editor.commit();
                            }
                        } catch (Exception e) {}
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            txtdmrbalmain.setText("" + mbal);
                        } else {
                            txtdmrbalmain.setText("0.0");
                        }
                    } else {
                        txtdmrbalmain.setText("0.0");
                    }
                } else {
                    txtdmrbalmain.setText("0.0");
                }
            } catch (Exception e) {
                txtdmrbalmain.setText("0.0");
            }
        }
    }


    /**
     * Takes the filled sender-info URL as its only parameter. onPostExecute expects a "remitter"
     * object with id, mobile, name and remaininglimit. It stores these, with the consumed limit
     * fixed at "0", and shows a total limit of 25000.
     */
    private class GetRemitterInfoyy extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params3453) {
            String res = "";
            try {
                // params3453[0] is the URL passed to execute or executeOnExecutor; a failed GET or
                // a null body leaves res as "".
                res = (CustomHttpClient.executeHttpGet(params3453[0]).toString());
                System.out.println("res=" + res);
            } catch (Exception e) {}
            return res;

        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            try {
                JSONObject jobj = new JSONObject(res);
                String remitter = jobj.getString("remitter");
                JSONObject robj = new JSONObject(remitter);
                String id = robj.getString("id");
                String mobile = robj.getString("mobile");
                String name = robj.getString("name");
                String remaininglimit = robj.getString("remaininglimit");

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("remitteridpref", id);
                editor.putString("consumlmtpref", "0");
                editor.putString("remainlmtpref", remaininglimit);
                editor.putString("remitnamepref", name);
                editor.putString("remitmobilepref", mobile);
                editor.commit();


                txttllimit.setText(getString(R.string.TOTAL_LIMIT) + "25000");
                txconsumed.setText(getString(R.string.TOTAL_CONS) + "0");
                txremaining.setText(getString(R.string.TOTAL_REMAIN) + remaininglimit);

            } catch (Exception e) {
                // Any failure, including an empty body or a missing key, clears all five remitter
                // preferences to "" and shows 0 in the three labels. Add, verify, validate and
                // delete then stop at the remitiderror toast, as does a transfer form opened
                // afterwards, until the info loads again.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IDMRActivityMainpage.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("remitteridpref", "");
                editor.putString("consumlmtpref", "");
                editor.putString("remainlmtpref", "");
                editor.putString("remitnamepref", "");
                editor.putString("remitmobilepref", "");
                editor.commit();


                txttllimit.setText("0");
                txconsumed.setText("0");
                txremaining.setText("0");
            }

        }
    }
}
