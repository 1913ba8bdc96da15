/*
 * Shows a searchable list of loan-repayment operators and stores the one the user picks. The list
 * is fetched once from a remote endpoint and cached in AppUtils.operatorlistLOAN. onCreate reuses
 * that cached list when it is non-empty; otherwise it starts operatorLoad, whose onPostExecute
 * parses the JSON array into ModelOperator objects, refills the shared list and installs a fresh
 * adapter. Search text goes to the adapter's filter, which matches company names against the full
 * list. Tapping a row writes its name, code, logo and index to default SharedPreferences, and
 * onCreate and both back paths reset those four keys to -1 or empty.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for choosing a loan-repayment operator; the work is split between onCreate, the
 * operatorLoad task and the AdapterOperatorArray1 list adapter.
 */
public class ActivityLoanrepaymentOperator extends Activity {
    private ListView gridviewmobile;
    /**
     * Stays null while the list is loading from the network, so every use of it before
     * onPostExecute must tolerate null.
     */
    private AdapterOperatorArray1 operatorAdapter;
    private EditText input_search;
    /**
     * Shown only while operatorLoad runs; it is closed in onPostExecute, or in onDestroy if the
     * activity ends first.
     */
    private Dialog progressDialog ;
    private ImageView linlay_backoperator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobileoperator);
        linlay_backoperator=(ImageView)findViewById(R.id.linlay_backoperator);
        gridviewmobile=(ListView)findViewById(R.id.gridviewmobile);
        input_search=(EditText)findViewById(R.id.input_search);
        final ImageView imgclearfilter=(ImageView)findViewById(R.id.imgclearfilter);
        progressDialog = new Dialog(ActivityLoanrepaymentOperator.this, R.style.TransparentProgressDialogWithPngImage);
        View customView = LayoutInflater.from(this).inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(customView);
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        // A quarter of the screen height, used as the dialog's vertical offset; on a
        // 1920-pixel-tall screen, params.y becomes 480.
        int height = getResources().getDisplayMetrics().heightPixels / 4;
        params.y = height;
        progressDialog.getWindow().setAttributes(params);
        // The user cannot dismiss the dialog during the load. It is only closed in onPostExecute or onDestroy.
        progressDialog.setCancelable(false);
        // A non-empty cached list skips the network call entirely. An empty list, including one
        // left empty by a failed load, triggers a new fetch every time this screen is created.
        if (AppUtils.operatorlistLOAN.size()>0){
            operatorAdapter= new AdapterOperatorArray1(this, AppUtils.operatorlistLOAN);
            gridviewmobile.setAdapter(operatorAdapter);
            operatorAdapter.notifyDataSetChanged();
        }
        else {
            try {
                operatorLoad loadcontact =new operatorLoad();
                // On API 11 and above the task runs on the thread pool executor rather than the
                // default serial executor, so it is not queued behind other AsyncTasks.
                if (Build.VERSION.SDK_INT >= 11) {loadcontact.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
                else {loadcontact.execute();}
            }
            catch (Exception e){e.printStackTrace();}
        }
        // Clearing the box fires the TextWatcher below before any adapter may exist, which is why
        // that watcher guards its filter call.
        input_search.setText("");
        imgclearfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input_search.setText("");
            }
        });
        input_search.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // operatorAdapter is null until an adapter is set, and this try swallows the resulting
                    // exception if text changes while the list is still loading.
                    operatorAdapter.getFilter().filter(s);
                } catch (Exception e) {
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });
        // Resets the selection keys on entry with apply(), which writes to disk asynchronously;
        // the back paths below use commit(), which writes synchronously.
        SharedPreferences shpref= PreferenceManager.getDefaultSharedPreferences(ActivityLoanrepaymentOperator.this);
        SharedPreferences.Editor editorpref=shpref.edit();
        editorpref.putInt("operatorpospref",-1);
        editorpref.putString("operatorprefname","");
        editorpref.putString("operatorprefcode","");
        editorpref.putString("operatorpreflogo","");
        editorpref.apply();
        // Performs the same reset and navigation as onBackPressed.
        linlay_backoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences shpref= PreferenceManager.getDefaultSharedPreferences(ActivityLoanrepaymentOperator.this);
                SharedPreferences.Editor editorpref=shpref.edit();
                editorpref.putInt("operatorpospref",-1);
                editorpref.putString("operatorprefname","");
                editorpref.putString("operatorprefcode","");
                editorpref.putString("operatorpreflogo","");
                editorpref.commit();
                // finish() removes this screen from the back stack, and ActivityHome is then
                // started explicitly instead of simply returning to whatever screen was below.
                finish();
                Intent i = new Intent(ActivityLoanrepaymentOperator.this, ActivityHome.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Does not call super.onBackPressed(); finish() closes the screen and the home screen is
     * launched with a slide animation.
     */
    public void onBackPressed() {
        SharedPreferences shpref= PreferenceManager.getDefaultSharedPreferences(ActivityLoanrepaymentOperator.this);
        SharedPreferences.Editor editorpref=shpref.edit();
        editorpref.putInt("operatorpospref",-1);
        editorpref.putString("operatorprefname","");
        editorpref.putString("operatorprefcode","");
        editorpref.putString("operatorpreflogo","");
        editorpref.commit();
        finish();
        Intent i = new Intent(ActivityLoanrepaymentOperator.this, ActivityHome.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, so they can touch the dialog and list
     * view; only doInBackground runs on a worker thread.
     */
    private class operatorLoad extends AsyncTask < Void, Void, String > {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(final Void... args) {
            // Any exception leaves an empty string, so a network failure reaches onPostExecute
            // looking the same as an empty response body.
            String responsedata="";
            try
            {
                String operatorListUrl="https://api.example/appapi1/Getcompany?serivce=Loanrepayment";
                System.out.println("operatorListUrl : "+operatorListUrl);
                responsedata =CustomHttpClient.executeHttpGet(operatorListUrl);
                System.out.println("resp : "+responsedata);
            }
            catch (Exception e)
            {
                responsedata="";
            }
            return responsedata;
        }

        @Override
        protected void onPostExecute(final String response) {
            super.onPostExecute(response);
            System.out.println("response : "+response);
            progressDialog.dismiss();
            ModelOperator mbo;
            // The shared list is emptied before parsing, so a blank response leaves it empty and
            // the next onCreate fetches again.
            AppUtils.operatorlistLOAN.clear();
            if(response!=null && !response.equals("")){
                try
                {
                    JSONArray jArr = new JSONArray(response);
                    for (int i = 0, count = jArr.length(); i < count; i++)
                    {
                        JSONObject jsonObject = jArr.getJSONObject(i);
                        mbo=new ModelOperator();
                        // Each field is read in its own try, so a missing key only blanks that
                        // field: getString throws JSONException and the catch stores an empty
                        // string. The record itself is still added to the list.
                        try{mbo.setCompany_name(jsonObject.getString("company_name").trim());}
                        catch (Exception e){e.printStackTrace();mbo.setCompany_name("");}
                        try{mbo.setMcode(jsonObject.getString("mcode").trim());}
                        catch (Exception e){e.printStackTrace();mbo.setMcode("");}
                        // The relative path from the response is prefixed with the host string; if
                        // the key is missing, the field becomes empty rather than the bare host.
                        try{mbo.setImageurl("http://api.example"+jsonObject.getString("imageurl").trim());}
                        catch (Exception e){e.printStackTrace();mbo.setImageurl("");}
                        try{mbo.setField1(jsonObject.getString("field1").trim());}
                        catch (Exception e){e.printStackTrace();mbo.setField1("");}
                        try{mbo.setField2(jsonObject.getString("field2").trim());}
                        catch (Exception e){e.printStackTrace();mbo.setField2("");}
                        try{mbo.setField3(jsonObject.getString("field3").trim());}
                        catch (Exception e){e.printStackTrace();mbo.setField3("");}
                        try{mbo.setField4(jsonObject.getString("field4").trim());}
                        catch (Exception e){e.printStackTrace();mbo.setField4("");}
                        AppUtils.operatorlistLOAN.add(mbo);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Reached when the response is not a JSON array, or an element is not an
                    // object; any entries already added are removed so the list is never left
                    // partially filled.
                    AppUtils.operatorlistLOAN.clear();
                }
            }
            // A new adapter is always set, even for an empty list, so operatorAdapter is no longer null
            // after the load.
            operatorAdapter= new AdapterOperatorArray1(ActivityLoanrepaymentOperator.this, AppUtils.operatorlistLOAN);
            gridviewmobile.setAdapter(operatorAdapter);
            operatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * values2 holds the complete list that filtering searches, and values1 holds the list
     * currently displayed; getCount and getView read only values1.
     */
    public class AdapterOperatorArray1 extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ModelOperator> values1 = new ArrayList<ModelOperator>();private List<ModelOperator> values2 = new ArrayList<ModelOperator>();
        private Filter fRecords;
        public AdapterOperatorArray1(Context context, List<ModelOperator> values1rewr) {
            // Both fields point at the same list object passed in, here AppUtils.operatorlistLOAN,
            // until a filter result replaces values1.
            values1 = values1rewr;values2=values1rewr;
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Created lazily, so one RecordFilter is reused for every keystroke.
         */
        public Filter getFilter(){
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        private class RecordFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults fResults = new FilterResults();
                // A non-String CharSequence such as the watcher's text never equals "", so empty
                // input can take the first branch; every name contains the empty string, so all
                // items are still kept, in a new list.
                if (constraint != null && !constraint.equals("")) {
                    List<ModelOperator> filteredItems = new ArrayList<>();
                    for (ModelOperator p : values2) {
                        // The match is a case-insensitive substring test, so typing "an" or "AN"
                        // keeps a name such as "Loan". Names are never null here because parsing
                        // stores an empty string instead.
                        if (p.getCompany_name().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filteredItems.add(p);
                        }
                    }
                    fResults.values = filteredItems;
                    fResults.count = filteredItems.size();
                }
                else {
                    fResults.values = values2;
                    fResults.count = values2.size();
                }
                return fResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Both branches do the same thing: an empty result simply makes the list show no
                // rows.
                if (results.count == 0) {
                    values1 = (List<ModelOperator>) results.values;
                    notifyDataSetChanged();
                } else
                    {
                    values1 = (List<ModelOperator>) results.values;
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            return values1.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer, not the ModelOperator; callers
            // needing the model must read values1 directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.operatorlist_row, parent, false);
                holder = new ViewHolder();
                holder.linlaymain=(LinearLayout)convertView.findViewById(R.id.linlaymain);
                holder.imageview = (ImageView) convertView.findViewById(R.id.image_grid);
                holder.textViewgrid = (TextView) convertView.findViewById(R.id.textoptr);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position refers to the filtered list, so the row shows the item the user
            // currently sees.
            final ModelOperator moe = values1.get(position);
            try{
                // A new loader is created on every bind; if loading throws, the row falls back to
                // the noop drawable.
                new PicassoImageLoadingService(ActivityLoanrepaymentOperator.this).loadImage(moe.getImageurl(),holder.imageview);
            }
            catch (Exception e){
                e.printStackTrace();
                holder.imageview.setImageResource(R.drawable.noop);
            }
            holder.textViewgrid.setText(""+moe.getCompany_name());
            // Rows are recycled, so the listener is replaced on each bind to capture the operator
            // now shown in that row.
            holder.linlaymain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String company_name = moe.getCompany_name();
                        String mcode = moe.getMcode();
                        String imageurl = moe.getImageurl();
                        SharedPreferences shpref= PreferenceManager.getDefaultSharedPreferences(ActivityLoanrepaymentOperator.this);
                        SharedPreferences.Editor editorpref=shpref.edit();
                        // The operator's index in AppUtils.operatorlistLOAN, not its filtered position.
                        editorpref.putInt("operatorpospref",values2.indexOf(moe));
                        editorpref.putString("operatorprefname",company_name);
                        editorpref.putString("operatorprefcode",mcode);
                        editorpref.putString("operatorpreflogo",imageurl);
                        // commit() writes synchronously, so the values are saved before the
                        // proceed screen starts and reads them.
                        editorpref.commit();
                        finish();
                        Intent i = new Intent(ActivityLoanrepaymentOperator.this, ActivityLoanrepaymentOperatorProceed.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_right,R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        /**
         * Cached in the row's tag so recycled rows skip repeated findViewById lookups.
         */
        public class ViewHolder {
            public LinearLayout linlaymain;
            public ImageView imageview;
            public TextView textViewgrid;
        }
    }
}
