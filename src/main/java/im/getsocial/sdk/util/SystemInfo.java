/*
 * Reads device, operating system and network facts from Android APIs. Missing build strings and
 * carrier names become "UNKNOWN". Feature and connection checks return a Boolean that is null when
 * the answer can't be obtained. mergeIntoJSONObject copies a subset of these facts into a caller's
 * JSON object, together with the package name and, when one is available, the advertising id.
 */
package im.getsocial.sdk.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import im.getsocial.sdk.gms.AdvertisingIdClient;
import im.getsocial.sdk.strings.Localisation;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class SystemInfo
{
    private final static String UNKNOWN = "UNKNOWN";

    public static String getBrand()
    {
        return Build.BRAND == null ? UNKNOWN : Build.BRAND;
    }


    public static String getCarrier(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a null operator name or a missing service becomes UNKNOWN; an empty name is
        // returned as is.
        return telephonyManager != null && telephonyManager.getNetworkOperatorName() != null ? telephonyManager.getNetworkOperatorName() : UNKNOWN;
    }

    public static String getCountry(Context context)
    {
        // Country code of the configuration locale; Locale.getCountry gives an empty string when
        // the locale has no country.
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        return context.getResources().getDisplayMetrics();
    }

    public static String getManufacturer()
    {
        return Build.MANUFACTURER == null ? UNKNOWN : Build.MANUFACTURER;
    }

    public static String getModel()
    {
        return Build.MODEL == null ? UNKNOWN : Build.MODEL;
    }

    public static String getOperatingSystemInternalVersion()
    {
        return Build.VERSION.INCREMENTAL == null ? UNKNOWN : Build.VERSION.INCREMENTAL;
    }

    public static String getOperatingSystemName()
    {
        return "Android";
    }

    public static String getOperatingSystemVersion()
    {
        return Build.VERSION.RELEASE == null ? UNKNOWN : Build.VERSION.RELEASE;
    }

    /**
     * Returns true or false when an adapter exists and can be queried, and null when there is no
     * adapter or a SecurityException is thrown.
     */
    public static Boolean hasBluetoothEnabled()
    {
        try
        {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null)
            {
                return bluetoothAdapter.isEnabled();
            }
        }
        catch (SecurityException e)
        {
            // Bluetooth permission was not granted -- skip silently
        }
        return null;
    }

    /**
     * Finds hasSystemFeature by reflection and calls it with the NFC feature name; any exception,
     * from lookup, invocation or cast, leaves the result null rather than false.
     */
    public static Boolean hasNfc(Context context)
    {
        Boolean hasNfcSystemFeature = null;
        PackageManager packageManager = context.getPackageManager();
        Method hasSystemFeature;

        try
        {
            hasSystemFeature = packageManager.getClass().getMethod("hasSystemFeature", String.class);
            hasNfcSystemFeature = (Boolean) hasSystemFeature.invoke(packageManager, "android.hardware.nfc");
        }
        catch (Exception e)
        {
            // unknown, null is returned
        }

        return hasNfcSystemFeature;
    }

    /**
     * Same reflective lookup as hasNfc, asking about the telephony feature.
     */
    public static Boolean hasTelephony(Context context)
    {
        Boolean hasTelephonySystemFeature = null;
        PackageManager packageManager = context.getPackageManager();
        Method hasSystemFeature;

        try
        {
            hasSystemFeature = packageManager.getClass().getMethod("hasSystemFeature", String.class);
            hasTelephonySystemFeature = (Boolean) hasSystemFeature.invoke(packageManager, "android.hardware.telephony");
        }
        catch (Exception e)
        {
            // unknown, null is returned
        }

        return hasTelephonySystemFeature;
    }

    /**
     * Returns null without the network-state permission or when there is no Wi-Fi network info;
     * otherwise whether the Wi-Fi network is connected.
     */
    public static Boolean hasWifiConnection(Context context)
    {
        Boolean hasInternetConnection = null;
        String wifiPermission = "android.permission.ACCESS_NETWORK_STATE";

        if (context.checkCallingOrSelfPermission(wifiPermission) == PackageManager.PERMISSION_GRANTED)
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null)
            {
                hasInternetConnection = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            }
        }

        return hasInternetConnection;
    }

    /**
     * JSONObject.put replaces existing values, so these keys overwrite whatever the caller already
     * set; any JSONException from put reaches the caller.
     */
    public static void mergeIntoJSONObject(Context context, JSONObject jsonObject) throws JSONException
    {
        jsonObject.put("device_model", getModel());
        jsonObject.put("device_language", Localisation.getDeviceLanguageCode());
        // The "device_brand" key carries Build.MANUFACTURER.
        jsonObject.put("device_brand", getManufacturer());
        // Width and height in pixels as DisplayMetrics reports them for the current configuration.
        jsonObject.put("device_screen_width", getDisplayMetrics(context).widthPixels);
        jsonObject.put("device_screen_height", getDisplayMetrics(context).heightPixels);
        jsonObject.put("os_name", getOperatingSystemName());
        jsonObject.put("os_version", getOperatingSystemVersion());
        jsonObject.put("os_build_version", getOperatingSystemInternalVersion());
        jsonObject.put("carrier", getCarrier(context));
        jsonObject.put("game_package_name", context.getPackageName());

        // When no advertising id info is returned, the "idfa" key is left out.
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo();
        if (info != null)
            jsonObject.put("idfa", info.getId());
    }

}
