/*
 * Click listener that dismisses the dialog passed to its constructor, whichever view was clicked.
 */
package com.belmevo.android.sdk.client;

import android.app.Dialog;
import android.view.View;

final class DialogCloseListener implements View.OnClickListener {

	final Dialog dialog;
	
	DialogCloseListener(Dialog d) {
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
