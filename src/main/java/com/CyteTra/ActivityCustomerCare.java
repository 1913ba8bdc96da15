/*
 * Shows support contact details (care number, email, office address, company info text) on four
 * text views. On entry it reads the first entry of the shared AppUtils.compinfolist cache. If that
 * cache is empty and the device is online, it runs a background task instead. The task puts the
 * stored username and pin into AppUtils fields, does an HTTP GET, parses the JSON reply into a
 * single ModelCompany that replaces the cache, and fills the views. The back arrow and the back
 * key both finish this screen and open ActivityHome.
 */
package com.CyteTra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ActivityCustomerCare extends Activity {

	private ImageView linlay_back;
	private TextView customer_care_no,support_email,support_address,support_hour;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custcare_activity);
		linlay_back = (ImageView)findViewById(R.id.linlay_back);
		customer_care_no = (TextView)findViewById(R.id.customer_care_no);
		support_email = (TextView)findViewById(R.id.support_email);
		support_address = (TextView)findViewById(R.id.support_address);
		support_hour = (TextView)findViewById(R.id.support_hour);
		// Only entry 0 is read; the task below always leaves at most one entry, so a later visit
		// is served from the cache without a network call.
		if(AppUtils.compinfolist.size()>0) {
			ModelCompany mrech = AppUtils.compinfolist.get(0);
			customer_care_no.setText(""+mrech.getCustomerCare());
			support_email.setText(""+mrech.getEmailId());
			support_address.setText(""+mrech.getOfficeAddress());
			support_hour.setText(""+mrech.getCompanyInfo());
		} else {
			try {
				if(!AppUtils.isOnline(ActivityCustomerCare.this)) {
					return;
				}
			}catch(Exception e){}
			GetCompanyInfo7 getcompinfo = new GetCompanyInfo7();
			// From API 11 the thread-pool executor lets this task run in parallel with other
			// AsyncTasks; older versions use plain execute().
			if (Build.VERSION.SDK_INT >= 11)
				getcompinfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				getcompinfo.execute();
		}
		
		
		linlay_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Finishing first removes this screen from the back stack, so the home screen does
				// not return here on back.
				ActivityCustomerCare.this.finish();
				Intent intent=new Intent(ActivityCustomerCare.this,ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		ActivityCustomerCare.this.finish();
		Intent intent=new Intent(ActivityCustomerCare.this,ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
	
	
	private class GetCompanyInfo7 extends AsyncTask<Void, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Any network or preference failure leaves res as "", which makes the JSON parse in
			// onPostExecute throw and skip the view updates.
			String res="";
			try {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ActivityCustomerCare.this);
				// These values go into shared static AppUtils fields, so other code reading them
				// sees the stored login.
				AppUtils.RECHARGE_REQUEST_MOBILENO = settings.getString("username", "");
				AppUtils.RECHARGE_REQUEST_PIN = settings.getString("pin", "");
				
				String urll="https://portal.example/appapi1/getalertmsg?username=<usnm>&pwd=<pass>";
				// replaceAll takes a regex, but the placeholders have no special characters, and
				// URLEncoder output only holds letters, digits, '%', '+', '.', '-', '*' and '_',
				// so it is a safe replacement string.
				urll=urll.replaceAll("<usnm>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
				urll=urll.replaceAll("<pass>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
				res = CustomHttpClient.executeHttpGet(urll);
			}catch (Exception e) {}
			return res;
		}
		
		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			
			// The cache is cleared before parsing, so a failed parse leaves it empty and the next
			// visit fetches again.
			AppUtils.compinfolist.clear();
			JSONObject object;
			try {
				System.out.println("res=" + res);
				object = new JSONObject(res);
				String Message = "";
				// Each key is read on its own, so a missing key yields "" without losing the
				// others.
				try {
					Message = object.getString("Message");
				} catch (Exception e) {
				}
				
				String CustomerCare = "";
				try {
					CustomerCare = object.getString("CustomerCare");
				} catch (Exception e) {
				}
				
				String EmailId = "";
				try {
					EmailId = object.getString("EmailId");
				} catch (Exception e) {
				}
				
				String OfficeAddress = "";
				try {
					OfficeAddress = object.getString("OfficeAddress");
				} catch (Exception e) {
				}
				
				String CompanyInfo = "";
				try {
					CompanyInfo = object.getString("CompanyInfo");
				} catch (Exception e) {
				}
			
				ModelCompany mrech = new ModelCompany();
				mrech.setMessage(Message);
				mrech.setCustomerCare(CustomerCare);
				mrech.setEmailId(EmailId);
				mrech.setOfficeAddress(OfficeAddress);
				mrech.setCompanyInfo(CompanyInfo);
			
				AppUtils.compinfolist.add(mrech);
				
				customer_care_no.setText(""+CustomerCare);
				support_email.setText(""+EmailId);
				support_address.setText(""+OfficeAddress);
				support_hour.setText(""+CompanyInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}  
	}
}
