/*
 * Click listener that dismisses the dialog given to its constructor, no matter which view fired
 * the click.
 */
package com.belmevo.android.sdk.client;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
	
	final Dialog dialog;
	
	DialogDismissListener(Dialog d) {
		this.dialog = d;
	}
	
	@Override
	public void onClick(View v) { 
		dialog.dismiss();
	}

}
