/*
 * Serves as the single entry point for chat. Public calls and QuickBlox listener callbacks become
 * events on one EventQueue, which ChatEngine's thread consumes. Connectivity, session-user,
 * user-resource and credential changes go in as ConfigurationEvents, which the engine reads even
 * while down; other events are taken only while it is up. The class also keeps weakly held
 * data-change listeners and notifies them on GetSocial's controller. One listener of its own
 * counts dialogs with unread messages for the notification center.
 */
package im.getsocial.sdk.chat;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.QBGroupChat;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBGroupChatManagerListener;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.chat.model.QBChatMessage;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.UI.notification.NotificationCenter;
import im.getsocial.sdk.observers.EntityChangedObserver;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetUser;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.util.EventQueue;
import im.getsocial.sdk.util.Internet;
import im.getsocial.sdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ChatInterface implements
        QBGroupChatManagerListener,
        QBMessageListener<QBChat>,
        QBPrivateChatManagerListener,
        Internet.OnInternetIsConnectedChangedListener {

    /**
     * Event type codes, and the engine switches on them, so each must stay unique. Codes 1–4
     * travel in ConfigurationEvents and 5–12 in plain events.
     */
    static final int BLOCK_DIALOG = 12;
    static final int CONNECTIVITY_CHANGED = 2;
    static final int CREDENTIALS = 1;
    static final int GET_DIALOG_BY_DIALOG_ID = 7;
    static final int GET_DIALOG_BY_RECIPIENT_GUID = 9;
    static final int GET_DIALOG_BY_ROOM_NAME = 8;
    static final int GET_GET_SOCIAL_USER_BY_QUICKBLOX_ID = 10;
    static final int GET_SOCIAL_SESSION_USER_CHANGED = 3;
    static final int GET_SOCIAL_USER_RESOURCE_CHANGED = 4;
    static final int PROCESS_MESSAGE = 6;
    static final int RETRIEVE_HISTORY = 11;
    static final int SEND_MESSAGE = 5;
    private static final String LOG_TAG = "Chat Interface";
    private static ChatInterface singleton;
    /**
     * Weak references, so registering does not keep a listener alive.
     */
    private ArrayList<WeakReference<OnDataChangedListener>> onDataChangedListeners = new ArrayList<WeakReference<OnDataChangedListener>>();
    private EventQueue eventQueue = new EventQueue();
    /**
     * Declared after eventQueue, so the queue exists when the engine's constructor starts its
     * thread.
     */
    private ChatEngine chatEngine = new ChatEngine();
    /**
     * Held strongly here so the weakly registered unread counter is not collected.
     */
    private OnDataChangedListener onDataChangedListener;

    private ChatInterface() {

        Internet.addOnIsConnectedChangedListener(this);

        Session.addEntityChangedObserver(new EntityChangedObserver(false) {

            @Override
            protected void onEntityChanged(final Session.Entity.Type type, final Session.Entity oldEntity, final Session.Entity newEntity) {

                switch (type) {
                    case USER:

                        // The old resource is cleared first (no objects), so the engine tears down
                        // or stays down until the new user's GetUser result arrives.
                        eventQueue.addEvent(new ChatInterface.ConfigurationEvent(GET_SOCIAL_USER_RESOURCE_CHANGED));
                        eventQueue.addEvent(new ChatInterface.ConfigurationEvent(GET_SOCIAL_SESSION_USER_CHANGED, newEntity));

                        // With no new session user nothing is fetched, both values stay null, and
                        // chat stays down.
                        if (newEntity != null) {

                            final GetUser getSocialOperation = new GetUser();
                            getSocialOperation.guid = newEntity.getGuid();
                            getSocialOperation.setObserver(new OperationObserver(false) {

                                @Override
                                protected void onFailure(final OperationBase operation) {
                                    Log.e(LOG_TAG, "Could not retrieve GetSocial user resource");
                                }

                                @Override
                                protected void onSuccess(final OperationBase operation) {

                                    eventQueue.addEvent(new ChatInterface.ConfigurationEvent(GET_SOCIAL_USER_RESOURCE_CHANGED, ((GetUser) operation).user));
                                }
                            });
                            OperationHandler.getInstance().sendOperation(getSocialOperation);
                        }
                }
            }
        });
        onDataChangedListener = new OnDataChangedListener() {

            @Override
            public void onDataChanged() {

                int numberOfUnreadMessages = 0;

                // A copy, taken under the map's lock, as the chat thread may add dialogs meanwhile.
                for (Dialog entry : new ArrayList<Dialog>(chatEngine.dialogs.values())) {

                    if (chatEngine.blockedDialogs.isBlocked(entry)
                            || (entry.getRecipientGetSocialUser() == null)) {
                        continue;
                    }
                    // Counts dialogs, not messages: a dialog with 3 unread adds 1. Unlike
                    // ChatAdapter, dialogs that are not private count here too.
                    numberOfUnreadMessages += entry.getUnreadMessageCount() > 0 ? 1 : 0;
                }
                NotificationCenter.getInstance().setNumberOfUnreadConversations(numberOfUnreadMessages);
            }
        };
        addOnDataChangedListener(onDataChangedListener);
    }

    public static ChatInterface getInstance() {

        // The outer check skips the lock once the instance exists. The inner one, under the lock
        // on GetSocial.class, stops two threads that both saw null from building two instances.
        if (singleton == null) {
            synchronized (GetSocial.class) {
                if (singleton == null) {
                    singleton = new ChatInterface();
                }
            }
        }
        return singleton;
    }

    public void addOnDataChangedListener(final OnDataChangedListener onDataChangedListener) {

        this.onDataChangedListeners.add(new WeakReference<OnDataChangedListener>(onDataChangedListener));
    }

    public void blockDialog(final Dialog dialog) {

        eventQueue.addEvent(new EventQueue.Event(BLOCK_DIALOG, dialog));
    }

    @Override
    public void chatCreated(final QBGroupChat chat) {
    }

    @Override
    public void chatCreated(final QBPrivateChat chat, final boolean createdByLocalClient) {

        // A chat that another user started brings its first message: the engine hears it too.
        chat.addMessageListener(this);
    }

    ChatEngine getChatEngine() {

        return chatEngine;
    }

    public void getDialogByDialogId(final String dialogId, final OnDialogListener onRoomListener) {

        eventQueue.addEvent(new EventQueue.Event(GET_DIALOG_BY_DIALOG_ID, dialogId, onRoomListener));
    }

    public void getDialogByGuid(final String getSocialGuid, final OnDialogListener onDialogListener) {

        eventQueue.addEvent(new EventQueue.Event(GET_DIALOG_BY_RECIPIENT_GUID, getSocialGuid, onDialogListener));
    }

    public void getDialogByRoomName(final String roomName, final OnDialogListener onDialogListener) {

        eventQueue.addEvent(new EventQueue.Event(GET_DIALOG_BY_ROOM_NAME, roomName, onDialogListener));
    }

    EventQueue.Event getEvent(final Class<? extends EventQueue.Event> type, final int timeout) {

        return eventQueue.getEvent(type, timeout);
    }

    public void getGetSocialUserByQuickBloxId(final int quickBloxId, final OnGetSocialUserListener onUserInfoListener) {

        // A cached user is delivered at once on the caller's thread. Otherwise the request is
        // queued and answered later on the controller, and only once chat is up.
        if (chatEngine.getSocialUsers.get(quickBloxId) != null) {
            onUserInfoListener.onGetSocialUser(chatEngine.getSocialUsers.get(quickBloxId));
        }

        else {
            eventQueue.addEvent(new EventQueue.Event(GET_GET_SOCIAL_USER_BY_QUICKBLOX_ID, quickBloxId, onUserInfoListener));
        }
    }

    public boolean isChatEnabled() {

        // Stays false until the chat thread has handled a CREDENTIALS event.
        return (chatEngine.parameters != null) && chatEngine.parameters.enabled;
    }

    public void notifyOnDataChangedListeners() {

        GetSocial.getController().post(new Runnable() {

            @Override
            public void run() {

                // Iterates over a copy, so removing collected references during the loop leaves
                // the iteration intact.
                for (WeakReference<OnDataChangedListener> entry : new ArrayList<WeakReference<OnDataChangedListener>>(onDataChangedListeners)) {
                    final OnDataChangedListener listener = entry.get();
                    if (listener != null) {
                        listener.onDataChanged();
                    }

                    else {
                        onDataChangedListeners.remove(entry);
                    }
                }
            }
        });
    }

    @Override
    public void onInternetIsConnectedChanged(final boolean isConnected) {

        eventQueue.addEvent(new ConfigurationEvent(CONNECTIVITY_CHANGED, isConnected));
    }

    @Override
    public void processError(final QBChat chat, final QBChatException error, final QBChatMessage chatMessage) {

    }

    @Override
    public void processMessage(final QBChat chat, final QBChatMessage chatMessage) {

        // Queued rather than handled on the SDK's callback thread, so message processing runs on
        // the chat thread in queue order.
        eventQueue.addEvent(new EventQueue.Event(PROCESS_MESSAGE, chat, chatMessage));
    }

    @Override
    public void processMessageDelivered(final QBChat chat, final String messageID) {

    }

    @Override
    public void processMessageRead(final QBChat chat, final String messageID) {

    }

    public void removeOnDataChangedListener(final OnDataChangedListener onDataChangedListener) {

        // Also drops references whose listener has been collected
        final Iterator<WeakReference<OnDataChangedListener>> iterator = onDataChangedListeners.iterator();
        while (iterator.hasNext()) {
            final OnDataChangedListener listener = iterator.next().get();
            if ((listener == null) || (listener == onDataChangedListener)) {
                iterator.remove();
            }
        }
    }

    public void retrieveHistory(final Dialog dialog, final OnHistoryListener onHistoryRetrievedListener) {

        eventQueue.addEvent(new EventQueue.Event(RETRIEVE_HISTORY, dialog, onHistoryRetrievedListener));
    }

    public void sendMessage(final int type, final String message, final Dialog dialog) {

        eventQueue.addEvent(new EventQueue.Event(SEND_MESSAGE, type, message, dialog));
    }

    public void setCredentials(final boolean enabled, final String appId, final String authKey, final String authSecret) {

        // Goes in as a ConfigurationEvent, so new credentials reach the engine even while it is
        // down.
        eventQueue.addEvent(new ConfigurationEvent(CREDENTIALS, new Parameters(enabled, appId, authKey, authSecret)));
    }

    /**
     * The engine tells configuration events apart by this class, not by type code, when it filters
     * the queue while down.
     */
    static class ConfigurationEvent extends EventQueue.Event {

        public ConfigurationEvent(final int type, final Object... objects) {

            super(type, objects);
        }
    }

    static class Parameters {

        String appId;
        String authKey;
        String authSecret;
        boolean enabled;

        private Parameters(final boolean enabled, final String appId, final String authKey, final String authSecret) {

            this.enabled = enabled;
            this.appId = appId;
            this.authKey = authKey;
            this.authSecret = authSecret;
        }

        @Override
        public String toString() {

            // authSecret and the enabled flag are left out of the string.
            return String.format("appId: %s, authKey: %s", appId, authKey);
        }
    }

    public interface OnDataChangedListener {

        void onDataChanged();
    }

    public interface OnDialogListener {

        void onDialog(final Dialog dialog);
    }

    public interface OnGetSocialUserListener {

        void onGetSocialUser(final Entity getSocialUser);
    }

    public interface OnHistoryListener {

        void onHistory(final int numberOfMessages);
    }
}
