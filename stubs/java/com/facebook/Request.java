package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Stand-in for the Facebook SDK 3.x Graph request. Graph, the stand-in's store, answers it; an
 * asynchronous request answers on the main thread. Parameters are taken and not needed: the
 * store's users hold only the fields that the game asks for.
 */
public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private final Session session_;
    private final String path_;
    private final HttpMethod method_;
    private final Callback callback_;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this(session, graphPath, parameters, httpMethod, null);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        session_ = session;
        path_ = graphPath;
        method_ = httpMethod;
        callback_ = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "/me", null, HttpMethod.GET, new Callback() {
            public void onCompleted(Response response) {
                callback.onCompleted(response.getGraphObject() == null ? null
                        : new GraphUser(response.getGraphObject().getInnerJSONObject()), response);
            }
        });
    }

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, "/me/friends", null, HttpMethod.GET, new Callback() {
            public void onCompleted(Response response) {
                List<GraphUser> users = null;
                if (response.getGraphObject() != null) {
                    users = new ArrayList<GraphUser>();
                    JSONArray data = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
                    for (int i = 0; i < data.length(); i++)
                        users.add(new GraphUser(data.optJSONObject(i)));
                }
                callback.onCompleted(users, response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
    }

    public Response executeAndWait() {
        Response response = Graph.execute(session_, path_, method_);
        if (callback_ != null)
            callback_.onCompleted(response);
        return response;
    }

    public void executeAsync() {
        // The whole request, store lookup and callback, runs later on the main thread, and nothing
        // is returned, unlike the SDK, which does the network call on a background
        // RequestAsyncTask and returns that task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { executeAndWait(); }
        });
    }
}
