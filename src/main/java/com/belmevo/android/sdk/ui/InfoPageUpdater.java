/*
 * Runnable that fills the info screen's text view with a page's title and content, joined by two
 * HTML line breaks and rendered through Html.fromHtml.
 */
package com.belmevo.android.sdk.ui;

import android.text.Html;

import com.belmevo.android.sdk.client.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

class InfoPageUpdater implements Runnable {
	
	final InfoScreenLoader loader;
	
	final JSONObject page;
	
	InfoPageUpdater(final InfoScreenLoader aLoader, final JSONObject aPage){
		
		this.loader = aLoader;
		
		this.page = aPage;
		
	}

	@Override
	public void run() {
		
		try {
			// If either key is missing, the text stays unchanged and the events listener gets
			// onError(1).
			loader.activity.infoText.setText(Html.fromHtml(page.getString("title")
							+ "<br><br>" + page.getString("content")));
		} catch (JSONException e) {
			e.printStackTrace();
			SessionState.eventsListener
					.onError(1);

		}
		
	}

}
