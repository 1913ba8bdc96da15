/*
 * Shows a searchable list of cable TV operators and records the one the user picks. The list lives
 * in the static AppUtils.operatorlistCABLE, so it is downloaded by the operatorLoad task only when
 * that list is empty; otherwise the cached entries are shown at once. Typed text filters the
 * adapter by company name. Tapping a row stores the operator's name, code, logo address and
 * full-list index in the default SharedPreferences and moves to ActivityCabletvOperatorProceed.
 * The back icon and the back key clear those keys and return to ActivityHome.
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

/**
 * Silences warnings for the deprecated AsyncTask and android.preference.PreferenceManager APIs
 * used below.
 */
@SuppressWarnings("deprecation")
public class ActivityCabletvOperator extends Activity {
	private ImageView linlay_backoperator;
	private ListView gridviewmobile;
	private EditText input_search;
	private Dialog progressDialog;
	/**
	 * Assigned in onCreate when operators are already cached, or in onPostExecute after a
	 * download; it stays null while a download is running.
	 */
	private AdapterOperatorArray1 operatorAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobileoperator);
		linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
		gridviewmobile = (ListView) findViewById(R.id.gridviewmobile);
		input_search = (EditText) findViewById(R.id.input_search);
		ImageView imgclearfilter = (ImageView) findViewById(R.id.imgclearfilter);

		
		// Transparent, untitled dialog shown during the download, shifted vertically by a quarter
		// of the screen height (480 px on a 1920-pixel-tall display).
		progressDialog = new Dialog(ActivityCabletvOperator.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(ActivityCabletvOperator.this);
		View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(dialogView);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		// The dialog cannot be dismissed by the user. Only onPostExecute or onDestroy closes it.
		progressDialog.setCancelable(false);

		// The static list outlives this activity, so the network request runs only while it holds
		// no operators.
		if (AppUtils.operatorlistCABLE.size() <= 0) {
			try {
				operatorLoad operatorLoad = new operatorLoad();
				// From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool
				// executor keeps this load from waiting behind other AsyncTasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					operatorLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					operatorLoad.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			operatorAdapter = new AdapterOperatorArray1(ActivityCabletvOperator.this, AppUtils.operatorlistCABLE);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();
		}
		

		// The text is cleared before the watcher is attached, so this does not start a filter
		// pass.
		input_search.setText("");
		// Clearing the field triggers the watcher with empty text, which matches every operator
		// and restores the full list.
		imgclearfilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input_search.setText("");
			}
		});

		input_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				try {
					// operatorAdapter is still null until the operator list has loaded, so typing before
					// then throws here; the exception is swallowed and the text is not filtered.
					operatorAdapter.getFilter().filter(cs);
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		// setting in pref
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityCabletvOperator.this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname", "");
		editor.putString("operatorprefcode", "");
		editor.putString("operatorpreflogo", "");
		editor.apply();

		// Does the same as onBackPressed: clears the selection with commit(), which writes
		// synchronously, then finishes and opens ActivityHome.
		linlay_backoperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setting in pref
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityCabletvOperator.this);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("operatorpospref", -1);
				editor.putString("operatorprefname", "");
				editor.putString("operatorprefcode", "");
				editor.putString("operatorpreflogo", "");
				editor.commit();

				finish();
				Intent activity2 = new Intent(ActivityCabletvOperator.this, ActivityHome.class);
				startActivity(activity2);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});

	}

	/**
	 * Holds two lists: values2 is the full operator list that filtering always searches, values1
	 * is what the rows show. Both start as the same list object, and filter results replace only
	 * values1.
	 */
	public class AdapterOperatorArray1 extends BaseAdapter {

		private List<ModelOperator> values1 = new ArrayList<ModelOperator>();
		private List<ModelOperator> values2 = new ArrayList<ModelOperator>();
		private LayoutInflater inflater;
		private Filter fRecords;

		public class ViewHolder {
			public LinearLayout linlaymain;
			public ImageView imageview;
			public TextView textViewgrid;
		}

		public AdapterOperatorArray1(Context ctx, List<ModelOperator> list) {
			this.values1 = list;
			this.values2 = list;
			inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The filter is created once on first use and reused for every later search.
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
				if (constraint != null && !constraint.equals("")) {
					List<ModelOperator> filterList = new ArrayList<ModelOperator>();
					for (ModelOperator cd : values2) {
						if (cd.getCompany_name().toUpperCase().contains(constraint.toString().toUpperCase())) {
							filterList.add(cd);
						}
					}
					results.values = filterList;
					results.count = filterList.size();
				} else {
					results.values = values2;
					results.count = values2.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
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

		/**
		 * Rows are recycled through the ViewHolder tag. The click listener is set again on every
		 * call, so a reused row always acts on the operator now shown in it.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
			final ModelOperator mOperator = values1.get(position);
			
			  try{ 
				  // If creating the loader or starting the load throws, the row shows the noop
				  // drawable instead.
				  new PicassoImageLoadingService(ActivityCabletvOperator.this).loadImage(mOperator.getImageurl(), holder.imageview); 
			  } catch (Exception e) { 
				  e.printStackTrace(); 
				  holder.imageview.setImageResource(R.drawable.noop); 
			  }		

			holder.textViewgrid.setText("" + mOperator.getCompany_name());
			holder.linlaymain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {

						String company_name = mOperator.getCompany_name();
						String mcode = mOperator.getMcode();
						String imageurl = mOperator.getImageurl();

						// setting in pref
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityCabletvOperator.this);
						SharedPreferences.Editor editor = prefs.edit();
						// The operator's index in the full list, not its position in the filtered values1.
						editor.putInt("operatorpospref", values2.indexOf(mOperator));
						editor.putString("operatorprefname", company_name);
						editor.putString("operatorprefcode", mcode);
						editor.putString("operatorpreflogo", imageurl);
						editor.commit();

						finish();
						Intent activity2 = new Intent(ActivityCabletvOperator.this, ActivityCabletvOperatorProceed.class);
						startActivity(activity2);
						overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground fetches the list off it, and
	 * onPostExecute parses the reply and installs the adapter back on the UI thread.
	 */
	private class operatorLoad extends AsyncTask<Void, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		protected String doInBackground(Void... unused) {
			// A failed request yields an empty string, which onPostExecute treats as no operators.
			String resp = "";
			try {

				String operatorListUrl = "https://topup-service.example/appapi1/Getcompany?serivce=Cabletv";
				System.out.println("operatorListUrl : " + operatorListUrl);

				resp = CustomHttpClient.executeHttpGet(operatorListUrl);
				System.out.println("resp : " + resp);

			} catch (Exception e) {
				resp = "";
			}
			return resp;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("response : " + result);
			progressDialog.dismiss();

			// Clearing first means a reload replaces the cached operators instead of appending
			// duplicates.
			AppUtils.operatorlistCABLE.clear();
			if (result != null && !result.equals("")) {
				try {

					// The reply must be a JSON array of objects. Each field is read in its own try
					// block, so a missing or non-string key sets only that field to "" and the
					// operator is still added.
					JSONArray jsonMAin_arr = new JSONArray(result);
					for (int i = 0; i < jsonMAin_arr.length(); i++) {
						JSONObject json_dt_obj = jsonMAin_arr.getJSONObject(i);
						ModelOperator cdSingle = new ModelOperator();

						try {
							cdSingle.setCompany_name(json_dt_obj.getString("company_name").trim());
						} catch (Exception ex) {
							ex.printStackTrace();
							cdSingle.setCompany_name("");
						}

						try {
							cdSingle.setMcode(json_dt_obj.getString("mcode").trim());
						} catch (Exception ex) {
							ex.printStackTrace();
							cdSingle.setMcode("");
						}

						try {
							// The reply carries only a path, which is appended to the service's
							// base address to form the logo URL.
							cdSingle.setImageurl("https://topup-service.example" + json_dt_obj.getString("imageurl").trim());
						} catch (Exception ex) {
							ex.printStackTrace();
							cdSingle.setImageurl("");
						}

						try {
							cdSingle.setField1(json_dt_obj.getString("field1").trim());
						} catch (Exception ex) {
							ex.printStackTrace();
							cdSingle.setField1("");
						}

						try {
							cdSingle.setField2(json_dt_obj.getString("field2").trim());
						} catch (Exception ex) {
							ex.printStackTrace();
							cdSingle.setField2("");
						}

						try {
							cdSingle.setField3(json_dt_obj.getString("field3").trim());
						} catch (Exception ex) {
							ex.printStackTrace();
							cdSingle.setField3("");
						}

						try {
							cdSingle.setField4(json_dt_obj.getString("field4").trim());
						} catch (Exception ex) {
							ex.printStackTrace();
							cdSingle.setField4("");
						}

						AppUtils.operatorlistCABLE.add(cdSingle);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// If parsing fails partway, for example on a reply that is not an array, the
					// operators added so far are dropped and an empty list is shown.
					AppUtils.operatorlistCABLE.clear();
				}
			}

			// The adapter is created even when the list is empty, so the search watcher always has
			// a non-null operatorAdapter after loading.
			operatorAdapter = new AdapterOperatorArray1(ActivityCabletvOperator.this, AppUtils.operatorlistCABLE);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();

		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed, such as during a rotation
		// mid-download, would leak its window, so it is dismissed here.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Does not call super: the selection keys are cleared, this screen finishes, and ActivityHome
	 * is started explicitly with the same slide animation as the back icon.
	 */
	public void onBackPressed() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityCabletvOperator.this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname", "");
		editor.putString("operatorprefcode", "");
		editor.putString("operatorpreflogo", "");
		editor.commit();

		finish();
		Intent activity2 = new Intent(ActivityCabletvOperator.this, ActivityHome.class);
		startActivity(activity2);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
