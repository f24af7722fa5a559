/*
 * Downloads the player's avatar off the UI thread for the tournaments screen, under a progress
 * overlay kept in the activity's tournamentsTask, then passes the bitmap to
 * TournamentAvatarUpdater and shows the profile button.
 */
package com.belmevo.android.sdk.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.belmevo.android.sdk.client.ProgressOverlay;
import com.belmevo.android.sdk.client.SessionManager;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.networking.ImageDownloader;

class TournamentAvatarLoader extends AsyncTask<Void, Void, Bitmap> {
	
	final Tournaments activity;

	TournamentAvatarLoader(final Tournaments aActivity) {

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
		
		activity.tournamentsTask = new ProgressOverlay(this.activity, "Getting user info. Please wait...", false);

	}
	
	protected Bitmap fetchAvatar(final Void... params) {
		// The URL is the API base URL with SessionManager.getFlag() appended as is.
		return ImageDownloader.downloadBitmap(SessionState.apiBaseUrl
				+ SessionManager.getFlag());
	}

	protected void showAvatar(final Bitmap bitmap) {
		
		this.activity.runOnUiThread(new TournamentAvatarUpdater(this,bitmap));
		
		this.activity.playerProfileButton.setVisibility(View.VISIBLE);

		// Dismisses the overlay from onPreExecute after the updater has already run on this UI
		// thread.
		this.activity.tournamentsTask.dismiss();
	}
	
}
