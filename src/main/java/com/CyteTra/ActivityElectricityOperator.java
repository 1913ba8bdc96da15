/*
 * Shows a searchable list of electricity operators and records the user's choice for the next
 * screen. The list comes from the static AppUtils.operatorlistELE when it already has entries;
 * otherwise a background task fetches a JSON array, parses it into ModelOperator objects in that
 * list, and then builds the adapter. Typing in the search box filters rows by a case-insensitive
 * substring of the company name. Tapping a row writes its position, name, code and logo URL to
 * default shared preferences and opens ActivityElectricityOperatorProceed. Opening the screen,
 * pressing back or tapping the back image clears those four keys, and the back paths return to
 * ActivityHome.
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
import android.util.DisplayMetrics;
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

public class ActivityElectricityOperator extends Activity {

    private ImageView linlay_backoperator;
    private ListView gridviewmobile;
    private EditText input_search;
    private Dialog progressDialog;
    /**
     * Stays null until onCreate finds a cached list or onPostExecute finishes the fetch, so
     * anything touching it earlier has to tolerate null.
     */
    private AdapterOperatorArray1 operatorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobileoperator);

        linlay_backoperator=(ImageView) findViewById(R.id.linlay_backoperator);

        gridviewmobile = (ListView) findViewById(R.id.gridviewmobile);
        input_search = (EditText) findViewById(R.id.input_search);
        ImageView imgclearfilter=(ImageView)findViewById(R.id.imgclearfilter);

        // Builds a title-less, non-cancellable dialog with a transparent background, moved down by
        // a quarter of the screen height; on a 1920-pixel-tall screen, layoutParams.y becomes 480.
        // Only operatorLoad shows it.
        progressDialog = new Dialog(ActivityElectricityOperator.this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater = LayoutInflater.from(ActivityElectricityOperator.this);
        View v = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Android requires requestWindowFeature before setContentView, so these two calls must
        // keep this order.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(v);
        WindowManager.LayoutParams layoutParams = progressDialog.getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        layoutParams.y = (metrics.heightPixels / 4);
        progressDialog.getWindow().setAttributes(layoutParams);
        progressDialog.setCancelable(false);

        // A non-empty static list from an earlier visit skips the network. A failed or empty fetch
        // leaves the list empty, so the next visit tries again.
        if (AppUtils.operatorlistELE.size()>0) {
            operatorAdapter = new AdapterOperatorArray1(ActivityElectricityOperator.this, AppUtils.operatorlistELE);
            gridviewmobile.setAdapter(operatorAdapter);
            operatorAdapter.notifyDataSetChanged();
        }
        else{
            try {
                operatorLoad operatorLoad=new operatorLoad();
                // From API 11 on, the task runs on the thread pool executor, so it is not queued
                // behind other AsyncTasks on the default serial executor.
                if (Build.VERSION.SDK_INT >= 11) {
                    operatorLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else {
                    operatorLoad.execute();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // This runs before the TextWatcher is attached, so it does not start any filtering.
        input_search.setText("");
        imgclearfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watcher sees the empty text and filters with it, which brings back the whole
                // list.
                input_search.setText("");
            }
        });

        input_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Until the adapter exists this throws a NullPointerException that is
                    // swallowed, so typing while the list loads filters nothing. Filtering itself
                    // runs on the Filter's worker thread.
                    operatorAdapter.getFilter().filter(s);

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

        // Resets the stored choice each time the screen is created, with -1 meaning no position.
        // apply writes asynchronously; the exit paths below use commit, which writes before the
        // screen finishes.
        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(ActivityElectricityOperator.this).edit();
        editor.putInt("operatorpospref",-1);
        editor.putString("operatorprefname","");
        editor.putString("operatorprefcode","");
        editor.putString("operatorpreflogo","");
        editor.apply();

        linlay_backoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(ActivityElectricityOperator.this).edit();
                editor.putInt("operatorpospref",-1);
                editor.putString("operatorprefname","");
                editor.putString("operatorprefcode","");
                editor.putString("operatorpreflogo","");
                editor.commit();
                // The activity finishes instead of staying on the back stack, so ActivityHome is
                // started explicitly.
                ActivityElectricityOperator.this.finish();
                Intent intentRefresh = new Intent(ActivityElectricityOperator.this, ActivityHome.class);
                startActivity(intentRefresh);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing if the activity is destroyed during a fetch;
        // otherwise its window would leak.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor= PreferenceManager.getDefaultSharedPreferences(ActivityElectricityOperator.this).edit();
        editor.putInt("operatorpospref",-1);
        editor.putString("operatorprefname","");
        editor.putString("operatorprefcode","");
        editor.putString("operatorpreflogo","");
        editor.commit();
        finish();
        Intent intentRefresh = new Intent(ActivityElectricityOperator.this, ActivityHome.class);
        startActivity(intentRefresh);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }

    /**
     * values2 keeps the full list for filtering and for position lookup, while values1 is the list
     * on screen and is swapped for filter results. The constructor points both at the same list
     * object it is given, here the static AppUtils list.
     */
    public class AdapterOperatorArray1 extends BaseAdapter {
        private LayoutInflater inflater;
        private Filter fRecords;
        private List<ModelOperator> values1 = new ArrayList<>();
        private List<ModelOperator> values2 = new ArrayList<>();

        public AdapterOperatorArray1(Context context, List<ModelOperator> values) {
            super();
            this.values1 = values;
            this.values2 = values;
            inflater = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }

        public Filter getFilter() {
            // The filter is created lazily, once per adapter.
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }

            return fRecords;
        }

        @Override
        public int getCount() {
            return values1.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the ModelOperator.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.operatorlist_row, parent, false);
                holder = new ViewHolder();
                holder.linlaymain=(LinearLayout)convertView.findViewById(R.id.linlaymain);
                holder.imageview = (ImageView)convertView.findViewById(R.id.image_grid);
                holder.textViewgrid = (TextView)convertView.findViewById(R.id.textoptr);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads from values1, so the row matches the current filtered list.
            final ModelOperator moe =values1.get(position);

            try {
                // A new loader is created on every bind. Only an exception thrown synchronously by
                // loadImage reaches the catch that shows the noop drawable.
                PicassoImageLoadingService picassoImageLoadingService=new PicassoImageLoadingService(ActivityElectricityOperator.this);
                picassoImageLoadingService.loadImage(moe.getImageurl(),holder.imageview);
            }catch (Exception ex){
                ex.printStackTrace();
                holder.imageview.setImageResource(R.drawable.noop);
            }
            // The string concatenation shows a null name as the text "null" instead of failing.
            holder.textViewgrid.setText(""+moe.getCompany_name());

            holder.linlaymain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        String name = moe.getCompany_name();
                        String code = moe.getMcode();
                        String imageurl=moe.getImageurl();

                        SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(ActivityElectricityOperator.this).edit();
                        // The position stored is the item's index in the full list, not the
                        // visible row. For example, if the filter leaves one row at index 0 and
                        // that operator is the sixth in the full list, 5 is stored.
                        editor.putInt("operatorpospref",values2.indexOf(moe));
                        editor.putString("operatorprefname",name);
                        editor.putString("operatorprefcode",code);
                        editor.putString("operatorpreflogo",imageurl);
                        editor.commit();

                        ActivityElectricityOperator.this.finish();
                        // The choice reaches the next screen only through the preferences
                        // committed above, not through intent extras.
                        Intent intentRefresh = new Intent(ActivityElectricityOperator.this, ActivityElectricityOperatorProceed.class);
                        startActivity(intentRefresh);
                        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });


            return convertView;
        }

        public class ViewHolder{
            public TextView textViewgrid;
            public ImageView imageview;
            public LinearLayout linlaymain;
        }

        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(final CharSequence constraint) {

                FilterResults results = new FilterResults();

                if (constraint != null && !constraint.equals("")) {

                    List<ModelOperator> filterList = new ArrayList<ModelOperator>();
                    for (int i = 0; i < values2.size(); i++) {
                        // Both sides are upper-cased, so "pow" matches "Power Co" because "POWER
                        // CO" contains "POW".
                        if ((values2.get(i).getCompany_name().toUpperCase()).contains(constraint.toString().toUpperCase())) {

                            ModelOperator map = values2.get(i);
                            filterList.add(map);

                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();

                }
                else {
                    // With no constraint, the values2 list object itself is published, not a copy.
                    results.values = values2;
                    results.count = values2.size();
                }
                return results;
            }

            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {

                // Both branches do the same thing, so when nothing matches, values1 becomes an
                // empty list and the view shows no rows.
                if (results.count == 0) {
                    values1 = (List<ModelOperator>) results.values;
                    notifyDataSetChanged();
                }
                else {
                    values1 = (List<ModelOperator>) results.values;
                    notifyDataSetChanged();
                }


            }
        }
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground performs the HTTP GET off it,
     * and onPostExecute parses the response and installs the adapter back on the UI thread.
     */
    private class operatorLoad extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                String operatorListUrl="https://recharge-portal.example/appapi1/Getcompany?serivce=Electricity";
                System.out.println("operatorListUrl : "+operatorListUrl);
                String resp = CustomHttpClient.executeHttpGet(operatorListUrl);
                System.out.println("resp : "+resp);
                return resp;
            }catch (Exception ex){
                // Any request failure becomes an empty string, which onPostExecute treats the same
                // as an empty response.
                return "";
            }
        }



        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("response : "+result);
            progressDialog.dismiss();

            // Clearing first means the shared list holds only this response's operators, never
            // duplicates from an earlier load.
            AppUtils.operatorlistELE.clear();

            if (result != null && !result.equals("")) {

                try {

                    // The response is expected to be a top-level JSON array of objects; anything
                    // else jumps to the outer catch.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        ModelOperator modelOperator = new ModelOperator();

                        try {
                            // Each field is read separately, so a missing key throws JSONException
                            // for that field alone; the field is set to "" and the row is still
                            // added.
                            modelOperator.setCompany_name(jsonObject.getString("company_name").trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modelOperator.setCompany_name("");
                        }

                        try {
                            modelOperator.setMcode(jsonObject.getString("mcode").trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modelOperator.setMcode("");
                        }

                        try {
                            // The response gives a path that is prefixed with the host here. If
                            // the key is missing, the URL stays empty and gets no prefix.
                            modelOperator.setImageurl("http://recharge-portal.example"+jsonObject.getString("imageurl").trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modelOperator.setImageurl("");
                        }

                        try {
                            modelOperator.setField1(jsonObject.getString("field1").trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modelOperator.setField1("");
                        }

                        try {
                            modelOperator.setField2(jsonObject.getString("field2").trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modelOperator.setField2("");
                        }

                        try {
                            modelOperator.setField3(jsonObject.getString("field3").trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modelOperator.setField3("");
                        }

                        try {
                            modelOperator.setField4(jsonObject.getString("field4").trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                            modelOperator.setField4("");
                        }

                        AppUtils.operatorlistELE.add(modelOperator);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A malformed array also removes the entries parsed before the error, so the
                    // list is either complete or empty.
                    AppUtils.operatorlistELE.clear();
                }
            }


            // The adapter is built even when the list is empty, so the search field always has an
            // adapter to filter once loading ends.
            operatorAdapter = new AdapterOperatorArray1(ActivityElectricityOperator.this, AppUtils.operatorlistELE);
            gridviewmobile.setAdapter(operatorAdapter);
            operatorAdapter.notifyDataSetChanged();
        }
    }
}
