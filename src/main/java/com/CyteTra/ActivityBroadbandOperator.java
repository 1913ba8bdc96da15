/*
 * Shows a searchable list of broadband operators and records the one the user picks in default
 * shared preferences before opening the proceed screen. The list comes from the static
 * AppUtils.operatorlistBROAD cache when it has entries; otherwise operatorLoad fetches it over
 * HTTP, fills the cache and then builds the adapter. Typing in the search box runs the adapter's
 * filter, which narrows the shown rows while keeping the full list for lookups. The four operator
 * preference keys are reset on entry and on leaving back to home, and set only when a row is
 * tapped.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ActivityBroadbandOperator extends Activity {
	private ListView gridviewmobile;
	private Dialog progressDialog;
	private EditText input_search;
	private ImageView linlay_backoperator;

	/**
	 * Stays null until a cached list is used or the background load finishes, so any use before
	 * then can throw.
	 */
	private AdapterOperatorArray1 operatorAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobileoperator);


		linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
		gridviewmobile = (ListView) findViewById(R.id.gridviewmobile);
		input_search = (EditText) findViewById(R.id.input_search);
		final ImageView imgclearfilter = (ImageView) findViewById(R.id.imgclearfilter);

		// Progress dialog shown only while operatorLoad runs; it cannot be cancelled, so the
		// screen waits for the response.
		progressDialog = new Dialog(this,
				R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(this);
		View convertView1 = inflater.inflate(R.layout.remove_border_pdialog,
				null);

		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); // this just removes the title bar from the dialog.
		progressDialog.setContentView(convertView1);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Moves the dialog down by a quarter of the screen height, e.g. 1920 px tall gives y =
		// 480.
		int margin_from_bottom = metrics.heightPixels / 4;
		wmlp.y = margin_from_bottom;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);

		// A filled cache skips the network call, so the list is fetched only once while the static
		// list keeps its entries.
		if (AppUtils.operatorlistBROAD.size() > 0) {
			operatorAdapter = new AdapterOperatorArray1(ActivityBroadbandOperator.this,AppUtils.operatorlistBROAD);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();
		} else {
			try {

				operatorLoad oktss = new operatorLoad();
				// On Honeycomb and later, the thread pool executor lets this task run alongside
				// other AsyncTasks instead of queuing behind them.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					oktss.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					oktss.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		input_search.setText("");

		imgclearfilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				input_search.setText("");
			}
		});

		input_search.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				try {
					// Filters on every keystroke; if the load has not finished yet, the adapter is
					// null and the exception is swallowed here.
					operatorAdapter.getFilter().filter(s);
				} catch (Exception e) {
				}
			}
		});

		// Clears any earlier pick so later screens see no operator chosen (position -1 and blank
		// name, code and logo) until a row is tapped.
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname", "");
		editor.putString("operatorprefcode", "");
		editor.putString("operatorpreflogo", "");
		editor.apply();

		linlay_backoperator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(ActivityBroadbandOperator.this);
				SharedPreferences.Editor editor = myPrefs.edit();
				editor.putInt("operatorpospref", -1);
				editor.putString("operatorprefname","");
				editor.putString("operatorprefcode","");
				editor.putString("operatorpreflogo","");
				// commit writes synchronously, so the cleared values are stored before home
				// starts.
				editor.commit();
				// finish comes before starting home, so this screen is not left on the back stack.
				ActivityBroadbandOperator.this.finish();

				Intent itent = new Intent(
						ActivityBroadbandOperator.this,
						ActivityHome.class);
				startActivity(itent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing avoids leaking its window when the activity
		// goes away.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Does the same reset and return to home as the back icon, replacing the default back
	 * behaviour.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname","");
		editor.putString("operatorprefcode","");
		editor.putString("operatorpreflogo","");
		editor.commit();
		ActivityBroadbandOperator.this.finish();
		Intent itent = new Intent(
				ActivityBroadbandOperator.this,
				ActivityHome.class);
		startActivity(itent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}


	/**
	 * Adapter whose rows show the operator logo and name; values1 is the list currently shown and
	 * values2 the unfiltered list it searches.
	 */
	public class AdapterOperatorArray1 extends BaseAdapter {

		private List<ModelOperator> values1 = new ArrayList<ModelOperator>();
		private List<ModelOperator> values2 = new ArrayList<ModelOperator>();
		private LayoutInflater inflater;
		private Filter fRecords;


		public AdapterOperatorArray1(Context context,List<ModelOperator> values1rewr) {

			// Both start as the same list, and filtering then replaces only values1 with a new
			// list.
			this.values1 = values1rewr;
			this.values2 = values1rewr;
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		}

		public class ViewHolder {
			public TextView textViewgrid;
			public ImageView imageview;
			public LinearLayout linlaymain;
		}







		/**
		 * Builds the filter once and reuses it on later calls.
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

				// A null constraint returns the full list, e.g. typing "air" keeps any name
				// containing "AIR" in any case.
				if (constraint == null || constraint.equals("")) {

					results.values = values2;

					results.count = values2.size();

				} else {

					List<ModelOperator> listData = new ArrayList<ModelOperator>();

					for (ModelOperator itemsModel : values2) {

						// Matching is a case-insensitive substring test on the company name.
						if (itemsModel.getCompany_name().toUpperCase().contains(constraint.toString().toUpperCase())) {

							listData.add(itemsModel);

						}

					}

					results.values = listData;

					results.count = listData.size();

				}

				return results;

			}

			@Override
			protected void publishResults(CharSequence constraint,FilterResults results) {

				if (results.count == 0) {

					// Both branches swap in the result list and redraw, so an empty match shows an
					// empty list.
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
			// Counts only the filtered rows, so positions from getView index into values1.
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

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag, saving findViewById calls on
			// scroll.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.operatorlist_row, parent, false);
				holder = new ViewHolder();
				holder.linlaymain = (LinearLayout) convertView
						.findViewById(R.id.linlaymain);
				holder.imageview = (ImageView) convertView.findViewById(R.id.image_grid);
				holder.textViewgrid = (TextView) convertView.findViewById(R.id.textoptr);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ModelOperator moe = values1.get(position);

			try {
				// If the image load throws, the row shows the noop drawable instead.
				PicassoImageLoadingService is = new PicassoImageLoadingService(ActivityBroadbandOperator.this);
				is.loadImage(moe.getImageurl(),holder.imageview);
			} catch (Exception e) {
				e.printStackTrace();
				holder.imageview.setImageResource(R.drawable.noop);
			}

			holder.textViewgrid.setText("" + moe.getCompany_name());
			holder.linlaymain.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						String patofoptr = moe.getCompany_name();
						String mcode = moe.getMcode();
						String imageurl = moe.getImageurl();
						SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(ActivityBroadbandOperator.this);
						SharedPreferences.Editor editor = myPrefs.edit();
						// Stores the position in the unfiltered list, not the filtered row
						// position, so the index stays the same whatever was typed.
						editor.putInt("operatorpospref", values2.indexOf(moe));
						editor.putString("operatorprefname",patofoptr);
						editor.putString("operatorprefcode",mcode);
						editor.putString("operatorpreflogo",imageurl);
						editor.commit();
						// Finishing before the proceed screen starts keeps this list out of the
						// back stack.
						ActivityBroadbandOperator.this.finish();
						Intent itent = new Intent(ActivityBroadbandOperator.this,	ActivityBroadbandOperatorProceed.class);
						startActivity(itent);
						overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}

	private class operatorLoad extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, so the dialog is up while doInBackground
			// works.
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {

				String operatorListUrl = "https://operator-service.example/appapi1/Getcompany?serivce=Broadband";
				System.out.println("operatorListUrl : " + operatorListUrl);
				// Any failure in the request returns an empty string, which onPostExecute treats
				// as no data.
				String resp = CustomHttpClient.executeHttpGet(operatorListUrl);
				System.out.println("resp : " + resp);
				return resp;
			} catch (Exception e) {
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			System.out.println("response : " + result);
			progressDialog.dismiss();
			// Clears the shared cache before parsing, so a failed or empty response leaves it
			// empty and the next visit fetches again.
			AppUtils.operatorlistBROAD.clear();
			if (result != null && !result.equals("")) {
				try {
					// Expects a JSON array of operator objects; each field is read on its own and
					// set to "" if missing, so one bad field does not drop the operator.
					JSONArray jobj = new JSONArray(result);
					for (int i = 0; i < jobj.length(); i++) {
						JSONObject json = jobj.getJSONObject(i);
						ModelOperator moe = new ModelOperator();
						try {
							moe.setCompany_name(json.getString(
									"company_name").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setCompany_name("");
						}
						try {
							moe.setMcode(json.getString("mcode").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setMcode("");
						}
						try {
							// The server gives a relative image path, so the host is prefixed here
							// to build a full URL.
							moe.setImageurl("http://operator-service.example" + json.getString("imageurl").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setImageurl("");
						}
						try {
							moe.setField1(json.getString("field1").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField1("");
						}
						try {
							moe.setField2(json.getString("field2").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField2("");
						}
						try {
							moe.setField3(json.getString("field3").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField3("");
						}
						try {
							moe.setField4(json.getString("field4").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField4("");
						}

						AppUtils.operatorlistBROAD.add(moe);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error part way through drops the operators already added rather than
					// keeping a partial list.
					AppUtils.operatorlistBROAD.clear();
				}
			}
			// The adapter is built even when the list is empty, so the search box always has an
			// adapter after loading.
			operatorAdapter = new AdapterOperatorArray1(ActivityBroadbandOperator.this, AppUtils.operatorlistBROAD);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();
		}

	}
}
