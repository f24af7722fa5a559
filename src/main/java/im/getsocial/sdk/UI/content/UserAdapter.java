/*
 * Feeds a list view with one UserRow per Entity in the shared users ResourceFactory, reading size
 * and items from it on every call, so changes show after notifyDataSetChanged. getView reuses a
 * passed-in row when there is one, stripes backgrounds by position, and then picks one of two
 * modes. When a selected collection has been set, rows show checked, disabled or unchecked state
 * and get no entity. Otherwise each row gets its entity only while toggle-follow is enabled. The
 * three setters only store references, so callers must notify the adapter themselves.
 */
package im.getsocial.sdk.UI.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.components.UserRow;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Entity;

public class UserAdapter extends BaseAdapter {
    private Context context;
    private ResourceFactory<Entity> users;
    private ResourceFactory<Entity> selected;
    private ResourceFactory<Entity> disabled;
    private boolean enableToggleFollow = true;

    public UserAdapter(Context context, ResourceFactory<Entity> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Entity getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Entity user = getItem(i);
        // A recycled view is cast directly, so any view handed back must be a UserRow built here.
        UserRow userRow = (UserRow) view;

        if (userRow == null) {
            userRow = new UserRow(context);
            userRow.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }

        // Even positions take the listItemOdd colour and odd positions take listItemEven; for
        // example, position 0 gets listItemOdd and position 1 gets listItemEven.
        userRow.setBackgroundColor(i % 2 == 0 ? GetSocial.getInstance().getConfiguration().getColor("listItemOdd") : GetSocial.getInstance().getConfiguration().getColor("listItemEven"));
        userRow.setTag(user.getEntityBasic().getDisplayName());
        userRow.setAvatar(user.getEntityBasic().getAvatar());

        if (selected != null) {
            // Selection is tested before the disabled set, so a user in both shows as checked.
            if (selected.has(user)) {
                userRow.setChecked();
            } else {
                if (disabled != null && disabled.has(user)) {
                    userRow.setDisabled();
                } else {
                    userRow.setUnChecked();
                }
            }

            // In selection mode no row gets its entity, whatever enableToggleFollow says.
            userRow.setEntity(null);
        } else {
            if (enableToggleFollow) {
                userRow.setEntity(user);
            } else {
                userRow.setEntity(null);
            }
        }

        return userRow;
    }


    @Override
    public boolean isEmpty() {
        return false;
    }

    public void setDisabled(ResourceFactory<Entity> disabled) {
        this.disabled = disabled;
    }

    public void setEnableToggleFollow(boolean enableToggleFollow) {
        this.enableToggleFollow = enableToggleFollow;
    }

    public void setSelected(ResourceFactory<Entity> selected) {
        this.selected = selected;
    }

}
