/*
 * One invite channel option with display data and invite texts, exposed as public fields that
 * parse fills.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteProvider extends Resource
{
    public String description;
    public int displayOrder;
    public String imageUrl;
    public String inviteImageUrl;
    public String inviteSubject;
    public String inviteText;
    public JSONObject properties;
    public String provider;
    public String title;


    @Override
    protected void parse (final JSONObject data) throws JSONException
    {
        // id, name, description, image_url and display_order are required; a missing one throws.
        provider = data.getString ("id");
        title = data.getString ("name");
        description = data.getString ("description");
        imageUrl = data.getString ("image_url");
        displayOrder = data.getInt ("display_order");
        // Both JSON null and a missing key give an empty string, so these fields are never null
        // after a parse.
        inviteSubject = data.isNull ("invite_subject") ? "" : data.optString ("invite_subject", "");
        inviteText = data.isNull ("invite_text") ? "" : data.optString ("invite_text", "");
        inviteImageUrl = data.optString ("invite_image_url", "");
        // Null when absent, unlike the string fields.
        properties = data.optJSONObject ("properties");
    }
}
