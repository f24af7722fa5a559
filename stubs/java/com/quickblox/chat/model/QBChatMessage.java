package com.quickblox.chat.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for QuickBlox's chat message (QuickBlox, a chat server that can't be had, is replaced in memory in this folder), kept as the fields that the server stores: extra
 * properties sit beside the message's own fields. Times are in seconds.
 */
public class QBChatMessage {

    private final Map<String, Object> fields;

    public QBChatMessage() {

        this(new HashMap<String, Object>());
    }

    public QBChatMessage(final Map<String, Object> fields) {

        this.fields = fields;
    }

    public Map<String, Object> getFields() {

        return fields;
    }

    public void setProperty(final String name, final String value) {

        fields.put(name, value);
    }

    public String getBody() {

        return (String) fields.get("message");
    }

    public void setBody(final String body) {

        fields.put("message", body);
    }

    public void setSaveToHistory(final boolean saveToHistory) {

        fields.put("save_to_history", saveToHistory);
    }

    public String getDialogId() {

        return (String) fields.get("chat_dialog_id");
    }

    public void setDialogId(final String dialogId) {

        fields.put("chat_dialog_id", dialogId);
    }

    public Integer getSenderId() {

        return (Integer) fields.get("sender_id");
    }

    public void setSenderId(final Integer senderId) {

        fields.put("sender_id", senderId);
    }

    public long getDateSent() {

        final Object dateSent = fields.get("date_sent");
        return dateSent == null ? 0 : ((Number) dateSent).longValue();
    }

    public void setDateSent(final long dateSent) {

        fields.put("date_sent", dateSent);
    }

    @Override
    public String toString() {

        return fields.toString();
    }
}
