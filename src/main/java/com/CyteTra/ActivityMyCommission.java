/*
 * Shows the logged-in user's commission summary, one row per operator and service. onCreate copies
 * username and pin from default shared preferences into AppUtils static fields, which searchReport
 * then reads to fill the commission URL. getReport shows a blocking progress dialog and fetches on
 * a worker thread, then hands back to a Handler on the main thread. That Handler parses the
 * response into ModelCommission rows and shows them through ReportAdapter. The back arrow and the
 * system back key both close the screen and open ActivityHome.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMyCommission extends Activity {

	private ImageView linlay_back;
	private ListView ListViewdthtoll;
	private ReportAdapter rptadpt;
	/**
	 * The Handler fills this list and ReportAdapter holds the same list object, so the adapter
	 * shows whatever this list holds.
	 */
	private List<ModelCommission> rptlist = new ArrayList<ModelCommission>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycommission);

		linlay_back = (ImageView) findViewById(R.id.linlay_back);
		ListViewdthtoll = (ListView) findViewById(R.id.ListViewdthtoll);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// These must be set before searchReport, because the URL is built from these static fields
		// rather than from the preferences.
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
		searchReport();

		linlay_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(ActivityMyCommission.this, ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	private void searchReport() {
		String url = AppUtils.MYCOMMISSION_URL;
		// Each placeholder token in the URL template is replaced by the URL-encoded value, so
		// characters such as spaces or '&' cannot break the query.
		url = url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
		url = url.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
		try {
			// When isOnline returns false, no request is made and the list stays empty, with no
			// dialog shown by this method.
			if (AppUtils.isOnline(ActivityMyCommission.this)) {
				getReport(url);
			}
		} catch (Exception e) {
		}
	}

	private void getReport(final String fnlurl) {
		rptlist.clear();
		try {
			// The dialog cannot be cancelled. It closes only when the Handler gets message 2, and
			// run sends that message on success and on failure alike.
			final Dialog progressDialog = new Dialog(ActivityMyCommission.this, R.style.TransparentProgressDialogWithPngImage);
			View view = LayoutInflater.from(ActivityMyCommission.this).inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(view);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			// Moves the dialog down by a quarter of the screen height; on a 1920-pixel-high
			// display wmlp.y becomes 480.
			wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();

			new Thread() {

				String res = "";

				// The Handler is created when the anonymous Thread object is built, which happens
				// on the UI thread, so handleMessage runs there and may touch views.
				private Handler grpmessageHandler2 = new Handler() {
					@Override
					public void handleMessage(Message grpmsg2) {
						super.handleMessage(grpmsg2);
						if (grpmsg2.what == 2) {
							rptlist.clear();
							progressDialog.dismiss();

							// A failed request leaves res empty, so parsing is skipped and the
							// empty-list dialog below is shown.
							if (res != null && !res.equals("")) {
								try {
									// The body must be an object whose "data" holds the row array.
									// A row missing any of the six keys throws, which ends the
									// loop; rows added before it are kept.
									String data = new JSONObject(res).getString("data");
									JSONArray jsonMainNode = new JSONArray(data);
									for (int i = 0; i < jsonMainNode.length(); i++) {
										JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
										ModelCommission rd = new ModelCommission();
										rd.setOperator(jsonChildNode.getString("operator").trim());
										rd.setService(jsonChildNode.getString("service").trim());
										rd.setCount(jsonChildNode.getString("count").trim());
										rd.setAmount(jsonChildNode.getString("amount").trim());
										rd.setCommission(jsonChildNode.getString("commission").trim());
										rd.setPercent(jsonChildNode.getString("percent").trim());
										rptlist.add(rd);
									}
								} catch (Exception e) {
								}
							}

							// A new adapter is built for every response instead of refreshing the
							// old one.
							rptadpt = new ReportAdapter(ActivityMyCommission.this, rptlist);
							ListViewdthtoll.setAdapter(rptadpt);
							rptadpt.notifyDataSetChanged();

							// A failed request, an empty array and a parse error on the first row
							// all end up here.
							if (rptlist.size() <= 0) {
								AppUtils.getInfoDialog1(ActivityMyCommission.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
							}
						}
					}
				};

				// Runs off the UI thread. The Handler reads the result from the res field, not
				// from the "text" entry in the bundle.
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
					Bundle bundle = new Bundle();
					bundle.putString("text", res);
					grpmsg2.setData(bundle);
					grpmessageHandler2.sendMessage(grpmsg2);
				}
			}.start();
		} catch (Exception e) {
			AppUtils.getInfoDialog1(ActivityMyCommission.this, getString(R.string.err_msg_sorry), e.getMessage());
		}
	}

	/**
	 * Back goes to ActivityHome instead of the previous screen in the back stack.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(this, ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}

	public class ReportAdapter extends BaseAdapter {
		private List<ModelCommission> detaillist2;
		private LayoutInflater inflater;

		public ReportAdapter(Context context, List<ModelCommission> list) {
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
			return position;
		}

		public class ViewHolder {
			public TableRow tableRowsucfail;
			public TextView textdatetime, textstatus, textoperator, textnumber, textamount, textbalance, texttransid, textremark;
		}

		/**
		 * Inflates the shared reportrow layout only when no recycled row is offered, and keeps its
		 * views in a ViewHolder tag so later binds skip findViewById.
		 */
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

			ModelCommission rd = detaillist2.get(position);
			// The commission fields go into the reportrow views named for recharge data. For
			// example, a percent of "2.5" shows as "Rate\n2.5 %" in textstatus.
			holder.textdatetime.setText("Service" + "\n" + rd.getService());
			holder.textstatus.setText("Rate" + "\n" + rd.getPercent() + " %");
			holder.textoperator.setText("" + rd.getOperator().toUpperCase());
			holder.textnumber.setText("Transactions : " + rd.getCount());
			holder.textamount.setText("Commission" + "\n" + getString(R.string.balanceruppes) + " " + rd.getCommission());
			holder.textbalance.setText("Amount : " + getString(R.string.balanceruppes) + " " + rd.getAmount());
			// These two views are hidden on every bind, and every row gets the same green
			// background whatever its values.
			holder.texttransid.setVisibility(View.GONE);
			holder.textremark.setVisibility(View.GONE);
			holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#4CAF50"));
			return convertView;
		}
	}
}
