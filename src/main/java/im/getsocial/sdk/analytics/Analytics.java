/*
 * A singleton bound to the application context builds one JSON body per event and hands it to the
 * operation handler as a TrackEvent. Events named in the static disabled list are dropped before
 * any work.
 */
package im.getsocial.sdk.analytics;

import android.content.Context;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.TrackEvent;
import im.getsocial.sdk.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Sends named events with their traits to the API, tagged with the SDK flavour that runs. */
public class Analytics {

    public enum Sdk {
        Android,
        Unity
    }

    public static Sdk sdk = Sdk.Android;

    /** The events that the game's info disables, which are not sent; set whenever the game is read. */
    public static JSONArray disabledEvents;

    /**
     * Stays null until getInstance(Context) runs; the no-argument getInstance returns it as is.
     */
    private static Analytics instance;

    private final Context context;

    private Analytics(Context context) {
        this.context = context;
    }

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's lets the instance outlive
            // any activity passed in.
            instance = new Analytics(context.getApplicationContext());
        }
        return instance;
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void track(String event, Map<String, Object> traits) {
        // A null list disables nothing; matching is an exact string compare.
        for (int i = 0; disabledEvents != null && i < disabledEvents.length(); i++) {
            if (event.equals(disabledEvents.optString(i))) {
                return;
            }
        }
        try {
            JSONObject body = new JSONObject();
            body.put("event", event);
            body.put("properties", new JSONObject(traits));
            body.put("sdk", sdk.name());
            body.put("sdk_version", GetSocial.VERSION);
            body.put("package", context.getPackageName());
            // Seconds, not milliseconds: 12345678 ms is sent as 12345.
            body.put("timestamp", System.currentTimeMillis() / 1000);

            TrackEvent trackEvent = new TrackEvent();
            trackEvent.requestBody = body.toString();
            OperationHandler.getInstance().sendOperation(trackEvent);
        } catch (JSONException e) {
            // A body that fails to build is logged and the event is lost; nothing is retried.
            Log.e(e, "Could not track " + event);
        }
    }
}
