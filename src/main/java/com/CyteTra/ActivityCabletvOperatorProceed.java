/*
 * Collects a cable TV account number, customer mobile and any extra fields the chosen operator
 * needs, then either fetches the current bill or submits a payment. onCreate reads the chosen
 * operator from default SharedPreferences, using the same keys that every exit path from the
 * screen resets. It also wires the input watchers and the two action buttons. getBillAmount and
 * methodCallRecharge each run an HTTP GET on a background thread. Each hands the response to a
 * Handler, which then updates the views or shows a dialog. A payment always goes through
 * createConfirmDialog before methodCallRecharge sends it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects operatorpospref, operatorprefname, operatorprefcode and operatorpreflogo to be set in
 * default SharedPreferences before launch. The back arrow, the system back key and a successful
 * payment each reset these keys to -1 and empty strings. Because of that, the next visit has to go
 * through operator selection again.
 */
public class ActivityCabletvOperatorProceed extends Activity {

    private ImageView linlay_backoperator, iconop, imgphbookusr;
    /**
     * The error labels are shown or hidden by the text watchers and the button checks. The bill
     * labels live inside linlaybillamount, which is only made visible after a fetch succeeds.
     */
    private TextView input_op, errorprepaidNumber, errorcustmobno, errorcustname, errorinputAmount, b_amt, bill_cust_name, bill_number, billdate, billperiod, b_due;
    private EditText input_prepaidnumber, input_custmobno, input_custname, input_amount, input_field1, input_field2;
    private LinearLayout linlaybillamount, linlayField1, linlayField2;
    /**
     * fld1 and fld2 hold the operator's extra-field labels. An empty value, or a single character,
     * means the field is not required. Both button handlers read these values to decide whether to
     * validate and send option1 and option2.
     */
    private String fld1 = "", fld2 = "", oppname = "", oppcode = "", opplogo = "";
    /**
     * Index into AppUtils.operatorlistCABLE. A negative value means no operator was chosen.
     */
    private int opppos = -1;
    private TextView errorinputfield1, errorinputfield2, marqueetext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasproceed);

        linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        TextView tvtitle = (TextView) findViewById(R.id.titleactivityoperator);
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
        Button btnpayprepaid = (Button) findViewById(R.id.btnrecharge);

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

        // Every optional section starts hidden. The operator lookup below reveals the extra
        // fields, and a successful bill fetch reveals the bill panel.
        linlaybillamount.setVisibility(LinearLayout.GONE);

        errorprepaidNumber.setVisibility(View.GONE);
        errorcustmobno.setVisibility(View.GONE);
        errorcustname.setVisibility(View.GONE);

        errorinputAmount.setVisibility(View.GONE);

        linlayField1.setVisibility(View.GONE);
        errorinputfield1.setVisibility(View.GONE);

        linlayField2.setVisibility(View.GONE);
        errorinputfield2.setVisibility(View.GONE);

        tvtitle.setText("" + getString(R.string.CABLETV_HOME));

        // The saved username and PIN are copied into static AppUtils fields. Both URL builders
        // below read them from there.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityCabletvOperatorProceed.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPreferences.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sharedPreferences.getString("pin", "");

        oppname = sharedPreferences.getString("operatorprefname", "");
        oppcode = sharedPreferences.getString("operatorprefcode", "");
        opplogo = sharedPreferences.getString("operatorpreflogo", "");
        // The default of -1 makes a missing key fall into the redirect branch below.
        opppos = sharedPreferences.getInt("operatorpospref", -1);

        // With no operator chosen, the keys are cleared and the user is sent to the operator list.
        // finish() does not return, so the rest of onCreate still runs on this closing instance.
        if (opppos < 0) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityCabletvOperatorProceed.this).edit();
            editor.putInt("operatorpospref", -1);
            editor.putString("operatorprefname", "");
            editor.putString("operatorprefcode", "");
            editor.putString("operatorpreflogo", "");
            editor.apply();

            finish();
            Intent i = new Intent(ActivityCabletvOperatorProceed.this, ActivityCabletvOperator.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else {
            try {
                // An empty list leaves both extra fields off. A position past the end of the list
                // throws, which lands in the catch and also clears them.
                int cp = AppUtils.operatorlistCABLE.size();

                if (cp > 0) {
                    ModelOperator mop = AppUtils.operatorlistCABLE.get(opppos);

                    fld1 = mop.getField1().trim();
                    fld2 = mop.getField2().trim();

                    // The label must be longer than one character to count. For example, "Box ID"
                    // shows field 1 with hint "Box ID" and the error "Enter Valid Box ID", while
                    // "" or "-" keeps it hidden.
                    if (fld1.length() > 1) {
                        linlayField1.setVisibility(View.VISIBLE);
                        // The field's error is visible from the start because the field begins
                        // empty. Unlike the other inputs, no watcher hides it again.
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

            } catch (Exception e) {
                e.printStackTrace();
                fld1 = "";
                fld2 = "";
            }

            // If starting the logo load throws, a fixed placeholder icon is set instead.
            try {
                new PicassoImageLoadingService(ActivityCabletvOperatorProceed.this).loadImage(opplogo, iconop);
            } catch (Exception e) {
                e.printStackTrace();
                iconop.setImageResource(R.drawable.noop);
            }

            input_op.setText("" + oppname);
        }

        // The marquee only scrolls while the view is selected. A repeat limit of -1 makes it loop
        // without end.
        marqueetext.setSelected(true);
        marqueetext.setSingleLine(true);
        marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueetext.setMarqueeRepeatLimit(-1);
        marqueetext.setHorizontallyScrolling(true);
        marqueetext.setFocusableInTouchMode(true);

        // The first company entry's message is used when one is loaded, and a bundled string is
        // used otherwise. The text is repeated four times with wide gaps so the scrolling line
        // stays filled.
        if (AppUtils.compinfolist.size() > 0) {
            ModelCompany mcom = AppUtils.compinfolist.get(0);
            String val = mcom.getMessage();
            String valtv = val + "                             " + val + "                             " + val + "                             " + val;
            marqueetext.setText("" + valtv);
        } else {
            String val = getString(R.string.news);
            String valtv = val + "                             " + val + "                             " + val + "                             " + val;
            marqueetext.setText("" + valtv);
        }

        input_prepaidnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Any edit to the account number hides the bill panel. That way a bill shown
                    // earlier is never left beside a different account.
                    linlaybillamount.setVisibility(LinearLayout.GONE);
                    if (charSequence.length() > 0)
                        errorprepaidNumber.setVisibility(View.GONE);
                    else
                        errorprepaidNumber.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        input_custmobno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // The error hides at 10 or more characters. This matches the button checks,
                    // which reject a length of 9 or less.
                    if (charSequence.length() >= 10)
                        errorcustmobno.setVisibility(View.GONE);
                    else
                        errorcustmobno.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        imgphbookusr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact picker filtered to phone entries. Request code 5 is the value
                // onActivityResult checks for.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 5);
            }
        });

        input_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    if (charSequence.length() > 0)
                        errorinputAmount.setVisibility(View.GONE);
                    else
                        errorinputAmount.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        input_custname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    if (charSequence.length() > 0)
                        errorcustname.setVisibility(View.GONE);
                    else
                        errorcustname.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btnbillfetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With no connection nothing is sent. If the connectivity check itself throws,
                    // the exception is swallowed and the request goes ahead anyway.
                    if (!AppUtils.isOnline(ActivityCabletvOperatorProceed.this))
                        return;
                } catch (Exception e) {
                }

                String accno = input_prepaidnumber.getText().toString().trim();
                String cmobno = input_custmobno.getText().toString().trim();

                // The checks run in order and stop at the first failure. Only that one error label
                // is shown, and nothing is fetched.
                if (accno.length() <= 0) {
                    errorprepaidNumber.setVisibility(LinearLayout.VISIBLE);
                    return;
                }

                // A length of 9 or less fails, so at least 10 characters are required. No check is
                // made that they are digits.
                if (cmobno.length() <= 9) {
                    errorcustmobno.setVisibility(LinearLayout.VISIBLE);
                    return;
                }

                String field1value = "";
                String field2value = "";

                // Field 1 is checked only when the operator defines it, and its value needs at
                // least two characters. Field 2 below accepts any non-empty value.
                if (fld1.length() > 1) {
                    field1value = input_field1.getText().toString().trim();
                    if (field1value.length() <= 1) {
                        errorinputfield1.setVisibility(LinearLayout.VISIBLE);
                        return;
                    }
                }

                if (fld2.length() > 1) {
                    field2value = input_field2.getText().toString().trim();
                    if (field2value.length() <= 0) {
                        errorinputfield2.setVisibility(LinearLayout.VISIBLE);
                        return;
                    }
                }

                // The old bill is hidden before the request, so a failed fetch leaves no stale
                // amount on screen.
                linlaybillamount.setVisibility(LinearLayout.GONE);

                // Each placeholder is replaced with a URL-encoded value, so spaces or & in user
                // input become escapes and cannot split the query. ddlcity is always sent empty.
                // Unused extra fields are sent as empty option values.
                String url = "https://billing.example/appapi1/getBillAmount?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&option2=<opt2>&ddlcity=<dcty>"
                        .replaceAll("<usnm>", java.net.URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                        .replaceAll("<pass>", java.net.URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                        .replaceAll("<opcd>", java.net.URLEncoder.encode(oppcode))
                        .replaceAll("<accno>", java.net.URLEncoder.encode(accno))
                        .replaceAll("<cmob>", java.net.URLEncoder.encode(cmobno))
                        .replaceAll("<opt1>", java.net.URLEncoder.encode(field1value))
                        .replaceAll("<opt2>", java.net.URLEncoder.encode(field2value))
                        .replaceAll("<dcty>", "");
                // Returns as soon as the worker thread starts. The result arrives later through
                // that method's Handler.
                getBillAmount(url);
            }
        });

        btnpayprepaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!AppUtils.isOnline(ActivityCabletvOperatorProceed.this))
                        return;
                } catch (Exception e) {
                }

                // The customer name is optional. An empty name is sent as "NA".
                String accno = input_prepaidnumber.getText().toString().trim();
                String cname = "";
                try {
                    cname = input_custname.getText().toString().trim();
                } catch (Exception e) {
                }
                if (cname.length() <= 0)
                    cname = "NA";

                if (accno.length() <= 0) {
                    errorprepaidNumber.setVisibility(LinearLayout.VISIBLE);
                    return;
                }

                String cmobno = input_custmobno.getText().toString().trim();

                if (cmobno.length() <= 9) {
                    errorcustmobno.setVisibility(LinearLayout.VISIBLE);
                    return;
                }

                // The amount may come from the bill fetch, which fills this field, or from the
                // user typing it.
                String amtcount = input_amount.getText().toString().trim();
                System.out.println("fetchamount1==" + amtcount);

                if (amtcount.trim().length() <= 0) {
                    AppUtils.getInfoDialog1(ActivityCabletvOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.invalidamount));
                    linlaybillamount.setVisibility(LinearLayout.GONE);
                    return;
                }

                // Only the whole-rupee part of the amount is sent
                if (amtcount.contains(".")) {
                    amtcount = amtcount.substring(0, amtcount.lastIndexOf(".")).trim();
                }

                // A value that does not parse stays at 0 and is rejected below. For example,
                // "250.75" becomes "250" and then 250, which passes, while "1.2.3" becomes "1.2",
                // fails to parse, and shows the invalid-amount dialog.
                int amcnt = 0;
                try {
                    amcnt = Integer.parseInt(amtcount.trim());
                } catch (Exception e) {
                }

                if (amcnt <= 0) {
                    AppUtils.getInfoDialog1(ActivityCabletvOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.invalidamount));
                    linlaybillamount.setVisibility(LinearLayout.GONE);
                    return;
                }

                String field1value = "";
                String field2value = "";

                // These are the same extra-field rules as the bill fetch, so both requests send
                // the same option1 and option2.
                if (fld1.length() > 1) {
                    field1value = input_field1.getText().toString().trim();
                    if (field1value.length() <= 1) {
                        errorinputfield1.setVisibility(LinearLayout.VISIBLE);
                        return;
                    }
                }

                if (fld2.length() > 1) {
                    field2value = input_field2.getText().toString().trim();
                    if (field2value.length() <= 0) {
                        errorinputfield2.setVisibility(LinearLayout.VISIBLE);
                        return;
                    }
                }

                // This uses the same placeholder scheme as the bill URL, plus Amount and custname.
                // The amount is the truncated whole number, not the raw text.
                String url = "https://billing.example/appapi1/doBillrecharge?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&Amount=<amt>&custname=<cnm>&option2=<opt2>&ddlcity=<dcty>"
                        .replaceAll("<usnm>", java.net.URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                        .replaceAll("<pass>", java.net.URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                        .replaceAll("<opcd>", java.net.URLEncoder.encode(oppcode))
                        .replaceAll("<accno>", java.net.URLEncoder.encode(accno))
                        .replaceAll("<cmob>", java.net.URLEncoder.encode(cmobno))
                        .replaceAll("<amt>", java.net.URLEncoder.encode(amtcount.trim()))
                        .replaceAll("<cnm>", java.net.URLEncoder.encode(cname))
                        .replaceAll("<opt1>", java.net.URLEncoder.encode(field1value))
                        .replaceAll("<opt2>", java.net.URLEncoder.encode(field2value))
                        .replaceAll("<dcty>", "");

                String fnlmsg = ActivityCabletvOperatorProceed.this.getString(R.string.rechof) + " " + oppname;

                // Nothing is sent here. The URL is only requested if the user taps continue in the
                // confirmation dialog.
                createConfirmDialog(fnlmsg, accno, amtcount, url);
            }
        });

        linlay_backoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes the cleared selection synchronously before the picker screen
                // starts and reads it again.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityCabletvOperatorProceed.this).edit();
                editor.putInt("operatorpospref", -1);
                editor.putString("operatorprefname", "");
                editor.putString("operatorprefcode", "");
                editor.putString("operatorpreflogo", "");
                editor.commit();

                ActivityCabletvOperatorProceed.this.finish();
                Intent i = new Intent(ActivityCabletvOperatorProceed.this, ActivityCabletvOperator.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
    }

    /**
     * The dialog shows the operator label, the value passed as mobno (the account number from the
     * pay handler) and the amount. It holds the finished URL until the user decides.
     */
    private void createConfirmDialog(final String fnlmsg1, final String mobno, final String amnt, final String fnlurl) {
        final Dialog builder = new Dialog(this);
        builder.getWindow();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.rechargeconfirmdialog);
        try {
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        // The dialog cannot be dismissed by back or an outside tap, so the only ways out are the
        // two buttons.
        builder.setCancelable(false);

        builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        final ImageView iconop = (ImageView) builder.findViewById(R.id.iconopconf);
        TextView t1 = (TextView) builder.findViewById(R.id.title1);
        TextView t2 = (TextView) builder.findViewById(R.id.title2);
        TextView title3 = (TextView) builder.findViewById(R.id.title3);

        // The operator logo is loaded again into the dialog's own icon, with the same placeholder
        // fallback as onCreate.
        try {
            new PicassoImageLoadingService(ActivityCabletvOperatorProceed.this).loadImage(opplogo, iconop);
        } catch (Exception e) {
            e.printStackTrace();
            iconop.setImageResource(R.drawable.noop);
        }

        t1.setText("" + fnlmsg1);
        t2.setText("" + mobno);
        title3.setText(ActivityCabletvOperatorProceed.this.getString(R.string.balanceruppes) + " " + amnt);

        Button b1 = (Button) builder.findViewById(R.id.btncancel);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.dismiss();
            }
        });

        Button b2 = (Button) builder.findViewById(R.id.btncontinue);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.dismiss();
                linlaybillamount.setVisibility(LinearLayout.GONE);
                // The dialog is closed and the bill panel hidden before the payment request
                // starts. The progress dialog then becomes the only thing on screen.
                methodCallRecharge(fnlurl);
            }
        });

        builder.show();
    }

    /**
     * Shows a blocking progress dialog and runs the GET on a new thread. The thread posts message
     * 2 to a Handler, which dismisses the dialog and reports the result.
     */
    private void methodCallRecharge(final String fnlurl) {
        try {
            final Dialog progressDialog = new Dialog(ActivityCabletvOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater = LayoutInflater.from(ActivityCabletvOperatorProceed.this);
            View loadingDialog = inflater.inflate(
                    R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(
                    R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(loadingDialog);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            // Moves the spinner a quarter of the screen height away from its default position.
            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The Handler is created when this Thread object is built, which happens on the
            // calling UI thread. So handleMessage runs on the UI thread and can touch views. The
            // res field carries the response from run() to the Handler.
            Thread th = new Thread() {
                String res = "";
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(android.os.Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        switch (grpmsg2.what) {
                            case 2:
                                progressDialog.dismiss();
                                // An empty response, set on any network exception in run(), skips
                                // parsing and shows the generic not-done message.
                                if (res != null && !res.equals("")) {
                                    try {
                                        JSONObject jobj = new JSONObject(res);

                                        // A missing status, message or statuscode throws. The
                                        // catch then shows the not-done message instead of a
                                        // result.
                                        String status = jobj.getString("status");
                                        String message = jobj.getString("message");
                                        // A response without a status code is treated as invalid
                                        jobj.getString("statuscode");

                                        // The account number and mobile are cleared once a
                                        // well-formed response arrives, whether it reports success
                                        // or failure.
                                        clearAllinput();

                                        // A status of "1" shows the message under the failed title
                                        // through the shared info dialog. Any other status shows
                                        // it under the success title, which leads back to the home
                                        // screen.
                                        if (status.equalsIgnoreCase("1")) {
                                            AppUtils.getInfoDialog1(
                                                    ActivityCabletvOperatorProceed.this, getString(R.string.total_failed_rs)
                                                            + " !!", message);
                                        } else {
                                            getInfoDialogsucc(
                                                    ActivityCabletvOperatorProceed.this.getString(R.string.total_success_rs)
                                                            + " !!", message);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppUtils.getInfoDialog1(
                                                ActivityCabletvOperatorProceed.this, getString(R.string.err_msg_sorry),
                                                getString(R.string.rechnotdone));
                                    }
                                } else {
                                    AppUtils.getInfoDialog1(
                                            ActivityCabletvOperatorProceed.this, getString(R.string.err_msg_sorry),
                                            getString(R.string.rechnotdone));
                                }
                                break;
                        }
                    }
                };

                @Override
                public void run() {
                    // Message.obtain reuses a pooled Message. what = 2 is the only case the
                    // Handler handles.
                    android.os.Message rdmsg = android.os.Message.obtain();
                    rdmsg.what = 2;
                    try {
                        // The body is kept both in res, which the Handler reads, and in the
                        // message bundle. Nothing shown here reads the bundle copy.
                        String json = CustomHttpClient.executeHttpGet(fnlurl);
                        res = json.toString();
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        rdmsg.setData(b);
                    } catch (Exception ex) {
                        res = "";
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        rdmsg.setData(b);
                        ex.printStackTrace();
                    }
                    // This is sent on both success and failure, so the progress dialog is always
                    // dismissed.
                    grpmessageHandler2.sendMessage(rdmsg);
                }
            };
            th.start();
        } catch (Exception e) {
            AppUtils.getInfoDialog1(
                    ActivityCabletvOperatorProceed.this, getString(R.string.err_msg_sorry),
                    e.getMessage());
        }
    }

    /**
     * The amount, name and extra fields are kept, so they remain filled after a payment response.
     */
    private void clearAllinput() {
        input_prepaidnumber.setText("");
        input_custmobno.setText("");
    }

    /**
     * Follows the same thread-and-Handler pattern as methodCallRecharge. On success it fills the
     * bill panel, and it copies the amount and customer name into the payment inputs.
     */
    private void getBillAmount(final String fnlurl) {
        try {
            final Dialog progressDialog = new Dialog(ActivityCabletvOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater = LayoutInflater.from(ActivityCabletvOperatorProceed.this);
            View loadingDialog = inflater.inflate(
                    R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(
                    R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(loadingDialog);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();

            Thread th = new Thread() {
                String res = "";
                private Handler grpmessageHandler2 = new Handler() {

                    @Override
                    public void handleMessage(android.os.Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        switch (grpmsg2.what) {
                            case 2:
                                progressDialog.dismiss();
                                // An empty response means the request failed or returned nothing.
                                // It gets the record-not-found message rather than the server
                                // text.
                                if (res != null && !res.equals("")) {
                                    // msg is declared outside the try, so the catch can show
                                    // whatever server message was read before the failure. If
                                    // "message" itself is missing, msg stays empty.
                                    String msg = "";
                                    try {
                                        JSONObject jobj = new JSONObject(res);

                                        msg = jobj.getString("message").trim();
                                        String particular = jobj.getString("particulars").trim();
                                        // An empty bill yields an unparsable placeholder, so the server message is shown
                                        if (particular.length() <= 2)
                                            particular = "{bill data are blank}";

                                        // Wrapping the text in brackets lets a single object, or
                                        // several comma-joined objects, parse as an array. For
                                        // example, {"dueamount":"450"} becomes
                                        // [{"dueamount":"450"}].
                                        particular = "[" + particular + "]";

                                        JSONArray jsarry = new JSONArray(particular);

                                        // Each element writes to the same views, so with several
                                        // entries the last one is what stays on screen. A missing
                                        // key just leaves that value empty.
                                        for (int ids = 0; ids < jsarry.length(); ids++) {

                                            JSONObject jobjnm = jsarry.getJSONObject(ids);

                                            String billamount = "";
                                            try {
                                                billamount = jobjnm.getString("dueamount").trim();
                                            } catch (Exception e) {
                                            }
                                            String duedate = "";
                                            try {
                                                duedate = jobjnm.getString("duedate").trim();
                                            } catch (Exception e) {
                                            }
                                            String customername = "";
                                            try {
                                                customername = jobjnm.getString("customername").trim();
                                            } catch (Exception e) {
                                            }
                                            String billnumber = "";
                                            try {
                                                billnumber = jobjnm.getString("billnumber").trim();
                                            } catch (Exception e) {
                                            }
                                            String billdateval = "";
                                            try {
                                                billdateval = jobjnm.getString("billdate").trim();
                                            } catch (Exception e) {
                                            }
                                            String periodval = "";
                                            try {
                                                periodval = jobjnm.getString("billperiod").trim();
                                            } catch (Exception e) {
                                            }

                                            try {
                                                linlaybillamount.setVisibility(LinearLayout.VISIBLE);

                                                bill_cust_name.setText("" + customername);
                                                b_amt.setText("" + billamount);
                                                bill_number.setText("Bill Number : " + billnumber);
                                                billdate.setText("Bill Date : " + billdateval);
                                                billperiod.setText("Bill Period : " + periodval);
                                                b_due.setText("Bill Due Date : " + duedate);
                                            } catch (Exception ee) {
                                                // Rethrowing sends any view failure to the outer
                                                // catch, which stops the loop and shows the server
                                                // message.
                                                throw ee;
                                            }

                                            // Pre-filling the amount and name means a pay tap
                                            // right after a fetch sends the billed amount. The
                                            // amount is still truncated to whole units there.
                                            try {
                                                input_amount.setText("" + billamount);
                                            } catch (Exception exx) {
                                                exx.printStackTrace();
                                            }
                                            try {
                                                input_custname.setText("" + customername);
                                            } catch (Exception exx) {
                                                exx.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppUtils.getInfoDialog1(
                                                ActivityCabletvOperatorProceed.this, getString(R.string.err_msg_sorry), msg);
                                    }
                                } else {
                                    // This catch covers failures in setting up the progress dialog
                                    // or starting the thread. It shows the same record-not-found
                                    // text as an empty response.
                                    AppUtils.getInfoDialog1(
                                            ActivityCabletvOperatorProceed.this, getString(R.string.err_msg_sorry),
                                            getString(R.string.record_note));
                                }
                                break;
                        }
                    }
                };

                @Override
                public void run() {
                    android.os.Message rdmsg = android.os.Message.obtain();
                    rdmsg.what = 2;
                    try {
                        String json = CustomHttpClient.executeHttpGet(fnlurl);
                        res = json.toString();
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        rdmsg.setData(b);
                    } catch (Exception ex) {
                        res = "";
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        rdmsg.setData(b);
                        ex.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(rdmsg);
                }
            };
            th.start();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getInfoDialog1(
                    ActivityCabletvOperatorProceed.this, getString(R.string.err_msg_sorry),
                    getString(R.string.record_note));
        }
    }

    /**
     * Shows a non-cancelable result dialog. Both buttons close it, and both leave for the home
     * screen only when the title contains "succe".
     */
    private void getInfoDialogsucc(final String title, final String message) {
        final Dialog builder = new Dialog(this);
        builder.getWindow();
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.fancyalertdialog);
        try {
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        builder.setCancelable(false);

        builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        TextView t1 = (TextView) builder.findViewById(R.id.title);
        t1.setText("" + title);

        TextView t2 = (TextView) builder.findViewById(R.id.message);
        t2.setText("" + message);

        Button b1 = (Button) builder.findViewById(R.id.negativeBtn);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.dismiss();
                // The check is on the lowercased title text, which comes from a string resource.
                // If the localized title lacks "succe", the dialog just closes and the user stays
                // here.
                if (title.toLowerCase().contains("succe")) {
                    // Clears the operator selection so a new payment starts from operator choice,
                    // then replaces this screen with the home activity.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityCabletvOperatorProceed.this).edit();
                    editor.putInt("operatorpospref", -1);
                    editor.putString("operatorprefname", "");
                    editor.putString("operatorprefcode", "");
                    editor.putString("operatorpreflogo", "");
                    editor.commit();

                    ActivityCabletvOperatorProceed.this.finish();
                    Intent i = new Intent(ActivityCabletvOperatorProceed.this, ActivityHome.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        });

        Button b2 = (Button) builder.findViewById(R.id.positiveBtn);
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.dismiss();
                if (title.toLowerCase().contains("succe")) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityCabletvOperatorProceed.this).edit();
                    editor.putInt("operatorpospref", -1);
                    editor.putString("operatorprefname", "");
                    editor.putString("operatorprefcode", "");
                    editor.putString("operatorpreflogo", "");
                    editor.commit();

                    ActivityCabletvOperatorProceed.this.finish();
                    Intent i = new Intent(ActivityCabletvOperatorProceed.this, ActivityHome.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        });

        builder.show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent reqdata) {
        try {
            // Only handles results from the picker started with code 5. A cancelled pick, or any
            // exception, including a null result intent, leaves the mobile field unchanged.
            if (reqCode == 5 && resultCode == Activity.RESULT_OK) {
                Uri uriContact = reqdata.getData();
                Cursor cursor = getContentResolver().query(uriContact, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    // Only the first matching row is read. Every non-digit is removed, so "+91
                    // 98765-43210" becomes "919876543210".
                    String no = cursor.getString(0).trim();
                    no = no.replaceAll("[\\D]", "");
                    no = no.trim();
                    // Strip a leading trunk 0 and the 91 country code
                    if (no.length() >= 10) {
                        if (no.startsWith("0")) {
                            no = no.substring(1, no.length());
                            no = no.trim();
                        }
                        // The country code is dropped only while more than 10 digits remain.
                        // "919876543210" becomes "9876543210", and "0987654321" stays as it is
                        // after losing its 0 only if 10 or more digits are left.
                        if (no.startsWith("91") && no.length() > 10) {
                            no = no.substring(2, no.length());
                            no = no.trim();
                        }

                        // The result is re-checked after stripping. A number left shorter than 10
                        // digits is not put in the field.
                        if (no.length() >= 10)
                            input_custmobno.setText("" + no);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // System back does the same as the on-screen back arrow: it clears the selection
        // synchronously with commit and opens the operator list instead of simply returning to the
        // previous screen.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityCabletvOperatorProceed.this).edit();
        editor.putInt("operatorpospref", -1);
        editor.putString("operatorprefname", "");
        editor.putString("operatorprefcode", "");
        editor.putString("operatorpreflogo", "");
        editor.commit();

        finish();
        Intent i = new Intent(ActivityCabletvOperatorProceed.this, ActivityCabletvOperator.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
