/*
 * Collects the agent's account number, IFSC and bank name, rejects blanks, and posts them as JSON
 * with the developer key in a header. While the request runs, the progress bar shows and submit is
 * disabled; each listener that handles a reply re-enables it. An accepted reply finishes with
 * RESULT_OK and tag "done"; a rejected reply or a network error keeps the screen open with its
 * message shown.
 */
package com.solnonia.minkspayaepslibrary;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settlement bank of an approved agent that has none yet. Started for result by
 * SolnoniaRegisterActivity (request 155) with the extras developer_key and agent_id. The account
 * number, IFSC and bank name are sent to the gateway; when it accepts them the result carries
 * tag "done", so the gateway fetches the agent again. Back returns tag "cancel", which closes the
 * gateway.
 */
public class AddBankActivity extends AppCompatActivity {

    /**
     * Taken from the caller's extras: agent_id goes into the request body and developer_key into
     * the header.
     */
    private String developer_key, agent_id;
    private ProgressBar progressBar;
    private TextView txt_error_msg;
    private EditText edt_account_no, edt_ifsc, edt_bank_name;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        txt_error_msg = (TextView) findViewById(R.id.txt_error_message);
        edt_account_no = (EditText) findViewById(R.id.edt_account_no);
        edt_ifsc = (EditText) findViewById(R.id.edt_ifsc);
        edt_bank_name = (EditText) findViewById(R.id.edt_bank_name);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        progressBar.setVisibility(View.GONE);
        txt_error_msg.setVisibility(View.GONE);
        // The AllCaps filter upper-cases the IFSC as it is typed, so "sbin0001" is sent as
        // "SBIN0001".
        edt_ifsc.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        developer_key = getIntent().getStringExtra("developer_key");
        agent_id = getIntent().getStringExtra("agent_id");

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account_no = edt_account_no.getText().toString().trim();
                String ifsc = edt_ifsc.getText().toString().trim();
                String bank_name = edt_bank_name.getText().toString().trim();
                // All three fields are checked before returning, so each blank field shows its
                // error at once; text of only spaces counts as blank.
                boolean hasErrors = false;
                if (DefineMethods.isInvalidValidData(account_no)) {
                    edt_account_no.setError(getString(R.string.sol_err_required));
                    hasErrors = true;
                }
                if (DefineMethods.isInvalidValidData(ifsc)) {
                    edt_ifsc.setError(getString(R.string.sol_err_required));
                    hasErrors = true;
                }
                if (DefineMethods.isInvalidValidData(bank_name)) {
                    edt_bank_name.setError(getString(R.string.sol_err_required));
                    hasErrors = true;
                }
                if (!hasErrors) {
                    addAgentBank(account_no, ifsc, bank_name);
                }
            }
        });
    }

    private void addAgentBank(String account_no, String ifsc, String bank_name) {
        progressBar.setVisibility(View.VISIBLE);
        txt_error_msg.setVisibility(View.GONE);
        // Disabled so that a second press cannot send another request while this one is running.
        btn_submit.setEnabled(false);

        JSONObject jBankReq = new JSONObject();
        try {
            jBankReq.put("agent_id", agent_id);
            jBankReq.put("account_no", account_no);
            jBankReq.put("ifsc", ifsc);
            jBankReq.put("bank_name", bank_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, "https://api.aepsgateway.example/api/v1/aeps/sdk/agent_bank", jBankReq, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                btn_submit.setEnabled(true);
                // A null response only hides the progress bar and re-enables the button, with no
                // message.
                if (response != null) {
                    try {
                        boolean error = false;
                        // The "error" flag is read first, and "status" overrides it when present.
                        // For example, {"error":true,"status":"success"} counts as accepted,
                        // {"status":"FAIL"} as rejected, and a reply with neither key as accepted.
                        if (response.has("error"))
                            error = response.getBoolean("error");
                        if (response.has("status")) {
                            error = response.getString("status").equalsIgnoreCase("fail");
                        }
                        if (error) {
                            txt_error_msg.setVisibility(View.VISIBLE);
                            // A rejected reply must carry "message"; otherwise the JSONException
                            // path shows the exception text instead.
                            txt_error_msg.setText(response.getString("message"));
                        } else {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("tag", "done");
                            // Both outcomes return RESULT_OK, so the caller tells them apart by
                            // the tag alone.
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    } catch (JSONException e) {
                        txt_error_msg.setVisibility(View.VISIBLE);
                        txt_error_msg.setText(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                btn_submit.setEnabled(true);
                txt_error_msg.setVisibility(View.VISIBLE);
                // Shows text built from the Volley error; the entered fields are kept so the user
                // can press submit again.
                txt_error_msg.setText(Utils.checkConnectionError(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // The gateway identifies the caller from this header; the body carries only the
                // agent and bank fields.
                headers.put("developer-key", developer_key);
                return headers;
            }
        };
        // Zero retries, so the bank is sent at most once per press.
        strReq.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0f));
        // Goes on the library's shared Volley queue, whose listeners run on the main thread, so
        // they can touch the views directly.
        MinksSingletone.getInstance(this).addToRequestQueue(strReq);
    }

    @Override
    public void onBackPressed() {
        // Any tag but "done" makes the gateway close.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("tag", "cancel");
        // The result is set before super.onBackPressed finishes the activity, because a result set
        // after finishing would not reach the caller.
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }
}
