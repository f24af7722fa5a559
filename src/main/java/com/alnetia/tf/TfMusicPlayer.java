/*
 * Plays music for native code, giving each integer id its own MediaPlayerThread. Each static call
 * looks up its player through getPlayerById, which creates and starts a thread the first time an
 * id is seen. Access to the id map goes through the class lock. When a player completes,
 * onCompletion searches the map for the matching id and reports it to native code. comOnCreate
 * gives MediaPlayerThread the activity before any player is used.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class TfMusicPlayer implements MediaPlayer.OnCompletionListener, TfComponent {
  /**
   * Map from the native music id to its player thread. Reads and writes happen under the
   * TfMusicPlayer class lock, through the synchronized getPlayerById and explicit synchronized
   * blocks.
   */
  static Map<Integer, MediaPlayerThread> map_ = new HashMap<Integer, MediaPlayerThread>();
  static public TfMusicPlayer instance_;
  static TfInfo info_;

  /**
   * Creates the player lazily on first use of an id. The loop busy-waits until the started
   * thread's mHandler is non-null, so the player's handler is set before the player is stored and
   * returned. Because this runs under the class lock, a second caller for the same id waits and
   * then gets the same player.
   */
  public static synchronized MediaPlayerThread getPlayerById(int id) {
    MediaPlayerThread player = map_.get(id);
    if (player == null) {
      player = new MediaPlayerThread();
      player.start();
      while(player.mHandler==null) {}
      map_.put(id, player);
    }
     return player;
  }

  TfMusicPlayer() {
    instance_ = this;
  }

  /**
   * An id with no player still gets a new thread here, which is then stopped, quit and removed
   * straight away.
   */
  public static void music_destruct(int id) {
    MediaPlayerThread player = getPlayerById(id);
    player.stopMusic();
    player.quit();
    synchronized (TfMusicPlayer.class) {
      map_.remove(id);
    }
  }

  public static void music_load(int id, String file) {
    MediaPlayerThread player = getPlayerById(id);
    // Stops any current track before loading the new file on the same player.
    player.stopMusic();
    player.load(file);
  }

  public static void music_play(int id, boolean loop) {
    getPlayerById(id).play(loop);
  }

  public static void music_pause(int id) {
    getPlayerById(id).pause();
  }

  public static void music_stop(int id) {
    getPlayerById(id).stopMusic();
  }

  public static void music_unpause(int id) {
    getPlayerById(id).unpause();
  }

  public static void music_set_volume(int id, float volume) {
    getPlayerById(id).setVolume(volume);
  }

  @Override
  public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) { return false; }
  @Override public void comOnStart(TfInfo info) {}
  @Override public void comOnRestart(TfInfo info) {}
  @Override public void comOnResume(TfInfo info) {}
  @Override public void comOnPause(TfInfo info) {}
  @Override public void comOnStop(TfInfo info) {}
  @Override public void comOnDestroy(TfInfo info) {}

  @Override
  public void onCompletion(MediaPlayer mp) {
    // -1 means no registered player owns mp, and in that case nothing is reported.
    int jniId = -1;
    // constructing is delayed until first request, so we have
    // to lock and wait here to make sure that the first creation
    // is already done properly
    synchronized (TfMusicPlayer.class) {
      for (Map.Entry<Integer, MediaPlayerThread> entry : map_.entrySet()) {
        final Integer id = entry.getKey();
        MediaPlayerThread threadedPlayer = entry.getValue();
        // Compares by reference, so a match needs the exact MediaPlayer instance held by the
        // thread.
        if (threadedPlayer.music_player == mp) {
          jniId = id;
          break;
        }
      }
    }
    if (jniId != -1) {
      JNILib.musicFinished(jniId);
    }
  }

  @Override
  public void comOnCreate(TfInfo info) {
    info_ = info;
    // A static assignment, so every MediaPlayerThread shares the same activity.
    MediaPlayerThread.app = info_.activity_;
  }
}
