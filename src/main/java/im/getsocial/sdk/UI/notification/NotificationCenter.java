/*
 * A lazily created singleton holds both unread counts under its own monitor. Each setter changes a
 * count and, only when the value differs, takes a copy of the counts and listeners and posts one
 * delivery to the main looper. The constructor hooks session user changes: each change zeroes the
 * notification count, and when a user is present an operation fetches the server's count and
 * stores it on success.
 */
package im.getsocial.sdk.UI.notification;

import android.os.Handler;
import android.os.Looper;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.observers.EntityChangedObserver;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetNotificationsCount;

import java.util.ArrayList;

/**
 * Keeps the numbers of unread notifications and unread conversations of the signed-in user and tells
 * listeners, on the main thread, whenever one changes. The notification count is read from the
 * server each time a user signs in.
 */
public class NotificationCenter {

    public interface OnNumbersChangedListener {
        void onNumbersChanged(int unreadNotifications, int unreadConversations);
    }

    /**
     * Created on the first getInstance call, which also registers the session observer, so counts
     * follow sign-ins only from then on.
     */
    private static NotificationCenter instance;

    /**
     * Guarded by this object's monitor; deliveries iterate a copy, never this list.
     */
    private final ArrayList<OnNumbersChangedListener> listeners = new ArrayList<OnNumbersChangedListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int unreadNotifications;
    private int unreadConversations;

    private NotificationCenter() {
        Session.addEntityChangedObserver(new EntityChangedObserver(false) {
            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity previous, Session.Entity current) {
                if (type == Session.Entity.Type.USER) {
                    // Zeroed first so a signed-out or switched user never shows the previous
                    // user's count while the fetch runs.
                    setNumberOfUnreadNotifications(0);
                    if (current != null) {
                        GetNotificationsCount count = new GetNotificationsCount();
                        count.setObserver(new OperationObserver(false) {
                            @Override
                            protected void onSuccess(OperationBase operation) {
                                setNumberOfUnreadNotifications(((GetNotificationsCount) operation).notificationsSummary.getUnreadNotificationsCount());
                            }

                            // A failed fetch leaves the count at the zero set above.
                            @Override
                            protected void onFailure(OperationBase operation) {
                            }
                        });
                        OperationHandler.getInstance().sendOperation(count);
                    }
                }
            }
        });
    }

    public static synchronized NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public synchronized void addOnNumbersChangedListener(OnNumbersChangedListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeOnNumbersChangedListener(OnNumbersChangedListener listener) {
        listeners.remove(listener);
    }

    public synchronized int getNumberOfUnreadNotifications() {
        return unreadNotifications;
    }

    public synchronized int getNumberOfUnreadConversations() {
        return unreadConversations;
    }

    /**
     * Clamped at zero: with 2 unread, a delta of -5 gives max(0, -3) = 0.
     */
    public synchronized void changeNumberOfUnreadNotifications(int delta) {
        setNumberOfUnreadNotifications(Math.max(0, unreadNotifications + delta));
    }

    public synchronized void setNumberOfUnreadConversations(int count) {
        // Equal values are ignored, so repeated sets post nothing.
        if (count != unreadConversations) {
            unreadConversations = count;
            notifyListeners();
        }
    }

    private synchronized void setNumberOfUnreadNotifications(int count) {
        if (count != unreadNotifications) {
            unreadNotifications = count;
            notifyListeners();
        }
    }

    /**
     * Called only from the synchronized setters, which is why it can read the counts and list
     * without taking the lock itself. The values are copied now so a later change cannot alter
     * what this post delivers.
     */
    private void notifyListeners() {
        final int notifications = unreadNotifications;
        final int conversations = unreadConversations;
        final ArrayList<OnNumbersChangedListener> current = new ArrayList<OnNumbersChangedListener>(listeners);
        // Each listener gets both counts together on the main thread, even when the change came
        // from a background callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnNumbersChangedListener listener : current) {
                    listener.onNumbersChanged(notifications, conversations);
                }
            }
        });
    }
}
