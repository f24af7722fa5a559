package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK 3.x answer to a Graph request: a node or an error. */
public class Response {
    private final GraphObject graph_object_;
    private final FacebookRequestError error_;

    Response(JSONObject node, FacebookRequestError error) {
        graph_object_ = node == null ? null : new GraphObject(node);
        error_ = error;
    }

    public GraphObject getGraphObject() { return graph_object_; }
    public FacebookRequestError getError() { return error_; }
}
