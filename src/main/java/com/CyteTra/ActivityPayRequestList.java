/*
 * Shows the signed-in user's payment requests from a remote endpoint and lets the user narrow the
 * list by status and by free text. onCreate copies the saved username and pin into shared AppUtils
 * fields, builds the list URL and calls getLedgerRpt. That method downloads on a worker thread and
 * then, on the UI thread through a Handler, parses the JSON "data" array into ModelPayReqList
 * rows, sorts them and installs a new PayreqAdapter. The status spinner and the search box both
 * drive that adapter's Filter with a "<status>#<text>" string, so they do nothing until a fetch
 * has filled payrqlist and created the adapter. Each row can also open an accept or reject dialog
 * that sends a second GET request and shows the server's message, and back navigation, by icon or
 * key, finishes this screen and starts ActivityHome.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the views plus two lists that the spinner, text watcher, fetch handler and adapters all
 * share; every callback here runs on the UI thread except the bodies of the worker threads.
 */
public class ActivityPayRequestList extends Activity   {

    /**
     * Status filter; each selected position is used directly as an index into txntypelist.
     */
    private Spinner rechspinmode;
    private ImageView linlay_back;
    private ListView ListViewdthtoll;
    /**
     * Rows from the most recent fetch. getLedgerRpt clears and refills this list, and each new
     * PayreqAdapter receives this same object as both its shown list and its filter source.
     */
    private List<ModelPayReqList> payrqlist = new ArrayList<ModelPayReqList>();
    /**
     * Stays null until the first fetch result is handled, and both filter callbacks check it
     * before filtering, so early spinner or search input is ignored.
     */
    private PayreqAdapter pyreqadpt;
    private EditText input_search;
    /**
     * Spinner labels. Index 0 "ALL" sends an empty status to the filter, and indexes 1 to 3 send
     * their label, which is compared with each row's status ignoring case.
     */
    private List<String> txntypelist = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payreqlist);

        linlay_back=(ImageView)findViewById(R.id.linlay_back);
        ListViewdthtoll=(ListView)findViewById(R.id.ListViewdthtoll);
        input_search=(EditText)findViewById(R.id.input_search);
        rechspinmode=(Spinner)findViewById(R.id.rechspinstatus);
        // Username and pin from default preferences go into static AppUtils fields; the accept and
        // reject threads later read the same preferences again and write them back into those
        // fields.
        SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(ActivityPayRequestList.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPreferences1.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sharedPreferences1.getString("pin", "");
        // Cleared before adding so the list holds exactly four labels at indexes 0 to 3, matching
        // the spinner positions.
        txntypelist.clear();
        txntypelist.add("ALL");
        txntypelist.add("APPROVE");
        txntypelist.add("REJECT");
        txntypelist.add("PENDING");
        CustomAdapter customadaptforspinner = new CustomAdapter(ActivityPayRequestList.this, R.layout.spinner, txntypelist);
        rechspinmode.setAdapter(customadaptforspinner);
        customadaptforspinner.notifyDataSetChanged();

        // The <usnm> and <pass> placeholders are replaced with URL-encoded preference values.
        // URLEncoder output contains no '$' or '\', so replaceAll inserts it literally.
        String url = "https://topup-portal.example/appapi1/payment_request_list?username=<usnm>&pwd=<pass>";
        url = url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
        url = url.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
        try {
            // When the device is offline no request is made, the list stays empty and no message
            // is shown. Any exception from the check or the fetch setup is swallowed here.
            if (AppUtils.isOnline(ActivityPayRequestList.this)) {
                getLedgerRpt(url);
            }
        } catch (Exception e) {
        }

        rechspinmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Filters only after a fetch has produced rows and an adapter exists. Position 0
                // sends an empty status, as in "#abc", while position 2 with search text "abc"
                // sends "REJECT#abc".
                if (txntypelist.size() > 0) {
                    if (payrqlist.size() > 0) {
                        if (pyreqadpt != null) {
                            // The current search text is paired with the newly chosen status, so
                            // changing the spinner keeps the text filter applied.
                            String searchitm = input_search.getText().toString().trim();
                            if (arg2 == 0) {
                                pyreqadpt.getFilter().filter("" + "#" + searchitm);
                            } else {
                                String statuscode = txntypelist.get(arg2).trim();
                                pyreqadpt.getFilter().filter(statuscode.trim() + "#" + searchitm);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        input_search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Re-filters on every keystroke. The typed text, trimmed, is joined to the status from
            // the spinner's current position in the same "<status>#<text>" form, so clearing the
            // box with ALL selected sends "#" and restores the full list. Exceptions are
            // swallowed.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String text = s.toString();
                try {

                    if (payrqlist.size() > 0) {
                        if (pyreqadpt != null) {
                            int selectedpos = rechspinmode.getSelectedItemPosition();
                            String statuscode = txntypelist.get(selectedpos).trim();
                            if (selectedpos == 0) {
                                pyreqadpt.getFilter().filter("" + "#" + text.trim());
                            } else {
                                pyreqadpt.getFilter().filter(statuscode.trim() + "#" + text.trim());
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }
        });

        linlay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Finishing before starting ActivityHome keeps this screen off the back stack. The
                // slide transition is set after startActivity so it applies to this switch.
                finish();
                Intent intent = new Intent(ActivityPayRequestList.this, ActivityHome.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        });
    }
    /**
     * Fetches the request list from fnlurl and rebuilds the adapter. It shows a progress dialog
     * that the user cannot cancel, runs the GET on a new thread, and passes control back through a
     * Handler. That Handler is created as a field of the thread object while this method runs on
     * the UI thread, so its callback runs on the UI thread.
     */
    private void getLedgerRpt(final String fnlurl) {

       // Emptied before the request starts; the handler clears it again before parsing, so each
       // fetch starts from an empty list.
       payrqlist.clear();
        try {
            final Dialog progressDialog = new Dialog(ActivityPayRequestList.this, R.style.TransparentProgressDialogWithPngImage);

            LayoutInflater mInflater = LayoutInflater.from(ActivityPayRequestList.this);
            View mView = mInflater.inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(progressDialog.getWindow().FEATURE_NO_TITLE);
            progressDialog.setContentView(mView);
            android.view.WindowManager.LayoutParams wmlp21 = progressDialog.getWindow().getAttributes();
            int dispH = getResources().getDisplayMetrics().heightPixels;
            // Moves the dialog down by a quarter of the display height, for example 480 px on a
            // 1920 px tall screen.
            wmlp21.y = dispH / 4;
            progressDialog.getWindow().setAttributes(wmlp21);
            // The dialog cannot be cancelled, so it stays up until the handler dismisses it after
            // the request finishes or fails.
            progressDialog.setCancelable(false);
            progressDialog.show();
            Thread grpthread2 = new Thread() {
                // Set on the worker thread and read directly by the handler on the UI thread. An
                // empty string marks a failed request, because the catch block resets it.
                String res = "";

                public void run() {
                    Message grpmsg2 = Message.obtain();
                    grpmsg2.what = 2;
                    try {
                        //make http url call here
                        res = CustomHttpClient.executeHttpGet(fnlurl).toString();
                        System.out.println(res);
                        Bundle grpbundle2 = new Bundle();
                        grpbundle2.putString("text", res);
                        grpmsg2.setData(grpbundle2);
                    } catch (Exception e) {
                        res = "";
                        Bundle grpbundle2 = new Bundle();
                        grpbundle2.putString("text", res);
                        grpmsg2.setData(grpbundle2);
                        e.printStackTrace();
                    }
                    // The message is sent on both success and failure, so the progress dialog is
                    // dismissed in every case.
                    grpmessageHandler2.sendMessage(grpmsg2);
                }

                // Built during construction of the thread object on the UI thread, so it is tied
                // to that thread's looper and may touch views and dialogs.
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {

                            // Cleared before parsing so a repeated fetch never duplicates rows.
                            payrqlist.clear();

                            progressDialog.dismiss();

                            // Resets the search box and selects ALL. payrqlist was just emptied,
                            // so the text watcher fired by setText("") finds no rows and skips
                            // filtering; the new adapter installed below starts unfiltered anyway.
                            try {
                                input_search.setText("");
                                if (txntypelist.size() > 0) rechspinmode.setSelection(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A parse failure partway through the array is swallowed, and rows
                            // added before the failing element stay in the list. An empty response
                            // goes to the no-records dialog instead.
                            if (res != null && !res.equals("")) {
                                try {
                                    JSONObject jObj = new JSONObject(res);
                                    String data = jObj.getString("data");
                                    JSONArray data1 = new JSONArray(data);
                                    for (int i = 0; i < data1.length(); i++) {
                                        JSONObject data2 = data1.getJSONObject(i);
                                        // Each field is read in its own try block.
                                        // JSONObject.getString throws on a missing key, so a
                                        // missing field becomes an empty string and the row is
                                        // still kept.
                                        String 	patid="";
                                        try {
                                            patid = data2.getString("id").trim();
                                        } catch (Exception e) {
                                        }
                                        String datetime = "";
                                        try {
                                            datetime = data2.getString("add_date").trim();
                                        } catch (Exception e) {
                                        }
                                        String 	amount="";
                                        try {
                                            amount = data2.getString("amount").trim();
                                        } catch (Exception e) {
                                        }
                                        String modetype="";
                                        try {
                                            modetype = data2.getString("payment_type").trim();
                                        } catch (Exception e) {
                                        }
                                        String txnid="";
                                        try {
                                            txnid = data2.getString("transaction_id").trim();
                                        } catch (Exception e) {
                                        }
                                        String staust="";
                                        try {
                                            staust = data2.getString("status").trim();
                                        } catch (Exception e) {
                                        }
                                        String userremark = "";
                                        try {
                                            userremark = data2.getString("remark").trim();
                                        } catch (Exception e) {
                                        }
                                         String paymode="";
                                        try {
                                            // The server's admin_remark value is stored through
                                            // setAdmin_remark.
                                            paymode = data2.getString("admin_remark").trim();
                                        } catch (Exception e) {
                                        }
                                        String walltyp="";
                                        try {
                                            walltyp = data2.getString("wallet_type").trim();
                                        } catch (Exception e) {
                                        }


                                        ModelPayReqList rd = new ModelPayReqList();
                                        rd.setId(patid);
                                        rd.setAdd_date(datetime);
                                        rd.setAmount(amount);
                                        rd.setPayment_type(modetype);
                                        rd.setTransaction_id(txnid);
                                        rd.setStatus(staust);
                                        rd.setRemark(userremark);
                                        rd.setAdmin_remark(paymode);
                                        rd.setWallet_type(walltyp);
                                        rd.setExtra1("");
                                        payrqlist.add(rd);
                                    }


                                } catch (Exception e) {
                                }
                            } else {
                                AppUtils.getInfoDialog1(ActivityPayRequestList.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
                            }

                            // newest date first
                            Collections.sort(payrqlist, new Comparator<ModelPayReqList>() {
                                @Override
                                public int compare(ModelPayReqList lhs, ModelPayReqList rhs) {

                                    // Comparing rhs against lhs reverses the order. The comparison
                                    // is a plain string comparison that ignores case, so the order
                                    // follows the characters of add_date and not parsed dates.
                                    return rhs.getAdd_date().compareToIgnoreCase(lhs.getAdd_date());
                                }
                            });

                            // A new adapter is created on every fetch and wraps payrqlist
                            // directly, so it starts with no filter, matching the spinner reset
                            // above.
                            pyreqadpt = new PayreqAdapter(ActivityPayRequestList.this, payrqlist);
                            ListViewdthtoll.setAdapter(pyreqadpt);
                            pyreqadpt.notifyDataSetChanged();

                            // Also covers a non-empty response whose data array is empty or fails
                            // to parse before any row is added.
                            if (payrqlist.size()<=0){
                                AppUtils.getInfoDialog1(ActivityPayRequestList.this, getString(R.string.err_msg_sorry), getString(R.string.record_note));
                            }

                        }
                    }
                };
            };
            grpthread2.start();
        } catch (Exception e) {
            // Any failure while building the dialog or starting the thread shows the exception
            // message in an info dialog.
            AppUtils.getInfoDialog1(ActivityPayRequestList.this, getString(R.string.err_msg_sorry), e.getMessage());
        }
    }


    @Override
    public void onBackPressed() {
        // Same path as the back icon: finish, open ActivityHome and apply the slide transition.
        finish();
        Intent intent=new Intent(this,ActivityHome.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }

    /**
     * Adapter over the request rows with a combined status and text filter. detaillist3 holds the
     * full list as the filter source, and detaillist2 is what getCount and getView read.
     * Publishing a filter result replaces only detaillist2, so later filters always start from the
     * full list.
     */
    public class PayreqAdapter extends BaseAdapter {
        private Context context;
        private List<ModelPayReqList> detaillist2 = null;
        private List<ModelPayReqList> detaillist3;
        private LayoutInflater inflater;
        private Filter fRecords;

        public PayreqAdapter(Context context, List<ModelPayReqList> touregionlist) {
            this.context = context;
            // Both fields start as the same list object, so until a filter result is published the
            // adapter shows exactly the fetched rows.
            this.detaillist2 = touregionlist;
            this.detaillist3 = touregionlist;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return detaillist2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index and not the row; getView reads the row from detaillist2
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Created on first use and then reused, so every spinner or search change goes through the
         * same filter instance.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }
        // constraint format: "<status>#<search text>"
        private class RecordFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or one-character constraint such as "#" (ALL with no text) returns the
                // full list. Longer strings are split at the last '#': "APPROVE#" gives status
                // APPROVE with no text, and "#12" gives text 12 with no status.
                if (constraint != null && constraint.length() != 1) {
                    String query = "" + constraint;
                    String search = query.substring(query.lastIndexOf("#") + 1, query.length()).trim();
                    String status = query.substring(0, query.lastIndexOf("#")).trim();

                System.out.println(search + "===" + status);

                // Status only: keeps rows whose status equals the chosen status ignoring case, so
                // a server value of "Approve" matches APPROVE.
                if (search.length() <= 0 && status.length() > 0) {

                    List<ModelPayReqList> FilterList = new ArrayList<ModelPayReqList>();
                    for (int i = 0; i < detaillist3.size(); i++) {
                        if (detaillist3.get(i).getStatus().toUpperCase().equalsIgnoreCase(status.toUpperCase())) {
                            FilterList.add(detaillist3.get(i));
                        }
                    }
                    results.values = FilterList;
                    results.count = FilterList.size();
                } else if (search.length() > 0 && status.length() <= 0) {
                    List<ModelPayReqList> FilterList = new ArrayList<ModelPayReqList>();
                    for (int i = 0; i < detaillist3.size(); i++) {
                        if (detaillist3.get(i).getAdd_date().toUpperCase().contains(search.toUpperCase())
                                ||
                                detaillist3.get(i).getTransaction_id().toUpperCase().contains(search.toUpperCase())
                                ||
                                detaillist3.get(i).getRemark().toUpperCase().contains(search.toUpperCase())
                                ||
                                detaillist3.get(i).getAmount().toUpperCase().equalsIgnoreCase(search.toUpperCase())
                                ||
                                detaillist3.get(i).getPayment_type().toUpperCase().contains(search.toUpperCase())
                                ||
                                detaillist3.get(i).getWallet_type().toUpperCase().equalsIgnoreCase(search.toUpperCase())
                                ) {
                            FilterList.add(detaillist3.get(i));
                        }
                    }
                    results.values = FilterList;
                    results.count = FilterList.size();
                } else {
                    List<ModelPayReqList> FilterList = new ArrayList<ModelPayReqList>();
                    for (int i = 0; i < detaillist3.size(); i++) {
                        if (detaillist3.get(i).getStatus().toUpperCase().equalsIgnoreCase(status.toUpperCase()) && (detaillist3.get(i).getAdd_date().toUpperCase().contains(search.toUpperCase())
                                ||
                                detaillist3.get(i).getTransaction_id().toUpperCase().contains(search.toUpperCase())
                                ||
                                detaillist3.get(i).getRemark().toUpperCase().contains(search.toUpperCase())
                                ||
                                detaillist3.get(i).getAmount().toUpperCase().equalsIgnoreCase(search.toUpperCase())
                                ||
                                detaillist3.get(i).getPayment_type().toUpperCase().contains(search.toUpperCase())
                                ||
                                detaillist3.get(i).getWallet_type().toUpperCase().equalsIgnoreCase(search.toUpperCase()))
                                ) {
                            FilterList.add(detaillist3.get(i));
                        }
                    }
                    results.values = FilterList;
                    results.count = FilterList.size();
                }

            } else {
                // Returns the source list object itself, so the adapter again shows every fetched
                // row.
                List<ModelPayReqList> FilterList = detaillist3;
                results.values = FilterList;
                results.count = FilterList.size();
            }
            return results;
        }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Both branches install the result list and refresh, so a filter with no matches
                // shows an empty list instead of keeping the old rows.
                if (results.count == 0) {
                    detaillist2 = (List<ModelPayReqList>) results.values;
                    notifyDataSetChanged();
                } else {
                    detaillist2 = (List<ModelPayReqList>) results.values;
                    notifyDataSetChanged();
                }

            }
        }

        /**
         * Holds a row's child views in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        public class ViewHolder {
            public TextView textdatetime;
            public TextView textstatus, texttransid;
            public TextView textremark, textamount;
            public ImageView imgstatus;
            public ImageView imgaccept,  imgreject;
            public TextView textpaytype;
            public TextView textwalltype;
            public TableRow tableRowtypemode,tableRowsucfail;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its views looked up only when ListView supplies no recycled
            // view; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.payreqlistrownew, parent, false);
                holder = new ViewHolder();
                holder.tableRowsucfail = (TableRow) convertView.findViewById(R.id.tableRowsucfail);
                holder.tableRowtypemode = (TableRow) convertView.findViewById(R.id.tableRowtypemode);
                holder.textdatetime = (TextView) convertView.findViewById(R.id.textdatetime);
                holder.textstatus = (TextView) convertView.findViewById(R.id.textstatus);
                holder.texttransid = (TextView) convertView.findViewById(R.id.texttransid);
                holder.textremark = (TextView) convertView.findViewById(R.id.textremark);
                holder.textamount = (TextView) convertView.findViewById(R.id.textamount);
                holder.textpaytype = (TextView) convertView.findViewById(R.id.textpaytype);
                holder.textwalltype = (TextView) convertView.findViewById(R.id.textwalltype);
                holder.imgaccept = (ImageView) convertView.findViewById(R.id.imgaccept);
                holder.imgreject = (ImageView) convertView.findViewById(R.id.imgreject);

                holder.imgstatus = (ImageView) convertView.findViewById(R.id.imgstatus);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // The position indexes the currently shown list, which may be a filtered subset of the
            // fetched rows.
            final ModelPayReqList rd = detaillist2.get(position);

            // Uppercased once so the substring checks below match whatever case the server sends.
            String status = rd.getStatus().toUpperCase().trim();

            holder.textdatetime.setText("Date" + "\n" + rd.getAdd_date().trim());
            holder.textstatus.setText("Status" + "\n" + status);
            holder.texttransid.setText("Txn ID : " + rd.getTransaction_id());
            holder.textremark.setText("" + rd.getRemark().trim());
            holder.textamount.setText("Amount" + "\n" + getString(R.string.balanceruppes) + " " + rd.getAmount().trim());
            holder.textpaytype.setText("Type" + "\n" + rd.getPayment_type().trim());
            holder.textwalltype.setText("Mode" + "\n" + rd.getWallet_type().trim());
            // The style is chosen by substring. A status containing "APP" gets the approved color
            // and icon, "REJ" gets the rejected ones, and anything else, including an empty
            // status, gets the pending color and icon.
            if (status.contains("APP")) {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#4CAF50"));
                holder.tableRowtypemode.setBackgroundColor(Color.parseColor("#4CAF50"));
                holder.imgstatus.setImageResource(R.drawable.succbal);
            } else if (status.contains("REJ")) {
                holder.imgstatus.setImageResource(R.drawable.failbal);
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#f44336"));
                holder.tableRowtypemode.setBackgroundColor(Color.parseColor("#f44336"));
            } else{
                holder.imgstatus.setImageResource(R.drawable.pendingbal);
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#607D8B"));
                holder.tableRowtypemode.setBackgroundColor(Color.parseColor("#607D8B"));
            }
            // Both branches set the accept and reject icons to GONE, so these icons are hidden on
            // every row.
            if (status.contains("PEND")) {
                holder.imgaccept.setVisibility(View.GONE);
                holder.imgreject.setVisibility(View.GONE);
            } else {
                holder.imgaccept.setVisibility(View.GONE);
                holder.imgreject.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind because rows are recycled; each call replaces
            // the listener from the row's previous binding.
            holder.imgaccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Builds a full-width, non-cancellable dialog with a remark box, titled
                        // with the accept string. Only its cancel or submit button closes it.
                        final Dialog dialog1 = new Dialog(ActivityPayRequestList.this);
                        dialog1.getWindow();
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setContentView(R.layout.payaccrejrequestdialog);
                        try {
                            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        } catch (Exception e) {}
                        dialog1.setCancelable(false);
                        dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        WindowManager.LayoutParams wmlp1 = dialog1.getWindow().getAttributes();
                        wmlp1.windowAnimations = R.style.DialogAnimation_2;
                        TextView title=(TextView)dialog1.findViewById(R.id.title);

                        final EditText input_remark = (EditText) dialog1.findViewById(R.id.input_remark);
                        final Button btncancel = (Button) dialog1.findViewById(R.id.btncancel);
                        final Button btnwork = (Button) dialog1.findViewById(R.id.btnwork);

                        input_remark.setText("");
                        title.setText(getString(R.string.accept_my));
                        btncancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });


                        btnwork.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                String remark = input_remark.getText().toString().trim();

                                // The input dialog is closed first, then a progress dialog covers
                                // the wait for the request.
                                dialog1.dismiss();
                                try {
                                    final Dialog progressDialog = new Dialog(ActivityPayRequestList.this, R.style.TransparentProgressDialogWithPngImage);

                                    LayoutInflater mInflater = LayoutInflater.from(ActivityPayRequestList.this);
                                    View mView = mInflater.inflate(R.layout.remove_border_pdialog, null);
                                    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                                    progressDialog.requestWindowFeature(progressDialog.getWindow().FEATURE_NO_TITLE);
                                    progressDialog.setContentView(mView);
                                    android.view.WindowManager.LayoutParams wmlp21 = progressDialog.getWindow().getAttributes();
                                    int dispH = getResources().getDisplayMetrics().heightPixels;
                                    wmlp21.y = dispH / 4;
                                    progressDialog.getWindow().setAttributes(wmlp21);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    Thread grpthread2 = new Thread() {
                                        String res = "";
                                        public void run() {
                                            Message grpmsg2 = Message.obtain();
                                            grpmsg2.what = 2;
                                            try {

                                                // Credentials are read again on the worker thread
                                                // and written back into the shared AppUtils fields
                                                // before the request URL is built.
                                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityPayRequestList.this);
                                                AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPreferences.getString("username", "");
                                                AppUtils.RECHARGE_REQUEST_PIN = sharedPreferences.getString("pin", "");
                                                String url = "https://topup-portal.example/appapi1/callreq?username=<usnm>&pwd=<pass>";
                                                url = url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
                                                url = url.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                                                res = CustomHttpClient.executeHttpGet(url).toString();
                                                Bundle grpbundle2 = new Bundle();
                                                grpbundle2.putString("text", res);
                                                grpmsg2.setData(grpbundle2);
                                            } catch (Exception e) {
                                                res = "";
                                                Bundle grpbundle2 = new Bundle();
                                                grpbundle2.putString("text", res);
                                                grpmsg2.setData(grpbundle2);
                                                e.printStackTrace();
                                            }
                                            grpmessageHandler2.sendMessage(grpmsg2);
                                        }

                                        // As in getLedgerRpt, created while the thread object is
                                        // constructed on the UI thread, so its callback can
                                        // dismiss the dialog and show the result.
                                        private Handler grpmessageHandler2 = new Handler() {
                                            @Override
                                            public void handleMessage(Message grpmsg2) {
                                                super.handleMessage(grpmsg2);
                                                if (grpmsg2.what == 2) {

                                                    progressDialog.dismiss();

                                                    // Falls back to the raw response text, which is
                                                    // empty on failure, when the body is not JSON or has
                                                    // no "message" key.
                                                    String messg = "" + res;
                                                    try {
                                                        JSONObject jsonObject =new JSONObject(res);
                                                        messg = jsonObject.getString("message");
                                                    } catch (Exception e) {
                                                    }

                                                    AppUtils.getInfoDialog1(ActivityPayRequestList.this, getString(R.string.PAYMENT_REQUEST)+"!!!", messg);
                                                }
                                            }
                                        };
                                    };
                                    grpthread2.start();
                                } catch (Exception e) {
                                    AppUtils.getInfoDialog1(ActivityPayRequestList.this, getString(R.string.err_msg_sorry), e.getMessage());
                                }


                            }
                        });
                        dialog1.show();
                    } catch (Exception e) {
                    }
                }
            });


            // The reject path repeats the accept path with the same dialog layout and a reject
            // title, and sends the same request to the same endpoint.
            holder.imgreject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        final Dialog dialog1 = new Dialog(ActivityPayRequestList.this);
                        dialog1.getWindow();
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setContentView(R.layout.payaccrejrequestdialog);
                        try {
                            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        } catch (Exception e) {}
                        dialog1.setCancelable(false);
                        dialog1.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        WindowManager.LayoutParams wmlp1 = dialog1.getWindow().getAttributes();
                        wmlp1.windowAnimations = R.style.DialogAnimation_2;
                        TextView title=(TextView)dialog1.findViewById(R.id.title);
                        final EditText input_remark = (EditText) dialog1.findViewById(R.id.input_remark);
                        final Button btncancel = (Button) dialog1.findViewById(R.id.btncancel);
                        final Button btnwork = (Button) dialog1.findViewById(R.id.btnwork);
                        input_remark.setText("");
                        title.setText(getString(R.string.reject_my));
                        btncancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        btnwork.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String remark = input_remark.getText().toString().trim();
                                dialog1.dismiss();
                                try {
                                    final Dialog progressDialog = new Dialog(ActivityPayRequestList.this, R.style.TransparentProgressDialogWithPngImage);

                                    LayoutInflater mInflater = LayoutInflater.from(ActivityPayRequestList.this);
                                    View mView = mInflater.inflate(R.layout.remove_border_pdialog, null);
                                    progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                                    progressDialog.requestWindowFeature(progressDialog.getWindow().FEATURE_NO_TITLE);
                                    progressDialog.setContentView(mView);
                                    android.view.WindowManager.LayoutParams wmlp21 = progressDialog.getWindow().getAttributes();
                                    int dispH = getResources().getDisplayMetrics().heightPixels;
                                    wmlp21.y = dispH / 4;
                                    progressDialog.getWindow().setAttributes(wmlp21);
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    Thread grpthread2 = new Thread() {
                                        String res = "";
                                        public void run() {
                                            Message grpmsg2 = Message.obtain();
                                            grpmsg2.what = 2;
                                            try {

                                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivityPayRequestList.this);
                                                AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPreferences.getString("username", "");
                                                AppUtils.RECHARGE_REQUEST_PIN = sharedPreferences.getString("pin", "");
                                                String url = "https://topup-portal.example/appapi1/callreq?username=<usnm>&pwd=<pass>";
                                                url = url.replaceAll("<usnm>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
                                                url = url.replaceAll("<pass>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
                                                res = CustomHttpClient.executeHttpGet(url).toString();
                                                Bundle grpbundle2 = new Bundle();
                                                grpbundle2.putString("text", res);
                                                grpmsg2.setData(grpbundle2);
                                            } catch (Exception e) {
                                                res = "";
                                                Bundle grpbundle2 = new Bundle();
                                                grpbundle2.putString("text", res);
                                                grpmsg2.setData(grpbundle2);
                                                e.printStackTrace();
                                            }
                                            grpmessageHandler2.sendMessage(grpmsg2);
                                        }
                                        private Handler grpmessageHandler2 = new Handler() {
                                            @Override
                                            public void handleMessage(Message grpmsg2) {
                                                super.handleMessage(grpmsg2);
                                                if (grpmsg2.what == 2) {
                                                    // The progress dialog is dismissed before the result
                                                    // dialog opens, on both success and failure.
                                                    progressDialog.dismiss();
                                                    String messg = "" + res;
                                                    try {
                                                        JSONObject jsonObject =new JSONObject(res);
                                                        messg = jsonObject.getString("message");
                                                    } catch (Exception e) {
                                                    }
                                                    AppUtils.getInfoDialog1(ActivityPayRequestList.this, getString(R.string.PAYMENT_REQUEST)+"!!!", messg);
                                                }
                                            }
                                        };
                                    };
                                    grpthread2.start();
                                } catch (Exception e) {
                                    AppUtils.getInfoDialog1(ActivityPayRequestList.this, getString(R.string.err_msg_sorry), e.getMessage());
                                }


                            }
                        });
                        dialog1.show();
                    } catch (Exception e) {
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Spinner adapter for the status labels. getView styles the label shown in the closed spinner,
     * and each dropdown row comes from getCustomView.
     */
    public class CustomAdapter extends ArrayAdapter<String>{
        private Context activity;
        private List<String> data;
        LayoutInflater inflater;

        public CustomAdapter(Context context, int resource, List<String> objects) {
            // Built with only a layout id, so ArrayAdapter treats the whole R.layout.spinner root
            // as the TextView it fills; getView depends on that when it casts the result.
            super(context, resource, objects);

            this.activity=context;
            this.data=objects;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown rows use the custom row builder and not ArrayAdapter's default dropdown
            // view.
            return getCustomView(position, convertView, parent);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The closed spinner's label is limited to a 110 px width, with 5 px padding above and
            // below and black text, and its text is set from the labels list.
            TextView txt=(TextView)super.getView(position, convertView, parent);
            txt.setMaxWidth(110);
            txt.setPadding(0, 5, 0, 5);
            txt.setTextColor(Color.parseColor("#000000"));
            txt.setText("" + data.get(position));
            return txt;
        }
        // Builds one dropdown row of the spinner
        public View getCustomView(int position, View convertView,ViewGroup parent) {

            // Inflating the layout for the custom Spinner
            View layout = inflater.inflate(R.layout.spinner, parent, false);
            // A new row is inflated on every call, ignoring convertView, and its
            // R.id.spinnerTarget text is set to the label at this position.
            String tmp = data.get(position);
            TextView txt =(TextView)layout.findViewById(R.id.spinnerTarget);
            txt.setText(tmp);
            return layout;
        }
    }

}
