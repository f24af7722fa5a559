/*
 * Native code calls the static methods, which drive one static Prilanex client; the client answers
 * through this object's listener methods, and each forwards its outcome to a native method.
 * comOnCreate must run first to store the activity and listener and register the back handler, and
 * initialize must have created the client before any game call. PrilaNexUIIsShown is set by each
 * request and cleared by each outcome callback, and while it is set back presses are swallowed.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.util.Log;

import co.prilanex.android.client.Prilanex;
import co.prilanex.android.client.EventsListener;

/**
 * Bridges the Prilanex client to native code and blocks back presses while its UI is shown.
 */
public class TfPrilanex implements EventsListener, TfBackButtonHandler, TfComponent {
	/**
	 * These fixed flags are passed unchanged to the Prilanex constructor in initialize.
	 */
	private static final boolean VERBOSE = false;
	
	/**
	 * Static so the static entry points called from native code can reach the activity and
	 * listener stored by comOnCreate.
	 */
	private static TfActivity activity_;
	private static EventsListener this_;
	private static final boolean TESTMODE = false;
	private static final boolean NOCASH = false;
	private static final boolean ALTERNATIVERESULTDELIVERY = false;
	
	private static final String TAG = "tf_prilanex";

//*************************************************
// Add the game-specific items from your Prilanex developer account here 
	private static final String GAME_ID = "YOUR_PRILANEX_GAME_ID";
	private static final String GAME_SECRET = "YOUR_PRILANEX_GAME_SECRET";
//*************************************************
	
	private static boolean PrilaNexUIIsShown = false;
	
	private static Prilanex prilanex_; 
	private static String username_;

	
	// Implemented on the native side
	public static native void error(int errorCode);
	public static native void gameCanceled();
	public static native void gameStarted(String matchId);
	public static native void gameJoined(String matchId, String opponentUserName);
	public static native void gameCreated(String matchId, String token, int turnTimeout);
	public static native void gameFinished(String winningScore);
	
	public static void startGame() {
		// Set before the call so a back press during the Prilanex UI is swallowed; each listener
		// callback clears it again.
		PrilaNexUIIsShown = true;
		Log.d(TAG, "PrilaNex: Finding game");
		// prilanex_ is created asynchronously by initialize; calling this before that has run
		// throws on null.
		prilanex_.findGame();
		
	}
	

	public static void forfeitGame() {
		// Sets the flag as startGame does, so back is swallowed until the client reports an
		// outcome.
		PrilaNexUIIsShown = true;
		Log.d(TAG, "PrilaNex: Forfeiting game");
		prilanex_.forfeitGame();
	}

	public static void initialize() {
		
		// The client is built on the main handler's thread, and at most once per process because
		// prilanex_ is static and checked for null; a later activity keeps the client created with
		// the first one.
		TfActivity.main_handler.post(new Runnable() {
			public void run() {
				Log.d(TAG, "Initializing Prilanex");
				if (prilanex_ == null) {
					prilanex_ = new Prilanex(activity_, this_, GAME_ID, GAME_SECRET, NOCASH, TESTMODE,
											 null, VERBOSE, ALTERNATIVERESULTDELIVERY);
				} else {
					Log.d(TAG, "Prilanex already initialized");
				}
			}
		});
	
	}
	
	public static void endGame(int score) {
		// Marks the UI shown before reporting the score, so back presses are swallowed until a
		// callback clears the flag.
		PrilaNexUIIsShown = true;
		Log.d(TAG, "PrilaNex: Reporting game score: " + score);
		prilanex_.reportGameFinish(score);
	}
	
	
	public static String getUserName() {
		Log.d(TAG, "PrilaNex: getting username");
		// Returns the empty string set in comOnCreate until onLogIn stores a name; onLogOut does
		// not clear it.
		return username_;
	}
	

	public TfPrilanex() {}

	@Override
	public boolean cbOnBackPressed() {
		Log.d(TAG, "PrilaNex is processing back button: " + PrilaNexUIIsShown);
		// While the flag is set, TfActivity.onKeyDown stops at this handler, so the press is
		// neither tracked nor sent to native code.
		if (PrilaNexUIIsShown) {
			return true;
		}
		return false;
	}

	@Override
	public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded, but false is returned so later components still see
		// it. Before initialize has run there is no client to forward to.
		if (prilanex_ != null)
			prilanex_.onActivityResult(requestCode, resultCode, data);	
		return false;
	};

	@Override
	public void comOnCreate(TfInfo info) {
		// Resets static state on each creation, so a recreated activity starts with back presses
		// passing through and no user name; the handler is registered in the new activity's own
		// list.
		PrilaNexUIIsShown = false;
		username_ = "";
		activity_ = info.activity_;
		this_ = this;
		activity_.back_button_handlers_.add(this);
	}

	@Override
	public void comOnResume(TfInfo info) {}
	
	@Override
	public void comOnPause(TfInfo info) {}

	@Override
	public void comOnDestroy(TfInfo info) {}

	@Override
	public void comOnStart(TfInfo info) {}

	@Override
	public void comOnStop(TfInfo info) {}

	@Override
	public void comOnRestart(TfInfo info) {}

	@Override
	public void onCanceled() {
		// Each outcome callback clears the flag first, so back presses reach native code again
		// once the Prilanex UI has reported.
		PrilaNexUIIsShown = false;
		Log.d(TAG, "PrilaNex: Returned from PrilaNex");
		gameCanceled();
	}

	@Override
	public void onError(int error) {
		PrilaNexUIIsShown = false;
		Log.d(TAG, "PrilaNex: Error: " + error);
		TfPrilanex.error(error);
	}

	public void onExit() {
		PrilaNexUIIsShown = false;
		Log.d(TAG, "PrilaNex: Returned from PrilaNex");
		// Delegates to onCanceled, so native code receives gameCanceled for an exit as well.
		onCanceled();
	}

	public void onGameCreated(String matchId, String token, int turnTimeout) {
		PrilaNexUIIsShown = false;
		Log.d(TAG, "PrilaNex: Game created: " + matchId);
		gameCreated(matchId, token, turnTimeout);
	}

	@Override
	public void onGameFinished(String winningScore) {
		PrilaNexUIIsShown = false;
		Log.d(TAG, "PrilaNex: Finishing game on PrilaNex notification, got following strings: " + winningScore);
		gameFinished(winningScore);
	}

	public void onGameJoined(String matchId, String opponentUserName) {
		PrilaNexUIIsShown = false;
		Log.d(TAG, "PrilaNex: Game joined: " + matchId);
		gameJoined(matchId, opponentUserName);
	}

	@Override
	public void onGameStarted(String matchId) {
		PrilaNexUIIsShown = false;
		Log.d(TAG, "PrilaNex: Starting game on PrilaNex notification, got strings " + matchId);
		gameStarted(matchId);
	}

	@Override
	public void onLogIn(String userName) {
		// Kept only for getUserName; nothing is forwarded to native code on log-in or log-out.
		username_ = userName;
		Log.d(TAG, "PrilaNex: User " +userName+" logged in");
	}

	@Override
	public void onLogOut() {
		Log.d(TAG, "PrilaNex: User logged out");
	}
	
	public void sendLog() {
		Log.d(TAG, "PrilaNex: Sending log");
		// Uses the static client, so initialize must have run first.
		prilanex_.sendLog();
	}

}
