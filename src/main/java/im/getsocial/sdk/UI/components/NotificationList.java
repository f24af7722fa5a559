/*
 * Content screen that shows notifications in a refreshable list and pages through them by the
 * guids of the newest and oldest items loaded. refresh empties the data, installs a new adapter
 * and loads the newest 20; list callbacks call loadMore for newer or older pages. A single loading
 * flag lets only one request run at a time. The screen also watches unread counts from the
 * notification center and refreshes when the count rises; onDestroy removes that listener.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.view.View;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.content.NotificationAdapter;
import im.getsocial.sdk.UI.notification.NotificationCenter;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetNotifications;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.strings.Localisation;

/**
 * UI component which creates a list of notifications
 */
public class NotificationList extends ContentView implements RefreshableListView.OnRefreshListener {

    private NotificationAdapter adapter;
    private RefreshableListView listView;
    private EmptyView emptyView;
    /**
     * Shared with the adapter made in refresh; prepend and append change it in place, and
     * notifyDataSetChanged redraws the list.
     */
    private ResourceFactory<im.getsocial.sdk.resources.Notification> notifications;
    private String oldestID;
    private String newestID;
    private boolean loading;
    private int numberOfUnreadNotifications;

    private NotificationCenter.OnNumbersChangedListener onNumbersChangedListener = new NotificationCenter.OnNumbersChangedListener() {
        @Override
        public void onNumbersChanged(int unreadNotifications, int unreadConversations) {
            // Only a rise triggers a reload, e.g. 3 to 5 refreshes, while 5 to 2 is just recorded.
            if (unreadNotifications > numberOfUnreadNotifications) {
                refresh();
            }
            numberOfUnreadNotifications = unreadNotifications;
        }
    };

    public NotificationList(final Context context) {
        super(context);
        oldestID = null;
        newestID = null;
        loading = false;
        notifications = new ResourceFactory<im.getsocial.sdk.resources.Notification>(im.getsocial.sdk.resources.Notification.class);

        setTitle(Localisation.getStrings().NotificationTitle);

        emptyView = new EmptyView(getContext());
        addView(emptyView);

        listView = new RefreshableListView(getContext());
        listView.setOnRefreshListener(this);
        listView.setEmptyView(emptyView);
        addView(listView);

        NotificationCenter notificationCenter = NotificationCenter.getInstance();
        numberOfUnreadNotifications = notificationCenter.getNumberOfUnreadNotifications();
        notificationCenter.addOnNumbersChangedListener(onNumbersChangedListener);

        // The first load runs through refresh, which posts its work to the controller.
        refresh();
    }

    @Override
    public void isStart() {

    }

    public void loadMore(final boolean newer, final int limit) {
        // A call made while a request is running is dropped, not queued.
        if (!loading) {
            loading = true;

            // The cursor is the newest guid for newer items and the oldest for older ones; both
            // are null right after refresh.
            final GetNotifications operation = new GetNotifications(newer ? newestID : oldestID, newer, limit);
            OperationObserver observer = new OperationObserver(true) {

                @Override
                protected void onFailure(final OperationBase operation) {
                    loading = false;
                    setContentShown(true);

                    listView.requestComplete();

                    // The connection-lost placeholder appears only when nothing is loaded; items
                    // already shown stay after a failure.
                    if (notifications.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setEmptyImage("placeholderActivity");
                        emptyView.setEmptyTitle(Localisation.getStrings().ConnectionLostTitle);
                        emptyView.setEmptyText(Localisation.getStrings().ConnectionLostMessage);
                    }
                }

                @Override
                protected void onSuccess(final OperationBase operation) {

                    if (newer) {
                        notifications.prepend(((GetNotifications) operation).notifications);
                    } else {
                        notifications.append(((GetNotifications) operation).notifications);
                    }

                    adapter.notifyDataSetChanged();

                    // INFO store newestID and oldestID for future loading
                    if (notifications.size() > 0) {
                        // After a newer load the first item becomes newestID, and after an older
                        // load the last item becomes oldestID; the first load after refresh sets
                        // both, since both are null.
                        if (newer || newestID == null) {
                            newestID = notifications.get(0).getNotificationBasic().getGuid();
                        }

                        if (!newer || oldestID == null) {
                            oldestID = notifications.get(notifications.size() - 1).getNotificationBasic().getGuid();
                        }
                    }

                    // A successful but empty result shows the no-notifications placeholder.
                    if (notifications.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setEmptyImage("placeholderActivity");
                        emptyView.setEmptyTitle(Localisation.getStrings().NotificationPlaceholderTitle);
                        emptyView.setEmptyText(Localisation.getStrings().NotificationPlaceholderMessage);
                    }

                    // requestComplete lets the list fire load callbacks again.
                    listView.requestComplete();
                    loading = false;
                    setContentShown(true);
                }
            };

            operation.setObserver(observer);
            OperationHandler.getInstance().sendOperation(operation);
        }
    }

    public void refresh() {
        GetSocial.getController().post(new Runnable() {
            @Override
            public void run() {
                notifications.clear();
                // The new adapter wraps the same cleared factory, so the list starts empty until
                // the load returns.
                adapter = new NotificationAdapter(getContext(), notifications);
                listView.setAdapter(adapter);

                emptyView.setVisibility(View.INVISIBLE);
                setContentShown(false);

                // Both cursors are reset, so the next request starts from the newest items.
                oldestID = null;
                newestID = null;
                loadMore(true, 20);
            }
        });
    }

    @Override
    public void onAutoRefreshComplete(final int addedCount) {
        // INFO needs to be overridden but doesn't have to do anything
    }

    @Override
    public void onDestroy() {
        NotificationCenter notificationCenter = NotificationCenter.getInstance();
        notificationCenter.removeOnNumbersChangedListener(onNumbersChangedListener);
    }

    @Override
    public void onLoadNewer() {
        loadMore(true, 20);

    }

    @Override
    public void onLoadOlder() {
        loadMore(false, 20);
    }

    /**
     * true ends the loading state and false shows it.
     */
    public void setContentShown(final boolean shown) {
        if (shown) {
            setLoading(false);
        } else {
            setLoading(true);
        }
    }
}
