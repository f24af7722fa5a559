/*
 * Return button of Environment's offline dialog: it dismisses the dialog and clears its reference
 * without retrying, so no location or routes load is started.
 */
package com.belmevo.android.sdk.client;

import android.content.DialogInterface;

class ReturnClickListener  implements DialogInterface.OnClickListener {

	final Environment environment;

	ReturnClickListener(Environment environment) {
		this.environment = environment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		environment.dismissNoInternetDialog();
	}

}
