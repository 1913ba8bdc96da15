/*
 * Lets the user fetch and pay a bill for an operator chosen on the previous screen, reading that
 * operator's list position, name, code and logo from default shared preferences. onCreate wires
 * text watchers that toggle error labels, a contact picker for the customer mobile, a fetch button
 * that builds a getBillAmount GET URL, and a pay button that builds a doBillrecharge URL behind a
 * confirmation dialog. Both requests run on a background thread and hand the reply to a
 * main-thread Handler, which parses the JSON and fills views or shows a dialog. Leaving through
 * the back icon, the back key or a successful payment clears the four operator keys, so the
 * operator must be picked again.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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

public class ActivityWaterOperatorProceed extends Activity
{
	private ImageView linlay_backoperator;
	private EditText input_prepaidnumber, input_amount, input_field1, input_field2, input_custmobno, input_custname;
	private ImageView iconop, imgphbookusr;
	private TextView input_op, marqueetext;
	private LinearLayout linlaybillamount, linlayField1, linlayField2;
	private TextView bill_cust_name, b_amt, bill_number, b_due, billdate, billperiod, errorprepaidNumber, errorinputAmount, errorinputfield1, errorinputfield2;
	private TextView errorcustmobno, errorcustname;
	/**
	 * Labels of the operator's optional extra inputs. A label longer than one character shows that
	 * input row and makes it required in both button handlers; otherwise it stays empty and the
	 * input is skipped.
	 */
	private String fld1 = "", fld2 = "";
	/**
	 * Position of the chosen operator in AppUtils.operatorlistWTR; -1 means no operator was
	 * chosen.
	 */
	private int opppos = -1;
	/**
	 * Name is shown on screen and in the confirmation title, code is sent as mcode in both
	 * requests, and logo is an image location loaded into iconop.
	 */
	private String oppname = "", oppcode = "", opplogo = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gasproceed);
		
		linlay_backoperator=(ImageView)findViewById(R.id.linlay_backoperator);
		TextView titletv=(TextView)findViewById(R.id.titleactivityoperator);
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
		
		// Optional rows and error labels start hidden; the operator lookup below reopens the extra
		// field rows only when their labels are set.
		linlaybillamount.setVisibility(View.GONE);
		errorprepaidNumber.setVisibility(View.GONE);
		errorcustmobno.setVisibility(View.GONE);
		errorcustname.setVisibility(View.GONE);
		errorinputAmount.setVisibility(View.GONE);
		linlayField1.setVisibility(View.GONE);
		errorinputfield1.setVisibility(View.GONE);
		linlayField2.setVisibility(View.GONE);
		errorinputfield2.setVisibility(View.GONE);
		
		titletv.setText(""+getString(R.string.TITLE_WATER_HOME));
		
		SharedPreferences operatorpref = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored login number and PIN go into shared AppUtils fields, which both request URLs
		// later read as username and pwd.
		AppUtils.RECHARGE_REQUEST_MOBILENO = operatorpref.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = operatorpref.getString("pin", "");
		oppname = operatorpref.getString("operatorprefname", "");
		oppcode = operatorpref.getString("operatorprefcode", "");
		opplogo = operatorpref.getString("operatorpreflogo", "");
		opppos = operatorpref.getInt("operatorpospref", -1);
		// No operator stored: reset the keys and return to the operator list. finish() does not
		// stop onCreate, so the marquee and listener setup below still runs on this closing
		// instance.
		if(opppos<0)
		{
			SharedPreferences operatorpreferences = PreferenceManager.getDefaultSharedPreferences(this);
			Editor editorop = operatorpreferences.edit();
    		editorop.putInt("operatorpospref", -1);
    		editorop.putString("operatorprefname", "");
    		editorop.putString("operatorprefcode", "");
    		editorop.putString("operatorpreflogo", "");
    		editorop.apply();
			finish();
			Intent io=new Intent(ActivityWaterOperatorProceed.this, ActivityWaterOperator.class);
			startActivity(io);
			overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
		}
		else
		{
			try
			{
				// An index past the end of the list throws and lands in the catch, which leaves
				// both extra fields off.
				if(AppUtils.operatorlistWTR.size()>0)
				{
					ModelOperator mo=AppUtils.operatorlistWTR.get(opppos);
					fld1=mo.getField1().trim();
					fld2=mo.getField2().trim();
					// A label of one character or less counts as absent. The error label is shown
					// up front with text built from the label, so the user sees which value is
					// needed before typing.
					if(fld1.length()>1)
					{
						linlayField1.setVisibility(View.VISIBLE);
						errorinputfield1.setVisibility(View.VISIBLE);
						errorinputfield1.setText("Enter Valid "+fld1);
						input_field1.setHint(fld1);
					}
					if(fld2.length()>1)
					{
						linlayField2.setVisibility(View.VISIBLE);
						errorinputfield2.setVisibility(View.VISIBLE);
						errorinputfield2.setText("Enter Valid "+fld2);
						input_field2.setHint(fld2);
					}
				}
				else
				{
					fld1="";
					fld2="";
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				fld1="";
				fld2="";
			}
			
			try
			{
				// If loading the logo throws, the placeholder drawable is shown instead.
				PicassoImageLoadingService service = new PicassoImageLoadingService(ActivityWaterOperatorProceed.this);
				service.loadImage(opplogo, iconop);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				iconop.setImageResource(R.drawable.noop);
			}
			input_op.setText(oppname);
		}
		
		// The marquee only scrolls while the view is selected; a repeat limit of -1 keeps it
		// scrolling indefinitely.
		marqueetext.setSelected(true);
		marqueetext.setSingleLine(true);
		marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		marqueetext.setMarqueeRepeatLimit(-1);
		marqueetext.setHorizontallyScrolling(true);
		marqueetext.setFocusableInTouchMode(true);
		if(AppUtils.compinfolist.size()>0)
		{
			ModelCompany mc=AppUtils.compinfolist.get(0);
			// The company message is repeated four times with wide gaps so the scrolling line
			// stays filled; with no company info the news string is used the same way.
			String fnl=mc.getMessage()+"                             "+mc.getMessage()+"                             "+mc.getMessage()+"                             "+mc.getMessage();
			marqueetext.setText(fnl);
		}
		else
		{
			String fnl=getString(R.string.news)+"                             "+getString(R.string.news)+"                             "+getString(R.string.news)+"                             "+getString(R.string.news);
			marqueetext.setText(fnl);
		}
		
		input_prepaidnumber.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					// Any edit to the account number hides the fetched bill panel, because the
					// bill shown belongs to the number it was fetched for.
					linlaybillamount.setVisibility(View.GONE);
					if(s.length() > 0)
					{
						errorprepaidNumber.setVisibility(View.GONE);
					}
					else
					{
						errorprepaidNumber.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e) 
				{
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
				
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		
		input_custmobno.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					// The error hides once 10 or more characters are typed, matching the buttons'
					// check that rejects 9 or fewer.
					if(s.length() >= 10)
					{
						errorcustmobno.setVisibility(View.GONE);
					}
					else
					{
						errorcustmobno.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e) 
				{
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
				
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		
		imgphbookusr.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Opens the contacts picker limited to phone entries; request code 5 is what
				// onActivityResult checks for.
				Intent phbookintent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	    	   	phbookintent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
	    	   	startActivityForResult(phbookintent,5);
			}
		});
		
		input_amount.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					if(s.length() > 0)
					{
						errorinputAmount.setVisibility(View.GONE);
					}
					else
					{
						errorinputAmount.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e) 
				{
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
				
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		
		input_custname.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				try
				{
					if(s.length() > 0)
					{
						errorcustname.setVisibility(View.GONE);
					}
					else
					{
						errorcustname.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e) 
				{
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
				
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		
		btnbillfetch.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				try 
				{
					// When offline the fetch stops silently; if the check itself throws, the
					// exception is ignored and the fetch goes ahead.
					if(!AppUtils.isOnline(ActivityWaterOperatorProceed.this))
					{
						return;
					}
				}
				catch (Exception e1)
				{
					
				}
				
				String prepaidNumber=input_prepaidnumber.getText().toString().trim();
				String custmobno=input_custmobno.getText().toString().trim();
				
				// Checks run in order and the first failure shows its error label and stops, so
				// later errors stay hidden until earlier ones are fixed.
				if(prepaidNumber.length()<=0)
				{
					errorprepaidNumber.setVisibility(View.VISIBLE);
					return;
				}
				if(custmobno.length()<=9)
				{
					errorcustmobno.setVisibility(View.VISIBLE);
					return;
				}
				
				String strinputfield1="";
				if(fld1.length()>1)
				{
					strinputfield1=input_field1.getText().toString().trim();
					// The first extra value needs at least two characters, the second only one.
					if(strinputfield1.length()<=1)
					{
						errorinputfield1.setVisibility(View.VISIBLE);
						return;
					}
				}
				
				String strinputfield2="";
				if(fld2.length()>1)
				{
					strinputfield2=input_field2.getText().toString().trim();
					if(strinputfield2.length()<=0)
					{
						errorinputfield2.setVisibility(View.VISIBLE);
						return;
					}
				}
				
				linlaybillamount.setVisibility(View.GONE);
				// Each placeholder is replaced by its URL-encoded value, and ddlcity is always
				// sent empty. URL encoding turns '$' and backslash into percent escapes, so
				// replaceAll never sees its special replacement characters.
				String BILL_API_REQ = new String(("https://billpay.example/appapi1/getBillAmount?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&option2=<opt2>&ddlcity=<dcty>"));
				BILL_API_REQ = BILL_API_REQ.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
		    	BILL_API_REQ = BILL_API_REQ.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
		    	BILL_API_REQ = BILL_API_REQ.replaceAll("<opcd>", URLEncoder.encode(oppcode));
		    	BILL_API_REQ = BILL_API_REQ.replaceAll("<accno>", URLEncoder.encode(prepaidNumber));
		    	BILL_API_REQ = BILL_API_REQ.replaceAll("<cmob>", URLEncoder.encode(custmobno));
		    	BILL_API_REQ = BILL_API_REQ.replaceAll("<opt1>", URLEncoder.encode(strinputfield1));
		    	BILL_API_REQ = BILL_API_REQ.replaceAll("<opt2>", URLEncoder.encode(strinputfield2));
		    	BILL_API_REQ = BILL_API_REQ.replaceAll("<dcty>", URLEncoder.encode(""));
		    	
		    	// The request runs off the main thread; on a reply, getBillAmount shows the bill
		    	// panel and pre-fills the amount and customer name.
		    	getBillAmount(BILL_API_REQ);
			}
		});
		
		btnrecharge.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				try 
				{
					if(!AppUtils.isOnline(ActivityWaterOperatorProceed.this))
					{
						return;
					}
				}
				catch (Exception e1)
				{
					
				}
				
				String prepaidNumber=input_prepaidnumber.getText().toString().trim();
				// An empty customer name is sent as "NA" rather than blocking the payment.
				String billercustomerName = "";
				try
				{
					billercustomerName = input_custname.getText().toString().trim();
				}
				catch (Exception e) 
				{
					
				}
				if(billercustomerName.length()<=0)
				{
					billercustomerName = "NA";
				}
				
				if(prepaidNumber.length()<=0)
				{
					errorprepaidNumber.setVisibility(View.VISIBLE);
					return;
				}
				
				String custmobno=input_custmobno.getText().toString().trim();
				if(custmobno.length()<=9)
				{
					errorcustmobno.setVisibility(View.VISIBLE);
					return;
				}

				// The amount must be non-empty, and it is cut to its whole part before parsing.
				// Example: "150.75" becomes "150" and parses to 150; "1.2.3" becomes "1.2",
				// parsing fails, and the amount stays 0.
				String fetchamount1 = input_amount.getText().toString().trim();
				System.out.println("fetchamount1=="+fetchamount1);
				if(fetchamount1.trim().length()<=0)
				{
					AppUtils.getInfoDialog1(ActivityWaterOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.invalidamount));
					linlaybillamount.setVisibility(View.GONE);
					return;
				}
				if(fetchamount1.contains("."))
				{
					int po1 = fetchamount1.lastIndexOf(".");
					fetchamount1 = fetchamount1.substring(0, po1).trim();
				}
				int fetchamount = 0;
				try
				{
					// A parse failure leaves fetchamount at 0, so the check below rejects it with
					// the invalid amount dialog.
					fetchamount = Integer.parseInt(fetchamount1.trim());
				}
				catch (Exception e) 
				{
					
				}
				if(fetchamount<=0)
				{
					AppUtils.getInfoDialog1(ActivityWaterOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.invalidamount));
					linlaybillamount.setVisibility(View.GONE);
					return;
				}
				
				String strinputfield1="";
				if(fld1.length()>1)
				{
					strinputfield1=input_field1.getText().toString().trim();
					if(strinputfield1.length()<=1)
					{
						errorinputfield1.setVisibility(View.VISIBLE);
						return;
					}
				}
				
				String strinputfield2="";
				if(fld2.length()>1)
				{
					strinputfield2=input_field2.getText().toString().trim();
					if(strinputfield2.length()<=0)
					{
						errorinputfield2.setVisibility(View.VISIBLE);
						return;
					}
				}
				
				// The Amount parameter is the truncated text, not the parsed int, so input
				// "0150.5" is sent as "0150".
				String RECHARGE_API_REQ = "https://billpay.example/appapi1/doBillrecharge?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&Amount=<amt>&custname=<cnm>&option2=<opt2>&ddlcity=<dcty>";
				RECHARGE_API_REQ = RECHARGE_API_REQ.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
		    	RECHARGE_API_REQ = RECHARGE_API_REQ.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
		    	RECHARGE_API_REQ = RECHARGE_API_REQ.replaceAll("<opcd>", URLEncoder.encode(oppcode));
		    	RECHARGE_API_REQ = RECHARGE_API_REQ.replaceAll("<accno>", URLEncoder.encode(prepaidNumber));
		    	RECHARGE_API_REQ = RECHARGE_API_REQ.replaceAll("<cmob>", URLEncoder.encode(custmobno));
		    	RECHARGE_API_REQ = RECHARGE_API_REQ.replaceAll("<amt>", URLEncoder.encode(fetchamount1.trim()));
		    	RECHARGE_API_REQ = RECHARGE_API_REQ.replaceAll("<cnm>", URLEncoder.encode(billercustomerName));
		    	RECHARGE_API_REQ = RECHARGE_API_REQ.replaceAll("<opt1>", URLEncoder.encode(strinputfield1));
		    	RECHARGE_API_REQ = RECHARGE_API_REQ.replaceAll("<opt2>", URLEncoder.encode(strinputfield2));
		    	RECHARGE_API_REQ = RECHARGE_API_REQ.replaceAll("<dcty>", URLEncoder.encode(""));
		    	
				// The confirmation shows the operator in the title, the account number, and the
				// amount that will be sent.
				String fnlmsg1 = getString(R.string.rechof) +" "+oppname;
				
				String fnlmsg = prepaidNumber;
				String fnlamt = fetchamount1.trim();
				createConfirmDialog(fnlmsg1, fnlmsg, fnlamt, RECHARGE_API_REQ);
			}
		});
		
		linlay_backoperator.setOnClickListener(new OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// commit writes synchronously, so the cleared keys are saved before the operator
				// list screen reads them.
				Editor editorop = PreferenceManager.getDefaultSharedPreferences(ActivityWaterOperatorProceed.this).edit();
	    		editorop.putInt("operatorpospref", -1);
	    		editorop.putString("operatorprefname", "");
	    		editorop.putString("operatorprefcode", "");
	    		editorop.putString("operatorpreflogo", "");
	    		editorop.commit();
				finish();
				Intent io=new Intent(ActivityWaterOperatorProceed.this, ActivityWaterOperator.class);
				startActivity(io);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}
	
	/**
	 * Shows a confirmation with the operator logo and the given title, account number and amount.
	 * Only Continue sends the prepared recharge URL, through methodCallRecharge; Cancel just
	 * closes the dialog and nothing is sent.
	 */
	private void createConfirmDialog(final String fnlmsg1, final String mobno, final String amnt, final String fnlurl)
	{
		final Dialog loginDialog = new Dialog(ActivityWaterOperatorProceed.this);
		loginDialog.getWindow();
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.setContentView(R.layout.rechargeconfirmdialog);
		
		try
		{
			loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}
		catch (Exception e1) 
		{
			
		}
		
		// Not cancelable, so back or an outside tap cannot close it; one of the two buttons must
		// be pressed.
		loginDialog.setCancelable(false);
		loginDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loginDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		ImageView iconop=(ImageView)loginDialog.findViewById(R.id.iconopconf);
		TextView title1=(TextView)loginDialog.findViewById(R.id.title1);
		TextView title2=(TextView)loginDialog.findViewById(R.id.title2);
		TextView title3=(TextView)loginDialog.findViewById(R.id.title3);
		Button btncontinue=(Button)loginDialog.findViewById(R.id.btncontinue);
		Button btncancel=(Button)loginDialog.findViewById(R.id.btncancel);
		
		try
		{
			PicassoImageLoadingService service = new PicassoImageLoadingService(ActivityWaterOperatorProceed.this);
			service.loadImage(opplogo, iconop);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			iconop.setImageResource(R.drawable.noop);
		}
		title1.setText(""+fnlmsg1);
		title2.setText(""+mobno);
		title3.setText(""+getString(R.string.balanceruppes)+" "+amnt);
		
		btncancel.setOnClickListener(new OnClickListener() 
		{		
			@Override
			public void onClick(View v)
			{
				loginDialog.dismiss();
			}
		});

		btncontinue.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				loginDialog.dismiss();
				// The bill panel is hidden before the request, so stale bill details do not stay
				// visible after payment.
				linlaybillamount.setVisibility(View.GONE);
				methodCallRecharge(fnlurl);
			}
		});
		
		loginDialog.show();
	}
	
	/**
	 * Shows a non-cancelable progress dialog, runs the GET on a new thread, and hands the result
	 * to a Handler, which dismisses the dialog and reports success or failure. A failure while
	 * setting up the dialog or thread shows the exception message instead.
	 */
	private void methodCallRecharge(final String fnlurl)
	{
		try
		{
			final Dialog progressDialog = new Dialog(ActivityWaterOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
			View loadingview = LayoutInflater.from(ActivityWaterOperatorProceed.this).inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(loadingview);
			WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int height = metrics.heightPixels;
			// The dialog is pushed down by a quarter of the screen height, for example 480 pixels
			// on a 1920-pixel-tall display.
			params.y = height / 4;
			progressDialog.getWindow().setAttributes(params);
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			Thread t2=new Thread()
			{
				String res="";
				// The Handler is built while the thread object is constructed on the calling main
				// thread, so handleMessage runs on the main thread and may touch views; it reads
				// the res field that run() writes.
				private Handler grpmessageHandler2=new Handler()
				{
					@Override
					public void handleMessage(Message grpmsg2)
					{
						super.handleMessage(grpmsg2);
						if(grpmsg2.what==2)
						{
							progressDialog.dismiss();
							// An empty reply, which is also what a failed request leaves behind,
							// is reported as recharge not done.
							if(res!=null && !res.equals(""))
							{
								try
								{
									JSONObject jobj=new JSONObject(res);
									String statuscode=jobj.getString("status");
									
									String message=jobj.getString("message");
									// The value is discarded, but a reply without a statuscode key
									// throws here and falls into the catch, which reports recharge
									// not done.
									jobj.getString("statuscode");
									
									// Account number and mobile are cleared once a reply parses,
									// whether it reports success or failure.
									clearAllinput();
									
									// Status "1" is shown as a failure through the shared dialog;
									// any other value goes to getInfoDialogsucc, whose buttons
									// leave the screen when its title contains "succe".
									if(statuscode.equalsIgnoreCase("1"))
									{
										AppUtils.getInfoDialog1(ActivityWaterOperatorProceed.this, ""+getString(R.string.total_failed_rs)+" !!", message);
									}
									else
									{
										getInfoDialogsucc(""+getString(R.string.total_success_rs)+" !!", message);
									}
									
								}
								catch (Exception e) 
								{
									e.printStackTrace();
									AppUtils.getInfoDialog1(ActivityWaterOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
								}
							}
							else
							{
								AppUtils.getInfoDialog1(ActivityWaterOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
							}
						}
					}
				};

				public void run()
				{
					Message msgobj=Message.obtain();
					msgobj.what=2;
					try 
					{
						// Any exception from the request resets res to empty, which the Handler
						// treats as a failed recharge.
						res=(CustomHttpClient.executeHttpGet(fnlurl)).toString();
						
						Bundle b=new Bundle();
						b.putString("text", res);
						msgobj.setData(b);
					} 
					catch (Exception e) 
					{
						res="";
						Bundle b=new Bundle();
						b.putString("text", res);
						msgobj.setData(b);
						e.printStackTrace();
					}	
					// The message is sent on both paths, so the progress dialog is dismissed even
					// when the request fails.
					grpmessageHandler2.sendMessage(msgobj);
				}
			};
			t2.start();
		}
		catch (Exception e) 
		{
			AppUtils.getInfoDialog1(ActivityWaterOperatorProceed.this, getString(R.string.err_msg_sorry), e.getMessage());
		}
	}
	
	/**
	 * Only the account number and customer mobile are cleared; the amount, name and extra fields
	 * keep their values.
	 */
	private void clearAllinput()
	{
		input_prepaidnumber.setText("");
		input_custmobno.setText("");
	}
	
	/**
	 * Fetches bill details for the given URL on a background thread behind a non-cancelable
	 * progress dialog, then, on the main thread, fills the bill panel and pre-fills the amount and
	 * customer name inputs. An empty reply shows the record-not-found message.
	 */
	private void getBillAmount(final String fnlurl)
	{
		try
		{
			final Dialog progressDialog = new Dialog(ActivityWaterOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
			View loadingview = LayoutInflater.from(ActivityWaterOperatorProceed.this).inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(loadingview);
			WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int height = metrics.heightPixels;
			params.y = height / 4;
			progressDialog.getWindow().setAttributes(params);
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			Thread t2=new Thread()
			{
				String res="";
				private Handler grpmessageHandler2=new Handler()
				{
					@Override
					public void handleMessage(Message grpmsg2)
					{
						super.handleMessage(grpmsg2);
						if(grpmsg2.what==2)
						{
							progressDialog.dismiss();
							if(res!=null && !res.equals(""))
							{
								// Declared outside the try so the catch can show the server's
								// message; if parsing fails before message is read, the dialog
								// body is empty.
								String message = "";
								try
								{
									JSONObject jobj=new JSONObject(res);
									message=jobj.getString("message").trim();
									
									String billplan=jobj.getString("particulars").trim();
									// A particulars value of two characters or fewer, such as
									// "{}", is replaced by placeholder text before parsing.
									if(billplan.length()<=2)
									{
										billplan = "{bill data are blank}";
									}
									// wrap the particulars object so it can be read as an array
									billplan = "["+billplan+"]";
									JSONArray jarray=new JSONArray(billplan);
									
									// One object in particulars yields one pass; comma-separated
									// objects each get a pass, and the last one's values stay in
									// the views.
									for(int i=0; i<jarray.length(); i++)
									{
										JSONObject jobj1=jarray.getJSONObject(i);
										
										// A missing key leaves its value empty instead of aborting
										// the whole bill display.
										String dueamount = "";
										try
										{
											dueamount=jobj1.getString("dueamount").trim();
										}
										catch (Exception e)
										{
											
										}
										String duedate = "";
										try
										{
											duedate=jobj1.getString("duedate").trim();
										}
										catch (Exception e)
										{
											
										}
										String customername = "";
										try
										{
											customername=jobj1.getString("customername").trim();
										}
										catch (Exception e)
										{
											
										}
										String billnumber = "";
										try
										{
											billnumber=jobj1.getString("billnumber").trim();
										}
										catch (Exception e)
										{
											
										}
										String billdatet = "";
										try
										{
											billdatet=jobj1.getString("billdate").trim();
										}
										catch (Exception e)
										{
											
										}
										String billperiodt = "";
										try
										{
											billperiodt=jobj1.getString("billperiod").trim();
										}
										catch (Exception e)
										{
											
										}
										
										linlaybillamount.setVisibility(View.VISIBLE);
										bill_cust_name.setText(""+customername);
										b_amt.setText(""+dueamount);
										bill_number.setText("Bill Number : "+billnumber);
										billdate.setText("Bill Date : "+billdatet);
										billperiod.setText("Bill Period : "+billperiodt);
										b_due.setText("Bill Due Date : "+duedate);

										try
										{
											// Pre-filling lets the pay button send the fetched due
											// amount and name; a due amount such as "150.75" is
											// later cut to "150" by the pay handler.
											input_amount.setText(""+dueamount);
										}
										catch (Exception e) 
										{
											e.printStackTrace();
										}

										try
										{
											input_custname.setText(""+customername);
										}
										catch (Exception e)
										{
											e.printStackTrace();
										}
									}
								}
								catch (Exception e) 
								{
									e.printStackTrace();
									AppUtils.getInfoDialog1(ActivityWaterOperatorProceed.this, getString(R.string.err_msg_sorry), message);
								}
							}
							else
							{
								AppUtils.getInfoDialog1(ActivityWaterOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
							}
						}
					}
				};

				public void run()
				{
					Message msgobj=Message.obtain();
					msgobj.what=2;
					try 
					{
						res=(CustomHttpClient.executeHttpGet(fnlurl)).toString();
						
						Bundle b=new Bundle();
						b.putString("text", res);
						msgobj.setData(b);
					} 
					catch (Exception e) 
					{
						res="";
						Bundle b=new Bundle();
						b.putString("text", res);
						msgobj.setData(b);
						e.printStackTrace();
					}	
					grpmessageHandler2.sendMessage(msgobj);
				}
			};
			t2.start();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			AppUtils.getInfoDialog1(ActivityWaterOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
		}
	}
	
	/**
	 * Shows a result dialog with the given title and message. Both buttons close it, and when the
	 * lowercased title contains "succe" they also clear the operator keys and go to the home
	 * screen instead of the operator list.
	 */
	private void getInfoDialogsucc(final String title, final String message)
	{
		final Dialog loginDialog = new Dialog(ActivityWaterOperatorProceed.this);
		loginDialog.getWindow();
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.setContentView(R.layout.fancyalertdialog);
		
		try
		{
			loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}
		catch (Exception e) 
		{
			
		}
		
		loginDialog.setCancelable(false);
		loginDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loginDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

		TextView messagetext1=(TextView)loginDialog.findViewById(R.id.message);
		TextView titletext1=(TextView)loginDialog.findViewById(R.id.title);
		titletext1.setText(""+title);
		messagetext1.setText(""+message);
		Button btnok=(Button)loginDialog.findViewById(R.id.positiveBtn);
		Button negativeBtn=(Button)loginDialog.findViewById(R.id.negativeBtn);
		
		negativeBtn.setOnClickListener(new OnClickListener() 
		{		
			@Override
			public void onClick(View v)
			{
				loginDialog.dismiss();
				if(title.toLowerCase().contains("succe"))
				{
					Editor editorop = PreferenceManager.getDefaultSharedPreferences(ActivityWaterOperatorProceed.this).edit();
		    		editorop.putInt("operatorpospref", -1);
		    		editorop.putString("operatorprefname", "");
		    		editorop.putString("operatorprefcode", "");
		    		editorop.putString("operatorpreflogo", "");
		    		editorop.commit();
					finish();
					Intent io=new Intent(ActivityWaterOperatorProceed.this, ActivityHome.class);
					startActivity(io);
					overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
				}
			}
		});

		btnok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				loginDialog.dismiss();
				if(title.toLowerCase().contains("succe"))
				{					
					Editor editorop = PreferenceManager.getDefaultSharedPreferences(ActivityWaterOperatorProceed.this).edit();
		    		editorop.putInt("operatorpospref", -1);
		    		editorop.putString("operatorprefname", "");
		    		editorop.putString("operatorprefcode", "");
		    		editorop.putString("operatorpreflogo", "");
		    		editorop.commit();
					finish();
					Intent io=new Intent(ActivityWaterOperatorProceed.this, ActivityHome.class);
					startActivity(io);
					overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
				}
			}
		});
		
		loginDialog.show();
	}
	
	@Override 
    public void onActivityResult(int reqCode, int resCode, Intent data)
	{
		// Handles only the contact pick started with code 5; a cancelled pick or any other request
		// code is ignored.
		if (reqCode == 5 && resCode == RESULT_OK)  
		{
			try
			{
				Uri contactData = data.getData();  
		        Cursor c =  getContentResolver().query(contactData, new String[]{Phone.NUMBER}, null, null, null);
		        if (c != null && c.moveToNext()) 
		        {  
		          // The query asks for the number column alone, so it is at index 0; only the
		          // first row is used.
		          int phoneIndex = 0;
		          String phonenum = c.getString(phoneIndex);
		          // Non-digits are stripped, and at least 10 digits are needed to continue.
		          // Example: "0 12345 67890" becomes "01234567890", then drops the leading 0 to
		          // give "1234567890".
		          String onlydigitnumber = phonenum.trim().replaceAll("[\\D]", "").trim();
		          
		          if(onlydigitnumber.length()>=10)
		          {
		        	  if(onlydigitnumber.startsWith("0"))
		        	  {
		        	      try
		        	      {
		        	    	  onlydigitnumber = onlydigitnumber.substring(1, onlydigitnumber.length()).trim();
		        	      }
		        	      catch (Exception e) 
		        	      {
		        		
		        	      }
		        	  }
		        	  // A leading "91" is removed only when more than 10 digits remain, so
		        	  // "911234567890" becomes "1234567890" while a 10-digit number starting with
		        	  // 91 is kept.
		        	  if(onlydigitnumber.startsWith("91") && onlydigitnumber.length() > 10)
		        	  {
		        	      try
		        	      {
		        	    	  onlydigitnumber = onlydigitnumber.substring(2, onlydigitnumber.length()).trim();
		        	      }
		        	      catch (Exception e) 
		        	      {
		        		
		        	      }
		        	  }
		        	  
		        	  // Re-checked after stripping, so a result shorter than 10 digits leaves the
		        	  // mobile input unchanged.
		        	  if(onlydigitnumber.length()>=10)
		        	  {
		        		  input_custmobno.setText(""+onlydigitnumber);
		        	  }
		          }
		        }
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * Unlike the default back behaviour, this clears the stored operator and opens the operator
	 * list, so the next visit starts with a fresh choice.
	 */
	public void onBackPressed() 
	{
		Editor editorop = PreferenceManager.getDefaultSharedPreferences(ActivityWaterOperatorProceed.this).edit();
		editorop.putInt("operatorpospref", -1);
		editorop.putString("operatorprefname", "");
		editorop.putString("operatorprefcode", "");
		editorop.putString("operatorpreflogo", "");
		editorop.commit();
		
		finish();
		Intent io=new Intent(ActivityWaterOperatorProceed.this, ActivityWaterOperator.class);
		startActivity(io);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	  	return;
	}
}
