/*
 * Click handler for a tournament page's play button that joins the tournament shown on that page.
 */
package com.belmevo.android.sdk.ui;

import android.view.View;

import com.belmevo.android.sdk.client.TournamentActions;

import org.json.JSONException;

class PlayButtonListener implements android.view.View.OnClickListener {
	
	final TournamentPagerAdapter adapter;
	
	final int position;
	
	PlayButtonListener(final TournamentPagerAdapter aAdapter, final int aPosition){
		
		this.adapter = aAdapter;
		
		this.position = aPosition;
		
	}

	@Override
	public void onClick(View arg0) {
		
		try {
			
			// position is the page index given to instantiateItem, so it picks the matching entry
			// of tournamentList; a missing uuid is only logged and nothing is joined.
			String tournamentUuid = this.adapter.tournamentList.getJSONObject(this.position)
					.getString("uuid");
			
			TournamentActions.joinTournament(this.adapter.tournaments, tournamentUuid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
