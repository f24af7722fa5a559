package com.quickblox.chat;

import com.quickblox.server.Server;

import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

/**
 * Stand-in for QuickBlox's chat in a dialog's room (QuickBlox, a chat server that can't be had, is replaced in memory in this folder). Messages reach everyone in the room, the
 * sender too. Joining replays no history: the history is fetched with the dialog's messages.
 */
public class QBGroupChat extends QBChat {

    private final String jid;

    QBGroupChat(final QBChatService.Login login, final String jid) {

        super(login);
        this.jid = jid;
    }

    public void join(final DiscussionHistory history) throws XMPPException, SmackException {

        if (!login.open) {
            throw new SmackException.NotConnectedException();
        }

        if (!Server.get().join(login.user, jid)) {
            throw new SmackException("No room " + jid + " open to this user");
        }
    }

    @Override
    boolean send(final Map<String, Object> message) {

        return Server.get().send(login.user, jid, null, message);
    }
}
