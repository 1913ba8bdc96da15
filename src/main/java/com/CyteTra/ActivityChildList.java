/*
 * Shows the signed-in user's downline accounts, fetched from a remote list endpoint, in a
 * searchable list. onCreate loads the stored username and pin from default shared preferences into
 * static AppUtils fields and builds the request URL. When the device is online it calls
 * getLedgerRpt, which runs the HTTP GET on a worker thread; a main-thread Handler parses the JSON
 * "data" array into ModelChildList rows and installs a ChildAdapter. Each row can open the
 * transfer or revert screen, confirm a password reset through methodResetpwd, or, for MasterDealer
 * users, open a balance dialog filled by getChildBalance. All three network methods share one
 * pattern: a non-cancelable progress dialog, a Thread that stores the response in its own res
 * field, and a message with what=2 that the Handler consumes.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityChildList extends Activity {

	/**
	 * Back icon; its click leaves for the home screen the same way onBackPressed does.
	 */
	private ImageView linlay_back;
	private ListView ListViewdthtoll;
	private ChildAdapter childadpt;
	private EditText input_search;
	/**
	 * Backing list that getLedgerRpt fills and that ChildAdapter wraps by reference, so clearing
	 * or refilling it changes what the adapter holds.
	 */
	private List<ModelChildList> childlist = new ArrayList<ModelChildList>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_childlist);

		linlay_back = (ImageView) findViewById(R.id.linlay_back);
		ListViewdthtoll = (ListView) findViewById(R.id.ListViewdthtoll); 
		input_search = (EditText) findViewById(R.id.input_search);
		
		// Credentials go into static AppUtils fields because the row click handlers later build
		// their own URLs from them without re-reading preferences.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", ""); 
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
		// The values are URL-encoded before replaceAll inserts them. URLEncoder leaves only
		// letters, digits, ".-*_" and "+" unescaped, so the replacement text never contains the
		// "$" or "\" that replaceAll would treat specially; a pin such as "12 34" is inserted as
		// "12+34".
		String testUrlledger =
				"https://service-host.example/appapi1/getUserlist?username=<usnm>&password=<pass>"
				.replaceAll("<usnm>",
						URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
						.replaceAll("<pass>",
								URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
		// Offline, nothing is requested, and childadpt stays null with no adapter on the list.
		try {
			if (AppUtils.isOnline(ActivityChildList.this)) {
				getLedgerRpt(testUrlledger);
			}
		} catch (Exception e) {
		}
		
		ImageView imgclearfilter=(ImageView)findViewById(R.id.imgclearfilter);
		imgclearfilter.setOnClickListener(new OnClickListener() {
 
 					@Override
					public void onClick(View arg0) {
						// Setting empty text fires onTextChanged, which filters with an empty
						// constraint and restores the full list.
						input_search.setText("");  
					}
		});
		
		input_search.addTextChangedListener(new TextWatcher() {
			 
			@Override
			public void afterTextChanged(Editable arg0) { 
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) { 
				// Until the first response is handled, childadpt is null and this call throws; the
				// catch ignores typing during that time.
				try {
					childadpt.getFilter().filter(arg0);
				} catch (Exception e) {
				} 
			} 
		});
		

		linlay_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Finishes this screen and starts a new home activity rather than returning to an
				// existing one.
				finish();
				Intent btechintent = new Intent(ActivityChildList.this,
						ActivityHome.class);
				startActivity(btechintent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	/**
	 * Runs the list request. It empties the list at once, so the screen has no rows until the
	 * response is parsed.
	 */
	private void getLedgerRpt(final String fnlurl) {
  		childlist.clear(); 
		try {
			final Dialog progressDialog = new Dialog(ActivityChildList.this,
					R.style.TransparentProgressDialogWithPngImage);
			final View view = LayoutInflater.from(ActivityChildList.this)
					.inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(
					R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(view);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow()
					.getAttributes();
	
			// Shifts the progress dialog down by a quarter of the screen height; on a
			// 1920-pixel-tall display that is 480 pixels.
			wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			// Not cancelable, so the dialog stays until the Handler dismisses it when the response
			// arrives.
			progressDialog.setCancelable(false);
			progressDialog.show();
	
			new Thread() {
	
				// Written by run on the worker thread and read by handleMessage; the Bundle "text"
				// copy is never read.
				String res = "";
	
				// This field initializer runs while the Thread object is constructed on the
				// calling UI thread, so the Handler binds to that thread's looper and
				// handleMessage can touch views.
				private Handler grpmessageHandler2 = new Handler() {
	
					@Override
					public void handleMessage(android.os.Message grpmsg2) {
						super.handleMessage(grpmsg2);
	
						switch (grpmsg2.what) {
						case 2:
							// Cleared again so the parsed rows replace any existing entries
							// instead of being appended.
							childlist.clear();
							progressDialog.dismiss();
							 
							// An empty res means the request failed, because run sets it to "" in
							// its catch.
							if(res!=null && !res.equals("")){
								// A missing key or malformed JSON throws out of the loop; rows
								// parsed before that point stay in the list and the rest are
								// dropped.
								try {
									String data = new JSONObject(res).getString("data");
									JSONArray jsonMainNode = new JSONArray(data);
									for (int i = 0; i < jsonMainNode.length(); i++) {
										JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
										String businessname = jsonChildNode.getString("businessname").trim();
										String username = jsonChildNode.getString("username").trim();
										String mobile_no = jsonChildNode.getString("mobile_no").trim();
										String emailid = jsonChildNode.getString("emailid").trim();
										String status = jsonChildNode.getString("status").trim();
										String add_date = jsonChildNode.getString("add_date").trim();
										String balance = jsonChildNode.getString("balance").trim(); 
										String balance2 = jsonChildNode.getString("balance2").trim(); 
										String usertype_name = jsonChildNode.getString("usertype_name").trim(); 
										ModelChildList clmt=new ModelChildList();
										clmt.setBusinessname(businessname);
										clmt.setUsername(username);
										clmt.setMobile_no(mobile_no);
										clmt.setEmailid(emailid);
										clmt.setStatus(status);
										clmt.setAdd_date(add_date);
										clmt.setBalance(balance);
										clmt.setBalance2(balance2);
										clmt.setUsertype_name(usertype_name);
										childlist.add(clmt); 
									}
								} catch (Exception e) {
								}
							}else {
								AppUtils.getInfoDialog1(ActivityChildList.this,
										getString(R.string.err_msg_sorry),
										getString(R.string.record_note));
							}
							
							// Resets the three selection keys that the row transfer and revert
							// buttons write before they open their screens.
							SharedPreferences prefsbal1 = PreferenceManager.getDefaultSharedPreferences(ActivityChildList.this);
					    	Editor editorbal1 = prefsbal1.edit();
					    	editorbal1.putString("baltfrmobilepref", "");
					    	editorbal1.putString("baltfrbalancepref", "");
					    	editorbal1.putString("baltfrnamepref", ""); 
					    	editorbal1.commit();
					    	
					    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityChildList.this);
							// Only a user type equal to "MasterDealer", ignoring case, sets the
							// flag to "yes". The adapter uses that flag to decide whether the
							// child-balance icon is shown.
							String userType=prefs.getString("ut_type", "");
							String masterDealer="no";	
							if(userType.equalsIgnoreCase("MasterDealer")){
								masterDealer="yes";
							}else{
								masterDealer="no";
							}
					    	
							  // A new adapter is built on every response, wrapping childlist
							  // directly.
							  int valuee=childlist.size();
							  childadpt = new ChildAdapter(ActivityChildList.this, childlist,masterDealer);
							  ListViewdthtoll.setAdapter(childadpt);
							  childadpt.notifyDataSetChanged();
							  // Clearing the search box re-runs the filter with an empty
							  // constraint, so any old filter text does not hide rows of the new
							  // list.
							  input_search.setText("");
							
								// An empty result shows the "no records" dialog; a failed request
								// reaches this point as well, after the dialog above.
								if(valuee>0){
								}else{
									AppUtils.getInfoDialog1(ActivityChildList.this,
											getString(R.string.err_msg_sorry),
											getString(R.string.record_note));
								} 
							break;
						}
					}
				};
	
				// Performs the blocking GET off the UI thread. Whether it succeeds or fails,
				// exactly one what=2 message is sent, so the progress dialog is dismissed in both
				// cases.
				public void run() {
					Message msg = Message.obtain();
					msg.what = 2;
					try {
						res = CustomHttpClient.executeHttpGet(fnlurl).toString(); 
						Bundle bundle = new Bundle();
						bundle.putString("text", res);
						msg.setData(bundle);
					} catch (Exception e1) {
						// Forces the error branch in handleMessage.
						res = "";
						Bundle bundle = new Bundle();
						bundle.putString("text", res);
						msg.setData(bundle);
						e1.printStackTrace();
					}
					grpmessageHandler2.sendMessage(msg);
				}
			}.start();
		} catch (Exception e) {
			Toast.makeText(ActivityChildList.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Fetches the downline of one account for the balance dialog. It follows the getLedgerRpt
	 * pattern but parses into a local list, so the main screen's list and adapter are left
	 * unchanged.
	 */
	private void getChildBalance(final String fnlurl) {
 		try {
			final Dialog progressDialog = new Dialog(ActivityChildList.this,
					R.style.TransparentProgressDialogWithPngImage);
			final View view = LayoutInflater.from(ActivityChildList.this)
					.inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(
					R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(view);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow()
					.getAttributes();
	
			wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();
	
			new Thread() {
	
				String res = "";
	
				private Handler grpmessageHandler2 = new Handler() {
	
					@Override
					public void handleMessage(android.os.Message grpmsg2) {
						super.handleMessage(grpmsg2);
	
						switch (grpmsg2.what) {
						case 2:
							// A fresh list per response; ChildBalAdapter below keeps it as its
							// only data.
							List<ModelChildList> childlist1 = new ArrayList<ModelChildList>();
							progressDialog.dismiss();
							 
							if(res!=null && !res.equals("")){
								try {
									String data = new JSONObject(res).getString("data");
									JSONArray jsonMainNode = new JSONArray(data);
									for (int i = 0; i < jsonMainNode.length(); i++) {
										JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
										String businessname = jsonChildNode.getString("businessname").trim();
										String username = jsonChildNode.getString("username").trim();
										String mobile_no = jsonChildNode.getString("mobile_no").trim();
										String emailid = jsonChildNode.getString("emailid").trim();
										String status = jsonChildNode.getString("status").trim();
										String add_date = jsonChildNode.getString("add_date").trim();
										String balance = jsonChildNode.getString("balance").trim(); 
										String balance2 = jsonChildNode.getString("balance2").trim(); 
										String usertype_name = jsonChildNode.getString("usertype_name").trim(); 
										ModelChildList clmt=new ModelChildList();
										clmt.setBusinessname(businessname);
										clmt.setUsername(username);
										clmt.setMobile_no(mobile_no);
										clmt.setEmailid(emailid);
										clmt.setStatus(status);
										clmt.setAdd_date(add_date);
										clmt.setBalance(balance);
										clmt.setBalance2(balance2);
										clmt.setUsertype_name(usertype_name);
										childlist1.add(clmt); 
									}
								} catch (Exception e) {
								}
							}else {
								AppUtils.getInfoDialog1(ActivityChildList.this,
										getString(R.string.err_msg_sorry),
										getString(R.string.record_note));
							}
							  
								// Rows were found, so a full-screen dialog with its own search
								// box, clear icon, back icon and list is built; otherwise the "no
								// records" dialog is shown.
								if(childlist1.size()>0){
									try {
										final Dialog dialog1 = new Dialog(ActivityChildList.this);
										dialog1.getWindow();
										dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog1.setContentView(R.layout.activity_childlistbalance); 
										try { 
											dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
										} catch (Exception e) {
										}  
										// Unlike the progress dialog, this one can be dismissed
										// with the back key as well as the back icon.
										dialog1.setCancelable(true);
										dialog1.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
										dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2; 
										ImageView linlay_backcc = (ImageView)dialog1.findViewById(R.id.linlay_backcc);
										final EditText input_searchcc = (EditText)dialog1.findViewById(R.id.input_searchcc);
										final ImageView imgclearfiltercc = (ImageView)dialog1.findViewById(R.id.imgclearfiltercc);
										ListView ListViewdthtollcc = (ListView)dialog1.findViewById(R.id.ListViewdthtollcc);
										 
										// Declared final so the text watcher below can reach it
										// for filtering.
										final ChildBalAdapter childadpt1 = new ChildBalAdapter(ActivityChildList.this, childlist1);
										ListViewdthtollcc.setAdapter(childadpt1); 
										childadpt1.notifyDataSetChanged();
										
										imgclearfiltercc.setOnClickListener(new OnClickListener() {
 		
										@Override
										public void onClick(View arg0) {
											// Empty text re-filters the dialog list back to all
											// rows.
											input_searchcc.setText("");  
										}
										});
										
										linlay_backcc.setOnClickListener(new OnClickListener() {
 											@Override
											public void onClick(View arg0) { 
												dialog1.dismiss();
											}
   										});
										
										// Typing filters the dialog list by business name,
										// username or user type.
										input_searchcc.addTextChangedListener(new TextWatcher() {
											 
											@Override
											public void afterTextChanged(Editable arg0) { 
											}
											@Override
											public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
											}
											@Override
											public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { 
												try {
													childadpt1.getFilter().filter(arg0);
												} catch (Exception e) {
												}  
											} 
										}); 
										
										dialog1.show();
									} catch (Exception e) {
										
									}
								}else{
									AppUtils.getInfoDialog1(ActivityChildList.this,
											getString(R.string.err_msg_sorry),
											getString(R.string.record_note));
								} 
							break;
						}
					}
				};
	
				public void run() {
					Message msg = Message.obtain();
					msg.what = 2;
					try {
						res = CustomHttpClient.executeHttpGet(fnlurl).toString(); 
						Bundle bundle = new Bundle();
						bundle.putString("text", res);
						msg.setData(bundle);
					} catch (Exception e1) {
						res = "";
						Bundle bundle = new Bundle();
						bundle.putString("text", res);
						msg.setData(bundle);
						e1.printStackTrace();
					}
					grpmessageHandler2.sendMessage(msg);
				}
			}.start();
		} catch (Exception e) {
			Toast.makeText(ActivityChildList.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sends a password-reset request for one account and reports the outcome in an info dialog
	 * titled with the forgot_user string.
	 */
	private void methodResetpwd(final String fnlurl) {
		try {
			final Dialog progressDialog = new Dialog(ActivityChildList.this,R.style.TransparentProgressDialogWithPngImage);
			final View view = LayoutInflater.from(ActivityChildList.this).inflate(R.layout.remove_border_pdialog, null);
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
				private Handler grpmessageHandler2 = new Handler() {
					@Override
					public void handleMessage(android.os.Message grpmsg2) {
						super.handleMessage(grpmsg2);
						switch (grpmsg2.what) {
						case 2:
							progressDialog.dismiss();
							// The raw response is the fallback message, used when it is not JSON
							// or has no "message" key; after a failed request it is the empty
							// string.
							String statuss = "" + res;
							try {
								statuss = new JSONObject(res).getString("message");
							} catch (Exception e) {
							}
							AppUtils.getInfoDialog1(ActivityChildList.this,
									getString(R.string.forgot_user), statuss);
							break;
						}
					}
				};
				public void run() {
					Message msg = Message.obtain();
					msg.what = 2;
					try { 
						res = CustomHttpClient.executeHttpGet(fnlurl).toString(); 
						Bundle bundle = new Bundle();
						bundle.putString("text", res);
						msg.setData(bundle);
					} catch (Exception e1) {
						res = "";
						Bundle bundle = new Bundle();
						bundle.putString("text", res);
						msg.setData(bundle);
						e1.printStackTrace();
					}
					grpmessageHandler2.sendMessage(msg);
				}
			}.start();
		} catch (Exception e) {
			// Errors while setting up the dialog or thread are reported with the exception
			// message.
			AppUtils.getInfoDialog1(
					ActivityChildList.this,
					getString(R.string.err_msg_sorry),
					e.getMessage());
		}
	}

	/**
	 * Adapter for the main list. It binds each row to account details and the per-row actions, and
	 * filters by text through RecordFilter.
	 */
	public class ChildAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Rows currently displayed; RecordFilter replaces this with its matched subset.
		 */
		private List<ModelChildList> detaillist2;
		/**
		 * Unfiltered source that every filter pass searches, so narrowing the text and then
		 * widening it again brings rows back. It starts as the same list object as detaillist2.
		 */
		private List<ModelChildList> detaillist3;
		private LayoutInflater inflater;  
		private Filter fRecords; 
		/**
		 * "yes" or "no", from the user type check in getLedgerRpt.
		 */
		private String masterDealer = "";

		public ChildAdapter(Context homeScreenActivity, List<ModelChildList> detaillist,String masterDealer) {
			this.context = homeScreenActivity;
			this.detaillist2 = detaillist;
			this.detaillist3 = detaillist;//temporary array for filter
			this.masterDealer = masterDealer;
 			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Counts only the displayed rows, so the list shrinks while a filter is applied.
			return detaillist2.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Created once and reused, so every keystroke goes through the same Filter instance.
		 */
		public Filter getFilter() {
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}
		
		/**
		 * Caches the row's views on the row's tag, so recycled rows skip the findViewById lookups.
		 */
		public class ViewHolder {  
		    public Button positiveBtn,revertBtn;
		    public TextView textusername,textmobile,textusertype,textbalance1,textbalance2;
			public ImageView imgresetpwd,imgchildbal;
		} 
		@Override
		public View getView(int position, View rowview, ViewGroup parent) {
			ViewHolder holder; 
			// A null rowview means the list has no view to recycle, so a new row is inflated and
			// its holder is attached.
			if (rowview == null) {
				rowview = inflater.inflate(R.layout.childlistrow, parent, false);
			    holder = new ViewHolder(); 
			    holder.textusertype = (TextView)rowview.findViewById(R.id.textusertype);
				holder.textusername = (TextView)rowview.findViewById(R.id.textusername);
				holder.textmobile = (TextView)rowview.findViewById(R.id.textmobile); 
				holder.textbalance1 = (TextView)rowview.findViewById(R.id.textbalance1);
				holder.textbalance2 = (TextView)rowview.findViewById(R.id.textbalance2); 
				holder.positiveBtn = (Button)rowview.findViewById(R.id.positiveBtn);
				holder.revertBtn = (Button)rowview.findViewById(R.id.revertBtn);
				holder.imgresetpwd = (ImageView)rowview.findViewById(R.id.imgresetpwd);
				holder.imgchildbal = (ImageView)rowview.findViewById(R.id.imgchildbal);
				rowview.setTag(holder);
			}else{
				holder = (ViewHolder) rowview.getTag();
			}   
		
			// Read from the displayed list, so positions match the filtered rows; declared final
			// for the listeners below.
			final ModelChildList mlt = detaillist2.get(position);
			
			String businessname = mlt.getBusinessname().trim();
			String username = mlt.getUsername().trim();
			String balance = mlt.getBalance().trim(); 
			String balance2 = mlt.getBalance2().trim(); 
			String usertype_name = mlt.getUsertype_name().trim(); 
			
			holder.textusername.setText(""+businessname);
			holder.textmobile.setText(""+username);
			holder.textbalance1.setText(""+balance);
			holder.textbalance2.setText(""+balance2);
			holder.textusertype.setText(""+usertype_name);
			
			
			// Set on every bind, in both directions, because a recycled row may carry the
			// visibility left by an earlier item.
			if(masterDealer.equalsIgnoreCase("yes")){
				holder.imgchildbal.setVisibility(View.VISIBLE);	
			}else{
				holder.imgchildbal.setVisibility(View.GONE);	
			}
			
			// Listeners are replaced on every bind so that a recycled row acts on its current
			// item, not the one it showed before.
			holder.imgchildbal.setOnClickListener(new OnClickListener() {
 
			@Override
			public void onClick(View v) {
				String mobile_no = mlt.getUsername().trim();
 				// Uses the static credentials loaded in onCreate and passes the row's username as
 				// distid.
 				String actvtlstnumUrl = "https://service-host.example/appapi1/getUserlist/getDownlineUserlist?username=<usnm>&password=<pass>&distid=<did>"
				.replaceAll("<usnm>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
				.replaceAll("<pass>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
				.replaceAll("<did>",URLEncoder.encode(mobile_no));
				try {
					if (AppUtils.isOnline(ActivityChildList.this)) {
						getChildBalance(actvtlstnumUrl);
					}
				} catch (Exception e) {
				}   
			}
			});
			
			// Passes the selected account to the next screen only through the three baltfr
			// preference keys, then replaces this screen with the revert activity.
			holder.revertBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile_no = mlt.getUsername().trim();
				String businessname = mlt.getBusinessname().trim();
				String balance = mlt.getBalance().trim(); 
				// A row with an empty username only shows an error, and nothing is stored.
				if (mobile_no.length() <= 0) {
					AppUtils.getInfoDialog1(
							ActivityChildList.this,
							getString(R.string.err_msg_sorry),
							getString(R.string.err_msg_number));
				}else{
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityChildList.this);
			    	Editor editor = prefs.edit();
			    	editor.putString("baltfrmobilepref", mobile_no);
			    	editor.putString("baltfrnamepref", businessname);
			    	editor.putString("baltfrbalancepref", balance); 
			    	editor.commit();
			    	finish();
					Intent btechintent = new Intent(ActivityChildList.this,
							ActivityBalanceRevert.class);
					startActivity(btechintent);
					overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
				}
 			}
			});
			 
			// Same hand-off as the revert button, using the same preference keys, but it opens the
			// transfer activity.
			holder.positiveBtn.setOnClickListener(new OnClickListener() {
 
			@Override
			public void onClick(View v) {
				String mobile_no = mlt.getUsername().trim();
				String businessname = mlt.getBusinessname().trim();
				String balance = mlt.getBalance().trim(); 
				if (mobile_no.length() <= 0) {
					AppUtils.getInfoDialog1(
							ActivityChildList.this,
							getString(R.string.err_msg_sorry),
							getString(R.string.err_msg_number));
				}else{
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityChildList.this);
			    	Editor editor = prefs.edit();
			    	editor.putString("baltfrmobilepref", mobile_no);
			    	editor.putString("baltfrnamepref", businessname);
			    	editor.putString("baltfrbalancepref", balance); 
			    	editor.commit();
			    	finish();
					Intent btechintent = new Intent(ActivityChildList.this,
							ActivityBalanceTransfer.class);
					startActivity(btechintent);
					overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
				}
 			}
			});
			
			// Asks for confirmation first; the request is sent only from the dialog's positive
			// button.
			holder.imgresetpwd.setOnClickListener(new OnClickListener() {
 
			@Override
			public void onClick(View v) {
				final String umob = mlt.getUsername().trim();
				final String ubusiness = mlt.getBusinessname().trim(); 
				if (umob.length() <= 0) {
					AppUtils.getInfoDialog1(
							ActivityChildList.this,
							getString(R.string.err_msg_sorry),
							getString(R.string.err_msg_number));
				}else{
					final Dialog dialog1 = new Dialog(ActivityChildList.this);
 					dialog1.getWindow();
					dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog1.setContentView(R.layout.fancyalertdialog); 
					try { 
						dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					} catch (Exception e) {
					}  
					dialog1.setCancelable(false);
					dialog1.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2; 
					TextView title = (TextView)dialog1.findViewById(R.id.title);
					TextView message = (TextView)dialog1.findViewById(R.id.message); 
					title.setText(ActivityChildList.this.getString(R.string.btn_resetpwd));
					// The prompt ends with the account's business name followed by " ?".
					message.setText(ActivityChildList.this.getString(R.string.resetpwd_note)+ubusiness+" ?");
					Button buttonneg = (Button)dialog1.findViewById(R.id.negativeBtn);
					buttonneg.setOnClickListener(new OnClickListener() {
 
						@Override
						public void onClick(View v) {
							dialog1.dismiss();
 						}
					});
					Button buttonpost = (Button)dialog1.findViewById(R.id.positiveBtn);
					buttonpost.setText(ActivityChildList.this.getString(R.string.btn_reset));
					buttonpost.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The credentials are read from preferences again at confirm time, and
							// the static fields are updated before the URL is built.
							dialog1.dismiss();
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityChildList.this);
							AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
							AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
							String testUrl = "https://service-host.example/appapi1/reset_password?username=<usnm>&pwd=<pass>&OthersId=<usrmob>"
							.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
							.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
							.replaceAll("<usrmob>",URLEncoder.encode(umob));
							// The row's username becomes OthersId, the account whose password is
							// reset.
							methodResetpwd(testUrl);
						}
					});
					dialog1.show();
				}
   			}
			});
			
			return rowview;
		}
		
		/**
		 * Case-insensitive substring match on business name, username or user type. For example,
		 * "ab" matches a business named "Zabc Traders".
		 */
		private class RecordFilter extends Filter {          
			@Override          
			protected FilterResults performFiltering(CharSequence constraint) {              
				FilterResults results = new FilterResults();             
				 if (constraint != null && constraint.length() != 0) {                 
					 List<ModelChildList> tempList=new ArrayList<ModelChildList>();                 
					 for (ModelChildList detail : detaillist3) {                     
						 if ((detail.getBusinessname().toUpperCase().contains(constraint.toString().toUpperCase()) || 
								 detail.getUsername().toUpperCase().contains(constraint.toString().toUpperCase())) || 
							 	 detail.getUsertype_name().toUpperCase().contains(constraint.toString().toUpperCase())) {                         
							 tempList.add(detail);                     
						 }                 
					} 
					results.values = tempList;                 
					results.count = tempList.size();              
				} else {                  
					results.values = detaillist3;                 
					results.count = detaillist3.size();              
				}             
				return results; 
			}           
			@Override         
			protected void publishResults(CharSequence constraint, FilterResults results) {              
				if (results.count == 0){ 
					detaillist2 = (List<ModelChildList>) results.values; 
					notifyDataSetChanged();
				}else{
					detaillist2 = (List<ModelChildList>) results.values; 
					notifyDataSetChanged();
				}
			} 
		}
	}
	
	/**
	 * Read-only adapter for the balance dialog. It has the same fields, filter and view holder as
	 * ChildAdapter, but no buttons or listeners.
	 */
	public class ChildBalAdapter extends BaseAdapter {
		private Context context;
		private List<ModelChildList> detaillist21;
		private List<ModelChildList> detaillist31;
		private LayoutInflater inflater;  
		private Filter fRecords;

		/**
		 * Both lists start as the same object, the one parsed in getChildBalance.
		 */
		public ChildBalAdapter(Context homeScreenActivity, List<ModelChildList> detaillist) {
			this.context = homeScreenActivity;
			this.detaillist21 = detaillist;
			this.detaillist31 = detaillist;//temporary array for filter
  			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return detaillist21.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public Filter getFilter() {
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}
		
		public class ViewHolder {  
		    public TextView textusername,textmobile,textusertype,textbalance1,textbalance2;
 		} 
		@Override
		public View getView(int position, View rowview, ViewGroup parent) {
			ViewHolder holder; 
			if (rowview == null) {
				// Uses the balance row layout, which has text fields only.
				rowview = inflater.inflate(R.layout.childlistrowbal, parent, false);
			    holder = new ViewHolder(); 
			    holder.textusertype = (TextView)rowview.findViewById(R.id.textusertype);
				holder.textusername = (TextView)rowview.findViewById(R.id.textusername);
				holder.textmobile = (TextView)rowview.findViewById(R.id.textmobile); 
				holder.textbalance1 = (TextView)rowview.findViewById(R.id.textbalance1);
				holder.textbalance2 = (TextView)rowview.findViewById(R.id.textbalance2); 
 
				rowview.setTag(holder);
			}else{
				holder = (ViewHolder) rowview.getTag();
			}   
		
			final ModelChildList mlt1 = detaillist21.get(position);
			
			String businessname = mlt1.getBusinessname().trim();
			String username = mlt1.getUsername().trim();
			String balance = mlt1.getBalance().trim(); 
			String balance2 = mlt1.getBalance2().trim(); 
			String usertype_name = mlt1.getUsertype_name().trim(); 
			
			holder.textusername.setText(""+businessname);
			holder.textmobile.setText(""+username);
			holder.textbalance1.setText(""+balance);
			holder.textbalance2.setText(""+balance2);
			holder.textusertype.setText(""+usertype_name);
  
			return rowview;
		}
		
		/**
		 * Same matching rules as the main list's filter, searching detaillist31.
		 */
		private class RecordFilter extends Filter {          
			@Override          
			protected FilterResults performFiltering(CharSequence constraint) {              
				FilterResults results = new FilterResults();             
				 if (constraint != null && constraint.length() != 0) {                 
					 List<ModelChildList> tempList=new ArrayList<ModelChildList>();                 
					 for (ModelChildList detail : detaillist31) {                     
						 if ((detail.getBusinessname().toUpperCase().contains(constraint.toString().toUpperCase()) || 
								 detail.getUsername().toUpperCase().contains(constraint.toString().toUpperCase())) || 
							 	 detail.getUsertype_name().toUpperCase().contains(constraint.toString().toUpperCase())) {                         
							 tempList.add(detail);                     
						 }                 
					} 
					results.values = tempList;                 
					results.count = tempList.size();              
				} else {                  
					results.values = detaillist31;                 
					results.count = detaillist31.size();              
				}             
				return results; 
			}           
			@Override         
			protected void publishResults(CharSequence constraint, FilterResults results) {              
				if (results.count == 0){ 
					detaillist21 = (List<ModelChildList>) results.values; 
					notifyDataSetChanged();
				}else{
					detaillist21 = (List<ModelChildList>) results.values; 
					notifyDataSetChanged();
				}
			} 
		}
	}

	/**
	 * Does not call the superclass, so back acts like the back icon: it finishes this screen and
	 * starts the home activity with the slide animation.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Intent btechintent = new Intent(ActivityChildList.this,
				ActivityHome.class);
		startActivity(btechintent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
