/*
 * Completes a DTH top-up for an operator chosen on an earlier screen, reading the operator name,
 * code and logo, plus the user's login and PIN, from default shared preferences. The browse-plan
 * button sends a customer lookup GET on a background thread and shows one info dialog per returned
 * record. The recharge button validates the number and amount, asks for confirmation in
 * createConfirmDialog, then methodCallRecharge sends the recharge GET and getInfoDialogsucc
 * reports the result. Both requests hand their response back to the main thread through a Handler.
 * Leaving through the back key, the back icon or a successful recharge first clears the stored
 * operator selection.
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

public class ActivityDTHOperatorProceed extends Activity {

	private ImageView linlay_backoperator,iconop;
	private TextView marqueetext;

	private TextView input_op;
	private EditText input_prepaidnumber;
	private TextView errorprepaidNumber;
	private EditText input_amount;
	private TextView errorinputAmount;
	private Button btnrecharge;

	private LinearLayout linlay_dthplan;
	private Button mdi_browseplan;
	private Button mdi_roffer;
	
	/**
	 * Operator selection loaded once in onCreate; oppcode goes into both request URLs and opplogo
	 * is loaded again into every dialog icon. Empty strings until loaded.
	 */
	private String oppname="",oppcode="",opplogo="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dthproceed);

		linlay_backoperator=(ImageView)findViewById(R.id.linlay_backoperator);
		marqueetext=(TextView)findViewById(R.id.marqueetext);

		iconop=(ImageView)findViewById(R.id.iconop);
		input_op=(TextView)findViewById(R.id.input_op);
		input_prepaidnumber=(EditText)findViewById(R.id.input_prepaidnumber);
		errorprepaidNumber=(TextView)findViewById(R.id.errorprepaidNumber);
		input_amount=(EditText)findViewById(R.id.input_amount);
		errorinputAmount=(TextView)findViewById(R.id.errorinputAmount);

		linlay_dthplan=(LinearLayout)findViewById(R.id.linlay_dthplan);
		mdi_browseplan=(Button)findViewById(R.id.mdi_browseplan);
		mdi_roffer=(Button)findViewById(R.id.mdi_roffer);
		btnrecharge=(Button)findViewById(R.id.btnrecharge);
		
		errorprepaidNumber.setVisibility(View.GONE);
		errorinputAmount.setVisibility(View.GONE);

		SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(ActivityDTHOperatorProceed.this);
		// Login name and PIN are copied into static AppUtils fields, which both URL builders read
		// at click time; a missing key gives an empty string.
		AppUtils.RECHARGE_REQUEST_MOBILENO=prefs1.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=prefs1.getString("pin", "");

		oppname=prefs1.getString("operatorprefname", "");
		oppcode=prefs1.getString("operatorprefcode", "");
		opplogo=prefs1.getString("operatorpreflogo", "");
		// An empty stored name means no operator is selected, so the selection is reset to
		// position -1 with blank strings and the user is sent to the operator list. finish() does
		// not return, so the rest of onCreate still runs on the finishing activity.
		if(oppname.length()<1)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityDTHOperatorProceed.this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("operatorpospref", -1);
			editor.putString("operatorprefname","");
			editor.putString("operatorprefcode","");
			editor.putString("operatorpreflogo","");
			// commit() writes the cleared values synchronously, before the next screen is started.
			editor.commit();

			finish();
			Intent fdisp=new Intent(ActivityDTHOperatorProceed.this,ActivityDTHOperator.class);
			startActivity(fdisp);
			overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
		}else
		{

			// If loading the logo throws, the noop drawable is shown instead.
			try{new PicassoImageLoadingService(ActivityDTHOperatorProceed.this).loadImage(opplogo,iconop);
			} catch (Exception e) {
				e.printStackTrace();
				iconop.setImageResource(R.drawable.noop);
			}
			String opptxt=oppname.trim();
			input_op.setText(opptxt);
			// The plan area is made visible only when an operator name exists.
			linlay_dthplan.setVisibility(View.VISIBLE);
		}

		// Selected state plus single-line MARQUEE ellipsizing is what makes the text scroll; a
		// repeat limit of -1 keeps it scrolling without end.
		marqueetext.setSelected(true);
		marqueetext.setSingleLine(true);
		marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		marqueetext.setMarqueeRepeatLimit(-1);
		marqueetext.setHorizontallyScrolling(true);
		marqueetext.setFocusableInTouchMode(true);
		// Uses the first company entry's message, or the news string when the list is empty,
		// repeated four times with wide gaps so the ticker always has a long run of text to
		// scroll.
		if(AppUtils.compinfolist.size()>0)
		{
			ModelCompany cprf=AppUtils.compinfolist.get(0);
			marqueetext.setText((cprf.getMessage())+"                             "+
					(cprf.getMessage())+"                             "+(cprf.getMessage())+"                             "+(cprf.getMessage()));

		}else
		{
			marqueetext.setText(getString(R.string.news)+"                             "+getString(R.string.news)+
					"                             "+getString(R.string.news)+"                             "+getString(R.string.news));
		}

		input_prepaidnumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				try
				{	
					// Hides the error as soon as the field has any text; clearing the field again
					// does not bring it back, only a failed button press does.
					if(s.length()>0){errorprepaidNumber.setVisibility(View.GONE);}
				}catch(Exception e){		   }
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after)
			{}
			@Override
			public void afterTextChanged(Editable s) 
			{}
		});

		input_amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				try
				{	
					// Same rule for the amount field: any text hides the amount error.
					if(s.length()>0){errorinputAmount.setVisibility(View.GONE);}
				}catch(Exception e){		   }
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after)
			{}
			@Override
			public void afterTextChanged(Editable s) 
			{}
		});

		mdi_browseplan.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				try{
					// When isOnline returns false the click returns without sending anything; if
					// the check itself throws, the lookup still goes ahead.
					if(!(AppUtils.isOnline(ActivityDTHOperatorProceed.this)))
					{
						return;
					}
				}catch (Exception e1) {}

				String strprpyno=input_prepaidnumber.getText().toString().trim();
				String opcode=oppcode;

				// An empty number shows the error and stops here; no dialog or request is started.
				if(strprpyno.length()<=0)
				{
					errorprepaidNumber.setVisibility(View.VISIBLE);
					return;
				}

				String urlref="https://topup-service.example/appapi1/getCustomerName"
						+ "?username=<usnm>&pwd=<pass>&number=<mob>&mcode=<opcd>";

				String url = urlref;
				// Each placeholder is replaced by its URL-encoded value; the one-argument
				// URLEncoder.encode turns a space into + and escapes & and =, so a number typed as
				// 98 76 is sent as number=98+76.
				String fnlurl=url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
						.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
						.replaceAll("<mob>", URLEncoder.encode(strprpyno))
						.replaceAll("<opcd>", URLEncoder.encode(opcode));
				try{
					// custom dialog 
					final Dialog dialog = new Dialog(ActivityDTHOperatorProceed.this,R.style.TransparentProgressDialogWithPngImage);

					LayoutInflater mInflater = LayoutInflater.from(ActivityDTHOperatorProceed.this);
					View customview = mInflater.inflate(R.layout.remove_border_pdialog, null);
					dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(customview);
					WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
					// Moves the progress dialog down by a quarter of the screen height, e.g. y =
					// 480 pixels on a screen 1920 pixels tall.
					layoutParams.y = getResources().getDisplayMetrics().heightPixels/4;
					dialog.getWindow().setAttributes(layoutParams);

					// Not cancelable, so it stays up until the handler dismisses it when the
					// response arrives.
					dialog.setCancelable(false);
					dialog.show();


					Thread thread = new Thread(){
						String res="";

						// This Handler is built while the Thread object is constructed on the main
						// thread, so it binds to the main looper and handleMessage runs on the UI
						// thread, where dialogs and views may be touched.
						private Handler grpmessageHandler2 = new Handler(){
							public void handleMessage(Message grpmsg2) 
							{
								super.handleMessage(grpmsg2);
								// Only messages with what == 2 are handled, which is the code run
								// always sets.
								if(grpmsg2.what == 2)
								{
									dialog.dismiss();	

									// An empty res means the request threw (run empties it) or
									// returned nothing; both cases show the record_note message.
									if((res!=null)&&(!(res.equals(""))))
									{
										try{
											// response holds "tel", "operator" and "records", a JSON array encoded as a string
											JSONObject mainObj;mainObj = new JSONObject(res.toString());
											
											// tel, operator and records are required: if any one
											// is missing, getString throws and the catch below
											// shows the record_note message.
											String strtex=mainObj.getString("tel");
											
											String strop=mainObj.getString("operator");
												
											String namelist=mainObj.getString("records");

											JSONArray namelist1 =new JSONArray(namelist);
											// One dialog is built and shown per record, so two
											// records give two stacked dialogs, and an empty array
											// shows none and no error.
											for (int i=0; i < namelist1.length(); i++)
											{
												JSONObject jobj=namelist1.getJSONObject(i);
												
												 String strmr;
												 // Each record field is optional; a missing key
												 // leaves an empty string, so its label still appears
												 // with nothing after it.
												 try{
														strmr=jobj.getString("MonthlyRecharge").trim();
													}catch (Exception e1){strmr="";}
												
												 String strb;
												 try{
														strb=jobj.getString("Balance").trim();
													}catch (Exception e1){strb="";}
												 
												 String strcn;
												 try{
													 strcn=jobj.getString("customerName").trim();
													}catch (Exception e1){strcn="";}
												 
												  String strdesc;
												  try{
														strdesc=jobj.getString("status").trim();
													}catch (Exception e1){strdesc="";}
												  
												 String strldte;
												 try{
														strldte=jobj.getString("NextRechargeDate").trim();
													}catch (Exception e1){strldte="";}
												 
												  String strlstdte;
												  try{
														strlstdte=jobj.getString("lastrechargedate").trim();
													}catch (Exception e1){strlstdte="";}
												 
												  String strlstamt;
												  try{
														strlstamt=jobj.getString("lastrechargeamount").trim();
													}catch (Exception e1){strlstamt="";}
												 
												   String strplnm;
												   try{
														strplnm=jobj.getString("planname").trim();
													}catch (Exception e1){strplnm="";}
												   

												   // Groups the fields with blank lines between
												   // recharge figures, status, dates and plan, e.g.
												   // MonthlyRecharge : 300 followed by Balance : 50 on
												   // the next line.
												   String fnlmsg="MonthlyRecharge : "+strmr+"\nBalance : "+strb+"\n\nStatus : "+strdesc+"\n\nNextRechargeDate : "+strldte+"\nLastRechargeDate : "
                                                           +strlstdte+"\nLastRechargeAmount : "+strlstamt+"\n\nPlan : "+strplnm;

												 		   // custom dialog
												 		   	final Dialog dialog = new Dialog(ActivityDTHOperatorProceed.this);
												 			dialog.getWindow();

												 			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												 	        dialog.setContentView(R.layout.dthinfodialog);
												 	        // transparent background
												 	        try {
												 	            Window window = dialog.getWindow();
												 	            try {
												 	                    window.setBackgroundDrawable(new ColorDrawable(0));
												 	            }
												 	            catch (Exception e) { }
												 	        }
												 	        catch (Exception e) { }
												 	        // Unlike the progress and confirm dialogs, this one
												 	        // can be closed with the back key.
												 	        dialog.setCancelable(true);
 
												 	        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
												 	        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

															TextView title=(TextView)dialog.findViewById(R.id.title);
															ImageView icon=(ImageView)dialog.findViewById(R.id.icon);

															TextView operatorinfo=(TextView)dialog.findViewById(R.id.operator);
															TextView custname=(TextView)dialog.findViewById(R.id.custname);
															TextView message=(TextView)dialog.findViewById(R.id.message);

															title.setText(getString(R.string.DTHinfo));
															try{new PicassoImageLoadingService(ActivityDTHOperatorProceed.this).loadImage(opplogo,icon);
															} catch (Exception e) {
																e.printStackTrace();
																icon.setImageResource(R.drawable.noop);
															}
															// Operator name on the first line, the returned tel
															// on the second.
															operatorinfo.setText(strop+"\n"+strtex);
															custname.setText(""+strcn);
															message.setText(""+fnlmsg);

												 	        Button negativeBtn = (Button) dialog.findViewById(R.id.negativeBtn);
												 	        Button positiveBtn = (Button) dialog.findViewById(R.id.positiveBtn);

												 	        // Both buttons only close this record's dialog;
												 	        // other stacked record dialogs stay open.
												 	        negativeBtn.setOnClickListener(new View.OnClickListener() {
												 	            @Override
												 	            public void onClick(View v) {
												 	                dialog.dismiss();
												 	            }
												 	        });
												 	        positiveBtn.setOnClickListener(new View.OnClickListener() {
												 	            @Override
												 	            public void onClick(View v) {
												 	                dialog.dismiss();
												 	            }
												 	        });
												 	        dialog.show();
											 }

									}catch(Exception e)
									{	e.printStackTrace();
										AppUtils.getInfoDialog1(ActivityDTHOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
									}
								}else
								{
									AppUtils.getInfoDialog1(ActivityDTHOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
								}
							}
						}

						};

						public void run(){
							// Message.obtain takes a message from the pool; what = 2 is the code
							// handleMessage checks.
							Message grpmsg2 = Message.obtain();
							grpmsg2.what = 2;
							Bundle bun=new Bundle();
							try
							{
								// Runs off the main thread, so the blocking network call does not
								// freeze the UI.
								res = CustomHttpClient.executeHttpGet(fnlurl).toString();

								bun.putString("text", res);
								grpmsg2.setData(bun);
							}catch(Exception e){
								// Any failure leaves res empty, which sends the handler into its
								// record_note branch.
								res="";
								bun.putString("text", res);
								grpmsg2.setData(bun);
								e.printStackTrace();
							}
							// The message is sent whether the request succeeded or failed, so the
							// progress dialog is dismissed either way.
							grpmessageHandler2.sendMessage(grpmsg2);
						}
					};
					thread.start();
				}catch(Exception e){		AppUtils.getInfoDialog1(ActivityDTHOperatorProceed.this,getString(R.string.err_msg_sorry),e.getMessage());	}


			}
		});

		mdi_roffer.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{

			}
		});

		btnrecharge.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				try{
					// Same offline rule as the lookup: false returns silently, a thrown check is
					// ignored.
					if(!(AppUtils.isOnline(ActivityDTHOperatorProceed.this)))
					{
						return;
					}
				}catch (Exception e1) {}

				String strprpyno=input_prepaidnumber.getText().toString().trim();
				String strprpyamt=input_amount.getText().toString().trim();

				// Number is checked before amount, so when both are empty only the number error
				// appears until a number is entered.
				if(strprpyno.length()<=0)
				{
					errorprepaidNumber.setVisibility(View.VISIBLE);
					return;
				}
				if(strprpyamt.length()<=0)
				{
					errorinputAmount.setVisibility(View.VISIBLE);
					return;
				}

				String opname=oppname;
				String opcode=oppcode;

				// Unlike the lookup URL, this one also carries the amount and a fixed circlecode
				// value.
				String urlref="https://topup-service.example/appapi1/recharge"
						+ "?username=<usnm>&pwd=<pass>&operatorcode=<opcd>&circlecode=4&number=<mob>&amount=<amt>";

				String url = urlref;
				String fnlurl=url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
						.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
						.replaceAll("<mob>", URLEncoder.encode(strprpyno))
						.replaceAll("<opcd>", URLEncoder.encode(opcode))
						.replaceAll("<amt>", URLEncoder.encode(strprpyamt));

				// Confirm title is the rechof string, a space and the operator name.
				String fnlmsg=getString(R.string.rechof)+" "+opname;

				// Nothing is sent here; the request waits for the continue button in the confirm
				// dialog.
				createConfirmDialog(fnlmsg,strprpyno,strprpyamt,fnlurl);
			}
		});

		// The back icon does the same as the back key: clear the selection and return to the
		// operator list.
		linlay_backoperator.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityDTHOperatorProceed.this);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("operatorpospref", -1);
				editor.putString("operatorprefname","");
				editor.putString("operatorprefcode","");
				editor.putString("operatorpreflogo","");
				editor.commit();

				finish();
				Intent fdisp=new Intent(ActivityDTHOperatorProceed.this,ActivityDTHOperator.class);
				startActivity(fdisp);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}


	/**
	 * Shows the non-cancelable confirmation with the operator logo, title fnlmsg, number mobno and
	 * amount prefixed by the balanceruppes string. Cancel only closes it; continue closes it and
	 * passes the URL built at button-press time to methodCallRecharge.
	 */
	private void createConfirmDialog(final String fnlmsg, final String mobno, final String amnt, final String fnlurl) 
	{
		final Dialog confdialog = new Dialog(ActivityDTHOperatorProceed.this);
        confdialog.getWindow();

        confdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confdialog.setContentView(R.layout.rechargeconfirmdialog);
        // transparent background
        try {
            Window window = confdialog.getWindow();
            try {
            	window.setBackgroundDrawable(new ColorDrawable(0));
            }
            catch (Exception e) { }
        }
        catch (Exception e) { }
        // Not cancelable, so only cancel or continue can close it and a recharge is never sent
        // without an explicit tap.
        confdialog.setCancelable(false);
        confdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        confdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

		ImageView icon=(ImageView)confdialog.findViewById(R.id.iconopconf);
		
		TextView operatorinfo=(TextView)confdialog.findViewById(R.id.title1);
		TextView custname=(TextView)confdialog.findViewById(R.id.title2);
		TextView message=(TextView)confdialog.findViewById(R.id.title3);
		
		Button negativeBtn = (Button) confdialog.findViewById(R.id.btncancel);
		Button positiveBtn = (Button) confdialog.findViewById(R.id.btncontinue);
		try
		{
			new PicassoImageLoadingService(ActivityDTHOperatorProceed.this).loadImage(opplogo,icon);
		} catch (Exception e) {
		e.printStackTrace();
		// Falls back to the noop drawable when loading the logo throws.
		icon.setImageResource(R.drawable.noop);
		}
		operatorinfo.setText(""+fnlmsg);
		custname.setText(""+mobno);
		message.setText(getString(R.string.balanceruppes)+" "+amnt);

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	confdialog.dismiss();
            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	confdialog.dismiss();
            	methodCallRecharge(fnlurl);

            }
        });
        confdialog.show();
	}


	/**
	 * Same progress dialog, background thread and main-thread Handler pattern as the lookup, for
	 * the recharge URL. A JSON reply with status and message clears the inputs and shows the
	 * result through getInfoDialogsucc; an empty reply or a missing key shows the rechnotdone
	 * message and keeps the inputs.
	 */
	private void methodCallRecharge(final String fnlurl)
	{
		try{
					// custom dialog 
					final Dialog dialog = new Dialog(ActivityDTHOperatorProceed.this,R.style.TransparentProgressDialogWithPngImage);

					LayoutInflater mInflater = LayoutInflater.from(ActivityDTHOperatorProceed.this);
					View customview = mInflater.inflate(R.layout.remove_border_pdialog, null);
					dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(customview);
					WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
					layoutParams.y = getResources().getDisplayMetrics().heightPixels/4;
					dialog.getWindow().setAttributes(layoutParams);

					dialog.setCancelable(false);
					dialog.show();

					Thread thread = new Thread(){
						String res="";

						private Handler grpmessageHandler2 = new Handler(){
							public void handleMessage(Message grpmsg2) 
							{
								super.handleMessage(grpmsg2);
								// Reacts only to the what == 2 message that run always sends.
								if(grpmsg2.what == 2)
								{
									dialog.dismiss();	

									if((res!=null)&&(!(res.equals(""))))
									{
										try{
											JSONObject mainObj;mainObj = new JSONObject(res.toString());
											// Both keys are required; a missing one throws into
											// the catch, so the inputs stay filled for another
											// try.
											String strstatus=mainObj.getString("status");
											String strmsg=mainObj.getString("message");

											// Inputs are cleared for any parsed reply, failed
											// status included, because status is not inspected
											// here.
											clearAllinput();

											// The title is the status plus " !!", which
											// getInfoDialogsucc searches for "succe" to decide
											// whether to leave the screen.
											getInfoDialogsucc(strstatus+" !!",strmsg);
										}catch(Exception e)
										{
											e.printStackTrace();
											AppUtils.getInfoDialog1(ActivityDTHOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
										}
									}else
									{
										AppUtils.getInfoDialog1(ActivityDTHOperatorProceed.this, getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
									}

								}
							}
						};

						public void run(){
							Message grpmsg2 = Message.obtain();
							grpmsg2.what = 2;
							Bundle bun=new Bundle();
							try
							{
								res = CustomHttpClient.executeHttpGet(fnlurl).toString();

								bun.putString("text", res);
								grpmsg2.setData(bun);
							}catch(Exception e)
							{
								// A failed request leaves res empty, so the handler shows
								// rechnotdone.
								res="";
								bun.putString("text", res);
								grpmsg2.setData(bun);
								e.printStackTrace();
							}
							// Sent on success and failure alike, so the progress dialog is always
							// dismissed.
							grpmessageHandler2.sendMessage(grpmsg2);
						}
					};
					thread.start();
				}catch(Exception e){		AppUtils.getInfoDialog1(ActivityDTHOperatorProceed.this,getString(R.string.err_msg_sorry),e.getMessage());	}
	}

	private void clearAllinput()
	{
		// Clearing triggers the text watchers, but they only act on non-empty text, so error
		// labels keep their current visibility.
		input_prepaidnumber.setText("");
		input_amount.setText("");
	}


	/**
	 * Result dialog that cannot be cancelled with the back key; both buttons close it and apply
	 * the same success rule.
	 */
	private void getInfoDialogsucc(final String title, final String message)
	{
		final Dialog alertdialog = new Dialog(ActivityDTHOperatorProceed.this);
		alertdialog.getWindow();

		alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertdialog.setContentView(R.layout.fancyalertdialog);
		// transparent background
		try {
			Window window = alertdialog.getWindow();
			try {
				window.setBackgroundDrawable(new ColorDrawable(0));
			}
			catch (Exception e) { }
		}
		catch (Exception e) { }
		alertdialog.setCancelable(false);

		alertdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		alertdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

		TextView titleview=(TextView)alertdialog.findViewById(R.id.title);
		titleview.setText(""+title);

		TextView messageview=(TextView)alertdialog.findViewById(R.id.message);
		messageview.setText(""+message);

		Button negativeBtn = (Button) alertdialog.findViewById(R.id.negativeBtn);
		Button positiveBtn1 = (Button) alertdialog.findViewById(R.id.positiveBtn);

		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
				// Case-insensitive match: a title such as "Success !!" or "SUCCESSFUL !!" contains
				// "succe" and leads home after clearing the selection; any other status, e.g.
				// "Failure !!", only closes the dialog and stays on this screen.
				if(title.toLowerCase().contains("succe"))
				{
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityDTHOperatorProceed.this);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("operatorpospref", -1);
					editor.putString("operatorprefname","");
					editor.putString("operatorprefcode","");
					editor.putString("operatorpreflogo","");
					editor.commit();

					finish();
					// After a success the user goes to ActivityHome, not back to the operator
					// list.
					Intent fdisp=new Intent(ActivityDTHOperatorProceed.this,ActivityHome.class);
					startActivity(fdisp);
					overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
				}

			}
		});
		positiveBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
				// Same success rule as the other button, so either button behaves the same way.
				if(title.toLowerCase().contains("succe"))
				{
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityDTHOperatorProceed.this);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("operatorpospref", -1);
					editor.putString("operatorprefname","");
					editor.putString("operatorprefcode","");
					editor.putString("operatorpreflogo","");
					editor.commit();

					finish();
					Intent fdisp=new Intent(ActivityDTHOperatorProceed.this,ActivityHome.class);
					startActivity(fdisp);
					overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
				}
			}
		});
		alertdialog.show();
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed() is not called; the stored selection is reset to position -1 and
		// blanks, committed, and the operator list is opened with a slide-right transition.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityDTHOperatorProceed.this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname","");
		editor.putString("operatorprefcode","");
		editor.putString("operatorpreflogo","");
		editor.commit();

		finish();
		Intent fdisp=new Intent(ActivityDTHOperatorProceed.this,ActivityDTHOperator.class);
		startActivity(fdisp);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
