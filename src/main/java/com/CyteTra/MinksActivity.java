/*
 * Shows the user's two wallet balances and links to the transfer, transaction-list and
 * balance-enquiry flows. onCreate copies the stored username and PIN into static AppUtils fields,
 * and both background tasks later read those fields to build their GET URLs, so they must be set
 * before either task starts. GetBalanceInfo runs once at start-up when online, fills the two
 * balance labels and caches the response fields in default preferences. The balance button runs
 * GetTxnidDetails, which fetches a transaction id and developer credentials, saves the credentials
 * and launches SolnoniaRegisterActivity with request code 10. onActivityResult then shows that
 * activity's returned extras in a dialog. The imei field and progressDialog are shared between
 * onCreate and the tasks.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnonia.minkspayaepslibrary.SolnoniaRegisterActivity;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MinksActivity extends Activity {

    /**
     * Shows the "Balance2" value from the balance response, or the balance label followed by " -"
     * when it can't be read.
     */
    private TextView txtdmrbal;
    /**
     * Shows the "Balance" value from the balance response, with the same " -" fallback.
     */
    private TextView txtmainbal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_minkshome);
        // Only GetTxnidDetails uses this dialog. Because it can't be cancelled, the screen is
        // blocked from onPreExecute until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        ImageView llayBackoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        ImageView btnTransfer = (ImageView) findViewById(R.id.btn_minkstransfer);
        ImageView btnBalance = (ImageView) findViewById(R.id.btn_minksbalance);
        ImageView btnTxnList = (ImageView) findViewById(R.id.btn_minkstxnlist);

        txtmainbal = (TextView)findViewById( R.id.txtmainbal);
        txtdmrbal = (TextView)findViewById( R.id.txtdmrbal);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MinksActivity.this);
        // Missing keys become empty strings, and the tasks still send them as empty query values.
        AppUtils.RECHARGE_REQUEST_MOBILENO =  prefs.getString( "username" , "" );
        AppUtils.RECHARGE_REQUEST_PIN =  prefs.getString( "pin" , "" );



        try {
            // On API levels above 28 the ANDROID_ID value is used as the "imei" extra. On level 28
            // and below, or if reading it throws SecurityException, the fixed default string is
            // used, which is the same value as the field initializer.
            if(Build.VERSION.SDK_INT > 28){
                imei  =  Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
            }
            else {
                imei = "145201452184521";
            }
        }
        catch (SecurityException e) {
            e.printStackTrace();
            imei = "145201452184521";
        }

        System.out.println( "imei==" + imei );


        try {
            // The balance fetch starts only when AppUtils.isOnline reports a connection; otherwise
            // the labels keep their layout text. Any exception from the check or the start is
            // swallowed.
            if (AppUtils.isOnline(MinksActivity.this))
            {
                GetBalanceInfo getbal = new GetBalanceInfo();
                // From Honeycomb on, executeOnExecutor puts the task on the shared thread pool so
                // it isn't queued behind other AsyncTasks on the serial default executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    getbal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    getbal.execute();
                }
            }
        }
        catch (Exception ex)
        {

        }


        // The back icon finishes this screen and opens ActivityHome, so the home screen is
        // relaunched rather than reached through the back stack.
        llayBackoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MinksActivity.this.finish();
                Intent intent = new Intent(MinksActivity.this, ActivityHome.class);
                startActivity(intent);
            }
        });

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MinksActivity.this.finish();
                Intent intent = new Intent(MinksActivity.this, MinksHomeActivity.class);
                startActivity(intent);
            }
        });

        btnBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new task object is created on each click because an AsyncTask instance can be
                // executed only once.
                GetTxnidDetails getMinkstxnid = new GetTxnidDetails();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    getMinkstxnid.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    getMinkstxnid.execute();
                }
            }
        });

        btnTxnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MinksActivity.this.finish();
                Intent intent = new Intent(MinksActivity.this, MinksListActivity.class);
                startActivity(intent);
            }
        });



    }

    /**
     * Declared after onCreate but assigned at its start, before any task that shows it can run.
     */
    private ProgressDialog progressDialog;

    /**
     * Requests a transaction id of type BAL with amount 0. On a usable response it stores the
     * developer key and password, then hands off to the registration activity.
     */
    private class GetTxnidDetails extends AsyncTask< Void , Void , String >
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground( Void... params ) {

            String Url = "https://api-host.example/appapi1/AddAEPSTransaction?MobileNo=<mob>&PinNo=<pin>&Amount=<amnt>&type=<typ>";

            // replaceAll treats each placeholder as a regex, but none of them contain regex
            // metacharacters, so they match literally. URLEncoder turns "$" and "\" into percent
            // escapes, so the encoded values are also literal replacement text; for example a PIN
            // "1 2" becomes "1+2".
            String url = new String(Url).replaceAll("<pin>",   URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                    .replaceAll("<mob>",  URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                    .replaceAll("<typ>",  "BAL")
                    .replaceAll("<amnt>", "0");

            String res = "";
            try{
                // The filled-in URL carries the PIN, so only the template is logged
                Log.d("drawer balance_url : ", Url );

                res = CustomHttpClient.executeHttpGet( url);
            }
            catch( Exception e ){
                Log.e("fgfg","drawer balance_url  Error :  " + e);
                // A failed request returns an empty string, and onPostExecute turns that into the
                // network-error toast.
                return "";
            }

            return res;
        }

        @Override
        protected void onPostExecute( String result ) {
            super.onPostExecute( result );

            // The dialog is dismissed before any parsing, so a parse failure can't leave the
            // screen blocked.
            progressDialog.dismiss();


            Log.e("ytryt","drawer balance response : " + result );

            if ( result.length() > 0 )
            {
                String jsonresult = "";

                try {
                    // Wrapping the body in brackets turns a single JSON object into a one-element
                    // array, so the loop below runs once for that object.
                    jsonresult = "[" + result + "]";

                    JSONArray jsonarray = null;

                    try {
                        jsonarray = new JSONArray(jsonresult);

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonObject = jsonarray.getJSONObject(i);

                            try {
                                String transactionid = jsonObject.getString("TransactionId").trim();

                                // The trimmed id must be longer than six characters: a 6-character
                                // id is ignored silently and a 7-character one proceeds.
                                if (transactionid.length() > 6) {
                                    try {
                                        // If either key is missing, getString throws and the catch
                                        // below stops both the save and the launch.
                                        String DeveloperKey = jsonObject.getString("DeveloperKey").trim();
                                        String DeveloperPass = jsonObject.getString("DeveloperPass").trim();

                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MinksActivity.this);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString(AppUtils.DeveloperKey, DeveloperKey);
                                        editor.putString(AppUtils.DeveloperPass, DeveloperPass);
                                        // commit writes synchronously, so the credentials are
                                        // stored before the library activity starts.
                                        editor.commit();

                                        System.out.println("partner_agent_id=retailer_mobile_number=" + AppUtils.RECHARGE_REQUEST_MOBILENO);
                                        System.out.println("txn_req_id=" + transactionid);
                                        System.out.println("imei=" + imei);
                                        System.out.println("amount=" + 1);
                                        System.out.println("type=" + 4);
                                        // Both the retailer number and the partner agent id are
                                        // the logged-in username. The coordinates are fixed
                                        // values, "amount" is the string "1" and "type" is the int
                                        // 4.
                                        Intent i1 = new Intent(MinksActivity.this, com.solnonia.minkspayaepslibrary.SolnoniaRegisterActivity.class);

                                        double latitude = 72.4587;

                                        double longitude = 43.6686;

                                        i1.putExtra("developer_key", "" + DeveloperKey);
                                        i1.putExtra("retailer_mobile_number", AppUtils.RECHARGE_REQUEST_MOBILENO);
                                        i1.putExtra("partner_agent_id", AppUtils.RECHARGE_REQUEST_MOBILENO);
                                        i1.putExtra("txn_req_id", transactionid);
                                        i1.putExtra("actionbar_title", "Validation");
                                        i1.putExtra("latitude", latitude);
                                        i1.putExtra("longitude", longitude);
                                        i1.putExtra("imei", imei);
                                        i1.putExtra("isBankDetailsRequire", true);
                                        i1.putExtra("amount", "1");
                                        i1.putExtra("type", 4);

                                        // Request code 10 is the only code that onActivityResult
                                        // handles.
                                        startActivityForResult(i1, 10);
                                    } catch (Exception rt) {
                                        rt.printStackTrace();
                                    }


                                }
                            } catch (Exception e) {

                            }
                        }



                    } catch (Exception e) {

                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(MinksActivity.this, "Network Error,Please try again", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Holds the fixed default until onCreate replaces it with ANDROID_ID on API levels above 28.
     */
    private  String imei  = "145201452184521";

    @Override
    protected void onActivityResult( int requestCode , int resultCode , Intent data )
    {
        super.onActivityResult( requestCode , resultCode , data );

        // Only request code 10 with RESULT_OK shows the dialog; cancelled or failed runs produce
        // no feedback here.
        if (requestCode == 10 && resultCode == RESULT_OK)
        {
            String message = "";

            // Each extra is read in its own try block, so one failure leaves only that value at
            // its default. A null intent makes every read throw and leaves all the defaults in
            // place.
            try
            {
                // getStringExtra returns null for a missing key, and the null then appears as
                // "null" in the dialog text.
                message = data.getStringExtra("message");
            }
            catch (Exception RT)
            {

            }

            Boolean status = false;

            try
            {
                status = data.getBooleanExtra("status",false);
            }
            catch (Exception RT)
            {

            }

            String transType = "";

            try
            {
                transType = data.getStringExtra("transType");
            }
            catch (Exception RT)
            {

            }

            String bankRrn = "";

            try
            {
                bankRrn = data.getStringExtra("bankRrn");
            }
            catch (Exception RT)
            {

            }

            // Double concatenation prints in Java's default format, for example a 1250.5 balance
            // shows as "Bal Amount = 1250.5".
            Double balAmount = 0.0;

            try
            {
                balAmount = data.getDoubleExtra("balAmount",0.0);
            }
            catch (Exception RT)
            {

            }

            Double transAmount = 0.0;

            try
            {
                transAmount = data.getDoubleExtra("transAmount",0.0);
            }
            catch (Exception RT)
            {

            }

            try
            {
                String strMeassage = "Message = " + message;
                String strStatus = "Status = " + status;
                String strBankRRN = "Trans Type = " + transType + "\nBank Rrn = " + bankRrn;
                String strAmount = "Bal Amount = " + balAmount + "\n" + "Trans Amount = " + transAmount;

                final Dialog dialog = new Dialog( this );
                dialog.getWindow();
                // requestWindowFeature has to come before setContentView, because window features
                // can't be requested once content has been added.
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
                dialog.setContentView(R.layout.customdialogmulti);
                // setLayout runs after the content is set, making the dialog span the full screen
                // width while its height follows the content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                TextView dialog_title = (TextView)dialog.findViewById(R.id.textViewtitle1 );
                dialog_title.setText( "Balance Info" );

                TextView dialog_msg1 = (TextView)dialog.findViewById( R.id.textViewmsg1 );
                TextView dialog_msg2 = (TextView)dialog.findViewById(R.id.textViewmsg2 );
                TextView dialog_msg3 = (TextView)dialog.findViewById( R.id.textViewmsg3 );
                TextView dialog_msg4 = (TextView)dialog.findViewById( R.id.textViewmsg4 );

                dialog_msg1.setText(strMeassage);

                dialog_msg2.setText(strStatus);

                dialog_msg3.setText(strBankRRN);

                dialog_msg4.setText(strAmount);



                // Since the dialog can't be cancelled, it closes only through OK or Cancel, and
                // both buttons just dismiss it.
                dialog.setCancelable( false );
                Button btn_ok = (Button) dialog.findViewById( R.id.BTN_OK1);
                btn_ok.setText( "OK" );
                btn_ok.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View view )
                    {
                        dialog.dismiss();
                    }
                });

                Button btn_cancel = (Button) dialog.findViewById( R.id.BTN_CANCEL1);
                btn_cancel.setText( "Cancel" );
                btn_cancel.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View view )
                    {
                        dialog.dismiss();

                    }
                });

                dialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(MinksActivity.this, "error get", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        MinksActivity.this.finish();
        Intent intent = new Intent(MinksActivity.this, ActivityHome.class);
        startActivity(intent);
    }

    /**
     * Fetches both balances without a progress dialog; onPreExecute adds nothing to the default
     * behaviour.
     */
    private class GetBalanceInfo extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            // The username and PIN are sent as the "username" and "pwd" query parameters.
            String Url = "https://api-host.example/appapi1/balance?" + "username=<usnm>&pwd=<pass>";

            String url = new String(Url).replaceAll("<usnm>", URLEncoder.encode( AppUtils.RECHARGE_REQUEST_MOBILENO ) )
                    .replaceAll( "<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN) );

            String res = "";
            try{
                res = CustomHttpClient.executeHttpGet( url );
            }
            catch( Exception e ){
                // Any request failure returns an empty string, which onPostExecute shows as
                // dashes.
                return "";
            }

            return res;
        }

        @Override
        protected void onPostExecute( String res ) {
            super.onPostExecute( res );

            String message = "";
            String name = "";

            String balance1 = "";
            String balance2 = "";

            try
            {
                // A null or empty response skips parsing and shows dashes.
                if (res != null && !res.equals(""))
                {
                    String jsonresult = "[" + res + "]";

                    JSONArray jsonarray = null;
                    try
                    {
                        jsonarray = new JSONArray(jsonresult);
                        // The brackets give one element, so this loop runs once and writes the
                        // type, name and both balances under the keys ut_type, un_name, bal1pref
                        // and bal2pref.
                        for( int i = 0; i < jsonarray.length(); i++)
                        {
                            JSONObject jsonObject = jsonarray.getJSONObject(i);
                            // Keys are read in order, and a missing one throws into the empty
                            // catch. If "Message" reads SUCCESS but "Name" is missing, both
                            // balances stay empty and the labels show the prefix with nothing
                            // after it.
                            message = jsonObject.getString("Message").trim();
                            name = jsonObject.getString("Name").trim();

                            String Type = jsonObject.getString("Type").trim();
                            balance1 = jsonObject.getString("Balance").trim();
                            balance2 = jsonObject.getString("Balance2").trim();

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MinksActivity.this);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("ut_type" , Type );
                            editor.putString( "un_name" , name );
                            editor.putString( "bal1pref", balance1 );
                            editor.putString( "bal2pref", balance2 );
                            editor.commit();

                        }

                    }
                    catch (Exception e) {
                    }

                    // The match ignores case, so "success" also shows the balances; any other
                    // message, or none, shows the label followed by " -".
                    if ( message.equalsIgnoreCase("SUCCESS") )
                    {
                        txtmainbal.setText(getString(R.string.balanceruppes) + " " + balance1);
                        txtdmrbal.setText(getString(R.string.balanceruppes) + " " + balance2);

                    }
                    else
                    {
                        txtmainbal.setText( getString( R.string.balanceruppes ) + " -" );
                        txtdmrbal.setText( getString( R.string.balanceruppes ) + " -");
                    }
                }
                else
                {
                    txtmainbal.setText( getString( R.string.balanceruppes ) + " -" );
                    txtdmrbal.setText( getString( R.string.balanceruppes ) + " -" );
                }
            }
            catch (Exception e){

                // Parse or UI errors fall back to the same dash display as an empty response.
                txtmainbal.setText( getString( R.string.balanceruppes ) + " -" );
                txtdmrbal.setText( getString( R.string.balanceruppes ) + " -" );
            }

        }
    }

}
