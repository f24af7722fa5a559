/*
 * Hosts overlay views in a focusable PopupWindow that fills its parent, with a RelativeLayout as
 * the content for every add, remove and count call. The back key reaches the root layout's
 * onKeyDown, which hands it to GetSocial's handler. invalidate shows the popup anchored to a given
 * view and then moves and resizes it to that view's visible display frame, but only when the layer
 * has children; removeSelf dismisses it.
 */
package im.getsocial.sdk.UI;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import im.getsocial.sdk.GetSocial;

class LayerPopupWindow extends Layer {

    private RelativeLayout root;
    private PopupWindow popupWindow;

    LayerPopupWindow(Activity activity) {
        root = new RelativeLayout(activity) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The handler's result decides whether the key counts as consumed; false lets
                    // default handling continue.
                    return GetSocial.getInstance().handleBackButtonPressed();
                }
                return super.onKeyDown(keyCode, event);
            }

        };
        // The final true makes the popup focusable, which it needs to take key events.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Content view must be focusable to receive the back key
        popupWindow.getContentView().setFocusable(true);
        popupWindow.getContentView().setFocusableInTouchMode(true);

        popupWindow.setAnimationStyle(0);
        // Disabling clipping lets update place the popup at exact frame coordinates instead of
        // keeping it inside the screen bounds.
        popupWindow.setClippingEnabled(false);
    }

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
        if (root.getChildCount() > 0) {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            popupWindow.showAsDropDown(rootView);
            // Replaces the drop-down position with the frame's origin and size; a frame of
            // (0,48)-(1080,1920) moves the popup to x 0, y 48, 1080x1872.
            popupWindow.update(rect.left, rect.top, rect.width(), rect.height());
        }
    }

    @Override
    void removeSelf() {
        popupWindow.dismiss();
    }

    @Override
    void removeView(View view) {
        root.removeView(view);
    }
}
