/*
 * Holds the guid, avatar and display name of a user shown in lists, each read from a required
 * string key.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONObject;

public class UserBasicForLists extends Resource {

    private String avatar;
    private String displayName;
    private String guid;

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGuid() {
        return guid;
    }

    public UserBasicForLists() {
        super();
    }

    @Override
    protected void parse(JSONObject input) throws Exception {
        // getString throws JSONException when any of the three keys is missing, so all three must
        // be present.
        guid = input.getString("guid");
        avatar = input.getString("avatar");
        displayName = input.getString("display_name");
    }
}
