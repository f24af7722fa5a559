/*
 * Notification action that opens one activity item, but only after a user is authenticated and
 * that user's guid matches the notification's user guid, ignoring case. On a match it sends a
 * GetActivity request for the stored activity guid and shows the loaded activity as a content
 * view. If loading fails, the current view is opened instead. Both outcomes are handed to the
 * controller's post. On a mismatch the action only logs.
 */
package im.getsocial.sdk.gcm.actions;

import android.app.Activity;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.gcm.NotificationAction;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.GetActivity;
import im.getsocial.sdk.util.Authenticator;
import im.getsocial.sdk.util.Log;

public class OpenActivity extends NotificationAction
{

    /**
     * Set by readArgs from its single argument and read when building the GetActivity request.
     */
    private String activityGuid;

    public OpenActivity(String userGuid, String... args) throws IllegalArgumentException
    {
        super(userGuid, args);
    }

    @Override
    protected void readArgs(String... args) throws IllegalArgumentException
    {
        // Zero or several arguments throw, so a readArgs call that returns has always set
        // activityGuid.
        if (args.length != 1)
        {
            throw new IllegalArgumentException("Activity Guid expected.");
        }
        activityGuid = args[0];
    }

    @Override
    public void perform()
    {
        Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback()
        {

            @Override
            public void onAuthenticatedUser()
            {
                Session currentSession = Session.getInstance();

                // The comparison ignores case, so "ABC" matches "abc"; any other session user
                // leads to the log-only branch below.
                if (currentSession.get(Session.Entity.Type.USER).getGuid().equalsIgnoreCase(userGuid))
                {
                    GetActivity getActivity = new GetActivity();
                    getActivity.guid = activityGuid;
                    // Created with false, so this observer has no Handler and its callbacks run
                    // directly on whichever thread calls callOnSuccess or callOnFailure (see
                    // Observer.run).
                    getActivity.setObserver(new OperationObserver(false)
                    {

                        @Override
                        protected void onSuccess(final OperationBase operation)
                        {
                            // View work is handed to the controller's post rather than run on the
                            // thread that reported the result.
                            GetSocial.getController().post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    Activity currentActivity = GetSocial.getController().getActivity();
                                    // Casts the finished operation back to GetActivity to read the
                                    // activity it loaded, and builds the view with the
                                    // controller's current Android Activity.
                                    GetSocial.getController().showContentView(new im.getsocial.sdk.UI.content.Activity(currentActivity, ((GetActivity) operation).activity, false));
                                }
                            });
                        }

                        @Override
                        protected void onFailure(OperationBase operation)
                        {
                            // Falls back to the default screen when the activity can not be loaded
                            GetSocial.getController().post(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    GetSocial.getInstance().open(GetSocial.VIEW_CURRENT);
                                }
                            });
                        }
                    });
                    // The observer is attached above, before the request is sent.
                    OperationHandler.getInstance().sendOperation(getActivity);
                }
                else
                {
                    Log.d(TAG, "User mismatch, notification object ignored.");
                }
            }
        });
    }
}
