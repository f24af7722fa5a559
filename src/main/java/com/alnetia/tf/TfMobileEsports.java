/*
 * Connects the BelmeVo tournament client to native code and tracks whether the client UI is on
 * screen. comOnCreate stores the activity and listener statically and registers for back presses,
 * and initialize then builds the client once on the main handler. startGame, endGame and
 * forfeitGame set UIIsShown before calling the client. The client's listener callbacks clear
 * UIIsShown and forward results to native methods. The back handler reports UIIsShown, and
 * getUserName returns the name stored by the login callbacks.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.util.Log;

import com.belmevo.android.sdk.client.EventsListener;
import com.belmevo.android.sdk.client.BelmeVo;

/**
 * Connects the BelmeVo client to native code. UIIsShown records whether the client UI owns
 * the screen.
 */
public class TfMobileEsports implements EventsListener, TfBackButtonHandler, TfComponent {

  /**
   * Used only as the default when the "belmevo.game.id" property is unset.
   */
  private static final String GAME_ID = "YOUR_BELMEVO_GAME_ID";

  // test mode flag passed to the client
  private static final boolean TESTMODE = false;

  private static final boolean VERBOSE = false; // verbose flag passed to the client
  private static final String TAG = "tf_mes";

  /**
   * Static so that the runnable posted by initialize can build the client without an instance
   * reference.
   */
  private static TfActivity activity_;

  private static EventsListener this_;
  private static BelmeVo client_;
  private static String username_;
  /**
   * Set to true on the main handler just before a client call that shows UI, and set to false by
   * each of onCanceled, onError, onExit, onGameFinished and onGameStarted.
   */
  private static boolean UIIsShown;

  @Override
  public boolean cbOnBackPressed() {
    Log.d(TAG, "Processing back button: " + UIIsShown);
    // The return value is UIIsShown itself, so the answer is true only while the client UI is
    // marked as shown.
    return UIIsShown;
  }

  @Override
  public void comOnCreate(TfInfo info) {
    // Resets the shared static state each time a component is created.
    UIIsShown = false;
    username_ = "";
    TfMobileEsports.activity_ = info.activity_;
    this_ = this;
    info.activity_.back_button_handlers_.add(this);
  }

  @Override
  public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) { return false; }
  @Override public void comOnStart(TfInfo info) {}
  @Override public void comOnRestart(TfInfo info) {}
  @Override public void comOnResume(TfInfo info) {}
  @Override public void comOnPause(TfInfo info) {}
  @Override public void comOnStop(TfInfo info) {}
  @Override public void comOnDestroy(TfInfo info) {}

  /**
   * Reports cancellation to native code. onExit also routes here.
   */
  public void onCanceled() {
    UIIsShown = false;
    Log.d(TAG, "Client cancelled");
    gameCanceled();
  }

  @Override
  public void onError(int error) {
    UIIsShown = false;
    Log.d(TAG, "Error: " + error);
    // Error code 0 is logged but not forwarded to native code.
    if (error != 0) error(error);
  }

  @Override
  public void onExit() {
    UIIsShown = false;
    Log.d(TAG, "Client exited");
    // Because of this call, an exit reaches native code as gameCanceled.
    onCanceled();
  }

  @Override
  public void onGameFinished(String tournamentUuid, String participationUuid) {
    UIIsShown = false;
    Log.d(TAG, "Finishing game on notification, got following strings: " + tournamentUuid + " and " + participationUuid);
    // Only the participation id is passed to native code. The tournament id is only logged.
    gameFinished(participationUuid);
  }

  @Override
  public void onGameStarted(String tournamentUuid, String participationUuid) {
    UIIsShown = false;
    Log.d(TAG, "Starting game on notification, got strings " + tournamentUuid + " and " + participationUuid);
    gameStarted(participationUuid);
  }

  public void onLogIn(String userName) {
    username_ = userName;
    Log.d(TAG, "User " + userName + " logged in");
  }

  public void onLogOut() {
    username_ = "";
    Log.d(TAG, "User logged out");
  }

  /**
   * Needs initialize to have created client_ before the posted runnable runs.
   */
  public static void endGame(final int score) {
    TfActivity.main_handler.post(new Runnable() {
        @Override
        public void run() {
          UIIsShown = true;
          Log.d(TAG, "Reporting game score: " + score);
          client_.reportScore(score);
        }
      });
  }

  public static void forfeitGame() {
    TfActivity.main_handler.post(new Runnable() {
        @Override
        public void run() {
          UIIsShown = true;
          Log.d(TAG, "Forfeiting game");
          client_.forfeit();
        }
      });
  }

  /**
   * Returns "" before any login and after logout.
   */
  public static String getUserName() {
    Log.d(TAG, "Getting username");
    return username_;
  }

  public static void initialize() {
    TfActivity.main_handler.post(new Runnable() {
        @Override
        public void run() {
          Log.d(TAG, "Initializing");
          // Only the first call creates the client; it needs comOnCreate to have set activity_ and
          // this_.
          // The setting "belmevo.game.id", e.g. "<uuid>@<server url>", stands in for GAME_ID
          if (client_ == null) client_ = new BelmeVo(activity_, this_, System.getProperty("belmevo.game.id", GAME_ID), TESTMODE, VERBOSE);
          else Log.d(TAG, "Already initialized");
        }
      });
  }

  /**
   * Needs client_ to exist, as endGame and forfeitGame do.
   */
  public static void startGame() {
    TfActivity.main_handler.post(new Runnable() {
        @Override
        public void run() {
          UIIsShown = true;
          Log.d(TAG, "Finding game");
          client_.access();
        }
      });
  }

  public static native void error(int e);
  public static native void gameCanceled();
  public static native void gameFinished(String result);
  public static native void gameStarted(String url);
}
