/*
 * Fills its parent's leftover height with a list that asks its listener for newer items when the
 * user drags upward while the last item is visible. The scroll callbacks record whether the bottom
 * is reached and the current scroll state. The touch callback combines these with the drag
 * direction. After one load fires, no other fires until requestComplete clears the flag.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * UI component which is a list view but can detect when user scrolls to bottom of the list
 */
public class LoadMoreListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    private OnRefreshListener onRefreshListener;

    private float scale;
    private float lastY;
    private int currentScrollState;
    private boolean isBottom;
    private boolean isLoading = false;

    public LoadMoreListView(Context context) {
        super(context);
        scale = context.getResources().getDisplayMetrics().density;
        // Zero height with weight 1 lets a vertical LinearLayout parent stretch the list over the
        // space its siblings leave.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        setCacheColorHint(0);
        setDividerHeight(0);
        setOnTouchListener(this);
        setOnScrollListener(this);
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last item is at least partly on screen; an empty list also counts, since 0
        // + 0 >= 0.
        isBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Negative when the finger moves up, e.g. lastY 300 and y 280 give -20.
                float diff = y - lastY;

                if (!isLoading && isBottom && (diff < 0) && (currentScrollState != OnScrollListener.SCROLL_STATE_IDLE)) {
                    isLoading = true;
                    onRefreshListener.onLoadNewer();
                }
                break;
            default:
                break;
        }
        lastY = y;
        // Returning false lets the list still handle the event and scroll.
        return false;
    }

    public void requestComplete() {
        isLoading = false;
    }

    protected int scale(int pixels) {
        // Converts dp to pixels, rounding to nearest, e.g. 10 at density 1.5 gives (int) 15.5 =
        // 15.
        return (int) ((pixels * scale) + 0.5);
    }

    public void setonRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {

        void onRequestComplete();

        void onLoadOlder();

        void onLoadNewer();

        void onLoadMoreClicked();

        void onLoadMoreFinished();
    }
}
