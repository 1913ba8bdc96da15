/*
 * Lists the gateway transactions between two chosen dates and re-checks one transaction's status
 * on tap. The two date TextViews start at today and open DateClick pickers. getList reads them and
 * runs GetTxnList, which rebuilds the shared txnList from the reply and refreshes TxnAdapter.
 * CheckStatus takes a bean from that same list, updates it in place when the server reports status
 * "0", and redraws. Every change to the list and its beans is made in onPostExecute, on the UI
 * thread that the adapter draws on.
 */
package com.CyteTra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Minks hub's transaction list: the gateway AEPS transactions between two dates (MINKSTXNLISTDATE_URL);
 * tapping a row checks its status (MINKSTXNSTATUS_URL).
 */
public class MinksListActivity extends Activity {

    /**
     * txt_empty shows the server's message, or a default, whenever the list comes back empty.
     */
    private TextView txt_from, txt_to, txt_empty;
    private ListView list_txn;
    private ProgressDialog progressDialog;
    /**
     * This is the backing list for TxnAdapter. After each change, notifyDataSetChanged is called
     * so the ListView sees it.
     */
    private final ArrayList<DMTTransBeanMinks> txnList = new ArrayList<DMTTransBeanMinks>();
    /**
     * This must produce the dash-separated yyyy-MM-dd form that DateClick splits on "-" and parses
     * back, and that is sent as the search dates. The fixed locale keeps the output independent of
     * the device's locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minks_list);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait.....");
        progressDialog.setCancelable(false);

        ImageView llayBackoperator = (ImageView) findViewById(R.id.linlay_backoperator);
        ((TextView) findViewById(R.id.txt_title)).setText(getString(R.string.minks_title_list));
        txt_from = (TextView) findViewById(R.id.txt_from);
        txt_to = (TextView) findViewById(R.id.txt_to);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        list_txn = (ListView) findViewById(R.id.list_txn);
        Button btn_search = (Button) findViewById(R.id.btn_search);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MinksListActivity.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");

        // Both ends default to today, so the first search on opening covers just the current day.
        String today = dateFormat.format(Calendar.getInstance().getTime());
        txt_from.setText(today);
        txt_to.setText(today);
        // The adapter is set once, and later searches refresh it through notifyDataSetChanged
        // instead of replacing it.
        list_txn.setAdapter(new TxnAdapter());

        txt_from.setOnClickListener(new DateClick(txt_from));
        txt_to.setOnClickListener(new DateClick(txt_to));
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList();
            }
        });
        list_txn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!AppUtils.isOnline(MinksListActivity.this)) return;
                } catch (Exception e) {
                }
                // The row position indexes txnList directly, which matches because the adapter
                // shows txnList in order.
                new CheckStatus(txnList.get(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        llayBackoperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Loads transactions at once, using the two dates just set.
        getList();
    }

    /**
     * The search button and onCreate both call this. When offline, no request is made, and an
     * exception from isOnline is swallowed so the search still runs.
     */
    private void getList() {
        try {
            if (!AppUtils.isOnline(MinksListActivity.this)) return;
        } catch (Exception e) {
        }
        // The dates are read when the search starts, so changing them later does not affect a
        // request already running.
        new GetTxnList(txt_from.getText().toString(), txt_to.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class GetTxnList extends AsyncTask<Void, Void, String> {
        private final String from, to;

        GetTxnList(String from, String to) {
            this.from = from;
            this.to = to;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Fills the template placeholders. Encoding first keeps '$' out of the replacement,
            // where replaceAll would read it as a group reference.
            String url = AppUtils.MINKSTXNLISTDATE_URL
                    .replaceAll("<mob>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                    .replaceAll("<pin>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                    .replaceAll("<stdt>", URLEncoder.encode(from))
                    .replaceAll("<eddt>", URLEncoder.encode(to));
            try {
                return CustomHttpClient.executeHttpGet(url);
            } catch (Exception e) {
                // Failures return an empty string, which fails JSON parsing in onPostExecute and
                // leaves the list empty with the default message.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The list is cleared before parsing, so a failed or empty reply shows no rows instead
            // of the previous search.
            txnList.clear();
            String message = getString(R.string.aeps_no_txn);
            try {
                JSONObject object = new JSONObject(result);
                // message is read before data, so a reply without a data array still shows the
                // server's message. If a row lacks any key, parsing stops there and the rows added
                // before it stay.
                message = object.getString("message");
                JSONArray data = object.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject row = data.getJSONObject(i);
                    DMTTransBeanMinks bean = new DMTTransBeanMinks();
                    bean.setId(row.getString("Id"));
                    bean.setMasterDistributorId(row.getString("MasterDistributorId"));
                    bean.setMasterDistributorName(row.getString("MasterDistributorName"));
                    bean.setDistributorId(row.getString("DistributorId"));
                    bean.setDistributorName(row.getString("DistributorName"));
                    bean.setIpayId(row.getString("IpayId"));
                    bean.setOprId(row.getString("OprId"));
                    bean.setDealerSurcharge(row.getString("DealerSurcharge"));
                    bean.setStatus(row.getString("Status"));
                    bean.setMobileNo(row.getString("MobileNo"));
                    bean.setCreatedBy(row.getString("CreatedBy"));
                    bean.setCreatedDate(row.getString("CreatedDate"));
                    bean.setResMsg(row.getString("ResMsg"));
                    bean.setDealerComission(row.getString("DealerComission"));
                    bean.setMdsSurcharge(row.getString("MdsSurcharge"));
                    bean.setAmount(row.getString("Amount"));
                    bean.setBankName(row.getString("BankName"));
                    bean.setClosingBal(row.getString("ClosingBal"));
                    txnList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((TxnAdapter) list_txn.getAdapter()).notifyDataSetChanged();
            txt_empty.setText(message);
            // A reply with three rows hides the label, while zero rows or a parse failure shows
            // it.
            txt_empty.setVisibility(txnList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class CheckStatus extends AsyncTask<Void, Void, String> {
        private final DMTTransBeanMinks bean;

        CheckStatus(DMTTransBeanMinks bean) {
            this.bean = bean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The row's Id is the transaction id passed to the status service.
            String url = AppUtils.MINKSTXNSTATUS_URL
                    .replaceAll("<mob>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO))
                    .replaceAll("<pin>", URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN))
                    .replaceAll("<txnid>", URLEncoder.encode(bean.getId()));
            try {
                return CustomHttpClient.executeHttpGet(url);
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                JSONObject object = new JSONObject(result);
                // Lower-case "status" is the call's result code, and capital "Status" is the
                // transaction's new state. Only code "0" updates the bean, and the server message
                // is shown either way.
                if (object.getString("status").equals("0")) {
                    bean.setStatus(object.getString("Status"));
                    bean.setResMsg(object.getString("ResMsg"));
                    bean.setOprId(object.getString("OprId"));
                    ((TxnAdapter) list_txn.getAdapter()).notifyDataSetChanged();
                }
                AppUtils.getInfoDialog1(MinksListActivity.this, getString(R.string.minks_title_status), object.getString("message"));
            } catch (Exception e) {
                // A non-JSON reply is shown as a toast: the raw text, or a network error when the
                // reply was empty.
                showToast(result);
            }
        }
    }

    private void showToast(String result) {
        android.widget.Toast.makeText(MinksListActivity.this, result.length() == 0 ? "Network Error,Please try again" : result,
                android.widget.Toast.LENGTH_SHORT).show();
    }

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
            // Rows are recycled, so every text view and the status colour are set on each call to
            // avoid showing a previous row's values.
            if (convertView == null)
                convertView = getLayoutInflater().inflate(R.layout.list_aeps_txn, parent, false);
            DMTTransBeanMinks bean = txnList.get(position);
            ((TextView) convertView.findViewById(R.id.txt_service)).setText(bean.getId());
            ((TextView) convertView.findViewById(R.id.txt_amount)).setText(getString(R.string.balanceruppes) + " " + bean.getAmount());
            ((TextView) convertView.findViewById(R.id.txt_detail)).setText(bean.getBankName() + "  " + bean.getMobileNo()
                    + (bean.getOprId().length() > 0 ? "  RRN " + bean.getOprId() : "") + "\n" + bean.getResMsg());
            ((TextView) convertView.findViewById(R.id.txt_date)).setText(bean.getCreatedDate());
            TextView txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            txt_status.setText(bean.getStatus());
            // Only the exact text "SUCCESS" is green, and any other status, such as "success" in
            // lower case, is red.
            txt_status.setTextColor(getResources().getColor("SUCCESS".equals(bean.getStatus()) ? R.color.green : R.color.Red));
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        MinksListActivity.this.finish();
        // Finishes this screen and starts the Minks hub explicitly, as the withdrawal screen does.
        startActivity(new Intent(MinksListActivity.this, MinksActivity.class));
    }
}
