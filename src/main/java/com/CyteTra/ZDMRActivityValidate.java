/*
 * Checks a sender mobile number before a money transfer and routes the user by the server's
 * answer. On creation a background task fetches the account balance and shows it, while a watcher
 * flags numbers that are too short and a contact picker can fill the field. The submit button
 * sends a lookup request on a worker thread, and a handler on the main thread parses the JSON
 * reply. That handler stores the remitter details in default shared preferences, then opens the
 * add-remitter screen, the main page or an info dialog. Login name and pin come from the same
 * preferences and are copied into AppUtils static fields before each request.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both the back icon and the system back key finish this screen and open the home screen, so this
 * activity never remains on the back stack when leaving that way.
 */
public class ZDMRActivityValidate extends Activity {

	private ImageView linlay_backoperator;
	private ImageView imgphbookvalidate;
	/**
	 * Always shows the balanceruppes string, a space and an amount; it falls back to "0.0"
	 * whenever the balance cannot be read.
	 */
	private TextView txtdmrbalance;
	private EditText input_validatemobile;
	/**
	 * Shown while typing when the entry has 1 to 9 characters, and on submit when the trimmed
	 * entry has 9 or fewer.
	 */
	private TextView errorvalidatemobile;

	private Button btnrecharge;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xyz_dmr_validation);

		linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
		txtdmrbalance = (TextView) findViewById(R.id.txtdmrbalance);
		input_validatemobile = (EditText) findViewById(R.id.input_validatemobile);
		imgphbookvalidate = (ImageView) findViewById(R.id.imgphbookvalidate);
		errorvalidatemobile = (TextView) findViewById(R.id.errorvalidatemobile);
		btnrecharge = (Button) findViewById(R.id.btnrecharge);
		
		errorvalidatemobile.setVisibility(View.GONE);
		
		input_validatemobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
					// Length counts every character, not only digits. For example, "98765" shows
					// the error, while an empty field or "9876543210" hides it.
					if((s.length() < 10) && (s.length() != 0))
						errorvalidatemobile.setVisibility(View.VISIBLE);
					else
						errorvalidatemobile.setVisibility(View.GONE);
				} catch(Exception e){
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// fetch the current balance
		try {
			if (AppUtils.isOnline(ZDMRActivityValidate.this)) {
				GetBalanceInfo getrplinfo_obj = new GetBalanceInfo();
				// On API 11 and above the task is put on the thread pool, so it does not wait
				// behind other AsyncTasks on the default serial executor.
				if (Build.VERSION.SDK_INT >= 11) {
					getrplinfo_obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					getrplinfo_obj.execute();
				}
			}
		} catch (Exception e) {
		}

		imgphbookvalidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				// Request code 5 is the one case onActivityResult handles.
				startActivityForResult(intent, 5);
			}
		});

		btnrecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// If the device is offline the click does nothing and shows no message. If
					// isOnline throws, the check is skipped and the request goes ahead.
					if (!AppUtils.isOnline(ZDMRActivityValidate.this)) {
						return;
					}
				} catch(Exception e){
				}

				String mobno = input_validatemobile.getText().toString().trim();

				// Only the length of the trimmed text is checked here, not whether it is all
				// digits.
				if (mobno.length() <= 9) {
					errorvalidatemobile.setVisibility(View.VISIBLE);
				} else {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityValidate.this);
					SharedPreferences.Editor editor = preferences.edit();
					// The number is saved before the lookup, so it stays in preferences even when
					// the request fails.
					editor.putString("valimobpref", mobno);
					editor.commit();

					SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityValidate.this);
					AppUtils.RECHARGE_REQUEST_MOBILENO = preferences1.getString("username", "");
					AppUtils.RECHARGE_REQUEST_PIN = preferences1.getString("pin", "");

					String sendingurl = "https://recharge-portal.example/appapi1/dmr2_getsenderinfo?username=<usnm>&password=<pass>&sendermobile=<valimob>";
					// replaceAll treats its replacement as a pattern, but URL-encoded values turn
					// '$' and '\' into %24 and %5C, so the credentials and number are inserted
					// exactly as encoded.
					final String fnlurl = sendingurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
							.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
							.replaceAll("<valimob>", URLEncoder.encode(mobno));

					try {
						final Dialog progressDialog = new Dialog(ZDMRActivityValidate.this,R.style.TransparentProgressDialogWithPngImage);
						LayoutInflater inflater = LayoutInflater.from(ZDMRActivityValidate.this);
						View v1 = inflater.inflate(R.layout.remove_border_pdialog, null);
						progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setContentView(v1);
						// for making dialog to 25% from top of the screen
						WindowManager.LayoutParams wlmp = progressDialog.getWindow().getAttributes();
						// On a screen 1920 pixels tall the dialog's y offset becomes 480.
						wlmp.y = getResources().getDisplayMetrics().heightPixels / 4;
						progressDialog.getWindow().setAttributes(wlmp);
						// The dialog cannot be cancelled by the user, so it closes only when the
						// handler gets the message; the worker sends that message on success and
						// on failure alike.
						progressDialog.setCancelable(false);
						progressDialog.show();

						Thread svrthread = new Thread() {
							String res = "";

							@Override
							public void run() {
								Message grpmsg2 = Message.obtain();
								grpmsg2.what = 2;
								try {
									// A failed request leaves res as "", which the handler's JSON
									// parse rejects, so the status stays "" and the info-dialog
									// branch runs.
									res = CustomHttpClient.executeHttpGet(fnlurl).toString();
									System.out.println(res);
									Bundle grpmsgbundle = new Bundle();
									grpmsgbundle.putString("text", res);
									grpmsg2.setData(grpmsgbundle);
								} catch (Exception e) {
									res = "";
									Bundle grpmsgbundle = new Bundle();
									grpmsgbundle.putString("text", res);
									grpmsg2.setData(grpmsgbundle);
									e.printStackTrace();
								}
								grpmessageHandler2.sendMessage(grpmsg2);
							}

							// This field is set while the Thread object is built inside the click
							// handler on the UI thread. The Handler therefore binds to the main
							// looper and can dismiss the dialog and start activities. It parses
							// the thread's res field.
							private Handler grpmessageHandler2 = new Handler() {
								@Override
								public void handleMessage(Message grpmsg2) {
									super.handleMessage(grpmsg2);
									String message = "", status = "";
									if (grpmsg2.what == 2) {
										progressDialog.dismiss();

										// remitter details are read only when status and message are present
										try {
											JSONObject jobj = new JSONObject(res);
											// The nested tries make each later field depend on the
											// earlier ones. Without "status", nothing is read;
											// without "message", the remitter is neither stored
											// nor cleared.
											status = jobj.getString("status");

											try {
												message = jobj.getString("message");

												try {
													String remitter = "";
													remitter = jobj.getString("remitter");

													JSONObject jobj1 = new JSONObject(remitter);
													String rid = jobj1.getString("id");
													String rmobile = jobj1.getString("mobile");
													String rname = jobj1.getString("name");
													// totallimit is not stored, but if it is missing
													// getString throws, so the remitter preferences are
													// cleared as in the failure branch.
													jobj1.getString("totallimit");
													String rrlmt = jobj1.getString("remaininglimit");

													SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityValidate.this);
													SharedPreferences.Editor editor = preferences.edit();
													editor.putString("remitteridpref", rid);
													// A successful lookup always resets the consumed
													// limit to "0".
													editor.putString("consumlmtpref", "0");
													editor.putString("remainlmtpref", rrlmt);
													editor.putString("remitnamepref", rname);
													editor.putString("remitmobilepref", rmobile);
													editor.commit();
												} catch (Exception e) {
													// Any missing or malformed remitter field blanks all
													// five remitter preferences, so values from an
													// earlier number are not reused.
													try {
														SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityValidate.this);
														SharedPreferences.Editor editor = preferences.edit();
														editor.putString("remitteridpref", "");
														editor.putString("consumlmtpref", "");
														editor.putString("remainlmtpref", "");
														editor.putString("remitnamepref", "");
														editor.putString("remitmobilepref", "");
														editor.commit();
													} catch (Exception ex) {
													}
												}

												try {
													String beneficiary = "";
													beneficiary = jobj.getString("beneficiary");
													// The beneficiary list is only parsed and its length
													// is not used. A missing or malformed list changes
													// neither the stored data nor the routing.
													JSONArray jarry = new JSONArray(beneficiary);
													jarry.length();
												} catch (Exception e) {
												}
											} catch (Exception e) {
											}
										} catch (Exception e) {
										}

										// For example, {"status":"1","message":"..."} opens the
										// add-remitter screen and "0" opens the main page. Any
										// other status, including "" after a parse failure, shows
										// the message text, which may be empty.
										if (status.equalsIgnoreCase("1")) {
											// Remitter Not Available --> Add Remitter
											ZDMRActivityValidate.this.finish();
											Intent movetoRemitterreg = new Intent(ZDMRActivityValidate.this, ZDMRActivityAddRemitter.class);
											startActivity(movetoRemitterreg);
											overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
										} else if (status.equalsIgnoreCase("0")) {
											// Remitter available --> Main page
											ZDMRActivityValidate.this.finish();
											Intent movetoMainpage = new Intent(ZDMRActivityValidate.this,ZDMRActivityMainpage.class);
											startActivity(movetoMainpage);
											overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
										} else {
											AppUtils.getInfoDialog1(ZDMRActivityValidate.this,getString(R.string.MONEY_TRANSFER_HOME),message);
										}
									}
								}
							};
						};
						svrthread.start();
					} catch (Exception exp) {
						AppUtils.getInfoDialog1(ZDMRActivityValidate.this,getString(R.string.err_msg_sorry), exp.getMessage());
					}
				}
			}
		});

		linlay_backoperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZDMRActivityValidate.this.finish();
				Intent intent = new Intent(ZDMRActivityValidate.this,ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});

	}

	// fills the mobile number from the picked contact
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Only the contact-picker result with request code 5 is handled, and only when it returned
		// RESULT_OK.
		switch (reqCode) {
		case (5): {
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri contactData = data.getData();
					String phnstr;
					// Only the first row of the picked phone entry is read.
					Cursor cursor = getContentResolver().query(contactData, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
					if ((cursor != null) && cursor.moveToNext()) {
						phnstr = cursor.getString(0).trim();
						System.out.println("phone1=" + phnstr);
						// Keeps only digits. For example, "+91 98765-43210" becomes
						// "919876543210", 12 digits long.
						phnstr = phnstr.replaceAll("[\\D]", "").trim();
						System.out.println("phone2=" + phnstr);
						if (phnstr.length() >= 10) {
							// A leading trunk zero is removed. For example, "09876543210" becomes
							// "9876543210", and "0919876543210" becomes "919876543210" before the
							// next check.
							if (phnstr.startsWith("0")) {
								phnstr = phnstr.substring(1,phnstr.length()).trim();
								System.out.println("phone3=" + phnstr);
							}
							// The 91 prefix is dropped only when more than 10 digits remain, so a
							// 10-digit number that starts with 91 is kept as it is. For example,
							// "919876543210" becomes "9876543210".
							if (phnstr.startsWith("91") && phnstr.length() > 10) {
								phnstr = phnstr.substring(2,phnstr.length()).trim();
								System.out.println("phone4=" + phnstr);
							}
							// After stripping, a number shorter than 10 digits leaves the field
							// unchanged.
							if (phnstr.length() >= 10) {
								input_validatemobile.setText("" + phnstr);
							}
						} else {
							System.out.println("else phone1 length small");
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {

		// super is not called, so the default back behaviour is replaced by the same navigation
		// the back icon uses.
		ZDMRActivityValidate.this.finish();
		Intent intent = new Intent(ZDMRActivityValidate.this, ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}

	/**
	 * Fetches the account balance with the stored login and shows it in txtdmrbalance.
	 * doInBackground returns "" on any error, and onPostExecute turns that into a "0.0" display.
	 */
	private class GetBalanceInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";
			String RECHARGE_BALANCE_REQUESTING_URL = "";
			String sendingurl = "";

			try {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityValidate.this);
				// These run on the background thread and overwrite the same AppUtils static fields
				// that the submit button also sets.
				AppUtils.RECHARGE_REQUEST_MOBILENO = preferences.getString("username", "");
				AppUtils.RECHARGE_REQUEST_PIN = preferences.getString("pin", "");

				sendingurl = "https://recharge-portal.example/appapi1/balance?username=<usnm>&pwd=<pass>";
				sendingurl = sendingurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
						.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));

				RECHARGE_BALANCE_REQUESTING_URL = sendingurl;
				result = CustomHttpClient.executeHttpGet(RECHARGE_BALANCE_REQUESTING_URL);
			} catch (Exception ex) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			String status = "", bal = "";
			try {
				if (result != null) {
					if (!result.equals("")) {
						// Wrapping the reply in brackets lets a single JSON object parse as an
						// array of one element.
						result = "[" + result + "]";
						JSONArray jarry = null;
						try {
							jarry = new JSONArray(result);
							for (int i = 0; i < jarry.length(); i++) {
								JSONObject jsonObject = jarry.getJSONObject(i);
								// The fields are read in order and status and bal are set first.
								// If "Balance2" is missing, status and bal are already set, so a
								// "SUCCESS" reply still shows the balance, but none of the four
								// preferences are saved.
								status = jsonObject.getString("Message").trim();
								String name = jsonObject.getString("Name").trim();
								String type = jsonObject.getString("Type").trim();
								bal = jsonObject.getString("Balance").trim();
								String bal2 = jsonObject.getString("Balance2").trim();

								SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityValidate.this);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("ut_type", type);
								editor.putString("un_name", name);
								editor.putString("bal1pref", bal);
								editor.putString("bal2pref", bal2);
								editor.commit();
							}
						} catch (Exception ex) {
						}
						// Status is read from the "Message" key and compared without regard to
						// case. Any other value, or a failed parse that leaves status as "", shows
						// "0.0".
						if (status.equalsIgnoreCase("SUCCESS")) {
							txtdmrbalance.setText(getString(R.string.balanceruppes) + " " + bal);
						} else {
							txtdmrbalance.setText(getString(R.string.balanceruppes) + " " + "0.0");
						}
					} else {
						txtdmrbalance.setText(getString(R.string.balanceruppes) + " " + "0.0");
					}
				} else {
					txtdmrbalance.setText(getString(R.string.balanceruppes) + " " + "0.0");
				}
			} catch (Exception e1) {
				// This also covers a failing getString, so the label always gets some text.
				txtdmrbalance.setText(getString(R.string.balanceruppes) + " " + "0.0");
			}
		}
	}

}
