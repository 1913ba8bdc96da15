/*
 * Shows a summary of six account totals fetched from a server. onCreate copies the stored username
 * and pin from the default shared preferences into static AppUtils fields and builds a GET URL
 * from them. Getsummarry shows a blocking progress dialog, runs the request on a worker thread,
 * and posts the result to a Handler. The Handler parses the JSON reply and fills the six labels.
 * The worker thread and the Handler share the thread object's res field.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ActivityDailyReport extends Activity {

	private ImageView linlay_back;
	private TextView textttlopening, textttlclosing, textttlpurchase, textttltransfer, textttlrecharge, textttlcommission;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dailyreport);

		linlay_back = (ImageView) findViewById(R.id.linlay_back);
		textttlopening = (TextView) findViewById(R.id.textttlopening);
		textttlclosing = (TextView) findViewById(R.id.textttlclosing);
		textttlpurchase = (TextView) findViewById(R.id.textttlpurchase);
		textttltransfer = (TextView) findViewById(R.id.textttltransfer);
		textttlrecharge = (TextView) findViewById(R.id.textttlrecharge);
		textttlcommission = (TextView) findViewById(R.id.textttlcommission);

		try {
			// An offline result returns before the request and before the back-image listener
			// below is attached; hardware back still works through onBackPressed. An exception
			// from the check is ignored, so the request proceeds.
			if (!AppUtils.isOnline(ActivityDailyReport.this)) {
				return;
			}
		} catch (Exception e) {

		}

		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ActivityDailyReport.this);
			AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
			AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

			String sourceurl = "https://recharge-api.example/appapi1/getSummary?username=<usnm>&pwd=<pass>";
			// Both values are URL-encoded before substitution, so a pin of "12 34" becomes
			// "12+34". The encoding also keeps $ and \ out of replaceAll's replacement text, since
			// URLEncoder turns them into percent escapes.
			String fnlurl = sourceurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
			Getsummarry(fnlurl);
			
		} catch (Exception e) {

		}

		linlay_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				finish();
				Intent pplIntent111 = new Intent(ActivityDailyReport.this, ActivityHome.class);
				startActivity(pplIntent111);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});

	}

	private void Getsummarry(final String fnlurl) {
		try {
			final Dialog progressDialog = new Dialog(ActivityDailyReport.this, R.style.TransparentProgressDialogWithPngImage);

			LayoutInflater inflater = LayoutInflater.from(this);
			View mview = inflater.inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(mview);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			int height = ActivityDailyReport.this.getResources().getDisplayMetrics().heightPixels;
			// Moves the dialog down from its default position by a quarter of the screen height,
			// for example 480 pixels on a 1920-pixel-tall display.
			wmlp.y = height / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			// The dialog cannot be cancelled, so it stays until the Handler receives message 2.
			progressDialog.setCancelable(false);
			progressDialog.show();

			Thread grpthread = new Thread() {

				String res = "";

				@Override
				public void run() {
					Message grpmsg = Message.obtain();
					// The Handler only acts on messages whose code is 2.
					grpmsg.what = 2;

					try {
						res = CustomHttpClient.executeHttpGet(fnlurl).toString();

						System.out.println(res);

						Bundle bunb = new Bundle();
						bunb.putString("text", res);
						grpmsg.setData(bunb);

					} catch (Exception e) {

						// An empty result makes the JSONObject constructor in the Handler throw,
						// which is caught there. The labels then keep their text, but the dialog
						// is still dismissed.
						res = "";
						Bundle bunb = new Bundle();
						bunb.putString("text", res);
						grpmsg.setData(bunb);

						e.printStackTrace();
					}

					grpmessageHandler2.sendMessage(grpmsg);

				}

				// This field is initialised while the thread object is constructed in Getsummarry
				// on the UI thread, so the Handler is bound to the main looper and may touch
				// views.
				private Handler grpmessageHandler2 = new Handler() {
					@Override
					public void handleMessage(Message grpmsg2) {
						super.handleMessage(grpmsg2);

						if (grpmsg2.what == 2) {
							progressDialog.dismiss();
							try {
								System.out.println("res=" + res);

								// Parses the shared res field directly; the Bundle attached to the
								// message is not read here.
								JSONObject respjsonobj = new JSONObject(res);

								// Each key is read on its own, so one missing key does not affect
								// the others and leaves its label showing only the prefix. A
								// numeric value comes back in its string form.
								String	opening		= "";
								try{
									opening			=respjsonobj.getString("opening");
								}catch(Exception e){

								}

								String	closing		= "";
								try{
									closing			=respjsonobj.getString("closing");
								}catch(Exception e){

								}

								String	purchase		= "";
								try{
									purchase			=respjsonobj.getString("purchase");
								}catch(Exception e){

								}

								String	transfer		= "";
								try{
									transfer			=respjsonobj.getString("transfer");
								}catch(Exception e){

								}

								String	totalrecharge		= "";
								try{
									totalrecharge			=respjsonobj.getString("totalrecharge");
								}catch(Exception e){

								}

								String	totalcommission		= "";
								try{
									totalcommission			=respjsonobj.getString("totalcommission");
								}catch(Exception e){

								}

								// Each label gets the currency prefix string resource, a space,
								// and the raw server value.
								textttlopening.setText(getString(R.string.balanceruppes)+" "+opening);
								textttlclosing.setText(getString(R.string.balanceruppes)+" "+closing);
								textttlpurchase.setText(getString(R.string.balanceruppes)+" "+purchase);
								textttltransfer.setText(getString(R.string.balanceruppes)+" "+transfer);
								textttlrecharge.setText(getString(R.string.balanceruppes)+" "+totalrecharge);
								textttlcommission.setText(getString(R.string.balanceruppes)+" "+totalcommission);
							}
							catch (Exception e) {
								e.printStackTrace();

							}
						}
					}

				};

			};

			grpthread.start();

		} catch (Exception e) {
			// Reached if building the dialog or starting the thread throws; the exception message
			// is shown in an info dialog.
			AppUtils.getInfoDialog1(ActivityDailyReport.this, getString(R.string.err_msg_sorry), e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes this screen and opens the home screen with the same slide animation as the back
		// image.
		finish();
		Intent pplIntent = new Intent(ActivityDailyReport.this, ActivityHome.class);
		startActivity(pplIntent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}

}
