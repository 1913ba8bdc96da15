// Stand-in for the HomeScreen activity of the outside AEPS SDK (no registry serves it). It takes
// the request from its intent extras, sends it to the AEPS gateway's transaction endpoint and
// hands the gateway's answer back to its caller as the result extras the caller reads. When the
// caller gives no customer Aadhaar number, it asks for it first (a text field tagged "aadhaar" and
// a button tagged "submit"), as the SDK's own screen does.
package com.tapits.fingpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HomeScreen extends Activity {
    private static final String TXN_URL = "https://api.aepsgateway.example/api/v1/fingpay/txn";

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("Processing transaction...");
        setContentView(textView);

        final Intent intent = getIntent();
        type = intent.getIntExtra("TYPE", 0);
        final JSONObject request = new JSONObject();
        try {
            request.put("merchantId", extra(intent, "MERCHANT_USERID"));
            request.put("merchantPin", extra(intent, "MERCHANT_PASSWORD"));
            request.put("superMerchantId", extra(intent, "SUPER_MERCHANTID"));
            request.put("subMerchantId", extra(intent, "SUB_MERCHANTID"));
            request.put("txnId", extra(intent, "TXN_ID"));
            request.put("type", String.valueOf(type));
            request.put("amount", extra(intent, "AMOUNT"));
            request.put("mobile", extra(intent, "MOBILE_NUMBER"));
            request.put("aadhaar", extra(intent, "AADHAAR_NUMBER"));
            request.put("remarks", extra(intent, "REMARKS"));
            request.put("imei", extra(intent, "IMEI"));
            request.put("latitude", String.valueOf(intent.getDoubleExtra("LATITUDE", 0.0)));
            request.put("longitude", String.valueOf(intent.getDoubleExtra("LONGITUDE", 0.0)));
        } catch (Exception e) {
            finishWithError(e.toString());
            return;
        }

        if (extra(intent, "AADHAAR_NUMBER").trim().length() > 0) {
            send(request);
            return;
        }
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText aadhaar = new EditText(this);
        aadhaar.setHint("Customer Aadhaar Number");
        aadhaar.setTag("aadhaar");
        Button submit = new Button(this);
        submit.setText("Scan Fingerprint and Submit");
        submit.setTag("submit");
        form.addView(aadhaar);
        form.addView(submit);
        setContentView(form);
        // Tapping the button only copies the typed Aadhaar number into the request and sends it,
        // with no fingerprint taken in this stub; an AEPS transaction through the SDK is
        // authenticated with the customer's fingerprint from a biometric device.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    request.put("aadhaar", aadhaar.getText().toString().trim());
                } catch (Exception e) {
                    finishWithError(e.toString());
                    return;
                }
                setContentView(textView);
                send(request);
            }
        });
    }

    private void send(final JSONObject request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject reply = new JSONObject(post(request.toString()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishWithReply(reply);
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishWithError(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private static String extra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    private static String post(String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TXN_URL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(40000);
            connection.setReadTimeout(40000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null)
                throw new Exception("Gateway error " + code);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                bytes.write(buffer, 0, n);
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static double amount(String value) {
        return value.trim().length() == 0 ? 0.0 : Double.parseDouble(value.trim());
    }

    private void finishWithReply(JSONObject reply) {
        Intent data = new Intent();
        try {
            String replyType = reply.optString("type", "").trim();
            data.putExtra("TRANS_STATUS", "true".equalsIgnoreCase(reply.getString("status")));
            data.putExtra("MESSAGE", reply.optString("message", ""));
            data.putExtra("RRN", reply.optString("rrn", ""));
            data.putExtra("TRANS_TYPE", replyType.length() == 0 ? type : Integer.parseInt(replyType));
            data.putExtra("BALANCE_AMOUNT", amount(reply.optString("balance", "")));
            data.putExtra("TRANS_AMOUNT", amount(reply.optString("amount", "")));
        } catch (Exception e) {
            finishWithError(e.toString());
            return;
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishWithError(String message) {
        Intent data = new Intent();
        data.putExtra("TRANS_STATUS", false);
        data.putExtra("MESSAGE", message);
        data.putExtra("RRN", "");
        data.putExtra("TRANS_TYPE", type);
        data.putExtra("BALANCE_AMOUNT", 0.0);
        data.putExtra("TRANS_AMOUNT", 0.0);
        setResult(RESULT_OK, data);
        finish();
    }
}
