/*
 * Shows the user's two balances and sends a request that moves an entered amount, using the stored
 * username and pin. On creation it copies those credentials from default shared preferences into
 * static fields of AppUtils. Then, when online, GetBalanceInfo fetches the balances in the
 * background, caches them back into preferences and fills the two balance views. The submit button
 * builds a GET URL from the same static fields, shows a blocking progress dialog, runs the call on
 * a new thread and passes the response to a main-thread handler that shows the server's message in
 * getInfoDialog1succ. Closing that dialog leads to ApesHome, while back navigation leads to
 * ActivityHome.
 */
package com.CyteTra.apes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CyteTra.ActivityHome;
import com.CyteTra.AppUtils;
import com.CyteTra.CustomHttpClient;
import com.CyteTra.R;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the views looked up in onCreate; every listener and the balance task use these references,
 * so onCreate assigns them before registering anything that could fire.
 */
public class ActivityMovetoBank extends Activity{
    private  TextView txtdmrbal, txtmainbal,errorinputAmount;
    private EditText input_amount;
    private Button btnrecharge;
    private ImageView linlay_backoperator;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movetowallet);
        linlay_backoperator=(ImageView) findViewById(R.id.linlay_backoperator);
        input_amount=(EditText) findViewById(R.id.input_amount);
        errorinputAmount=(TextView) findViewById(R.id.errorinputAmount);
        txtdmrbal=(TextView) findViewById(R.id.txtdmrbal);
        txtmainbal=(TextView) findViewById(R.id.txtmainbal);
        btnrecharge=(Button) findViewById(R.id.btnrecharge);

        // The error label starts hidden and is shown only by a submit with an empty amount; typing
        // hides it again.
        errorinputAmount.setVisibility(View.GONE);
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // Both the balance task and the submit handler read these static fields to build their
        // URLs; a missing preference yields an empty string, which is still encoded and sent.
        AppUtils.RECHARGE_REQUEST_MOBILENO= mSharedPreference.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN=mSharedPreference.getString("pin", "");
        try {
            if(AppUtils.isOnline(ActivityMovetoBank.this)) {
                GetBalanceInfo loginvalidation = new GetBalanceInfo();
                // From API 11 onward, execute() runs tasks one at a time on a shared serial
                // executor, so the pool executor lets this fetch run alongside other tasks.
                if (Build.VERSION.SDK_INT >= 11)
                    loginvalidation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    loginvalidation.execute();
            }

        }catch (Exception e){}

        input_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Any non-empty text, even a single space, hides the error; the trimmed check
                    // on submit can show it again.
                    if (s.length() > 0) {
                        errorinputAmount.setVisibility(View.GONE);

                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnrecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When the device is offline the click returns without any message; if the
                    // check itself throws, the exception is ignored and the submit continues.
                    if (AppUtils.isOnline(ActivityMovetoBank.this)) {
                    }else return;
                }catch (Exception e){}

                        String s_amount = input_amount.getText().toString().trim();

                        // Trimming first means an amount of only spaces counts as empty and shows
                        // the error instead of sending a request.
                        if (s_amount.length() <= 0 ){
                            errorinputAmount.setVisibility(View.VISIBLE);
                        } else{

                            String newurl = "https://recharge-portal.example/appapi1/MoveToWallet?username=<usnm>&pwd=<pwd>&amount=<amnt>";

                            String str_MOBILENO, str_amount, str_pin;
                            str_MOBILENO = AppUtils.RECHARGE_REQUEST_MOBILENO;
                            str_amount = s_amount;
                            str_pin=AppUtils.RECHARGE_REQUEST_PIN;


                            // Each placeholder is a literal regex pattern. URL-encoding the values
                            // also turns '$' and '\' into percent escapes, so replaceAll cannot
                            // read them as group references; for example, username "a b" becomes
                            // "a+b".
                            final String fnlurl = new String(newurl)
                                    .replaceAll("<usnm>", URLEncoder.encode(str_MOBILENO))
                                    .replaceAll("<pwd>", URLEncoder.encode(str_pin))
                                    .replaceAll("<amnt>", URLEncoder.encode(str_amount));

                            try {
                                // The progress dialog is not cancelable, so the screen stays
                                // blocked until the handler dismisses it after the request ends,
                                // whether it succeeded or failed.
                                final Dialog progressDialog = new Dialog(ActivityMovetoBank.this, R.style.TransparentProgressDialogWithPngImage);
                                LayoutInflater li = LayoutInflater.from(ActivityMovetoBank.this);
                                View promptsView = li.inflate(R.layout.remove_border_pdialog, null);
                                progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                progressDialog.setContentView(promptsView);
                                WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
                                // Moves the dialog down from its default position by a quarter of
                                // the screen height, for example 480 pixels on a 1920-pixel-tall
                                // display.
                                wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
                                progressDialog.getWindow().setAttributes(wmlp);
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                Thread transferThread = new Thread() {

                                    // Written by run on the worker thread and read by
                                    // handleMessage on the main thread after the message is sent;
                                    // an empty value marks a failed or empty response.
                                    String res = "";

                                    @Override
                                    public void run() {

                                        android.os.Message grpmsg2 = android.os.Message.obtain();

                                        grpmsg2.what = 2;
                                        String text = "";
                                        try {
                                            // Calling toString on the result means a null return
                                            // throws here and is handled like any other failure,
                                            // with the exception's description as the message
                                            // text.
                                            res = CustomHttpClient.executeHttpGet(fnlurl).toString();
                                            System.out.println(res);
                                            text = res;
                                            Bundle b = new Bundle();
                                            b.putString("text", text);
                                            grpmsg2.setData(b);
                                        } catch (Exception e) {
                                            res = "";
                                            text = e.toString();
                                            Bundle b = new Bundle();
                                            b.putString("text", text);
                                            grpmsg2.setData(b);
                                            e.printStackTrace();
                                        }
                                        // Both the success branch and the exception branch reach
                                        // this send, so the progress dialog is dismissed either
                                        // way.
                                        grpmessageHandler2.sendMessage(grpmsg2);
                                    }

                                    // The handler is created while this Thread subclass is
                                    // constructed in onClick on the main thread, so it binds to
                                    // the main looper and handleMessage may touch views and show
                                    // dialogs.
                                    private Handler grpmessageHandler2 = new Handler() {
                                        @Override
                                        public void handleMessage(android.os.Message grpmsg2) {
                                            super.handleMessage(grpmsg2);
                                            if (grpmsg2.what == 2) {
                                                progressDialog.dismiss();
                                                // An empty res covers two cases: an exception, where
                                                // the bundled text is the exception's description,
                                                // and an empty server reply, where the shown text is
                                                // empty too.
                                                if (res.length() == 0) {
                                                    AppUtils.getInfoDialog1(ActivityMovetoBank.this, getResources().getString(R.string.fund_transfer) + " !!!", grpmsg2.getData().getString("text"));
                                                    return;
                                                }
                                                // Falls back to the raw response when it is not valid JSON
                                                String msg = res, status = "";
                                                // If "status" is missing, getString throws after msg
                                                // is already set, so for example {"message":"Done"}
                                                // shows "Done" with an empty title.
                                                try {
                                                    JSONObject object = new JSONObject(res);
                                                    msg = object.getString("message");
                                                    status = object.getString("status");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The status string becomes the dialog title and msg
                                                // becomes its body.
                                                getInfoDialog1succ(ActivityMovetoBank.this,status+"",msg);

                                            }
                                        }
                                    };
                                };
                                transferThread.start();
                            } catch (Exception ex) {
                                AppUtils.getInfoDialog1(ActivityMovetoBank.this, getResources().getString(R.string.fund_transfer) + " !!!", ex.getMessage());
                            }
                    }
                }
        });
        // The back arrow finishes this activity and opens ActivityHome, the same route as
        // onBackPressed.
        linlay_backoperator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                Intent i=new Intent(ActivityMovetoBank.this, ActivityHome.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
    }

    /**
     * Fetches both balances off the main thread and fills txtmainbal and txtdmrbal in
     * onPostExecute; on an empty reply, a parse failure or a non-SUCCESS message, both views show
     * a dash.
     */
    private class GetBalanceInfo extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            String getlr = "";
            try {
                SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(ActivityMovetoBank.this);
                // Reloads the shared static credentials from preferences before building the URL,
                // the same values onCreate loaded.
                AppUtils.RECHARGE_REQUEST_MOBILENO = mSharedPreference.getString("username", "");
                AppUtils.RECHARGE_REQUEST_PIN = mSharedPreference.getString("pin", "");
                String newurl = "https://recharge-portal.example/appapi1/balance?username=<usnm>&pwd=<pass>";

                newurl = new String(newurl)
                        .replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                        .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));

                // Any exception leaves getlr empty, which onPostExecute treats the same as no
                // response.
                getlr = CustomHttpClient.executeHttpGet(newurl);
            } catch (Exception a) {
            }
            return getlr;
        }


        @Override
        protected void onPostExecute(String result) {
            String Message1 = "";
            super.onPostExecute(result);
            try {
                if (result != null && !result.equals("")) {
                    // Wrapping turns a single JSON object into a one-element array, so
                    // {"Message":"SUCCESS",...} becomes [{"Message":"SUCCESS",...}]. A reply that
                    // is already an array becomes nested instead, getJSONObject fails, and the
                    // dashes are shown.
                    result = "[" + result + "]";
                    String balance1 = "";
                    String balance2 = "";

                    try {
                        JSONArray jArray = new JSONArray(result);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonData = jArray.getJSONObject(i);
                            // A missing key throws and skips the rest of the loop, including the
                            // preference writes. If Message was already read as SUCCESS, the views
                            // then show the label with empty balances rather than a dash.
                            String Message = jsonData.getString("Message").trim();
                            Message1 = Message;
                            String Name = jsonData.getString("Name").trim();
                            String Type = jsonData.getString("Type").trim();
                            String Balance = jsonData.getString("Balance").trim();
                            balance1 = Balance;
                            String Balance2 = jsonData.getString("Balance2").trim();
                            balance2 = Balance2;
                            // The type, name and both balances are stored in default preferences
                            // under these keys; commit writes them synchronously on the main
                            // thread.
                            SharedPreferences mSharedPreferencee = PreferenceManager.getDefaultSharedPreferences(ActivityMovetoBank.this);
                            SharedPreferences.Editor mEditor = mSharedPreferencee.edit();
                            mEditor.putString("ut_type", "" + Type);
                            mEditor.putString("un_name", "" + Name);
                            mEditor.putString("bal1pref", balance1);
                            mEditor.putString("bal2pref", balance2);

                            mEditor.commit();
                        }
                    } catch (Exception ex) {
                    }

                    // Balances are shown only when the reply's Message equals SUCCESS, ignoring
                    // case; any other message leaves a dash in both views.
                    if (Message1.equalsIgnoreCase("SUCCESS")) {
                        txtmainbal.setText(getString(R.string.balanceruppes) + " " + balance1);
                        txtdmrbal.setText(getString(R.string.balanceruppes) + " " + balance2);
                    } else {
                        txtmainbal.setText(getString(R.string.balanceruppes) + " " + "-");
                        txtdmrbal.setText(getString(R.string.balanceruppes) + " " + "-");
                    }
                } else {
                    txtmainbal.setText(getString(R.string.balanceruppes) + " " + "-");
                    txtdmrbal.setText(getString(R.string.balanceruppes) + " " + "-");
                }
            } catch (Exception a) {
                txtmainbal.setText(getString(R.string.balanceruppes) + " " + "-");
                txtdmrbal.setText(getString(R.string.balanceruppes) + " " + "-");
            }
        }
    }

    /**
     * Shows the transfer result in a custom, non-cancelable dialog whose title is the response
     * status and whose body is the message. Either button dismisses it, finishes this activity and
     * opens ApesHome.
     */
    private void getInfoDialog1succ(Context continfo, final String title, final String message) {
        try {
            final Dialog dialog1 = new Dialog(continfo);
            dialog1.getWindow();
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(R.layout.fancyalertdialog);
            try {
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            } catch (Exception ec) {
            }
            dialog1.setCancelable(false);
            // Full screen width, with the height fitted to the content.
            dialog1.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

            TextView tvtitle = (TextView) dialog1.findViewById(R.id.title);
            TextView textView = (TextView) dialog1.findViewById(R.id.message);

            // Prefixing "" turns a null into the text "null" rather than passing null to setText.
            tvtitle.setText("" + title);
            textView.setText("" + message);

            Button negativeBtn = (Button) dialog1.findViewById(R.id.negativeBtn);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    finish();
                    Intent i=new Intent(ActivityMovetoBank.this, ApesHome.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            });

            Button positiveBtn = (Button) dialog1.findViewById(R.id.positiveBtn);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    finish();
                    Intent i=new Intent(ActivityMovetoBank.this, ApesHome.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            });
            dialog1.show();
        } catch (Exception ex) {
        }
    }


    /**
     * Back finishes this activity, so it is not kept on the stack, and opens ActivityHome with the
     * same slide used by the back arrow.
     */
    @Override
    public void onBackPressed() {

            finish();
            startActivity(new Intent(ActivityMovetoBank.this, ActivityHome.class));
            overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

    }
}
