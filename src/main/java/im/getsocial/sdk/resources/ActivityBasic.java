/*
 * Holds the core fields of an activity: id, creation time, and optional text, images, button label
 * and action. The has methods tell callers which optional parts are present so they can choose
 * what to show.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBasic extends Resource
{
    private String action;
    private String buttonText;
    private String guid;
    private JSONArray imageList;
    private String text;
    private Long date;


    public String getAction ()
    {
        return action;
    }

    public String getButtonText ()
    {
        return buttonText;
    }

    public Long getDate()
    {
        return date;
    }

    public String getGuid ()
    {
        return guid;
    }

    /**
     * Returns the first entry of image_list, or null when hasImageUrl is false or that entry
     * cannot be read as a string.
     */
    public String getImageUrl()
    {
        String result;

        result = null;

        if (hasImageUrl() == true)
        {
            try
            {
                result = imageList.getString(0);
            }
            catch (JSONException e)
            {
            }
        }

        return result;
    }


    public String getText ()
    {
        return text;
    }

    public boolean hasAction ()
    {
        return ((action != null) && (action.isEmpty () == false));
    }

    public boolean hasButton ()
    {
        // A button needs both a label and an action; a label alone returns false.
        return ((buttonText != null) && (buttonText.isEmpty () == false) && (hasAction () == true));
    }

    public boolean hasImageUrl()
    {
        // False for a missing or empty list, and for a JSON null in the first slot.
        return ((imageList != null) && (imageList.length() > 0) && (imageList.isNull(0) == false));
    }

    public boolean hasText ()
    {
        return ((text != null) && (text.isEmpty () == false));
    }

    @Override
    protected void parse (JSONObject data) throws JSONException
    {
        final JSONObject properties;

        guid = data.getString ("guid");
        date = data.getLong ("created_date");
        // Without properties, text, images, button and action keep their values from any earlier
        // parse.
        properties = data.optJSONObject ("properties");

        if (properties != null)
        {
            text = properties.optString ("text", null);
            imageList = properties.optJSONArray ("image_list");
            // optString without a default yields an empty string when the key is missing, which
            // hasButton and hasAction treat as absent; text instead defaults to null.
            buttonText = properties.optString ("button_text");
            action = properties.optString ("action");
        }
    }
}
