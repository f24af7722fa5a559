/*
 * Like flag and its date for an item, both required in the JSON.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeStatus extends Resource
{
    private long date;
    private boolean isLiked;


    public LikeStatus()
    {
        super();
    }

    public long getDate()
    {
        return date;
    }

    public boolean isLiked ()
    {
        return isLiked;
    }

    @Override
    protected void parse (final JSONObject data) throws JSONException
    {
        isLiked = data.getBoolean ("isLiked");
        date = data.getLong ("date");
    }


    /**
     * Notifies observers and leaves date unchanged; Activity calls it for its optimistic toggle.
     */
    public void setLiked(boolean isLiked)
    {
        this.isLiked = isLiked;

        callOnResourceChanged();
    }

}
