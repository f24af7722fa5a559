/*
 * A TextView preset with a fixed text size, colours and left, vertically centred gravity;
 * subclasses can convert sizes with scale.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

@SuppressWarnings({"WeakerAccess", "unused"})
public class BorderedTextView extends TextView {
    // Screen density, read once in the constructor.
    private float scale;

    public BorderedTextView(final Context context) {
        super(context);

        scale = getContext().getResources().getDisplayMetrics().density;

        setTextSize(12);
        setTextColor(0xFFFA5A59);
        setBackgroundColor(0xFFF6F6F6);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    // Multiplies by the density and adds 0.5 before truncating, which rounds. Example: 3 at
    // density 1.5 gives 4.5 + 0.5 = 5.
    protected int scale(final int px) {
        return (int) ((px * scale) + 0.5);
    }
}
