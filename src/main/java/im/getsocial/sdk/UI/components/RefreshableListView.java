/*
 * A ListView with a loading spinner in its header row and another in its footer row. A downward
 * drag while the first row is showing reveals the header and calls onLoadNewer. An upward drag at
 * the bottom while the list is scrolling reveals the footer and calls onLoadOlder. isLoading
 * blocks further requests until requestComplete clears it and hides both spinners.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import im.getsocial.sdk.Utilities;

public class RefreshableListView extends ListView implements View.OnTouchListener,
    AbsListView.OnScrollListener {

    private boolean isLoading = false;
    private float lastY = -1;
    private LinearLayout headerView;
    private LinearLayout footer;
    private boolean isBottom;
    private LoadingIndicator headerViewLayout;
    private LinearLayout.LayoutParams headerLayoutParams;
    private LoadingIndicator footerBar;
    /**
     * Gates only the pull-from-top load; the footer load ignores it.
     */
    public boolean isCanPullRefresh = true;

    private OnRefreshListener onRefreshListener;
    private int currentScrollState;
    private boolean isStart;
    private int initialY;
    /**
     * Field initializers run after super(context), so getContext() is already available here.
     */
    private Utilities.Scaler scaler = new Utilities.Scaler(getContext());

    public RefreshableListView(Context context) {
        super(context);
        // Set Layout params,ListView height width & scrolling
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        setCacheColorHint(Color.TRANSPARENT);
        setDividerHeight(0);
        // the header view you want to show
        headerView = new LinearLayout(this.getContext());
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerView.setId(-1);
        headerView.setClickable(false);
        headerView.setFocusable(false);
        headerView.setFocusableInTouchMode(false);

        headerViewLayout = new LoadingIndicator(this.getContext());
        headerViewLayout.setPadding(scaler.scale(12), scaler.scale(12), scaler.scale(12), scaler.scale(12));
        // The spinner is 48 scaled pixels tall with an equal negative top margin, so it sits above
        // the header row and takes no visible space until showHeader zeroes the margin.
        headerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, scaler.scale(48));
        headerLayoutParams.setMargins(0, -scaler.scale(48), 0, 0);
        headerViewLayout.setLayoutParams(headerLayoutParams);
        headerView.addView(headerViewLayout);

        // Footer is used to show more
        footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);

        footerBar = new LoadingIndicator(context);
        footerBar.setPadding(scaler.scale(12), scaler.scale(12), scaler.scale(12), scaler.scale(12));
        footerBar.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, scaler.scale(48)));
        footerBar.setVisibility(View.GONE);

        footer.addView(footerBar);

        // Add header and footer to list
        addHeaderView(headerView);
        addFooterView(footer);
        // Set listener
        setOnTouchListener(this);
        setOnScrollListener(this);
    }

    private void hideFooter() {
        footerBar.setVisibility(View.GONE);
    }

    private void hideHeader() {
        headerViewLayout.setVisibility(View.GONE);
        headerLayoutParams.setMargins(0, -scaler.scale(48), 0, 0);
        headerViewLayout.setLayoutParams(headerLayoutParams);
        headerViewLayout.requestLayout();
    }

    private void showFooter() {
        footerBar.setVisibility(View.VISIBLE);
    }

    private void showHeader() {
        headerViewLayout.setVisibility(View.VISIBLE);
        headerLayoutParams.setMargins(0, 0, 0, 0);
        headerViewLayout.setLayoutParams(headerLayoutParams);
        headerViewLayout.requestLayout();

    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int actionEvent = ev.getAction();
        int __y = (int) ev.getY();
        switch (actionEvent) {
            case MotionEvent.ACTION_DOWN:
                // remember where a touch started
                initialY = __y;
                lastY = __y;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        // The header and footer rows count as items, so isStart is true whenever the header row is
        // on screen.
        isBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
        isStart = firstVisibleItem == 0;
        if (isStart && onRefreshListener != null) {
            // Fires on every scroll callback while the top is visible, not once per arrival.
            onRefreshListener.isStart();
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
    }

    public interface OnRefreshListener {
        void onLoadOlder();
        void onLoadNewer();
        void onAutoRefreshComplete(int migratedPostsCount);
        void isStart();
    }

    /**
     * Example: a press at y 200 and a move to 260 give a delta of 60; at the top, and not
     * flinging, that starts a refresh. The listener is called without a null check, so it must be
     * set first. Returning false lets the ListView keep scrolling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // when the action is touching the screen
                lastY = event.getY();
                float delta = lastY - initialY;
                if ((isCanPullRefresh && !isLoading) && (isStart && delta > 0) && currentScrollState != SCROLL_STATE_FLING) {
                    isLoading = true;
                    showHeader();
                    onRefreshListener.onLoadNewer();
                }
                if ((!isLoading) && (isBottom && delta < 0) &&
                    currentScrollState != SCROLL_STATE_IDLE) {
                    isLoading = true;
                    showFooter();
                    onRefreshListener.onLoadOlder();
                }
                break;
        }
        return false;
    }

    /**
     * Clears the loading flag even when nothing was loading, and hides only the spinners that are
     * showing.
     */
    public void requestComplete() {
        isLoading = false;
        if (headerViewLayout.getVisibility() == View.VISIBLE) {
            hideHeader();
        }
        if (footerBar.getVisibility() == View.VISIBLE) {
            hideFooter();
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }
}
