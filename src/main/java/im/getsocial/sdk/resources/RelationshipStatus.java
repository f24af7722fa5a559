/*
 * Holds two follow flags, one for each direction, read from JSON. Only the following flag can be
 * changed afterwards, and setFollowing reports that change through callOnResourceChanged.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationshipStatus extends Resource {

    private boolean isFollower;
    private boolean isFollowing;

    public boolean isFollower() {
        return isFollower;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public RelationshipStatus() {
        super();
    }

    @Override
    protected void parse(JSONObject input) throws JSONException {
        // getBoolean throws JSONException if either key is missing, so both flags must be present
        // for the parse to succeed.
        isFollowing = input.getBoolean("isFollowing");
        isFollower = input.getBoolean("isFollower");
    }

    /**
     * There is no setter for isFollower, so that flag changes only when parse runs again.
     */
    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;

        callOnResourceChanged();
    }
}
