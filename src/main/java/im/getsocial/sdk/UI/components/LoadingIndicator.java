/*
 * Shows a configured drawable centered in the frame and spins it without end about its own center,
 * one full turn per 1024 ms at constant speed.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import im.getsocial.sdk.GetSocial;

/**
 * UI component which shows spinning indicator
 */
public class LoadingIndicator extends FrameLayout {

    public LoadingIndicator(Context context) {
        super(context);

        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        ImageView image = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Passing the height spec for both dimensions makes the image square, as wide as
                // it is tall.
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            }
        };

        image.setLayoutParams(params);
        image.setBackgroundDrawable(GetSocial.getInstance().getConfiguration().getDrawable("loadingIndicator"));
        addView(image);
        // Pivots at half the view's own width and height, so the image turns around its center.
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, .5f,
                RotateAnimation.RELATIVE_TO_SELF, .5f);

        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1024);
        rotate.setRepeatCount(Animation.INFINITE);
        image.startAnimation(rotate);
    }
}
