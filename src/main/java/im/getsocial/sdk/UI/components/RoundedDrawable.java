/*
 * Builds a solid-colour ShapeDrawable shaped as a rounded rectangle, where the corners that get
 * rounding are picked by a ROUND_TYPE. Both constructors store the colour, radius and optional
 * type and then call init. init turns the type into an eight-value radii array, installs it as a
 * RoundRectShape and sets the paint colour.
 */
package im.getsocial.sdk.UI.components;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundedDrawable extends ShapeDrawable {

    private int color;
    private float radius;
    /**
     * Used as-is by the two-argument constructor, so that form rounds all four corners.
     */
    private ROUND_TYPE type = ROUND_TYPE.ROUNDED;

    public RoundedDrawable(int fillColor, float radius) {
        this.color = fillColor;
        this.radius = radius;
        init();
    }

    public RoundedDrawable(int fillColor, float radius, ROUND_TYPE type){
        this.color = fillColor;
        // All fields must be assigned before init, because generateRadii reads both radius and
        // type.
        this.type = type;
        this.radius = radius;
        init();
    }

    /**
     * Radii come in x/y pairs clockwise from top-left: top-left, top-right, bottom-right,
     * bottom-left. With radius 6, ROUNDED_TOP gives {6,6,6,6,0,0,0,0}. NONE falls through to the
     * all-zero array.
     */
    private float[] generateRadii(ROUND_TYPE type) {
        // Starts all-zero, so any type without a case below gives square corners.
        float[] radii = new float[8];
        switch (type) {
            case ROUNDED:
                radii = new float[]{radius, radius, radius, radius,
                        radius, radius, radius, radius};
                break;
            case ROUNDED_TOP:
                radii = new float[]{radius, radius, radius, radius,
                        0, 0, 0, 0};
                break;
            case ROUNDED_BOTTOM:
                radii = new float[]{0, 0, 0, 0,
                        radius, radius, radius, radius};
                break;
            case ROUNDED_RIGHT:
                radii = new float[]{0, 0, radius, radius,
                        radius, radius, 0, 0};
                break;
            case ROUNDED_LEFT:
                radii = new float[]{radius, radius, 0,
                        0, 0, 0, radius, radius};
                break;
        }
        return radii;
    }

    private void init() {
        // Passing null for the inner rectangle and inner radii gives a filled shape with no
        // cut-out.
        setShape(new RoundRectShape(generateRadii(type), null, null));
        getPaint().setColor(color);
    }
    /**
     * ROUNDED_LEFT with radius 4 yields {4,4,0,0,0,0,4,4}, rounding only the top-left and
     * bottom-left corners.
     */
    public enum ROUND_TYPE {ROUNDED, ROUNDED_TOP, ROUNDED_BOTTOM, ROUNDED_LEFT, ROUNDED_RIGHT, NONE}
}
