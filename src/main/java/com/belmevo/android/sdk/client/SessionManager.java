package com.belmevo.android.sdk.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

public class SessionManager {

    /**
     * Set by SignInTask and dismissed when the sign-in result arrives.
     */
    static ProgressOverlay progressDialog = null;

    /**
     * Starts LogoutTask only when a network is available; otherwise only a toast is shown.
     */
    public static void logout(Context context) {
        if(!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context,
                    "Internet connection not available. Try again.",
                    Toast.LENGTH_SHORT).show();
        } else {
            new LogoutTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
	
	/**
	 * Calls sign in request
	 * @param errorView TextView that shows user login errors
	 * @param email
	 * @param password password in plain text (raw)
	 */
	public static void signIn(Context context, TextView errorView, String email, String password) {
		if(!Utils.isNetworkAvailable(context)) {
			Toast.makeText(context,
					"Internet connection not available. Try again.",
					Toast.LENGTH_SHORT).show();
		} else {
			new SignInTask(context, email, password, errorView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}
	
	/**
	 * Saves user session to shared preferences and sets in SessionState
	 * @param authToken
	 * @param authUuid
     */
	public static void saveSession(String authToken, String authUuid,
			String userNickname, String userFlag, String lastUserEmail) {
		
		// Memory and preferences hold the same token and uuid; restoreSession reads them back
		// under these keys.
		SessionState.authToken = authToken;
		SessionState.authUuid = authUuid;
		
		SharedPreferences.Editor preferencesEditor = SessionState.preferences.edit();
		preferencesEditor.putString("Authorization-Token", authToken);
		preferencesEditor.putString("Authorization-UUID", authUuid);
		
		preferencesEditor.putString("user_nickname", userNickname);
		preferencesEditor.putString("user_flag", userFlag);
		
		// The last email survives logout, because clearSession does not remove it.
		preferencesEditor.putString("last_user_email", lastUserEmail);
		
		// commit writes synchronously, and the listener is notified only after it.
		preferencesEditor.commit();
		SessionState.eventsListener.onLogIn(userNickname);
	}
	
	/**
	 * Sets session state in running application.
	 * @return true|false Whether session is restored
	 */
	public static boolean restoreSession() {
		boolean sessionIsValid = false;
		// Both stored values must be present. If either is missing, there is no session and
		// SessionState is left unchanged.
		if(SessionState.preferences.getString("Authorization-Token", "").equals("")
				|| SessionState.preferences.getString("Authorization-UUID", "").equals("")) {
			sessionIsValid = false;
		} else {
			SessionState.authToken = SessionState.preferences.getString("Authorization-Token", "");
			SessionState.authUuid  = SessionState.preferences.getString("Authorization-UUID", "");
			sessionIsValid = true;
			// onLogIn fires for a restored session as well as for a new sign-in.
			SessionState.eventsListener.onLogIn(getNickname());
		}
		return sessionIsValid;
	}
	
	/**
	 * Retrieves user nickname from shared preferences.
	 * @return nickname If stored preference is empty, empty string is returned
	 * @return nickname stored user nickname
	 */
	public static String getNickname() {
		// A missing key comes back as an empty string.
		return (SessionState.preferences.getString("user_nickname", "").equals(""))
				? "" : SessionState.preferences.getString("user_nickname", "");
	}
	
	/**
	 * Retrieves user flag from shared preferences.
	 * @return flag If stored preference is empty, empty string is returned
	 * @return flag stored user flag
	 */
	public static String getFlag() {
		return (SessionState.preferences.getString("user_flag", "").equals(""))
				? "" : SessionState.preferences.getString("user_flag", "");
	}
	
	/**
	 * Retrieves last successful signed in user email from shared preferences.
	 * @return email If stored preference is empty, empty string is returned
	 * @return email stored user email
	 */
	public static String getLastEmail() {
		return (SessionState.preferences.getString("last_user_email", "").equals(""))
				? "" : SessionState.preferences.getString("last_user_email", "");
	}
	
	/**
	 * Removes credentials and profile data but keeps last_user_email, so getLastEmail still
	 * returns it after logout.
	 */
	public static void clearSession() {
		SharedPreferences.Editor preferencesEditor = SessionState.preferences.edit();
		preferencesEditor.remove("Authorization-Token");
		preferencesEditor.remove("Authorization-UUID");
		
		preferencesEditor.remove("user_nickname");
		preferencesEditor.remove("user_flag");
		
		preferencesEditor.commit();
		SessionState.eventsListener.onLogOut();
	}

}
