/*
 * Notification action that shows a user profile content view for the profile guid given as its
 * single argument. Before showing, it waits for an authenticated user and checks that the session
 * user's guid equals the notification's user guid, ignoring case. Otherwise it only logs. Unlike
 * OpenActivity, it shows the view directly in the innermost callback, without posting through the
 * controller.
 */
package im.getsocial.sdk.gcm.actions;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.UI.content.UserProfile;
import im.getsocial.sdk.gcm.NotificationAction;
import im.getsocial.sdk.util.Authenticator;
import im.getsocial.sdk.util.Log;

/**
 * Notification action carrying a target user profile GUID
 */
public class OpenProfile extends NotificationAction
{

    /**
     * Guid of the profile to display, which is separate from the notified user's guid used in the
     * match check.
     */
    private String profileGuid;

    public OpenProfile(String userGuid, String... args) throws IllegalArgumentException
    {
        super(userGuid, args);
    }

    @Override
    protected void readArgs(String... args) throws IllegalArgumentException
    {
        // Exactly one argument is accepted: the guid of the profile to open.
        if (args.length != 1)
        {
            throw new IllegalArgumentException("User Guid expected.");
        }
        this.profileGuid = args[0];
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

                // Case-insensitive, so "Ab12" and "aB12" count as the same user.
                if (currentSession.get(Session.Entity.Type.USER).getGuid().equalsIgnoreCase(userGuid))
                {
                    Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback()
                    {

                        @Override
                        public void onAuthenticatedUser()
                        {
                            // Builds the profile view from the controller's current Android
                            // Activity and the stored profile guid.
                            GetSocial.getController().showContentView(new UserProfile(GetSocial.getController().getActivity(), profileGuid));
                        }
                    });
                }
                else
                {
                    Log.d(TAG, "User mismatch, notification object ignored.");
                }
            }
        });
    }
}
