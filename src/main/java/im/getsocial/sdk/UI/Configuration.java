package im.getsocial.sdk.UI;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the run-time configuration of the GetSocial UI.
 *
 * All changes that you make to the {@link Configuration} object will be picked up immediately
 * unless the runtime is between calls to {@link #beginTransaction()} and {@link #endTransaction()}.
 *
 * @see Configuration#addOnConfigurationChangedListener
 */
public class Configuration {

    /** Base path for default images */
    private static final String BASE_PATH_FOR_IMAGES = "/assets/getsocial/";
    /** Layer type choiced by developer */
    private int layerType;
    /** Configuration change listener */
    private ArrayList<OnConfigurationChangedListener> onConfigurationChangedListeners = new ArrayList<>();
    /** Run-time animations styles */
    private Map<String, Integer> animationStyles;
    /** Base design width set by developer */
    private int baseDesignWidth;
    /** Ratio*/
    private Map<String, Float> aspectRatios;
    /** Dimensions by selector */
    private Map<String, Dimension> dimensions;
    /** Flags by selector */
    private Map<String, Boolean> flags;
    /** Path for images resource */
    private Path basePathForImages;
    /** Colors, image paths and image resources by selector */
    private Map<String, Object> drawables;
    /** List of run-time text configuration */
    private Map<String, TextStyle> textStyles;
    /** Scale mode */
    private int scaleMode;
    /** Scale factor */
    private float scaleFactor;
    /** Preferred width of window */
    private int preferredWindowWidth;
    /** Preferred height of window */
    private int preferredWindowHeight;
    /**
     * This value should raise when {@link #beginTransaction()} is called and lower back
     * when {@link #endTransaction()} is called. {@link #onConfigurationChanged()} checks for this
     * value to be zero to determine if it can proceed.
     */
    private int transactionCounter;

    /**
     * Listeners fire only when no transaction is open. A change made inside a transaction is not
     * replayed on its own; the notification comes from the endTransaction call that brings the
     * counter back to zero.
     */
    private void onConfigurationChanged() {
        if (this.transactionCounter == 0) {
            // Iterates the live list, so a listener that adds or removes a listener during its
            // callback makes the ArrayList iterator throw ConcurrentModificationException.
            for (OnConfigurationChangedListener listener : onConfigurationChangedListeners) {
                listener.onConfigurationChanged(this);
            }
        }
    }

    /**
     * Adds a listener to be invoked when this configuration is changed.
     *
     * @param onConfigurationChangedListener the listener to invoke
     */
    public void addOnConfigurationChangedListener(
            OnConfigurationChangedListener onConfigurationChangedListener) {
        // Duplicates are not filtered. A listener added twice is called twice per change, and one
        // remove call drops only one copy.
        this.onConfigurationChangedListeners.add(onConfigurationChangedListener);
    }

    /**
     * Runs before a series of configuration changes to prevent {@link OnConfigurationChangedListener}s to
     * be invoked multiple times.
     *
     * @see #endTransaction()
     */
    public void beginTransaction() {
        // Calls nest: two begins need two ends before listeners fire again.
        this.transactionCounter++;
    }

    /**
     * Resets the {@link Configuration} object and loads the defaults again.
     *
     * @see DefaultConfiguration
     */
    public void clear() {
        // reset simpler members first
        this.animationStyles = new HashMap<>();
        this.flags = new HashMap<>();
        this.aspectRatios = new HashMap<>();
        // clear restores these plain fields directly and sends no change notification for them.
        // The notification comes from the defaults load that follows.
        this.layerType = GetSocial.LAYER_TYPE_VIEW;
        this.baseDesignWidth = 294;
        this.scaleMode = 0;
        this.scaleFactor = 1;
        this.preferredWindowWidth = 0;
        this.preferredWindowHeight = 0;
        this.dimensions = new HashMap<>();
        // The default image base lives in the apk assets. getBitmap falls back to it as base path
        // + selector + ".png".
        this.basePathForImages = new Path(BASE_PATH_FOR_IMAGES, true);
        this.drawables = new HashMap<>();
        this.textStyles = new HashMap<>();

        // load defaults
        DefaultConfiguration.load(GetSocial.getInstance().getApplicationContext());
    }

    /**
     * Runs after a series of configuration changes to allow {@link OnConfigurationChangedListener}s to
     * be invoked next time they are changed.
     *
     * @see #beginTransaction()
     */
    public void endTransaction() {
        // An unmatched end drives the counter below zero, and after that no change ever notifies.
        // It still checks immediately, so the outermost end fires exactly once.
        this.transactionCounter--;
        onConfigurationChanged();
    }

    /**
     * Returns a view animation style for the selector.
     *
     * If this animation style is not set in {@link Configuration}, <code>0</code> will be returned.
     *
     * @param selector the selector
     *
     * @return the view animation style for the selector
     *
     * @see #setAnimationStyle
     */
    public int getAnimationStyle(String selector) {
        // The map is looked up twice; a missing key yields 0 rather than unboxing null.
        return null == this.animationStyles.get(selector) ? 0 : this.animationStyles.get(selector);
    }

    /**
     * Returns the aspect ratio for the selector.
     *
     * If this aspect ratio is not set in {@link Configuration}, <code>1</code> will be returned.
     *
     * @param selector the selector
     *
     * @return the aspect ratio for the selector
     *
     * @see #setAspectRatio
     * @see DefaultConfiguration#load(Context)
     */
    public float getAspectRatio(String selector) {
        // The default of 1 means a square ratio for selectors that have no entry.
        return null == this.aspectRatios.get(selector) ? 1f : this.aspectRatios.get(selector);
    }

    /**
     * Returns the base design width.
     *
     * @return width
     */
    public int getBaseDesignWidth() {
        return this.baseDesignWidth;
    }

    /**
     * Returns a {@link Bitmap} for the selector.
     *
     * @param selector the selector
     *
     * @return the bitmap for the selector
     *
     * @see #setImagePath
     * @see #setImageResource
     */
    public Bitmap getBitmap(String selector) {
        Bitmap result = null;

        Object asset = this.drawables.get(selector);
        // A resource id decodes against the current activity's resources, so this branch needs the
        // controller to have an activity.
        if (asset instanceof ResourceId) {
            int resourceId = ((ResourceId) asset).resourceId;
            Resources resources = GetSocial.getController().getActivity().getResources();
            result = BitmapFactory.decodeResource(resources, resourceId);
        } else {
            // Anything other than a Path or ResourceId is treated as unset, and that includes a
            // color Integer stored for this selector. It then falls back to the default file name.
            if (asset instanceof Path) {
                Path drawablePath = (Path) asset;
                if (drawablePath.pathResidesInApk) {
                    result = Utilities.getBitmapFromAsset(drawablePath.path);
                } else {
                    result = Utilities.getBitmapFromPath(drawablePath.path, 0, 0, false);
                }
            } else {
                // assume default image path
                String defaultDrawablePath = this.basePathForImages.path + selector + ".png";
                if (this.basePathForImages.pathResidesInApk) {
                    result = Utilities.getBitmapFromAsset(defaultDrawablePath);
                } else {
                    result = Utilities.getBitmapFromPath(defaultDrawablePath, 0, 0, false);
                }
            }

            // The transparent fallback applies only to path lookups. A failed resource decode is
            // returned as null.
            if (null == result) {
                // last resort bitmap: an empty, 1px transparent bitmap
                result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                result.setPixel(0, 0, 0);
            }
        }

        return result;
    }

    /**
     * Returns a color for the selector.
     *
     * @param selector the selector
     *
     * @return the color for the selector
     *
     * @see #setColor
     * @see DefaultConfiguration#load(Context)
     */
    public int getColor(String selector) {
        Object color = this.drawables.get(selector);

        // Colors share the drawables map with images, so a selector whose entry is a path or
        // resource returns 0, which is transparent.
        if (color != null && color instanceof Integer) {
            return (Integer) color;
        } else {
            return 0;
        }
    }

    /**
     * Returns a dimension for the selector.
     *
     * Dimensions will be scaled with the given scaler. If dimension is marked as
     * pre-scaled, you will receive the raw value.
     *
     * @param selector the selector
     * @param scaler   a scaler to do scaling of dimensions that are not pre-scaled
     *
     * @return the dimension for the selector
     *
     * @see #setDimension
     * @see #setDimension(String, float, boolean)
     * @see DefaultConfiguration#load(Context)
     */
    public int getDimension(String selector, Utilities.Scaler scaler) {
        Dimension dimension = this.dimensions.get(selector);

        // A missing dimension is 0 regardless of the scaler, and the scaler is not used in that
        // case.
        if (null == dimension) {
            return 0;
        } else {
            // A pre-scaled value is truncated toward zero. For example, 2.9 becomes 2.
            return dimension.prescaled ? (int) dimension.dimension : scaler.scale(dimension.dimension);
        }
    }

    /**
     * Returns a {@link Drawable} for the selector.
     *
     * Depending on what was set for the selector initially, it returns an
     * {@link ColorDrawable} if it was a color or a
     * {@link BitmapDrawable} otherwise.
     *
     * {@link #getBitmap(String)} actually does the heavy lifting here, so check
     * out the inner workings of this method.
     *
     * @param selector the selector
     *
     * @return the drawable for the selector
     *
     * @see #getBitmap(String)
     */
    public Drawable getDrawable(String selector) {
        Drawable result;

        Object asset = this.drawables.get(selector);
        // A color entry becomes a solid fill directly and never reaches the bitmap decoding path.
        if (asset instanceof Integer) {
            result = new ColorDrawable((Integer) asset);
        } else {
            Bitmap drawable = getBitmap(selector);
            if (null != drawable) {
                result = new BitmapDrawable(GetSocial.getInstance().getApplicationContext().getResources(), drawable);
            } else {
                // Reached only when the decoded resource bitmap is null; path lookups already
                // substitute a 1x1 bitmap.
                result = new ColorDrawable(Color.TRANSPARENT);
            }
        }

        return result;
    }

    /**
     * Returns a flag for the selector.
     *
     * If this flag is not set in {@link Configuration}, <code>false</code> will be returned.
     *
     * @param selector the selector
     *
     * @return the flag for the selector
     *
     * @see #setFlag
     */
    public boolean getFlag(String selector) {
        // Same null-guarded double lookup; an absent flag reads as false.
        return null == this.flags.get(selector) ? false : this.flags.get(selector);
    }

    /**
     * Returns the layer preference.
     *
     * @return the layer preference
     *
     * @see #setLayerType(int)
     */
    public int getLayerType() {
        return this.layerType;
    }

    /**
     * Returns the prefer window height.
     *
     * @return the prefer window height
     *
     * @see #setPreferredWindowHeight(int)
     * @see DefaultConfiguration#load(Context)
     */
    public int getPreferredWindowHeight() {
        return this.preferredWindowHeight;
    }

    /**
     * Returns the prefer window width.
     *
     * @return the prefer window width
     *
     * @see #setPreferredWindowWidth(int)
     * @see DefaultConfiguration#load(Context)
     */
    public int getPreferredWindowWidth() {
        return this.preferredWindowWidth;
    }

    /**
     * Returns a value with which all the window dimensions are multiplied.
     *
     * @return a value with which all the window dimensions are multiplied
     *
     * @see #setScaleFactor(float)
     */
    public float getScaleFactor() {
        return this.scaleFactor;
    }

    /**
     * Returns a scaling mode to be applied in GetSocial.
     *
     * @return a scaling mode
     *
     * @see #setScaleMode(int)
     * @see DefaultConfiguration#load(Context)
     */
    public int getScaleMode() {
        return this.scaleMode;
    }

    /**
     * Returns a {@link TextStyle text style} for the selector.
     *
     * @param selector the selector
     *
     * @return the text style for the selector
     *
     * @see #setTextStyle
     * @see #setTextStyle(String, Typeface, float, int)
     * @see #setTextStyle(String, Typeface, float, int, int, float, float, float)
     * @see #setTextStyle(String, String, float, int)
     * @see #setTextStyle(String, String, float, int, int, float, float, float)
     * @see DefaultConfiguration#load(Context)
     */
    public TextStyle getTextStyle(String selector) {
        // Unlike the other getters, this returns null when no style is set, so callers must handle
        // a missing style.
        return this.textStyles.get(selector);
    }

    /**
     * Removes a listener from this configuration.
     *
     * @param onConfigurationChangedListener the listener to remove
     */
    public void removeOnConfigurationChangedListener(
        OnConfigurationChangedListener onConfigurationChangedListener) {
        this.onConfigurationChangedListeners.remove(onConfigurationChangedListener);
    }

    /**
     * Sets a view animation style for the selector.
     *
     * @param selector       the selector
     * @param animationStyle the animation style
     */
    public void setAnimationStyle(String selector, int animationStyle) {
        this.animationStyles.put(selector, animationStyle);
        onConfigurationChanged();
    }

    /**
     * Assigns a ratio to the selector.
     *
     * @param selector    the selector
     * @param aspectRatio the ratio
     *
     * @see DefaultConfiguration#load(Context)
     */
    public void setAspectRatio(String selector, float aspectRatio) {
        this.aspectRatios.put(selector, aspectRatio);
        onConfigurationChanged();
    }

    /**
     * Sets the base design width.
     *
     * @param baseDesignWidth a valid width
     */
    public void setBaseDesignWidth(int baseDesignWidth) {
        // This setter and the other plain scalar setters below do not notify listeners; readers
        // see the new value only when they next ask for it.
        this.baseDesignWidth = baseDesignWidth;
    }

    /**
     * Sets a base path for picking up image resources see {@link #setImagePath}
     *
     * @param basePathForImages a valid path
     *
     * @see #setImagePath(String, String)
     * @see #setImagePath(String, String, boolean)
     * @see #setImageResource(String, int)
     */
    public void setBasePathForImages(String basePathForImages) {
        setBasePathForImages(basePathForImages, true);
    }

    /**
     * Sets a base path asset for picking up image resources see {@link #setImagePath}
     *
     * @param basePath        a valid path
     * @param pathResidesInApk indicates if file resides in apk as asset
     *
     * @see #setImagePath(String, String)
     * @see #setImagePath(String, String, boolean)
     * @see #setImageResource(String, int)
     */
    public void setBasePathForImages(String basePath, boolean pathResidesInApk) {
        // Guarantees the trailing slash that getBitmap relies on when appending the selector. A
        // null path throws a NullPointerException here.
        if (!basePath.endsWith("/")) {
            basePath += "/";
        }
        // No listener is notified; only later getBitmap lookups see the new base.
        this.basePathForImages = new Path(basePath, pathResidesInApk);
    }

    /**
     * Assigns a color to the selector.
     *
     * @param selector the selector
     * @param color    the color
     *
     * @see DefaultConfiguration#load(Context)
     */
    public void setColor(String selector, int color) {
        // Replaces any image path or resource previously set for the same selector, because all
        // three share one map.
        this.drawables.put(selector, color);
        onConfigurationChanged();
    }

    /**
     * Assigns a dimension to the selector. The dimension will be run through the scaler
     * when it is read.
     *
     * @param selector  the selector
     * @param dimension the dimension
     *
     * @see DefaultConfiguration#load(Context)
     */
    public void setDimension(String selector, float dimension) {
        setDimension(selector, dimension, false);
    }

    /**
     * Assigns a dimension to the selector. Dimensions that are not pre-scaled will be run
     * through the scaler when they are read.
     *
     * @param selector  the selector
     * @param dimension the dimension
     * @param prescaled the pre-scaled
     *
     * @see DefaultConfiguration#load(Context)
     */
    public void setDimension(String selector, float dimension, boolean prescaled) {
        // Replaces any earlier dimension for the selector, including its pre-scaled marker.
        this.dimensions.put(selector, new Dimension(dimension, prescaled));
        onConfigurationChanged();
    }

    /**
     * Sets a flag for the selector.
     *
     * @param selector the selector
     * @param flag     the flag
     */
    public void setFlag(String selector, boolean flag) {
        this.flags.put(selector, flag);
        onConfigurationChanged();
    }

    /**
     * Sets the path of an image for the selector, residing in the assets of the apk.
     *
     * @param selector the selector
     * @param path     a valid path path
     *
     * @see #setImagePath(String, String, boolean)
     */
    public void setImagePath(String selector, String path) {
        setImagePath(selector, path, true);
    }

    /**
     * Sets the path of an image for the selector.
     *
     * @param selector the selector
     * @param path     a valid path
     * @param resides  is bundled with application (resides in /assets/)
     *
     * @see #setImagePath(String, String)
     */
    public void setImagePath(String selector, String path, boolean resides) {
        this.drawables.put(selector, new Path(path, resides));
        onConfigurationChanged();
    }

    /**
     * Sets a bundled drawable resource for the selector.
     *
     * @param selector   the selector
     * @param resourceId the resource ID
     */
    public void setImageResource(String selector, int resourceId) {
        this.drawables.put(selector, new ResourceId(resourceId));
        onConfigurationChanged();
    }

    /**
     * Sets a preferred layer type.
     *
     * @param layerType a preferred layer to be used
     */
    public void setLayerType(int layerType) {
        this.layerType = layerType;
    }

    /**
     * Sets a prefer window height.
     *
     * @param preferredWindowHeight a height
     *
     * @see #getPreferredWindowHeight()
     * @see DefaultConfiguration#load(Context)
     */
    public void setPreferredWindowHeight(int preferredWindowHeight) {
        this.preferredWindowHeight = preferredWindowHeight;
    }

    /**
     * Sets a prefer window width.
     *
     * @param preferredWindowWidth a width
     *
     * @see #getPreferredWindowWidth()
     * @see DefaultConfiguration#load(Context)
     */
    public void setPreferredWindowWidth(int preferredWindowWidth) {
        this.preferredWindowWidth = preferredWindowWidth;
    }

    /**
     * Sets a value with which all the window dimensions are multiplied.
     *
     * @param scaleFactor a float value
     *
     * @see #getScaleFactor()
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Sets a scaling mode to be applied in GetSocial.
     *
     * @param scaleMode the scaling mode
     *
     * @see #getScaleMode()
     * @see DefaultConfiguration#load(Context)
     */
    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * Sets a {@link TextStyle text style} to the selector without a shadow.
     *
     * @param selector the selector
     * @param typeface the typeface
     * @param size     the size
     * @param color    the color
     *
     * @see DefaultConfiguration#load(Context)
     */
    public void setTextStyle(String selector, Typeface typeface, float size, int color) {
        // A zero shadow colour and zero offsets and radius stand for no shadow.
        setTextStyle(selector, typeface, size, color, 0, 0f, 0f, 0f);
    }

    /**
     * Sets a {@link TextStyle text style} to the selector.
     *
     * @param selector    the selector
     * @param typeface    the typeface
     * @param size        the size
     * @param color       the color
     * @param shadowColor the shadow color
     * @param shadowDx    the shadow dx
     * @param shadowDy    the shadow dy
     * @param shadowR     the shadow r
     *
     * @see DefaultConfiguration#load(Context)
     */
    public void setTextStyle(String selector, Typeface typeface, float size, int color,
                             int shadowColor, float shadowDx,
                             float shadowDy, float shadowR) {
        this.textStyles.put(selector, new TextStyle(typeface, size, color, shadowColor, shadowDx, shadowDy, shadowR));
        onConfigurationChanged();
    }

    /**
     * Sets a {@link TextStyle text style} to the selector without a shadow.
     *
     * @param selector the selector
     * @param typeface the typeface
     * @param size     the size
     * @param color    the color
     *
     * @see DefaultConfiguration#load(Context)
     */
    public void setTextStyle(String selector, String typeface, float size, int color) {
        setTextStyle(selector, typeface, size, color, 0, 0f, 0f, 0f);
    }

    /**
     * Sets a {@link TextStyle text style} to the selector.
     *
     * @param selector    the selector
     * @param typeface    the typeface
     * @param size        the size
     * @param color       the color
     * @param shadowColor the shadow color
     * @param shadowDx    the shadow dx
     * @param shadowDy    the shadow dy
     * @param shadowR     the shadow r
     *
     * @see DefaultConfiguration#load(Context)
     */
    public void setTextStyle(String selector, String typeface, float size, int color,
                             int shadowColor, float shadowDx, float shadowDy,
                             float shadowR) {
        this.textStyles.put(selector, new TextStyle(typeface, size, color, shadowColor, shadowDx, shadowDy, shadowR));
        onConfigurationChanged();
    }

    /**
     * Signalizes a configuration change
     *
     * @see Configuration#addOnConfigurationChangedListener
     */
    public interface OnConfigurationChangedListener {

        /**
         * Called when a configuration is changed.
         *
         * @param configuration the configuration that changed
         */
        void onConfigurationChanged(Configuration configuration);
    }

    /**
     * Encapsulates the instance of a dimension. Together with primitive float class we create this
     * class to hold extra boolean bit for whether a dimension is pre-scaled or not. Non-pre-scaled
     * dimensions will be run through the scaler in
     * {@link Configuration#getDimension(String, Utilities.Scaler)}, pre-scaled
     * values will be returned as-is
     */
    private class Dimension {

        /**
         * Raw value: in design units unless prescaled, in which case it is already pixels.
         */
        private float dimension;
        private boolean prescaled;

        private Dimension(float dimension, boolean prescaled) {
            this.dimension = dimension;
            this.prescaled = prescaled;
        }
    }

    /**
     * Encapsulates a custom path of drawable
     */
    private class Path {

        private String path;
        /**
         * When true the path is read from apk assets, otherwise from the file system.
         */
        private boolean pathResidesInApk;

        public Path(String path, boolean pathResidesInApk) {
            this.path = path;
            this.pathResidesInApk = pathResidesInApk;
        }
    }

    /**
     * Encapsulates a resource ID
     */
    private class ResourceId {

        private int resourceId;

        private ResourceId(int resourceId) {
            this.resourceId = resourceId;
        }
    }
}
