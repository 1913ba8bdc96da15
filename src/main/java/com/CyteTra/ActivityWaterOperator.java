/*
 * Shows a searchable list of water-service operators and records the one the user taps. The list
 * is kept in the shared static AppUtils.operatorlistWTR. When that list is empty, an AsyncTask
 * fetches it from the backend behind a progress dialog; otherwise the stored entries appear at
 * once. Typing in the search box filters the adapter by company name. Tapping a row writes the
 * operator's position, name, code and logo URL into the default SharedPreferences, then opens
 * ActivityWaterOperatorProceed. Entering the screen, and leaving it by back, clears those same
 * four preference keys.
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

public class ActivityWaterOperator extends Activity {

    private ImageView linlay_backoperator;
    private ListView gridviewmobile;
    private Dialog progressDialog;
    private EditText input_search;
    /**
     * Stays null until the stored list is shown or the load task finishes. The search watcher's
     * try block absorbs calls made before then.
     */
    private AdapterOperatorArray1 operatorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobileoperator);
        linlay_backoperator=(ImageView)findViewById(R.id.linlay_backoperator);
        gridviewmobile=(ListView)findViewById(R.id.gridviewmobile);
        input_search=(EditText)findViewById(R.id.input_search);
        ImageView imgclearfilter=(ImageView)findViewById(R.id.imgclearfilter);
        // One dialog is built up front. The load task shows and dismisses it, and onDestroy
        // dismisses it.
        progressDialog = new Dialog(ActivityWaterOperator.this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater = LayoutInflater.from(ActivityWaterOperator.this);
        View dialogLayout = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(dialogLayout);
        WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
        wmlp.y = this.getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(wmlp);
        progressDialog.setCancelable(false);

        // The operators are held in a static list, so they are fetched only while that list is
        // empty. Once it is filled, later visits reuse it without a request.
        if(AppUtils.operatorlistWTR.size()<=0) {
            try {
                operatorLoad obj5 = new operatorLoad();
                // From API 11, executeOnExecutor with the thread pool lets this task run in
                // parallel instead of waiting behind other AsyncTasks on the default serial
                // executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    obj5.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    obj5.execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            operatorAdapter = new AdapterOperatorArray1(ActivityWaterOperator.this, AppUtils.operatorlistWTR);
            gridviewmobile.setAdapter(operatorAdapter);
            operatorAdapter.notifyDataSetChanged();
        }

        input_search.setText("");
        imgclearfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers the search watcher, which restores the full list.
                input_search.setText("");
            }
        });

        input_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The Filter works on its own worker thread, and publishResults then swaps the
                    // visible list. If the adapter does not exist yet, the call throws and the
                    // exception is ignored.
                    operatorAdapter.getFilter().filter(s);
                } catch (Exception e) {}
            }
        });

        // Clears any earlier selection on entry: position -1 and an empty name, code and logo.
        // apply() saves them in the background.
        SharedPreferences spoperator2 = PreferenceManager.getDefaultSharedPreferences(ActivityWaterOperator.this);
        SharedPreferences.Editor speditoperator = spoperator2.edit();
        speditoperator.putInt("operatorpospref", -1);
        speditoperator.putString("operatorprefname", "");
        speditoperator.putString("operatorprefcode", "");
        speditoperator.putString("operatorpreflogo", "");
        speditoperator.apply();

        linlay_backoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences spoperator = PreferenceManager.getDefaultSharedPreferences(ActivityWaterOperator.this);
                SharedPreferences.Editor speditoperator = spoperator.edit();
                speditoperator.putInt("operatorpospref", -1);
                speditoperator.putString("operatorprefname", "");
                speditoperator.putString("operatorprefcode", "");
                speditoperator.putString("operatorpreflogo", "");
                // commit() writes synchronously, so the cleared values are saved before the screen
                // finishes.
                speditoperator.commit();
                finish();
                Intent i = new Intent(ActivityWaterOperator.this, ActivityHome.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
    }

    /**
     * Loads the operator list. onPreExecute and onPostExecute run on the UI thread, and only
     * doInBackground does the network call.
     */
    private class operatorLoad extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        @Override
        protected String doInBackground(Void... params) {
            // Any exception turns into an empty string, which onPostExecute treats as no data.
            String resp = "";
            try {
                String lnk = "https://app-backend.example/appapi1/Getcompany?serivce=Water";
                System.out.println("operatorListUrl : " + lnk);
                resp = CustomHttpClient.executeHttpGet(lnk);
                System.out.println("resp : " + resp);
                return resp;
            } catch (Exception e) {
                return "";
            }
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("response : " + result);
            progressDialog.dismiss();
            // The shared list is cleared before parsing, so a failed or empty response leaves it
            // empty and the next visit fetches again.
            AppUtils.operatorlistWTR.clear();

            if (result != null && !result.equals("")) {
                try {
                    JSONArray js = new JSONArray(result);
                    for (int i = 0; i < js.length(); i++) {
                        JSONObject jsonObj = null;
                        // A missing field is replaced by an empty string. An element that is not a
                        // JSON object clears the whole list and stops the loop, so the list is
                        // filled completely or not at all.
                        try {
                            jsonObj = js.getJSONObject(i);
                            ModelOperator icu = new ModelOperator();

                            try {icu.setCompany_name(jsonObj.getString("company_name").trim());}
                            catch (Exception e) {e.printStackTrace();icu.setCompany_name("");}

                            try {icu.setMcode(jsonObj.getString("mcode").trim());}
                            catch (Exception e) {e.printStackTrace();icu.setMcode("");}

                            // The server's imageurl is appended to the backend host, so
                            // '/img/a.png' becomes the host followed by '/img/a.png'.
                            try {icu.setImageurl("http://app-backend.example"+jsonObj.getString("imageurl").trim());}
                            catch (Exception e) {e.printStackTrace();icu.setImageurl("");}

                            try {icu.setField1(jsonObj.getString("field1").trim());}
                            catch (Exception e) {e.printStackTrace();icu.setField1("");}

                            try {icu.setField2(jsonObj.getString("field2").trim());}
                            catch (Exception e) {e.printStackTrace();icu.setField2("");}

                            try {icu.setField3(jsonObj.getString("field3").trim());}
                            catch (Exception e) {e.printStackTrace();icu.setField3("");}

                            try {icu.setField4(jsonObj.getString("field4").trim());}
                            catch (Exception e) {e.printStackTrace();icu.setField4("");}

                            AppUtils.operatorlistWTR.add(icu);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            AppUtils.operatorlistWTR.clear();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.operatorlistWTR.clear();
                }
            }

            // The adapter is rebuilt whatever the outcome, so a failed load shows an empty list
            // rather than old rows.
            operatorAdapter = new AdapterOperatorArray1(ActivityWaterOperator.this, AppUtils.operatorlistWTR);
            gridviewmobile.setAdapter(operatorAdapter);
            operatorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * values1 is the list currently shown, and values2 is the full list that every filter starts
     * from. Both begin as the list passed in.
     */
    public class AdapterOperatorArray1 extends BaseAdapter {
        private LayoutInflater inflater;
        private Filter fRecords;
        private List<ModelOperator> values1 = new ArrayList<ModelOperator>();
        private List<ModelOperator> values2 = new ArrayList<ModelOperator>();

        public AdapterOperatorArray1(Context mc, List<ModelOperator> list) {
            values1 = list;
            values2 = list;
            inflater = (LayoutInflater) mc.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public Filter getFilter() {
            // The filter is created on first use and then reused, so every keystroke goes through
            // one instance.
            if (fRecords == null) fRecords = new RecordFilter();
            return fRecords;
        }

        public int getCount() {
            return values1.size();
        }

        public Object getItem(int position) {
            // Returns the position, not the model; rows read their model directly from values1.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent){
            ViewHolder holder;
            // Rows are recycled. A row is inflated only when no convertView is given, and its
            // child views are kept in a ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.operatorlist_row, parent, false);
                holder = new ViewHolder();
                holder.linlaymain=(LinearLayout) convertView.findViewById(R.id.linlaymain);
                holder.imageview = (ImageView) convertView.findViewById(R.id.image_grid);
                holder.textViewgrid = (TextView) convertView.findViewById(R.id.textoptr);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ModelOperator moe= values1.get(position);

            try {
                // If image loading throws, the row shows the placeholder drawable instead.
                PicassoImageLoadingService ivw=new PicassoImageLoadingService(ActivityWaterOperator.this);
                ivw.loadImage(moe.getImageurl(), holder.imageview);
            } catch (Exception e) {
                e.printStackTrace();
                holder.imageview.setImageResource(R.drawable.noop);
            }

            holder.textViewgrid.setText("" + moe.getCompany_name());

            // The listener is set on every bind, so a recycled row always selects the model it
            // currently shows.
            holder.linlaymain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String company_name1 = moe.getCompany_name();
                        String mcode1 = moe.getMcode();
                        String imageurl1 = moe.getImageurl();
                        SharedPreferences spoperator2 = PreferenceManager.getDefaultSharedPreferences(ActivityWaterOperator.this);
                        SharedPreferences.Editor speditoperator = spoperator2.edit();
                        // The saved position is the index in the full list values2, not in the
                        // filtered list. If a search shows one row that is fourth in the full
                        // list, 3 is stored.
                        speditoperator.putInt("operatorpospref",values2.indexOf(moe));
                        speditoperator.putString("operatorprefname",company_name1);
                        speditoperator.putString("operatorprefcode",mcode1);
                        speditoperator.putString("operatorpreflogo",imageurl1);
                        speditoperator.commit();
                        finish();
                        Intent i = new Intent(ActivityWaterOperator.this, ActivityWaterOperatorProceed.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        private class RecordFilter extends Filter {
            /**
             * performFiltering runs off the UI thread and only reads values2. publishResults runs
             * on the UI thread and replaces values1.
             */
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && !constraint.equals("")) {
                    List<ModelOperator> filterList = new ArrayList<ModelOperator>();
                    for (ModelOperator s : values2) {
                        // The match is a case-insensitive substring test on the company name, so
                        // 'jal' matches 'City Jal Board'.
                        if (s.getCompany_name().toUpperCase()
                                .contains(constraint.toString().toUpperCase())) {
                            filterList.add(s);
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                } else { results.values = values2; results.count = values2.size(); }
                return results;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Both branches install the result, so a search with no matches shows an empty
                // list.
                if (results.count == 0) {
                    values1 = (List<ModelOperator>) results.values;
                    notifyDataSetChanged();
                } else {
                    values1 = (List<ModelOperator>) results.values;
                    notifyDataSetChanged();
                }
            }
        }

        public class ViewHolder {
            public ImageView imageview;
            public TextView textViewgrid;
            public LinearLayout linlaymain;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity when it closes
        // during a load.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void onBackPressed() {
        // The system back key matches the back icon: it clears the four selection keys
        // synchronously and returns to ActivityHome with the same transition.
        SharedPreferences spoperator = PreferenceManager.getDefaultSharedPreferences(ActivityWaterOperator.this);
        SharedPreferences.Editor speditoperator = spoperator.edit();
        speditoperator.putInt("operatorpospref", -1);
        speditoperator.putString("operatorprefname", "");
        speditoperator.putString("operatorprefcode", "");
        speditoperator.putString("operatorpreflogo", "");
        speditoperator.commit();
        finish();
        startActivity(new Intent(this, ActivityHome.class));
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
