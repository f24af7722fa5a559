/*
 * SimpleAdapter that shades list rows in two alternating colors and applies the font loaded by
 * Environment to each row's three text fields. The row layout must contain txtDateTime,
 * txtTournamentName and txtScore, otherwise findViewById returns null and the setTypeface call
 * throws.
 */
package com.belmevo.android.sdk.client;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belmevo.android.sdk.R;

import java.util.List;

public class ZebraListAdapter extends SimpleAdapter {
    // alternating row background colors (AARRGGBB)
    private int[] rowColors = {0x30000000,0x30FFFFFF};

    public ZebraListAdapter(Context context, List data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // The color index is the position mod 2, e.g. row 3 gives index 1 and row 4 gives index 0.
        int rowPos = position % rowColors.length;
        // Set on every call because convertView may be a recycled row that still carries another
        // row's color.
        view.setBackgroundColor(rowColors[rowPos]);
		
		// Set font for every TextView
        ((TextView) view.findViewById(R.id.txtDateTime)).setTypeface(Environment.typeface);
		((TextView) view.findViewById(R.id.txtTournamentName)).setTypeface(Environment.typeface);
		((TextView) view.findViewById(R.id.txtScore)).setTypeface(Environment.typeface);

        return view;
    }
}
