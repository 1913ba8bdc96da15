/*
 * Collects a mobile number, an email address and a name, and checks them in that order. It then
 * sends all three as query parameters of one GET request to the backend. The number can be typed
 * or picked from contacts; onActivityResult receives the picker result, keeps only digits, strips
 * prefixes and fills the number field. The request runs on a plain thread behind a progress dialog
 * the user cannot cancel. A Handler created on the UI thread then dismisses the dialog and shows
 * the server's message. The back button and the system back key both return to ActivityLogin.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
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

public class ActivityRegister extends Activity {

    /**
     * The error labels start hidden. The register click shows them, and the text watchers hide
     * them again as the user types.
     */
    private TextView logo_textv,error_useremail,error_username,error_usernumber;
    private ImageView logow,imgphbookusr;
    private CoordinatorLayout coordinator;
    private Button btn_reg;
    private EditText input_name, input_number, input_email;
    private FloatingActionButton back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        coordinator=(CoordinatorLayout) findViewById(R.id.coordinator);
        error_usernumber=(TextView) findViewById(R.id.error_usernumber);
        error_useremail=(TextView) findViewById(R.id.error_useremail);
        error_username=(TextView) findViewById(R.id.error_username);
        input_number=(EditText)findViewById(R.id.input_number);
        imgphbookusr=(ImageView)findViewById(R.id.imgphbookusr);
        input_email=(EditText)findViewById(R.id.input_email);
        input_name=(EditText)findViewById(R.id.input_name);
        logow=(ImageView)findViewById(R.id.logo);
        logo_textv=(TextView)findViewById(R.id.logo_text);
        btn_reg=(Button)findViewById(R.id.btn_reg);
        back=(FloatingActionButton)findViewById(R.id.back);
        // Each error label gets its text once here. After this point only its visibility changes.
        error_usernumber.setText(getString(R.string.err_msg_number));
        error_usernumber.setVisibility(View.GONE);
        error_useremail.setText(getString(R.string.err_v_msg_email));
        error_useremail.setVisibility(View.GONE);
        error_username.setText(getString(R.string.err_msg_name));
        error_username.setVisibility(View.GONE);

        // Opens the contacts picker limited to phone entries. Request code 5 must match the check
        // in onActivityResult, or the result is ignored.
        imgphbookusr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 5);
            }
        });

        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When the connectivity check reports offline, the click does nothing. If the
                    // check itself throws, the exception is swallowed and registration goes ahead.
                    if (!AppUtils.isOnline(ActivityRegister.this)) {
                        return;
                    }
                } catch (Exception e) {
                }
                // Fields are checked one at a time (number, then email, then name), so each click
                // shows only the first failing field's error. The number must be exactly 10
                // characters after trimming; non-digit characters are not rejected here.
                String mobile = input_number.getText().toString().trim();
                if (mobile.length() != 10) {
                    error_usernumber.setVisibility(View.VISIBLE);
                } else {
                    String email = input_email.getText().toString().trim();
                    // The email only needs an '@' and a '.' somewhere in it, so 'a.b@c' passes.
                    if (!email.contains("@") || !email.contains(".")) {
                        error_useremail.setVisibility(View.VISIBLE);
                    } else {
                        String name = input_name.getText().toString().trim();
                        if (name.length() <= 0) {
                            error_username.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                // Each placeholder is replaced by its URL-encoded value, so the
                                // name 'Ann Lee' becomes 'Ann+Lee'. replaceAll reads the
                                // placeholder as a regex, which matches literally because the
                                // placeholders contain no regex metacharacters.
                                String lnk = "https://app-backend.example/appapi1/callreq?mobile=<mob>&EmailId=<email>&Name=<name>";
                                String mbc = lnk.replaceAll("<mob>", URLEncoder.encode(mobile));
                                String mbc2 = mbc.replaceAll("<email>", URLEncoder.encode(email));
                                String fnlurl = mbc2.replaceAll("<name>", URLEncoder.encode(name));

                                // The dialog cannot be cancelled, so it stays up until the handler
                                // below dismisses it when the response arrives.
                                final Dialog progressDialog = new Dialog(ActivityRegister.this, R.style.TransparentProgressDialogWithPngImage);
                                LayoutInflater inflater = LayoutInflater.from(ActivityRegister.this);
                                View dialogLayout = inflater.inflate(R.layout.remove_border_pdialog, null);
                                progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                progressDialog.setContentView(dialogLayout);
                                WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
                                // Moves the dialog vertically by a quarter of the display height,
                                // e.g. 480 px on a 1920-pixel-tall screen.
                                wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
                                progressDialog.getWindow().setAttributes(wmlp);
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                // run() writes the response to the thread's res field, and the
                                // handler reads that field after sendMessage. The text put in the
                                // message bundle is not what the handler uses.
                                Thread gThreadmessage = new Thread() {
                                    String res = "";

                                    @Override
                                    public void run() {
                                        // what = 2 is the tag the handler checks. A failed request
                                        // still sends the message, with an empty result, so the
                                        // dialog gets dismissed either way.
                                        Message mg = Message.obtain();
                                        mg.what = 2;
                                        try {
                                            res = CustomHttpClient.executeHttpGet(fnlurl).toString();
                                            System.out.println("Response----" + res);
                                            Bundle grpm2 = new Bundle();
                                            grpm2.putString("text", res);
                                            mg.setData(grpm2);
                                        } catch (Exception e) {
                                            res = "";
                                            Bundle grpm2 = new Bundle();
                                            grpm2.putString("text", res);
                                            mg.setData(grpm2);
                                            e.printStackTrace();
                                        }
                                        grpmessageHandler.sendMessage(mg);
                                    }

                                    // This handler is a field of the anonymous Thread, so it is
                                    // created when the Thread object is constructed on the UI
                                    // thread. handleMessage therefore runs on the UI thread, where
                                    // dismissing the dialog and showing new dialogs is allowed.
                                    private Handler grpmessageHandler = new Handler() {
                                        @Override
                                        public void handleMessage(Message grpmsg2) {
                                            super.handleMessage(grpmsg2);
                                            if (grpmsg2.what == 2) {
                                                progressDialog.dismiss();
                                                // An empty result, from a failed request or an empty
                                                // body, shows the generic error dialog instead of
                                                // parsing.
                                                if (res == null || res.equals("")) {
                                                    AppUtils.getInfoDialog1(ActivityRegister.this, getString(R.string.err_msg_sorry), getString(R.string.err_msg_common));
                                                } else {
                                                    // Wrapping the text in brackets lets a single JSON
                                                    // object be read as a one-element array; with
                                                    // several objects, the loop keeps the last message.
                                                    // If parsing fails or 'message' is missing, the
                                                    // dialog shows the bracketed raw text.
                                                    res = "[" + res + "]";
                                                    // Falls back to the raw response if no "message" can be read
                                                    String errorMessage = res;
                                                    try {
                                                        final JSONArray js = new JSONArray(res);
                                                        for (int i = 0; i < js.length(); i++) {
                                                            JSONObject jsonObj = js.getJSONObject(i);
                                                            errorMessage = jsonObj.getString("message").trim();
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                    AppUtils.getInfoDialog1(ActivityRegister.this, getString(R.string.info), errorMessage);
                                                }
                                            }
                                        }
                                    };

                                };
                                gThreadmessage.start();


                            } catch (Exception e) {
                                // Covers failures while building the URL or the dialog. The
                                // exception's message is shown in the error dialog.
                                e.printStackTrace();
                                AppUtils.getInfoDialog1(ActivityRegister.this, getString(R.string.err_msg_sorry), e.getMessage());
                            }

                        }
                    }
                }
            }
        });

        // Closes this screen and reopens the login screen with a slide transition. The transition
        // is set right after startActivity so it applies to this switch.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent i = new Intent(ActivityRegister.this, ActivityLogin.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });


        // Starts the entrance animations for the logo image and its text.
        animlogo();
        animtext();

        // Live check on the number: the error hides once 10 or more characters are typed and
        // reappears below that. The click handler still requires exactly 10, so 11 characters pass
        // here but fail on submit.
        input_number.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() >= 10) {
                        error_usernumber.setVisibility(View.GONE);
                    } else {
                        error_usernumber.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });

        // The email and name watchers only hide their error, on any non-empty text, and never show
        // it again. It can only reappear on the next register click.
        input_email.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() > 0) {
                        error_useremail.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });

        input_name.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() > 0) {
                        error_username.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * A failure loading or starting the animation is logged and ignored, so the screen still
     * opens.
     */
    private void animlogo() {
        try {
            Animation anilogo_ = AnimationUtils.loadAnimation(this, R.anim.slide_lefttime);
            logow.startAnimation(anilogo_);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void animtext() {
        try {
            Animation anilogotext_ = AnimationUtils.loadAnimation(this, R.anim.slide_righttime);
            logo_textv.startAnimation(anilogotext_);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the contacts picker result; a cancelled pick or any other request code does nothing.
     * Any exception, such as a null intent or a missing number, is logged and leaves the field
     * unchanged.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri contactData = data.getData();
                    String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
                    // Queries only the phone number column of the picked contact and uses just the
                    // first row.
                    Cursor cursor = getContentResolver().query(contactData, projection, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        String phone1 = cursor.getString(0).trim();
                        System.out.println("phone1=" + phone1);
                        // Keeps digits only, so '+91 98765-43210' becomes '919876543210'.
                        phone1 = phone1.replaceAll("[\\D]", "").trim();
                        System.out.println("phone2=" + phone1);
                        if (phone1.length() >= 10) {
                            // Strip a leading trunk zero and the country code to get the 10-digit number
                            if (phone1.startsWith("0")) {
                                // For example, '09876543210' (11 digits) loses its leading zero
                                // and becomes '9876543210'.
                                phone1 = phone1.substring(1, phone1.length()).trim();
                                System.out.println("phone3=" + phone1);
                            }
                            // The length check leaves a 10-digit number that merely begins with 91
                            // unchanged, such as '9198765432'. '919876543210' becomes
                            // '9876543210'.
                            if (phone1.startsWith("91") && phone1.length() > 10) {
                                phone1 = phone1.substring(2, phone1.length()).trim();
                                System.out.println("phone4=" + phone1);
                            }
                            // Length is checked again after stripping, and a result shorter than
                            // 10 digits is not written. A longer result is still written, and the
                            // register click will flag it.
                            if (phone1.length() >= 10) {
                                input_number.setText("" + phone1);
                            }
                        } else {
                            System.out.println("else phone1 length small");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The system back key behaves like the back button: it closes this screen and reopens login
     * with the same slide transition.
     */
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, ActivityLogin.class));
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
