/*
 * Wraps a ListView in a FrameLayout so the user can drag past the top or bottom of the list. The
 * drag grows a supplied "before" header or "after" footer to match the distance. On release, that
 * view says how many pixels to keep, and the list smooth-scrolls the rest away. The inner list
 * tracks whether it is at the start or end through onScroll, and measures drags in onTouchEvent
 * against the raw Y of the previous event. Two floating bars are pinned to the top and bottom of
 * the frame. They slide out once a drag towards the end passes 32 pixels, and slide back on a drag
 * towards the start or on reaching the top. The top bar's measured height becomes the list's top
 * padding.
 */
package im.getsocial.sdk.UI.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

@SuppressLint("ViewConstructor")
public class OverscrollingListView extends FrameLayout {

    /**
     * Duration in milliseconds for every smoothScrollBy in the snap-back path.
     */
    private static final int SNAP_BACK_ANIMATION_DURATION = 384;

    /**
     * Implemented by the before/after views themselves. During a drag, onVisiblePixelsChanged
     * receives the growing overscroll. On release, onReleasedAt receives the visible height and
     * returns how many pixels should stay shown. The done-listener it is given scrolls the
     * remaining pixels away once the view invokes it.
     */
    public interface OnOverscrollListener {
        int onReleasedAt(int visible, OnOverscrollActionDoneListener resetHeader);
        void onVisiblePixelsChanged(int visible);
    }

    public interface OnOverscrollActionDoneListener {
        void onOverscrollActionDone();
    }

    private class ActualOverscrollingListView extends ListView implements AbsListView.OnScrollListener {
        /**
         * Both flags begin true, so until the first onScroll the list counts as being at both ends
         * at once, and onTouchEvent skips overscroll tracking.
         */
        private boolean atStart = true;
        private boolean atEnd = true;
        private Rect rect = new Rect();
        private int visible;
        private int topEdge;
        private int bottomEdge;
        /**
         * Raw screen Y of the previous touch event. It is set in onInterceptTouchEvent and again
         * at the end of onTouchEvent, and gives the per-event delta.
         */
        private float y;


        private View before;
        private OnOverscrollListener beforeListener;
        private AbsListView.LayoutParams beforeLayoutParams;

        private View after;
        private OnOverscrollListener afterListener;
        private AbsListView.LayoutParams afterLayoutParams;

        /**
         * Records whether the last move had a positive delta, meaning the finger moved down,
         * towards the start of the list.
         */
        private boolean lastScrollWasTowardsStart = true;
        /**
         * Y where the current run in one direction began; it is compared against the 32-pixel
         * threshold.
         */
        private float scrollStart;
        /**
         * Raw Y where the current overscroll began; -1 means no overscroll is in progress.
         */
        private float overscrollStart = -1;

        /**
         * Each edge view starts 1 pixel tall, the same collapsed height that onScroll restores.
         * Passing null for either view turns off overscroll at that end.
         */
        public <T extends View & OnOverscrollListener> ActualOverscrollingListView(Context context, T before, T after) {
            super(context);

            setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
            setHeaderDividersEnabled(false);
            setFooterDividersEnabled(false);

            if (before != null) {
                this.before = before;
                this.beforeListener = (OnOverscrollListener) before;

                this.beforeLayoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
                );
                before.setLayoutParams(this.beforeLayoutParams);
                addHeaderView(before);
            }

            if (after != null) {
                this.after = after;
                this.afterListener = (OnOverscrollListener) after;

                this.afterLayoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
                );
                after.setLayoutParams(this.afterLayoutParams);
                addFooterView(after);
            }

            // Registering itself as the scroll listener keeps atStart and atEnd current for
            // onTouchEvent and snapBack.
            super.setOnScrollListener(this);
        }

        /**
         * Measures, in global screen coordinates, how many pixels of an edge view are on screen.
         * For the header, the range runs from the frame's top plus the list's top padding to the
         * bottom of the header's visible rect; if no part of the header is visible, the result is
         * 0. Example: frame top 100, padding 60, visible bottom 250 gives 250 - 160 = 90. The
         * footer case mirrors this from the bottom edge.
         */
        private int calculateVisibleFor(View view) {
            OverscrollingListView.this.getGlobalVisibleRect(rect);
            if (view == before) {
                topEdge = rect.top + this.getPaddingTop();
                bottomEdge = before.getGlobalVisibleRect(rect) ? rect.bottom : topEdge;
            } else if (view == after) {
                bottomEdge = rect.bottom - this.getPaddingBottom();
                topEdge = after.getGlobalVisibleRect(rect) ? rect.top: bottomEdge;
            }

            return bottomEdge - topEdge;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            // Records the raw Y before any child handles the event, so a drag that starts on a row
            // still has a previous position in onTouchEvent.
            y = e.getRawY();

            return super.onInterceptTouchEvent(e);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            atStart = firstVisibleItem == 0;
            atEnd = firstVisibleItem + visibleItemCount == totalItemCount;

            // Once the list leaves an end, that end's edge view collapses back to 1 pixel,
            // dropping any height left from an earlier overscroll.
            if (before != null && !atStart) {
                beforeLayoutParams.height = 1;
                before.setLayoutParams(beforeLayoutParams);
            }

            if (after != null && !atEnd) {
                afterLayoutParams.height = 1;
                after.setLayoutParams(afterLayoutParams);
            }

            // Reaching the top also brings the floating bars back.
            if (atStart) {
                onScrollTowardsStart();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @SuppressLint("ClickableViewAccessibility")
        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            float newY = ev.getRawY();
            // Tracking is skipped when the list is at both ends at once, as when every row fits;
            // the base class still receives the event below.
            if (!atStart || !atEnd) {
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // fall through
                    case MotionEvent.ACTION_MOVE:
                        // Positive delta means the finger moved down, towards the start of the
                        // list.
                        float delta = newY - y;

                        if (atStart && before != null) {
                            // The first move at the top anchors the overscroll. visible is then
                            // the distance from the anchor plus one; for example, anchor 400 and
                            // finger at 460 give 61. The height only grows on downward moves and
                            // never shrinks through max, so moving back up leaves the header at
                            // its largest size while the listener gets the smaller value.
                            if (overscrollStart == -1) {
                                overscrollStart = newY;
                            }
                            visible = Math.round(newY - overscrollStart) + 1;
                            if (delta > 0) {
                                beforeLayoutParams.height = Math.max(visible, beforeLayoutParams.height);
                                before.setLayoutParams(beforeLayoutParams);
                            }
                            beforeListener.onVisiblePixelsChanged(visible);
                        } else if (atEnd && after != null) {
                            if (overscrollStart == -1) {
                                overscrollStart = newY;
                            }
                            visible = Math.round(overscrollStart - newY) + 1;
                            if (delta < 0) {
                                afterLayoutParams.height = Math.max(visible, afterLayoutParams.height);
                                after.setLayoutParams(afterLayoutParams);
                            }
                            afterListener.onVisiblePixelsChanged(visible);
                        } else {
                            // In the middle of the list, the anchor is cleared so the next
                            // overscroll measures from where it begins.
                            visible = 0;
                            overscrollStart = -1;
                        }

                        // indicate scroll direction
                        if ((delta < 0 && lastScrollWasTowardsStart) || (delta > 0 && !lastScrollWasTowardsStart)) {
                            scrollStart = newY;
                        }
                        lastScrollWasTowardsStart = delta > 0;

                        if (Math.abs(newY - scrollStart) > 32f) {
                            scrollStart = newY;

                            if (lastScrollWasTowardsStart) {
                                onScrollTowardsStart();
                            } else {
                                onScrollTowardsEnd();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // fall through
                    case MotionEvent.ACTION_CANCEL:
                        // Posting snapBack lets it run after super.onTouchEvent has handled the
                        // release, and measure the edge view afterwards.
                        overscrollStart = -1;
                        post(snapBack);
                        break;
                }

            }

            y = newY;

            return super.onTouchEvent(ev);
        }

        /**
         * Measures the visible edge view and scrolls by visible minus what the listener keeps.
         * Example: 90 visible and 60 kept gives smoothScrollBy(30), leaving 60 pixels of the
         * header. When the listener later reports done, the header is measured again and scrolled
         * fully away, but only if the list is still at the start. The footer path negates the
         * distances.
         */
        private Runnable snapBack = new Runnable() {
            @Override
            public void run() {
                if (atStart && before != null) {
                    visible = calculateVisibleFor(before);
                    // call snap back
                    this.snapBack(visible - beforeListener.onReleasedAt(visible, new OnOverscrollActionDoneListener() {
                        @Override
                        public void onOverscrollActionDone() {
                            // SMOOTH scroll scroll down again
                            visible = atStart ? calculateVisibleFor(before) : 0;

                            if (visible != 0) {
                                smoothScrollBy(visible, SNAP_BACK_ANIMATION_DURATION);
                            }
                        }
                    }));
                } else if (atEnd && after != null) {
                    visible = calculateVisibleFor(after);
                    snapBack(-visible + afterListener.onReleasedAt(visible, new OnOverscrollActionDoneListener() {
                        @Override
                        public void onOverscrollActionDone() {
                            // SMOOTH scroll scroll up again
                            visible = atEnd ? calculateVisibleFor(after) : 0;

                            if (visible != 0) {
                                smoothScrollBy(-visible, SNAP_BACK_ANIMATION_DURATION);
                            }
                        }
                    }));
                }
            }

            private void snapBack(int difference) {
                smoothScrollBy(difference, SNAP_BACK_ANIMATION_DURATION);
            }
        };

        @Override
        public void setPadding(int left, int top, int right, int bottom) {
            super.setPadding(left, top, right, bottom);
        }
    }

    /**
     * The frame adds this list first and the bars after it, so the bars draw on top of the rows.
     */
    private ActualOverscrollingListView actualOverscrollingListView;

    private LinearLayout floatingViewsAtStart;
    /**
     * The hide animations are created in the bars' onSizeChanged, so they exist only after a
     * layout pass has sized each bar.
     */
    private TranslateAnimation floatingViewsAtStartAnimation;
    private Interpolator normal = new LinearInterpolator();
    /**
     * Maps t to 1 - t over [0, 1], which plays a hide animation backwards: at the start the bar is
     * fully off screen, and at the end it is back in place.
     */
    private Interpolator reverse = new Interpolator() {
        @Override
        public float getInterpolation(float inputT) {
            return Math.abs(inputT - 1f);
        }
    };

    private LinearLayout floatingViewsAtEnd;
    private TranslateAnimation floatingViewsAtEndAnimation;

    public <T extends View & OnOverscrollListener> OverscrollingListView(Context context, final T before, final T after) {
        super(context);

        LayoutParams flutingViewsLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flutingViewsLayoutParams.gravity = Gravity.TOP;
        floatingViewsAtStart = new LinearLayout(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldW, int oldH) {
                // The bar's height becomes the list's top padding, so the first row starts below
                // the bar. The animation moves the bar up by its full height.
                actualOverscrollingListView.setPadding(0, h, 0, actualOverscrollingListView.getPaddingBottom());
                actualOverscrollingListView.scrollStart = h;
                // update animation too
                floatingViewsAtStartAnimation = new TranslateAnimation(0f, 0f, 0f, -h);
                floatingViewsAtStartAnimation.setDuration(200L);
            }
        };
        floatingViewsAtStart.setLayoutParams(flutingViewsLayoutParams);

        flutingViewsLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flutingViewsLayoutParams.gravity = Gravity.BOTTOM;
        floatingViewsAtEnd = new LinearLayout(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldW, int oldH) {
                // The bottom bar slides down by its own height, and the list's bottom padding is
                // left unchanged.
                floatingViewsAtEndAnimation = new TranslateAnimation(0f, 0f, 0f, h);
                floatingViewsAtEndAnimation.setDuration(200L);
            }
        };
        floatingViewsAtEnd.setLayoutParams(flutingViewsLayoutParams);

        LayoutParams listViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actualOverscrollingListView = new ActualOverscrollingListView(context, before, after);
        actualOverscrollingListView.setLayoutParams(listViewLayoutParams);
        // Turning off clipping lets rows draw inside the top padding, under the bar, so they are
        // visible once the bar slides away.
        actualOverscrollingListView.setClipToPadding(false);

        addView(actualOverscrollingListView);
        addView(floatingViewsAtStart);
        addView(floatingViewsAtEnd);
    }

    /**
     * True only between the start and end of a running animation.
     */
    private boolean isActive(Animation a) {
        return a.hasStarted() && !a.hasEnded();
    }

    /**
     * Hides both bars only when the list is away from the top and the top bar is showing; the top
     * animation's state stands for both bars. The view animation moves only the drawing, so the
     * end listeners set the bars GONE.
     */
    private void onScrollTowardsEnd() {
        if (!actualOverscrollingListView.atStart && floatingViewsAtStart.getVisibility() == View.VISIBLE) {
            if (!isActive(floatingViewsAtStartAnimation)) {
                floatingViewsAtStartAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        floatingViewsAtStart.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                floatingViewsAtStartAnimation.reset();
                floatingViewsAtStartAnimation.setInterpolator(normal);
                floatingViewsAtStart.startAnimation(floatingViewsAtStartAnimation);

                floatingViewsAtEndAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        floatingViewsAtEnd.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                floatingViewsAtEndAnimation.reset();
                floatingViewsAtEndAnimation.setInterpolator(normal);
                floatingViewsAtEnd.startAnimation(floatingViewsAtEndAnimation);
            }
        }
    }

    /**
     * Shows both bars only if the top one is GONE and not mid-animation. The end listeners are
     * cleared so that the reversed run does not set the bars GONE again when it ends.
     */
    private void onScrollTowardsStart() {
        if (floatingViewsAtStart.getVisibility() == View.GONE && !isActive(floatingViewsAtStartAnimation)) {
            floatingViewsAtStart.setVisibility(View.VISIBLE);
            floatingViewsAtStartAnimation.reset();
            floatingViewsAtStartAnimation.setAnimationListener(null);
            floatingViewsAtStartAnimation.setInterpolator(reverse);
            floatingViewsAtStart.startAnimation(floatingViewsAtStartAnimation);

            floatingViewsAtEnd.setVisibility(View.VISIBLE);
            floatingViewsAtEndAnimation.reset();
            floatingViewsAtEndAnimation.setAnimationListener(null);
            floatingViewsAtEndAnimation.setInterpolator(reverse);
            floatingViewsAtEnd.startAnimation(floatingViewsAtEndAnimation);
        }
    }

    public void addFloatingViewAtEnd(View view) {
        floatingViewsAtEnd.addView(view);
    }

    public void addFloatingViewAtStart(View view) {
        floatingViewsAtStart.addView(view);
    }

    /**
     * Headers added here come after the "before" view, and getHeaderViewsCount includes that view
     * when one was given.
     */
    public void addHeaderView(View v) {
        actualOverscrollingListView.addHeaderView(v);
    }

    public int getHeaderViewsCount() {
        return actualOverscrollingListView.getHeaderViewsCount();
    }

    public void setAdapter(ListAdapter adapter) {
        actualOverscrollingListView.setAdapter(adapter);
    }

    public void setCacheColorHint(int color) {
        actualOverscrollingListView.setCacheColorHint(color);
    }

    public void setDivider(Drawable divider) {
        actualOverscrollingListView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        actualOverscrollingListView.setDividerHeight(height);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        actualOverscrollingListView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        actualOverscrollingListView.setOnItemLongClickListener(listener);
    }

    public void setSelectionFromTop(int position, int y) {
        actualOverscrollingListView.setSelectionFromTop(position, y);
    }

    public void setStackFromBottom(boolean stackFromBottom) {
        actualOverscrollingListView.setStackFromBottom(stackFromBottom);
    }

    public void setTranscriptMode(int mode) {
        actualOverscrollingListView.setTranscriptMode(mode);
    }

    public void smoothScrollToPosition(int position) {
        actualOverscrollingListView.smoothScrollToPosition(position);
    }
}
