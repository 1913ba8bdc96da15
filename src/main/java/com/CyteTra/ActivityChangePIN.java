/*
 * Lets the user change the PIN. The form checks that the old PIN is filled in and the new one is
 * four characters. A ChangePin AsyncTask then reads the stored username and "pin" from default
 * preferences, fills CHGPIN_URL and sends it with the old and new values. A JSON status of "0"
 * opens a success dialog whose button goes to ActivityHome, and other replies show an error
 * dialog. No preference is written here.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ActivityChangePIN extends Activity {

	private ImageView linlay_back;
	private EditText input_oldpin, input_newpin;
	private TextView error_oldpin, error_newpin;
	private Button btnsubmit;
	private Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepin);
		linlay_back = (ImageView)findViewById(R.id.linlay_back);
		input_oldpin = (EditText)findViewById(R.id.input_oldpin);
		input_newpin = (EditText)findViewById(R.id.input_newpin);
		error_oldpin = (TextView)findViewById(R.id.error_oldpin);
		error_newpin = (TextView)findViewById(R.id.error_newpin);
		btnsubmit = (Button)findViewById(R.id.btnsubmit);

		error_oldpin.setVisibility(View.GONE);
		error_newpin.setVisibility(View.GONE);

		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides errors from the last attempt, so only the problem found now is shown.
				error_oldpin.setVisibility(View.GONE);
				error_newpin.setVisibility(View.GONE);

				String oldpin = input_oldpin.getText().toString().trim();
				String npin = input_newpin.getText().toString().trim();
				if(oldpin.length() == 0) {
					error_oldpin.setVisibility(View.VISIBLE);
					return;
				}
				// Only the trimmed length is checked: "1234" and "12a4" pass, while "123" and
				// "12345" show the error.
				if(npin.length() != 4) {
					error_newpin.setVisibility(View.VISIBLE);
					return;
				}

				// When offline nothing is sent. An exception thrown by the check is ignored, and
				// the request goes ahead.
				try {
					if(!AppUtils.isOnline(ActivityChangePIN.this)) {
						return;
					}
				}catch(Exception e){}

				ChangePin task = new ChangePin();
				// From API 11 the task runs on the shared thread pool rather than the serial
				// default executor. Older versions use execute.
				if (Build.VERSION.SDK_INT >= 11)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oldpin, npin);
				else
					task.execute(oldpin, npin);
			}
		});

		linlay_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				ActivityChangePIN.this.finish();
				Intent intent=new Intent(ActivityChangePIN.this,ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	@Override
	public void onBackPressed() {
		ActivityChangePIN.this.finish();
		Intent intent=new Intent(ActivityChangePIN.this,ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}

	private class ChangePin extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new progress dialog is built on every run and stored in the field so onPostExecute
			// can dismiss it.
			progressDialog = new Dialog(ActivityChangePIN.this, R.style.TransparentProgressDialogWithPngImage);
			View dialogView = LayoutInflater.from(ActivityChangePIN.this).inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(dialogView);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String res="";
			try {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ActivityChangePIN.this);
				AppUtils.RECHARGE_REQUEST_MOBILENO = settings.getString("username", "");
				AppUtils.RECHARGE_REQUEST_PIN = settings.getString("pin", "");

				// <pass> takes the stored "pin" preference, and the typed old and new PINs go into
				// <opin> and <npin>.
				String urll = AppUtils.CHGPIN_URL;
				urll=urll.replaceAll("<usnm>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
				urll=urll.replaceAll("<pass>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
				urll=urll.replaceAll("<opin>",URLEncoder.encode(params[0]));
				urll=urll.replaceAll("<npin>",URLEncoder.encode(params[1]));
				res = CustomHttpClient.executeHttpGet(urll);
			}catch (Exception e) {}
			// Any failure, including one while building the URL, returns "", which onPostExecute
			// reports as the common error.
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			// Any exception from dismiss is caught, so the reply is still handled.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {}

			if(res == null || res.trim().equals("")) {
				AppUtils.getInfoDialog1(ActivityChangePIN.this, getString(R.string.err_msg_sorry), getString(R.string.err_msg_common));
				return;
			}
			try {
				JSONObject jobj = new JSONObject(res);
				String status = jobj.getString("status");
				String message = jobj.getString("message");
				// The status is trimmed and compared ignoring case, so " 0 " also counts as
				// success.
				if(status.trim().equalsIgnoreCase("0")) {
					getInfoDialogsucc(getString(R.string.success)+"!!!", message);
				} else {
					AppUtils.getInfoDialog1(ActivityChangePIN.this, getString(R.string.err_msg_sorry), message);
				}
			} catch (Exception e) {
				// A reply that is not JSON, or lacks status or message, is shown as it came.
				AppUtils.getInfoDialog1(ActivityChangePIN.this, getString(R.string.err_msg_sorry), res);
			}
		}
	}

	/**
	 * A success dialog that cannot be cancelled. Only its positive button is shown, and it leads
	 * to ActivityHome.
	 */
	private void getInfoDialogsucc(String title, String message) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fancyalertdialog);
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		} catch (Exception e) {}
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

		((TextView) dialog.findViewById(R.id.title)).setText("" + title);
		((TextView) dialog.findViewById(R.id.message)).setText("" + message);
		((Button) dialog.findViewById(R.id.negativeBtn)).setVisibility(View.GONE);

		Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ActivityChangePIN.this.finish();
				Intent intent = new Intent(ActivityChangePIN.this, ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
		dialog.show();
	}
}
