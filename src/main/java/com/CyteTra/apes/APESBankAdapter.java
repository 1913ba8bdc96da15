/*
 * Backs a list of banks, with one row for each BankData entry that shows its bank name. Rows come
 * from the banksname layout, and getView fills its TextNem field. getItem and getItemId both
 * return the row position, so callers look up the BankData in their own list by that index.
 */
package com.CyteTra.apes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CyteTra.R;
import com.CyteTra.apes.bankTransfer.model.BankData;

import java.util.ArrayList;
import java.util.HashMap;

public class APESBankAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<BankData> data;
    private static LayoutInflater inflater=null;
    public Context con;
    Typeface face;

    public APESBankAdapter(Activity a, ArrayList<BankData> b)
    {
        Log.d("data",String.valueOf(b));
        activity = a;
        data=b;
        // The inflater is static, so each new adapter replaces the one held by earlier instances.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View vi, ViewGroup parent) {
        HashMap<String, String> detail = new HashMap<String, String>();
        Log.d("detail", String.valueOf(detail));
        // A recycled row is reused as it is, and the layout is inflated only when the list has no
        // view to recycle.
        if (vi == null)
            vi = inflater.inflate(R.layout.banksname, null);
        Log.d("vi12", String.valueOf(vi));

        TextView bank_name = (TextView) vi.findViewById(R.id.TextNem);

        // The position runs from 0 to getCount() - 1, which is the list size, so the lookup stays
        // in range.
        bank_name.setText(data.get(position).getBank_name());


        return vi;
    }
}
