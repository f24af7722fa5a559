package im.getsocial.sdk.UI;

import android.view.View;

/** Defines common actions of the layers that host the GetSocial UI */
abstract class Layer {

    private Screen screen;

    abstract void addView(View view);

    abstract void addView(View view, int position);

    abstract int getChildCount();

    abstract void invalidate(View contentView);

    abstract void removeSelf();

    abstract void removeView(View view);

    /** Disposes this {@link Layer} */
    void dispose() {
        // The screen is disposed before the layer removes itself from its host.
        if (null != this.screen) {
            this.screen.onDispose();
        }
        // The screen reference is not cleared here.
        this.removeSelf();
    }

    /**
     * Gets the screen.
     *
     * @return the screen
     */
    Screen getScreen() {
        return this.screen;
    }

    /**
     * Sets the screen.
     *
     * @param screen the new screen
     */
    void setScreen(Screen screen) {
        this.screen = screen;
    }
}
