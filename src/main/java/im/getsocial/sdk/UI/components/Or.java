/*
 * Draws a full-width horizontal rule, one scaled unit thick, with a text label centred over it.
 * The label's background uses the configured "window" colour, so it hides the part of the rule
 * behind the text. setText changes only the label.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;

public class Or extends RelativeLayout {

    private TextView textView;

    public Or(Context context) {
        super(context);

        Utilities.Scaler scaler = new Utilities.Scaler(context);

        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            scaler.scale(1f)
        );
        // Centring the rule vertically makes it pass behind the middle of the label, which fills
        // the full height of the layout.
        viewLayoutParams.addRule(CENTER_VERTICAL);
        View divider = new View(context);
        divider.setLayoutParams(viewLayoutParams);
        divider.setBackgroundColor(0xFFBDA987);
        addView(divider);

        viewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        viewLayoutParams.addRule(CENTER_IN_PARENT);
        textView = new TextView(context);
        textView.setLayoutParams(viewLayoutParams);
        textView.setPadding(scaler.scale(12f), 0, scaler.scale(12f), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        // The colour is read once, from the shared GetSocial configuration, when the view is
        // built; a later configuration change does not repaint an existing instance.
        textView.setBackgroundColor(GetSocial.getInstance().getConfiguration().getColor("window"));
        textView.setTextColor(0xFFCFD3D9);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        addView(textView);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
