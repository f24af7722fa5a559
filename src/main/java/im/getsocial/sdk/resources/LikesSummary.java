/*
 * Holds a like count read from the required numberOfLikes key; setNumberOfLikes replaces it and
 * then calls callOnResourceChanged.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class LikesSummary extends Resource {

    private int numberOfLikes;

    public int getNumberOfLikes() {
        return numberOfLikes;
    }

    @Override
    protected void parse(JSONObject input) throws JSONException {
        numberOfLikes = input.getInt("numberOfLikes");
    }

    public void setNumberOfLikes(int numberOfLikes) {
        this.numberOfLikes = numberOfLikes;

        // This runs after the assignment, so anything it triggers already sees the new count.
        callOnResourceChanged();
    }
}
