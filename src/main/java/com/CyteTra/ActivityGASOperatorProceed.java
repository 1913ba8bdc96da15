/*
 * Runs the gas bill payment screen for one operator that an earlier screen picked and saved in
 * default shared preferences as position, name, code and logo. onCreate reads that choice, shows
 * the operator's optional extra input fields, and wires watchers and buttons. Bill fetch and bill
 * pay each check the inputs in a fixed order and fill a URL template with encoded values. A fetch
 * goes straight to getBillAmount. A payment first passes through createConfirmDialog and then
 * reaches methodCallRecharge. Both network calls run on a worker thread and post the reply back to
 * the UI thread. Every way out of the screen clears the saved operator choice first.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGASOperatorProceed extends Activity
{
	/**
	 * Labels of the operator's optional extra fields, taken from ModelOperator. A label of one
	 * character or less counts as no field, so its input stays hidden and is sent empty.
	 */
	private String fld1="",fld2="";
	private ImageView linlay_backoperator;
	private TextView marqueetext,input_op,errorinputAmount,errorcustname,errorcustmobno,errorprepaidNumber,errorinputfield1,errorinputfield2;
	private EditText input_prepaidnumber,input_custmobno,input_custname,input_amount,input_field1,input_field2;
	/**
	 * Index into AppUtils.operatorlistGAS read from preferences; -1 means no operator has been
	 * chosen.
	 */
	private int opppos=-1;
	private String oppname="",oppcode="",opplogo="";
	private ImageView iconop,imgphbookusr;
	
	/**
	 * Views of the fetched-bill panel, which getBillAmount fills and shows.
	 */
	private TextView b_amt,bill_cust_name,bill_number,billdate,billperiod,b_due;
	private LinearLayout linlaybillamount,linlayField1,linlayField2;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gasproceed);
		
		linlay_backoperator=(ImageView)findViewById(R.id.linlay_backoperator);
		marqueetext=(TextView)findViewById(R.id.marqueetext);
		iconop=(ImageView)findViewById(R.id.iconop);
		input_op=(TextView)findViewById(R.id.input_op);
		input_prepaidnumber=(EditText)findViewById(R.id.input_prepaidnumber);
		errorprepaidNumber=(TextView)findViewById(R.id.errorprepaidNumber);
		input_custmobno=(EditText)findViewById(R.id.input_custmobno);
		imgphbookusr=(ImageView)findViewById(R.id.imgphbookusr);
		errorcustmobno=(TextView)findViewById(R.id.errorcustmobno);
		input_custname=(EditText)findViewById(R.id.input_custname);
		errorcustname=(TextView)findViewById(R.id.errorcustname);
		
		Button btnbillfetch=(Button)findViewById(R.id.btnbillfetch);
		Button btnrecharge=(Button)findViewById(R.id.btnrecharge);
		
		linlayField1=(LinearLayout)findViewById(R.id.linlayField1);
		input_field1=(EditText)findViewById(R.id.input_field1);
		errorinputfield1=(TextView)findViewById(R.id.errorinputfield1);
		
		linlayField2=(LinearLayout)findViewById(R.id.linlayField2);
		input_field2=(EditText)findViewById(R.id.input_field2);
		errorinputfield2=(TextView)findViewById(R.id.errorinputfield2);
		
		input_amount=(EditText)findViewById(R.id.input_amount);
		errorinputAmount=(TextView)findViewById(R.id.errorinputAmount);
		
		linlaybillamount=(LinearLayout)findViewById(R.id.linlaybillamount);
		bill_cust_name=(TextView)findViewById(R.id.bill_cust_name);
		b_amt=(TextView)findViewById(R.id.b_amt);
		bill_number=(TextView)findViewById(R.id.bill_number);
		billdate=(TextView)findViewById(R.id.billdate);
		billperiod=(TextView)findViewById(R.id.billperiod);
		b_due=(TextView)findViewById(R.id.b_due);
		
		// Every error label and optional block starts hidden. The operator data below decides
		// which optional fields to show.
		linlaybillamount.setVisibility(View.GONE);
		errorprepaidNumber.setVisibility(View.GONE);
		errorcustmobno.setVisibility(View.GONE);
		errorcustname.setVisibility(View.GONE);
		errorinputAmount.setVisibility(View.GONE);
		
		linlayField1.setVisibility(View.GONE);errorinputfield1.setVisibility(View.GONE);
		linlayField2.setVisibility(View.GONE);errorinputfield2.setVisibility(View.GONE);
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ActivityGASOperatorProceed.this);
		// The saved username and pin are copied into AppUtils statics, and both request URLs read
		// them from there.
		AppUtils.RECHARGE_REQUEST_MOBILENO=sharedPrefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=sharedPrefs.getString("pin", "");
		
		oppname=sharedPrefs.getString("operatorprefname", "");
		oppcode=sharedPrefs.getString("operatorprefcode", "");
		opplogo=sharedPrefs.getString("operatorpreflogo", "");
		opppos=sharedPrefs.getInt("operatorpospref", -1);
		// With no operator saved, the choice is reset and the user goes back to the operator list.
		// Without the reset the list screen could return here again. The rest of setup still runs
		// on this finishing instance.
		if(opppos<0)
		{
			Editor editorprof = PreferenceManager.getDefaultSharedPreferences(ActivityGASOperatorProceed.this).edit();
			editorprof.putInt("operatorpospref", -1);
			editorprof.putString("operatorprefname","");
			editorprof.putString("operatorprefcode","");
			editorprof.putString("operatorpreflogo","");
			editorprof.apply();
			
			finish();
			Intent intet=new Intent(ActivityGASOperatorProceed.this,ActivityGASOperator.class);
			startActivity(intet);
			overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
		}
		else
		{
			try
			{
				// opppos is used as a list index. If it is out of range, get throws and the catch
				// clears both field labels, so no extra field is shown.
				if(AppUtils.operatorlistGAS.size()>0)
				{
					ModelOperator mdop=AppUtils.operatorlistGAS.get(opppos);
					
					fld1=mdop.getField1().trim();
					fld2=mdop.getField2().trim();
					
					if(fld1.length()>1)
					{
						linlayField1.setVisibility(View.VISIBLE);
						// The error text is shown at once because the field starts empty. No
						// watcher is attached to these inputs, so it stays visible until the
						// screen is rebuilt.
						errorinputfield1.setVisibility(View.VISIBLE);errorinputfield1.setText("Enter Valid "+fld1);
						input_field1.setHint(fld1);
					}
					if(fld2.length()>1)
					{
						linlayField2.setVisibility(View.VISIBLE);
						errorinputfield2.setVisibility(View.VISIBLE);errorinputfield2.setText("Enter Valid "+fld2);
						input_field2.setHint(fld2);
					}
				}
				else
				{
					fld1="";
					fld2="";
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fld1="";
				fld2="";
			}
			
			// If loading the logo throws, a placeholder icon is set instead. The operator name is
			// shown either way.
			try { new PicassoImageLoadingService(ActivityGASOperatorProceed.this).loadImage(opplogo, iconop); } catch (Exception e) {e.printStackTrace();iconop.setImageResource(R.drawable.noop);}
			input_op.setText(oppname);
		}
		
		// The marquee only scrolls while the TextView is selected, single-line and set to marquee
		// ellipsize; -1 means it repeats forever.
		marqueetext.setSelected(true);
		marqueetext.setSingleLine(true);
		marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		marqueetext.setMarqueeRepeatLimit(-1);
		marqueetext.setHorizontallyScrolling(true);
		marqueetext.setFocusableInTouchMode(true);
		if(AppUtils.compinfolist.size()>0)
		{
			ModelCompany mdcomp=AppUtils.compinfolist.get(0);
			// The company message is repeated four times with wide gaps so the scrolling strip
			// stays filled. The first entry of compinfolist is used, and the news string is the
			// fallback when the list is empty.
			marqueetext.setText(mdcomp.getMessage()+"                             "+mdcomp.getMessage()+"                             "+mdcomp.getMessage()+"                             "+mdcomp.getMessage());
		}
		else
		{
			marqueetext.setText(getString(R.string.news)+"                             "+getString(R.string.news)+"                             "+getString(R.string.news)+"                             "+getString(R.string.news));
		}
		
		input_prepaidnumber.addTextChangedListener(new TextWatcher()
		{
			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					// Any edit to the account number hides the fetched bill, since it may no
					// longer match the number.
					linlaybillamount.setVisibility(View.GONE);
					if(s.length()>0){ errorprepaidNumber.setVisibility(View.GONE); }
					else { errorprepaidNumber.setVisibility(View.VISIBLE); }
				}
				catch (Exception e) {}
			}
			@Override public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		
		input_custmobno.addTextChangedListener(new TextWatcher()
		{
			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The mobile error stays visible until at least 10 characters are entered. This
				// matches the length rule the buttons apply.
				try{ if(s.length()>=10){ errorcustmobno.setVisibility(View.GONE); } else { errorcustmobno.setVisibility(View.VISIBLE); } }catch (Exception e) {}
			}
			@Override public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		
		imgphbookusr.setOnClickListener(new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Opens the contacts picker limited to phone entries. Request code 5 is what
				// onActivityResult checks for.
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				startActivityForResult(intent, 5);				
			}
		});
		
		input_amount.addTextChangedListener(new TextWatcher()
		{
			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try{ if(s.length()>0){ errorinputAmount.setVisibility(View.GONE); } else { errorinputAmount.setVisibility(View.VISIBLE); } }catch (Exception e) {}
			}
			@Override public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		
		input_custname.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try{ if(s.length()>0){ errorcustname.setVisibility(View.GONE); } else { errorcustname.setVisibility(View.VISIBLE); } }catch (Exception e) {}
			}
			@Override public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		
		//Bill Fetch Button
		btnbillfetch.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// If AppUtils.isOnline reports offline, the click does nothing here. An exception
				// from the check is ignored and the click goes on.
				try{ if(!AppUtils.isOnline(ActivityGASOperatorProceed.this)) { return;} }catch (Exception e) {}
				
				String prepaidno=input_prepaidnumber.getText().toString().trim();
				String custmobno=input_custmobno.getText().toString().trim();
				String input_field1d="";
				String input_field2d="";
				
				// Checks run in order and stop at the first failure: account number not empty,
				// mobile at least 10 characters, field1 at least 2 characters, field2 not empty.
				// Only fields whose label is longer than one character are checked.
				if(prepaidno.length()<=0)
				{
					errorprepaidNumber.setVisibility(View.VISIBLE);return;
				}
				else if(custmobno.length()<=9)
				{
					errorcustmobno.setVisibility(View.VISIBLE);return;
				}
				else
				{
					if(fld1.length()>1)
					{
						input_field1d=input_field1.getText().toString().trim();
						if(input_field1d.length()<=1)
						{
							errorinputfield1.setVisibility(View.VISIBLE);
							return;
						}
					}
					
					if(fld2.length()>1)
					{
						input_field2d=input_field2.getText().toString().trim();
						if(input_field2d.length()<=0)
						{
							errorinputfield2.setVisibility(View.VISIBLE);
							return;
						}
					}
					
					// The old bill is hidden before the request, so a failed fetch never leaves
					// stale data on screen.
					linlaybillamount.setVisibility(View.GONE);
					
					//url for fetching the bill amount
					String enctdurl="https://recharge-api.example/appapi1/getBillAmount?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&option2=<opt2>&ddlcity=<dcty>";
					
					// replaceAll treats '$' and '\' in the replacement as special. URLEncoder
					// escapes both characters, so each encoded value is inserted literally.
					enctdurl=enctdurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
					enctdurl=enctdurl.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
					enctdurl=enctdurl.replaceAll("<opcd>", URLEncoder.encode(oppcode));
					enctdurl=enctdurl.replaceAll("<accno>", URLEncoder.encode(prepaidno));
					enctdurl=enctdurl.replaceAll("<cmob>", URLEncoder.encode(custmobno));
					enctdurl=enctdurl.replaceAll("<opt1>", URLEncoder.encode(input_field1d));
					enctdurl=enctdurl.replaceAll("<opt2>", URLEncoder.encode(input_field2d));
					// The ddlcity parameter is always sent empty.
					enctdurl=enctdurl.replaceAll("<dcty>", "");
					
					getBillAmount(enctdurl);
				}
			}
		});
		
		//Bill PAY Button
		btnrecharge.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				try{ if(!AppUtils.isOnline(ActivityGASOperatorProceed.this)) { return;} }catch (Exception e) {}
				
				String prepaidno=input_prepaidnumber.getText().toString().trim();
				String customername="";
				try { customername=input_custname.getText().toString().trim(); }catch (Exception e) {}
				// An empty customer name is sent as "NA". The name field is not validated the way
				// the other fields are.
				if(customername.length()<=0){customername="NA";}
				String custmobno="";
				String fetchamount="";
				String input_field1d="";
				String input_field2d="";
				
				if(prepaidno.length()<=0)
				{
					errorprepaidNumber.setVisibility(View.VISIBLE);
					return;
				}
				else
				{
					custmobno=input_custmobno.getText().toString().trim();
					if(custmobno.length()<=9)
					{
						errorcustmobno.setVisibility(View.VISIBLE);
						return;
					}
					else
					{
						fetchamount=input_amount.getText().toString().trim();
						System.out.println("fetchamount1=="+fetchamount);
							
						if(fetchamount.trim().length()<=0)
							{AppUtils.getInfoDialog1(ActivityGASOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.invalidamount));
							linlaybillamount.setVisibility(View.GONE);}
						else
						{
							// The amount is cut at its last dot before parsing. For example,
							// "250.75" becomes "250" and parses to 250, while "0.5" becomes "0"
							// and is rejected as invalid.
							if(fetchamount.contains("."))
							{ int dotindex=fetchamount.lastIndexOf("."); fetchamount=fetchamount.substring(0, dotindex).trim();}
							int amountvalue=0;
							
							// Text that does not parse as an int, such as "12a", leaves
							// amountvalue at 0, which the next check rejects. The whole-number
							// string is what the URL receives.
							try { amountvalue=Integer.parseInt(fetchamount.trim()); }catch (Exception e) {}
							if(amountvalue<=0){AppUtils.getInfoDialog1(ActivityGASOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.invalidamount));linlaybillamount.setVisibility(View.GONE);}
							else
							{
								// Extra fields are checked only after the amount passes. An
								// invalid amount shows a dialog instead of marking the field.
								if(fld1.length()>1)
								{
									input_field1d=input_field1.getText().toString().trim();
									if(input_field1d.length()<=1)
									{
										errorinputfield1.setVisibility(View.VISIBLE);
										return;
									}
								}
								
								if(fld2.length()>1)
								{
									input_field2d=input_field2.getText().toString().trim();
									if(input_field2d.length()<=0)
									{
										errorinputfield2.setVisibility(View.VISIBLE);
										return;
									}
								}
								
								String enctdurl="https://recharge-api.example/appapi1/doBillrecharge?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&Amount=<amt>&custname=<cnm>&option2=<opt2>&ddlcity=<dcty>";
								
								enctdurl=enctdurl.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
								enctdurl=enctdurl.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
								enctdurl=enctdurl.replaceAll("<opcd>", URLEncoder.encode(oppcode));
								enctdurl=enctdurl.replaceAll("<accno>", URLEncoder.encode(prepaidno));
								enctdurl=enctdurl.replaceAll("<cmob>", URLEncoder.encode(custmobno));
								enctdurl=enctdurl.replaceAll("<amt>", URLEncoder.encode(fetchamount.trim()));
								enctdurl=enctdurl.replaceAll("<cnm>", URLEncoder.encode(customername));
								enctdurl=enctdurl.replaceAll("<opt1>", URLEncoder.encode(input_field1d));
								enctdurl=enctdurl.replaceAll("<opt2>", URLEncoder.encode(input_field2d));
								enctdurl=enctdurl.replaceAll("<dcty>", "");
								
								String fnlmsg1=getString(R.string.rechof)+" "+oppname;
								
								// The payment request is not sent here; it waits until the user
								// confirms in the dialog.
								createConfirmDialog(fnlmsg1, prepaidno, fetchamount, enctdurl);
							}
						}
					 }
				}
			}
		});
		
		linlay_backoperator.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Editor editorprof = PreferenceManager.getDefaultSharedPreferences(ActivityGASOperatorProceed.this).edit();
				editorprof.putInt("operatorpospref", -1);
				editorprof.putString("operatorprefname","");
				editorprof.putString("operatorprefcode","");
				editorprof.putString("operatorpreflogo","");
				editorprof.commit();
				
				finish();
				Intent intet=new Intent(ActivityGASOperatorProceed.this,ActivityGASOperator.class);
				startActivity(intet);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);			
			}
		});
	}
	
	/**
	 * Shows a confirmation dialog with the operator logo, fnlmsg1, the number passed as mobno and
	 * the amount. Continue hands fnlurl to methodCallRecharge; cancel only closes the dialog.
	 */
	private void createConfirmDialog(String fnlmsg1,final String mobno,final String amnt,final String fnlurl)
	{
		final Dialog dialog=new Dialog(ActivityGASOperatorProceed.this);
		
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rechargeconfirmdialog);
		
		try
		{
    		Drawable d = new ColorDrawable(Color.TRANSPARENT);
    	    dialog.getWindow().setBackgroundDrawable(d);
    	} catch (Exception e) {}
		
		// Because the dialog cannot be cancelled, back and outside taps do nothing, and only its
		// two buttons close it.
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		
		ImageView iconopconf=(ImageView) dialog.findViewById(R.id.iconopconf);
		TextView title1=(TextView) dialog.findViewById(R.id.title1);
		TextView title2=(TextView) dialog.findViewById(R.id.title2);
		TextView title3=(TextView) dialog.findViewById(R.id.title3);
		
		try { new PicassoImageLoadingService(ActivityGASOperatorProceed.this).loadImage(opplogo, iconopconf); } catch (Exception e) {e.printStackTrace();iconopconf.setImageResource(R.drawable.noop);}
		
		title1.setText(""+fnlmsg1);
		title2.setText(""+mobno);
		title3.setText(getString(R.string.balanceruppes)+" "+amnt);

		Button btncancel=(Button) dialog.findViewById(R.id.btncancel);
		Button btncontinue=(Button) dialog.findViewById(R.id.btncontinue);
		
		btncancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		
		btncontinue.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// The bill panel is hidden before the payment is sent, so it cannot show stale
				// data after the inputs are cleared.
				linlaybillamount.setVisibility(View.GONE);
				methodCallRecharge(fnlurl);
			}
		});
		
		dialog.show();
	}
	
	
	//handlers for the recharge request and the bill fetch
		private void methodCallRecharge(final String fnlurl)
		{
			// Shows a blocking progress dialog, runs a GET for fnlurl on a new thread, and reads
			// the JSON reply on the UI thread. A reply whose status is "1" is shown as failed, and
			// any other status is shown through getInfoDialogsucc.
			try
			{
					final Dialog progressDialog=new Dialog(ActivityGASOperatorProceed.this,R.style.TransparentProgressDialogWithPngImage);
					LayoutInflater layinflat=LayoutInflater.from(ActivityGASOperatorProceed.this);
					View vvdg=layinflat.inflate(R.layout.remove_border_pdialog, null);
					progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setContentView(vvdg);
					WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
					// The progress dialog is moved down from its default position by a quarter of
					// the screen height.
					wmlp.y = (getResources().getDisplayMetrics().heightPixels)/4;
					progressDialog.getWindow().setAttributes(wmlp);
					progressDialog.setCancelable(false);
					progressDialog.show();

					Thread t2 = new Thread()
					 {
						  @SuppressWarnings("unused")
						private String res="";
						  public void run()
						  {
						    Message grpmsg2 = Message.obtain();
						    grpmsg2.what = 2;
						    try
						    {
							  res=CustomHttpClient.executeHttpGet(fnlurl).toString();
							  Bundle b2 = new Bundle();
							  b2.putString("text", res);
							  grpmsg2.setData(b2);
							} catch (Exception e1) {res="";Bundle b2 = new Bundle();b2.putString("text", res);grpmsg2.setData(b2);e1.printStackTrace();}
							// The message is sent outside the try, so the handler always runs and
							// dismisses the progress dialog, even when the request throws.
							grpmessageHandler2.sendMessage(grpmsg2);
					   }
					       // This field is set up while the Thread object is built, on the UI
					       // thread, so the Handler posts to the main looper and can touch views.
					       private Handler grpmessageHandler2 = new Handler()
					       {
					        @SuppressWarnings("unused")
							@Override
					        public void handleMessage(Message grpmsg2)
					        {
					         super.handleMessage(grpmsg2);
					         if(grpmsg2.what==2)
					         {
					        	 progressDialog.dismiss();
					        	 // An empty reply, which is also what a failed request leaves,
					        	 // shows the recharge-not-done message.
					        	 if(res!=null && !(res.equals("")))
									{ 
					        		 	try
					        		 	{
						        		 	JSONObject job1=new JSONObject(res);
						        		 	
						        		 	String statuscode="",message="",status="";
						        		 	
						        		 	// status, message and statuscode are all read with
						        		 	// getString, so if any is missing the catch shows the
						        		 	// not-done message and the inputs are not cleared.
						        		 	status=job1.getString("status");
						        		 	message=job1.getString("message");
						        		 	statuscode=job1.getString("statuscode");
						        		 	
						        		 	// The inputs are cleared once the reply has parsed,
						        		 	// before either result dialog appears.
						        		 	clearAllinput();
						        		 	
						        		 	if(status.equalsIgnoreCase("1"))
						        		 	{ 
						        		 		AppUtils.getInfoDialog1(ActivityGASOperatorProceed.this, getString(R.string.total_failed_rs)+" !!",message);
						        		 	}
						        		 	else
						        		 	{ 
						        		 		getInfoDialogsucc(getString(R.string.total_success_rs)+" !!",message);
						        		 	}
					        		 	}
					        		 	catch(Exception e)
					        		 	{
					        		 		e.printStackTrace();;
					        		 		AppUtils.getInfoDialog1(ActivityGASOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
					        		 	}
									}
						        	else
						        	{
						        		AppUtils.getInfoDialog1(ActivityGASOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
						        	}
					           }
					          }
					       };
					  };
					  t2.start();
			} catch (Exception e) {
			    AppUtils.getInfoDialog1(ActivityGASOperatorProceed.this, getString(R.string.err_msg_sorry), e.getMessage());
			}
		}
		
		private void clearAllinput()
		{
			// Clearing these fields fires their watchers. That hides the bill panel and shows the
			// account and mobile error labels again. Amount, name and extra fields keep their
			// values.
			input_prepaidnumber.setText("");input_custmobno.setText("");
		}
		
		private void getBillAmount(final String fnlurl)
		{
			// Fetches the bill details with a GET on a worker thread, using the same
			// progress-dialog and handler pattern as methodCallRecharge. The reply's "particulars"
			// text is shown in the bill panel and also pre-fills the amount and name inputs.
			try
			{
					final Dialog progressDialog=new Dialog(ActivityGASOperatorProceed.this,R.style.TransparentProgressDialogWithPngImage);
					LayoutInflater layinflat=LayoutInflater.from(ActivityGASOperatorProceed.this);
					View vvdg=layinflat.inflate(R.layout.remove_border_pdialog, null);
					progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setContentView(vvdg);
					WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
					wmlp.y = (getResources().getDisplayMetrics().heightPixels)/4;
					progressDialog.getWindow().setAttributes(wmlp);
					progressDialog.setCancelable(false);
					progressDialog.show();

					Thread t2 = new Thread()
					 {
						  @SuppressWarnings("unused")
						private String res="";
						  public void run()
						  {
						    Message grpmsg2 = Message.obtain();
						    grpmsg2.what = 2;
						    try
						    {
							  res=CustomHttpClient.executeHttpGet(fnlurl).toString();
							  Bundle b2 = new Bundle();
							  b2.putString("text", res);
							  grpmsg2.setData(b2);
							} catch (Exception e1) {res="";Bundle b2 = new Bundle();b2.putString("text", res);grpmsg2.setData(b2);e1.printStackTrace();}
							grpmessageHandler2.sendMessage(grpmsg2);
					   }
					       private Handler grpmessageHandler2 = new Handler()
					       {
							@Override
					        public void handleMessage(Message grpmsg2)
					        {
					         super.handleMessage(grpmsg2);
					         if(grpmsg2.what==2)
					         {
					        	 progressDialog.dismiss();
					        	 // An empty reply, including a failed request, shows the
					        	 // record_note message.
					        	 if(res!=null && !(res.equals("")))
									{ 
					        		 	String mesg="";
					        		 	try
					        		 	{
						        		 	JSONObject job1=new JSONObject(res);
						        		 	// mesg is read first, so if a later step throws, the
						        		 	// catch shows the server's message. If "message"
						        		 	// itself is missing, the dialog body is empty.
						        		 	mesg=job1.getString("message").trim();
						        		 	
						        		 	// particulars of two characters or fewer are replaced
						        		 	// with placeholder text. Any resulting parse failure
						        		 	// falls into the catch.
						        		 	String particulars=job1.getString("particulars").trim();
						        		 	if(particulars.length()<=2) {particulars="{bill data are blank}";}
						        		 	// Wrapping in brackets lets one object, or several
						        		 	// comma-separated objects, parse as a JSONArray. For
						        		 	// example, {"a":1} becomes [{"a":1}], an array of
						        		 	// length 1.
						        		 	String fdata="["+particulars+"]";
						        		 	JSONArray jarr=new JSONArray(fdata);
						        		 	// Each element writes to the same views, so with
						        		 	// several bills only the last one stays visible and
						        		 	// pre-filled.
						        		 	for(int k=0;k<jarr.length();k++)
						        		 	{
							        		 	String dueamount="",customername="",billnumber="",billdatetext="",billperiodtext="",duedate="";
							        		 	
							        		 		JSONObject job2=jarr.getJSONObject(k);
							        		 		
							        		 		// Each bill key is optional, and a missing one
							        		 		// leaves an empty string in its view.
							        		 		try{ dueamount=job2.getString("dueamount").trim();} catch (Exception e) {}
							        		 		try{ duedate=job2.getString("duedate").trim();} catch (Exception e) {}
							        		 		try{ customername=job2.getString("customername").trim();} catch (Exception e) {}
							        		 		try{ billnumber=job2.getString("billnumber").trim();} catch (Exception e) {}
							        		 		try{ billdatetext=job2.getString("billdate").trim();} catch (Exception e) {}
							        		 		try{ billperiodtext=job2.getString("billperiod").trim();} catch (Exception e) {}
							        		 		
							        		 		linlaybillamount.setVisibility(View.VISIBLE);
							        		 		bill_cust_name.setText(""+customername);
							        		 		b_amt.setText(""+dueamount);
							        		 		bill_number.setText("Bill Number : "+billnumber);
							        		 		billdate.setText("Bill Date : "+billdatetext);
							        		 		billperiod.setText("Bill Period : "+billperiodtext);
							        		 		b_due.setText("Bill Due Date : "+duedate);
							        		 		
							        		 		// Filling the amount and name inputs fires their
							        		 		// watchers, which hide those error labels, so Pay
							        		 		// can reuse the fetched values.
							        		 		try{ input_amount.setText(""+dueamount); }catch (Exception e) {e.printStackTrace();}
							        		 		try{ input_custname.setText(""+customername); }catch (Exception e) {e.printStackTrace();}
						        		 	}
					        		 	}
					        		 	catch(Exception e)
					        		 	{
					        		 		e.printStackTrace();;
					        		 		AppUtils.getInfoDialog1(ActivityGASOperatorProceed.this, getString(R.string.err_msg_sorry), mesg);
					        		 	}
					            }
						        else
						        {
						        	AppUtils.getInfoDialog1(ActivityGASOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
						        }
					           }
					          }
					       };
					  };
					  t2.start();
			} catch (Exception e) {e.printStackTrace();
			AppUtils.getInfoDialog1(ActivityGASOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
			}
		}

	/**
	 * Shows a result dialog with a title and message. Either button closes it. When the
	 * lower-cased title contains "succe", the button also clears the saved operator and opens
	 * ActivityHome.
	 */
	private void getInfoDialogsucc(final String title,final String message)
	{
		final Dialog dialog=new Dialog(ActivityGASOperatorProceed.this);
		
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fancyalertdialog);
		
		try
		{
    		Drawable d = new ColorDrawable(Color.TRANSPARENT);
    	    dialog.getWindow().setBackgroundDrawable(d);
    	} catch (Exception e) {}
		
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		
		TextView titletext1=(TextView) dialog.findViewById(R.id.title); titletext1.setText(""+title);
		TextView messagetext=(TextView) dialog.findViewById(R.id.message);messagetext.setText(""+message);

		Button negativeBtn=(Button) dialog.findViewById(R.id.negativeBtn);
		Button positiveBtn=(Button) dialog.findViewById(R.id.positiveBtn);
		
		negativeBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// The title text decides whether the screen is left, so changing the success
				// string resource changes this behaviour.
				if(title.toLowerCase().contains("succe"))
				{
					Editor editorprof = PreferenceManager.getDefaultSharedPreferences(ActivityGASOperatorProceed.this).edit();
					editorprof.putInt("operatorpospref", -1);
					editorprof.putString("operatorprefname","");
					editorprof.putString("operatorprefcode","");
					editorprof.putString("operatorpreflogo","");
					editorprof.commit();
					
					finish();
					Intent intet=new Intent(ActivityGASOperatorProceed.this,ActivityHome.class);
					startActivity(intet);
					overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
				}
			}
		});
		
	    positiveBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				if(title.toLowerCase().contains("succe"))
				{
					Editor editorprof = PreferenceManager.getDefaultSharedPreferences(ActivityGASOperatorProceed.this).edit();
					editorprof.putInt("operatorpospref", -1);
					editorprof.putString("operatorprefname","");
					editorprof.putString("operatorprefcode","");
					editorprof.putString("operatorpreflogo","");
					editorprof.commit();
					
					finish();
					Intent intet=new Intent(ActivityGASOperatorProceed.this,ActivityHome.class);
					startActivity(intet);
					overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
				}
			}
		});
		
		dialog.show();
	}
	
	@Override
	public void onActivityResult (final int requestCode, final int resultCode, final Intent data)
	{
    	// Handles only the contacts picker started with request code 5. Other results, and
    	// cancelled picks, are ignored.
    	if(requestCode==5 && resultCode == Activity.RESULT_OK)
		{
    		try
    		{
    			    Uri contactData = data.getData();
				    Cursor  cursor = getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
				    
					if (cursor!= null && cursor.moveToNext())
					 {
							// All non-digits are removed before the length checks. For example,
							// "+91 12345 67890" becomes "911234567890".
							String number = cursor.getString(0).trim().replaceAll("[\\D]","").trim();
							if(number.length()>=10)
							{
								// A leading 0 is dropped first. A leading 91 is removed only while
								// the number is longer than 10 digits. For example, "911234567890"
								// becomes "1234567890", and "091234567890" becomes "91234567890",
								// whose 91 is then removed to give "234567890".
								if(number.startsWith("0")){number=number.substring(1, number.length()).trim();}
								if(number.startsWith("91") && number.length() > 10){number=number.substring(2, number.length()).trim();}
								// Only numbers that still have at least 10 digits after trimming
								// are put in the mobile field. Shorter ones leave the field
								// unchanged.
								if(number.length()>=10)
								{
									input_custmobno.setText(""+number);
								}
							}
				    }
    		}
    		catch(Exception e){e.printStackTrace();}
		}
	}
	
	@Override
    public void onBackPressed()
    {
		// super is not called. Back clears the saved operator choice and returns to the operator
		// list instead of only finishing.
		Editor editorprof = PreferenceManager.getDefaultSharedPreferences(ActivityGASOperatorProceed.this).edit();
		editorprof.putInt("operatorpospref", -1);
		editorprof.putString("operatorprefname","");
		editorprof.putString("operatorprefcode","");
		editorprof.putString("operatorpreflogo","");
		editorprof.commit();
		
		// The choice is committed before finishing, so the list screen reads it already cleared.
		finish();
		Intent intet=new Intent(ActivityGASOperatorProceed.this,ActivityGASOperator.class);
		startActivity(intet);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
