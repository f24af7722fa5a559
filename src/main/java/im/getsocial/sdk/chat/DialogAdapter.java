/*
 * The adapter registers itself with the dialog on construction and reads the dialog's live message
 * list on every call. A data-changed post from the dialog simply triggers notifyDataSetChanged,
 * and the list view rebinds from the current messages.
 */
package im.getsocial.sdk.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;

import im.getsocial.sdk.UI.components.ChatRow;
import im.getsocial.sdk.resources.Entity;

/**
 * The messages of one dialog as chat bubbles, oldest first; it follows the dialog's changes. Others'
 * messages show their avatar, and in group dialogs their name.
 */
public class DialogAdapter extends BaseAdapter implements ChatInterface.OnDataChangedListener {

    private final Dialog dialog;

    public DialogAdapter(Dialog dialog) {
        this.dialog = dialog;
        dialog.addOnDataChangedListener(this);
    }

    @Override
    public int getCount() {
        return dialog.getMessages().size();
    }

    @Override
    public QBChatMessage getItem(int position) {
        return dialog.getMessages().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a message's id shifts when older history is inserted
        // ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatRow row = convertView == null ? new ChatRow(parent.getContext()) : (ChatRow) convertView;
        QBChatMessage message = getItem(position);
        boolean mine = Dialog.isMine(message);
        // Null for the user's own messages and for senders not yet in the engine's user map.
        Entity sender = mine ? null : ChatInterface.getInstance().getChatEngine().getSocialUsers.get(message.getSenderId());

        row.isMine(mine);
        row.setMessage(message);
        // The name appears only in group dialogs with a known sender. dateSent is in seconds, so
        // 1500 becomes 1500000 ms.
        row.setDate(sender == null || dialog.getDialogType() == QBDialogType.PRIVATE ? null : sender.getEntityBasic().getDisplayName(), message.getDateSent() * 1000);
        if (sender != null) {
            row.setAvatar(sender.getEntityBasic().getAvatar());
        }
        return row;
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }
}
