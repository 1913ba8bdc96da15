/*
 * Backs a list of plain strings, with one row for each countryA entry shown in the banksname
 * layout's TextNem field. The constructor stores two arrays, but getView reads only countryA, and
 * getCount takes its row count from countryA's length. getItem and getItemId both return the
 * position, so the caller maps a selected row back to its own arrays by index.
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

import java.util.ArrayList;
import java.util.HashMap;

public class DiviceListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;

    private static LayoutInflater inflater=null;
    public Context con;
    Typeface face;
    String[] countryA;
    String[] scanner_deviceA;




    /**
     * Only a Cash_Withdrawal activity can be passed in, and it supplies the inflater service.
     */
    public DiviceListAdapter(Cash_Withdrawal apesHome, String[] countryArray, String[] scanner_deviceArray) {
        activity = apesHome;
        countryA = countryArray;
        scanner_deviceA=scanner_deviceArray;
        // This static inflater is replaced each time a new adapter is built.
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {
        return countryA.length;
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
        if (vi == null)
            vi = inflater.inflate(R.layout.banksname, null);
        Log.d("vi12", String.valueOf(vi));

        TextView bank_name = (TextView) vi.findViewById(R.id.TextNem);

        // Row i shows countryA[i] for i from 0 to countryA.length - 1.
        bank_name.setText(countryA[position]);


        return vi;
    }
}
