/*
 * Shows a searchable list of insurance operators and records the one the user taps for the next
 * screen. The list lives in the static AppUtils.operatorlistINS: if it already holds entries they
 * are shown at once, otherwise the operatorLoad task downloads and parses a JSON array into it,
 * then builds the adapter. Typing in the search box runs the adapter's Filter, which narrows the
 * visible list by company name. Tapping a row saves the operator's list position, name, code and
 * logo URL in the default SharedPreferences and opens ActivityInsuranceOperatorProceed. Opening
 * this screen and leaving it by either back path reset those keys to -1 and empty strings.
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

public class ActivityInsuranceOperator extends Activity{
	private ImageView linlay_backoperator;
	private ListView gridviewmobile;
	/**
	 * Stays null until an operator list exists, because it is built either in onCreate from the
	 * cached list or in onPostExecute after the download.
	 */
	private AdapterOperatorArray1 operatorAdapter;
	private EditText input_search;
	/**
	 * Shared by onCreate, which builds it, the download task, which shows and dismisses it, and
	 * onDestroy.
	 */
	private Dialog progressDialog;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_mobileoperator);
			linlay_backoperator=(ImageView) findViewById(R.id.linlay_backoperator);
			gridviewmobile=(ListView) findViewById(R.id.gridviewmobile);
			input_search=(EditText)findViewById(R.id.input_search); 
			ImageView imgclearfilter=(ImageView) findViewById(R.id.imgclearfilter);
			progressDialog = new Dialog(ActivityInsuranceOperator.this, R.style.TransparentProgressDialogWithPngImage);
			LayoutInflater inflate=LayoutInflater.from(ActivityInsuranceOperator.this);
			View v=inflate.inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(v); 
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			// Shifts the dialog's vertical position by a quarter of the screen height, for example
			// 480 pixels on a 1920-pixel-tall display.
			wmlp.y=((getResources().getDisplayMetrics().heightPixels)/4);
			progressDialog.getWindow().setAttributes(wmlp);
			// The dialog cannot be cancelled, so it stays up until onPostExecute or onDestroy dismisses it.
			progressDialog.setCancelable(false);
			// The list is static, so a later visit to this screen skips the download and reuses
			// what an earlier visit loaded.
			if(AppUtils.operatorlistINS.size()>0){
				operatorAdapter = new AdapterOperatorArray1(ActivityInsuranceOperator.this,AppUtils.operatorlistINS);
				gridviewmobile.setAdapter(operatorAdapter);
				operatorAdapter.notifyDataSetChanged();
			}else{
				try{
					operatorLoad recha=new operatorLoad();
					// From Honeycomb on, plain execute runs tasks one at a time, so the thread
					// pool executor keeps this download from waiting behind other AsyncTasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	
						recha.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}else{
						recha.execute();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			input_search.setText("");
			imgclearfilter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					input_search.setText("");
				}
			});
			input_search.addTextChangedListener(new TextWatcher() {
			    @Override
			    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
			        try{

			        	 // Before the first download finishes, operatorAdapter is still null. Typing then
			        	 // throws, and the exception is swallowed, so that input is not filtered.
			        	 operatorAdapter.getFilter().filter(cs); 
			        }catch(Exception e){
			        	
			        }
			    }
			    @Override
			    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			    }
			    @Override
			    public void afterTextChanged(Editable arg0) {

			    }
			});
			// Clears any earlier selection so the next screen cannot read a stale operator if this
			// one is left without a tap.
			SharedPreferences	mainPrefs1 = PreferenceManager.getDefaultSharedPreferences(this);
		 	SharedPreferences.Editor editor1 = mainPrefs1.edit();	
		 	editor1.putInt("operatorpospref",-1);
		 	editor1.putString("operatorprefname","");
		 	editor1.putString("operatorprefcode","");
		 	editor1.putString("operatorpreflogo","");
		 	// apply writes in the background, which is enough here because no other screen is
		 	// opened right away.
		 	editor1.apply();
			// Does the same as onBackPressed: clears the saved selection, then returns to
			// ActivityHome with a slide animation.
			linlay_backoperator.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					SharedPreferences	mainPrefs1 = PreferenceManager.getDefaultSharedPreferences(ActivityInsuranceOperator.this);
				 	SharedPreferences.Editor editor1 = mainPrefs1.edit();	
				 	editor1.putInt("operatorpospref",-1);
				 	editor1.putString("operatorprefname","");
				 	editor1.putString("operatorprefcode","");
				 	editor1.putString("operatorpreflogo","");
				 	editor1.commit();
					finish();
					Intent intent=new Intent(ActivityInsuranceOperator.this,ActivityHome.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right,R.anim.abc_anim); 
				}
			});
		}
		/**
		 * commit writes synchronously, so the cleared keys are stored before ActivityHome starts.
		 */
		@Override
		public void onBackPressed() {
			SharedPreferences	mainPrefs1 = PreferenceManager.getDefaultSharedPreferences(ActivityInsuranceOperator.this);
		 	SharedPreferences.Editor editor1 = mainPrefs1.edit();	
		 	editor1.putInt("operatorpospref",-1);
		 	editor1.putString("operatorprefname","");
		 	editor1.putString("operatorprefcode","");
		 	editor1.putString("operatorpreflogo","");
		 	editor1.commit();
			finish();
			Intent intent=new Intent(ActivityInsuranceOperator.this,ActivityHome.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right,R.anim.abc_anim); 
		}
		/**
		 * Dismisses the dialog if the activity ends while the download is running, since a dialog
		 * left showing leaks its window.
		 */
		@Override
		protected void onDestroy() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onDestroy();
		}
		/**
		 * Keeps two lists: values1 is what the ListView shows and values2 is the full list that
		 * filtering always searches.
		 */
		public class AdapterOperatorArray1 extends BaseAdapter {
			private List<ModelOperator> values1 = new ArrayList<ModelOperator>();
			private List<ModelOperator> values2 = new ArrayList<ModelOperator>();
			private Filter fRecords;
			private LayoutInflater inflater;
			public AdapterOperatorArray1(Context context, List<ModelOperator> values1rewr) {
				this.values1 = values1rewr;
				// Both fields point at the same list object passed in, here the static
				// AppUtils.operatorlistINS, until a filter result replaces values1.
				this.values2 = values1rewr; 
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			/**
			 * The filter is created on first use and then reused for every later keystroke.
			 */
			public Filter getFilter() {
				if (fRecords == null) {
					fRecords = new RecordFilter();
				}
				return fRecords;
			}
			@Override
			public int getCount() {
				return values1.size();
			}
			@Override
			public Object getItem(int position) {
				// Returns the position itself rather than the ModelOperator; getView reads the
				// model straight from values1.
				return position;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// A new row is inflated only when there is no view to recycle; recycled rows reuse
				// the views stored in their tag.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.operatorlist_row, parent, false);
					holder = new ViewHolder();
					holder.linlaymain=(LinearLayout) convertView.findViewById(R.id.linlaymain);
					holder.imageview=(ImageView) convertView.findViewById(R.id.image_grid);
					holder.textViewgrid =(TextView) convertView.findViewById(R.id.textoptr);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The position indexes the filtered list values1; the click saves the index in the full list.
				final ModelOperator moe=values1.get(position);
				// The fallback icon is set only when building the loader or starting the load
				// throws.
				try{
					PicassoImageLoadingService lod=new PicassoImageLoadingService(ActivityInsuranceOperator.this);
					lod.loadImage(moe.getImageurl(), holder.imageview);
				}catch(Exception e){ 
					e.printStackTrace();
					holder.imageview.setImageResource(R.drawable.noop);
				}
				holder.textViewgrid.setText(""+moe.getCompany_name());
				holder.linlaymain.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							String companyname=moe.getCompany_name();
							String companycode=moe.getMcode();
							String companyimg=moe.getImageurl();
							SharedPreferences	mainPrefs1 = PreferenceManager.getDefaultSharedPreferences(ActivityInsuranceOperator.this);
						 	SharedPreferences.Editor editor1 = mainPrefs1.edit();	
						 	// The saved position comes from values2, so after filtering, the first
						 	// visible row can save a larger index, such as 5, that matches the
						 	// full list.
						 	editor1.putInt("operatorpospref",values2.indexOf(moe));
						 	editor1.putString("operatorprefname",companyname);
						 	editor1.putString("operatorprefcode",companycode);
						 	editor1.putString("operatorpreflogo",companyimg);
						 	// commit finishes the write before the next activity starts and reads
						 	// these keys.
						 	editor1.commit();
							finish();
							Intent intent=new Intent(ActivityInsuranceOperator.this,ActivityInsuranceOperatorProceed.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_right,R.anim.abc_anim); 				
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				return convertView;
			}
			public class ViewHolder {
				public LinearLayout linlaymain;
				public TextView textViewgrid;
				public ImageView imageview;
			}
			/**
			 * Matches case-insensitively on a substring: typing "life" keeps a name such as "Term
			 * Life Plan" because both sides are upper-cased before contains is called.
			 */
			private class RecordFilter extends Filter {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					// When the text is empty the full list is returned; even if this branch is
					// skipped, an empty constraint is contained in every name, so all operators
					// still match.
					if (constraint != null && !constraint.equals("")) { 
						List<ModelOperator> recordRecords = new ArrayList<ModelOperator>();
						for (ModelOperator k : values2)   {  
							if (k.getCompany_name().toUpperCase().contains(constraint.toString().toUpperCase())){
								recordRecords.add(k);
							}
						}  
						results.values = recordRecords;
						results.count = recordRecords.size();
					}else{
						results.values = values2;
						results.count = values2.size();
					}
					return results;
				}
				/**
				 * Runs on the UI thread after performFiltering; replacing values1 changes
				 * getCount, and with zero matches the list shows no rows.
				 */
				@Override
				protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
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
		/**
		 * Downloads the operator list off the UI thread, then rebuilds the static list and the
		 * adapter on the UI thread.
		 */
		private class operatorLoad extends AsyncTask<Void, Void, String> {
		 
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}
			/**
			 * Any exception during the request becomes an empty response, and onPostExecute then
			 * leaves the list empty.
			 */
			@Override
			protected String doInBackground(Void... params) {
				String resp="";
				try {
					String urlname="https://recharge-portal.example/appapi1/Getcompany?serivce=Insurance";
					System.out.println("operatorListUrl : "+urlname);
					 resp = CustomHttpClient.executeHttpGet(urlname);
					 System.out.println("resp : "+resp);
				} catch (Exception e) {
					resp = "";
				}
				return resp;
			}
			@Override
			protected void onPostExecute(String res) {		
				super.onPostExecute(res);
				System.out.println("response : "+res);
				progressDialog.dismiss();
					// The list is emptied first, so a failed or empty download shows no operators
					// rather than duplicating old entries.
					AppUtils.operatorlistINS.clear();
				  if (res != null && !res.equals("")) {
					  try { 
							JSONArray jsonarray = new JSONArray(res);
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject jsonobject = jsonarray.getJSONObject(i); 
								ModelOperator booksall = new ModelOperator();
								try{
									  // org.json's getString throws when the key is missing, so
									  // each field is read in its own try and falls back to an
									  // empty string without dropping the entry.
									  booksall.setCompany_name(""+jsonobject.getString("company_name").trim());	
								  }catch(Exception e){
									  e.printStackTrace();
									  booksall.setCompany_name("");	
								  }
								try{
									  booksall.setMcode(""+jsonobject.getString("mcode").trim());	
								  }catch(Exception e){
									  e.printStackTrace();
									  booksall.setMcode("");	
								  }
								try{
									  // The server returns a path, which is prefixed with the
									  // site's host to form a full image URL; if the key is
									  // missing, the URL is empty rather than just the host.
									  booksall.setImageurl(""+"http://recharge-portal.example"+jsonobject.getString("imageurl").trim());
								  }catch(Exception e){
									  e.printStackTrace();
									  booksall.setImageurl("");	
								  } 	
								  try{
									  booksall.setField1(""+jsonobject.getString("field1").trim());	
								  }catch(Exception e){
									  e.printStackTrace();
									  booksall.setField1("");	
								  }
								  try{
									  booksall.setField2(""+jsonobject.getString("field2").trim());	
								  }catch(Exception e){
									  e.printStackTrace();
									  booksall.setField2("");	
								  }
								  try{
									  booksall.setField3(""+jsonobject.getString("field3").trim());	
								  }catch(Exception e){
									  e.printStackTrace();
									  booksall.setField3("");	
								  } 
								  try{
									  booksall.setField4(""+jsonobject.getString("field4").trim());	
								  }catch(Exception e){
									  e.printStackTrace();
									  booksall.setField4("");	
								  }
								AppUtils.operatorlistINS.add(booksall);
							}
								
					  	} catch (Exception e) { 
					  		// If the response is not a JSON array, or parsing fails partway
					  		// through, any entries already added are removed so the list is never
					  		// left partly filled.
					  		e.printStackTrace();
					  		AppUtils.operatorlistINS.clear();
					  	}
				  } 
				  // The adapter is rebuilt even when the list is empty, so operatorAdapter is no longer
				  // null after this point.
				  operatorAdapter = new AdapterOperatorArray1(ActivityInsuranceOperator.this,AppUtils.operatorlistINS);
		  		  gridviewmobile.setAdapter(operatorAdapter);
		  		  operatorAdapter.notifyDataSetChanged();
			}
		}
}
