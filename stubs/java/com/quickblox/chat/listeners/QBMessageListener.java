package com.quickblox.chat.listeners;

import com.quickblox.chat.QBChat;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.model.QBChatMessage;

/**
 * Stand-in for QuickBlox's listener of a chat's messages (QuickBlox, a chat server that can't be had, is replaced in memory in this folder). Messages arrive on the in-memory
 * server's own thread, as from a network.
 */
public interface QBMessageListener<T extends QBChat> {

    void processMessage(T chat, QBChatMessage message);

    void processError(T chat, QBChatException error, QBChatMessage message);

    void processMessageDelivered(T chat, String messageId);

    void processMessageRead(T chat, String messageId);
}
