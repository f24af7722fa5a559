/*
 * Shows the activity feed: a list with a post box floating at its start, pull-down to fetch newer
 * items, pull-up to fetch older ones, and an empty or error view layered behind. Items are held in
 * one ResourceFactory shared with ActivitiesAdapter. loadMore fetches a page relative to the
 * newestID or oldestID cursor and updates the list, the cursors and the empty view. onResume runs
 * refresh once. A successful post, or a REFRESH_ACTIVITIES bus event, loads newer items, and
 * onDestroy unregisters that bus observer.
 */
package im.getsocial.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.EmptyView;
import im.getsocial.sdk.UI.components.Input;
import im.getsocial.sdk.UI.components.LoadingIndicator;
import im.getsocial.sdk.UI.components.OverscrollingListView;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.error.ErrorManager;
import im.getsocial.sdk.events.Bus;
import im.getsocial.sdk.events.Event;
import im.getsocial.sdk.observers.EventObserver;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.Discuss;
import im.getsocial.sdk.operations.GetDiscussions;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Activity;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Authenticator;
import im.getsocial.sdk.util.Internet;

@SuppressLint("ViewConstructor")
public class Activities extends ContentView {

    /**
     * The adapter reads the same activities factory, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private ActivitiesAdapter discussionAdapter;
    private ResourceFactory<Activity> activities = new ResourceFactory<>(Activity.class);

    private Discuss postActivity;

    /**
     * Makes sure the first refresh happens on the first onResume only.
     */
    private boolean initialized;
    /**
     * True while a GetDiscussions request is in flight; loadMore refuses to start another until a
     * callback clears it.
     */
    private boolean loading;

    /**
     * newestID is the GUID of the first item and oldestID the GUID of the last; null means the
     * next successful load sets it.
     */
    private String newestID;
    private String oldestID;

    private String group;
    private String tags;

    private EmptyView emptyView;
    private OverscrollingListView overscrollingListView;
    private Input input;

    public Activities(final Context context) {
        this(context, null, null);
    }

    public Activities(final Context context, final String group, final String tags) {
        super(context);

        setTitle(Localisation.getStrings().ActivityTitle);

        this.group = group;
        this.tags = tags;

        discussionAdapter = new ActivitiesAdapter(this, activities);

        // Height 0 with weight 1 makes the container take all vertical space the other static
        // views leave.
        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        tempParams.weight = 1;
        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(tempParams);
        addStaticView(container);

        // empty view
        emptyView = new EmptyView(context);
        emptyView.setVisibility(View.GONE);
        container.addView(emptyView);

        // feed and pull to refresh
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The header instance (before = true) drives refresh of newer items, and the footer
        // instance drives loading older ones.
        overscrollingListView = new OverscrollingListView(context, new OverscrollView(context, true), new OverscrollView(context, false));
        overscrollingListView.setLayoutParams(listParams);
        overscrollingListView.setCacheColorHint(0x00000000);
        overscrollingListView.setDivider(null);
        overscrollingListView.setAdapter(discussionAdapter);
        container.addView(overscrollingListView);

        FrameLayout.LayoutParams tempParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        input = new Input(getContext(), Localisation.getStrings().ActivityPostPlaceholder, new Input.OnSubmitListener() {
            public void onSubmit(final Input input, String string) {
                // Connectivity is checked before authentication, so an offline user gets the error
                // without a login prompt.
                if (!Internet.isConnected()) {
                    ErrorManager.error(getContext(),ErrorManager.Error.NoInternetConnection);
                } else if(input.isPostEnabled()) {
                    Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
                        public void onAuthenticatedUser() {
                            // Input stays disabled while the post is in flight, which blocks
                            // duplicate submits; both callbacks re-enable it.
                            input.setEnabled(false);
                            postActivity = new Discuss();
                            postActivity.comment = input.getText().trim();
                            // Posts target the GUID of the game entity held by the session.
                            postActivity.target = session.get(Session.Entity.Type.GAME).getGuid();
                            postActivity.tags = tags;
                            postActivity.setObserver(new OperationObserver(true) {
                                @Override
                                protected void onSuccess(OperationBase operation) {
                                    setLoading(false);
                                    input.clear();
                                    input.setEnabled(true);
                                    // Fetches newer items so the just-posted activity appears at
                                    // the top of the list.
                                    loadMore(true, null);
                                }
                                @Override
                                protected void onFailure(OperationBase operation) {
                                    setLoading(false);
                                    input.setEnabled(true);
                                    if (!Internet.isConnected()) {
                                        ErrorManager.error(getContext(),ErrorManager.Error.NoInternetConnection);
                                    } else if (postActivity.contentNotApproved) {
                                        input.clear();
                                    } else {
                                        ErrorManager.error(getContext(),ErrorManager.Error.GenericErrorOccurred);
                                    }
                                }
                            });

                            operationHandler.sendOperation(postActivity);
                            setLoading(true);
                        }
                    });
                }
            }
        });
        input.setLayoutParams(tempParams2);
        input.showBottomDivider();
        overscrollingListView.addFloatingViewAtStart(input);

        // The observer field is already set here, because field initialisers run before the
        // constructor body.
        Bus.getInstance().addObserverFor(Event.Type.REFRESH_ACTIVITIES, refreshActivitiesObserver);
    }

    /**
     * Only one request runs at a time. A call made while loading is dropped, and its listener is
     * called with zero.
     */
    public void loadMore(final boolean newer, final OnLoadMoreCompleteListener onLoadMoreCompleteListener) {
        if(!loading) {
            loading = true;
            // The cursor is chosen by direction: newestID for newer items, oldestID for older
            // ones, with newer telling the request which way to page.
            GetDiscussions discussions = new GetDiscussions(newer ? newestID : oldestID, newer, group);
            discussions.setObserver(new OperationObserver(true) {
                @Override
                protected void onSuccess(OperationBase operation) {
                    loading = false;
                    setLoading(false);

                    // Newer items go to the front and older items to the end, matching the cursor
                    // each direction uses.
                    if(newer) activities.prepend(((GetDiscussions)operation).activities);
                    else activities.append(((GetDiscussions)operation).activities);

                    discussionAdapter.notifyDataSetChanged();

                    if(activities.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        // Example: the first load prepends 10 items and sets newestID to item 0
                        // and oldestID to item 9; a later older load appends 5 items and moves
                        // only oldestID, to item 14.
                        if(newer || newestID == null) newestID = activities.get(0).getActivityBasic().getGuid();
                        if(!newer || oldestID == null) oldestID = activities.get(activities.size() - 1).getActivityBasic().getGuid();
                    } else {
                        emptyView.setEmptyImage("placeholderActivity");
                        emptyView.setEmptyTitle(Localisation.getStrings().ActivityAllNoActivitiesPlaceholderTitle);
                        emptyView.setEmptyText(Localisation.getStrings().ActivityAllNoActivitiesPlaceholderMessage);
                        // Top padding equal to the input's height keeps the empty message below
                        // the floating post box.
                        emptyView.setPadding(0, input.getHeight(), 0, 0);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    if(onLoadMoreCompleteListener != null) {
                        onLoadMoreCompleteListener.onLoadMoreComplete(((GetDiscussions)operation).activities.size());
                    }
                }

                @Override
                protected void onFailure(OperationBase operation) {
                    loading = false;
                    setLoading(false);

                    // The error view appears only when nothing is loaded, so a failed page load
                    // keeps the existing items on screen.
                    if(activities.size() == 0) {
                        emptyView.setEmptyImage("www.androeed.ru");
                        emptyView.setEmptyTitle(Localisation.getStrings().ConnectionLostTitle);
                        emptyView.setEmptyText(Localisation.getStrings().ConnectionLostMessage);
                        emptyView.setPadding(0, input.getHeight(), 0, 0);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    if(onLoadMoreCompleteListener != null) {
                        // Failure reports zero loaded, so the overscroll header does not
                        // reposition the list.
                        onLoadMoreCompleteListener.onLoadMoreComplete(0);
                    }
                }
            });
            OperationHandler.getInstance().sendOperation(discussions);
        } else if(onLoadMoreCompleteListener != null) {
            onLoadMoreCompleteListener.onLoadMoreComplete(0);
        }
    }

    @Override
    public void onDestroy() {
        Bus.getInstance().removeObserver(refreshActivitiesObserver);
    }

    @Override
    public void onResume() {
        if(!initialized) {
            initialized = true;
            refresh();
        }
    }

    public void refresh() {
        // Clearing and notifying first empties the list on screen right away, before the reload.
        activities.clear();
        discussionAdapter.notifyDataSetChanged();

        // Both cursors are reset, so the next successful load sets them from scratch.
        newestID = null;
        oldestID = null;

        setLoading(true);
        loadMore(true, null);
    }

    private EventObserver refreshActivitiesObserver = new EventObserver(true) {
        @Override
        public void onReceive(Event.Type type, Object param) {
            loadMore(true, null);
        }
    };

    /**
     * Receives how many items a load added, or 0 on failure or when the call was dropped.
     */
    private interface OnLoadMoreCompleteListener {
        void onLoadMoreComplete(int count);
    }

    /**
     * Header or footer revealed by overscrolling the list; it shows pull or release text and
     * switches to a spinner while a load runs.
     */
    private class OverscrollView extends LinearLayout implements OverscrollingListView.OnOverscrollListener {

        private LoadingIndicator progressBar;
        private TextView textView;
        private boolean before;
        /**
         * Trigger distance for a load, and also the height of the text and spinner rows.
         */
        private int point = scale(64);

        public OverscrollView(final Context context, final boolean before) {
            super(context);
            this.before = before;

            setOrientation(LinearLayout.VERTICAL);
            // Content hugs the edge nearest the list: bottom for the header, top for the footer.
            setGravity(before ? Gravity.BOTTOM : Gravity.TOP);

            LinearLayout.LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, point);
            textView = new TextView(context);
            Utilities.setTextStyle(textView, GetSocial.getInstance().getConfiguration().getTextStyle("overscroll"));

            textView.setLayoutParams(textParams);
            textView.setGravity(Gravity.CENTER);
            addView(textView);

            LinearLayout.LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, point);
            progressBar = new LoadingIndicator(getContext());
            progressBar.setLayoutParams(progressParams);
            progressBar.setPadding(scale(16), scale(16), scale(16), scale(16));
            progressBar.setVisibility(View.GONE);
            addView(progressBar);
        }

        @Override
        public int onReleasedAt(int distance, final OverscrollingListView.OnOverscrollActionDoneListener listener) {
            int result = 0;

            if(distance >= point) {
                result = point;
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The header loads newer items and the footer loads older ones, by passing before
                // as newer.
                loadMore(before, new OnLoadMoreCompleteListener() {
                    @Override
                    public void onLoadMoreComplete(int loaded) {
                        progressBar.setVisibility(View.GONE);

                        if(loaded > 0 && before) {
                            // After items are prepended, the row at position loaded+1 is placed
                            // point pixels from the top.
                            overscrollingListView.setSelectionFromTop(loaded+1, point);
                        }

                        // Posting defers the done callback to a later message-loop pass, after the
                        // selection change has been queued.
                        overscrollingListView.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onOverscrollActionDone();
                            }
                        });
                    }
                });
            }

            return result;
        }

        @Override
        public void onVisiblePixelsChanged( int height ) {
            // Any change in pulled height resets the view to showing text and hides the spinner.
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            // The label switches from pull to release once the pulled height reaches point.
            if(height < point) {
                textView.setText(before ? Localisation.getStrings().PullDownToRefresh : Localisation.getStrings().PullUpToLoadMore);
            } else {
                textView.setText(before ? Localisation.getStrings().ReleaseToRefresh : Localisation.getStrings().ReleaseToLoadMore);
            }
        }

    }
}
