package com.quickblox.chat;

import com.quickblox.server.Server;

import java.util.Map;

/**
 * Stand-in for QuickBlox's chat with one other user (QuickBlox, a chat server that can't be had, is replaced in memory in this folder).
 */
public class QBPrivateChat extends QBChat {

    private final int participant;

    QBPrivateChat(final QBChatService.Login login, final int participant) {

        super(login);
        this.participant = participant;
    }

    @Override
    boolean send(final Map<String, Object> message) {

        return Server.get().send(login.user, null, participant, message);
    }
}
