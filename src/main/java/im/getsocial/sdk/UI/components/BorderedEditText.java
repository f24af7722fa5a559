/*
 * Wraps an EditText in a FrameLayout whose own background acts as the border. The frame's padding
 * sets the border widths, its colour shows around the child, and the child fills the rest. Most
 * setters forward to the inner field. setBorderColor and setBorderSizes act on the frame itself,
 * and setBackgroundColor is redirected to the field, so the border colour changes only through
 * setBorderColor.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import im.getsocial.sdk.Utilities;

@SuppressWarnings({"unused", "ResourceType"})
public class BorderedEditText extends FrameLayout {
    private Utilities.Scaler scaler;
    private EditText editText;

    public BorderedEditText(final Context context) {
        super(context);

        scaler = new Utilities.Scaler(context);

        // The super call colours the frame, giving the initial border colour. The overridden
        // setBackgroundColor would colour the field instead.
        super.setBackgroundColor(0xFFDBDBDB);

        editText = new CustomEditText(context);
        // The field fills the frame inside its padding, so only the padded strip of frame colour
        // shows as the border.
        editText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // Interpreted as scaled pixels, the default unit of setTextSize.
        editText.setTextSize(15);
        editText.setCursorVisible(true);
        editText.setTextColor(0xFF555555);
        editText.setHintTextColor(0xFFBABABA);
        editText.setBackgroundColor(0xFFFFFFFF);
        addView(editText);
    }

    public Editable getText() {
        return editText.getText();
    }

    @Override
    public void setBackgroundColor(int color) {
        editText.setBackgroundColor(color);
    }

    public void setBorderColor(int color) {
        super.setBackgroundColor(color);
    }

    public void setBorderSizes(int left, int top, int right, int bottom) {
        // The frame's padding, in pixels, is the border thickness on each side. super is called
        // directly to set the frame's own padding.
        super.setPadding(left, top, right, bottom);
    }

    public void setCompoundDrawable(final Drawable left, final Drawable top, final Drawable right, final Drawable bottom) {
        editText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // Gap between the compound drawables and the text: 8 units converted by Scaler.
        editText.setCompoundDrawablePadding(scaler.scale(8));
    }

    public void setEllipsize(final TextUtils.TruncateAt where) {
        editText.setEllipsize(where);
    }

    public void setGravity(int gravity) {
        editText.setGravity(gravity);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setText(final CharSequence text) {
        editText.setText(text);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    // Space inside the field between its edge and the text, separate from the border width.
    public void setTextPadding(int left, int top, int right, int bottom) {
        editText.setPadding(left, top, right, bottom);
    }

    // The int goes to setTextSize and is treated as scaled pixels.
    public void setTextSize(int size) {
        editText.setTextSize(size);
    }

    public void setTypeface(final Typeface typeface) {
        editText.setTypeface(typeface);
    }
}
