package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Facebook's servers (the Graph API and the login behind the SDK): the stand-in's own
 * in-memory store, which a run fills. It holds the graph's nodes by id (users, app requests,
 * posts), the user who signs in on this device and that user's friends and granted permissions.
 */
public class Graph {
    /** Nodes by id, as the Graph API gives them: {"id", "name", "first_name", "last_name"}, ... */
    public static final Map<String, JSONObject> nodes = new LinkedHashMap<String, JSONObject>();
    /** The id of the user who signs in on this device; null when nobody does, so log-in fails. */
    public static String me;
    public static final List<String> friends = new ArrayList<String>();
    public static final Set<String> permissions = new HashSet<String>();
    private static int next_id = 1000;

    public static JSONObject addUser(String id, String first_name, String last_name) {
        try {
            JSONObject user = new JSONObject().put("id", id).put("first_name", first_name)
                    .put("last_name", last_name).put("name", first_name + " " + last_name);
            nodes.put(id, user);
            return user;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** Answers one Graph call of the signed-in session: "/me", "/me/friends", "/me/apprequests", "/{id}". */
    static synchronized Response execute(Session session, String path, HttpMethod method) {
        if (session == null || !session.isOpened())
            return new Response(null, new FacebookRequestError(190, "An active access token must be used"));
        try {
            String id = path.replaceFirst("^/me", "/" + me).substring(1);
            if (method == HttpMethod.DELETE)
                return nodes.remove(id) == null ? unsupported(path) : new Response(new JSONObject().put("success", true), null);
            if (id.equals(me + "/friends"))
                return new Response(list(friends), null);
            if (id.equals(me + "/apprequests")) {
                List<String> to_me = new ArrayList<String>();
                for (JSONObject node : nodes.values())
                    if (node.has("to") && me.equals(node.getJSONObject("to").getString("id")))
                        to_me.add(node.getString("id"));
                return new Response(list(to_me), null);
            }
            return nodes.containsKey(id) ? new Response(nodes.get(id), null) : unsupported(path);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** Stores what a dialog of the signed-in user sends: app requests, one per recipient, or a post. */
    public static synchronized Bundle send(Session session, String action, Bundle parameters) {
        if (session == null || !session.isOpened())
            throw new FacebookException("An active access token must be used");
        try {
            JSONObject from = new JSONObject().put("id", me).put("name", nodes.get(me).getString("name"));
            Bundle values = new Bundle();
            if (action.equals("feed")) {
                JSONObject post = node(from);
                for (String key : parameters.keySet())
                    post.put(key, parameters.getString(key));
                values.putString("post_id", post.getString("id"));
                return values;
            }
            String to = parameters.getString("to");
            if (to == null || to.length() == 0)
                throw new FacebookOperationCanceledException("No recipients were chosen");
            String[] ids = to.split(",");
            for (int i = 0; i < ids.length; i++) {
                if (!nodes.containsKey(ids[i]))
                    throw new FacebookException("Unknown recipient " + ids[i]);
                JSONObject request = node(from).put("message", parameters.getString("message"))
                        .put("data", parameters.getString("data"))
                        .put("to", new JSONObject().put("id", ids[i]).put("name", nodes.get(ids[i]).getString("name")));
                values.putString("request", request.getString("id"));
                values.putString("to[" + i + "]", ids[i]);
            }
            return values;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static JSONObject node(JSONObject from) throws JSONException {
        JSONObject node = new JSONObject().put("id", String.valueOf(next_id++)).put("from", from);
        nodes.put(node.getString("id"), node);
        return node;
    }

    private static JSONObject list(List<String> ids) throws JSONException {
        JSONArray data = new JSONArray();
        for (String id : ids)
            data.put(nodes.get(id));
        return new JSONObject().put("data", data);
    }

    private static Response unsupported(String path) {
        return new Response(null, new FacebookRequestError(100, "Unsupported request: " + path));
    }
}
