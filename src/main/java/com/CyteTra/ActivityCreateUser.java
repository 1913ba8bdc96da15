/*
 * Creates a user account under the logged-in one. The type spinner offers only the types allowed
 * for the stored ut_type. The state spinner is filled from the shared AppUtils.statelist, which is
 * fetched if empty, and picking a state fetches its cities into citylist. On create, the form is
 * checked field by field and the first failure is shown; otherwise every value is URL-encoded into
 * the create template and sent by CreateUserTask. A status "0" reply opens a success dialog
 * leading to ActivityChildList. Both tasks share one progress dialog.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Creates a user (retailer, distributor or FOS) as a child of the logged-in user. */
public class ActivityCreateUser extends Activity {

	private ImageView linlay_back;
	private EditText input_name,input_mobile,input_email,input_aadhaar,input_pan;
	private TextView input_bdate;
	private Spinner spinstate,spincity,spinusertype;
	private Button btncreate;
	/**
	 * One dialog is built in onCreate and shown by each task in onPreExecute; the task dismisses
	 * it in onPostExecute.
	 */
	private Dialog progressDialog;
	/**
	 * Empty until a date is picked; the create check requires it.
	 */
	private String bdate = "";
	/**
	 * Holds the id of the state whose cities are loaded or loading, or "" for the prompt entry;
	 * each selection is compared with it to skip a refetch.
	 */
	private String citystateid = "";
	private List<String> statenames = new ArrayList<String>();
	/**
	 * citynames is this list with a prompt in front, so city spinner position p maps to
	 * citylist.get(p - 1).
	 */
	private List<ModelState> citylist = new ArrayList<ModelState>();
	private List<String> citynames = new ArrayList<String>();
	private List<String> usertypelist = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createuser);

		linlay_back = (ImageView) findViewById(R.id.linlay_back);
		input_name = (EditText) findViewById(R.id.input_name);
		input_mobile = (EditText) findViewById(R.id.input_mobile);
		input_email = (EditText) findViewById(R.id.input_email);
		input_aadhaar = (EditText) findViewById(R.id.input_aadhaar);
		input_pan = (EditText) findViewById(R.id.input_pan);
		input_bdate = (TextView) findViewById(R.id.input_bdate);
		spinstate = (Spinner) findViewById(R.id.spinstate);
		spincity = (Spinner) findViewById(R.id.spincity);
		spinusertype = (Spinner) findViewById(R.id.spinusertype);
		btncreate = (Button) findViewById(R.id.btncreate);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");

		// the types a user may create: those below its own
		String ut_type = prefs.getString("ut_type", "");
		usertypelist.clear();
		// Any ut_type other than MasterDealer or FOS, including an empty one, falls to the last
		// branch and gets Agent and FOS.
		if (ut_type.equalsIgnoreCase("MasterDealer")) {
			usertypelist.add("Distributor");
			usertypelist.add("Agent");
		} else if (ut_type.equalsIgnoreCase("FOS")) {
			usertypelist.add("Agent");
		} else {
			usertypelist.add("Agent");
			usertypelist.add("FOS");
		}
		// usertypelist has no prompt entry, so the selected position indexes it directly.
		spinusertype.setAdapter(new ArrayAdapter<String>(ActivityCreateUser.this, R.layout.spinner, usertypelist));

		// The dialog is built here but not shown; the tasks show it.
		progressDialog = new Dialog(ActivityCreateUser.this, R.style.TransparentProgressDialogWithPngImage);
		View vw = LayoutInflater.from(ActivityCreateUser.this).inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(vw);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);

		// Fills the city spinner with only its prompt, so it has an entry before any state is
		// chosen.
		setCities();
		// statelist lives in AppUtils, so once it is loaded, later visits reuse it without a
		// request.
		if (AppUtils.statelist.size() > 0) {
			setStates();
		} else if (AppUtils.isOnline(ActivityCreateUser.this)) {
			new GetListTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.GETSTATE_URL);
		}

		spinstate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// a new state: its cities replace the old ones (the same state again keeps the chosen city)
				String stid = arg2 > 0 ? AppUtils.statelist.get(arg2 - 1).getId() : "";
				if (stid.equals(citystateid)) {
					return;
				}
				citystateid = stid;
				// The city spinner falls back to its prompt, so create fails the state and city
				// check until the new cities arrive.
				citylist.clear();
				setCities();
				if (stid.length() > 0 && AppUtils.isOnline(ActivityCreateUser.this)) {
					// The state id is URL-encoded and appended to the end of the city URL rather
					// than put into a placeholder.
					new GetListTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.GETCITY_URL + URLEncoder.encode(stid));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		input_bdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dpd = new DatePickerDialog(ActivityCreateUser.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months are zero-based, so one is added; for example, year
						// 1995, month 4, day 7 becomes 1995-05-07.
						bdate = String.format("%04d-%02d-%02d", year, month + 1, day);
						input_bdate.setText(bdate);
					}
				}, 1990, 0, 1);
				dpd.show();
			}
		});

		btncreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = input_name.getText().toString().trim();
				String mobile = input_mobile.getText().toString().trim();
				String email = input_email.getText().toString().trim();
				String aadhaar = input_aadhaar.getText().toString().trim();
				String pan = input_pan.getText().toString().trim().toUpperCase();
				int statepos = spinstate.getSelectedItemPosition();
				int citypos = spincity.getSelectedItemPosition();
				// The checks run in order and only the first failing one sets error, so one
				// message is shown at a time.
				String error = "";
				if (name.length() <= 0) {
					error = getString(R.string.err_msg_name);
				} else if (!mobile.matches("\\d{10}")) {
					error = getString(R.string.err_msg_number);
				} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					error = getString(R.string.err_v_msg_email);
				} else if (statepos <= 0 || citypos <= 0) {
					error = getString(R.string.wl_err_state);
				} else if (bdate.length() <= 0) {
					error = getString(R.string.wl_err_bdate);
				} else if (!aadhaar.matches("\\d{12}")) {
					error = getString(R.string.wl_err_aadhaar);
				} else if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
					error = getString(R.string.wl_err_pan);
				}
				if (error.length() > 0) {
					AppUtils.getInfoDialog1(ActivityCreateUser.this, getString(R.string.err_msg_sorry), error);
				} else if (AppUtils.isOnline(ActivityCreateUser.this)) {
					// The state and city positions are shifted down by one because of the prompt
					// entries, while the user-type position is used as it is.
					String fnlurl = AppUtils.CREATEUSER_URL
							.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
							.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
							.replaceAll("<name>", URLEncoder.encode(name))
							.replaceAll("<mob>", URLEncoder.encode(mobile))
							.replaceAll("<eml>", URLEncoder.encode(email))
							.replaceAll("<stid>", URLEncoder.encode(AppUtils.statelist.get(statepos - 1).getId()))
							.replaceAll("<ctid>", URLEncoder.encode(citylist.get(citypos - 1).getId()))
							.replaceAll("<dob>", URLEncoder.encode(bdate))
							.replaceAll("<utyp>", URLEncoder.encode(usertypelist.get(spinusertype.getSelectedItemPosition())))
							.replaceAll("<adh>", URLEncoder.encode(aadhaar))
							.replaceAll("<pan>", URLEncoder.encode(pan));
					new CreateUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fnlurl);
				}
			}
		});

		linlay_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Rebuilds the state spinner with the prompt first, then one name per statelist entry in
	 * order, keeping position p matched to statelist.get(p - 1).
	 */
	private void setStates() {
		statenames.clear();
		statenames.add(getString(R.string.wl_select_state));
		for (ModelState ms : AppUtils.statelist) {
			statenames.add(ms.getName());
		}
		spinstate.setAdapter(new ArrayAdapter<String>(ActivityCreateUser.this, R.layout.spinner, statenames));
	}

	/**
	 * Does the same for cities from citylist; when citylist is empty it shows only the prompt.
	 */
	private void setCities() {
		citynames.clear();
		citynames.add(getString(R.string.wl_select_city));
		for (ModelState ms : citylist) {
			citynames.add(ms.getName());
		}
		spincity.setAdapter(new ArrayAdapter<String>(ActivityCreateUser.this, R.layout.spinner, citynames));
	}

	// GETSTATE_URL fills AppUtils.statelist, GETCITY_URL the cities of the chosen state; both answer {"data":[{"id","name"}]}.
	private class GetListTask extends AsyncTask<String, Void, String> {
		/**
		 * True loads into AppUtils.statelist and refreshes the state spinner; false does the same
		 * with citylist and the city spinner.
		 */
		private boolean states;

		GetListTask(boolean states) {
			this.states = states;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String res = "";
			try {
				// Any failure leaves res as "", which then fails JSON parsing in onPostExecute and
				// ends in the no-record dialog.
				res = CustomHttpClient.executeHttpGet(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			progressDialog.dismiss();
			List<ModelState> list = states ? AppUtils.statelist : citylist;
			// The target list is cleared before parsing, so a failed reply leaves it empty rather
			// than stale; rows parsed before an error are kept.
			list.clear();
			try {
				JSONArray data = new JSONArray(new JSONObject(res).getString("data"));
				for (int i = 0; i < data.length(); i++) {
					ModelState ms = new ModelState();
					ms.setId(data.getJSONObject(i).getString("id").trim());
					ms.setName(data.getJSONObject(i).getString("name").trim());
					list.add(ms);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (states) {
				setStates();
			} else {
				setCities();
			}
			// This one dialog covers a failed request, an unparseable reply and an empty data
			// array.
			if (list.size() <= 0) {
				AppUtils.getInfoDialog1(ActivityCreateUser.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
			}
		}
	}

	private class CreateUserTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String res = "";
			try {
				res = CustomHttpClient.executeHttpGet(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			progressDialog.dismiss();
			// An empty or whitespace-only reply is treated as a failed request and gets the common
			// error text.
			if (res == null || res.trim().equals("")) {
				AppUtils.getInfoDialog1(ActivityCreateUser.this, getString(R.string.err_msg_sorry), getString(R.string.err_msg_common));
				return;
			}
			String status = "";
			// message falls back to the trimmed raw reply, so a reply that is not JSON is shown as
			// it came, under the sorry title.
			String message = res.trim();
			try {
				JSONObject jsobj = new JSONObject(res.trim());
				status = jsobj.getString("status").trim();
				message = jsobj.getString("message").trim();
			} catch (Exception e) {
			}
			// Only status "0" counts as success; any other status shows the server's message as an
			// error.
			if (status.equals("0")) {
				getSuccessDialog(message);
			} else {
				AppUtils.getInfoDialog1(ActivityCreateUser.this, getString(R.string.err_msg_sorry), message);
			}
		}
	}

	// The user is created: OK opens the downline list, where it now shows.
	private void getSuccessDialog(String message) {
		// The dialog cannot be cancelled, and only the negative button is shown, relabelled OK, so
		// that button is the only way out of it.
		final Dialog dialog1 = new Dialog(this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.fancyalertdialog);
		dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		dialog1.setCancelable(false);
		((TextView) dialog1.findViewById(R.id.title)).setText(getString(R.string.success));
		((TextView) dialog1.findViewById(R.id.message)).setText(message);
		dialog1.findViewById(R.id.positiveBtn).setVisibility(View.GONE);
		Button btnok = (Button) dialog1.findViewById(R.id.negativeBtn);
		btnok.setText(getString(R.string.wl_ok));
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				finish();
				Intent intent = new Intent(ActivityCreateUser.this, ActivityChildList.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});
		dialog1.show();
	}

	/**
	 * Both back and the back arrow go to ActivityHome rather than to the previous screen.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(ActivityCreateUser.this, ActivityHome.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
