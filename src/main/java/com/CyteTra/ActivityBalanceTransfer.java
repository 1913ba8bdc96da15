/*
 * Reads the logged-in user's credentials and the chosen child's mobile, name and balance from
 * default shared preferences, then checks the typed amount. It fills a URL template with the user,
 * PIN, child mobile, amount, remark and wallet and sends it on a background AsyncTask. The hooks
 * titleId and urlTemplate choose the title and template, so one flow serves both the transfer and
 * the revert screens. A JSON reply with status "0" opens a success dialog, and any other reply is
 * shown as an error.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;

/** Transfers balance from the logged-in user to the child that ActivityChildList put in the baltfr* prefs. */
public class ActivityBalanceTransfer extends Activity {

	private ImageView linlay_back;
	private TextView txttitle,txtname,txtmobile,txtbalance;
	private EditText input_amount,input_remark;
	private RadioButton radioButtonServer1;
	private Button btnsubmit;
	/**
	 * Built once in onCreate, then shown and dismissed by each TransferTask run around its
	 * request.
	 */
	private Dialog progressDialog;
	private String mobile_no="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balancetransfer);

		linlay_back = (ImageView) findViewById(R.id.linlay_back);
		txttitle = (TextView) findViewById(R.id.txttitle);
		txtname = (TextView) findViewById(R.id.txtname);
		txtmobile = (TextView) findViewById(R.id.txtmobile);
		txtbalance = (TextView) findViewById(R.id.txtbalance);
		input_amount = (EditText) findViewById(R.id.input_amount);
		input_remark = (EditText) findViewById(R.id.input_remark);
		radioButtonServer1 = (RadioButton) findViewById(R.id.radioButtonServer1);
		btnsubmit = (Button) findViewById(R.id.btnsubmit);
		txttitle.setText(getString(titleId()));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// These static AppUtils fields are set the same way by other screens. They are refreshed
		// here so the request uses the login currently stored.
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
		// A missing child mobile stays "", which blocks submission with the number error.
		mobile_no = prefs.getString("baltfrmobilepref", "");
		txtname.setText("" + prefs.getString("baltfrnamepref", ""));
		txtmobile.setText(getString(R.string.mobile_no) + mobile_no);
		txtbalance.setText(getString(R.string.balanceruppes) + " " + prefs.getString("baltfrbalancepref", ""));

		progressDialog = new Dialog(ActivityBalanceTransfer.this, R.style.TransparentProgressDialogWithPngImage);
		View vw = LayoutInflater.from(ActivityBalanceTransfer.this).inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(vw);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		// Offsets the progress dialog vertically by a quarter of the screen height, e.g. 480 px on
		// a 1920 px display.
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);

		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String amnt = input_amount.getText().toString().trim();
				// A blank or non-numeric amount leaves 0, so "abc" and "" both fail the amount
				// check below. The URL gets the typed text, not the parsed double, so "100.50" is
				// sent exactly as typed.
				double amount = 0;
				try {
					amount = Double.parseDouble(amnt);
				} catch (Exception e) {
				}
				if (mobile_no.length() <= 0) {
					AppUtils.getInfoDialog1(ActivityBalanceTransfer.this, getString(R.string.err_msg_sorry), getString(R.string.err_msg_number));
				} else if (amount <= 0) {
					AppUtils.getInfoDialog1(ActivityBalanceTransfer.this, getString(R.string.err_msg_sorry), getString(R.string.invalidamount));
				} else if (AppUtils.isOnline(ActivityBalanceTransfer.this)) {
					// A checked first radio button sends "Wallet1"; any other state sends
					// "Wallet2".
					String wallet = radioButtonServer1.isChecked() ? "Wallet1" : "Wallet2";
					// Each value is URL-encoded before it replaces its placeholder, so a remark
					// "rent due" goes in as "rent+due".
					String fnlurl = urlTemplate()
							.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
							.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
							.replaceAll("<mob>", URLEncoder.encode(mobile_no))
							.replaceAll("<amt>", URLEncoder.encode(amnt))
							.replaceAll("<rmk>", URLEncoder.encode(input_remark.getText().toString().trim()))
							.replaceAll("<w12>", URLEncoder.encode(wallet));
					new TransferTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fnlurl);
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

	/** The screen's title; the revert screen names its own. */
	protected int titleId() {
		return R.string.wl_transfer_title;
	}

	/** The URL template the screen fills; the revert screen sends the same fields to its own. */
	protected String urlTemplate() {
		return AppUtils.PAYMENTTRANSFER_URL;
	}

	private class TransferTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// A failed request leaves "", which onPostExecute turns into the common error dialog.
			String res = "";
			try {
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
			if (res == null || res.trim().equals("")) {
				AppUtils.getInfoDialog1(ActivityBalanceTransfer.this, getString(R.string.err_msg_sorry), getString(R.string.err_msg_common));
				return;
			}
			// If the reply is not JSON or lacks a field, status stays "" and message stays the raw
			// reply, so a plain "Server busy" appears in the error dialog. A reply of
			// {"status":"1","message":"Low balance"} shows "Low balance".
			String status = "";
			String message = res.trim();
			try {
				JSONObject jsobj = new JSONObject(res.trim());
				status = jsobj.getString("status").trim();
				message = jsobj.getString("message").trim();
			} catch (Exception e) {
			}
			if (status.equals("0")) {
				getSuccessDialog(message);
			} else {
				AppUtils.getInfoDialog1(ActivityBalanceTransfer.this, getString(R.string.err_msg_sorry), message);
			}
		}
	}

	// The money has moved: OK goes back to the downline list, which shows the new balances.
	private void getSuccessDialog(String message) {
		final Dialog dialog1 = new Dialog(this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.fancyalertdialog);
		dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		dialog1.setCancelable(false);
		((TextView) dialog1.findViewById(R.id.title)).setText(getString(R.string.success));
		((TextView) dialog1.findViewById(R.id.message)).setText(message);
		dialog1.findViewById(R.id.positiveBtn).setVisibility(View.GONE);
		Button btnok = (Button) dialog1.findViewById(R.id.negativeBtn);
		btnok.setText(getString(R.string.wl_ok));
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				onBackPressed();
			}
		});
		dialog1.show();
	}

	@Override
	public void onBackPressed() {
		// Both the back icon and the success dialog's OK button end here, so every exit from this
		// screen opens ActivityChildList.
		finish();
		Intent intent = new Intent(ActivityBalanceTransfer.this, ActivityChildList.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
