/*
 * Holds a score entry: the rank and value are required integers, and the user is an Entity built
 * by a ResourceFactory from the nested user object.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;
import im.getsocial.sdk.resource.ResourceFactory;

import org.json.JSONObject;

public class Score extends Resource {

    private int rank;
    private Entity user;
    private int value;

    public int getRank() {
        return rank;
    }

    public Entity getUser() {
        return user;
    }

    public int getValue() {
        return value;
    }

    public Score() {
        super();
    }

    @Override
    protected void parse(JSONObject input) throws Exception {
        rank = input.getInt("rank");
        value = input.getInt("value");

        // optJSONObject returns null when user is missing or is not an object, and that null goes
        // straight to the factory. The user getter's result then depends on how ResourceFactory
        // handles a null input.
        ResourceFactory<Entity> userFactory = new ResourceFactory<>(Entity.class, input.optJSONObject("user"));
        user = userFactory.get(0);
    }
}
