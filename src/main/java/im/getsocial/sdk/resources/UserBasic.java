/*
 * Extends EntityBasic with three user fields: email, invite URL and the quickblox_id value. The
 * fields inherited from EntityBasic are parsed first.
 */
package im.getsocial.sdk.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBasic extends EntityBasic {

    private String email;
    private String inviteUrl;
    private String quickBloxId;

    public String getEmail() {
        return email;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getQuickBloxId() {
        return quickBloxId;
    }

    public UserBasic() {
        super();
    }

    @Override
    protected void parse(JSONObject input) throws JSONException {
        // The parent class is parsed first, so any JSONException it raises stops the parse before
        // the fields below are read.
        super.parse(input);

        // The three absent-key defaults differ: a missing email becomes "", a missing quickblox_id
        // becomes null, and a missing invite_url becomes "".
        email = input.optString("email");
        quickBloxId = input.optString("quickblox_id", null);
        inviteUrl = input.optString("invite_url", "");
    }
}
