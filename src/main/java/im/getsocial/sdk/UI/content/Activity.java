/*
 * Builds the comments screen for one activity: a comment list fills the space above a text input,
 * and the input posts new comments. Submitting checks the connection and whether posting is
 * enabled, then makes sure a user is signed in before sending a Discuss operation aimed at the
 * activity's guid. While that operation runs, the screen shows loading and the input is disabled.
 * On success the input is cleared, the activity's local comment count goes up by one and the list
 * reloads. The list also reloads when the network comes back, and onDestroy passes teardown on to
 * it.
 */
package im.getsocial.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.CommentList;
import im.getsocial.sdk.UI.components.Input;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.error.ErrorManager;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operations.Discuss;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Authenticator;
import im.getsocial.sdk.util.Internet;

/**
 * The view is built only in code, with extra constructor arguments, so the lint rule asking for
 * the standard view constructors is silenced.
 */
@SuppressLint("ViewConstructor")
public class Activity extends ContentView {

    /**
     * Set in the constructor and used later by the submit callbacks, by network changes and by
     * onDestroy.
     */
    private CommentList comments;
    /**
     * Assigned after the list's click listener is attached; the listener reads it only at click
     * time, when it is already set.
     */
    private Input input;

    public Activity(Context context, final im.getsocial.sdk.resources.Activity activity, boolean user) {
        super(context);

        setTitle(Localisation.getStrings().CommentsTitle);

        // -1 is MATCH_PARENT, so the root fills the content area in both directions.
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(-1, -1);
        LinearLayout main = new LinearLayout(getContext());
        main.setLayoutParams(mainParams);
        main.setOrientation(LinearLayout.VERTICAL);
        addStaticView(main);

        // Zero height with weight 1 gives the list all the height left after the input row takes
        // its wrap-content height.
        LinearLayout.LayoutParams commentsLayoutParams = new LinearLayout.LayoutParams(-1, 0, 1f);
        LinearLayout commentsLayout = new LinearLayout(getContext());
        commentsLayout.setLayoutParams(commentsLayoutParams);
        commentsLayout.setOrientation(LinearLayout.VERTICAL);
        main.addView(commentsLayout);

        comments = new CommentList(context, Activity.this, activity, user);
        comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the first row (position 0) moves focus to the input and forces the
                // soft keyboard open; taps on other rows do nothing here.
                if (position == 0) {
                    input.requestFocus();
                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        });
        commentsLayout.addView(comments);

        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(-1, -2);
        // The negative top margin of one scaled unit pulls the input up so it overlaps the bottom
        // edge of the list by that amount.
        inputParams.topMargin = new Utilities.Scaler(context).scale(-1f);
        input = new Input(getContext(), Localisation.getStrings().CommentsPostPlaceholder, new Input.OnSubmitListener() {
            @Override
            public void onSubmit(final Input input, String text) {
                // When offline, only the error is shown and nothing is sent; when posting is
                // disabled, the submit is silently ignored.
                if (!Internet.isConnected()) {
                    ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
                } else if (!input.isPostEnabled()) {
                } else {
                    // The comment is built and sent only inside this callback, so it always goes
                    // out under a signed-in user.
                    Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
                        @Override
                        public void onAuthenticatedUser() {
                            setLoading(true);
                            // Disabling the input blocks a second submit while the first is
                            // pending; both callbacks below enable it again.
                            input.setEnabled(false);
                            final Discuss discuss = new Discuss();
                            discuss.target = activity.getActivityBasic().getGuid();
                            // Surrounding whitespace is trimmed before sending.
                            discuss.comment = input.getText().trim();
                            discuss.setObserver(new OperationObserver(true) {
                                @Override
                                protected void onFailure(OperationBase operation) {
                                    setLoading(false);
                                    input.setEnabled(true);
                                    if (!Internet.isConnected()) {
                                        ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
                                    } else if (discuss.contentNotApproved) {
                                        input.clear();
                                    } else {
                                        ErrorManager.error(getContext(), ErrorManager.Error.GenericErrorOccurred);
                                    }
                                }

                                @Override
                                protected void onSuccess(OperationBase operation) {
                                    setLoading(false);
                                    input.setEnabled(true);
                                    input.clear();
                                    // The count is bumped locally so the summary matches the new
                                    // comment without refetching the activity.
                                    activity.getCommentsSummary().setNumberOfComments(activity.getCommentsSummary().getNumberOfComments() + 1);
                                    comments.loadMore(true, true);
                                }
                            });
                            operationHandler.sendOperation(discuss);
                        }
                    });
                }
            }
        });
        input.setLayoutParams(inputParams);
        input.showTopDivider();
        main.addView(input);
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        // The list is reloaded only when the connection returns, and the null check skips this if
        // the list has not been built yet.
        if (connected && comments != null) {
            comments.loadMore(false, false);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown is passed on to the list, which is assumed to exist by this point.
        comments.onDestroy();
    }

    @Override
    protected String getNameForAnalytics() {
        return "comments";
    }
}
