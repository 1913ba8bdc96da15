/*
 * Lists money transfers between two dates and filters them locally as the user types. onCreate
 * loads the stored username and pin into static AppUtils fields, sets both date fields to today
 * and runs searchReport at once; the button reruns it with the chosen dates. getReport shows a
 * modal progress dialog and fetches on a background thread. A UI-thread Handler then parses the
 * JSON into rptlist, empties the search box and installs a new ReportAdapter. The adapter keeps
 * both the full list and a filtered list, and the text watcher drives its Filter.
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
import android.widget.TableRow;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTransferReport extends Activity {

	private ImageView linlay_back;
	private TextView textfromdate, texttodate;
	private Button btnsearch;
	private ListView ListViewdthtoll;
	private EditText input_search;
	private ReportAdapter rptadpt;
	/**
	 * The full result of the last fetch. Each adapter filters into a separate list and leaves this
	 * one whole.
	 */
	private List<ModelTransferRpt> rptlist = new ArrayList<ModelTransferRpt>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transferreport);

		linlay_back = (ImageView) findViewById(R.id.linlay_back);
		textfromdate = (TextView) findViewById(R.id.textfromdate);
		texttodate = (TextView) findViewById(R.id.texttodate);
		btnsearch = (Button) findViewById(R.id.btnsearch);
		ListViewdthtoll = (ListView) findViewById(R.id.ListViewdthtoll);
		input_search = (EditText) findViewById(R.id.input_search);

		// These must be loaded before the searchReport call below, which builds the URL from them.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");

		// today in both, as the server takes them: yyyy-MM-dd
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1. Month index 2 and day 5 give 03 and 05
		// after zero padding.
		String today = String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		textfromdate.setText(today);
		texttodate.setText(today);
		textfromdate.setOnClickListener(new DateClick(textfromdate));
		texttodate.setOnClickListener(new DateClick(texttodate));

		btnsearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchReport();
			}
		});
		// Loads today's transfers straight away, before the user presses search.
		searchReport();

		input_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				try {
					// Before the first response rptadpt is null, and the catch absorbs the
					// exception, so typing then has no effect. Each keystroke filters the complete
					// list again, not the previous result.
					rptadpt.getFilter().filter(arg0);
				} catch (Exception e) {
				}
			}
		});

		linlay_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(ActivityTransferReport.this, ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	private void searchReport() {
		String url = AppUtils.TRANSFERREPORT_URL;
		url = url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
		url = url.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
		url = url.replaceAll("<frdt>", URLEncoder.encode(textfromdate.getText().toString().trim()));
		url = url.replaceAll("<todt>", URLEncoder.encode(texttodate.getText().toString().trim()));
		try {
			// When offline, nothing is requested and the old rows stay on screen.
			if (AppUtils.isOnline(ActivityTransferReport.this)) {
				getReport(url);
			}
		} catch (Exception e) {
		}
	}

	private void getReport(final String fnlurl) {
		// Emptying rptlist and notifying the current adapter clears the rows it shows from rptlist
		// while the request runs. A filtered view keeps its own list until the new adapter
		// replaces it.
		rptlist.clear();
		if (rptadpt != null) {
			rptadpt.notifyDataSetChanged();
		}
		try {
			final Dialog progressDialog = new Dialog(ActivityTransferReport.this, R.style.TransparentProgressDialogWithPngImage);
			View view = LayoutInflater.from(ActivityTransferReport.this).inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(view);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			// Moves the dialog window by a quarter of the screen height, for example 540 px on a
			// 2160 px display.
			wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();

			new Thread() {

				String res = "";

				// Built while the Thread is constructed on the UI thread, so handleMessage runs on
				// the main looper.
				private Handler grpmessageHandler2 = new Handler() {
					@Override
					public void handleMessage(Message grpmsg2) {
						super.handleMessage(grpmsg2);
						if (grpmsg2.what == 2) {
							rptlist.clear();
							progressDialog.dismiss();
							// Empties the search box so it matches the new adapter, which starts
							// unfiltered. At this point the watcher fires on the adapter that is
							// still set, or on null before the first result.
							input_search.setText("");

							if (res != null && !res.equals("")) {
								try {
									// The keys are case-sensitive and mixed in style, such as
									// RemiterMobile, Amount and Status beside id and datetime. A
									// missing key stops the loop, keeping the rows parsed before
									// it.
									String data = new JSONObject(res).getString("data");
									JSONArray jsonMainNode = new JSONArray(data);
									for (int i = 0; i < jsonMainNode.length(); i++) {
										JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
										ModelTransferRpt rd = new ModelTransferRpt();
										rd.setId(jsonChildNode.getString("id").trim());
										rd.setDatetime(jsonChildNode.getString("datetime").trim());
										rd.setRemiterMobile(jsonChildNode.getString("RemiterMobile").trim());
										rd.setAccountNumber(jsonChildNode.getString("AccountNumber").trim());
										rd.setIFSC(jsonChildNode.getString("IFSC").trim());
										rd.setAmount(jsonChildNode.getString("Amount").trim());
										rd.setStatus(jsonChildNode.getString("Status").trim());
										rd.setOprator_id(jsonChildNode.getString("oprator_id").trim());
										rd.setBene_name(jsonChildNode.getString("bene_name").trim());
										rd.setResponse(jsonChildNode.getString("response").trim());
										rptlist.add(rd);
									}
								} catch (Exception e) {
								}
							}

							// A new adapter per response also brings a new Filter, so no filter
							// state carries over from the last search.
							rptadpt = new ReportAdapter(ActivityTransferReport.this, rptlist);
							ListViewdthtoll.setAdapter(rptadpt);
							rptadpt.notifyDataSetChanged();

							// Checks the full list, so this dialog reflects the server result, not
							// a filter.
							if (rptlist.size() <= 0) {
								AppUtils.getInfoDialog1(ActivityTransferReport.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
							}
						}
					}
				};

				public void run() {
					Message grpmsg2 = Message.obtain();
					grpmsg2.what = 2;
					try {
						// A request failure leaves res empty, so the handler shows the no-records
						// dialog.
						res = CustomHttpClient.executeHttpGet(fnlurl).toString();
						System.out.println(res);
					} catch (Exception e) {
						res = "";
						e.printStackTrace();
					}
					Bundle bundle = new Bundle();
					bundle.putString("text", res);
					grpmsg2.setData(bundle);
					grpmessageHandler2.sendMessage(grpmsg2);
				}
			}.start();
		} catch (Exception e) {
			AppUtils.getInfoDialog1(ActivityTransferReport.this, getString(R.string.err_msg_sorry), e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(this, ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}

	public class ReportAdapter extends BaseAdapter {
		/**
		 * The list currently displayed: rptlist at first, then whatever the last filter returned.
		 */
		private List<ModelTransferRpt> detaillist2;
		/**
		 * The full list that the filter searches, so both narrowing and widening the text work
		 * from every row.
		 */
		private List<ModelTransferRpt> detaillist3;
		private LayoutInflater inflater;
		private Filter fRecords;

		public ReportAdapter(Context context, List<ModelTransferRpt> list) {
			this.detaillist2 = list;
			this.detaillist3 = list;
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
			return position;
		}

		/**
		 * Builds the filter once per adapter and reuses it for every keystroke.
		 */
		public Filter getFilter() {
			if (fRecords == null) {
				fRecords = new Filter() {
					@Override
					protected FilterResults performFiltering(CharSequence constraint) {
						FilterResults results = new FilterResults();
						// Trimmed and uppercased so matching ignores case. A null constraint would
						// become the text NULL.
						String search = ("" + constraint).trim().toUpperCase();
						List<ModelTransferRpt> FilterList = new ArrayList<ModelTransferRpt>();
						for (int i = 0; i < detaillist3.size(); i++) {
							ModelTransferRpt rd = detaillist3.get(i);
							// Empty text keeps every row. Mobile, account, beneficiary and status
							// match by substring, but amount only by whole value: 500 matches an
							// amount of 500 but not 1500, while it matches any account number
							// containing 500.
							if (search.length() == 0 || rd.getRemiterMobile().toUpperCase().contains(search)
									|| rd.getAccountNumber().toUpperCase().contains(search)
									|| rd.getBene_name().toUpperCase().contains(search)
									|| rd.getStatus().toUpperCase().contains(search)
									|| rd.getAmount().equalsIgnoreCase(search)) {
								FilterList.add(rd);
							}
						}
						results.values = FilterList;
						results.count = FilterList.size();
						return results;
					}

					@Override
					protected void publishResults(CharSequence constraint, FilterResults results) {
						// Runs on the UI thread. Swapping detaillist2 changes what getCount,
						// getItem and getView see.
						detaillist2 = (List<ModelTransferRpt>) results.values;
						notifyDataSetChanged();
					}
				};
			}
			return fRecords;
		}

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

			ModelTransferRpt rd = detaillist2.get(position);
			String status = rd.getStatus().toUpperCase().trim();

			holder.textdatetime.setText("Date" + "\n" + rd.getDatetime());
			holder.textstatus.setText("Status" + "\n" + status);
			holder.textoperator.setText("" + rd.getBene_name());
			// Transfer rows put the beneficiary in the operator slot and the account details in
			// the number slot of the shared row layout.
			holder.textnumber.setText("A/c : " + rd.getAccountNumber() + "    IFSC : " + rd.getIFSC());
			holder.textamount.setText("Amount" + "\n" + getString(R.string.balanceruppes) + " " + rd.getAmount());
			holder.textbalance.setText("Sender : " + rd.getRemiterMobile());
			holder.texttransid.setText("Txn ID : " + rd.getId() + "    Operator ID : " + rd.getOprator_id());
			holder.textremark.setText("" + rd.getResponse());
			// FAIL is checked first, so a status with both words gets the first colour. Others,
			// such as PENDING, get the third.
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
