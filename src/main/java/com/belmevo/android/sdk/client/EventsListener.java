package com.belmevo.android.sdk.client;

/**
 * Interface used to handle events triggered from the BelmeVoClient.
 */
public interface EventsListener {

	/**
	 * Called whenever an error occurs that the BelmeVoClient cannot handle.
	 * @param errorCode The error code of the occurred issue.
	 */
	public void onError(int errorCode);
	
	/**
	 * Called when the user exits the BelmeVo service.
	 */
	public void onExit();

	/**
	 * Called when a tournament game starts.
	 * @param code The code of the started game.
	 * @param version The version of the game that was started.
	 */
	public void onGameStarted(String code, String version);
	
	/**
	 * Called when a tournament game finishes.
	 * @param code The code of the finished game.
	 * @param version The version of the finished game.
	 */
	public void onGameFinished(String code, String version);

}
