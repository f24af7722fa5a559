/*
 * Runs the chat connection on one background thread that takes events from ChatInterface's queue.
 * Configuration events update the credentials, connectivity, session user and user resource. When
 * all four are present and chat is enabled, the thread configures the SDK and runs the connect
 * steps, and sets up only if every step succeeds. It tears down as soon as any of the four goes
 * missing. While up, other events are sent to Procedures, and their results are posted to
 * listeners through GetSocial's controller. Any exception during connecting or dispatch tears the
 * connection down. The maps are synchronized because UI code reads them from other threads.
 */
package im.getsocial.sdk.chat;

import android.annotation.SuppressLint;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.QBPrivateChatManager;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.LogLevel;
import com.quickblox.core.QBSettings;
import com.quickblox.users.model.QBUser;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialBuildConfig;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.util.EventQueue;
import im.getsocial.sdk.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ChatEngine {

    /**
     * Passed as the timeout to every getEvent call, so the loop re-checks its state at least this
     * often even when no events arrive.
     */
    private static final int HEALTH_CHECK_INTERVAL = 10000;
    private static final String LOG_TAG = "Chat";
    /**
     * Static, and reset on every CREDENTIALS event from the app id: an appId of "123" gives
     * "a123v2".
     */
    public static String versionTag;
    private ChatInterface chatInterface;
    private boolean connectivity;
    Session.Entity getSocialSessionUser;
    Entity getSocialUser;
    ChatInterface.Parameters parameters;
    QBChatService quickBloxChatService;
    QBGroupChatManager quickBloxGroupChatManager;
    QBPrivateChatManager quickBloxPrivateChatManager;
    QBUser quickBloxUser;
    /**
     * Written on the chat thread and read from UI code (ChatAdapter, this file's listeners), hence
     * volatile.
     */
    volatile boolean up = false;
    /**
     * Single calls are locked, but iteration is not: readers copy values() into a new ArrayList,
     * which takes the map's lock.
     */
    Map<String, Dialog> dialogs = Collections.synchronizedMap(new HashMap<String, Dialog>());
    /**
     * Maps a GetSocial guid to its QuickBlox id, while getSocialGuids maps the other way.
     */
    Map<String, Integer> quickBloxIds = Collections.synchronizedMap(new HashMap<String, Integer>());
    Map<String, QBUser> quickBloxUsers = Collections.synchronizedMap(new HashMap<String, QBUser>());
    Map<Integer, String> getSocialGuids = Collections.synchronizedMap(new HashMap<Integer, String>());
    /**
     * Keyed by QuickBlox id, as the lookups with getRecipientId and quickBloxId show.
     */
    Map<Integer, Entity> getSocialUsers = Collections.synchronizedMap(new HashMap<Integer, Entity>());
    BlockedDialogs blockedDialogs = new BlockedDialogs();

    private Thread thread;

    ChatEngine() {

        Log.i(LOG_TAG, "Starting Chat thread");
        // This is the inner Thread class below, not java.lang.Thread, so start runs the event
        // loop.
        thread = new Thread();
        thread.setName(LOG_TAG);
        thread.start();
    }

    private void tearDown(final Exception exception) {

        Log.i(LOG_TAG, exception, "Tearing down Chat connection");
        Procedures.tearDown();
        // up is cleared before listeners are notified, so their rebuild sees the engine as down
        // and empties its lists.
        up = false;
        chatInterface.notifyOnDataChangedListeners();
    }

    private class Thread extends java.lang.Thread {

        @Override
        public void run() {

            // Looked up here rather than in the constructor because ChatInterface builds this
            // engine in its own field initializer. Calling getInstance from the constructor would
            // begin building another instance, because the singleton field has not been assigned
            // yet.
            chatInterface = ChatInterface.getInstance();

            while (true) {

                // While down only configuration events are taken from the queue
                EventQueue.Event event = chatInterface.getEvent(
                        up ? EventQueue.Event.class : ChatInterface.ConfigurationEvent.class,
                        HEALTH_CHECK_INTERVAL
                );

                if (event != null) {
                    Log.i(LOG_TAG, event.toString());
                }

                if ((event != null) && (event instanceof ChatInterface.ConfigurationEvent)) {

                    switch (event.type) {

                        case ChatInterface.CREDENTIALS:
                            parameters = (ChatInterface.Parameters) event.objects[0];
                            versionTag = "a" + parameters.appId + "v2";
                            break;
                        case ChatInterface.CONNECTIVITY_CHANGED:
                            connectivity = (Boolean) event.objects[0];
                            break;
                        case ChatInterface.GET_SOCIAL_SESSION_USER_CHANGED:
                            // An event with no objects clears the value; ChatInterface sends one
                            // like that to drop the old user resource.
                            getSocialSessionUser = event.objects.length == 0 ? null : (Session.Entity) event.objects[0];
                            break;
                        case ChatInterface.GET_SOCIAL_USER_RESOURCE_CHANGED:
                            getSocialUser = event.objects.length == 0 ? null : (Entity) event.objects[0];
                    }
                }

                // These checks run after every event and after every timeout, so a connection that
                // failed is retried on the next pass while the conditions still hold.
                if (!up) {

                    if ((parameters == null) || !parameters.enabled
                            || !connectivity
                            || (getSocialSessionUser == null)
                            || (getSocialUser == null)) {

                        // Logged only when an event arrived, so idle timeouts do not repeat the
                        // message each interval.
                        if (event != null) {

                            String message = "Not establishing a connection, lacking ";

                            if (parameters == null) {
                                message += "credentials, ";
                            } else if (!parameters.enabled) {
                                message += "enablement, ";
                            }

                            if (!connectivity) {
                                message += "connectivity, ";
                            }

                            if (getSocialSessionUser == null) {
                                message += "GetSocial session user, ";
                            }

                            if (getSocialUser == null) {
                                message += "GetSocial user resource, ";
                            }
                            // Cuts off the trailing ", ": if only connectivity is missing this
                            // logs "Not establishing a connection, lacking connectivity".
                            Log.d(LOG_TAG, message.substring(0, message.length() - 2));
                        }
                    }

                    else {
                        Log.i(LOG_TAG, "Configuring Chat SDK");
                        final QBSettings settings = QBSettings.getInstance();
                        settings.setLogLevel(GetSocialBuildConfig.ENVIRONMENT == "testing"
                                                             ? LogLevel.DEBUG
                                                             : LogLevel.NOTHING);
                        settings.setServerApiDomain("api.chat-host.example");
                        settings.setContentBucketName("chat-content-bucket");
                        settings.setChatServerDomain("chat.chat-host.example");
                        // All settings are applied before any connect step below runs.
                        settings.fastConfigInit(parameters.appId, parameters.authKey, parameters.authSecret);

                        try {

                            // The steps run in this order. The first one that throws skips the
                            // rest, and tearDown leaves up false.
                            Procedures.createSession();
                            Procedures.signIn();
                            Procedures.startChatService();
                            Procedures.doBackwardsCompatibility();
                            Procedures.getDialogs();
                            Procedures.getMissingUsers();
                            // up is set only after every step has succeeded, and then listeners
                            // rebuild against the loaded dialogs.
                            up = true;
                            Log.i(LOG_TAG, "Chat connection established");
                            chatInterface.notifyOnDataChangedListeners();
                        }

                        catch (final Exception exception) {
                            tearDown(exception);
                        }
                    }
                }

                else {

                    if ((parameters == null) || !parameters.enabled
                            || !connectivity
                            || (getSocialSessionUser == null)
                            || (getSocialUser == null)) {
                        // A missing value while up tears down without an exception, and the next
                        // pass reconnects once all values are back.
                        tearDown(null);
                    }
                }

                // up is checked again because a tear-down just above may have happened after this
                // event was taken, and then the event is dropped.
                if (up && (event != null) && !(event instanceof ChatInterface.ConfigurationEvent)) {

                    try {

                        switch (event.type) {

                            case ChatInterface.BLOCK_DIALOG:
                                Procedures.block((Dialog) event.objects[0]);
                                break;
                            case ChatInterface.GET_DIALOG_BY_DIALOG_ID: {
                                final String dialogId = (String) event.objects[0];
                                final ChatInterface.OnDialogListener onDialogListener = (ChatInterface.OnDialogListener) event.objects[1];
                                final Dialog dialog = Procedures.getDialogByDialogId(dialogId);
                                // The result is computed on the chat thread, and the listener is
                                // called later on the controller, not here.
                                GetSocial.getController().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onDialogListener.onDialog(dialog);
                                    }
                                });
                                break;
                            }
                            case ChatInterface.GET_DIALOG_BY_ROOM_NAME: {
                                final String roomName = (String) event.objects[0];
                                final ChatInterface.OnDialogListener onDialogListener = (ChatInterface.OnDialogListener) event.objects[1];
                                final Dialog dialog = Procedures.getDialogByRoomName(roomName);
                                GetSocial.getController().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onDialogListener.onDialog(dialog);
                                    }
                                });
                                break;
                            }
                            case ChatInterface.GET_DIALOG_BY_RECIPIENT_GUID: {
                                final String recipientGuid = (String) event.objects[0];
                                final ChatInterface.OnDialogListener onDialogListener = (ChatInterface.OnDialogListener) event.objects[1];
                                final Dialog dialog = Procedures.getDialogByRecipientGuid(recipientGuid);
                                GetSocial.getController().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onDialogListener.onDialog(dialog);
                                    }
                                });
                                break;
                            }
                            case ChatInterface.GET_GET_SOCIAL_USER_BY_QUICKBLOX_ID: {
                                final Integer quickBloxId = (Integer) event.objects[0];
                                final ChatInterface.OnGetSocialUserListener onGetSocialUserListener = (ChatInterface.OnGetSocialUserListener) event.objects[1];
                                // Fetches into the cache first and then reads it, so the listener
                                // may get null if no user was stored for the id.
                                Procedures.getUsersByQuickBloxIds(Collections.singletonList(quickBloxId));
                                final Entity getSocialUser = getSocialUsers.get(quickBloxId);
                                GetSocial.getController().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onGetSocialUserListener.onGetSocialUser(getSocialUser);
                                    }
                                });
                                break;
                            }
                            case ChatInterface.PROCESS_MESSAGE:
                                Procedures.processMessage((QBChat) event.objects[0], (QBChatMessage) event.objects[1]);
                                break;
                            case ChatInterface.RETRIEVE_HISTORY: {
                                final Dialog dialog = (Dialog) event.objects[0];
                                final ChatInterface.OnHistoryListener onHistoryRetrievedListener = (ChatInterface.OnHistoryListener) event.objects[1];
                                final int messagesRetrieved = Procedures.retrieveHistory(dialog);
                                GetSocial.getController().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onHistoryRetrievedListener.onHistory(messagesRetrieved);
                                    }
                                });
                                break;
                            }
                            case ChatInterface.SEND_MESSAGE: {
                                Procedures.sendMessage((Integer) event.objects[0], (String) event.objects[1], (Dialog) event.objects[2]);
                            }
                        }
                    }

                    catch (final Exception exception) {
                        // Any failure in a request tears the connection down, and the event is not
                        // retried.
                        tearDown(exception);
                    }
                }
            }
        }
    }
}
