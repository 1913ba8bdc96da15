/*
 * Collects a new remitter's first name, last name and six-character pin code, registers them as a
 * sender against the mobile number stored under "valimobpref", and then walks the user through OTP
 * confirmation. The register button sends a GET request on a worker thread, and a status of "0"
 * opens the OTP dialog. That dialog's submit calls sendOTPrequest, and a "0" there triggers a
 * third request that saves the sender's details into shared preferences before choosing the next
 * screen. Each request shows a non-cancelable progress dialog that a main-thread handler dismisses
 * when the response arrives. The back arrow and the system back key share one flag, so two presses
 * within two seconds return to ZDMRActivityValidate.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZDMRActivityAddRemitter extends Activity {
    private ImageView linlay_back;
    private EditText input_lastname,input_pincode, input_firstname;
    private TextView text_valimobile,errorfirstname,errorlastname,errorpincode;
    private Button btnrecharge;
    /**
     * Kept as a field so the submit and cancel listeners created in openOTPdialog can dismiss the
     * same dialog instance; openOTPdialog replaces it with a new dialog each time it runs.
     */
    private Dialog dialog1otp;
    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later. The back arrow
     * and onBackPressed share it, so a press on one followed by a press on the other also counts
     * as a double press.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xyz_dmr_registration);
        linlay_back=(ImageView)findViewById(R.id.linlay_backoperator);
        text_valimobile=(TextView)findViewById(R.id.text_valimobile);
        input_firstname=(EditText)findViewById(R.id.input_firstname);
        errorfirstname=(TextView)findViewById(R.id.errorfirstname);
        input_lastname=(EditText)findViewById(R.id.input_lastname);
        errorlastname=(TextView)findViewById(R.id.errorlastname);
        input_pincode=(EditText)findViewById(R.id.input_pincode);
        errorpincode=(TextView)findViewById(R.id.errorpincode);
        btnrecharge=(Button)findViewById(R.id.btnrecharge);

        // Only the two name errors are hidden here. Every error label is made visible solely by
        // the register button's validation and hidden again by the matching TextWatcher.
        errorfirstname.setVisibility(View.GONE);
        errorlastname.setVisibility(View.GONE);

        SharedPreferences sharedPref;
        sharedPref= PreferenceManager.getDefaultSharedPreferences(this);
        // The sender mobile number is read from preferences rather than typed on this screen;
        // getString returns an empty string when the key is absent.
        String stvalimobile=sharedPref.getString("valimobpref", "");
        text_valimobile.setText(""+stvalimobile);


        // Hides the pin code error as soon as the field holds exactly six characters. It never
        // shows the error, so editing back down to five characters leaves the label hidden until
        // the next button press.
        input_pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                try{
                    if(s.length() == 6) {
                        errorpincode.setVisibility(View.GONE);
                    }
                }catch (Exception e){}
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            public void afterTextChanged(Editable s) {}
        });

        // Clears the first-name error once any character is present, including a space, even
        // though the button trims the text before checking it.
        input_firstname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                try{
                    if(s.length() > 0) {
                        errorfirstname.setVisibility(View.GONE);
                    }
                }catch (Exception e){}
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            public void afterTextChanged(Editable s) {}
        });
        // Same rule for the last name: any non-empty text, whitespace included, hides
        // errorlastname.
        input_lastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                try{
                    if(s.length() > 0) {
                        errorlastname.setVisibility(View.GONE);
                    }
                }catch (Exception e){}
            }
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {
            }
            public void afterTextChanged(Editable s) {}
        });

        btnrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // When AppUtils.isOnline reports no connection, the click returns before any
                    // validation or request. An exception thrown by the check is swallowed, and
                    // the click carries on as if the device were online.
                    if(!AppUtils.isOnline(ZDMRActivityAddRemitter.this))
                    {
                        return;
                    }
                }catch(Exception e){}


                String stfirstname=input_firstname.getText().toString().trim();
                String stlastname=input_lastname.getText().toString().trim();
                String stpincode=input_pincode.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure, so each press makes
                // at most one error label visible. For example, an empty first name plus a
                // four-digit pin code shows only errorfirstname. The pin code must be exactly six
                // characters after trimming, so seven fails just as five does.
                if(stfirstname.length()<=0){
                    errorfirstname.setVisibility(View.VISIBLE);
                }else if(stlastname.length()<=0){
                    errorlastname.setVisibility(View.VISIBLE);
                }else if(stpincode.length()!=6){
                    errorpincode.setVisibility(View.VISIBLE);
                }else{

                    SharedPreferences sharedPref;
                    sharedPref= PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddRemitter.this);
                    // The login username and pin are copied into AppUtils static fields, and the
                    // URL below is built from those fields rather than from local variables.
                    AppUtils.RECHARGE_REQUEST_MOBILENO=sharedPref.getString("username", "");
                    AppUtils.RECHARGE_REQUEST_PIN=sharedPref.getString("pin", "");
                    String stvalimobile=sharedPref.getString("valimobpref", "");
                    // The stored mobile number must be at least ten characters long. A nine-digit
                    // value such as 987654321 stops here with a toast, and no request is made.
                    if(stvalimobile.length()<=9)
                    {
                        Toast.makeText(ZDMRActivityAddRemitter.this, getString(R.string.err_msg_number), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String templateurl="https://service.example/appapi1/dmr2_sender_registration?username=<usnm>&password=<pass>&sendermobile=<valimob>&Name=<stnm>&lastname=<lstnm>&pincode=<pincd>";

                    // Each placeholder is replaced by the URL-encoded value, so a first name of
                    // "Ann Marie" is sent as "Ann+Marie". Encoding turns $ and backslash into
                    // percent escapes, so replaceAll never finds a group reference in the
                    // replacement text.
                    final String fnlurl=new String(templateurl)
                            .replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                            .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                            .replaceAll("<valimob>", URLEncoder.encode(stvalimobile))
                            .replaceAll("<stnm>", URLEncoder.encode(stfirstname))
                            .replaceAll("<lstnm>", URLEncoder.encode(stlastname))
                            .replaceAll("<pincd>", URLEncoder.encode(stpincode))


                            ;

                    // Any exception while building the dialog or starting the thread falls to the
                    // catch below. That catch shows the exception message in an info dialog, and
                    // no request is sent.
                    try{

                        //Progress Dialog
                        final Dialog progressDialog = new Dialog(ZDMRActivityAddRemitter.this,R.style.TransparentProgressDialogWithPngImage);
                        LayoutInflater inflater = LayoutInflater.from(ZDMRActivityAddRemitter.this);
                        View mView1 = inflater.inflate(R.layout.remove_border_pdialog, null);
                        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setContentView(mView1);
                        android.view.WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
                        int height = getResources().getDisplayMetrics().heightPixels;
                        // The dialog window is moved down by a quarter of the screen height; on a
                        // 1920-pixel-tall display wmlp.y becomes 480.
                        wmlp.y = height / 4;
                        progressDialog.getWindow().setAttributes(wmlp);
                        // Non-cancelable, so the user cannot dismiss it and press the button again
                        // while the request runs. Only the handler below dismisses it.
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        //End

                        Thread passbkThread = new Thread() {
                            // Assigned in run() before sendMessage is called, so the handler reads
                            // either the full response body or an empty string.
                            String res="";
                            // Created as a field initializer, which runs when the Thread object is
                            // constructed inside onClick on the main thread. The handler therefore
                            // binds to the main looper, and handleMessage can safely dismiss
                            // dialogs and open new ones.
                            private Handler grpmessageHandler2 = new Handler() {
                                @Override
                                public void handleMessage(Message grpmsg2) {
                                    super.handleMessage(grpmsg2);
                                    if (grpmsg2.what == 2) {
                                        progressDialog.dismiss();
                                        String msg="";
                                        String status="";
                                        try {
                                            // If res is empty after a failed request, or is not
                                            // JSON, parsing throws. msg and status then stay
                                            // empty, and the else branch passes an empty message
                                            // to showToastBlue.
                                            JSONObject jObj = new JSONObject(res);
                                            msg = jObj.getString("message");
                                            status = jObj.getString("status");
                                        }catch(Exception e){}

                                        // Only status "0" opens the OTP dialog. Any other value,
                                        // including a missing one, shows the server's message and
                                        // leaves the form as it is.
                                        if (status.equalsIgnoreCase("0")) {
                                            openOTPdialog();
                                        }else{
                                            AppUtils.showToastBlue(ZDMRActivityAddRemitter.this, msg);
                                        }
                                    }
                                }
                            };


                            public void run() {
                                // Message.obtain takes a message from the shared pool. what is set
                                // to 2 because the handler ignores every other value.
                                Message msg = Message.obtain();
                                msg.what =2;
                                try {
                                    // Runs the blocking GET off the main thread. On any exception,
                                    // res is reset to empty so the handler takes its non-success
                                    // branch. The bundle under "text" is filled, but the handler
                                    // reads res directly.
                                    res = CustomHttpClient.executeHttpGet(fnlurl).toString();
                                    System.out.println(res);
                                    Bundle b = new Bundle();
                                    b.putString("text", res);
                                    msg.setData(b);
                                }catch(Exception e){
                                    res="";
                                    Bundle b = new Bundle();
                                    b.putString("text", res);
                                    msg.setData(b);
                                    e.printStackTrace();
                                }
                                // Sent whether or not the request succeeded, so the progress
                                // dialog is dismissed in both cases.
                                grpmessageHandler2.sendMessage(msg);
                            }
                        };
                        passbkThread.start();
                    }catch(Exception e)
                    {
                        AppUtils.getInfoDialog1(ZDMRActivityAddRemitter.this,getString(R.string.err_msg_sorry),e.getMessage());
                    }

                }
            }
        });

        linlay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second press inside the two-second window closes this screen and opens
                // ZDMRActivityValidate. There is no return, so the flag is set again and the toast
                // is still shown afterwards.
                if (doubleBackToExitPressedOnce) {
                    ZDMRActivityAddRemitter.this.finish();
                    Intent notchange=new Intent(ZDMRActivityAddRemitter.this,ZDMRActivityValidate.class);
                    startActivity(notchange);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
                doubleBackToExitPressedOnce = true;

                AppUtils.showToastBlue(ZDMRActivityAddRemitter.this, getString(R.string.backhome));
                // Clears the flag 2000 ms later, so any press after that counts as a first press
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce=false;
                    }
                }, 2000);
            }
        });
    }

    /**
     * Builds and shows the OTP entry dialog. Submit validates the code, builds the OTP validation
     * URL from the same stored credentials and sender mobile, dismisses the dialog and hands the
     * URL to sendOTPrequest. Cancel only dismisses the dialog and leaves the registration form
     * unchanged.
     */
    private void openOTPdialog(){
        dialog1otp = new Dialog(ZDMRActivityAddRemitter.this);
        dialog1otp.getWindow();
        // Hiding the title bar
        dialog1otp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view is set only after the no-title feature has been requested, which is the
        // order Android requires for window features.
        dialog1otp.setContentView(R.layout.xyz_dmr_otpdialog);

        try {
            // ColorDrawable(0) is fully transparent, so the layout's own background shows through.
            // A failure here is ignored, and the default window background stays.
            dialog1otp.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }catch(Exception e){}
        // The dialog cannot be closed with back or by tapping outside it, so the submit and cancel
        // buttons are the only ways to close it.
        dialog1otp.setCancelable(false);
        // The dialog spans the full screen width, and its height wraps the content.
        dialog1otp.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog1otp.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;


        final EditText input_otp=(EditText)dialog1otp.findViewById(R.id.input_otp);
        Button btnotpsubmit = (Button)dialog1otp.findViewById(R.id.btnotpsubmit);
        btnotpsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String stotp=input_otp.getText().toString().trim();
                // Codes of three characters or fewer are rejected with a toast; four or more
                // characters, for example "1234", pass.
                if (stotp.length()<=3) {
                    Toast.makeText(ZDMRActivityAddRemitter.this, getString(R.string.err_msg_rbl_otp), Toast.LENGTH_SHORT).show();
                }else{

                    SharedPreferences sharedPref;
                    sharedPref= PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddRemitter.this);
                    AppUtils.RECHARGE_REQUEST_MOBILENO=sharedPref.getString("username", "");
                    AppUtils.RECHARGE_REQUEST_PIN=sharedPref.getString("pin", "");
                    String stvalimobile=sharedPref.getString("valimobpref", "");
                    // The same ten-character minimum on the stored mobile number applies here as
                    // in the registration step.
                    if(stvalimobile.length()<=9)
                    {
                        Toast.makeText(ZDMRActivityAddRemitter.this, getString(R.string.err_msg_number), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String templateurl="https://service.example/appapi1/dmr2_sender_otpvalidation?username=<usnm>&password=<pass>&sendermobile=<valimob>&otp=<otp>";

                    String fnlurl=new String(templateurl)
                            .replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                            .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                            .replaceAll("<valimob>", URLEncoder.encode(stvalimobile))
                            .replaceAll("<otp>", URLEncoder.encode(stotp))
                            ;

                    // Dismissed before the request starts so the progress dialog from
                    // sendOTPrequest replaces it. In this class openOTPdialog runs only after a
                    // "0" registration response, so a rejected code means pressing the register
                    // button again to reopen the dialog.
                    dialog1otp.dismiss();

                    sendOTPrequest(fnlurl);

                }
            }
        });

        Button btnotpcancel = (Button)dialog1otp.findViewById(R.id.btnotpcancel);
        btnotpcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1otp.dismiss();
            }
        });

        dialog1otp.show();
    }

    /**
     * Sends the OTP validation request and, if it succeeds, chains a sender-info request whose
     * result decides where the user goes next. Both stages follow the same pattern: a
     * non-cancelable progress dialog, a worker thread doing the GET, and a main-thread handler
     * that dismisses the dialog and parses the JSON.
     */
    private void sendOTPrequest(final String fnlurl) {

        try{
            //Progress Dialog
            final Dialog progressDialog = new Dialog(ZDMRActivityAddRemitter.this,R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater = LayoutInflater.from(ZDMRActivityAddRemitter.this);
            View mView1 = inflater.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(mView1);
            android.view.WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            int height = getResources().getDisplayMetrics().heightPixels;
            wmlp.y = height / 4;
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();
            //End

            Thread passbkThread = new Thread() {
                String res="";
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            progressDialog.dismiss();
                            String msg="";
                            String status="";
                            String remitter_id="";
                            try {
                                // message and status are read first. If either key is missing, the
                                // outer catch skips the remitter_id handling below and leaves the
                                // stored remitteridpref untouched.
                                JSONObject jObj = new JSONObject(res);
                                msg = jObj.getString("message");
                                status = jObj.getString("status");

                                try {
                                    // remitter_id is saved before status is checked, so a rejected
                                    // OTP response that still carries the key also overwrites
                                    // remitteridpref. When the key is absent, the catch stores an
                                    // empty string instead.
                                    remitter_id = jObj.getString("remitter_id");

                                    //reminid
                                    SharedPreferences sharedPref;
                                    sharedPref= PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddRemitter.this);
                                    SharedPreferences.Editor editor=sharedPref.edit();
                                    editor.putString("remitteridpref", remitter_id);
                                    editor.commit();
                                    //End

                                }catch(Exception e){
                                    try {
                                        SharedPreferences sharedPref;
                                        sharedPref= PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddRemitter.this);
                                        SharedPreferences.Editor editor=sharedPref.edit();
                                        editor.putString("remitteridpref", "");
                                        editor.commit();
                                    }catch(Exception e1){}
                                }
                            }catch(Exception e){}
                            // Only status "0" from OTP validation starts the sender-info request.
                            // Otherwise the server's message is shown in an info dialog and the
                            // user stays on this screen.
                            if (status.equalsIgnoreCase("0")) {

                                SharedPreferences sharedPref;
                                sharedPref= PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddRemitter.this);
                                AppUtils.RECHARGE_REQUEST_MOBILENO=sharedPref.getString("username", "");
                                AppUtils.RECHARGE_REQUEST_PIN=sharedPref.getString("pin", "");
                                String stvalimobile=sharedPref.getString("valimobpref", "");

                                String templateurl1="https://service.example/appapi1/dmr2_getsenderinfo?username=<usnm>&password=<pass>&sendermobile=<valimob>";
                                String fnlurl1=new String(templateurl1)
                                        .replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                                        .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                                        .replaceAll("<valimob>", URLEncoder.encode(stvalimobile))
                                        ;
                                // The inner dialog and thread reuse the outer names and shadow
                                // them; the outer progress dialog has already been dismissed
                                // above.
                                try{

                                    //Progress Dialog
                                    final Dialog progressDialog = new Dialog(ZDMRActivityAddRemitter.this,R.style.TransparentProgressDialogWithPngImage);
                                    LayoutInflater inflater = LayoutInflater.from(ZDMRActivityAddRemitter.this);
                                    View mView1 = inflater.inflate(R.layout.remove_border_pdialog, null);
                                    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    progressDialog.setContentView(mView1);
                                    android.view.WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
                                    int height = getResources().getDisplayMetrics().heightPixels;
                                    wmlp.y = height / 4;
                                    progressDialog.getWindow().setAttributes(wmlp);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    //End

                                    Thread passbkThread = new Thread() {
                                        String res="";
                                        private Handler grpmessageHandler2 = new Handler() {
                                            @Override
                                            public void handleMessage(Message grpmsg2) {
                                                super.handleMessage(grpmsg2);
                                                if (grpmsg2.what == 2) {
                                                    progressDialog.dismiss();
                                                    String msg="";
                                                    String status="";
                                                    try {
                                                        JSONObject jObj = new JSONObject(res);
                                                        // status is read before message, so a response with
                                                        // a status but no message still keeps its status and
                                                        // is routed on it.
                                                        status = jObj.getString("status");
                                                        msg = jObj.getString("message");

                                                        //get remitter details
                                                        try{
                                                            // The remitter value is parsed again as its own
                                                            // object, because getString returns a nested object
                                                            // in its string form.
                                                            String remitter=jObj.getString("remitter");
                                                            JSONObject jObj2 = new JSONObject(remitter);
                                                            String remitterid = jObj2.getString("id");
                                                            String remittermobilenumber = jObj2.getString("mobile");
                                                            String remitternammme = jObj2.getString("name");
                                                            // totallimit is read but not saved. Because
                                                            // getString throws on a missing key, a response
                                                            // without it goes to the catch, which clears all
                                                            // five remitter preferences.
                                                            jObj2.getString("totallimit");
                                                            String remitterremainlimit = jObj2.getString("remaininglimit");


                                                            SharedPreferences sharedPref;
                                                            sharedPref= PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddRemitter.this);
                                                            SharedPreferences.Editor editor=sharedPref.edit();
                                                            editor.putString("remitteridpref", remitterid);
                                                            // The consumed limit is always reset to "0" rather
                                                            // than taken from the response.
                                                            editor.putString("consumlmtpref", "0");
                                                            editor.putString("remainlmtpref", remitterremainlimit);
                                                            editor.putString("remitnamepref", remitternammme);
                                                            editor.putString("remitmobilepref", remittermobilenumber);
                                                            editor.commit();
                                                        }catch(Exception e){
                                                            // On any failure in this block, the five remitter
                                                            // keys are set to empty strings, so none of them
                                                            // keeps a value from an earlier remitter.
                                                            try {
                                                                SharedPreferences sharedPref;
                                                                sharedPref= PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddRemitter.this);
                                                                SharedPreferences.Editor editor=sharedPref.edit();
                                                                editor.putString("remitteridpref", "");
                                                                editor.putString("consumlmtpref", "");
                                                                editor.putString("remainlmtpref", "");
                                                                editor.putString("remitnamepref", "");
                                                                editor.putString("remitmobilepref", "");
                                                                editor.commit();
                                                            }catch(Exception e1){}
                                                        }

                                                        try{
                                                            // The beneficiary array is parsed and its length
                                                            // discarded. A missing or malformed array is ignored
                                                            // and does not change the routing below.
                                                            String beneficiary=jObj.getString("beneficiary");
                                                            new JSONArray(beneficiary).length();
                                                        }catch(Exception e){}
                                                    }catch(Exception e){

                                                    }

                                                    // Status "1" restarts this same activity with a
                                                    // fresh form, and "0" closes it and opens
                                                    // ZDMRActivityMainpage. Any other value, including
                                                    // the empty status left by a failed request, shows
                                                    // the message in an info dialog.
                                                    if(status.equalsIgnoreCase("1")){
                                                        ZDMRActivityAddRemitter.this.finish();
                                                        Intent zzi=new Intent(ZDMRActivityAddRemitter.this,ZDMRActivityAddRemitter.class);
                                                        startActivity(zzi);
                                                        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                                    }else if(status.equalsIgnoreCase("0")){
                                                        ZDMRActivityAddRemitter.this.finish();
                                                        Intent zzi=new Intent(ZDMRActivityAddRemitter.this,ZDMRActivityMainpage.class);
                                                        startActivity(zzi);
                                                        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                                    }else{
                                                        AppUtils.getInfoDialog1(ZDMRActivityAddRemitter.this, getString(R.string.MONEY_TRANSFER_HOME),msg);
                                                    }
                                                }
                                            }
                                        };

                                        public void run() {
                                            Message msg = Message.obtain();
                                            msg.what =2;
                                            try {
                                                // Blocking GET for the sender info. On failure, res
                                                // is reset to empty, and the handler turns that into
                                                // the info-dialog branch with an empty message.
                                                res=CustomHttpClient.executeHttpGet(fnlurl1).toString();
                                                System.out.println(res);
                                                Bundle b = new Bundle();
                                                b.putString("text", res);
                                                msg.setData(b);
                                            }catch(Exception e){
                                                res="";
                                                Bundle b = new Bundle();
                                                b.putString("text", res);
                                                msg.setData(b);
                                                e.printStackTrace();
                                            }
                                            grpmessageHandler2.sendMessage(msg);
                                        }
                                    };
                                    passbkThread.start();


                                }catch(Exception e){
                                    AppUtils.getInfoDialog1(ZDMRActivityAddRemitter.this,getString(R.string.err_msg_sorry),e.getMessage());
                                }

                            }else{
                                AppUtils.getInfoDialog1(ZDMRActivityAddRemitter.this, getString(R.string.MONEY_TRANSFER_HOME),msg);
                            }
                        }
                    }
                };

                public void run() {
                    Message msg = Message.obtain();
                    msg.what =2;
                    try {
                        res = CustomHttpClient.executeHttpGet(fnlurl).toString();
                        // The response is printed with an "otpresponse==" prefix, which sets it
                        // apart from the other responses printed to stdout.
                        System.out.println("otpresponse==" + res);
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        msg.setData(b);
                    }catch(Exception e){
                        res="";
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        msg.setData(b);
                        e.printStackTrace();
                    }
                    // Always sent, so the first progress dialog is dismissed even when the OTP
                    // request throws.
                    grpmessageHandler2.sendMessage(msg);
                }
            };
            passbkThread.start();
        }catch(Exception e)
        {
            AppUtils.getInfoDialog1(ZDMRActivityAddRemitter.this,getString(R.string.err_msg_sorry),e.getMessage());
        }
    }
    /**
     * Mirrors the back arrow: the first press shows a toast and sets the flag for two seconds, and
     * a second press within that time finishes this activity and opens ZDMRActivityValidate.
     * super.onBackPressed is never called, so the default back behaviour never runs.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
             finish();
            Intent notchange=new Intent(ZDMRActivityAddRemitter.this,ZDMRActivityValidate.class);
            startActivity(notchange);
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
        }
        doubleBackToExitPressedOnce = true;

        AppUtils.showToastBlue(ZDMRActivityAddRemitter.this, getString(R.string.backhome));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }
}
