package im.getsocial.sdk.gcm;

import im.getsocial.sdk.gcm.actions.OpenActivity;
import im.getsocial.sdk.gcm.actions.OpenDialog;
import im.getsocial.sdk.gcm.actions.OpenProfile;
import im.getsocial.sdk.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Something a push notification asks the app to do for the user it was sent to. The actions travel
 * as a JSON array of arrays: the action's name ("open_activity", "open_dialog" or "open_profile")
 * followed by its arguments.
 */
public abstract class NotificationAction {

    protected static final String TAG = "NotificationAction";

    /** The user the notification was sent to. */
    protected String userGuid;

    public NotificationAction(String userGuid, String... args) throws IllegalArgumentException {
        this.userGuid = userGuid;
        // readArgs runs inside this constructor, before a subclass's field initializers. A
        // subclass field with an initializer would overwrite what readArgs stored in it.
        readArgs(args);
    }

    protected abstract void readArgs(String... args) throws IllegalArgumentException;

    public abstract void perform();

    /** Unknown or malformed actions are left out. */
    static List<NotificationAction> parse(String userGuid, String actions) {
        List<NotificationAction> result = new ArrayList<NotificationAction>();
        if (actions == null || actions.isEmpty()) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(actions);
            for (int i = 0; i < array.length(); i++) {
                JSONArray action = array.getJSONArray(i);
                // Empty inner arrays carry no name and are skipped.
                if (action.length() == 0) {
                    continue;
                }
                // Index 0 is the name and the rest are the arguments. For example,
                // ["open_profile","x"] gives args ["x"].
                String[] args = new String[action.length() - 1];
                for (int j = 0; j < args.length; j++) {
                    args[j] = action.getString(j + 1);
                }
                // Bad arguments drop only that one action; the others are still parsed.
                try {
                    String name = action.getString(0);
                    if ("open_activity".equals(name)) {
                        result.add(new OpenActivity(userGuid, args));
                    } else if ("open_dialog".equals(name)) {
                        result.add(new OpenDialog(userGuid, args));
                    } else if ("open_profile".equals(name)) {
                        result.add(new OpenProfile(userGuid, args));
                    } else {
                        Log.w(TAG, "Unknown action %s", name);
                    }
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, e, "Bad action arguments");
                }
            }
        } catch (JSONException e) {
            Log.w(TAG, e, "Bad actions %s", actions);
        }
        return result;
    }
}
