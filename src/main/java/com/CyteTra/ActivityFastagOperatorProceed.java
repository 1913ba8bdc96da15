/*
 * Runs a bill payment screen for an operator chosen on a previous screen, whose name, code, logo
 * and list position are read back from default SharedPreferences along with the login username and
 * pin. onCreate builds the form, shows up to two extra operator-specific inputs, and adds watchers
 * that toggle error labels as the user types. The fetch button validates the inputs, builds a
 * getBillAmount URL and runs it on a worker thread, then fills the bill panel, amount and customer
 * name from the JSON reply. The recharge button validates again, cuts the amount to whole units,
 * asks for confirmation and then sends doBillrecharge the same way, ending in a failure or success
 * dialog. Leaving by the header arrow, the back key or a successful payment clears the stored
 * operator selection before the next screen opens.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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
 * Holds views found once in onCreate plus the chosen operator's data; network results come back
 * through a Handler on the main thread, so all view updates happen there.
 */
public class ActivityFastagOperatorProceed extends Activity {

    private ImageView linlay_backoperator;
    private TextView marqueetext;

    private ImageView iconop;

    private TextView input_op;

    private EditText input_prepaidnumber;
    private TextView errorprepaidNumber;

    private EditText input_custmobno;
    private ImageView imgphbookusr;
    private TextView errorcustmobno;

    private EditText input_custname;
    private TextView errorcustname;

    private LinearLayout linlayField1;

    private EditText input_field1;
    private TextView errorinputfield1;

    private LinearLayout linlayField2;

    private EditText input_field2;
    private TextView errorinputfield2;

    private EditText input_amount;
    private TextView errorinputAmount;

    private LinearLayout linlaybillamount;
    private TextView bill_cust_name;
    private TextView b_amt;
    private TextView bill_number;
    private TextView billdate;
    private TextView billperiod;
    private TextView b_due;

    /**
     * Labels of the operator's optional extra inputs. A label longer than one character shows its
     * input and makes it required in both button handlers; otherwise the input stays hidden and an
     * empty option value is sent.
     */
    private String fld1 = "";
    private String fld2 = "";


    /**
     * Position of the chosen operator in AppUtils.operatorlistFTAG, loaded from preferences; -1
     * means no selection, which makes onCreate send the user back to the operator list.
     */
    private int opppos = -1;
    private String oppname = "";
    /**
     * Sent as the mcode parameter in both the fetch and the recharge request.
     */
    private String oppcode = "";
    /**
     * Logo URL loaded into the header icon and again into the confirmation dialog.
     */
    private String opplogo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasproceed);

        linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        TextView titleactivityoperator = (TextView) findViewById(R.id.titleactivityoperator);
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

        // Every optional panel and error label starts hidden; the code below shows them only when
        // an operator field or a failed check calls for it.
        linlaybillamount.setVisibility(View.GONE);

        errorprepaidNumber.setVisibility(View.GONE);
        errorcustmobno.setVisibility(View.GONE);
        errorcustname.setVisibility(View.GONE);
        errorinputAmount.setVisibility(View.GONE);

        linlayField1.setVisibility(View.GONE);
        errorinputfield1.setVisibility(View.GONE);

        linlayField2.setVisibility(View.GONE);
        errorinputfield2.setVisibility(View.GONE);


        titleactivityoperator.setText("" + getString(R.string.FASTAG_HOME));



        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The username and pin go into AppUtils static fields, where both URL builders read them;
        // a missing key gives an empty string, which is still sent.
        AppUtils.RECHARGE_REQUEST_MOBILENO = preferences.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = preferences.getString("pin", "");

        oppname = preferences.getString("operatorprefname", "");
        oppcode = preferences.getString("operatorprefcode", "");
        opplogo = preferences.getString("operatorpreflogo", "");
        // The stored position decides the rest of onCreate; the default -1 covers the case where
        // the list screen wrote nothing.
        opppos = preferences.getInt("operatorpospref", -1);
        // With no valid selection, the stored values are reset, this screen finishes and the
        // operator list opens. finish() does not return early, so the marquee and listeners below
        // are still set up on the closing screen.
        if (opppos < 0) {

            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor1.putInt("operatorpospref", -1);
            editor1.putString("operatorprefname", "");
            editor1.putString("operatorprefcode", "");
            editor1.putString("operatorpreflogo", "");
            // apply() writes in the background, while the back paths further down use commit(),
            // which writes before it returns.
            editor1.apply();
            finish();
            Intent intent = new Intent(ActivityFastagOperatorProceed.this, ActivityFastagOperator.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);


        } else {

            try {

                // An empty list leaves both extra fields off. A position past the list's end or a
                // null label throws, and the catch below also leaves them off.
                if (AppUtils.operatorlistFTAG.size() > 0) {
                    ModelOperator operatordata = AppUtils.operatorlistFTAG.get(opppos);
                    fld1 = operatordata.getField1().trim();
                    fld2 = operatordata.getField2().trim();

                    // The label must have at least two characters to count. For example, a label
                    // "Vehicle No" shows field 1 with that hint and the error text "Enter Valid
                    // Vehicle No". The error starts visible and has no watcher that hides it.
                    if (fld1.length() > 1) {
                        linlayField1.setVisibility(View.VISIBLE);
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

            try {
                // If building the loader or loading the logo throws, the noop drawable is shown
                // instead.
                PicassoImageLoadingService service1 = new PicassoImageLoadingService(this);
                service1.loadImage(opplogo, iconop);
            } catch (Exception v) {
                v.printStackTrace();
                iconop.setImageResource(R.drawable.noop);
            }
            // The operator name fills the read-only operator box.
            input_op.setText(oppname);
        }

        // A marquee scrolls only while its view is selected and single-line; a repeat limit of -1
        // makes it loop without end.
        marqueetext.setSelected(true);
        marqueetext.setSingleLine(true);
        marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueetext.setMarqueeRepeatLimit(-1);
        marqueetext.setHorizontallyScrolling(true);
        marqueetext.setFocusableInTouchMode(true);

        // The first company record's message, or the news string when none is loaded, is repeated
        // four times with wide gaps so the scrolling line stays filled.
        if (AppUtils.compinfolist.size() > 0) {
            ModelCompany comapnydata = AppUtils.compinfolist.get(0);
            marqueetext.setText("" + comapnydata.getMessage() + "                             " + comapnydata.getMessage() + "                             " + comapnydata.getMessage() + "                             " + comapnydata.getMessage());
        } else {
            marqueetext.setText("" + getString(R.string.news) + "                             " + getString(R.string.news) + "                             " + getString(R.string.news) + "                             " + getString(R.string.news));
        }


        // Any edit to the account number hides a fetched bill, so old bill details are not left
        // beside a changed number; an empty box shows its error.
        input_prepaidnumber.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    linlaybillamount.setVisibility(View.GONE);

                    if (s.length() > 0) {
                        errorprepaidNumber.setVisibility(View.GONE);

                    } else {
                        errorprepaidNumber.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The error hides from 10 characters up, which matches the button checks that reject 9 or
        // fewer characters after trimming.
        input_custmobno.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() >= 10) {
                        errorcustmobno.setVisibility(View.GONE);

                    } else {
                        errorcustmobno.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Opens the contact picker limited to phone numbers; request code 5 is matched in
        // onActivityResult.
        imgphbookusr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                in.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(in, 5);
            }
        });


        // Also fires when a bill fetch writes the due amount into this box, which hides the error.
        input_amount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    if (s.length() > 0) {
                        errorinputAmount.setVisibility(View.GONE);

                    } else {
                        errorinputAmount.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The name is optional at recharge time, where an empty name is sent as NA, but its error
        // label still follows the text.
        input_custname.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() > 0) {
                        errorcustname.setVisibility(View.GONE);

                    } else {
                        errorcustname.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });


        btnbillfetch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // When offline the click does nothing here; an exception from the check is
                    // swallowed and the fetch goes ahead.
                    if (!AppUtils.isOnline(ActivityFastagOperatorProceed.this)) {

                        return;
                    }
                } catch (Exception er) {
                }


                String valppren = input_prepaidnumber.getText().toString().trim();
                String valmob = input_custmobno.getText().toString().trim();
                String vfield1 = "";
                String vfield2 = "";


                // Checks run in order and stop at the first failure, so only that field's error is
                // shown.
                if (valppren.length() <= 0) {
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }

                if (valmob.length() <= 9) {
                    errorcustmobno.setVisibility(View.VISIBLE);
                    return;
                }
                // Field 1 needs at least two characters and field 2 at least one; a hidden field
                // leaves its option empty.
                if (fld1.length() > 1) {
                    vfield1 = input_field1.getText().toString().trim();
                    if (vfield1.length() <= 1) {
                        errorinputfield1.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                if (fld2.length() > 1) {
                    vfield2 = input_field2.getText().toString().trim();
                    if (vfield2.length() <= 0) {
                        errorinputfield2.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                linlaybillamount.setVisibility(View.GONE);
                // Each placeholder in the template is replaced by a URL-encoded value, so
                // characters such as & or = in user input cannot split the query; the city
                // parameter is always empty.
                String Submit_getOperatorsRequest = "https://billpay.example/appapi1/getBillAmount?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&option2=<opt2>&ddlcity=<dcty>";
                // URLEncoder output holds only letters, digits, '.', '-', '*', '_', '+' and '%',
                // so no replacement is read by replaceAll as a $ group reference or an escape. A
                // space in the account number becomes '+'.
                String fnlurl = Submit_getOperatorsRequest.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                        .replaceAll("<opcd>", URLEncoder.encode(oppcode)).replaceAll("<accno>", URLEncoder.encode(valppren)).replaceAll("<cmob>", URLEncoder.encode(valmob)).replaceAll("<opt1>", URLEncoder.encode(vfield1)).replaceAll("<opt2>", URLEncoder.encode(vfield2)).replaceAll("<dcty>", URLEncoder.encode(""));

                // Returns at once; the bill arrives later through getBillAmount's Handler while a
                // progress dialog blocks the screen.
                getBillAmount(fnlurl);
            }
        });

        btnrecharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    if (!AppUtils.isOnline(ActivityFastagOperatorProceed.this)) {

                        return;
                    }
                } catch (Exception er) {
                }


                String valppren = input_prepaidnumber.getText().toString().trim();

                // An empty or unreadable customer name is sent as NA instead of blocking the
                // payment.
                String vcustname = "";
                try {
                    vcustname = input_custname.getText().toString().trim();
                } catch (Exception e) {
                }

                if (vcustname.length() <= 0) {

                    vcustname = "NA";
                }

                // Same account and mobile checks as the fetch, done after the name default so the
                // name never blocks.
                if (valppren.length() <= 0) {
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }

                String valmob = input_custmobno.getText().toString().trim();
                if (valmob.length() <= 9) {
                    errorcustmobno.setVisibility(View.VISIBLE);
                    return;
                }

                String valamt = input_amount.getText().toString().trim();
                System.out.println("fetchamount1==" + valamt);

                // An empty amount fails early with the invalid-amount dialog and hides any bill
                // panel.
                if (valamt.trim().length() <= 0) {

                    AppUtils.getInfoDialog1(ActivityFastagOperatorProceed.this, "" + getString(R.string.err_msg_sorry), "" + getString(R.string.invalidamount));
                    linlaybillamount.setVisibility(View.GONE);
                    return;
                }
                // Only the whole-rupee part of the amount is sent
                if (valamt.contains(".")) {
                    // For "250.75", lastIndexOf gives 3, so "250" remains; ".5" becomes "" and
                    // fails to parse below.
                    valamt = valamt.substring(0, valamt.lastIndexOf(".")).trim();
                }
                // A value that will not parse, such as "abc", "", or "12345678901" (past int
                // range), leaves amt at 0. The single check below then rejects zero, negative and
                // malformed input alike; for example "0.9" becomes "0" and is refused.
                int amt = 0;
                try {
                    amt = Integer.parseInt(valamt.trim());
                } catch (Exception e) {
                }
                if (amt <= 0) {
                    AppUtils.getInfoDialog1(ActivityFastagOperatorProceed.this, "" + getString(R.string.err_msg_sorry), "" + getString(R.string.invalidamount));
                    linlaybillamount.setVisibility(View.GONE);
                    return;
                }

                String vfield1 = "";
                String vfield2 = "";

                // Same extra-field rules as the fetch, checked only after the amount has passed.
                if (fld1.length() > 1) {
                    vfield1 = input_field1.getText().toString().trim();
                    if (vfield1.length() <= 1) {
                        errorinputfield1.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                if (fld2.length() > 1) {
                    vfield2 = input_field2.getText().toString().trim();
                    if (vfield2.length() <= 0) {
                        errorinputfield2.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                // Encoded the same way as the fetch URL, plus the whole-number amount and the
                // customer name; the URL is built now but sent only after the user confirms.
                String Submit_getOperatorsRequest = "https://billpay.example/appapi1/doBillrecharge?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&Amount=<amt>&custname=<cnm>&option2=<opt2>&ddlcity=<dcty>";
                String fnlurl = Submit_getOperatorsRequest.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                        .replaceAll("<opcd>", URLEncoder.encode(oppcode)).replaceAll("<accno>", URLEncoder.encode(valppren)).replaceAll("<cmob>", URLEncoder.encode(valmob)).replaceAll("<amt>", URLEncoder.encode(valamt.trim())).replaceAll("<cnm>", URLEncoder.encode(vcustname)).replaceAll("<opt1>", URLEncoder.encode(vfield1)).replaceAll("<opt2>", URLEncoder.encode(vfield2)).replaceAll("<dcty>", URLEncoder.encode(""));

                // The dialog gets the operator line, the account number and the truncated amount,
                // so the user sees exactly the value that will be sent.
                String fnlmsg1 = getString(R.string.rechof) + " " + oppname;
                createConfirmDialog(fnlmsg1, valppren, valamt, fnlurl);
            }
        });


        // The header back arrow does the same reset and return as onBackPressed.
        linlay_backoperator.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(ActivityFastagOperatorProceed.this).edit();
                editor1.putInt("operatorpospref", -1);
                editor1.putString("operatorprefname", "");
                editor1.putString("operatorprefcode", "");
                editor1.putString("operatorpreflogo", "");
                // commit() makes the reset land before the list screen starts and reads the
                // preferences.
                editor1.commit();
                finish();
                Intent intent = new Intent(ActivityFastagOperatorProceed.this, ActivityFastagOperator.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            }
        });

    }


    /**
     * Shows a non-cancelable confirmation with the logo and three text lines. Only Continue sends
     * fnlurl; Cancel just closes it, so the form keeps its values for another try.
     */
    private void createConfirmDialog(final String fnlmsg1, final String mobno, final String amnt, final String fnlurl) {

        final Dialog loginDialog = new Dialog(ActivityFastagOperatorProceed.this);
        final Window window = loginDialog.getWindow();
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setContentView(R.layout.rechargeconfirmdialog);
        try {
            loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e4) {
        }
        loginDialog.setCancelable(false);
        // Full screen width, height fitted to the content.
        loginDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        loginDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        // Views are looked up in the dialog's own layout, not the activity's.
        ImageView iconopconf = (ImageView) loginDialog.findViewById(R.id.iconopconf);
        TextView title1 = (TextView) loginDialog.findViewById(R.id.title1);
        TextView title2 = (TextView) loginDialog.findViewById(R.id.title2);
        TextView title3 = (TextView) loginDialog.findViewById(R.id.title3);


        try {
            PicassoImageLoadingService service2 = new PicassoImageLoadingService(ActivityFastagOperatorProceed.this);
            service2.loadImage(opplogo, iconopconf);
        } catch (Exception v1) {
            v1.printStackTrace();
            iconopconf.setImageResource(R.drawable.noop);
        }
        title1.setText("" + fnlmsg1);
        // The second line shows the value passed as mobno, which the recharge handler fills with
        // the account number.
        title2.setText("" + mobno);
        // The third line puts the currency label before the amount, for example the label followed
        // by " 250".
        title3.setText("" + getString(R.string.balanceruppes) + " " + amnt);

        Button btncancel = (Button) loginDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });

        Button btncontinue = (Button) loginDialog.findViewById(R.id.btncontinue);
        btncontinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The dialog closes and the bill panel hides before the request starts under its
                // own progress dialog.
                loginDialog.dismiss();

                linlaybillamount.setVisibility(View.GONE);
                methodCallRecharge(fnlurl);

            }
        });


        loginDialog.show();
    }


    /**
     * Shows a blocking progress dialog, runs the recharge GET on a new thread and handles the JSON
     * reply on the main thread. A status of "1" is shown as a failure, and any other status as a
     * success.
     */
    private void methodCallRecharge(final String fnlurl) {
        try {
            final Dialog pdialog = new Dialog(ActivityFastagOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            View vw = LayoutInflater.from(this).inflate(R.layout.remove_border_pdialog, null);
            pdialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            pdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pdialog.setContentView(vw);
            WindowManager.LayoutParams wmlp = pdialog.getWindow().getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int heightsc = metrics.heightPixels;
            // Moves the progress dialog down by a quarter of the screen height, for example 480 px
            // on a 1920 px tall display.
            wmlp.y = heightsc / 4;
            pdialog.getWindow().setAttributes(wmlp);
            // Not cancelable, so only the Handler below closes it once the request ends.
            pdialog.setCancelable(false);
            pdialog.show();


            // The Handler is a field initialised while this Thread object is built on the main
            // thread, so it binds to the main Looper and handleMessage may touch views.
            Thread gtThread = new Thread() {

                // The worker writes this before sendMessage, and it is read only in handleMessage,
                // which runs after that message is delivered.
                String res = "";
                private Handler grpmessageHandler2 = new Handler() {

                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        // run() always sets what to 2; other values are ignored.
                        if (grpmsg2.what == 2) {
                            pdialog.dismiss();

                            // An empty reply also covers a failed request, because run() stores ""
                            // on any exception.
                            if ((res != null) && (!res.equals(""))) {
                                try {
                                    JSONObject obj = new JSONObject(res);
                                    // All three keys must be present. A missing key throws before
                                    // the form is cleared, and the generic not-done dialog is
                                    // shown.
                                    String status = obj.getString("status");
                                    String message = obj.getString("message");
                                    String statuscode = obj.getString("statuscode");
                                    // Clears account and mobile on both outcomes; the watchers on
                                    // those fields then show their error labels and hide the bill
                                    // panel.
                                    clearAllinput();
                                    // Only "1", in any case, counts as failure; any other value,
                                    // such as "0" or other text, goes to the success dialog.
                                    if (status.equalsIgnoreCase("1")) {
                                        AppUtils.getInfoDialog1(ActivityFastagOperatorProceed.this, "" + getString(R.string.total_failed_rs) + " !!", message);
                                    } else {
                                        getInfoDialogsucc("" + getString(R.string.total_success_rs) + " !!", message);
                                    }

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    AppUtils.getInfoDialog1(ActivityFastagOperatorProceed.this, "" + getString(R.string.err_msg_sorry), "" + getString(R.string.rechnotdone));
                                }


                            } else {
                                AppUtils.getInfoDialog1(ActivityFastagOperatorProceed.this, "" + getString(R.string.err_msg_sorry), "" + getString(R.string.rechnotdone));

                            }
                        }

                    }

                };

                public void run() {
                    // Message.obtain takes a pooled message; what=2 marks a finished request,
                    // whether it succeeded or not.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    try {

                        // Any network or conversion exception goes to the catch below.
                        String result = CustomHttpClient.executeHttpGet(fnlurl).toString();

                        res = result;

                        Bundle b = new Bundle();
                        b.putString("text", result);

                        msg.setData(b);
                    } catch (Exception e) {
                        // On failure res becomes empty, so the handler shows the generic error
                        // instead of parsing.
                        String result = "";
                        res = result;
                        Bundle b = new Bundle();
                        b.putString("text", result);
                        msg.setData(b);
                        e.printStackTrace();
                    }
                    // Sent from both branches, so the progress dialog is dismissed even after a
                    // failed request.
                    grpmessageHandler2.sendMessage(msg);
                }

            };
            gtThread.start();


        } catch (Exception e) {
            // Setup errors show the exception's own message.
            AppUtils.getInfoDialog1(ActivityFastagOperatorProceed.this, "" + getString(R.string.err_msg_sorry), e.getMessage());
        }
    }

    /**
     * Only account and customer mobile are reset; amount, name and the extra fields keep their
     * values.
     */
    private void clearAllinput() {
        input_prepaidnumber.setText("");
        input_custmobno.setText("");
    }

    /**
     * Shows the same blocking progress dialog, fetches bill details on a worker thread and fills
     * the bill panel plus the amount and name inputs from the reply's particulars object. An empty
     * reply or a parse error ends in an error dialog instead.
     */
    private void getBillAmount(final String fnlurl) {
        try {
            final Dialog pdialog = new Dialog(ActivityFastagOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            View vw = LayoutInflater.from(this).inflate(R.layout.remove_border_pdialog, null);
            pdialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            pdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pdialog.setContentView(vw);
            WindowManager.LayoutParams wmlp = pdialog.getWindow().getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int heightsc = metrics.heightPixels;
            wmlp.y = heightsc / 4;
            pdialog.getWindow().setAttributes(wmlp);
            pdialog.setCancelable(false);
            pdialog.show();
            final Thread gtThread = new Thread() {

                String res = "";
                private Handler grpmessageHandler2 = new Handler() {

                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            pdialog.dismiss();
                            // An empty reply, including a failed request, shows the record_note
                            // dialog.
                            if ((res != null) && (!res.equals(""))) {
                                String fnalmsgdisp = "";
                                try {
                                    JSONObject obj = new JSONObject(res);
                                    // The message is kept before particulars is read, so the catch
                                    // can show it if the rest fails; if the message key is
                                    // missing, the error dialog text stays empty.
                                    String message = obj.getString("message");
                                    fnalmsgdisp = message.trim();
                                    String particulars = obj.getString("particulars");
                                    particulars = particulars.trim();
                                    // Values of two characters or fewer, such as "" or "{}", are
                                    // replaced with placeholder text before parsing.
                                    if (particulars.length() <= 2) {
                                        particulars = "{bill data are blank}";
                                    }
                                    // The server sends a single bill object; wrap it as an array
                                    particulars = "[" + particulars + "]";
                                    // particulars must be one JSON object. Wrapped, it gives a
                                    // one-element array and the loop runs once; an array sent by
                                    // the server would nest, and getJSONObject(0) would throw into
                                    // the catch.
                                    JSONArray array = new JSONArray(particulars);
                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject dataobj = array.getJSONObject(i);

                                        String dueamount = "";
                                        String duedate = "";
                                        String customername = "";
                                        String billnumber = "";
                                        String billdate = "";
                                        String billperiod = "";
                                        // Each key is read on its own, so a missing one leaves
                                        // only that value empty while the others still show.
                                        try {
                                            dueamount = dataobj.getString("dueamount").trim();
                                        } catch (Exception e) {
                                        }
                                        try {
                                            duedate = dataobj.getString("duedate").trim();
                                        } catch (Exception e) {
                                        }
                                        try {
                                            customername = dataobj.getString("customername").trim();
                                        } catch (Exception e) {
                                        }
                                        try {
                                            billnumber = dataobj.getString("billnumber").trim();
                                        } catch (Exception e) {
                                        }
                                        try {
                                            billdate = dataobj.getString("billdate").trim();
                                        } catch (Exception e) {
                                        }
                                        try {
                                            billperiod = dataobj.getString("billperiod").trim();
                                        } catch (Exception e) {
                                        }

                                        // The panel is shown even when every value is empty.
                                        linlaybillamount.setVisibility(View.VISIBLE);
                                        bill_cust_name.setText("" + customername);
                                        b_amt.setText("" + dueamount);
                                        bill_number.setText("Bill Number : " + billnumber);
                                        // Qualified with the activity because the local strings
                                        // billdate and billperiod hide these fields here.
                                        ActivityFastagOperatorProceed.this.billdate.setText("Bill Date : " + billdate);
                                        ActivityFastagOperatorProceed.this.billperiod.setText("Bill Period : " + billperiod);
                                        b_due.setText("Bill Due Date : " + duedate);

                                        try {
                                            // Prefilling lets recharge send the due amount; a
                                            // decimal such as "499.50" is later sent as 499 by the
                                            // recharge handler.
                                            input_amount.setText("" + dueamount);
                                        } catch (Exception err) {
                                            err.printStackTrace();
                                        }
                                        try {
                                            // Prefilled so the recharge sends the billed name
                                            // instead of NA.
                                            input_custname.setText("" + customername);
                                        } catch (Exception err) {
                                            err.printStackTrace();
                                        }
                                    }

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    // Falls back to the server message saved above, which may be
                                    // empty.
                                    AppUtils.getInfoDialog1(ActivityFastagOperatorProceed.this, "" + getString(R.string.err_msg_sorry), fnalmsgdisp);
                                }


                            } else {
                                AppUtils.getInfoDialog1(ActivityFastagOperatorProceed.this, "" + getString(R.string.err_msg_sorry), "" + getString(R.string.record_note));

                            }
                        }

                    }

                };

                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    try {

                        String result = CustomHttpClient.executeHttpGet(fnlurl).toString();

                        res = result;

                        Bundle b = new Bundle();
                        b.putString("text", result);

                        msg.setData(b);
                    } catch (Exception e) {
                        String result = "";
                        res = result;
                        Bundle b = new Bundle();
                        b.putString("text", result);
                        msg.setData(b);
                        e.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(msg);
                }

            };
            gtThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getInfoDialog1(ActivityFastagOperatorProceed.this, "" + getString(R.string.err_msg_sorry), "" + getString(R.string.record_note));
        }
    }

    /**
     * Shows a result dialog whose two buttons behave alike. Each one closes it, and when the title
     * contains "succe" in any case, the operator selection is cleared and the home screen replaces
     * this one.
     */
    private void getInfoDialogsucc(final String title, final String message) {
        final Dialog loginDialog = new Dialog(ActivityFastagOperatorProceed.this);
        final Window window = loginDialog.getWindow();
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.setContentView(R.layout.fancyalertdialog);
        try {
            loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e4) {
        }
        // Not cancelable, so only the two buttons can close it.
        loginDialog.setCancelable(false);
        loginDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        loginDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        TextView iptv = (TextView) loginDialog.findViewById(R.id.title);
        iptv.setText("" + title);
        TextView ipms = (TextView) loginDialog.findViewById(R.id.message);
        ipms.setText("" + message);
        Button cl = (Button) loginDialog.findViewById(R.id.negativeBtn);
        cl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginDialog.dismiss();
                // A title without that text only closes the dialog and leaves the user on this
                // screen.
                if (title.toLowerCase().contains("succe")) {
                    SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(ActivityFastagOperatorProceed.this).edit();
                    editor1.putInt("operatorpospref", -1);
                    editor1.putString("operatorprefname", "");
                    editor1.putString("operatorprefcode", "");
                    editor1.putString("operatorpreflogo", "");
                    editor1.commit();
                    finish();
                    Intent intent = new Intent(ActivityFastagOperatorProceed.this, ActivityHome.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        });
        Button ok = (Button) loginDialog.findViewById(R.id.positiveBtn);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginDialog.dismiss();
                if (title.toLowerCase().contains("succe")) {
                    SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(ActivityFastagOperatorProceed.this).edit();
                    editor1.putInt("operatorpospref", -1);
                    editor1.putString("operatorprefname", "");
                    editor1.putString("operatorprefcode", "");
                    editor1.putString("operatorpreflogo", "");
                    editor1.commit();
                    finish();
                    Intent intent = new Intent(ActivityFastagOperatorProceed.this, ActivityHome.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        });
        loginDialog.show();
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // 5 is the contact picker's request code; a cancelled pick is ignored.
        if (reqCode == 5 && resultCode == RESULT_OK) {
            try {
                Uri contactData = data.getData();
                // Picking with the phone content type returns a phone row, so the NUMBER column is
                // read from its first row.
                Cursor crsr = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                if ((crsr != null) && (crsr.moveToNext() == true)) {
                    String no = crsr.getString(0);
                    // Non-digits are removed first; for example "+91 12345-67890" becomes
                    // "911234567890".
                    no = no.trim().replaceAll("[\\D]", "").trim();
                    // Strip a trunk prefix "0" and the country code "91"
                    if (no.length() >= 10) {
                        // "01234567890" loses the 0 and becomes "1234567890". "911234567890" has
                        // more than 10 digits and loses "91", while a ten-digit number starting
                        // with 91 is kept because of the length test.
                        if (no.startsWith("0")) {
                            no = no.substring(1, no.length()).trim();
                        }
                        if (no.startsWith("91") && no.length() > 10) {
                            no = no.substring(2, no.length()).trim();
                        }
                        // Shorter results are dropped, so the box keeps its old text. Results
                        // longer than 10 digits after stripping are still set.
                        if (no.length() >= 10) {
                            input_custmobno.setText("" + no);
                        }

                    }

                }
            } catch (Exception e) {
                // A null intent or a failed query is only logged.
                e.printStackTrace();

            }

        }
    }


    /**
     * Clears the stored operator and goes back to the operator list instead of the default back
     * behaviour. commit() writes the reset before the list screen starts.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(ActivityFastagOperatorProceed.this).edit();
        editor1.putInt("operatorpospref", -1);
        editor1.putString("operatorprefname", "");
        editor1.putString("operatorprefcode", "");
        editor1.putString("operatorpreflogo", "");
        editor1.commit();
        finish();
        Intent intent = new Intent(ActivityFastagOperatorProceed.this, ActivityFastagOperator.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
