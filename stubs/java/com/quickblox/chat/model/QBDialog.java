package com.quickblox.chat.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for QuickBlox's dialog (QuickBlox, a chat server that can't be had, is replaced in memory in this folder): the server's record of it as seen by the session's user
 * (unread count included). Times are in seconds.
 */
public class QBDialog {

    private final Map<String, Object> fields;

    public QBDialog(final Map<String, Object> fields) {

        this.fields = fields;
    }

    public String getDialogId() {

        return (String) fields.get("_id");
    }

    public QBDialogType getType() {

        return QBDialogType.values()[(Integer) fields.get("type") - 1];
    }

    public String getName() {

        return (String) fields.get("name");
    }

    /**
     * The address of the dialog's room, for group chats.
     */
    public String getRoomJid() {

        return (String) fields.get("xmpp_room_jid");
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Integer> getOccupants() {

        return new ArrayList<>((List<Integer>) fields.get("occupants_ids"));
    }

    public String getLastMessage() {

        return (String) fields.get("last_message");
    }

    public long getLastMessageDateSent() {

        final Object dateSent = fields.get("last_message_date_sent");
        return dateSent == null ? 0 : ((Number) dateSent).longValue();
    }

    public Integer getUnreadMessageCount() {

        return (Integer) fields.get("unread_messages_count");
    }
}
