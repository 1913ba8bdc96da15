/*
 * Takes a phone number and amount for a postpaid payment against an operator chosen earlier and
 * stored in default shared preferences, then sends it to a remote recharge endpoint. onCreate
 * reads the stored operator name, code and logo plus the stored username and pin, and returns to
 * the operator picker when no operator name is stored. The recharge button checks the inputs,
 * builds a GET URL and opens a confirmation dialog; confirming runs the request on a background
 * thread whose Handler parses the JSON reply and shows a result dialog. Each path that finishes
 * this activity first clears the same four operator preference keys.
 */
package com.CyteTra;

import android.annotation.SuppressLint;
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

import org.json.JSONObject;

public class ActivityPostpaidOperatorProceed extends Activity {

    private ImageView linlay_backoperator;
    private TextView marqueetext;
    private ImageView iconop;
    private TextView input_op;
    private EditText input_prepaidnumber;
    private ImageView imgphbookusr;
    private TextView errorprepaidNumber;
    private EditText input_amount;
    private TextView errorinputAmount;
    private Button btnrecharge;
    /**
     * Filled from preferences in onCreate: oppname titles the confirm dialog, oppcode goes into
     * the request URL, and opplogo is passed to the image loader for both the header icon and the
     * confirm dialog.
     */
    private String oppname = "", oppcode = "", opplogo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_postpaidproceed);

        linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        marqueetext = (TextView) findViewById(R.id.marqueetext);
        iconop = (ImageView) findViewById(R.id.iconop);
        input_op = (TextView) findViewById(R.id.input_op);
        input_prepaidnumber = (EditText) findViewById(R.id.input_prepaidnumber);
        imgphbookusr = (ImageView) findViewById(R.id.imgphbookusr);
        errorprepaidNumber = (TextView) findViewById(R.id.errorprepaidNumber);
        input_amount = (EditText) findViewById(R.id.input_amount);
        errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
        btnrecharge = (Button) findViewById(R.id.btnrecharge);

        // Both error labels start hidden; the text watchers and the recharge button's checks
        // decide when they appear.
        errorprepaidNumber.setVisibility(View.GONE);
        errorinputAmount.setVisibility(View.GONE);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ActivityPostpaidOperatorProceed.this);

        // The stored credentials are copied into AppUtils static fields, and the recharge click
        // listener reads them from there when it builds the URL; a missing key gives an empty
        // string.
        AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefs.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sharedPrefs.getString("pin", "");

        oppname = sharedPrefs.getString("operatorprefname", "");
        oppcode = sharedPrefs.getString("operatorprefcode", "");
        opplogo = sharedPrefs.getString("operatorpreflogo", "");

        // An empty or missing operator name means no operator was picked, so the selection keys
        // are reset and the user is sent back to ActivityPostpaidOperator.
        if (oppname.length() < 1) {
            SharedPreferences.Editor edit = PreferenceManager
                    .getDefaultSharedPreferences(
                            ActivityPostpaidOperatorProceed.this).edit();
            edit.putInt("operatorpospref", -1);
            edit.putString("operatorprefname", "");
            edit.putString("operatorprefcode", "");
            edit.putString("operatorpreflogo", "");
            // commit() writes synchronously, so the reset values are stored before the next
            // activity can read them.
            edit.commit();
            finish();
            Intent in = new Intent(ActivityPostpaidOperatorProceed.this,
                    ActivityPostpaidOperator.class);
            startActivity(in);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        } else {
            // Only an exception thrown by the loadImage call itself falls back to the noop
            // drawable.
            try {
                PicassoImageLoadingService pill = new PicassoImageLoadingService(
                        ActivityPostpaidOperatorProceed.this);
                pill.loadImage(opplogo, iconop);
            } catch (Exception e) {
                e.printStackTrace();
                iconop.setImageResource(R.drawable.noop);
            }
            input_op.setText(oppname);
        }

        // The view must be selected for the marquee to scroll, and a repeat limit of -1 keeps it
        // scrolling without end.
        marqueetext.setSelected(true);
        marqueetext.setSingleLine(true);
        marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueetext.setMarqueeRepeatLimit(-1);
        marqueetext.setHorizontallyScrolling(true);
        marqueetext.setFocusableInTouchMode(true);

        // The first company entry's message is repeated four times with wide gaps to fill the
        // scrolling line; with no company data, the news string is used the same way.
        if (AppUtils.compinfolist.size() > 0) {
            ModelCompany mymc = (ModelCompany) AppUtils.compinfolist.get(0);
            marqueetext.setText(mymc.getMessage()
                    + "                             "
                    + mymc.getMessage()
                    + "                             "
                    + mymc.getMessage()
                    + "                             "
                    + mymc.getMessage());
        } else {
            marqueetext.setText("" + getString(R.string.news)
                    + "                             " + getString(R.string.news)
                    + "                             " + getString(R.string.news)
                    + "                             " + getString(R.string.news));
        }

        input_prepaidnumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {
                    String mob_number = s.toString();
                    // The error shows only while 1 to 9 characters are typed: "98765" shows it,
                    // while an empty field or "9876543210" hides it, so clearing the field never
                    // leaves the error visible.
                    if ((mob_number.length() < 10) && (mob_number.length() != 0)) {
                        errorprepaidNumber.setVisibility(View.VISIBLE);
                    } else {
                        errorprepaidNumber.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        input_amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {
                    // Typing only hides the amount error; the recharge button is what shows it,
                    // when the amount is blank.
                    if (s.length() > 0) {
                        errorinputAmount.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imgphbookusr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting the phone content type makes the picker return a phone row that has a
                // NUMBER column; the result arrives in onActivityResult with request code 5, which
                // must match the check there.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 5);
            }
        });

        btnrecharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // When AppUtils.isOnline reports false, the click ends here; if the check
                    // throws, the click goes on to validation.
                    if (AppUtils.isOnline(ActivityPostpaidOperatorProceed.this)) {

                    } else {
                        return;
                    }
                } catch (Exception e) {
                }

                String mobno = input_prepaidnumber.getText().toString().trim();
                String amnt = input_amount.getText().toString().trim();

                // Ten or more characters after trimming pass this check; the characters are
                // counted, not tested for being digits.
                if (mobno.length() <= 9) {
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }

                // Any non-blank amount passes; no numeric or range check is made here.
                if (amnt.length() <= 0) {
                    errorinputAmount.setVisibility(View.VISIBLE);
                    return;
                }

                String myopname = oppname;

                String myopcode = oppcode;

                // The angle-bracket placeholders are replaced below, while circlecode stays fixed.
                String url = "https://recharge.example/appapi1/recharge?username=<usnm>&pwd=<pass>&operatorcode=<opcd>&circlecode=4&number=<mob>&amount=<amt>";

                // Each value is URL-encoded before it is put in, so "a b" becomes "a+b";
                // URLEncoder output holds no '$' or '\', which replaceAll would treat specially in
                // a replacement.
                String newurl = url
                        .replaceAll("<usnm>",
                                URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                        .replaceAll("<pass>",
                                URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                        .replaceAll("<mob>", URLEncoder.encode(mobno))
                        .replaceAll("<opcd>", URLEncoder.encode(myopcode))
                        .replaceAll("<amt>", URLEncoder.encode(amnt));

                // The confirm dialog title is the rechof string, a space, and the operator name.
                String finalmessage1 = getString(R.string.rechof) + " " + myopname;

                createConfirmDialog("" + finalmessage1, mobno, amnt, newurl);

            }
        });


        linlay_backoperator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The back arrow does the same reset and return as onBackPressed.
                SharedPreferences.Editor edit = PreferenceManager
                        .getDefaultSharedPreferences(ActivityPostpaidOperatorProceed.this)
                        .edit();
                edit.putInt("operatorpospref", -1);
                edit.putString("operatorprefname", "");
                edit.putString("operatorprefcode", "");
                edit.putString("operatorpreflogo", "");
                edit.commit();

                finish();
                Intent in = new Intent(ActivityPostpaidOperatorProceed.this,
                        ActivityPostpaidOperator.class);
                startActivity(in);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            }
        });

    }

    /**
     * The caller builds the request URL in full, so this dialog only displays the values and
     * passes the URL on. Cancel dismisses and leaves the inputs in place; continue dismisses and
     * then calls methodCallRecharge.
     */
    private void createConfirmDialog(final String fnlmsg1, final String mobno,
                                     final String amnt, final String fnlurl) {

        final Dialog confirmdialog = new Dialog(
                ActivityPostpaidOperatorProceed.this);
        Window mWindow = confirmdialog.getWindow();
        confirmdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmdialog.setContentView(R.layout.rechargeconfirmdialog);
        try {
            confirmdialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        // Because the dialog can't be cancelled, the back key and outside touches don't close it;
        // only its two buttons do.
        confirmdialog.setCancelable(false);
        confirmdialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        ImageView mimg = (ImageView) confirmdialog
                .findViewById(R.id.iconopconf);
        TextView mtitle1 = (TextView) confirmdialog.findViewById(R.id.title1);
        TextView mtitle2 = (TextView) confirmdialog.findViewById(R.id.title2);
        TextView mtitle3 = (TextView) confirmdialog.findViewById(R.id.title3);

        try {
            PicassoImageLoadingService pill = new PicassoImageLoadingService(
                    ActivityPostpaidOperatorProceed.this);
            pill.loadImage(opplogo, mimg);
        } catch (Exception e) {
            e.printStackTrace();
            mimg.setImageResource(R.drawable.noop);
        }

        mtitle1.setText("" + fnlmsg1);
        mtitle2.setText("" + mobno);
        // The amount is shown after the balanceruppes label, exactly as typed.
        mtitle3.setText(getString(R.string.balanceruppes) + " " + amnt);
        Button noBtn = (Button) confirmdialog.findViewById(R.id.btncancel);
        Button yesBtn = (Button) confirmdialog.findViewById(R.id.btncontinue);

        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmdialog.dismiss();
            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmdialog.dismiss();

                methodCallRecharge(fnlurl);

            }
        });

        confirmdialog.show();

    }

    /**
     * Shows a progress dialog that can't be cancelled, then runs the GET on a new thread; the
     * thread's Handler dismisses the progress dialog and shows the outcome.
     */
    private void methodCallRecharge(final String fnlurl) {
        try {

            final Dialog progressDialog = new Dialog(
                    ActivityPostpaidOperatorProceed.this,
                    R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater = LayoutInflater
                    .from(ActivityPostpaidOperatorProceed.this);
            final View view = inflater.inflate(R.layout.remove_border_pdialog,
                    null);
            progressDialog.getWindow().setBackgroundDrawableResource(
                    R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(view);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow()
                    .getAttributes();
            // Moves the progress dialog down by a quarter of the screen height, for example 480
            // pixels on a 1920-pixel-tall display.
            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Run the recharge request off the main thread
            Thread thread2 = new Thread() {
                // The worker thread writes res and the Handler reads it, instead of the "text"
                // value stored in the message bundle.
                String res = "";

                @Override
                public void run() {
                    // what = 2 is the only tag the Handler acts on. Because a message is sent on
                    // success and on failure alike, the progress dialog is always dismissed.
                    Message grpmsg2 = Message.obtain();
                    grpmsg2.what = 2;
                    // do this in background, network request
                    try {
                        res = CustomHttpClient.executeHttpGet(fnlurl).toString();
                        Bundle messageBundle2 = new Bundle();
                        messageBundle2.putString("text", res);
                        grpmsg2.setData(messageBundle2);
                    } catch (Exception e1) {
                        // A failed request leaves res empty, which the Handler reports with the
                        // rechnotdone message.
                        res = "";
                        Bundle messageBundle2 = new Bundle();
                        messageBundle2.putString("text", res);
                        grpmsg2.setData(messageBundle2);
                        e1.printStackTrace();
                    }

                    grpmessageHandler2.sendMessage(grpmsg2);
                }

                // Define the Handler that receives the result from the thread
                // and shows it
                @SuppressLint("HandlerLeak")
                private Handler grpmessageHandler2 = new Handler() {

                    // The Handler field is initialised while the Thread object is built on the UI
                    // thread, so the no-argument Handler is tied to the main Looper and this
                    // method runs there, where dialogs and views may be changed.
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            progressDialog.dismiss();

                            if (res != null && !res.equals("")) {

                                try {
                                    // The reply must be a JSON object with "status" and "message"
                                    // strings. Bad JSON or a missing key throws before the inputs
                                    // are cleared and leads to the generic rechnotdone dialog.
                                    JSONObject jobReg = new JSONObject(res);

                                    String status = jobReg.getString("status");
                                    String message = jobReg.getString("message");

                                    // The inputs are cleared whenever the server answered with
                                    // both keys, whether the payment succeeded or not.
                                    clearAllinput();

                                    // A case-insensitive substring test: "SUCCESS" or "Success"
                                    // opens the success dialog, while "Pending" opens AppUtils'
                                    // dialog titled "Pending !!" with the server message.
                                    if (status.toLowerCase().contains("succe")) {

                                        getInfoDialogsucc(
                                                getString(R.string.total_success_rs)
                                                        + " !!", message);

                                    } else {
                                        AppUtils.getInfoDialog1(
                                                ActivityPostpaidOperatorProceed.this,
                                                "" + status + " !!", message);
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();

                                    AppUtils.getInfoDialog1(
                                            ActivityPostpaidOperatorProceed.this,
                                            getString(R.string.err_msg_sorry),
                                            getString(R.string.rechnotdone));
                                }

                            } else {
                                AppUtils.getInfoDialog1(
                                        ActivityPostpaidOperatorProceed.this,
                                        getString(R.string.err_msg_sorry),
                                        getString(R.string.rechnotdone));
                            }

                        }
                    }
                };
            };
            // Start the thread
            thread2.start();
        } catch (Exception e) {

            // Errors raised while building the progress dialog or starting the thread are shown
            // with the exception's own message.
            AppUtils.getInfoDialog1(ActivityPostpaidOperatorProceed.this,
                    getString(R.string.err_msg_sorry), e.getMessage());
        }
    }

    /**
     * Setting empty text fires the watchers: the number watcher hides its error on an empty field,
     * and the amount watcher does nothing at length 0.
     */
    private void clearAllinput() {
        input_prepaidnumber.setText("");
        input_amount.setText("");
    }

    /**
     * Both buttons act the same way: they dismiss the dialog, and if the title contains "succe" in
     * any case they reset the operator keys and go to ActivityHome. The caller's title is the
     * total_success_rs string plus " !!", so the navigation depends on that string's text.
     */
    private void getInfoDialogsucc(final String title, final String message) {
        final Dialog mDialog = new Dialog(
                ActivityPostpaidOperatorProceed.this);
        Window mWindow = mDialog.getWindow();
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.fancyalertdialog);
        try {
            mDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        mDialog.setCancelable(false);
        mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        TextView mtitle = (TextView) mDialog.findViewById(R.id.title);

        mtitle.setText("" + title);

        TextView mmessage = (TextView) mDialog.findViewById(R.id.message);

        mmessage.setText("" + message);

        Button cancelbtu = (Button) mDialog.findViewById(R.id.negativeBtn);

        Button okbtu = (Button) mDialog.findViewById(R.id.positiveBtn);

        cancelbtu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDialog.dismiss();

                // Without this match the dialog just closes and the user stays on this screen.
                if (title.toLowerCase().contains("succe")) {
                    SharedPreferences.Editor edit = PreferenceManager
                            .getDefaultSharedPreferences(
                                    ActivityPostpaidOperatorProceed.this)
                            .edit();
                    edit.putInt("operatorpospref", -1);
                    edit.putString("operatorprefname", "");
                    edit.putString("operatorprefcode", "");
                    edit.putString("operatorpreflogo", "");
                    edit.commit();
                    finish();
                    Intent in = new Intent(
                            ActivityPostpaidOperatorProceed.this,
                            ActivityHome.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_right,
                            R.anim.abc_anim);
                }

            }
        });

        okbtu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();

                if (title.toLowerCase().contains("succe")) {
                    SharedPreferences.Editor edit = PreferenceManager
                            .getDefaultSharedPreferences(
                                    ActivityPostpaidOperatorProceed.this)
                            .edit();
                    edit.putInt("operatorpospref", -1);
                    edit.putString("operatorprefname", "");
                    edit.putString("operatorprefcode", "");
                    edit.putString("operatorpreflogo", "");
                    edit.commit();
                    finish();
                    Intent in = new Intent(
                            ActivityPostpaidOperatorProceed.this,
                            ActivityHome.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_right,
                            R.anim.abc_anim);
                }
            }
        });

        mDialog.show();
    }

    @Override
    public void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {

        // Request code 5 matches the contact picker started from the phone-book icon.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {

                try {
                    // Only the NUMBER column is asked for, and only the first row is read.
                    final Uri uri = data.getData();
                    // Get the cursor
                    final Cursor cursor = getContentResolver().query(uri,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                            null, null, null);
                    // Retrieve the phone number from the NUMBER column
                    if (cursor != null && cursor.moveToNext()) {
                        String number = cursor.getString(0).trim();
                        // All non-digits are removed, so "+91 98765-43210" becomes "919876543210".
                        // Numbers with fewer than 10 digits are ignored and leave the field as it
                        // was.
                        number = number.replaceAll("[\\D]", "").trim();

                        if (number.length() >= 10) {

                            // For example, "09876543210" loses its leading zero and becomes
                            // "9876543210".
                            if (number.startsWith("0")) {
                                number = number.substring(1, number.length())
                                        .trim();
                            }

                            // A leading 91 is removed only when more than 10 digits remain, so
                            // "919876543210" becomes "9876543210", while a ten-digit number that
                            // starts with 91 is kept.
                            if (number.startsWith("91") && number.length() > 10) {
                                number = number.substring(2, number.length())
                                        .trim();
                            }

                            // The second length check catches numbers that fell below 10 digits
                            // after trimming; setting the text also runs the number watcher.
                            if (number.length() >= 10) {
                                input_prepaidnumber.setText("" + number);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * This does not call super; it clears the operator selection, finishes, and opens the operator
     * picker with the slide_right animation, the same as the back arrow.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences.Editor edit = PreferenceManager
                .getDefaultSharedPreferences(ActivityPostpaidOperatorProceed.this)
                .edit();
        edit.putInt("operatorpospref", -1);
        edit.putString("operatorprefname", "");
        edit.putString("operatorprefcode", "");
        edit.putString("operatorpreflogo", "");
        edit.commit();
        finish();
        Intent in = new Intent(ActivityPostpaidOperatorProceed.this,
                ActivityPostpaidOperator.class);
        startActivity(in);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }

}
