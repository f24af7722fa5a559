/*
 * Fills the shared Configuration with default window size, scale mode, aspect ratio, colors,
 * dimensions and text styles. load takes the configuration from the GetSocial instance, works out
 * window bounds from the display metrics, then calls the setters inside one transaction.
 * Configuration.clear calls it right after creating fresh empty maps, and these setters write into
 * those maps.
 */
package im.getsocial.sdk.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;

/** Loads the application resource with default values */
public class DefaultConfiguration {

    /** Loads default values */
    public static void load(Context appContext) {
        Configuration config = GetSocial.getInstance().getConfiguration();
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        Utilities.Scaler scaler = new Utilities.Scaler(appContext);

        // Leaves a scaled 20 margin on height, and width is also capped by that height and by a
        // scaled 600. If scale(20f) gives 40 and scale(600f) gives 1200 on a 1080x1920 display,
        // maxHeight is 1880 and preferredWidth is min(min(1040, 1880), 1200) = 1040.
        int maxHeight = displayMetrics.heightPixels - scaler.scale(20f);
        int preferredWidth = Math.min(Math.min(displayMetrics.widthPixels - scaler.scale(20f), maxHeight), scaler.scale(600f));
        int preferredHeight = maxHeight;

        // Raising the transaction counter makes each setter below skip its listener call, so
        // listeners are told once, by endTransaction.
        config.beginTransaction();

        config.setPreferredWindowWidth(preferredWidth);
        config.setPreferredWindowHeight(preferredHeight);

        config.setScaleMode(GetSocial.SCALE_MODE_PIXEL_PERFECT);

        // aspect ratios
        config.setAspectRatio("activityImageRatio", .5625f);

        // colors
        config.setColor("modal", 0xCC000000);
        config.setColor("window", 0xFFEAEDF1);
        // The "header" key is also used for a dimension and a text style; they live in separate
        // maps, so they do not overwrite each other.
        config.setColor("header", 0xFF2A3B45);
        config.setColor("float", 0xFFCFD3D9);

        // dimensions
        config.setDimension("header", 38f);
        // Set without the prescaled flag, so getDimension runs these through the caller's scaler
        // when read.
        config.setDimension("contentMarginTop", 38f);
        config.setDimension("titleMarginTop", 0f);

        // text box styles
        config.setColor("inputField", 0xffffffff);
        // Alpha is zero, so the border is fully transparent, and its size is zero as well.
        config.setColor("inputFieldBorderColor", 0x00000000);
        config.setDimension("inputFieldBorderSize", 0f);
        config.setDimension("inputFieldRadius", 3f);

        config.setDimension("divider", 1f);
        config.setColor("divider", 0xFFCFD3D9);
        config.setDimension("avatarRadius", 3f);

        config.setColor("listItemOdd", 0xFFffffff);
        config.setColor("listItemEven", 0xFFF6F6F6);

        config.setColor("listItemRead", 0xFFffffff);
        config.setColor("listItemUnread", 0xFFD7E2F2);

        config.setColor("hint", 0xFFCFD3D9);
        config.setColor("segmentNormal", 0xFF488EE7);
        config.setColor("segmentSelected", 0xFF4180CF);
        config.setDimension("segmentedControlBorderRadius", 3f);

        // text styles
        config.setTextStyle("header", Typeface.DEFAULT, 26f, 0xFFffffff);
        // This overload stores a TextStyle with shadow color 0 and zero offsets and radius.
        config.setTextStyle("content", Typeface.DEFAULT, 16f, 0xFF797E85);
        config.setTextStyle("entity", Typeface.DEFAULT_BOLD, 18f, 0xFF323945);
        config.setTextStyle("timestamp", Typeface.DEFAULT, 14f, 0xFF9EA6B2);
        config.setTextStyle("segmentNormal", Typeface.DEFAULT_BOLD, 15f, 0xffffffff);
        config.setTextStyle("segmentSelected", Typeface.DEFAULT_BOLD, 15f, 0xffffffff);
        config.setTextStyle("badge", Typeface.DEFAULT_BOLD, 10f, 0xffffffff);
        config.setTextStyle("link", Typeface.DEFAULT, 16f, 0xFF488EE7);
        config.setTextStyle("callToAction", Typeface.DEFAULT_BOLD, 19f, 0xffffffff);
        config.setTextStyle("activityCallToAction", Typeface.DEFAULT_BOLD, 14f, 0xffffffff);

        config.setTextStyle("myChatNormal", Typeface.DEFAULT, 16f, 0xffffffff);
        config.setTextStyle("theirChatNormal", Typeface.DEFAULT, 16f, 0xFF797E85);

        config.setTextStyle("placeholderTitle", Typeface.DEFAULT_BOLD, 18f, 0xFF9EA6B2);
        config.setTextStyle("placeholderContent", Typeface.DEFAULT, 16f, 0xFF9EA6B2);
        config.setTextStyle("overscroll", Typeface.DEFAULT, 12f, 0xFF9EA6B2);

        config.setTextStyle("inputField", Typeface.DEFAULT, 16f, 0xFF797E85);

        // Lowers the counter back and fires listeners only if no outer transaction is still open.
        config.endTransaction();
    }
}
