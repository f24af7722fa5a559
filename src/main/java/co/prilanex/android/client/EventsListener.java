package co.prilanex.android.client;

/**
 * What a game hears from Prilanex: the outcome of each WebUi that Prilanex started.
 */
public interface EventsListener {
	/** The player left Prilanex without a match. */
	void onCanceled();

	/** The WebUi ended on a failure; the code is the WebUi result (RESULT_PAGE_LOAD_ERROR, ...). */
	void onError(int error);

	/** A match was reported (score, forfeit or abandon); the value is what was reported. */
	void onGameFinished(String winningScore);

	/** An asynchronous match is ready to be played. */
	void onGameStarted(String matchId);

	/** A live match was opened by this player, who waits for the others. */
	void onGameCreated(String matchId, String token, int turnTimeout);

	/** This player joined a live match. */
	void onGameJoined(String matchId, String opponentUserName);

	/**
	 * Called only when a non-empty name differs from the last one seen.
	 */
	void onLogIn(String userName);

	/**
	 * Called only when the name changes from non-empty to "".
	 */
	void onLogOut();
}
