/*
 * Holds seven follow counters read from JSON: followers, followed, and followed counts split by
 * users, causes, charities, developers and games. Every counter is a required integer key. Only
 * the follower count can be changed after parsing, and setNumberOfFollowers reports that change
 * through callOnResourceChanged.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationshipsSummary extends Resource {

    private int numberOfCausesFollowed;
    private int numberOfCharitiesFollowed;
    private int numberOfDevelopersFollowed;
    /**
     * This value is read from its own key, numberOfFollowed. Nothing here derives it from the
     * per-type counts or checks that it matches their sum.
     */
    private int numberOfFollowed;
    private int numberOfFollowers;
    private int numberOfGamesFollowed;
    private int numberOfUsersFollowed;

    public int getNumberOfCausesFollowed() {
        return numberOfCausesFollowed;
    }

    public int getNumberOfCharitiesFollowed() {
        return numberOfCharitiesFollowed;
    }

    public int getNumberOfDevelopersFollowed() {
        return numberOfDevelopersFollowed;
    }

    public int getNumberOfFollowed() {
        return numberOfFollowed;
    }

    public int getNumberOfFollowers() {
        return numberOfFollowers;
    }

    public int getNumberOfGamesFollowed() {
        return numberOfGamesFollowed;
    }

    public int getNumberOfUsersFollowed() {
        return numberOfUsersFollowed;
    }

    @Override
    protected void parse(JSONObject input) throws JSONException {
        // getInt throws JSONException on a missing key or a value that cannot be converted to an
        // int. One bad counter therefore fails the whole parse, and the fields assigned before it
        // keep their new values.
        numberOfFollowers = input.getInt("numberOfFollowers");
        numberOfFollowed = input.getInt("numberOfFollowed");
        numberOfUsersFollowed = input.getInt("numberOfUsersFollowed");
        numberOfCausesFollowed = input.getInt("numberOfCausesFollowed");
        numberOfCharitiesFollowed = input.getInt("numberOfCharitiesFollowed");
        numberOfDevelopersFollowed = input.getInt("numberOfDevelopersFollowed");
        numberOfGamesFollowed = input.getInt("numberOfGamesFollowed");
    }

    /**
     * The other six counters have no setter. If a caller changes the follower count here, the
     * followed counts are not adjusted to match.
     */
    public void setNumberOfFollowers(int numberOfFollowers) {
        this.numberOfFollowers = numberOfFollowers;

        callOnResourceChanged();
    }
}
