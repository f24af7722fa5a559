package co.prilanex.android.client;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/** Facts about the device that WebUi and Prilanex ask for. */
public class Ui {
	/** Handled by the cash edition of the game (the cash extension), given a StoreId extra. */
	public static final String CASH_GAME_ACTION = "co.prilanex.action.OPEN_CASH_GAME";

	/**
	 * True for large and larger screens; the size bits are masked out of the layout flags.
	 */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * True when any installed activity answers CASH_GAME_ACTION.
	 */
	public static boolean isCashIntentAvailable(Context context) {
		return !context.getPackageManager().queryIntentActivities(new Intent(CASH_GAME_ACTION), 0).isEmpty();
	}
}
