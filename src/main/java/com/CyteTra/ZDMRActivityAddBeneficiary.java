/*
 * Collects a beneficiary's account number, IFSC, name and mobile number for the remitter whose id
 * is stored in the default SharedPreferences, and sends them to the portal as HTTP GET query
 * parameters. The static list AppUtils.banklist is the shared state: GetBankInfo or the search
 * button's thread fills it, each refill starts with a "Select Bank..." placeholder at index 0, and
 * the bank spinner and the searchable bank dialog both read it. Verify asks the portal to validate
 * the account and, when a recipient name comes back, fills the name field and stores name, account
 * and IFSC in preferences. Submit compares the current fields with those stored values to send
 * verified=true or false. Network calls run off the main thread, and their results come back
 * through handlers or onPostExecute on the main thread.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the add-beneficiary form; all of its wiring happens in onCreate, and the nested
 * adapters and task read the shared bank list.
 */
public class ZDMRActivityAddBeneficiary extends Activity {
    
    /**
     * linlay_back is the on-screen back arrow, imgsearchbank opens the searchable bank dialog, and
     * imgphbook opens the contact picker.
     */
    private ImageView linlay_back,imgsearchbank,imgphbook;
    private EditText input_accno,input_ifsc,input_name,input_mobile;
    /**
     * Set to true by the first back press and reset to false by a runnable posted 2000 ms later; a
     * second press while it is still true leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce =false;
    /**
     * txtacccount shows the live character count of the account number field; the other four
     * TextViews are per-field error labels.
     */
    private TextView erroraccno,txtacccount,errorifsc,errorname,errormobile;
    private Spinner spinbank;
    private Button btnsubmit,btnverify;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, because the setVisibility calls that
        // follow would throw on a null view.
        setContentView(R.layout.xyz_dmr_addbene);
        linlay_back=(ImageView)findViewById(R.id.linlay_backoperator);
        
        input_accno=(EditText)findViewById(R.id.input_accno);
        erroraccno=(TextView)findViewById(R.id.erroraccno);
        txtacccount=(TextView)findViewById(R.id.txtacccount);
        spinbank=(Spinner)findViewById(R.id.spinbank);
        imgsearchbank=(ImageView)findViewById(R.id.imgsearchbank);
        
        input_ifsc=(EditText)findViewById(R.id.input_ifsc);
        errorifsc=(TextView)findViewById(R.id.errorifsc);
        
        input_name=(EditText)findViewById(R.id.input_name);
        errorname=(TextView)findViewById(R.id.errorname);
        
        input_mobile=(EditText)findViewById(R.id.input_mobile);
        imgphbook=(ImageView)findViewById(R.id.imgphbook);
        errormobile=(TextView)findViewById(R.id.errormobile);
        btnsubmit=(Button)findViewById(R.id.btnsubmit);
        btnverify=(Button)findViewById(R.id.btnverify);
        
        // Error labels start hidden; the text watchers hide them again as the user types, and only
        // the verify and submit buttons show them.
        erroraccno.setVisibility(View.GONE);
        errorifsc.setVisibility(View.GONE);
        errorname.setVisibility(View.GONE);
        errormobile.setVisibility(View.GONE);
        
        // Starts at "0" to match the empty account field, since the watcher only runs once the
        // text changes.
        txtacccount.setText("0");
        // Updates the counter on every edit, so typing "12345" shows "5". The watcher only hides
        // the account error once text exists and never shows it.
        input_accno.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    int lenaccn=s.length();
                    txtacccount.setText(""+lenaccn);
                    if(lenaccn>0){
                        erroraccno.setVisibility(View.GONE);
                    }
                }catch(Exception e){}
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}
            public void afterTextChanged(Editable s) {}
            });
        
        // Hides the IFSC error as soon as the field is non-empty; it never shows the error.
        input_ifsc.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    if(s.length()>0){
                        errorifsc.setVisibility(View.GONE);
                    }
                    }catch(Exception e){}
                }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}
            public void afterTextChanged(Editable s) {}
                });
        
        // Hides the name error as soon as the field is non-empty; it never shows the error.
        input_name.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    if(s.length()>0){
                        errorname.setVisibility(View.GONE);
                    }
                    }catch(Exception e){}
                }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}
            public void afterTextChanged(Editable s) {}
                });
        
        // Validates the mobile number while it is typed, unlike the other fields.
        input_mobile.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    // The error shows for lengths 1 to 9 and hides at 0 or at 10 or more, so 9
                    // digits shows it and 10 hides it, and clearing the field also hides it.
                    if(s.length()<10 && s.length()!=0){
                        errormobile.setVisibility(View.VISIBLE);
                    }else{
                        errormobile.setVisibility(View.GONE);
                    }
                    }catch(Exception e){}
                }
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}
            public void afterTextChanged(Editable s) {}
                });
        
        // Verify sends only the account number, IFSC and chosen bank. A successful reply that
        // carries a name pre-fills the name field and records the values that submit later treats
        // as verified.
        btnverify.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            System.out.println("click on verify beneficiary=========");
            try{
                // A false result ends the click with no message from here. An exception from the
                // check is swallowed, and the click then goes on as if online.
                boolean online=AppUtils.isOnline(ZDMRActivityAddBeneficiary.this);
                if(!online){ return;}
            }catch(Exception e){}
            final String accno=input_accno.getText().toString().trim();
            final String ifscode=input_ifsc.getText().toString().trim();
            // Only the first empty field gets its error shown, checking the account number before
            // the IFSC.
            if(accno.length()<=0){
            erroraccno.setVisibility(View.VISIBLE);
            }else if(ifscode.length()<=0){
            errorifsc.setVisibility(View.VISIBLE);
            }else{
                // Credentials are copied into the static AppUtils fields before the URL is built,
                // so other code reading them sees the values of the latest click.
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddBeneficiary.this);
                AppUtils.RECHARGE_REQUEST_MOBILENO=prefs.getString("username", "");
                AppUtils.RECHARGE_REQUEST_PIN=prefs.getString("pin", "");
                String remitterid=prefs.getString("remitteridpref", "");
                String remitmob=prefs.getString("remitmobilepref", "");
                
                // Without a stored remitter id nothing is sent and the remitiderror toast is
                // shown.
                if(remitterid.length()>0){
                    
                    // A size above 1 means the list holds at least one real bank besides the
                    // placeholder; otherwise the sorry toast further down is shown.
                    if(AppUtils.banklist.size()>1){
                        // The spinner position is used directly as an index into
                        // AppUtils.banklist, so the spinner's adapter must be built on that same
                        // list; position 0 is the placeholder.
                        int removepos=spinbank.getSelectedItemPosition();
                        if(removepos==0){
                            Toast.makeText(ZDMRActivityAddBeneficiary.this,getString(R.string.sorry), Toast.LENGTH_SHORT).show();
                    }else{
                        ModelBank mb=AppUtils.banklist.get(removepos);
                        String bankid=mb.getId().trim();
                            // Any bank whose id contains "Select" is refused with the same toast
                            // as picking the placeholder.
                            if (bankid.contains("Select")) {
                                Toast.makeText(ZDMRActivityAddBeneficiary.this, getString(R.string.sorry), Toast.LENGTH_SHORT).show();
                            }else{
                                // The angle-bracket tokens are replaced with URL-encoded values.
                                // URLEncoder output holds only letters, digits, ".-*_", "+" and
                                // "%XX", so replaceAll never meets a "$" or "\" in the
                                // replacement; for example an IFSC typed as "AB C" is sent as
                                // "AB+C".
                                String paton="https://portal.example/appapi1/dmr2_account_validation?username=<usnm>&password=<pass>&remitter_id=<rmtid>&bank_id=<bkid>&benificiary_account_no=<beneacc>&benificiary_ifsc=<beneifsc>";
                                final String fnlurl1=new String(paton)
                                        .replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                                        .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                                        .replaceAll("<rmtid>", URLEncoder.encode(remitterid))
                                        .replaceAll("<beneifsc>", URLEncoder.encode(ifscode))
                                        .replaceAll("<beneacc>", URLEncoder.encode(accno))
                                        .replaceAll("<bkid>", URLEncoder.encode(bankid));
                                
                                try{
                                    // Builds a transparent, untitled, non-cancelable progress
                                    // dialog that stays up until the handler dismisses it.
                                    final Dialog progressDialog=new Dialog(ZDMRActivityAddBeneficiary.this,R.style.TransparentProgressDialogWithPngImage);
                                    LayoutInflater inflater=LayoutInflater.from(ZDMRActivityAddBeneficiary.this);
                                    View convertView=inflater.inflate(R.layout.remove_border_pdialog, null);
                                    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                                    // requestWindowFeature must run before setContentView, or the
                                    // platform throws.
                                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    progressDialog.setContentView(convertView);
                                    WindowManager.LayoutParams params=progressDialog.getWindow().getAttributes();
                                    // Moves the dialog down by a quarter of the screen height; on
                                    // a 1920-pixel-tall screen y becomes 480.
                                    params.y =(int)getResources().getDisplayMetrics().heightPixels/4;      
                                    progressDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams)params);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    
                                    // The Thread subclass keeps the reply in its own res field,
                                    // and the handler reads that field directly rather than the
                                    // bundle's "text" entry.
                                    Thread ttt = new Thread() {
                                        String res="";
                                        public void run() {
                                            // what = 2 is the only code the handler acts on, and
                                            // both the success and the failure paths send it.
                                            Message grpmsg2 = Message.obtain();
                                            grpmsg2.what = 2;
                                            try {
                                                res = CustomHttpClient.executeHttpGet(fnlurl1).toString();
                                                System.out.println(res);
                                                Bundle bdl = new Bundle();
                                                bdl.putString("text", res);
                                                grpmsg2.setData(bdl);
                                            } catch (Exception w) {
                                                // On failure res is empty, so the handler's JSON
                                                // parse fails, statuse stays "" rather than "0", and
                                                // the error dialog is shown.
                                                res = "";
                                                Bundle bdl = new Bundle();
                                                bdl.putString("text", res);
                                                grpmsg2.setData(bdl);
                                                w.printStackTrace();
                                            }
                                            grpmessageHandler2.sendMessage(grpmsg2);
                                        }
                                        
                                        // This field is initialised while the Thread object is
                                        // built inside onClick on the main thread, so the Handler
                                        // binds to the main looper and handleMessage may touch
                                        // views.
                                        private Handler grpmessageHandler2 = new Handler() {
                                            // Both values start empty; if the reply has "status"
                                            // but no "message", statuse is set and messg stays "".
                                            String statuse="",messg="";
                                            @Override
                                            public void handleMessage(Message grpmsg2) {
                                                super.handleMessage(grpmsg2);
                                                if (grpmsg2.what == 2) {
                                                    // Dismissing before parsing makes the dialog close
                                                    // even when the reply is not valid JSON.
                                                    progressDialog.dismiss();
                                                    try {
                                                        JSONObject obj1 = new JSONObject(res);
                                                        statuse=obj1.getString("status");
                                                        messg=obj1.getString("message");
                                                        // The name, account and IFSC are stored only when
                                                        // the reply carries recipient_name. These three
                                                        // preference values are what submit compares against
                                                        // to decide the verified flag.
                                                        if(obj1.has("recipient_name")){
                                                            String valname=obj1.getString("recipient_name");
                                                            input_name.setText(valname);
                                                            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddBeneficiary.this).edit();
                                                            editor.putString("valinamepref",valname);
                                                            editor.putString("valiaccpref",accno);
                                                            editor.putString("valiifscpref",ifscode);
                                                            // commit writes synchronously, so the stored values
                                                            // are in place before any later submit click reads
                                                            // them.
                                                            editor.commit();
                                                        }
                                                    } catch (Exception e) {}
                                                    // A status of "0" counts as success and gets the
                                                    // "Response Message" title; any other status, or a
                                                    // failed parse, gets the sorry title with the server
                                                    // message.
                                                    if(statuse.equalsIgnoreCase("0")){
                                                        AppUtils.getInfoDialog1(ZDMRActivityAddBeneficiary.this, "Response Message", messg);
                                                    }else{
                                                        AppUtils.getInfoDialog1(ZDMRActivityAddBeneficiary.this, getString(R.string.err_msg_sorry), messg);
                                                    }
                                                }
                                            }
                                        };
                                    };
                                    ttt.start();
                                }catch (Exception e) {AppUtils.getInfoDialog1(ZDMRActivityAddBeneficiary.this, getString(R.string.err_msg_sorry), e.getMessage());}

                            }
                        }
                        }else{
                                Toast.makeText(ZDMRActivityAddBeneficiary.this,getString(R.string.sorry), Toast.LENGTH_SHORT).show();
                            }
                
                }else{
                Toast.makeText(ZDMRActivityAddBeneficiary.this, getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();}
            }
        }});
        
        // Opens the searchable bank dialog, first loading banks when the list holds no real entry.
        imgsearchbank.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try{
                    boolean online=AppUtils.isOnline(ZDMRActivityAddBeneficiary.this);
                    if(!online){ return;}
                }catch(Exception e){}
                
                // With the list empty or holding only the placeholder, the banks are fetched in
                // the background. The handler can only run after this onClick returns, so the size
                // check further down still sees the old size, and on such a click the dialog does
                // not open; a later click opens it.
                if(AppUtils.banklist.size()<=1){
                    try{
                        
                        final Dialog progressDialog=new Dialog(ZDMRActivityAddBeneficiary.this,R.style.TransparentProgressDialogWithPngImage);
                        LayoutInflater inflater=LayoutInflater.from(ZDMRActivityAddBeneficiary.this);
                        View convertView=inflater.inflate(R.layout.remove_border_pdialog, null);
                        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setContentView(convertView);
                        WindowManager.LayoutParams params=progressDialog.getWindow().getAttributes();
                        params.y =(int)getResources().getDisplayMetrics().heightPixels/4;      
                        progressDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams)params);
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        
                        Thread ttt = new Thread() {
                            String res="";
                            public void run() {
                                Message grpmsg2 = Message.obtain();
                                grpmsg2.what = 2;
                                try {
                                    // Unlike verify and submit, this path reads the credentials
                                    // from preferences on the worker thread.
                                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddBeneficiary.this);
                                    AppUtils.RECHARGE_REQUEST_MOBILENO=prefs.getString("username", "");
                                    AppUtils.RECHARGE_REQUEST_PIN=prefs.getString("pin", "");
                                    String paton="https://portal.example/appapi1/dmr2_getbanklist?username=<usnm>&pwd=<pass>";
                                    final String fnlurl1=new String(paton)
                                            .replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                                            .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                                    res = CustomHttpClient.executeHttpGet(fnlurl1).toString();
                                    System.out.println(res);
                                    Bundle bdl = new Bundle();
                                    bdl.putString("text", res);
                                    grpmsg2.setData(bdl);
                                } catch (Exception w) {
                                    res = "";
                                    Bundle bdl = new Bundle();
                                    bdl.putString("text", res);
                                    grpmsg2.setData(bdl);
                                    w.printStackTrace();
                                }
                                grpmessageHandler2.sendMessage(grpmsg2);
                            }
                            
                            private Handler grpmessageHandler2 = new Handler() {
                                @Override
                                public void handleMessage(Message grpmsg2) {
                                    super.handleMessage(grpmsg2);
                                    if (grpmsg2.what == 2) {
                                        progressDialog.dismiss();
                                        
                                        // The shared list is cleared and given the placeholder
                                        // before parsing, so a failed fetch leaves it at size 1.
                                        AppUtils.banklist.clear();
                                        ModelBank mb=new ModelBank();
                                        mb.setBank_name("Select Bank...");
                                        mb.setIfsc("");
                                        mb.setId("");
                                        AppUtils.banklist.add(mb);
                                        try{
                                            if(res!=null){
                                                if(!res.equals("")){
                                                    // The reply is wrapped in brackets so that a single
                                                    // top-level object parses as a one-element array.
                                                    // Each element's "results" value is read as a string
                                                    // and parsed again as an array of objects carrying
                                                    // bank_name, Id and ifsc.
                                                    res="["+res+"]";
                                                    JSONArray json = new JSONArray(res);
                                                    for (int i = 0; i < json.length(); i++) {
                                                        JSONObject jsonobject1 = json.getJSONObject(i);
                                                        // getString throws if "results" is missing; the
                                                        // catch below then stops parsing, and entries
                                                        // already added stay in the list.
                                                        String results=jsonobject1.getString("results");
                                                            results=results.trim();
                                                        JSONArray json2 = new JSONArray(results);
                                                        for (int j = 0; j < json2.length(); j++) {
                                                            JSONObject jsonobject = json2.getJSONObject(j);
                                                            String bank_namee = jsonobject.getString("bank_name");
                                                            bank_namee=bank_namee.trim();
                                                            String ID = jsonobject.getString("Id");
                                                            ID=ID.trim();
                                                            String ifsc = jsonobject.getString("ifsc");
                                                            ifsc=ifsc.trim();
                                                            ModelBank model = new ModelBank();
                                                            model.setBank_name(bank_namee);
                                                            model.setIfsc(ifsc);
                                                            model.setId(ID);
                                                            AppUtils.banklist.add(model);
                                                        }
                                                      }
                                                  }
                                              }
                                        }catch(Exception e){
                                        
                                        }
                                                 
                                    }
                                }
                            };
                        };
                        ttt.start();
                    }catch (Exception e) {AppUtils.getInfoDialog1(ZDMRActivityAddBeneficiary.this, getString(R.string.err_msg_sorry), e.getMessage());}
                }
                
                if(AppUtils.banklist.size()>1){
                    try{
                    // Full-screen dialog listing all banks with a search box; it can only be
                    // closed by its back arrow or by tapping a row.
                    final Dialog dialog = new Dialog(ZDMRActivityAddBeneficiary.this);dialog.getWindow();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.ifsc_banklist);
                    try{dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));}catch(Exception e){}
                    dialog.setCancelable(false);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                        ImageView linlay_back1=(ImageView)dialog.findViewById(R.id.linlay_back1);
                        ImageView imgclearfilter=(ImageView)dialog.findViewById(R.id.imgclearfilter);
                        ListView ListViewdthtoll=(ListView)dialog.findViewById(R.id.ListViewdthtoll);
                        final EditText input_search=(EditText)dialog.findViewById(R.id.input_search);
                        
                        linlay_back1.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) { dialog.dismiss(); }
                        });
                        
                        // Clearing the search text fires the watcher with an empty constraint,
                        // which restores the full list.
                        imgclearfilter.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) { input_search.setText(""); }
                        });
                        
                        // The adapter gets the IFSC field and this dialog so that a tapped row can
                        // fill the IFSC and close the dialog.
                        final ZDMRActivityAddBeneficiary.BankkAdapter ifscadpt4 = new ZDMRActivityAddBeneficiary.BankkAdapter(ZDMRActivityAddBeneficiary.this, AppUtils.banklist,input_ifsc,dialog);
                        ListViewdthtoll.setAdapter(ifscadpt4);
                        ifscadpt4.notifyDataSetChanged();
                        
                        input_search.setText("");
                        input_search.addTextChangedListener(new TextWatcher() {
                            public void onTextChanged(final CharSequence s, int start,int before, int count) {
                            // Each edit re-filters; android.widget.Filter filters on a worker
                            // thread and publishes the results on the main thread.
                            try{ifscadpt4.getFilter().filter(s);}catch(Exception e){}
                            }
                            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
                            public void afterTextChanged(Editable s) {}
                        });
                        dialog.show(); 
                }catch(Exception e){}
                }
            }});
        
        // Opens the contacts picker for a phone number; request code 5 is matched in
        // onActivityResult.
        imgphbook.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            Intent cintent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
            // Intent.setType clears the data URI given to the constructor, so the picker is chosen
            // by the phone MIME type and returns a phone data row.
            cintent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(cintent, 5);}});
        
        // Submit sends all four fields plus the verified flag; on success the screen closes and
        // the main DMR page opens.
        btnsubmit.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            try{
                boolean online=AppUtils.isOnline(ZDMRActivityAddBeneficiary.this);
                if(!online){ return;}
            }catch(Exception e){}
            
            String accno=input_accno.getText().toString().trim();
            String ifscode=input_ifsc.getText().toString().trim();
            String valiname=input_name.getText().toString().trim();
            String mobileno=input_mobile.getText().toString().trim();
            
            // Fields are checked in order (account, IFSC, name, mobile), and only the first
            // failing one shows its error.
            if(accno.length()<=0){
            erroraccno.setVisibility(View.VISIBLE);
            }else if(ifscode.length()<=0){
            errorifsc.setVisibility(View.VISIBLE);
            }else if(valiname.length()<=0){
            errorname.setVisibility(View.VISIBLE);
            }else if(mobileno.length()<=9){
            errormobile.setVisibility(View.VISIBLE);
            }else{
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddBeneficiary.this);
                AppUtils.RECHARGE_REQUEST_MOBILENO=prefs.getString("username", "");
                AppUtils.RECHARGE_REQUEST_PIN=prefs.getString("pin", "");
                String remitterid=prefs.getString("remitteridpref", "");
                // These hold the last values a successful verify stored, or "" if none was stored.
                String valinamepref=prefs.getString("valinamepref", "");
                String valiaccpref=prefs.getString("valiaccpref", "");
                String valiifscpref=prefs.getString("valiifscpref", "");
                
                if(remitterid.length()>0){
                    
                    if(AppUtils.banklist.size()>1){
                        int removepos=spinbank.getSelectedItemPosition();
                        if(removepos==0){
                            Toast.makeText(ZDMRActivityAddBeneficiary.this,getString(R.string.sorry), Toast.LENGTH_SHORT).show();
                    }else{
                        ModelBank mb=AppUtils.banklist.get(removepos);
                        String bankid=mb.getId().trim();
                            if (bankid.contains("Select")) {
                                Toast.makeText(ZDMRActivityAddBeneficiary.this, getString(R.string.sorry), Toast.LENGTH_SHORT).show();
                            }else{
                                String verified="false";
                                // "true" only when the trimmed name, account and IFSC all equal
                                // the stored values exactly, with case counting. Changing any one
                                // of them after verifying sends "false".
                                if(valinamepref.equals(valiname) && valiaccpref.equals(accno) && valiifscpref.equals(ifscode)){verified="true";}
                                
                                // Same token replacement as verify, with the name, mobile and
                                // verified flag added.
                                String paton="https://portal.example/appapi1/dmr2_addbene?username=<usnm>&password=<pass>&remitter_id=<rmtid>&benificiary_name=<benename>&benificiary_mobile=<benemob>&benificiary_ifsc=<beneifsc>&benificiary_account_no=<beneacc>&bank_id=<bkid>&verified=<veryn>";
                                final String fnlurl1=new String(paton)
                                        .replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                                        .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                                        .replaceAll("<rmtid>", URLEncoder.encode(remitterid))
                                        .replaceAll("<benename>", URLEncoder.encode(valiname))
                                        .replaceAll("<benemob>", URLEncoder.encode(mobileno))
                                        .replaceAll("<beneifsc>", URLEncoder.encode(ifscode))
                                        .replaceAll("<beneacc>", URLEncoder.encode(accno))
                                        .replaceAll("<bkid>", URLEncoder.encode(bankid))
                                        .replaceAll("<veryn>", URLEncoder.encode(verified));
                                
                                try{
                                    final Dialog progressDialog=new Dialog(ZDMRActivityAddBeneficiary.this,R.style.TransparentProgressDialogWithPngImage);
                                    LayoutInflater inflater=LayoutInflater.from(ZDMRActivityAddBeneficiary.this);
                                    View convertView=inflater.inflate(R.layout.remove_border_pdialog, null);
                                    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    progressDialog.setContentView(convertView);
                                    WindowManager.LayoutParams params=progressDialog.getWindow().getAttributes();
                                    params.y =(int)getResources().getDisplayMetrics().heightPixels/4;      
                                    progressDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams)params);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    
                                    // Same worker and main-thread handler pattern as verify; only
                                    // the reply handling differs.
                                    Thread ttt = new Thread() {
                                        String res="";
                                        public void run() {
                                            Message grpmsg2 = Message.obtain();
                                            grpmsg2.what = 2;
                                            try {
                                                res = CustomHttpClient.executeHttpGet(fnlurl1).toString();
                                                System.out.println("res---"+res);
                                                Bundle bdl = new Bundle();
                                                bdl.putString("text", res);
                                                grpmsg2.setData(bdl);
                                            } catch (Exception w) {
                                                res = "";
                                                Bundle bdl = new Bundle();
                                                bdl.putString("text", res);
                                                grpmsg2.setData(bdl);
                                                w.printStackTrace();
                                            }
                                            grpmessageHandler2.sendMessage(grpmsg2);
                                        }
                                        
                                        private Handler grpmessageHandler2 = new Handler() {
                                            String statuse="",messg="";
                                            @Override
                                            public void handleMessage(Message grpmsg2) {
                                                super.handleMessage(grpmsg2);
                                                if (grpmsg2.what == 2) {
                                                    progressDialog.dismiss();
                                                    try {
                                                        JSONObject obj1 = new JSONObject(res);
                                                        statuse=obj1.getString("status");
                                                        messg=obj1.getString("message");
                                                    } catch (Exception e) {}
                                                    // On status "0" a blue toast shows the server
                                                    // message and the screen is replaced by
                                                    // ZDMRActivityMainpage with a slide animation. Any
                                                    // other status or a parse failure keeps the form
                                                    // open and shows the message in a dialog.
                                                    if(statuse.equalsIgnoreCase("0")){
                                                        AppUtils.showToastBlue(ZDMRActivityAddBeneficiary.this, messg);
                                                        finish();
                                                        Intent intent = new Intent(ZDMRActivityAddBeneficiary.this, ZDMRActivityMainpage.class);
                                                        startActivity(intent);
                                                        ZDMRActivityAddBeneficiary.this.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                                    }else{
                                                        AppUtils.getInfoDialog1(ZDMRActivityAddBeneficiary.this, getString(R.string.err_msg_sorry), messg);
                                                    }
                                                }
                                            }
                                        };
                                    };
                                    ttt.start();
                                }catch (Exception e) {AppUtils.getInfoDialog1(ZDMRActivityAddBeneficiary.this, getString(R.string.err_msg_sorry), e.getMessage());}

                            }
                        }
                        }else{
                                Toast.makeText(ZDMRActivityAddBeneficiary.this,getString(R.string.sorry), Toast.LENGTH_SHORT).show();
                            }
                
                }else{
                Toast.makeText(ZDMRActivityAddBeneficiary.this, getString(R.string.remitiderror), Toast.LENGTH_SHORT).show();
                }
            }
            }});
        
        
        // The on-screen back arrow follows the same two-press rule as onBackPressed.
        linlay_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The second press within the window finishes this screen and opens
                // ZDMRActivityValidate. The lines after it still run, setting the flag and showing
                // the toast again.
                if (doubleBackToExitPressedOnce) {
                    finish();
                    Intent intent = new Intent(ZDMRActivityAddBeneficiary.this, ZDMRActivityValidate.class);
                    startActivity(intent);
                    ZDMRActivityAddBeneficiary.this.overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
                doubleBackToExitPressedOnce = true;
                AppUtils.showToastBlue(ZDMRActivityAddBeneficiary.this, getString(R.string.backhome));
                // Each press posts its own reset 2000 ms later, so a press at 0 ms and one at 1500
                // ms navigate, while one at 2500 ms only starts a new window.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                    }}, 2000);
                }
            });
        
        // Banks loaded earlier in the session are bound to the spinner at once; otherwise
        // GetBankInfo fetches them and binds the adapter when it finishes.
        int vall=AppUtils.banklist.size();
        try{
        if(vall>1){
            ZDMRActivityAddBeneficiary.CustomBankAdapter cadpt2= new ZDMRActivityAddBeneficiary.CustomBankAdapter(ZDMRActivityAddBeneficiary.this,R.layout.spinner,  AppUtils.banklist);
            spinbank.setAdapter(cadpt2);cadpt2.notifyDataSetChanged();
        }else{
                                      
                GetBankInfo getprbpl=new GetBankInfo();
                // From API 11 on, executeOnExecutor with THREAD_POOL_EXECUTOR runs this task
                // alongside other AsyncTasks instead of queueing it behind them on the default
                // serial executor.
                if(Build.VERSION.SDK_INT>=11){getprbpl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
                else{getprbpl.execute();}
        }
        }catch(Exception e11){}
        
        // Selecting a bank copies its trimmed IFSC into the IFSC field; the placeholder has an
        // empty IFSC, so choosing it clears the field. Calls to spinbank.setSelection from the
        // search dialog also trigger this listener.
        spinbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
            
            if(AppUtils.banklist.size()>1){
                try{
                ModelBank mb=AppUtils.banklist.get(position);
                input_ifsc.setText(""+mb.getIfsc().trim());
                }catch(Exception e){}
            }else{
                input_ifsc.setText("");
            }
            
        }@Override
        public void onNothingSelected(AdapterView<?> parent) {}});
        
        
        }
        
        /**
         * Fetches the bank list off the main thread and rebuilds AppUtils.banklist and the spinner
         * adapter on the main thread.
         */
        private class GetBankInfo extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            
            @Override
            protected String doInBackground(Void... params) {
                // Any failure, in building the URL or in the request, leaves the result as "",
                // which onPostExecute turns into a list holding only the placeholder.
                String result="";
                try {
                    String callhis_url="https://portal.example/appapi1/dmr2_getbanklist?username=<usnm>&pwd=<pass>";
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZDMRActivityAddBeneficiary.this);
                    AppUtils.RECHARGE_REQUEST_MOBILENO=prefs.getString("username", "");
                    AppUtils.RECHARGE_REQUEST_PIN=prefs.getString("pin", "");
                    callhis_url=new String(callhis_url).replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                            .replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                    String res = CustomHttpClient.executeHttpGet(callhis_url).toString();
                    result=res;
                } catch (Exception e) {}
                return result;
            }
            
            @Override
            protected void onPostExecute(String rslt) {
                super.onPostExecute(rslt);
                // Parsing matches the search button's handler: clear the list, add the
                // placeholder, wrap the reply in brackets, then read each "results" array of
                // bank_name, Id and ifsc.
                AppUtils.banklist.clear();
                ModelBank mb=new ModelBank();
                mb.setBank_name("Select Bank...");
                mb.setIfsc("");
                mb.setId("");
                AppUtils.banklist.add(mb);
                if(rslt!=null){
                        try{
                            if(!rslt.equals("")){
                                rslt="["+rslt+"]";
                                JSONArray json = new JSONArray(rslt);
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject jsonobject1 = json.getJSONObject(i);
                                    String results=jsonobject1.getString("results");
                                        results=results.trim();
                                    JSONArray json2 = new JSONArray(results);
                                    for (int j = 0; j < json2.length(); j++) {
                                        JSONObject jsonobject = json2.getJSONObject(j);
                                        String bank_namee = jsonobject.getString("bank_name");
                                        bank_namee=bank_namee.trim();
                                        String ID = jsonobject.getString("Id");
                                        ID=ID.trim();
                                        String ifsc = jsonobject.getString("ifsc");
                                        ifsc=ifsc.trim();
                                        ModelBank model = new ModelBank();
                                        model.setBank_name(bank_namee);
                                        model.setIfsc(ifsc);
                                        model.setId(ID);
                                        AppUtils.banklist.add(model);
                                    }
                                }
                            }
                        }catch(Exception e){}
                }
                // The placeholder added above makes the size at least 1 here, so the adapter is
                // rebuilt on the shared list.
                if(AppUtils.banklist.size()>0){
                        try{
                            ZDMRActivityAddBeneficiary.CustomBankAdapter cadpt2 = new ZDMRActivityAddBeneficiary.CustomBankAdapter(ZDMRActivityAddBeneficiary.this,R.layout.spinner, AppUtils.banklist);
                            spinbank.setAdapter(cadpt2);cadpt2.notifyDataSetChanged();
                        }catch(Exception e){}
                        
                }else{
                        AppUtils.getInfoDialog1(ZDMRActivityAddBeneficiary.this, getString(R.string.err_msg_sorry), "Bank not found!!");
                }
            }}
        
        
        /**
         * List adapter for the search dialog. It shows a filtered view of the bank list and maps a
         * tapped row back to its spinner position by bank name.
         */
        public class BankkAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * detaillist3 keeps the unfiltered list the filter searches, and detaillist2 is the list
         * currently shown. Both start as the same object, the shared AppUtils.banklist.
         */
        private List<ModelBank> detaillist2,detaillist3;
        private Context context;
        private Filter fRecords;
        private EditText ifscinput;
        private Dialog ifdialog;
        
        public BankkAdapter(Context homeScreenActivity, List<ModelBank> listdetails,EditText ifscinputt,Dialog ifdialogg) {
        context = homeScreenActivity;detaillist2 = listdetails;detaillist3 = listdetails;ifscinput=ifscinputt;ifdialog=ifdialogg;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        
        public int getCount() {
            return detaillist2.size();
        }
        /**
         * Returns the position rather than the ModelBank, so callers cannot get the bank from
         * getItem.
         */
        public Object getItem(int position) {
        return position;
        }
        public long getItemId(int position) {
        return position;
        }
        /**
         * Created lazily and reused, so every keystroke goes through the same Filter instance.
         */
        public Filter getFilter() {
        if (fRecords == null) { fRecords = new RecordFilter(); }
        return fRecords;
        }
        public class ViewHolder {
        public TextView spinnerTarget;
        }
        
        /**
         * Row views are recycled through convertView, and the ViewHolder tag avoids a findViewById
         * call on each bind.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ifscrow, parent, false);
            holder = new ViewHolder();
            holder.spinnerTarget = (TextView) convertView.findViewById(R.id.spinnerTarget);
        convertView.setTag(holder);
        } else { holder = (ViewHolder) convertView.getTag(); }
        
            final ModelBank mlt=detaillist2.get(position);
            String bankname=mlt.getBank_name().trim();
            String banksdrt=mlt.getIfsc().trim();
            // Each row shows the bank name on the first line and its IFSC on the second.
            holder.spinnerTarget.setText(bankname+ "\n" + banksdrt);
            // The click listener is reattached on every bind, so a recycled row always acts on the
            // bank it currently shows.
            holder.spinnerTarget.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            try{
            String bankname=mlt.getBank_name().trim();
            String ifval=mlt.getIfsc().trim();
            
            // A filtered row position differs from the spinner index, so the full list is searched
            // by case-insensitive bank name and the first match wins. For example, a bank at index
            // 5 shown as row 0 after filtering still selects spinner item 5.
            for(int i=0;i<AppUtils.banklist.size();i++){
                        ModelBank mlt2=AppUtils.banklist.get(i);
                        String bankname2=mlt2.getBank_name().trim();
                        if(bankname.equalsIgnoreCase(bankname2)){
                            spinbank.setSelection(i);ifscinput.setText(""+ifval);break;
                        }
                    }
            }catch(Exception e){e.printStackTrace();}
            // The dialog closes whether or not a match was found, and also after an exception.
            ifdialog.dismiss();
            }});
        return convertView;
        }
        
        
        /**
         * An empty or null constraint returns the full list. Otherwise it keeps banks whose name
         * or IFSC contains the text, ignoring case, so "sbi" matches "SBIN0001" as well as any
         * bank name that contains "SBI".
         */
        private class RecordFilter extends Filter {
        protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (constraint == null || constraint.length() == 0) {
            List list = detaillist3;results.values = list;results.count = list.size();
        } else {
        // Matches go into a new list, so filtering never changes the shared bank list itself.
        List _list = new ArrayList();
        for (ModelBank t : detaillist3) {
        if (t.getBank_name().toUpperCase().contains(constraint.toString().toUpperCase()) || t.getIfsc().toUpperCase().contains(constraint.toString().toUpperCase())) {
        _list.add(t);
        }
        }
        results.values = _list;results.count = _list.size();
        }
        return results;
        }
        protected void publishResults(CharSequence contraint, FilterResults results) {
        // Both branches replace the shown list and refresh; zero matches shows an empty list
        // rather than the full one.
        if (results.count == 0) {
            detaillist2 = (List) results.values;notifyDataSetChanged();
        } else {
        detaillist2 = (List) results.values;notifyDataSetChanged();
        }
        }
        }
        }
        
        
        
        
        /**
         * Spinner adapter over the shared bank list; it shows only bank names, and its dropdown
         * rows are inflated from the spinner layout.
         */
        private static class CustomBankAdapter extends ArrayAdapter<ModelBank> {
        private LayoutInflater inflater;
        private Context activityee;
        private List<ModelBank> data;
        /**
         * The list is passed to ArrayAdapter and also kept in data; both refer to the same list
         * object.
         */
        private CustomBankAdapter(Context context, int textViewResourceId, List<ModelBank> lists) {
        super(context, textViewResourceId, lists);
        activityee=context;
        data=lists;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
        }
        
        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            // ArrayAdapter built with only a layout id requires that layout's root to be a
            // TextView, which makes this cast valid; the text set by super comes from each item's
            // toString and is overwritten below.
            TextView txvv=(TextView)super.getView(pos, cnvtView, prnt);
            // The closed spinner shows black text no wider than 110 pixels, with 5 pixels of
            // padding above and below.
            txvv.setMaxWidth(110);
            txvv.setPadding(0, 5, 0, 5);
            txvv.setTextColor(Color.parseColor("#000000"));
            String vll=""+data.get(pos).getBank_name();
            txvv.setText(vll);
            return txvv;
        }
        
        public View getCustomView(int position, View convertView,ViewGroup parent) { 
        View mySpinner = inflater .inflate(R.layout.spinner, parent, false);
        String istt=data.get(position).getBank_name();
        TextView main_text = (TextView) mySpinner
        .findViewById(R.id.spinnerTarget);
        main_text.setText(istt);
        return mySpinner;
        }
        
        
        }
        
        
        
        
        
        
   
    /**
     * Handles the contact-picker result: resCode -1 is Activity.RESULT_OK and 5 is the code used
     * when starting the picker.
     */
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        if (reqCode==5 && resCode== -1){
            try{
                Uri contactData = data.getData();
                Cursor cur=null;
                String phoneNo="";
                try{
                     // DATA1 on a phone data row holds the number as entered; a failed query
                     // leaves cur null, and nothing is filled in.
                     cur = getContentResolver().query( contactData,new String[]{ContactsContract.Contacts.Data.DATA1},null, null,null);
                }catch (Exception e) {e.printStackTrace();}
                 
                if (cur!=null && cur.moveToNext()){
                        phoneNo = cur.getString(0);
                        phoneNo=phoneNo.trim();
                        System.out.println("phone1="+phoneNo);
                        // keep digits only, then drop a leading 0 and the 91 country prefix
                        phoneNo=phoneNo.replaceAll("[\\D]", "");
                        phoneNo=phoneNo.trim();
                        System.out.println("phone2="+phoneNo);
                        // Numbers under 10 digits are ignored. For example, "+91 12345 67890"
                        // becomes "911234567890" (12 digits), which starts with 91 and is longer
                        // than 10, giving "1234567890"; "012345 67890" becomes "01234567890" and
                        // loses the 0, giving "1234567890".
                        if (phoneNo.length()>=10){
                            if(phoneNo.startsWith("0")){
                                phoneNo=phoneNo.substring(1,phoneNo.length());
                                phoneNo=phoneNo.trim();
                                System.out.println("phone3="+phoneNo);
                            }if(phoneNo.startsWith("91") && phoneNo.length() > 10){
                                    phoneNo=phoneNo.substring(2,phoneNo.length());
                                phoneNo=phoneNo.trim();
                                System.out.println("phone4="+phoneNo);
                                }
                            // The field is filled only if at least 10 digits remain after both
                            // prefixes are removed; longer numbers are kept as they are.
                            if(phoneNo.length()>=10){
                                input_mobile.setText(""+phoneNo);
                            }
                            }else{
                                System.out.println("else phone1 length small");}
                    }

            }catch(Exception e){e.printStackTrace();}
        } }
    
    /**
     * Overrides the system back key without calling super, so a single press never leaves the
     * screen. Only a second press within 2000 ms finishes it and opens ZDMRActivityValidate.
     */
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            finish();
            Intent i=new Intent(ZDMRActivityAddBeneficiary.this, ZDMRActivityValidate.class);
            startActivity(i);this.overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
        }
        doubleBackToExitPressedOnce = true;
        AppUtils.showToastBlue(ZDMRActivityAddBeneficiary.this, getString(R.string.backhome));
        Handler handler = new Handler();
        // Resets the flag after 2000 ms, so presses further apart than that each count as a first
        // press.
        handler.postDelayed(new Runnable() {
        public void run() {
        doubleBackToExitPressedOnce = false;
        }}, 2000);
 
    }
}
