/*
 * Looks up the device advertising id and the limit-ad-tracking flag on a background thread, then
 * hands the result to waiting listeners. getReady starts the lookup. The lookup reaches Google
 * Play Services only through reflection, so there is no compile-time reference to that library.
 * Each caught failure is logged and leaves default values. The ready flag doubles as the lock:
 * listeners added before the lookup ends are queued and called by the worker thread, and later
 * ones are called at once. Until then getAdvertisingIdInfo() returns null.
 */
package im.getsocial.sdk.gms;

import android.content.Context;

import im.getsocial.sdk.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unused")
public class AdvertisingIdClient
{

    public static class Info
    {

        /**
         * Values kept when the lookup fails: the id stays empty and tracking counts as not
         * limited.
         */
        String id = "";
        boolean isLAT = false;

        Info()
        {
        }

        public String getId()
        {
            return id;
        }

        public boolean isLimitAdTrackingEnabled()
        {
            return isLAT;
        }

        @Override
        public String toString()
        {
            return "{id: \"" + id + "\", isLAT: " + isLAT + "}";
        }
    }

    public static interface OnReadyListener
    {
        public void onReady(Info advertisingIdInfo);
    }

    private static final ArrayList<OnReadyListener> onReadyListeners = new ArrayList<OnReadyListener>();
    private static final AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * Null until the worker thread finishes, and written by that thread before the ready flag is
     * set.
     */
    private static Info info = null;

    public static void callWhenReady(OnReadyListener listener)
    {
        // The flag check and the list add share one lock with the worker's set-and-notify, so each
        // listener is either queued before the loop runs or sees ready as true.
        synchronized (ready)
        {
            if (!ready.get())
            {
                onReadyListeners.add(listener);
            }
            else
            {
                // Runs on the caller's thread while the lock is held.
                listener.onReady(info);
            }
        }
    }

    public static Info getAdvertisingIdInfo()
    {
        return info;
    }

    @SuppressWarnings("all")
    private static Info getAdvertisingIdInfo(Context context)
    {

        // A fresh local Info that shadows the static field, which is assigned only by the worker
        // thread with this method's result.
        Info info = new Info();

        try
        {
            //Reflect: obtain advertising ID & LAT
            Class<?> adServicesIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingInfo = adServicesIdClientClass.getMethod("getAdvertisingIdInfo", new Class[]{Context.class});
            Object advIdInfo = getAdvertisingInfo.invoke(null, new Object[]{context.getApplicationContext()});

            info.id = (String) advIdInfo.getClass().getMethod("getId", new Class[]{}).invoke(advIdInfo, new Object[]{});
            // Steps run in order, so if getId succeeds and this call fails, the Info keeps the id
            // while isLAT stays false.
            info.isLAT = (Boolean) advIdInfo.getClass().getMethod("isLimitAdTrackingEnabled", new Class[]{}).invoke(advIdInfo, new Object[]{});
        }
        catch (InvocationTargetException e)
        {
            //the reflected call itself threw
            Log.e("AdvertisingIdClient", e, "");
        }
        catch (IllegalAccessException e)
        {
            //should never happen
            Log.e("AdvertisingIdClient", e, "");
        }
        catch (ClassNotFoundException e)
        {
            //Google Services not present in app
            Log.e("AdvertisingIdClient", e, "");
        }
        catch (NoSuchMethodException e)
        {
            //Google Services API not up-to-date
            Log.e("AdvertisingIdClient", e, "");
        }

        // On any of the caught failures, the partly filled or default Info is still returned.
        return info;
    }

    /**
     * Returns immediately and runs the lookup on a new thread.
     */
    public static void getReady(final Context context)
    {

        new Thread()
        {

            public void run()
            {
                // The static field is written before the lock is taken; callWhenReady reads info
                // only after it sees ready as true under the same lock.
                AdvertisingIdClient.info = getAdvertisingIdInfo(context);
                synchronized (ready)
                {
                    ready.set(true);
                    // Queued listeners run on this worker thread while the lock is held.
                    for (OnReadyListener onReadyListener : onReadyListeners)
                    {
                        onReadyListener.onReady(info);
                    }
                }
            }
        }.start();
    }
}
