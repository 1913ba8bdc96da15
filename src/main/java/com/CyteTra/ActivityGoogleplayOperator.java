/*
 * Shows a searchable list of Google Play operators and saves the one the user taps, for the
 * proceed screen to read. onCreate binds the shared AppUtils.operatorlistGOOGLE list if it already
 * holds entries; otherwise it starts operatorLoad, which fetches JSON off the UI thread, parses it
 * into that same list and binds the adapter. Typing in the search box runs the adapter's filter
 * over company names. The four operator preference keys are reset on entry and on the way back to
 * ActivityHome, and filled in when a row is tapped.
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

public class ActivityGoogleplayOperator extends Activity {

	private ListView gridviewmobile;
	private ImageView linlay_backoperator;
	private ImageView imgclearfilter;
	private EditText input_search;
	private AdapterOperatorArray1 operatorAdapter;
	private Dialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobileoperator);
		linlay_backoperator = (ImageView)findViewById(R.id.linlay_backoperator);
		
		gridviewmobile = (ListView)findViewById(R.id.gridviewmobile);
		input_search = (EditText)findViewById(R.id.input_search);
		imgclearfilter = (ImageView)findViewById(R.id.imgclearfilter);
		// A borderless, untitled dialog used as the loading indicator; operatorLoad shows it
		// before fetching and hides it once the response arrives.
		progressDialog = new Dialog(this,R.style.TransparentProgressDialogWithPngImage);
		final LayoutInflater factory = LayoutInflater.from(this);
		final View pdialogview = factory.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(pdialogview);
		WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
		// Moves the dialog down by a quarter of the display height, e.g. 480 pixels on a
		// 1920-pixel-tall screen.
		lp.y = getResources().getDisplayMetrics().heightPixels/4;
		progressDialog.getWindow().setAttributes(lp);
		// The user cannot dismiss it. Only onPostExecute or onDestroy closes it.
		progressDialog.setCancelable(false);
		// A non-empty shared list means an earlier visit already loaded it, so no network call is
		// made. An empty list, including after a failed load, triggers a fresh fetch.
		if(AppUtils.operatorlistGOOGLE.size()>0){
	    	operatorAdapter = new AdapterOperatorArray1(ActivityGoogleplayOperator.this, AppUtils.operatorlistGOOGLE);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();
		}else{
		try{
			operatorLoad clillab = new operatorLoad();
			// From API 11 on, plain execute() runs tasks one at a time. executeOnExecutor puts
			// this task on the shared thread pool instead.
			if(Build.VERSION.SDK_INT >= 11)
				clillab.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					clillab.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		// The text watcher is attached after this line, so clearing the field here does not run a
		// filter.
		input_search.setText("");
		imgclearfilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				input_search.setText("");
			}
		});

		input_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// operatorAdapter is null until operatorLoad finishes. Typing before then
					// throws here; the exception is swallowed and the text goes unfiltered.
					operatorAdapter.getFilter().filter(s);
				} catch (Exception e) {
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});

		// Clears any earlier selection on entry, so the proceed screen never sees a stale
		// operator. apply() writes in the background.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityGoogleplayOperator.this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname", "");
		editor.putString("operatorprefcode", "");
		editor.putString("operatorpreflogo", "");
		editor.apply();

		linlay_backoperator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit() writes synchronously, so the cleared keys are stored before the
				// activity finishes and ActivityHome starts.
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityGoogleplayOperator.this);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("operatorpospref", -1);
				editor.putString("operatorprefname", "");
				editor.putString("operatorprefcode", "");
				editor.putString("operatorpreflogo", "");
				editor.commit();
				finish();
				Intent i = new Intent(ActivityGoogleplayOperator.this,ActivityHome.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});

	}

	/**
	 * Behaves the same as the back icon: clears the selection, then returns to ActivityHome with
	 * the same slide animation.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityGoogleplayOperator.this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname", "");
		editor.putString("operatorprefcode", "");
		editor.putString("operatorpreflogo", "");
		editor.commit();
		finish();
		Intent i = new Intent(ActivityGoogleplayOperator.this,ActivityHome.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog if the activity goes away while a load is still running.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private class operatorLoad extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... arg) {
			// An empty string stands for failure. onPostExecute then binds an empty list.
			String res = "";
			try{
				String operatorListUrl = "https://rechargeportal.example/appapi1/Getcompany?serivce=Googleplay";
				System.out.println("operatorListUrl : " + operatorListUrl);
				res = CustomHttpClient.executeHttpGet(operatorListUrl);
				System.out.println("resp : " + res);
			}catch (Exception e){
				res = "";
			}
			return res;
		}
		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			System.out.println("response : " + res);
			progressDialog.dismiss();
			// Clears before parsing so a repeated load does not append duplicates.
			AppUtils.operatorlistGOOGLE.clear();
			if(res!=null && !res.equals("")) {
				try {
					JSONArray Jarray = new JSONArray(res);
					for (int i = 0; i < Jarray.length(); i++) {
						JSONObject object = Jarray.getJSONObject(i);
						ModelOperator moe = new ModelOperator();
						try {
							// Each field has its own try. A missing or non-string key sets only
							// that field to "", and the rest of the entry is kept.
							moe.setCompany_name(object.getString("company_name").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setCompany_name("");
						}
						try {
							moe.setMcode(object.getString("mcode").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setMcode("");
						}
						try {
							moe.setImageurl("https://rechargeportal.example" + object.getString("imageurl").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setImageurl("");
						}
						try {
							moe.setField1(object.getString("field1").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField1("");
						}
						try {
							moe.setField2(object.getString("field2").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField2("");
						}
						try {
							moe.setField3(object.getString("field3").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField3("");
						}
						try {
							moe.setField4(object.getString("field4").trim());
						} catch (Exception e) {
							e.printStackTrace();
							moe.setField4("");
						}
						AppUtils.operatorlistGOOGLE.add(moe);
					}
				}catch (Exception e){
					e.printStackTrace();
					// If the array itself is malformed, the partly filled list is emptied, so the
					// screen shows all entries or none.
					AppUtils.operatorlistGOOGLE.clear();
				}
			}
			List<ModelOperator> operatorlist = AppUtils.operatorlistGOOGLE;
			// The adapter holds the same list object as AppUtils, not a copy.
			operatorAdapter = new AdapterOperatorArray1(ActivityGoogleplayOperator.this, operatorlist);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds operator rows and filters them by name. It keeps a full list and the currently
	 * displayed subset.
	 */
	public class AdapterOperatorArray1 extends BaseAdapter {

		public class ViewHolder {
			public TextView textViewgrid;
			public ImageView imageview;
			public LinearLayout linlaymain;
		}


		/**
		 * values1 is what the list shows and values2 is the full set. The constructor points both
		 * at the same list passed in.
		 */
		private List<ModelOperator> values1 = new ArrayList<ModelOperator>();
		private List<ModelOperator> values2 = new ArrayList<ModelOperator>();
		private RecordFilter fRecords;
		private LayoutInflater inflater;

		public AdapterOperatorArray1(final Context context, List<ModelOperator> values) {
			values1 = values;
			values2 = values;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * The filter is created lazily once and reused for every keystroke.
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
				// An empty constraint gives the same result either way, since every name contains
				// the empty string.
				if (constraint != null && !constraint.equals("")) {
					List<ModelOperator> filteredList = new ArrayList<ModelOperator>();
					for(ModelOperator p : values2) {
						// Case-insensitive substring match, e.g. typing "goo" keeps "Google Play".
						if(p.getCompany_name().toUpperCase().contains(constraint.toString().toUpperCase())){
							filteredList.add(p);
						}
					}
					results.values = filteredList;
					results.count = filteredList.size();
				}else{
					// Resets the display to the full list itself, not a copy.
					List<ModelOperator> fList = values2;
					results.values = fList;
					results.count = fList.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results.count == 0) {
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				} else {
					// Swapping values1 and notifying makes getCount and getView use the filtered
					// subset.
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				}
			}
		}

		@Override
		public int getCount() {
			return values1.size();
		}

		/**
		 * Returns the position, not the model. Row data must be read from values1.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so the findViewById
			// lookups run only for newly inflated rows.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.operatorlist_row, parent, false);
				holder = new ViewHolder();
				holder.linlaymain = (LinearLayout)vi.findViewById(R.id.linlaymain);
				holder.imageview = (ImageView)vi.findViewById(R.id.image_grid);
				holder.textViewgrid = (TextView)vi.findViewById(R.id.textoptr);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			// position indexes the filtered list, not the full one.
			final ModelOperator moe = values1.get(position);
			try {
				// If the loader throws, the row shows the noop drawable instead.
				PicassoImageLoadingService imgLoader = new PicassoImageLoadingService(ActivityGoogleplayOperator.this);
				imgLoader.loadImage(moe.getImageurl(), holder.imageview);
			}catch (Exception e){
				e.printStackTrace();
				holder.imageview.setImageResource(R.drawable.noop);
			}
			holder.textViewgrid.setText("" + moe.getCompany_name());
			holder.linlaymain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						String operatorname = moe.getCompany_name();
						String operatorcode = moe.getMcode();
						String logourlm = moe.getImageurl();
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ActivityGoogleplayOperator.this);
						SharedPreferences.Editor editor = preferences.edit();
						// The stored position is the index in the full list, which the proceed screen reads.
						editor.putInt("operatorpospref", values2.indexOf(moe));
						editor.putString("operatorprefname", operatorname);
						editor.putString("operatorprefcode", operatorcode);
						editor.putString("operatorpreflogo", logourlm);
						editor.commit();
						// Finishes this screen before opening the proceed screen, so going back
						// from there does not return here.
						finish();
						Intent i = new Intent(ActivityGoogleplayOperator.this,ActivityGoogleplayOperatorProceed.class);
						startActivity(i);
						overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
			return vi;
		}
	}
}
