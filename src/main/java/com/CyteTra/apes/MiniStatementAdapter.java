/*
 * Supplies the rows of a mini-statement transaction list, one row for each map of string fields in
 * the list passed to the constructor. getView inflates list_mini_statement only when no row is
 * being recycled and keeps that row's child views in a ViewHolder stored as the view's tag. It
 * then fills in amount, date, type and narration, and colours the row by transaction type.
 */
package com.CyteTra.apes;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.CyteTra.R;

import java.util.ArrayList;
import java.util.HashMap;

class MiniStatementAdapter extends BaseAdapter {

    /**
     * Keeps the row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public TextView tvAmount;
        public TextView tvDate;
        public TextView tvType;
        public TextView tvNarration;
        public TableRow tableRowsucfail;
    }

    private ArrayList<HashMap<String, String>> arrayList;
    private Activity activity;
    private Boolean vis;
    private ArrayList<Integer> listFlag;


    public MiniStatementAdapter(Activity activity,
                                ArrayList<HashMap<String, String>> listCountry) {
        // The list is kept by reference, not copied; getCount and getView read it directly on each
        // call.
        this.arrayList = listCountry;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.arrayList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the map's toString text, not the map itself.
        return this.arrayList.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        ViewHolder viewholder;
        LayoutInflater inflater = activity.getLayoutInflater();

        // A null convertView means nothing is being recycled, so a new row is inflated and its
        // views cached; otherwise the holder is read back from the tag.
        if (convertView == null) {

            viewholder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_mini_statement, null);

            viewholder.tableRowsucfail = (TableRow) convertView.findViewById(R.id.tableRowsucfail);
            viewholder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewholder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
            viewholder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            viewholder.tvNarration = (TextView) convertView.findViewById(R.id.tvNarration);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // Each map is expected to hold the keys amount, date, txnType and narration; the amount
        // gets a prefix, so amount "250" shows as "Rs. 250".
        viewholder.tvAmount.setText("Rs. "+arrayList.get(position).get("amount"));
        viewholder.tvDate.setText(arrayList.get(position).get("date"));
        viewholder.tvType.setText(arrayList.get(position).get("txnType"));
        viewholder.tvNarration.setText(arrayList.get(position).get("narration"));


        // Only a txnType exactly equal to "CR" gives a green row; any other value, such as "DR",
        // gives red. The colour is set on every bind, so a recycled row never keeps the previous
        // row's colour.
        if(arrayList.get(position).get("txnType").equals("CR")) {
            viewholder.tableRowsucfail.setBackgroundColor(parent.getContext().getResources().getColor(R.color.green));
        }else{viewholder.tableRowsucfail.setBackgroundColor(parent.getContext().getResources().getColor(R.color.Red));

        }




        return convertView;
    }
}
