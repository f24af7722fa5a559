package im.getsocial.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import im.getsocial.sdk.UI.Configuration;
import im.getsocial.sdk.UI.Screen;
import im.getsocial.sdk.UI.TextStyle;
import im.getsocial.sdk.UI.drawable.NinePatchDrawable;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.CompatibilityManager;
import im.getsocial.sdk.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers: hashing, streams, bitmaps, text and background styling, and the scaler that turns
 * design units into pixels.
 */
public class Utilities {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Turns design units into pixels. With {@link GetSocial#SCALE_MODE_FIXED_RATIO} the window width
     * spans the configured base design width; otherwise a unit is a density-independent pixel.
     * Building one also sets the window size that {@link Screen} uses.
     */
    public static class Scaler {
        private float factor;

        public Scaler(Context context) {
            Configuration configuration = GetSocial.getInstance().getConfiguration();
            // Also sets Screen's window size to the preferred size times the scale factor,
            // truncated.
            Screen.windowWidth = (int) (configuration.getPreferredWindowWidth() * configuration.getScaleFactor());
            Screen.windowHeight = (int) (configuration.getPreferredWindowHeight() * configuration.getScaleFactor());
            if (configuration.getScaleMode() == GetSocial.SCALE_MODE_FIXED_RATIO) {
                // A 1080 px window over a base width of 540 gives factor 2. The float cast keeps
                // 1080 over 720 at 1.5.
                factor = (float) Screen.windowWidth / configuration.getBaseDesignWidth();
            } else {
                factor = context.getResources().getDisplayMetrics().density;
            }
        }

        public int scale(float value) {
            // Rounded to the nearest pixel: 10.4 gives 10 and 10.5 gives 11.
            return Math.round(value * factor);
        }
    }

    /** Lower-case hex SHA-1 of the UTF-8 bytes. */
    public static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Two padded hex digits per byte give 40 characters, and the ENGLISH locale keeps
                // the digits ASCII.
                builder.append(String.format(Locale.ENGLISH, "%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Java requires SHA-1 and UTF-8, so these exceptions are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    /** Writes the text and closes the stream; a write that takes longer than timeout ms is interrupted. */
    public static void writeStream(OutputStream outputStream, String text, int timeout) throws IOException {
        byte[] data = text.getBytes("UTF-8");
        long deadline = System.currentTimeMillis() + timeout;
        try {
            for (int offset = 0; offset < data.length; offset += BUFFER_SIZE) {
                // The deadline is checked only between 8192-byte chunks, so a single write may run
                // past it.
                if (System.currentTimeMillis() > deadline) {
                    throw new InterruptedIOException("Write timed out");
                }
                outputStream.write(data, offset, Math.min(BUFFER_SIZE, data.length - offset));
            }
        } finally {
            // Closed on every path, including a timeout or a failed write.
            outputStream.close();
        }
    }

    public static void writeStream(OutputStream outputStream, byte[] data) throws IOException {
        try {
            outputStream.write(data);
        } finally {
            outputStream.close();
        }
    }

    public static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // Reads to the end of the stream; the caller keeps the stream and closes it.
        while ((read = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, read);
        }
        return result.toByteArray();
    }

    /** Every value as its string form; null gives null. */
    public static Map<String, String> jsonObjectToMap(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    public static String encodeBitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, stream);
        // NO_WRAP keeps the text on one line.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /** Decodes the bytes, scaled down to fit in width x height when both are positive. */
    public static Bitmap getBitmapFromBlob(byte[] data, int width, int height, boolean crop) {
        // Undecodable data gives null, which fit hands back unchanged.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return fit(bitmap, width, height, crop);
    }

    public static Bitmap getBitmapFromPath(String path, int width, int height, boolean crop) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return fit(bitmap, width, height, crop);
    }

    /** Reads an image bundled on the class path, e.g. /assets/getsocial/name.png; null if there is none. */
    public static Bitmap getBitmapFromAsset(String path) {
        InputStream stream = Utilities.class.getResourceAsStream(path);
        if (stream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    /**
     * With crop the image fills the box and is cut to it; otherwise it is shrunk to fit inside. A
     * box of 0 x 0 keeps the original.
     */
    private static Bitmap fit(Bitmap bitmap, int width, int height, boolean crop) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scaleX = (float) width / bitmap.getWidth();
        float scaleY = (float) height / bitmap.getHeight();
        // Crop takes the larger ratio so the image covers the box; otherwise the smaller one, so
        // it fits inside. For 400x200 into 100x100 that is 0.5 with crop and 0.25 without.
        float scale = crop ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        // Images are only ever shrunk, never enlarged.
        if (scale < 1f) {
            // Each side is kept at least 1 px, so a very thin image still scales.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        if (crop && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
            int w = Math.min(width, bitmap.getWidth());
            int h = Math.min(height, bitmap.getHeight());
            // The cut is centred: 200x100 cut to 100x100 starts at x = 50, y = 0.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        }
        return bitmap;
    }

    /** Opens a file shipped next to the app in its expansion folder (Android/obb/&lt;package&gt;). */
    public static InputStream getExpansionFileInputStream(String path) throws IOException {
        Context context = GetSocial.getInstance().getApplicationContext();
        return new FileInputStream(new File(context.getObbDir(), path));
    }

    /** Saves the bitmap as a PNG in the external cache so another app can read it. */
    public static Uri getUriForBitmap(Context context, Bitmap bitmap) {
        try {
            // The file name is fixed, so each call overwrites the previous image.
            File file = new File(context.getExternalCacheDir(), "getsocial_invite.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
            return Uri.fromFile(file);
        } catch (Exception e) {
            Log.w(e, "Could not store the image");
            return null;
        }
    }

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** "just now", seconds, minutes, hours, "Yesterday", days, then weeks between the two times (ms). */
    public static String getRelativeTime(long then, long now) {
        // Kept as a double, so 90 000 ms is 90 s and reads as minutes: floor(1.5) = 1. A time in
        // the future is negative and reads as just now.
        double seconds = (now - then) / 1000d;
        if (seconds < 10) {
            return Localisation.getStrings().TimestampJustNow;
        } else if (seconds < 60) {
            return String.format(Localisation.getStrings().TimestampSeconds, seconds);
        } else if (seconds < 60 * 60) {
            return String.format(Localisation.getStrings().TimestampMinutes, Math.floor(seconds / 60));
        } else if (seconds < 24 * 60 * 60) {
            return String.format(Localisation.getStrings().TimestampHours, Math.floor(seconds / (60 * 60)));
        } else if (seconds < 2 * 24 * 60 * 60) {
            return Localisation.getStrings().TimestampYesterday;
        } else if (seconds < 7 * 24 * 60 * 60) {
            return String.format(Localisation.getStrings().TimestampDays, Math.floor(seconds / (24 * 60 * 60)));
        }
        // Seven days and beyond count whole weeks: 20 days gives 2.
        return String.format(Localisation.getStrings().TimestampWeeks, Math.floor(seconds / (7 * 24 * 60 * 60)));
    }

    public static void setTextStyle(TextView textView, TextStyle textStyle) {
        // Builds a new Scaler on each call, which also resets Screen's window size.
        Scaler scaler = new Scaler(textView.getContext());
        textView.setTypeface(textStyle.getTypeface());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.getTextSize(scaler));
        textView.setTextColor(textStyle.getTextColor());
        // The stroke is drawn as a shadow, and only when its scaled size is positive.
        if (textStyle.getStrokeSize(scaler) > 0) {
            textView.setShadowLayer(textStyle.getStrokeSize(scaler), textStyle.getStrokeXOffset(scaler), textStyle.getStrokeYOffset(scaler), textStyle.getStrokeColor());
        }
    }

    /** A background that shows the pressed image while the view is pressed. */
    public static void setViewBackground(Resources resources, View view, String normal, String pressed) {
        StateListDrawable background = new StateListDrawable();
        // The pressed state goes in before the empty catch-all, since StateListDrawable uses the
        // first state that matches.
        background.addState(new int[]{android.R.attr.state_pressed}, NinePatchDrawable.createFromAsset(resources, pressed));
        background.addState(new int[0], NinePatchDrawable.createFromAsset(resources, normal));
        CompatibilityManager.viewSetBackground(view, background);
    }
}
