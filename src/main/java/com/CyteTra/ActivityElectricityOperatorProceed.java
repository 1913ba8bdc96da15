/*
 * Shows the payment screen for one electricity operator, which the operator list stored in shared
 * preferences, and talks to a bill-payment web API in two steps. A bill fetch sends the account
 * and mobile number and fills a bill panel, the amount field and the customer name from the reply.
 * A payment validates the inputs, asks for confirmation in a dialog, and then sends the payment
 * request. Both requests run a blocking HTTP GET on a worker thread and hand the reply to a
 * Handler on the main thread, with a modal progress dialog shown in between. Leaving by back, the
 * back icon or a successful payment resets the stored operator choice, so the list screen starts
 * with no operator chosen.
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

public class ActivityElectricityOperatorProceed extends Activity {
	private ImageView linlay_backoperator;
	private TextView marqueetext;
	private ImageView iconop;
	private TextView input_op;
	private EditText input_prepaidnumber;
	private TextView errorprepaidNumber;
	private EditText input_custmobno;
	private TextView errorcustmobno;
	private EditText input_custname;
	private TextView errorcustname;
	private EditText input_field1;
	private TextView errorinputfield1;
	private LinearLayout linlayField1;
	private EditText input_field2;
	private TextView errorinputfield2;
	private LinearLayout linlayField2;
	private EditText input_amount;
	private TextView errorinputAmount;
	private ImageView imgphbookusr;
	private LinearLayout linlaybillamount;
	private TextView bill_cust_name;
	private TextView b_amt;
	private TextView bill_number;
	private TextView billdate;
	private TextView billperiod;
	private TextView b_due;
	/**
	 * Labels of the operator's optional extra inputs, taken from its ModelOperator; a label longer
	 * than one character turns on the matching input row and makes that input required.
	 */
	private String fld1 = "";
	private String fld2 = "";
	/**
	 * Index of the chosen operator in AppUtils.operatorlistELE, read from preferences; -1 means no
	 * operator has been chosen.
	 */
	private int opppos = -1;
	private String oppname = "";
	/**
	 * Operator code, sent as the mcode parameter of both requests.
	 */
	private String oppcode = "";
	private String opplogo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electricityproceed);
		linlay_backoperator=(ImageView)findViewById(R.id.linlay_backoperator);
		marqueetext = (TextView) findViewById(R.id.marqueetext);
		iconop = (ImageView) findViewById(R.id.iconop);
		input_op = (TextView) findViewById(R.id.input_op);
		input_prepaidnumber = (EditText) findViewById(R.id.input_prepaidnumber);
		errorprepaidNumber = (TextView) findViewById(R.id.errorprepaidNumber);
		input_custmobno = (EditText) findViewById(R.id.input_custmobno);
		imgphbookusr = (ImageView) findViewById(R.id.imgphbookusr);
		errorcustmobno = (TextView) findViewById(R.id.errorcustmobno);
		input_custname = (EditText) findViewById(R.id.input_custname);
		errorcustname = (TextView) findViewById(R.id.errorcustname);
		Button btnbillfetch = (Button) findViewById(R.id.btnbillfetch);
		Button btnrecharge = (Button) findViewById(R.id.btnrecharge);
		linlayField1 = (LinearLayout) findViewById(R.id.linlayField1);
		input_field1 = (EditText) findViewById(R.id.input_field1);
		errorinputfield1 = (TextView) findViewById(R.id.errorinputfield1);
		linlayField2 = (LinearLayout) findViewById(R.id.linlayField2);
		input_field2 = (EditText) findViewById(R.id.input_field2);
		errorinputfield2 = (TextView) findViewById(R.id.errorinputfield2);
		input_amount = (EditText) findViewById(R.id.input_amount);
		errorinputAmount = (TextView) findViewById(R.id.errorinputAmount);
		linlaybillamount = (LinearLayout) findViewById(R.id.linlaybillamount);
		bill_cust_name = (TextView) findViewById(R.id.bill_cust_name);
		b_amt = (TextView) findViewById(R.id.b_amt);
		bill_number = (TextView) findViewById(R.id.bill_number);
		billdate = (TextView) findViewById(R.id.billdate);
		billperiod = (TextView) findViewById(R.id.billperiod);
		b_due = (TextView) findViewById(R.id.b_due);
		linlaybillamount.setVisibility(View.GONE);
		errorprepaidNumber.setVisibility(View.GONE);
		errorcustmobno.setVisibility(View.GONE);
		errorcustname.setVisibility(View.GONE);
		errorinputAmount.setVisibility(View.GONE);
		linlayField1.setVisibility(View.GONE);
		errorinputfield1.setVisibility(View.GONE);
		linlayField2.setVisibility(View.GONE);
		errorinputfield2.setVisibility(View.GONE);
		// The login name and PIN are copied into AppUtils statics so that both request URLs can
		// read them.
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = myPrefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = myPrefs.getString("pin", "");
		oppname = myPrefs.getString("operatorprefname", "");
		oppcode = myPrefs.getString("operatorprefcode", "");
		opplogo = myPrefs.getString("operatorpreflogo", "");
		opppos = myPrefs.getInt("operatorpospref", -1);
		// Without a stored operator the screen can't work, so the stored choice is reset and the
		// user goes back to the operator list.
		if (opppos < 0) {
			SharedPreferences.Editor edt = PreferenceManager.getDefaultSharedPreferences(this).edit();
			edt.putInt("operatorpospref", -1);
			edt.putString("operatorprefname", "");
			edt.putString("operatorprefcode", "");
			edt.putString("operatorpreflogo", "");
			edt.apply();
			finish();
			startActivity(new Intent(this, ActivityElectricityOperator.class));
			overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
		} else {
			// An index outside the operator list throws here; the catch then leaves both extra
			// fields empty, so no extra input is shown or required.
			try {
				if (AppUtils.operatorlistELE.size() > 0) {
					ModelOperator modelOpertor = AppUtils.operatorlistELE.get(opppos);
					fld1 = modelOpertor.getField1().trim();
					fld2 = modelOpertor.getField2().trim();
					// Each extra row starts with its error label visible and stays that way until
					// a fetch or payment reports it again, because no text watcher hides it.
					if (fld1.length() > 1) {
						linlayField1.setVisibility(View.VISIBLE);
						errorinputfield1.setVisibility(View.VISIBLE);
						errorinputfield1.setText("Enter Valid " + fld1);
						input_field1.setHint(fld1);
					}
					if (fld2.length() > 1) {
						linlayField2.setVisibility(View.VISIBLE);
						errorinputfield2.setVisibility(View.VISIBLE);
						errorinputfield2.setText("Enter Valid " + fld2);
						input_field2.setHint(fld2);
					}
				} else {
					fld1 = "";
					fld2 = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
				fld1 = "";
				fld2 = "";
			}
			try {
				PicassoImageLoadingService m = new PicassoImageLoadingService(ActivityElectricityOperatorProceed.this);
				m.loadImage(opplogo, iconop);
			} catch (Exception e) {
				e.printStackTrace();
				iconop.setImageResource(R.drawable.noop);
			}
			input_op.setText(oppname);
		}
		// A marquee only scrolls while its TextView is selected, so setSelected(true) is needed; a
		// repeat limit of -1 makes it scroll forever.
		marqueetext.setSelected(true);
		marqueetext.setSingleLine(true);
		marqueetext.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		marqueetext.setMarqueeRepeatLimit(-1);
		marqueetext.setHorizontallyScrolling(true);
		marqueetext.setFocusableInTouchMode(true);
		if (AppUtils.compinfolist.size() > 0) {
			ModelCompany modelCompnew = AppUtils.compinfolist.get(0);
			// The company message is joined four times with long gaps so the scrolling line is
			// long enough to move across the screen.
			marqueetext.setText(modelCompnew.getMessage() + "                             " + modelCompnew.getMessage()
					+ "                             " + modelCompnew.getMessage() + "                             "
					+ modelCompnew.getMessage());
		} else {
			marqueetext.setText(getString(R.string.news) + "                             " + getString(R.string.news)
					+ "                             " + getString(R.string.news) + "                             "
					+ getString(R.string.news));
		}
		input_prepaidnumber.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Any edit of the account number hides the bill panel, so a bill that is shown always
			// belongs to the number now typed in.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					linlaybillamount.setVisibility(View.GONE);
					if (s.length() > 0) {
						errorprepaidNumber.setVisibility(View.GONE);
					} else {
						errorprepaidNumber.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		input_custmobno.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// The mobile number error stays visible until at least 10 characters are
					// typed, the same limit the fetch and payment checks use (length 9 or less is
					// refused).
					if (s.length() >= 10) {
						errorcustmobno.setVisibility(View.GONE);
					} else {
						errorcustmobno.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		imgphbookusr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the contacts picker filtered to phone numbers; the result comes back in
				// onActivityResult with request code 5.
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				startActivityForResult(intent, 5);
			}
		});
		input_amount.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.length() > 0) {
						errorinputAmount.setVisibility(View.GONE);
					} else {
						errorinputAmount.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		input_custname.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.length() > 0) {
						errorcustname.setVisibility(View.GONE);
					} else {
						errorcustname.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Fetches the bill for the typed account; the result is shown by getBillAmount and also
		// fills the amount and name fields.
		btnbillfetch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// When offline the click simply returns; if the connectivity check itself
					// throws, the exception is ignored and the fetch goes on.
					if (!AppUtils.isOnline(ActivityElectricityOperatorProceed.this)) {
						return;
					}
				} catch (Exception e) {
				}
				String pref_number = input_prepaidnumber.getText().toString().trim();
				String custmob = input_custmobno.getText().toString().trim();

				if (pref_number.length() <= 0) {
					errorprepaidNumber.setVisibility(View.VISIBLE);
					return;
				}
				if (custmob.length() <= 9) {
					errorcustmobno.setVisibility(View.VISIBLE);
					return;
				}

				String fnlfld1 = "";
				// Extra field 1 needs at least 2 characters, while field 2 below needs only 1.
				if (fld1.length() > 1) {
					fnlfld1 = input_field1.getText().toString().trim();
					if (fnlfld1.length() <= 1) {
						errorinputfield1.setVisibility(View.VISIBLE);
						return;
					}
				}

				String fnlfld2 = "";
				if (fld2.length() > 1) {
					fnlfld2 = input_field2.getText().toString().trim();
					if (fnlfld2.length() <= 0) {
						errorinputfield2.setVisibility(View.VISIBLE);
						return;
					}
				}
				// The old bill panel is hidden first so that it only reappears if the new reply
				// parses.
				linlaybillamount.setVisibility(View.GONE);
				// Each value is URL-encoded before it is put into the template; encoding turns '$'
				// and '\' into %-escapes, so the text passed to replaceAll holds no
				// replacement-group characters. The city placeholder is always filled with an
				// empty value.
				String webUrl =
						"https://billpay-service.example/appapi1/getBillAmount?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&option2=<opt2>&ddlcity=<dcty>"
								.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
								.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
								.replaceAll("<opcd>", URLEncoder.encode(oppcode))
								.replaceAll("<accno>", URLEncoder.encode(pref_number))
								.replaceAll("<cmob>", URLEncoder.encode(custmob))
								.replaceAll("<opt1>", URLEncoder.encode(fnlfld1))
								.replaceAll("<opt2>", URLEncoder.encode(fnlfld2)).replaceAll("<dcty>", "");
				getBillAmount(webUrl);
			}
		});
		btnrecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!AppUtils.isOnline(ActivityElectricityOperatorProceed.this)) {
						return;
					}
				} catch (Exception e) {
				}
				String pref_number = input_prepaidnumber.getText().toString().trim();
				// A blank customer name is sent as "NA" rather than as an empty parameter.
				String custname = "";
				try {
					custname = input_custname.getText().toString().trim();
				} catch (Exception e) {
				}
				if (custname.length() <= 0) {
					custname = "NA";
				}

				if (pref_number.length() <= 0) {
					errorprepaidNumber.setVisibility(View.VISIBLE);
					return;
				}

				String custmob = input_custmobno.getText().toString().trim();
				if (custmob.length() <= 9) {
					errorcustmobno.setVisibility(View.VISIBLE);
					return;
				}

				String amt = input_amount.getText().toString().trim();
				System.out.println("fetchamount1==" + amt);
				if (!(amt.trim().length() > 0)) {
					AppUtils.getInfoDialog1(ActivityElectricityOperatorProceed.this,
							getString(R.string.err_msg_sorry), getString(R.string.invalidamount));
					linlaybillamount.setVisibility(View.GONE);
					return;
				}
				// Everything from the last dot on is dropped, so only whole rupees are sent:
				// "150.75" becomes "150" and is parsed as 150. ".5" becomes "", which fails to
				// parse.
				if (amt.contains(".")) {
					amt = amt.substring(0, amt.lastIndexOf(".")).trim();
				}
				// A failed parse leaves 0, so text that is not a number, and zero or negative
				// amounts, all end in the same invalid-amount dialog.
				int fetchamount1 = 0;
				try {
					fetchamount1 = Integer.parseInt(amt.trim());
				} catch (Exception e) {
				}
				if (fetchamount1 <= 0) {
					AppUtils.getInfoDialog1(ActivityElectricityOperatorProceed.this,
							getString(R.string.err_msg_sorry), getString(R.string.invalidamount));
					linlaybillamount.setVisibility(View.GONE);
					return;
				}

				String fnlfld1 = "";
				if (fld1.length() > 1) {
					fnlfld1 = input_field1.getText().toString().trim();
					if (fnlfld1.length() <= 1) {
						errorinputfield1.setVisibility(View.VISIBLE);
						return;
					}
				}

				String fnlfld2 = "";
				if (fld2.length() > 1) {
					fnlfld2 = input_field2.getText().toString().trim();
					if (fnlfld2.length() <= 0) {
						errorinputfield2.setVisibility(View.VISIBLE);
						return;
					}
				}
				// The URL is built now from the checked values, so edits made while the confirm
				// dialog is open do not change what is sent.
				String webUrl =
						"https://billpay-service.example/appapi1/doBillrecharge?username=<usnm>&pwd=<pass>&mcode=<opcd>&serviceno=<accno>&customer_mobile=<cmob>&option1=<opt1>&Amount=<amt>&custname=<cnm>&option2=<opt2>&ddlcity=<dcty>"
								.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
								.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
								.replaceAll("<opcd>", URLEncoder.encode(oppcode))
								.replaceAll("<accno>", URLEncoder.encode(pref_number))
								.replaceAll("<cmob>", URLEncoder.encode(custmob))
								.replaceAll("<amt>", URLEncoder.encode(amt.trim()))
								.replaceAll("<cnm>", URLEncoder.encode(custname))
								.replaceAll("<opt1>", URLEncoder.encode(fnlfld1))
								.replaceAll("<opt2>", URLEncoder.encode(fnlfld2)).replaceAll("<dcty>", "");
				String fnlmsg = getString(R.string.rechof) + " " + oppname;
				createConfirmDialog(fnlmsg, pref_number, amt, webUrl);
			}
		});
		linlay_backoperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor edt = PreferenceManager.getDefaultSharedPreferences(ActivityElectricityOperatorProceed.this).edit();
				edt.putInt("operatorpospref", -1);
				edt.putString("operatorprefname", "");
				edt.putString("operatorprefcode", "");
				edt.putString("operatorpreflogo", "");
				edt.commit();
				finish();
				Intent i = new Intent(ActivityElectricityOperatorProceed.this, ActivityElectricityOperator.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	/**
	 * Builds and shows a confirm dialog with the operator logo, a title line, the account number
	 * and the amount. It can't be dismissed by tapping outside it. Cancel only closes it; continue
	 * closes it, hides the bill panel and sends the already built payment URL through
	 * methodCallRecharge.
	 */
	private void createConfirmDialog(final String fnlmsg1, final String mobno, final String amnt,
			final String fnlurl) {
		final Dialog dialog = new Dialog(ActivityElectricityOperatorProceed.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rechargeconfirmdialog);
		try {
			// A transparent window background lets the layout's own rounded shape show instead of
			// the default dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		} catch (Exception e) {
		}
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		ImageView iconop = (ImageView) dialog.findViewById(R.id.iconopconf);
		TextView title1 = (TextView) dialog.findViewById(R.id.title1);
		TextView title2 = (TextView) dialog.findViewById(R.id.title2);
		TextView title3 = (TextView) dialog.findViewById(R.id.title3);

		try {
			PicassoImageLoadingService m = new PicassoImageLoadingService(ActivityElectricityOperatorProceed.this);
			m.loadImage(opplogo, iconop);
		} catch (Exception e) {
			e.printStackTrace();
			iconop.setImageResource(R.drawable.noop);
		}
		title1.setText("" + fnlmsg1);
		title2.setText("" + mobno);
		title3.setText(getString(R.string.balanceruppes) + " " + amnt);
		dialog.findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btncontinue).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				linlaybillamount.setVisibility(View.GONE);
				methodCallRecharge(fnlurl);
			}
		});
		dialog.show();
	}

	/**
	 * Sends the payment request on a new thread while a modal progress dialog blocks the screen.
	 * The Handler is created when the Thread object is built, which happens on the main thread, so
	 * handleMessage runs there and may touch views. The worker stores the reply in the shared res
	 * field before sending the message, so the handler sees the finished text. A failed request
	 * leaves res empty, which gives the "recharge not done" dialog.
	 */
	private void methodCallRecharge(final String fnlurl) {
		try {
			final Dialog progressDialog = new Dialog(ActivityElectricityOperatorProceed.this,
					R.style.TransparentProgressDialogWithPngImage);
			LayoutInflater liadv = LayoutInflater.from(ActivityElectricityOperatorProceed.this);
			View aDialogView = liadv.inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(aDialogView);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			// Moves the progress dialog down by a quarter of the screen height; on a
			// 2000-pixel-high screen y is 500.
			wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();
			final Thread thread2 = new Thread() {
				String res = "";
				private Handler grpmessageHandler2 = new Handler() {
					public void handleMessage(Message grpmsg2) {
						super.handleMessage(grpmsg2);
						if (grpmsg2.what == 2) {
							progressDialog.dismiss();
							if (res != null && !res.equals("")) {
								try {
									JSONObject jObj = new JSONObject(res);
									// The reply must hold status, message and statuscode; if any
									// key is missing getString throws and the catch shows the
									// "recharge not done" dialog.
									String status = jObj.getString("status");
									String message = jObj.getString("message");
									jObj.getString("statuscode");
									// Inputs are cleared once the reply has parsed, whatever the
									// status; clearing the account number also fires its watcher,
									// which hides the bill panel and shows its error label.
									clearAllinput();
									// A status of "1" is shown as a failure; every other status
									// value opens the success dialog with the server's message.
									if (status.equalsIgnoreCase("1")) {
										AppUtils.getInfoDialog1(ActivityElectricityOperatorProceed.this,
												getString(R.string.total_failed_rs) + " !!", message);
									} else {
										getInfoDialogsucc(getString(R.string.total_success_rs) + " !!", message);
									}
								} catch (Exception e) {
									e.printStackTrace();
									AppUtils.getInfoDialog1(ActivityElectricityOperatorProceed.this,
											getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
								}
							} else {
								AppUtils.getInfoDialog1(ActivityElectricityOperatorProceed.this,
										getString(R.string.err_msg_sorry), getString(R.string.rechnotdone));
							}
						}
					}
				};

				public void run() {
					Message msg2 = Message.obtain();
					msg2.what = 2;
					try {
						res = CustomHttpClient.executeHttpGet(fnlurl).toString();
						Bundle bun2 = new Bundle();
						bun2.putString("text", res);
						msg2.setData(bun2);
					} catch (Exception e) {
						res = "";
						Bundle bun2 = new Bundle();
						bun2.putString("text", res);
						msg2.setData(bun2);
						e.printStackTrace();
					}
					grpmessageHandler2.sendMessage(msg2);

				}
			};
			thread2.start();
		} catch (Exception e) {
			AppUtils.getInfoDialog1(ActivityElectricityOperatorProceed.this, getString(R.string.err_msg_sorry),
					e.getMessage());
		}
	}

	/**
	 * Clears only the account and mobile number; amount, name and extra fields keep their values.
	 */
	private void clearAllinput() {
		input_prepaidnumber.setText("");
		input_custmobno.setText("");
	}

	/**
	 * Fetches a bill on a worker thread in the same way as methodCallRecharge and shows it on the
	 * main thread. The reply needs a message and a particulars value; each bill key that is
	 * missing becomes an empty string instead of failing. Any parse failure shows the server's
	 * message, which is empty if the failure came before it was read.
	 */
	private void getBillAmount(final String fnlurl) {
		try {
			final Dialog progressDialog = new Dialog(ActivityElectricityOperatorProceed.this,
					R.style.TransparentProgressDialogWithPngImage);
			LayoutInflater liadv = LayoutInflater.from(ActivityElectricityOperatorProceed.this);
			View aDialogView = liadv.inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(aDialogView);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();
			final Thread thread2 = new Thread() {
				String res = "";
				private Handler grpmessageHandler2 = new Handler() {
					public void handleMessage(Message grpmsg2) {
						super.handleMessage(grpmsg2);
						if (grpmsg2.what == 2) {
							progressDialog.dismiss();
							if (res != null && !res.equals("")) {
								String message = "";
								try {
									JSONObject jObj = new JSONObject(res);
									message = jObj.getString("message").trim();
									String particulars = jObj.getString("particulars").trim();
									// Particulars of two characters or fewer, such as "{}", are
									// replaced by a fixed placeholder text before parsing.
									if (particulars.length() <= 2) {
										particulars = "{bill data are blank}";
									}
									// Wrapping the text in brackets lets a single object, or
									// several objects separated by commas, parse as one JSON
									// array.
									particulars = "[" + particulars + "]";
									JSONArray jarr = new JSONArray(particulars);
									// Each object overwrites the same panel and inputs, so with
									// several bills the last one is what stays on screen.
									for (int j = 0; j < jarr.length(); j++) {
										JSONObject jobj = jarr.getJSONObject(j);
										String dueAmt = "";
										try {
											dueAmt = jobj.getString("dueamount").trim();
										} catch (Exception e) {
										}
										String duedate = "";
										try {
											duedate = jobj.getString("duedate").trim();
										} catch (Exception e) {
										}
										String customername = "";
										try {
											customername = jobj.getString("customername").trim();
										} catch (Exception e) {
										}
										String billnumber = "";
										try {
											billnumber = jobj.getString("billnumber").trim();
										} catch (Exception e) {
										}
										String billDate = "";
										try {
											billDate = jobj.getString("billdate").trim();
										} catch (Exception e) {
										}
										String billPeriod = "";
										try {
											billPeriod = jobj.getString("billperiod").trim();
										} catch (Exception e) {
										}
										linlaybillamount.setVisibility(View.VISIBLE);
										bill_cust_name.setText("" + customername);
										b_amt.setText("" + dueAmt);
										bill_number.setText("Bill Number : " + billnumber);
										billdate.setText("Bill Date : " + billDate);
										billperiod.setText("Bill Period : " + billPeriod);
										b_due.setText("Bill Due Date : " + duedate);
										try {
											// The due amount is copied into the amount field, so a
											// payment made after a fetch uses the billed amount
											// unless the user changes it.
											input_amount.setText("" + dueAmt);
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											input_custname.setText("" + customername);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									AppUtils.getInfoDialog1(ActivityElectricityOperatorProceed.this,
											getString(R.string.err_msg_sorry), message);
								}
							} else {
								AppUtils.getInfoDialog1(ActivityElectricityOperatorProceed.this,
										getString(R.string.err_msg_sorry), getString(R.string.record_note));
							}
						}
					}
				};

				public void run() {
					Message msg2 = Message.obtain();
					msg2.what = 2;
					try {
						res = CustomHttpClient.executeHttpGet(fnlurl).toString();
						Bundle bun2 = new Bundle();
						bun2.putString("text", res);
						msg2.setData(bun2);
					} catch (Exception e) {
						res = "";
						Bundle bun2 = new Bundle();
						bun2.putString("text", res);
						msg2.setData(bun2);
						e.printStackTrace();
					}
					grpmessageHandler2.sendMessage(msg2);
				}
			};
			thread2.start();
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.getInfoDialog1(ActivityElectricityOperatorProceed.this, getString(R.string.err_msg_sorry),
					getString(R.string.record_note));
		}
	}

	/**
	 * Shows a result dialog that can't be cancelled by tapping outside it. Both buttons close it;
	 * only when the title, lowercased, contains "succe" do they also reset the stored operator,
	 * finish this screen and open the home screen. Otherwise the user stays here with the cleared
	 * inputs.
	 */
	private void getInfoDialogsucc(final String title, final String message) {
		final Dialog dialog = new Dialog(ActivityElectricityOperatorProceed.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fancyalertdialog);
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		} catch (Exception e) {
		}
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		TextView viewtitle = (TextView) dialog.findViewById(R.id.title);
		TextView viewmessage = (TextView) dialog.findViewById(R.id.message);
		viewtitle.setText("" + title);
		viewmessage.setText("" + message);
		dialog.findViewById(R.id.negativeBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// commit writes the reset synchronously, so it is stored before the screen
				// finishes.
				if (title.toLowerCase().contains("succe")) {
					SharedPreferences.Editor edt = PreferenceManager.getDefaultSharedPreferences(ActivityElectricityOperatorProceed.this).edit();
					edt.putInt("operatorpospref", -1);
					edt.putString("operatorprefname", "");
					edt.putString("operatorprefcode", "");
					edt.putString("operatorpreflogo", "");
					edt.commit();
					finish();
					Intent i = new Intent(ActivityElectricityOperatorProceed.this, ActivityHome.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
				}
			}
		});
		dialog.findViewById(R.id.positiveBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (title.toLowerCase().contains("succe")) {
					SharedPreferences.Editor edt = PreferenceManager.getDefaultSharedPreferences(ActivityElectricityOperatorProceed.this).edit();
					edt.putInt("operatorpospref", -1);
					edt.putString("operatorprefname", "");
					edt.putString("operatorprefcode", "");
					edt.putString("operatorpreflogo", "");
					edt.commit();
					finish();
					Intent i = new Intent(ActivityElectricityOperatorProceed.this, ActivityHome.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		switch (reqCode) {
		// Matches the request code used by the contacts picker click.
		case (5):
			if (resultCode == Activity.RESULT_OK) {
				try {
					// Queries only the NUMBER column of the picked contact row and uses its first
					// match.
					Uri contactData = data.getData();
					Cursor cursor = getContentResolver().query(contactData,
							new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						String num = cursor.getString(0).trim();
						// Removes every non-digit. "+91 98765 43210" becomes "919876543210", and
						// since it starts with 91 and is longer than 10 digits it becomes
						// "9876543210". "09876543210" loses its leading 0. Numbers shorter than 10
						// digits, before or after trimming, leave the field unchanged.
						num = num.replaceAll("[\\D]", "").trim();
						if (num.length() >= 10) {
							if (num.startsWith("0")) {
								num = num.substring(1, num.length()).trim();
							}
							if (num.startsWith("91") && num.length() > 10) {
								num = num.substring(2, num.length()).trim();
							}
							if (num.length() >= 10) {
								input_custmobno.setText("" + num);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		SharedPreferences.Editor edt = PreferenceManager.getDefaultSharedPreferences(ActivityElectricityOperatorProceed.this).edit();
		edt.putInt("operatorpospref", -1);
		edt.putString("operatorprefname", "");
		edt.putString("operatorprefcode", "");
		edt.putString("operatorpreflogo", "");
		edt.commit();
		finish();
		startActivity(new Intent(this, ActivityElectricityOperator.class));
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
