/*
 * Shows the followers, following or likers of one user. The first page is loaded through
 * GetUserList into a ResourceFactory that the UserAdapter reads directly. Loading starts only once
 * both setGuid and setListType have supplied values, and each later call to either reloads from
 * scratch. Further pages come through the footer OverscrollView, which requests from the current
 * item count and appends the results. Setting an OnUsersSelectedListener switches to a picking
 * mode: taps toggle users in a selected collection instead of going to their profile, and a save
 * button hands that collection to the listener and goes back.
 */
package im.getsocial.sdk.UI.content;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.LoadingIndicator;
import im.getsocial.sdk.UI.components.OverscrollingListView;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operations.GetUserList;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.strings.Localisation;

public class UserList extends ContentView {
    private UserAdapter userAdapter;
    private OverscrollingListView userListView;
    /**
     * The adapter holds this same instance, and every load writes into it instead of replacing it.
     */
    private ResourceFactory<Entity> users = new ResourceFactory<Entity>(Entity.class);
    private ResourceFactory<Entity> selected;
    private ResourceFactory<Entity> disabled;
    private GetUserList.UserListType listType;
    private String guid;
    private OnUsersSelectedListener onUsersSelectedListener;
    private TextView select;

    public UserList(Context context) {
        super(context);
        final Utilities.Scaler scaler = new Utilities.Scaler(context);
        userAdapter = new UserAdapter(context, users);
        LinearLayout.LayoutParams userListViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        userListViewLP.weight = 1.0f;

        // before is false, so the view aligns its content to the top and offers "Release to load
        // more".
        userListView = new OverscrollingListView(context, null, new OverscrollView(context, false));
        userListView.setLayoutParams(userListViewLP);
        userListView.setCacheColorHint(Color.TRANSPARENT);
        userListView.setDividerHeight(0);
        userListView.setAdapter(userAdapter);
        addStaticView(userListView);

        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With no listener, a tap forwards the tapped user's guid to GetSocial's avatar
                // click handling; with a listener, it edits the selection instead.
                if (onUsersSelectedListener == null) {
                    Entity user = (Entity) adapterView.getAdapter().getItem(i);
                    GetSocial.getInstance().onUserAvatarClickIntent(user.getEntityBasic().getGuid());
                } else {
                    Entity user = users.get(i);

                    // Users in the unselectable set ignore taps, but the adapter is refreshed
                    // either way. selected is non-null here because it is created together with
                    // the listener.
                    if (disabled == null || !disabled.has(user)) {
                        if (selected.has(user)) {
                            selected.remove(user);
                        } else {
                            selected.add(user);
                        }
                    }

                    userAdapter.notifyDataSetChanged();
                }
            }
        });

        LinearLayout.LayoutParams selectLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaler.scale(48.0f));
        select = new TextView(context);
        Utilities.setTextStyle(select, GetSocial.getInstance().getConfiguration().getTextStyle("callToAction"));
        select.setLayoutParams(selectLP);
        select.setText(Localisation.getStrings().SaveButton);
        select.setGravity(Gravity.CENTER);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is only added by setOnUsersSelectedListener, so the listener is set
                // when it is clicked; previous() then leaves the screen.
                onUsersSelectedListener.onUsersSelected(selected);
                previous();
            }
        });
    }

    public void setEnableToggleFollow(boolean enableToggleFollow) {
        userAdapter.setEnableToggleFollow(enableToggleFollow);
    }

    public void setGuid(String guid) {
        this.guid = guid;
        // refresh() returns early until listType is also set.
        refresh();
    }

    public void setListType(GetUserList.UserListType userListType, boolean showTitle) {
        this.listType = userListType;

        if (showTitle) {
            // Only these three types set a title; any other type leaves the current title
            // unchanged.
            switch (listType) {
                case FOLLOWERS:
                    setTitle(Localisation.getStrings().Followers);
                    break;
                case FOLLOWING:
                    setTitle(Localisation.getStrings().Following);
                    break;
                case LIKERS:
                    setTitle(Localisation.getStrings().LikesTitle);
                    break;
            }
        }

        refresh();
    }

    public void setOnUsersSelectedListener(OnUsersSelectedListener onUsersSelectedListener) {
        this.onUsersSelectedListener = onUsersSelectedListener;
        // Each call starts a new empty selection and adds the save button again.
        selected = new ResourceFactory<Entity>(Entity.class);
        userAdapter.setSelected(selected);
        userAdapter.notifyDataSetChanged();
        addStaticView(select);
    }

    public void setUnselectableUsers(ResourceFactory<Entity> disabled) {
        this.disabled = disabled;
        userAdapter.setDisabled(disabled);
        userAdapter.notifyDataSetChanged();
    }

    private void refresh() {
        // Both values are needed to build the request, so nothing loads until both setters have
        // run.
        if (guid == null || listType == null) return;
        setLoading(true);

        // Clearing first empties the visible list while loading. On success, prepending into the
        // empty collection leaves just the first page; on failure the list stays empty.
        users.clear();
        userAdapter.notifyDataSetChanged();

        final GetUserList getUserList = new GetUserList();
        getUserList.list = listType;
        getUserList.guid = guid;
        getUserList.setObserver(new OperationObserver(true) {
            @Override
            protected void onFailure(OperationBase operation) {
                setLoading(false);
            }

            @Override
            protected void onSuccess(OperationBase operation) {
                users.prepend(((GetUserList) operation).users);
                userAdapter.notifyDataSetChanged();
                setLoading(false);
            }
        });

        operationHandler.sendOperation(getUserList);
    }

    private class OverscrollView extends LinearLayout implements OverscrollingListView.OnOverscrollListener {
        private TextView textView;
        /**
         * The pull threshold, and also the height of both the label and the spinner: 64 units
         * passed through scale().
         */
        private int point = scale(64);
        private LoadingIndicator progressBar;
        private boolean before;

        public OverscrollView(Context context, boolean before) {
            super(context);
            this.before = before;
            setOrientation(LinearLayout.VERTICAL);
            setGravity(before ? Gravity.BOTTOM : Gravity.TOP);

            LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, point);
            textView = new TextView(context);
            Utilities.setTextStyle(textView, GetSocial.getInstance().getConfiguration().getTextStyle("overscroll"));
            textView.setLayoutParams(textViewLP);
            textView.setGravity(Gravity.CENTER);
            addView(textView);

            LinearLayout.LayoutParams progressBarLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, point);
            progressBar = new LoadingIndicator(getContext());
            progressBar.setLayoutParams(progressBarLP);
            progressBar.setPadding(scale(8), scale(8), scale(8), scale(8));
            progressBar.setVisibility(GONE);
            addView(progressBar);
        }

        @Override
        public int onReleasedAt(int pixelsOverscrolled, final OverscrollingListView.OnOverscrollActionDoneListener listener) {
            // A release short of the threshold does nothing and returns 0. For example, if point
            // scales to 64 px, a 50 px pull is ignored.
            if (pixelsOverscrolled < point) return 0;
            textView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);

            GetUserList getUserList = new GetUserList();
            getUserList.list = listType;
            getUserList.guid = guid;
            // The offset equals the number of items already loaded, so with 20 users shown the
            // request asks for entries from 20 onward, and they are appended after the existing
            // ones.
            getUserList.offset = users.size();
            getUserList.setObserver(new OperationObserver(true) {
                @Override
                protected void onFailure(OperationBase operation) {
                    progressBar.setVisibility(GONE);
                    // The listener is called on failure as well as on success, so the action is
                    // reported done in both cases.
                    listener.onOverscrollActionDone();
                }

                @Override
                protected void onSuccess(OperationBase operation) {
                    users.append(((GetUserList) operation).users);
                    userAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(GONE);
                    listener.onOverscrollActionDone();
                }
            });

            operationHandler.sendOperation(getUserList);
            // Returns point once a request has started, against 0 for an ignored pull.
            return point;
        }

        @Override
        public void onVisiblePixelsChanged(int pixelsVisible) {
            // Every change shows the label and hides the spinner. The text is only set once the
            // pull passes the threshold, and it is not cleared when the pull drops back.
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);

            if (pixelsVisible > point) {
                textView.setText(before ? "Release to refresh" : "Release to load more");
            }
        }
    }

    @Override
    protected String getNameForAnalytics() {
        // List types other than these three fall through to the base class name.
        switch(this.listType) {
            case FOLLOWERS:
                return "followerlist";
            case FOLLOWING:
                return "followinglist";
            case LIKERS:
                return "likelist";
        }

        return super.getNameForAnalytics();
    }

    /**
     * Receives the same selected collection the screen has been editing.
     */
    public interface OnUsersSelectedListener {
        void onUsersSelected(ResourceFactory<Entity> selectedUsers);
    }
}
