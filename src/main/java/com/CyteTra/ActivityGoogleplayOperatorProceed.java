/*
 * Collects the details needed to pay or recharge with the operator chosen on the previous screen,
 * fetches the bill for that account, and submits the recharge. The chosen operator reaches this
 * screen through four default SharedPreferences keys. onCreate reads them and returns to
 * ActivityGoogleplayOperator when no position is stored. The fetch and recharge buttons each fill
 * a GET URL template and run it on a background Thread. A Handler on the main thread then
 * dismisses the progress dialog and parses the JSON reply. A recharge goes out only after the
 * confirmation dialog's Continue button, and every way out of the screen resets the four operator
 * keys.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

/**
 * View references are looked up once in onCreate, and operator details are read from preferences
 * there; the click listeners and the background Handlers read these fields later.
 */
public class ActivityGoogleplayOperatorProceed extends Activity {

	
	private ImageView linlay_backoperator;

	
	private TextView marqueetext;


	private ImageView iconop;
	private TextView input_op;
	private EditText input_prepaidnumber;
	private TextView errorprepaidNumber;
	private EditText input_custmobno;
	private ImageView imgphbookusr;
	private TextView errorcustmobno;
	private EditText input_custname;
	private TextView errorcustname;

	/**
	 * The two extra-field rows stay hidden unless the selected ModelOperator supplies a label for
	 * them.
	 */
	private LinearLayout linlayField1,linlayField2;
	private EditText input_field1;
	private TextView errorinputfield1;
	private EditText input_field2;
	private TextView errorinputfield2;
	private EditText input_amount;
	private TextView errorinputAmount;

	private LinearLayout linlaybillamount;
	private TextView bill_cust_name,b_amt,bill_number,billdate,billperiod,b_due;

	/**
	 * Labels of the operator's optional extra fields. A label longer than one character means the
	 * row is shown and must be filled in. An empty or one-character label keeps the row hidden and
	 * sends an empty option value.
	 */
	private String fld1="",fld2="";
	
	/**
	 * Name, code and logo of the selected operator, plus its index into
	 * AppUtils.operatorlistGOOGLE; -1 means no operator was chosen.
	 */
	private String oppname="",oppcode="",opplogo="";
	private int opppos=-1;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gasproceed);

		linlay_backoperator=(ImageView) findViewById(R.id.linlay_backoperator);
		TextView titleactivityoperator=(TextView) findViewById(R.id.titleactivityoperator);
		
		marqueetext=(TextView) findViewById(R.id.marqueetext);
		
		iconop=(ImageView) findViewById(R.id.iconop);
		input_op=(TextView) findViewById(R.id.input_op);
		input_prepaidnumber=(EditText) findViewById(R.id.input_prepaidnumber);
		errorprepaidNumber=(TextView) findViewById(R.id.errorprepaidNumber);
		input_custmobno=(EditText) findViewById(R.id.input_custmobno);
		imgphbookusr=(ImageView) findViewById(R.id.imgphbookusr);
		errorcustmobno=(TextView) findViewById(R.id.errorcustmobno);
		input_custname=(EditText) findViewById(R.id.input_custname);
		errorcustname=(TextView) findViewById(R.id.errorcustname);
		final Button btnbillfetch=(Button) findViewById(R.id.btnbillfetch);
		final Button btnrecharge=(Button) findViewById(R.id.btnrecharge);

		linlayField1=(LinearLayout) findViewById(R.id.linlayField1);
		input_field1=(EditText) findViewById(R.id.input_field1);
		errorinputfield1=(TextView) findViewById(R.id.errorinputfield1);
		linlayField2=(LinearLayout) findViewById(R.id.linlayField2);
		input_field2=(EditText) findViewById(R.id.input_field2);
		errorinputfield2=(TextView) findViewById(R.id.errorinputfield2);
		input_amount=(EditText) findViewById(R.id.input_amount);
		errorinputAmount=(TextView) findViewById(R.id.errorinputAmount);

		linlaybillamount=(LinearLayout) findViewById(R.id.linlaybillamount);
		bill_cust_name=(TextView) findViewById(R.id.bill_cust_name);
		b_amt=(TextView) findViewById(R.id.b_amt);
		bill_number=(TextView) findViewById(R.id.bill_number);
		billdate=(TextView) findViewById(R.id.billdate);
		billperiod=(TextView) findViewById(R.id.billperiod);
		b_due=(TextView) findViewById(R.id.b_due);

		// Every error label, both extra-field rows and the bill panel start hidden; validation and
		// the operator definition reveal them later.
		linlaybillamount.setVisibility(View.GONE);
		errorprepaidNumber.setVisibility(View.GONE);
		errorcustmobno.setVisibility(View.GONE);
		errorcustname.setVisibility(View.GONE);
		errorinputAmount.setVisibility(View.GONE);
		linlayField1.setVisibility(View.GONE);
		errorinputfield1.setVisibility(View.GONE);
		linlayField2.setVisibility(View.GONE);
		errorinputfield2.setVisibility(View.GONE);

		titleactivityoperator.setText(""+getString(R.string.googleplaycode));
		
		// Credentials are copied into AppUtils static fields so the URL builders in the click
		// listeners can read them; a missing key becomes an empty string.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO=prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=prefs.getString("pin", "");
		
		
		oppname=prefs.getString("operatorprefname", "");
		oppcode=prefs.getString("operatorprefcode", "");
		opplogo=prefs.getString("operatorpreflogo", "");
		// The default of -1 covers the case where no operator was ever stored.
		opppos=prefs.getInt("operatorpospref", -1);
		
		// The second test is already covered by the first, so any negative position clears the
		// operator keys and goes back to the operator list. finish() does not end onCreate, so the
		// marquee and listener setup below still runs on the closing activity.
		if(opppos<0||opppos==-1)
		{
			SharedPreferences.Editor sharedpref = PreferenceManager.getDefaultSharedPreferences(ActivityGoogleplayOperatorProceed.this).edit();
		   	sharedpref.putInt("operatorpospref", -1);
		   	sharedpref.putString("operatorprefname", "");
		   	sharedpref.putString("operatorprefcode", "");
		   	sharedpref.putString("operatorpreflogo", "");
		   	// apply() writes in the background, unlike commit() used by the other exits.
		   	sharedpref.apply();
		   	
		   	finish();
			Intent intent=new Intent(ActivityGoogleplayOperatorProceed.this,ActivityGoogleplayOperator.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);	
		}
		else
		{
		   try
		    {	
		    	// opppos is used directly as a list index. An index past the end throws, and the
		    	// catch below treats that like an operator without extra fields.
		    	if(AppUtils.operatorlistGOOGLE.size()>0)
		        {	
		    		ModelOperator mso=AppUtils.operatorlistGOOGLE.get(opppos);
		    		fld1=mso.getField1().trim();
		    		fld2=mso.getField2().trim();
		    		
		    		// Example: a label of "PIN" has three characters, so row 1 appears with hint
		    		// "PIN" and error text "Enter Valid PIN". That error is visible from the
		    		// start, before anything is typed.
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
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    	fld1="";fld2="";
		    }	
		   
		   try
		    {	
			   // If the loader call throws, the placeholder noop drawable is shown instead of the
			   // logo.
			   new PicassoImageLoadingService(ActivityGoogleplayOperatorProceed.this).loadImage(opplogo, iconop);
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    	iconop.setImageResource(R.drawable.noop);
		    }	
			
		   input_op.setText(oppname);
		}
		
		
		// Scroll the company message as a marquee
	    marqueetext.setSelected(true);
	    marqueetext.setSingleLine(true);	
	    marqueetext.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);	
	    marqueetext.setMarqueeRepeatLimit(-1);	
	    marqueetext.setHorizontallyScrolling(true);	
	    marqueetext.setFocusableInTouchMode(true);
	    // The first ModelCompany message, or the news string when the list is empty, is repeated
	    // four times with wide spacing so the scrolling line stays long.
	    if(AppUtils.compinfolist.size()>0)
        {	
        	ModelCompany mc=AppUtils.compinfolist.get(0);
        	marqueetext.setText(mc.getMessage()+
        			"                             "+mc.getMessage()+
        			"                             "+mc.getMessage()+
        			"                             "+mc.getMessage());
        }
	    else
	    {
	    	marqueetext.setText(getString(R.string.news)+
        			"                             "+getString(R.string.news)+
        			"                             "+getString(R.string.news)+
        			"                             "+getString(R.string.news));
	    }
	    
	    
		// Any edit to the account number hides the bill panel, so fetched details never stay next
		// to a number they do not belong to. An empty field shows its error.
		input_prepaidnumber.addTextChangedListener(new TextWatcher()
	    {
	     public void afterTextChanged(Editable s)
	     {
	     }

	     public void beforeTextChanged(CharSequence s, int start, int count,
	       int after)
	     {
	     }

	     public void onTextChanged(CharSequence s, int start, int before, int count)
	     {
	      try
	      {
	    	  linlaybillamount.setVisibility(View.GONE);
	    	  if(s.length()>0)
	    	  errorprepaidNumber.setVisibility(View.GONE);
	    	  else
	    	  errorprepaidNumber.setVisibility(View.VISIBLE);	
	      }
	      catch(Exception w){}
	     }
	   });
		
		// The error clears only at ten or more characters, which matches the length > 9 test in
		// both click handlers.
		input_custmobno.addTextChangedListener(new TextWatcher()
	    {
	     public void afterTextChanged(Editable s)
	     {
	     }

	     public void beforeTextChanged(CharSequence s, int start, int count,
	       int after)
	     {
	     }

	     public void onTextChanged(CharSequence s, int start, int before, int count)
	     {
	      try
	      {
	    	  if(s.length()>=10)
		    	  errorcustmobno.setVisibility(View.GONE);
		      else
		    	  errorcustmobno.setVisibility(View.VISIBLE);	
	      }
	      catch(Exception w){}
	     }
	   });

		// Opens the contact picker filtered to phone entries; request code 5 is what
		// onActivityResult matches on.
		imgphbookusr.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent phoneBookIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				phoneBookIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				startActivityForResult(phoneBookIntent,5);				
			}
		});
		
		// This watcher also fires when a bill fetch writes the fetched amount into the field,
		// which hides the amount error.
		input_amount.addTextChangedListener(new TextWatcher()
	    {
	     public void afterTextChanged(Editable s)
	     {
	     }

	     public void beforeTextChanged(CharSequence s, int start, int count,
	       int after)
	     {
	     }

	     public void onTextChanged(CharSequence s, int start, int before, int count)
	     {
	      try
	      {
	    	  if(s.length()>0)
	    	  errorinputAmount.setVisibility(View.GONE);
	    	  else
	    	  errorinputAmount.setVisibility(View.VISIBLE);	
	      }
	      catch(Exception w){}
	     }
	       }); 
		
		input_custname.addTextChangedListener(new TextWatcher()
	    {
	     public void afterTextChanged(Editable s)
	     {
	     }

	     public void beforeTextChanged(CharSequence s, int start, int count,
	       int after)
	     {
	     }

	     public void onTextChanged(CharSequence s, int start, int before, int count)
	     {
	      try
	      {
	    	  if(s.length()>0)
	    	  errorcustname.setVisibility(View.GONE);
	    	  else
	    	  errorcustname.setVisibility(View.VISIBLE);	
	      }
	      catch(Exception w){}
	     }
	    });
	   
		// If AppUtils.isOnline throws, the exception is ignored and the fetch goes ahead. Checks
		// run in this order: number, mobile, field 1, field 2. The first failure shows its error
		// and stops. Field 1 needs at least two characters, while field 2 needs only one.
		btnbillfetch.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					if (!AppUtils.isOnline(ActivityGoogleplayOperatorProceed.this))
						return;
				}
				catch(Exception e){}
				
				String prepaidNumber=input_prepaidnumber.getText().toString().trim();
				String custmobno=input_custmobno.getText().toString().trim();

				if(prepaidNumber.length()<=0)
				{errorprepaidNumber.setVisibility(View.VISIBLE);return;}
				if(custmobno.length()<=9)
				{errorcustmobno.setVisibility(View.VISIBLE);return;}

				String field1="";String field2="";

				if(fld1.length()>1)
				{
					field1=input_field1.getText().toString().trim();	
					if(field1.length()<=1)
					{errorinputfield1.setVisibility(View.VISIBLE);return;}
				}

				if(fld2.length()>1)
				{	
					field2=input_field2.getText().toString().trim();
					if(field2.length()<=0)
					{errorinputfield2.setVisibility(View.VISIBLE);return;}
				}

				// Hides any earlier bill so the panel only shows again when this fetch succeeds.
				linlaybillamount.setVisibility(View.GONE);
				// Each placeholder is replaced by the URL-encoded value, so "98765 4321" becomes
				// "98765+4321". Encoding turns $ and backslash into %24 and %5C, so replaceAll
				// copies the values literally. ddlcity is always sent empty.
				String fnlurl= "https://rechargeportal.example/appapi1/getBillAmount?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&option2=<opt2>&ddlcity=<dcty>"
				.replaceAll("<usnm>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
				.replaceAll("<pass>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
				.replaceAll("<opcd>",URLEncoder.encode(oppcode))
				.replaceAll("<accno>",URLEncoder.encode(prepaidNumber))
				.replaceAll("<cmob>",URLEncoder.encode(custmobno))
				.replaceAll("<opt1>",URLEncoder.encode(field1))
				.replaceAll("<opt2>",URLEncoder.encode(field2))
				.replaceAll("<dcty>",URLEncoder.encode(""));

				// Runs asynchronously; the returned bill fills the panel, the amount field and the
				// customer name field.
				getBillAmount(fnlurl);
			}
		});

		btnrecharge.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				try
				{
					if (!AppUtils.isOnline(ActivityGoogleplayOperatorProceed.this))
						return;
				}
				catch(Exception e){}
				
				String prepaidNumber=input_prepaidnumber.getText().toString().trim();
				// The customer name falls back to "NA" when it is blank.
				String custnm="NA";
				try
				{	
					custnm=input_custname.getText().toString().trim();
				}
				catch(Exception e)
				{}
				if(custnm.length()<=0)
				custnm="NA";
				if(prepaidNumber.length()<=0)
				{errorprepaidNumber.setVisibility(View.VISIBLE);return;}
				String custmobno=input_custmobno.getText().toString().trim();
				if(custmobno.length()<=9)
				{errorcustmobno.setVisibility(View.VISIBLE);return;}
				
				// The amount is checked before the extra fields here, which is the reverse of the
				// fetch handler's order.
				String fetchamount=input_amount.getText().toString().trim();
				
                System.out.println("fetchamount1=="+fetchamount);
				
                if(fetchamount.trim().length()<=0)
                {
                	AppUtils.getInfoDialog1(ActivityGoogleplayOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.invalidamount));
                	linlaybillamount.setVisibility(View.GONE);
                	return;
                }
                // The amount is cut at the last dot, so "499.75" becomes "499". The truncated
                // text, not the parsed int, goes into the URL and the confirmation dialog.
                if(fetchamount.contains("."))
                {
                	int index=fetchamount.lastIndexOf(".");
                	fetchamount=fetchamount.substring(0,index).trim();
                }
                // Text that does not parse leaves amt at 0, so "abc" and "0" both reach the
                // invalid-amount dialog below.
                int amt=0;
                try
                {
                	amt=Integer.parseInt(fetchamount.trim());
                }
                catch(Exception s)
                {}
                if(amt<=0)
                {
                	AppUtils.getInfoDialog1(ActivityGoogleplayOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.invalidamount));
                	linlaybillamount.setVisibility(View.GONE);
                	return;
                }

				String field1="";String field2="";

				if(fld1.length()>1)
				{
					field1=input_field1.getText().toString().trim();	
					if(field1.length()<=1)
					{errorinputfield1.setVisibility(View.VISIBLE);return;}
				}

				if(fld2.length()>1)
				{	
					field2=input_field2.getText().toString().trim();
					if(field2.length()<=0)
					{errorinputfield2.setVisibility(View.VISIBLE);return;}
				}
				
				// Uses the same placeholder scheme as the bill URL, plus Amount and custname.
				String fnlurl= "https://rechargeportal.example/appapi1/doBillrecharge?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&Amount=<amt>&custname=<cnm>&option2=<opt2>&ddlcity=<dcty>"
				.replaceAll("<usnm>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
				.replaceAll("<pass>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
				.replaceAll("<opcd>",URLEncoder.encode(oppcode))
				.replaceAll("<accno>",URLEncoder.encode(prepaidNumber))
				.replaceAll("<cmob>",URLEncoder.encode(custmobno))
				.replaceAll("<amt>",URLEncoder.encode(fetchamount.trim()))
				.replaceAll("<cnm>",URLEncoder.encode(custnm))
				.replaceAll("<opt1>",URLEncoder.encode(field1))
				.replaceAll("<opt2>",URLEncoder.encode(field2))
				.replaceAll("<dcty>",URLEncoder.encode(""));

                String fnlmessage1=""+getString(R.string.rechof)+" "+oppname;

				// Nothing is sent from here; the request goes out only after Continue in the
				// confirmation dialog.
				createConfirmDialog(fnlmessage1, prepaidNumber, fetchamount, fnlurl);	
			}
		});
		
		// Clears the selection with a synchronous commit before reopening the operator list, so
		// the list starts with no operator chosen.
		linlay_backoperator.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				SharedPreferences.Editor sharedpref = PreferenceManager.getDefaultSharedPreferences(ActivityGoogleplayOperatorProceed.this).edit();
			   	sharedpref.putInt("operatorpospref", -1);
			   	sharedpref.putString("operatorprefname", "");
			   	sharedpref.putString("operatorprefcode", "");
			   	sharedpref.putString("operatorpreflogo", "");
			   	sharedpref.commit();
			   	
			   	finish();
				Intent intent=new Intent(ActivityGoogleplayOperatorProceed.this,ActivityGoogleplayOperator.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);	
			}
	     });
	}
	
	/**
	 * Shows a dialog that cannot be dismissed by back or outside touch, with the operator logo,
	 * the message, the account number and the amount. Cancel only closes it. Continue closes it,
	 * hides the bill panel and passes the prebuilt URL to methodCallRecharge.
	 */
	private void createConfirmDialog(final String fnlmsg1,final String mobno,final String amnt,final String fnlurl)
	{
	    final Dialog dialog  = new Dialog(ActivityGoogleplayOperatorProceed.this);
	    dialog.getWindow();
	    // Window features must be requested before setContentView, otherwise Android throws.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.rechargeconfirmdialog);
	    try
	    {
	    	dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
	    }
	    catch(Exception w)
	    {	
	    }
	    dialog.setCancelable(false);
		// The width is set after the content so the dialog spans the screen width.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
	    
	    ImageView iconopconf=(ImageView) dialog.findViewById(R.id.iconopconf);
	    TextView title1=(TextView) dialog.findViewById(R.id.title1);
	    TextView title2=(TextView) dialog.findViewById(R.id.title2);
	    TextView title3=(TextView) dialog.findViewById(R.id.title3);
	    Button btncancel=(Button) dialog.findViewById(R.id.btncancel);
	    Button btncontinue=(Button) dialog.findViewById(R.id.btncontinue);
	    
	    try
	    {	
	    	new PicassoImageLoadingService(ActivityGoogleplayOperatorProceed.this).loadImage(opplogo, iconopconf);
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    	iconopconf.setImageResource(R.drawable.noop);
	    }	
	    
	    title1.setText(""+fnlmsg1);
	    title2.setText(""+mobno);
	    title3.setText(getString(R.string.balanceruppes)+" "+amnt);
	    
	    btncancel.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
	     });
	    
	   btncontinue.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View v) 
			{
				dialog.dismiss();
				
				linlaybillamount.setVisibility(View.GONE);
				 
				methodCallRecharge(fnlurl);
			}
	     });
	   
	   dialog.show();
	}
	
	/**
	 * Shows a non-cancelable progress dialog, runs the recharge GET on a new thread, and reports
	 * the outcome on the main thread. Any exception while setting this up is shown with its
	 * message by the outer catch.
	 */
	private void methodCallRecharge(final String fnlurl)
	{
		try
		{
        final Dialog progressDialog = new Dialog(ActivityGoogleplayOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater mInflater = LayoutInflater.from(ActivityGoogleplayOperatorProceed.this);
	    View layout = mInflater.inflate(R.layout.remove_border_pdialog, null);
	    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    progressDialog.setContentView(layout);
	    WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
	    // Shifts the progress image by a quarter of the screen height; on a 2000 px tall display,
	    // y is 500.
	    wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
    	progressDialog.getWindow().setAttributes(wmlp);
	    progressDialog.setCancelable(false);
	    progressDialog.show();
	    
	     // res is shared between run() and the Handler. The Handler is a field initializer, so it
	     // is built when this Thread object is constructed on the UI thread; it therefore binds to
	     // the main looper, and handleMessage can touch views. The Bundle's "text" entry is not
	     // read back, because the Handler reads res directly.
	     Thread grpThread2 = new Thread() 
         {
         public String res="";
         @Override
         public void run()
          {
             Message grpmsg2 = Message.obtain();
             grpmsg2.what=2;
           try 
            {
            res=CustomHttpClient.executeHttpGet(fnlurl).toString();
            Bundle b=new Bundle();
            b.putString("text", res);
            grpmsg2.setData(b);
            } 
         catch (Exception e) 
           {res="";
            Bundle b=new Bundle();
            b.putString("text", res);
            grpmsg2.setData(b);
            e.printStackTrace();
           }
            grpmessageHandler2.sendMessage(grpmsg2);
          }
            private Handler grpmessageHandler2 = new Handler()
             {
               @Override
               public void handleMessage(Message grpmsg2) 
               {
                 super.handleMessage(grpmsg2);
                 if (grpmsg2.what==2)
                 {
                	progressDialog.dismiss(); 
                	
                	// An empty or null body skips parsing and shows the not-done dialog.
                	if(res!=null&&!res.equals(""))
                	{
                		String status="";
                		String message="";
                		String statuscode="";
                		
                		try
                		{
                		 // All three keys are required; getString throws when one is missing,
                		 // which leads to the not-done dialog. clearAllinput runs before status is
                		 // checked, so both outcomes empty the number and mobile fields.
                		 JSONObject jsonObj=new JSONObject(res);
                		 status=jsonObj.getString("status");
                		 message=jsonObj.getString("message");
                		 statuscode=jsonObj.getString("statuscode");
                		 
                		 clearAllinput();
                	   	 // A status of "1" shows the failure title with the server message. Any
                	   	 // other value goes to getInfoDialogsucc with the success title.
                	   	 if(status.equalsIgnoreCase("1"))
                		 AppUtils.getInfoDialog1(ActivityGoogleplayOperatorProceed.this, getString(R.string.total_failed_rs)+" !!", message);
                		 else
                		 getInfoDialogsucc(getString(R.string.total_success_rs)+" !!", message);
                       }
                		catch(Exception e)
                		{
                			e.printStackTrace();
                			AppUtils.getInfoDialog1(ActivityGoogleplayOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
                		}
                	 }
                	else
                	AppUtils.getInfoDialog1(ActivityGoogleplayOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
                	 }
                  }
                };
          };
           grpThread2.start(); 
	}
    catch(Exception e)
	{
    	AppUtils.getInfoDialog1(ActivityGoogleplayOperatorProceed.this, getString(R.string.err_msg_sorry), e.getMessage());
    }		
}
	
	/**
	 * Only the account number and mobile are cleared. Their watchers then hide the bill panel and
	 * show both errors, while the amount, name and extra fields keep their text.
	 */
	private void clearAllinput()
	{
		input_prepaidnumber.setText("");
		input_custmobno.setText("");
	}
	
	/**
	 * Uses the same progress dialog and thread-plus-Handler pattern as methodCallRecharge, but
	 * parses "message" and "particulars" and fills the bill panel from them.
	 */
	private void getBillAmount(final String fnlurl)
	{
		try
		{
        final Dialog progressDialog = new Dialog(ActivityGoogleplayOperatorProceed.this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater mInflater = LayoutInflater.from(ActivityGoogleplayOperatorProceed.this);
	    View layout = mInflater.inflate(R.layout.remove_border_pdialog, null);
	    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    progressDialog.setContentView(layout);
	    WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
	    wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
    	progressDialog.getWindow().setAttributes(wmlp);
	    progressDialog.setCancelable(false);
	    progressDialog.show();
	    
	     Thread grpThread2 = new Thread() 
         {
         public String res="";
         @Override
         public void run()
          {
             Message grpmsg2 = Message.obtain();
             grpmsg2.what=2;
           try 
            {
            res=CustomHttpClient.executeHttpGet(fnlurl).toString();
            Bundle b=new Bundle();
            b.putString("text", res);
            grpmsg2.setData(b);
            } 
         catch (Exception e) 
           {res="";
            Bundle b=new Bundle();
            b.putString("text", res);
            grpmsg2.setData(b);
            e.printStackTrace();
           }
            grpmessageHandler2.sendMessage(grpmsg2);
          }
            private Handler grpmessageHandler2 = new Handler()
             {
               @Override
               public void handleMessage(Message grpmsg2) 
               {
                 super.handleMessage(grpmsg2);
                 if (grpmsg2.what==2)
                 {
                	progressDialog.dismiss(); 
                	
                	if(res!=null&&!res.equals(""))
                	{
                  String messageinfo="";
                  try
                  {
                   JSONObject jsonObject = new JSONObject(res);
                   
                   messageinfo=jsonObject.getString("message").trim(); 
                   // Android's org.json getString returns a nested object as its JSON text, which
                   // is then wrapped in brackets to form a one-element array.
                   String particularJson=jsonObject.getString("particulars").trim(); 
                   
                   // Too short to hold any bill details
                   if(particularJson.length()<=2)
                   particularJson="{bill data are blank}";
                   
                   particularJson="["+particularJson+"]";

					JSONArray data = new JSONArray(particularJson);

					// Each bill key is read separately, so a missing key only leaves that value
					// empty. Each entry overwrites the same views, so the last entry is the one
					// shown.
					for (int i = 0; i < data.length(); i++)
					{
						final JSONObject json = data.getJSONObject(i);

						String b_amt_st="";String b_duedate_st="";String bill_cust_name_st="";
	    		   		String bill_number_st="";String billdate_st="";String billperiod_st="";
	    		   		 
	    		   		try
	       		        {
	    		   			b_amt_st=json.getString("dueamount").trim(); 
	           		    }
	       		        catch(Exception o)
	       		        {}

						try
						{
							b_duedate_st=json.getString("duedate").trim();
						}
						catch(Exception o)
						{}

						try
						{
							bill_cust_name_st=json.getString("customername").trim();
						}
						catch(Exception o)
						{}

						try
						{
							bill_number_st=json.getString("billnumber").trim();
						}
						catch(Exception o)
						{}

						try
						{
							billdate_st=json.getString("billdate").trim();
						}
						catch(Exception o)
						{}

						try
						{
							billperiod_st=json.getString("billperiod").trim();
						}
						catch(Exception o)
						{}
						
						linlaybillamount.setVisibility(View.VISIBLE);
						bill_cust_name.setText(""+bill_cust_name_st);
						b_amt.setText(""+b_amt_st);
						bill_number.setText("Bill Number : "+bill_number_st);
						billdate.setText("Bill Date : "+billdate_st);
						billperiod.setText("Bill Period : "+billperiod_st);
						b_due.setText("Bill Due Date : "+b_duedate_st);
						try
	       		        {
							// Copying the amount and name into the inputs lets the recharge button
							// submit the fetched bill without retyping.
							input_amount.setText(""+b_amt_st);
	           		    }
	       		        catch(Exception o)
	       		        {o.printStackTrace();}
						try
	       		        {
							input_custname.setText(""+bill_cust_name_st);
	           		    }
	       		        catch(Exception o)
	       		        {o.printStackTrace();}
					}
                  }
                  catch(Exception e)
                  {
                	  e.printStackTrace();
                	  // messageinfo is still empty if the "message" key itself was missing or the
                	  // reply was not JSON.
                	  AppUtils.getInfoDialog1(ActivityGoogleplayOperatorProceed.this, getString(R.string.err_msg_sorry), messageinfo); 
                	  return;
                  }
                	}
                	else
                	AppUtils.getInfoDialog1(ActivityGoogleplayOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
                	 }
                  }
                };
          };
           grpThread2.start(); 
	}
    catch(Exception e)
	{
    	e.printStackTrace();
    	AppUtils.getInfoDialog1(ActivityGoogleplayOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
    }		
}
		

	   /**
	    * Shows the result dialog; both buttons behave the same. When the lowercased title contains
	    * "succe", they commit-clear the operator keys and open ActivityHome; otherwise they only
	    * close the dialog. Whether navigation happens therefore depends on the text of the title
	    * string passed in.
	    */
	   private void getInfoDialogsucc(final String title, final String message)
	   {
	    final Dialog dialog  = new Dialog(ActivityGoogleplayOperatorProceed.this);
	    dialog.getWindow();
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.fancyalertdialog);
		    try
		    {
		    	dialog.getWindow().setBackgroundDrawable(
	                new ColorDrawable(Color.TRANSPARENT));
		    }
		    catch(Exception w)
		    {	
		    	
		    }
		    dialog.setCancelable(false);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		    
		    
		    
		    TextView title_alrt=(TextView) dialog.findViewById(R.id.title);
		    title_alrt.setText(""+title);
		    TextView message_alrt=(TextView) dialog.findViewById(R.id.message);
		    message_alrt.setText(""+message);
		    Button dialogButtonOK = (Button) dialog.findViewById(R.id.negativeBtn);
		    dialogButtonOK.setOnClickListener(new View.OnClickListener() 
		    {
				public void onClick(View v) 
				{
					dialog.dismiss();
					if(title.toLowerCase().contains("succe"))
					{
					// commit() writes synchronously, so the cleared keys are stored before the
					// next activity starts.
					SharedPreferences.Editor sharedpref = PreferenceManager.getDefaultSharedPreferences(ActivityGoogleplayOperatorProceed.this).edit();
				   	sharedpref.putInt("operatorpospref", -1);
				   	sharedpref.putString("operatorprefname", "");
				   	sharedpref.putString("operatorprefcode", "");
				   	sharedpref.putString("operatorpreflogo", "");
				   	sharedpref.commit();
				   	
				   	finish();
					Intent intent=new Intent(ActivityGoogleplayOperatorProceed.this,ActivityHome.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
					}
				}
		     });
		    
		    Button dialogButtonCancel = (Button) dialog.findViewById(R.id.positiveBtn);
		    dialogButtonCancel.setOnClickListener(new View.OnClickListener()
		    {
				public void onClick(View v) 
				{
					dialog.dismiss();
					if(title.toLowerCase().contains("succe"))
					{
						SharedPreferences.Editor sharedpref = PreferenceManager.getDefaultSharedPreferences(ActivityGoogleplayOperatorProceed.this).edit();
					   	sharedpref.putInt("operatorpospref", -1);
					   	sharedpref.putString("operatorprefname", "");
					   	sharedpref.putString("operatorprefcode", "");
					   	sharedpref.putString("operatorpreflogo", "");
					   	sharedpref.commit();
					   	
					   	finish();
						Intent intent=new Intent(ActivityGoogleplayOperatorProceed.this,ActivityHome.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
					}
				}
		     });
		    dialog.show();
	   }
	   
		 /**
		  * resultCode -1 is Activity.RESULT_OK, and 5 is the contact-picker request code.
		  */
		 @Override
		    public void onActivityResult(int reqCode, int resultCode, Intent data) 
		    {
		       	 if(reqCode==5&&resultCode==-1)
		       	 {
		            try
		            {
		        	Uri uri = data.getData();
		            Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
		            if(cursor!=null)
		            	if(cursor.moveToNext())
		            	{	
		            	String number = cursor.getString(0);
		            	
		            	// Keeps digits only. For example, "+91 98765-43210" becomes
		            	// "919876543210": it has no leading 0, but it starts with 91 and has more
		            	// than ten digits, so the prefix is dropped, leaving "9876543210".
		            	// "09876543210" loses its 0 instead. Results under ten digits are ignored.
		            	number=number.trim().replaceAll("[\\D]", "").trim();
		        		if(number.length()>=10)
		        		{
		        			if(number.startsWith("0"))
		        		    {number=number.substring(1, number.length()).trim();
		        		    }
		        		    if(number.startsWith("91") && number.length() > 10)
		        		    {number=number.substring(2, number.length()).trim();
		        		    }
		        		    if(number.length()>=10)
		        			{
		        			    // Setting the text fires the mobile watcher, which hides the
		        			    // mobile error.
		        			    input_custmobno.setText(""+number);
		        			}
		        		}
		            }
		       	 }
		       	 catch(Exception w)
		       	 {w.printStackTrace();}
		       }
		    }
		 
			/**
			 * super is not called. Back clears the operator keys and reopens the operator list,
			 * the same as the back image.
			 */
			@Override
			public void onBackPressed() 
			{
			SharedPreferences.Editor sharedpref = PreferenceManager.getDefaultSharedPreferences(ActivityGoogleplayOperatorProceed.this).edit();
		   	sharedpref.putInt("operatorpospref", -1);
		   	sharedpref.putString("operatorprefname", "");
		   	sharedpref.putString("operatorprefcode", "");
		   	sharedpref.putString("operatorpreflogo", "");
		   	sharedpref.commit(); 
		    	finish();
				Intent intent=new Intent(ActivityGoogleplayOperatorProceed.this,ActivityGoogleplayOperator.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}	
}
