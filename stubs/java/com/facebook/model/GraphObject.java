package com.facebook.model;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK 3.x Graph node as JSON. */
public class GraphObject {
    /**
     * This is a class here; in the SDK, GraphObject is an interface made through
     * GraphObject.Factory.
     */
    private final JSONObject json_;

    public GraphObject(JSONObject json) { json_ = json; }

    public JSONObject getInnerJSONObject() { return json_; }
}
