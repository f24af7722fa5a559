/*
 * Comment count for an item, parsed from a required numberOfComments field.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsSummary extends Resource
{
    private int numberOfComments;

    public CommentsSummary()
    {
        super();
    }


    public int getNumberOfComments ()
    {
        return numberOfComments;
    }

    @Override
    protected void parse (final JSONObject data) throws JSONException
    {
        numberOfComments = data.getInt ("numberOfComments");
    }


    /**
     * Notifies observers so every holder of this shared instance sees the new count without a
     * reparse.
     */
    public void setNumberOfComments(int numberOfComments)
    {
        this.numberOfComments = numberOfComments;

        callOnResourceChanged();
    }
}
