/*
 * A Button whose background is a StateListDrawable chosen by style and applied through
 * CompatibilityManager.viewSetBackground. Each style that defines states pairs an enabled or
 * pressed state with a RoundedDrawable of a fixed colour and a 3-unit scaled corner radius.
 * MENU_ITEM, and BUTTON_FOLLOW, which has no case, leave the list with no states.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.Button;

import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.util.CompatibilityManager;

public class RoundedButton extends Button{

    public enum BUTTON_STYLE {
        BUTTON_FACEBOOK,
        BUTTON_CALL_TO_ACTION,
        BUTTON_FOLLOW,
        BUTTON_POST,
        MENU_ITEM,
        BUTTON_DENY
    }

    /**
     * Corner radius in unscaled units; the scaler converts it for the screen.
     */
    private float radius = 3f;
    Utilities.Scaler scaler;
    private float[] outerRadii;
    ShapeDrawable drawable;

    public RoundedButton(Context context, BUTTON_STYLE style) {
        super(context);
        scaler = new Utilities.Scaler(context);
        // Eight values give an x and a y radius for each of the four corners, as RoundRectShape
        // expects.
        outerRadii = new float[] {scaler.scale(radius), scaler.scale(radius), scaler.scale(radius), scaler.scale(radius), scaler.scale(radius), scaler.scale(radius), scaler.scale(radius), scaler.scale(radius)};

        drawable = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
        CompatibilityManager.viewSetBackground(this, getDrawable(style));
    }

    /**
     * Get the state list drawable which will describe each button state and return it
     * @return - state list drawable describing button states
     */
    private StateListDrawable getDrawable(BUTTON_STYLE style) {
        StateListDrawable sld = new StateListDrawable();

        // A leading minus on a state attribute matches when that state is absent, so each pair
        // covers both cases.
        switch (style) {
            case BUTTON_POST:
            {
                //  Enabled      Not enabled
                //  #CCC5B08D => #CCC5B08D
                RoundedDrawable pressedStateDrawable = new RoundedDrawable(0xCCC5B08D, scaler.scale(3));
                RoundedDrawable notenabledStateDrawable = new RoundedDrawable(0xCCC5B08D , scaler.scale(3));
                // Despite its name, the first drawable is used while the button is enabled. Both
                // states share one colour, so disabling the button does not change how it looks.
                sld.addState(new int[]{android.R.attr.state_enabled}, pressedStateDrawable);
                sld.addState(new int[]{-android.R.attr.state_enabled}, notenabledStateDrawable);
            }break;

            case MENU_ITEM:
            {
            } break;

            case BUTTON_CALL_TO_ACTION:
            {
                //  Pressed      Not pressed
                //  transparent => transparent
                RoundedDrawable pressedStateDrawable = new RoundedDrawable(0x00000000, scaler.scale(3));
                RoundedDrawable notPressedStateDrawable = new RoundedDrawable(0x00000000, scaler.scale(3));
                sld.addState(new int[]{android.R.attr.state_pressed}, pressedStateDrawable);
                sld.addState(new int[]{-android.R.attr.state_pressed}, notPressedStateDrawable);
            }break;

            case BUTTON_FACEBOOK:
            {
                //  Pressed      Not pressed
                //  none => #3B5998
                RoundedDrawable notPressedStateDrawable = new RoundedDrawable(0xFF3B5998, scaler.scale(3));
                // Mapping the pressed state to null leaves the button with no background while it
                // is pressed.
                sld.addState(new int[]{android.R.attr.state_pressed}, null);
                sld.addState(new int[]{-android.R.attr.state_pressed}, notPressedStateDrawable);
            }break;

            case BUTTON_DENY:
            {
                //  Pressed      Not pressed
                //  none => #FA5A59
                RoundedDrawable notPressedStateDrawable = new RoundedDrawable(0xFFFA5A59, scaler.scale(3));
                sld.addState(new int[]{android.R.attr.state_pressed}, null);
                sld.addState(new int[]{-android.R.attr.state_pressed}, notPressedStateDrawable);
            }break;
        }


        return sld;
    }


}
