/*
 * Shows the user's private, unblocked dialogs that have a known recipient, newest first, in an
 * Android list. The list is rebuilt when the adapter is built and on every data-change
 * notification from ChatInterface. The rebuild copies the engine's dialogs into a SparseArray
 * whose keys fall as send time rises. While the engine is down the count is zero. Tapping a row's
 * avatar looks up the recipient's GetSocial user and passes its guid on.
 */
package im.getsocial.sdk.chat;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quickblox.chat.model.QBDialogType;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.components.AvatarView;
import im.getsocial.sdk.UI.components.ChatListRow;
import im.getsocial.sdk.resources.Entity;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter implements View.OnClickListener, ChatInterface.OnDataChangedListener {

    private ChatEngine chatEngine;
    private ChatInterface chatInterface;
    /**
     * Keys are Integer.MAX_VALUE minus the send time, and SparseArray keeps its keys in ascending
     * order, so position 0 in getItem is the newest dialog.
     */
    private SparseArray<Dialog> dialogs;
    private boolean up;

    public ChatAdapter() {

        chatInterface = ChatInterface.getInstance();
        chatEngine = chatInterface.getChatEngine();
        dialogs = new SparseArray<Dialog>();
        // ChatInterface holds listeners only by weak reference, so this adapter stays registered
        // only while something else keeps it alive.
        chatInterface.addOnDataChangedListener(this);
        onDataChanged();
    }

    @Override
    public int getCount() {

        // Uses the up value captured at the last rebuild, so count and contents always come from
        // the same snapshot.
        return up ? dialogs.size() : 0;
    }

    @Override
    public Dialog getItem(final int position) {

        return dialogs.valueAt(position);
    }

    @Override
    public long getItemId(final int position) {

        return 0;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {

        ChatListRow row;

        if (view == null) {
            row = new ChatListRow(parent.getContext());
            // Only new rows get the avatar listener; recycled rows already have it.
            row.setAvatarClickListener(this);
        }

        else {
            row = (ChatListRow) view;
        }

        final Dialog dialog = getItem(position);
        // The tag lets onClick get from the avatar back to this row's dialog.
        row.setTag(dialog);
        row.setUsername(dialog.getName());
        row.setAvatar(dialog.getPhoto());

        // A zero send time means no message yet, so date and text are cleared; a reused
        // row must not show another dialog's values.
        if (dialog.getLastMessageDateSent() != 0) {
            // The stored send time is scaled by 1000 before it is passed to setDate, so a stored 5
            // becomes 5000.
            row.setDate(dialog.getLastMessageDateSent() * 1000);
            row.setLastMessage(dialog.getLastMessageBody());
        } else {
            row.setDate(-1);
            row.setLastMessage("");
        }
        row.setBackgroundColor(
                dialog.getUnreadMessageCount() > 0
                        ? GetSocial.getInstance().getConfiguration().getColor("listItemUnread")
                        : GetSocial.getInstance().getConfiguration().getColor("listItemRead")
        );
        return row;
    }

    public boolean isUp() {

        return up;
    }

    @Override
    public void onClick(final View view) {

        if ((view instanceof AvatarView)
                && (view.getParent() != null)
                && (((AvatarView) view).getParent() instanceof ChatListRow)) {
            final Dialog dialog = (Dialog) ((ChatListRow) (((AvatarView) view).getParent())).getTag();
            final Entity recipientGetSocialUser = chatEngine.getSocialUsers.get(dialog.getRecipientId());
            GetSocial.getInstance().onUserAvatarClickIntent(recipientGetSocialUser.getEntityBasic().getGuid());
        }
    }

    @Override
    public void onDataChanged() {

        // up is read once, so the check below and getCount agree even if the engine changes state
        // during the rebuild.
        up = chatEngine.up;
        dialogs.clear();

        if (up) {

            // A copy, taken under the map's lock, as the chat thread may add dialogs meanwhile.
            for (Dialog entry : new ArrayList<Dialog>(chatEngine.dialogs.values())) {

                if (chatEngine.blockedDialogs.isBlocked(entry)
                        || (entry.getDialogType() != QBDialogType.PRIVATE)
                        || (entry.getRecipientGetSocialUser() == null)) {
                    continue;
                }
                // Newest first; step down to a free key when two dialogs share a timestamp
                int keepEm = Integer.MAX_VALUE - (int) entry.getLastMessageDateSent();

                while (dialogs.get(keepEm) != null) {
                    keepEm--;
                }
                dialogs.put(keepEm, entry);
            }
        }
        // Called even when the engine is down, so an emptied list is redrawn as empty.
        notifyDataSetChanged();
    }
}
