package com.quickblox.chat;

import com.quickblox.chat.listeners.QBGroupChatManagerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for QuickBlox's room chats of one login (QuickBlox, a chat server that can't be had, is replaced in memory in this folder). One chat per room address.
 */
public class QBGroupChatManager {

    private final QBChatService.Login login;
    private final Map<String, QBGroupChat> chats = new HashMap<>();
    private final CopyOnWriteArrayList<QBGroupChatManagerListener> listeners = new CopyOnWriteArrayList<>();

    QBGroupChatManager(final QBChatService.Login login) {

        this.login = login;
    }

    public QBGroupChat createGroupChat(final String jid) {

        final QBGroupChat chat;

        synchronized (chats) {
            if (chats.containsKey(jid)) {
                return chats.get(jid);
            }
            chat = new QBGroupChat(login, jid);
            chats.put(jid, chat);
        }

        for (final QBGroupChatManagerListener listener : listeners) {
            listener.chatCreated(chat);
        }
        return chat;
    }

    public void addGroupChatManagerListener(final QBGroupChatManagerListener listener) {

        listeners.addIfAbsent(listener);
    }

    void receive(final String jid, final Map<String, Object> message) {

        final QBGroupChat chat;

        synchronized (chats) {
            chat = chats.get(jid);
        }

        if (login.open && (chat != null)) {
            chat.deliver(message);
        }
    }
}
