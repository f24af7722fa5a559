/*
 * Builds one ViewPager page per tournament in a JSON array. Each page gets a play button bound to
 * its index, a terms button and a countdown to the tournament's end_at. When the network is up, it
 * also gets a background task that loads the tournament image. The countdown timer is kept as a
 * tag on the page view so destroyItem can cancel it, and the page view itself is the key object
 * the pager tracks.
 */
package com.belmevo.android.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.Utils;

import org.json.JSONArray;
import org.json.JSONException;

class TournamentPagerAdapter extends PagerAdapter {
	
	// Declare Variables
	Context context;
	
	JSONArray tournamentList;
	
	LayoutInflater inflater;
	
	int count = 0;

	final Tournaments tournaments;

	public TournamentPagerAdapter(final Tournaments aTournaments, final Context context,
			final JSONArray tournamentList) {
		
		super();
		
		this.tournaments = aTournaments;

		this.context = context;

		this.tournamentList = tournamentList;

		// The inflater comes from the context passed in, which TournamentsLoader sets to the
		// Tournaments activity itself.
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.count = tournamentList.length();
		
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position,
			final Object object) {
		// Remove the page view from the pager
		container.removeView((LinearLayout) object);
		// The timer is looked up under the same R.id.txtCountDown tag key that instantiateItem
		// used; without cancel it would keep ticking against a removed view.
		Object timer = ((View) object).getTag(R.id.txtCountDown);
		if (timer instanceof CountDownTimer) {
			((CountDownTimer) timer).cancel();
		}

	}

	@Override
	public int getCount() {
		// Return the number of pages
		return this.tournamentList.length();
	}
	
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		
		// Declare Variables
		View itemView;

		// Inflated without attaching; the view is added to the container below on both network
		// branches.
		itemView = inflater.inflate(R.layout.pager_item, container, false);

		final TextView countDownView = (TextView) itemView
				.findViewById(R.id.txtCountDown);

		countDownView.setTypeface(Environment.typeface);

		final ImageView tournamentImage = (ImageView) itemView
				.findViewById(R.id.imageTournament);
		
		FrameLayout playButton = (FrameLayout) itemView.findViewById(R.id.buttonPlay);

		playButton.setOnClickListener(new PlayButtonListener(this,position));

		FrameLayout termsButton = (FrameLayout) itemView.findViewById(R.id.buttonTC);

		termsButton.setOnClickListener(new TermsButtonListener(this));

		TextView playButtonText = (TextView) itemView.findViewById(R.id.txtButtonPlay);

		playButtonText.setTypeface(Environment.typeface);

		TextView termsButtonText = (TextView) itemView.findViewById(R.id.txtButtonTC);

		termsButtonText.setTypeface(Environment.typeface);
		
		
		try {
			
			// Seconds left until end_at, e.g. end_at 3600 s after now gives 3600, turned into a
			// 3600000 ms timer that ticks each second.
			final long gameend = this.tournamentList.getJSONObject(position).getLong("end_at")
					- Utils.currentTimeSeconds();
			
			// A new timer starts on every instantiation; it is kept on the page view and cancelled
			// in destroyItem when the page is removed.
			CountDownTimer cdt = new TournamentCountDownTimer(this,
					gameend * 1000, 1000, countDownView);
			
			itemView.setTag(R.id.txtCountDown, cdt);
			
			cdt.start();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		// Without network only the image task is skipped; the page is still added with its buttons
		// and countdown.
		if (!Utils.isNetworkAvailable(this.tournaments)) {
			Toast.makeText(
					this.tournaments,
					"Internet connection not available. Try again.",
					Toast.LENGTH_SHORT).show();
		
			container.addView(itemView);
			
		}

		else {
			
			// The thread pool lets image tasks for several pages run at once rather than one after
			// another.
			new TournamentImageTask(this,position,tournamentImage).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
			
			container.addView(itemView);
			
		}

		return itemView;
	}

	

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// instantiateItem returns the page view itself, so matching is an identity check; the root
		// of pager_item must be a LinearLayout for this cast.
		return view == ((LinearLayout) object);
	}

}
