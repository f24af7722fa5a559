package im.getsocial.sdk.UI;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import im.getsocial.sdk.GetSocial;

/**
 * Layer added straight into the activity content view, so it needs no separate window to show or
 * dismiss.
 */
class LayerView extends Layer {

    RelativeLayout root;

    // ---- CONSTRUCTOR ----

    /**
     * Instantiates a new Overlay child.
     *
     * @param activity the activity
     */
    LayerView(Activity activity) {
        root = new RelativeLayout(activity);
        // Drawing stays enabled on the container view.
        root.setWillNotDraw(false);
        activity.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- OVERRIDEN ----

    @Override
    void addView(final View view) {
        root.addView(view);
    }

    @Override
    void addView(final View view, final int index) {
        root.addView(view, index);
    }


    @Override
    int getChildCount() {
        return root.getChildCount();
    }

    @Override
    void invalidate(View rootView) {
        // Nothing to do for a layer inside the activity content
    }

    @Override
    void removeSelf() {
        // Nothing to do for a layer inside the activity content
    }

    @Override
    void removeView(View view) {
        root.removeView(view);
    }

    class RelativeLayout extends android.widget.RelativeLayout {

        /**
         * Instantiates a new Relative layout.
         *
         * @param context the context
         */
        public RelativeLayout(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            // Any size change, such as the keyboard opening, makes every layer re-fit to the new
            // visible frame.
            GetSocial.getController().invalidateLayers(this);
        }
    }

}
