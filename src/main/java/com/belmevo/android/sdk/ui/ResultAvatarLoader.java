/*
 * Downloads the player's avatar off the UI thread for the result screen, under a progress overlay
 * stored in the activity's loadTask, then hands the bitmap to ResultAvatarUpdater and reveals the
 * profile button.
 */
package com.belmevo.android.sdk.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.belmevo.android.sdk.client.ProgressOverlay;
import com.belmevo.android.sdk.client.SessionManager;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.networking.ImageDownloader;

class ResultAvatarLoader extends AsyncTask<Void, Void, Bitmap> {
	
	final Result activity;

	ResultAvatarLoader(final Result aActivity) {

		super();
		
		this.activity = aActivity;

	}

	@Override
	protected Bitmap doInBackground(final Void... params) {
		
		return fetchAvatar(params);
		
	}

	@Override
	protected void onPostExecute(final Bitmap result) {
	
		showAvatar(result);
		
	}

	@Override
	protected void onPreExecute() {
		
		activity.loadTask = new ProgressOverlay(this.activity, "Getting user info. Please wait...", false);

	}
	
	protected Bitmap fetchAvatar(final Void... params) {
		// The image URL is the API base URL followed directly by SessionManager.getFlag(), with no
		// separator added here.
		return ImageDownloader.downloadBitmap(SessionState.apiBaseUrl
				+ SessionManager.getFlag());
	}

	protected void showAvatar(final Bitmap bitmap) {
		
		this.activity.runOnUiThread(new ResultAvatarUpdater(this,bitmap));
		
		this.activity.playerProfileButton.setVisibility(View.VISIBLE);

		// The overlay set in onPreExecute is dismissed last; the avatar update has already run,
		// since this is the UI thread.
		this.activity.loadTask.dismiss();
	}
	
}
