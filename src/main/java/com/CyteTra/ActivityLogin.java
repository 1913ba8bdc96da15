/*
 * Builds the login screen under the saved language, checks that the user id and password are
 * filled in, and sends them to the portal's balance endpoint from a background LoginTask.
 * LoginTask shows an uncancellable progress dialog and fetches the reply off the main thread. Back
 * on the main thread it parses Message, Name and Type from that reply. A SUCCESS reply writes
 * username, pin, rememberme, ut_type and un_name to the default preferences, copies the user and
 * pin into AppUtils' static fields, and replaces this screen with ActivityHome. The remember-me
 * flag is stored only on a successful login, and onCreate acts on it at the next start.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login screen: every pre-login screen and Logout come back here. It checks the user id and password
 * with the portal and, on "SUCCESS", stores what every later screen reads from the preferences.
 */
public class ActivityLogin extends Activity {

	/**
	 * These fields are set once in onCreate and read later by the text listeners, the login click
	 * and LoginTask.
	 */
	private EditText input_username, input_password;
	private TextView error_userid, error_password;
	private CheckBox chkremember;

	/**
	 * Deprecation is suppressed for Configuration.locale and updateConfiguration, which switch the
	 * app's language here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The chosen language is applied before the layout is inflated, so its labels follow it.
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// With no saved choice the language is "en"; if applying the locale throws, the catch
		// leaves the device language in place.
		String defaultlang = mPref.getString("languageprefchoos", "en");
		try {
			Locale locale = new Locale(defaultlang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// Only the base context's resources are updated, which is enough for setContentView
			// and the getString calls below to use the new locale.
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		} catch (Exception ex) {
		}

		setContentView(R.layout.activity_login);

		input_username = (EditText) findViewById(R.id.input_username);
		input_password = (EditText) findViewById(R.id.input_password);
		error_userid = (TextView) findViewById(R.id.error_userid);
		error_password = (TextView) findViewById(R.id.error_password);
		chkremember = (CheckBox) findViewById(R.id.chkremember);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		TextView txtregister = (TextView) findViewById(R.id.txtregister);
		TextView txtforgot = (TextView) findViewById(R.id.txtforgot);

		// The error labels get their localized texts here but stay hidden until the login click
		// finds an empty field.
		error_userid.setText(getString(R.string.err_v_msg_userid));
		error_userid.setVisibility(View.GONE);
		error_password.setText(getString(R.string.err_v_msg_password));
		error_password.setVisibility(View.GONE);

		// The last user id stays stored after Logout; remember-me is on unless the user turned it off.
		input_username.setText(mPref.getString("username", ""));
		// The default is true, so on a first launch, with nothing stored, the box starts ticked.
		chkremember.setChecked(mPref.getBoolean("rememberme", true));
		// Without remember-me the password is kept only for the session that every screen reads it in:
		// Logout and the next start come back here, and it is dropped.
		if (!chkremember.isChecked()) {
			mPref.edit().remove("pin").commit();
		}

		// Typing hides the user id error as soon as the field is non-empty; clearing the field
		// does not show it again, only the login click does.
		input_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.length() > 0) {
						error_userid.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		input_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.length() > 0) {
						error_password.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// When the device is offline the click returns before any check or request.
					if (!AppUtils.isOnline(ActivityLogin.this)) {
						return;
					}
				} catch (Exception e) {
				}

				// The user id is trimmed, but the password is sent exactly as typed. A password of
				// only spaces still counts as empty at the check below.
				String usernamestr = input_username.getText().toString().trim();
				String passwordstr = input_password.getText().toString();

				if (usernamestr.length() <= 0) {
					error_userid.setVisibility(View.VISIBLE);
					return;
				}
				if (passwordstr.trim().length() <= 0) {
					error_password.setVisibility(View.VISIBLE);
					return;
				}

				// The checkbox is read at click time, so toggling it while the request runs does
				// not change what gets stored.
				LoginTask tasklogin = new LoginTask(usernamestr, passwordstr, chkremember.isChecked());
				// From API 11 the task runs on the thread pool instead of the serial executor, so
				// it does not wait behind other AsyncTasks.
				if (Build.VERSION.SDK_INT >= 11)
					tasklogin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					tasklogin.execute();
			}
		});

		txtregister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login finishes before Register starts, so it leaves the back stack and Register
				// must start it again to come back.
				finish();
				Intent intent = new Intent(ActivityLogin.this, ActivityRegister.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});

		txtforgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(ActivityLogin.this, ActivityForgot.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});

		animlogo();
		animtext();
	}

	/**
	 * Holds the values captured at click time and carries them through the request to the
	 * preference writes, so later edits to the fields do not affect a request already sent.
	 */
	private class LoginTask extends AsyncTask<Void, Void, String> {
		private final String usnm, pass;
		private final boolean remember;
		private Dialog progressDialog;

		LoginTask(String usnm, String pass, boolean remember) {
			this.usnm = usnm;
			this.pass = pass;
			this.remember = remember;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog uses a borderless layout on a transparent background with no title, so
			// only its spinner shows.
			progressDialog = new Dialog(ActivityLogin.this, R.style.TransparentProgressDialogWithPngImage);
			LayoutInflater inflater = LayoutInflater.from(ActivityLogin.this);
			View dialogLayout = inflater.inflate(R.layout.remove_border_pdialog, null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(dialogLayout);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			// The dialog is shifted down by a quarter of the screen height from where its gravity
			// places it; on a 1920-pixel-tall screen that is 480 pixels.
			wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
			progressDialog.getWindow().setAttributes(wmlp);
			// The dialog is not cancellable, so the user cannot dismiss it while the request is in
			// flight; onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Any exception turns the result into "", which onPostExecute reports with the common
			// error message.
			String url = "", json = "";
			try {
				url = "https://portal.example/appapi1/balance?username=<usnm>&pwd=<pass>";
				// Both values are URL-encoded before substitution, so an "&" or "=" in them cannot
				// split the query; "a&b" becomes "a%26b".
				url = url.replaceAll("<usnm>", URLEncoder.encode(usnm));
				url = url.replaceAll("<pass>", URLEncoder.encode(pass));

				json = CustomHttpClient.executeHttpGet(url).toString();
				System.out.println("Response----" + json);
			} catch (Exception e) {
				json = "";
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			try {
				// The dialog is dismissed before any branch, so every outcome below runs with the
				// spinner gone.
				progressDialog.dismiss();
			} catch (Exception e) {
			}

			// An empty or blank result means the request failed or the server sent nothing back.
			if (res == null || res.trim().equals("")) {
				AppUtils.getInfoDialog1(ActivityLogin.this, getString(R.string.err_msg_sorry), getString(R.string.err_msg_common));
				return;
			}

			String Message = "", Name = "", Type = "";
			try {
				// The reply is expected to be one bare object, so wrapping it makes a one-element
				// array and the loop runs once. If a key is missing, getString throws and the
				// fields after it keep "". For example, a reply with Message but no Name keeps
				// Message and leaves Name and Type empty.
				JSONArray ja = new JSONArray("[" + res + "]");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					Message = jo.getString("Message").trim();
					Name = jo.getString("Name").trim();
					Type = jo.getString("Type").trim();
				}
			} catch (Exception e) {
			}

			// The comparison ignores case, so "success" is also accepted.
			if (Message.equalsIgnoreCase("SUCCESS")) {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ActivityLogin.this);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("username", usnm);
				// The password is stored even without remember-me; onCreate removes "pin" at the
				// next start when rememberme is false.
				editor.putString("pin", pass);
				editor.putBoolean("rememberme", remember);
				editor.putString("ut_type", Type);
				editor.putString("un_name", Name);
				editor.commit();

				// These static copies serve code that reads the credentials from AppUtils rather
				// than from the preferences.
				AppUtils.RECHARGE_REQUEST_MOBILENO = usnm;
				AppUtils.RECHARGE_REQUEST_PIN = pass;

				finish();
				Intent intent = new Intent(ActivityLogin.this, ActivityHome.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			} else if (Message.length() > 0) {
				AppUtils.getInfoDialog1(ActivityLogin.this, getString(R.string.err_msg_sorry), Message);
			} else {
				AppUtils.getInfoDialog1(ActivityLogin.this, getString(R.string.err_msg_sorry), res);
			}
		}
	}

	/**
	 * The logo and text animations catch Throwable, so a missing view or animation resource cannot
	 * stop onCreate.
	 */
	private void animlogo() {
		try {
			ImageView logow = (ImageView) findViewById(R.id.logo);
			Animation animFadeIni = AnimationUtils.loadAnimation(this, R.anim.slide_lefttime);
			logow.startAnimation(animFadeIni);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void animtext() {
		try {
			TextView logo_textv = (TextView) findViewById(R.id.logo_text);
			Animation animFadeIni = AnimationUtils.loadAnimation(this, R.anim.slide_righttime);
			logo_textv.startAnimation(animFadeIni);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back does not return to an earlier screen: it finishes the login screen and sends the whole
	 * task to the background.
	 */
	@Override
	public void onBackPressed() {
		finish();
		moveTaskToBack(true);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
