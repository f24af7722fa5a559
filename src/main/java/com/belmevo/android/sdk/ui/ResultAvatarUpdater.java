/*
 * Runnable that puts the downloaded avatar into the result screen's image view and shows the
 * session nickname in the shared typeface.
 */
package com.belmevo.android.sdk.ui;

import android.graphics.Bitmap;

import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.SessionManager;

class ResultAvatarUpdater implements Runnable {

	final Bitmap bitmap;
	
	final ResultAvatarLoader task;

	ResultAvatarUpdater(final ResultAvatarLoader aTask, final Bitmap aBitmap) {

		this.task = aTask;
		
		this.bitmap = aBitmap;

	}

	@Override
	public void run() {
		
		// The bitmap is set as given, so a null one clears the image.
		this.task.activity.avatarImage.setImageBitmap(this.bitmap);

		this.task.activity.nicknameText.setTypeface(Environment.typeface);

		this.task.activity.nicknameText.setText(SessionManager.getNickname());
		
	}

}
