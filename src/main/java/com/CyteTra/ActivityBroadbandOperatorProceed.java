/*
 * Runs the broadband bill screen for an operator that an earlier screen picked and saved in
 * default shared preferences. onCreate reads the operator's position, code, name and logo from
 * there. A negative position sends the user back to the operator list; otherwise the operator's
 * optional field labels are loaded into fld1 and fld2. The fetch button checks the inputs, builds
 * a GET query and calls getBillAmount, which runs the request on a worker thread, fills the bill
 * panel and prefills the amount and name. The recharge button checks the inputs, builds a second
 * query and shows a confirmation dialog whose continue button calls methodCallRecharge. Leaving by
 * the back icon, the back key or a success dialog resets the four operator preference keys before
 * starting the next screen.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The operator fields below are set once in onCreate and then read by both button handlers, the
 * confirmation dialog and the logo loading.
 */
public class ActivityBroadbandOperatorProceed extends Activity {

    private ImageView linlay_backoperator;
    private EditText input_prepaidnumber,input_custmobno,input_field1,input_field2,input_amount,input_custname;
    private TextView input_op,errorprepaidNumber,errorcustmobno,errorinputfield1,errorinputfield2,errorinputAmount;
    private ImageView iconop,imgphbookusr;
    private LinearLayout linlayField1,linlayField2,linlaybillamount;
    private TextView b_amt,b_due,bill_number,billdate,billperiod,bill_cust_name,marqueetext,errorcustname;

    //operator details
    private String fld1 = "",fld2 = "";
    /**
     * Index into AppUtils.operatorlistBROAD, read from the "operatorpospref" key; the default -1
     * means no operator has been chosen.
     */
    private int opppos = -1;
    /**
     * oppcode is sent as the mcode parameter, oppname is shown and used in the confirmation
     * message, and opplogo is loaded into both operator icons.
     */
    private String oppname = "",oppcode = "",opplogo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gasproceed);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ActivityBroadbandOperatorProceed.this);

        linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        TextView title = (TextView) findViewById(R.id.titleactivityoperator);
        marqueetext = (TextView) findViewById(R.id.marqueetext);
        iconop = (ImageView) findViewById(R.id.iconop);
        input_op = (TextView) findViewById(R.id.input_op);
        input_prepaidnumber = (EditText) findViewById(R.id.input_prepaidnumber);
        errorprepaidNumber = (TextView) findViewById(R.id.errorprepaidNumber);
        input_custmobno = (EditText) findViewById(R.id.input_custmobno);
        imgphbookusr = (ImageView) findViewById(R.id.imgphbookusr);
        errorcustmobno = (TextView) findViewById(R.id.errorcustmobno);
        input_custname = (EditText) findViewById(R.id.input_custname);
        errorcustname = (TextView) findViewById(R.id.errorcustname);
        Button btnbillfetch = (Button) findViewById(R.id.btnbillfetch);
        Button btnrecharge = (Button) findViewById(R.id.btnrecharge);
        linlayField1 = (LinearLayout) findViewById(R.id.linlayField1);
        input_field1 = (EditText) findViewById(R.id.input_field1);
        errorinputfield1 = (TextView) findViewById(R.id.errorinputfield1);
        linlayField2 = (LinearLayout) findViewById(R.id.linlayField2);
        input_field2 = (EditText) findViewById(R.id.input_field2);
        errorinputfield2 = (TextView) findViewById(R.id.errorinputfield2);
        input_amount = (EditText) findViewById(R.id.input_amount);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
        linlaybillamount = (LinearLayout) findViewById(R.id.linlaybillamount);
        bill_cust_name = (TextView) findViewById(R.id.bill_cust_name);
        b_amt = (TextView) findViewById(R.id.b_amt);
        bill_number = (TextView) findViewById(R.id.bill_number);
        billdate = (TextView) findViewById(R.id.billdate);
        billperiod = (TextView) findViewById(R.id.billperiod);
        b_due = (TextView) findViewById(R.id.b_due);

        // Everything optional starts hidden; the operator lookup below, the text watchers and the
        // button checks reveal rows and error labels as needed.
        linlaybillamount.setVisibility(View.GONE);
        errorprepaidNumber.setVisibility(View.GONE);
        errorcustmobno.setVisibility(View.GONE);
        errorcustname.setVisibility(View.GONE);
        errorinputAmount.setVisibility(View.GONE);
        linlayField1.setVisibility(View.GONE);
        errorinputfield1.setVisibility(View.GONE);
        linlayField2.setVisibility(View.GONE);
        errorinputfield2.setVisibility(View.GONE);

        title.setText("" + getString(R.string.TITLE_BROADBAND_HOME));

        //shared preferences
        AppUtils.RECHARGE_REQUEST_MOBILENO = settings.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = settings.getString("pin", "");
        oppname = settings.getString("operatorprefname", "");
        oppcode = settings.getString("operatorprefcode", "");
        opplogo = settings.getString("operatorpreflogo", "");
        opppos = settings.getInt("operatorpospref", -1);

        // A negative position means no operator was saved. The keys are reset, this screen is
        // finished and the operator list is started with the slide animation.
        if (opppos < 0) {
            //clear shared preferences
            SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(ActivityBroadbandOperatorProceed.this).edit();
            prefEditor.putInt("operatorpospref", -1);
            prefEditor.putString("operatorprefname", "");
            prefEditor.putString("operatorprefcode", "");
            prefEditor.putString("operatorpreflogo", "");
            // The write is asynchronous here through apply(), while the other reset paths use the
            // synchronous commit().
            prefEditor.apply();
            finish();
            Intent in_pass = new Intent(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperator.class);
            startActivity(in_pass);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else {

            try {
                // get(opppos) throws if the saved position is past the end of the list; the catch
                // below then clears both labels, so no extra fields are required.
                if (AppUtils.operatorlistBROAD.size() > 0) {
                    ModelOperator modelop = AppUtils.operatorlistBROAD.get(opppos);
                    fld1 = modelop.getField1().trim();
                    fld2 = modelop.getField2().trim();
                    // The threshold is more than one character, so an empty or one-letter label
                    // leaves the row hidden. A label such as "Account ID" shows the row, uses the
                    // label as its hint and builds the error text "Enter Valid Account ID".
                    if (fld1.length() > 1) {
                        linlayField1.setVisibility(View.VISIBLE);
                        // The error label is made visible at once, so the prompt shows before any
                        // typing. No text watcher hides it for the two optional fields.
                        errorinputfield1.setVisibility(View.VISIBLE);
                        errorinputfield1.setText("Enter Valid " + fld1);
                        input_field1.setHint(fld1);
                    }
                    if (fld2.length() > 1) {
                        linlayField2.setVisibility(View.VISIBLE);
                        errorinputfield2.setVisibility(View.VISIBLE);
                        errorinputfield2.setText("Enter Valid " + fld2);
                        input_field2.setHint(fld2);
                    }
                } else {
                    fld1 = "";
                    fld2 = "";
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                fld1 = "";
                fld2 = "";
            }

            // Only an exception thrown by the loader call itself reaches the catch, which then
            // shows the noop drawable.
            try {
                (new PicassoImageLoadingService(ActivityBroadbandOperatorProceed.this)).loadImage(opplogo, iconop);
            } catch (Exception ee) {
                ee.printStackTrace();
                iconop.setImageResource(R.drawable.noop);
            }

            input_op.setText(oppname);
        }

                //marqueetext code
        marqueetext.setSelected(true);
        marqueetext.setSingleLine(true);
        marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueetext.setMarqueeRepeatLimit(-1);
        marqueetext.setHorizontallyScrolling(true);
        marqueetext.setFocusableInTouchMode(true);

        // The first company message, or the news string when there is no company entry, is
        // repeated four times with wide spacing so the scrolling strip stays filled.
        if (AppUtils.compinfolist.size() > 0) {
            ModelCompany mc = AppUtils.compinfolist.get(0);
            marqueetext.setText("" + mc.getMessage() + "                             " + mc.getMessage() + "                             " + mc.getMessage() + "                             " + mc.getMessage());
        } else {
            marqueetext.setText(getString(R.string.news) + "                             " + getString(R.string.news) + "                             " + getString(R.string.news) + "                             " + getString(R.string.news));
        }

        // Any edit to the account number hides the bill panel, so a bill fetched for one number is
        // never left showing next to a different number.
        input_prepaidnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    linlaybillamount.setVisibility(View.GONE);
                    // The error shows only while the field is empty.
                    if (s.length() > 0) {
                        errorprepaidNumber.setVisibility(View.GONE);
                    } else {
                        errorprepaidNumber.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ee) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The error hides only from 10 characters up, which matches the length <= 9 rejection in
        // both button handlers.
        input_custmobno.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() >= 10) {
                        errorcustmobno.setVisibility(View.GONE);
                    } else {
                        errorcustmobno.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ee) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Request code 5 is the one onActivityResult handles. Setting the type to
        // Phone.CONTENT_TYPE makes the picker return a phone data row, which is then queried for
        // Phone.NUMBER.
        imgphbookusr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(Phone.CONTENT_TYPE);
                startActivityForResult(intent, 5);
            }
        });

        // The amount error toggles on emptiness only; the numeric check happens in the recharge
        // handler.
        input_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() > 0) {
                        errorinputAmount.setVisibility(View.GONE);
                    } else {
                        errorinputAmount.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ee) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The name is optional for recharge, where an empty name is sent as "NA", but this watcher
        // still shows its error whenever the field is empty.
        input_custname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() > 0) {
                        errorcustname.setVisibility(View.GONE);
                    } else {
                        errorcustname.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ee) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Fetches the bill for the entered account; the result is shown in the bill panel and
        // prefilled into the amount and name inputs.
        btnbillfetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isOnline returns false, the click ends quietly. If isOnline throws, the
                // exception is swallowed and the fetch goes ahead.
                try {
                    if (!AppUtils.isOnline(ActivityBroadbandOperatorProceed.this))
                        return;
                } catch (Exception ee) {
                }
                String pnmb = input_prepaidnumber.getText().toString().trim();
                String cmob = input_custmobno.getText().toString().trim();
                String f1 = "", f2 = "";

                // The checks run in this order: account, mobile, optional field 1, optional field
                // 2. The first failure shows its error and stops.
                if (pnmb.length() <= 0) {
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }

                if (cmob.length() <= 9) {
                    errorcustmobno.setVisibility(View.VISIBLE);
                    return;
                }

                // Optional field 1 needs at least two characters, while field 2 needs just one. f1
                // and f2 stay empty when the operator has no such field, so the parameters are
                // sent empty.
                if (fld1.length() > 1) {
                    f1 = input_field1.getText().toString().trim();
                    if (f1.length() <= 1) {
                        errorinputfield1.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                if (fld2.length() > 1) {
                    f2 = input_field2.getText().toString().trim();
                    if (f2.length() <= 0) {
                        errorinputfield2.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                // The panel is hidden before the request, so old bill data disappears even when
                // the new request fails.
                linlaybillamount.setVisibility(View.GONE);

                // Each angle-bracket token is replaced with a URL-encoded value, so spaces or '&'
                // in user input cannot split the query. ddlcity is always sent empty.
                String fnlurl = "https://recharge-portal.example/appapi1/getBillAmount?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&option2=<opt2>&ddlcity=<dcty>";
                fnlurl = fnlurl.replaceAll("<usnm>", "" + URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
                fnlurl = fnlurl.replaceAll("<pass>", "" + URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                fnlurl = fnlurl.replaceAll("<opcd>", "" + URLEncoder.encode(oppcode));
                fnlurl = fnlurl.replaceAll("<accno>", "" + URLEncoder.encode(pnmb));
                fnlurl = fnlurl.replaceAll("<cmob>", "" + URLEncoder.encode(cmob));
                fnlurl = fnlurl.replaceAll("<opt1>", "" + URLEncoder.encode(f1));
                fnlurl = fnlurl.replaceAll("<opt2>", "" + URLEncoder.encode(f2));
                fnlurl = fnlurl.replaceAll("<dcty>", "");

                getBillAmount(fnlurl);
            }
        });

        // Sends the payment after validation and a confirmation dialog. The amount comes from the
        // input, which a fetch may have prefilled.
        btnrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!AppUtils.isOnline(ActivityBroadbandOperatorProceed.this))
                        return;
                } catch (Exception ee) {
                }
                String pnmb = input_prepaidnumber.getText().toString().trim();
                // An empty or unreadable name is sent as "NA".
                String cname = "";
                try {
                    cname = input_custname.getText().toString().trim();
                } catch (Exception exa) {
                    cname = "";
                }
                if (cname.length() <= 0) {
                    cname = "NA";
                }

                String f1 = "", f2 = "";

                if (pnmb.length() <= 0) {
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }

                String cmob = input_custmobno.getText().toString().trim();

                if (cmob.length() <= 9) {
                    errorcustmobno.setVisibility(View.VISIBLE);
                    return;
                }

                // An empty amount gets the invalidamount dialog and hides the bill panel.
                String fetchamount = input_amount.getText().toString().trim();
                System.out.println("fetchamount1==" + fetchamount);
                if (fetchamount.trim().length() <= 0) {
                    AppUtils.getInfoDialog1(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperatorProceed.this.getString(R.string.err_msg_sorry), ActivityBroadbandOperatorProceed.this.getString(R.string.invalidamount));
                    linlaybillamount.setVisibility(View.GONE);
                    return;
                }
                // Everything from the last '.' on is dropped. For example, "499.75" becomes "499",
                // which is also the value sent and shown. "1.2.3" becomes "1.2", which fails to
                // parse and is rejected below.
                if (fetchamount.contains(".")) {
                    int ppos = fetchamount.lastIndexOf(".");
                    fetchamount = fetchamount.substring(0, ppos);
                    fetchamount = fetchamount.trim();
                }
                int fetchamount1 = 0;
                try {
                    fetchamount1 = Integer.parseInt(fetchamount.trim());
                } catch (Exception exa) {
                    fetchamount1 = 0;
                }
                // A non-numeric value, zero, a negative value or a value beyond int range all end
                // up at or below 0 and are rejected. For example, "0.50" becomes "0" and fails.
                if (fetchamount1 <= 0) {
                    AppUtils.getInfoDialog1(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperatorProceed.this.getString(R.string.err_msg_sorry), ActivityBroadbandOperatorProceed.this.getString(R.string.invalidamount));
                    linlaybillamount.setVisibility(View.GONE);
                    return;
                }

                // Here the optional fields are checked after the amount, unlike in the fetch
                // handler. The thresholds are the same: field 1 needs at least two characters and
                // field 2 needs one.
                if (fld1.length() > 1) {
                    f1 = input_field1.getText().toString().trim();
                    if (f1.length() <= 1) {
                        errorinputfield1.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                if (fld2.length() > 1) {
                    f2 = input_field2.getText().toString().trim();
                    if (f2.length() <= 0) {
                        errorinputfield2.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                // The same token scheme as the fetch query, with the truncated amount and the
                // customer name added.
                String fnlurl = "https://recharge-portal.example/appapi1/doBillrecharge?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&Amount=<amt>&custname=<cnm>&option2=<opt2>&ddlcity=<dcty>";
                fnlurl = fnlurl.replaceAll("<usnm>", "" + URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
                fnlurl = fnlurl.replaceAll("<pass>", "" + URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                fnlurl = fnlurl.replaceAll("<opcd>", "" + URLEncoder.encode(oppcode));
                fnlurl = fnlurl.replaceAll("<accno>", "" + URLEncoder.encode(pnmb));
                fnlurl = fnlurl.replaceAll("<cmob>", "" + URLEncoder.encode(cmob));
                fnlurl = fnlurl.replaceAll("<amt>", "" + URLEncoder.encode(fetchamount.trim()));
                fnlurl = fnlurl.replaceAll("<cnm>", "" + URLEncoder.encode(cname));
                fnlurl = fnlurl.replaceAll("<opt1>", "" + URLEncoder.encode(f1));
                fnlurl = fnlurl.replaceAll("<opt2>", "" + URLEncoder.encode(f2));
                fnlurl = fnlurl.replaceAll("<dcty>", "");

                // The dialog shows this message, the account number and the truncated amount; the
                // request itself starts only when the user presses continue.
                String msg = ActivityBroadbandOperatorProceed.this.getString(R.string.rechof) + " " + oppname;

                createConfirmDialog(msg, pnmb, fetchamount, fnlurl);

            }
        });

        linlay_backoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //clear shared preferences
                SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(ActivityBroadbandOperatorProceed.this).edit();
                prefEditor.putInt("operatorpospref", -1);
                prefEditor.putString("operatorprefname", "");
                prefEditor.putString("operatorprefcode", "");
                prefEditor.putString("operatorpreflogo", "");
                prefEditor.commit();
                finish();
                Intent int_pass = new Intent(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperator.class);
                startActivity(int_pass);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });

    }  //oncreate

    /**
     * Shows a summary of the payment. Cancel just closes it and keeps the inputs. Continue closes
     * it, hides the bill panel and passes the prebuilt URL to methodCallRecharge.
     */
    private void createConfirmDialog(final String fnlmsg1, final String mobno, final String amnt, final String fnlurl) {
        final Dialog simpleDialog = new Dialog(ActivityBroadbandOperatorProceed.this);
        simpleDialog.getWindow();
        simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        simpleDialog.setContentView(R.layout.rechargeconfirmdialog);
        try {
            simpleDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception exx) {
        }
        // The dialog cannot be cancelled, so back presses and outside taps cannot close it; only
        // its two buttons can.
        simpleDialog.setCancelable(false);
        simpleDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The animation style is set on the window attributes before show(), so it applies to
        // opening and closing.
        simpleDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        ImageView iconopconf = (ImageView) simpleDialog.findViewById(R.id.iconopconf);
        TextView title1 = (TextView) simpleDialog.findViewById(R.id.title1);
        TextView title2 = (TextView) simpleDialog.findViewById(R.id.title2);
        TextView title3 = (TextView) simpleDialog.findViewById(R.id.title3);

        try {
            (new PicassoImageLoadingService(ActivityBroadbandOperatorProceed.this)).loadImage(opplogo, iconopconf);
        } catch (Exception ee) {
            ee.printStackTrace();
            iconopconf.setImageResource(R.drawable.noop);
        }

        title1.setText("" + fnlmsg1);
        title2.setText("" + mobno);
        // The amount is shown after the balanceruppes string, for example that string followed by
        // " 499".
        title3.setText(getString(R.string.balanceruppes) + " " + amnt);

        Button negativeBtn = (Button) simpleDialog.findViewById(R.id.btncancel);
        Button positiveBtn = (Button) simpleDialog.findViewById(R.id.btncontinue);
        negativeBtn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpleDialog.dismiss();
                    }
                });

        positiveBtn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the dialog first keeps it from staying under the progress
                        // spinner that methodCallRecharge opens.
                        simpleDialog.dismiss();
                        linlaybillamount.setVisibility(View.GONE);
                        methodCallRecharge(fnlurl);
                    }
                });

        simpleDialog.show();
    }//createConfirmDialog

    /**
     * Shows a non-cancellable spinner, runs the GET on a new thread and handles the reply in a
     * Handler. The Handler is created in a field initializer while the thread object is built on
     * the calling main thread, so it binds to the main looper and handleMessage can update views.
     */
    private void methodCallRecharge(final String rechargeurl) {
        try {
            final Dialog spinnerDialog = new Dialog(ActivityBroadbandOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            View lView = LayoutInflater.from(ActivityBroadbandOperatorProceed.this).inflate(R.layout.remove_border_pdialog, null);
            spinnerDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            spinnerDialog.setContentView(lView);
            WindowManager.LayoutParams wmlp = spinnerDialog.getWindow().getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // The spinner is placed a quarter of the screen height from its default position, for
            // example 480 px on a 1920 px tall display.
            wmlp.y = metrics.heightPixels / 4;
            spinnerDialog.getWindow().setAttributes(wmlp);
            spinnerDialog.setCancelable(false);
            spinnerDialog.show();
            new Thread() {
                // The worker writes the reply here before sending the message, and the handler
                // reads this field; the "text" bundle is filled but is not read.
                String res = "";
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            //dialog dismiss
                            spinnerDialog.dismiss();
                            // An empty reply, which is also what any request exception produces,
                            // shows the rechnotdone dialog.
                            if (res == null || res.equals("")) {
                                AppUtils.getInfoDialog1(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperatorProceed.this.getString(R.string.err_msg_sorry), ActivityBroadbandOperatorProceed.this.getString(R.string.rechnotdone));
                            } else {
                                try {
                                    JSONObject jobj = new JSONObject(res);
                                    // "status", "message" and "statuscode" must all be present;
                                    // getString throws on a missing key, which leads to the
                                    // rechnotdone dialog. The statuscode value is read only to
                                    // require its presence.
                                    String stscode = jobj.getString("status");
                                    String stsdesc = jobj.getString("message");
                                    jobj.getString("statuscode");

                                    // The inputs are cleared before either outcome dialog; see
                                    // clearAllinput for what that does to the error labels.
                                    clearAllinput();
                                    // A status of "1" is treated as failure and shown in the
                                    // shared info dialog. Any other value opens the success
                                    // dialog, whose buttons may leave the screen.
                                    if (stscode.equalsIgnoreCase("1")) {
                                        //failure details
                                        AppUtils.getInfoDialog1(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperatorProceed.this.getString(R.string.total_failed_rs) + " !!", stsdesc);
                                    } else {
                                        //success details
                                        getInfoDialogsucc(ActivityBroadbandOperatorProceed.this.getString(R.string.total_success_rs) + " !!", stsdesc);
                                    }
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                    AppUtils.getInfoDialog1(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperatorProceed.this.getString(R.string.err_msg_sorry), ActivityBroadbandOperatorProceed.this.getString(R.string.rechnotdone));
                                }
                            }
                        }
                    }
                };

                @Override
                public void run() {
                    // Message.obtain takes a pooled message. what = 2 is the only code the handler
                    // acts on, and it is sent whether the request succeeds or fails.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    try {
                        // A thrown exception, such as a network error, sets res to the empty
                        // string, so the handler shows the not-done dialog.
                        res = CustomHttpClient.executeHttpGet(rechargeurl).toString();
                        Bundle bun = new Bundle();
                        bun.putString("text", res);
                        msg.setData(bun);
                    } catch (Exception exp1) {
                        res = "";
                        Bundle bun = new Bundle();
                        bun.putString("text", res);
                        msg.setData(bun);
                        exp1.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(msg);
                }
            }.start();
        } catch (Exception exp) {
            // Only failures while building or showing the spinner, or while starting the thread,
            // reach this catch; their exception text is shown directly.
            AppUtils.getInfoDialog1(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperatorProceed.this.getString(R.string.err_msg_sorry), exp.getMessage());
        }

    }

    /**
     * Only the account and mobile inputs are cleared. Their watchers fire on setText, which hides
     * the bill panel and shows the account and mobile error labels again, while the amount and
     * name keep their values.
     */
    private void clearAllinput() {
        input_prepaidnumber.setText("");
        input_custmobno.setText("");
    }

    /**
     * Works like methodCallRecharge, but parses a bill reply. The bill fields go into the panel
     * and prefill the amount and name inputs for the recharge step.
     */
    private void getBillAmount(final String getbalurl) {
        try {
            final Dialog spinnerDialog = new Dialog(ActivityBroadbandOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            View lView = LayoutInflater.from(ActivityBroadbandOperatorProceed.this).inflate(R.layout.remove_border_pdialog, null);
            spinnerDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            spinnerDialog.setContentView(lView);
            WindowManager.LayoutParams wmlp = spinnerDialog.getWindow().getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            wmlp.y = metrics.heightPixels / 4;
            spinnerDialog.getWindow().setAttributes(wmlp);
            spinnerDialog.setCancelable(false);
            spinnerDialog.show();
            new Thread() {
                String res = "";
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            //dialog dismiss
                            spinnerDialog.dismiss();
                            // An empty reply, including the one set after a request exception,
                            // shows the record_note dialog.
                            if (res == null || res.equals("")) {
                                AppUtils.getInfoDialog1(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperatorProceed.this.getString(R.string.err_msg_sorry), ActivityBroadbandOperatorProceed.this.getString(R.string.record_note));
                            } else {
                                String msgresult = "";
                                try {
                                    JSONObject jobj = new JSONObject(res);
                                    // "message" is read first, so if "particulars" is missing or
                                    // malformed, the catch can show the server's own message. If
                                    // "message" is missing too, an empty text is shown.
                                    msgresult = jobj.getString("message").trim();
                                    String particularss = jobj.getString("particulars").trim();
                                    // "particulars" holds object text, which gets wrapped in
                                    // brackets so JSONArray can parse it. A value of two
                                    // characters or fewer, such as "{}", is replaced by the
                                    // placeholder before wrapping, and any parse failure goes to
                                    // the catch below.
                                    if (particularss.length() <= 2) {
                                        particularss = "{bill data are blank}";
                                    }
                                    particularss = "[" + particularss + "]";
                                    JSONArray jar = new JSONArray(particularss);
                                    // Each entry writes to the same views, so when "particulars"
                                    // holds several comma-separated objects, the last one's values
                                    // remain.
                                    for (int i = 0; i < jar.length(); i++) {
                                        JSONObject o = jar.getJSONObject(i);
                                        String dueamount = "";
                                        try {
                                            // Each bill field is optional; a missing key leaves
                                            // that value empty instead of aborting the whole
                                            // display.
                                            dueamount = o.getString("dueamount").trim();
                                        } catch (Exception eee) {
                                        }
                                        String duedate = "";
                                        try {
                                            duedate = o.getString("duedate").trim();
                                        } catch (Exception eee) {
                                        }
                                        String customername = "";
                                        try {
                                            customername = o.getString("customername").trim();
                                        } catch (Exception eee) {
                                        }
                                        String billnumber = "";
                                        try {
                                            billnumber = o.getString("billnumber").trim();
                                        } catch (Exception eee) {
                                        }
                                        String billdate1 = "";
                                        try {
                                            billdate1 = o.getString("billdate").trim();
                                        } catch (Exception eee) {
                                        }
                                        String billperiod1 = "";
                                        try {
                                            billperiod1 = o.getString("billperiod").trim();
                                        } catch (Exception eee) {
                                        }
                                        //show bill amount details below
                                        linlaybillamount.setVisibility(View.VISIBLE);
                                        bill_cust_name.setText("" + customername);
                                        b_amt.setText("" + dueamount);
                                        bill_number.setText("Bill Number : " + billnumber);
                                        billdate.setText("Bill Date : " + billdate1);
                                        billperiod.setText("Bill Period : " + billperiod1);
                                        b_due.setText("Bill Due Date : " + duedate);
                                        try {
                                            input_amount.setText("" + dueamount);
                                        } catch (Exception exaa) {
                                            exaa.printStackTrace();
                                        }
                                        try {
                                            input_custname.setText("" + customername);
                                        } catch (Exception efa) {
                                            efa.printStackTrace();
                                        }

                                    }  //for close
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                    AppUtils.getInfoDialog1(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperatorProceed.this.getString(R.string.err_msg_sorry), msgresult);
                                }
                            }
                        }
                    }
                };

                @Override
                public void run() {
                    // Same worker flow as in methodCallRecharge: the same message code, an empty
                    // reply on exception and a send that always happens.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    try {
                        res = CustomHttpClient.executeHttpGet(getbalurl).toString();
                        Bundle bun = new Bundle();
                        bun.putString("text", res);
                        msg.setData(bun);
                    } catch (Exception exp1) {
                        res = "";
                        Bundle bun = new Bundle();
                        bun.putString("text", res);
                        msg.setData(bun);
                        exp1.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(msg);
                }
            }.start();
        } catch (Exception exp) {
            exp.printStackTrace();
            // Failures while building or showing the spinner get the record_note dialog.
            AppUtils.getInfoDialog1(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperatorProceed.this.getString(R.string.err_msg_sorry), ActivityBroadbandOperatorProceed.this.getString(R.string.record_note));
        }
    }

    /**
     * Shows a non-cancellable result dialog whose two buttons act the same way. Only when the
     * lowercased title contains "succe" do they reset the operator keys, finish this screen and
     * open ActivityHome; any other title just closes the dialog.
     */
    private void getInfoDialogsucc(final String title,
                                   final String message) {
        final Dialog simpleDialog = new Dialog(ActivityBroadbandOperatorProceed.this);
        simpleDialog.getWindow();
        simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        simpleDialog.setContentView(R.layout.fancyalertdialog);
        try {
            simpleDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception exx) {
        }
        simpleDialog.setCancelable(false);
        simpleDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        simpleDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        Button negativeBtn = (Button) simpleDialog
                .findViewById(R.id.negativeBtn);
        Button positiveBtn = (Button) simpleDialog
                .findViewById(R.id.positiveBtn);
        TextView messages = (TextView) simpleDialog.findViewById(R.id.message);
        TextView titles = (TextView) simpleDialog.findViewById(R.id.title);
        titles.setText("" + title);
        messages.setText("" + message);
        negativeBtn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        simpleDialog.dismiss();
                        // commit() writes synchronously, so the reset is stored before the home
                        // screen starts.
                        if (title.toLowerCase().contains("succe")) {
                            //clear shared preferences
                            SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(ActivityBroadbandOperatorProceed.this).edit();
                            prefEditor.putInt("operatorpospref", -1);
                            prefEditor.putString("operatorprefname", "");
                            prefEditor.putString("operatorprefcode", "");
                            prefEditor.putString("operatorpreflogo", "");
                            prefEditor.commit();
                            //open home screen
                            finish();
                            Intent in_pass = new Intent(ActivityBroadbandOperatorProceed.this, ActivityHome.class);
                            startActivity(in_pass);
                            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
                // Same branch as the other button, so either button leads to the home screen after
                // a success.
                if (title.toLowerCase().contains("succe")) {
                    //clear shared preferences
                    SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(ActivityBroadbandOperatorProceed.this).edit();
                    prefEditor.putInt("operatorpospref", -1);
                    prefEditor.putString("operatorprefname", "");
                    prefEditor.putString("operatorprefcode", "");
                    prefEditor.putString("operatorpreflogo", "");
                    prefEditor.commit();
                    //open home screen
                    finish();
                    Intent in_pass = new Intent(ActivityBroadbandOperatorProceed.this, ActivityHome.class);
                    startActivity(in_pass);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        });
        simpleDialog.show();

    }//dialog box close

    /**
     * Handles the contact picked under request code 5; other codes and a cancelled pick do
     * nothing.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
            case (5):
                if (resultCode == Activity.RESULT_OK) {

                    try {
                        //fetch number from address book
                        Uri uri = data.getData();
                        // Reads only the NUMBER column of the picked phone row; a null cursor or
                        // an empty result leaves the input unchanged.
                        Cursor c = getContentResolver().query(uri, new String[]{Phone.NUMBER}, null, null, null);
                        if (c != null && c.moveToNext()) {
                            // Every non-digit is removed. For example, "+91 12345-67890" becomes
                            // "911234567890" (12 digits); it has no leading 0, starts with "91"
                            // and is longer than 10, so it becomes "1234567890".
                            String phone_no = c.getString(0).trim().replaceAll("[\\D]", "").trim();
                            if (phone_no.length() >= 10) {
                                if (phone_no.startsWith("0")) {
                                    phone_no = phone_no.substring(1, phone_no.length()).trim();
                                }
                                // A leading 91 is removed only when more than 10 digits remain, so
                                // a 10-digit number that happens to start with 91 is kept whole.
                                if (phone_no.startsWith("91") && phone_no.length() > 10) {
                                    phone_no = phone_no.substring(2, phone_no.length()).trim();
                                }
                                // After stripping, the number still needs 10 digits. For example,
                                // "0123456789" becomes "123456789" (9 digits) and is not written
                                // to the field.
                                if (phone_no.length() >= 10) {
                                    input_custmobno.setText("" + phone_no);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Replaces the default back behaviour: it resets the operator keys, finishes this screen and
     * opens the operator list with the slide animation instead of returning to the previous screen
     * on the back stack.
     */
    @Override
    public void onBackPressed() {
        //clear shared preferences
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(ActivityBroadbandOperatorProceed.this).edit();
        prefEditor.putInt("operatorpospref", -1);
        prefEditor.putString("operatorprefname", "");
        prefEditor.putString("operatorprefcode", "");
        prefEditor.putString("operatorpreflogo", "");
        prefEditor.commit();
        finish();
        Intent in_pass = new Intent(ActivityBroadbandOperatorProceed.this, ActivityBroadbandOperator.class);
        startActivity(in_pass);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
