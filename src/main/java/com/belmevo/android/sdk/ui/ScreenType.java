/*
 * Names the screen a user arrived from; carried in intents as the "coming_from" extra.
 */
package com.belmevo.android.sdk.ui;

public enum ScreenType {

	SIGN_UP_SCREEN,

	TOURNAMENT_SCREEN,
	
	SETTINGS_SCREEN,
	
	RESULT_SCREEN,

}
