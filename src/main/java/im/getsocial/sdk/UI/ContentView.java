package im.getsocial.sdk.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.UI.components.LoadingIndicator;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.events.Bus;
import im.getsocial.sdk.events.Event;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** Represents a basic screen (content view) that is shown in GetSocial UI */
@SuppressLint("ViewConstructor")
public abstract class ContentView extends RelativeLayout {

    /**
     * Assigned through setScreen; it stays null until the content view is attached.
     */
    private Screen screen;

    /** number of views added to the static area, used as the insertion index for the next one */
    private int viewsAdded;

    /** holds title content */
    private String title = "";

    /** instance of operation handler */
    protected OperationHandler operationHandler = OperationHandler.getInstance();

    /** instance of populated session */
    protected Session session = Session.getInstance();

    /**
     * Built from the constructor context so that scale() works before the view is attached.
     */
    private Utilities.Scaler scaler;

    /**
     * Static areas in a content view (header, footer, inputs for user interactions) go here. By
     * default, this view has no mark-up. It is up to the content view what to add to it or not.
     */
    protected LinearLayout staticContent;

    /** This is where scrolling generally happens. */
    protected ScrollView scrollView;

    /** Typically used together with the scrollView */
    protected LinearLayout scrollingContent;

    /** Content related loading indicator */
    private FrameLayout loadingIndicator;

    /**
     * Instantiates a new content view.
     *
     * @param context The Activity context
     */
    public ContentView(Context context) {
        super(context);
        scaler = new Utilities.Scaler(context);

        // static areas
        staticContent = new LinearLayout(getContext());
        // The static area fills the whole view; the scroll view inside it takes the leftover
        // height.
        staticContent.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        staticContent.setOrientation(LinearLayout.VERTICAL);
        addView(staticContent);

        // scrolling area
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        scrollViewParams.weight = 1f;
        scrollView = new ScrollView(getContext());
        // Stays hidden until the first scrolling view is added, so content views without scrolling
        // content show no empty scroll area.
        scrollView.setVisibility(View.GONE);
        scrollView.setLayoutParams(scrollViewParams);
        // Fills the viewport so that short content still stretches to the visible height.
        scrollView.setFillViewport(true);
        staticContent.addView(scrollView);

        scrollingContent = new LinearLayout(getContext());
        scrollingContent.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollingContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(scrollingContent);

        // lock the content
        loadingIndicator = new FrameLayout(getContext()) {
            // Swallowing every touch event makes the overlay block input to the content underneath
            // while loading.
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // do not dispatch any touch events while loading
                return true;
            }
        };
        loadingIndicator.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(scale(48), scale(48));
        indicatorParams.gravity = Gravity.CENTER;

        LoadingIndicator indicator = new LoadingIndicator(getContext());
        indicator.setLayoutParams(indicatorParams);
        loadingIndicator.addView(indicator);
    }

    /**
     * Adds a view to the scrolling area and makes the scrolling area visible. Use this instead
     * of using {@link #scrollingContent} directly.
     *
     * @param view The view
     */
    public void addScrollingView(View view) {
        scrollingContent.addView(view);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Use this instead of using {@link #staticContent} directly.
     *
     * @param view View to add to static area
     */
    public void addStaticView(View view) {
        // Static views are inserted in order ahead of the scroll view, which then stays the last
        // child.
        staticContent.addView(view, viewsAdded++);
    }

    /**
     * Gets the screen.
     *
     * @return Parent screen.
     */
    public Screen getScreen() {
        return this.screen;
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Used for analytics
     */
    protected String getNameForAnalytics() {
        // The Locale is fixed so the analytics name does not change with the device locale, for
        // example under Turkish casing rules.
        return getClass().getSimpleName().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Push the next content view.
     *
     * @param view the view
     */
    public void next(ContentView view) {
        GetSocial.getController().showContentView(view);
    }

    /**
     * Override this in your custom content view to get the callback to clean up.
     */
    public void onDestroy() {

    }

    /**
     * Override this to get notified when the network state changes.
     *
     * @param isConnected the is connected
     */
    public void onNetworkStateChanged(boolean isConnected) {

    }

    /**
     * Override this to get the callback when your custom layout is paused.
     */
    public void onPause() {

    }

    /**
     * Override this to get the callback when your custom layout is resumed.
     */
    public void onResume() {

    }

    /**
     * Informs the content view that the screen has been paused.
     */
    final void pause() {
        // The close event is fired before the subclass hook runs.
        Bus.getInstance().fireEvent(Event.Type.CONTENT_CLOSE, null);
        onPause();
    }

    /**
     * Pop the previous content view.
     */
    protected void previous() {
        GetSocial.getController().removeContentView();
    }

    /**
     * Informs the content view that the screen has been resumed.
     */
    final void resume() {
        try {
            JSONObject data = new JSONObject();
            data.put("source", getNameForAnalytics());
            Bus.getInstance().fireEvent(Event.Type.CONTENT_OPEN, data);
        } catch (JSONException e) {
            Log.e("ContentView", e, "Could not create details for CONTENT_OPEN event");
        }
        onResume();
    }

    /** Scales a number according to the scaler of the current view and returns the scaled value. */
    protected int scale(int dp) {
        return scaler.scale(dp);
    }

    /**
     * Raises/removes the loading indication on the screen.
     *
     * @param loading bool for set visible/invisible
     */
    public void setLoading(boolean loading) {
        if (loading) {
            // display loading indication
            if (loadingIndicator.getParent() == null) {
                addView(loadingIndicator);
            }
        } else {
            // remove loading indication
            if (loadingIndicator.getParent() != null) {
                removeView(loadingIndicator);
            }
        }
    }

    /**
     * Sets the screen (parent of this content view).
     *
     * @param screen the new screen
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        // The screen must not be null. The current title is pushed at once so the screen shows a
        // title that was set before attachment.
        screen.onTitleChanged(this, title);
    }

    /**
     * Sets the title.
     *
     * @param title the new title
     */
    public void setTitle(String title) {
        this.title = title;
        if (null != screen) {
            screen.onTitleChanged(this, title);
        }
    }

    /** Notified when the title of a content view changes. */
    public interface OnTitleChangedListener {

        /**
         * Title changed.
         *
         * @param sender the sender
         * @param title  the new title
         */
        void onTitleChanged(ContentView sender, String title);
    }
}
