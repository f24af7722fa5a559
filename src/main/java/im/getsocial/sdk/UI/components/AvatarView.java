/*
 * Shows a bitmap as a square avatar, centre-cropped to the smaller side of the view. It is drawn
 * as a circle, a rounded square or a plain square, with a border when the configured
 * avatarBorderSize is above zero. setBitmap and onSizeChanged both call prepareBitmap, which
 * scales and crops the image and installs it as a shader on paint; the shaped modes fill their
 * outline through that shader. onSizeChanged must run before a bitmap is drawn, since it creates
 * rectF.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.Configuration;
import im.getsocial.sdk.Utilities;

public class AvatarView extends View {
    private final Configuration configuration;
    private final Utilities.Scaler scaler;
    /**
     * Set once in the constructor. borderPaint exists only when this is true.
     */
    private boolean hasBorder;
    /**
     * Side of the square drawing area, the smaller of width and height; zero until the first size
     * change.
     */
    private int size;
    private RectF rectF;
    private Paint paint;
    private Bitmap preparedBitmap;
    private boolean isRound;
    private boolean isRoundSquare;
    private Bitmap bitmap;
    private Paint borderPaint;

    public AvatarView(final Context context) {
        super(context);

        configuration = GetSocial.getInstance().getConfiguration();
        scaler = new Utilities.Scaler(getContext());
        paint = new Paint();

        paint.setAntiAlias(true);

        // Configured border width, scaled for this screen. A value of zero or less means no border
        // is drawn.
        final int borderSize = configuration.getDimension("avatarBorderSize", scaler);
        if (borderSize > 0) {
            hasBorder = true;
            borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(configuration.getColor("avatarBorderColor"));
            borderPaint.setStrokeWidth(borderSize);
        }
    }

    private void prepareBitmap() {
        // Needs both a bitmap and a size, so whichever of setBitmap and onSizeChanged comes second
        // produces the prepared image.
        if (bitmap != null && size != 0) {
            // The shorter side is scaled to size, then the centre is cut out. Example: a 200x100
            // bitmap with size 50 gives scale 0.5, a 100x50 image, and a 50x50 crop starting at x
            // 25, y 0.
            final float scale = (float) size / Math.min(bitmap.getWidth(), bitmap.getHeight());
            final int scaledWidth = Math.round(bitmap.getWidth() * scale);
            final int scaledHeight = Math.round(bitmap.getHeight() * scale);
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

            preparedBitmap = Bitmap.createBitmap(scaledBitmap, (scaledWidth - size) / 2, (scaledHeight - size) / 2, size, size);
            // The shader maps the square image onto the view from the origin, so ovals and rounded
            // rectangles drawn over rectF are filled with it.
            paint.setShader(new BitmapShader(preparedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    /**
     * Strokes are centred on the path, so rectF is inset by half the stroke width to keep the
     * whole border inside the view. Example: width 4 on size 50 gives 2 to 48.
     */
    private void prepareBorder() {
        rectF.left += (borderPaint.getStrokeWidth() / 2);
        rectF.top += (borderPaint.getStrokeWidth() / 2);
        rectF.right -= (borderPaint.getStrokeWidth() / 2);
        rectF.bottom -= (borderPaint.getStrokeWidth() / 2);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (bitmap != null) {
            // isRound takes precedence when both shape flags are set.
            if (isRound) {
                canvas.drawOval(rectF, paint);

                if (hasBorder) {
                    canvas.drawOval(rectF, borderPaint);
                }
            } else if (isRoundSquare) {
                // The corner radius is read from configuration and scaled on every draw.
                final int roundSize = configuration.getDimension("avatarRadius", scaler);
                canvas.drawRoundRect(rectF, roundSize, roundSize, paint);

                if (hasBorder) {
                    canvas.drawRoundRect(rectF, roundSize, roundSize, borderPaint);
                }
            } else {
                // Square mode draws the cropped bitmap directly at the origin instead of through
                // the shader.
                canvas.drawBitmap(preparedBitmap, 0, 0, null);

                if (hasBorder) {
                    canvas.drawRect(rectF, borderPaint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Will crop this to square
        size = w < h ? w : h;

        // rectF is rebuilt on each size change, so the border inset from prepareBorder is applied
        // once to the new size.
        rectF = new RectF(0, 0, size, size);
        prepareBitmap();

        if (hasBorder) {
            prepareBorder();
        }
    }

    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;

        prepareBitmap();
        invalidate();
    }

    public void setRound(boolean round) {
        isRound = round;
        invalidate();
    }

    public void setRoundSquare(boolean roundSquare) {
        isRoundSquare = roundSquare;
        invalidate();
    }
}
