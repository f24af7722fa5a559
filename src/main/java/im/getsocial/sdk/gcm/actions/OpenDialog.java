/*
 * Notification action that opens the chat view for one conversation. It first waits for an
 * authenticated user and checks that the session user's guid equals the notification's user guid,
 * ignoring case. On a match it passes the conversation id to the chat view. On a mismatch it only
 * logs.
 */
package im.getsocial.sdk.gcm.actions;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.gcm.NotificationAction;
import im.getsocial.sdk.util.Authenticator;
import im.getsocial.sdk.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the chat screen for the selected conversation
 */
public class OpenDialog extends NotificationAction
{

    /**
     * Conversation id, taken from the single argument that readArgs accepts.
     */
    private String dialogId;

    public OpenDialog(String userGuid, String... args) throws IllegalArgumentException
    {
        super(userGuid, args);
    }

    @Override
    protected void readArgs(String... args) throws IllegalArgumentException
    {
        // Any argument count other than one throws, so dialogId is set only from a one-element
        // array.
        if (args.length != 1)
        {
            throw new IllegalArgumentException("Dialog ID expected.");
        }
        dialogId = args[0];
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

                // The match ignores case, e.g. "Ab1" equals "aB1"; a different session user leads
                // only to the log line.
                if (currentSession.get(Session.Entity.Type.USER).getGuid().equalsIgnoreCase(userGuid))
                {
                    Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback()
                    {

                        @Override
                        public void onAuthenticatedUser()
                        {
                            // Capacity 1 because the only entry is the conversation id, stored
                            // under the key "conversationId".
                            Map<String, String> params = new HashMap<String, String>(1);
                            params.put("conversationId", dialogId);


                            GetSocial.getInstance().open(GetSocial.VIEW_CHAT, params);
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
