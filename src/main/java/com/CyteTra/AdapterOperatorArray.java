/*
 * List adapter for operator rows in operatorlist_row, pairing each name in values with the icon id
 * at the same position in valuesimages.
 */
package com.CyteTra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AdapterOperatorArray extends ArrayAdapter<String> {

    private final Context context;
    private final String[] values;
    private final int [] valuesimages;

    /**
     * Item count follows values.length as passed to the superclass; the icon array needs an entry
     * for each of those positions.
     */
    public AdapterOperatorArray(Context context, String[] values, int [] mThumbIdsfinal) {
        super(context, R.layout.operatorlist_row, values);
        this.context = context;
        this.values = values;
        this.valuesimages =mThumbIdsfinal;

    }

    /**
     * A new row is inflated each time, ignoring any recycled convertView, so every row is built
     * from the two arrays.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 2. Get rowView from inflater
        View rowView = inflater.inflate(R.layout.operatorlist_row, parent, false);
            // 3. Get image view and text view from the rowView
            ImageView imageView = (ImageView) rowView.findViewById(R.id.image_grid);
            TextView textView = (TextView) rowView.findViewById(R.id.textoptr);
            // 4. Set the icon to imageview and text to textView
            imageView.setImageResource(valuesimages[position]);
            // The empty-string prefix renders a null entry as the word null instead of failing.
            textView.setText("" + values[position]);
        // 5. return rowView
        return rowView;
    }

}
