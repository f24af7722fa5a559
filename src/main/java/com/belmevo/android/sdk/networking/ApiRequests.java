/*
 * Builds the SDK's GET calls and reads the geolocation reply. Each get method joins apiBaseUrl to
 * a path, attaches Accept and Game-UUID headers (plus the auth token and uuid for signed-in
 * calls), and calls HttpClientHelper. It turns the body into a JSONObject, returning null when
 * there is no body or the body is not valid JSON. Except for getRoutes, the paths come from
 * SessionState.routes, so that map must already hold the named key. The parse methods read fields
 * from the getGeoLocation reply only when its "status" is "success".
 */
package com.belmevo.android.sdk.networking;

import com.belmevo.android.sdk.client.SessionState;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines eSport API calls, and parses results
 * <p/>
 */
public class ApiRequests {

    /**
     * Example: {"status":"success","countryCode":"US"} gives "us". Any other status, or a missing
     * key (JSONException), gives null.
     */
    public static String parseCountryCode(JSONObject json) {
        String countryCode = null;

        try {
            String status = json.getString("status");
            if (status.equals("success")) {
                countryCode = json.getString("countryCode").toLowerCase();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return countryCode;
    }

    /**
     * Uses the fixed "/routes" path instead of the routes map, so it can run before that map
     * exists. Any exception, including one from parsing a null body, gives null.
     */
    public static JSONObject getRoutes() {

        JSONObject json;
        try {
            HashMap headers = new HashMap();
            headers.put("Accept", "application/vnd.core.v1");
            headers.put("Game-UUID", SessionState.gameUuid);
            String result = HttpClientHelper.get(SessionState.apiBaseUrl + "/routes", headers);
            json = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Generic GET for a named route with caller-supplied headers. The query is always
     * platform=android.
     */
    public static JSONObject requestRoute(String routeName, HashMap headers) {
        JSONObject json = null;

        HashMap params = new HashMap();
        params.put("platform", "android");

        try {
            String body = HttpClientHelper.getWithQuery(SessionState.apiBaseUrl + SessionState.routes.get(routeName).getPath(), headers, params);
            json = body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    /**
     * Lower-cased city, e.g. "Paris" becomes "paris". Null unless status is "success".
     */
    public static String parseCity(JSONObject json) {
        String city = null;

        try {
            String status = json.getString("status");
            if (status.equals("success")) {
                city = json.getString("city").toLowerCase();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return city;
    }

    /**
     * Sent with no headers to SessionState.geoLocationUrl. The reply is read by the parse methods,
     * which expect a "status" field.
     */
    public static JSONObject getGeoLocation() {
        JSONObject json;
        try {
            String body = HttpClientHelper.get(SessionState.geoLocationUrl, null);
            json = body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * The IP address is taken from the reply's "query" field, unchanged.
     */
    public static String parseIp(JSONObject json) {
        String ip = null;

        try {
            String status = json.getString("status");
            if (status.equals("success")) {
                ip = json.getString("query");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ip;
    }

    /**
     * Adds game_uuid as a query parameter, so the URL ends "?game_uuid=<gameUuid>".
     */
    public static JSONObject getTournaments() {
        HashMap headers = new HashMap();
        headers.put("Accept", "application/vnd.core.v1");
        headers.put("Game-UUID", SessionState.gameUuid);
        headers.put("Authorization-Token", SessionState.authToken);
        headers.put("Authorization-UUID", SessionState.authUuid);

        HashMap params = new HashMap();
        params.put("game_uuid", SessionState.gameUuid);

        JSONObject json;
        try {
            String body = HttpClientHelper.getWithQuery(SessionState.apiBaseUrl + SessionState.routes.get("tournaments").getPath(), headers, params);
            json = body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    /**
     * Returns 0 when status is not "success", so a failed lookup gives the same value as a true 0°
     * latitude. Narrowing to float keeps about 7 significant digits.
     */
    public static float parseLatitude(JSONObject json) {
        float lat = 0;

        try {
            String status = json.getString("status");
            if (status.equals("success")) {
                lat = (float) json.getDouble("lat");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lat;
    }

    public static JSONObject getProfile() {

        HashMap headers = new HashMap();
        headers.put("Accept", "application/vnd.core.v1");
        headers.put("Game-UUID", SessionState.gameUuid);
        headers.put("Authorization-Token", SessionState.authToken);
        headers.put("Authorization-UUID", SessionState.authUuid);

        JSONObject json;
        try {
            String body = HttpClientHelper.get(SessionState.apiBaseUrl + SessionState.routes.get("profile").getPath(), headers);
            json = body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    /**
     * Same rules as parseLatitude: 0 on any other status, and the double is narrowed to float.
     */
    public static float parseLongitude(JSONObject json) {
        float lon = 0;

        try {
            String status = json.getString("status");
            if (status.equals("success")) {
                lon = (float) json.getDouble("lon");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lon;
    }

    public static JSONObject getResults() {

        HashMap headers = new HashMap();
        headers.put("Accept", "application/vnd.core.v1");
        headers.put("Game-UUID", SessionState.gameUuid);
        headers.put("Authorization-Token", SessionState.authToken);
        headers.put("Authorization-UUID", SessionState.authUuid);

        JSONObject json;
        try {
            String body = HttpClientHelper.get(SessionState.apiBaseUrl + SessionState.routes.get("results").getPath(), headers);
            json = body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

    /**
     * Every "$uuid" in the path is replaced. Example: "/participations/$uuid/result" with
     * participationUuid "abc" becomes "/participations/abc/result".
     */
    public static JSONObject getResult() {
        HashMap headers = new HashMap();
        headers.put("Accept", "application/vnd.core.v1");
        headers.put("Game-UUID", SessionState.gameUuid);
        headers.put("Authorization-Token", SessionState.authToken);
        headers.put("Authorization-UUID", SessionState.authUuid);

        JSONObject json;
        try {
            String path = SessionState.routes.get("result").getPath();
            path = path.replace("$uuid", SessionState.participationUuid);
            String body = HttpClientHelper.get(SessionState.apiBaseUrl + path, headers);
            json = body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }
}
