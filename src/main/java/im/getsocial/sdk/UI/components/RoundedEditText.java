/*
 * Sets up a text field with fixed size, colours and left, vertically centred text on a white
 * background. The int type constant picks the background: ROUNDED_NONE gets a plain white fill.
 * The other types go through generateDrawable, which maps them to a white RoundedDrawable whose
 * radius is 3 passed through the device scaler.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.util.CompatibilityManager;

public class RoundedEditText extends CustomEditText {

    public final static int ROUNDED_TOP = 0;
    public final static int ROUNDED_BOTTOM = 1;
    public final static int ROUNDED_NONE = 2;
    public final static int ROUNDED = 3;

    private Utilities.Scaler scaler = null;

    public RoundedEditText(Context context, int type) {
        super(context);
        // The scaler must exist before generateDrawable runs further down, since every radius is
        // computed with it.
        scaler = new Utilities.Scaler(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setTextSize(16f);
        setTextColor(0xff333333);
        setHintTextColor(0xff786950);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        if (type == ROUNDED_NONE) {
            setBackgroundColor(0xffffffff);
        } else {
            // generateDrawable only handles ROUNDED_TOP, ROUNDED_BOTTOM and ROUNDED, and returns
            // null for any other int.
            CompatibilityManager.viewSetBackground(this, generateDrawable(type));
        }
    }

    private Drawable generateDrawable(int type) {
        RoundedDrawable drawable = null;

        switch (type) {
            case ROUNDED_TOP:
                drawable = new RoundedDrawable(0xffffffff, scaler.scale(3), RoundedDrawable.ROUND_TYPE.ROUNDED_TOP);
                break;
            case ROUNDED_BOTTOM:
                drawable = new RoundedDrawable(0xffffffff, scaler.scale(3), RoundedDrawable.ROUND_TYPE.ROUNDED_BOTTOM);
                break;
            case ROUNDED:
                drawable = new RoundedDrawable(0xffffffff, scaler.scale(3), RoundedDrawable.ROUND_TYPE.ROUNDED);
                break;
        }
        return drawable;
    }

    /**
     * Places the drawables at their intrinsic sizes and spaces them 8 scaled units from the text.
     */
    public void setCompoundDrawable(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        setCompoundDrawablePadding(scaler.scale(8));
    }
}
