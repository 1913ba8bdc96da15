/*
 * Shows a searchable list of mobile operators and records the one the user taps. On entry it
 * clears the stored selection in default SharedPreferences. If the shared AppUtils.operatorlistMOB
 * cache is empty, operatorLoad fetches the list over HTTP behind a modal progress dialog, parses
 * the JSON into ModelOperator objects and fills the cache; otherwise the cached list is shown at
 * once. AdapterOperatorArray1 renders rows and filters them by the search text. Tapping a row
 * saves its position, name, code and logo URL, then opens the proceed screen; the back button and
 * the back key clear the selection and return home.
 */
package com.CyteTra;

import android.annotation.SuppressLint;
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

public class ActivityMobileOperator extends Activity
{
	/**
	 * Built once in onCreate and shared with operatorLoad; it is not cancelable, so it stays up
	 * until onPostExecute or onDestroy dismisses it.
	 */
	private Dialog progressDialog;
	/**
	 * Null until a list is available; it is set in onCreate from the cache or in onPostExecute
	 * after a load.
	 */
	private AdapterOperatorArray1 operatorAdapter;
	private ListView gridviewmobile;
	private EditText input_search;
	private ImageView linlay_backoperator;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobileoperator);
		linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
		gridviewmobile = (ListView) findViewById(R.id.gridviewmobile);
		input_search = (EditText) findViewById(R.id.input_search);
		ImageView imgclearfilter = (ImageView) findViewById(R.id.imgclearfilter);
		//===========================================
		//GetDialogueProgress.
		progressDialog = new Dialog(ActivityMobileOperator.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(ActivityMobileOperator.this);
		View windowView = inflater.inflate(R.layout.remove_border_pdialog, null);
	    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    progressDialog.setContentView(windowView);
	    WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
	    // Moves the dialog down by a quarter of the screen height; on a display 1920 pixels tall,
	    // wmlp.y becomes 480.
	    wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
	    progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		//===========================================
		if(AppUtils.operatorlistMOB.size()>0)
		{
			operatorAdapter = new AdapterOperatorArray1(ActivityMobileOperator.this, AppUtils.operatorlistMOB);
			gridviewmobile.setAdapter(operatorAdapter);    
            operatorAdapter.notifyDataSetChanged();
		}
		else
		{
			try
			{
				operatorLoad pnrload = new operatorLoad();
				// From API 11 the default execute runs tasks one at a time, so the thread pool is
				// requested explicitly to keep the load from queuing behind other AsyncTasks.
				if (Build.VERSION.SDK_INT >= 11) //11 is HONEYCOMB
					pnrload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					pnrload.execute();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		input_search.setText("");
		imgclearfilter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				input_search.setText("");
			}
		});
		// The listener is attached even when the list is still loading; until onPostExecute
		// creates the adapter, operatorAdapter is null and the catch below swallows the failure, so typing
		// before the load finishes is not filtered.
		input_search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable arg0) 
			{
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}

			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) 
			{
				try
				{
                    // When user changed the Text
					operatorAdapter.getFilter().filter(cs);
				}
				catch(Exception ex)
				{
				}
			}
		});
		//====================================================
		SharedPreferences pref1xx = PreferenceManager.getDefaultSharedPreferences(ActivityMobileOperator.this);
		SharedPreferences.Editor editor1xx = pref1xx.edit();
		editor1xx.putInt("operatorpospref", -1);
		editor1xx.putString("operatorprefname", "");
		editor1xx.putString("operatorprefcode", "");
		editor1xx.putString("operatorpreflogo", "");
        editor1xx.apply();
        //====================================================
		linlay_backoperator.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				// Same reset as onBackPressed, committed synchronously so the home screen already
				// sees the cleared selection.
				SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(ActivityMobileOperator.this);
				SharedPreferences.Editor editor1 = pref1.edit();
				editor1.putInt("operatorpospref", -1);
				editor1.putString("operatorprefname", "");
				editor1.putString("operatorprefcode", "");
				editor1.putString("operatorpreflogo", "");
	            editor1.commit();
				// Finishing before starting home drops this screen from the back stack, so
				// pressing back on home does not return here.
				finish();
				Intent nxt = new Intent(ActivityMobileOperator.this, ActivityHome.class);
				startActivity(nxt);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}

	//Loads the mobile operator list on a background thread
	private class operatorLoad extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog.show();
		}
		@Override
		protected String doInBackground(Void... arg)
		{
			// Any failure yields "", which onPostExecute handles like an empty response and shows
			// an empty list.
			String resp;
			try 
			{
	            String operatorListUrl = "https://rechargeportal.example/appapi1/Getcompany?serivce=Mobile";
	            System.out.println("operatorListUrl : "+operatorListUrl);
	            resp = CustomHttpClient.executeHttpGet(operatorListUrl);
	            System.out.println("resp : "+resp);
			}
			catch (Exception e)
			{
				resp = "";
			}
			return resp;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			System.out.println("response : "+result);
			progressDialog.dismiss();
			// The cache is emptied before parsing so a reload never appends to old entries.
			AppUtils.operatorlistMOB.clear();
			try
			{
				// The response must be a top-level JSON array; anything else makes the JSONArray
				// constructor throw, and the outer catch leaves the cache empty.
				if((result != null) && (!result.equals("")))
				{
					JSONArray json = new JSONArray(result);
					for (int i = 0; i < json.length(); i++)
					{
						try
						{
							JSONObject c = json.getJSONObject(i);
							ModelOperator moe = new ModelOperator();
							// Each field has its own try, so a missing key sets only that field to
							// ""; this keeps company names non-null for the toUpperCase call in
							// RecordFilter.
							try
							{
								moe.setCompany_name(c.getString("company_name").trim());
							}
							catch(Exception e)
							{
								e.printStackTrace();
								moe.setCompany_name("");
							}
							try
							{
								moe.setMcode(c.getString("mcode").trim());
							}
							catch(Exception e)
							{
								e.printStackTrace();
								moe.setMcode("");
							}
							try
							{
								// The imageurl value is appended to a fixed host; if the key is
								// missing the URL becomes "" rather than the bare host.
								moe.setImageurl("http://rechargeportal.example"+c.getString("imageurl").trim());
							}
							catch(Exception e)
							{
								e.printStackTrace();
								moe.setImageurl("");
							}
							try
							{
								moe.setField1(c.getString("field1").trim());
							}
							catch(Exception e)
							{
								e.printStackTrace();
								moe.setField1("");
							}
							try
							{
								moe.setField2(c.getString("field2").trim());
							}
							catch(Exception e)
							{
								e.printStackTrace();
								moe.setField2("");
							}
							try
							{
								moe.setField3(c.getString("field3").trim());
							}
							catch(Exception e)
							{
								e.printStackTrace();
								moe.setField3("");
							}
							try
							{
								moe.setField4(c.getString("field4").trim());
							}
							catch(Exception e)
							{
								e.printStackTrace();
								moe.setField4("");
							}
							AppUtils.operatorlistMOB.add(moe);
						}
						catch(Exception e)
						{
							e.printStackTrace();
							AppUtils.operatorlistMOB.clear();
							break;
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				AppUtils.operatorlistMOB.clear();
			}
			// The adapter is rebuilt even when the cache is empty, so the list view always shows
			// the result and the search listener gets a non-null adapter.
			operatorAdapter = new AdapterOperatorArray1(ActivityMobileOperator.this, AppUtils.operatorlistMOB);
			gridviewmobile.setAdapter(operatorAdapter);    
            operatorAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the activity if it is destroyed
		// while a load is still running.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ActivityMobileOperator.this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("operatorpospref", -1);
		editor.putString("operatorprefname", "");
		editor.putString("operatorprefcode", "");
		editor.putString("operatorpreflogo", "");
        editor.commit();
        //=================================================
		finish();
		Intent i = new Intent(ActivityMobileOperator.this, ActivityHome.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}

	/**
	 * values2 is the unfiltered source and values1 is what the rows display. Both start as the
	 * same list object passed in, the shared cache, so filtering only points values1 at a new list
	 * and never changes the cache.
	 */
	@SuppressLint("DefaultLocale")
	public class AdapterOperatorArray1 extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<ModelOperator> values1 = new ArrayList<ModelOperator>();
		private List<ModelOperator> values2 = new ArrayList<ModelOperator>();
		private Filter fRecords;
		public AdapterOperatorArray1(Context context, List<ModelOperator> objects)
		{
			values1 = objects;
			values2 = objects;
			inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}
		/**
		 * Created on first use and then reused, so every keystroke goes through the same Filter
		 * instance.
		 */
		public Filter getFilter()
		{
			if (fRecords == null)
			{
				fRecords = new RecordFilter();
			}

			return fRecords;
		}
		@Override
		public int getCount() 
		{
			return values1.size();
		}

		@Override
		public Object getItem(int arg0) 
		{
			return arg0;
		}

		public class ViewHolder
		{
			public LinearLayout linlaymain;
			public ImageView imageview;
			public TextView textViewgrid;
		}
		@Override
		public long getItemId(int arg0) 
		{
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int parentPosition, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// Here view may be passed as NULL
			// time consuming work done once and reused
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.operatorlist_row, parent, false);
				// Initiate the View Holder
				holder = new ViewHolder();
				holder.linlaymain = (LinearLayout) convertView.findViewById(R.id.linlaymain);
				holder.imageview = (ImageView) convertView.findViewById(R.id.image_grid);
				holder.textViewgrid = (TextView) convertView.findViewById(R.id.textoptr);
				// Make association with View Holder
				convertView.setTag(holder);
			}
			else
			{
				/* Get the holder back */
				holder = (ViewHolder) convertView.getTag();
			}
			final ModelOperator moe = values1.get(parentPosition);
			//===================================================================
			try 
			{
				// A new loader is created each time a row is bound; if loading throws, the row
				// shows the noop drawable instead.
				PicassoImageLoadingService imageLoader = new PicassoImageLoadingService(ActivityMobileOperator.this);
				imageLoader.loadImage(moe.getImageurl(), holder.imageview);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				holder.imageview.setImageResource(R.drawable.noop);
			}
			// Concatenating with "" turns a null name into the text "null" instead of throwing.
			holder.textViewgrid.setText("" + moe.getCompany_name());
			//===================================================================
			holder.linlaymain.setOnClickListener(new OnClickListener() 
			{				
				@Override
				public void onClick(View v) 
				{
					try
					{
						String company_name = moe.getCompany_name();
						String mcode = moe.getMcode();
						String imageurl = moe.getImageurl();
						//=============================================
						SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(ActivityMobileOperator.this);
						SharedPreferences.Editor editor1 = pref1.edit();
						// Committed synchronously before finish so the proceed screen reads the
						// new selection when it starts.
						editor1.putInt("operatorpospref", parentPosition);
						editor1.putString("operatorprefname", company_name);
						editor1.putString("operatorprefcode", mcode);
						editor1.putString("operatorpreflogo", imageurl);
			            editor1.commit();
						//=============================================
						finish();
						Intent nxt = new Intent(ActivityMobileOperator.this, ActivityMobileOperatorProceed.class);
						startActivity(nxt);
						overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
					}
					catch(Exception er)
					{
						er.printStackTrace();
					}
				}
			});
			return convertView;
		}
		
		// Filter Class
		private class RecordFilter extends Filter 
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults results = new FilterResults();
				// Matching is a case-insensitive substring test on the company name; for example,
				// "tel" becomes "TEL" and keeps a row named "Abc Telecom", whose name becomes "ABC
				// TELECOM".
				if (constraint != null && !constraint.equals("")) 
				{
					List<ModelOperator> filterCandidates = new ArrayList<ModelOperator>();
					for (ModelOperator todo : values2) 
					{
						if (todo.getCompany_name().toUpperCase().contains(constraint.toString().toUpperCase())) 
						{
							filterCandidates.add(todo);
						}
					}
					results.values = filterCandidates;
					results.count = filterCandidates.size();
				} 
				else 
				{
					// With no search text, the full unfiltered list is restored.
					results.values = values2;
					results.count = values2.size();
				}
				return results;
			}

			/**
			 * Runs on the UI thread after performFiltering; both branches swap in the new list and
			 * redraw, so zero matches shows an empty list.
			 */
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				if (results.count == 0) 
				{
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				} 
				else
				{
					values1 = (List<ModelOperator>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}
}
