package com.quickblox.chat;

import android.content.Context;
import android.os.Bundle;

import com.quickblox.auth.QBAuth;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.server.Server;
import com.quickblox.users.model.QBUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

/**
 * Stand-in for QuickBlox's chat service (QuickBlox, a chat server that can't be had, is replaced in memory in this folder): one chat connection to the in-memory server as a
 * user, with fresh chat managers at each login, plus the dialog and history calls that the server
 * answers within the client's session. Incoming messages arrive on the server's thread. Presence is
 * not kept: nothing reads it.
 */
public class QBChatService {

    private static QBChatService instance;
    private Login login;
    private Server.Client client;
    private QBPrivateChatManager privateChatManager;
    private QBGroupChatManager groupChatManager;

    private QBChatService() {
    }

    public static synchronized boolean isInitialized() {

        return instance != null;
    }

    public static synchronized void init(final Context context) {

        if (instance == null) {
            instance = new QBChatService();
        }
    }

    public static synchronized QBChatService getInstance() {

        return instance;
    }

    /**
     * The bundle is never filled here, nor in getDialogMessages, unlike QuickBlox, which puts
     * paging details such as the total count in it.
     */
    public static ArrayList<QBDialog> getChatDialogs(final QBDialogType type, final QBRequestGetBuilder builder, final Bundle params) throws QBResponseException {

        final ArrayList<QBDialog> dialogs = new ArrayList<>();

        for (final Map<String, Object> dialog : Server.get().dialogs(QBAuth.getToken(), type, builder)) {
            dialogs.add(new QBDialog(dialog));
        }
        return dialogs;
    }

    /**
     * The dialog's stored messages; fetching them counts them as read for the session's user.
     */
    public static ArrayList<QBChatMessage> getDialogMessages(final QBDialog dialog, final QBRequestGetBuilder builder, final Bundle params) throws QBResponseException {

        final ArrayList<QBChatMessage> messages = new ArrayList<>();

        for (final Map<String, Object> message : Server.get().messages(QBAuth.getToken(), dialog.getDialogId(), builder)) {
            messages.add(new QBChatMessage(message));
        }
        return messages;
    }

    public synchronized void login(final QBUser user) throws XMPPException, IOException, SmackException {

        if (user.getId() == null) {
            throw new SmackException("The user has no id: sign in first");
        }
        logout();

        final Login newLogin = new Login(user.getId());
        final QBPrivateChatManager newPrivateChatManager = new QBPrivateChatManager(newLogin);
        final QBGroupChatManager newGroupChatManager = new QBGroupChatManager(newLogin);
        final Server.Client newClient = new Server.Client() {

            @Override
            public void receive(final String roomJid, final Map<String, Object> message) {

                if (roomJid == null) {
                    newPrivateChatManager.receive(message);
                } else {
                    newGroupChatManager.receive(roomJid, message);
                }
            }
        };

        if (!Server.get().connect(user.getId(), user.getPassword(), newClient)) {
            throw new SmackException("not-authorized");
        }
        login = newLogin;
        client = newClient;
        privateChatManager = newPrivateChatManager;
        groupChatManager = newGroupChatManager;
    }

    public synchronized void logout() {

        if (login != null) {
            login.open = false;
            Server.get().disconnect(login.user, client);
            login = null;
        }
    }

    public void startAutoSendPresence(final int intervalSeconds) {
    }

    public void stopAutoSendPresence() {
    }

    public synchronized QBPrivateChatManager getPrivateChatManager() {

        return privateChatManager;
    }

    public synchronized QBGroupChatManager getGroupChatManager() {

        return groupChatManager;
    }

    /**
     * One login: the user and whether it still holds.
     */
    static final class Login {

        final int user;
        volatile boolean open = true;

        Login(final int user) {

            this.user = user;
        }
    }
}
