/*
 * Basic profile for any entity: id, display name, avatar and a free-form properties object that
 * subclasses read extra settings from.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityBasic extends Resource
{
    private String avatar;
    private String displayName;
    private String guid;
    private JSONObject properties;

    public EntityBasic ()
    {
        super ();
    }


    public String getAvatar()
    {
        return avatar;
    }

    public String getDisplayName ()
    {
        return displayName;
    }

    public String getGuid ()
    {
        return guid;
    }

    public String getInviteImage ()
    {
        // Overridden in GameBasic
        return properties.optString ("invite_image");
    }

    public JSONObject getProperties()
    {
        return properties;
    }

    @Override
    protected void parse(JSONObject data) throws JSONException
    {
        // guid and display_name are required; a missing avatar becomes an empty string.
        guid = data.getString ("guid");
        avatar = data.optString ("avatar");
        displayName = data.getString ("display_name");

        // isNull is true for both a missing key and JSON null, and either gives an empty object,
        // so getters that read properties after a parse never see null.
        if (data.isNull("properties") == false)
        {
            properties = data.getJSONObject ("properties");
        }
        else
        {
            properties = new JSONObject("{}");
        }
    }

    /**
     * Both setters notify observers so shared holders refresh.
     */
    public void setAvatar(String avatar)
    {
        this.avatar = avatar;

        callOnResourceChanged();
    }

    public void setProperties(JSONObject properties)
    {
        this.properties = properties;

        callOnResourceChanged();
    }
}
