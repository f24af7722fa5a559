/*
 * Shows one chat dialog as a bottom-stacked message list, with pull-down loading of older history,
 * a text input, and a tooltip bubble for empty or unavailable chats. The private constructor only
 * builds views. A static factory then resolves a Dialog from a Dialog object, a room name, an
 * entity or a user guid. Each path ends in handleDialog once its lookup answers, and that call
 * stores the dialog, sets setDialogWasCalled and attaches the adapter. onNetworkStateChanged reads
 * those fields to choose which views to show. Messages go through a Moderate operation, and only
 * the approved content is sent through chatInterface.
 */
package im.getsocial.sdk.UI.content;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quickblox.chat.model.QBDialogType;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.EmptyView;
import im.getsocial.sdk.UI.components.Input;
import im.getsocial.sdk.UI.components.LoadingIndicator;
import im.getsocial.sdk.UI.components.MultiTextView;
import im.getsocial.sdk.UI.components.OverscrollingListView;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.chat.ChatEngine;
import im.getsocial.sdk.chat.ChatInterface;
import im.getsocial.sdk.chat.Dialog;
import im.getsocial.sdk.chat.DialogAdapter;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetUser;
import im.getsocial.sdk.operations.Moderate;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Internet;
import im.getsocial.sdk.util.SimpleStringAdapter;

@SuppressLint("ViewConstructor")
public class Chat extends ContentView implements AdapterView.OnItemLongClickListener {

    /**
     * Shared chat singleton used for dialog lookup, history, sending and change notifications.
     */
    private ChatInterface chatInterface = ChatInterface.getInstance();

    private EmptyView noConnectionView;
    private OverscrollingListView overscrollingListView;
    private MultiTextView emptyView;
    private Input input;
    private DialogAdapter dialogAdapter;

    /**
     * False until a dialog lookup has finished, including a lookup that found no dialog. While it
     * is false, the network handler keeps the spinner on and the input hidden.
     */
    private boolean setDialogWasCalled;
    /**
     * Set by the setTitle override. Once a title exists, for example an entity's display name,
     * setDialog does not replace it.
     */
    private boolean hasTitle;
    /**
     * Null means no usable dialog. The input then stays disabled and submit does nothing.
     */
    private Dialog dialog;

    private Utilities.Scaler scaler = new Utilities.Scaler(getContext());

    /**
     * Header revealed by pulling the list past its top. It shows a hint, then a spinner while
     * older messages load. point, 64 scaled pixels, is both the trigger distance and the height it
     * holds.
     */
    private class OverscrollView extends LinearLayout implements OverscrollingListView.OnOverscrollListener {

        private int point = scaler.scale(64);

        private TextView textView;
        private LoadingIndicator progressBar;

        public OverscrollView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.BOTTOM);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, point);

            textView = new TextView(context);
            Utilities.setTextStyle(textView, GetSocial.getInstance().getConfiguration().getTextStyle("overscroll"));
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            addView(textView);

            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, point);

            progressBar = new LoadingIndicator(getContext());
            progressBar.setLayoutParams(layoutParams);
            progressBar.setPadding(scale(8), scale(8), scale(8), scale(8));
            progressBar.setVisibility(View.GONE);
            addView(progressBar);
        }

        @Override
        public int onReleasedAt(int pixels, final OverscrollingListView.OnOverscrollActionDoneListener listener) {
            if (pixels >= point) {
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                chatInterface.retrieveHistory(dialog, new ChatInterface.OnHistoryListener() {
                    @Override
                    public void onHistory(int loadedCount) {
                        progressBar.setVisibility(View.GONE);

                        // Keep the previously first message in place, offset by the list's header rows
                        overscrollingListView.setSelectionFromTop(loadedCount + 2, point + scale(16));

                        // Posted so the caller is told the action is done only after the new
                        // selection has been laid out.
                        overscrollingListView.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onOverscrollActionDone();
                            }
                        });
                    }
                });

                return point;
            } else {
                return 0;
            }
        }

        @Override
        public void onVisiblePixelsChanged(int pixels) {
            textView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            if (pixels < point) {
                textView.setText(Localisation.getStrings().PullDownToRefresh);
            } else {
                textView.setText(Localisation.getStrings().ReleaseToRefresh);
            }
        }
    }

    /**
     * Builds a weighted frame that fills the remaining height and holds the tooltip, the
     * no-connection view and the list, with the input below it. The input starts hidden until a
     * dialog is resolved.
     */
    private Chat(final Context context) {
        super(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(layoutParams);
        addStaticView(frameLayout);

        // The tooltip bubble is 213 by 85 scaled pixels, anchored bottom-centre above the input.
        FrameLayout.LayoutParams emptyViewLayoutParams = new FrameLayout.LayoutParams(scaler.scale(213), scaler.scale(85), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        emptyViewLayoutParams.bottomMargin = scaler.scale(10);

        emptyView = new MultiTextView(context);
        emptyView.setLayoutParams(emptyViewLayoutParams);
        emptyView.setPadding(scaler.scale(10), 0, scaler.scale(10), scaler.scale(10));

        emptyView.setMaxLines(3);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        emptyView.setBackgroundDrawable(GetSocial.getInstance().getConfiguration().getDrawable("tooltip"));

        frameLayout.addView(emptyView);

        noConnectionView = new EmptyView(getContext());
        noConnectionView.setEmptyImage("www.androeed.ru");
        noConnectionView.setEmptyTitle(Localisation.getStrings().ConnectionLostTitle);
        noConnectionView.setEmptyText(Localisation.getStrings().ConnectionLostMessage);
        noConnectionView.setVisibility(View.GONE);
        frameLayout.addView(noConnectionView);

        FrameLayout.LayoutParams overscrollingListViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        overscrollingListView = new OverscrollingListView(context, new OverscrollView(context), null);
        overscrollingListView.setLayoutParams(overscrollingListViewLayoutParams);
        // Stacking from the bottom with normal transcript mode keeps the newest messages in view
        // and follows new ones while the list is at the bottom.
        overscrollingListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        overscrollingListView.setStackFromBottom(true);
        overscrollingListView.setDivider(null);
        overscrollingListView.setOnItemLongClickListener(this);
        overscrollingListView.setCacheColorHint(0x00000000);
        frameLayout.addView(overscrollingListView);

        // A 16-pixel spacer added as a header row. Header rows are why list positions are offset
        // by 2 elsewhere.
        AbsListView.LayoutParams listViewHeader = new AbsListView.LayoutParams(0, scale(16));

        View view = new View(context);
        view.setLayoutParams(listViewHeader);

        overscrollingListView.addHeaderView(view);

        input = new Input(getContext(), Localisation.getStrings().ChatInputFieldPlaceholder, new Input.OnSubmitListener() {
            @Override
            public void onSubmit(Input input, String text) {
                // Reads the field itself, trimmed, so input made only of spaces sends nothing.
                final String msg = Chat.this.input.getText().trim();

                if (dialog != null && msg.length() > 0) {
                    int contentType;
                    // Picks the moderation content type from the dialog type. Any type other than
                    // private or group counts as public.
                    switch (dialog.getDialogType()) {
                        case PRIVATE:
                            contentType = GetSocial.CONTENT_TYPE_PRIVATE_CHAT_MESSAGE;
                            break;
                        case GROUP:
                            contentType = GetSocial.CONTENT_TYPE_GROUP_CHAT_MESSAGE;
                            break;
                        default:
                            contentType = GetSocial.CONTENT_TYPE_PUBLIC_CHAT_MESSAGE;
                            break;
                    }

                    Moderate moderate = new Moderate();
                    moderate.text = msg;
                    moderate.contentType = contentType;
                    // Failure clears the input without sending. Success sends the moderated
                    // approvedContent rather than the raw text and hides the tooltip if it is
                    // showing.
                    moderate.setObserver(new OperationObserver(true) {
                        protected void onFailure(OperationBase operation) {
                            Chat.this.input.clear();
                        }

                        protected void onSuccess(OperationBase operation) {
                            chatInterface.sendMessage(1, ((Moderate) operation).approvedContent, dialog);

                            if (emptyView.getVisibility() == View.VISIBLE) {
                                hideToolTip();
                            }

                            Chat.this.input.clear();
                        }
                    });

                    OperationHandler.getInstance().sendOperation(moderate);
                }
            }
        });
        input.setVisibility(View.GONE);
        input.setContentDescription("Post Text Field");
        input.setKeepKeyBoardOpen(true);
        input.setLimit(1000);
        input.showTopDivider();
        addStaticView(input);

        // Applies the current connectivity once at construction, hiding views until a dialog is
        // resolved.
        onNetworkStateChanged(Internet.isConnected());
    }

    /**
     * A dialog that already has messages is shown directly. A null or empty one goes through the
     * availability and history checks first.
     */
    public static Chat constructForDialog(Context context, Dialog dialog) {
        Chat chat = new Chat(context);

        if (dialog == null || dialog.getMessages().size() == 0) {
            chat.handleNullOrEmptyDialog(dialog);
        } else {
            chat.handleDialog(dialog);
        }

        return chat;
    }

    /**
     * Shows the spinner until the asynchronous room lookup answers.
     */
    public static Chat constructForRoomName(Context context, String roomName) {
        final Chat chat = new Chat(context);

        chat.setLoading(true);

        chat.chatInterface.getDialogByRoomName(roomName, new ChatInterface.OnDialogListener() {
            @Override
            public void onDialog(final Dialog dialog) {
                if (dialog == null || dialog.getMessages().size() == 0) {
                    chat.handleNullOrEmptyDialog(dialog);
                } else {
                    chat.handleDialog(dialog);
                }
            }
        });

        return chat;
    }

    public static Chat constructForEntity(Context context, Entity entity) {
        Chat chat = new Chat(context);

        chat.handleEntity(entity);

        return chat;
    }

    /**
     * Looks up the user by guid and then follows the entity path. A failed lookup falls back to
     * the no-dialog state: tooltip, and input disabled.
     */
    public static Chat constructForGuid(Context context, String guid) {
        final Chat chat = new Chat(context);

        chat.setLoading(true);

        GetUser getUser = new GetUser();
        getUser.guid = guid;
        getUser.setObserver(new OperationObserver(true) {
            protected void onSuccess(OperationBase operation) {
                chat.handleEntity(((GetUser) operation).user);
            }

            protected void onFailure(OperationBase operation) {
                chat.handleDialog(null);
            }
        });

        OperationHandler.getInstance().sendOperation(getUser);

        return chat;
    }

    private void handleDialog(Dialog dialog) {
        setDialog(dialog);

        setLoading(false);
    }

    /**
     * Sets the title from the display name before the lookup, so hasTitle keeps the dialog's own
     * name from replacing it.
     */
    private void handleEntity(Entity entity) {
        setTitle(entity.getEntityBasic().getDisplayName());

        setLoading(true);

        chatInterface.getDialogByGuid(entity.getEntityBasic().getGuid(), new ChatInterface.OnDialogListener() {
            @Override
            public void onDialog(Dialog dialog) {
                if (dialog == null || dialog.getMessages().size() == 0) {
                    handleNullOrEmptyDialog(dialog);
                } else {
                    handleDialog(dialog);
                }
            }
        });
    }

    /**
     * Treats a null dialog, or a private one whose recipient lacks the version tag, as unavailable
     * and passes null on. Otherwise it fetches history and shows the new-chat tooltip if the
     * dialog is still empty. The recipient is only read for private dialogs.
     */
    private void handleNullOrEmptyDialog(final Dialog dialog) {
        // Private chats need a recipient whose client supports this chat version
        if (dialog == null || (dialog.getDialogType() == QBDialogType.PRIVATE && !dialog.getRecipientQuickBloxUser().getTags().contains(ChatEngine.versionTag))) {
            handleDialog(null);
        } else {
            chatInterface.retrieveHistory(dialog, new ChatInterface.OnHistoryListener() {
                @Override
                public void onHistory(int loadedCount) {
                    if (dialog.getMessages().size() == 0) {
                        showToolTip(Localisation.getStrings().NewChatToolTip);
                    }

                    handleDialog(dialog);
                }
            });
        }
    }

    /**
     * Fades the bubble over 400 ms while it shrinks toward its centre over 500 ms with overshoot.
     * Visibility becomes GONE only when the animation ends, so the bubble stays visible while it
     * animates out.
     */
    private void hideToolTip() {
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                emptyView.setVisibility(View.GONE);
            }
        });

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(alphaAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        animationSet.addAnimation(scaleAnimation);

        emptyView.startAnimation(animationSet);
    }

    /**
     * Marks the lookup as finished. A null dialog gets the fallback title, the update tooltip and
     * a visible but disabled input. A real one gets a new DialogAdapter bound to the list.
     */
    private void setDialog(Dialog dialog) {
        setDialogWasCalled = true;

        this.dialog = dialog;

        if (dialog == null) {
            if (!hasTitle) {
                setTitle(Localisation.getStrings().ChatListTitle);
            }

            showToolTip(Localisation.getStrings().ChatMessageUpdateGame);

            input.setVisibility(View.VISIBLE);
            input.setEnabled(false);
        } else {
            overscrollingListView.setAdapter(dialogAdapter = new DialogAdapter(dialog));

            if (!hasTitle) {
                setTitle(dialog.getName());
            }

            input.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the bubble text, makes it visible, then grows it from its centre: 0 to 1 alpha over
     * 400 ms and scale over 500 ms with overshoot.
     */
    private void showToolTip(String toolTip) {
        emptyView.clear();
        emptyView.addText(toolTip, GetSocial.getInstance().getConfiguration().getTextStyle("content"));
        emptyView.setVisibility(View.VISIBLE);


        AnimationSet animationSet = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(alphaAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        animationSet.addAnimation(scaleAnimation);

        emptyView.startAnimation(animationSet);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        (new AlertDialog.Builder(getContext())).setAdapter(new SimpleStringAdapter(getContext(), new String[] { "Copy" }), new DialogInterface.OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(DialogInterface dialog, int which) {
                // List positions include the header rows, hence the offset
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // For example, the first message row sits at list position 2 and maps to
                    // adapter item 0.
                    clipboard.setText(dialogAdapter.getItem(position - 2).getBody());
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", dialogAdapter.getItem(position - 2).getBody()));
                }
            }
        }).create().show();

        return true;
    }

    @Override
    public void onNetworkStateChanged(final boolean connected) {
        GetSocial.getController().post(new Runnable() {
            @Override
            public void run() {
                setLoading(connected && !setDialogWasCalled);
                noConnectionView.setVisibility(connected ? View.GONE : View.VISIBLE);
                overscrollingListView.setVisibility(connected ? View.VISIBLE : View.GONE);
                input.setVisibility(connected && setDialogWasCalled ? View.VISIBLE : View.GONE);
                emptyView.setVisibility(connected && setDialogWasCalled && (dialog == null || dialog.getMessages().size() == 0) ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onPause() {
        if (dialog != null) {
            dialog.resetUnreadCount();
        }

        chatInterface.notifyOnDataChangedListeners();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);

        hasTitle = true;
    }
}
