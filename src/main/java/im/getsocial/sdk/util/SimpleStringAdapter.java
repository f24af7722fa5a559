/*
 * Backs a list view with a fixed array of strings, one white, vertically centred text row per
 * entry, 48 scaled units tall with 8 scaled units of left padding and the configured "content"
 * text style. Rows handed back for reuse keep their styling and only get new text.
 */
package im.getsocial.sdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;

public class SimpleStringAdapter extends BaseAdapter
{
    private Utilities.Scaler scaler;
    private String[] strings;

    public SimpleStringAdapter(Context context, String[] strings)
    {
        this.scaler = new Utilities.Scaler(context);
        this.strings = strings;
    }

    @Override
    public int getCount()
    {
        return strings.length;
    }

    @Override
    public String getItem(int position)
    {
        return strings[position];
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // Layout, padding, colour and style are set only when a new row is created.
        if (view == null)
        {
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.scaler.scale(48.0F));
            view = new TextView(parent.getContext());
            view.setLayoutParams(params);
            ((TextView) view).setPadding(this.scaler.scale(8.0F), 0, 0, 0);
            view.setBackgroundColor(Color.WHITE);
            ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
            Utilities.setTextStyle((TextView) view, GetSocial.getInstance().getConfiguration().getTextStyle("content"));
        }
        ((TextView) view).setText(this.getItem(position));

        return view;
    }
}
