/*
 * Click handler for a password-reset form: it validates the typed email, checks connectivity, and
 * only then hands the email, status view and dialog to AuthRequests.resetPassword.
 */
package com.belmevo.android.sdk.client;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

final class EmailSubmitListener implements View.OnClickListener {
	
	final EditText emailField;
	final TextView statusView;
	final Context context;
	final Dialog dialog;
	
	EmailSubmitListener(EditText emailField, TextView statusView, Context context, Dialog d) {
		this.emailField = emailField;
		this.statusView = statusView;
		this.context = context;
		this.dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		// An empty or malformed email stops here with no request sent, and focus returns to the
		// field so the user can correct it.
		if(!InputValidator.isValidEmail(emailField.getText().toString())){
			emailField.requestFocus();
			statusView.setText("Incorrect email format...");
		} else {
			// Offline, a toast is shown and the dialog stays open, so the user can press submit
			// again.
			if(!Utils.isNetworkAvailable(context)) {
				Toast.makeText(context,
						"Internet connection not available. Try again.",
						Toast.LENGTH_SHORT).show();
			} else {
				// The field text is read a second time here; within one click it is the same value
				// that was just validated.
				AuthRequests.resetPassword(context, statusView, dialog, emailField.getText().toString());
			}
		}
	}

}
