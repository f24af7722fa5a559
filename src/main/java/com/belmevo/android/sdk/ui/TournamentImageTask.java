package com.belmevo.android.sdk.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.networking.ImageDownloader;

import org.json.JSONException;

/**
 * Downloads the image of the tournament at a page position, from the API base URL followed by the
 * tournament's "image" path, into that page's image view.
 */
class TournamentImageTask extends AsyncTask<Void, Void, Bitmap> {

	final TournamentPagerAdapter adapter;

	final int position;

	/**
	 * The view is fixed when the task is made; the result lands there, whatever the view shows by
	 * then.
	 */
	final ImageView imageView;

	TournamentImageTask(final TournamentPagerAdapter aAdapter, final int aPosition, final ImageView aImageView) {

		super();

		this.adapter = aAdapter;

		this.position = aPosition;

		this.imageView = aImageView;

	}

	@Override
	protected Bitmap doInBackground(final Void... params) {

		try {
			// A missing entry or image key yields null, and the view is then cleared.
			return ImageDownloader.downloadBitmap(SessionState.apiBaseUrl
					+ this.adapter.tournamentList.getJSONObject(this.position).getString("image"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}

	@Override
	protected void onPostExecute(final Bitmap bitmap) {

		this.imageView.setImageBitmap(bitmap);

	}

}
