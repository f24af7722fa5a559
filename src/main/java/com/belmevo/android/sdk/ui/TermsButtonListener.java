/*
 * Click handler that opens the info screen on its "terms" page, records the tournament screen as
 * the origin, and finishes the tournaments activity so it is not left underneath.
 */
package com.belmevo.android.sdk.ui;

import android.content.Intent;
import android.view.View;

import com.belmevo.android.sdk.client.Environment;

class TermsButtonListener implements android.view.View.OnClickListener {
	
	final TournamentPagerAdapter adapter;
	
	TermsButtonListener(final TournamentPagerAdapter aAdapter){
		
		this.adapter = aAdapter;
		
	}

	@Override
	public void onClick(View v) {
		
		Intent i = new Intent(this.adapter.tournaments,
				InfoScreen.class);

		i.putExtra(Environment.defaultScreen, "terms");

		i.putExtra("coming_from",
				ScreenType.TOURNAMENT_SCREEN);

		this.adapter.tournaments.startActivity(i);
		
		this.adapter.tournaments.finish();
		
	}

}
