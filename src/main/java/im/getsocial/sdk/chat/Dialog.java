package im.getsocial.sdk.chat;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.resources.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One conversation: a QuickBlox dialog with its chat and the messages loaded so far, oldest first.
 * A fake dialog has only a recipient; it becomes real with the first message sent.
 */
public class Dialog {

    private QBDialog quickBloxDialog;
    private QBChat quickBloxChat;
    private Entity fakeRecipient;
    /**
     * Copy-on-write, so iterating the messages, as the historical-occupant scan does, never fails
     * while messages are added.
     */
    private final List<QBChatMessage> messages = new CopyOnWriteArrayList<QBChatMessage>();
    private final List<ChatInterface.OnDataChangedListener> listeners = new CopyOnWriteArrayList<ChatInterface.OnDataChangedListener>();
    private int unreadMessageCount;

    private static ChatEngine engine() {
        return ChatInterface.getInstance().getChatEngine();
    }

    /** True for a message the signed-in user sent, including local copies that carry no sender. */
    static boolean isMine(QBChatMessage message) {
        QBUser me = engine().quickBloxUser;
        // A null sender counts as mine, so local copies never raise the unread count.
        return message.getSenderId() == null || (me != null && message.getSenderId().equals(me.getId()));
    }

    void setQuickBloxDialog(QBDialog quickBloxDialog) {
        this.quickBloxDialog = quickBloxDialog;
        // A missing server count is taken as 0.
        this.unreadMessageCount = quickBloxDialog.getUnreadMessageCount() == null ? 0 : quickBloxDialog.getUnreadMessageCount();
    }

    QBDialog getQuickBloxDialog() {
        return quickBloxDialog;
    }

    String getDialogId() {
        return quickBloxDialog == null ? null : quickBloxDialog.getDialogId();
    }

    /** A fake dialog is always a private one. */
    public QBDialogType getDialogType() {
        return quickBloxDialog == null ? QBDialogType.PRIVATE : quickBloxDialog.getType();
    }

    String getJID() {
        return quickBloxDialog.getRoomJid();
    }

    void setQuickBloxChat(QBChat quickBloxChat) {
        this.quickBloxChat = quickBloxChat;
    }

    QBChat getQuickBloxChat() {
        return quickBloxChat;
    }

    Collection<Integer> getOccupants() {
        // A fake dialog has no occupants; the empty list spares callers a null check.
        return quickBloxDialog == null ? new ArrayList<Integer>() : quickBloxDialog.getOccupants();
    }

    /** Everyone who wrote one of the loaded messages. */
    Collection<Integer> getHistoricalOccupants() {
        HashSet<Integer> senders = new HashSet<Integer>();
        for (QBChatMessage message : messages) {
            if (message.getSenderId() != null) {
                senders.add(message.getSenderId());
            }
        }
        return senders;
    }

    void setFakeRecipient(Entity recipient) {
        this.fakeRecipient = recipient;
    }

    boolean isFake() {
        return quickBloxDialog == null;
    }

    /** The QuickBlox id of the other side of a private dialog; 0 when there is none. */
    int getRecipientId() {
        ChatEngine engine = engine();
        if (isFake()) {
            // A fake dialog finds the id through its recipient's GetSocial guid; the result is 0
            // until that id is known.
            Integer id = engine.quickBloxIds.get(fakeRecipient.getEntityBasic().getGuid());
            return id == null ? 0 : id;
        }
        for (Integer occupant : getOccupants()) {
            // Returns the first occupant other than the signed-in user, or simply the first
            // occupant when nobody is signed in.
            if (engine.quickBloxUser == null || !occupant.equals(engine.quickBloxUser.getId())) {
                return occupant;
            }
        }
        return 0;
    }

    Entity getRecipientGetSocialUser() {
        return isFake() ? fakeRecipient : engine().getSocialUsers.get(getRecipientId());
    }

    public QBUser getRecipientQuickBloxUser() {
        ChatEngine engine = engine();
        String guid = engine.getSocialGuids.get(getRecipientId());
        return guid == null ? null : engine.quickBloxUsers.get(guid);
    }

    void addMessage(QBChatMessage message) {
        messages.add(message);
        if (!isMine(message)) {
            unreadMessageCount++;
        }
    }

    void addMessages(int index, List<QBChatMessage> history) {
        // History goes in at the index with no change to the unread count; index 0 puts older
        // messages in front.
        messages.addAll(index, history);
    }

    public List<QBChatMessage> getMessages() {
        return messages;
    }

    void addOnDataChangedListener(ChatInterface.OnDataChangedListener listener) {
        listeners.add(listener);
    }

    /** Tells the dialog's listeners, on the UI thread, that its messages changed. */
    void notifyOnDataChangedListeners() {
        // The listener list is copy-on-write too, so a listener added while the post runs does not
        // break the loop.
        GetSocial.getController().post(new Runnable() {
            @Override
            public void run() {
                for (ChatInterface.OnDataChangedListener listener : listeners) {
                    listener.onDataChanged();
                }
            }
        });
    }

    public void resetUnreadCount() {
        unreadMessageCount = 0;
    }

    int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /** The other user's name for a private dialog, the dialog's own name otherwise. */
    public String getName() {
        Entity recipient = getDialogType() == QBDialogType.PRIVATE ? getRecipientGetSocialUser() : null;
        if (recipient != null) {
            return recipient.getEntityBasic().getDisplayName();
        }
        // A fake dialog with no known recipient has the empty name.
        return quickBloxDialog == null ? "" : quickBloxDialog.getName();
    }

    /** The other user's avatar for a private dialog; null otherwise. */
    String getPhoto() {
        Entity recipient = getDialogType() == QBDialogType.PRIVATE ? getRecipientGetSocialUser() : null;
        return recipient == null ? null : recipient.getEntityBasic().getAvatar();
    }

    /** Seconds; 0 when there is no message. */
    long getLastMessageDateSent() {
        if (!messages.isEmpty()) {
            // The last loaded message wins over the dialog's summary, so a message added here
            // shows even when the summary holds an older one.
            return messages.get(messages.size() - 1).getDateSent();
        }
        return quickBloxDialog == null ? 0 : quickBloxDialog.getLastMessageDateSent();
    }

    String getLastMessageBody() {
        if (!messages.isEmpty()) {
            return messages.get(messages.size() - 1).getBody();
        }
        return quickBloxDialog == null ? null : quickBloxDialog.getLastMessage();
    }
}
