/*
 * Runs a money-transfer screen for one remitter: a header with balance and limits above a
 * three-page ViewPager holding the beneficiary list, the transaction list and an add-beneficiary
 * form. Each server action reloads username and pin from default SharedPreferences into AppUtils
 * statics, builds a GET URL from URL-encoded values, fetches it on a background Thread or
 * AsyncTask, and parses the JSON on the main thread into lists, dialogs or prefs. Remitter data
 * saved under keys such as remitteridpref gates adding, verifying, deleting and transferring.
 * AppUtils.banklist, headed by a "Select Bank..." placeholder, feeds the bank spinner and the bank
 * picker, and a successful transfer ends in a detail dialog that can share a PDF receipt.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cete.dynamicpdf.Color;
import com.cete.dynamicpdf.Document;
import com.cete.dynamicpdf.Font;
import com.cete.dynamicpdf.Page;
import com.cete.dynamicpdf.PageOrientation;
import com.cete.dynamicpdf.PageSize;
import com.cete.dynamicpdf.TextAlign;
import com.cete.dynamicpdf.pageelements.Label;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Header widgets are looked up in onCreate. Page widgets are assigned in
 * CustomPagerAdapter.instantiateItem and stay null until the pager inflates their page.
 */
public class ZDMRActivityMainpage extends Activity{
	/**
	 * Set true by the first back press or back-icon tap and cleared by a Runnable 2000 ms later. A
	 * second press while it is still true finishes this screen and opens ZDMRActivityValidate.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	private ImageView ic_back;
	private TextView titlenamephone,txtdmrbalmain,txttllimit,txconsumed,txremaining,txtlinerechargebb,txtlinetrbb,txtlinestvbb;
	private ViewPager view_pager;
    /**
     * Page layouts in pager order: position 0 is the beneficiary list, 1 the transaction list and
     * 2 the add-beneficiary form. getCount returns this array's length, so a layout added here
     * adds a page, and instantiateItem and setPagemain both rely on these index numbers.
     */
    private int[] arraylayout = {R.layout.xyz_pagerbenelistlayout,R.layout.xyz_pagertxnlistlayout,R.layout.xyz_pageraddbenelayout};
    /**
     * Buttons, lists and form fields inside pager pages are assigned in instantiateItem when their
     * page is inflated, so code that touches them has to run after the pager has built that page.
     */
    private Button btnsugestionbene,btnaddbene,btnverify;
    private ListView lvbenilist,lvtranslist,lvsugbenelist;
    private EditText input_accno,input_ifsc,input_name,input_mobile;
    private Spinner spinbank;
    private ImageView imgsearchbank,imgphbookm;
    private TextView erroraccno,txtacccount,errorifsc,errorname,errormobile;
    /**
     * Run-once flags for the three page setups. 0 means the setup runs on the next setPagemain
     * call and 1 means it already ran. Each setup sets its own flag to 1 and resets the other two
     * to 0. Visiting page 1 and then page 0 leaves txnpos 0 and benpos 1, so a later return to
     * page 1 reloads the transactions.
     */
    private int benpos=0,txnpos=0,adbpos=0;
    /**
     * Backing list of the beneficiary page adapter. methodRefreshBeneficiaryonly clears it and
     * refills it from the sender-info reply.
     */
    private List<ModelBeneficiary> bblist = new ArrayList<ModelBeneficiary>();
    /**
     * Suggested beneficiaries parsed by the suggestion button handler and shown in a dialog
     * through BenelistAdapter22. The list is cleared before each request.
     */
    private List<ModelBeneficiary> bblistsug = new ArrayList<ModelBeneficiary>();
    private BenelistAdapter beneadpt;
    private BenelistAdapter22 beneadpt22;
    /**
     * Cleared and bound through DMRTxnlistAdapter only while the transaction page starts loading.
     * The reply handler then replaces that adapter with a TransferAdapterdmr over a list of its
     * own.
     */
    private List<ModelDmrTxn> dmrtxnlist = new ArrayList<ModelDmrTxn>();
    private DMRTxnlistAdapter dmrtxndpt;
   
	/**
	 * Builds the header and pager and copies cached remitter data from prefs into the header. It
	 * also starts the balance fetch and the bank-list load, and wires the tab headers and the back
	 * icon. Remote data arrives asynchronously, so the header first shows whatever prefs held.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.xyz_dmr_homepage);
		ic_back = (ImageView)findViewById(R.id.imgbackdmrhome);
		titlenamephone = (TextView)findViewById(R.id.titlenamephone);
		txtdmrbalmain = (TextView)findViewById(R.id.txtdmrbalmain);
		txttllimit = (TextView)findViewById(R.id.txttllimit);
		txconsumed = (TextView)findViewById(R.id.txconsumed);
		txremaining = (TextView)findViewById(R.id.txremaining);
		LinearLayout linlayhrzrechargebb = (LinearLayout)findViewById(R.id.linlayhrzrechargebb);
		LinearLayout linlayhrztrbb = (LinearLayout)findViewById(R.id.linlayhrztrbb);
		LinearLayout linlayhrzstvbb = (LinearLayout)findViewById(R.id.linlayhrzstvbb);
		txtlinerechargebb = (TextView)findViewById(R.id.txtlinerechargebb);
		txtlinetrbb = (TextView)findViewById(R.id.txtlinetrbb);
		txtlinestvbb = (TextView)findViewById(R.id.txtlinestvbb);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		// The adapter's instantiateItem calls setPagemain, so the first page's setup (loading
		// beneficiaries) starts when the pager builds page 0, not from this method.
		CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(this);
		view_pager.setAdapter(mCustomPagerAdapter);
		mCustomPagerAdapter.notifyDataSetChanged();
		
        // Every request in this class reads the login from AppUtils.RECHARGE_REQUEST_MOBILENO and
        // RECHARGE_REQUEST_PIN. They are refreshed from prefs here and again before most requests.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this); 
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
        prefs.getString("valimobpref", "");
        prefs.getString("remitteridpref", "");
        // These keys are written by GetRemitterInfoyy. Before its first success they are empty,
        // which gives a title of " ()" and labels with no values.
        String consumlmtpref = prefs.getString("consumlmtpref", "");
        String remainlmtpref = prefs.getString("remainlmtpref", "");
        String remitnamepref = prefs.getString("remitnamepref", "");
        String remitmobilepref = prefs.getString("remitmobilepref", "");
        titlenamephone.setText(remitnamepref+" ("+remitmobilepref+")");
        txconsumed.setText(getString(R.string.TOTAL_CONS)+consumlmtpref);
        txremaining.setText(getString(R.string.TOTAL_REMAIN)+remainlmtpref);
        
        // The balance request starts only when AppUtils.isOnline reports a connection. If the
        // check throws, the exception is swallowed and no fetch is made.
        try {
			if (AppUtils.isOnline(ZDMRActivityMainpage.this))
			{
               GetBalanceInfom getbalanceinfo1 = new GetBalanceInfom();
			   // From HONEYCOMB on, executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run
			   // alongside the bank-list task instead of waiting behind it on the default serial
			   // executor. Older versions use plain execute.
			   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			   {
				   getbalanceinfo1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			   } 
			   else
			   {
				   getbalanceinfo1.execute();
			   }
			}
        } 
        catch (Exception e) {
		}
        
        // Each tab header selects its pager page and then calls setPagemain. That moves the
        // underline and runs the page's setup if its run-once flag is 0.
        linlayhrzrechargebb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view_pager.setCurrentItem(0);
				setPagemain();
			}
		});
        
        linlayhrztrbb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			  view_pager.setCurrentItem(1);
			  setPagemain();
		    }
		});
        
        linlayhrzstvbb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			  view_pager.setCurrentItem(2);
			  setPagemain();
		   }
	   });
        
		// Uses the same double-press rule as onBackPressed. The first tap only shows the backhome
		// toast, and a second tap within 2000 ms finishes and opens ZDMRActivityValidate.
		ic_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (doubleBackToExitPressedOnce)
				{
				  finish();
				  Intent startMain = new Intent(ZDMRActivityMainpage.this,ZDMRActivityValidate.class);
				  startActivity(startMain);
				  overridePendingTransition (R.anim.slide_right, R.anim.abc_anim);
				}
				doubleBackToExitPressedOnce = true;
				AppUtils.showToastBlue(ZDMRActivityMainpage.this, getString(R.string.backhome));
				// The delayed reset means two taps more than 2 s apart both count as first taps.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					  doubleBackToExitPressedOnce=false;	
					}
				}, 2000);  
			}
		});
		// A size above 1 means the list holds real banks besides the "Select Bank..." placeholder
		// at index 0, so the spinner can be bound at once. Otherwise GetBankInfo loads the list
		// and binds the spinner in its onPostExecute.
		int benilist_size = AppUtils.banklist.size();
		try {
			if(benilist_size > 1) {
					 CustomBankAdapter custbanksadpt = new CustomBankAdapter(ZDMRActivityMainpage.this,
				                R.layout.spinner, AppUtils.banklist);
					 spinbank.setAdapter(custbanksadpt);
					 custbanksadpt.notifyDataSetChanged();
			     }
			else {
				     GetBankInfo getbankinfo1 = new GetBankInfo();
				     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					       getbankinfo1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				     } 
				     else {
					      getbankinfo1.execute();
				     }   	 
			     }   
			} 
			catch (Exception e) {
			}
		
		
	}
	
	/**
	 * Reads the pager's current page, shows only that tab's underline view and calls the matching
	 * setup with pos 0. It is called from tab clicks, from the pager adapter on every instantiate
	 * and destroy, and after a beneficiary is added. Throwable is caught, so a call made before
	 * the page widgets exist only logs.
	 */
	private void setPagemain(){
		try {
			int gs = view_pager.getCurrentItem();
		    System.out.println("setPagemain="+gs);
		    // These page numbers match the arraylayout order: 2 is the add form, 1 the
		    // transactions and 0 the beneficiaries.
		    if (gs==2) {
		       txtlinerechargebb.setVisibility(View.INVISIBLE);
		       txtlinestvbb.setVisibility(View.VISIBLE);
		       txtlinetrbb.setVisibility(View.INVISIBLE);
		       setPageAddBeneficiary(0);
	     	} 
		    else if (gs==1) {
		       txtlinerechargebb.setVisibility(View.INVISIBLE);
		       txtlinestvbb.setVisibility(View.INVISIBLE);
		       txtlinetrbb.setVisibility(View.VISIBLE);
		       setPageTransactionList(0);
	     	} 
		    else if (gs==0) {
		       txtlinerechargebb.setVisibility(View.VISIBLE);
		       txtlinestvbb.setVisibility(View.INVISIBLE);
		       txtlinetrbb.setVisibility(View.INVISIBLE);
		       setPageBeneficiaryList(0);
	     	}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * pos is 0 at every call, so the body runs only when benpos is 0, which is the first call
	 * after the page was left. The other two flags are reset first so those pages reload on their
	 * next visit.
	 */
	private void setPageBeneficiaryList(final int pos) {
		txnpos = 0;
		adbpos = 0;
		if(benpos==pos) {
			benpos = 1;
			System.out.println("============call bene list layout===========");
	         // The list is cleared and an empty adapter bound before the connectivity check, so
	         // stale rows disappear even when the device is offline.
	         bblist.clear();
	         beneadpt = new BenelistAdapter(ZDMRActivityMainpage.this, bblist);
		     lvbenilist.setAdapter(beneadpt);
		     beneadpt.notifyDataSetChanged();
		     
		    try {
			    if (!AppUtils.isOnline(ZDMRActivityMainpage.this))
			    {
			      return;
			    }
		    } catch (Exception e1) {	
		    }
		    
		    // Both calls query the same sender-info endpoint. The first fills the beneficiary list
		    // and the second refreshes the remitter header and the remitter prefs.
		    try {
			    methodRefreshBeneficiaryonly();
		    	getRemitterInfo();
		    }
		    catch (Exception e) {
		    }
            
		}
		
		// The suggestion listener is set on every call, outside the run-once block, so it is in
		// place even when the list itself is not reloaded.
		btnsugestionbene.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
               // Without a connection the tap does nothing. If isOnline throws, the exception is
               // swallowed and the request goes ahead.
               try {
			        if (!AppUtils.isOnline(ZDMRActivityMainpage.this))
			         {
			            return;
			         }
		        } catch (Exception e) {	
		        }
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
		        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
		        // valimobpref is the stored sender mobile. Requests are refused unless it has at
		        // least 10 characters; a 9-digit value gives the err_msg_number toast.
		        final String valimobpref = prefs.getString("valimobpref", "");
			    if (valimobpref.length()<=9) {
			        AppUtils.showToastBlue(ZDMRActivityMainpage.this, getString(R.string.err_msg_number));
				    return;
				}
			    // Cleared before the request, so a failed request leaves the list empty and the
			    // no-records dialog is shown.
			    bblistsug.clear();
			    // Each placeholder is replaced with a URL-encoded value. URLEncoder turns $ and \
			    // into %24 and %5C, so replaceAll's replacement syntax never sees them and the
			    // values go in literally.
			    final String fnlurl = "https://dmrportal.example/appapi1/Dmr2_getbene_suggestion?username=<usnm>&password=<pass>&sendermobile=<valimob>".replaceAll("<usnm>", 
			    		URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", 
			    				URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<valimob>", 
			    						URLEncoder.encode(valimobpref));
			    
                
                // Non-cancelable, title-less, transparent progress dialog moved down by a quarter
                // of the screen height; a 1920 px screen gives y = 480. It stays until the reply
                // handler dismisses it.
                final Dialog progressDialog = new Dialog(ZDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                LayoutInflater inflater_dialog = LayoutInflater.from(ZDMRActivityMainpage.this);
        		View view_dialog = inflater_dialog.inflate(R.layout.remove_border_pdialog, null);
        		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		progressDialog.setContentView(view_dialog);
        		WindowManager.LayoutParams lparams = progressDialog.getWindow().getAttributes();
        		int pheight = getResources().getDisplayMetrics().heightPixels;
        		lparams.y = (int) pheight / 4;
        	    progressDialog.getWindow().setAttributes(lparams);
        	    progressDialog.setCancelable(false);
        	    progressDialog.show();
		        
				// The Thread subclass carries its own res field and Handler. The Handler is
				// created while the Thread object is built on the main thread, so handleMessage
				// runs there and can touch views. run() writes res before sending, and the handler
				// reads res directly rather than the bundle.
				new Thread(){
				String res = "";
			     private Handler grpmessageHandler2 = new Handler() {
					    @Override
					    public void handleMessage(android.os.Message grpmsg2) {
					      super.handleMessage(grpmsg2);
					      // run() sends code 2 whether the request succeeded or failed.
					      if(grpmsg2.what==2){
					    	progressDialog.dismiss();   
				             // The reply is expected as an object whose "data" member holds an
				             // array. getString returns that array as JSON text, which is parsed
				             // again. A missing key throws and ends the loop, keeping the entries
				             // already added.
				             if(res!=null && !res.equals("")){
				                 JSONObject obj;
								try {
									obj = new JSONObject(res);
									String data = obj.getString("data");
									
									JSONArray dataarray = new JSONArray(data);
									for(int i=0; i<dataarray.length(); i++) {
										JSONObject explrObject = dataarray.getJSONObject(i);
										String benificiary_name = explrObject.getString("benificiary_name").trim();
										String benificiary_account_no = explrObject.getString("benificiary_account_no").trim();
										String bank_name = explrObject.getString("bank_name").trim();
										String benificiary_ifsc = explrObject.getString("benificiary_ifsc").trim();
										// bank_id goes into the imps field, which
										// BenelistAdapter22 later sends as the bank id. The mobile
										// is left "", so the add request uses the remitter's
										// mobile instead.
										String bank_id = explrObject.getString("bank_id").trim();
										
										ModelBeneficiary mb = new ModelBeneficiary();
										mb.setId("");
										mb.setName(benificiary_name);
										mb.setMobile("");
										mb.setAccount(benificiary_account_no);
										mb.setBank(bank_name);
										mb.setStatus("");
		                                mb.setLast_success_date("");
		                                mb.setLast_success_name("");
		                                mb.setLast_success_imps("");
		                                mb.setIfsc(benificiary_ifsc);
		                                mb.setImps(bank_id);
		                                mb.setVerifystatus("");
		                                
		                                 bblistsug.add(mb);        
									                   }

				                 	    }  
								catch (Exception e) 
								{
									e.printStackTrace();
								}
				            }
							// With at least one suggestion, a full-screen, non-cancelable dialog
							// lists them, and BenelistAdapter22 gets the dialog so it can close it
							// after an add. An empty list, including one left by a failed request,
							// shows the record_note dialog instead.
							if(bblistsug.size()>0) {
	            				  try {
		            				  final Dialog ifdialog = new Dialog(ZDMRActivityMainpage.this);
		            				  final Window window = ifdialog.getWindow();
		            				  window.requestFeature(Window.FEATURE_NO_TITLE);
		            					ifdialog.setContentView(R.layout.xyz_pagersugbenefic);  
		            					try {
		            						window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
										} catch (Exception e) {
										}
		            					
		            					ifdialog.setCancelable(false); 
		            					ifdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		            					// The DialogAnimation_2 style supplies the window's enter
		            					// and exit animations.
		            					ifdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		            					lvsugbenelist = (ListView) ifdialog.findViewById(R.id.lvsugbenelist);
		            					beneadpt22 = new BenelistAdapter22(ZDMRActivityMainpage.this, bblistsug,ifdialog);
		            					lvsugbenelist.setAdapter(beneadpt22);
		            					beneadpt22.notifyDataSetChanged();
		            					
		            					ifdialog.show();
		            				 }
		            				  catch (Exception e) 
		            				  {
		            				  }	
				                    }    
							  else
								  AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
							 }      
					      }
			      };
					// Runs off the main thread and fetches the URL. On any exception it sets res
					// to "" so the handler takes the empty path. The message is sent in both
					// cases, and that is what dismisses the progress dialog.
					public void run(){
			            android.os.Message grpmsgObj2 = android.os.Message.obtain();
					    grpmsgObj2.what = 2;
					 try{
			           
					   res= CustomHttpClient.executeHttpGet(fnlurl).toString();
					   System.out.println(res);
			           Bundle bundle = new Bundle();
			           bundle.putString("text", res);
			           grpmsgObj2.setData(bundle);
					 }
					 catch(Exception e)
			          { 
			           res = "";
			           Bundle bundle = new Bundle();
				       bundle.putString("text", res);
				       grpmsgObj2.setData(bundle);  		            
				       e.printStackTrace();
			          }
				       grpmessageHandler2.sendMessage(grpmsgObj2);
					}
				}.start();
				
				
			}
		});
	}
	
    /**
     * Refreshes the login statics and rejects a stored sender mobile shorter than 10 characters
     * with a toast. It then starts GetRemitterInfoyy with the sender-info URL as its only
     * parameter.
     */
    private void getRemitterInfo(){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
        String valimobpref = prefs.getString("valimobpref", "");
    	if (valimobpref.length()<=9) {
	        Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.err_msg_number), Toast.LENGTH_SHORT).show();
		    return;
	    }
		final String fnlurl = "https://dmrportal.example/appapi1/dmr2_getsenderinfo?username=<usnm>&password=<pass>&sendermobile=<valimob>".replaceAll("<usnm>", 
				URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
				.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
				.replaceAll("<valimob>", URLEncoder.encode(valimobpref));
        GetRemitterInfoyy ltyy = new GetRemitterInfoyy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	ltyy.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{fnlurl});
		} 
	    else {
	    	ltyy.execute(new String[]{fnlurl});
	    }
    }
	
	
	/**
	 * Fetches remitter details and writes them to prefs and to the header limits. doInBackground
	 * returns "" when the request fails; new JSONObject then throws in onPostExecute, which routes
	 * to the reset branch.
	 */
	private class GetRemitterInfoyy extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... aurlxx) {
			String res = "";
			try {
				res= CustomHttpClient.executeHttpGet(aurlxx[0]).toString();
				System.out.println("res="+res);
			} catch (Exception e) {
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The "remitter" member is read as text and parsed again as an object. Its id,
				// name, mobile and remaininglimit are stored, while the consumed limit is stored
				// and shown as "0" whatever the reply says.
				JSONObject ji = new JSONObject(result); 
				String remitter = ji.getString("remitter");
				JSONObject obj = new JSONObject(remitter);
				String id = obj.getString("id");
				String mobile = obj.getString("mobile");
				String name = obj.getString("name");
				String totallimit = obj.getString("totallimit");
				String remaininglimit = obj.getString("remaininglimit");
				// commit writes synchronously, so code that reads these keys later on the main
				// thread sees the new remitter.
				SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this).edit();	           	     
				prefsEditor.putString("remitteridpref", id);
				prefsEditor.putString("consumlmtpref","0");
				prefsEditor.putString("remainlmtpref",remaininglimit);
				prefsEditor.putString("remitnamepref",name);
				prefsEditor.putString("remitmobilepref",mobile);
				prefsEditor.commit();
				
				// The header labels combine their string-resource prefixes with the reply's
				// values.
				txttllimit.setText(getString(R.string.TOTAL_LIMIT)+totallimit);
                txconsumed.setText(getString(R.string.TOTAL_CONS)+"0");
                txremaining.setText(getString(R.string.TOTAL_REMAIN)+remaininglimit);
			} 
			catch (Exception e) 
			{
			    // On any parse failure the remitter keys are blanked. With remitteridpref empty,
			    // add, verify, validate, delete and transfer stop with the remitiderror toast
			    // until a later fetch succeeds. The header labels are set to a bare "0" without
			    // their prefixes.
			    SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this).edit();	           	     
			    prefsEditor.putString("remitteridpref", "");
			    prefsEditor.putString("consumlmtpref","");
			    prefsEditor.putString("remainlmtpref","");
			    prefsEditor.putString("remitnamepref","");
			    prefsEditor.putString("remitmobilepref","");
			    prefsEditor.commit();
			    txttllimit.setText("0");
                txconsumed.setText("0");
                txremaining.setText("0");
			}
		}
	}
	
	/**
	 * Uses the same run-once gating as the beneficiary page, keyed on txnpos. The list request
	 * carries only the login, not the sender mobile.
	 */
	private void setPageTransactionList(final int pos) {
		benpos = 0;
		adbpos = 0;
		if(txnpos==pos) {
			txnpos = 1;
			System.out.println("============call txn list layout===========");
	         // An empty adapter is bound first, so old rows vanish while the request runs or when
	         // the device is offline.
	         dmrtxnlist.clear();
	         dmrtxndpt = new DMRTxnlistAdapter(ZDMRActivityMainpage.this, dmrtxnlist);
		     lvtranslist.setAdapter(dmrtxndpt);
		     dmrtxndpt.notifyDataSetChanged();
		     
		    try {
			    if (!AppUtils.isOnline(ZDMRActivityMainpage.this))
			    {
			      return;
			    }
		    } catch (Exception e1) {	
		    }
		    
		    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
	        AppUtils.RECHARGE_REQUEST_MOBILENO = 
	        		prefs.getString(
	        				"username", "");
	        AppUtils.RECHARGE_REQUEST_PIN = 
	        		prefs.getString(
	        				"pin", "");
		    final String fnlurl = "https://dmrportal.example/appapi1/getDmrList?username=<usnm>&password=<pass>".
                  replaceAll("<usnm>", 
                		  URLEncoder.encode(
                				  AppUtils.RECHARGE_REQUEST_MOBILENO)).
                  replaceAll("<pass>", 
                		  URLEncoder.encode(
                				  AppUtils.RECHARGE_REQUEST_PIN));
		        
		    try {
                final Dialog progressDialog = new Dialog(ZDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                LayoutInflater inflater_dialog = LayoutInflater.from(ZDMRActivityMainpage.this);
        		View view_dialog = inflater_dialog.inflate(R.layout.remove_border_pdialog, null);
        		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		progressDialog.setContentView(view_dialog);
        		WindowManager.LayoutParams lparams = progressDialog.getWindow().getAttributes();
        		int pheight = getResources().getDisplayMetrics().heightPixels;
        		lparams.y = (int) pheight / 4;
        	    progressDialog.getWindow().setAttributes(lparams);
        	    progressDialog.setCancelable(false);
        	    progressDialog.show();
		        
		        new Thread(){
				String res = "";
			     private Handler grpmessageHandler2 = new Handler() {
					    @Override
					    public void handleMessage(android.os.Message grpmsg2) {
					      super.handleMessage(grpmsg2);
					      if(grpmsg2.what==2){
					    	// Each reply builds a fresh list, so the adapter bound below owns its
					    	// data and earlier adapters are left untouched.
					    	List<ModelTransferRpt> transferlist = new ArrayList<ModelTransferRpt>(); 
					    	transferlist.clear();
					    	progressDialog.dismiss();   
				             if(res!=null && !res.equals("")){
				                 JSONObject obj;
								 try {
									obj = new JSONObject(res);
									String data = obj.getString("data");
									
									JSONArray dataarray = new JSONArray(data);
									for(int i=0; i<dataarray.length(); i++) {
										JSONObject explrObject = dataarray.getJSONObject(i);
										// Every key read with getString must be present or it
										// throws, which ends parsing with the rows added so far.
										// UId alone is optional and becomes "" when missing. It is
										// kept in extra1, which the row's print icon passes to
										// methodshowdmrfinalsuccess.
										String id = explrObject.getString("id").trim();
										String datetime = explrObject.getString("datetime").trim();
										String RemiterMobile = explrObject.getString("RemiterMobile").trim();
										String AccountNumber = explrObject.getString("AccountNumber").trim();
										String IFSC = explrObject.getString("IFSC").trim();
										String Amount = explrObject.getString("Amount").trim();
										String Status = explrObject.getString("Status").trim();
										String mode = explrObject.getString("mode").trim();
		                                String oprator_id = explrObject.getString("oprator_id").trim();
		                                String bene_name = explrObject.getString("bene_name").trim();
		                                String statuscode = explrObject.getString("statuscode").trim();
		                                String response = explrObject.getString("response").trim();
		                                String UId = "";
		                                try {
		                                	UId = explrObject.getString("UId").trim();
		                                } catch (Exception e) {
		                                	e.printStackTrace();
		                                }
		                                 
		                                 ModelTransferRpt mlt = new ModelTransferRpt();
		                                 mlt.setId(id);
		                                 mlt.setDatetime(datetime);
		                                 mlt.setRemiterMobile(RemiterMobile);
		                                 mlt.setAccountNumber(AccountNumber);
		                                 mlt.setIFSC(IFSC);
		                                 mlt.setAmount(Amount);
		                                 mlt.setStatus(Status);
		                                 mlt.setMode(mode);
		                                 mlt.setOprator_id(oprator_id);
		                                 mlt.setBene_name(bene_name);
		                                 mlt.setStatuscode(statuscode);
		                                 mlt.setResponse(response);
		                                 mlt.setExtra1(UId+"");
		                                 
			                             transferlist.add(mlt);   
										
									}
				                 }  
								catch (Exception e) {
								}
				            }
							 
							// The adapter is bound even when no row was parsed, so the page is
							// emptied before the no-records dialog appears.
							TransferAdapterdmr rechrptdca = new TransferAdapterdmr(ZDMRActivityMainpage.this, transferlist);
				            lvtranslist.setAdapter(rechrptdca);
				            rechrptdca.notifyDataSetChanged();
				            
				            if (transferlist.size()<=0) {
				               AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
				               return;
				            }
					      }
				            
					      }
			      };
					// Same fetch-and-signal pattern as the other request threads: a failure sets
					// res to "" and the message still goes out, closing the progress dialog.
					public void run(){
			            android.os.Message grpmsgObj2 = android.os.Message.obtain();
					    grpmsgObj2.what = 2;
					 try{
			           
					   res= CustomHttpClient.executeHttpGet(fnlurl).toString();
					   System.out.println(res);
			           Bundle bundle = new Bundle();
			           bundle.putString("text", res);
			           grpmsgObj2.setData(bundle);
					 }
					 catch(Exception e)
			          { 
			           res = "";
			           Bundle bundle = new Bundle();
				       bundle.putString("text", res);
				       grpmsgObj2.setData(bundle);  		            
				       e.printStackTrace();
			          }
				       grpmessageHandler2.sendMessage(grpmsgObj2);
					}
				}.start();
			} catch (Exception e) {
				// Only failures while building the dialog or thread land here; request failures
				// are handled inside the thread.
				AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
			}	
		}
	}
	
	/**
	 * Runs its body once per visit, gated by adbpos. It hides the four error labels and attaches
	 * watchers and click handlers to the form fields captured by instantiateItem. The spinner
	 * binding and its selection listener further down run on every call.
	 */
	private void setPageAddBeneficiary(final int pos) {
		benpos = 0;
		txnpos = 0;
		if(adbpos==pos) {
			adbpos = 1;
			System.out.println("============call add bene layout===========");
			erroraccno.setVisibility(View.GONE);
			errorifsc.setVisibility(View.GONE);
			errorname.setVisibility(View.GONE);
			errormobile.setVisibility(View.GONE);
			// Shows the current account length in txtacccount ("12345678901" shows 11) and hides
			// the account error once any character is typed.
			input_accno.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before,int count) {
	                try {
						txtacccount.setText(""+s.length());
		                if (s.length()>0) {
		                	erroraccno.setVisibility(View.GONE);
	                	}
					} catch (Exception e) {
					}
	            }
	 
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	 
	            }
	 
	            @Override
	            public void afterTextChanged(Editable s) {
	            }
	        });
			
			// Hides the IFSC error as soon as the field is non-empty. Clearing the field does not
			// show the error again; only a failed submit does.
			input_ifsc.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before,int count) {
	                try {
		                if (s.length()>0) {
		                	errorifsc.setVisibility(View.GONE);
	                	}
					} catch (Exception e) {
					}
	            }
	 
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	 
	            }
	 
	            @Override
	            public void afterTextChanged(Editable s) {
	            }
	        });
			
			// Hides the name error once the field is non-empty. Like the IFSC watcher, it never
			// shows the error itself.
			input_name.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before,int count) {
	                try {
		                if (s.length()>0) {
		                	errorname.setVisibility(View.GONE);
	                	}
					} catch (Exception e) {
					}
	            }
	 
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	 
	            }
	 
	            @Override
	            public void afterTextChanged(Editable s) {
	            }
	        });
			
			// Shows the mobile error while 1 to 9 characters are typed and hides it for an empty
			// field or for 10 or more. "98765" shows it and "9876543210" hides it.
			input_mobile.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before,int count) {
	                try {
		                if (s.length()<10 && s.length()!=0) {
		                	errormobile.setVisibility(View.VISIBLE);
	                	}
		                else {
		                	errormobile.setVisibility(View.GONE);
		                }
					} catch (Exception e) {
					}
	            }
	 
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	 
	            }
	 
	            @Override
	            public void afterTextChanged(Editable s) {
	            }
	        });
			
			// Opens a searchable bank picker. When banklist holds no real bank, a background fetch
			// reloads it first.
			imgsearchbank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					try {
						if (!AppUtils.isOnline(ZDMRActivityMainpage.this))
						{
						   return;
						}  
				    } catch (Exception e1) {
				    }
					
					// A size of 1 or less means only the placeholder, or nothing, is present.
					if (AppUtils.banklist.size()<=1) {
						try {
							final Dialog progressDialog = new Dialog(ZDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
				               LayoutInflater inflater_dialog = LayoutInflater.from(ZDMRActivityMainpage.this);
				               View view_dialog = inflater_dialog.inflate(R.layout.remove_border_pdialog, null);
				               progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				               progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				               progressDialog.setContentView(view_dialog);
				               WindowManager.LayoutParams lparams = progressDialog.getWindow().getAttributes();
				               int pheight = getResources().getDisplayMetrics().heightPixels;
				               lparams.y = (int) pheight / 4;
				               progressDialog.getWindow().setAttributes(lparams);
				               progressDialog.setCancelable(false);
				               progressDialog.show();
				               
							new Thread(){
							String res = "";
						     private Handler grpmessageHandler2 = new Handler() {
								    @Override
								    public void handleMessage(android.os.Message grpmsg2) {
								      super.handleMessage(grpmsg2);
								      if(grpmsg2.what==2){
								    	progressDialog.dismiss();
								    	// The handler rebuilds the shared list with the
								    	// placeholder at index 0, then one ModelBank per entry.
								    	// The reply is wrapped in [ ] so a single top-level object
								    	// parses as a one-element array whose "results" member
								    	// holds the banks.
								    	AppUtils.banklist.clear(); 
								    	ModelBank mdfrst = new ModelBank();
							            mdfrst.setBank_name("Select Bank...");
							            mdfrst.setIfsc("");
							            mdfrst.setId("");
							            AppUtils.banklist.add(mdfrst);
							            try {
								                  if(res!=null && !res.equals("")){
								                	  res = "[" + res + "]";
								                	  JSONArray jArray11 = new JSONArray(res);
								    				  for(int i=0; i<jArray11.length(); i++) {
								                        JSONObject explrObject2 = jArray11.getJSONObject(i);
								                        String resultss = explrObject2.getString("results");
								                        resultss = resultss.trim();
								                        
								                        JSONArray categorylist = new JSONArray(resultss);
								                        for (int j=0; j<categorylist.length();j++)
								                        {
								                             JSONObject explrObject = categorylist.getJSONObject(j);
								                             String bank_name = explrObject.getString("bank_name").trim();
								                             String Id = explrObject.getString("Id").trim();
								                             String ifsc = explrObject.getString("ifsc").trim();
								                             
								                             ModelBank md = new ModelBank();
								                             md.setBank_name(bank_name);
								                             md.setIfsc(ifsc);
								                             md.setId(Id);
								                             AppUtils.banklist.add(md);                    
								                        }
								    				  }
								                                   }
								            }
								            catch (Exception e) {
											}     
								      }
								    }
						      };
								public void run(){
						            android.os.Message grpmsgObj2 = android.os.Message.obtain();
								    grpmsgObj2.what = 2;
								 try{
									SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
							        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
							        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
							    	// The URL is built inside run(), so prefs are read on the
							    	// background thread. This endpoint takes the pin as pwd rather
							    	// than password.
							    	final String fnlurl = "https://dmrportal.example/appapi1/dmr2_getbanklist?username=<usnm>&pwd=<pass>".replaceAll("<usnm>", 
										URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", 
														URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
								   res= CustomHttpClient.executeHttpGet(fnlurl).toString();
								   System.out.println(res);
						           Bundle bundle = new Bundle();
						           bundle.putString("text", res);
						           grpmsgObj2.setData(bundle);
								 }
								 catch(Exception e)
						          { 
						           res = "";
						           Bundle bundle = new Bundle();
							       bundle.putString("text", res);
							       grpmsgObj2.setData(bundle);  		            
							       e.printStackTrace();
						          }
							       grpmessageHandler2.sendMessage(grpmsgObj2);
								}
							}.start();
						} catch (Exception e) {
							AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
						}	
					}
					
					// This check runs right after the fetch thread starts, not after its reply.
					// When the list was empty, this tap only loads banks, and a later tap opens
					// the picker.
					if (AppUtils.banklist.size()>1) {
						try {
							final Dialog ifdialog = new Dialog(ZDMRActivityMainpage.this);
							final Window window = ifdialog.getWindow();
							window.requestFeature(Window.FEATURE_NO_TITLE);
							ifdialog.setContentView(R.layout.ifsc_banklist);  
							try {
								window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
							} catch (Exception e) {
							}
							
							// The picker is full screen and non-cancelable. Its back icon or a
							// tapped row closes it.
							ifdialog.setCancelable(false); 
							ifdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
							ifdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							ImageView linlay_back = (ImageView) ifdialog.findViewById(R.id.linlay_back1);
							ImageView imgclearfilter = (ImageView) ifdialog.findViewById(R.id.imgclearfilter);
							ListView ListViewdthtoll = (ListView) ifdialog.findViewById(R.id.ListViewdthtoll);
							
							final EditText input_search = ( EditText) ifdialog.findViewById(R.id.input_search);
							// The back icon only dismisses the picker and leaves the spinner
							// selection and IFSC as they were.
							linlay_back.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ifdialog.dismiss();
						    }
					        });
							
							imgclearfilter.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Clearing the search text fires the watcher below with an
									// empty string, which restores the full list.
									input_search.setText("");
							    }
						        });
							// BankkAdapter filters over AppUtils.banklist. A tapped row selects
							// the matching spinner entry, writes its IFSC into input_ifsc and
							// dismisses this dialog.
							final BankkAdapter ifscadpt4 = new BankkAdapter(ZDMRActivityMainpage.this,AppUtils.banklist,input_ifsc,ifdialog);
							ListViewdthtoll.setAdapter(ifscadpt4);
							ifscadpt4.notifyDataSetChanged();
							
							// setText("") runs before the watcher is attached, so it does not
							// start a filter pass.
							input_search.setText("");
							// Every keystroke filters the adapter by a bank-name or IFSC
							// substring.
							input_search.addTextChangedListener(new TextWatcher() {
					            @Override
					            public void onTextChanged(CharSequence s, int start, int before,int count) {
					            	try {
						            	ifscadpt4.getFilter().filter(s);		
									} catch (Exception e) {
									}
					            }
					 
					            @Override
					            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
					            	
					            }
					            @Override
					            public void afterTextChanged(Editable s) {	
					            }
					        });
							
							ifdialog.show();
					    } catch (Exception e) {
					    }	   
					}
				}
				});
			
			// Validates the form in order: account, IFSC, name, then a mobile of at least 10
			// characters. It shows the first failing field's error and stops there; otherwise it
			// posts the add request.
			btnaddbene.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				  System.out.println("click on add beneficiary=========");
				  try {
				    if (!AppUtils.isOnline(ZDMRActivityMainpage.this))
				    {
				        return;
				    }
			      } 
			    catch (Exception e1) {
			    }
				
				  // Inputs are trimmed, so a field holding only spaces counts as empty.
				  String input_accnos = input_accno.getText().toString().trim();
				  String input_ifscs = input_ifsc.getText().toString().trim();
				  String input_names = input_name.getText().toString().trim();
				  String input_mobiles = input_mobile.getText().toString().trim();
				  
				  if(input_accnos.length()<=0) {
					 erroraccno.setVisibility(View.VISIBLE);
					 return;
				  }
				  if(input_ifscs.length()<=0) {
					 errorifsc.setVisibility(View.VISIBLE);
					 return;
				  }
				  if(input_names.length()<=0) {
					 errorname.setVisibility(View.VISIBLE);
					 return;
				  }
				  if(input_mobiles.length()<=9) {
					 errormobile.setVisibility(View.VISIBLE);
					 return;
				  }
				  
				  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
			      AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
			      AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
			      String remitteridpref = prefs.getString("remitteridpref", "");
			      String valinamepref = prefs.getString("valinamepref", "");
			      String valiaccpref = prefs.getString("valiaccpref", "");
			      String valiifscpref = prefs.getString("valiifscpref", "");
			      // The remitter id stored by GetRemitterInfoyy is required; without it no request
			      // is sent.
			      if (remitteridpref.length()<=0) {
					 Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
					 return;
				  }
				  
				  // The spinner adapter is built over AppUtils.banklist, so the selected spinner
				  // position indexes the same list. Position 0 is the placeholder and is rejected,
				  // and so is a bank with an empty id.
				  if(AppUtils.banklist.size()>1) {
						 int spinbankpos = spinbank.getSelectedItemPosition();
						 if(spinbankpos==0) {
							 Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.sorry), Toast.LENGTH_SHORT).show();
							 return;
						 }
						 String bankkid = AppUtils.banklist.get(spinbankpos).getId().trim();
						 if(bankkid.length()<=0) {
							 Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.sorry), Toast.LENGTH_SHORT).show();
							 return;
						 }
						 
						 
						 try {
								// verified is "true" only when name, account and IFSC all equal
								// the values saved by the last verify that returned a
								// recipient_name. Changing even one character of the filled-in
								// name sends "false".
								String is_verified = "false";
								if(valinamepref.equals(input_names) && valiaccpref.equals(input_accnos) && valiifscpref.equals(input_ifscs)) {
									is_verified = "true";
								}
								
								final String fnlurl33 = "https://dmrportal.example/appapi1/dmr2_addbene?username=<usnm>&password=<pass>&remitter_id=<rmtid>&benificiary_name=<benename>&benificiary_mobile=<benemob>&benificiary_ifsc=<beneifsc>&benificiary_account_no=<beneacc>&bank_id=<bkid>&verified=<veryn>".replaceAll("<usnm>", 
										URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", 
										URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<rmtid>", 
										URLEncoder.encode(remitteridpref)).replaceAll("<benename>", 
										URLEncoder.encode(input_names)).replaceAll("<benemob>", 
										URLEncoder.encode(input_mobiles)).replaceAll("<beneifsc>", 
										URLEncoder.encode(input_ifscs)).replaceAll("<beneacc>", 
										URLEncoder.encode(input_accnos)).replaceAll("<bkid>", 
										URLEncoder.encode(bankkid)).replaceAll("<veryn>", 
										URLEncoder.encode(is_verified));
								
								
								
								// The same progress-dialog setup as the other requests; it blocks
								// the form until the reply handler dismisses it.
								final Dialog progressDialog = new Dialog(ZDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
				                LayoutInflater inflater_dialog = LayoutInflater.from(ZDMRActivityMainpage.this);
				                View view_dialog = inflater_dialog.inflate(R.layout.remove_border_pdialog, null);
				                progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				                progressDialog.setContentView(view_dialog);
				                WindowManager.LayoutParams lparams = progressDialog.getWindow().getAttributes();
				                int pheight = getResources().getDisplayMetrics().heightPixels;
				                lparams.y = (int) pheight / 4;
				                progressDialog.getWindow().setAttributes(lparams);
				                progressDialog.setCancelable(false);
				                progressDialog.show();
				                
								new Thread(){
								String res = "";
							     private Handler grpmessageHandler2 = new Handler() {
									    @Override
									    public void handleMessage(android.os.Message grpmsg2) {
									    super.handleMessage(grpmsg2);
									    String aMsg = "";
									      if(grpmsg2.what==2){
									    	progressDialog.dismiss();  
									    	String status = "";
									    	try {
	                                           JSONObject obk = new JSONObject(res);
	                                           status = obk.getString("status");
	                                           aMsg = obk.getString("message");
	                                         } catch (Exception e) {
	                                         }
								            // Status "0" means success: the message is toasted and
								            // the pager returns to page 0. setPageAddBeneficiary
								            // already reset benpos to 0, so setPagemain reloads
								            // the beneficiary list with the new entry. Any other
								            // status, or an unparsable reply that leaves status
								            // "", shows the message in the sorry dialog.
								            if(status.equalsIgnoreCase("0")) {
								              AppUtils.showToastBlue(ZDMRActivityMainpage.this, aMsg);
								 			  view_pager.setCurrentItem(0);
											  setPagemain(); 
								            }
								            else {
									          AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry),aMsg);
									        }
								           }
									    }
								 	     };
								    	public void run(){
								    	android.os.Message grpmsgObj2 = android.os.Message.obtain();
								    	grpmsgObj2.what = 2;
								    	try{
								           
								           res= CustomHttpClient.executeHttpGet(fnlurl33).toString();
								           System.out.println(res);
								           Bundle bundle = new Bundle();
								           bundle.putString("text", res);
								           grpmsgObj2.setData(bundle);
								    	}
								    	catch(Exception e)
								          { 
								           res = "";
								           Bundle bundle = new Bundle();
									       bundle.putString("text", res);
									       grpmsgObj2.setData(bundle);  		            
									       e.printStackTrace();
								          }
									       grpmessageHandler2.sendMessage(grpmsgObj2);
									}
								}.start();
							} catch (Exception e) {
								AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
							}
					   }
				    else {
					   Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.sorry), Toast.LENGTH_SHORT).show();
				    }
				  }  
				});
				
			// Asks the server to validate an account before it is added. Only account and IFSC are
			// required, because a successful reply can supply the holder's name.
			btnverify.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				  System.out.println("click on verify beneficiary=========");
				  try {
				    if (!AppUtils.isOnline(ZDMRActivityMainpage.this))
				    {
				        return;
				    }
			      } 
			    catch (Exception e1) {
			    }
				  // Declared final so the reply handler can save them next to the returned name.
				  final String input_accnos = input_accno.getText().toString().trim();
				  final String input_ifscs = input_ifsc.getText().toString().trim();
				  
				  if(input_accnos.length()<=0) {
					 erroraccno.setVisibility(View.VISIBLE);
					 return;
				  }
				  if(input_ifscs.length()<=0) {
					 errorifsc.setVisibility(View.VISIBLE);
					 return;
				  }
				  
				  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
			      AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
			      AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
			      String remitteridpref = prefs.getString("remitteridpref", "");
			      prefs.getString("remitmobilepref", "");
			      if (remitteridpref.length()<=0) {
					 Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
					 return;
				  }
				  
				  // Same spinner-index rule as the add button. A bank id containing "Select" is
				  // refused as well.
				  if(AppUtils.banklist.size()>1) {
						 int spinbankpos = spinbank.getSelectedItemPosition();
						 if(spinbankpos==0) {
							 Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.sorry), Toast.LENGTH_SHORT).show();
							 return;
						 }
						 String bankkid = AppUtils.banklist.get(spinbankpos).getId().trim();
						 if(bankkid.contains("Select")) {
							 Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.sorry), Toast.LENGTH_SHORT).show();
							 return; 
						 }
						 
						 try {
								final String fnlurl33 = "https://dmrportal.example/appapi1/dmr2_account_validation?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bank_id=<bkid>&benificiary_account_no=<beneacc>&benificiary_ifsc=<beneifsc>".replaceAll("<usnm>", 
										URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", 
										URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<rmtid>", 
										URLEncoder.encode(remitteridpref)).replaceAll("<beneifsc>", 
										URLEncoder.encode(input_ifscs)).replaceAll("<beneacc>", 
										URLEncoder.encode(input_accnos)).replaceAll("<bkid>", 
										URLEncoder.encode(bankkid));
								
								final Dialog progressDialog = new Dialog(ZDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
				                LayoutInflater inflater_dialog = LayoutInflater.from(ZDMRActivityMainpage.this);
				                View view_dialog = inflater_dialog.inflate(R.layout.remove_border_pdialog, null);
				                progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
				                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				                progressDialog.setContentView(view_dialog);
				                WindowManager.LayoutParams lparams = progressDialog.getWindow().getAttributes();
				                int pheight = getResources().getDisplayMetrics().heightPixels;
				                lparams.y = (int) pheight / 4;
				                progressDialog.getWindow().setAttributes(lparams);
				                progressDialog.setCancelable(false);
				                progressDialog.show();
				                
								new Thread(){
								String res = "";
							     private Handler grpmessageHandler2 = new Handler() {
									    @Override
									    public void handleMessage(android.os.Message grpmsg2) {
									    super.handleMessage(grpmsg2);
									    String aMsg = "";
									      if(grpmsg2.what==2){
									    	progressDialog.dismiss();  
									    	String status = "";
									    	try {
	                                           JSONObject obk = new JSONObject(res);
	                                           status = obk.getString("status");
	                                           aMsg = obk.getString("message");
	                                           // When the reply carries recipient_name, it is
	                                           // written into the name field and saved with the
	                                           // account and IFSC under the vali*pref keys. The add
	                                           // button compares against those keys to set
	                                           // verified.
	                                           if(obk.has("recipient_name")) {
	                                        	   String recipient_name = obk.getString("recipient_name");
	                                        	   input_name.setText(recipient_name);
	                                        	   SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this).edit();	           	     
		                                           prefsEditor.putString("valinamepref", recipient_name);
		                                           prefsEditor.putString("valiaccpref", input_accnos);
		                                           prefsEditor.putString("valiifscpref", input_ifscs);
		                                           prefsEditor.commit();  
	                                           }
	                                         } catch (Exception e) {
	                                         }
								            // Status "0" shows the message under "Response
								            // Message". Anything else, including an unparsable
								            // reply, shows it under the sorry title.
								            if(status.equalsIgnoreCase("0")) {
								              AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, "Response Message",aMsg);
								            }
								            else {
									          AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry),aMsg);
									        }
							           }
									    }
			                
								 	     };
								    	public void run(){
								    	android.os.Message grpmsgObj2 = android.os.Message.obtain();
								    	grpmsgObj2.what = 2;
								    	try{
								           
								           res= CustomHttpClient.executeHttpGet(fnlurl33).toString();
								           System.out.println(res);
								           Bundle bundle = new Bundle();
								           bundle.putString("text", res);
								           grpmsgObj2.setData(bundle);
								    	}
								    	catch(Exception e)
								          { 
								           res = "";
								           Bundle bundle = new Bundle();
									       bundle.putString("text", res);
									       grpmsgObj2.setData(bundle);  		            
									       e.printStackTrace();
								          }
									       grpmessageHandler2.sendMessage(grpmsgObj2);
									}
								}.start();
							} catch (Exception e) {
								AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
							}
					   }
				    else {
					   Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.sorry), Toast.LENGTH_SHORT).show();
				    }
				  }  
				});
			
			
			// Opens the contacts picker limited to phone entries. Request code 5 routes the chosen
			// number to onActivityResult, which fills input_mobile.
			imgphbookm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					 Intent intent = new Intent(Intent.ACTION_PICK,
		                      ContactsContract.Contacts.CONTENT_URI);
					 intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					 startActivityForResult(intent,5);
				    }
			       });
		}
		
		// This runs on every call, so the spinner is rebound when the form page is entered again.
		// With no banks yet, GetBankInfo fetches them and binds the spinner.
		int benilist_size = AppUtils.banklist.size();
		try {
		if(benilist_size > 1) {
				 CustomBankAdapter custbanksadpt = new CustomBankAdapter(ZDMRActivityMainpage.this,
					                R.layout.spinner, AppUtils.banklist);
				  spinbank.setAdapter(custbanksadpt);
				  custbanksadpt.notifyDataSetChanged();
			     }
			else {
				 final GetBankInfo getbankinfo1 = new GetBankInfo();
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					 getbankinfo1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			     } 
			    else {
				   getbankinfo1.execute();
			     }   	 
				}   
			} 
			catch (Exception e) {
			}
		
	  try {
		 // Choosing a bank copies its IFSC into input_ifsc. The placeholder's IFSC is "", so
		 // selecting it empties the field.
		 spinbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		 @Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if(AppUtils.banklist.size()>1) {
						ModelBank mrow = AppUtils.banklist.get(position);
						input_ifsc.setText(""+mrow.getIfsc().trim());	
					}
					else {
						input_ifsc.setText("");
					}
				} catch (Exception e) {
				}
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
		} catch (Exception e) {
		   e.printStackTrace();
		}
	}
	
	
	/**
	 * Handles the contact pick started with request code 5. The chosen number is read through the
	 * Phone.NUMBER column, reduced to digits and trimmed to a 10-digit form before it fills
	 * input_mobile. Numbers that cannot be brought to 10 digits are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 5) {
			 if(resultCode == Activity.RESULT_OK){
				 try {
	                                   // data.getData() is the picked contact's URI; only the
	                                   // first row of the query is used.
	                                   Uri contactData = data.getData();
	                                   Cursor c = getContentResolver().query(contactData, 
	                                   new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                                       // A null cursor or an empty result leaves the mobile field
                                       // unchanged.
                                       if(c != null && c.moveToNext()){
                                            String number = c.getString(0).trim();
                                            System.out.println("phone1="+number);
                                            // Removes every non-digit: "+91 98765-43210" becomes
                                            // "919876543210".
                                            number = number.replaceAll("[\\D]", "").trim();
                                            System.out.println("phone2="+number);
                                            if (number.length()<10) {
                                                System.out.println("else phone1 length small");
											}
                                            else {
											   // Drops one leading 0, so "09876543210" becomes
											   // "9876543210". A 10-digit "0987654321" drops to 9
											   // digits and is not used.
											   if (number.startsWith("0")) {
											      number = number.substring(1,number.length()).trim();
											      System.out.println("phone3="+number);
											   }
											   // A leading 91 is removed only when more than 10
											   // digits remain, so "919876543210" becomes
											   // "9876543210" while a 10-digit number starting with
											   // 91 is kept.
											   if (number.startsWith("91") && number.length() > 10) {
										          number = number.substring(2,number.length()).trim();
										          System.out.println("phone4="+number);
											   }
											   if (number.length()>=10) {
									              input_mobile.setText(""+number);
											   }
									        }
                                        }  
				 } catch (Exception e){
					 e.printStackTrace();
				}
			 }
		 }
    }
	
	/**
	 * Builds the three pages from arraylayout and copies their widgets into the activity's fields.
	 * ViewPager can instantiate a neighbouring page before it is shown, so instantiateItem and
	 * destroyItem call setPagemain, which acts on the current item rather than on inspos.
	 */
	public class CustomPagerAdapter extends PagerAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		public CustomPagerAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		} 
		@Override
		public Object instantiateItem(ViewGroup collection, int inspos) {
			System.out.println("inspos="+inspos);
			View layout = inflater.inflate(arraylayout[inspos], collection, false);
			
		  // Only the widgets of the page being inflated are captured; fields for the other pages
		  // keep their earlier values.
		  if(inspos==0) {
			 lvbenilist = (ListView) layout.findViewById(R.id.lvbenilist);
			 btnsugestionbene = (Button) layout.findViewById(R.id.btnsugestionbene);
	      }
		  if(inspos==1) {
			 lvtranslist = (ListView) layout.findViewById(R.id.lvtranslist);
		  }
		  if(inspos==2) {
			  
			input_accno = (EditText) layout.findViewById(R.id.input_accno);
			erroraccno = (TextView) layout.findViewById(R.id.erroraccno);
			txtacccount = (TextView) layout.findViewById(R.id.txtacccount);
			input_ifsc = (EditText) layout.findViewById(R.id.input_ifsc);
			imgphbookm = (ImageView) layout.findViewById(R.id.imgphbookm);
			errorifsc = (TextView) layout.findViewById(R.id.errorifsc);
			input_name = (EditText) layout.findViewById(R.id.input_name);
			errorname = (TextView) layout.findViewById(R.id.errorname);
			input_mobile = (EditText) layout.findViewById(R.id.input_mobile);
			imgphbookm = (ImageView) layout.findViewById(R.id.imgphbookm);
			errormobile = (TextView) layout.findViewById(R.id.errormobile);
			btnaddbene = (Button) layout.findViewById(R.id.btnaddbene);
			btnverify = (Button) layout.findViewById(R.id.btnverify);
			spinbank = (Spinner) layout.findViewById(R.id.spinbank);
			imgsearchbank = (ImageView) layout.findViewById(R.id.imgsearchbank);
	        
			// The account-length counter starts at 0 for a freshly inflated form.
			txtacccount.setText("0");
		  }
		  
			collection.addView(layout);
			setPagemain();
			return layout;
			} 
		@Override
		public void destroyItem(ViewGroup collection, int inspos, Object view) {
			System.out.println("removepos="+inspos);
			// After removal the activity's fields still point at the removed widgets until the
			// page is inflated again.
			collection.removeView((View) view);
			 setPagemain();
			}
			@Override
			public int getCount() {
				  return arraylayout.length;
				}
			@Override
			public boolean isViewFromObject(View view, Object object) {
			  // instantiateItem returns the page view itself, so identity is the match test.
			  return view == object;
			 }
			@Override
			public CharSequence getPageTitle(int position) {
			   return "";
			  }
			
			
    }
    /**
     * Fetches the detail records of one transaction by its UId and shows them in a result dialog.
     * It uses the login already held in AppUtils rather than rereading prefs. Both dialog buttons
     * refresh the beneficiaries, remitter limits and balance, and the positive one also writes and
     * shares a PDF receipt.
     */
    private void methodshowdmrfinalsuccess(final String uidd) {
    	try {
    	    final Dialog progressDialog = new Dialog(ZDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater_dialog = LayoutInflater.from(ZDMRActivityMainpage.this);
    		View view_dialog = inflater_dialog.inflate(R.layout.remove_border_pdialog, null);
    		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		progressDialog.setContentView(view_dialog);
    		WindowManager.LayoutParams lparams = progressDialog.getWindow().getAttributes();
    		int pheight = getResources().getDisplayMetrics().heightPixels;
    		lparams.y = (int) pheight / 4;
    	    progressDialog.getWindow().setAttributes(lparams);
    	    progressDialog.setCancelable(false);
    	    progressDialog.show();
		               
			new Thread(){
			String res = "";
		     private Handler grpmessageHandler2 = new Handler() {
				    @Override
				    public void handleMessage(android.os.Message grpmsg2) {
				      super.handleMessage(grpmsg2);
				      if(grpmsg2.what==2){
				    	progressDialog.dismiss();
				    	List<ModelTransferRpt> transferlist = new ArrayList<ModelTransferRpt>(); 
				    	transferlist.clear();
				    	
                        // Uses the same record shape and parsing rules as the transaction list. An
                        // empty or unparsable reply leaves the list empty and shows the no-records
                        // dialog.
                        if(res!=null && !res.equals("")){
                        	 JSONObject objyy;
					         try {
								objyy = new JSONObject(res);
								String data = objyy.getString("data");
								
								JSONArray dataarray = new JSONArray(data);
								for(int i=0; i<dataarray.length(); i++) {
									JSONObject explrObject = dataarray.getJSONObject(i);
									String id = explrObject.getString("id").trim();
									String datetime = explrObject.getString("datetime").trim();
									String RemiterMobile = explrObject.getString("RemiterMobile").trim();
									String AccountNumber = explrObject.getString("AccountNumber").trim();
									String IFSC = explrObject.getString("IFSC").trim();
									String Amount = explrObject.getString("Amount").trim();
									String Status = explrObject.getString("Status").trim();
									String mode = explrObject.getString("mode").trim();
	                                String oprator_id = explrObject.getString("oprator_id").trim();
	                                String bene_name = explrObject.getString("bene_name").trim();
	                                String statuscode = explrObject.getString("statuscode").trim();
	                                String response = explrObject.getString("response").trim();
	                                String UId = "";
	                                try {
	                                	UId = explrObject.getString("UId").trim();
	                                } catch (Exception e) {
	                                	e.printStackTrace();
	                                }
	                                 
	                                 ModelTransferRpt mlt = new ModelTransferRpt();
	                                 mlt.setId(id);
	                                 mlt.setDatetime(datetime);
	                                 mlt.setRemiterMobile(RemiterMobile);
	                                 mlt.setAccountNumber(AccountNumber);
	                                 mlt.setIFSC(IFSC);
	                                 mlt.setAmount(Amount);
	                                 mlt.setStatus(Status);
	                                 mlt.setMode(mode);
	                                 mlt.setOprator_id(oprator_id);
	                                 mlt.setBene_name(bene_name);
	                                 mlt.setStatuscode(statuscode);
	                                 mlt.setResponse(response);
	                                 mlt.setExtra1(UId+"");
	                                 
		                             transferlist.add(mlt);   
									
								}
			                 }  
							catch (Exception e) {
							}
			            }
						
						
						if(transferlist.size()>0) {
							try {
								final Dialog dialog11 = new Dialog(ZDMRActivityMainpage.this);
								final Window window = dialog11.getWindow();
								window.requestFeature(Window.FEATURE_NO_TITLE);
	  		                    dialog11.setContentView(R.layout.dmrfinalscreen);  
	  		                    
		  		                try {
			  		                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		  		                }
		  		                catch (Exception e) {
								}
	  		                    
	  		                    dialog11.setCancelable(false); 
	  		                    // Full width and content height, unlike the full-screen picker
	  		                    // dialogs.
	  		                    dialog11.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	  		                    dialog11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
	  		                    final ListView ListViewdthtoll = (ListView) dialog11.findViewById(R.id.ListViewdthtoll);
	  		                    Button negativeBtn = (Button) dialog11.findViewById(R.id.negativeBtn);             
	  		                    TransferAdapterdmryy rechrptdca = new TransferAdapterdmryy(ZDMRActivityMainpage.this, transferlist);
	  		                    ListViewdthtoll.setAdapter(rechrptdca);
	  		                    rechrptdca.notifyDataSetChanged();
	  		                    
	  		                    // Closing refreshes beneficiaries, remitter info and balance, each
	  		                    // in its own try, so one failure does not stop the others.
	  		                    negativeBtn.setOnClickListener(new View.OnClickListener() {
				                      @Override
				                      public void onClick(View v) {
				                         dialog11.dismiss();
				                         
		                                 try {
		                                	 methodRefreshBeneficiaryonly();
			                   		     } catch (Exception e) {
				                   		 }
				                   		 try {
				                   	    	getRemitterInfo();
				                   	     }
				                   	    catch (Exception e) {
				                   	     }
				                   		try {
				                   	    	GetBalanceInfom getbalanceinfo1 = new GetBalanceInfom();
				                   		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				                   			   getbalanceinfo1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				                   		      } 
				                   		    else {
				   				               getbalanceinfo1.execute();
				                  	         } 
				                   	      } catch (Exception e) 
				                   	       {
				                   	       }
				                      }
	                                  });
	  		                    
	  		                    Button positiveBtn = (Button) dialog11.findViewById(R.id.positiveBtn);
	  		                    positiveBtn.setOnClickListener(new View.OnClickListener() {
				                    @Override
				                   public void onClick(View v) {
				                        dialog11.dismiss();
				                        
		                               try {
		                            	    methodRefreshBeneficiaryonly();
		                   		     } catch (Exception e) {
			                   		 }
		                   		 try {
		                   	    	getRemitterInfo();
		                   	     }
		                   	    catch (Exception e) {
		                   	     }
		                            try {	
		                            	GetBalanceInfom getbalanceinfo1 = new GetBalanceInfom();
		                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		                                   getbalanceinfo1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		                                } 
		                                else {
		                            	   getbalanceinfo1.execute();
		                                } 
		                            } catch (Exception e) 
		                           {
		                           }
		                          
		                          // The receipt is named "DMR" + first record id + "_" +
		                          // ddMMyyyy_hhmmss + ".pdf", where hh is the 12-hour clock. Id
		                          // 1234 at 15:04:05 gives a time part of "030405".
		                          if(transferlist.size()>0) {
		                        	  String name = "DMR"+transferlist.get(0).getId().trim() + "_"
		                        			  + new SimpleDateFormat("ddMMyyyy_hhmmss")
		                        			  .format(new Date()).toString() + ".pdf";
		                        	  try {
				                          // mkdir creates one level at a time, so the company
				                          // folder is created before its Uploadimages subfolder.
				                          // Existing folders are left as they are.
				                          String imageRoot = "/" + AppUtils.PDF_COMPANY;
				                          File dir = new File(Environment.getExternalStorageDirectory()
				                                  .toString() + imageRoot);
				                          dir.mkdir();

				                          File dir5 = new File(Environment.getExternalStorageDirectory()
				                                  .toString() + imageRoot + "/Uploadimages");
				                          dir5.mkdir();

				                          String profilePath = dir5.toString() + "/" + name;

				                          try {
				                        	  // Writes one combined receipt for all records and
				                        	  // opens a share chooser for it; failures are only
				                        	  // logged.
				                        	  generatePDFFile20dmrlist(profilePath, transferlist);
				                          } catch (Exception e) {
				                              e.printStackTrace();
				                          }
		                        	  }
		                              catch (Exception e) {
		                            	  e.printStackTrace();
		                              }  
		                          }  
				                      }
				                   });
	  		                       dialog11.show();
		  		             }
		  		             catch (Exception e) {
							 }
						 }
						 else
						   AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
						 
						 
				      }  
				      
				      
			      }
	      };
			public void run(){
	            android.os.Message grpmsgObj2 = android.os.Message.obtain();
			    grpmsgObj2.what = 2;
			 try{
		           // The UId is URL-encoded like the login values. An empty UId is sent as an
		           // empty parameter.
		           final String fnlurl = "https://dmrportal.example/appapi1/GetDmrList/getDmtDetail?username=<usnm>&password=<pass>&UId=<uid>".
		            replaceAll("<usnm>", URLEncoder.encode(
		            		AppUtils.RECHARGE_REQUEST_MOBILENO)).
		              replaceAll("<pass>", URLEncoder.encode(
		            		  AppUtils.RECHARGE_REQUEST_PIN)).
		                 replaceAll("<uid>", URLEncoder.encode(uidd));
		           
			   res= CustomHttpClient.executeHttpGet(fnlurl).toString();
			   System.out.println(res);
	           Bundle bundle = new Bundle();
	           bundle.putString("text", res);
	           grpmsgObj2.setData(bundle);
			 }
			 catch(Exception e)
	          { 
	           res = "";
	           Bundle bundle = new Bundle();
		       bundle.putString("text", res);
		       grpmsgObj2.setData(bundle);  		            
		       e.printStackTrace();
	          }
		       grpmessageHandler2.sendMessage(grpmsgObj2);
			}
		}.start();
		} 
		catch (Exception e) {
		 AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
		}	
    }
    
    /**
     * Shows a failed transfer's message under the sorry title. Either button closes it and
     * refreshes beneficiaries, remitter info and balance the same way the success dialog does.
     */
    private void methodshowdmrfinal(final String msggg) {
    	try {
    		final Dialog dialog11 = new Dialog(ZDMRActivityMainpage.this);
			final Window window = dialog11.getWindow();
			window.requestFeature(Window.FEATURE_NO_TITLE);
            dialog11.setContentView(R.layout.fancyalertdialog);  
            
            try {
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
              }
              catch (Exception e) {
			}
            
            dialog11.setCancelable(false); 
            dialog11.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog11.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            TextView titletxt = (TextView) dialog11.findViewById(R.id.title);
            TextView messagetxt = (TextView) dialog11.findViewById(R.id.message);
            titletxt.setText(""+getString(R.string.err_msg_sorry));
            messagetxt.setText(""+msggg);
            Button negativeBtn = (Button) dialog11.findViewById(R.id.negativeBtn);             
            negativeBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                 dialog11.dismiss();
                 
                 try {
                	 methodRefreshBeneficiaryonly();
		     } catch (Exception e) {
		 }
		 try {
	    	getRemitterInfo();
	}
	     catch (Exception e) {
	}
		try {
	    	GetBalanceInfom getbalanceinfo1 = new GetBalanceInfom();
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			   getbalanceinfo1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		      } 
		    else {
               getbalanceinfo1.execute();
  	         } 
      } catch (Exception e) 
       {
       }
               }
                 });
            
            Button positiveBtn = (Button) dialog11.findViewById(R.id.positiveBtn);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
               @Override
              public void onClick(View v) {
                   dialog11.dismiss();
                  
                  try {
               	    methodRefreshBeneficiaryonly();
      		     } catch (Exception e) {
   		 }
   		 try {
       	    	getRemitterInfo();
       }
        catch (Exception e) {
        }
               try {
           	    	GetBalanceInfom getbalanceinfo1 = new GetBalanceInfom();
            		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            			getbalanceinfo1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      		     } 
      		    else {
                     getbalanceinfo1.execute();
        	         } 
            } catch (Exception e) 
             {
             }
              }
               });
            
            dialog11.show();
    	}
    	catch (Exception e) {
			}
    }
    
    
    /**
     * Reloads the beneficiary list from the sender-info endpoint. It returns early when offline or
     * when the stored sender mobile is shorter than 10 characters. Otherwise it clears bblist,
     * shows a progress dialog and refills the list on the main thread.
     */
    private void methodRefreshBeneficiaryonly(){
    	System.out.println("============call only refresh bene list===========");
    	try {
	        if (!AppUtils.isOnline(ZDMRActivityMainpage.this))
	        {
	            return;
	        }
        } 
	    catch (Exception e) {
	    }
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
        String valimobpref = prefs.getString("valimobpref", "");
    	if (valimobpref.length()<=9) {
    		AppUtils.showToastBlue(ZDMRActivityMainpage.this, getString(R.string.err_msg_number));
	        return;
	    }
    	
    	bblist.clear();
		final String fnlurl = "https://dmrportal.example/appapi1/dmr2_getsenderinfo?username=<usnm>&password=<pass>&sendermobile=<valimob>".replaceAll("<usnm>", 
				URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", 
						URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<valimob>", 
								URLEncoder.encode(valimobpref));
		try {
            final Dialog progressDialog = new Dialog(ZDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
            LayoutInflater inflater_dialog = LayoutInflater.from(ZDMRActivityMainpage.this);
    		View view_dialog = inflater_dialog.inflate(R.layout.remove_border_pdialog, null);
    		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
    		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		progressDialog.setContentView(view_dialog);
    		WindowManager.LayoutParams lparams = progressDialog.getWindow().getAttributes();
    		int pheight = getResources().getDisplayMetrics().heightPixels;
    		lparams.y = (int) pheight / 4;
    	    progressDialog.getWindow().setAttributes(lparams);
    	    progressDialog.setCancelable(false);
    	    progressDialog.show();
	        
	        new Thread(){
			String res = "";
		     private Handler grpmessageHandler2 = new Handler() {
				    @Override
				    public void handleMessage(android.os.Message grpmsg2) {
				      super.handleMessage(grpmsg2);
				      if(grpmsg2.what==2){
				    	// Cleared again when the reply arrives, so each reply replaces the list
				    	// instead of adding to rows from an earlier one.
				    	bblist.clear();
				    	progressDialog.dismiss(); 
				    	// The toast text defaults to record_note and is replaced by the reply's
				    	// message once it parses.
				    	String aaMsg = getString(R.string.record_note);
			             try {
                              
			            	 JSONObject obj = new JSONObject(res);
		        			 // The status value is not used, but getString throws if the key is
		        			 // missing. Parsing then stops before the message and the
		        			 // beneficiaries are read.
		        			 obj.getString("status");
		        			 aaMsg = obj.getString("message");
		        			    try {
									// Each beneficiary must carry all nine keys. verified_name
									// goes into last_success_name and bankId into imps, which the
									// row's validate and transfer buttons send as bank_id.
									// is_verified drives the row's YES/NO column.
									String beneficiary = obj.getString("beneficiary");
									JSONArray dataarray = new JSONArray(beneficiary);
									for(int i=0; i<dataarray.length(); i++) {
										JSONObject explrObject = dataarray.getJSONObject(i);
										String id = explrObject.getString("id").trim();
										String name = explrObject.getString("name").trim();
										String mobile = explrObject.getString("mobile").trim();
										String account = explrObject.getString("account").trim();
										String bank = explrObject.getString("bank").trim();
		                                String ifsc = explrObject.getString("ifsc").trim();
		                                String bankId = explrObject.getString("bankId").trim();
		                                String is_verified = explrObject.getString("is_verified").trim();
		                                String verified_name = explrObject.getString("verified_name").trim();
		                                
	                                     ModelBeneficiary mb = new ModelBeneficiary();
	                                     mb.setId(id);
	                                     mb.setName(name);
	                                     mb.setMobile(mobile);
	                                     mb.setAccount(account);
	                                     mb.setBank(bank);
	                                     mb.setStatus("");
	                                     mb.setLast_success_date("");
	                                     mb.setLast_success_name(verified_name);
	                                     mb.setLast_success_imps("");
	                                     mb.setIfsc(ifsc);
	                                     mb.setImps(bankId);
	                                     mb.setVerifystatus(is_verified);
	                                     
	                                     bblist.add(mb);
	                                 }
								} 
								catch (Exception e) {
									e.printStackTrace();
								}
			                        }
			             catch (Exception e) {
			            	 e.printStackTrace();
			             }
			             
				
				      // A new adapter is bound to the refilled list. An empty result shows the
				      // message as a toast.
				      beneadpt = new BenelistAdapter(ZDMRActivityMainpage.this, bblist);
				      lvbenilist.setAdapter(beneadpt);
				      beneadpt.notifyDataSetChanged();
				      
				      if(bblist.size()<=0)
	            		  AppUtils.showToastBlue(ZDMRActivityMainpage.this, aaMsg);
				      }
			        	    
			      }
	      };
			public void run(){
	            android.os.Message grpmsgObj2 = android.os.Message.obtain();
			    grpmsgObj2.what = 2;
			 try{
	           
			   res= CustomHttpClient.executeHttpGet(fnlurl).toString();
			   System.out.println(res);
	           Bundle bundle = new Bundle();
	           bundle.putString("text", res);
	           grpmsgObj2.setData(bundle);
			 }
			 catch(Exception e)
	          { 
	           res = "";
	           Bundle bundle = new Bundle();
		       bundle.putString("text", res);
		       grpmsgObj2.setData(bundle);  		            
		       e.printStackTrace();
	          }
		       grpmessageHandler2.sendMessage(grpmsgObj2);
			}
		}.start();
		} 
		catch (Exception e) {
	      AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
		}
    }
    
    /**
     * Rows of the suggestion dialog. Each row's add button registers that suggestion as a
     * beneficiary of the current remitter and then closes the dialog passed in. getItem returns
     * the position rather than the row.
     */
    public class BenelistAdapter22 extends BaseAdapter { 
    	private Context context;
    	private List<ModelBeneficiary> rows;
    	private LayoutInflater inflater;
    	private Dialog dialog15;
        public BenelistAdapter22(Context c, List<ModelBeneficiary> detaillist,Dialog dialog) {
        	 context = c;
    	     rows = detaillist;
    	     dialog15 = dialog;
             inflater = (LayoutInflater) context
    		.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        public class ViewHolder { 
    	public TextView txtname;
    	public TextView txtbankname;
    	public TextView txtifsc;
    	public TextView txtaccno;
            public Button btnaddbene;
        }
    	public int getCount() {
    		return rows.size();
    	 }
    	public Object getItem(int position) {
    		return position;
    	 }
    	 public long getItemId(int position) {
    		return position;
    	 }
    	 public View getView(int position, View convertView, ViewGroup parent) {
		   View v = convertView;	
		   ViewHolder holder;
		   // Rows are inflated once and their views cached in a ViewHolder tag. Recycled rows
		   // reuse them, and only the texts and the click listener are reset.
		   if (convertView == null) {
    			v = inflater.inflate(R.layout.xyz_suggbenelistrow, parent, false);
    			holder = new ViewHolder();   
    			holder.txtname = (TextView) v.findViewById(R.id.txtname); 
    			holder.txtbankname = (TextView) v.findViewById(R.id.txtbankname);  
    			holder.txtifsc = (TextView) v.findViewById(R.id.txtifsc); 
    			holder.txtaccno = (TextView) v.findViewById(R.id.txtaccno); 
                 holder.btnaddbene = (Button) v.findViewById(R.id.btnaddbene);
      		v.setTag(holder); 
    		 }
    		else 
   		     holder = (ViewHolder) v.getTag();
	
			ModelBeneficiary mlt = rows.get(position);
		    mlt.getLast_success_name().trim().equalsIgnoreCase("null");
		    
    		 holder.txtname.setText(""+mlt.getName()); 
    		 holder.txtbankname.setText(""+mlt.getBank().trim());  
    		 holder.txtifsc.setText(""+mlt.getIfsc().trim()); 
    		 holder.txtaccno.setText(""+mlt.getAccount().trim());
    		 
    		 // Sends the add request with verified "false" and the remitter's own mobile as the
    		 // beneficiary mobile, because suggestions were stored with an empty mobile. The
    		 // suggestion's imps field holds its bank_id.
    		 holder.btnaddbene.setOnClickListener(new View.OnClickListener() {
     			@Override
     			public void onClick(View view) {
     			  String input_names = mlt.getName().trim();
     			  String input_ifscs = mlt.getIfsc().trim();
     			  String input_accnos = mlt.getAccount().trim();
     			  String bankkid = mlt.getImps().trim();
     			  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
			      AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
			      AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
			      String remitteridpref = prefs.getString("remitteridpref", "");
			      String remitmobilepref = prefs.getString("remitmobilepref", "");
				  if (remitteridpref.length()<=0) {
						 Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
						 return;
					  }
			  
			  final String fnlurl33 = "https://dmrportal.example/appapi1/dmr2_addbene?username=<usnm>&password=<pass>&remitter_id=<rmtid>&benificiary_name=<benename>&benificiary_mobile=<benemob>&benificiary_ifsc=<beneifsc>&benificiary_account_no=<beneacc>&bank_id=<bkid>&verified=<veryn>".replaceAll("<usnm>", 
					URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", 
					URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<rmtid>", 
					URLEncoder.encode(remitteridpref)).replaceAll("<benename>", 
					URLEncoder.encode(input_names)).replaceAll("<benemob>", 
					URLEncoder.encode(remitmobilepref)).replaceAll("<beneifsc>", 
					URLEncoder.encode(input_ifscs)).replaceAll("<beneacc>", 
					URLEncoder.encode(input_accnos)).replaceAll("<bkid>", 
					URLEncoder.encode(bankkid)).replaceAll("<veryn>", 
					URLEncoder.encode("false"));
			
			try {
                final Dialog progressDialog = new Dialog(ZDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                LayoutInflater inflater_dialog = LayoutInflater.from(ZDMRActivityMainpage.this);
                View view_dialog = inflater_dialog.inflate(R.layout.remove_border_pdialog, null);
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(view_dialog);
                WindowManager.LayoutParams lparams = progressDialog.getWindow().getAttributes();
                int pheight = getResources().getDisplayMetrics().heightPixels;
                lparams.y = (int) pheight / 4;
                progressDialog.getWindow().setAttributes(lparams);
                progressDialog.setCancelable(false);
                progressDialog.show();
                
				new Thread(){
				String res = "";
			     private Handler grpmessageHandler2 = new Handler() {
					    @Override
					    public void handleMessage(android.os.Message grpmsg2) {
					    super.handleMessage(grpmsg2);
					    String aMsg = "";
					      if(grpmsg2.what==2){
					    	progressDialog.dismiss();  
					    	
					    	try {
                               JSONObject obk = new JSONObject(res);
                               aMsg = obk.getString("message");
                               obk.getString("status");
						
						     } catch (Exception e) {
						    }
					    	 
					       // The reply's message is toasted whatever the status. Then the
					       // suggestion dialog closes and the list and remitter info reload; an
					       // exception in any of these skips the steps after it.
					       AppUtils.showToastBlue(ZDMRActivityMainpage.this, aMsg);
				     	  
				     	   try {
				     		  dialog15.dismiss();
				     		  methodRefreshBeneficiaryonly();
				     		  getRemitterInfo();
				     	    }
				     	    catch (Exception e) {
				     	     }
				     	  }
					    }
		                 };
				    	
				    	public void run(){
				    	android.os.Message grpmsgObj2 = android.os.Message.obtain();
				    	grpmsgObj2.what = 2;
				    	try {
				           
				           res= CustomHttpClient.executeHttpGet(fnlurl33).toString();
				           System.out.println(res);
				           Bundle bundle = new Bundle();
				           bundle.putString("text", res);
				           grpmsgObj2.setData(bundle);
				    	}
				    	catch(Exception e)
				          { 
				           res = "";
				           Bundle bundle = new Bundle();
					       bundle.putString("text", res);
					       grpmsgObj2.setData(bundle);  		            
					       e.printStackTrace();
				          }
					       grpmessageHandler2.sendMessage(grpmsgObj2);
						}
					}.start();
				} catch (Exception e) {
					AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
				}
     		  
			  
     			}
     		 });
    		 
	    	return v;
    		 }

         }
    
    
    /**
     * Rows of the beneficiary page. Each row offers validate, delete and transfer: the first two
     * post a request and then refresh, and the third opens a transfer dialog.
     */
    public class BenelistAdapter extends BaseAdapter { 
   	private Context context;
   	private List<ModelBeneficiary> rows;
   	private LayoutInflater inflater;
       public BenelistAdapter(Context c, List<ModelBeneficiary> detaillist) {
   	     context = c;
   	     rows = detaillist;
            inflater = (LayoutInflater) context
   		.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
       public class ViewHolder { 
   	public TextView txtname;
   	public TextView txtbankname;
   	public TextView txtusrmobile;
   	public TextView txtifsc;
   	public TextView txtaccno;
   	public TextView txtvarify;
   	public TextView txtlastnamesuc;
           public Button btnvalidatebene;
           public Button btndeletebene;
           public Button btntransferbene;
       }
   	public int getCount() {
   		return rows.size();
   	 }
   	public Object getItem(int position) {
   		return position;
   	 }
   	 public long getItemId(int position) {
   		return position;
   	 }
   	 public View getView(int position, View convertView, ViewGroup parent) {
   		 
		   View v = convertView;	
		   ViewHolder holder;
		   if (convertView == null) {
   			v = inflater.inflate(R.layout.xyz_benelistrow, parent, false);
   			holder = new ViewHolder();   
   			holder.txtname = (TextView) v.findViewById(R.id.txtname); 
   			holder.txtbankname = (TextView) v.findViewById(R.id.txtbankname);  
   			holder.txtusrmobile = (TextView) v.findViewById(R.id.txtusrmobile); 
   			holder.txtifsc = (TextView) v.findViewById(R.id.txtifsc); 
   			holder.txtaccno = (TextView) v.findViewById(R.id.txtaccno);
   			holder.txtvarify = (TextView) v.findViewById(R.id.txtvarify);
   			holder.txtlastnamesuc = (TextView) v.findViewById(R.id.txtlastnamesuc);
                holder.btnvalidatebene = (Button) v.findViewById(R.id.btnvalidatebene);
                holder.btndeletebene = (Button) v.findViewById(R.id.btndeletebene);
                holder.btntransferbene = (Button) v.findViewById(R.id.btntransferbene);
     		v.setTag(holder); 
   		 }
   		else 
  		     holder = (ViewHolder) v.getTag();
	
			ModelBeneficiary mlt = rows.get(position);
		    
		    // is_verified "0" shows "NO" and the validate button. Any other value, including "",
		    // shows "YES" and hides the button.
		    if(mlt.getVerifystatus().trim().equalsIgnoreCase("0")) {
		       holder.btnvalidatebene.setVisibility(View.VISIBLE);	
		       holder.txtvarify.setText("NO");
		    }
		    else {
		       holder.btnvalidatebene.setVisibility(View.INVISIBLE);	
			   holder.txtvarify.setText("YES");
		    }
		    
		    String last_success_name = mlt.getLast_success_name().trim();
		    // org.json's getString turns a JSON null into the text "null", so that text is shown
		    // as "-".
		    if(last_success_name.equalsIgnoreCase("null")) {
		    	last_success_name = "-";
		     }
		    
   		 holder.txtname.setText(""+mlt.getName()); 
   		 holder.txtusrmobile.setText(""+mlt.getMobile().trim());
   		 holder.txtbankname.setText(""+mlt.getBank().trim());  
   		 holder.txtifsc.setText(""+mlt.getIfsc().trim()); 
   		 holder.txtaccno.setText(""+mlt.getAccount().trim());
   		 holder.txtlastnamesuc.setText(""+last_success_name);
   		 
   		// Validates this row's account with its IFSC and bank id. The reply message is toasted and
   		// the list and limits reload whatever the status.
   		holder.btnvalidatebene.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 			  mlt.getMobile().trim();
 			  String input_ifscs = mlt.getIfsc().trim();
 			  String input_accnos = mlt.getAccount().trim();
 			  String bankkid = mlt.getImps().trim();
 			  
 			  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
		      AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		      AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
		      String remitteridpref = prefs.getString("remitteridpref", "");
		      prefs.getString("remitmobilepref", "");
			  if (remitteridpref.length()<=0) {
					 Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
					 return;
				  }
		      
		      final String fnlurl33 = "https://dmrportal.example/appapi1/dmr2_account_validation?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bank_id=<bkid>&benificiary_account_no=<beneacc>&benificiary_ifsc=<beneifsc>".replaceAll("<usnm>", 
						URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", 
						URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<rmtid>", 
						URLEncoder.encode(remitteridpref)).replaceAll("<beneifsc>", 
						URLEncoder.encode(input_ifscs)).replaceAll("<beneacc>", 
						URLEncoder.encode(input_accnos)).replaceAll("<bkid>", 
						URLEncoder.encode(bankkid));
   			
   			try {
                    final Dialog progressDialog = new Dialog(ZDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                   
                    LayoutInflater inflater_dialog = LayoutInflater.from(ZDMRActivityMainpage.this);
                    View view_dialog = inflater_dialog.inflate(R.layout.remove_border_pdialog, null);
                    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.setContentView(view_dialog);
                    WindowManager.LayoutParams lparams = progressDialog.getWindow().getAttributes();
                    int pheight = getResources().getDisplayMetrics().heightPixels;
                    lparams.y = (int) pheight / 4;
                    progressDialog.getWindow().setAttributes(lparams);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    
   				new Thread(){
   				String res = "";
   			     private Handler grpmessageHandler2 = new Handler() {
   					    @Override
   					    public void handleMessage(android.os.Message grpmsg2) {
   					    super.handleMessage(grpmsg2);
   					    String aMsg = "";
   					    
   					      if(grpmsg2.what==2){
   					    	progressDialog.dismiss();  
   					    	try {
                                  JSONObject obk = new JSONObject(res);
                                  aMsg = obk.getString("message");
                                  obk.getString("status");
   						
   						     } catch (Exception e) {
   						    }
   					    	 
   					       AppUtils.showToastBlue(ZDMRActivityMainpage.this, aMsg);
   				     	  
   					    	 try {
				     		  methodRefreshBeneficiaryonly();
				     		  getRemitterInfo();
				     	    }
				     	    catch (Exception e) {
				     	     }
   				     	  }
   					    }
   		                 };
   				    	
   				    	public void run(){
   				    	android.os.Message grpmsgObj2 = android.os.Message.obtain();
   				    	grpmsgObj2.what = 2;
   				    	try {
   				           
   				           res= CustomHttpClient.executeHttpGet(fnlurl33).toString();
   				           System.out.println(res);
   				           Bundle bundle = new Bundle();
   				           bundle.putString("text", res);
   				           grpmsgObj2.setData(bundle);
   				    	}
   				    	catch(Exception e)
   				          { 
   				           res = "";
   				           Bundle bundle = new Bundle();
   					       bundle.putString("text", res);
   					       grpmsgObj2.setData(bundle);  		            
   					       e.printStackTrace();
   				          }
   					       grpmessageHandler2.sendMessage(grpmsgObj2);
   						}
   					}.start();
   				} 
   			    catch (Exception e) {
   					AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
   				}
 			  }
   		});
   		
   	// Deletes this beneficiary by its id for the stored remitter. The message is toasted and the
   	// list reloads.
   	holder.btndeletebene.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View view) {
    		  String bene_id = mlt.getId().trim();
    		  
    		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
		      AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		      AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
		      String remitteridpref = prefs.getString("remitteridpref", "");
		      if (remitteridpref.length()<=0) {
				 Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
				 return;
			  }
    		  final String fnlurl33 = "https://dmrportal.example/appapi1/dmr_deletebene?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bene_id=<beneid>".replaceAll("<usnm>", 
						URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", 
						URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<rmtid>", 
						URLEncoder.encode(remitteridpref)).replaceAll("<beneid>", 
						URLEncoder.encode(bene_id));
    		  
    		  try {
                  final Dialog progressDialog = new Dialog(ZDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
                 
                  LayoutInflater inflater_dialog = LayoutInflater.from(ZDMRActivityMainpage.this);
                  View view_dialog = inflater_dialog.inflate(R.layout.remove_border_pdialog, null);
                  progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                  progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  progressDialog.setContentView(view_dialog);
                  WindowManager.LayoutParams lparams = progressDialog.getWindow().getAttributes();
                  int pheight = getResources().getDisplayMetrics().heightPixels;
                  lparams.y = (int) pheight / 4;
                  progressDialog.getWindow().setAttributes(lparams);
                  progressDialog.setCancelable(false);
                  progressDialog.show();
                  
 				new Thread(){
 				String res = "";
 			     private Handler grpmessageHandler2 = new Handler() {
 					    @Override
 					    public void handleMessage(android.os.Message grpmsg2) {
 					    super.handleMessage(grpmsg2);
 					    String aMsg = "";
 					    
 					      if(grpmsg2.what==2){
 					    	progressDialog.dismiss();  
 					    	try {
                                JSONObject obk = new JSONObject(res);
                                aMsg = obk.getString("message");
                                obk.getString("status");
 						
 						     } catch (Exception e) {
 						    }
 					    	 
 					       AppUtils.showToastBlue(ZDMRActivityMainpage.this, aMsg);
 				     	  
 					    	 try {
				     		  methodRefreshBeneficiaryonly();
				     		  getRemitterInfo();
				     	    }
				     	    catch (Exception e) {
				     	     }
 				     	  }
 					    }
 		                 };
 				    	
 				    	public void run(){
 				    	android.os.Message grpmsgObj2 = android.os.Message.obtain();
 				    	grpmsgObj2.what = 2;
 				    	try {
 				           
 				           res= CustomHttpClient.executeHttpGet(fnlurl33).toString();
 				           System.out.println(res);
 				           Bundle bundle = new Bundle();
 				           bundle.putString("text", res);
 				           grpmsgObj2.setData(bundle);
 				    	}
 				    	catch(Exception e)
 				          { 
 				           res = "";
 				           Bundle bundle = new Bundle();
 					       bundle.putString("text", res);
 					       grpmsgObj2.setData(bundle);  		            
 					       e.printStackTrace();
 				          }
 					       grpmessageHandler2.sendMessage(grpmsgObj2);
 						}
 					}.start();
 				} 
 			    catch (Exception e) {
 					AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
 				}
    		  }  
    });
   		
   // Opens a full-screen transfer dialog. It shows the remitter's limits and this beneficiary's
   // details and holds amount and transaction-password fields plus an IMPS/NEFT choice.
   holder.btntransferbene.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			final Dialog dialog = new Dialog(ZDMRActivityMainpage.this);
  			final Window window = dialog.getWindow();
  			window.requestFeature(Window.FEATURE_NO_TITLE);
  			dialog.setContentView(R.layout.xyz_dmr_transfer);  
  			
  			try {
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
  			} catch (Exception e) {
  			}
  			
  			dialog.setCancelable(false);
  			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
  			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
  			
  			ImageView linlay_backoperatortfr = (ImageView) dialog.findViewById(R.id.linlay_backoperatortfr);
  			TextView titleremittername2 = (TextView) dialog.findViewById(R.id.titleremittername);
  			TextView titleusedlimit2 = (TextView) dialog.findViewById(R.id.titleusedlimit);
  			TextView titleremainlimit2 = (TextView) dialog.findViewById(R.id.titleremainlimit);
  			RadioButton radioButtonimps = (RadioButton) dialog.findViewById(R.id.radioButtonimps);
  			RadioButton radioButtonneft = (RadioButton) dialog.findViewById(R.id.radioButtonneft);
  		    TextView txtbenname2 = (TextView) dialog.findViewById(R.id.txtbenname2);
  		    TextView txtusrmobile2 = (TextView) dialog.findViewById(R.id.txtusrmobile2);
  		    TextView txtbenbank2 = (TextView) dialog.findViewById(R.id.txtbenbank2);
  		    TextView txtbenifsc2 = (TextView) dialog.findViewById(R.id.txtbenifsc2);
  		    TextView txtbenaccno2 = (TextView) dialog.findViewById(R.id.txtbenaccno2);
  		    EditText input_amount2 = (EditText) dialog.findViewById(R.id.input_amount2);
  		    TextView txtamountinwords = (TextView) dialog.findViewById(R.id.txtamountinwords);
  		    TextView erroramount2 = (TextView) dialog.findViewById(R.id.erroramount2);
  		    EditText input_password2 = (EditText) dialog.findViewById(R.id.input_password2);
  		    TextView errorinputPassword2 = (TextView) dialog.findViewById(R.id.errorinputPassword2);
  		    
  		    Button btntransfer = (Button) dialog.findViewById(R.id.btntransfer);
  		    Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
  		    
  		    // Both field errors start hidden and appear only from the watchers or a failed submit.
  		    erroramount2.setVisibility(View.GONE);
  		    errorinputPassword2.setVisibility(View.GONE);
  		    
			// Limits and name come from prefs written by GetRemitterInfoyy; the consumed amount is
			// shown in brackets.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
            String consumlmtpref = prefs.getString("consumlmtpref", "");
            String remainlmtpref = prefs.getString("remainlmtpref", "");
            String remitnamepref = prefs.getString("remitnamepref", "");
            final String beneMobile = mlt.getMobile().trim();
            final String benename = mlt.getName().trim();
            final String beneifsc = mlt.getIfsc().trim();
            final String beneacc = mlt.getAccount().trim();
            final String beneBank = mlt.getBank().trim();
            final String strbeneid = mlt.getId().trim();
            
            titleremittername2.setText(""+remitnamepref);
            titleusedlimit2.setText(" ("+consumlmtpref+")");
			titleremainlimit2.setText(""+remainlmtpref);
			txtbenname2.setText(""+benename);
			txtusrmobile2.setText(""+beneMobile);
			txtbenbank2.setText(""+beneBank);
			txtbenifsc2.setText(""+beneifsc);
			txtbenaccno2.setText(""+beneacc);
            
            AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString(
            		"username", "");
            AppUtils.RECHARGE_REQUEST_PIN = prefs.getString(
            		"pin", "");
            // remitid and remmobile are read once when the dialog opens, so a remitter change
            // while it is open is not picked up.
            final String remitid = prefs.getString(
            		"remitteridpref", "");
            final String remmobile = prefs.getString(
            		"remitmobilepref", "");
            
            txtamountinwords.setText("");
  		    TextWatcher amouttextawtcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,int count) {
                	try {
                        if (s.length()>0) {
                        	 erroramount2.setVisibility(View.GONE);
							 try {
									final int ng = Integer.parseInt(s.toString());
									txtamountinwords.setText(""+numToWords(ng));
						     } 
							 catch (Exception e) 
							 {
								txtamountinwords.setText("");
							 }
						 }
                        else {
                          erroramount2.setVisibility(View.VISIBLE);
  		                  txtamountinwords.setText("");	
						}
					 } catch (Exception e) {
					 }
                }
     
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {
     
                }
     
                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            
            input_amount2.addTextChangedListener(amouttextawtcher);
            
            TextWatcher passtextawtcher = new TextWatcher() 
      		{
                @Override
                public void onTextChanged(CharSequence s, int start, int before,int count) 
                {
           			try 
           			{
                        // Hides the password error once something is typed.
                        if (s.length()>0)
                        {
                        	 errorinputPassword2.setVisibility(View.GONE);
						 }
					 } catch (Exception e) {
					 }
                }
     
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {
     
                }
     
                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            input_password2.addTextChangedListener(passtextawtcher);
            
            // Checks, in order, the header balance, connectivity, remitter id, bank id, amount,
            // password, and balance against amount; the first failure stops the transfer. When all
            // pass, the dialog closes and the transfer request runs.
            btntransfer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			  String bank_id = mlt.getImps().trim();
			  
			  // The balance comes from the header text set by GetBalanceInfom, and everything from
			  // the last "." on is dropped, so "1523.75" gives 1523. Text that does not parse,
			  // such as "", leaves 0 and shows the low-balance toast.
			  String txxddmrbal1 = txtdmrbalmain.getText().toString().trim();
	            try {
					if (txxddmrbal1.contains(".")) {
						txxddmrbal1 = txxddmrbal1.substring(0, txxddmrbal1.lastIndexOf(".")).trim();
					}
				} catch (Exception e) {
				}
	            System.out.println("dmrbal1=="+txxddmrbal1+"==");
	            int dmrbal1 = 0;
	            try {
				 dmrbal1 = Integer.parseInt(txxddmrbal1);
	            } catch (Exception e) {
	            }
	            if(dmrbal1<=0) {
	            	AppUtils.showToastBlue(ZDMRActivityMainpage.this, getString(R.string.lowbalance)+dmrbal1);
	            	return;
	            }
  				
  				try {
  				    if (!AppUtils.isOnline(ZDMRActivityMainpage.this))
  				    {
  				        return;
  				    }
  			     } 
  				    catch (Exception e1) {
  				}	
			  
			   if(remitid.length()<=0) {
				 Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
				 return;
			   }
			   if(bank_id.length()<=0) {
					 Toast.makeText(ZDMRActivityMainpage.this,getString(R.string.sorry), Toast.LENGTH_SHORT).show();
					 return;
				   }
			  
			   int amt = 0;
			   String txamt2 = input_amount2.getText().toString().trim();
			   // The amount text must be at least 2 characters long and parse to 9..50000. "9" is
			   // refused by the length check, while "09" parses to 9 and passes. Non-numeric text
			   // leaves amt at 0 and is refused.
			   if (txamt2.length()<=1)
			   {
				   erroramount2.setVisibility(View.VISIBLE);
				   return;
			   }
			   try {
					amt =    Integer.parseInt(txamt2);
				   } catch (Exception e) 
				    {}
			   if (amt<9 || amt>50000) 
	           {
	              erroramount2.setVisibility(View.VISIBLE);
			      return;
	           }
			   String txpp2 = input_password2.getText().toString().trim();
			   if (txpp2.length()<=0)
			   {
				   errorinputPassword2.setVisibility(View.VISIBLE);
				   return;
			   }
			   
			   // IMPS when its radio button is checked, otherwise NEFT.
			   String impsneft = "IMPS";
			   boolean isnf = radioButtonimps.isChecked();
		       if(!isnf) {
				  impsneft = "NEFT";
		          }
			  
		       // The balance must cover the amount. A balance of 1523 and an amount of 2000 gives
		       // the low-balance toast showing both numbers.
		       if(dmrbal1<amt) {
		    	    AppUtils.showToastBlue(ZDMRActivityMainpage.this, getString(R.string.dmrbal)+" ("+dmrbal1+") "+getString(R.string.lowbaltfr)+" ("+amt+").");
	            	return;
		        }
			
				String transferurl = "https://dmrportal.example/appapi1/dmr2_transfer?username=<usnm>&password=<pass>&remittermobile=<valimob>&bank_id=<bkid>&bene_id=<beneid>&amount=<amt>&mode=<impsneft>&txnpwd=<txpw>";
				System.out.println(transferurl);
				// The raw amount text is sent, so "09" goes out as "09". The sender parameter
				// takes the remitter mobile from prefs, and the transaction password is
				// URL-encoded like the other values.
				final String fnlurl33 = transferurl.replaceAll("<usnm>", 
						URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", 
						URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN)).replaceAll("<bkid>", 
						URLEncoder.encode(bank_id)).replaceAll("<valimob>", 
						URLEncoder.encode(remmobile)).replaceAll("<amt>", 
						URLEncoder.encode(txamt2)).replaceAll("<beneid>", 
						URLEncoder.encode(strbeneid)).replaceAll("<impsneft>", 
						URLEncoder.encode(impsneft)).replaceAll("<txpw>", 
						URLEncoder.encode(txpp2));
				
				// The transfer dialog closes before the request starts; the result appears in a
				// new dialog.
				dialog.dismiss();
				
				try {
	                    final Dialog progressDialog = new Dialog(ZDMRActivityMainpage.this, R.style.TransparentProgressDialogWithPngImage);
	                   
	                    LayoutInflater inflater_dialog = LayoutInflater.from(ZDMRActivityMainpage.this);
	                    View view_dialog = inflater_dialog.inflate(R.layout.remove_border_pdialog, null);
	                    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	                    progressDialog.setContentView(view_dialog);
	                    WindowManager.LayoutParams lparams = progressDialog.getWindow().getAttributes();
	                    int pheight = getResources().getDisplayMetrics().heightPixels;
	                    lparams.y = (int) pheight / 4;
	                    progressDialog.getWindow().setAttributes(lparams);
	                    progressDialog.setCancelable(false);
	                    progressDialog.show();
					               
					new Thread(){
					String res = "";
				     private Handler grpmessageHandler2 = new Handler() {
						    @Override
						    public void handleMessage(android.os.Message grpmsg2) {
						      super.handleMessage(grpmsg2);
						      if(grpmsg2.what==2){
						    	progressDialog.dismiss();   
						    	
						    	String uid = "";
						    	String aMsg = "";
						    	String status = "";
						    	// Keys are read in the order message, status, UId. A reply with
						    	// status "0" but no UId therefore passes "" to
						    	// methodshowdmrfinalsuccess.
						    	try {
	                                   JSONObject obk = new JSONObject(res);
	                                   aMsg = obk.getString("message");
	                                   status = obk.getString("status");
	                                   uid = obk.getString("UId");
							
							     } catch (Exception e) {
							    }
						    	
						    	 // Status "0" fetches and shows the transfer's details by its UId.
						    	 // Any other status, or an unparsable reply that leaves status "",
						    	 // shows the failure dialog with the message.
						    	 if(status.equalsIgnoreCase("0")) {	
								     methodshowdmrfinalsuccess(uid);
								 }
								 else {
								    methodshowdmrfinal(aMsg);
							    }
					          }
					          }	
			                    };
					    	public void run(){
					    	android.os.Message grpmsgObj2 = android.os.Message.obtain();
					    	grpmsgObj2.what = 2;
					    	try {
					    		
					           res= CustomHttpClient.executeHttpGet(fnlurl33);
					           System.out.println("response=="+res);
					           Bundle bundle = new Bundle();
					           bundle.putString("text", res);
					           grpmsgObj2.setData(bundle);
					    	}
					    	catch(Exception e)
					          { 
					           res = "";
					           Bundle bundle = new Bundle();
						       bundle.putString("text", res);
						       grpmsgObj2.setData(bundle);  		            
						       e.printStackTrace();
					          }
						       grpmessageHandler2.sendMessage(grpmsgObj2);
						}
					}.start();
				} 
			    catch (Exception e) {
					AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), e.getMessage());
				}
				
  		      
			}
  	        });
            
            // The back icon and the cancel button only close the dialog; nothing is sent.
            linlay_backoperatortfr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
            
            btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
            
            dialog.show();
		}
   	});
   		 
	    	return v;
    		 }

         }

    
    /**
     * Rows show each ModelDmrTxn's id and banner-image text in the dthtoll_row layout. It is bound
     * only to the emptied list while the transaction page loads.
     */
    public class DMRTxnlistAdapter extends BaseAdapter { 
   	private Context context;
   	private List<ModelDmrTxn> rows;
   	private LayoutInflater inflater;
       public DMRTxnlistAdapter(Context c, List<ModelDmrTxn> detaillist) {
   	     context = c;
   	     rows = detaillist;
            inflater = (LayoutInflater) context
   		.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
       public class ViewHolder { 
   	public TextView row00;
   	public TextView row11;
   	public ImageView img00;
       }
   	public int getCount() {
   		return rows.size();
   	 }
   	public Object getItem(int position) {
   		return position;
   	 }
   	 public long getItemId(int position) {
   		return position;
   	 }
   	 public View getView(int position, View convertView, ViewGroup parent) {
		   View v = convertView;	
		   ViewHolder holder;
		   if (convertView == null) {
   			v = inflater.inflate(R.layout.dthtoll_row, parent, false);
   			holder = new ViewHolder();   
   			 holder.row00 = (TextView) v.findViewById(R.id.textoptr); 
   			 holder.row11 = (TextView) v.findViewById(R.id.texttollno);
                holder.img00 = (ImageView) v.findViewById(R.id.image_grid); 
     		v.setTag(holder); 
   		 }
   		else 
  		     holder = (ViewHolder) v.getTag();
	
		ModelDmrTxn mlt = rows.get(position);
		String Id = mlt.getId().trim();
		String Banner_Image = mlt.getBanner_image().trim();
		 holder.row00.setText(""+Id); 
   		 holder.row11.setText(""+Banner_Image);
		return v;
    		 }

         }
    
	/**
	 * The first press shows the backhome toast and arms the flag for 2000 ms. A second press
	 * within that time finishes this screen and opens ZDMRActivityValidate with a slide animation.
	 */
	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce)
		{
			finish();
			startActivity(new Intent(ZDMRActivityMainpage.this, ZDMRActivityValidate.class));
			overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
		}
		doubleBackToExitPressedOnce = true;
		AppUtils.showToastBlue(ZDMRActivityMainpage.this,getString(R.string.backhome));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce=false;
			}
		}, 2000); 
	
	}
    
    /**
     * Read-only rows for the transfer result dialog, in the same layout as the transaction page,
     * with the share and print icons hidden.
     */
    public class TransferAdapterdmryy extends BaseAdapter { 
    	private Context context;
  	    private List<ModelTransferRpt> rows;
  	    private LayoutInflater inflater;
  	    public TransferAdapterdmryy(Context c, List<ModelTransferRpt> detaillist) {
  		     context = c;
  		     rows = detaillist;
  	         inflater = (LayoutInflater) context
  			.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
  	     }
  	  public class ViewHolder { 
  		  public TableRow tableRowsucfail;
  		  public TextView textdatetime,textstatus,texttranstype,textamount,textRemiterMobile,textAccountNumber,textifsc,textremark;
  		  public ImageView imageshare,imageprint;
  	     }
  		public int getCount() {
  			return rows.size();
  		 }
  		public Object getItem(int position) {
  			return position;
  		 }
  		 public long getItemId(int position) {
  			return position;
  		 }
  		 public View getView(int position, View convertView, ViewGroup parent) {
  		   View v = convertView;	
  		   ViewHolder holder;
  		   if (convertView == null) {
  			v = inflater.inflate(R.layout.tfrrptrow, parent, false);
  			holder = new ViewHolder(); 
  			
  			holder.tableRowsucfail = (TableRow) v.findViewById(R.id.tableRowsucfail);  
  			holder.textdatetime = (TextView) v.findViewById(R.id.textdatetime); 
  			holder.textstatus = (TextView) v.findViewById(R.id.textstatus); 
  			holder.texttranstype = (TextView) v.findViewById(R.id.texttranstype); 
  			holder.textamount = (TextView) v.findViewById(R.id.textamount); 
  			holder.textRemiterMobile = (TextView) v.findViewById(R.id.textRemiterMobile); 
  			holder.textAccountNumber = (TextView) v.findViewById(R.id.textAccountNumber); 
  			holder.textifsc = (TextView) v.findViewById(R.id.textifsc); 
  			holder.textremark = (TextView) v.findViewById(R.id.textremark);  
  			holder.imageshare = (ImageView) v.findViewById(R.id.imageshare);
  			holder.imageprint = (ImageView) v.findViewById(R.id.imageprintrec);
  	    	 v.setTag(holder); 
  	      }
  	     else 
  		     holder = (ViewHolder) v.getTag();
  		 
  		 ModelTransferRpt mlt = rows.get(position);
  		 // The status is upper-cased before matching, so "Failed" and "success" fall into the FAIL
  		 // and SUCC cases, and each case gets a fixed row colour. For FAIL and other statuses the
  		 // remark starts with "Operator ID : " only when the id is longer than 1 character; SUCC
  		 // shows the id in every case.
  		 final String status = mlt.getStatus().toUpperCase().trim();
  		 holder.textdatetime.setText(""+mlt.getDatetime().trim());
  		 holder.textstatus.setText(status);  
  		 holder.texttranstype.setText(""+mlt.getBene_name().trim()); 
  		 holder.textamount.setText(mlt.getAmount().trim()); 
  		 holder.textRemiterMobile.setText(""+mlt.getRemiterMobile()); 
  		 holder.textAccountNumber.setText(""+mlt.getAccountNumber().trim()); 
  		 holder.textifsc.setText(""+mlt.getIFSC().trim()); 
  		 String oprator_id = mlt.getOprator_id().trim();
  		 String response = mlt.getResponse().trim();
  	     	
  		holder.imageprint.setVisibility(View.GONE);
  		holder.imageshare.setVisibility(View.GONE);
  			
  			if(status.contains("FAIL")) {
  				holder.tableRowsucfail.setBackgroundColor(android.graphics.Color.parseColor("#f44336"));
  				if(oprator_id.length()>1) {
  					holder.textremark.setText("Operator ID : "+oprator_id+"\n"+response);
  				}
  				else
  				  holder.textremark.setText(""+response);
  			}
  			else if(status.contains("SUCC")) {
  				holder.tableRowsucfail.setBackgroundColor(android.graphics.Color.parseColor("#4CAF50"));
  				holder.textremark.setText("Operator ID : "+oprator_id);
  			}
  			else {
  				if(oprator_id.length()>1) {
  					holder.textremark.setText("Operator ID : "+oprator_id+"\n"+response);
  				}
  				else
  				holder.textremark.setText(""+response);
  				holder.tableRowsucfail.setBackgroundColor(android.graphics.Color.parseColor("#607D8B"));
  			}	
  		
  	    	return v;
  	     }
  
         }
    
    /**
     * Rows of the transaction page, searchable through getFilter. rows is what is displayed and
     * allRows is the full list. Both start as the same list, and publishResults swaps rows for the
     * filtered one.
     */
    public class TransferAdapterdmr extends BaseAdapter { 
    	    private Filter fRecords;
    	    private Context context;
      	    private List<ModelTransferRpt> rows;
      	    private List<ModelTransferRpt> allRows;
      	    private LayoutInflater inflater;
      	    public TransferAdapterdmr(Context c, List<ModelTransferRpt> detaillist) {
      		     context = c;
      		     rows = detaillist;
      		     allRows = detaillist;
      	         inflater = (LayoutInflater) context
      			.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
      	     }
      	  public class ViewHolder { 
      		  public TableRow tableRowsucfail;
      		  public TextView textdatetime,textstatus,texttranstype,textamount,textRemiterMobile,textAccountNumber,textifsc,textremark;
      		  public ImageView imageshare,imageprint;
      	     }
      		public int getCount() {
      			return rows.size();
      		 }
      		public Object getItem(int position) {
      			return position;
      		 }
      		 /**
      		  * The filter is created on first use and reused after that.
      		  */
      		 public Filter getFilter() {
     	        if (fRecords == null) {
     	            fRecords = new RecordFilter();
     	        }
     	        return fRecords;
     	     }
      		 public long getItemId(int position) {
      			return position;
      		 }
      		 public View getView(final int position, View convertView, ViewGroup parent) {
      		   View v = convertView;
      		   
      		   ViewHolder holder;
      		   if (convertView == null) {
      			v = inflater.inflate(R.layout.tfrrptrow, parent, false);
      			holder = new ViewHolder(); 
      			
      			holder.tableRowsucfail = (TableRow) v.findViewById(R.id.tableRowsucfail);  
      			holder.textdatetime = (TextView) v.findViewById(R.id.textdatetime); 
      			holder.textstatus = (TextView) v.findViewById(R.id.textstatus); 
      			holder.texttranstype = (TextView) v.findViewById(R.id.texttranstype); 
      			holder.textamount = (TextView) v.findViewById(R.id.textamount); 
      			holder.textRemiterMobile = (TextView) v.findViewById(R.id.textRemiterMobile); 
      			holder.textAccountNumber = (TextView) v.findViewById(R.id.textAccountNumber); 
      			holder.textifsc = (TextView) v.findViewById(R.id.textifsc); 
      			holder.textremark = (TextView) v.findViewById(R.id.textremark);  
      			holder.textremark = (TextView) v.findViewById(R.id.textremark);  
      			holder.imageshare = (ImageView) v.findViewById(R.id.imageshare);
      			holder.imageprint = (ImageView) v.findViewById(R.id.imageprintrec);
      	    	 v.setTag(holder); 
      	      }
      	     else 
      		     holder = (ViewHolder) v.getTag();
      		 
      		 ModelTransferRpt mlt = rows.get(position);
      		 final String status = mlt.getStatus().toUpperCase().trim();
      		 holder.textdatetime.setText(""+mlt.getDatetime().trim());
      		 holder.textstatus.setText(status);  
      		 holder.texttranstype.setText(""+mlt.getBene_name().trim()); 
      		 holder.textamount.setText(mlt.getAmount().trim()); 
      		 holder.textRemiterMobile.setText(""+mlt.getRemiterMobile()); 
      		 holder.textAccountNumber.setText(""+mlt.getAccountNumber().trim()); 
      		 holder.textifsc.setText(""+mlt.getIFSC().trim()); 
      		 String oprator_id = mlt.getOprator_id().trim();
      		 String response = mlt.getResponse().trim();
      	     holder.imageprint.setVisibility(View.VISIBLE);
      	     
      	     // The print icon fetches this transaction's details by the UId kept in extra1. The
      	     // row is read at click time from rows, so it follows the current filter.
      	     holder.imageprint.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					
	                String uid = rows.get(position).getExtra1().trim();
	                
	                try {
						methodshowdmrfinalsuccess(uid);
					} catch (Exception e) {
						e.printStackTrace();
					}
	                
			    }
			 });
      	     
      	    holder.imageshare.setVisibility(View.VISIBLE);
      	    // Shares a plain-text summary through the system chooser. The sender shown is the
      	    // logged-in username held in AppUtils.
      	    holder.imageshare.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 String sharetxt = "Send From="+AppUtils.RECHARGE_REQUEST_MOBILENO
				        +"\nStatus="+status
				        +"\nBene.Name="+mlt.getBene_name().trim()
				        +"\nNumber="+mlt.getAccountNumber().trim()
				        +"\nAmount="+mlt.getAmount().trim()
				        +"\nRech.ID="+mlt.getId().trim()
				        +"\nDate="+mlt.getDatetime().trim();
					 try {
						 Intent share = new Intent();
					     share.setAction(android.content.Intent.ACTION_SEND);
					     share.putExtra(android.content.Intent.EXTRA_TEXT, sharetxt);
					     share.setType("text/plain");
					     startActivity(Intent.createChooser(share,getString(R.string.abc_shareactionprovider_share_with)));
				     } 
					 catch (Exception e) {
						 e.printStackTrace();
						 AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), getString(R.string.errorshare));	
					 }
					 
			    }
			 });
      			
      			if(status.contains("FAIL")) {
      				holder.tableRowsucfail.setBackgroundColor(android.graphics.Color.parseColor("#f44336"));
      				if(oprator_id.length()>1) {
      					holder.textremark.setText("Operator ID : "+oprator_id+"\n"+response);
      				}
      				else
      				  holder.textremark.setText(""+response);
      			}
      			else if(status.contains("SUCC")) {
      				holder.tableRowsucfail.setBackgroundColor(android.graphics.Color.parseColor("#4CAF50"));
      				holder.textremark.setText("Operator ID : "+oprator_id);
      			}
      			else {
      				if(oprator_id.length()>1) {
      					holder.textremark.setText("Operator ID : "+oprator_id+"\n"+response);
      				}
      				else
      				holder.textremark.setText(""+response);
      				holder.tableRowsucfail.setBackgroundColor(android.graphics.Color.parseColor("#607D8B"));
      			}	
      		
      	    	return v;
      	     }
      	/**
      	 * Matches case-insensitively by substring on IFSC, account, remitter mobile, beneficiary
      	 * name, status or operator id, or by the whole amount. "500" matches an amount of "500"
      	 * but not "1500", unless another field contains 500. A null or empty constraint restores
      	 * allRows.
      	 */
      	private class RecordFilter extends Filter {

   	        @Override
   	        protected FilterResults performFiltering(CharSequence constraint) {

   	            FilterResults results = new FilterResults();

   	            if (constraint == null || constraint.equals("")) {
   	                // No filter text: return the whole list
   	                results.values = allRows;
   	                results.count = allRows.size();
   	            }
   	            else {
   	                List<ModelTransferRpt> nRecordList = new ArrayList<ModelTransferRpt>();
   	                for( ModelTransferRpt p : allRows) {
                          if(p.getIFSC().toUpperCase().contains(constraint.toString().toUpperCase()) || 
                             p.getAccountNumber().toUpperCase().contains(constraint.toString().toUpperCase()) || 
                             p.getRemiterMobile().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                             p.getBene_name().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                             p.getStatus().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                             p.getOprator_id().toUpperCase().contains(constraint.toString().toUpperCase()) ||       
                             p.getAmount().toUpperCase().equalsIgnoreCase(constraint.toString().toUpperCase())) {
                                    nRecordList.add(p);
                             }
   	                }
   	                results.values = nRecordList;
   	                results.count = nRecordList.size();

   	            }
   	            return results;
   	        }

   	        @Override
   	        protected void publishResults(CharSequence constraint, FilterResults results){
   	            // Either branch makes rows the result list, so a search with no match shows an
   	            // empty page.
   	            if (results .count == 0) {
   	                rows = (List<ModelTransferRpt>) results.values;
   	                notifyDataSetChanged();
   	            }
   	            else {
   	                rows = (List<ModelTransferRpt>) results.values;
   	                notifyDataSetChanged();
   	            }
   	        }
          }
         
      }  	
	
	/**
	 * Lays out a one-record receipt on an A4 portrait page with a 30-point margin, using 580-wide
	 * labels at fixed y offsets for the header, record fields and terms. It draws the file to
	 * filepath and, if the file exists, offers it through a share chooser using the FileProvider
	 * authority. Any failure before sharing is logged and nothing is shared.
	 */
	private void generatePDFFile20dmr(final String filepath,ModelTransferRpt mlt66) {
	        String name = "";
	        String ifsc = "";
	        String timestamp = "";
	         String AccountNumber = "";
	         String Amount = "";
	         String oprator_id = "";
	         String id = "";
	         String Status = "";
	         
	        try {
	        	 name = mlt66.getBene_name().trim();
	        	 ifsc = mlt66.getIFSC().toUpperCase().trim();
	        	 timestamp = mlt66.getDatetime().trim();
	        	 AccountNumber = mlt66.getAccountNumber().trim();
	        	 Amount = mlt66.getAmount().trim();
	        	 oprator_id = mlt66.getOprator_id().trim();
	        	 id = mlt66.getId().trim();
	        	 Status = mlt66.getStatus().toUpperCase().trim();
	        	
	            String company = AppUtils.PDF_COMPANY;
	            Document creatorPdf = new Document();
	            creatorPdf.setCreator(""+company);
	            creatorPdf.setAuthor(""+company);
	            creatorPdf.setTitle("pdf");
	            Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30);
	            
	            String tttt = "" + company;
	            // The title label uses the company name in 30-point bold, centred on the first
	            // line.
	            Label label5 = new Label(tttt, 0, 0, 580, 25, Font.getHelveticaBold(), 30, TextAlign.CENTER, Color.a("blue"));
	            page.getElements().add(label5);
	            
	            String dddttt = "Transaction Receipt";
	            Label label66 = new Label(dddttt, 0, 60, 580, 25, Font.getHelveticaBold(), 14, TextAlign.CENTER);
	            page.getElements().add(label66);
	            
	            String wwwettt = "Thank You For Transacting at " + AppUtils.PDF_WEBSITE;
	            Label label777 = new Label(wwwettt, 0, 75, 580, 25, Font.getHelvetica(), 12, TextAlign.CENTER);
	            page.getElements().add(label777);
	            
	            String tdddttt = "---------------------------------------------------------------";
	            
	            Label labldde544 = new Label(tdddttt, 0, 85, 580, 25, Font.getHelveticaBold(), 16, TextAlign.CENTER);
	            page.getElements().add(labldde544);
	            
	            String rwedddtt = "Name : "+name;
	            Label labl777 = new Label(rwedddtt, 0, 100, 580, 25, Font.getHelvetica(), 16, TextAlign.LEFT);
	            page.getElements().add(labl777);
	            
	            String serttt = "IFSC Code : "+ifsc.toUpperCase();
	            Label labl7dde77 = new Label(serttt, 0, 125, 580, 25, Font.getHelvetica(), 16, TextAlign.LEFT, Color.a("blue"));
	            page.getElements().add(labl7dde77);
	            
	            String setttt = "TIMESTAMP : "+timestamp;
	            Label labl7wer77 = new Label(setttt, 0, 150, 580, 25, Font.getHelvetica(), 16, TextAlign.LEFT);
	            page.getElements().add(labl7wer77);
	            
	            String sexfrttt = "ORDER ID : "+id;
	            Label labwerf7dde77 = new Label(sexfrttt, 0, 175, 580, 25, Font.getHelvetica(), 16, TextAlign.LEFT);
	            page.getElements().add(labwerf7dde77);
	            
	            String sexzrttt = "Account Number : "+AccountNumber;
	            Label labzwerf7dde77 = new Label(sexzrttt, 0, 200, 580, 25, Font.getHelveticaBold(), 16, TextAlign.LEFT, Color.a("blue"));
	            page.getElements().add(labzwerf7dde77);
	            
	            String serdddzrttt = "VALUE (Rs.) : "+Amount;
	            Label labddddzwerf7dde77 = new Label(serdddzrttt, 0, 225, 580, 25, Font.getHelveticaBold(), 16, TextAlign.LEFT, Color.a("blue"));
	            page.getElements().add(labddddzwerf7dde77);
	            
	            String rftg = "STATUS : "+Status;
	            Label labgg = new Label(rftg, 0, 250, 580, 25, Font.getHelveticaBold(), 14, TextAlign.LEFT, Color.a("blue"));
	            page.getElements().add(labgg);
	             
	             String rfttgg = "REFERENCE ID : "+oprator_id;
		         Label labgghhh = new Label(rfttgg, 0, 275, 580, 25, Font.getHelvetica(), 16, TextAlign.LEFT);
		         page.getElements().add(labgghhh);	
	            
	            Label lablbbb = new Label("----------------------------------------------------------------", 0, 285, 580, 25, Font.getHelveticaBold(), 16, TextAlign.LEFT);
	            page.getElements().add(lablbbb);
	            
	            
	            String rfegrg = "Terms & Conditions / Desclaimer";
	            Label labelrf = new Label(rfegrg, 0, 300, 580, 25, Font.getHelveticaBold(), 12, TextAlign.LEFT);
	            page.getElements().add(labelrf);
	            
	            String rfegrgff = "1. Customer Convenience Fee (CCF) = Rs. 0.00 inclusive of GST.";
	            Label labelrffff = new Label(rfegrgff, 0, 320, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
	            page.getElements().add(labelrffff);
	            
	            String rfergery = "2. This transaction receipt is only a provisional acknowledgment and is issued to customer";
	            Label labelasqqas = new Label(rfergery, 0, 340, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
	            page.getElements().add(labelasqqas);
	            
	            String asergf = "    mentioned herein for accepting mentioned payment for the above order and as per the details";
	            Label labrwtqfgrsf = new Label(asergf, 0, 360, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
	            page.getElements().add(labrwtqfgrsf);
	            
	            String azggvfgggxdsf = "    provided by the customer.";
	            Label labrwtqfgrrrsf = new Label(azggvfgggxdsf, 0, 380, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
	            page.getElements().add(labrwtqfgrrrsf);
	            
	            String azgsdgfgdgxdsf = "3. The customer is fully responsible for the accuracy of the details as provided by him before the";
	            Label labrwtfxgrsf = new Label(azgsdgfgdgxdsf, 0, 400, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
	            page.getElements().add(labrwtfxgrsf);
	            
	            String azggvfrggxdsf = "   transaction is initiated.";
	            Label labxvcvrsf = new Label(azggvfrggxdsf, 0, 420, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
	            page.getElements().add(labxvcvrsf);
	            
	            String tertggxdsf = "4. The Merchant shall not charge any fee to the customer directly for services rendered by them.";
	            Label labetrotrcvrsf = new Label(tertggxdsf, 0, 440, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
	            page.getElements().add(labetrotrcvrsf);
	            
	            String b5vgggxdsf = "   The customer is required to immediately report such additional/excess charges to "+AppUtils.PDF_COMPANY+".";
	            Label labbb5xvcvrsf = new Label(b5vgggxdsf, 0, 460, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
	            page.getElements().add(labbb5xvcvrsf);
	            
	            String byttxdsf = "5. This is a system generated receipt hence does not require any signature.";
	            Label labbb5dd5xvcvrsf = new Label(byttxdsf, 0, 480, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
	            page.getElements().add(labbb5dd5xvcvrsf);
	            
	            String b5tyyyyya6xdsf = "Is there anything you want to share with us?";
	            Label labbb55a6xvcvrsf = new Label(b5tyyyyya6xdsf, 0, 500, 580, 25, Font.getHelveticaBold(), 12, TextAlign.CENTER);
	            page.getElements().add(labbb55a6xvcvrsf);
	            
	            String byttyy3xdsf = "Feedback, comments, suggestions or compliments - call on "+AppUtils.PDF_CALL;
	            Label labbb5xvc7vrsf = new Label(byttyy3xdsf, 0, 520, 580, 25, Font.getHelvetica(), 12, TextAlign.CENTER);
	            page.getElements().add(labbb5xvc7vrsf);
	            
	            String byttvvvyydsf = "--------------------------------------------------------------";
	            Label labbb5xvcv5rsf = new Label(byttvvvyydsf, 0, 540, 580, 25, Font.getHelveticaBold(), 12, TextAlign.CENTER);
	            page.getElements().add(labbb5xvcv5rsf);
	            
	            String byttvvvyyytydsf = "Thank you For Using "+AppUtils.PDF_WEBSITE;
	            Label labbb5xvcv5rsfy = new Label(byttvvvyyytydsf, 0, 560, 580, 25, Font.getHelvetica(), 12, TextAlign.CENTER);
	            page.getElements().add(labbb5xvcv5rsfy);
	            
	            creatorPdf.getPages().add(page);
	            

	            creatorPdf.draw(filepath);
	            
	            // Sharing is skipped when drawing produced no file.
	            File file = new File(filepath);
	            if (!file.exists())
	                return;

	            try {


	                Uri path = FileProvider.getUriForFile(ZDMRActivityMainpage.this, 
	                		"com.CyteTra.provider", new File(file.toString()));
	                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
	                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	                sharingIntent.setType("text/*");
	                startActivity(Intent.createChooser(sharingIntent, "Share Receipt via"));
	            } catch (Exception e) {
				}

	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	
	/**
	 * Builds one receipt for several records of the same transfer. Name, IFSC, timestamp and
	 * account come from the first record, while the ids, amounts, statuses and operator ids of all
	 * records are joined. The joined lines sit further apart than on the single receipt to leave
	 * room for wrapped text. An empty list throws on get(0), which is caught and logged.
	 */
	private void generatePDFFile20dmrlist(final String filepath,List<ModelTransferRpt> transferlist44) {
        String name = "";
        String ifsc = "";
        String timestamp = "";
         String AccountNumber = "";
         String Amount = "";
         String oprator_id = "";
         String id = "";
         String Status = "";
         
        try {
        	 ModelTransferRpt mlt66 = transferlist44.get(0);
        	 name = mlt66.getBene_name().trim();
        	 ifsc = mlt66.getIFSC().toUpperCase().trim();
        	 timestamp = mlt66.getDatetime().trim();
        	 AccountNumber = mlt66.getAccountNumber().trim();
        	 
        	 // ke is the last index. Entries get ", " after them, the last one gets nothing, and
        	 // the fourth (index 3) starts on a new line. Amounts 100, 200 and 300 give "100, 200,
        	 // 300", and five values a..e give "a, b, c, \nd, e". With exactly four, index 3 takes
        	 // the new-line branch and keeps its ", ".
        	 int ke = transferlist44.size()-1;
        	        Status = "";
        	        Amount = "";
        	        oprator_id = "";
        	        id = "";
        	        int s12mmm = transferlist44.size();
                   for(int i=0; i<s12mmm; i++) {
                	   ModelTransferRpt mlt66112 = transferlist44.get(i);
                	   String sgbstatusmrt = mlt66112.getStatus().toUpperCase().trim();
         	           String valuemmm = mlt66112.getAmount().trim();
         	           String oprator_idmmm = mlt66112.getOprator_id().trim();
         	           String idmmm = mlt66112.getId().trim();
         	             
         	            if(i==3) {
         	             Amount = Amount + "\n"+ valuemmm + ", "; 
         	             oprator_id = oprator_id + "\n"+ oprator_idmmm + ", ";
         	             id = id + "\n"+ idmmm + ", ";
         	             Status = Status + "\n"+ sgbstatusmrt + ", ";
         	            }
         	            else if(i==ke) {
         	       	     Amount = Amount + valuemmm; 
         	       	     oprator_id = oprator_id + oprator_idmmm;
         	       	     id = id + idmmm;
         	       	     Status = Status + sgbstatusmrt;
         	            }
         	            else {
         	       	     Amount = Amount + valuemmm + ", "; 
         	       	     oprator_id = oprator_id + oprator_idmmm + ", ";
         	       	     id = id + idmmm + ", ";
         	       	     Status = Status + sgbstatusmrt + ", ";
         	            }
         	           
                       }
        	
        	
        	
            String company = AppUtils.PDF_COMPANY;
            Document creatorPdf = new Document();
            creatorPdf.setCreator(""+company);
            creatorPdf.setAuthor(""+company);
            creatorPdf.setTitle("pdf");
            Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 30);
            
            String tttt = "" + company;
            Label label5 = new Label(tttt, 0, 0, 580, 25, Font.getHelveticaBold(), 30, TextAlign.CENTER, Color.a("blue"));
            page.getElements().add(label5);
            
            String dddttt = "Transaction Receipt";
            Label label66 = new Label(dddttt, 0, 60, 580, 25, Font.getHelveticaBold(), 14, TextAlign.CENTER);
            page.getElements().add(label66);
            
            String wwwettt = "Thank You For Transacting at " + AppUtils.PDF_WEBSITE;
            Label label777 = new Label(wwwettt, 0, 75, 580, 25, Font.getHelvetica(), 12, TextAlign.CENTER);
            page.getElements().add(label777);
            
            String tdddttt = "---------------------------------------------------------------";
            
            Label labldde544 = new Label(tdddttt, 0, 85, 580, 25, Font.getHelveticaBold(), 16, TextAlign.CENTER);
            page.getElements().add(labldde544);
            
            String rwedddtt = "Name : "+name;
            Label labl777 = new Label(rwedddtt, 0, 100, 580, 25, Font.getHelvetica(), 16, TextAlign.LEFT);
            page.getElements().add(labl777);
            
            String serttt = "IFSC Code : "+ifsc.toUpperCase();
            Label labl7dde77 = new Label(serttt, 0, 125, 580, 25, Font.getHelvetica(), 16, TextAlign.LEFT, Color.a("blue"));
            page.getElements().add(labl7dde77);
            
            String setttt = "TIMESTAMP : "+timestamp;
            Label labl7wer77 = new Label(setttt, 0, 150, 580, 25, Font.getHelvetica(), 16, TextAlign.LEFT);
            page.getElements().add(labl7wer77);
            
            String sexfrttt = "ORDER ID : "+id;
            Label labwerf7dde77 = new Label(sexfrttt, 0, 175, 580, 25, Font.getHelvetica(), 16, TextAlign.LEFT);
            page.getElements().add(labwerf7dde77);
            
            String sexzrttt = "Account Number : "+AccountNumber;
            // The account, value, status and reference lines are spaced 25 to 50 points apart so
            // the joined multi-record text has room.
            Label labzwerf7dde77 = new Label(sexzrttt, 0, 225, 580, 25, Font.getHelveticaBold(), 16, TextAlign.LEFT, Color.a("blue"));
            page.getElements().add(labzwerf7dde77);
            
            String serdddzrttt = "VALUE (Rs.) : "+Amount;
            Label labddddzwerf7dde77 = new Label(serdddzrttt, 0, 250, 580, 25, Font.getHelveticaBold(), 16, TextAlign.LEFT, Color.a("blue"));
            page.getElements().add(labddddzwerf7dde77);
            
            String rftg = "STATUS : "+Status;
            Label labgg = new Label(rftg, 0, 300, 580, 25, Font.getHelveticaBold(), 14, TextAlign.LEFT, Color.a("blue"));
            page.getElements().add(labgg);
             
             String rfttgg = "REFERENCE ID : "+oprator_id;
	         Label labgghhh = new Label(rfttgg, 0, 350, 580, 25, Font.getHelvetica(), 16, TextAlign.LEFT);
	         page.getElements().add(labgghhh);	
            
            Label lablbbb = new Label("----------------------------------------------------------------", 0, 400, 580, 25, Font.getHelveticaBold(), 16, TextAlign.LEFT);
            page.getElements().add(lablbbb);
            
            
            String rfegrg = "Terms & Conditions / Desclaimer";
            Label labelrf = new Label(rfegrg, 0, 410, 580, 25, Font.getHelveticaBold(), 12, TextAlign.LEFT);
            page.getElements().add(labelrf);
            
            String rfegrgff = "1. Customer Convenience Fee (CCF) = Rs. 0.00 inclusive of GST.";
            Label labelrffff = new Label(rfegrgff, 0, 420, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
            page.getElements().add(labelrffff);
            
            String rfergery = "2. This transaction receipt is only a provisional acknowledgment and is issued to customer";
            Label labelasqqas = new Label(rfergery, 0, 440, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
            page.getElements().add(labelasqqas);
            
            String asergf = "    mentioned herein for accepting mentioned payment for the above order and as per the details";
            Label labrwtqfgrsf = new Label(asergf, 0, 460, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
            page.getElements().add(labrwtqfgrsf);
            
            String azggvfgggxdsf = "    provided by the customer.";
            Label labrwtqfgrrrsf = new Label(azggvfgggxdsf, 0, 480, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
            page.getElements().add(labrwtqfgrrrsf);
            
            String azgsdgfgdgxdsf = "3. The customer is fully responsible for the accuracy of the details as provided by him before the";
            Label labrwtfxgrsf = new Label(azgsdgfgdgxdsf, 0, 500, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
            page.getElements().add(labrwtfxgrsf);
            
            String azggvfrggxdsf = "   transaction is initiated.";
            Label labxvcvrsf = new Label(azggvfrggxdsf, 0, 520, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
            page.getElements().add(labxvcvrsf);
            
            String tertggxdsf = "4. The Merchant shall not charge any fee to the customer directly for services rendered by them.";
            Label labetrotrcvrsf = new Label(tertggxdsf, 0, 540, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
            page.getElements().add(labetrotrcvrsf);
            
            String b5vgggxdsf = "   The customer is required to immediately report such additional/excess charges to "+AppUtils.PDF_COMPANY+".";
            Label labbb5xvcvrsf = new Label(b5vgggxdsf, 0, 560, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
            page.getElements().add(labbb5xvcvrsf);
            
            String byttxdsf = "5. This is a system generated receipt hence does not require any signature.";
            Label labbb5dd5xvcvrsf = new Label(byttxdsf, 0, 580, 580, 25, Font.getHelvetica(), 12, TextAlign.LEFT);
            page.getElements().add(labbb5dd5xvcvrsf);
            
            String b5tyyyyya6xdsf = "Is there anything you want to share with us?";
            Label labbb55a6xvcvrsf = new Label(b5tyyyyya6xdsf, 0, 600, 580, 25, Font.getHelveticaBold(), 12, TextAlign.CENTER);
            page.getElements().add(labbb55a6xvcvrsf);
            
            String byttyy3xdsf = "Feedback, comments, suggestions or compliments - call on "+AppUtils.PDF_CALL;
            Label labbb5xvc7vrsf = new Label(byttyy3xdsf, 0, 620, 580, 25, Font.getHelvetica(), 12, TextAlign.CENTER);
            page.getElements().add(labbb5xvc7vrsf);
            
            String byttvvvyydsf = "--------------------------------------------------------------";
            Label labbb5xvcv5rsf = new Label(byttvvvyydsf, 0, 640, 580, 25, Font.getHelveticaBold(), 12, TextAlign.CENTER);
            page.getElements().add(labbb5xvcv5rsf);
            
            String byttvvvyyytydsf = "Thank you For Using "+AppUtils.PDF_WEBSITE;
            Label labbb5xvcv5rsfy = new Label(byttvvvyyytydsf, 0, 660, 580, 25, Font.getHelvetica(), 12, TextAlign.CENTER);
            page.getElements().add(labbb5xvcv5rsfy);
            
            creatorPdf.getPages().add(page);
            

            creatorPdf.draw(filepath);
            
            File file = new File(filepath);
            if (!file.exists())
                return;

            try {


                // The URI comes from the app's FileProvider, and the read grant lets the chosen
                // app open the file; here the type is application/pdf.
                Uri path = FileProvider.getUriForFile(ZDMRActivityMainpage.this, "com.CyteTra.provider", new File(file.toString()));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, path);
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.setType("application/pdf");
                startActivity(Intent.createChooser(sharingIntent, "Share Receipt via"));
            } catch (Exception e) {
			}

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	
	/**
	 * Fetches the account balance and shows it in the header. It runs at start-up and whenever a
	 * transfer result dialog is closed.
	 */
	private class GetBalanceInfom extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... aurlxx) {
			String res = "";
			try {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
			    AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
			    AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
			    // This endpoint takes the pin as pwd. Any request failure returns "", and the
			    // header then shows "0.0".
			    final String fnlurl = "https://dmrportal.example/appapi1/balance?username=<usnm>&pwd=<pass>".replaceAll("<usnm>", 
						URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", 
								URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
				res = CustomHttpClient.executeHttpGet(fnlurl);
			} catch (Exception e) {
			}
			return res;
		}
        @Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			String st = "";
			String Balance = "";
         try {
           // The reply is wrapped in [ ] so a single object parses as an array. Each element's
           // Type, Name, Balance and Balance2 are saved to prefs. The header shows Balance only
           // when Message equals "SUCCESS" ignoring case and "0.0" otherwise, and the transfer
           // check reads "0.0" as 0.
           if(res!=null && !res.equals("")){
        	      res = "[" + res + "]";
        	      try {
                  JSONArray dataarray = new JSONArray(res);
				
				for(int i=0; i<dataarray.length(); i++) {
					JSONObject explrObject = dataarray.getJSONObject(i);
					st = explrObject.getString("Message").trim();
					String Name = explrObject.getString("Name").trim();
					String Type = explrObject.getString("Type").trim();
					Balance = explrObject.getString("Balance").trim();
					String Balance2 = explrObject.getString("Balance2").trim();
					
					SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this).edit();
	                prefsEditor.putString("ut_type", Type);
	                prefsEditor.putString("un_name", Name);
					prefsEditor.putString("bal1pref", Balance);
					prefsEditor.putString("bal2pref", Balance2);
					prefsEditor.commit(); 
                }
        	      } catch (Exception e) {
        	      }
			
                 if(st.equalsIgnoreCase("SUCCESS")) {
		           txtdmrbalmain.setText(""+Balance);
                 }
                 else {
       	           txtdmrbalmain.setText("0.0");
                 }
		       }
           else {
        	   txtdmrbalmain.setText("0.0");
           }
         
          }
         catch (Exception e) {
      	   txtdmrbalmain.setText("0.0");
         }
		}
	}
	
	
	/**
	 * Loads the bank list into AppUtils.banklist and binds it to the spinner. In onPostExecute the
	 * list is rebuilt with the "Select Bank..." placeholder first. If nothing beyond it is parsed,
	 * a "Bank not found!!" dialog is shown.
	 */
	private class GetBankInfo extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... aurlxx) {
			String res = "";
			try {
			       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityMainpage.this); 
			       AppUtils.RECHARGE_REQUEST_MOBILENO = 
			    		   prefs.getString(
			    				   "username", "");
			      AppUtils.RECHARGE_REQUEST_PIN = 
			    		  prefs.getString(
			    				  "pin", "");
			    	final String fnlurl = "https://dmrportal.example/appapi1/dmr2_getbanklist?username=<usnm>&pwd=<pass>".replaceAll("<usnm>", 
						URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO)).replaceAll("<pass>", 
								URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
					res = CustomHttpClient.executeHttpGet(fnlurl);
			}
			catch (Exception e) {
			}
			return res;
		}
        @SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			// Clearing and re-adding the placeholder keeps index 0 reserved, which the add and
			// verify buttons rely on when they reject position 0.
			AppUtils.banklist.clear(); 
			  ModelBank mdfrst = new ModelBank();
	          mdfrst.setBank_name("Select Bank...");
	          mdfrst.setIfsc("");
	          mdfrst.setId("");
	          AppUtils.banklist.add(mdfrst);
	          try {
		                  // The reply is wrapped in [ ] so one object with a "results" array
		                  // parses as a one-element array. Every bank entry needs bank_name, Id
		                  // and ifsc, or parsing stops with the banks added so far.
		                  if(res!=null && !res.equals("")){
		            	   res = "[" + res + "]";
		                     JSONArray jArray11 = new JSONArray(res);
		                      for(int i=0; i<jArray11.length(); i++) {
		                        JSONObject explrObject2 = jArray11.getJSONObject(i);
		                        String resultss = explrObject2.getString("results");
		                        resultss = resultss.trim();
		                        
		                        JSONArray categorylist = new JSONArray(resultss);
		                        for (int j=0; j<categorylist.length();j++)
		                        {
		                             JSONObject explrObject = categorylist.getJSONObject(j);
		                             String bank_name = explrObject.getString("bank_name").trim();
		                             String Id = explrObject.getString("Id").trim();
		                             String ifsc = explrObject.getString("ifsc").trim();
		                             
		                             ModelBank md = new ModelBank();
		                             md.setBank_name(bank_name);
		                             md.setIfsc(ifsc);
		                             md.setId(Id);
		                             AppUtils.banklist.add(md);                    
		                }
		                       }
			                       }
				}
				catch (Exception e) {
					}
	          // More than one entry means at least one real bank was parsed, so the spinner is
	          // bound; otherwise the user sees the not-found dialog.
	          if(AppUtils.banklist.size()>1) {
	        	  try {
					      CustomBankAdapter custbanksadpt = new CustomBankAdapter(ZDMRActivityMainpage.this,
						   R.layout.spinner, AppUtils.banklist);
					   spinbank.setAdapter(custbanksadpt);
					   custbanksadpt.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
	          else {
	        	  AppUtils.getInfoDialog1(ZDMRActivityMainpage.this, getString(R.string.err_msg_sorry), "Bank not found!!");
	          }
		}
	}
	
	/**
	 * Spinner adapter over AppUtils.banklist. getView styles the closed spinner's TextView, and
	 * getDropDownView inflates a fresh row for each position without reusing convertView.
	 */
	private static class CustomBankAdapter extends ArrayAdapter<ModelBank> {
 	  private Context activityee;
       private List<ModelBank> data;
       private LayoutInflater inflater;
 	  private CustomBankAdapter(Context context, int textViewResourceId,
 			  List<ModelBank> values) {
 		    super(context, textViewResourceId, values);
 		    this.activityee = context;
 		    this.data = values;
 		    inflater = (LayoutInflater) context
 			.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
 	 }

 		
 	@Override
     public View getDropDownView(int position, View convertView, ViewGroup parent) {
         return getCustomView(position, convertView, parent);
     }
     
 	@Override
     public View getView(int position, View convertView, ViewGroup parent) {
    	 // super.getView creates or reuses the row. Its text is replaced with the bank name in
    	 // black, with the width capped at 110 px and 5 px of vertical padding.
    	 TextView view = (TextView) super.getView(position, convertView, parent);
      view.setMaxWidth(110);
      view.setPadding(0, 5, 0, 5);
      view.setTextColor(android.graphics.Color.parseColor("#"+"000000"));
         view.setText(""+data.get(position).getBank_name());
         return view;
     }

 	public View getCustomView(int position, View convertView, ViewGroup parent) {
         View row = inflater.inflate(R.layout.spinner, parent, false);
         String bank_name = data.get(position).getBank_name();
         
      TextView tv = (TextView) row.findViewById(R.id.spinnerTarget);
      tv.setText(bank_name);
      
         return row;
     }
     
 	
 	
 	}
	
	/**
	 * Rows of the searchable bank picker, showing name and IFSC on two lines. The filter narrows
	 * rows by a name or IFSC substring while allRows keeps the full list.
	 */
	public class BankkAdapter extends BaseAdapter { 
		 private Filter fRecords;
      	 private Context context;
      	 private List<ModelBank> rows;
      	 private List<ModelBank> allRows;
      	 private LayoutInflater inflater;
      	 private EditText ifscinput;
      	 private Dialog ifdialog; 
 	 public BankkAdapter(Context c, List<ModelBank> detaillist,EditText ifsc, Dialog ifsdialog) {
 		     context = c;
 		     rows = detaillist;
 		     allRows = detaillist;
 		     ifscinput = ifsc;
 		     ifdialog = ifsdialog;
 	         inflater = (LayoutInflater) context
 			.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
 	     }
 	  public class ViewHolder { 
 		  public TextView spinnerTarget;
 	     }
 		public int getCount() {
 			return rows.size();
 		 }
 		public Object getItem(int position) {
 			return position;
 		 }
 		 public Filter getFilter() {
	        if (fRecords == null) {
	            fRecords = new RecordFilter();
	        }
	        return fRecords;
	     }
 		 public long getItemId(int position) {
 			return position;
 		 }
 		 public View getView(int position, View convertView, ViewGroup parent) {
 		   View v = convertView;
 		   ViewHolder holder;
 	
 			 if (convertView == null) {
 				v = inflater.inflate(R.layout.ifscrow, parent, false);
 				holder = new ViewHolder(); 
                holder.spinnerTarget = (TextView) v.findViewById(R.id.spinnerTarget);  
                v.setTag(holder); 
 		       }
 		   else 
        	  holder = (ViewHolder) v.getTag();
 			
 			ModelBank mlt = rows.get(position);
 			String bank_name = mlt.getBank_name().trim();
 			String ifsc = mlt.getIfsc().trim();
            holder.spinnerTarget.setText(""+bank_name+"\n"+ifsc);
              
            // A tapped row selects the first bank in AppUtils.banklist with the same name,
            // ignoring case; that also fires the spinner listener, which sets the IFSC. The row's
            // own IFSC is then written in, so it wins when several banks share a name.
            holder.spinnerTarget.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 			  try {
 				  String bank_name = mlt.getBank_name().trim();
 				  String ifsc = mlt.getIfsc().trim();
 				  for (int i = 0; i < AppUtils.banklist.size(); i++) {
                      if (bank_name.equalsIgnoreCase(AppUtils.banklist.get(i).getBank_name().trim())) {
	                    spinbank.setSelection(i);
		                ifscinput.setText(""+ifsc);
			            break;
		                  }
	             } 	 
 			  }
 			  catch (Exception e) {
				e.printStackTrace();
 			  }
 		    // The picker closes after any tap, even when no name matched.
 		    ifdialog.dismiss();
 			}
 		});
  			    return v;
         	      }

     	private class RecordFilter extends Filter {

	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	
	            FilterResults results = new FilterResults();
	
	            // A null or empty constraint shows every bank again.
	            if (constraint == null || constraint.length() == 0) {
	                // No filter text: return the whole list
	                results.values = allRows;
	                results.count = allRows.size();
	            }
	            else {
	                List<ModelBank> nRecordList = new ArrayList<ModelBank>();
	                for(ModelBank n : allRows) {
	                	if(	n.getBank_name().toUpperCase().contains(constraint.toString().toUpperCase()) 
	                		|| n.getIfsc().toUpperCase().contains(constraint.toString().toUpperCase())) {
	                            nRecordList.add(n);
	                                                                    }
	                                            }

	                results.values = nRecordList;
	                results.count = nRecordList.size();

	            }
	            return results;
	        }

	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	
	            // Either branch makes rows the result list, so a search with no match shows an
	            // empty picker.
	            if (results .count == 0) {
	                rows = (List<ModelBank>) results.values;
	                notifyDataSetChanged();
	            }
	            else {
	                rows = (List<ModelBank>) results.values;
	                notifyDataSetChanged();
	            }

	        }
       }
   
      }
   
	 /**
	  * Returns the English words that EnglishNumberToWords.convert gives for number; the transfer
	  * dialog's amount-in-words line uses it.
	  */
	 private String numToWords(int number){
        EnglishNumberToWords n = new EnglishNumberToWords();
        String translateathis = n.convert(number);
        return translateathis;
    }
	
}
