/*
 * Runs one AEPS request per press of the submit button. onCreate reads the service from the intent
 * extras, loads the portal's bank list in the background and fills the spinners. The button checks
 * the form, stores its values in the s_ fields and starts the chosen device's capture app for
 * result. onActivityResult checks the returned PID block and, when the capture succeeded, starts
 * DoTransaction, which posts the stored fields with the PID block and the saved login, then shows
 * the statement rows and the slip. The s_ fields are shared between the click and the later task,
 * so the click must come first, and each new press overwrites them.
 */
package com.CyteTra.apes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CyteTra.AppUtils;
import com.CyteTra.CustomHttpClient;
import com.CyteTra.R;
import com.CyteTra.apes.bankTransfer.model.BankData;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AEPS cash withdrawal ("WA"), balance enquiry ("CB") and mini statement ("MS"), as ApesHome's extras TPYE,
 * NAME and CODE say. The customer's fingerprint comes from the capture app of the chosen device (an RD
 * service, started for result); the capture goes to the portal with the customer's bank, Aadhaar, mobile and,
 * for a withdrawal, the amount. The answer ends in the TransactionDialogue slip.
 */
public class Cash_Withdrawal extends Activity {
    /**
     * Ties onActivityResult to the capture launch; results carrying any other request code are
     * ignored there.
     */
    private static final int CAPTURE_REQUEST = 21;
    private static final String CAPTURE_ACTION = "in.gov.uidai.rdservice.fp.CAPTURE";
    /**
     * Options handed to the capture app: one finger (fCount="1"), zero iris and face captures, and
     * a 10000 ms timeout.
     */
    private static final String PID_OPTIONS = "<?xml version=\"1.0\"?><PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" env=\"P\" /><CustOpts></CustOpts></PidOptions>";

    /**
     * Parallel arrays: spinner position i shows device_names[i] and launches the package
     * scanner_devices[i]. Index 0 is the "select device" prompt, set in onCreate, with an empty
     * package, and the submit check rejects it.
     */
    String[] device_names = {"", "Fingerprint Scanner A", "Fingerprint Scanner B", "Fingerprint Scanner C"};
    String[] scanner_devices = {"", "com.rdservice.scanner.a", "com.rdservice.scanner.b", "com.rdservice.scanner.c"};

    /**
     * TPYE picks the form, since only "1" shows and sends the amount. NAME is the title and the
     * dialog heading. CODE goes to the portal as "code".
     */
    private String TPYE, NAME, CODE;
    private Spinner spinner_device, spinner_bank;
    private EditText input_aadhaar, input_mobile, input_amount;
    private ListView list_mini_statement;
    /**
     * Index 0 always holds the "select bank" placeholder with an empty id, so a spinner position
     * equals the bankList index of the chosen bank.
     */
    private ArrayList<BankData> bankList = new ArrayList<BankData>();
    /**
     * Backs the statement list's adapter; its contents are replaced only by a successful
     * transaction.
     */
    private ArrayList<HashMap<String, String>> miniList = new ArrayList<HashMap<String, String>>();
    /**
     * Set by the submit click and read later by DoTransaction on a worker thread; they keep their
     * values until the next press.
     */
    private String s_aadhaar, s_mobile, s_amount, s_bank_id, s_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawal);
        TPYE = getIntent().getStringExtra("TPYE");
        NAME = getIntent().getStringExtra("NAME");
        CODE = getIntent().getStringExtra("CODE");

        ImageView linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        spinner_device = (Spinner) findViewById(R.id.spinner_device);
        spinner_bank = (Spinner) findViewById(R.id.spinner_bank);
        input_aadhaar = (EditText) findViewById(R.id.input_aadhaar);
        input_mobile = (EditText) findViewById(R.id.input_mobile);
        input_amount = (EditText) findViewById(R.id.input_amount);
        list_mini_statement = (ListView) findViewById(R.id.list_mini_statement);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);

        txt_title.setText(NAME);
        // For services other than "1" the field is hidden and the click sends "0" instead.
        input_amount.setVisibility("1".equals(TPYE) ? View.VISIBLE : View.GONE);
        device_names[0] = getString(R.string.aeps_select_device);
        spinner_device.setAdapter(new DiviceListAdapter(Cash_Withdrawal.this, device_names, scanner_devices));
        // The placeholder goes in before any bank from the portal, so the real banks start at
        // index 1.
        bankList.add(new BankData(getString(R.string.aeps_select_bank), ""));
        spinner_bank.setAdapter(new APESBankAdapter(Cash_Withdrawal.this, bankList));
        list_mini_statement.setAdapter(new MiniStatementAdapter(Cash_Withdrawal.this, miniList));

        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // The saved login is copied into the shared AppUtils fields, which loginParams sends with
        // every request; both are empty strings when nothing was saved.
        AppUtils.RECHARGE_REQUEST_MOBILENO = mSharedPreference.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = mSharedPreference.getString("pin", "");
        try {
            // When offline no request is made, the bank spinner keeps only the placeholder, and
            // every submit stops at the bank check.
            if (AppUtils.isOnline(Cash_Withdrawal.this)) {
                GetBankList getBankList = new GetBankList();
                // From API 11 the task runs on the thread pool instead of the serial executor, so
                // it does not wait behind other AsyncTasks.
                if (Build.VERSION.SDK_INT >= 11)
                    getBankList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    getBankList.execute();
            }
        } catch (Exception e) {
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s_aadhaar = input_aadhaar.getText().toString().trim();
                s_mobile = input_mobile.getText().toString().trim();
                // Services other than "1" send "0", which also passes the empty-amount check
                // below.
                s_amount = "1".equals(TPYE) ? input_amount.getText().toString().trim() : "0";
                // The checks run in this order and return at the first failure, so at most one
                // error shows per press.
                if (spinner_device.getSelectedItemPosition() <= 0) {
                    AppUtils.getInfoDialog1(Cash_Withdrawal.this, NAME, getString(R.string.aeps_err_device));
                    return;
                }
                if (spinner_bank.getSelectedItemPosition() <= 0) {
                    AppUtils.getInfoDialog1(Cash_Withdrawal.this, NAME, getString(R.string.aeps_err_bank));
                    return;
                }
                // Exactly 12 digits are needed after trimming the ends; for example, "1234 5678
                // 9012" fails because of its inner spaces.
                if (!s_aadhaar.matches("[0-9]{12}")) {
                    input_aadhaar.setError(getString(R.string.aeps_err_aadhaar));
                    return;
                }
                if (!s_mobile.matches("[0-9]{10}")) {
                    input_mobile.setError(getString(R.string.aeps_err_mobile));
                    return;
                }
                // Only emptiness is checked here; any other text typed is posted as it stands.
                if (s_amount.length() <= 0) {
                    input_amount.setError(getString(R.string.aeps_err_amount));
                    return;
                }
                // The position is at least 1 here, and it indexes bankList directly because the
                // adapter wraps that same list.
                s_bank_id = bankList.get(spinner_bank.getSelectedItemPosition()).getBank_id();
                s_device = scanner_devices[spinner_device.getSelectedItemPosition()];

                // the chosen device's capture app takes the fingerprint and answers PID_DATA
                Intent capture = new Intent(CAPTURE_ACTION);
                // Limits the capture intent to the chosen device's app; if that app is not
                // installed, the launch throws ActivityNotFoundException, which is caught below.
                capture.setPackage(s_device);
                capture.putExtra("PID_OPTIONS", PID_OPTIONS);
                try {
                    startActivityForResult(capture, CAPTURE_REQUEST);
                } catch (ActivityNotFoundException e) {
                    AppUtils.getInfoDialog1(Cash_Withdrawal.this, NAME, getString(R.string.aeps_err_no_app));
                }
            }
        });

        linlay_backoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE_REQUEST)
            return;
        // A cancelled capture, or a result without data, gives null, which takes the generic error
        // path below.
        String pidData = (resultCode == RESULT_OK && data != null) ? data.getStringExtra("PID_DATA") : null;
        // Success needs the literal errCode="0" inside the PID XML; anything else, null included,
        // shows an error and sends nothing.
        if (pidData == null || !pidData.contains("errCode=\"0\"")) {
            String errInfo = getString(R.string.aeps_err_capture);
            if (pidData != null && pidData.contains("errInfo=\"")) {
                // 9 is the length of errInfo=", so start points at the message's first character;
                // for example, errInfo="Device not ready" yields Device not ready.
                int start = pidData.indexOf("errInfo=\"") + 9;
                errInfo = pidData.substring(start, pidData.indexOf('"', start));
            }
            AppUtils.getInfoDialog1(Cash_Withdrawal.this, NAME, errInfo);
            return;
        }
        // Only the PID block is passed in; the other request fields come from the s_ fields set at
        // submit.
        DoTransaction doTransaction = new DoTransaction(pidData);
        if (Build.VERSION.SDK_INT >= 11)
            doTransaction.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            doTransaction.execute();
    }

    /**
     * The dialog is not cancelable, so back or an outside touch cannot close it; the caller must
     * dismiss the returned dialog. It is moved down by a quarter of the screen height, for example
     * 480 px on a 1920 px tall screen.
     */
    private Dialog showProgress() {
        final Dialog progressDialog = new Dialog(Cash_Withdrawal.this, R.style.TransparentProgressDialogWithPngImage);
        View promptsView = LayoutInflater.from(Cash_Withdrawal.this).inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(promptsView);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Builds a new list on every call, so DoTransaction can append its own fields to it.
     */
    private ArrayList<NameValuePair> loginParams() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", AppUtils.RECHARGE_REQUEST_MOBILENO));
        params.add(new BasicNameValuePair("pwd", AppUtils.RECHARGE_REQUEST_PIN));
        return params;
    }

    private class GetBankList extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Any failure becomes "", which then fails to parse in onPostExecute.
                return CustomHttpClient.executeHttpPost(AppUtils.URL_Get_Aeps_Bank, loginParams());
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                JSONObject object = new JSONObject(result);
                // When status is not "0", the portal's message is shown and the list keeps only
                // the placeholder.
                if (!object.getString("status").equals("0")) {
                    AppUtils.getInfoDialog1(Cash_Withdrawal.this, NAME, object.getString("message"));
                    return;
                }
                JSONArray data = object.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject bank = data.getJSONObject(i);
                    // Banks are appended after the placeholder in the order the response lists
                    // them.
                    bankList.add(new BankData(bank.getString("bank_name"), bank.getString("bank_id")));
                }
                // A new adapter over the grown list makes the spinner show the added banks.
                spinner_bank.setAdapter(new APESBankAdapter(Cash_Withdrawal.this, bankList));
            } catch (Exception e) {
                // Parse failures, including the empty result of a failed request, are only logged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the progress dialog on the UI thread before the post, and dismisses it first thing in
     * onPostExecute whatever the outcome.
     */
    private class DoTransaction extends AsyncTask<Void, Void, String> {
        private final String pidData;
        private Dialog progressDialog;

        DoTransaction(String pidData) {
            this.pidData = pidData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = showProgress();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The login pair comes first, followed by the service fields and the PID block.
            ArrayList<NameValuePair> postParameters = loginParams();
            postParameters.add(new BasicNameValuePair("code", CODE));
            postParameters.add(new BasicNameValuePair("bank_id", s_bank_id));
            postParameters.add(new BasicNameValuePair("aadhaar", s_aadhaar));
            postParameters.add(new BasicNameValuePair("mobile", s_mobile));
            postParameters.add(new BasicNameValuePair("amount", s_amount));
            postParameters.add(new BasicNameValuePair("device", s_device));
            postParameters.add(new BasicNameValuePair("piddata", pidData));
            try {
                return CustomHttpClient.executeHttpPost(AppUtils.URL_Aeps_Test, postParameters);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing, so an exception below cannot leave the dialog on screen.
            progressDialog.dismiss();
            try {
                JSONObject object = new JSONObject(result);
                String message = object.getString("message");
                // The message is read before the status, so a response without "message" goes to
                // the catch even when it reports an error.
                if (!object.getString("status").equals("0")) {
                    AppUtils.getInfoDialog1(Cash_Withdrawal.this, NAME, message);
                    return;
                }
                // The old rows are cleared only on success; a failed request leaves the previous
                // statement shown.
                miniList.clear();
                // A success response must carry a "ministatement" array, which may be empty;
                // without it the catch shows the raw response and no slip.
                JSONArray rows = object.getJSONArray("ministatement");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("date", row.getString("date"));
                    map.put("txnType", row.getString("txnType"));
                    map.put("amount", row.getString("amount"));
                    map.put("narration", row.getString("narration"));
                    miniList.add(map);
                }
                ((MiniStatementAdapter) list_mini_statement.getAdapter()).notifyDataSetChanged();

                // For example, a balance of "1500.00" gives the balance label followed by 1500.00;
                // a withdrawal ("1") adds the amount line above it.
                String amount = getString(R.string.aeps_balance_after) + " " + object.getString("balance");
                if ("1".equals(TPYE))
                    amount = getString(R.string.balanceruppes) + " " + object.getString("amount") + "\n" + amount;
                // Every key read here must be present; a missing one jumps to the catch, after the
                // statement list has already been refreshed.
                new TransactionDialogue().transactionDialogue(Cash_Withdrawal.this, "",
                        object.getString("service") + " - " + object.getString("bank_name"), amount,
                        object.getString("aadhaar"), object.getString("rrn"), object.getString("txnid"), message,
                        object.getString("date"), object.getString("email"), object.getString("customercare"), 1);
                // Cleared only after the slip opens; the device and bank choices stay as they
                // were.
                input_aadhaar.setText("");
                input_mobile.setText("");
                input_amount.setText("");
            } catch (Exception e) {
                e.printStackTrace();
                // Shows the raw response text under the sorry heading; after a network failure
                // that text is empty.
                AppUtils.getInfoDialog1(Cash_Withdrawal.this, getString(R.string.err_msg_sorry), result);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(Cash_Withdrawal.this, ApesHome.class));
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
