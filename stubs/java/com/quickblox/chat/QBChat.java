package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.model.QBChatMessage;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * Stand-in for QuickBlox's chat (QuickBlox, a chat server that can't be had, is replaced in memory in this folder): sends through the in-memory server as the logged-in user and
 * hands what arrives to its listeners, on the server's thread.
 */
public abstract class QBChat {

    final QBChatService.Login login;
    private final CopyOnWriteArrayList<QBMessageListener<QBChat>> listeners = new CopyOnWriteArrayList<>();

    QBChat(final QBChatService.Login login) {

        this.login = login;
    }

    public void addMessageListener(final QBMessageListener<QBChat> listener) {

        listeners.addIfAbsent(listener);
    }

    /**
     * The message leaves with the logged-in user as its sender; the server keeps a copy in the
     * dialog's history when asked to.
     */
    public void sendMessage(final QBChatMessage message) throws XMPPException, SmackException {

        if (!login.open) {
            throw new SmackException.NotConnectedException();
        }
        message.setSenderId(login.user);

        if (!send(message.getFields())) {
            throw new SmackException("The server refused the message");
        }
    }

    abstract boolean send(Map<String, Object> message);

    void deliver(final Map<String, Object> message) {

        final QBChatMessage chatMessage = new QBChatMessage(message);

        for (final QBMessageListener<QBChat> listener : listeners) {
            listener.processMessage(this, chatMessage);
        }
    }
}
