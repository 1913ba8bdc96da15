/*
 * Screen where the user enters a sender mobile number to look up with a remote money-transfer
 * service, and which shows the account balance when it opens. In onCreate, views are bound, a text
 * watcher toggles an error label, and a GetBalanceInfo task fetches the balance if the device is
 * online. The recharge button saves the number, sends the lookup request on a plain thread, and
 * hands the reply to a Handler that stores remitter fields in default SharedPreferences and picks
 * the next screen. A contact-picker result fills the number field, and both back paths finish this
 * screen and open ActivityHome.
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
 * Every piece of state shared between steps lives in default SharedPreferences or AppUtils static
 * fields, not in this activity's fields.
 */
public class IDMRActivityValidate extends Activity {
	
	private ImageView linlay_backoperator, imgphbookvalidate;
	private EditText input_validatemobile;
	private TextView errorvalidatemobile, txtdmrbalance;
	private Button btnrecharge;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.instapay_dmr_validation);
		
		linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
		txtdmrbalance = (TextView) findViewById(R.id.txtdmrbalance);
		
		input_validatemobile = (EditText) findViewById(R.id.input_validatemobile);
		imgphbookvalidate = (ImageView) findViewById(R.id.imgphbookvalidate);
		errorvalidatemobile = (TextView) findViewById(R.id.errorvalidatemobile);
		btnrecharge = (Button) findViewById(R.id.btnrecharge);
		
		errorvalidatemobile.setVisibility(View.GONE);
		input_validatemobile.addTextChangedListener(new TextWatcher() {
			@Override
			  public void afterTextChanged(Editable validatemobile1) { }

			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			    @Override
			    public void onTextChanged(CharSequence validatemobile2, int start, int before, int count) 
			    { 
			        try {
			        	// The error label shows only for 1 to 9 characters. For example, "98765"
			        	// shows it, while "" and "9876543210" hide it, so an empty field is never
			        	// flagged while typing.
			        	if (validatemobile2.length() < 10 && validatemobile2.length() != 0) {
							errorvalidatemobile.setVisibility(View.VISIBLE);
						} else {
							errorvalidatemobile.setVisibility(View.GONE);
						}
			        } catch (Exception e) { }
			    }
		});
		
		try {
			if (AppUtils.isOnline(IDMRActivityValidate.this)) {
				GetBalanceInfo getdatainfo = new GetBalanceInfo();
		    	// From API 11 on, the thread-pool executor keeps this task from queuing behind
		    	// other AsyncTasks on the default serial executor; older devices fall back to
		    	// execute().
		    	if (Build.VERSION.SDK_INT >= 11)
		    		        getdatainfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		    		    else
		    		        getdatainfo.execute();
			}
		} catch (Exception e) {
		}
		
		imgphbookvalidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
		        i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		         
		        // Request code 5 is the value onActivityResult checks before reading the picked
		        // contact.
		        startActivityForResult(i, 5);
			}
		});
		
		btnrecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String SENDERMOBILENO;
				
				try {
					// When offline, the click does nothing and shows no message; if the check
					// itself throws, the exception is swallowed and the lookup continues.
					if (AppUtils.isOnline(IDMRActivityValidate.this)) { }
					else { return; }
				} catch (Exception e) { }
				
				SENDERMOBILENO = input_validatemobile.getText().toString().trim();
				// Only the trimmed length is tested, so any input of 10 or more characters passes
				// this check.
				if (SENDERMOBILENO.length() <= 9) {
					errorvalidatemobile.setVisibility(View.VISIBLE);
	    		} else {
	    			SharedPreferences reqdetails = PreferenceManager.getDefaultSharedPreferences(IDMRActivityValidate.this);
					SharedPreferences.Editor editor = reqdetails.edit();
					// The number is saved before the request is sent, so it stays stored even if
					// the lookup fails.
					editor.putString("valimobpref", SENDERMOBILENO);
					editor.commit();
					
					SharedPreferences previewdetails = PreferenceManager.getDefaultSharedPreferences(IDMRActivityValidate.this);
					// The credentials are copied into AppUtils static fields, which GetBalanceInfo
					// also writes; a missing key yields an empty string.
					AppUtils.RECHARGE_REQUEST_MOBILENO = previewdetails.getString("username", "");
					AppUtils.RECHARGE_REQUEST_PIN = previewdetails.getString("pin", "");
					
					// replaceAll treats each token as a regex, and the angle-bracket tokens match
					// literally. URL encoding turns '$' and '\' into percent escapes, so the
					// replacement text has no special characters.
					String fnlurl = "https://topupservice.example/appapi1/dmr_getsenderinfo?username=<usnm>&password=<pass>&sendermobile=<valimob>"
							.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
    						.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
    						.replaceAll("<valimob>", URLEncoder.encode(SENDERMOBILENO));
					try {
						// The dialog cannot be cancelled and is dismissed only in the handler. The
						// thread sends exactly one message on both its success and failure paths.
						final Dialog progressDialog = new Dialog(IDMRActivityValidate.this, R.style.TransparentProgressDialogWithPngImage);
						LayoutInflater inflater = LayoutInflater.from(IDMRActivityValidate.this);
						View v22 = inflater.inflate(R.layout.remove_border_pdialog, null);
						progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
						progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						progressDialog.setContentView(v22);
						WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
						// The dialog is pushed down by a quarter of the screen height. For
						// example, a 1920 px tall display gives y = 480.
						wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
						progressDialog.getWindow().setAttributes(wmlp);
						progressDialog.setCancelable(false);
						progressDialog.show();
						
						Thread thread = new Thread() {
							// The handler reads this field, so it must be assigned before
							// sendMessage runs.
							String res = "";
							@Override
							public void run() {
								Message grpmsg2 = Message.obtain();
								grpmsg2.what = 2;
								try {
									res = CustomHttpClient.executeHttpGet(fnlurl).toString();
									System.out.println(res);
									Bundle b = new Bundle();
									b.putString("text", res);
									grpmsg2.setData(b);
								} catch (Exception e) {
									// After a failed request, res is empty. The JSON parse in the
									// handler then throws, mainstatus stays "", and the generic
									// message dialog is shown.
									res = "";
									Bundle b = new Bundle();
									b.putString("text", res);
									grpmsg2.setData(b);
									e.printStackTrace();
								}
								grpmessageHandler2.sendMessage(grpmsg2);
							}
							
						    // A Handler built with no arguments binds to the Looper of the thread
						    // that constructs it. This field initializer runs inside onClick on
						    // the main thread, so handleMessage can touch the dialog and start
						    // activities.
						    private Handler grpmessageHandler2 = new Handler() {
					        	@Override
					            public void handleMessage(Message grpmsg2) {
					                super.handleMessage(grpmsg2);
					                
					                if (grpmsg2.what == 2) {
					        			progressDialog.dismiss();
					        			
					        			String mainstatus = "";
					        			String msg = "";
					        			try {
					        				// If "status" or "message" is missing, the outer catch
					        				// leaves both as "", which routes to the message
					        				// dialog.
					        				JSONObject jsnobjectbnfcryinfo = new JSONObject(res);
					        				mainstatus = jsnobjectbnfcryinfo.getString("status");
					        				msg = jsnobjectbnfcryinfo.getString("message");
					        				try {
					        					// Any missing remitter key jumps to the catch, which
					        					// blanks all five remitter preferences, so values
					        					// from an earlier lookup are not left behind.
					        					String sendernode = jsnobjectbnfcryinfo.getString("remitter");
					        					JSONObject jsnobjectsenderednode = new JSONObject(sendernode);
					        					
					        					String remitterid = jsnobjectsenderednode.getString("id");
					        					String mobiledigits = jsnobjectsenderednode.getString("mobile");
					        					String name = jsnobjectsenderednode.getString("name");
					        					String remaininglimit = jsnobjectsenderednode.getString("remaininglimit");
					        					
					        					SharedPreferences reqdetails = PreferenceManager.getDefaultSharedPreferences(IDMRActivityValidate.this);
												SharedPreferences.Editor editor = reqdetails.edit();
												editor.putString("remitteridpref", remitterid);
												// On a successful parse, the consumed limit is
												// always reset to "0", whatever the reply contains.
												editor.putString("consumlmtpref", "0");
												editor.putString("remainlmtpref", remaininglimit);
												editor.putString("remitnamepref", name);
												editor.putString("remitmobilepref", mobiledigits);
												editor.commit();
					        				} catch (Exception e) {
					        					try {
					        						SharedPreferences reqdetails = PreferenceManager.getDefaultSharedPreferences(IDMRActivityValidate.this);
													SharedPreferences.Editor editor = reqdetails.edit();
													editor.putString("remitteridpref", "");
													editor.putString("consumlmtpref", "");
													editor.putString("remainlmtpref", "");
													editor.putString("remitnamepref", "");
													editor.putString("remitmobilepref", "");
													editor.commit();
					        					} catch (Exception e1) { }
					        				}
					        				try {
					        					String beneficiarynode = jsnobjectbnfcryinfo.getString("beneficiary");
					        					JSONArray jsonarraybeneficiary = new JSONArray(beneficiarynode);
					        					int beneficiaryTxnCount = jsonarraybeneficiary.length();
					        				} catch (Exception e) { }
					        			} catch (Exception e) { }
					        			
					        			// Status "1" opens ZDMRActivityAddRemitter and "0" opens
					        			// IDMRActivityMainpage; comparison ignores case. Any other
					        			// value, including "" from a failed request or parse,
					        			// shows the server message.
					        			if (mainstatus.equalsIgnoreCase("1")) {
					        				// finish() only marks this activity for removal, so
					        				// starting the next screen afterward still works, and
					        				// back will not return here.
					        				IDMRActivityValidate.this.finish();
				    						Intent instapaylogin2add = new Intent(IDMRActivityValidate.this, ZDMRActivityAddRemitter.class);
				    						startActivity(instapaylogin2add);
				    						overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
					        			} else if (mainstatus.equalsIgnoreCase("0")) {
					        				IDMRActivityValidate.this.finish();
				    						Intent instapaylogin2search = new Intent(IDMRActivityValidate.this, IDMRActivityMainpage.class);
				    						startActivity(instapaylogin2search);
				    						overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
					        			} else {
					        				AppUtils.getInfoDialog1(IDMRActivityValidate.this, getString(R.string.MONEY_TRANSFER_HOME), msg);
					        			}
					                }
					            }
					        };
						};
						thread.start();
					} catch (Exception de) {
						// This catch covers only dialog setup and thread start; errors inside the
						// request are handled in the thread.
						AppUtils.getInfoDialog1(IDMRActivityValidate.this, getString(R.string.err_msg_sorry), de.getMessage());
					}
	    		}
			}
		});
		
	// The on-screen back icon repeats the onBackPressed behaviour.
	linlay_backoperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IDMRActivityValidate.this.finish();
				Intent home = new Intent(IDMRActivityValidate.this, ActivityHome.class);
				startActivity(home);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    // A cancelled pick or any other request code is ignored.
	    if (reqCode == 5 && resultCode == RESULT_OK) {
	        try {
	        	Uri retval1 = data.getData();
		        // Only the NUMBER column of the picked phone row is read, taking the first row if
		        // there is one.
		        Cursor c = getContentResolver().query(retval1, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, }, null, null, null);
		        if (c != null && c.moveToNext()) {
		        	String phone1 = c.getString(0).trim();System.out.println("phone1="+phone1);
					// Every non-digit is removed. For example, "+91 98765-43210" becomes
					// "919876543210" (12 digits), and the 91 check below reduces it to
					// "9876543210".
					phone1 = phone1.replaceAll("[\\D]","").trim();System.out.println("phone2="+phone1);
					if (phone1.length() >= 10) {
						// Strip a leading trunk zero and the 91 country code
						if (phone1.startsWith("0")) {
							phone1 = phone1.substring(1, phone1.length()).trim(); System.out.println("phone3=" + phone1);
						}
						// The length test keeps a bare 10-digit number that happens to start with
						// 91, such as "9123456789", unchanged.
						if (phone1.startsWith("91") && phone1.length() > 10) {
							phone1 = phone1.substring(2, phone1.length()).trim(); System.out.println("phone4=" + phone1);
						}
						// The length is checked again because stripping can make the number too
						// short. For example, "0912345678" loses its zero, becomes 9 digits, and
						// is not copied into the field.
						if (phone1.length() >= 10) {
							input_validatemobile.setText("" + phone1);
						}
					} else { System.out.println("else phone1 length small"); }
		        }
	        } catch (Exception e) { e.printStackTrace(); }
	    }
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so default back handling never runs; the screen always returns to
		// ActivityHome.
		IDMRActivityValidate.this.finish();
		Intent trainswitch = new Intent(IDMRActivityValidate.this, ActivityHome.class);
		startActivity(trainswitch);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
	
	/**
	 * The balance is fetched off the main thread, and the result is written to preferences and the
	 * balance label on the main thread.
	 */
	private class GetBalanceInfo extends AsyncTask<Void, Void, String> {
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	    }
	    @Override
	    protected String doInBackground(Void... params) {
	        // The result stays "" on any failure, and onPostExecute treats that as a zero balance.
	        String str = "";
	        try {
	        	SharedPreferences getnumberpin = PreferenceManager.getDefaultSharedPreferences(IDMRActivityValidate.this);
				AppUtils.RECHARGE_REQUEST_MOBILENO = getnumberpin.getString("username", "");
				AppUtils.RECHARGE_REQUEST_PIN = getnumberpin.getString("pin", "");
				str = CustomHttpClient.executeHttpGet("https://topupservice.example/appapi1/balance?username=<usnm>&pwd=<pass>"
	                .replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
	                .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)));
	        } catch (Exception e) { }
	        return str;
	    }
	    @Override
	    protected void onPostExecute(String res) {
	        super.onPostExecute(res);
	        String Message = "", Type = "", balance = "", balance2 = "", Name = "";
	        try {
		        if(res != null && !res.equals("")) {
		        	// The reply is wrapped in brackets so a single JSON object parses as a
		        	// one-element array, and the loop runs once.
		        	String response = "["+res+"]";
		        	try {
		        		JSONArray barray = new JSONArray(response);
						for (int i = 0; i < barray.length(); i++) {
							JSONObject fnlobject = barray.getJSONObject(i);
							
							Message = fnlobject.getString("Message").trim();
							Name = fnlobject.getString("Name").trim();
							Type = fnlobject.getString("Type").trim();
							balance = fnlobject.getString("Balance").trim();
							// Keys are read in order, and a missing one throws before commit. For
							// example, if "Balance2" is absent, Message and balance are already
							// set but nothing is saved, and a "SUCCESS" message still shows the
							// balance.
							balance2 = fnlobject.getString("Balance2").trim();
							
							SharedPreferences reqdetails = PreferenceManager.getDefaultSharedPreferences(IDMRActivityValidate.this);
							SharedPreferences.Editor editor = reqdetails.edit();
							editor.putString("ut_type", Type);
							editor.putString("un_name", Name);
							editor.putString("bal1pref", balance);
							editor.putString("bal2pref", balance2);
							editor.commit();
						}
		        	} catch (Exception e) { }
					// Only a "SUCCESS" message (any case) shows the parsed balance; every other
					// outcome shows 0.0.
					if (Message.equalsIgnoreCase("SUCCESS")) {
						txtdmrbalance.setText(getString(R.string.balanceruppes)+" "+balance);
					} else {
						txtdmrbalance.setText(getString(R.string.balanceruppes)+" 0.0");
					}
		        } else {
		        	txtdmrbalance.setText(getString(R.string.balanceruppes)+" 0.0");
		        }
	        } catch (Exception e) { 
	        	// Any unexpected error during display also falls back to showing 0.0.
	        	txtdmrbalance.setText(getString(R.string.balanceruppes)+" 0.0"); 
	        }
	    }
	}
}
