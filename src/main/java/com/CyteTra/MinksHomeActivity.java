/*
 * Collects a cash-withdrawal request, asks the portal for a transaction id, then hands the request
 * to the gateway's screen and shows its outcome in a dialog. The proceed button validates the
 * inputs and starts GetTxnidDetails. Its onPostExecute stores the returned developer credentials
 * in preferences and launches the gateway activity with request code 10, and onActivityResult acts
 * only on that request. onCreate copies the mobile number and PIN from default preferences into
 * the static AppUtils fields, and the background task reads them from there, so onCreate must run
 * before any request.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * AEPS cash withdrawal through the gateway (the Minks hub's transfer button): amount, customer mobile,
 * Aadhaar and remark; the portal gives a transaction id (AddAEPSTransaction, type CW), then the gateway runs
 * the withdrawal (type 2) and its result is shown as the hub shows a balance.
 */
public class MinksHomeActivity extends Activity {

    /**
     * The form fields are read again in onPostExecute and cleared by the result dialog's OK
     * button, so they are kept as fields.
     */
    private EditText input_amount, input_mobile, input_aadhaar, input_remark;
    private ProgressDialog progressDialog;
    /**
     * This device id is passed to the gateway as the imei extra.
     */
    private String imei = "145201452184521";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minks_home);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        ImageView llayBackoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        input_amount = (EditText) findViewById(R.id.input_amount);
        input_mobile = (EditText) findViewById(R.id.input_mobile);
        input_aadhaar = (EditText) findViewById(R.id.input_aadhaar);
        input_remark = (EditText) findViewById(R.id.input_remark);
        Button btn_proceed = (Button) findViewById(R.id.btn_proceed);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MinksHomeActivity.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");

        try {
            // ANDROID_ID is read only above API 28, and older levels keep the default. A
            // SecurityException is printed and the default is kept.
            if (Build.VERSION.SDK_INT > 28) {
                imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        llayBackoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount = input_amount.getText().toString().trim();
                // The amount is only checked for being non-empty. The checks run in order and stop
                // at the first failing field, which shows its error.
                if (amount.length() == 0) {
                    input_amount.setError(getString(R.string.aeps_err_amount));
                    return;
                }
                // The mobile number must be exactly ten digits after trimming, so a 9-digit or
                // 11-digit entry fails. The Aadhaar number likewise needs exactly twelve digits.
                if (!input_mobile.getText().toString().trim().matches("[0-9]{10}")) {
                    input_mobile.setError(getString(R.string.aeps_err_mobile));
                    return;
                }
                if (!input_aadhaar.getText().toString().trim().matches("[0-9]{12}")) {
                    input_aadhaar.setError(getString(R.string.aeps_err_aadhaar));
                    return;
                }
                try {
                    // When offline, nothing is sent. If isOnline throws, the exception is
                    // swallowed and the request goes ahead.
                    if (!AppUtils.isOnline(MinksHomeActivity.this)) return;
                } catch (Exception e) {
                }
                GetTxnidDetails getMinkstxnid = new GetTxnidDetails(amount);
                // Runs on the shared thread pool instead of AsyncTask's serial executor, so it
                // does not wait behind other tasks.
                getMinkstxnid.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private class GetTxnidDetails extends AsyncTask<Void, Void, String> {
        /**
         * The amount is captured at click time, so edits made while the request runs do not change
         * what is sent or forwarded.
         */
        private final String amount;

        GetTxnidDetails(String amount) {
            this.amount = amount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // replaceAll fills the placeholders in the URL template. URL-encoding turns '$' into
            // %24, so an encoded value cannot be read as a group reference in the replacement.
            String url = AppUtils.MINKSGETTXNID_URL
                    .replaceAll("<mob>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                    .replaceAll("<pin>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                    .replaceAll("<amnt>", URLEncoder.encode(amount))
                    .replaceAll("<typ>", "CW");
            try {
                return CustomHttpClient.executeHttpGet(url);
            } catch (Exception e) {
                // Any network failure becomes an empty string, which onPostExecute treats as a
                // network error.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result.length() == 0) {
                Toast.makeText(MinksHomeActivity.this, "Network Error,Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                String transactionid = jsonObject.getString("TransactionId").trim();
                // A TransactionId of six characters or fewer counts as a refusal: the server's
                // message is shown and the gateway is not opened. A 4-character id stops here, and
                // a 10-character one continues.
                if (transactionid.length() <= 6) {
                    AppUtils.getInfoDialog1(MinksHomeActivity.this, getString(R.string.minks_title_withdrawal), jsonObject.getString("message"));
                    return;
                }
                String DeveloperKey = jsonObject.getString("DeveloperKey").trim();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MinksHomeActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(AppUtils.DeveloperKey, DeveloperKey);
                editor.putString(AppUtils.DeveloperPass, jsonObject.getString("DeveloperPass").trim());
                // commit writes synchronously, so the key and pass are in preferences before the
                // gateway screen starts.
                editor.commit();

                Intent i1 = new Intent(MinksHomeActivity.this, com.solnonia.minkspayaepslibrary.SolnoniaRegisterActivity.class);
                i1.putExtra("developer_key", DeveloperKey);
                i1.putExtra("retailer_mobile_number", AppUtils.RECHARGE_REQUEST_MOBILENO);
                i1.putExtra("partner_agent_id", AppUtils.RECHARGE_REQUEST_MOBILENO);
                i1.putExtra("txn_req_id", transactionid);
                i1.putExtra("actionbar_title", getString(R.string.minks_title_withdrawal));
                i1.putExtra("latitude", 72.4587);
                i1.putExtra("longitude", 43.6686);
                i1.putExtra("imei", imei);
                i1.putExtra("isBankDetailsRequire", true);
                i1.putExtra("amount", amount);
                i1.putExtra("customer_mobile_no", input_mobile.getText().toString().trim());
                i1.putExtra("aadhar_no", input_aadhaar.getText().toString().trim());
                i1.putExtra("remark", input_remark.getText().toString().trim());
                i1.putExtra("type", 2);
                // Request code 10 must match the check in onActivityResult, or the result is
                // ignored.
                startActivityForResult(i1, 10);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.getInfoDialog1(MinksHomeActivity.this, getString(R.string.err_msg_sorry), result);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog appears only for a successful return of request 10 that carries data, so a
        // cancelled gateway screen shows nothing.
        if (requestCode != 10 || resultCode != RESULT_OK || data == null)
            return;
        String strMeassage = "Message = " + data.getStringExtra("message");
        String strStatus = "Status = " + data.getBooleanExtra("status", false);
        String strBankRRN = "Trans Type = " + data.getStringExtra("transType") + "\nBank Rrn = " + data.getStringExtra("bankRrn");
        // Missing amounts read as 0.0, so an absent balance shows "Bal Amount = 0.0".
        String strAmount = "Bal Amount = " + data.getDoubleExtra("balAmount", 0.0) + "\n" + "Trans Amount = " + data.getDoubleExtra("transAmount", 0.0);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogmulti);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.textViewtitle1)).setText(getString(R.string.minks_title_txn_info));
        ((TextView) dialog.findViewById(R.id.textViewmsg1)).setText(strMeassage);
        ((TextView) dialog.findViewById(R.id.textViewmsg2)).setText(strStatus);
        ((TextView) dialog.findViewById(R.id.textViewmsg3)).setText(strBankRRN);
        ((TextView) dialog.findViewById(R.id.textViewmsg4)).setText(strAmount);
        dialog.setCancelable(false);
        Button btn_ok = (Button) dialog.findViewById(R.id.BTN_OK1);
        btn_ok.setText("OK");
        // OK clears the form for the next withdrawal, while Cancel only closes the dialog and
        // keeps the entered values.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                input_amount.setText("");
                input_mobile.setText("");
                input_aadhaar.setText("");
                input_remark.setText("");
            }
        });
        Button btn_cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        btn_cancel.setText("Cancel");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Finishes and then starts the Minks hub explicitly instead of relying on the back stack,
        // so the hub is shown whether or not it sits beneath this screen.
        MinksHomeActivity.this.finish();
        startActivity(new Intent(MinksHomeActivity.this, MinksActivity.class));
    }
}
