package com.quickblox.auth;

import com.quickblox.auth.model.QBSession;
import com.quickblox.core.QBSettings;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.server.Server;

/**
 * Stand-in for QuickBlox's sessions (QuickBlox, a chat server that can't be had, is replaced in
 * memory in this folder). The client holds one session at a time; the other calls of this folder
 * send its token to the in-memory server.
 */
public class QBAuth {

    private static volatile String token;

    public static QBSession createSession() throws QBResponseException {

        if (!QBSettings.getInstance().isConfigured()) {
            throw new QBResponseException("Application credentials are missing");
        }
        token = Server.get().createSession();
        return new QBSession(token);
    }

    public static void deleteSession() throws QBResponseException {

        Server.get().deleteSession(token);
        token = null;
    }

    /**
     * The token of the client's session, null without one.
     */
    public static String getToken() {

        return token;
    }
}
