/*
 * Lists DTH operators with their toll-free numbers and lets the user call one by tapping it. The
 * list is the static AppUtils.dthtolllist, so once it has been filled, later visits in the same
 * process reuse it. If it is empty, onCreate fills it with seven fixed entries; each entry stores
 * the operator name in id and the phone number in banner_image. TollAdapter renders each entry
 * with an icon chosen by name matching. GetTollInfo fetches the list from the server instead and
 * replaces the shared list's contents.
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

public class ActivityDthtoll extends Activity {

	// View activity References
	private ListView ListViewdthtoll;
	private ImageView linlay_back;

	private TollAdapter tolladapter;

	/**
	 * Parallel to dthProviderArray: the image at index i belongs to the key at index i. Both
	 * arrays have 11 entries.
	 */
	private final int[] dthProviderArrayImages = { R.drawable.airteldth, R.drawable.reliancebigtv, R.drawable.dishtv, R.drawable.sundirect, R.drawable.tatasky, R.drawable.videocond2h, R.drawable.bsnl, R.drawable.docomo, R.drawable.idea, R.drawable.reliancejio, R.drawable.vodafone };
	/**
	 * Lowercase keys matched as substrings of operator names. Order matters because the first
	 * match wins.
	 */
	private final String[] dthProviderArray = { "airtel", "big", "dish", "sun", "tata", "videocon", "bsnl", "docomo", "idea", "jio", "vodafone" };

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitydthtoll);

		// View activity References
		linlay_back = (ImageView) findViewById(R.id.linlay_back);
		ListViewdthtoll = (ListView) findViewById(R.id.ListViewdthtoll);

		// A non-empty shared list is shown as is, so the fixed entries below are added only once
		// per process.
		if (AppUtils.dthtolllist.size() > 0) {
			tolladapter = new TollAdapter(this, AppUtils.dthtolllist);
			ListViewdthtoll.setAdapter(tolladapter);
			tolladapter.notifyDataSetChanged();
		} else {
			ModelDTHToll mlt;

			mlt = new ModelDTHToll();
			mlt.setId("Airtel DTH (For Airtel Mobile No)");
			mlt.setBanner_image("12150");
			AppUtils.dthtolllist.add(mlt);

			mlt = new ModelDTHToll();
			mlt.setId("Airtel DTH (For Non-Airtel Mobile No)");
			mlt.setBanner_image("1860 500 6500");
			AppUtils.dthtolllist.add(mlt);

			mlt = new ModelDTHToll();
			mlt.setId("BIG TV");
			mlt.setBanner_image("1800 200 9001");
			AppUtils.dthtolllist.add(mlt);

			mlt = new ModelDTHToll();
			mlt.setId("DISH TV");
			mlt.setBanner_image("1800 258 3474");
			AppUtils.dthtolllist.add(mlt);

			mlt = new ModelDTHToll();
			mlt.setId("SUNDIRECT TV");
			mlt.setBanner_image("1800 123 7575");
			AppUtils.dthtolllist.add(mlt);

			mlt = new ModelDTHToll();
			mlt.setId("TATASKY DTH");
			mlt.setBanner_image("1800 208 6633");
			AppUtils.dthtolllist.add(mlt);

			mlt = new ModelDTHToll();
			mlt.setId("VIDEOCON D2H");
			mlt.setBanner_image("1800 137 0444");
			AppUtils.dthtolllist.add(mlt);

			tolladapter = new TollAdapter(this, AppUtils.dthtolllist);
			ListViewdthtoll.setAdapter(tolladapter);
			tolladapter.notifyDataSetChanged();
		}

		linlay_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				finish();
				Intent pplgh11 = new Intent(ActivityDthtoll.this, ActivityHome.class);
				startActivity(pplgh11);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

			}
		});
	}

	/**
	 * Binds ModelDTHToll entries to dthtoll_row views: the name goes in the first text, the number
	 * in the second, and an operator icon alongside.
	 */
	public class TollAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<ModelDTHToll> detaillist2;

		public TollAdapter(Context homeScreenActivity, List<ModelDTHToll> detaillist) {
			this.context = homeScreenActivity;
			this.detaillist2 = detaillist;
			inflater = (LayoutInflater) homeScreenActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return detaillist2.size();

		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the model; getView reads the model from the
			// list directly.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when there is no recycled view, and caches its child views in a
			// ViewHolder tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dthtoll_row, parent, false);
				holder = new ViewHolder();
				holder.row00 = (TextView) convertView.findViewById(R.id.textoptr);
				holder.row11 = (TextView) convertView.findViewById(R.id.texttollno);
				holder.img00 = (ImageView) convertView.findViewById(R.id.image_grid);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ModelDTHToll mlt = detaillist2.get(position);
			String id = mlt.getId().trim();
			String banner_image = mlt.getBanner_image().trim();

			holder.row00.setText("" + id);
			holder.row11.setText("" + banner_image);

			try {
				for (int i = 0; i < dthProviderArray.length; i++) {
					String ightst = dthProviderArray[i];

					// Compares the lowercased name with each key. For example, "TATASKY DTH"
					// becomes "tatasky dth", which contains "tata", so index 4 selects the tatasky
					// image. The reverse check compares the key with the name as written.
					if (id.toLowerCase().contains(ightst) || ightst.toLowerCase().contains(id)) {
						holder.img00.setImageResource(dthProviderArrayImages[i]);
						break;
					}
				}
			} catch (Exception e) {
				// Any exception during matching hides the icon for this row.
				holder.img00.setVisibility(View.INVISIBLE);
			}

			// Tapping the number starts a direct call to "tel:" plus the trimmed number. A
			// SecurityException, thrown when call permission is missing, is swallowed and nothing
			// happens.
			holder.row11.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View arg0) {
					try{
						String mobno = mlt.getBanner_image().trim();
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + mobno));
						startActivity(callIntent);
					} catch (SecurityException e) {

					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public TextView row00, row11;
			public ImageView img00;
		}

	}

	@Override
	public void onBackPressed() {
		finish();
		startActivity(new Intent(ActivityDthtoll.this, ActivityHome.class));
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}

	private class GetTollInfo extends AsyncTask<Void, Void, String> {

		/**
		 * The dialog is created together with the task object. It is shown in onPreExecute and
		 * dismissed in onPostExecute.
		 */
		final Dialog progressDialog = new Dialog(ActivityDthtoll.this, R.style.TransparentProgressDialogWithPngImage);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LayoutInflater inflater = LayoutInflater.from(ActivityDthtoll.this);
			View mview = inflater.inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(mview);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			int height = getResources().getDisplayMetrics().heightPixels;
			wmlp.y = height / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				String sourceurl = "https://recharge-api.example/appapi1/getTollFreeNumbers?service_id=2";
				String fnlurl = sourceurl;
				return CustomHttpClient.executeHttpGet(fnlurl);
			} catch (Exception e) {
				// A failed request returns "", which makes the JSON parsing in onPostExecute
				// throw.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			progressDialog.dismiss();
			// The shared list is cleared before parsing. A failed or malformed reply therefore
			// leaves it empty and keeps the previous adapter in place.
			AppUtils.dthtolllist.clear();
			try {
				System.out.println("res=" + res);

				JSONObject respjsonobj = new JSONObject(res);

				// getString returns the text of a JSONArray value as well, so the next line parses
				// "data" whether it holds an array or a string containing one.
				String DATAres = respjsonobj.getString("data");

				JSONArray widgets = new JSONArray(DATAres);
				for (int istopmn = 0; istopmn < widgets.length(); istopmn++) {
					JSONObject hpwid = widgets.getJSONObject(istopmn);

					ModelDTHToll mlt;

					// The server's id and banner_image fields map onto the same model fields that
					// the fixed entries use for name and number.
					String id = hpwid.getString("id");
					String banner_image = hpwid.getString("banner_image");
					mlt = new ModelDTHToll();
					mlt.setId(id);
					mlt.setBanner_image(banner_image);
					AppUtils.dthtolllist.add(mlt);

				}

				tolladapter = new TollAdapter(ActivityDthtoll.this, AppUtils.dthtolllist);
				ListViewdthtoll.setAdapter(tolladapter);
				tolladapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
