package im.getsocial.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Connectivity of the device, watched while an activity is resumed. Listeners hear every change,
 * and the state found on resume when it differs from the last one they heard.
 */
public class Internet {

    public interface OnInternetIsConnectedChangedListener {
        void onInternetIsConnectedChanged(boolean isConnected);
    }

    private static final ArrayList<OnInternetIsConnectedChangedListener> listeners = new ArrayList<OnInternetIsConnectedChangedListener>();
    private static Context context;
    /**
     * Null means the listeners have heard no state yet, so the next update reports whatever it
     * finds; a plain boolean could not hold this third value.
     */
    private static Boolean lastState;

    /**
     * One static receiver, so the register in onResume and the unregister in onPause always act on
     * the same object.
     */
    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public static void addOnIsConnectedChangedListener(OnInternetIsConnectedChangedListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            // A new listener has heard nothing yet: the next resume tells everyone the state.
            lastState = null;
        }
    }

    /** Null when there is no network or no activity has been resumed yet. */
    public static NetworkInfo getActiveNetworkInfo() {
        Context current = context;
        if (current == null) {
            return null;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) current.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void onResume(Context activity) {
        // The application context is kept, not the activity, so the static field does not hold on
        // to a finished activity; the receiver is also unregistered from this context.
        context = activity.getApplicationContext();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Changes that came while paused reach the listeners here, because the state is read
        // afresh on every resume.
        update();
    }

    public static void onPause() {
        if (context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // was not registered
            }
        }
    }

    private static void update() {
        boolean connected = isConnected();
        // The null check comes first, so lastState is never unboxed while null.
        if (lastState != null && lastState == connected) {
            return;
        }
        lastState = connected;
        ArrayList<OnInternetIsConnectedChangedListener> current;
        // Listeners are copied under the lock and called outside it, so a listener may add another
        // without breaking the loop.
        synchronized (listeners) {
            current = new ArrayList<OnInternetIsConnectedChangedListener>(listeners);
        }
        for (OnInternetIsConnectedChangedListener listener : current) {
            listener.onInternetIsConnectedChanged(connected);
        }
    }
}
