/*
 * Runs a two-step identity check for the logged-in user: the get-OTP button sends a 12-character
 * Aadhaar number and a 10-character PAN with the stored username and pin, and stores the returned
 * client id in default shared preferences. The submit button sends that client id, the OTP and a
 * 10-digit mobile number. Both requests run on a worker thread whose Handler parses the JSON reply
 * on the UI thread. The stored client id is cleared on leaving the screen or editing either ID to
 * a wrong length, so a submit needs a fresh OTP request first.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ActivityKYC extends Activity{

	ImageView linlay_backoperator;
	
	 /**
	  * Going by the request parameters, input_currentpwd holds the Aadhaar number,
	  * input_currentpwd2 the PAN, input_newpwd the OTP and input_confirmpwd the mobile number;
	  * each error_ label sits beside the field with the same suffix.
	  */
	 private EditText input_currentpwd, input_newpwd,
	 input_confirmpwd, input_currentpwd2;
	 private TextView error_currentpwd,  error_newpwd,
	 error_confirmpwd, error_currentpwd2;
	
	private Button btnrecharge,btngetotp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_kyc);
	
	linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
	input_currentpwd = (EditText) findViewById(R.id.input_currentpwd);
	error_currentpwd = (TextView) findViewById(R.id.error_currentpwd);
	input_currentpwd2 = (EditText) findViewById(R.id.input_currentpwd2);
	error_currentpwd2 = (TextView) findViewById(R.id.error_currentpwd2);
	input_newpwd = (EditText) findViewById(R.id.input_newpwd);
	error_newpwd = (TextView) findViewById(R.id.error_newpwd);
	input_confirmpwd = (EditText) findViewById(R.id.input_confirmpwd);
	error_confirmpwd = (TextView) findViewById(R.id.error_confirmpwd);
	
	btnrecharge = (Button) findViewById(R.id.btnrecharge);
	btngetotp = (Button) findViewById(R.id.btngetotp);
	// These three labels start hidden; the click handlers show them when a check fails and the
	// text watchers hide them again once the input fits.
	error_currentpwd.setVisibility(View.GONE);
	error_newpwd.setVisibility(View.GONE);
	error_confirmpwd.setVisibility(View.GONE);
	
	// an incomplete Aadhaar number drops the client id of the pending OTP request
	input_currentpwd.addTextChangedListener(new TextWatcher() {

		  public void onTextChanged(CharSequence text, int start, int before,
		    int count) {
		   try {
		    // Any length other than 12 wipes the client id, so deleting one digit (12 to 11) makes
		    // a later submit fail its client id check until a new OTP is requested. Exceptions
		    // here are swallowed.
		    if (text.length() == 12) {
		     error_currentpwd.setVisibility(View.GONE);
		    } else {
		    	
		    	SharedPreferences prefscmn = PreferenceManager.getDefaultSharedPreferences(ActivityKYC.this);
				SharedPreferences.Editor editor = prefscmn.edit();			
				editor.putString(AppUtils.ClientID, "");
				editor.commit();
				
		     
		    }
		   } catch (Exception e) {
		   }

		  }

		  public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
		  }

		  public void afterTextChanged(Editable s) {
		  }

		 });
	
	// an incomplete PAN drops the client id of the pending OTP request
	input_currentpwd2.addTextChangedListener(new TextWatcher() {

		  public void onTextChanged(CharSequence text, int start, int before,
		    int count) {
		   try {
		    // Same rule as the Aadhaar watcher, with 10 characters as the valid PAN length.
		    if (text.length() == 10) {
		     error_currentpwd2.setVisibility(View.GONE);
		    } else {
		    	
		    	SharedPreferences prefscmn = PreferenceManager.getDefaultSharedPreferences(ActivityKYC.this);
				SharedPreferences.Editor editor = prefscmn.edit();			
				editor.putString(AppUtils.ClientID, "");
				editor.commit();
				  
		    }
		   } catch (Exception e) {
		   }

		  }

		  public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
		  }

		  public void afterTextChanged(Editable s) {
		  }

		 });
	
	input_newpwd.addTextChangedListener(new TextWatcher() {

		  public void onTextChanged(CharSequence text, int start, int before,
		    int count) {
		   try {
		    // Any non-empty text hides the OTP error, even though submit needs at least 3
		    // characters; a 1-character OTP hides the label but still fails on submit.
		    if (text.length() > 0) {
		    	error_newpwd.setVisibility(View.GONE);
		    }
		   } catch (Exception e) {
		   }

		  }

		  public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
		  }

		  public void afterTextChanged(Editable s) {
		  }

		 });
	
	input_confirmpwd.addTextChangedListener(new TextWatcher() {

		  public void onTextChanged(CharSequence text, int start, int before,
		    int count) {
		   try {
		    // The mobile error is hidden only at exactly 10 characters, matching the submit check.
		    if (text.length() == 10) {
		    	error_confirmpwd.setVisibility(View.GONE);
		    }
		   } catch (Exception e) {
		   }

		  }

		  public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
		  }

		  public void afterTextChanged(Editable s) {
		  }

		 });
	
	
	btngetotp.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			try {
				  // When offline the click does nothing more here. An exception thrown by the
				  // check itself is swallowed, and the request goes ahead.
				  if (!AppUtils.isOnline(ActivityKYC.this)) {
					return;
				  }


			} catch (Exception e) {
			}
			

			
			// Lengths are checked after trimming, so surrounding spaces do not count. The Aadhaar
			// check runs before the PAN check, so only the first failing field shows its error.
			String  aadnum = input_currentpwd.getText().toString().trim();
			if(aadnum.length() != 12){
			 error_currentpwd.setVisibility(View.VISIBLE);
			   return;
			}
			
			String  pannum = input_currentpwd2.getText().toString().trim();
			if(pannum.length() != 10){
				error_currentpwd2.setVisibility(View.VISIBLE);
				   return;
			}
			
			SharedPreferences prefscmn = PreferenceManager
					.getDefaultSharedPreferences(ActivityKYC.this);
			// The username and pin are read from default preferences into the static AppUtils
			// fields, and the URL is built from those fields.
			AppUtils.RECHARGE_REQUEST_MOBILENO = prefscmn.getString(
					"username", "");
			AppUtils.RECHARGE_REQUEST_PIN = prefscmn.getString(
					"pin", "");
			
			String url = "https://topup-service.example/appapi1/AdharVerification_get_otp?username=<usnm>&password=<pass>&aadhaar_number=<adno>&pan=<panno>";

			// replaceAll takes its first argument as a regex, but the angle-bracket placeholders
			// have no metacharacters, so each matches literally. URLEncoder output never contains
			// '$' or '\', so it is inserted verbatim.
			final String fnlurl = url
					.replaceAll("<usnm>",
							URLEncoder
									.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
					.replaceAll("<pass>",
							URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
					.replaceAll("<adno>",
							URLEncoder.encode(aadnum))
					.replaceAll("<panno>",
							URLEncoder.encode(pannum));
			
					try {

						// The non-cancelable dialog blocks input until the Handler dismisses it.
						// Its y offset is a quarter of the screen height, e.g. 480 px on a 1920 px
						// display.
						final Dialog progressDialog = new Dialog(ActivityKYC.this,
								R.style.TransparentProgressDialogWithPngImage);
						final View progressview = LayoutInflater
								.from(ActivityKYC.this)	
								.inflate(R.layout.remove_border_pdialog, null);
						
						Window window = progressDialog.getWindow();
						window.setBackgroundDrawableResource(R.color.transparent);
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setContentView(progressview);
						WindowManager.LayoutParams wmlp = progressDialog.getWindow()
								.getAttributes();
						wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
						progressDialog.getWindow().setAttributes(wmlp);
						progressDialog.setCancelable(false);
						progressDialog.show();
						
						
						// network request thread
						Thread googthread = new Thread() {

							String res = "";

							@Override
							public void run() {
								// what is always 2, the only case the Handler acts on. On any
								// exception res is reset to "", so the JSON parse in the Handler
								// throws and the error dialog shows an empty message.
								Message grpmsg = Message.obtain();
								grpmsg.what = 2;
								try {
									

									res = CustomHttpClient.executeHttpGet(fnlurl)
											.toString();
									
									Bundle b = new Bundle();
									b.putString("text", res);
									grpmsg.setData(b);

								} catch (Exception e) {
									res = "";
									Bundle b = new Bundle();
									b.putString("text", res);
									grpmsg.setData(b);
									e.printStackTrace();
								}
								grpmessageHandler2.sendMessage(grpmsg);

							}

							// The Handler is created in a field initializer while the Thread
							// object is built inside onClick on the UI thread. It therefore binds
							// to the main looper, so handleMessage may dismiss the dialog and show
							// UI. It reads the thread's res field directly.
							private Handler grpmessageHandler2 = new Handler() {
								@Override
								public void handleMessage(Message grpmsg2) {
									super.handleMessage(grpmsg2);
									switch (grpmsg2.what) {
									case 2:

										progressDialog.dismiss();
										try {
											// getString throws if status, message or client_id is
											// missing. The catch then shows the raw response text
											// in an error dialog.
											JSONObject jobj = new JSONObject(res);
											String statuscode = jobj
													.getString("status"); // `status`
											String statusmsg = jobj
													.getString("message"); // `message`

											// Only status "0" stores a client id, and only one
											// longer than 1 character, the same threshold submit
											// uses to reject a missing id. The toast with the
											// server message appears whatever the status.
											if(statuscode.trim().equalsIgnoreCase("0") ){
												
												String fcmidpref = jobj
														.getString("client_id"); // `client_id`
												
												if(fcmidpref.length() > 1){
													SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityKYC.this);
												SharedPreferences.Editor editor = defaultSharedPreferences.edit();
												
												editor.putString(AppUtils.ClientID, fcmidpref);

												editor.commit();
												
												}
												
											}
											
											

											AppUtils.showToastBlue(ActivityKYC.this, statusmsg);

										} catch (Exception e) {
											AppUtils.getInfoDialog1(ActivityKYC.this,
													getString(R.string.err_msg_sorry),
													res);

										}
									default:
										break;
									}
								}
							};

						};
						googthread.start();

					} catch (Exception e) {
			
						AppUtils.getInfoDialog1(ActivityKYC.this,
								getString(R.string.err_msg_sorry), e.getMessage());
					}
			
		}
	});
	
	
	btnrecharge.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			try {
				  if (!AppUtils.isOnline(ActivityKYC.this)) {
					return;
				  }


			} catch (Exception e) {
			}
			
			// The client id is the one stored by a successful get-OTP reply. The watchers, the
			// back actions and the success dialog reset it to "".
			SharedPreferences prefscmn = PreferenceManager
					.getDefaultSharedPreferences(ActivityKYC.this);
			AppUtils.RECHARGE_REQUEST_MOBILENO = prefscmn.getString(
					"username", "");
			AppUtils.RECHARGE_REQUEST_PIN = prefscmn.getString(
					"pin", "");
			
			String clientid = prefscmn.getString(AppUtils.ClientID, ""); 

			
			String  aadnum = input_currentpwd.getText().toString().trim();
			String  pannum = input_currentpwd2.getText().toString().trim();
			
			String  otpstr = input_newpwd.getText().toString().trim();
			String  mobstr = input_confirmpwd.getText().toString().trim();
			
			// The checks run in this order and stop at the first failure: Aadhaar, PAN, client id,
			// OTP, mobile. A missing client id reuses the Aadhaar error label. For example, a
			// valid Aadhaar and PAN with no OTP requested leaves clientid "", so the Aadhaar error
			// is shown.
			if(aadnum.length() != 12){
			 error_currentpwd.setVisibility(View.VISIBLE);
			   return;
			}
			
			if(pannum.length() != 10){
				error_currentpwd2.setVisibility(View.VISIBLE);
				   return;
			}
			if(clientid.length() <= 1){
				error_currentpwd.setVisibility(View.VISIBLE);
				   return;
				}
			// The OTP needs at least 3 characters; its exact length is not checked here.
			if(otpstr.length() <= 2){
			 error_newpwd.setVisibility(View.VISIBLE);
			   return;
			}
			
			if(mobstr.length() != 10){
				error_confirmpwd.setVisibility(View.VISIBLE);
				   return;
			}
			
						
			// The placeholders are filled the same way as in the get-OTP request, with each value
			// URL-encoded first.
			String url = "https://topup-service.example/appapi1/AdharVerification_submit_otp?username=<usnm>&password=<pass>&client_id=<clntid>&otp=<otp>&mobile_number=<mob>";

			final String fnlurl = url
					.replaceAll("<usnm>",
							URLEncoder
									.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
					.replaceAll("<pass>",
							URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
					.replaceAll("<clntid>",
							URLEncoder.encode(clientid))
					.replaceAll("<otp>",
							URLEncoder.encode(otpstr))
					.replaceAll("<mob>", URLEncoder.encode(mobstr));
			
					try {

						final Dialog progressDialog = new Dialog(ActivityKYC.this,
								R.style.TransparentProgressDialogWithPngImage);
						final View progressview = LayoutInflater
								.from(ActivityKYC.this)	
								.inflate(R.layout.remove_border_pdialog, null);
						
						Window window = progressDialog.getWindow();
						window.setBackgroundDrawableResource(R.color.transparent);
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setContentView(progressview);
						WindowManager.LayoutParams wmlp = progressDialog.getWindow()
								.getAttributes();
						wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
						progressDialog.getWindow().setAttributes(wmlp);
						progressDialog.setCancelable(false);
						progressDialog.show();
						
						
						// network request thread
						Thread googthread = new Thread() {

							String res = "";

							@Override
							public void run() {
								Message grpmsg = Message.obtain();
								grpmsg.what = 2;
								try {
									

									res = CustomHttpClient.executeHttpGet(fnlurl)
											.toString();
									
									Bundle b = new Bundle();
									b.putString("text", res);
									grpmsg.setData(b);

								} catch (Exception e) {
									res = "";
									Bundle b = new Bundle();
									b.putString("text", res);
									grpmsg.setData(b);
									e.printStackTrace();
								}
								grpmessageHandler2.sendMessage(grpmsg);

							}

							private Handler grpmessageHandler2 = new Handler() {
								@Override
								public void handleMessage(Message grpmsg2) {
									super.handleMessage(grpmsg2);
									switch (grpmsg2.what) {
									case 2:

										progressDialog.dismiss();
										try {
											JSONObject jobj = new JSONObject(res);
											String statuscode = jobj
													.getString("status"); // `status`
											String statusmsg = jobj
													.getString("message"); // `message`

											// On status "0" the kycaadharyesno flag is committed
											// as "true" before the success dialog appears. Any
											// other status shows the server message as an error,
											// and the client id stays stored for a retry.
											if(statuscode.trim().equalsIgnoreCase("0")){
											
												SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityKYC.this);
												SharedPreferences.Editor editor = defaultSharedPreferences.edit();
												
												editor.putString(AppUtils.kycaadharyesno, "true");

												editor.commit();
												
												getInfoDialogsucc(getString(R.string.success)+"!!!",statusmsg);
																						
											}else {
											
												AppUtils.getInfoDialog1(ActivityKYC.this,
														getString(R.string.err_msg_sorry), statusmsg);
												
											}
											
											

										} catch (Exception e) {
											AppUtils.getInfoDialog1(ActivityKYC.this,
													getString(R.string.err_msg_sorry),
													res);

										}
									default:
										break;
									}
								}
							};

						};
						googthread.start();

					} catch (Exception e) {
			
						AppUtils.getInfoDialog1(ActivityKYC.this,
								getString(R.string.err_msg_sorry), e.getMessage());
					}
			
		}
	});
	
	// Clears the stored client id, closes this screen and opens ActivityHome with a slide
	// transition. onBackPressed does the same.
	linlay_backoperator.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {

			SharedPreferences prefscmn = PreferenceManager.getDefaultSharedPreferences(ActivityKYC.this);
			SharedPreferences.Editor editor = prefscmn.edit();			
			editor.putString(AppUtils.ClientID, "");
			editor.commit();
			
			ActivityKYC.this.finish();
			Intent mainIntent = new Intent(ActivityKYC.this, ActivityHome.class);
			ActivityKYC.this.startActivity(mainIntent);
			ActivityKYC.this.overridePendingTransition(R.anim.slide_right,
					R.anim.abc_anim);
		}

	});
	
	
	}
	
	
	
	
	/**
	 * Builds a full-width, non-cancelable dialog from fancyalertdialog. Only the button with id
	 * positiveBtn stays visible; it closes the dialog, clears the client id and returns to
	 * ActivityHome. Concatenating with "" turns a null title or message into the text "null".
	 */
	private void getInfoDialogsucc(String title, String message) {
		 final Dialog dialog = new Dialog(this);

		 dialog.getWindow();

		 // remove the dialog's title
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 // inflate the layout
		 dialog.setContentView(R.layout.fancyalertdialog);
		 try {
		 dialog.getWindow().setBackgroundDrawable(
		   new ColorDrawable(android.graphics.Color.TRANSPARENT));
		 } catch (Exception e) {
		 }
		 dialog.setCancelable(false);
		 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
		   LayoutParams.WRAP_CONTENT);
		 dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

		 ((TextView) dialog.findViewById(R.id.title))
		   .setText("" + title);

		 ((TextView) dialog.findViewById(R.id.message))
		   .setText("" + message);

		 // The variable named positiveBtn holds the view with id negativeBtn, and that view is
		 // hidden. The next variable holds the view with id positiveBtn and gets the click
		 // handler.
		 Button positiveBtn = ((Button) dialog
		   .findViewById(R.id.negativeBtn));
		 positiveBtn.setVisibility(View.GONE);

		 Button negativeBtn = ((Button) dialog
		   .findViewById(R.id.positiveBtn));

		 negativeBtn.setOnClickListener(new OnClickListener() {

		  @Override
		  public void onClick(View v) {

			  dialog.dismiss();
			  
			  // finish() only schedules closing, so the preference reset and the startActivity
			  // call after it still run.
			  ActivityKYC.this.finish();
				SharedPreferences prefscmn = PreferenceManager.getDefaultSharedPreferences(ActivityKYC.this);
				SharedPreferences.Editor editor = prefscmn.edit();			
				editor.putString(AppUtils.ClientID, "");
				editor.commit();
				Intent mainIntent = new Intent(ActivityKYC.this, ActivityHome.class);
				ActivityKYC.this.startActivity(mainIntent);
				ActivityKYC.this.overridePendingTransition(R.anim.slide_right,
						R.anim.abc_anim);

		  }
		 });

		 dialog.show();

		}
	
	/**
	 * super.onBackPressed() is not called. The method repeats the back-arrow steps instead, so
	 * Back always lands on ActivityHome with the stored client id cleared.
	 */
	public void onBackPressed() {

		SharedPreferences prefscmn = PreferenceManager.getDefaultSharedPreferences(ActivityKYC.this);
		SharedPreferences.Editor editor = prefscmn.edit();			
		editor.putString(AppUtils.ClientID, "");
		editor.commit();
		
		
		ActivityKYC.this.finish();
		Intent mainIntent = new Intent(ActivityKYC.this, ActivityHome.class);
		ActivityKYC.this.startActivity(mainIntent);
		ActivityKYC.this.overridePendingTransition(R.anim.slide_right,
				R.anim.abc_anim);
	}

}
