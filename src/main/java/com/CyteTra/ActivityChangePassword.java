/*
 * Changes the account password. The form requires a current password, a new one and an exact
 * confirmation. A ChangePassword AsyncTask then sends the stored username and "pin" with the old
 * and new values through CHGPASSWORD_URL. On status "0" the new password replaces the stored "pin"
 * preference and AppUtils.RECHARGE_REQUEST_PIN, and a success dialog then leads to ActivityHome.
 * Other replies show an error dialog and leave the stored value unchanged.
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

public class ActivityChangePassword extends Activity {

	private ImageView linlay_back;
	private EditText input_currentpwd, input_newpwd, input_confirmpwd;
	private TextView error_currentpwd, error_newpwd, error_confirmpwd;
	private Button btnsubmit;
	private Dialog progressDialog;
	/**
	 * Carries the submitted new password from the click to onPostExecute, which saves it only on
	 * success.
	 */
	private String newpwd = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		linlay_back = (ImageView)findViewById(R.id.linlay_back);
		input_currentpwd = (EditText)findViewById(R.id.input_currentpwd);
		input_newpwd = (EditText)findViewById(R.id.input_newpwd);
		input_confirmpwd = (EditText)findViewById(R.id.input_confirmpwd);
		error_currentpwd = (TextView)findViewById(R.id.error_currentpwd);
		error_newpwd = (TextView)findViewById(R.id.error_newpwd);
		error_confirmpwd = (TextView)findViewById(R.id.error_confirmpwd);
		btnsubmit = (Button)findViewById(R.id.btnsubmit);

		error_currentpwd.setVisibility(View.GONE);
		error_newpwd.setVisibility(View.GONE);
		error_confirmpwd.setVisibility(View.GONE);

		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error_currentpwd.setVisibility(View.GONE);
				error_newpwd.setVisibility(View.GONE);
				error_confirmpwd.setVisibility(View.GONE);

				String oldpwd = input_currentpwd.getText().toString();
				String npwd = input_newpwd.getText().toString();
				String cpwd = input_confirmpwd.getText().toString();
				// Only the first problem found is shown. The blank checks use trimmed text, but
				// the values sent are untrimmed.
				if(oldpwd.trim().length() == 0) {
					error_currentpwd.setVisibility(View.VISIBLE);
					return;
				}
				if(npwd.trim().length() == 0) {
					error_newpwd.setVisibility(View.VISIBLE);
					return;
				}
				// The two fields are compared exactly with no trim, so "abc " and "abc" count as a
				// mismatch.
				if(!npwd.equals(cpwd)) {
					error_confirmpwd.setVisibility(View.VISIBLE);
					return;
				}

				// Nothing is sent when AppUtils.isOnline returns false. If the check itself
				// throws, the exception is dropped and the request still runs.
				try {
					if(!AppUtils.isOnline(ActivityChangePassword.this)) {
						return;
					}
				}catch(Exception e){}

				// Stored before the task starts, because onPostExecute does not receive the task's
				// parameters.
				newpwd = npwd;
				ChangePassword task = new ChangePassword();
				// From API 11 the task uses the shared thread pool; earlier versions run it with
				// execute.
				if (Build.VERSION.SDK_INT >= 11)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oldpwd, npwd);
				else
					task.execute(oldpwd, npwd);
			}
		});

		linlay_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				ActivityChangePassword.this.finish();
				Intent intent=new Intent(ActivityChangePassword.this,ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	@Override
	public void onBackPressed() {
		ActivityChangePassword.this.finish();
		Intent intent=new Intent(ActivityChangePassword.this,ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}

	private class ChangePassword extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh progress dialog is kept in the field so onPostExecute can dismiss it.
			progressDialog = new Dialog(ActivityChangePassword.this, R.style.TransparentProgressDialogWithPngImage);
			View dialogView = LayoutInflater.from(ActivityChangePassword.this).inflate(R.layout.remove_border_pdialog, null);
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
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ActivityChangePassword.this);
				AppUtils.RECHARGE_REQUEST_MOBILENO = settings.getString("username", "");
				AppUtils.RECHARGE_REQUEST_PIN = settings.getString("pin", "");

				// <pass> takes the stored "pin" value, and <opwd> and <npwd> take the typed
				// current and new passwords.
				String urll = AppUtils.CHGPASSWORD_URL;
				urll=urll.replaceAll("<usnm>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
				urll=urll.replaceAll("<pass>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
				urll=urll.replaceAll("<opwd>",URLEncoder.encode(params[0]));
				urll=urll.replaceAll("<npwd>",URLEncoder.encode(params[1]));
				res = CustomHttpClient.executeHttpGet(urll);
			}catch (Exception e) {}
			// Any exception leaves "", which onPostExecute reports as the common error.
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			try {
				progressDialog.dismiss();
			} catch (Exception e) {}

			// An empty reply leaves the stored password unchanged.
			if(res == null || res.trim().equals("")) {
				AppUtils.getInfoDialog1(ActivityChangePassword.this, getString(R.string.err_msg_sorry), getString(R.string.err_msg_common));
				return;
			}
			try {
				JSONObject jobj = new JSONObject(res);
				String status = jobj.getString("status");
				String message = jobj.getString("message");
				if(status.trim().equalsIgnoreCase("0")) {
					// every later call sends the password stored as "pin"
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityChangePassword.this);
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putString("pin", newpwd);
					// commit writes synchronously, so the new value is saved before the success
					// dialog appears.
					editor.commit();
					// The static copy is updated too, so code that reads
					// AppUtils.RECHARGE_REQUEST_PIN before reloading preferences gets the new
					// password.
					AppUtils.RECHARGE_REQUEST_PIN = newpwd;
					getInfoDialogsucc(getString(R.string.success)+"!!!", message);
				} else {
					AppUtils.getInfoDialog1(ActivityChangePassword.this, getString(R.string.err_msg_sorry), message);
				}
			} catch (Exception e) {
				// A reply that is not JSON, or lacks status or message, is shown as it came, and
				// nothing is saved.
				AppUtils.getInfoDialog1(ActivityChangePassword.this, getString(R.string.err_msg_sorry), res);
			}
		}
	}

	/**
	 * The success dialog cannot be cancelled. It shows only the positive button, which leads to
	 * ActivityHome.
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
				ActivityChangePassword.this.finish();
				Intent intent = new Intent(ActivityChangePassword.this, ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
		dialog.show();
	}
}
