package im.getsocial.sdk.UI;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.events.Bus;
import im.getsocial.sdk.events.Event;
import im.getsocial.sdk.util.Internet;
import im.getsocial.sdk.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** Central management unit for the GetSocial UI layers during application run-time. */
public class Controller implements Internet.OnInternetIsConnectedChangedListener {

    /** Activity that is currently visible */
    private Activity activity;

    /** Social bar layer currently visible */
    private Layer activeLayer;

    /** Layer dialog instance */
    private LayerDialog layerDialog;

    /** Layer popup window instance */
    private LayerPopupWindow layerPopupWindow;

    /** Layer view instance, created for every activity */
    private LayerView layerView;

    /** Content views saved on close so they can be restored later */
    private ArrayList<ContentView> restorableContent;

    /** Needed for notify custom views, when SocialBar view was opened or closed */
    private ArrayList<GetSocial.OnLayerStateChangeListener> onLayerStateChangeListeners = new ArrayList<>();

    /** Status of this SocialBar, determinates if is or isn't opened */
    private boolean open;

    /** Initializes the controller. */
    public Controller() {
        Internet.addOnIsConnectedChangedListener(this);
    }

    private void doAnalytics(ContentView contentView) {
        if (null != contentView) {
            try {
                JSONObject data = new JSONObject();
                data.put("source", contentView.getNameForAnalytics());
                Bus.getInstance().fireEvent(Event.Type.SOCIAL_BAR_OPEN, data);
            } catch (JSONException e) {
                Log.e("Controller", e, "Unable to track SOCIAL_BAR_OPEN event");
            }

        } else {
            Bus.getInstance().fireEvent(Event.Type.SOCIAL_BAR_CLOSE);
        }

    }

    private void notifyOnLayerStateChangeListeners() {
        // The listener list is copied so callbacks can add or remove listeners while the loop
        // runs.
        ArrayList<GetSocial.OnLayerStateChangeListener> clonedListeners = new ArrayList<>(
                onLayerStateChangeListeners);

        // The open flag tracks changes between an empty and a non-empty active layer, so listeners
        // hear each open or close only once.
        if (!this.open && activeLayer.getChildCount() > 0) {
            this.open = true;
            for (GetSocial.OnLayerStateChangeListener listener : clonedListeners) {
                listener.onOpen();
            }
        } else if (this.open && activeLayer.getChildCount() == 0) {
            this.open = false;
            for (GetSocial.OnLayerStateChangeListener listener : clonedListeners) {
                listener.onClose();
            }
        }
    }

    /**
     * Adds a custom view to the social bar layer.
     *
     * @param customView The view to add
     *
     * @see GetSocial.OnLayerStateChangeListener
     */
    public void addCustomView(View customView) {
        activeLayer.addView(customView);
        notifyOnLayerStateChangeListeners();
    }

    /**
     * Adds a custom view.
     *
     * @param customView  The view to add
     * @param underLayer If true the view is added to the layer view instead of the active layer
     *
     * @see GetSocial.OnLayerStateChangeListener
     */
    public void addCustomView(View customView, boolean underLayer) {
        Layer layer = (underLayer ? this.layerView : activeLayer);
        // Notification still looks only at the active layer's child count, even when the view goes
        // to the layer view.
        layer.addView(customView);
        notifyOnLayerStateChangeListeners();
    }

    /**
     * Adds a {@link GetSocial.OnLayerStateChangeListener} to the existing list.
     *
     * @param onLayerStateChangeListener A new listener.
     */
    public void addOnLayerStateChangeListener(GetSocial.OnLayerStateChangeListener onLayerStateChangeListener) {
        this.onLayerStateChangeListeners.add(onLayerStateChangeListener);
    }

    /**
     * Adds the layer for an activity.
     *
     * @param activity A new activity
     */
    public void addToActivity(Activity activity) {
        // Reattaching to the same activity is a no-op, so the existing layers and screen survive.
        if (activity != this.activity) {
            this.activity = activity;

            // remove existing layer
            if (null != layerView) {
                // Old layers are disposed first, which disposes their screens, before the new
                // layers are built for the new activity.
                layerView.dispose();
                layerView = null;
            }
            if (null != layerDialog) {
                layerDialog.dispose();
                layerDialog = null;
            }
            if (null != layerPopupWindow) {
                layerPopupWindow.dispose();
                layerPopupWindow = null;
            }
            // The layer view is always created because post and isOurLayerView use its root. Type
            // 2 or 3 only replaces which layer is active.
            activeLayer = layerView = new LayerView(activity);

            // add new layer
            switch (GetSocial.getInstance().getConfiguration().getLayerType()) {
                case GetSocial.LAYER_TYPE_DIALOG: {
                    // dialog layer
                    activeLayer = layerDialog = new LayerDialog(activity);
                    break;
                }
                case GetSocial.LAYER_TYPE_POP_UP_WINDOW: {
                    // popup window layer
                    activeLayer = layerPopupWindow = new LayerPopupWindow(activity);
                    break;
                }
            }
        }
    }

    /**
     * Determines whether there a is a previous UI state.
     *
     * @return true if an earlier state exists.
     *
     * @see #restoreScreen()
     */
    public boolean canRestore() {
        return (null != this.restorableContent);
    }

    /**
     * Used to close a currently visible Social Bar.
     *
     * @param clearStack if false the content views are kept so they can be restored
     */
    public void close(final boolean clearStack) {
        // The close runs on a later UI pass, after the current call returns.
        final Screen screen = this.activeLayer.getScreen();
        if (null != screen) {
            screen.root.post(new Runnable() {
                public void run() {
                    if (!clearStack) {
                        // The content is extracted before the screen closes, so restoreScreen can
                        // show the same views again.
                        restorableContent = screen.extractContent();
                    }
                    screen.close(clearStack);
                }
            });
        }
    }

    /**
     * Returns the {@link Activity} that the active {@link Layer} is on.
     *
     * @return the activity
     */
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Invalidates the dialog and popup window layers, if any.
     *
     * @param rootView the root view of the activity {@link #activity}
     */
    void invalidateLayers(View rootView) {
        if (null != this.layerDialog) {
            this.layerDialog.invalidate(rootView);
        }
        if (null != this.layerPopupWindow) {
            this.layerPopupWindow.invalidate(rootView);
        }
    }

    /**
     * Determines whether the view passed in is the root of our layer view
     *
     * @param view the view
     *
     * @return <code>true</code> if it is the root of our layer view; <code>false</code> otherwise
     */
    public boolean isOurLayerView(View view) {
        return view == this.layerView.root;
    }

    public void onInternetIsConnectedChanged(boolean isConnected) {
        if (null != this.layerView) {
            if (null != this.layerView.getScreen()) {
                this.layerView.getScreen().onInternetIsConnectedChanged(isConnected);
            }
        }
        if (null != this.layerDialog) {
            if (null != this.layerDialog.getScreen()) {
                this.layerDialog.getScreen().onInternetIsConnectedChanged(isConnected);
            }
        }
        if (null != this.layerPopupWindow) {
            if (null != this.layerPopupWindow.getScreen()) {
                this.layerPopupWindow.getScreen().onInternetIsConnectedChanged(isConnected);
            }
        }
    }

    /**
     * Posts an action on the UI thread through the layer view.
     *
     * @param action The action to execute.
     */
    public void post(Runnable action) {
        this.layerView.root.post(action);
    }

    /**
     * Posts an action on the UI thread through the layer view.
     *
     * @param action      The action to execute.
     * @param delayMillis Delay before executing the action.
     */
    public void postDelayed(Runnable action, int delayMillis) {
        this.layerView.root.postDelayed(action, delayMillis);
    }

    /**
     * Removes the content view from the active screen.
     *
     * @return true if there was a screen to remove it from.
     */
    public boolean removeContentView() {
        boolean result = false;
        // The result reports only whether a screen existed, not whether a view was actually
        // removed.
        final Screen screen = this.activeLayer.getScreen();
        if (null != screen) {
            screen.removeContentView();
        }
        result = (null != screen);
        return result;
    }

    /**
     * Removes a custom view from the social bar layer.
     *
     * @param customView The view to remove
     *
     * @see GetSocial.OnLayerStateChangeListener
     */
    public void removeCustomView(View customView) {
        activeLayer.removeView(customView);
        notifyOnLayerStateChangeListeners();
    }

    /**
     * Removes a custom view.
     *
     * @param customView  The view to remove
     * @param underLayer If true the view is removed from the layer view instead of the active layer
     *
     * @see GetSocial.OnLayerStateChangeListener
     */
    public void removeCustomView(View customView, boolean underLayer) {
        Layer layer = (underLayer ? this.layerView : activeLayer);
        layer.removeView(customView);
        notifyOnLayerStateChangeListeners();
    }

    /**
     * Removes a {@link GetSocial.OnLayerStateChangeListener} from the existing list.
     *
     * @param onLayerStateChangeListener Existing listener
     */
    public void removeOnLayerStateChangeListener(GetSocial.OnLayerStateChangeListener onLayerStateChangeListener) {
        this.onLayerStateChangeListeners.remove(onLayerStateChangeListener);
    }

    /**
     * Performs the removal of the GetSocial UI
     *
     * @param clearStack if true the screen is disposed
     */
    void removeScreen(boolean clearStack) {
        final Screen screen = this.activeLayer.getScreen();
        if (null != screen) {
            if (clearStack) {
                // Content is disposed only when the stack is cleared, so views kept for restore
                // stay usable.
                screen.onDispose();
            }
            activeLayer.removeView(screen.root);
            activeLayer.setScreen(null);
            // The screen reference is cleared before the layer removes itself, so the next
            // showContentView builds a new screen.
            activeLayer.removeSelf();

            notifyOnLayerStateChangeListeners();
            doAnalytics(null);
        }
    }

    /**
     * Restores the previous UI state.
     *
     * @see #canRestore()
     */
    public void restoreScreen() {
        // This throws if canRestore is false. Each view is detached from its old parent first,
        // because a View can have only one parent.
        for (ContentView contentView : this.restorableContent) {
            if (null != contentView.getParent()) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            showContentView(contentView);
        }
        this.restorableContent = null;
    }

    /**
     * Shows a content view in the active {@link Layer layer}. If the layer has no screen yet, a new
     * screen is created and added to the layer first. The content view is then added to the screen.
     *
     * @param contentView the content view to add to the layer
     */
    public void showContentView(ContentView contentView) {
        Screen screen = this.activeLayer.getScreen();
        if (null == screen) {
            screen = new Screen(activity);
            activeLayer.setScreen(screen);
            // Index 0 keeps the screen beneath any custom views already on the layer.
            activeLayer.addView(screen.root, 0);// first child
            activeLayer.invalidate(layerView.root);
            notifyOnLayerStateChangeListeners();
            // The open event is tracked only when a new screen is created, not for each pushed
            // content view.
            doAnalytics(contentView);
        }
        screen.addContentView(contentView);
    }
}
