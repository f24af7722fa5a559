package com.quickblox.chat;

import com.quickblox.auth.QBAuth;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.server.Server;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for QuickBlox's private chats of one login (QuickBlox, a chat server that can't be had, is replaced in memory in this folder). One chat per other user. A message from a
 * user with no chat yet makes one (told to the listeners as not created locally) that carries the
 * message listeners given to createChat, and goes to them.
 */
public class QBPrivateChatManager {

    private final QBChatService.Login login;
    private final Map<Integer, QBPrivateChat> chats = new HashMap<>();
    private final CopyOnWriteArrayList<QBMessageListener<QBChat>> messageListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<QBPrivateChatManagerListener> listeners = new CopyOnWriteArrayList<>();

    QBPrivateChatManager(final QBChatService.Login login) {

        this.login = login;
    }

    public QBPrivateChat createChat(final int participant, final QBMessageListener<QBChat> listener) {

        messageListeners.addIfAbsent(listener);
        final QBPrivateChat chat = chat(participant, true);
        chat.addMessageListener(listener);
        return chat;
    }

    /**
     * The private dialog of the session's user with the recipient on the server, made when there
     * is none yet.
     */
    public QBDialog createDialog(final int recipientId) throws QBResponseException {

        return new QBDialog(Server.get().privateDialog(QBAuth.getToken(), recipientId));
    }

    public void addPrivateChatManagerListener(final QBPrivateChatManagerListener listener) {

        listeners.addIfAbsent(listener);
    }

    void receive(final Map<String, Object> message) {

        if (login.open) {
            chat((Integer) message.get("sender_id"), false).deliver(message);
        }
    }

    private QBPrivateChat chat(final int participant, final boolean local) {

        final QBPrivateChat chat;

        synchronized (chats) {
            if (chats.containsKey(participant)) {
                return chats.get(participant);
            }
            chat = new QBPrivateChat(login, participant);
            chats.put(participant, chat);
        }

        for (final QBMessageListener<QBChat> listener : messageListeners) {
            chat.addMessageListener(listener);
        }

        for (final QBPrivateChatManagerListener listener : listeners) {
            listener.chatCreated(chat, local);
        }
        return chat;
    }
}
