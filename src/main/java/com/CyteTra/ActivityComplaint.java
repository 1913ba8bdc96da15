/*
 * Lets the user file a complaint against one recharge. The recharge id and remark are prefilled
 * from default shared preferences, checked, saved back and sent as a GET whose URL template is
 * filled with the stored username and pin and both fields. A background thread performs the
 * request and posts a message with what = 2 to a Handler bound to the UI thread. That Handler
 * dismisses the progress dialog and reads status and message from the JSON reply. Status "0"
 * clears the saved and shown fields; every other reply, including an empty or unparseable one,
 * shows the sorry dialog.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ActivityComplaint extends Activity {

	private ImageView linlay_back;
	private EditText input_rechid, input_remark;
	private Button btnsubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);

		linlay_back = (ImageView) findViewById(R.id.linlay_back);
		input_rechid = (EditText) findViewById(R.id.input_rechid);
		input_remark = (EditText) findViewById(R.id.input_remark);
		btnsubmit = (Button) findViewById(R.id.btnsubmit);

		// the recharge picked in a recharge report, and a remark not yet sent
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		input_rechid.setText(prefs.getString(AppUtils.RECHID_PREFERENCE, ""));
		input_remark.setText(prefs.getString(AppUtils.COMPREMK_PREFERENCE, ""));

		btnsubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so input of only spaces counts as empty; the first
				// empty field gets the error and focus, and nothing is sent.
				String rechid = input_rechid.getText().toString().trim();
				String remark = input_remark.getText().toString().trim();
				if (rechid.length() < 1) {
					input_rechid.setError(getString(R.string.rpt_enter_rechid));
					input_rechid.requestFocus();
					return;
				}
				if (remark.length() < 1) {
					input_remark.setError(getString(R.string.rpt_enter_remark));
					input_remark.requestFocus();
					return;
				}

				// The typed values are saved before sending, so if the request fails or the screen
				// is left, the prefill in onCreate shows them again.
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ActivityComplaint.this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(AppUtils.RECHID_PREFERENCE, rechid);
				editor.putString(AppUtils.COMPREMK_PREFERENCE, remark);
				editor.commit();
				// The credentials come from the stored login and go into shared AppUtils fields
				// that other screens set as well.
				AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
				AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

				// Each placeholder is replaced by its URL-encoded value; for example, a remark of
				// "not received" goes in as not+received.
				String url = AppUtils.COMPLAINT_URL;
				url = url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
				url = url.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
				url = url.replaceAll("<rid>", URLEncoder.encode(rechid));
				url = url.replaceAll("<rmk>", URLEncoder.encode(remark));
				// When the device is offline, nothing is sent and no message is shown, and
				// exceptions here are swallowed.
				try {
					if (AppUtils.isOnline(ActivityComplaint.this)) {
						sendComplaint(url);
					}
				} catch (Exception e) {
				}
			}
		});

		linlay_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(ActivityComplaint.this, ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	/**
	 * Shows a progress dialog that cannot be cancelled, a quarter of the screen height down, then
	 * runs the GET off the UI thread; the dialog closes only when the handler gets the result
	 * message.
	 */
	private void sendComplaint(final String fnlurl) {
		try {
			final Dialog progressDialog = new Dialog(ActivityComplaint.this, R.style.TransparentProgressDialogWithPngImage);
			View view = LayoutInflater.from(ActivityComplaint.this).inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(view);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();

			new Thread() {

				String res = "";

				// The Handler is created while the anonymous Thread is constructed, which happens
				// on the UI thread, so it delivers to the main looper and may touch views and
				// dialogs.
				private Handler grpmessageHandler2 = new Handler() {
					@Override
					public void handleMessage(Message grpmsg2) {
						super.handleMessage(grpmsg2);
						if (grpmsg2.what == 2) {
							progressDialog.dismiss();
							String status = "";
							// messg starts as the raw reply, so a reply that is not JSON is shown
							// as it came; status then stays empty and the sorry branch is taken.
							String messg = "" + res;
							try {
								JSONObject jsonObject = new JSONObject(res);
								status = jsonObject.getString("status").trim();
								messg = jsonObject.getString("message");
							} catch (Exception e) {
							}
							// An empty reply means the request failed (run sets res to "" on any
							// exception), so the no-record text is shown instead.
							if (res == null || res.equals("")) {
								messg = getString(R.string.record_note);
							}
							// Only status "0" means success; the saved prefill is then cleared so
							// the next visit starts empty.
							if (status.equals("0")) {
								SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityComplaint.this).edit();
								editor.putString(AppUtils.RECHID_PREFERENCE, "");
								editor.putString(AppUtils.COMPREMK_PREFERENCE, "");
								editor.commit();
								input_rechid.setText("");
								input_remark.setText("");
								AppUtils.getInfoDialog1(ActivityComplaint.this, getString(R.string.Recharge_complaint), messg);
							} else {
								AppUtils.getInfoDialog1(ActivityComplaint.this, getString(R.string.err_msg_sorry), messg);
							}
						}
					}
				};

				public void run() {
					Message grpmsg2 = Message.obtain();
					grpmsg2.what = 2;
					try {
						// res is a field of the thread that the handler reads later; the message
						// is sent only after res is assigned.
						res = CustomHttpClient.executeHttpGet(fnlurl).toString();
						System.out.println(res);
					} catch (Exception e) {
						res = "";
						e.printStackTrace();
					}
					Bundle bundle = new Bundle();
					bundle.putString("text", res);
					grpmsg2.setData(bundle);
					grpmessageHandler2.sendMessage(grpmsg2);
				}
			}.start();
		} catch (Exception e) {
			// This is reached only if building or showing the dialog, or starting the thread,
			// throws.
			AppUtils.getInfoDialog1(ActivityComplaint.this, getString(R.string.err_msg_sorry), e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(this, ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
