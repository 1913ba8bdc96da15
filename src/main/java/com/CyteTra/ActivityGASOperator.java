/*
 * Shows the list of gas operators and lets the user pick one, saving the choice in default shared
 * preferences for the next screen. On create it resets the saved selection. If the static cache
 * AppUtils.operatorlistGAS already has entries, it binds them to the list; otherwise it starts
 * operatorLoad to fetch them first. operatorLoad fetches JSON over HTTP in the background,
 * rebuilds the cache from it, then attaches a fresh adapter. The search box drives the adapter's
 * name filter; tapping a row saves that operator and opens ActivityGASOperatorProceed, while both
 * back paths clear the selection and return to ActivityHome.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

public class ActivityGASOperator extends Activity {

	private ImageView linlay_backoperator;
	private ListView gridviewmobile;

	/**
	 * Null until data is bound, either in onCreate from the cache or in
	 * operatorLoad.onPostExecute, which replaces it with a new instance.
	 */
	private AdapterOperatorArray1 operatorAdapter;
	private EditText input_search;

	/**
	 * Built once in onCreate; operatorLoad shows it before the fetch and dismisses it when the
	 * fetch returns.
	 */
	private Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mobileoperator);

		linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
		gridviewmobile = (ListView) findViewById(R.id.gridviewmobile);
		input_search = (EditText) findViewById(R.id.input_search);

		ImageView imgclearfilter = (ImageView) findViewById(R.id.imgclearfilter);

		progressDialog = new Dialog(ActivityGASOperator.this,
				R.style.TransparentProgressDialogWithPngImage);
		View view = LayoutInflater.from(ActivityGASOperator.this).inflate(
				R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(view);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();
		// Moves the dialog down by a quarter of the screen height, e.g. 480 px on a 1920 px-tall
		// display.
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);

		// A non-empty cache from an earlier visit skips the network fetch; an empty one, including
		// one left empty by a failed fetch, triggers a new load.
		if (AppUtils.operatorlistGAS.size() > 0) {

			operatorAdapter = new AdapterOperatorArray1(ActivityGASOperator.this,
					AppUtils.operatorlistGAS);

			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();

		} else {
			try {

				operatorLoad task = new operatorLoad();
				// From API 11 on, the thread pool executor lets this task run alongside other
				// AsyncTasks instead of waiting on the default serial executor.
				if (Build.VERSION.SDK_INT >= 11) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							(Void[]) null);
				} else {
					task.execute((Void[]) null);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Filter

		input_search.setText("");
		imgclearfilter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				input_search.setText("");
			}
		});

		input_search.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable search_text) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void onTextChanged(CharSequence search_text, int arg1,
					int arg2, int arg3) {

				try {

					// operatorAdapter is null until the list is bound, and the exception this
					// raises while the first fetch runs is swallowed by the empty catch.
					operatorAdapter.getFilter().filter(search_text);

				} catch (Exception e) {
				}

			}
		});

		// Position -1 and empty strings are the values the code uses for no selection; apply
		// stores them asynchronously.
		SharedPreferences.Editor pref = PreferenceManager
				.getDefaultSharedPreferences(ActivityGASOperator.this).edit();

		pref.putInt("operatorpospref", -1);
		pref.putString("operatorprefname", "");
		pref.putString("operatorprefcode", "");
		pref.putString("operatorpreflogo", "");
		pref.apply();

		linlay_backoperator.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Editor editor = PreferenceManager.getDefaultSharedPreferences(
						ActivityGASOperator.this).edit();
				editor.putInt("operatorpospref", -1);
				editor.putString("operatorprefname", "");
				editor.putString("operatorprefcode", "");
				editor.putString("operatorpreflogo", "");
				// commit writes synchronously, so the reset is stored before ActivityHome starts.
				editor.commit();

				finish();
				Intent i = new Intent(ActivityGASOperator.this,
						ActivityHome.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});

	}

	// ******************** Grid View Adapter *******************

	public class AdapterOperatorArray1 extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * The list getCount and getView read; each filter result replaces it.
		 */
		private List<ModelOperator> values1 = new ArrayList<ModelOperator>();
		/**
		 * The unfiltered list every filter pass searches, and the list the saved row index comes
		 * from. The constructor assigns the caller's list to both fields, so here both start as
		 * AppUtils.operatorlistGAS.
		 */
		private List<ModelOperator> values2 = new ArrayList<ModelOperator>();
		private Filter fRecords;

		public class ViewHolder {

			public LinearLayout linlaymain;
			public ImageView imageview;
			public TextView textViewgrid;

		}

		public AdapterOperatorArray1(Context context,
				List<ModelOperator> values1rewr) {

			this.values1 = values1rewr;
			values2 = values1rewr;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		/**
		 * Created on first use and reused, so every keystroke goes through one Filter instance.
		 */
		public Filter getFilter() {

			if (fRecords == null) {

				fRecords = new RecordFilter();

			}

			return fRecords;
		}

		private class RecordFilter extends Filter {

			/**
			 * Runs off the UI thread as a case-insensitive substring match on company name: typing
			 * "ga" becomes "GA" and keeps "Metro Gas", since "METRO GAS" contains it. A null or
			 * empty prefix returns values2 itself, so clearing the box restores every row.
			 */
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {

				FilterResults results = new FilterResults();
				if (prefix != null && !prefix.equals("")) {

					List<ModelOperator> resultsvalues = new ArrayList<ModelOperator>();
					for (ModelOperator records : values2) {
						if ((records.getCompany_name()).toUpperCase().contains(
								prefix.toString().toUpperCase())) {

							resultsvalues.add(records);

						}
					}

					results.values = resultsvalues;
					results.count = resultsvalues.size();

				} else {
					List<ModelOperator> list = values2;
					results.values = list;
					results.count = list.size();

				}

				return results;
			}

			/**
			 * Runs on the UI thread: swaps in the matched list and redraws, so an empty match
			 * shows no rows.
			 */
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				if (results.count == 0) {
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				} else {
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				}
			}

		}

		public int getCount() {
			return values1.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled convertView and its ViewHolder tag; child views are inflated and
		 * looked up only for new rows.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = convertView;

			ViewHolder viewholderitem = null;

			if (convertView == null) {

				view = inflater.inflate(R.layout.operatorlist_row, parent,
						false);
				viewholderitem = new ViewHolder();
				viewholderitem.linlaymain = (LinearLayout) view
						.findViewById(R.id.linlaymain);

				viewholderitem.imageview = (ImageView) view
						.findViewById(R.id.image_grid);
				viewholderitem.textViewgrid = (TextView) view
						.findViewById(R.id.textoptr);

				view.setTag(viewholderitem);

			} else {
				viewholderitem = (ViewHolder) view.getTag();

			}

			// Read from values1, so the position refers to the currently filtered list.
			final ModelOperator moe = values1.get(position);

			// If loading the image throws, the row falls back to the noop drawable.
			try {

				PicassoImageLoadingService imgldr = new PicassoImageLoadingService(
						ActivityGASOperator.this);
				imgldr.loadImage(moe.getImageurl(), viewholderitem.imageview);

			} catch (Exception e) {
				e.printStackTrace();
				viewholderitem.imageview.setImageResource(R.drawable.noop);
			}

			viewholderitem.textViewgrid.setText("" + moe.getCompany_name());

			// Set on every bind so the listener holds the operator now shown in this recycled row.
			viewholderitem.linlaymain.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					try {

						String operatorname = moe.getCompany_name();
						String operatorcode = moe.getMcode();
						String operatorimgsrc = moe.getImageurl();

						Editor editor = PreferenceManager
								.getDefaultSharedPreferences(
										ActivityGASOperator.this).edit();
						// indexOf on values2 gives the position in the full list, not the filtered
						// one: a filter's only match at row 0 may be saved as 5.
						editor.putInt("operatorpospref", values2.indexOf(moe));
						editor.putString("operatorprefname", operatorname);
						editor.putString("operatorprefcode", operatorcode);
						editor.putString("operatorpreflogo", operatorimgsrc);
						// commit is synchronous, so the choice is stored before
						// ActivityGASOperatorProceed starts.
						editor.commit();

						finish();
						Intent i = new Intent(ActivityGASOperator.this,
								ActivityGASOperatorProceed.class);
						startActivity(i);
						overridePendingTransition(R.anim.slide_right,
								R.anim.abc_anim);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});

			return view;

		}

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around the background fetch in
	 * doInBackground.
	 */
	private class operatorLoad extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				String operatorListUrl = "https://operatorapi.example/appapi1/Getcompany?serivce=GAS";
				System.out.println("operatorListUrl : " + operatorListUrl);

				String resp = CustomHttpClient.executeHttpGet(operatorListUrl);
				System.out.println("resp : " + resp);
				return resp;
			} catch (Exception e) {

				// Any request failure becomes an empty string, which onPostExecute treats like a
				// blank response.
				return "";
			}

		}

		@Override
		protected void onPostExecute(String response) {
			
			super.onPostExecute(response);
			System.out.println("response : " + response);

			progressDialog.dismiss();

			// The cache is emptied before parsing, so a blank response or failed parse leaves it
			// empty and the next visit fetches again.
			AppUtils.operatorlistGAS.clear();

			if (response == null || response.equals("")) {

			} else {

				try {

					// The response must be a JSON array of objects; each object becomes one
					// ModelOperator, kept in array order.
					JSONArray jArray = new JSONArray(response);

					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jobj = jArray.getJSONObject(i);

						ModelOperator moe = new ModelOperator();

						// Each field has its own try, so a missing or non-string key becomes an
						// empty string and the record is still kept.
						try {

							moe.setCompany_name(jobj.getString(
									"company_name").trim());

						} catch (Exception e) {
							e.printStackTrace();
							moe.setCompany_name("");
						}

						try {

							moe.setMcode(jobj.getString("mcode").trim());

						} catch (Exception e) {
							e.printStackTrace();
							moe.setMcode("");
						}

						try {

							// The server path is appended to the host; a missing key gives an
							// empty URL rather than the bare host.
							moe.setImageurl("http://operatorapi.example"
									+ jobj.getString("imageurl").trim());

						} catch (Exception e) {
							e.printStackTrace();
							moe.setImageurl("");
						}

						try {

							moe.setField1(jobj.getString("field1").trim());

						} catch (Exception e) {
							e.printStackTrace();
							moe.setField1("");
						}

						try {

							moe.setField2(jobj.getString("field2").trim());

						} catch (Exception e) {
							e.printStackTrace();
							moe.setField2("");
						}

						try {

							moe.setField3(jobj.getString("field3").trim());

						} catch (Exception e) {
							e.printStackTrace();
							moe.setField3("");
						}

						try {

							moe.setField4(jobj.getString("field4").trim());

						} catch (Exception e) {
							e.printStackTrace();
							moe.setField4("");
						}

						AppUtils.operatorlistGAS.add(moe);

					} // for closed

				} catch (Exception e) {
					e.printStackTrace();
					// A malformed array or element discards everything parsed so far, so the cache
					// never holds a partial list.
					AppUtils.operatorlistGAS.clear();
				}

			}// else closed

			// Bound even when the list is empty, so the search filter has an adapter from here on.
			operatorAdapter = new AdapterOperatorArray1(ActivityGASOperator.this,
					AppUtils.operatorlistGAS);

			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();

		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Same reset and navigation as the back icon, replacing the default back behaviour.
	 */
	@Override
	public void onBackPressed() {

		Editor editor = PreferenceManager.getDefaultSharedPreferences(
				ActivityGASOperator.this).edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname", "");
		editor.putString("operatorprefcode", "");
		editor.putString("operatorpreflogo", "");
		editor.commit();

		finish();
		Intent i = new Intent(ActivityGASOperator.this, ActivityHome.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

	}

}
