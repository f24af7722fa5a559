/*
 * Draws one configuration bitmap, scaled from its full size into the drawable's bounds minus an
 * inset set by setPadding. The destination rectangle is recomputed whenever the bounds or the
 * padding change, and draw only copies the bitmap into it.
 */
package im.getsocial.sdk.UI.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import im.getsocial.sdk.GetSocial;

public class AssetDrawable extends Drawable {

    private Bitmap bitmap;
    /**
     * Insets taken from each side of the bounds, all zero until setPadding is called.
     */
    private Rect padding = new Rect();
    private Rect source = new Rect();
    private Rect destination = new Rect();
    private int alpha = 255;

    /**
     * source starts at 0,0 and is widened to the bitmap size, so the whole image is always drawn.
     */
    public AssetDrawable(String asset) {
        bitmap = GetSocial.getInstance().getConfiguration().getBitmap(asset);
        source.right = bitmap.getWidth();
        source.bottom = bitmap.getHeight();
    }

    /**
     * Example: bounds 0,0,100,50 with padding 5 on every side gives destination 5,5,95,45.
     */
    private void updateDestination() {
        final Rect bounds = getBounds();
        destination.left = bounds.left + padding.left;
        destination.top = bounds.top + padding.top;
        destination.right = bounds.right - padding.right;
        destination.bottom = bounds.bottom - padding.bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, source, destination, null);
    }

    @Override
    public int getOpacity() {
        return alpha;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateDestination();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * This is not a Drawable callback, so callers set it directly. It rebuilds destination from
     * the current bounds and requests a redraw.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        padding.left = left;
        padding.top = top;
        padding.right = right;
        padding.bottom = bottom;

        updateDestination();
        invalidateSelf();
    }

}
