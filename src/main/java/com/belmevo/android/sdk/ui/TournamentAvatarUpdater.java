/*
 * Runnable that sets the downloaded avatar on the tournaments screen and shows the session
 * nickname in the shared typeface.
 */
package com.belmevo.android.sdk.ui;

import android.graphics.Bitmap;

import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.SessionManager;

class TournamentAvatarUpdater implements Runnable {

	final Bitmap bitmap;
	
	final TournamentAvatarLoader task;

	TournamentAvatarUpdater(final TournamentAvatarLoader aTask, final Bitmap aBitmap) {

		this.task = aTask;
		
		this.bitmap = aBitmap;

	}

	@Override
	public void run() {
		
		// A null bitmap is set as is, which clears the image view.
		this.task.activity.avatarImage.setImageBitmap(this.bitmap);

		this.task.activity.nicknameText.setTypeface(Environment.typeface);

		this.task.activity.nicknameText.setText(SessionManager.getNickname());
		
	}

}
