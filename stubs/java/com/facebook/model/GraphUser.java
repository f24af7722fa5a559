package com.facebook.model;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK 3.x Graph user. */
public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) { super(json); }

    /**
     * A missing field gives an empty string here, unlike the SDK's GraphUser, whose getters give
     * null.
     */
    public String getId() { return getInnerJSONObject().optString("id"); }
    public String getName() { return getInnerJSONObject().optString("name"); }
    public String getFirstName() { return getInnerJSONObject().optString("first_name"); }
    public String getLastName() { return getInnerJSONObject().optString("last_name"); }
}
