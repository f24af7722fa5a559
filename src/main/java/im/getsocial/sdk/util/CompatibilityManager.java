package im.getsocial.sdk.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Calls that differ between Android versions. */
public class CompatibilityManager {

    public static void viewSetBackground(View view, Drawable background) {
        // View.setBackground is available from API level 16.
        view.setBackground(background);
    }
}
