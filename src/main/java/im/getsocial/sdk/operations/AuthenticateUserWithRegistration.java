package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.GetSocialCommunication;

import org.json.JSONObject;

/**
 * Registers a new user and signs them in. Any answer of the API counts as success; its body says
 * whether the user is in (responseCode 200) or why not (data.errorCode).
 */
public class AuthenticateUserWithRegistration extends AuthenticateUserWithUsernameOrEmail {

    public String username;
    public String email;
    public String passwordRepeated;

    @Override
    protected GetSocialCommunication request() {
        GetSocialCommunication c = new GetSocialCommunication("users");
        c.setOperation(GetSocialCommunication.Operation.CREATE);
        // password is the superclass field; usernameOrEmail is not sent when registering.
        c.setRequestBody("{\"username\":" + JSONObject.quote(username) + ",\"email\":" + JSONObject.quote(email)
                + ",\"password\":" + JSONObject.quote(password) + ",\"passwordRepeated\":" + JSONObject.quote(passwordRepeated) + "}");
        return c;
    }
}
