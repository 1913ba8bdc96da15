/*
 * Shows a searchable list of Fastag operators and records the chosen one in default shared
 * preferences before moving on to the proceed screen. onCreate builds a progress dialog. It then
 * either reuses the static AppUtils.operatorlistFTAG when that list already holds entries, or runs
 * operatorLoad, which fetches JSON on a worker thread and fills the list in onPostExecute.
 * AdapterOperatorArray1 draws the rows and narrows them by company name as the search text
 * changes. The four operator preference keys are reset on entry and on each exit back home, and
 * are written only when a row is tapped.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityFastagOperator extends Activity {
	/**
	 * Created once in onCreate and shared with operatorLoad, which shows it before the request and
	 * dismisses it afterwards.
	 */
	private Dialog progressDialog;
	private ImageView linlay_backoperator;
	private ListView gridviewmobile;
	private EditText input_search;
	/**
	 * Set either in onCreate from the cached list or in onPostExecute after loading; until one of
	 * those runs it is null.
	 */
	private AdapterOperatorArray1 operatorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobileoperator);

		linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
		gridviewmobile = (ListView) findViewById(R.id.gridviewmobile);
		input_search = (EditText) findViewById(R.id.input_search);
		ImageView imgclearfilter = (ImageView) findViewById(R.id.imgclearfilter);

		progressDialog = new Dialog(ActivityFastagOperator.this,
				R.style.TransparentProgressDialogWithPngImage);

		LayoutInflater vi1 = (LayoutInflater) ActivityFastagOperator.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewgrp1 = vi1.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(viewgrp1);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();
		// Offsets the dialog vertically by a quarter of the screen height, e.g. 480 pixels on a
		// display 1920 pixels high.
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);

		// The operator list lives in a static field, so a later visit reuses what an earlier visit
		// loaded and skips the network call; an empty list always triggers a fresh load.
		if (AppUtils.operatorlistFTAG.size() <= 0) {
			try {
				operatorLoad operatorTask = new operatorLoad();
				// From Honeycomb on, execute() queues tasks on a serial executor, so the thread
				// pool is chosen to let this load run alongside other tasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					operatorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					operatorTask.execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			operatorAdapter = new AdapterOperatorArray1(ActivityFastagOperator.this,
					AppUtils.operatorlistFTAG);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();
		}

		// This runs before the watcher is attached below, so clearing the box here starts no
		// filtering.
		input_search.setText("");

		imgclearfilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input_search.setText("");
			}
		});

		input_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// operatorAdapter is still null until operatorLoad finishes when the list was empty,
					// so typing before then throws and the catch discards the filter request.
					operatorAdapter.getFilter().filter(s);
				} catch (Exception e) {

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// A position of -1 and empty strings mark that no operator is chosen; only a row tap in
		// getView writes real values.
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(ActivityFastagOperator.this)
				.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname", "");
		editor.putString("operatorprefcode", "");
		editor.putString("operatorpreflogo", "");
		editor.apply();

		// The back arrow does the same as onBackPressed: it clears the selection with a
		// synchronous commit, closes this screen and opens ActivityHome.
		linlay_backoperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(
								ActivityFastagOperator.this).edit();
				editor.putInt("operatorpospref", -1);
				editor.putString("operatorprefname", "");
				editor.putString("operatorprefcode", "");
				editor.putString("operatorpreflogo", "");
				editor.commit();

				finish();
				Intent iii = new Intent(ActivityFastagOperator.this,
						ActivityHome.class);
				startActivity(iii);
				overridePendingTransition(R.anim.slide_right,
						R.anim.abc_anim);
			}
		});
	}

	/**
	 * doInBackground runs on a worker thread while onPreExecute and onPostExecute run on the main
	 * thread, so the dialog, the shared list and the adapter are touched only on the main thread.
	 */
	private class operatorLoad extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Any failure of the request becomes an empty string, which onPostExecute handles the
			// same as an empty reply.
			try {
				String operatorListUrl = "https://topupservice.example/appapi1/Getcompany?serivce=Fastag";
				System.out.println("operatorListUrl : " + operatorListUrl);
				String response = CustomHttpClient
						.executeHttpGet(operatorListUrl);

				System.out.println("resp : " + response);

				return response;
			} catch (Exception e) {
				return "";
			}
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			System.out.println("response : " + response);
			progressDialog.dismiss();
			// Cleared before parsing so entries from an earlier load never mix with the new ones.
			AppUtils.operatorlistFTAG.clear();
			if (response != null && !response.equals("")) {
				try {
					// Expects a top-level array of objects; each field is read in its own try, so
					// a missing key sets just that field to an empty string instead of dropping
					// the operator.
					JSONArray jarry_orders = new JSONArray(response);
					for (int i = 0; i < jarry_orders.length(); i++) {
						JSONObject obj_Orders = jarry_orders.getJSONObject(i);

						ModelOperator morr = new ModelOperator();

						try {
							morr.setCompany_name(obj_Orders.getString("company_name").trim());
						} catch (Exception e) {
							e.printStackTrace();
							morr.setCompany_name("");
						}

						try {
							morr.setMcode(obj_Orders.getString("mcode").trim());
						} catch (Exception e) {
							e.printStackTrace();
							morr.setMcode("");
						}

						try {
							// The reply carries a relative image path that is appended to the
							// service host; if the key is missing, getString throws before the
							// join and the URL stays empty.
							morr.setImageurl("https://topupservice.example" + obj_Orders.getString("imageurl").trim());
						} catch (Exception e) {
							e.printStackTrace();
							morr.setImageurl("");
						}

						try {
							morr.setField1(obj_Orders.getString("field1").trim());
						} catch (Exception e) {
							e.printStackTrace();
							morr.setField1("");
						}

						try {
							morr.setField2(obj_Orders.getString("field2").trim());
						} catch (Exception e) {
							e.printStackTrace();
							morr.setField2("");
						}

						try {
							morr.setField3(obj_Orders.getString("field3").trim());
						} catch (Exception e) {
							e.printStackTrace();
							morr.setField3("");
						}

						try {
							morr.setField4(obj_Orders.getString("field4").trim());
						} catch (Exception e) {
							e.printStackTrace();
							morr.setField4("");
						}
						
						AppUtils.operatorlistFTAG.add(morr);
					}
				} catch (Exception e) {
					e.printStackTrace();

					// A malformed array leaves the list empty rather than holding the entries
					// parsed before the failure.
					AppUtils.operatorlistFTAG.clear();
				}
			}

			// Runs for every outcome, so even a failed load ends with an adapter over an empty
			// list.
			operatorAdapter = new AdapterOperatorArray1(ActivityFastagOperator.this,
					AppUtils.operatorlistFTAG);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super stops the dialog outliving its window when the screen closes
		// during a load.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back Pressed
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(ActivityFastagOperator.this)
				.edit();
		// Same reset as the back arrow, so leaving by either route drops the selection made on an
		// earlier visit.
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname", "");
		editor.putString("operatorprefcode", "");
		editor.putString("operatorpreflogo", "");
		editor.commit();
		finish();
		Intent iii = new Intent(ActivityFastagOperator.this,
				ActivityHome.class);
		startActivity(iii);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

	}

	/**
	 * Holds two references: values2 is the full list used for searching and for the saved
	 * position, while values1 is what the rows show. Both start as the same list, and filtering
	 * replaces only values1.
	 */
	public class AdapterOperatorArray1 extends BaseAdapter {
		private LayoutInflater inflater;

		private Filter fRecords;

		private List<ModelOperator> values1 = new ArrayList<ModelOperator>();
		private List<ModelOperator> values2 = new ArrayList<ModelOperator>();

		public AdapterOperatorArray1(Context context,
								  List<ModelOperator> values1rewr) {
			this.values1 = values1rewr;
			this.values2 = values1rewr;

			inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Created lazily and reused, so successive keystrokes go through one Filter, which runs
		 * performFiltering on a worker thread and publishResults on the main thread.
		 */
		public Filter getFilter() {
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}

		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Matching is a case-insensitive substring test on company name: typing "tag"
				// becomes "TAG" and keeps "Alpha Tag", because "ALPHA TAG" contains it. An empty
				// constraint that passed this check would still keep every row, since every string
				// contains "".
				if (constraint != null && !constraint.equals("")) {
					ArrayList<ModelOperator> fRecords = new ArrayList<ModelOperator>();

					for (ModelOperator modelCountry : values2) {
						// Fields On Which have to perform Search
						String strdta = modelCountry.getCompany_name().toUpperCase();
						if (strdta.contains(constraint.toString().toUpperCase())) {
							fRecords.add(modelCountry);
						}
					}
					results.values = fRecords;
					results.count = fRecords.size();
				} else {
					// With no search text, the full list comes back and undoes any earlier
					// narrowing.
					results.values = values2;
					results.count = values2.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Either count leads to the same step: values1 takes the result list and the rows
				// redraw, so zero matches shows an empty list.
				if (results.count == 0) {
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				} else {
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				}

			}

		}

		@Override
		public int getCount() {
			return values1.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public LinearLayout linlaymain;
			public TextView textViewgrid;
			public ImageView imageview;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows recycled by the ListView come back with their ViewHolder in the tag, so
			// findViewById runs only when a row is first inflated.
			if (view == null) {
				view = inflater.inflate(R.layout.operatorlist_row, parent, false);
				holder = new ViewHolder();
				holder.linlaymain = (LinearLayout) view
						.findViewById(R.id.linlaymain);
				holder.imageview = (ImageView) view.findViewById(R.id.image_grid);
				holder.textViewgrid = (TextView) view.findViewById(R.id.textoptr);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// position indexes the filtered values1; operatorpospref stores the index in the full list.
			final ModelOperator moe = values1.get(position);
			// If the image loader throws, the row shows the noop drawable instead.
			try {
				PicassoImageLoadingService ss = new PicassoImageLoadingService(
						ActivityFastagOperator.this);
				ss.loadImage(moe.getImageurl(), holder.imageview);
			} catch (Exception e) {
				e.printStackTrace();
				holder.imageview.setImageResource(R.drawable.noop);
			}

			holder.textViewgrid.setText("" + moe.getCompany_name());

			holder.linlaymain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String company_name = moe.getCompany_name();
						String mcode = moe.getMcode();
						String imageurl = moe.getImageurl();
						
						// commit writes these four keys synchronously, so they are stored before
						// this screen finishes and the proceed screen starts.
						SharedPreferences.Editor editor = PreferenceManager
								.getDefaultSharedPreferences(
										ActivityFastagOperator.this).edit();
						editor.putInt("operatorpospref", values2.indexOf(moe));
						editor.putString("operatorprefname", company_name);
						editor.putString("operatorprefcode", mcode);
						editor.putString("operatorpreflogo", imageurl);
						editor.commit();

						finish();
						Intent iii1 = new Intent(ActivityFastagOperator.this, ActivityFastagOperatorProceed.class);
						startActivity(iii1);
						overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return view;
		}
	}
}
