/*
 * Hosts overlay views in a borderless, transparent Dialog window whose content is a single
 * RelativeLayout that every add, remove and count call works on. The constructor sets up the
 * window once. invalidate sizes the window to a view's visible display frame and shows it, but
 * only once the layer holds a child; removeSelf dismisses it. Back presses go to GetSocial's
 * handler first and close the dialog only when that handler returns false.
 */
package im.getsocial.sdk.UI;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import im.getsocial.sdk.GetSocial;

class LayerDialog extends Layer {
    private Dialog dialog;
    private RelativeLayout root;

    LayerDialog(Activity activity) {
        dialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
                if (!GetSocial.getInstance().handleBackButtonPressed()) {
                    dialog.dismiss();
                }
            }
        };

        // Must run before setContentView below, since Android rejects window features requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new RelativeLayout(activity);

        dialog.setContentView(root);
        // Lets the window shrink when the soft keyboard opens, so the overlay content stays above
        // it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.getWindow().setType(1999);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Clearing dim-behind keeps the activity behind the overlay at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.getWindow().setWindowAnimations(android.R.style.Animation);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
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
        // With no children the dialog is never shown, so an empty layer opens no empty window.
        if (root.getChildCount() > 0) {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copying the current attributes keeps type, flags and animation and changes only the
            // size; a visible frame of (0,48)-(1080,1920) gives a 1080x1872 window.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = rect.width();
            params.height = rect.height();
            dialog.getWindow().setAttributes(params);
            dialog.show();
        }
    }

    @Override
    void removeSelf() {
        dialog.dismiss();
    }

    @Override
    void removeView(View view) {
        root.removeView(view);
    }
}
