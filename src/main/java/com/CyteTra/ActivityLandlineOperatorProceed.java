/*
 * Lets the user pay a landline bill for an operator picked on the previous screen, whose name,
 * code, logo and list position arrive through the default SharedPreferences. onCreate wires the
 * form: the operator's entry in AppUtils.operatorlistLAND decides whether one or two extra inputs
 * appear, text watchers toggle inline error labels, and a contact picker can fill the customer
 * mobile. The fetch button sends a GET through getBillAmount and fills the bill card, the amount
 * and the name from the reply. The recharge button validates its inputs and opens
 * createConfirmDialog, and only that dialog's continue button calls methodCallRecharge. Both
 * requests run on a worker thread and report back through a Handler on the main thread, and
 * leaving by back, the back icon or a success dialog first clears the stored operator preferences.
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
 * Single screen that holds both the bill lookup and the payment, so views filled by one request
 * stay visible when the other starts.
 */
public class ActivityLandlineOperatorProceed extends Activity {

    private ImageView iconop,linlay_backoperator;
    private EditText input_prepaidnumber,input_custmobno,input_custname,input_amount,input_field1,input_field2;
    private TextView input_op;
    private ImageView imgphbookusr;

    /**
     * Bill card views, filled only by a successful bill fetch and hidden again whenever the
     * account number changes or a recharge is sent.
     */
    private TextView bill_cust_name,b_amt,bill_number,billdate,billperiod,b_due;
    private LinearLayout linlaybillamount;

    /**
     * Inline error labels; each watcher hides its label once its input becomes acceptable and
     * shows it again otherwise.
     */
    private TextView errorprepaidNumber,errorcustmobno,errorinputAmount,errorinputfield1,errorinputfield2;

    private TextView errorcustname;

    private LinearLayout linlayField1,linlayField2;

    private TextView marqueetext;
    /**
     * Labels of the operator's optional extra inputs; a label longer than one character turns that
     * input on and makes it required in both requests, and an empty label leaves it hidden and
     * sends an empty option.
     */
    private String fld1="",fld2="";


    /**
     * List position of the chosen operator in AppUtils.operatorlistLAND; -1 means no operator was
     * stored.
     */
    private int opppos=-1;
    /**
     * Operator name for display, code sent as mcode, and logo URL for the header and the confirm
     * dialog.
     */
    private String oppname="",oppcode="",opplogo="";

    /**
     * Builds the form, loads the chosen operator from preferences and installs every listener; the
     * screen cannot work without a stored operator position, so it returns to the operator list
     * when none is found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gasproceed);


        linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        TextView titleactivityoperator = (TextView)findViewById(R.id.titleactivityoperator);

        marqueetext=(TextView)findViewById(R.id.marqueetext);

        iconop=(ImageView)findViewById(R.id.iconop);
        input_op=(TextView)findViewById(R.id.input_op);

        input_prepaidnumber=(EditText)findViewById(R.id.input_prepaidnumber);
        errorprepaidNumber =(TextView)findViewById(R.id.errorprepaidNumber);

        input_custmobno=(EditText)findViewById(R.id.input_custmobno);
        imgphbookusr=(ImageView)findViewById(R.id.imgphbookusr);
        errorcustmobno=(TextView)findViewById(R.id.errorcustmobno);

        input_custname=(EditText)findViewById(R.id.input_custname);
        errorcustname=(TextView)findViewById(R.id.errorcustname);

        Button btnbillfetch=(Button)findViewById(R.id.btnbillfetch);

        Button btnrecharge=(Button)findViewById(R.id.btnrecharge);

        linlayField1=(LinearLayout)findViewById(R.id.linlayField1);
        input_field1=(EditText)findViewById(R.id.input_field1);
        errorinputfield1=(TextView)findViewById(R.id.errorinputfield1);

        linlayField2=(LinearLayout)findViewById(R.id.linlayField2);
        input_field2=(EditText)findViewById(R.id.input_field2);
        errorinputfield2=(TextView)findViewById(R.id.errorinputfield2);

        input_amount=(EditText)findViewById(R.id.input_amount);
        errorinputAmount=(TextView)findViewById(R.id.errorinputAmount);

        linlaybillamount=(LinearLayout)findViewById(R.id.linlaybillamount);
        bill_cust_name=(TextView)findViewById(R.id.bill_cust_name);
        b_amt=(TextView)findViewById(R.id.b_amt);
        bill_number=(TextView)findViewById(R.id.bill_number);
        billdate=(TextView)findViewById(R.id.billdate);
        billperiod=(TextView)findViewById(R.id.billperiod);
        b_due=(TextView)findViewById(R.id.b_due);


        // All optional parts start hidden, so the form shows only the base inputs until the
        // operator's extra fields or a fetched bill call for more.
        linlaybillamount.setVisibility(View.GONE);
        errorprepaidNumber.setVisibility(View.GONE);
        errorcustmobno.setVisibility(View.GONE);

        errorcustname.setVisibility(View.GONE);

        errorinputAmount.setVisibility(View.GONE);
        linlayField1.setVisibility(View.GONE);
        errorinputfield1.setVisibility(View.GONE);
        linlayField2.setVisibility(View.GONE);
        errorinputfield2.setVisibility(View.GONE);

        titleactivityoperator.setText(""+getString(R.string.TITLE_LANDLINE_HOME));
        // The saved login name and pin go into AppUtils statics, because both request URLs read
        // them from there rather than from this activity.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityLandlineOperatorProceed.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPreferences.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sharedPreferences.getString("pin", "");

        oppname=sharedPreferences.getString("operatorprefname","");
        oppcode=sharedPreferences.getString("operatorprefcode","");
        opplogo=sharedPreferences.getString("operatorpreflogo","");
        opppos=sharedPreferences.getInt("operatorpospref",-1);

        // A negative position means no operator reached this screen; the four keys are reset, the
        // activity finishes and the operator list opens again.
        if (opppos<0){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityLandlineOperatorProceed.this).edit();
            editor.putInt("operatorpospref",-1);
            editor.putString("operatorprefname","");
            editor.putString("operatorprefcode","");
            editor.putString("operatorpreflogo","");
            editor.apply();
            finish();
            Intent iw = new Intent(ActivityLandlineOperatorProceed.this, ActivityLandlineOperator.class);
            startActivity(iw);
            ActivityLandlineOperatorProceed.this.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        }else {
            try {
                // The cached list is indexed by the stored position, so an empty list leaves both
                // extra fields off, and a position past the end throws and is handled by the catch
                // below.
                if (AppUtils.operatorlistLAND.size() > 0) {
                    ModelOperator vv = AppUtils.operatorlistLAND.get(opppos);
                    fld1 = vv.getField1().trim();
                    fld2 = vv.getField2().trim();
                    // A label needs at least two characters to count; for example a one-character
                    // label leaves its input hidden and unchecked.
                    if (fld1.length() > 1) {
                        linlayField1.setVisibility(View.VISIBLE);
                        // The error label is shown at once here because the extra input starts
                        // empty, and it has no watcher to hide it again.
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
                }else {
                    fld1 = "";
                    fld2 = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                fld1 = "";
                fld2 = "";
            }

            // When the logo fails to load the stock no-operator image takes its place.
            try {
                new PicassoImageLoadingService(this).loadImage(opplogo, iconop);
            } catch (Exception e) {
                e.printStackTrace();
                iconop.setImageResource(R.drawable.noop);
            }
            input_op.setText("" + oppname);
        }

        // A TextView runs a marquee only while selected; a repeat limit of -1 keeps it scrolling
        // without end.
        marqueetext.setSelected(true);
        marqueetext.setSingleLine(true);
        marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueetext.setMarqueeRepeatLimit(-1);
        marqueetext.setHorizontallyScrolling(true);
        marqueetext.setFocusableInTouchMode(true);
        // The first company record's message is the ticker text, falling back to the bundled news
        // string when no company info is cached.
        if (AppUtils.compinfolist.size()>0){
            ModelCompany vv = AppUtils.compinfolist.get(0);
            String msg = vv.getMessage();
            // The message is written four times with wide gaps so the scrolling line stays filled.
            marqueetext.setText(msg + "                             " + msg + "                             " + msg + "                             " + msg);
        }else {
            String msg = getString(R.string.news) ;
            marqueetext.setText(msg + "                             " + msg + "                             " + msg + "                             " + msg);
        }


        // Watches the account number; any edit hides the bill card, because a fetched bill belongs
        // only to the account it was fetched for.
        input_prepaidnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    linlaybillamount.setVisibility(View.GONE);


                    // An empty account shows its error label and any text hides it; the content
                    // itself is checked only when a button is pressed.
                    if(s.length()>0){
                        errorprepaidNumber.setVisibility(View.GONE);
                    }else {
                        errorprepaidNumber.setVisibility(View.VISIBLE);
                    }

                }catch(Exception e){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        input_custmobno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    // The label hides once the mobile reaches ten characters, the same limit the
                    // buttons enforce with length greater than nine.
                    if(s.length()>=10){
                        errorcustmobno.setVisibility(View.GONE);
                    }else {
                        errorcustmobno.setVisibility(View.VISIBLE);
                    }

                }catch(Exception e){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the phone contact picker with request code 5, which onActivityResult matches to
        // copy the chosen number into the customer mobile.
        imgphbookusr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent,5);
            }
        });

        // Only toggles the amount error label; the amount itself is checked in the recharge
        // handler.
        input_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    if(s.length()>0){
                        errorinputAmount.setVisibility(View.GONE);
                    }else {
                        errorinputAmount.setVisibility(View.VISIBLE);
                    }

                }catch(Exception e){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Customer name is optional for the recharge, so its label only hints and never blocks a
        // request.
        input_custname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    if(s.length()>0){
                       errorcustname.setVisibility(View.GONE);
                    }else {
                        errorcustname.setVisibility(View.VISIBLE);
                    }

                }catch(Exception e){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fetches the current bill for the entered account and customer mobile, stopping at the
        // first invalid input and showing only that input's error label.
        btnbillfetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // When offline the tap does nothing here; any error thrown by the check is
                    // ignored and the fetch goes ahead.
                    if (!AppUtils.isOnline(ActivityLandlineOperatorProceed.this)) {
                        return;
                    }
                }catch (Exception ee){

                }

                String accnum=input_prepaidnumber.getText().toString().trim();
                String mbno=input_custmobno.getText().toString().trim();

                if(accnum.length()>0){
                }else{
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }

                // At least ten characters after trimming are needed; for example a nine-digit
                // mobile shows the error and stops.
                if(mbno.length()>9){
                }else{
                    errorcustmobno.setVisibility(View.VISIBLE);
                    return;
                }

                String pno1="";
                // The first extra input is checked only when the operator defines it, and then
                // needs at least two characters, while the second below needs just one.
                if (fld1.length()>1){
                    pno1=input_field1.getText().toString().trim();
                    if(pno1.length()>1){
                    }else{
                        errorinputfield1.setVisibility(View.VISIBLE);
                        return;
                    }
                }


                String pno2="";
                if (fld2.length()>1){
                    pno2=input_field2.getText().toString().trim();
                    if(pno2.length()>0){
                    }else{
                        errorinputfield2.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                // The old bill is hidden before the request so a failed fetch never leaves a stale
                // bill on screen.
                linlaybillamount.setVisibility(View.GONE);

                // Query template whose angle-bracket placeholders are swapped for URL-encoded
                // values below; ddlcity is always sent empty.
                String reqUrl = "https://recharge-portal.example/appapi1/getBillAmount" +
                        "?username=<usnm>" +
                        "&pwd=<pass>" +
                        "&mcode=<opcd>" +
                        "&serviceno=<accno>" +
                        "&customer_mobile=<cmob>" +
                        "&option1=<opt1>" +
                        "&option2=<opt2>" +
                        "&ddlcity=<dcty>";

                // Each value is URL-encoded before substitution, so spaces or ampersands in an
                // account number cannot break the query string.
                String nwurl = reqUrl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).
                        replaceAll("<opcd>", URLEncoder.encode(oppcode)).replaceAll("<accno>", URLEncoder.encode(accnum)).replaceAll("<cmob>", URLEncoder.encode(mbno)).
                        replaceAll("<opt1>", URLEncoder.encode(pno1)).replaceAll("<opt2>", URLEncoder.encode(pno2)).
                        replaceAll("<dcty>", URLEncoder.encode(""));

                getBillAmount(nwurl);

            }
        });

        // Validates the payment inputs, builds the recharge URL and asks for confirmation; nothing
        // is sent until the user continues in that dialog.
        btnrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!AppUtils.isOnline(ActivityLandlineOperatorProceed.this)) {
                        return;
                    }
                }catch (Exception ee){

                }

                String accnum=input_prepaidnumber.getText().toString().trim();
                // A blank or unreadable customer name is sent as NA, so the custname parameter is
                // never empty.
                String custname="";

                try {
                    custname = input_custname.getText().toString().trim();
                }catch (Exception ww){

                }

                if(custname.length()>0){
                }else{
                    custname = "NA";
                }

                if(accnum.length()>0){
                }else{
                    errorprepaidNumber.setVisibility(View.VISIBLE);
                    return;
                }

                String mbno=input_custmobno.getText().toString().trim();

                if(mbno.length()>9){
                }else{
                    errorcustmobno.setVisibility(View.VISIBLE);
                    return;
                }


                // An empty amount gets a dialog rather than the inline label, and also hides the
                // bill card.
                String amnt=input_amount.getText().toString().trim();
                System.out.println("fetchamount1=="+amnt);
                if(amnt.trim().length()>0){

                }else{
                    AppUtils.getInfoDialog1(ActivityLandlineOperatorProceed.this,getString(R.string.err_msg_sorry),getString(R.string.invalidamount));

                    linlaybillamount.setVisibility(View.GONE);
                    return;
                }
                // Everything from the last dot on is cut, so only whole rupees are sent; for
                // example 499.75 becomes 499, while 0.50 becomes 0 and is then rejected.
                if (amnt.contains(".")) {
                    int iind = amnt.lastIndexOf(".");
                    amnt = amnt.substring(0, iind).trim();
                }

                // Text that is not a whole number stays at 0 and fails the positive check; the URL
                // uses the cut string, not this number.
                int amnt2 = 0;
                try {
                    amnt2 = Integer.parseInt(amnt.trim());
                } catch (Exception e) {
                }
                // The amount must parse to an integer above zero; for example 0, -5 or 12a all end
                // here with the invalid amount dialog.
                if (amnt2 > 0) {
                } else {
                    AppUtils.getInfoDialog1(ActivityLandlineOperatorProceed.this,getString(R.string.err_msg_sorry),getString(R.string.invalidamount));

                    linlaybillamount.setVisibility(View.GONE);
                    return;
                }

                String pno1="";
                if (fld1.length()>1){
                    pno1=input_field1.getText().toString().trim();
                    if(pno1.length()>1){
                    }else{
                        errorinputfield1.setVisibility(View.VISIBLE);
                        return;
                    }
                }


                String pno2="";
                if (fld2.length()>1){
                    pno2=input_field2.getText().toString().trim();
                    if(pno2.length()>0){
                    }else{
                        errorinputfield2.setVisibility(View.VISIBLE);
                        return;
                    }
                }


                // Recharge template that, besides the fetch parameters, carries the amount and the
                // customer name.
                String reqUrl = "https://recharge-portal.example/appapi1/doBillrecharge" +
                        "?username=<usnm>" +
                        "&pwd=<pass>" +
                        "&mcode=<opcd>" +
                        "&serviceno=<accno>" +
                        "&customer_mobile=<cmob>" +
                        "&option1=<opt1>" +
                        "&Amount=<amt>" +
                        "&custname=<cnm>" +
                        "&option2=<opt2>" +
                        "&ddlcity=<dcty>";


                String nwurl = reqUrl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).
                        replaceAll("<opcd>", URLEncoder.encode(oppcode)).replaceAll("<accno>", URLEncoder.encode(accnum)).replaceAll("<cmob>", URLEncoder.encode(mbno)).replaceAll("<amt>", URLEncoder.encode(amnt.trim())).
                        replaceAll("<cnm>", URLEncoder.encode(custname)).
                        replaceAll("<opt1>", URLEncoder.encode(pno1)).replaceAll("<opt2>", URLEncoder.encode(pno2)).
                        replaceAll("<dcty>", URLEncoder.encode(""));
                // The confirm dialog shows the operator name, the account number and the
                // whole-rupee amount, then holds the prepared URL until the user continues.
                String msgmob=getString(R.string.rechof)+" "+oppname;
                createConfirmDialog(msgmob,accnum,amnt,nwurl);

            }
        });

        // The back icon does what the system back does: it clears the stored operator and returns
        // to the operator list.
        linlay_backoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityLandlineOperatorProceed.this).edit();
                editor.putInt("operatorpospref",-1);
                editor.putString("operatorprefname","");
                editor.putString("operatorprefcode","");
                editor.putString("operatorpreflogo","");
                // commit writes synchronously, so the cleared keys are stored before the operator
                // list reads them.
                editor.commit();
                finish();
                Intent iw = new Intent(ActivityLandlineOperatorProceed.this, ActivityLandlineOperator.class);
                startActivity(iw);
                ActivityLandlineOperatorProceed.this.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

            }
        });


    }

    /**
     * Shows the non-cancelable confirmation for a recharge; cancel just closes it, continue closes
     * it and starts methodCallRecharge with the URL passed in. The mobno parameter receives the
     * account number.
     */
    private void createConfirmDialog(final String fnlmsg1, final String mobno, final String amnt, final String fnlurl) {
        final Dialog dialog = new Dialog(ActivityLandlineOperatorProceed.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rechargeconfirmdialog);
        try {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }catch (Exception ee){

        }
        // Not cancelable, so only the two buttons can close it and the user must choose
        // explicitly.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        ImageView iconopconf = (ImageView) dialog.findViewById(R.id.iconopconf);
        TextView title1 = (TextView)dialog.findViewById(R.id.title1);
        TextView title2 = (TextView)dialog.findViewById(R.id.title2);
        TextView title3 = (TextView)dialog.findViewById(R.id.title3);

        try {
            new PicassoImageLoadingService(this).loadImage(opplogo, iconopconf);
        } catch (Exception e) {
            e.printStackTrace();
            iconopconf.setImageResource(R.drawable.noop);
        }
        title1.setText(""+fnlmsg1);
        title2.setText(""+mobno);
        title3.setText(getString(R.string.balanceruppes)+" "+amnt);

        Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btncontinue = (Button) dialog.findViewById(R.id.btncontinue);
        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bill card is hidden because the fields it shows are about to be cleared by
                // the recharge reply.
                dialog.dismiss();
                linlaybillamount.setVisibility(View.GONE);
                methodCallRecharge(fnlurl);
            }
        });
        dialog.show();
    }

    /**
     * Sends the recharge request off the main thread behind a non-cancelable progress dialog, then
     * shows a failure or success dialog from the JSON reply.
     */
    private void methodCallRecharge(final String fnlurl) {
        try {
            final Dialog progressDialog = new Dialog(ActivityLandlineOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater = LayoutInflater.from(ActivityLandlineOperatorProceed.this);
            View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(dialogView);
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            // Pushes the spinner below center by a quarter of the screen height, for example 480
            // px on a 1920 px display.
            params.y = getResources().getDisplayMetrics().heightPixels / 4;
            progressDialog.getWindow().setAttributes(params);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The worker thread keeps the reply in res and hands control back through a Handler
            // message with what set to 2.
            final Thread dd = new Thread() {

                String res = "";

                // This field is initialised while the thread object is constructed on the main
                // thread, so the Handler binds to the main looper and handleMessage can touch the
                // views.
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(final Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            progressDialog.dismiss();
                            // An empty reply, which is also what a failed request leaves, shows
                            // the recharge-not-done dialog.
                            if (res != null && !res.equals("")) {

                                try {
                                    JSONObject resp = new JSONObject(res);
                                    String msg = resp.getString("status");
                                    String rr = resp.getString("message");
                                    // statuscode is read only to require it: a reply without it
                                    // throws into the catch and shows the generic not-done dialog.
                                    resp.getString("statuscode");

                                    // Account and mobile are cleared once the reply parses,
                                    // whether the recharge failed or succeeded; amount and name
                                    // keep their values.
                                    clearAllinput();
                                    // A status of 1 is treated as failure; any other status opens
                                    // the success dialog, which also offers the way back to the
                                    // home screen.
                                    if (msg.equalsIgnoreCase("1")) {
                                        AppUtils.getInfoDialog1(ActivityLandlineOperatorProceed.this, getString(R.string.total_failed_rs)+" !!", rr);
                                    } else {
                                        getInfoDialogsucc(getString(R.string.total_success_rs)+" !!", rr);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.getInfoDialog1(ActivityLandlineOperatorProceed.this,getString(R.string.err_msg_sorry),getString(R.string.rechnotdone));
                                }
                            } else {
                                AppUtils.getInfoDialog1(ActivityLandlineOperatorProceed.this,getString(R.string.err_msg_sorry),getString(R.string.rechnotdone));
                            }
                        }
                    }

                };

                // Runs on the worker thread: performs the GET and always sends exactly one
                // message, with res left empty when the request throws.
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
            dd.start();

        } catch (Exception e) {
            // Only errors while building or starting the progress dialog or thread arrive here;
            // request errors are handled inside the thread.
            AppUtils.getInfoDialog1(ActivityLandlineOperatorProceed.this,getString(R.string.err_msg_sorry),e.getMessage());
        }
    }

    /**
     * Resets only the account and mobile inputs; the account watcher then also hides the bill
     * card.
     */
    private void clearAllinput() {
        input_prepaidnumber.setText("");
        input_custmobno.setText("");
    }


    /**
     * Fetches the bill for the prepared URL on a worker thread and, on the main thread, fills the
     * bill card, amount and customer name from the reply's particulars.
     */
    private void getBillAmount(final String fnlurl) {
        try {
            final Dialog progressDialog = new Dialog(ActivityLandlineOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater = LayoutInflater.from(ActivityLandlineOperatorProceed.this);
            View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(dialogView);
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.y = getResources().getDisplayMetrics().heightPixels / 4;
            progressDialog.getWindow().setAttributes(params);
            progressDialog.setCancelable(false);
            progressDialog.show();
            final Thread dd = new Thread() {

                String res = "";

                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(final Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            progressDialog.dismiss();
                            if (res != null && !res.equals("")) {

                                // Holds the server message so that a parse failure later in the
                                // reply can still show it; it stays empty if the reply is not
                                // valid JSON.
                                String errorMsg="";
                                try {

                                    JSONObject resp = new JSONObject(res);
                                    errorMsg = resp.getString("message").trim();
                                    String rr = resp.getString("particulars").trim();

                                    // A particulars value of two characters or fewer, such as {}
                                    // or an empty string, is replaced with text that is not valid
                                    // JSON, so the array parse below throws and the server message
                                    // is shown.
                                    if (rr.length()<=2){
                                        rr="{bill data are blank}";
                                    }

                                    // particulars holds one bill object as text; wrapping it in
                                    // brackets lets the same loop read one object or several
                                    // comma-separated ones.
                                    rr = "[" + rr + "]";

                                    JSONArray resparray = new JSONArray(rr);
                                    // Every element rewrites the same views, so with several bills
                                    // the last one is what stays on screen.
                                    for (int i = 0; i < resparray.length(); i++) {
                                        JSONObject last_objs = resparray.getJSONObject(i);

                                        // Each bill key is read on its own and defaults to empty
                                        // when missing, so a partial bill still fills the card.
                                        String duedate = "";
                                        try {
                                            duedate = last_objs.getString("duedate").trim();
                                        } catch (Exception e) {
                                        }
                                        String customername = "";
                                        try {
                                            customername = last_objs.getString("customername").trim();
                                        } catch (Exception e) {
                                        }
                                        String billnumber = "";
                                        try {
                                            billnumber = last_objs.getString("billnumber").trim();
                                        } catch (Exception e) {
                                        }
                                        String dueamount = "";
                                        try {
                                            dueamount = last_objs.getString("dueamount").trim();
                                        } catch (Exception e) {
                                        }

                                        String billdate2 = "";
                                        try {
                                            billdate2 = last_objs.getString("billdate").trim();
                                        } catch (Exception e) {
                                        }
                                        String billperiod2 = "";
                                        try {
                                            billperiod2 = last_objs.getString("billperiod").trim();
                                        } catch (Exception e) {
                                        }

                                        linlaybillamount.setVisibility(View.VISIBLE);
                                        bill_cust_name.setText(""+customername);
                                        b_amt.setText(""+dueamount);
                                        bill_number.setText("Bill Number : "+billnumber);
                                        billdate.setText("Bill Date : "+billdate2);
                                        billperiod.setText("Bill Period : "+billperiod2);
                                        b_due.setText("Bill Due Date : "+duedate);

                                        // The fetched due amount and customer name prefill the
                                        // payment inputs, so recharge can be pressed directly
                                        // after a fetch.
                                        try {
                                            input_amount.setText(""+dueamount);
                                        }catch (Exception ee) {
                                            ee.printStackTrace();
                                        }

                                        try {
                                            input_custname.setText(""+customername);
                                        }catch (Exception ee) {
                                            ee.printStackTrace();
                                        }



                                    }

                                } catch (Exception e) {
                                    // Reached for invalid JSON, a missing message or particulars
                                    // key, or unparseable particulars; the dialog shows whatever
                                    // server message was read before the failure.
                                    e.printStackTrace();
                                    AppUtils.getInfoDialog1(ActivityLandlineOperatorProceed.this,getString(R.string.err_msg_sorry),errorMsg);
                                }
                            } else {
                                // An empty reply, including a failed request, shows the no-record
                                // message.
                                AppUtils.getInfoDialog1(ActivityLandlineOperatorProceed.this,getString(R.string.err_msg_sorry),getString(R.string.record_note));
                            }
                        }
                    }

                };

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
            dd.start();

        } catch (Exception e) {
            e.printStackTrace();
            // Only errors while setting up the progress dialog or starting the thread arrive here.
            AppUtils.getInfoDialog1(ActivityLandlineOperatorProceed.this,getString(R.string.err_msg_sorry),getString(R.string.record_note));
        }
    }
    /**
     * Outcome dialog with two buttons that both dismiss it; a title containing succe in any case
     * also clears the stored operator and opens the home screen instead of the operator list.
     */
    private void getInfoDialogsucc(final String title, final String message) {
        final Dialog dialog = new Dialog(ActivityLandlineOperatorProceed.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fancyalertdialog);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }catch (Exception ee){

        }
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        TextView head = (TextView) dialog.findViewById(R.id.title);
        head.setText("" + title);
        TextView titledesc = (TextView) dialog.findViewById(R.id.message);
        titledesc.setText("" + message);
        Button dialogButtonNo = (Button) dialog.findViewById(R.id.negativeBtn);
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The test runs on the lower-cased title, so titles without that text only close
                // the dialog and leave the form open.
                if(title.toLowerCase().contains("succe")){
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityLandlineOperatorProceed.this).edit();
                    editor.putInt("operatorpospref",-1);
                    editor.putString("operatorprefname","");
                    editor.putString("operatorprefcode","");
                    editor.putString("operatorpreflogo","");
                    editor.commit();
                    finish();
                    Intent iw = new Intent(ActivityLandlineOperatorProceed.this, ActivityHome.class);
                    startActivity(iw);
                    ActivityLandlineOperatorProceed.this.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        });
        Button dialogButton = (Button) dialog.findViewById(R.id.positiveBtn);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(title.toLowerCase().contains("succe")){
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityLandlineOperatorProceed.this).edit();
                    editor.putInt("operatorpospref",-1);
                    editor.putString("operatorprefname","");
                    editor.putString("operatorprefcode","");
                    editor.putString("operatorpreflogo","");
                    editor.commit();
                    finish();
                    Intent iw = new Intent(ActivityLandlineOperatorProceed.this, ActivityHome.class);
                    startActivity(iw);
                    ActivityLandlineOperatorProceed.this.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            }
        });
        dialog.show();
    }

    /**
     * Handles the contact picker started with code 5; other request codes and canceled picks are
     * ignored.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == 5 && resultCode == Activity.RESULT_OK) {
            try {

                Uri contactData = data.getData();
                // Reads only the phone number column of the picked contact and uses the first row.
                Cursor c = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                String bcd = "";
                if (c != null && c.moveToNext()) {
                    bcd = c.getString(0).trim();
                    // Strips every non-digit, for example +91 98765-43210 becomes 919876543210.
                    bcd = bcd.replaceAll("[\\D]", "").trim();
                    if (bcd.length() >= 10) {
                        // Drop a leading trunk zero and the country code
                        if (bcd.startsWith("0")) {
                            bcd = bcd.substring(1, bcd.length()).trim();
                        }
                        // Country code 91 is removed only when more than ten digits remain, so
                        // 919876543210 becomes 9876543210 while a ten-digit number starting with
                        // 91 stays as it is.
                        if (bcd.startsWith("91") && bcd.length() > 10) {
                            bcd = bcd.substring(2, bcd.length()).trim();
                        }
                        // The field is filled only if ten or more digits are left after trimming,
                        // matching the limit the buttons enforce.
                        if (bcd.length() >= 10) {
                            input_custmobno.setText("" + bcd);
                        }


                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Clears the four operator keys with commit before going back, so the operator list opens with
     * no stored choice and this screen is left by the same route as the back icon.
     */
    @Override
    public void onBackPressed() {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityLandlineOperatorProceed.this).edit();
        editor.putInt("operatorpospref",-1);
        editor.putString("operatorprefname","");
        editor.putString("operatorprefcode","");
        editor.putString("operatorpreflogo","");
        editor.commit();
        finish();
        Intent iw = new Intent(ActivityLandlineOperatorProceed.this, ActivityLandlineOperator.class);
        startActivity(iw);
        ActivityLandlineOperatorProceed.this.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }


}
