/*
 * Logs the user out when the password-changed alert is confirmed, so they must sign in again with
 * the new password.
 */
package com.belmevo.android.sdk.client;

import android.content.DialogInterface;

class PasswordChangedListener implements DialogInterface.OnClickListener {
	final UpdateProfileTask task;
	
	PasswordChangedListener(UpdateProfileTask task) {
		this.task = task;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SessionManager.logout(task.context);
    }
    
}
