/*
 * Retry button of Environment's offline dialog: it clears the dialog reference first, then reruns
 * initialize, which shows a fresh dialog if the device is still offline.
 */
package com.belmevo.android.sdk.client;

import android.content.DialogInterface;

class RetryClickListener  implements DialogInterface.OnClickListener {

	final Environment environment;

	RetryClickListener(Environment environment) {
		this.environment = environment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This must come before initialize, since showNoInternetDialog does nothing while the old
		// reference is still set.
		environment.dismissNoInternetDialog();
		environment.initialize();
	}

}
