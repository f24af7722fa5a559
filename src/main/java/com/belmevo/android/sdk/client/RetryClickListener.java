package com.belmevo.android.sdk.client;

import android.content.DialogInterface;

class RetryClickListener  implements DialogInterface.OnClickListener {

	final Environment2 environment;

	RetryClickListener(Environment2 environment) {
		this.environment = environment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		environment.dismissNoInternetDialog();
		environment.initialize();
	}

}
