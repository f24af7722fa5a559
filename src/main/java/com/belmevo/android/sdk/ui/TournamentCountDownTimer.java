/*
 * Counts down to a tournament's end, rewriting its text view on each tick as a day count plus
 * hh:mm:ss and showing a finished message at the end.
 */
package com.belmevo.android.sdk.ui;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

class TournamentCountDownTimer extends CountDownTimer {
	
	final TextView countdownView;
	
	final TournamentPagerAdapter adapter;
	
	TournamentCountDownTimer(final TournamentPagerAdapter aAdapter, final long millisInFuture, final long countDownInterval, final TextView aCountdownView) {
		
		super(millisInFuture, countDownInterval);
		
		this.adapter = aAdapter;
		
		this.countdownView = aCountdownView;

	}

	@Override
	public void onFinish() {
		
		cancel();
		
		this.countdownView.setText("Finished !!!");
		
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
		// From here the parameter holds whole seconds; e.g. 90061000 ms becomes 90061 s, giving 1
		// day, 25-24=1 hour, 1501-25*60=1 minute and 90061-1501*60=1 second, shown as "1 days
		// 01:01:01".
		millisUntilFinished = millisUntilFinished / 1000;
		
		int numberOfDays = (int) TimeUnit.SECONDS.toDays(millisUntilFinished);
		
		long timeLeft = TimeUnit.SECONDS.toHours(millisUntilFinished)
				- (numberOfDays * 24);
		
		String days = String.format("%d days", numberOfDays);

		String hours = String.format("%02d:%02d:%02d",
				timeLeft,
				TimeUnit.SECONDS.toMinutes(millisUntilFinished)
						- TimeUnit.SECONDS
								.toHours(millisUntilFinished) * 60,
				TimeUnit.SECONDS.toSeconds(millisUntilFinished)
						- TimeUnit.SECONDS
								.toMinutes(millisUntilFinished)
						* 60

		);
		
		this.countdownView.setText(days + " " + hours);
		
	}

}
