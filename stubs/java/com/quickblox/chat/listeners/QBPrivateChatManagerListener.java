package com.quickblox.chat.listeners;

import com.quickblox.chat.QBPrivateChat;

/**
 * Stand-in for QuickBlox's listener of new private chats (QuickBlox, a chat server that can't be had, is replaced in memory in this folder).
 */
public interface QBPrivateChatManagerListener {

    void chatCreated(QBPrivateChat chat, boolean createdLocally);
}
