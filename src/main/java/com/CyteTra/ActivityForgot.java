/*
 * Sends a forgot-password request for the entered mobile number and shows the server's message in
 * an info dialog. The button handler checks connectivity and that the field is not empty, then
 * shows a progress dialog. It then starts a thread that does the HTTP GET and posts a message to a
 * Handler, which dismisses the dialog and parses the reply on the main thread. The back button and
 * the back key both return to ActivityLogin, and the logo and text slide in when the screen is
 * created.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityForgot extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot);

		final CoordinatorLayout coordinatorq = (CoordinatorLayout) findViewById(R.id.coordinator);
		final EditText input_usernames = (EditText) findViewById(R.id.input_username);
		final TextView error_useridr = (TextView) findViewById(R.id.error_userid);
		ImageView logow = (ImageView) findViewById(R.id.logo);
		TextView logo_textv = (TextView) findViewById(R.id.logo_text);
		Button btn_forgot = (Button) findViewById(R.id.btn_forgot);
		FloatingActionButton back = (FloatingActionButton) findViewById(R.id.back);

		error_useridr.setText(getString(R.string.err_v_msg_userid));
		// The message text is set once and only its visibility changes: it is shown on an empty
		// submit and hidden as soon as the field holds a character.
		error_useridr.setVisibility(View.GONE);

		input_usernames.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (s.length() > 0) {
						error_useridr.setVisibility(View.GONE);
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btn_forgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// With no connection the click does nothing further; an exception thrown by
					// the check is ignored and the request goes ahead.
					if (!AppUtils.isOnline(ActivityForgot.this)) {
						return;
					}
				} catch (Exception e) {
				}

				String usernamesstr = input_usernames.getText().toString().trim();

				if (usernamesstr.length() <= 0) {
					error_useridr.setVisibility(View.VISIBLE);
					return;
				}

				try {
					
					// The placeholder is swapped for the URL-encoded input, so spaces or symbols
					// in the number stay inside the query value.
					final String fnlurl = new String(("https://topupservice.example/appapi1/forgot_password?mobile=" +"<mob>"));
					String finurl_1 = fnlurl.replaceAll("<mob>", URLEncoder.encode(usernamesstr));
					final Dialog progressDialog = new Dialog(ActivityForgot.this, R.style.TransparentProgressDialogWithPngImage);
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View viewgrp = vi.inflate(R.layout.remove_border_pdialog,null);
					progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setContentView(viewgrp);
					WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
					wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
					progressDialog.getWindow().setAttributes(wmlp);
					progressDialog.setCancelable(false);
					progressDialog.show();
					
					Thread promotionimgthread = new Thread() {
						// Shared between run on the worker thread and handleMessage on the main
						// thread; the handler reads this field rather than the Bundle put into the
						// message.
						private String res = "";

						@Override
						public void run() {
							Message messgg = Message.obtain();
							messgg.what = 2;
							try {

								res = CustomHttpClient.executeHttpGet(finurl_1).toString();
								System.out.println("Response----" + res);

								Bundle bunddl = new Bundle();
								bunddl.putString("text", res);
								messgg.setData(bunddl);
							} catch (Exception e) {
								res = "";
								Bundle bunddl = new Bundle();
								bunddl.putString("text", res);
								messgg.setData(bunddl);

								e.printStackTrace();
							}

							grpmessageHandler2.sendMessage(messgg);
						}

						// Initialised when the Thread object is constructed inside onClick, which
						// runs on the main thread, so the Handler binds to the main looper and
						// handleMessage runs there even though sendMessage is called from run.
						private Handler grpmessageHandler2 = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// a screen destroyed meanwhile (rotated) has lost its window and this dialog with it
								if (msg.what == 2 && !ActivityForgot.this.isDestroyed()) {

									progressDialog.dismiss();
									if (res != null && !res.equals("")) {
										// Wrapping in brackets lets a single JSON object parse as
										// a one-element array; e.g. {"message":" Sent "} becomes
										// [{"message":" Sent "}] and shows "Sent". If parsing
										// fails, the dialog shows the bracketed raw text, and with
										// several objects the last message is shown.
										res = "[" + res + "]";
										String finalrespo = "";
										finalrespo = "" + res;
										try {
											JSONArray jrr = new JSONArray(res);
											for (int i = 0; i < jrr.length(); i++) {
												JSONObject jsss = jrr.getJSONObject(i);
												finalrespo = jsss.getString("message").trim();
											}
										} catch (Exception e) {
										}
										AppUtils.getInfoDialog1(ActivityForgot.this, getString(R.string.info),finalrespo);
									} else {
										// An empty reply, including a failed request caught in
										// run, gets a generic error dialog.
										AppUtils.getInfoDialog1(ActivityForgot.this, getString(R.string.err_msg_sorry), getString(R.string.err_msg_common));
									}
								}
							}
						};

					};
					promotionimgthread.start();
				} catch (Exception e) {
					e.printStackTrace();
					// Failures while building the request or the dialog show the exception's own
					// message.
					AppUtils.getInfoDialog1(ActivityForgot.this,getString(R.string.err_msg_sorry), e.getMessage());
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent iix = new Intent(ActivityForgot.this, ActivityLogin.class);
				startActivity(iix);
				overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
			}
		});

		animlogo();
		animtext();
	}

	/**
	 * Catches Throwable so that a missing view or animation resource cannot stop the screen from
	 * opening.
	 */
	private void animlogo() {
		try {
			ImageView logow = (ImageView) findViewById(R.id.logo);
			Animation animFadeIni = AnimationUtils.loadAnimation(this,R.anim.slide_lefttime);
			logow.startAnimation(animFadeIni);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void animtext() {
		try {
			TextView logo_textv = (TextView) findViewById(R.id.logo_text);
			Animation animFadeIni = AnimationUtils.loadAnimation(this,R.anim.slide_righttime);
			logo_textv.startAnimation(animFadeIni);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The system back key mirrors the back button, so both routes replace this screen with
	 * ActivityLogin.
	 */
	@Override
	public void onBackPressed() {
		// Back Pressed
		finish();
		Intent iix = new Intent(ActivityForgot.this, ActivityLogin.class);
		startActivity(iix);
		overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
	}
}
