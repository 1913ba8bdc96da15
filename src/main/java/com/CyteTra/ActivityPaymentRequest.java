/*
 * Runs the wallet payment-request form: payment type, amount, transaction reference, optional
 * remark and a choice between two wallets. onCreate loads the saved credentials into AppUtils
 * static fields, fills the type spinner and builds one progress dialog that all submissions reuse.
 * On submit, the input is checked and the PAYREQUESTNEW_URL template is filled. PayRequestTask
 * then sends the request on the AsyncTask thread pool, showing the dialog in onPreExecute and
 * dismissing it in onPostExecute. The reply's status picks between getSuccessDialog and an error
 * dialog.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Asks the portal to load the wallet against a payment made to it (bank transfer, cash, cheque); the request stays PENDING until the portal acts on it. */
public class ActivityPaymentRequest extends Activity {

	private ImageView linlay_back;
	private Spinner spinpaytype;
	private EditText input_amount,input_txnid,input_remark;
	private RadioButton radioButtonServer1;
	private Button btnsubmit;
	private Dialog progressDialog;
	/**
	 * The spinner shows this list in order, so the selected spinner position indexes straight into
	 * it when the URL is built.
	 */
	private List<String> paytypelist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentrequest);

		linlay_back = (ImageView) findViewById(R.id.linlay_back);
		spinpaytype = (Spinner) findViewById(R.id.spinpaytype);
		input_amount = (EditText) findViewById(R.id.input_amount);
		input_txnid = (EditText) findViewById(R.id.input_txnid);
		input_remark = (EditText) findViewById(R.id.input_remark);
		radioButtonServer1 = (RadioButton) findViewById(R.id.radioButtonServer1);
		btnsubmit = (Button) findViewById(R.id.btnsubmit);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");

		paytypelist.clear();
		paytypelist.add("IMPS");
		paytypelist.add("NEFT");
		paytypelist.add("RTGS");
		paytypelist.add("UPI");
		paytypelist.add("Cash Deposit");
		paytypelist.add("Cheque");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityPaymentRequest.this, R.layout.spinner, paytypelist);
		spinpaytype.setAdapter(adapter);

		// Built once here and shared by every PayRequestTask, which shows and dismisses it.
		progressDialog = new Dialog(ActivityPaymentRequest.this, R.style.TransparentProgressDialogWithPngImage);
		View vw = LayoutInflater.from(ActivityPaymentRequest.this).inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(vw);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);

		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amnt = input_amount.getText().toString().trim();
				String txnid = input_txnid.getText().toString().trim();
				// Text that does not parse leaves amount at 0, so "abc", "0" and "-5" are all
				// rejected as invalid. The trimmed text amnt, not this double, is what goes into
				// the URL, so "100.50" is sent as typed.
				double amount = 0;
				try {
					amount = Double.parseDouble(amnt);
				} catch (Exception e) {
				}
				if (amount <= 0) {
					AppUtils.getInfoDialog1(ActivityPaymentRequest.this, getString(R.string.err_msg_sorry), getString(R.string.invalidamount));
				} else if (txnid.length() <= 0) {
					AppUtils.getInfoDialog1(ActivityPaymentRequest.this, getString(R.string.err_msg_sorry), getString(R.string.wl_err_txnid));
				} else if (AppUtils.isOnline(ActivityPaymentRequest.this)) {
					// The first radio button picks "Wallet1"; any other state, including nothing
					// checked, sends "Wallet2".
					String wallet = radioButtonServer1.isChecked() ? "Wallet1" : "Wallet2";
					String fnlurl = AppUtils.PAYREQUESTNEW_URL
							.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
							.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
							.replaceAll("<ptyp>", URLEncoder.encode(paytypelist.get(spinpaytype.getSelectedItemPosition())))
							.replaceAll("<amt>", URLEncoder.encode(amnt))
							.replaceAll("<txid>", URLEncoder.encode(txnid))
							.replaceAll("<rmk>", URLEncoder.encode(input_remark.getText().toString().trim()))
							.replaceAll("<w12>", URLEncoder.encode(wallet));
					// executeOnExecutor lets this task run alongside other AsyncTasks instead of
					// waiting behind them on the default serial executor.
					new PayRequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fnlurl);
				}
			}
		});

		linlay_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private class PayRequestTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String res = "";
			try {
				// On an exception res stays "", which onPostExecute reports as the common error.
				res = CustomHttpClient.executeHttpGet(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			progressDialog.dismiss();
			// A null or blank body, including a failed request, shows the generic error and ends
			// here.
			if (res == null || res.trim().equals("")) {
				AppUtils.getInfoDialog1(ActivityPaymentRequest.this, getString(R.string.err_msg_sorry), getString(R.string.err_msg_common));
				return;
			}
			String status = "";
			// message defaults to the raw body, so a non-JSON reply is shown as-is. If "status" is
			// missing, status stays "" and the error path is taken.
			String message = res.trim();
			try {
				JSONObject jsobj = new JSONObject(res.trim());
				status = jsobj.getString("status").trim();
				message = jsobj.getString("message").trim();
			} catch (Exception e) {
			}
			// Only a status of exactly "0" counts as success; any other value shows message as an
			// error.
			if (status.equals("0")) {
				getSuccessDialog(message);
			} else {
				AppUtils.getInfoDialog1(ActivityPaymentRequest.this, getString(R.string.err_msg_sorry), message);
			}
		}
	}

	// The request is stored: OK opens the request list, where it shows as PENDING.
	private void getSuccessDialog(String message) {
		final Dialog dialog1 = new Dialog(this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.fancyalertdialog);
		dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		// Not cancellable, so the user can leave only through the OK button, which moves on to the
		// request list.
		dialog1.setCancelable(false);
		((TextView) dialog1.findViewById(R.id.title)).setText(getString(R.string.PAYMENT_REQUEST));
		((TextView) dialog1.findViewById(R.id.message)).setText(message);
		// The layout's positive button is hidden, and the negative button is relabelled as the
		// single OK button.
		dialog1.findViewById(R.id.positiveBtn).setVisibility(View.GONE);
		Button btnok = (Button) dialog1.findViewById(R.id.negativeBtn);
		btnok.setText(getString(R.string.wl_ok));
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				finish();
				Intent intent = new Intent(ActivityPaymentRequest.this, ActivityPayRequestList.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
		dialog1.show();
	}

	@Override
	public void onBackPressed() {
		// Closes this form and opens ActivityHome instead of the previous screen, matching the
		// back arrow.
		finish();
		Intent intent = new Intent(ActivityPaymentRequest.this, ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
