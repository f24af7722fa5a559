/*
 * Wraps a UserBasicForLists that is parsed from the required nested user object through a
 * ResourceFactory.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;
import im.getsocial.sdk.resource.ResourceFactory;

import org.json.JSONObject;

public class UserForLists extends Resource {

    private UserBasicForLists user;

    public UserBasicForLists getUser() {
        return user;
    }

    public UserForLists() {
        super();
    }

    @Override
    protected void parse(JSONObject input) throws Exception {
        // getJSONObject throws JSONException if user is missing, which stops the parse before the
        // factory runs.
        ResourceFactory<UserBasicForLists> userFactory = new ResourceFactory<>(UserBasicForLists.class, input.getJSONObject("user"));
        user = userFactory.get(0);
    }
}
