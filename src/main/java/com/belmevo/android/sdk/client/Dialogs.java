/*
 * Builds the age-validation and reset-password dialogs. createDialog inflates a layout with no
 * title, shows it, then resizes and moves its window based on the display size. Each public method
 * then applies the shared typeface and attaches the button listeners.
 */
package com.belmevo.android.sdk.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevo.android.sdk.R;

public class Dialogs {
	private static Dialog createDialog(Context context, int layoutId) {
		// The context must be an Activity, or the cast throws.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		
		int width  = display.getWidth();
        int height = display.getHeight();
		
		Dialog dialog = new Dialog(context);
		
		// requestFeature must come before setContentView, because Android rejects it once content
		// has been set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		dialog.show();
		
		// The attributes are copied after show() and only the size and offset are changed. On a
		// 1280x720 display the window is 640 wide and 576 tall, with offsets of 64 and 36.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width  = width / 2;
        params.height = height * 4 / 5;
        params.x      = width / 20;
        params.y      = height / 20;
		
        dialog.getWindow().setAttributes(params);
        
        return dialog;
	}
	
	public static void showAgeValidationDialog(Context context) {
		Dialog dialog = createDialog(context, R.layout.dialog_age_validation);
		
		TextView txt  = (TextView) dialog.findViewById(R.id.txtAgeValidation);
		txt.setTypeface(Environment.typeface);
		
		Button close  = (Button) dialog.findViewById(R.id.buttonCloseAgeValidationDialog);
        close.setTypeface(Environment.typeface);
        close.setOnClickListener(new DialogDismissListener(dialog));
	}
	
	public static void showResetPasswordDialog(Context context) {
		Dialog dialog = createDialog(context, R.layout.dialog_reset_password);
		
		Button close = (Button) dialog.findViewById(R.id.buttonClose);
        // The close button here uses DialogCloseListener, while the age dialog uses
        // DialogDismissListener.
        close.setOnClickListener(new DialogCloseListener(dialog));
		
		TextView txt1 = (TextView) dialog.findViewById(R.id.txtResetPassword);
		txt1.setTypeface(Environment.typeface);
		
		TextView txt2 = (TextView) dialog.findViewById(R.id.txtEnterEmail);
		txt2.setTypeface(Environment.typeface);
		
		final TextView errors = (TextView) dialog.findViewById(R.id.txtError);
        final EditText email  = (EditText) dialog.findViewById(R.id.editResetEmail);
        email.setTypeface(Environment.typeface);
        Button button = (Button) dialog.findViewById(R.id.buttonResetPasswordDialog);
        button.setTypeface(Environment.typeface);
        // Submitting passes the email field, the error label, the context and the dialog to
        // EmailSubmitListener.
        button.setOnClickListener(new EmailSubmitListener(email, errors, context, dialog));
	}
}
