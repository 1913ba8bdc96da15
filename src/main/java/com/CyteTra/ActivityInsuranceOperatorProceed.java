/*
 * Drives the insurance bill screen, in three stages: fetch a bill, confirm an amount, then submit
 * a payment. onCreate reads the chosen operator from default shared preferences and looks it up by
 * position in AppUtils.operatorlistINS to decide which optional input fields to show. It then
 * wires watchers and buttons. The fetch button calls getBillAmount, and the pay button goes
 * through createConfirmDialog to methodCallRecharge. Both network calls run an HTTP GET on a
 * worker thread and hand the reply to a main-thread Handler, which updates the views. Every exit
 * path clears the operator preference keys before leaving the screen.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

public class ActivityInsuranceOperatorProceed extends Activity {
    /**
     * Label of the first extra field the operator needs. It stays "" when there is no operator
     * entry or its lookup fails. A label longer than one character both shows input_field1 and
     * makes it required in the fetch and pay handlers.
     */
    private String fld1 = "";
    /**
     * Label of the second extra field, handled the same way as fld1. Its input, however, only has
     * to be non-empty rather than longer than one character.
     */
    private String fld2 = "";
    /**
     * Index into AppUtils.operatorlistINS read from the "operatorpospref" preference. A value
     * below zero means no operator was selected.
     */
    private int opppos = -1;
    /**
     * Operator name, code and logo source are read from preferences once in onCreate. The code is
     * sent as mcode in both requests, the name goes into the confirmation text, and the logo is
     * loaded into both the header and the confirm dialog.
     */
    private String oppname = "";
    private String oppcode = "";
    private String opplogo = "";
    private ImageView iconop, linlay_backoperator;
    private TextView input_op, errorprepaidNumber, marqueetext, errorcustmobno, errorcustname, errorinputfield1,
            errorinputfield2, errorinputAmount;
    private EditText input_prepaidnumber, input_custmobno, input_custname, input_field1, input_field2, input_amount;
    private ImageView imgphbookusr;

    /**
     * Containers for the optional fields. They start hidden and are shown only when the matching
     * fld1 or fld2 label is long enough.
     */
    private LinearLayout linlayField1, linlayField2;
    /**
     * Panel holding the fetched bill details. It is hidden at start, hidden again whenever the
     * account number changes, and shown only after a bill reply parses.
     */
    private LinearLayout linlaybillamount;
    private TextView bill_cust_name, b_amt, b_due, bill_number, billdate, billperiod;

    /**
     * Binds every view, hides the error labels and the optional panels, then checks that an
     * operator was selected before the rest of the screen is set up. The listeners registered here
     * read the fld1 and fld2 fields and the operator fields set in this method, so those values
     * must be filled before any button is clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasproceed);

        TextView title;
        Button btnrecharge, btnbillfetch;

        linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        title = (TextView) findViewById(R.id.titleactivityoperator);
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

        btnbillfetch = (Button) findViewById(R.id.btnbillfetch);
        btnrecharge = (Button) findViewById(R.id.btnrecharge);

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

        // All error labels and optional sections start hidden. The watchers and the button
        // handlers are what make them visible later.
        linlaybillamount.setVisibility(View.GONE);
        errorprepaidNumber.setVisibility(View.GONE);
        errorcustmobno.setVisibility(View.GONE);
        errorcustname.setVisibility(View.GONE);
        errorinputAmount.setVisibility(View.GONE);

        linlayField1.setVisibility(View.GONE);
        errorinputfield1.setVisibility(View.GONE);
        linlayField2.setVisibility(View.GONE);
        errorinputfield2.setVisibility(View.GONE);

        title.setText("" + getString(R.string.TITLE_INSURANCE_HOME));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored username and pin go into AppUtils statics. Both request URLs built below read
        // them from there, with "" used when the key is absent.
        AppUtils.RECHARGE_REQUEST_MOBILENO = preferences.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = preferences.getString("pin", "");

        oppname = preferences.getString("operatorprefname", "");
        oppcode = preferences.getString("operatorprefcode", "");
        opplogo = preferences.getString("operatorpreflogo", "");

        // The default of -1 covers a missing key, so a screen opened without a selection falls
        // into the reset branch.
        opppos = preferences.getInt("operatorpospref", -1);
        if (opppos < 0) {
            // Clears all four operator keys so that the selection screen starts fresh. apply()
            // saves them asynchronously.
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
            ed.putInt("operatorpospref", -1);
            ed.putString("operatorprefname", "");
            ed.putString("operatorprefcode", "");
            ed.putString("operatorpreflogo", "");
            ed.apply();
            // finish() only schedules the close, so the redirect to ActivityInsuranceOperator
            // still starts. The setup code after this if/else also still runs on the closing
            // activity.
            finish();
            Intent intent = new Intent(ActivityInsuranceOperatorProceed.this, ActivityInsuranceOperator.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else {
            ModelOperator obj1;
            try {
                // With an empty list no lookup is attempted and both labels stay empty, so no
                // optional fields appear. A position beyond the list size throws inside get and
                // lands in the catch below.
                if (AppUtils.operatorlistINS.size() > 0) {
                    obj1 = AppUtils.operatorlistINS.get(opppos);
                    fld1 = obj1.getField1().trim();
                    fld2 = obj1.getField2().trim();

                    // A label must have at least two characters to count. For example, "Policy No"
                    // shows input_field1 with that hint and the message "Enter Valid Policy No",
                    // while "" or a single space-trimmed character leaves it hidden.
                    if (fld1.length() > 1) {
                        linlayField1.setVisibility(View.VISIBLE);
                        // The field's error text is shown at once, before the user types. No
                        // watcher is attached to input_field1 or input_field2, so it stays visible
                        // until the screen is rebuilt.
                        errorinputfield1.setVisibility(View.VISIBLE);
                        errorinputfield1.setText("Enter Valid " + fld1);
                        input_field1.setHint("" + fld1);
                    }
                    if (fld2.length() > 1) {
                        linlayField2.setVisibility(View.VISIBLE);
                        errorinputfield2.setVisibility(View.VISIBLE);
                        errorinputfield2.setText("Enter Valid " + fld2);
                        input_field2.setHint("" + fld2);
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
                // If creating the loader or starting the load throws, the header falls back to the
                // bundled noop drawable.
                PicassoImageLoadingService imgLoadService = new PicassoImageLoadingService(ActivityInsuranceOperatorProceed.this);
                imgLoadService.loadImage(opplogo, iconop);
            } catch (Exception e1) {
                e1.printStackTrace();
                iconop.setImageResource(R.drawable.noop);
            }
            input_op.setText("" + oppname);
        }

        // A TextView only scrolls as a marquee while selected. A repeat limit of -1 makes it
        // scroll without end.
        marqueetext.setSelected(true);
        marqueetext.setSingleLine(true);
        marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueetext.setMarqueeRepeatLimit(-1);
        marqueetext.setHorizontallyScrolling(true);
        marqueetext.setFocusableInTouchMode(true);
        // The first company entry's message is repeated four times with wide spacing so the ticker
        // stays filled. The string resource news is the fallback when the company list is empty.
        if (AppUtils.compinfolist.size() > 0) {
            ModelCompany obj = AppUtils.compinfolist.get(0);
            marqueetext.setText(obj.getMessage() + "                             " + obj.getMessage()
                    + "                             " + obj.getMessage()
                    + "                             " + obj.getMessage());
        } else {
            marqueetext.setText(getString(R.string.news) + "                             " + getString(R.string.news)
                    + "                             " + getString(R.string.news) + "                             " + getString(R.string.news));
        }

        // Any edit to the account number hides the bill panel, so the details shown never belong
        // to a different account than the one typed. The error shows only while the field is
        // empty.
        input_prepaidnumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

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
        });

        // The mobile error hides once the raw text reaches 10 characters. This matches the length
        // check in both button handlers, which reject a trimmed length of 9 or less.
        input_custmobno.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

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
        });

        // Opens the system contact picker restricted to phone entries. Request code 5 is the value
        // onActivityResult checks before reading the chosen number.
        imgphbookusr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(contactPickerIntent, 5);
            }
        });

        // Only toggles the inline amount error. The real amount checks run in the pay handler.
        input_amount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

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
        });

        // The name error only reflects emptiness. An empty name never blocks payment, because the
        // pay handler substitutes "NA".
        input_custname.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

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
        });

        // Validates the inputs in order and stops at the first failure, showing only that field's
        // error. Then it builds the bill-lookup URL and passes it to getBillAmount.
        btnbillfetch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    // When isOnline returns false the click does nothing further. If the check
                    // itself throws, the exception is swallowed and the request goes ahead.
                    if (!AppUtils.isOnline(ActivityInsuranceOperatorProceed.this)) {
                        return;
                    }
                } catch (Exception e) {
                }

                String accno = input_prepaidnumber.getText().toString().trim();
                String cmob = input_custmobno.getText().toString().trim();

                // Checks run on trimmed text, so an account made only of spaces counts as empty.
                if (accno.length() <= 0) {
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }

                // Requires at least 10 characters after trimming. For example, "987654321" (9) is
                // rejected and shows the mobile error.
                if (cmob.length() <= 9) {
                    errorcustmobno.setVisibility(View.VISIBLE);
                    return;
                }

                String opt1 = "";
                // input_field1 is read and checked only when its label enabled it, and it must
                // hold at least 2 characters. Otherwise opt1 is sent as "".
                if (fld1.length() > 1) {
                    opt1 = input_field1.getText().toString().trim();
                    if (opt1.length() <= 1) {
                        errorinputfield1.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                String opt2 = "";
                // The second optional field needs only 1 character, unlike the first.
                if (fld2.length() > 1) {
                    opt2 = input_field2.getText().toString().trim();
                    if (opt2.length() <= 0) {
                        errorinputfield2.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                // Hides any previous bill before the new request, so an old result is not shown
                // while the lookup runs.
                linlaybillamount.setVisibility(View.GONE);

                String fnlurl;

                // Each angle-bracket token is a placeholder that the replaceAll calls below swap
                // for a URL-encoded value. The token text must match exactly, or it stays in the
                // query unchanged.
                fnlurl = "https://recharge-api.example/appapi1/getBillAmount?" +
                        "username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&" +
                        "customer_mobile=<cmob>&option1=<opt1>&option2=<opt2>&ddlcity=<dcty>";
                // replaceAll treats '$' and '\' in the replacement specially. URLEncoder
                // percent-encodes both characters, so the encoded values are inserted literally.
                fnlurl = fnlurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
                fnlurl = fnlurl.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                fnlurl = fnlurl.replaceAll("<opcd>", URLEncoder.encode(oppcode));

                fnlurl = fnlurl.replaceAll("<accno>", URLEncoder.encode(accno));
                fnlurl = fnlurl.replaceAll("<cmob>", URLEncoder.encode(cmob));
                fnlurl = fnlurl.replaceAll("<opt1>", URLEncoder.encode(opt1));
                fnlurl = fnlurl.replaceAll("<opt2>", URLEncoder.encode(opt2));
                // ddlcity is always sent as an empty value.
                fnlurl = fnlurl.replaceAll("<dcty>", "");

                getBillAmount(fnlurl);
            }
        });

        // Runs the same account, mobile and optional-field checks as the fetch button, plus amount
        // parsing. It builds the payment URL but only sends it after the user confirms in
        // createConfirmDialog.
        btnrecharge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    if (!AppUtils.isOnline(ActivityInsuranceOperatorProceed.this)) {
                        return;
                    }
                } catch (Exception e) {
                }

                String accno = input_prepaidnumber.getText().toString().trim();

                // The customer name is optional. When blank, the literal "NA" is sent as custname.
                String custname = "";
                try {
                    custname = input_custname.getText().toString().trim();
                } catch (Exception e) {

                }
                if (custname.length() <= 0) {
                    custname = "NA";
                }

                if (accno.length() <= 0) {
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }

                String cmob = input_custmobno.getText().toString().trim();
                if (cmob.length() <= 9) {
                    errorcustmobno.setVisibility(View.VISIBLE);
                    return;
                }

                // The amount comes from input_amount whether the user typed it or getBillAmount
                // filled it from the bill's due amount.
                String fetchamount1 = input_amount.getText().toString().trim();
                System.out.println("fetchamount1==" + fetchamount1);
                if (fetchamount1.trim().length() <= 0) {
                    AppUtils.getInfoDialog1(ActivityInsuranceOperatorProceed.this,
                            getString(R.string.err_msg_sorry),
                            getString(R.string.invalidamount));
                    linlaybillamount.setVisibility(View.GONE);
                    return;
                }
                // Drops everything from the last dot onward, so rupee amounts are sent as whole
                // numbers. For example, "1250.75" becomes "1250", and "1.2.3" becomes "1.2", which
                // then fails to parse.
                if (fetchamount1.contains(".")) {
                    fetchamount1 = fetchamount1.substring(0, fetchamount1.lastIndexOf(".")).trim();
                }
                int amtint = 0;
                // A parse failure leaves amtint at 0, so non-numeric text such as "abc" ends in
                // the invalid-amount dialog below.
                try {
                    amtint = Integer.parseInt(fetchamount1.trim());
                } catch (Exception e) {

                }
                // Rejects zero and negative values. For example, "0.50" truncates to "0", parses
                // to 0, and is refused.
                if (amtint <= 0) {
                    AppUtils.getInfoDialog1(ActivityInsuranceOperatorProceed.this,
                            getString(R.string.err_msg_sorry),
                            getString(R.string.invalidamount));
                    linlaybillamount.setVisibility(View.GONE);
                    return;
                }

                String opt1 = "";
                if (fld1.length() > 1) {
                    opt1 = input_field1.getText().toString().trim();
                    if (opt1.length() <= 1) {
                        errorinputfield1.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                String opt2 = "";
                if (fld2.length() > 1) {
                    opt2 = input_field2.getText().toString().trim();
                    if (opt2.length() <= 0) {
                        errorinputfield2.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                String fnlurl;

                // Same placeholder scheme as the bill URL, with Amount and custname added. Amount
                // receives the truncated whole-number string, not the raw field text.
                fnlurl = "https://recharge-api.example/appapi1/doBillrecharge?" +
                        "username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>" +
                        "&option1=<opt1>&Amount=<amt>&custname=<cnm>&option2=<opt2>&ddlcity=<dcty>";
                fnlurl = fnlurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
                fnlurl = fnlurl.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                fnlurl = fnlurl.replaceAll("<opcd>", URLEncoder.encode(oppcode));

                fnlurl = fnlurl.replaceAll("<accno>", URLEncoder.encode(accno));
                fnlurl = fnlurl.replaceAll("<cmob>", URLEncoder.encode(cmob));
                fnlurl = fnlurl.replaceAll("<amt>", URLEncoder.encode(fetchamount1.trim()));

                fnlurl = fnlurl.replaceAll("<cnm>", URLEncoder.encode(custname));

                fnlurl = fnlurl.replaceAll("<opt1>", URLEncoder.encode(opt1));
                fnlurl = fnlurl.replaceAll("<opt2>", URLEncoder.encode(opt2));
                fnlurl = fnlurl.replaceAll("<dcty>", "");

                // Confirmation heading built from the rechof string resource and the operator
                // name.
                String strmsg1 = "" + getString(R.string.rechof) + " " + oppname;

                // The account number is passed into the dialog's mobno parameter, so the confirm
                // dialog shows the account rather than the customer mobile.
                createConfirmDialog(strmsg1, accno, fetchamount1, fnlurl);
            }
        });

        // Back arrow: the same reset-and-redirect as onBackPressed.
        linlay_backoperator.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(ActivityInsuranceOperatorProceed.this).edit();
                ed.putInt("operatorpospref", -1);
                ed.putString("operatorprefname", "");
                ed.putString("operatorprefcode", "");
                ed.putString("operatorpreflogo", "");
                // commit() writes synchronously, unlike the apply() used in onCreate, so the
                // cleared keys are stored before this screen finishes.
                ed.commit();

                ActivityInsuranceOperatorProceed.this.finish();
                Intent intent = new Intent(ActivityInsuranceOperatorProceed.this,
                        ActivityInsuranceOperator.class);
                startActivity(intent);
                ActivityInsuranceOperatorProceed.this.overridePendingTransition(R.anim.slide_right,
                        R.anim.abc_anim);
            }
        });
    }

    /**
     * Shows a non-cancelable summary of operator logo, heading, account and amount. Only the
     * continue button sends the prepared payment URL to methodCallRecharge; cancel just closes the
     * dialog and leaves the inputs as they were.
     */
    private void createConfirmDialog(final String fnlmsg1, final String mobno, final String amnt, final String fnlurl) {
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rechargeconfirmdialog);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
        }
        // Without cancel-on-back, the user must pick one of the two buttons.
        dialog.setCancelable(false);
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        ImageView iconopconf;
        TextView title1, title2, title3;
        iconopconf = (ImageView) dialog.findViewById(R.id.iconopconf);
        title1 = (TextView) dialog.findViewById(R.id.title1);
        title2 = (TextView) dialog.findViewById(R.id.title2);
        title3 = (TextView) dialog.findViewById(R.id.title3);

        // Same logo source as the header, with the noop drawable as the fallback.
        try {
            PicassoImageLoadingService imgLoadService = new PicassoImageLoadingService(ActivityInsuranceOperatorProceed.this);
            imgLoadService.loadImage(opplogo, iconopconf);
        } catch (Exception e) {
            e.printStackTrace();
            iconopconf.setImageResource(R.drawable.noop);
        }

        title1.setText("" + fnlmsg1);
        title2.setText("" + mobno);
        // The amount is shown after the balanceruppes string, as the truncated whole-number value.
        title3.setText(getString(R.string.balanceruppes) + " " + amnt);

        Button negativeBtn = (Button) dialog.findViewById(R.id.btncancel);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Dismisses the dialog and hides the bill panel before sending, so the request runs with
        // only the progress overlay visible.
        Button positiveBtn = (Button) dialog.findViewById(R.id.btncontinue);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                linlaybillamount.setVisibility(View.GONE);
                methodCallRecharge(fnlurl);
            }
        });

        dialog.show();
    }

    /**
     * Shows a blocking progress overlay, performs the payment GET on a new thread and posts
     * message 2 back. The Handler then dismisses the overlay and shows either the failure dialog
     * or the success dialog.
     */
    private void methodCallRecharge(final String fnlurl) {
        try {
            // Borderless progress dialog built from remove_border_pdialog. It is non-cancelable,
            // so it stays until the handler dismisses it.
            final Dialog progressDialog = new Dialog(ActivityInsuranceOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater = LayoutInflater.from(ActivityInsuranceOperatorProceed.this);
            View v = inflater.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(v);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int yLocation;
            // Offsets the dialog down by a quarter of the screen height. For example, 1920 pixels
            // gives y = 480.
            yLocation = metrics.heightPixels / 4;
            wmlp.y = yLocation;
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Anonymous Thread subclass that carries both the reply text (res) and the Handler
            // that reports it.
            final Thread thread2 = new Thread() {
                // The no-argument Handler binds to the looper of the thread that constructs it.
                // The Thread object is built on the caller's thread, so handleMessage runs there,
                // not on the worker.
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        int msgid = grpmsg2.what;
                        // Only message code 2 is handled, and run() sends only code 2.
                        if (msgid == 2) {
                            progressDialog.dismiss();
                            // An empty reply, which includes every request failure, shows the
                            // rechnotdone message.
                            if (res != null && !res.equals("")) {
                                try {
                                    // getString throws when a key is missing, so a reply lacking
                                    // status, message or statuscode falls to the catch and shows
                                    // rechnotdone.
                                    JSONObject baseObj = new JSONObject(res);
                                    String status = baseObj.getString("status");
                                    String message = baseObj.getString("message");
                                    String strId = baseObj.getString("statuscode");

                                    // Clearing the inputs fires the text watchers. The account
                                    // watcher hides the bill panel and shows its error, and the
                                    // mobile watcher shows the mobile error.
                                    clearAllinput();
                                    // A status of "1" is treated as failure and shown with the
                                    // total_failed_rs title. Any other status value goes to
                                    // getInfoDialogsucc with the total_success_rs title.
                                    if (status.equalsIgnoreCase("1")) {
                                        AppUtils.getInfoDialog1(ActivityInsuranceOperatorProceed.this,
                                                getString(R.string.total_failed_rs) + " !!",
                                                message);
                                    } else {
                                        getInfoDialogsucc(getString(R.string.total_success_rs) + " !!", message);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.getInfoDialog1(ActivityInsuranceOperatorProceed.this,
                                            getString(R.string.err_msg_sorry),
                                            getString(R.string.rechnotdone));
                                }
                            } else {
                                AppUtils.getInfoDialog1(ActivityInsuranceOperatorProceed.this,
                                        getString(R.string.err_msg_sorry),
                                        getString(R.string.rechnotdone));
                            }
                        }
                    }
                };
                // Written by run() on the worker thread and read by the handler after the message
                // arrives.
                String res = "";

                @Override
                public void run() {
                    // Every run sends exactly one message with code 2, whether the GET succeeds or
                    // throws.
                    Message msg2 = Message.obtain();
                    msg2.what = 2;
                    try {
                        res = CustomHttpClient.executeHttpGet(fnlurl).toString();
                        Bundle b2 = new Bundle();
                        b2.putString("text", res);
                        msg2.setData(b2);
                    } catch (Exception e2) {
                        // A failed GET leaves res empty, which the handler reports as rechnotdone.
                        res = "";
                        Bundle b2 = new Bundle();
                        b2.putString("text", res);
                        msg2.setData(b2);
                        e2.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(msg2);
                }
            };
            thread2.start();
        } catch (Exception e) {
            AppUtils.getInfoDialog1(ActivityInsuranceOperatorProceed.this,
                    getString(R.string.err_msg_sorry),
                    e.getMessage());
        }
    }

    /**
     * Resets only the account and mobile fields. Amount, name and the optional fields keep their
     * values.
     */
    private void clearAllinput() {
        input_prepaidnumber.setText("");
        input_custmobno.setText("");
    }

    /**
     * Same overlay, thread and Handler pattern as methodCallRecharge, but for the bill lookup. On
     * a parsable reply it fills the bill panel and prefills input_amount and input_custname for
     * the pay step.
     */
    private void getBillAmount(final String fnlurl) {
        try {
            final Dialog progressDialog = new Dialog(ActivityInsuranceOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater = LayoutInflater.from(ActivityInsuranceOperatorProceed.this);
            View v = inflater.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(v);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int yLocation;
            yLocation = metrics.heightPixels / 4;
            wmlp.y = yLocation;
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();
            final Thread thread2 = new Thread() {
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        int msgid = grpmsg2.what;
                        if (msgid == 2) {
                            progressDialog.dismiss();
                            // An empty reply, including any failed GET, shows the record_note
                            // message.
                            if (res != null && !res.equals("")) {
                                // Declared outside the try so the catch can show whatever server
                                // message was read before parsing failed. If the message key
                                // itself is missing, the dialog shows "".
                                String message = "";
                                try {
                                    JSONObject baseObj = new JSONObject(res);

                                    message = baseObj.getString("message").trim();

                                    String particulars = baseObj.getString("particulars").trim();
                                    // Values of two characters or fewer, such as "" or "{}", are
                                    // replaced by a fixed placeholder before parsing.
                                    if (particulars.length() <= 2) {
                                        particulars = "{bill data are blank}";
                                    }
                                    // Wrapping in brackets lets one object and a comma-separated
                                    // list of objects both parse as a JSONArray. For example,
                                    // {"a":1} becomes [{"a":1}].
                                    particulars = "[" + particulars + "]";

                                    JSONArray jobj = new JSONArray(particulars);
                                    // Each element rewrites the same views, so with several bills
                                    // the panel and inputs end up holding the last element's
                                    // values.
                                    for (int i = 0; i < jobj.length(); i++) {
                                        JSONObject jobj1 = jobj.getJSONObject(i);

                                        // Each bill key is read on its own, so a missing key
                                        // leaves just that value as "" instead of aborting the
                                        // whole parse.
                                        String dueamount = "";
                                        try {
                                            dueamount = jobj1.getString("dueamount").trim();
                                        } catch (Exception e) {

                                        }

                                        String duedate = "";
                                        try {
                                            duedate = jobj1.getString("duedate").trim();
                                        } catch (Exception e) {

                                        }

                                        String cust_name = "";
                                        try {
                                            cust_name = jobj1.getString("customername").trim();
                                        } catch (Exception e) {

                                        }

                                        String billnumber_str = "";
                                        try {
                                            billnumber_str = jobj1.getString("billnumber").trim();
                                        } catch (Exception e) {

                                        }

                                        String billdate_str = "";
                                        try {
                                            billdate_str = jobj1.getString("billdate").trim();
                                        } catch (Exception e) {

                                        }

                                        String bperiod = "";
                                        try {
                                            bperiod = jobj1.getString("billperiod").trim();
                                        } catch (Exception e) {

                                        }

                                        // The panel becomes visible only after an array element
                                        // has been parsed.
                                        linlaybillamount.setVisibility(View.VISIBLE);
                                        bill_cust_name.setText("" + cust_name);
                                        b_amt.setText("" + dueamount);
                                        bill_number.setText("Bill Number : " + billnumber_str);
                                        billdate.setText("Bill Date : " + billdate_str);
                                        billperiod.setText("Bill Period : " + bperiod);
                                        b_due.setText("Bill Due Date : " + duedate);

                                        try {
                                            // Filling the amount fires its watcher, which hides
                                            // the amount error. A due amount such as "1250.00" is
                                            // later truncated to "1250" by the pay handler.
                                            input_amount.setText("" + dueamount);
                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (Exception e1) {

                                            }
                                        }

                                        try {
                                            // Prefills the name that the pay handler sends as
                                            // custname.
                                            input_custname.setText("" + cust_name);
                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (Exception e1) {

                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.getInfoDialog1(ActivityInsuranceOperatorProceed.this,
                                            getString(R.string.err_msg_sorry),
                                            message);
                                }
                            } else {
                                AppUtils.getInfoDialog1(ActivityInsuranceOperatorProceed.this,
                                        getString(R.string.err_msg_sorry),
                                        getString(R.string.record_note));
                            }
                        }
                    }
                };
                // Holds the bill reply, with the same writer and reader split as in
                // methodCallRecharge.
                String res = "";

                @Override
                public void run() {
                    Message msg2 = Message.obtain();
                    msg2.what = 2;
                    try {
                        res = CustomHttpClient.executeHttpGet(fnlurl).toString();
                        Bundle b2 = new Bundle();
                        b2.putString("text", res);
                        msg2.setData(b2);
                    } catch (Exception e2) {
                        res = "";
                        Bundle b2 = new Bundle();
                        b2.putString("text", res);
                        msg2.setData(b2);
                        e2.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(msg2);
                }
            };
            thread2.start();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getInfoDialog1(ActivityInsuranceOperatorProceed.this,
                    getString(R.string.err_msg_sorry),
                    getString(R.string.record_note));
        }
    }

    /**
     * Result dialog with two buttons that behave the same. When the lower-cased title contains
     * "succe", either button clears the operator keys and moves to ActivityHome. Otherwise the
     * buttons only close the dialog.
     */
    private void getInfoDialogsucc(final String title, final String message) {
        final Dialog dialog = new Dialog(ActivityInsuranceOperatorProceed.this);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fancyalertdialog);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception e) {
        }
        // Non-cancelable, so the navigation is reached only through one of the two buttons.
        dialog.setCancelable(false);
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        TextView sTitle = (TextView) dialog.findViewById(R.id.title);
        sTitle.setText("" + (title));
        TextView sMessage = (TextView) dialog.findViewById(R.id.message);
        sMessage.setText("" + (message));

        Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The decision rests on the title text passed in, which here comes from the
                // total_success_rs resource.
                if (title.toLowerCase().contains("succe")) {
                    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(ActivityInsuranceOperatorProceed.this).edit();
                    ed.putInt("operatorpospref", -1);
                    ed.putString("operatorprefname", "");
                    ed.putString("operatorprefcode", "");
                    ed.putString("operatorpreflogo", "");
                    ed.commit();

                    ActivityInsuranceOperatorProceed.this.finish();
                    Intent intent = new Intent(ActivityInsuranceOperatorProceed.this,
                            ActivityHome.class);
                    startActivity(intent);
                    ActivityInsuranceOperatorProceed.this.overridePendingTransition(R.anim.slide_right,
                            R.anim.abc_anim);
                }
            }
        });

        Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
        // Same dismiss, reset and navigation as the negative button.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (title.toLowerCase().contains("succe")) {
                    SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(ActivityInsuranceOperatorProceed.this).edit();
                    ed.putInt("operatorpospref", -1);
                    ed.putString("operatorprefname", "");
                    ed.putString("operatorprefcode", "");
                    ed.putString("operatorpreflogo", "");
                    ed.commit();

                    ActivityInsuranceOperatorProceed.this.finish();
                    Intent intent = new Intent(ActivityInsuranceOperatorProceed.this,
                            ActivityHome.class);
                    startActivity(intent);
                    ActivityInsuranceOperatorProceed.this.overridePendingTransition(R.anim.slide_right,
                            R.anim.abc_anim);
                }
            }
        });
        dialog.show();
    }

    /**
     * Handles only the contact picker's request code 5 with RESULT_OK. The first phone row is
     * normalised and, when at least 10 digits remain, written to the customer mobile field, which
     * fires its watcher.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri contactData = data.getData();
                    // Queries only the NUMBER column, so index 0 below is the phone number.
                    Cursor c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}
                            , null, null, null);
                    if (c != null) {
                        while (c.moveToNext()) {
                            // Removes every non-digit. For example, "+91 91234-56789" becomes
                            // "919123456789".
                            String s1 = c.getString(0).trim().replaceAll("[\\D]", "").trim();
                            if (s1.length() >= 10) {
                                // A leading trunk zero is dropped, so "09123456789" becomes
                                // "9123456789".
                                if (s1.startsWith("0")) {
                                    s1 = s1.substring(1, s1.length()).trim();
                                }
                                // A leading 91 is removed only when more than 10 digits remain.
                                // For example, "919123456789" becomes "9123456789", while a
                                // 10-digit number starting with 91 is kept whole.
                                if (s1.startsWith("91") && s1.length() > 10) {
                                    s1 = s1.substring(2, s1.length()).trim();
                                }
                                if (s1.length() >= 10) {
                                    input_custmobno.setText("" + s1);
                                }
                            }
                            // Stops after the first row whether or not its number was accepted.
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Back key: clears the four operator keys synchronously, closes this screen and reopens
     * ActivityInsuranceOperator with the slide_right transition.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(ActivityInsuranceOperatorProceed.this).edit();
        ed.putInt("operatorpospref", -1);
        ed.putString("operatorprefname", "");
        ed.putString("operatorprefcode", "");
        ed.putString("operatorpreflogo", "");
        ed.commit();

        ActivityInsuranceOperatorProceed.this.finish();
        Intent intent = new Intent(ActivityInsuranceOperatorProceed.this,
                ActivityInsuranceOperator.class);
        startActivity(intent);
        ActivityInsuranceOperatorProceed.this.overridePendingTransition(R.anim.slide_right,
                R.anim.abc_anim);
    }
}
