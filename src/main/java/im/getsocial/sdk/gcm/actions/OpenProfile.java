package im.getsocial.sdk.gcm.actions;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.gcm.NotificationAction;
import im.getsocial.sdk.util.Authenticator;
import im.getsocial.sdk.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Notification action carrying a target user profile GUID
 */
public class OpenProfile extends NotificationAction
{

    private String userGuid;

    public OpenProfile(String userGuid, String... args) throws IllegalArgumentException
    {
        super(userGuid, args);
    }

    @Override
    protected void readArgs(String... args) throws IllegalArgumentException
    {
        // Exactly one argument is accepted; it replaces this class's userGuid field, which hides
        // the inherited one.
        if (args.length != 1)
        {
            throw new IllegalArgumentException("User Guid expected.");
        }
        this.userGuid = args[0];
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

                // This userGuid is the profile target from the arguments, so the check passes only
                // when that target is the signed-in user.
                if (currentSession.get(Session.Entity.Type.USER).getGuid().equalsIgnoreCase(userGuid))
                {
                    Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback()
                    {

                        @SuppressWarnings("unused")
                        @Override
                        public void onAuthenticatedUser()
                        {
                            // The map is built but never passed on, so this callback opens
                            // nothing.
                            Map<String, String> params = new HashMap<String, String>(1);
                            params.put("userId", userGuid);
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
