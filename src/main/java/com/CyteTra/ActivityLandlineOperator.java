/*
 * Shows the landline operator list, lets the user narrow it by name and saves the tapped operator
 * before opening ActivityLandlineOperatorProceed. The list lives in the shared
 * AppUtils.operatorlistLAND. onCreate binds it at once when it already holds entries; otherwise
 * operatorLoad fetches it, refills it and binds a new adapter. AdapterOperatorArray1 keeps the
 * full list for filtering and a separate displayed list, and RecordFilter swaps the displayed list
 * as the search text changes. Leaving through the back icon or the back key clears the four stored
 * operator keys and opens ActivityHome.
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

public class ActivityLandlineOperator extends Activity {

	private ImageView linlay_backoperator;
	private ListView gridviewmobile;

	private Dialog progressDialog;

	private EditText input_search;
	/**
	 * Set only when a list is bound: in onCreate from the cache, or in operatorLoad.onPostExecute
	 * after the fetch.
	 */
	private AdapterOperatorArray1 operatorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobileoperator);

		linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
		gridviewmobile = (ListView) findViewById(R.id.gridviewmobile);

		input_search = (EditText) findViewById(R.id.input_search);
		ImageView clearfilter = (ImageView) findViewById(R.id.imgclearfilter);

		// Shown only while operatorLoad runs. It is not cancelable, so the user cannot dismiss it
		// while the fetch is pending.
		progressDialog = new Dialog(ActivityLandlineOperator.this,
				R.style.TransparentProgressDialogWithPngImage);
		View myview1 = LayoutInflater
				.from(ActivityLandlineOperator.this)
				.inflate(
						com.CyteTra.R.layout.remove_border_pdialog,
						null);
		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog
				.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		progressDialog.setContentView(myview1);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();

		// Moves the dialog down by a quarter of the screen height; for example, a 1920 px tall
		// display gives y = 480.
		wmlp.y = (int) (getResources().getDisplayMetrics().heightPixels / 4);

		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);

		// A list filled on an earlier visit is reused without a network call. A fetch that
		// returned nothing leaves the list empty, so the next visit fetches again.
		if (AppUtils.operatorlistLAND.size() > 0) {

			operatorAdapter = new AdapterOperatorArray1(this, AppUtils.operatorlistLAND);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();

		} else {
			try {
				operatorLoad operatorload = new operatorLoad();
				// On Honeycomb and later, the thread pool lets this task run without queueing
				// behind other AsyncTasks on the default serial executor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					operatorload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					operatorload.execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		input_search.setText("");

		clearfilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input_search.setText("");
			}
		});

		input_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// operatorAdapter stays null until a list is shown, so text typed before loading ends
				// throws here and is silently ignored.
				try {
					operatorAdapter.getFilter().filter(cs);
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
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ActivityLandlineOperator.this);
		SharedPreferences.Editor editor = preferences.edit();
		// Wipes any selection stored on an earlier visit so only a row tap in this screen writes
		// these keys. The defaults are -1 and empty strings, and apply writes them in the
		// background.
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname", "");
		editor.putString("operatorprefcode", "");
		editor.putString("operatorpreflogo", "");
		editor.apply();

		linlay_backoperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(ActivityLandlineOperator.this);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("operatorpospref", -1);
				editor.putString("operatorprefname", "");
				editor.putString("operatorprefcode", "");
				editor.putString("operatorpreflogo", "");
				// commit writes synchronously, so the cleared keys are stored before the activity
				// finishes and ActivityHome starts.
				editor.commit();

				finish();
				Intent myintent = new Intent(ActivityLandlineOperator.this,
						ActivityHome.class);
				startActivity(myintent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the activity if it is destroyed
		// while the fetch is still running.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void onBackPressed() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(ActivityLandlineOperator.this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname", "");
		editor.putString("operatorprefcode", "");
		editor.putString("operatorpreflogo", "");
		editor.commit();

		finish();
		Intent myintent = new Intent(ActivityLandlineOperator.this,
				ActivityHome.class);
		startActivity(myintent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}

	/**
	 * Fetches the landline operator list as a JSON array string. It shows progressDialog before
	 * the request and dismisses it when the result arrives.
	 */
	private class operatorLoad extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {

			try {
				String operatorListUrl = "https://api-host.example/appapi1/Getcompany?serivce=Landline";
				System.out.println("operatorListUrl : " + operatorListUrl);
				String resp = CustomHttpClient.executeHttpGet(operatorListUrl);

				System.out.println("resp : " + resp);
				return resp;
			} catch (Exception e) {
				// Any failure, whether network or otherwise, becomes an empty string, which
				// onPostExecute treats the same as no data.
				return "";
			}

		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			System.out.println("response : " + res);

			progressDialog.dismiss();

			// The list is cleared before parsing, so reloading replaces the entries rather than
			// appending duplicates.
			AppUtils.operatorlistLAND.clear();

			if (res != null && !res.equals("")) {
				try {
					JSONArray jr = new JSONArray(res);
					JSONObject jsonobject;
					for (int i = 0; i < jr.length(); i++) {
						jsonobject = jr.getJSONObject(i);
						ModelOperator moe = new ModelOperator();
						// Each field has its own try, so a missing key becomes "" instead of
						// dropping the whole row. For example, {"company_name":" X ","mcode":"Y"}
						// gives name "X", mcode "Y", and "" for imageurl and field1 through
						// field4.
						try {
							moe.setCompany_name(jsonobject.getString(
									"company_name").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setCompany_name("");
						}
						try {
							moe.setMcode(jsonobject.getString("mcode").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setMcode("");
						}
						try {
							// The server's imageurl value is joined to a fixed host prefix, so it
							// is used as a path, not a full URL.
							moe.setImageurl("http://api-host.example"
									+ jsonobject.getString("imageurl").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setImageurl("");
						}
						try {
							moe.setField1(jsonobject.getString("field1").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField1("");
						}
						try {
							moe.setField2(jsonobject.getString("field2").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField2("");
						}
						try {
							moe.setField3(jsonobject.getString("field3").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField3("");
						}
						try {
							moe.setField4(jsonobject.getString("field4").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField4("");
						}

						AppUtils.operatorlistLAND.add(moe);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// If the array itself cannot be parsed, any rows added so far are discarded,
					// which leaves an empty list rather than a partial one.
					AppUtils.operatorlistLAND.clear();
				}
			}

			// The adapter is rebuilt even when the list is empty, so the view always ends up bound
			// to the current shared list.
			operatorAdapter = new AdapterOperatorArray1(ActivityLandlineOperator.this, AppUtils.operatorlistLAND);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();
		}
	}

	public class AdapterOperatorArray1 extends BaseAdapter {

		/**
		 * values1 is the list the ListView shows, and RecordFilter replaces it. values2 stays the
		 * full list that filtering searches and that selection indexes use.
		 */
		private List<ModelOperator> values1 = new ArrayList<ModelOperator>();
		private List<ModelOperator> values2 = new ArrayList<ModelOperator>();

		private Filter fRecords;
		private LayoutInflater inflater;

		public AdapterOperatorArray1(Context context,
				List<ModelOperator> operatorlistLAND) {

			// Both start as the same shared list object. Only a filter run points values1 at a
			// different list.
			values1 = operatorlistLAND;
			values2 = operatorlistLAND;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public Filter getFilter() {
			// Created on first use and reused, so every keystroke filters through the same
			// instance.
			if (fRecords == null) fRecords = new RecordFilter();
			return fRecords;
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
			public ImageView imageview;
			public LinearLayout linlaymain;
			public TextView textViewgrid;

		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows keep their looked-up child views in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.operatorlist_row, parent, false);
				holder = new ViewHolder();

				holder.linlaymain = (LinearLayout) convertView.findViewById(R.id.linlaymain);
				holder.imageview = (ImageView) convertView.findViewById(R.id.image_grid);
				holder.textViewgrid = (TextView) convertView.findViewById(R.id.textoptr);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position indexes the displayed list, which may be filtered, not the full list.
			final ModelOperator moe = values1.get(position);

			try {
				new PicassoImageLoadingService(ActivityLandlineOperator.this)
						.loadImage(moe.getImageurl(),
								holder.imageview);
			} catch (Exception e) {
				e.printStackTrace();

				// The placeholder is set only when the loading call throws.
				holder.imageview.setImageResource(R.drawable.noop);
			}

			holder.textViewgrid.setText("" + moe.getCompany_name());


			// The listener is replaced on every bind, so a recycled row always acts on the
			// operator it currently shows.
			holder.linlaymain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String company_name = moe.getCompany_name();
						String mcode = moe.getMcode();
						String imageurl = moe.getImageurl();

						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(ActivityLandlineOperator.this);
						SharedPreferences.Editor editor = preferences.edit();
						// The operator's index in AppUtils.operatorlistLAND, not its filtered position.
						editor.putInt("operatorpospref", values2.indexOf(moe));
						editor.putString("operatorprefname", company_name);
						editor.putString("operatorprefcode", mcode);
						editor.putString("operatorpreflogo", imageurl);
						editor.commit();

						// This screen is finished before the proceed screen starts, so back from
						// there does not return here.
						finish();
						Intent myintent = new Intent(
								ActivityLandlineOperator.this,
								ActivityLandlineOperatorProceed.class);
						startActivity(myintent);
						overridePendingTransition(R.anim.slide_right,
								R.anim.abc_anim);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}

		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// Matching is a case-insensitive substring test on company_name; for example,
				// "abc" matches "XABCY". Null or empty text restores the full list.
				if (constraint != null && !constraint.equals("")) {
					List<ModelOperator> val = new ArrayList<>();
					for (ModelOperator value : values2) {
						if (value.getCompany_name().toUpperCase().contains(constraint.toString().toUpperCase()))
							val.add(value);
					}
					results.values = val;
					results.count = val.size();
				} else {
					results.values = values2;
					results.count = values2.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results.count == 0) {
					// Both branches point the displayed list at the filter result and redraw it,
					// including when the result is empty.
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				} else {
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}
}
