/*
 * Reads a push-enabled flag and a sender id from JSON and exposes both through getters.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationsSummary extends Resource {

    private boolean enabled;
    private String senderId;

    public boolean getEnabled() {
        return enabled;
    }

    public String getSenderId() {
        return senderId;
    }

    public PushNotificationsSummary() {
        super();
    }

    @Override
    protected void parse(JSONObject input) throws JSONException {
        // enabled is read as a string and then parsed. Only text equal to "true", ignoring case,
        // gives true; "yes" or "1" give false.
        enabled = Boolean.parseBoolean(input.getString("enabled"));
        // optString without a default returns an empty string when sender_id is absent, so
        // getSenderId then returns "" rather than null.
        senderId = input.optString("sender_id");
    }
}
