/*
 * Takes a retailer's details from the launching Intent, checks them, and asks the AEPS gateway for
 * the agent's record before deciding which screen comes next. Depending on the reply it shows a
 * two-page registration pager (personal details, then KYC), opens a status screen, returns a
 * registration result, or, for an approved agent, checks for a settlement bank account and
 * requests a transaction id before launching HomeScreen. The three Volley requests go through the
 * MinksSingletone queue and chain from each other's callbacks: fetchAgentDetails, then
 * checkSettlementAcceptor when bank details are required, then createAepsTxnReqId. A progress bar,
 * an error text and the pager share the screen, and each step changes which of them is visible.
 * Results from HomeScreen and AddBankActivity come back through onActivityResult, which returns a
 * result to the caller, refetches the agent, or closes.
 */
package com.solnonia.minkspayaepslibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tapits.fingpay.HomeScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Acts as the listener for both pager fragments, so page changes and the end of registration are
 * driven only from the callbacks below; the pager itself cannot be swiped.
 */
public class SolnoniaRegisterActivity extends AppCompatActivity implements
        PersonalDetailsFragment.OnStepOneListener,
        KYCFragment.OnStepTwoListener {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private NonSwipeableViewPager mViewPager;
    /**
     * All four values come from Intent extras and are checked in processdata before any request is
     * sent; developer_key goes into every request's headers and partner_agent_id into the agent
     * lookup URL.
     */
    private String developer_key, mobile_no, partner_agent_id, txn_req_id;
    /**
     * Request code for the permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST = 12;
    private ProgressBar progressBar;
    private TextView txt_error_msg;
    /**
     * Both default to 0.0 when the caller passes no extra; onNextPressed treats an exact 0.0 on
     * either axis as a missing location.
     */
    protected double latitude;
    protected double longitude;
    /**
     * Request code for the HomeScreen launch; the bank screen uses the literal 155 instead.
     */
    private static final int CODE = 1;
    private String aadhar_no, remark, customer_mobile_no;
    /**
     * Stays 0 unless the caller passes a "type" extra; onCreate and the approved branch of
     * fetchAgentDetails act on 2, 4, 5 and 102.
     */
    private int type;
    /**
     * Replaced in onCreate by the "imei" extra, which leaves it null if the caller did not pass
     * one.
     */
    private String imei = "";
    private String amount = "";
    private String udd = "";
    /**
     * Not changed anywhere in this class; it is forwarded to HomeScreen as AMOUNT_EDITABLE.
     */
    boolean amount_editable = false;
    /**
     * Text sent as txn_type when a transaction id is requested; set from type in onCreate.
     */
    private String txttype = "";
    private String actionbar_title = "AEPS";
    /**
     * Decides whether an approved agent goes through the bank-account check before the transaction
     * request; true unless the caller passes false.
     */
    private boolean isBankDetailsRequire = true;


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnonia_register);
        progressBar=(ProgressBar)findViewById(R.id.progressbar);
        txt_error_msg=(TextView)findViewById(R.id.txt_error_message);
        // Set up the ViewPager with the sections adapter.
        mViewPager = (NonSwipeableViewPager) findViewById(R.id.container);
        // Starts in the loading state, with only the progress bar showing, until the agent
        // lookup's callbacks pick a view.
        progressBar.setVisibility(View.VISIBLE);
        txt_error_msg.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // These extra keys form the contract with the calling app; a missing key gives null here
        // and fails the checks in processdata.
        mobile_no=getIntent().getStringExtra("retailer_mobile_number");
        developer_key=getIntent().getStringExtra("developer_key");
        partner_agent_id=getIntent().getStringExtra("partner_agent_id");
        txn_req_id=getIntent().getStringExtra("txn_req_id");
        latitude=getIntent().getDoubleExtra("latitude",0.0);
        longitude=getIntent().getDoubleExtra("longitude",0.0);
        imei=getIntent().getStringExtra("imei");
        // Each hasExtra guard keeps the field's declared default (true, "" and "") when the caller
        // omits the key.
        if (getIntent().hasExtra("isBankDetailsRequire")) {
            isBankDetailsRequire = getIntent().getBooleanExtra("isBankDetailsRequire",true);
        }
        if (getIntent().hasExtra("udd")) {
            udd = getIntent().getStringExtra("udd");
        }
        if (getIntent().hasExtra("amount")) {
            amount = getIntent().getStringExtra("amount");
        }
        if(getIntent().hasExtra("customer_mobile_no")){
            customer_mobile_no=getIntent().getStringExtra("customer_mobile_no");
        }
        if(getIntent().hasExtra("aadhar_no")){
            aadhar_no=getIntent().getStringExtra("aadhar_no");
        }
        if(getIntent().hasExtra("remark")){
            remark=getIntent().getStringExtra("remark");
        }
        // Maps type to the transaction text, e.g. 2 gives "WITHDRAWAL" and 5 gives
        // "MINI_STATEMENT". Type 102 is registration only, so txttype stays "" and processdata is
        // called here as well as at the end of onCreate. Any other value shows a toast and calls
        // finish(), which only schedules the close, so the lines below still run.
        if(getIntent().hasExtra("type")){
            // The default 4 only applies when the key exists but holds something other than an
            // int.
            type=getIntent().getIntExtra("type",4);
            if(type==2){
                txttype="WITHDRAWAL";
            }else if(type==4){
                txttype="BALANCE_ENQUIRY";
            }else if(type==102){
                processdata();
            }else if(type==5){
                txttype="MINI_STATEMENT";
            } else{
                Toast.makeText(getApplicationContext(), "Invalid Transaction Type", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
        // A caller-supplied title replaces the default "AEPS" text held in actionbar_title.
        if(getIntent().hasExtra("actionbar_title")){
            actionbar_title=getIntent().getStringExtra("actionbar_title");
            setTitle(actionbar_title);

        }
        // Reached on every path through onCreate, including after finish() for an unknown type.
        processdata();
    }

    /**
     * ORs every check into one flag, so any single failing field aborts the whole screen; for
     * example all fields valid but imei null makes the flag true, shows the toast and finishes.
     * Only when every check passes does the agent lookup start.
     */
    private void processdata() {
        boolean isDataInvalid = DefineMethods.isInvalidValidData(developer_key);
        isDataInvalid |= DefineMethods.isInValidMobileNumber(mobile_no);
        isDataInvalid |= DefineMethods.isInvalidValidData(partner_agent_id);
        isDataInvalid |= DefineMethods.isInvalidValidData(txn_req_id);
        isDataInvalid |= DefineMethods.isInvalidValidData(imei);
        // String.valueOf on a double never gives null, so the 0.0 default is checked as the text
        // "0.0".
        isDataInvalid |= DefineMethods.isInvalidValidData(String.valueOf(latitude));
        isDataInvalid |= DefineMethods.isInvalidValidData(String.valueOf(longitude));
        if (isDataInvalid) {
            Toast.makeText(getApplicationContext(), "Kindly Pass Required Fields", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            fetchAgentDetails();
        }
    }


    /**
     * Gathers only the permissions not yet granted, fine location and phone state, and asks for
     * them in one dialog. Returns true only when both were already granted; otherwise the answer
     * arrives later in onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int finelocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int phonestate = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (finelocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (phonestate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST);
            return false;
        }
        return true;
    }

    /**
     * Any non-empty result continues to processdata whether the permissions were granted or
     * denied, because the inner switch cases do nothing. Empty arrays mean the dialog was
     * cancelled, and the request is made again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            String p = permissions[i];
                            switch (p) {
                                case Manifest.permission.READ_PHONE_STATE:
                                    break;
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                    break;
                            }
                        }
                    }
                    processdata();
                } else {
                    checkAndRequestPermissions();
                }
            }
        }
    }

    /**
     * Resets the screen to loading and asks the gateway for the agent by partner_agent_id; the
     * response callbacks choose the next screen. Called from processdata, after the KYC step in
     * onNextPressed, and when AddBankActivity reports "done".
     */
    private void fetchAgentDetails() {
        // Any exception from the view changes is swallowed so the request below is still built and
        // sent.
        try{
            progressBar.setVisibility(View.VISIBLE);
            txt_error_msg.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        }catch (Exception e){

        }

        String url = "https://api.aepsgateway.example/api/v1/aeps/sdk/agent/" + partner_agent_id;

        // Request body with the transaction and agent ids; a JSONException here is only printed
        // and the request goes out with whatever was added.
        JSONObject jLoginReq = new JSONObject();
        try {
            jLoginReq.put("txn_req_id", txn_req_id);
            jLoginReq.put("partner_agent_id", partner_agent_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET, url, jLoginReq, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {

                    try {

                        boolean error = false;

                        // "status" wins over "error" when both are present:
                        // {"error":true,"status":"success"} ends as no error, and
                        // {"error":false,"status":"FAIL"} ends as an error because the compare
                        // ignores case.
                        if (response.has("error"))
                            error = response.getBoolean("error");
                        if (response.has("status")) {
                            error = response.getString("status").equalsIgnoreCase("fail");
                        }
                        if (error) {
                            String message = response.getString("message");

                            // "Agent not Found", in any case, is treated as a new agent: the
                            // redirect type "register" is saved and the empty pager is shown for
                            // registration. Any other failure message is shown as text with the
                            // pager hidden.
                            if (message.equalsIgnoreCase("Agent not Found")) {
                                SharedPrefManager.getInstance(getApplicationContext()).saveRedirectType("register");
                                progressBar.setVisibility(View.GONE);
                                txt_error_msg.setVisibility(View.GONE);
                                mViewPager.setVisibility(View.VISIBLE);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                mViewPager.setVisibility(View.GONE);
                                txt_error_msg.setVisibility(View.VISIBLE);
                                txt_error_msg.setText(message);
                            }

                        } else {
                            String message = response.getString("message");
                            // Only a message equal to "Success", ignoring case, is processed
                            // further; any other success message leaves the views as they are.
                            if (message.equalsIgnoreCase("Success")) {
                                String aeps_approval_status,
                                        pan_no, pan_image, driving_license_no, driving_license_image, aadhar_card_no, aadhar_card_img, aeps_approval_remark, agent_id, aadhar_card_img_backside;
                                String name, email_id, dob, district, area, city,
                                        shop_pin_code, shop_district, shop_city, shop_area, shop_address,
                                        address, pin_code, alternate_mobile_no, company_name, state_name, shop_state_name;
                                int state_id, shop_state_id;
                                JSONObject mainData = response.getJSONObject("data");

                                // Every getString below throws JSONException when its key is
                                // missing, which the catch at the end turns into error text on
                                // screen.
                                aeps_approval_status = mainData.getString("fingpay_aeps_approval_status");
                                agent_id = mainData.getString("agent_id");

                                // A JSON null read with getString comes back as the text "null",
                                // so that text is treated like PENDING or a value flagged by
                                // DefineMethods: the stored details are saved and the pager is
                                // shown so registration can go on.
                                if (aeps_approval_status.equalsIgnoreCase("PENDING") || DefineMethods.isInvalidValidData(aeps_approval_status) || "null".equalsIgnoreCase(aeps_approval_status)) {
                                    pan_no = mainData.getString("pan_no");
                                    pan_image = mainData.getString("pan_image");
                                    driving_license_no = mainData.getString("driving_license_no");
                                    driving_license_image = mainData.getString("driving_license_image");
                                    aadhar_card_no = mainData.getString("aadhar_card_no");
                                    aadhar_card_img = mainData.getString("aadhar_card_img");
                                    aadhar_card_img_backside = mainData.getString("aadhar_card_img_backside");
                                    aeps_approval_remark = mainData.getString("aeps_approval_remark");
                                    name = mainData.getString("name");
                                    // Each pair of spaces becomes one, e.g. "A  B" gives "A B";
                                    // matches do not overlap, so four spaces become two rather
                                    // than one.
                                    name = name.replaceAll("  ", " ");

                                    email_id = mainData.getString("email_id");
                                    dob = mainData.getString("dob");
                                    district = mainData.getString("district");
                                    area = mainData.getString("area");
                                    city = mainData.getString("city");
                                    shop_pin_code = mainData.getString("shop_pin_code");
                                    shop_district = mainData.getString("shop_district");
                                    shop_city = mainData.getString("shop_city");
                                    shop_area = mainData.getString("shop_area");
                                    shop_address = mainData.getString("shop_address");
                                    address = mainData.getString("address");
                                    pin_code = mainData.getString("pin_code");
                                    alternate_mobile_no = mainData.getString("alternate_mobile_no");
                                    company_name = mainData.getString("company_name");

                                    name.split(" ");
                                    shop_state_name = "";
                                    shop_state_id = 0;
                                    // A missing or null shop state keeps "" and 0; a present
                                    // object must hold both name and id or a JSONException is
                                    // thrown.
                                    if (mainData.has("shop_state_details") && !mainData.isNull("shop_state_details")) {
                                        JSONObject state = mainData.getJSONObject("shop_state_details");
                                        if (state != null) {
                                            shop_state_name = state.getString("name");
                                            shop_state_id = state.getInt("id");
                                        }
                                    }
                                    state_name = "";
                                    state_id = 0;
                                    if (mainData.has("state_details") && !mainData.isNull("state_details")) {
                                        JSONObject state = mainData.getJSONObject("state_details");
                                        if (state != null) {
                                            state_name = state.getString("name");
                                            state_id = state.getInt("id");
                                        }
                                    }

                                    // Saved in "update" mode; the pager is shown only when both
                                    // the user and the KYC saves report success, otherwise a toast
                                    // appears and the progress bar keeps spinning.
                                    boolean data_saved_status = SharedPrefManager.getInstance(getApplicationContext()).saveUserDetails("update",
                                            name, email_id, dob, address, area, city, district, state_id, pin_code, company_name,
                                            alternate_mobile_no, shop_address, shop_area, shop_city, shop_state_id, shop_district,
                                            shop_pin_code, shop_state_name, state_name, mobile_no, partner_agent_id, aeps_approval_status);

                                    // The second argument is always passed as an empty string from
                                    // this screen.
                                    boolean Kyc_data_saved_status = SharedPrefManager.getInstance(getApplicationContext()).saveKYCDetails(agent_id, "",
                                            pan_no, pan_image, aadhar_card_no, aadhar_card_img, driving_license_no,
                                            driving_license_image, aeps_approval_remark, aadhar_card_img_backside);
                                    if (data_saved_status && Kyc_data_saved_status) {
                                        progressBar.setVisibility(View.GONE);
                                        txt_error_msg.setVisibility(View.GONE);
                                        mViewPager.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(SolnoniaRegisterActivity.this, "unable to save data", Toast.LENGTH_LONG).show();
                                    }

                                } else if (aeps_approval_status.equalsIgnoreCase("APPROVED")) {

                                    // Type 102 was a registration-only call, so an approved agent
                                    // ends the screen at once with RESULT_OK and zero amounts.
                                    if (type == 102) {
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("message", "Register Successfully");
                                        resultIntent.putExtra("status", true);
                                        resultIntent.putExtra("transType", "Register");
                                        resultIntent.putExtra("bankRrn", "");
                                        resultIntent.putExtra("balAmount", 0.0);
                                        resultIntent.putExtra("transAmount", 0.0);
                                        setResult(Activity.RESULT_OK, resultIntent);
                                        finish();
                                    } else if (type == 2 || type == 4 || type == 5) {
                                        // With bank details required, the agent's bank list is
                                        // checked first; otherwise the transaction id is requested
                                        // directly.
                                        if (isBankDetailsRequire) {
                                            checkSettlementAcceptor(agent_id);

                                        } else {
                                            createAepsTxnReqId();
                                        }
                                    } else {
                                        // Any other type, e.g. 0 when no "type" extra was passed,
                                        // returns RESULT_CANCELED with an empty Intent.
                                        Intent resultIntent = new Intent();
                                        Toast.makeText(getApplicationContext(), "Invalid type", Toast.LENGTH_LONG).show();
                                        setResult(RESULT_CANCELED, resultIntent);
                                        finish();
                                    }
                                } else if (aeps_approval_status.equalsIgnoreCase("REJECTED")) {
                                    Toast.makeText(SolnoniaRegisterActivity.this, "Your Application is Rejected , Kindly Update the Valid Data.", Toast.LENGTH_LONG).show();
                                    pan_no = mainData.getString("pan_no");
                                    pan_image = mainData.getString("pan_image");
                                    driving_license_no = mainData.getString("driving_license_no");
                                    driving_license_image = mainData.getString("driving_license_image");
                                    aadhar_card_no = mainData.getString("aadhar_card_no");
                                    aadhar_card_img = mainData.getString("aadhar_card_img");
                                    aadhar_card_img_backside = mainData.getString("aadhar_card_img_backside");
                                    aeps_approval_remark = mainData.getString("aeps_approval_remark");
                                    name = mainData.getString("name");
                                    email_id = mainData.getString("email_id");
                                    dob = mainData.getString("dob");
                                    district = mainData.getString("district");
                                    area = mainData.getString("area");
                                    city = mainData.getString("city");
                                    shop_pin_code = mainData.getString("shop_pin_code");
                                    shop_district = mainData.getString("shop_district");
                                    shop_city = mainData.getString("shop_city");
                                    shop_area = mainData.getString("shop_area");
                                    shop_address = mainData.getString("shop_address");
                                    address = mainData.getString("address");
                                    pin_code = mainData.getString("pin_code");
                                    alternate_mobile_no = mainData.getString("alternate_mobile_no");
                                    company_name = mainData.getString("company_name");

                                    // Splits on single spaces, e.g. "A B C" gives three parts and
                                    // a saved name of "A B".
                                    String str[] = name.split(" ");
                                    shop_state_name = "";
                                    shop_state_id = 0;
                                    if (mainData.has("shop_state_details") && !mainData.isNull("shop_state_details")) {
                                        JSONObject state = mainData.getJSONObject("shop_state_details");
                                        if (state != null) {
                                            shop_state_name = state.getString("name");
                                            shop_state_id = state.getInt("id");
                                        }
                                    }
                                    state_name = "";
                                    state_id = 0;
                                    if (mainData.has("state_details") && !mainData.isNull("state_details")) {
                                        JSONObject state = mainData.getJSONObject("state_details");
                                        if (state != null) {
                                            state_name = state.getString("name");
                                            state_id = state.getInt("id");
                                        }
                                    }
                                    // keep the first two words of the name; a single word is kept as it is
                                    String shortName = str.length > 1 ? str[0] + " " + str[1] : name;
                                    boolean data_saved_status = SharedPrefManager.getInstance(getApplicationContext()).saveUserDetails("update",
                                            shortName, email_id, dob, address, area, city, district, state_id, pin_code, company_name,
                                            alternate_mobile_no, shop_address, shop_area, shop_city, shop_state_id, shop_district,
                                            shop_pin_code, shop_state_name, state_name, mobile_no, partner_agent_id, aeps_approval_status);

                                    boolean Kyc_data_saved_status = SharedPrefManager.getInstance(getApplicationContext()).saveKYCDetails(agent_id, "",
                                            pan_no, pan_image, aadhar_card_no, aadhar_card_img, driving_license_no,
                                            driving_license_image, aeps_approval_remark, aadhar_card_img_backside);
                                    if (data_saved_status && Kyc_data_saved_status) {
                                        progressBar.setVisibility(View.GONE);
                                        txt_error_msg.setVisibility(View.GONE);
                                        mViewPager.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(SolnoniaRegisterActivity.this, "unable to save data", Toast.LENGTH_LONG).show();
                                    }
                                } else if (aeps_approval_status.equalsIgnoreCase("PROCESSING")) {

                                    Intent i = new Intent(SolnoniaRegisterActivity.this, SolnoniaStatusActivity.class);
                                    startActivity(i);
                                    finish();
                                } else {
                                    // Any other status leaves the loading state on screen after
                                    // the toast.
                                    Toast.makeText(SolnoniaRegisterActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed or incomplete reply shows the parser's message in place of
                        // the pager.
                        progressBar.setVisibility(View.GONE);
                        mViewPager.setVisibility(View.GONE);
                        txt_error_msg.setVisibility(View.VISIBLE);
                        txt_error_msg.setText(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // Network and HTTP failures are turned into display text by
                // Utils.checkConnectionError and shown with the pager hidden.
                String errorMsg = Utils.checkConnectionError(error);
                progressBar.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
                txt_error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText(errorMsg);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // This request and the transaction request send the key as developer_key with an
                // underscore.
                headers.put("developer_key", developer_key);
                return headers;
            }
        };

        // A 40-second first timeout with up to 2 retries; Volley adds timeout times the multiplier
        // on each retry, so with 1.0 the attempts wait 40, 80 and 160 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(40000, 2, 1.0f));
        // Access the RequestQueue through your singleton class.
        MinksSingletone.getInstance(this).addToRequestQueue(strReq);
    }
    /**
     * Personal details move the pager to the KYC page. Finishing KYC first needs a nonzero
     * location and a non-empty imei; otherwise the screen closes without setting a result, so the
     * caller receives RESULT_CANCELED.
     */
    @Override
    public void onNextPressed(Fragment fragment) {
        if (fragment instanceof PersonalDetailsFragment) {
            mViewPager.setCurrentItem(1, true);
        } else if (fragment instanceof KYCFragment) {
            if (latitude == 0.0 || longitude == 0.0 || imei == null || imei.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Invalid Imei or Location", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // After KYC the agent is looked up again, so the server's new approval status
                // decides the next screen.
                Toast.makeText(getApplicationContext(), "Register Successfully", Toast.LENGTH_SHORT).show();
                fetchAgentDetails();
            }
        }
    }

    /**
     * Only the KYC page goes back, to page 0; a back callback from the first page changes nothing.
     */
    @Override
    public void onBackPressed(Fragment fragment) {
        if (fragment instanceof KYCFragment) {
            mViewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Posts the transaction fields and, on success, launches HomeScreen with merchant credentials
     * from the reply's auth object plus the customer values from the launching Intent. The outcome
     * returns through onActivityResult with CODE.
     */
    private void createAepsTxnReqId() {
        progressBar.setVisibility(View.VISIBLE);
        txt_error_msg.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        JSONObject jLoginReq = new JSONObject();
        try {
            jLoginReq.put("txn_req_id", txn_req_id);
            jLoginReq.put("partner_agent_id", partner_agent_id);
            jLoginReq.put("udd", udd);
            jLoginReq.put("amount", amount);
            // For type 5 the request sends BALANCE_ENQUIRY, and the txttype field itself is
            // overwritten, replacing the MINI_STATEMENT set in onCreate.
            if(type==5){
                txttype="BALANCE_ENQUIRY";
            }
            jLoginReq.put("txn_type", txttype);
            // A fixed string sent unchanged on every request.
            jLoginReq.put("handler_id", "5");
        } catch (JSONException e) {

        }
        // JSONException from the puts is ignored, so the request is sent with the fields added
        // before the failure.
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, "https://api.aepsgateway.example/api/v1/aeps/sdk/create_txn_req_id", jLoginReq, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        String aeps_txn_id;
                        JSONObject auth;
                        boolean error = false;
                        if (response.has("error"))
                            error = response.getBoolean("error");
                        if (response.has("status")) {
                            error = response.getString("status").equalsIgnoreCase("fail");
                        }
                        if (error) {
                            // A failure message is shown while the pager, hidden at the start of
                            // this method, stays hidden.
                            progressBar.setVisibility(View.GONE);
                            txt_error_msg.setVisibility(View.VISIBLE);
                            String message = response.getString("message");
                            txt_error_msg.setText(message);
                        } else {
                            // Success needs data.aeps_txn_id and a data.auth object holding
                            // merchant_username, merchant_pin and super_merchant_id; any missing
                            // key raises JSONException, shown as error text.
                            JSONObject mainData = response.getJSONObject("data");
                            aeps_txn_id = mainData.getString("aeps_txn_id");
                            auth = mainData.getJSONObject("auth");
                            Utils.hideKeyboard(getApplicationContext());
                            Intent intent = new Intent(SolnoniaRegisterActivity.this, HomeScreen.class);
                            // Gateway values, amount, imei and mobile_no are trimmed; remark,
                            // aadhar_no and customer_mobile_no are passed as received and are null
                            // when the caller omitted them.
                            intent.putExtra("MERCHANT_USERID", auth.getString("merchant_username").trim());
                            intent.putExtra("MERCHANT_PASSWORD", auth.getString("merchant_pin").trim());
                            intent.putExtra("AMOUNT", amount.trim());
                            intent.putExtra("REMARKS", remark);
                            intent.putExtra("AADHAAR_NUMBER", aadhar_no);
                            intent.putExtra("MOBILE_NUMBER", customer_mobile_no);
                            intent.putExtra("AMOUNT_EDITABLE", amount_editable);
                            intent.putExtra("TXN_ID", aeps_txn_id.trim());
                            intent.putExtra("SUPER_MERCHANTID", auth.getString("super_merchant_id").trim());
                            // The retailer's mobile number is sent as the sub-merchant id.
                            intent.putExtra("SUB_MERCHANTID", mobile_no.trim());
                            intent.putExtra("IMEI", imei.trim());
                            intent.putExtra("LATITUDE", latitude);
                            intent.putExtra("LONGITUDE", longitude);
                            intent.putExtra("TYPE",type);
                            startActivityForResult(intent, CODE);
                        }
                    } catch (JSONException e) {
                        progressBar.setVisibility(View.GONE);
                        txt_error_msg.setVisibility(View.VISIBLE);
                        txt_error_msg.setText(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                String errorMsg = Utils.checkConnectionError(error);
                progressBar.setVisibility(View.GONE);
                txt_error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText(errorMsg);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("developer_key", developer_key);
                return headers;
            }
        };
        // No retries here: a single attempt with a 40-second timeout.
        strReq.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0f));
        MinksSingletone.getInstance(SolnoniaRegisterActivity.this).addToRequestQueue(strReq);
    }
    /**
     * Handles both child screens: CODE for HomeScreen and 155 for AddBankActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check if the request code is same as what is passed

        if (resultCode == RESULT_OK && requestCode == CODE) {
            String message = "";
            String transactionType = "";
            String bankRRN="";
            boolean transStatus = false;
            int transType = 0;
            double balAmt=0.0,transAmt=0.0;
            // Each extra is read only when present; otherwise its default stays, e.g. no
            // TRANS_TYPE leaves transType 0 and the label "".
            if (data.hasExtra("MESSAGE")) {
                message = data.getStringExtra("MESSAGE");
            }
            if (data.hasExtra("RRN")) {
                bankRRN = data.getStringExtra("RRN");
            }
            if (data.hasExtra("TRANS_TYPE")) {
                transType = data.getIntExtra("TRANS_TYPE", 1);
            }
            if (data.hasExtra("BALANCE_AMOUNT")) {
                balAmt = data.getDoubleExtra("BALANCE_AMOUNT", 0.0);
            }
            if(data.hasExtra("TRANS_STATUS")){
                transStatus=data.getBooleanExtra("TRANS_STATUS",false);
            }
            if(data.hasExtra("TRANS_AMOUNT")){
                transAmt=data.getDoubleExtra("TRANS_AMOUNT",0.0);
            }
            // Turns HomeScreen's numeric type into a label for the caller; values outside the
            // listed cases, e.g. 5, leave the label "".
            switch (transType) {
                case 1:
                    transactionType = "Aadhaar Pay";
                    break;
                case 2:
                    transactionType = "Cash Withdrawal";
                    break;
                case 3:
                    transactionType = "Cash Deposit";
                    break;
                case 4:
                    transactionType = "Balance Enquiry";
                    break;
                case 8:
                    transactionType = "UPI";
                    break;
                case 9:
                    transactionType = "UPI QR";
                    break;
            }
            // The progress bar is hidden whatever the result holds.
            progressBar.setVisibility(View.GONE);

            // Only types 2 and 4 pass a result back and close; for example TRANS_TYPE 4 with
            // BALANCE_AMOUNT 150.0 returns transType "Balance Enquiry" and balAmount 150.0. Other
            // types leave this activity on screen.
            if(transType==2 || transType==4) {

                Intent resultIntent = new Intent();
                resultIntent.putExtra("message", message);
                resultIntent.putExtra("status", transStatus);
                resultIntent.putExtra("transType", transactionType);
                resultIntent.putExtra("bankRrn", bankRRN);
                resultIntent.putExtra("balAmount", balAmt);
                resultIntent.putExtra("transAmount",transAmt);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }else if(resultCode == RESULT_OK && requestCode == 155) {
            String string = data.getStringExtra("tag");
            if(string.equalsIgnoreCase("done")){
                fetchAgentDetails();
            }else {
                finish();
            }
        } else if(resultCode == Activity.RESULT_CANCELED && (requestCode == CODE || requestCode == 155)) {
            finish();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Asks for the agent's settlement bank list. An empty list opens AddBankActivity with request
     * code 155; a non-empty one continues straight to the transaction id request.
     */
    private void checkSettlementAcceptor(String agent_id) {
        progressBar.setVisibility(View.VISIBLE);
        txt_error_msg.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        String url = "https://api.aepsgateway.example/api/v1/aeps/sdk/agent_bank?agent_id=" + agent_id;
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        boolean error = false;
                        if (response.has("error"))
                            error = response.getBoolean("error");
                        if (response.has("status")) {
                            error = response.getString("status").equalsIgnoreCase("fail");
                        }
                        if (error) {
                            progressBar.setVisibility(View.GONE);
                            txt_error_msg.setVisibility(View.VISIBLE);
                            String message = response.getString("message");
                            txt_error_msg.setText(message);
                        } else {
                            // "data" must be a JSON array; any other type throws and is shown as
                            // error text.
                            JSONArray agentBankDataArray = response.getJSONArray("data");
                            if (agentBankDataArray.length() == 0) {
                                Intent intent = new Intent(SolnoniaRegisterActivity.this, AddBankActivity.class);
                                intent.putExtra("developer_key", developer_key);
                                intent.putExtra("agent_id", agent_id);
                                startActivityForResult(intent, 155);
                            } else {
                                createAepsTxnReqId();
                            }
                        }
                    } catch (JSONException e) {
                        progressBar.setVisibility(View.GONE);
                        txt_error_msg.setVisibility(View.VISIBLE);
                        txt_error_msg.setText(e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                String errorMsg = Utils.checkConnectionError(error);
                progressBar.setVisibility(View.GONE);
                txt_error_msg.setVisibility(View.VISIBLE);
                txt_error_msg.setText(errorMsg);
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                // This request spells the header developer-key with a hyphen, while the other two
                // requests send developer_key.
                headers.put("developer-key", developer_key);
                return headers;
            }
        };
        // A single attempt with a 40-second timeout and no retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(40000, 0, 1.0f));
        MinksSingletone.getInstance(this).addToRequestQueue(strReq);
    }
    /**
     * Supplies the two fixed registration pages; since the pager cannot be swiped, pages change
     * only through the setCurrentItem calls in the fragment callbacks.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Coordinates are passed as text through string concatenation, e.g. 12.5
                    // becomes "12.5".
                    return PersonalDetailsFragment.newInstance(developer_key,mobile_no,partner_agent_id,""+latitude,""+longitude);
                case 1:
                    return KYCFragment.newInstance(developer_key,mobile_no);
            }
            // Reached only for positions outside 0 and 1, which getCount never asks for.
            return null;
        }


        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles match the two positions served by getItem; other positions give null.
            switch (position) {
                case 0:
                    return "Personal and Business Details";

                case 1:
                    return "Finish";
            }
            return null;
        }
    }
}
