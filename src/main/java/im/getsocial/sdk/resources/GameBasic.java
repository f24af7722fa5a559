/*
 * Game profile that adds a required invite URL and reads invite texts, analytics and feature
 * switches from the inherited properties object.
 */
package im.getsocial.sdk.resources;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBasic extends EntityBasic
{
    private String inviteUrl;

    public JSONArray getAnalyticsDisabledEvents ()
    {
        // Null when the key is missing or not an array.
        return getProperties ().optJSONArray ("analytics_disabled_events");
    }

    public boolean getAnalyticsTrackPeople ()
    {
        // Defaults differ: people tracking is on unless set false, while chat and the SDK are
        // disabled only when set true.
        return getProperties ().optBoolean ("analytics_track_people", true);
    }

    @Override
    public String getInviteImage ()
    {
        return (getProperties ().optString ("invite_image"));
    }

    public String getInviteSubject ()
    {
        return (getProperties ().optString ("invite_subject"));
    }

    public String getInviteText ()
    {
        return (getProperties ().optString ("invite_text"));
    }

    public String getInviteUrl ()
    {
        return inviteUrl;
    }

    public boolean isChatDisabled()
    {
        return getProperties ().optBoolean("chat_disabled", false) ? true : false;
    }

    public boolean isSdkDisabled()
    {
        return getProperties ().optBoolean("sdk_disabled", false) ? true : false;
    }

    @Override
    protected void parse(JSONObject data) throws JSONException
    {
        // Runs first so properties is filled before any getter here reads it.
        super.parse(data);
        inviteUrl = data.getString("invite_url");
    }
}
