/*
 * Lists DTH operators fetched from the server, lets the user filter them by name, and passes the
 * chosen operator to the proceed screen. onCreate builds a transparent progress dialog. It then
 * binds the shared operator list if it already has entries; otherwise it starts operatorLoad,
 * which downloads and parses the JSON array into that same list and attaches a new adapter. The
 * search box feeds the adapter's filter, which swaps the shown list between the full list and a
 * matching subset. Picking a row writes its position, name, code and logo URL into default shared
 * preferences, which are reset on entry and on back.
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

public class ActivityDTHOperator extends Activity {
	private ImageView linlay_backoperator;
	private ListView gridviewmobile;
	private EditText input_search;
	private AdapterOperatorArray1 operatorAdapter;
	/**
	 * Shown from onPreExecute and dismissed in onPostExecute or onDestroy; setCancelable(false)
	 * means the user cannot close it while loading.
	 */
	private Dialog progressDialog;
	// ActivityPostpaidOperator is this screen with the postpaid list, service and proceed screen
	protected List<ModelOperator> operators = AppUtils.operatorlistDTH;
	/**
	 * Appended as is to the operator list query in operatorLoad.
	 */
	protected String service = "DTH";
	protected Class<?> proceed = ActivityDTHOperatorProceed.class;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobileoperator);
		linlay_backoperator=(ImageView)findViewById(R.id.linlay_backoperator);
		gridviewmobile=(ListView)findViewById(R.id.gridviewmobile);
		input_search=(EditText)findViewById(R.id.input_search);
		ImageView imgcross = (ImageView)findViewById(R.id.imgclearfilter);
		
		progressDialog = new Dialog(ActivityDTHOperator.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(ActivityDTHOperator.this);
		View progressView = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(progressView);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		// The y offset is a quarter of screen height, e.g. 1920 px tall gives y = 480.
		wmlp.y = (displaymetrics.heightPixels)/4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		
		// When loading instead, operatorAdapter stays null until onPostExecute, and the try at the
		// text watcher swallows the resulting exception if the user types first.
		if(operators.size()>0) {
			operatorAdapter = new AdapterOperatorArray1(ActivityDTHOperator.this, operators);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();
		} else {
			try {
				operatorLoad opeload = new operatorLoad();
				if (Build.VERSION.SDK_INT >= 11)
					opeload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					opeload.execute();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		input_search.setText("");
		imgcross.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				input_search.setText("");
			}
		});
		
		input_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Filtering runs off the UI thread; publishResults then swaps the visible
					// list.
					operatorAdapter.getFilter().filter(s);
				} catch (Exception e) {}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Every entry to this screen starts with no stored selection: position -1 and empty name,
		// code and logo.
		SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(ActivityDTHOperator.this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname","");
		editor.putString("operatorprefcode","");
		editor.putString("operatorpreflogo","");
		editor.apply();
		
		linlay_backoperator.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				SharedPreferences settings =  PreferenceManager.getDefaultSharedPreferences(ActivityDTHOperator.this);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("operatorpospref", -1);
				editor.putString("operatorprefname","");
				editor.putString("operatorprefcode","");
				editor.putString("operatorpreflogo","");
				// commit writes synchronously before the screen finishes, unlike the apply call at
				// entry, which writes in the background.
				editor.commit();
				ActivityDTHOperator.this.finish();
				Intent intent=new Intent(ActivityDTHOperator.this,ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissing here avoids a leaked dialog window if the screen is destroyed mid-load.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ActivityDTHOperator.this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname","");
		editor.putString("operatorprefcode","");
		editor.putString("operatorpreflogo","");
		editor.commit();
		ActivityDTHOperator.this.finish();
		Intent intent = new Intent(ActivityDTHOperator.this, ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
	
	public class AdapterOperatorArray1 extends BaseAdapter {
		/**
		 * values1 is the list currently shown; values2 is the full list the filter searches. The
		 * constructor points both at the caller's list.
		 */
		private List<ModelOperator> values1 = new ArrayList<ModelOperator>();
		private List<ModelOperator> values2 = new ArrayList<ModelOperator>();
		private Filter fRecords;
		private LayoutInflater inflater;
		
		public AdapterOperatorArray1(Context context, List<ModelOperator> values1rewr) {
			values1 = values1rewr;
			values2 = values1rewr;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public Filter getFilter() {
			if (fRecords == null)
				fRecords = new RecordFilter();
			return fRecords;
		}
		@Override
		public int getCount() {
			return values1.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Returns the position, not the ModelOperator; rows read values1 directly.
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when no recycled row is given; recycled rows reuse their holder from
			// the tag.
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

			final ModelOperator moe = values1.get(position);
			
			try {
				// A failure while starting the image load falls back to the noop drawable.
				PicassoImageLoadingService restService = new PicassoImageLoadingService(ActivityDTHOperator.this);
				restService.loadImage(moe.getImageurl(), holder.imageview);
			} catch (Exception e) {
				e.printStackTrace();
				holder.imageview.setImageResource(R.drawable.noop);
			}
			
			holder.textViewgrid.setText(""+moe.getCompany_name());
			
			holder.linlaymain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						String operatorname=moe.getCompany_name();
						String operatorcode=moe.getMcode();
						String operatorlogo=moe.getImageurl();
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ActivityDTHOperator.this);
						SharedPreferences.Editor editor = settings.edit();
						// This is the position in the filtered list: for names [A, B, C] filtered
						// to just C, the stored position is 0 although C is index 2 in the full
						// list.
						editor.putInt("operatorpospref", position);
						editor.putString("operatorprefname",operatorname);
						editor.putString("operatorprefcode",operatorcode);
						editor.putString("operatorpreflogo",operatorlogo);
						editor.commit();
						ActivityDTHOperator.this.finish();
						Intent intent = new Intent(ActivityDTHOperator.this,proceed);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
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
				// A non-String CharSequence such as Editable never equals "", but an empty one
				// then matches every name, because any string contains "", so all items still
				// pass.
				if (constraint != null && (!constraint.equals(""))) {
					List<ModelOperator> filterList = new ArrayList<ModelOperator>();
					for (ModelOperator item : values2) {
						// Matching is a case-insensitive substring test; both sides are
						// upper-cased with the default locale.
						String nameuse = item.getCompany_name().toUpperCase();
						if (nameuse.contains(constraint.toString().toUpperCase())) {
							filterList.add(item);
						}
					}
					results.values = filterList;
					results.count = filterList.size();
				} else {
					// An empty or null constraint restores the full list itself, not a copy.
					results.values = values2;
					results.count = values2.size();
				}
				return results;
			}
	
			@Override
			protected void publishResults(CharSequence constraint,Filter.FilterResults results) {
				if (results.count == 0) {
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				} else {
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}

	private class operatorLoad extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			try{
				// service is not URL-encoded; "DTH" needs no escaping.
				String operatorListUrl = "https://portal.example/appapi1/Getcompany?serivce="+service;
				System.out.println("operatorListUrl : "+operatorListUrl);
				String resp = CustomHttpClient.executeHttpGet(operatorListUrl);
				System.out.println("resp : "+resp);
				return resp;
			} catch (Exception e) { } 
			return "";
		}

		@Override
		protected void onPostExecute(String returnresult) {
			super.onPostExecute(returnresult);
			System.out.println("response : "+returnresult);
			progressDialog.dismiss();
			// Clearing in place also empties AppUtils.operatorlistDTH before the new rows are
			// parsed.
			operators.clear();
			try {
				// A null or empty reply leaves the list empty, so the adapter below shows no rows.
				if (returnresult == null || returnresult.equals("")) { 
					
				} else {
					JSONArray arr = new JSONArray(returnresult);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						ModelOperator moe = new ModelOperator();
						// Each field has its own try, so a missing key sets "" and keeps the row;
						// the imageurl value is a path joined to the host prefix.
						try{ moe.setCompany_name(obj.getString("company_name").trim()); } catch(Exception e){ e.printStackTrace(); moe.setCompany_name(""); }
						try{ moe.setMcode(obj.getString("mcode").trim()); } catch(Exception e){ e.printStackTrace(); moe.setMcode(""); }
						try{ moe.setImageurl("http://portal.example"+obj.getString("imageurl").trim()); } catch(Exception e){ e.printStackTrace(); moe.setImageurl(""); }
						try{ moe.setField1(obj.getString("field1").trim()); } catch(Exception e){ e.printStackTrace(); moe.setField1(""); }
						try{ moe.setField2(obj.getString("field2").trim()); } catch(Exception e){ e.printStackTrace(); moe.setField2(""); }
						try{ moe.setField3(obj.getString("field3").trim()); } catch(Exception e){ e.printStackTrace(); moe.setField3(""); }
						try{ moe.setField4(obj.getString("field4").trim()); } catch(Exception e){ e.printStackTrace(); moe.setField4(""); }
						operators.add(moe);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure in the array itself drops every row parsed so far, leaving an empty
				// list.
				operators.clear();
			}
			// The new adapter starts unfiltered, so text typed while loading is not applied until
			// the search text changes again.
			operatorAdapter = new AdapterOperatorArray1(ActivityDTHOperator.this, operators);
			gridviewmobile.setAdapter(operatorAdapter);
			operatorAdapter.notifyDataSetChanged();
		}
	}
}
