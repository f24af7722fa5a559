/*
 * Runs against one UserProfile screen. onPreExecute opens a progress overlay in the activity's
 * dialog field. doInBackground fetches a bitmap from the API base URL joined with the session's
 * flag path. onPostExecute, back on the UI thread, shows the bitmap and nickname, then closes that
 * same overlay.
 */
package com.belmevo.android.sdk.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.ProgressOverlay;
import com.belmevo.android.sdk.client.SessionManager;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.networking.ImageDownloader;

/**
 * Downloads the player's flag image for the UserProfile screen and fills its avatar and nickname.
 */
class ProfileAvatarTask extends AsyncTask<Void, Void, Bitmap> {

	final UserProfile activity;

	ProfileAvatarTask(final UserProfile aActivity) {

		super();

		this.activity = aActivity;

	}

	@Override
	protected void onPreExecute() {

		// The overlay is kept on the activity so that onPostExecute can dismiss it.
		activity.dialog = new ProgressOverlay(this.activity, "Getting user info. Please wait...", false);

	}

	@Override
	protected Bitmap doInBackground(final Void... params) {

		// The URL is plain concatenation, so the flag value is appended exactly as the session
		// holds it.
		return ImageDownloader.downloadBitmap(SessionState.apiBaseUrl + SessionManager.getFlag());

	}

	@Override
	protected void onPostExecute(final Bitmap bitmap) {

		this.activity.avatarView.setImageBitmap(bitmap);

		this.activity.nicknameView.setTypeface(Environment.typeface);

		this.activity.nicknameView.setText(SessionManager.getNickname());

		// This runs whatever the download returned, so the overlay closes even without an image.
		this.activity.dialog.dismiss();

	}

}
