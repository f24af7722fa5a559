package com.belmevo.android.sdk.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.belmevo.android.sdk.ui.Result;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class represents the main interface between your game and the BelmeVo library. It packs game data and 
 * opens its menus.
 */
public class BelmeVo {
	/**
	 * The version of the BelmeVo SDK
	 */
	public static final String VERSION = "1.0.0";
	
	private static final char[] HEX_DIGITS = new char[] {'0', '1', '2', '3', '4', '5', 
		'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
	
	private String bundleId;
	private String fingerprint;
	private String deviceId;
	private String androidId;
	private String phoneNumber;
	private int versionCode;
	Activity activity;
	
	/**
	 * Creates a new BelmeVo client using the development server.
	 * @param activity The current Activity.
	 * @param handler The EventsListener that will handle events triggered when the library is used.
	 * @param uuid Your game's uuid
	 * @param debugMode Set to true to see debug logs and errors.
	 */
	public BelmeVo(Activity activity, EventsListener handler, String uuid, boolean debugMode) {
		// This overload always passes true for useDevelopmentServer.
		this(activity, handler, uuid, true, debugMode);
	}

	/**
	 * Creates a new BelmeVo client. During its start, the client reads device and package
	 * information from the given Activity.
	 * @param activity The current Activity.
	 * @param handler The EventsListener that will handle events triggered when the library is used.
	 * @param uuid Your game's uuid; a value of the form "uuid@server" also sets the server address.
	 * @param useDevelopmentServer Set to true to use the development server, false to use the production server.
	 * @param debugMode Set to true to see debug logs and errors.
	 */
	public BelmeVo(Activity activity, EventsListener handler, String uuid, boolean useDevelopmentServer, boolean debugMode) {
		DebugLog.log("BelmeVoClient", "Initializing Mobile eSport v1.0.0");
		
		this.activity = activity;
		
		SessionState.debugMode = debugMode;
		SessionState.eventsListener = handler;
		
		// A value with "@" is split into uuid and server. With any other number of parts, neither
		// apiBaseUrl nor gameUuid is set. Examples are "a@b@c", or "abc@", where split drops the
		// empty tail.
		if (uuid.contains("@")) {
			String[] info = uuid.split("@");
			
			if (info.length == 2) {
				SessionState.apiBaseUrl = info[1];
				SessionState.gameUuid = info[0];
			}
		} else {
			SessionState.apiBaseUrl = useDevelopmentServer ? "http://api.staging-host.example" : "https://api.arena-host.example";
			SessionState.gameUuid = uuid;
		}
		// read device info
		loadDeviceInfo(this.activity);
        loadAppInfo(this.activity);
        
        SessionState.preferences = this.activity.getSharedPreferences("BelmeVoPrefs", Context.MODE_PRIVATE);
	}

	/**
	 * Any of these values may be null if loading it failed, e.g. bundleId when the context was
	 * null.
	 */
	final Intent createIntent(Class<?> intentClass, int state) {
		Intent intent = new Intent(activity, intentClass);
		
		intent.putExtra("State", state);
		intent.putExtra("BundleId", bundleId);
		intent.putExtra("DeviceId", deviceId);
		intent.putExtra("AndroidId", androidId);
		intent.putExtra("PhoneNumber", phoneNumber);
		intent.putExtra("FingerPrint", fingerprint);
		
		return intent;
	}
	
	/**
	 * Joins the bytes as uppercase hex separated by ':'. For example, {0x0A, 0xFF} gives "0A:FF",
	 * 2 * 3 - 1 = 5 chars, and a 20-byte SHA-1 digest gives 59 chars. An empty array throws
	 * NegativeArraySizeException because the length becomes -1.
	 */
	private static String toHexString(byte[] data) {
		char[] tmp = new char[(data.length * 3) - 1];
	        
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xff turns negative bytes into 0..255 before the nibbles are split.
			int j = data[i] & 0xff;
	            
			tmp[i * 3] = HEX_DIGITS[j >>> 4];
			tmp[i * 3 + 1] = HEX_DIGITS[j & 0xf];
	            
			if (i < data.length - 1) {
				tmp[i * 3 + 2] = ':';
			}
		}
	        
		return new String(tmp);
	}
	
	private void loadAppInfo(Context c) {
		if (c != null) {
			// load package name, version code and apk signatures
			try {
				PackageManager pm = c.getPackageManager();
				
				bundleId = c.getPackageName();
				DebugLog.log("BelmeVoClient", "BundleId: " + bundleId);
				
				versionCode = pm.getPackageInfo(bundleId, 0).versionCode;
				DebugLog.log("BelmeVoClient", "VersionCode: " + versionCode);
				
				PackageInfo info = pm.getPackageInfo(bundleId, PackageManager.GET_SIGNATURES);
				
				// Each signature overwrites fingerprint, so with several signers only the last
				// one's fingerprint is kept.
				for (Signature signature : info.signatures) {
					try {
						MessageDigest md = MessageDigest.getInstance("SHA1");
						md.update(signature.toByteArray());
						fingerprint = toHexString(md.digest());
						DebugLog.log("BelmeVoClient", "Fingerprint: " + fingerprint);
					} catch (NoSuchAlgorithmException e) {
						DebugLog.log("BelmeVoClient", "Failed to get APK fingerprint, no SHA1 algorithm:\n" + e);
					}
				}
			} catch (PackageManager.NameNotFoundException ex) {
				DebugLog.log("BelmeVoClient", "Failed to get APK signatures:\n" + ex);
			}
		}
	}
	
	private void loadDeviceInfo(Context c) {
		if (c != null) {
			// If the telephony calls throw, deviceId and phoneNumber stay unset. androidId is
			// still read by the separate block below.
			try {
				TelephonyManager tManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
				
				// SessionState.deviceId keeps the raw value, which may be null. Only the field is
				// replaced with "".
				deviceId = SessionState.deviceId = tManager.getDeviceId();
				
				if (deviceId == null) {
					deviceId = "";
				}
				
				DebugLog.log("BelmeVoClient", "DeviceId: " + deviceId);
				
				phoneNumber = tManager.getLine1Number();
				
				if (phoneNumber == null) {
					phoneNumber = "";
				}
				
				DebugLog.log("BelmeVoClient", "PhoneNumber: " + phoneNumber);
			} catch (Exception e) {
				DebugLog.log("BelmeVoClient", "Failed to read Device Id: " + e);
			}
			
			try {
				androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
				
				if (androidId == null) {
					androidId = "";
				}
			
				DebugLog.log("BelmeVoClient", "AndroidId: " + androidId);
			} catch (Exception e) {
				DebugLog.log("BelmeVoClient", "Failed to get Android Id: " + e);
			}
		}
	}
	
	/**
	 * Opens the menus of the library.
	 */
	public void access() {
		StartupTask task = new StartupTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Forfeits the current participation.
	 */
	public void forfeit() {
		// With no game in progress, the call only reports onError(6).
		if (!SessionState.gameInProgress) {
			SessionState.eventsListener.onError(6);
		} else if (!Utils.isNetworkAvailable(activity)) {
			SessionState.eventsListener.onError(2);
			Toast.makeText(activity, "Internet connection not available. Participation will expire.", Toast.LENGTH_SHORT).show();
		} else {
			// Cleared before Result starts, so a second forfeit or score report hits onError(6).
			// The offline branch leaves it set, so the call can be retried.
			SessionState.gameInProgress = false;
			Intent intent = new Intent(activity, Result.class);			
			intent.putExtra("State", 8);
			intent.putExtra("Score", "forfeit");
			activity.startActivity(intent);
		}
	}

	/**
	 * Submits a score for the current game.
	 * @param score The score obtained in the game.
	 */
	public void reportScore(int score) {
		if (!SessionState.gameInProgress) {
			SessionState.eventsListener.onError(6);
		} else if (!Utils.isNetworkAvailable(activity)) {
			SessionState.eventsListener.onError(2);
			Toast.makeText(activity, "Internet connection not available.", Toast.LENGTH_SHORT).show();
		} else {
			// Cleared here for the same reason as in forfeit.
			SessionState.gameInProgress = false;
			Intent intent = new Intent(activity, Result.class);
			intent.putExtra("State", 8);
			intent.putExtra("Score", String.valueOf(score));
			activity.startActivity(intent);
		}
	}

}
