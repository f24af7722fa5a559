/*
 * Ad settings whose defaults are disabled and an empty app id.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsSummary extends Resource
{
    private boolean enabled = false;
    private String bluTrumpetAppId = new String();

    public String getBluTrumpetAppId()
    {
        return bluTrumpetAppId;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    protected void parse(JSONObject data) throws JSONException
    {
        // Missing keys reset to those defaults rather than keeping earlier values, so an update
        // without them turns ads off.
        enabled = data.has("enabled") ? data.getBoolean("enabled") : false;
        bluTrumpetAppId = data.has("bluTrumpetAppId") ? data.getString("bluTrumpetAppId") : new String();
    }
}
