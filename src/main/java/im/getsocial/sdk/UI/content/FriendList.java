/*
 * Lists the user's friends on one provider in a paged list, with a fixed invite button along the
 * bottom. The constructor starts the first page load. Pulling past the end of the list makes
 * OverscrollView call loadMore, which requests friends starting at the current count and appends
 * them to the ResourceFactory that the adapter reads. Tapping a row passes that Friend to the
 * listener set by setOnFriendSelectedListener, and any failed load replaces the list with a
 * connection-lost placeholder. The invite button works only between onResume and onPause.
 */
package im.getsocial.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.Configuration;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.AssetButton;
import im.getsocial.sdk.UI.components.EmptyView;
import im.getsocial.sdk.UI.components.LoadingIndicator;
import im.getsocial.sdk.UI.components.OverscrollingListView;
import im.getsocial.sdk.UI.components.UserRow;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetFriendsOnProvider;
import im.getsocial.sdk.plugins.utils.PluginUtils;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.Friend;
import im.getsocial.sdk.strings.Localisation;

@SuppressLint("ViewConstructor")
public class FriendList extends ContentView {
    /**
     * These ids let the RelativeLayout rules refer to siblings; the list is placed above the
     * button by its id.
     */
    private static final int ID_ASSET_BUTTON = 101;
    private static final int ID_LIST_VIEW = 100;

    private String provider;

    /**
     * The only store of loaded friends; its size is both the adapter's row count and the offset of
     * the next page request.
     */
    private ResourceFactory<Friend> friends = new ResourceFactory<>(Friend.class);
    private ChatStartListAdapter friendsAdapter = new ChatStartListAdapter();

    /**
     * May be null, in which case row taps do nothing.
     */
    private OnFriendSelectedListener onFriendSelectedListener;
    private OverscrollingListView overscrollingListView;
    private EmptyView noConnectionView;

    private Configuration configuration = GetSocial.getInstance().getConfiguration();

    private Utilities.Scaler scaler = new Utilities.Scaler(getContext());

    private boolean active;

    public FriendList(Context context, String provider) {
        super(context);

        this.provider = provider;

        setTitle(Localisation.getStrings().ProfileSendChatMessageButton);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        noConnectionView = new EmptyView(getContext());
        // The 68-unit bottom padding matches the height of the invite button.
        noConnectionView.setPadding(0, 0, 0, scaler.scale(68));
        noConnectionView.setEmptyImage("www.androeed.ru");
        noConnectionView.setEmptyTitle(Localisation.getStrings().ConnectionLostTitle);
        noConnectionView.setEmptyText(Localisation.getStrings().ConnectionLostMessage);
        noConnectionView.setVisibility(GONE);
        addView(noConnectionView);

        // Pins the invite button to the bottom edge at a height of 68 units.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, scaler.scale(68));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        AssetButton assetButton = new AssetButton(getContext(), "inviteFriendsButtonNormal", "inviteFriendsButtonPressed");
        assetButton.setId(ID_ASSET_BUTTON);
        assetButton.setLayoutParams(params);
        assetButton.setPadding(scaler.scale(10), scaler.scale(10), scaler.scale(10), scaler.scale(10));
        assetButton.setBackgroundColor(configuration.getColor("float"));
        assetButton.setTextStyle(configuration.getTextStyle("callToAction"));
        assetButton.setTextYOffsets(
                configuration.getDimension("callToActionTextYOffsetNormal", scaler),
                configuration.getDimension("callToActionTextYOffsetPressed", scaler));
        assetButton.setText(Localisation.getStrings().InviteFriends);
        assetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (active) {
                    GetSocial.getInstance().onInviteButtonClickListenerIntent(PluginUtils.Source.FriendList);
                }
            }
        });

        addView(assetButton);

        // Stretches the list from the top edge down to the top of the invite button.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ABOVE, ID_ASSET_BUTTON);

        // OverscrollView supplies the pull-to-load-more behaviour at the end of the list.
        overscrollingListView = new OverscrollingListView(context, null, new OverscrollView(context));
        overscrollingListView.setId(ID_LIST_VIEW);
        overscrollingListView.setLayoutParams(params);
        overscrollingListView.setCacheColorHint(Color.TRANSPARENT);
        overscrollingListView.setDividerHeight(0);
        overscrollingListView.setAdapter(friendsAdapter);
        overscrollingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onFriendSelectedListener != null) {
                    // Positions map directly to indexes in friends, because the adapter shows them
                    // in the same order.
                    onFriendSelectedListener.onFriendSelected(friends.get(position));
                }
            }
        });
        addView(overscrollingListView);

        setLoading(true);
        // The first load passes no listener, because no overscroll indicator needs closing.
        loadMore(null);
    }

    /**
     * Requests the next page at offset friends.size(), so with 25 friends loaded the request
     * starts at 25. A success appends the friends and refreshes the adapter. A failure hides the
     * whole list, even if earlier pages loaded. Both outcomes call the completion listener, so the
     * overscroll indicator is always closed.
     */
    private void loadMore(final OnLoadMoreCompleteListener onLoadMoreCompleteListener) {
        GetFriendsOnProvider getFriendsOnProvider = new GetFriendsOnProvider();
        getFriendsOnProvider.provider = provider;
        getFriendsOnProvider.offset = friends.size();
        getFriendsOnProvider.setObserver(new OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                setLoading(false);
                friends.append(((GetFriendsOnProvider)operation).friends);
                friendsAdapter.notifyDataSetChanged();

                if (onLoadMoreCompleteListener != null) {
                    onLoadMoreCompleteListener.onLoadMoreComplete();
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                setLoading(false);
                overscrollingListView.setVisibility(GONE);
                noConnectionView.setVisibility(VISIBLE);

                if (onLoadMoreCompleteListener != null) {
                    onLoadMoreCompleteListener.onLoadMoreComplete();
                }
            }
        });
        OperationHandler.getInstance().sendOperation(getFriendsOnProvider);
    }

    @Override
    public void onPause() {
        active = false;
    }

    @Override
    public void onResume() {
        active = true;
    }

    public void setOnFriendSelectedListener(OnFriendSelectedListener onFriendSelectedListener) {
        this.onFriendSelectedListener = onFriendSelectedListener;
    }

    public interface OnFriendSelectedListener {
        public abstract void onFriendSelected(Friend friend);
    }

    private interface OnLoadMoreCompleteListener {
        public abstract void onLoadMoreComplete();
    }

    private class ChatStartListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; row taps here use the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Friend  friendItem = friends.get(position);
            // The recycled view can be cast directly because this adapter creates only UserRow
            // views.
            UserRow row = (UserRow)convertView;

            if (row == null) {
                row = new UserRow(getContext());
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }

            // Row colours alternate, with position 0 using the "listItemOdd" colour and position 1
            // using "listItemEven".
            row.setBackgroundColor(position % 2 == 0 ? configuration.getColor("listItemOdd") : configuration.getColor("listItemEven"));
            row.setTag(friendItem.getDisplayName());
            row.setAvatar(friendItem.getAvatar());

            return row;
        }
    }

    private class OverscrollView extends LinearLayout implements OverscrollingListView.OnOverscrollListener {
        private LoadingIndicator progressBar;
        /**
         * The pull distance in pixels, 64 scaled units, that triggers a load; it is also the
         * height of the text and the spinner.
         */
        private int point;
        private TextView textView;

        public OverscrollView(Context context) {
            super(context);
            point = scale(64);
            setOrientation(VERTICAL);
            setGravity(Gravity.TOP);

            LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, point);
            textView = new TextView(context);
            Utilities.setTextStyle(textView, GetSocial.getInstance().getConfiguration().getTextStyle("overscroll"));
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            addView(textView);

            params  = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, point);
            progressBar = new LoadingIndicator(getContext());
            progressBar.setLayoutParams(params);
            progressBar.setPadding(scale(16), scale(16), scale(16), scale(16));
            progressBar.setVisibility(GONE);
            addView(progressBar);
        }

        @Override
        public int onReleasedAt(int pixels, final OverscrollingListView.OnOverscrollActionDoneListener listener) {
            if (pixels >= point){
                textView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                loadMore(new OnLoadMoreCompleteListener() {
                    @Override
                    public void onLoadMoreComplete() {
                        progressBar.setVisibility(GONE);
                        overscrollingListView.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onOverscrollActionDone();
                            }
                        });
                    }
                });
                return point;
            }
            return 0;
        }

        @Override
        public void onVisiblePixelsChanged(int pixels) {
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            if (pixels < point) {
                textView.setText(Localisation.getStrings().PullUpToLoadMore);
            } else {
                textView.setText(Localisation.getStrings().ReleaseToLoadMore);
            }
        }
    }
}
