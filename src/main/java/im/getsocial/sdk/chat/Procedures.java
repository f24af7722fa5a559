/*
 * Static procedures that run the chat client against QuickBlox. They sign the user in or up, start
 * the XMPP chat service, migrate legacy conversation records, load dialogs, users, history and the
 * blocked list, send and receive messages, and tear the connection down. All state lives in the
 * shared ChatEngine fields: the dialog cache, the GUID/QuickBlox id maps, the blocked dialogs, the
 * current user and the chat managers. Changes are announced through ChatInterface listeners. Most
 * procedures read chatEngine.quickBloxUser or the chat managers without null checks, so
 * createSession, signIn and startChatService must run before the others. getDialogByRoomName and
 * getUsers block the calling thread until their GetSocial operations report back.
 */
package im.getsocial.sdk.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.quickblox.auth.QBAuth;
import com.quickblox.chat.QBChat;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChat;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.QBPrivateChatManager;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.customobjects.model.QBPermissions;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetRoom;
import im.getsocial.sdk.operations.GetUsers;
import im.getsocial.sdk.operations.PushNotifications;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

@SuppressLint("UseSparseArrays")
public class Procedures {

  private static final String LOG_TAG = "Chat Procedure";

  /**
   * Class and field names of the legacy Conversation custom objects that doBackwardsCompatibility
   * queries and rewrites.
   */
  private static final String CONVERSATION = "Conversation";
  private static final String DIALOG_ID = "dialogId";
  private static final String ACCEPTED_VALUES = "acceptedValues";
  private static final String PARTICIPANTS = "participants";
  private static final String MIGRATOR = "migrator";

  /**
   * Results requested per page: users are fetched in pages of 10, and dialog and history queries
   * are capped at 100 and 20 items.
   */
  private static final int USERS_PAGES_LIMIT = 10;
  private static final int DIALOG_PAGES_LIMIT = 100;
  private static final int HISTORY_PAGES_LIMIT = 20;

  /**
   * Singletons shared by every procedure; chatInterface receives chat callbacks and fans out
   * data-change notifications, chatEngine holds the cached state.
   */
  private static ChatInterface chatInterface = ChatInterface.getInstance();
  private static ChatEngine chatEngine = chatInterface.getChatEngine();

  /**
   * Reloads the server copy of the blocked list before changing it, so a stale local copy cannot
   * overwrite other changes. A record without an id has never been stored, so it is created;
   * otherwise it is updated.
   */
  static void block(Dialog dialog) throws QBResponseException {
    getBlockedDialogs();
    chatEngine.blockedDialogs.block(dialog);

    QBCustomObject qbCo = chatEngine.blockedDialogs.getQuickBloxCustomObject();

    if (qbCo.getCustomObjectId() == null) {
      QBCustomObjects.createObject(qbCo);
    } else {
      QBCustomObjects.updateObject(qbCo);
    }

    chatInterface.notifyOnDataChangedListeners();

    Log.i(LOG_TAG, "Dialog %s blocked", dialog.getDialogId());
  }

  /**
   * Builds the live chat object for a dialog and registers chatInterface as its message listener.
   * Private dialogs open a one-to-one chat with the recipient id. Group and public-group dialogs
   * join the room by JID with a history limit of 0 stanzas, so joining replays no old messages
   * (history comes from retrieveHistory instead). Any other type throws.
   */
  private static void createQuickBloxChat(Dialog dialog) throws XMPPException, SmackException {
    QBChat chat;

    switch (dialog.getDialogType()) {
      case PRIVATE:
        chat = chatEngine.quickBloxPrivateChatManager.createChat(dialog.getRecipientId(), chatInterface);

        break;
      case GROUP:
      case PUBLIC_GROUP:
        DiscussionHistory discussionHistory = new DiscussionHistory();
        discussionHistory.setMaxStanzas(0);
        QBGroupChat groupChat = chatEngine.quickBloxGroupChatManager.createGroupChat(dialog.getJID());
        groupChat.join(discussionHistory);

        chat = groupChat;
        break;
      default:
        throw new RuntimeException("Unknown dialog type");
    }

    chat.addMessageListener(chatInterface);
    dialog.setQuickBloxChat(chat);
  }

  /**
   * Opens the QuickBlox application session that all later REST calls run under; it must precede
   * signIn.
   */
  static void createSession() throws QBResponseException {
    Log.i(LOG_TAG, "Session created, session token received: %s", QBAuth.createSession().getToken());
  }

  /**
   * Runs at most once per user: the version tag added at the end marks the user as done, even when
   * migration is disabled by configuration. If the query or updateUser throws, the tag is not
   * saved and the whole procedure runs again next time.
   */
  static void doBackwardsCompatibility() throws QBResponseException {
    if (!chatEngine.quickBloxUser.getTags().contains(ChatEngine.versionTag)) {
      if (GetSocial.getInstance().getConfiguration().getFlag("enableChatMigration")) {
        Log.i(LOG_TAG, "Running backwards compatibility code to get this user on Chat 2.x");

        // Selects conversations that include this user, have no migrator or have this user as
        // migrator, and have no dialog id yet, so records half-migrated by this user are picked up
        // again.
        QBRequestGetBuilder getBuilder = new QBRequestGetBuilder();
        getBuilder.setPagesLimit(100);
        getBuilder.in(PARTICIPANTS, chatEngine.quickBloxUser.getId());
        getBuilder.or(MIGRATOR, "null," + chatEngine.quickBloxUser.getId());
        getBuilder.eq(DIALOG_ID, null);

        List<QBCustomObject> conversations = QBCustomObjects.getObjects(CONVERSATION, getBuilder, (Bundle) null);

        Log.i(LOG_TAG, "Found %d unmigrated conversations for the current user%s", conversations.size(),
            conversations.size() == 0 ? "" : ", assigning current user as migrator");

        for (QBCustomObject conversation : conversations) {
          // Read and delete access stay open to all participants, but update access goes only to
          // this user, which claims the conversation as its migrator.
          QBPermissions permissions = new QBPermissions();
          permissions.setReadPermission("open_for_users_ids", new ArrayList<String>((List) conversation.getFields().get(PARTICIPANTS)));
          permissions.setUpdatePermission("open_for_users_ids", new ArrayList<String>(Collections.singletonList(Integer.toString(chatEngine.quickBloxUser.getId()))));
          permissions.setDeletePermission("open_for_users_ids", new ArrayList<String>((List) conversation.getFields().get(PARTICIPANTS)));

          QBCustomObject updateConversation = new QBCustomObject(CONVERSATION, conversation.getCustomObjectId());
          updateConversation.setPermission(permissions);
          updateConversation.put(MIGRATOR, Integer.toString(chatEngine.quickBloxUser.getId()));

          // Each step below is handled on its own: a failing conversation is logged and skipped,
          // and the loop carries on with the rest.
          try {
            QBCustomObjects.updateObject(updateConversation);
          } catch (QBResponseException e) {
            Log.w(LOG_TAG, e, "Failed setting current user as migrator for conversation %s",
                conversation.getCustomObjectId());

            continue;
          }

          QBDialog qbDialog;

          List<String> participants = (List<String>) conversation.getFields().get(PARTICIPANTS);

          // Only two-person conversations become private dialogs; others keep the migrator field
          // but get no dialog id.
          if (participants.size() != 2) {
            continue;
          }

          // Index of the current user within the participants and accepted values
          int ownIndex;
          // Example: with participants ["5","9"] and current user 9, the first entry is 5, which
          // is not the user, so 5 is the other participant and ownIndex is 1. With current user 5
          // the other becomes 9 and ownIndex is 0.
          Integer otherParticipant = Integer.valueOf(participants.get(0));

          if (otherParticipant.equals(chatEngine.quickBloxUser.getId())) {
            otherParticipant = Integer.valueOf(participants.get(1));
            ownIndex = 0;
          } else {
            ownIndex = 1;
          }

          try {
            qbDialog = chatEngine.quickBloxPrivateChatManager.createDialog(otherParticipant);
          } catch (QBResponseException e) {
            Log.w(LOG_TAG, e, "Failed creating dialog for conversation %s",
                conversation.getCustomObjectId());

            continue;
          }

          // Writing the new dialog id back excludes this conversation from the dialogId-null query
          // on any later run.
          try {
            updateConversation = new QBCustomObject(CONVERSATION, conversation.getCustomObjectId());
            updateConversation.put(DIALOG_ID, qbDialog.getDialogId());
            QBCustomObjects.updateObject(updateConversation);
          } catch (QBResponseException e) {
            Log.w(LOG_TAG, e, "Failed setting dialog id on conversation %s",
                conversation.getCustomObjectId());

            continue;
          }

          // An accepted value of "0" at the user's own index carries over as a block of the new
          // dialog; block() persists it to the BlockedDialogs record.
          try {
            if (((List) conversation.getFields().get(ACCEPTED_VALUES)).get(ownIndex).equals("0")) {
              Dialog dialog = new Dialog();
              dialog.setQuickBloxDialog(qbDialog);

              block(dialog);
            }
          } catch(Exception e) {
            Log.w(LOG_TAG, e, "Failed migrating blocked status for conversation %s",
                conversation.getCustomObjectId());

            continue;
          }

          Log.i(LOG_TAG, "Migrated conversation %s to dialog %s", conversation.getCustomObjectId(), qbDialog.getDialogId());
        }
      } else {
        Log.v(LOG_TAG, "Chat migration disabled");
      }

      // Appends the version tag to the existing tags rather than replacing them, then saves the
      // user so the check at the top fails from now on.
      StringifyArrayList<String> tags = chatEngine.quickBloxUser.getTags();
      tags.add(ChatEngine.versionTag);
      chatEngine.quickBloxUser.setTags(tags);
      QBUsers.updateUser(chatEngine.quickBloxUser);

      Log.i(LOG_TAG, "Replaced user their tags with %s", chatEngine.quickBloxUser.getTags());
    }
  }

  /**
   * Loads this user's BlockedDialogs record by user_id. Only the first match is used. When none
   * exists, null is passed, and block/unblock then create a new record.
   */
  private static void getBlockedDialogs() throws QBResponseException {
    QBRequestGetBuilder getBuilder = new QBRequestGetBuilder();
    getBuilder.eq("user_id", chatEngine.quickBloxUser.getId());

    List<QBCustomObject> blockedDialogsCo = QBCustomObjects.getObjects("BlockedDialogs", getBuilder, (Bundle) null);

    if (blockedDialogsCo.size() > 0) {
      chatEngine.blockedDialogs.setQbCustomObject(blockedDialogsCo.get(0));
    } else {
      chatEngine.blockedDialogs.setQbCustomObject(null);
    }

    Log.i(LOG_TAG, "Blocked dialogs retrieved, count: %s", chatEngine.blockedDialogs.size());
  }

  /**
   * Checks the local cache first and only queries the server on a miss. A server result is used
   * only when exactly one dialog matches; otherwise null is returned and nothing is cached.
   */
  static Dialog getDialogByDialogId(String dialogId) throws QBResponseException, XMPPException, SmackException {
    Dialog dialog = chatEngine.dialogs.get(dialogId);

    if (dialog == null) {
      QBRequestGetBuilder getBuilder = new QBRequestGetBuilder();
      getBuilder.setPagesLimit(DIALOG_PAGES_LIMIT);
      getBuilder.eq("_id", dialogId);

      List<QBDialog> qbDialogs = QBChatService.getChatDialogs(null, getBuilder, (Bundle) null);

      if (qbDialogs.size() == 1) {
        dialog = new Dialog();
        dialog.setQuickBloxDialog(qbDialogs.get(0));
        // The dialog is cached before its chat is created. If createQuickBloxChat throws, the
        // entry stays without a chat, and sendMessage creates one lazily when its chat is null.
        chatEngine.dialogs.put(dialog.getDialogId(), dialog);
        createQuickBloxChat(dialog);

        Log.i(LOG_TAG, "Dialog %s retrieved", dialogId);

        // Only private dialogs can be blocked, so only they need a fresh copy of the blocked list.
        if (dialog.getDialogType() == QBDialogType.PRIVATE) {
          getBlockedDialogs();
        }

        chatInterface.notifyOnDataChangedListeners();
      }
    }

    return dialog;
  }

  /**
   * Resolves the recipient's QuickBlox id, fetching the user first when the GUID is unknown.
   * Returns the cached dialog with that recipient, or a fake dialog holding only the recipient's
   * GetSocial user. Returns null when the GUID cannot be resolved.
   */
  static Dialog getDialogByRecipientGuid(String recipientGuid) throws QBResponseException, InterruptedException {
    if (!chatEngine.quickBloxIds.containsKey(recipientGuid)) {
      getUsersByGetSocialGuids(Collections.singleton(recipientGuid));
    }

    Dialog dialog = null;

    if (chatEngine.quickBloxIds.containsKey(recipientGuid)) {
      int quickBloxId = chatEngine.quickBloxIds.get(recipientGuid);

      // Linear scan over the cached dialogs; the first dialog whose recipient id matches wins.
      for (Dialog d : chatEngine.dialogs.values()) {
        if (d.getRecipientId() == quickBloxId) {
          dialog = d;

          break;
        }
      }

      if (dialog == null) {
        dialog = new Dialog();
        dialog.setFakeRecipient(chatEngine.getSocialUsers.get(chatEngine.quickBloxIds.get(recipientGuid)));
      }
    }

    return dialog;
  }

  /**
   * Turns a room name into a dialog by running the GetRoom operation and blocking this thread
   * until its observer reports success or failure. It then loads the dialog through
   * getDialogByDialogId.
   */
  static Dialog getDialogByRoomName(final String roomName) throws InterruptedException, QBResponseException, XMPPException, SmackException {
    final AtomicBoolean lock = new AtomicBoolean();
    // A mutable holder, because the anonymous observer can only capture effectively final locals;
    // it stays empty unless onSuccess appends an id.
    final StringBuilder dialogIdBuilder = new StringBuilder();

    GetRoom getRoom = new GetRoom();
    getRoom.name = roomName;

    getRoom.setObserver(new OperationObserver(false) {
      @Override
      protected void onFailure(OperationBase operation) {
        unlock();
      }

      @Override
      protected void onSuccess(OperationBase operation) {
        dialogIdBuilder.append(((GetRoom) operation).dialogId);

        unlock();
      }

      // Sets the flag before notifying, so the waiting loop below sees completion even when the
      // callback fires before the caller reaches wait().
      private void unlock() {
        synchronized (lock) {
          lock.set(true);
          lock.notify();
        }
      }
    });

    OperationHandler.getInstance().sendOperation(getRoom);

    synchronized (lock) {
      // The loop re-checks the flag after every wake-up, so a spurious wake-up cannot end the wait
      // early.
      while (!lock.get()) {
        lock.wait();
      }
    }

    String dialogId = dialogIdBuilder.toString();
    Dialog dialog = null;

    // An empty builder means onFailure ran or no id was appended; the caller then gets null.
    if (dialogId.length() > 0) {
      Log.i(LOG_TAG, "Received Dialog ID %s for room name %s", dialogId, roomName);

      dialog = getDialogByDialogId(dialogIdBuilder.toString());
    } else {
      Log.e(LOG_TAG, "Did not receive Dialog ID for room name %s", roomName);
    }

    return dialog;
  }

  /**
   * Reloads all private dialogs of the signed-in user from the server. It rebuilds the cache,
   * opens a chat for each dialog and refreshes the blocked list before notifying listeners.
   */
  static void getDialogs() throws QBResponseException, XMPPException, SmackException {
    QBRequestGetBuilder getBuilder = new QBRequestGetBuilder();
    getBuilder.setPagesLimit(DIALOG_PAGES_LIMIT);
    // The server's type code is computed as the enum position of PRIVATE plus one.
    getBuilder.eq("type", QBDialogType.PRIVATE.ordinal() + 1);

    List<QBDialog> dialogs = QBChatService.getChatDialogs(null, getBuilder, (Bundle) null);

    // A connection starts from its own user's dialogs, not from those of whoever was signed in before.
    chatEngine.dialogs.clear();
    for (QBDialog qbDialog : dialogs) {
      Dialog dialog = new Dialog();
      dialog.setQuickBloxDialog(qbDialog);

      chatEngine.dialogs.put(dialog.getDialogId(), dialog);

      createQuickBloxChat(dialog);
    }

    Log.i(LOG_TAG, "Dialogs retrieved, count: %s", dialogs.size());

    getBlockedDialogs();

    chatInterface.notifyOnDataChangedListeners();
  }

  /**
   * Collects current and historical occupants of every cached dialog, so names and avatars exist
   * even for people who have left. The set removes duplicates before getUsersByQuickBloxIds drops
   * ids that are already known.
   */
  static void getMissingUsers() throws QBResponseException, InterruptedException {
    HashSet<Integer> quickBloxIds = new HashSet<>();

    for (Dialog dialog : chatEngine.dialogs.values()) {
      quickBloxIds.addAll(dialog.getOccupants());
      quickBloxIds.addAll(dialog.getHistoricalOccupants());
    }

    getUsersByQuickBloxIds(quickBloxIds);
  }

  /**
   * Pulls QuickBlox users page by page until impl returns an empty page. Each page gets one
   * asynchronous GetUsers operation that resolves GUIDs to GetSocial entities. The method waits
   * for all of them, then merges every result into chatEngine at once and returns the number of
   * entities received.
   */
  private static int getUsers(GetUsersFromQuickBlox impl) throws QBResponseException, InterruptedException {
    // Synchronized maps, because the GetUsers observers write getSocialUsers from callback threads
    // while this loop is still filling the other maps.
    final Map<String, Integer> quickBloxIds = Collections.synchronizedMap(new HashMap<String, Integer>());
    final Map<String, QBUser> quickBloxUsers = Collections.synchronizedMap(new HashMap<String, QBUser>());
    final Map<Integer, String> getSocialGuids = Collections.synchronizedMap(new HashMap<Integer, String>());
    final Map<Integer, Entity> getSocialUsers = Collections.synchronizedMap(new HashMap<Integer, Entity>());
    final AtomicInteger pending = new AtomicInteger();

    ArrayList<QBUser> users;

    while ((users = impl.getUsers()).size() > 0) {
      Set<String> guids = new HashSet<>();

      for (QBUser user : users) {
        // The QuickBlox login is the GetSocial GUID (see signIn), which is what links the two user
        // records.
        String guid = user.getLogin();

        quickBloxIds.put(guid, user.getId());
        quickBloxUsers.put(guid, user);
        getSocialGuids.put(user.getId(), guid);
        guids.add(guid);
      }

      // The counter rises before the operation is sent, so a callback that finishes at once cannot
      // bring it to zero while later pages are still pending.
      pending.incrementAndGet();

      GetUsers getUsers = new GetUsers();
      getUsers.guids = guids;

      getUsers.setObserver(new OperationObserver(false) {
        @Override
        protected void onFailure(OperationBase operation) {
          decreasePending();
        }

        @Override
        protected void onSuccess(OperationBase operation) {
          for (Entity entity : ((GetUsers) operation).users) {
            // Entities are keyed by QuickBlox id, found through the GUID-to-id map filled for this
            // page.
            getSocialUsers.put(quickBloxIds.get(entity.getEntityBasic().getGuid()), entity);
          }

          decreasePending();
        }

        private void decreasePending() {
          synchronized (pending) {
            pending.decrementAndGet();
            pending.notify();
          }
        }
      });

      OperationHandler.getInstance().sendOperation(getUsers);
    }

    // Example: 23 ids take pages 1 to 3, and the fourth call returns empty because 3×10 ≥ 23.
    // pending reaches 3, and the wait ends once all three callbacks have decremented it back to 0.
    synchronized (pending) {
      while (pending.get() != 0) {
        pending.wait();
      }
    }

    chatEngine.quickBloxIds.putAll(quickBloxIds);
    chatEngine.quickBloxUsers.putAll(quickBloxUsers);
    chatEngine.getSocialGuids.putAll(getSocialGuids);
    chatEngine.getSocialUsers.putAll(getSocialUsers);

    chatInterface.notifyOnDataChangedListeners();

    return getSocialUsers.size();
  }

  static void getUsersByGetSocialGuids(Collection<String> guids) throws QBResponseException, InterruptedException {
    // The copy removes duplicate GUIDs and keeps the set fixed while it is paged.
    final HashSet<String> guidsCopy = new HashSet<>(guids);

    int usersRetrieved = getUsers(new GetUsersFromQuickBlox() {
      int page = 0;

      @Override
      public ArrayList<QBUser> getUsers() throws QBResponseException {
        // page starts at 0 and is pre-incremented, so the first request asks for page 1. Once page
        // × 10 covers the set size, an empty list is returned and getUsers stops.
        return page * USERS_PAGES_LIMIT < guidsCopy.size() ?
            QBUsers.getUsersByLogins(guidsCopy, new QBPagedRequestBuilder(USERS_PAGES_LIMIT, ++page), (Bundle) null) :
            new ArrayList<QBUser>();
      }
    });

    Log.i(LOG_TAG, "GetSocial users retrieved by GetSocial GUIDs, count: %s", usersRetrieved);
  }

  /**
   * Removes ids already present in the cache, so only unknown users are fetched. With nothing
   * left, no request is made, 0 is returned and listeners are still notified.
   */
  static void getUsersByQuickBloxIds(Collection<Integer> quickBloxIds) throws QBResponseException, InterruptedException {
    final HashSet<Integer> quickBloxIdsCopy = new HashSet<>(quickBloxIds);
    quickBloxIdsCopy.removeAll(chatEngine.quickBloxIds.values());

    int usersRetrieved = getUsers(new GetUsersFromQuickBlox() {
      int page = 0;

      @Override
      public ArrayList<QBUser> getUsers() throws QBResponseException {
        return page * USERS_PAGES_LIMIT < quickBloxIdsCopy.size() ?
            QBUsers.getUsersByIDs(quickBloxIdsCopy, new QBPagedRequestBuilder(USERS_PAGES_LIMIT, ++page), (Bundle) null) :
            new ArrayList<QBUser>();
      }
    });

    Log.i(LOG_TAG, "GetSocial users retrieved by Chat IDs, count: %s", usersRetrieved);
  }

  /**
   * Handles an incoming chat message. Messages without a dialog id or from the current user are
   * ignored. Unknown dialogs are loaded from the server before the message is stored, and messages
   * for blocked dialogs are dropped.
   */
  static void processMessage(QBChat chat, QBChatMessage chatMessage) throws QBResponseException, InterruptedException, XMPPException, SmackException {
    if (chatMessage.getDialogId() != null) {
      if (!chatMessage.getSenderId().equals(chatEngine.quickBloxUser.getId())) {
        // A dateSent of 0 is replaced with the current time in seconds, the unit used throughout
        // for message dates.
        if (chatMessage.getDateSent() == 0) {
          chatMessage.setDateSent(System.currentTimeMillis() / 1000);
        }

        Dialog dialog = chatEngine.dialogs.get(chatMessage.getDialogId());

        if (dialog == null) {
          dialog = getDialogByDialogId(chatMessage.getDialogId());

          if (dialog == null) {
            Log.i(LOG_TAG, "Chat message received for an unknown dialog, ignoring %s", chatMessage);

            return;
          }

          // A dialog loaded here may bring unknown occupants, so their users are fetched before
          // listeners render the message.
          getMissingUsers();
        }

        // Replaces the dialog's chat with the one this message arrived on.
        dialog.setQuickBloxChat(chat);

        if (!chatEngine.blockedDialogs.isBlocked(dialog)) {
          dialog.addMessage(chatMessage);
          dialog.notifyOnDataChangedListeners();

          chatInterface.notifyOnDataChangedListeners();
        } else {
          Log.i(LOG_TAG, "Chat message received for a blocked dialog, ignoring %s", chatMessage);
        }
      } else {
        Log.i(LOG_TAG, "Chat message received from self, ignoring %s", chatMessage);
      }
    } else {
      Log.i(LOG_TAG, "Chat message received without a dialog ID, ignoring %s", chatMessage);
    }
  }

  /**
   * Loads up to 20 messages older than the oldest one already held and prepends them. Fake dialogs
   * have no server-side dialog, so they return 0 without a request.
   */
  static int retrieveHistory(Dialog dialog) throws QBResponseException, InterruptedException {
    int historyRetrieved;

    if (dialog.isFake()) {
      historyRetrieved = 0;
    } else {
      QBRequestGetBuilder getBuilder = new QBRequestGetBuilder();
      getBuilder.setPagesLimit(HISTORY_PAGES_LIMIT);
      getBuilder.sortDesc("date_sent");

      if (dialog.getMessages().size() > 0) {
        // Index 0 holds the oldest loaded message, because history is always inserted at the front
        // in ascending order. Example: if that message's date_sent is 1000, only messages with
        // date_sent below 1000 are requested.
        getBuilder.lt("date_sent", dialog.getMessages().get(0).getDateSent());
      }

      List<QBChatMessage> history = QBChatService.getDialogMessages(dialog.getQuickBloxDialog(), getBuilder, (Bundle) null);
      // The server returns newest first; reversing puts the page in ascending order so it can go
      // before the existing messages.
      Collections.reverse(history);

      dialog.addMessages(0, history);

      getMissingUsers();

      dialog.notifyOnDataChangedListeners();

      historyRetrieved = history.size();
    }

    return historyRetrieved;
  }

  /**
   * A fake dialog is first turned into a real private dialog with the recipient, found by the
   * recipient's GUID, and then cached. Sending into a blocked dialog unblocks it.
   */
  static void sendMessage(int type, String message, Dialog dialog) throws QBResponseException, XMPPException, SmackException {
    if (dialog.isFake()) {
      dialog.setQuickBloxDialog(chatEngine.quickBloxPrivateChatManager.createDialog(chatEngine.quickBloxIds.get(dialog.getRecipientGetSocialUser().getEntityBasic().getGuid())));
      chatEngine.dialogs.put(dialog.getDialogId(), dialog);
    }

    if (chatEngine.blockedDialogs.isBlocked(dialog)) {
      unblock(dialog);
    }

    QBChatMessage qbMessage = new QBChatMessage();
    qbMessage.setProperty("type", "1");
    qbMessage.setBody(message);
    qbMessage.setSaveToHistory(true);
    qbMessage.setDialogId(dialog.getDialogId());

    // The chat is created lazily when the dialog has none, such as a dialog just created from a
    // fake one.
    if (dialog.getQuickBloxChat() == null) {
      createQuickBloxChat(dialog);
    }

    dialog.getQuickBloxChat().sendMessage(qbMessage);

    dialog.addMessage(qbMessage);
    // The local copy is stamped with the send time in seconds, like received messages without a
    // date.
    qbMessage.setDateSent(System.currentTimeMillis() / 1000);
    dialog.notifyOnDataChangedListeners();

    chatInterface.notifyOnDataChangedListeners();

    // Private recipients also get a push notification through GetSocial, addressed by the GUID
    // mapped from the recipient's QuickBlox id.
    if (dialog.getDialogType() == QBDialogType.PRIVATE) {
      PushNotifications pushNotifications = new PushNotifications();
      pushNotifications.dialogId = dialog.getDialogId();
      pushNotifications.message = message;
      pushNotifications.users = Collections.singletonList(chatEngine.getSocialGuids.get(dialog.getRecipientId()));

      OperationHandler.getInstance().sendOperation(pushNotifications);
    }
  }

  /**
   * Signs the GetSocial session user into QuickBlox, using the GUID as login and the display name
   * as full name. The result is stored in chatEngine.quickBloxUser, which all later procedures
   * read.
   */
  static void signIn() throws QBResponseException {
    Session.Entity getSocialSessionUser = chatEngine.getSocialSessionUser;
    Entity getSocialUser = chatEngine.getSocialUser;

    QBUser user = new QBUser();

    user.setLogin(getSocialSessionUser.getGuid());
    // The password comes from getTerribleHackForQuickBlox when that is non-null, otherwise from
    // the session secret.
    user.setPassword(getSocialSessionUser.getTerribleHackForQuickBlox() == null ? getSocialSessionUser.getSecret() : getSocialSessionUser.getTerribleHackForQuickBlox());
    user.setOldPassword(user.getPassword());
    user.setFullName(getSocialUser.getEntityBasic().getDisplayName());

    try {
      QBUsers.signIn(user).copyFieldsTo(user);
      Log.i(LOG_TAG, "User signed in, Chat id received: %s", user.getId());
    } catch (QBResponseException e) {
      QBUsers.signUpSignInTask(user).copyFieldsTo(user);
      Log.i(LOG_TAG, "User signed up, user signed in, Chat id received: %s", user.getId());
    }

    chatEngine.quickBloxUser = user;
  }

  /**
   * Logs the signed-in user into the XMPP chat service, so it needs signIn first. It registers
   * chatInterface for new private and group chats and stores the service and its managers for
   * createQuickBloxChat and sendMessage. Presence is sent automatically with an interval of 30.
   */
  static void startChatService() throws XMPPException, IOException, SmackException {
    // The service is initialised only once per process; later calls reuse it.
    if (!QBChatService.isInitialized()) {
      QBChatService.init(GetSocial.getInstance().getApplicationContext());
    }

    QBChatService chatService = QBChatService.getInstance();
    chatService.login(chatEngine.quickBloxUser);
    chatService.startAutoSendPresence(30);

    QBPrivateChatManager privateChatManager = chatService.getPrivateChatManager();
    privateChatManager.addPrivateChatManagerListener(chatInterface);

    QBGroupChatManager groupChatManager = chatService.getGroupChatManager();
    groupChatManager.addGroupChatManagerListener(chatInterface);

    chatEngine.quickBloxChatService = chatService;
    chatEngine.quickBloxPrivateChatManager = privateChatManager;
    chatEngine.quickBloxGroupChatManager = groupChatManager;

    Log.i(LOG_TAG, "Chat service started");
  }

  /**
   * Each shutdown step has its own try block, so a failure (for example, never having started the
   * chat service) is logged without skipping the sign-out and session deletion that follow.
   */
  static void tearDown() {
    try {
      chatEngine.quickBloxChatService.stopAutoSendPresence();
      chatEngine.quickBloxChatService.logout();
    } catch (Exception e) {
      Log.i(LOG_TAG, e, e.getMessage());
    }

    try {
      QBUsers.signOut();
    } catch (Exception e) {
      Log.i(LOG_TAG, e, e.getMessage());
    }

    try {
      QBAuth.deleteSession();
    } catch (Exception e) {
      Log.i(LOG_TAG, e, e.getMessage());
    }

    Log.i(LOG_TAG, "Chat connection torn down");
  }

  /**
   * Mirrors block: reloads the server copy, removes the dialog, then creates or updates the record
   * depending on whether it has an id yet.
   */
  static void unblock(Dialog dialog) throws QBResponseException {
    getBlockedDialogs();
    chatEngine.blockedDialogs.unblock(dialog);

    QBCustomObject qbCo = chatEngine.blockedDialogs.getQuickBloxCustomObject();

    if (qbCo.getCustomObjectId() == null) {
      QBCustomObjects.createObject(qbCo);
    } else {
      QBCustomObjects.updateObject(qbCo);
    }

    chatInterface.notifyOnDataChangedListeners();

    Log.i(LOG_TAG, "Dialog %s unblocked", dialog.getDialogId());
  }

  /**
   * Supplies the next page of QuickBlox users on each call; an empty list tells getUsers to stop.
   */
  private interface GetUsersFromQuickBlox {
    ArrayList<QBUser> getUsers() throws QBResponseException;
  }

}
