/*
 * Shows a list of operator names with their toll-free numbers and logos, and lets the user place a
 * call by tapping a number. Entries come from the shared AppUtils.mobiletolllist cache, which is
 * seeded with six built-in entries when it is empty; GetTollInfo can instead refill it from a JSON
 * HTTP response. TollAdapter draws each row, choosing a logo by substring matching against two
 * parallel arrays. The back button and the back key both close this screen and open the home
 * screen.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMobiletoll extends Activity
{
	private ImageView linlay_back;
	private ListView ListViewdthtoll;
	private TollAdapter tolladapter;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymobiletoll);
		linlay_back = (ImageView) findViewById(R.id.linlay_back);
		ListViewdthtoll = (ListView) findViewById(R.id.ListViewdthtoll);
		// The seed entries store the operator label in id and the phone number in banner_image;
		// the adapter shows both and dials banner_image. Because the cache is static, later visits
		// reuse it instead of reseeding.
		if(AppUtils.mobiletolllist.size()>0)
		{
			tolladapter = new TollAdapter(ActivityMobiletoll.this,AppUtils.mobiletolllist);
			ListViewdthtoll.setAdapter(tolladapter);  
			tolladapter.notifyDataSetChanged();
		}
		else
		{
			//=================
			ModelDTHToll mdt1 = new ModelDTHToll();
			mdt1.setId("Airtel");
			mdt1.setBanner_image("198");
			AppUtils.mobiletolllist.add(mdt1);
			//===========
			ModelDTHToll mdt2 = new ModelDTHToll();
			mdt2.setId("BSNL");
			mdt2.setBanner_image("1503");
			AppUtils.mobiletolllist.add(mdt2);
			//===========
			ModelDTHToll mdt3 = new ModelDTHToll();
			mdt3.setId("Docomo");
			mdt3.setBanner_image("121");
			AppUtils.mobiletolllist.add(mdt3);
			//===========
			ModelDTHToll mdt4 = new ModelDTHToll();
			mdt4.setId("Idea");
			mdt4.setBanner_image("198");
			AppUtils.mobiletolllist.add(mdt4);
			//===========
			ModelDTHToll mdt5 = new ModelDTHToll();
			mdt5.setId("Jio");
			mdt5.setBanner_image("1991");
			AppUtils.mobiletolllist.add(mdt5);
			//===========
			ModelDTHToll mdt6 = new ModelDTHToll();
			mdt6.setId("Vodafone");
			mdt6.setBanner_image("198");
			AppUtils.mobiletolllist.add(mdt6);
			//===========
			tolladapter = new TollAdapter(ActivityMobiletoll.this,AppUtils.mobiletolllist);
			ListViewdthtoll.setAdapter(tolladapter);  
			tolladapter.notifyDataSetChanged();
		}
		//=============================================================================
		linlay_back.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				// Finishing first removes this screen from the back stack before home is opened.
				finish();
				Intent nxt = new Intent(ActivityMobiletoll.this, ActivityHome.class);
				startActivity(nxt);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}
	@Override
	public void onBackPressed()
	{
		finish();
		Intent i = new Intent(ActivityMobiletoll.this, ActivityHome.class);
		startActivity(i);
	    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
	
	/**
	 * Each task instance builds its own dialog in onPreExecute; requestWindowFeature must come
	 * before setContentView, or the Dialog throws.
	 */
	private class GetTollInfo extends AsyncTask<Void, Void, String> 
    {
		final Dialog progressDialog = new Dialog(ActivityMobiletoll.this, R.style.TransparentProgressDialogWithPngImage);
		//-----
		@Override
		protected void onPreExecute() 
        {
        	super.onPreExecute();
			LayoutInflater inflater = LayoutInflater.from(ActivityMobiletoll.this);
			View windowView = inflater.inflate(R.layout.remove_border_pdialog, null);
		    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    progressDialog.setContentView(windowView);
		    WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		    wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		    progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
       	 	progressDialog.show();
        }

        protected String doInBackground(Void... v) 
        {
            // Failure returns "", which makes the JSONObject constructor in onPostExecute throw;
            // the catch then leaves the cache empty.
            String stringResponseTollInfo = null;
			try 
    		{
            	String url = "https://rechargeportal.example/appapi1/getTollFreeNumbers?service_id=1";
            	stringResponseTollInfo = CustomHttpClient.executeHttpGet(url);
    		}
    		catch (Exception e)
    		{
    			stringResponseTollInfo = "";
    		}
            return stringResponseTollInfo;
        }
        
        protected void onPostExecute(String resptollinfo) 
        {
        	super.onPostExecute(resptollinfo);
       	 	progressDialog.dismiss();
       	 	// The response is expected to be an object whose "data" value, read as text, parses as
       	 	// an array of objects that each have "id" and "banner_image".
       	 	AppUtils.mobiletolllist.clear();
       	 	try
       	 	{
       	 		System.out.println("res="+resptollinfo);
				JSONObject jsonObject = new JSONObject(resptollinfo);
				String data = jsonObject.getString("data");
				JSONArray json = new JSONArray(data);
				for (int i = 0; i < json.length(); i++) 
				{
					JSONObject c = json.getJSONObject(i);
					String id = c.getString("id");
					String banner_image = c.getString("banner_image");
					//==================================
					ModelDTHToll mdt = new ModelDTHToll();
					mdt.setId(id);
					mdt.setBanner_image(banner_image);
					AppUtils.mobiletolllist.add(mdt);
				}
				// The adapter is rebuilt only if every element parses; a missing key stops the
				// loop, keeps the entries added before it in the cache, and leaves the old adapter
				// on screen.
				tolladapter = new TollAdapter(ActivityMobiletoll.this,AppUtils.mobiletolllist);
				ListViewdthtoll.setAdapter(tolladapter);  
				tolladapter.notifyDataSetChanged();
        	}
       	 	catch(Exception e)
       	 	{
       	 		e.printStackTrace();
       	 	}
       	 	//==============================================================================
        }
    }
	
	/**
	 * Holds a reference to the list it is given, not a copy, so the rows reflect the shared cache.
	 */
	public class TollAdapter extends BaseAdapter 
	{
		private Context context;
		private List<ModelDTHToll> detaillist2;
		private LayoutInflater inflater;
		
		public TollAdapter(Context homeScreenActivity, List<ModelDTHToll> detaillist1)
		{
			this.context = homeScreenActivity;
			this.detaillist2 = detaillist1;
			inflater = (LayoutInflater) homeScreenActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		public class ViewHolder
		{
			public TextView row00;
			public TextView row11;
			public ImageView img00;
		}
		
		@Override
		public int getCount() 
		{
			return detaillist2.size();
		}

		@Override
		public Object getItem(int arg0) 
		{
			return arg0;
		}

		@Override
		public long getItemId(int arg0) 
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.dthtoll_row, parent, false);
				holder = new ViewHolder();
				holder.row00 = (TextView) convertView.findViewById(R.id.textoptr);
				holder.row11 = (TextView) convertView.findViewById(R.id.texttollno);
				holder.img00 = (ImageView) convertView.findViewById(R.id.image_grid);
				convertView.setTag(holder);
			} 
			else 
			{
				/* Get the holder back */
				holder = (ViewHolder) convertView.getTag();
			}
			final ModelDTHToll mlt = detaillist2.get(position);
			String id = mlt.getId().trim();
			String banner_image = mlt.getBanner_image().trim();
			//==================================
			holder.row00.setText(""+id);
			holder.row11.setText(""+banner_image);
			//==================================
			try
			{
				// The two arrays are parallel: the first index i whose key occurs in the
				// lower-cased id selects image i. For example, an id of "XYZ Big Screen" becomes
				// "xyz big screen", which contains "big" at index 6, so image 6 is used. The
				// reverse test uses the id without lower-casing it. If no key matches, the view
				// keeps its current image; an index error hides the image.
				for(int i=0;i<dthProviderArray.length;i++)
				{
					String imgtxt = dthProviderArray[i];
					if(id.toLowerCase().contains(imgtxt) || imgtxt.toLowerCase().contains(id))
					{
						holder.img00.setImageResource(dthProviderArrayImages[i]);
						break;
					}
				}
			}
			catch(Exception er)
			{
				holder.img00.setVisibility(View.INVISIBLE);
			}
			// ACTION_CALL dials immediately and needs the CALL_PHONE permission; without it,
			// startActivity throws SecurityException, which is caught, so the tap does nothing.
			holder.row11.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					try
					{
						String banner_image = mlt.getBanner_image().trim();
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+banner_image));
						startActivity(callIntent);
					}
					catch(SecurityException ert)
					{
						
					}
				}
			});
			return convertView;
		}
	}
	 /**
	  * Must stay the same length and order as dthProviderArray, because a matched key's index
	  * selects the drawable here.
	  */
	 private final int[] dthProviderArrayImages = { 
			 R.drawable.airtel,
			 R.drawable.bsnl,
			 R.drawable.docomo,
			 R.drawable.idea,
			 R.drawable.reliancejio,
			 R.drawable.vodafone,
			 R.drawable.reliancebigtv,
			 R.drawable.dishtv,
			 R.drawable.sundirect,
			 R.drawable.tatasky,
			 R.drawable.videocond2h
			 };

	 /**
	  * The keys are lower case because they are compared against the lower-cased id; the loop
	  * stops at the first match, so earlier keys win.
	  */
	 private final String[] dthProviderArray = { 
			 "airtel",
			 "bsnl",
			 "docomo",
			 "idea",
			 "jio",
			 "vodafone",
			 "big",
			 "dish",
			 "sun",
			 "tata",
			 "videocon" };
}
