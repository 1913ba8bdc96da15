/*
 * Lets the user fetch and pay a loan repayment bill for the operator chosen on the previous
 * screen. That operator's name, code, logo and list position come from default SharedPreferences.
 * The list position selects a ModelOperator from AppUtils.operatorlistLOAN, whose two optional
 * field labels decide which extra inputs appear. The fetch button builds a getBillAmount URL and
 * fills the bill panel, amount and customer name from the JSON reply. The recharge button
 * validates the inputs, builds a doBillrecharge URL and, after a confirmation dialog, sends it on
 * a background thread whose Handler shows the result. Every way off this screen clears the four
 * operator preference keys before starting the next activity.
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
 * The screen keeps its state in the widget fields and the operator fields below, and all of it is
 * set up in onCreate. The helper methods read those fields directly, so they only work after
 * onCreate has run.
 */
public class ActivityLoanrepaymentOperatorProceed extends Activity {
    private ImageView linlay_backoperator;
    /**
     * The error* TextViews are shown and hidden by the TextWatchers and click handlers. They are
     * never removed, so flipping their visibility is the only way validation feedback reaches the
     * user.
     */
    private TextView input_op, marqueetext, errorprepaidNumber, errorcustmobno, errorcustname, bill_cust_name, b_amt, bill_number,
            billdate, billperiod, b_due, errorinputfield1, errorinputfield2, errorinputAmount;

    private ImageView iconop, imgphbookusr;

    /**
     * linlaybillamount holds the fetched bill details. It starts hidden and is hidden again
     * whenever the account number changes or a fetch, recharge or invalid amount makes the old
     * bill stale. linlayField1 and linlayField2 appear only when the operator defines the matching
     * field label.
     */
    private LinearLayout linlaybillamount = null, linlayField1 = null, linlayField2 = null;

    /**
     * input_amount and input_custname are filled in from a fetched bill but stay editable. The
     * recharge handler reads whatever they hold at click time.
     */
    private EditText input_prepaidnumber, input_custmobno, input_custname, input_amount, input_field1, input_field2;

    /**
     * Field labels taken from the selected ModelOperator. A label longer than one character turns
     * on the matching extra input and makes it required. Both stay empty when the operator list is
     * empty or the lookup throws.
     */
    private String fld1 = "", fld2 = "";
    /**
     * Position of the chosen operator in AppUtils.operatorlistLOAN. The default of -1 means no
     * operator was saved, which makes onCreate send the user back to the operator list.
     */
    private int opppos = -1;
    private String oppname = "";
    /**
     * Operator code inserted as mcode into both the fetch URL and the recharge URL.
     */
    private String oppcode = "";
    /**
     * Logo address given to PicassoImageLoadingService, both on this screen and in the
     * confirmation dialog.
     */
    private String opplogo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasproceed);

        linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        TextView titleactivityoperator = (TextView) findViewById(R.id.titleactivityoperator);
        marqueetext = (TextView) findViewById(R.id.marqueetext);

        //op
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

        // fetched bill details
        linlaybillamount = (LinearLayout) findViewById(R.id.linlaybillamount);
        bill_cust_name = (TextView) findViewById(R.id.bill_cust_name);
        b_amt = (TextView) findViewById(R.id.b_amt);
        bill_number = (TextView) findViewById(R.id.bill_number);
        billdate = (TextView) findViewById(R.id.billdate);
        billperiod = (TextView) findViewById(R.id.billperiod);
        b_due = (TextView) findViewById(R.id.b_due);

        //set visibility
        linlaybillamount.setVisibility(View.GONE);
        errorprepaidNumber.setVisibility(View.GONE);
        errorcustmobno.setVisibility(View.GONE);
        errorcustname.setVisibility(View.GONE);
        errorinputAmount.setVisibility(View.GONE);
        linlayField1.setVisibility(View.GONE);
        errorinputfield1.setVisibility(View.GONE);
        linlayField2.setVisibility(View.GONE);
        errorinputfield2.setVisibility(View.GONE);

        titleactivityoperator.setText("" + getString(R.string.loanrepayment));

        // The saved username and pin are copied into static AppUtils fields on every launch. Both
        // URL builders read them from there instead of from preferences.
        SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(ActivityLoanrepaymentOperatorProceed.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sh.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sh.getString("pin", "");

        // These four keys are written by the operator list screen. This screen resets them to
        // empty or -1 whenever it leaves.
        oppname = sh.getString("operatorprefname", "");
        oppcode = sh.getString("operatorprefcode", "");
        opplogo = sh.getString("operatorpreflogo", "");
        opppos = sh.getInt("operatorpospref", -1);

        // A negative position means no operator was stored. The keys are reset and the operator
        // list is started instead. onCreate keeps running after finish(), so the listeners below
        // are still attached to the finishing activity.
        if (opppos < 0) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityLoanrepaymentOperatorProceed.this);
            SharedPreferences.Editor localEditor = sharedPreferences.edit();
            localEditor.putInt("operatorpospref", -1);
            localEditor.putString("operatorprefname", "");
            localEditor.putString("operatorprefcode", "");
            localEditor.putString("operatorpreflogo", "");
            // apply() writes asynchronously here. The other reset paths use commit(), which writes
            // synchronously before navigating.
            localEditor.apply();

            finish();
            //static transition
            Intent intent = new Intent(ActivityLoanrepaymentOperatorProceed.this, ActivityLoanrepaymentOperator.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else {
            try {

                // get(opppos) throws when the saved position is past the end of the list. The
                // catch below then clears fld1 and fld2, so no extra fields are shown or required.
                if (AppUtils.operatorlistLOAN.size() > 0) {
                    ModelOperator modelOperator = AppUtils.operatorlistLOAN.get(opppos);
                    fld1 = modelOperator.getField1().trim();
                    fld2 = modelOperator.getField2().trim();

                    // Example: a label "Loan Account" has length 12, so linlayField1 appears with
                    // hint "Loan Account" and error "Enter Valid Loan Account". The error is shown
                    // from the start because the field is empty.
                    if (fld1.length() > 1) {
                        linlayField1.setVisibility(View.VISIBLE);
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

            // If loading the logo throws, the icon falls back to the noop drawable instead of
            // staying blank.
            try {
                PicassoImageLoadingService imgsrc = new PicassoImageLoadingService(this);
                imgsrc.loadImage(opplogo, iconop);
            } catch (Exception e) {
                e.printStackTrace();
                iconop.setImageResource(R.drawable.noop);
            }

            // The "" + prefix turns a missing name into an empty label rather than passing a null
            // reference.
            input_op.setText("" + oppname);
        }

        //marquee text
        marqueetext.setSelected(true);
        marqueetext.setSingleLine(true);
        marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueetext.setMarqueeRepeatLimit(-1);
        marqueetext.setHorizontallyScrolling(true);
        marqueetext.setFocusableInTouchMode(true);

        // The first company message is repeated four times with wide spacing so the scrolling
        // strip stays filled. If the company list is empty, the news string is used instead.
        if (AppUtils.compinfolist.size() > 0) {
            ModelCompany modelCompany = AppUtils.compinfolist.get(0);
            marqueetext.setText(modelCompany.getMessage() + "                             " + modelCompany.getMessage()
                    + "                             " + modelCompany.getMessage() + "                             " + modelCompany.getMessage());
        } else {
            marqueetext.setText(getString(R.string.news) + "                             " + getString(R.string.news)
                    + "                             " + getString(R.string.news) + "                             " + getString(R.string.news));
        }

        // Any edit to the account number hides the bill panel, so a bill fetched for a different
        // number is never left on screen. An empty field shows the account error.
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

        input_custmobno.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The mobile error disappears only once at least 10 characters are present.
                    // This is the same threshold that the fetch and recharge handlers enforce with
                    // length() <= 9.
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

        imgphbookusr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the contact picker filtered to phone entries. Request code 5 is the value
                // onActivityResult checks before it reads the picked number.
                final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 5);
            }
        });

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
            @Override
            public void onClick(View view) {
                try {
                    // When AppUtils.isOnline reports false, the click ends here with no further
                    // action in this handler. An exception thrown by the check is swallowed and
                    // the click carries on.
                    if (!AppUtils.isOnline(ActivityLoanrepaymentOperatorProceed.this)) {
                        return;
                    }
                } catch (Exception e) {
                }

                String fprepaidnumber = input_prepaidnumber.getText().toString().trim();
                String fcustmobileno = input_custmobno.getText().toString().trim();

                // Fetching needs a non-empty account number and a mobile number of at least 10
                // characters. Each failure shows its own error and stops before any request is
                // made.
                if (fprepaidnumber.length() <= 0) {
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }
                if (fcustmobileno.length() <= 9) {
                    errorcustmobno.setVisibility(View.VISIBLE);
                    return;
                }

                String fld1val = "";
                // fld1's value must be at least 2 characters, while fld2's needs only 1. With a
                // one-character entry "A", field 1 is rejected but field 2 would pass.
                if (fld1.length() > 1) {
                    fld1val = input_field1.getText().toString().trim();
                    if (fld1val.length() <= 1) {
                        errorinputfield1.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                String fld2val = "";
                if (fld2.length() > 1) {
                    fld2val = input_field2.getText().toString().trim();
                    if (fld2val.length() <= 0) {
                        errorinputfield2.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                // The old bill is hidden before the request, so if this fetch fails, no earlier
                // bill stays visible.
                linlaybillamount.setVisibility(View.GONE);

                // Each <...> placeholder is swapped below for a URL-encoded value. Optional fields
                // that are not in use become empty parameters, and ddlcity is always sent empty.
                String fnlurl = "https://billpay.example/appapi1/getBillAmount?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&option2=<opt2>&ddlcity=<dcty>";
                fnlurl = fnlurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
                fnlurl = fnlurl.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                fnlurl = fnlurl.replaceAll("<opcd>", URLEncoder.encode(oppcode));
                fnlurl = fnlurl.replaceAll("<accno>", URLEncoder.encode(fprepaidnumber));
                fnlurl = fnlurl.replaceAll("<cmob>", URLEncoder.encode(fcustmobileno));

                fnlurl = fnlurl.replaceAll("<opt1>", URLEncoder.encode(fld1val));
                fnlurl = fnlurl.replaceAll("<opt2>", URLEncoder.encode(fld2val));
                fnlurl = fnlurl.replaceAll("<dcty>", "");

                // Runs the request on a background thread. The reply fills the bill panel,
                // input_amount and input_custname.
                getBillAmount(fnlurl);
            }
        });

        // end of bill payment

        //recharge here
        btnrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!AppUtils.isOnline(ActivityLoanrepaymentOperatorProceed.this)) {
                        return;
                    }
                } catch (Exception e) {
                }

                String fprepaidnumber = input_prepaidnumber.getText().toString().trim();
                // The customer name is optional. An empty or unreadable name is sent as "NA".
                String fcustname = "";
                try {
                    fcustname = input_custname.getText().toString().trim();
                } catch (Exception e) {
                }
                if (fcustname.length() <= 0) {
                    fcustname = "NA";
                }
                // These are the same account and mobile checks used for fetching, but here they
                // run after the name has been read.
                if (fprepaidnumber.length() <= 0) {
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }
                String fcustmobileno = input_custmobno.getText().toString().trim();
                if (fcustmobileno.length() <= 9) {
                    errorcustmobno.setVisibility(View.VISIBLE);
                    return;
                }
                // An empty amount is rejected with a dialog, and the bill panel is hidden too.
                String fetchamount1 = input_amount.getText().toString().trim();
                System.out.println("fetchamount1==" + fetchamount1);
                if (fetchamount1.trim().length() <= 0) {
                    // invalid amount
                    AppUtils.getInfoDialog1(ActivityLoanrepaymentOperatorProceed.this, getString(R.string.err_msg_sorry),
                            getString(R.string.invalidamount));
                    linlaybillamount.setVisibility(View.GONE);
                    return;
                }

                // drop the decimal part
                if (fetchamount1.contains(".")) {
                    fetchamount1 = fetchamount1.substring(0, fetchamount1.lastIndexOf(".")).trim();
                }
                // A parse failure leaves fetchamount at 0, so non-numeric, zero and negative
                // amounts all reach the invalid-amount dialog below.
                int fetchamount = 0;
                try {
                    fetchamount = Integer.parseInt(fetchamount1.trim());
                } catch (Exception e) {
                }
                if (fetchamount <= 0) {
                    AppUtils.getInfoDialog1(ActivityLoanrepaymentOperatorProceed.this, getString(R.string.err_msg_sorry),
                            getString(R.string.invalidamount));
                    linlaybillamount.setVisibility(View.GONE);
                    return;
                }

                // The extra fields are checked only after the amount, using the same length rules
                // as the fetch button.
                String fld1val = "";
                if (fld1.length() > 1) {
                    fld1val = input_field1.getText().toString().trim();
                    if (fld1val.length() <= 1) {
                        errorinputfield1.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                String fld2val = "";
                if (fld2.length() > 1) {
                    fld2val = input_field2.getText().toString().trim();
                    if (fld2val.length() <= 0) {
                        errorinputfield2.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                //url
                String fnlurl = "https://billpay.example/appapi1/doBillrecharge?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&Amount=<amt>&custname=<cnm>&option2=<opt2>&ddlcity=<dcty>";
                fnlurl = fnlurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
                fnlurl = fnlurl.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                fnlurl = fnlurl.replaceAll("<opcd>", URLEncoder.encode(oppcode));
                fnlurl = fnlurl.replaceAll("<accno>", URLEncoder.encode(fprepaidnumber));
                fnlurl = fnlurl.replaceAll("<cmob>", URLEncoder.encode(fcustmobileno));
                // The amount sent is the truncated whole-number string, such as "150" for an entry
                // of "150.75", not the text as typed.
                fnlurl = fnlurl.replaceAll("<amt>", URLEncoder.encode(fetchamount1.trim()));
                fnlurl = fnlurl.replaceAll("<cnm>", URLEncoder.encode(fcustname));

                fnlurl = fnlurl.replaceAll("<opt1>", URLEncoder.encode(fld1val));
                fnlurl = fnlurl.replaceAll("<opt2>", URLEncoder.encode(fld2val));
                fnlurl = fnlurl.replaceAll("<dcty>", "");

                // Nothing is sent yet. The confirmation dialog shows the operator, account number
                // and amount, and only its continue button calls methodCallRecharge with this URL.
                String fnlmsg = getString(R.string.rechof) + " " + oppname;

                createConfirmDialog(fnlmsg, fprepaidnumber, fetchamount1, fnlurl);
            }
        });

        // The back icon clears the saved operator and reopens the operator list. The next visit to
        // this screen then starts from a fresh choice.
        linlay_backoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityLoanrepaymentOperatorProceed.this);
                SharedPreferences.Editor localEditor = sharedPreferences.edit();
                localEditor.putInt("operatorpospref", -1);
                localEditor.putString("operatorprefname", "");
                localEditor.putString("operatorprefcode", "");
                localEditor.putString("operatorpreflogo", "");
                // commit() writes the reset before the operator list is started, so that screen
                // reads the cleared values.
                localEditor.commit();

                finish();
                // back to the operator list
                Intent intent = new Intent(ActivityLoanrepaymentOperatorProceed.this, ActivityLoanrepaymentOperator.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
    } //oncreat

    /**
     * Builds a dialog showing the operator logo, the message, the account number and the amount.
     * Cancel only dismisses it. Continue dismisses it, hides the bill panel and starts the
     * recharge request with fnlurl.
     */
    private void createConfirmDialog(final String fnlmsg1, final String mobno, final String amnt, final String fnlurl) {

        final Dialog dialogCustom = new Dialog(ActivityLoanrepaymentOperatorProceed.this);
        dialogCustom.getWindow();
        dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCustom.setContentView(R.layout.rechargeconfirmdialog);
        try {
            // A transparent window background lets the rounded layout of the dialog show without
            // the default frame.
            dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {
        }
        // The dialog cannot be cancelled with back or an outside touch, so it closes only through
        // one of its two buttons.
        dialogCustom.setCancelable(false);
        dialogCustom.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The animation is set on the window attributes before show(), so it takes effect when the
        // dialog appears.
        dialogCustom.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        ImageView iconopconf = (ImageView) dialogCustom.findViewById(R.id.iconopconf);
        TextView title1 = (TextView) dialogCustom.findViewById(R.id.title1); //rechofff
        TextView title2 = (TextView) dialogCustom.findViewById(R.id.title2); //mobno
        TextView title3 = (TextView) dialogCustom.findViewById(R.id.title3); //amnt

        // On a load failure this uses the same noop fallback as the main screen icon.
        try {
            PicassoImageLoadingService imgsrc = new PicassoImageLoadingService(this);
            imgsrc.loadImage(opplogo, iconopconf);
        } catch (Exception e) {
            e.printStackTrace();
            iconopconf.setImageResource(R.drawable.noop);
        }

        title1.setText("" + fnlmsg1);
        title2.setText("" + mobno);
        // The amount line is the balanceruppes string followed by the truncated amount, for
        // example that label then "150".
        title3.setText(getString(R.string.balanceruppes) + " " + amnt);

        Button negativeBtn = (Button) dialogCustom.findViewById(R.id.btncancel);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCustom.dismiss();
            }
        });

        Button positiveBtn = (Button) dialogCustom.findViewById(R.id.btncontinue);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCustom.dismiss();
                //dorecharge here
                linlaybillamount.setVisibility(View.GONE);
                // The confirmation dialog is gone before the request starts, so the only feedback
                // while the request runs is the progress dialog.
                methodCallRecharge(fnlurl);
            }
        });

        dialogCustom.show();
    }

    /**
     * Shows a progress dialog that cannot be cancelled, performs the recharge GET on a new thread,
     * and reports the JSON reply in a dialog. Any exception thrown while setting this up is shown
     * using its own message.
     */
    private void methodCallRecharge(final String fnlurl) {
        try {

            // A borderless, transparent dialog acts as the busy indicator. The Handler closes it
            // once a reply or failure comes back.
            final Dialog progressDialog = new Dialog(ActivityLoanrepaymentOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            final LayoutInflater inflater = LayoutInflater.from(ActivityLoanrepaymentOperatorProceed.this);
            final View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(dialogView);

            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            // The indicator is pushed down by a quarter of the screen height. Example: on a
            // 1920-pixel-tall display, y becomes 480.
            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
            progressDialog.getWindow().setAttributes(wmlp);

            progressDialog.setCancelable(false);
            progressDialog.show();

            // res lives on the thread object. It is written in run() and read by the Handler after
            // the message arrives, so the message is sent only after res is set.
            Thread thread2 = new Thread() {
                String res = "";

                // The Handler is created as a field while the Thread is built on the UI thread. It
                // is therefore bound to the main looper, so handleMessage can safely touch views
                // and dialogs.
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            progressDialog.dismiss();
                            // An empty reply, including the empty string set when the request
                            // throws, goes straight to the not-done dialog without parsing.
                            if (res != null && !res.equals("")) {

                                try {
                                    JSONObject resobj = new JSONObject(res);
                                    // getString throws when any of status, message or statuscode
                                    // is missing. The catch below then shows the not-done dialog
                                    // and skips clearing the inputs.
                                    String status = resobj.getString("status");
                                    String msg = resobj.getString("message");
                                    resobj.getString("statuscode");

                                    // The account and mobile inputs are cleared as soon as the
                                    // reply parses, whichever way the status goes.
                                    clearAllinput();

                                    // A status of "1" shows the failure title. Any other value
                                    // goes to getInfoDialogsucc with the success title, whose
                                    // buttons then leave for the home screen.
                                    if (status.equalsIgnoreCase("1")) {
                                        AppUtils.getInfoDialog1(ActivityLoanrepaymentOperatorProceed.this,
                                                getString(R.string.total_failed_rs) + " !!", msg);
                                    } else {
                                        getInfoDialogsucc(getString(R.string.total_success_rs) + " !!", msg);
                                    }

                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    AppUtils.getInfoDialog1(ActivityLoanrepaymentOperatorProceed.this, getString(R.string.err_msg_sorry),
                                            getString(R.string.rechnotdone));
                                }
                            } else {
                                AppUtils.getInfoDialog1(ActivityLoanrepaymentOperatorProceed.this, getString(R.string.err_msg_sorry),
                                        getString(R.string.rechnotdone));
                            }//end of check null or not
                        }
                    }
                };

                @Override
                public void run() {
                    // what = 2 is the only code the Handler acts on. Both the success path and the
                    // exception path send a message with this code.
                    Message msg = Message.obtain();
                    msg.what = 2;
                    try {
                        // This blocks on the network, which is why it runs here rather than on the
                        // UI thread.
                        res = CustomHttpClient.executeHttpGet(fnlurl).toString();
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        msg.setData(b);
                    } catch (Exception e) {
                        res = "";
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        msg.setData(b);
                        e.printStackTrace();
                    }
                    // The message is sent whether or not the request threw, so the progress dialog
                    // is always dismissed.
                    grpmessageHandler2.sendMessage(msg);
                }
            };
            thread2.start();

        } catch (Exception e) {
            AppUtils.getInfoDialog1(ActivityLoanrepaymentOperatorProceed.this, getString(R.string.err_msg_sorry),
                    e.getMessage());
        }
    }

    /**
     * Only the account and mobile inputs are cleared. Amount, customer name and extra fields keep
     * their values for another attempt.
     */
    private void clearAllinput() {
        input_prepaidnumber.setText("");
        input_custmobno.setText("");
    }

    /**
     * Performs the bill lookup the same way methodCallRecharge performs the payment: a progress
     * dialog, a background GET, and a main-thread Handler. Here the parsed bill fills the bill
     * panel and prefills the amount and customer name inputs.
     */
    private void getBillAmount(final String fnlurl) {
        try {
            final Dialog progressDialog = new Dialog(ActivityLoanrepaymentOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            final LayoutInflater inflater = LayoutInflater.from(ActivityLoanrepaymentOperatorProceed.this);
            final View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(dialogView);

            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
            progressDialog.getWindow().setAttributes(wmlp);

            progressDialog.setCancelable(false);
            progressDialog.show();

            Thread thread2 = new Thread() {
                String res = "";

                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            progressDialog.dismiss();
                            // An empty reply, whether empty from the server or from a failed
                            // request, shows the record_note message and leaves the panel hidden.
                            if (res != null && !res.equals("")) {
                                JSONArray jsonArray = null;
                                JSONObject job = null;
                                // msg is declared outside the try, so the error dialog can show
                                // the server's message if parsing fails after it was read. If it
                                // fails before that, the dialog shows an empty string.
                                String msg = "";
                                try {
                                    JSONObject resobj = new JSONObject(res);
                                    msg = resobj.getString("message").trim();
                                    // particulars holds the bill as a string. A value of two
                                    // characters or fewer, such as "{}" or "", is replaced by a
                                    // fixed placeholder before parsing.
                                    String respst = resobj.getString("particulars").trim();
                                    if (respst.length() <= 2) {
                                        respst = "{bill data are blank}";
                                    }

                                    // Wrapping the text in brackets lets a single object, or a
                                    // comma-separated run of objects, parse as a JSON array.
                                    respst = "[" + respst + "]";

                                    jsonArray = new JSONArray(respst);
                                    // Each element overwrites the same panel and inputs, so when
                                    // there are several bills, the last one is what stays on
                                    // screen.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        job = jsonArray.getJSONObject(i);
                                        String dueamount = "";
                                        // Each key is read on its own, so a missing one leaves
                                        // only that value blank instead of dropping the whole
                                        // bill.
                                        try {
                                            dueamount = job.getString("dueamount").trim();
                                        } catch (Exception e2) {
                                        }
                                        String duedate = "";
                                        try {
                                            duedate = job.getString("duedate").trim();
                                        } catch (Exception e2) {
                                        }
                                        String customername = "";
                                        try {
                                            customername = job.getString("customername").trim();
                                        } catch (Exception e2) {
                                        }
                                        String billnumber = "";
                                        try {
                                            billnumber = job.getString("billnumber").trim();
                                        } catch (Exception e2) {
                                        }
                                        String billdatetxt = "";
                                        try {
                                            billdatetxt = job.getString("billdate").trim();
                                        } catch (Exception e2) {
                                        }
                                        String billperiodtxt = "";
                                        try {
                                            billperiodtxt = job.getString("billperiod").trim();
                                        } catch (Exception e2) {
                                        }

                                        // The panel is shown only after at least one element
                                        // parses. If the reply holds no usable object, the panel
                                        // stays hidden, as it was set before the fetch.
                                        linlaybillamount.setVisibility(View.VISIBLE);
                                        bill_cust_name.setText("" + customername);
                                        b_amt.setText("" + dueamount);
                                        bill_number.setText("Bill Number : " + billnumber);
                                        billdate.setText("Bill Date : " + billdatetxt);
                                        billperiod.setText("Bill Period : " + billperiodtxt);
                                        b_due.setText("Bill Due Date : " + duedate);

                                        try {
                                            // Prefilling the amount lets the user pay the due
                                            // amount directly. The recharge handler later cuts off
                                            // any decimal part it contains.
                                            input_amount.setText("" + dueamount);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                        try {
                                            input_custname.setText("" + customername);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    AppUtils.getInfoDialog1(ActivityLoanrepaymentOperatorProceed.this,
                                            getString(R.string.err_msg_sorry), msg);
                                }
                            } else {
                                AppUtils.getInfoDialog1(ActivityLoanrepaymentOperatorProceed.this, getString(R.string.err_msg_sorry),
                                        getString(R.string.record_note));
                            }
                        }
                    }
                };

                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    try {
                        res = CustomHttpClient.executeHttpGet(fnlurl).toString();
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        msg.setData(b);
                    } catch (Exception e) {
                        res = "";
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        msg.setData(b);
                        e.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(msg);
                }
            };
            thread2.start();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.getInfoDialog1(ActivityLoanrepaymentOperatorProceed.this, getString(R.string.err_msg_sorry),
                    getString(R.string.record_note));
        }
    }

    /**
     * Shows a result dialog that cannot be cancelled. Both buttons act the same way: they dismiss
     * it, and when the title contains "succe" they also clear the operator preferences and go to
     * the home screen. Any other title just closes the dialog and stays here.
     */
    private void getInfoDialogsucc(final String title, final String message) {

        final Dialog dialogCustom = new Dialog(ActivityLoanrepaymentOperatorProceed.this);
        dialogCustom.getWindow();
        dialogCustom.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCustom.setContentView(R.layout.fancyalertdialog);
        try {
            dialogCustom.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {
        }
        dialogCustom.setCancelable(false);
        dialogCustom.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogCustom.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        TextView txttitle = (TextView) dialogCustom.findViewById(R.id.title);
        TextView txtmsg = (TextView) dialogCustom.findViewById(R.id.message);

        txttitle.setText("" + title);
        txtmsg.setText("" + message);

        Button negativeBtn = (Button) dialogCustom.findViewById(R.id.negativeBtn);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCustom.dismiss();

                // The check is on the lowercased title, so "Success !!" matches. A translated
                // total_success_rs string without "succe" in it would only close the dialog.
                if (title.toLowerCase().contains("succe")) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityLoanrepaymentOperatorProceed.this);
                    SharedPreferences.Editor localEditor = sharedPreferences.edit();
                    localEditor.putInt("operatorpospref", -1);
                    localEditor.putString("operatorprefname", "");
                    localEditor.putString("operatorprefcode", "");
                    localEditor.putString("operatorpreflogo", "");
                    // As with the back paths, the reset is written synchronously before
                    // ActivityHome starts.
                    localEditor.commit();

                    finish();
                    // go to home
                    Intent intent = new Intent(ActivityLoanrepaymentOperatorProceed.this, ActivityHome.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        });

        Button positiveBtn = (Button) dialogCustom.findViewById(R.id.positiveBtn);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCustom.dismiss();

                if (title.toLowerCase().contains("succe")) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityLoanrepaymentOperatorProceed.this);
                    SharedPreferences.Editor localEditor = sharedPreferences.edit();
                    localEditor.putInt("operatorpospref", -1);
                    localEditor.putString("operatorprefname", "");
                    localEditor.putString("operatorprefcode", "");
                    localEditor.putString("operatorpreflogo", "");
                    localEditor.commit();

                    finish();
                    // go to home
                    Intent intent = new Intent(ActivityLoanrepaymentOperatorProceed.this, ActivityHome.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        });
        dialogCustom.show();
    }

    /*
        GET CONTACT NUM
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 matches the contact picker started from imgphbookusr. A cancelled pick,
        // with a result code other than RESULT_OK, changes nothing.
        if (requestCode == 5) {

            if (resultCode == RESULT_OK) {
                try {
                    Uri contactData = data.getData();
                    // Only the NUMBER column of the picked entry is read, and only its first row
                    // is used.
                    Cursor c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                    if (c != null && c.moveToNext()) {
                        String acontact = c.getString(0).trim();
                        // Every non-digit is removed before the length checks. Example: "+91
                        // 98765-43210" becomes "919876543210". It does not start with 0, it starts
                        // with 91 and has more than 10 digits, so it becomes "9876543210" and is
                        // placed in the mobile input.
                        acontact = acontact.replaceAll("[\\D]", "").trim();
                        if (acontact.length() >= 10) {
                            // Example: "09876543210" has 11 digits and loses its leading 0,
                            // leaving "9876543210". A result shorter than 10 digits after trimming
                            // is dropped by the final check.
                            if (acontact.startsWith("0")) {
                                acontact = acontact.substring(1, acontact.length()).trim();
                            }
                            if (acontact.startsWith("91") && acontact.length() > 10) {
                                acontact = acontact.substring(2, acontact.length()).trim();
                            }
                            if (acontact.length() >= 10) {
                                input_custmobno.setText("" + acontact);
                            }
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button does the same reset and navigation as the back icon, so the
        // operator list always reopens with no saved operator.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor localEditor = sharedPreferences.edit();
        localEditor.putInt("operatorpospref", -1);
        localEditor.putString("operatorprefname", "");
        localEditor.putString("operatorprefcode", "");
        localEditor.putString("operatorpreflogo", "");
        localEditor.commit();

        finish();
        // back to the operator list
        Intent intent = new Intent(ActivityLoanrepaymentOperatorProceed.this, ActivityLoanrepaymentOperator.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
