/*
 * Shows the agent's AEPS transactions for a date range and a receipt for the tapped row. onCreate
 * sets both dates to today, copies the saved username and pin into shared AppUtils fields, and
 * runs a first search; the button reruns it. getTxnList fills a url from those values, fetches it
 * on a worker thread, and returns to the main thread through a Handler. That Handler refills
 * txnList, keeps email and customercare for receipts, and refreshes the adapter. TxnAdapter and
 * the row click both read txnList, which is changed only on the main thread.
 */
package com.CyteTra.apes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CyteTra.AppUtils;
import com.CyteTra.DateClick;
import com.CyteTra.CustomHttpClient;
import com.CyteTra.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The agent's AEPS transactions between two dates (AEPS_txnlist); a row opens its slip.
 */
public class AepsTxnList extends Activity {
    private TextView txt_from, txt_to, txt_empty;
    private ListView list_txn;
    /**
     * Rows as key-to-string maps built from the response, shared by the adapter, the row click
     * handler and the response handler.
     */
    private ArrayList<HashMap<String, String>> txnList = new ArrayList<HashMap<String, String>>();
    /**
     * Taken from the last response that carried them and passed to every receipt; empty strings
     * until then.
     */
    private String email = "", customercare = "";
    /**
     * A fixed English locale keeps the default dates in ASCII digits as zero-padded
     * year-month-day, whatever the device locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_txn_list);
        ImageView linlay_backoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_from = (TextView) findViewById(R.id.txt_from);
        txt_to = (TextView) findViewById(R.id.txt_to);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        list_txn = (ListView) findViewById(R.id.list_txn);
        Button btn_search = (Button) findViewById(R.id.btn_search);

        txt_title.setText(getString(R.string.aeps_tile_report));
        String today = dateFormat.format(Calendar.getInstance().getTime());
        txt_from.setText(today);
        txt_to.setText(today);
        // The adapter is set once here and is afterwards only notified, which is why the response
        // handler can cast getAdapter back to TxnAdapter.
        list_txn.setAdapter(new TxnAdapter());

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AepsTxnList.this);
        // These static fields must be filled before getTxnList runs, because the url is built from
        // them; missing preferences give empty strings.
        AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

        txt_from.setOnClickListener(new DateClick(txt_from));
        txt_to.setOnClickListener(new DateClick(txt_to));
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTxnList();
            }
        });
        list_txn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> row = txnList.get(position);
                String amount = getString(R.string.balanceruppes) + " " + row.get("amount");
                // The balance line is added only when the response gave a non-empty balance;
                // otherwise the receipt shows the amount alone.
                if (row.get("balance").length() > 0)
                    amount = amount + "\n" + getString(R.string.aeps_balance_after) + " " + row.get("balance");
                // The receipt title joins service and bank name, so service X at bank Y gives "X -
                // Y"; the remaining arguments pass the row's values and the stored contact
                // details.
                new TransactionDialogue().transactionDialogue(AepsTxnList.this, "",
                        row.get("service") + " - " + row.get("bank_name"), amount, row.get("aadhaar"), row.get("rrn"),
                        row.get("txnid"), row.get("status"), row.get("date"), email, customercare, 1);
            }
        });
        linlay_backoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getTxnList();
    }

    private void getTxnList() {
        // When offline, the method returns silently and the list keeps its previous rows; an
        // exception from the check itself is swallowed and the request goes ahead.
        try {
            if (!AppUtils.isOnline(AepsTxnList.this)) {
                return;
            }
        } catch (Exception e) {
        }
        // replaceAll treats its replacement as a pattern in which $ and backslash are special;
        // URLEncoder output never contains either, so encoded values are inserted literally.
        final String fnlurl = AppUtils.AEPS_txnlist
                .replaceAll("<mob>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                .replaceAll("<pin>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                .replaceAll("<sdt>", URLEncoder.encode(txt_from.getText().toString()))
                .replaceAll("<edt>", URLEncoder.encode(txt_to.getText().toString()));
        try {
            // The dialog cannot be cancelled and is dismissed only by the response handler, so the
            // screen stays blocked until the request finishes.
            final Dialog progressDialog = new Dialog(AepsTxnList.this, R.style.TransparentProgressDialogWithPngImage);
            View mview = LayoutInflater.from(this).inflate(R.layout.remove_border_pdialog, null);
            progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(mview);
            WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
            // Moves the dialog down by a quarter of the screen height, for example 480 px on a
            // 1920 px tall display.
            wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
            progressDialog.getWindow().setAttributes(wmlp);
            progressDialog.setCancelable(false);
            progressDialog.show();

            Thread grpthread = new Thread() {
                // Written by the worker thread and read by the handler; the message is sent after
                // the write, so the main thread sees the final value.
                String res = "";

                @Override
                public void run() {
                    Message grpmsg = Message.obtain();
                    grpmsg.what = 2;
                    try {
                        res = CustomHttpClient.executeHttpGet(fnlurl).toString();
                    } catch (Exception e) {
                        // A network failure leaves res empty, which the handler's JSON parse
                        // rejects, so the default no-transaction text is shown.
                        res = "";
                        e.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(grpmsg);
                }

                // This Handler is created while the Thread object is constructed on the main
                // thread, so the no-argument constructor binds it to the main looper, and
                // handleMessage runs where views may be touched.
                private Handler grpmessageHandler2 = new Handler() {
                    @Override
                    public void handleMessage(Message grpmsg2) {
                        super.handleMessage(grpmsg2);
                        if (grpmsg2.what == 2) {
                            progressDialog.dismiss();
                            // Clearing before parsing means a failed response shows an empty list
                            // instead of the previous search's rows.
                            txnList.clear();
                            // This default text stays only when message cannot be read; a readable
                            // response replaces it with its own message.
                            String message = getString(R.string.aeps_no_txn);
                            try {
                                JSONObject respjsonobj = new JSONObject(res);
                                message = respjsonobj.getString("message");
                                email = respjsonobj.getString("email");
                                customercare = respjsonobj.getString("customercare");
                                JSONArray data = respjsonobj.getJSONArray("data");
                                // Every row must have every key: getString throws on a missing
                                // key, and the catch then ends the loop, keeping only the rows
                                // added before the bad one.
                                String[] keys = {"txnid", "rrn", "service", "bank_name", "aadhaar", "amount", "balance", "status", "date"};
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject row = data.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    for (String key : keys)
                                        map.put(key, row.getString(key));
                                    txnList.add(map);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((TxnAdapter) list_txn.getAdapter()).notifyDataSetChanged();
                            // The message text is always set but shown only when no rows were
                            // added; a response with three rows, for example, hides it.
                            txt_empty.setText(message);
                            txt_empty.setVisibility(txnList.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                };
            };
            grpthread.start();
        } catch (Exception e) {
            // Catches failures while setting up the dialog or the thread; network and parse errors
            // are handled inside the thread and the handler instead.
            AppUtils.getInfoDialog1(AepsTxnList.this, getString(R.string.err_msg_sorry), e.getMessage());
        }
    }

    /**
     * Reads txnList directly instead of keeping its own copy, so notifyDataSetChanged after a
     * refill is enough to redraw the list.
     */
    private class TxnAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return txnList.size();
        }

        @Override
        public Object getItem(int position) {
            return txnList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.list_aeps_txn, parent, false);
            HashMap<String, String> row = txnList.get(position);
            ((TextView) convertView.findViewById(R.id.txt_service)).setText(row.get("service"));
            ((TextView) convertView.findViewById(R.id.txt_amount)).setText(getString(R.string.balanceruppes) + " " + row.get("amount"));
            ((TextView) convertView.findViewById(R.id.txt_detail)).setText(row.get("bank_name") + "  " + row.get("aadhaar") + "  RRN " + row.get("rrn"));
            ((TextView) convertView.findViewById(R.id.txt_date)).setText(row.get("date"));
            TextView txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            txt_status.setText(row.get("status"));
            // The status text must equal SUCCESS exactly, case included, to show green; any other
            // value shows red.
            txt_status.setTextColor(getResources().getColor("SUCCESS".equals(row.get("status")) ? R.color.green : R.color.Red));
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen and starts ApesHome as a new activity, instead of simply returning
        // to the previous screen.
        finish();
        startActivity(new Intent(AepsTxnList.this, ApesHome.class));
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
