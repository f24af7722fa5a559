/*
 * Shows the localised terms-and-conditions text as a centred, full-width line pinned to the bottom
 * of its parent. Tapping it fires an ACTION_VIEW intent for a fixed terms web page, started from
 * the view's own context.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.strings.Localisation;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsConditionsLayout extends TextView {
    SpannableStringBuilder termsSpan;
    StyleSpan styleSpan;

    public TermsConditionsLayout(Context context) {
        super(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This rule only takes effect when the view is placed inside a RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        setLayoutParams(params);
        termsSpan = new SpannableStringBuilder(Localisation.getStrings().TermsAndConditionsText);
        setText(termsSpan);
        setTextColor(0xff555555);
        setBackgroundColor(0xffffffff);
        setGravity(Gravity.CENTER);
        setTextSize(12f);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action and data are set on a bare Intent, so resolving the target is left to
                // whichever app handles web URIs.
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW).setData(Uri.parse("http://www.terms-site.example/terms-conditions/"));
                getContext().startActivity(browserIntent);

                JSONObject properties = new JSONObject();
                try {
                    properties.put("domain", "http://www.terms-site.example/terms-conditions/");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
