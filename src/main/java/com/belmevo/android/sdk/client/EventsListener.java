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
	 * @param tournamentUuid The uuid of the joined tournament.
	 * @param participationUuid The uuid of the player's participation in it.
	 */
	public void onGameStarted(String tournamentUuid, String participationUuid);
	
	/**
	 * Called when a tournament game finishes.
	 * @param tournamentUuid The uuid of the tournament.
	 * @param participationUuid The uuid of the participation whose score was submitted.
	 */
	public void onGameFinished(String tournamentUuid, String participationUuid);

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
