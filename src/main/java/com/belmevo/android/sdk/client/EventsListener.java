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

	/**
	 * Called when a player signs in, signs up, or has a stored session restored.
	 * @param nickname The nickname of the signed-in player.
	 */
	public void onLogIn(String nickname);

	/**
	 * Called when the player logs out, or the server ends the session.
	 */
	public void onLogOut();

}
