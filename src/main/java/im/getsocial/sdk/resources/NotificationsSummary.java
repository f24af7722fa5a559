/*
 * Holds the unread notification count, read from the required unreadNotificationsCounter key.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONObject;

public class NotificationsSummary extends Resource {

    private int unreadNotificationsCount;

    public int getUnreadNotificationsCount() {
        return unreadNotificationsCount;
    }

    public NotificationsSummary() {
        super();
    }

    @Override
    protected void parse(JSONObject input) throws Exception {
        // The JSON key ends in Counter while the field ends in Count; a change to the key name
        // must go here, not to the field.
        unreadNotificationsCount = input.getInt("unreadNotificationsCounter");
    }
}
