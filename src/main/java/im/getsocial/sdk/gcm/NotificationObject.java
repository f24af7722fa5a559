package im.getsocial.sdk.gcm;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic object of push notification.<br>
 * Use {@link #isValid()} to determine if the object received from push service is valid.<br>
 * Invalid notification is recognised by missing "g_nid" => {@link #guid}, message or "uid" => {@link #userGuid} attributes.<br>
 * Use {@link #performActions()} to execute logic associated with notification.
 */
public class NotificationObject implements Parcelable
{

    private String guid;
    private String message;
    private String userGuid;
    private String actions;

    public static final Creator CREATOR = new Creator()
    {

        @Override
        public NotificationObject createFromParcel(Parcel in)
        {
            return new NotificationObject(in);
        }

        @Override
        public NotificationObject[] newArray(int size)
        {
            return new NotificationObject[size];
        }
    };

    /**
     * Constructor used for Intents
     *
     * @param intent
     */
    public NotificationObject(Intent intent)
    {
        guid = intent.getStringExtra("g_nid");
        message = intent.getStringExtra("message");
        userGuid = intent.getStringExtra("uid");
        actions = intent.getStringExtra("a");
    }

    /**
     * Constructor used by {@link #CREATOR}
     *
     * @param in
     */
    public NotificationObject(Parcel in)
    {
        // Reads fields in the same order writeToParcel writes them; changing one order without the
        // other swaps the values.
        guid = in.readString();
        message = in.readString();
        userGuid = in.readString();
        actions = in.readString();
    }

    /**
     * Constructor used for JSON payloads
     *
     * @param jsonString
     */
    public NotificationObject(String jsonString)
    {
        try
        {
            // A parse failure or any missing required key leaves the fields assigned so far and
            // null for the rest, so isValid() reports false instead of the constructor throwing.
            JSONObject jsonObject = new JSONObject(jsonString);

            guid = jsonObject.getString("g_nid");
            message = jsonObject.getJSONObject("aps").getString("alert");
            userGuid = jsonObject.getString("uid");
            // optString gives an empty string, not null, when "a" is absent, unlike the Intent
            // constructor, which leaves actions null.
            actions = jsonObject.optString("a");
        }
        catch (JSONException e)
        {//ignored
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must match the Parcel constructor's read order.
        dest.writeString(guid);
        dest.writeString(message);
        dest.writeString(userGuid);
        dest.writeString(actions);
    }

    /**
     * @return list of {@link NotificationAction}
     */
    public List<NotificationAction> getActions()
    {
        return NotificationAction.parse(userGuid, actions);
    }

    /**
     * @return GUID string
     */
    public String getGuid()
    {
        return guid;
    }

    /**
     * @return message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @return GUID string
     */
    public String getUserGuid()
    {
        return userGuid;
    }

    /**
     * @return true when valid, false otherwise
     */
    public boolean isValid()
    {
        // actions is not checked; a notification without actions is still valid.
        return guid != null && message != null && userGuid != null;
    }

    /**
     * Executes notification actions obtained from {@link NotificationObject#getActions()}.<br>
     */
    public void performActions()
    {
        // A fresh list is parsed from the raw actions string on every call.
        NotificationAction[] actions = getActions().toArray(new NotificationAction[0]);

        for (NotificationAction action : actions)
        {
            action.perform();
        }
    }
}
