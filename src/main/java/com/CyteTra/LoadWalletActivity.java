/*
 * Loads money into a wallet by paying through an installed UPI app. On start, it fetches the UPI
 * payee name, remark and load limits from the server. A tap on the button checks the amount
 * against those limits, asks the server for a UPI payment link, and opens it through a chooser.
 * When the payment app returns, the result is reported to a callback endpoint unless it reads as
 * failed. Every network call runs on a plain thread, and a Handler built on the main thread
 * applies the result to the UI.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LoadWalletActivity extends Activity {

	private ImageView imageViewback;
	private EditText input_amount;
	private Button btnaddmoney;
	/**
	 * Shared non-cancelable spinner, shown by both the limits fetch and the callback report.
	 */
	private Dialog progressDialog1;

	private TextView txtresponse,txtTitle,txtRemark,txtminmax;
	private RadioButton radioButtonServer1,radioButtonServer2;

	/**
	 * Amount as typed with any fraction cut off. It is reused in onActivityResult to report the
	 * paid amount, so it must keep the value sent with the payment request.
	 */
	private String amnt="0";
	private String UPI_PARTY_NAME="";
	private String UPI_remark="";
	private String minmassage="Amount should be between Minimum and Maximum Limit.";
	/**
	 * String defaults used until getUPITask replaces them from the server. They are also restored
	 * if the server's JSON cannot be read.
	 */
	private String minamount="500";
	private String maxamount="10000";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadwallet);
		// the amount being paid outlives a rebuild of this screen while the UPI app is open
		if (savedInstanceState != null) amnt = savedInstanceState.getString("amnt", amnt);
		imageViewback=(ImageView) findViewById(R.id.imageViewback);
		input_amount=(EditText) findViewById(R.id.input_amount);
		btnaddmoney=(Button) findViewById(R.id.btnaddmoney);
		txtRemark=(TextView) findViewById(R.id.txtRemark);
		txtTitle=(TextView) findViewById(R.id.txtTitle);
		txtresponse=(TextView) findViewById(R.id.txtresponse);
		txtminmax=(TextView) findViewById(R.id.txtminmax);
		radioButtonServer1=(RadioButton) findViewById(R.id.radioButtonServer1);
		radioButtonServer2=(RadioButton) findViewById(R.id.radioButtonServer2);

		// The dialog is pushed down by a quarter of the screen height and cannot be dismissed by
		// the user. Only the code that shows it closes it.
		progressDialog1 = new Dialog(LoadWalletActivity.this, R.style.TransparentProgressDialogWithPngImage);
		View vw = LayoutInflater.from(LoadWalletActivity.this).inflate(R.layout.remove_border_pdialog, null);

		progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog1.setContentView(vw);
		WindowManager.LayoutParams wmlp = progressDialog1.getWindow().getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog1.getWindow().setAttributes(wmlp);
		progressDialog1.setCancelable(false);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Credentials are copied into AppUtils statics before any request runs. Every URL built in
		// this class reads them from there.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");
		
		btnaddmoney.setOnClickListener(v -> {
			txtresponse.setText("");

			// The amount check runs in this order: cut off the fraction, parse, require more than
			// zero, then require a value within the limits.
			amnt=input_amount.getText().toString().trim();
			if(amnt.length()>0){
				// Keeps only the part before the last dot. For example, "1500.75" becomes "1500"
				// and passes, while "499.99" becomes "499" and fails the default 500 minimum.
				if(amnt.contains(".")){
					amnt=amnt.substring(0, amnt.lastIndexOf(".")).trim();
				}
				int amount=0;
				int minamnt=0;
				int maxamnt=0;
				try{
					// If the text is not an integer, the exception leaves amount at 0, and the
					// user sees "Invalid Amount".
					amount = Integer.parseInt(amnt);
					minamnt = Integer.parseInt(minamount);
					maxamnt = Integer.parseInt(maxamount);
				}catch (Exception e){
					e.printStackTrace();
				}

				if(amount>0){
					if(amount>=minamnt && amount<=maxamnt) {
						String fnlurl = "";
						fnlurl = "https://recharge-api.example/appapi1/getIcici_qr?username=<usnm>&pwd=<pass>&amount=<amnt>&wallet=<w12>";
						
						String wallet="Wallet2";
						// Server1 selects "Wallet1", and any other state sends "Wallet2".
						if(radioButtonServer1.isChecked()){
							wallet="Wallet1";
						}else{
							wallet="Wallet2";
						}

						// Each value is URL-encoded before substitution. The encoder turns '$' and
						// '\' into %24 and %5C, so nothing special reaches replaceAll's
						// replacement string.
						fnlurl = new String(fnlurl).replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
								.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
								.replaceAll("<amnt>", URLEncoder.encode("" + amnt))
								.replaceAll("<w12>", URLEncoder.encode("" + wallet));

						try {
							getUPIString(fnlurl);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "Exception: : " + e);
						}
					}else{
						Toast.makeText(LoadWalletActivity.this, "" + minmassage, Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(LoadWalletActivity.this, "Invalid Amount", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(LoadWalletActivity.this, "Invalid Amount", Toast.LENGTH_LONG).show();
			}

		
		});

		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent cbttonpage = new Intent(LoadWalletActivity.this, ActivityHome.class);
				startActivity(cbttonpage);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});

		// Runs after the credentials are loaded above, because the limits request needs them.
		getUPITask();
	}

	private String TAG="LoadwalletActivity";
	/**
	 * Fetches the UPI payment link for fnlurl behind its own local spinner. A reply containing
	 * "upi" is opened with ACTION_VIEW through a chooser under request code 1, which
	 * onActivityResult expects. Any other reply shows the sorry dialog.
	 */
	private void getUPIString(String fnlurl) {
		try{
			final Dialog progressDialog = new Dialog(LoadWalletActivity.this, R.style.TransparentProgressDialogWithPngImage);
			View vw = LayoutInflater.from(LoadWalletActivity.this).inflate(R.layout.remove_border_pdialog, null);

			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(vw);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();
			final String url=fnlurl;
			Thread t = new Thread() {
				String res = "";
				// The Handler is a field of the Thread subclass, so it is built on the calling
				// main thread and handleMessage runs there. That lets it touch views and start
				// activities.
				private Handler grpmessageHandler2 = new Handler() {
					@Override
					public void handleMessage(Message grpmsg2) {
						super.handleMessage(grpmsg2);
						if (grpmsg2.what == 2) {
							progressDialog.dismiss();
							// The handler reads the res field directly rather than the Bundle.
							// After a failed request res is "", which leads to the error dialog.
							if(res!=null && res.contains("upi")){
								try {
									Log.e(TAG, "onClick: upi: " + res);
									Uri uri = Uri.parse(res);
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.setData(uri);
									Intent chooser = Intent.createChooser(intent, "Load with...");
									// If no app can handle the link, the catch below shows a
									// toast.
									startActivityForResult(chooser, 1);
								}catch (Exception e){
									e.printStackTrace();
									Toast.makeText(LoadWalletActivity.this,"No Application found perform this action",Toast.LENGTH_SHORT).show();
									Log.e(TAG, "Exception: : " + e );
								}
							}else{
								AppUtils.getInfoDialog1(LoadWalletActivity.this,getString(R.string.err_msg_sorry),getString(R.string.record_note));
							}
						}
					}
				};

				@Override
				public void run() {
					Message grpresp = Message.obtain();
					grpresp.what = 2;
					try {
						res = CustomHttpClient.executeHttpGet(url).toString();
						System.out.println(res);

						Bundle grpbnd = new Bundle();
						grpbnd.putString("text", res);
						grpresp.setData(grpbnd);

					} catch (Exception e) {
						res = "";
						Bundle grpbnd = new Bundle();
						grpbnd.putString("text", res);
						grpresp.setData(grpbnd);
						e.printStackTrace();
					}
					grpmessageHandler2.sendMessage(grpresp);
				}
			};
			t.start();
		}catch (Exception e){
			AppUtils.getInfoDialog1(LoadWalletActivity.this,getString(R.string.err_msg_sorry),e.getMessage());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("amnt", amnt);
	}

	@Override
	protected void onActivityResult(int reqcode, int resultcode,final Intent data) {
		super.onActivityResult(reqcode, resultcode, data);
		// A null Intent means nothing is reported and the response text is left as it was.
		if (reqcode == 1 && data != null) {
			String resp=data.getStringExtra("response");

			String tranStatus=data.getStringExtra("Status");
			// If there is no "Status" extra, the raw "response" string decides. If both are
			// missing, the text is "null", which does not contain "fail", so the callback is still
			// sent.
			if(tranStatus==null) tranStatus=""+resp;
			if(!tranStatus.toLowerCase().contains("fail")) {
				if(amnt.contains(".")){
					amnt=amnt.substring(0, amnt.lastIndexOf(".")).trim();
				}

				// The remark slot receives txnId when present. getStringExtra returns null for a
				// missing key, and URLEncoder.encode(null) throws, so the catch substitutes "NA".
				String fnlurl = "https://recharge-api.example/appapi1/Upi_callback?username=<usnm>&pwd=<pass>&amount=<amnt>&response=<resp>&remark=<rmk>";
				// Builds a readable summary such as "Amount=1500, Status=SUCCESS,
				// TransactionId=…". A missing extra appears as "null" instead of throwing.
				String response="Amount="+amnt;
				try
				{
					String btnText = data.getStringExtra("Status");
					response += ", Status="+btnText;
				}
				catch (Exception e)
				{}
				try
				{
					String btnText = data.getStringExtra("txnId");
					response += ", TransactionId="+btnText;
					fnlurl=fnlurl.replaceAll("<rmk>",""+ URLEncoder.encode(btnText));
				}
				catch (Exception e)
				{
					fnlurl=fnlurl.replaceAll("<rmk>","NA");
				}

				try
				{
					String btnText = data.getStringExtra("txnRef");
					response += ", TransactionRefId="+btnText;
				}
				catch (Exception e)
				{}

				try
				{
					String btnText = data.getStringExtra("ApprovalRefNo");
					response += ", ApprovalRefNo="+btnText;
				}
				catch (Exception e)
				{}

				try
				{
					String btnText = data.getStringExtra("responseCode");
					response += ", ResponseCode="+btnText;
				}
				catch (Exception e)
				{}

				fnlurl=fnlurl.replaceAll("<usnm>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
						.replaceAll("<pass>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
						.replaceAll("<amnt>",URLEncoder.encode(amnt))
						.replaceAll("<resp>",URLEncoder.encode(response));
				onTransactionSuccess1(fnlurl);
			}
			// The payment app's reply uses '&' between fields, so each field shows on its own
			// line. This runs whether or not the payment failed.
			txtresponse.setText(""+(resp==null?"":resp.replace("&","\n")));
		}
	}

	/**
	 * Sends the callback URL and shows the server's JSON status and message in getInfoDialog. The
	 * handler reads the reply from the Bundle; after an exception that is "", and the parse error
	 * message is shown instead.
	 */
	private void onTransactionSuccess1(String fnlurl) {
		progressDialog1.show();
		final String url=fnlurl;

		Thread t = new Thread() {
			@Override
			public void run() {

				String result="";
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				try {
					result = CustomHttpClient.executeHttpGet(url);

					Bundle grpbnd = new Bundle();
					grpbnd.putString("text", result);
					grpresp.setData(grpbnd);

				} catch (Exception e) {
					Bundle grpbnd = new Bundle();
					grpbnd.putString("text", result);
					grpresp.setData(grpbnd);
					e.printStackTrace();
					e.printStackTrace();
				}
				grpmessageHandler2.sendMessage(grpresp);
			}

			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {
						progressDialog1.dismiss();
						String resp = "";
						resp = grpmsg2.getData().getString("text").trim();
						System.out.println("Response = " + resp);
						try {
							JSONObject jsobj=new JSONObject(resp);
							String status=jsobj.getString("status");
							String message=jsobj.getString("message");
							// Maps status digits to words, so "0" becomes "Success, " and "1"
							// becomes "Fail, ".
							getInfoDialog("Status:"+status.replace("0","Success, ").replace("1","Fail, ")+"\nMessage:"+message);
						} catch (Exception e) {
							getInfoDialog(e.getMessage());
						}

					}
				}
			};
		};
		t.start();
	}

	/**
	 * Loads payee name, remark and limits, then shows them. The handler uses the resp field and
	 * ignores the empty Bundle.
	 */
	protected void getUPITask() {
		progressDialog1.show();

		Thread t = new Thread() {
			String resp = "";
			Message grpresp = Message.obtain();
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					if (grpmsg2.what == 2) {

						Log.e(TAG, "resp   " + resp);
						// The reply is a JSON array holding one object. Stripping the brackets
						// lets it parse as a JSONObject. A reply without '[' leaves every field at
						// its current value.
						if (resp.contains("[")) {
							try {
								resp = resp.replace("[","").replace("]","").trim();

								JSONObject jobj = new JSONObject(resp);

								UPI_PARTY_NAME = jobj.getString("UPI_PARTY_NAME");
								UPI_remark = jobj.getString("UPI_REMARK");
								minamount = jobj.getString("upi_minload");
								maxamount = jobj.getString("upi_max_load");
								System.out.println("UPI_PARTY_NAME===" + UPI_PARTY_NAME + "\nUPI_remark===" + UPI_remark+",min="+minamount+",max="+maxamount);
							}catch (Exception e){
								// Any parse or missing-key failure resets the limits to the
								// defaults. The name and remark keep whatever was already
								// assigned.
								minamount = "500";
								maxamount = "10000";
							}
						}

						// The name is shown upper-cased. Before a successful load, the name and
						// remark are empty.
						txtTitle.setText("" + UPI_PARTY_NAME.toUpperCase().trim());
						txtRemark.setText("" + UPI_remark.trim());


						txtminmax.setText("Minimum ₹ "+minamount+", Maximum ₹ "+maxamount);
						progressDialog1.dismiss();
					}
				}
			};

			@Override
			public void run() {

				try {
					grpresp.what = 2;

					String fnlurl= "https://recharge-api.example/appapi1/GetUpiIds?username=<usnm>&pwd=<pass>".replaceAll("<usnm>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
							.replaceAll("<pass>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
					resp = CustomHttpClient.executeHttpGet(fnlurl);
					System.out.println("oper==" + resp);
					Bundle grpbnd = new Bundle();
					grpbnd.putString("text", "");
					grpresp.setData(grpbnd);

				} catch (Exception e) {
					Bundle grpbnd = new Bundle();
					grpbnd.putString("text", "");
					grpresp.setData(grpbnd);
					e.printStackTrace();
					resp = "";
				}
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		t.start();
	}

	/**
	 * Shows a message with the title "Info". The dialog is full-width (-1 is MATCH_PARENT) and as
	 * tall as its content (-2 is WRAP_CONTENT). Both buttons close it and clear the amount field.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog1 = new Dialog(this);
		dialog1.getWindow();

		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.fancyalertdialog);
		dialog1.getWindow().setLayout(-1, -2);

		try {
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}

		TextView title = (TextView) dialog1.findViewById(R.id.title);
		title.setText("Info");

		TextView mmassage = (TextView) dialog1.findViewById(R.id.message);
		mmassage.setText(message);


		dialog1.setCancelable(false);
		Button btnok = (Button) dialog1.findViewById(R.id.negativeBtn);
		btnok.setText("OK");

		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				input_amount.setText("");
			}
		});
		Button btncancel = (Button) dialog1.findViewById(R.id.positiveBtn);
		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				input_amount.setText("");
			}
		});

		dialog1.show();
	}
	
	
	@Override
	public void onBackPressed() {
		finish();
		startActivity(new Intent(LoadWalletActivity.this,ActivityHome.class));
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
