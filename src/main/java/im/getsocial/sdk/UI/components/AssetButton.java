/*
 * Draws a button from two configuration bitmaps, one for the resting state and one for the pressed
 * state, stretched into the padded view area with an outlined, centred label on top. The
 * constructor loads both bitmaps and their full-size source rectangles. onSizeChanged and
 * setPadding keep the destination rectangle in step with the view. onDraw picks the bitmap and
 * text offset from the enabled and pressed flags. Touch events only flip the pressed flag and
 * redraw before the event goes on to View. setText and setTextStyle both remeasure the cached text
 * bounds, because the vertical centring depends on them.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.TextStyle;
import im.getsocial.sdk.Utilities;

@SuppressWarnings({"SuspiciousNameCombination", "unused"})
public class AssetButton extends View {

    // Never null, because setText maps null to the empty string, so getTextBounds and drawText get
    // a string whenever they run.
    private String text = "";
    private int backgroundColor;
    // Bounds of the current text as measured by paint, relative to the baseline (top is negative
    // for glyphs above it). onDraw uses them to centre the glyphs vertically.
    private Rect rect = new Rect();
    // Area the bitmap is scaled into: the view size minus its padding. Only updateDestination
    // writes it.
    private Rect destination = new Rect();
    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    // Each source rectangle covers its whole bitmap, so drawBitmap scales the full image into
    // destination.
    private Rect normalSource;
    private Rect pressedSource;
    private Paint paint;
    private Paint stroke;
    // Extra vertical shift of the label in pixels. The pressed value is used only while the button
    // is enabled and pressed.
    private int normalTextYOffset;
    // Copy of the enabled state kept by setEnabled, which is the copy onDraw reads.
    private boolean enabled;
    private boolean pressed;
    private int pressedTextYOffset;

    public AssetButton(Context context, String normal, String pressed) {
        super(context);

        // This paint draws both the bitmap and the filled text, with bitmap filtering to smooth
        // scaling. Centre alignment makes the x given to drawText the middle of the text.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFilterBitmap(true);

        // Second paint that outlines the same text beneath the fill. Its width and colour come
        // from setTextStyle.
        stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setTextAlign(Paint.Align.CENTER);
        stroke.setStyle(Paint.Style.STROKE);

        // Both assets are looked up by name in the SDK configuration, and getWidth is called on
        // them at once, so each name must resolve to a bitmap.
        normalBitmap = GetSocial.getInstance().getConfiguration().getBitmap(normal);
        pressedBitmap = GetSocial.getInstance().getConfiguration().getBitmap(pressed);
        normalSource = new Rect(0, 0, normalBitmap.getWidth(), normalBitmap.getHeight());
        pressedSource = new Rect(0, 0, pressedBitmap.getWidth(), pressedBitmap.getHeight());
        enabled = true;
    }

    // Rebuilds destination from the current size and padding. Before the first layout the width
    // and height are 0, so the rectangle can be empty.
    private void updateDestination() {
        destination.left = getPaddingLeft();
        destination.top = getPaddingTop();
        destination.right = getWidth() - getPaddingRight();
        destination.bottom = getHeight() - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colour stored by the overridden setBackgroundColor is painted here, under everything
        // else.
        canvas.drawColor(backgroundColor);
        // Alpha 128 of 255 dims the bitmap and the filled text while disabled. The stroke paint
        // keeps its own alpha.
        paint.setAlpha(enabled ? 255 : 128);

        // A disabled button always shows the normal bitmap and normal offset, even while pressed.
        if (!enabled) {

            canvas.drawBitmap(normalBitmap, normalSource, destination, paint);
            // The baseline y centres the glyph box in destination. Example: destination top 0,
            // height 40, text bounds top -12, height 14 gives 0 + 20 + 12 - 7 = 25. The glyphs
            // then span 13 to 27, centred on 20, before the offset is added.
            canvas.drawText(text,
                    destination.left + destination.width() / 2,
                    destination.top + destination.height() / 2 - rect.top - rect.height() / 2 + normalTextYOffset,
                    stroke
            );
            // The fill is drawn after the stroke, so the outline shows only around the glyph
            // edges.
            canvas.drawText(text,
                    destination.left + destination.width() / 2,
                    destination.top + destination.height() / 2 - rect.top - rect.height() / 2 + normalTextYOffset,
                    paint
            );

        } else if (!pressed) {

            canvas.drawBitmap(normalBitmap, normalSource, destination, paint);
            canvas.drawText(text,
                    destination.left + destination.width() / 2,
                    destination.top + destination.height() / 2 - rect.top - rect.height() / 2 + normalTextYOffset,
                    stroke
            );
            canvas.drawText(text,
                    destination.left + destination.width() / 2,
                    destination.top + destination.height() / 2 - rect.top - rect.height() / 2 + normalTextYOffset,
                    paint
            );

        } else {

            // Enabled and pressed: the pressed bitmap and pressedTextYOffset are used.
            canvas.drawBitmap(pressedBitmap, pressedSource, destination, paint);
            canvas.drawText(text,
                    destination.left + destination.width() / 2,
                    destination.top + destination.height() / 2 - rect.top - rect.height() / 2 + pressedTextYOffset,
                    stroke
            );
            canvas.drawText(text,
                    destination.left + destination.width() / 2,
                    destination.top + destination.height() / 2 - rect.top - rect.height() / 2 + pressedTextYOffset,
                    paint
            );

        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateDestination();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The switch only tracks the visual pressed state. super.onTouchEvent still handles clicks
        // and supplies the return value.
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                pressed = true;
                invalidate();
                break;

            // Cancel is reset like up, so a gesture taken away mid-press does not leave the button
            // drawn pressed.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                invalidate();

        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Kept for onDraw instead of going to View's own background.
        backgroundColor = color;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super keeps View's enabled state for input handling, and the field drives the drawing.
        super.setEnabled(enabled);
        this.enabled = enabled;
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // onSizeChanged does not run when only the padding changes, so destination is rebuilt here
        // too.
        super.setPadding(left, top, right, bottom);
        updateDestination();
    }

    public void setText(String text) {
        this.text = text != null ? text : "";
        // Measured with paint's current typeface and size. setTextStyle measures again after
        // changing them.
        paint.getTextBounds(this.text, 0, this.text.length(), rect);
        invalidate();
    }

    public void setTextStyle(final TextStyle textStyle) {
        final Utilities.Scaler scaler = new Utilities.Scaler(getContext());
        paint.setTypeface(textStyle.getTypeface());
        paint.setTextSize(textStyle.getTextSize(scaler));
        // Remeasured after the new typeface and size, before the colour, so the centring in onDraw
        // matches the new font.
        paint.getTextBounds(text, 0, text.length(), rect);
        paint.setColor(textStyle.getTextColor());

        stroke.setTypeface(textStyle.getTypeface());
        stroke.setTextSize(textStyle.getTextSize(scaler));
        // Only the stroke paint gets a stroke width. The fill paint takes the style's text colour.
        stroke.setStrokeWidth(textStyle.getStrokeSize(scaler));
        stroke.setColor(textStyle.getStrokeColor());

        invalidate();
    }

    // No invalidate here, so the new offsets appear on the next redraw.
    public void setTextYOffsets(final int normal, final int pressed) {
        normalTextYOffset = normal;
        pressedTextYOffset = pressed;
    }
}
