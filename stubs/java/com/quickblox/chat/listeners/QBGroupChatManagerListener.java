package com.quickblox.chat.listeners;

import com.quickblox.chat.QBGroupChat;

/**
 * Stand-in for QuickBlox's listener of new group chats (QuickBlox, a chat server that can't be had, is replaced in memory in this folder).
 */
public interface QBGroupChatManagerListener {

    void chatCreated(QBGroupChat chat);
}
