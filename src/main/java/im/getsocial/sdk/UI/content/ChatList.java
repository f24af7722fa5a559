/*
 * Shows the user's chat dialogs in a list that fills the space below the title, with an optional
 * call-to-action button beneath it. A ChatAdapter feeds the list, and a DataSetObserver registered
 * on it turns every data change into a call to onNetworkStateChanged with the current connection
 * state. That method, run through GetSocial's controller, sets the loading indicator, switches the
 * "no chats" and "no connection" placeholders, and rebuilds the bottom button. The button depends
 * on an asynchronous friend-count query: a count of zero gives an invite button, any other count
 * gives a button that opens FriendList and then a Chat for the chosen friend. onResume and onPause
 * toggle the active flag that gates both buttons, and onDestroy detaches the observer from the
 * adapter.
 */
package im.getsocial.sdk.UI.content;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.AssetButton;
import im.getsocial.sdk.UI.components.EmptyView;
import im.getsocial.sdk.UI.components.OverscrollingListView;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.chat.ChatAdapter;
import im.getsocial.sdk.chat.ChatInterface;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetFriendsOnProviderSummary;
import im.getsocial.sdk.operations.GetGuid;
import im.getsocial.sdk.plugins.utils.PluginUtils;
import im.getsocial.sdk.resources.Friend;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Internet;
import im.getsocial.sdk.util.SimpleStringAdapter;

public class ChatList extends ContentView {
    /**
     * Used here only to block the dialog picked from the long-press menu.
     */
    private ChatInterface chatInterface = ChatInterface.getInstance();
    private ChatAdapter chatAdapter = new ChatAdapter();

    private OverscrollingListView listView;
    private EmptyView noChatsView;
    private EmptyView noConnectionView;
    private LinearLayout linearLayout;

    private FrameLayout frameLayout;

    /**
     * Sizes fixed values for this screen, such as the 68-unit button height that is also used as
     * placeholder bottom padding.
     */
    private Utilities.Scaler scaler = new Utilities.Scaler(getContext());

    /**
     * Kept as a field so onDestroy can unregister the same instance that the constructor
     * registered.
     */
    private DataSetObserver dataSetObserver;

    /**
     * True only between onResume and onPause, and false from construction until the first
     * onResume; both bottom buttons ignore clicks while it is false.
     */
    private boolean active;

    public ChatList(Context context) {
        super(context);
        setTitle(Localisation.getStrings().ChatListTitle);

        // A height of zero with weight 1 is the usual LinearLayout way to give the frame all
        // remaining height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;

        frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(params);
        addStaticView(frameLayout);

        // Both placeholders and the list layout are stacked in the same frame, so their visibility
        // decides which one the user sees.
        noChatsView = new EmptyView(getContext());
        noChatsView.setEmptyImage("placeholderChat");
        noChatsView.setEmptyTitle(Localisation.getStrings().ChatListPlaceholderTitle);
        noChatsView.setEmptyText(Localisation.getStrings().ChatListPlaceholderMessage);
        noChatsView.setVisibility(View.GONE);
        frameLayout.addView(noChatsView);

        noConnectionView = new EmptyView(getContext());
        noConnectionView.setEmptyImage("www.androeed.ru");
        noConnectionView.setEmptyTitle(Localisation.getStrings().ConnectionLostTitle);
        noConnectionView.setEmptyText(Localisation.getStrings().ConnectionLostMessage);
        noConnectionView.setVisibility(View.GONE);
        frameLayout.addView(noConnectionView);

        // Child 0 of this layout is always the list, and children 1 and 2, when present, are the
        // divider and button added by refreshButton; removeButton relies on this order.
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(linearLayout);

        // Zero height with weight 1 makes the list shrink to leave room for any divider and button
        // added below it.
        listView = new OverscrollingListView(getContext(), null, null);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        ((LinearLayout.LayoutParams)listView.getLayoutParams()).weight = 1;
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDividerHeight(0);
        listView.setAdapter(chatAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                next(Chat.constructForDialog(getContext(), chatAdapter.getItem(position)));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A one-entry menu; the click handler compares the chosen label with the block
                // label rather than using the index alone.
                final String[] items = new String[] {Localisation.getStrings().ChatListBlockUser};

                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setAdapter(new SimpleStringAdapter(getContext(), items), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (items[which].equals(Localisation.getStrings().ChatListBlockUser)) {
                            // Blocks the dialog at the position captured when the long press
                            // happened.
                            chatInterface.blockDialog(chatAdapter.getItem(position));
                        }
                    }
                }).create();
                alertDialog.show();

                return true;
            }
        });
        linearLayout.addView(listView);

        // Each adapter change is posted to the view's message queue instead of running inside the
        // adapter's notification, and it recomputes the whole screen state.
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                noChatsView.post(new Runnable() {
                    @Override
                    public void run() {
                        onNetworkStateChanged(Internet.isConnected());
                    }
                });
            }
        };

        chatAdapter.registerDataSetObserver(dataSetObserver);

        // Sets the initial placeholder, loading and button state before any adapter change
        // arrives.
        onNetworkStateChanged(Internet.isConnected());
    }

    /**
     * Builds a full-width call-to-action button that is 68 units tall with 10-unit padding, styled
     * by the configuration's "float" colour and "callToAction" text style.
     */
    private AssetButton createButton(String title, String normalImage, String pressedImage) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scaler.scale(68));

        AssetButton button = new AssetButton(getContext(), normalImage, pressedImage);
        button.setLayoutParams(params);
        button.setPadding(scaler.scale(10), scaler.scale(10), scaler.scale(10), scaler.scale(10));
        button.setBackgroundColor(GetSocial.getInstance().getConfiguration().getColor("float"));
        button.setTextStyle(GetSocial.getInstance().getConfiguration().getTextStyle("callToAction"));
        button.setTextYOffsets(
                GetSocial.getInstance().getConfiguration().getDimension("callToActionTextYOffsetNormal", scaler),
                GetSocial.getInstance().getConfiguration().getDimension("callToActionTextYOffsetPressed", scaler));
        button.setText(title);

        return button;
    }

    /**
     * When online, asks for the friend count on a hard-coded provider and rebuilds the divider and
     * button when the answer comes back; when offline, it only removes them.
     */
    private void refreshButton(boolean connected) {
        if (connected) {
            GetFriendsOnProviderSummary getFriendsOnProviderSummary = new GetFriendsOnProviderSummary();
            getFriendsOnProviderSummary.provider = "facebook";
            getFriendsOnProviderSummary.setObserver(new OperationObserver(true) {
                @Override
                protected void onFailure(OperationBase operation) {
                    // A failed count leaves no button at all.
                    removeButton();
                }

                @Override
                protected void onSuccess(OperationBase operation) {
                    // The old divider and button are removed before new ones are added, so
                    // repeated refreshes do not stack buttons.
                    removeButton();

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, GetSocial.getInstance().getConfiguration().getDimension("divider", scaler));
                    View view = new View(getContext());
                    view.setLayoutParams(params);
                    view.setBackgroundColor(GetSocial.getInstance().getConfiguration().getColor("divider"));
                    linearLayout.addView(view);

                    AssetButton assetButton;

                    // A summary of 0 gives the invite button; any other value, for example 3,
                    // gives the start-chat button.
                    if (((GetFriendsOnProviderSummary)operation).summary == 0) {
                        assetButton = createButton(Localisation.getStrings().InviteFriends, "inviteFriendsButtonNormal", "inviteFriendsButtonPressed");
                        assetButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (active) {
                                    GetSocial.getInstance().onInviteButtonClickListenerIntent(PluginUtils.Source.Menu);
                                }
                            }
                        });
                    } else {
                        assetButton = createButton(Localisation.getStrings().ProfileSendChatMessageButton, "startChatButtonNormal", "startChatButtonPressed");
                        assetButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (active) {
                                    FriendList content = new FriendList(getContext(), "facebook");
                                    content.setOnFriendSelectedListener(new FriendList.OnFriendSelectedListener() {
                                        @Override
                                        public void onFriendSelected(Friend friend) {
                                            // Resolves the chosen friend's provider id to a guid
                                            // before a chat can be opened.
                                            GetGuid getGuid = new GetGuid();
                                            getGuid.provider = friend.getProvider();
                                            getGuid.id = friend.getUserProviderId();
                                            getGuid.setObserver(new OperationObserver(true) {
                                                @Override
                                                protected void onSuccess(OperationBase operation) {
                                                    String guid = ((GetGuid)operation).guid;
                                                    // A non-null guid opens a Chat for that user; a null
                                                    // guid opens a Chat built from a null dialog.
                                                    if (guid != null) {
                                                        next(Chat.constructForGuid(getContext(), guid));
                                                    } else {
                                                        next(Chat.constructForDialog(getContext(), null));
                                                    }
                                                }

                                                // On failure nothing opens and the friend list stays
                                                // on screen.
                                                @Override
                                                protected void onFailure(OperationBase operation) {

                                                }
                                            });
                                            OperationHandler.getInstance().sendOperation(getGuid);
                                        }
                                    });
                                    // The friend list is pushed first, and a Chat is pushed from
                                    // it only after a friend is selected.
                                    next(content);
                                }
                            }
                        });
                    }
                    linearLayout.addView(assetButton);

                    // Shifts the placeholders' content above the 68-unit button; removeButton does
                    // not reset this padding.
                    noChatsView.setPadding(0, 0, 0, scaler.scale(68));
                    noConnectionView.setPadding(0, 0, 0, scaler.scale(68));
                }
            });
            OperationHandler.getInstance().sendOperation(getFriendsOnProviderSummary);
        } else {
            removeButton();
        }
    }

    // Removes the divider and the button that follow the list
    private void removeButton() {
        // More than one child means the divider and button are present, and removing index 1 twice
        // takes both: [list, divider, button] becomes [list, button] and then [list].
        if (linearLayout.getChildCount() > 1) {
            linearLayout.removeViewAt(1);
            linearLayout.removeViewAt(1);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the adapter from calling back into this view after it is destroyed.
        chatAdapter.unregisterDataSetObserver(dataSetObserver);
    }

    @Override
    public void onNetworkStateChanged(final boolean connected) {
        // Every view change here is posted through GetSocial's controller, whichever caller
        // reported the state.
        GetSocial.getController().post(new Runnable() {
            @Override
            public void run() {
                // Shows the spinner only while online and the adapter is not yet up; offline, the
                // no-connection placeholder is shown instead.
                setLoading(connected && !chatAdapter.isUp());

                refreshButton(connected);
                noConnectionView.setVisibility(connected? GONE : VISIBLE);
                // The empty-chats placeholder appears only when online, the adapter is up and it
                // holds no items.
                noChatsView.setVisibility(connected && chatAdapter.isUp() && chatAdapter.isEmpty()? VISIBLE : GONE);
            }
        });
    }

    @Override
    public void onPause() {
        active = false;
    }

    @Override
    public void onResume() {
        active = true;
    }
}
