/*
 * Looks up the recharges made for one mobile number and lists them, and a tapped row opens a
 * complaint. onCreate loads the stored username and pin into static AppUtils fields, and the
 * search button runs searchReport, which checks the input, fills the URL template and calls
 * getReport. getReport shows a modal progress dialog and fetches on a background thread. A Handler
 * on the UI thread then parses the JSON into rptlist and installs a fresh ReportAdapter. The
 * activity and every adapter share the same rptlist object, so clearing it empties the visible
 * list once the adapter is notified.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRechargeReportSearch extends Activity {

	private ImageView linlay_back;
	private EditText input_mobile;
	private Button btnsearch;
	private ListView ListViewdthtoll;
	private ReportAdapter rptadpt;
	/**
	 * Rows from the latest response. Each adapter holds this same list object rather than a copy,
	 * so clear() here reaches the list view after notifyDataSetChanged.
	 */
	private List<ModelRechargeRpt> rptlist = new ArrayList<ModelRechargeRpt>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargereportsearch);

		linlay_back = (ImageView) findViewById(R.id.linlay_back);
		input_mobile = (EditText) findViewById(R.id.input_mobile);
		btnsearch = (Button) findViewById(R.id.btnsearch);
		ListViewdthtoll = (ListView) findViewById(R.id.ListViewdthtoll);

		// searchReport reads the credentials from these static AppUtils fields, and they are
		// reloaded from preferences on every onCreate.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");

		btnsearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchReport();
			}
		});

		// a tap on a recharge files a complaint on it
		ListViewdthtoll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ModelRechargeRpt rd = (ModelRechargeRpt) rptadpt.getItem(position);
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivityRechargeReportSearch.this).edit();
				editor.putString(AppUtils.RECHID_PREFERENCE, rd.getId());
				editor.putString(AppUtils.COMPREMK_PREFERENCE, "");
				// commit writes synchronously, so the recharge id and the emptied remark are
				// stored before ActivityComplaint is started.
				editor.commit();
				// This screen is finished rather than kept on the back stack, so leaving the
				// complaint screen does not return here.
				finish();
				Intent intent = new Intent(ActivityRechargeReportSearch.this, ActivityComplaint.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});

		linlay_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back goes to a new ActivityHome rather than to whatever opened this screen;
				// onBackPressed does the same.
				finish();
				Intent intent = new Intent(ActivityRechargeReportSearch.this, ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	private void searchReport() {
		// An empty or spaces-only number stops here with an error on the field and no request; for
		// example, "  " trims to length 0.
		if (input_mobile.getText().toString().trim().length() < 1) {
			input_mobile.setError(getString(R.string.rpt_enter_number));
			input_mobile.requestFocus();
			return;
		}
		// Each placeholder is swapped for its URL-encoded value. replaceAll treats the placeholder
		// as a regex, and it matches literally because < and > are not regex metacharacters.
		String url = AppUtils.SEARCHRECHARGE_URL;
		url = url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
		url = url.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
		url = url.replaceAll("<mob>", URLEncoder.encode(input_mobile.getText().toString().trim()));
		try {
			// When offline, getReport is not called, so the previous results stay on screen and no
			// dialog appears. Exceptions from the check are dropped.
			if (AppUtils.isOnline(ActivityRechargeReportSearch.this)) {
				getReport(url);
			}
		} catch (Exception e) {
		}
	}

	private void getReport(final String fnlurl) {
		// Clearing and notifying the old adapter first empties the list while the request is in
		// flight, because that adapter shares this list object.
		rptlist.clear();
		if (rptadpt != null) {
			rptadpt.notifyDataSetChanged();
		}
		try {
			// The dialog is non-cancelable. Only the handler below dismisses it, once the
			// background request has finished.
			final Dialog progressDialog = new Dialog(ActivityRechargeReportSearch.this, R.style.TransparentProgressDialogWithPngImage);
			View view = LayoutInflater.from(ActivityRechargeReportSearch.this).inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(view);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			// Moves the dialog window by a quarter of the screen height, for example 480 px on a
			// 1920 px tall display.
			wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();

			new Thread() {

				// run writes this on the background thread and the handler reads it. It stays
				// empty when the request throws.
				String res = "";

				// A no-argument Handler binds to the looper of the thread that constructs it. This
				// field is initialised while the Thread object is built on the UI thread, so
				// handleMessage runs there and may touch views.
				private Handler grpmessageHandler2 = new Handler() {
					@Override
					public void handleMessage(Message grpmsg2) {
						super.handleMessage(grpmsg2);
						// 2 is the only code that run sends.
						if (grpmsg2.what == 2) {
							// Cleared again so that only rows from this response are shown.
							rptlist.clear();
							progressDialog.dismiss();

							// An empty result, which comes from a failed request, skips parsing
							// and ends in the no-records dialog below.
							if (res != null && !res.equals("")) {
								try {
									// The data member is read as text and parsed again as an array
									// of row objects.
									String data = new JSONObject(res).getString("data");
									JSONArray jsonMainNode = new JSONArray(data);
									// getString throws on a missing key, which ends the loop at
									// that row. Rows added before it stay in the list and are
									// shown.
									for (int i = 0; i < jsonMainNode.length(); i++) {
										JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
										ModelRechargeRpt rd = new ModelRechargeRpt();
										rd.setId(jsonChildNode.getString("id").trim());
										rd.setOperator(jsonChildNode.getString("operator").trim());
										rd.setMobile(jsonChildNode.getString("mobile").trim());
										rd.setAmount(jsonChildNode.getString("amount").trim());
										rd.setStatus(jsonChildNode.getString("status").trim());
										rd.setRecDate(jsonChildNode.getString("recDate").trim());
										rd.setOpid(jsonChildNode.getString("opid").trim());
										rd.setMessage(jsonChildNode.getString("message").trim());
										rptlist.add(rd);
									}
								} catch (Exception e) {
								}
							}

							// Each response gets a new adapter that wraps rptlist itself.
							rptadpt = new ReportAdapter(ActivityRechargeReportSearch.this, rptlist);
							ListViewdthtoll.setAdapter(rptadpt);
							rptadpt.notifyDataSetChanged();

							// No rows shows the sorry dialog, whether they came from an empty
							// array, an empty response or a parse failure at the first row.
							if (rptlist.size() <= 0) {
								AppUtils.getInfoDialog1(ActivityRechargeReportSearch.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
							}
						}
					}
				};

				public void run() {
					Message grpmsg2 = Message.obtain();
					grpmsg2.what = 2;
					try {
						res = CustomHttpClient.executeHttpGet(fnlurl).toString();
						System.out.println(res);
					} catch (Exception e) {
						res = "";
						e.printStackTrace();
					}
					// The body is also put in the bundle, but the handler reads the shared res
					// field instead.
					Bundle bundle = new Bundle();
					bundle.putString("text", res);
					grpmsg2.setData(bundle);
					grpmessageHandler2.sendMessage(grpmsg2);
				}
			}.start();
		} catch (Exception e) {
			// Reached if building or showing the dialog or starting the thread throws. The
			// exception text is shown to the user.
			AppUtils.getInfoDialog1(ActivityRechargeReportSearch.this, getString(R.string.err_msg_sorry), e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(this, ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}

	/**
	 * Binds ModelRechargeRpt rows to the reportrow layout. The list is held by reference, so later
	 * changes to rptlist need notifyDataSetChanged.
	 */
	public class ReportAdapter extends BaseAdapter {
		private List<ModelRechargeRpt> detaillist2;
		private LayoutInflater inflater;

		public ReportAdapter(Context context, List<ModelRechargeRpt> list) {
			this.detaillist2 = list;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return detaillist2.size();
		}

		@Override
		public Object getItem(int position) {
			return detaillist2.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions. The item click handler looks rows up by position through
			// getItem.
			return position;
		}

		/**
		 * Caches the row's views in the view's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		public class ViewHolder {
			public TableRow tableRowsucfail;
			public TextView textdatetime, textstatus, textoperator, textnumber, textamount, textbalance, texttransid, textremark;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.reportrow, parent, false);
				holder = new ViewHolder();
				holder.tableRowsucfail = (TableRow) convertView.findViewById(R.id.tableRowsucfail);
				holder.textdatetime = (TextView) convertView.findViewById(R.id.textdatetime);
				holder.textstatus = (TextView) convertView.findViewById(R.id.textstatus);
				holder.textoperator = (TextView) convertView.findViewById(R.id.textoperator);
				holder.textnumber = (TextView) convertView.findViewById(R.id.textnumber);
				holder.textamount = (TextView) convertView.findViewById(R.id.textamount);
				holder.textbalance = (TextView) convertView.findViewById(R.id.textbalance);
				holder.texttransid = (TextView) convertView.findViewById(R.id.texttransid);
				holder.textremark = (TextView) convertView.findViewById(R.id.textremark);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			ModelRechargeRpt rd = detaillist2.get(position);
			// Uppercased so the FAIL and SUCC tests below ignore case; for example, "Success"
			// becomes SUCCESS.
			String status = rd.getStatus().toUpperCase().trim();

			holder.textdatetime.setText("Date" + "\n" + rd.getRecDate());
			holder.textstatus.setText("Status" + "\n" + status);
			holder.textoperator.setText("" + rd.getOperator().toUpperCase());
			holder.textnumber.setText("Number : " + rd.getMobile());
			holder.textamount.setText("Amount" + "\n" + getString(R.string.balanceruppes) + " " + rd.getAmount());
			// Recharge rows carry no balance, so the balance line of this shared row layout is
			// hidden.
			holder.textbalance.setVisibility(View.GONE);
			holder.texttransid.setText("Rech.ID : " + rd.getId() + "    Operator ID : " + rd.getOpid());
			holder.textremark.setText("" + rd.getMessage());
			// FAIL is tested before SUCC, so a status containing both gets the first colour. Any
			// other status, such as PENDING, gets the third.
			if (status.contains("FAIL")) {
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#f44336"));
			} else if (status.contains("SUCC")) {
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#4CAF50"));
			} else {
				holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#607D8B"));
			}
			return convertView;
		}
	}
}
