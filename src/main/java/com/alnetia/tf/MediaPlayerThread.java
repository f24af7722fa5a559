/*
 * Runs all background-music MediaPlayer work on one looper thread. Each method posts a Runnable to
 * mHandler, so the player is created, changed and released only on that thread, in the order
 * commands were issued. load first queues a stop that releases any current player, then queues
 * building a new one from an asset; play, pause, unpause and setVolume act only while a player
 * exists.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

//
//  MediaPlayer thread
//

class MediaPlayerThread extends LooperThread
  {
  private static String TAG = "tf";
  public MediaPlayer music_player;
  /**
   * Must be set before a load runs, as its AssetManager supplies the music file.
   */
  public static Activity app;

  void load(final String filename)
    {
    stopMusic();  
    mHandler.post(new Runnable()
      {
      public void run()
        {
        music_player = new MediaPlayer();
        // Same path rule as sound_load: text up to the first '/' is dropped, e.g.
        // "assets/music/a.ogg" opens "music/a.ogg".
        String play_this = filename.substring(filename.indexOf('/')+1);
        
        Log.d(TAG, "music_load " + play_this);
        AssetManager mgr = app.getAssets();
        try
          {
          AssetFileDescriptor afd = mgr.openFd(play_this);
    try 
            {
            music_player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } 
    finally { afd.close(); }
        music_player.setOnCompletionListener(TfMusicPlayer.instance_);
        // prepare runs synchronously here, so after a successful load a later play finds a
        // prepared player.
        music_player.prepare();
        }
        catch(IOException e)
          {
          Log.e(TAG, "music_player error: " + e.toString());
          }
        }
      });
    }

  void setVolume(final float vol)
    {
    mHandler.post(new Runnable()
      {
      public void run()
        {
        if(music_player != null)
          {
            music_player.setVolume(vol, vol);
          }
        }
      });
    }

  void pause()
    {
    mHandler.post(new Runnable()
      {
      public void run()
        {
        if (music_player != null)
          {
          music_player.pause();
          }
        }
      });
    }

  void play(final boolean should_loop)
    {
    mHandler.post(new Runnable()
      {
      public void run()
        {
        if (music_player != null)
          {
          music_player.setLooping(should_loop);
          music_player.start();
          }
        }
      });
    }

  void quit()
    {
    Log.d(TAG, "Going to quit a MediaPlayerThread"); 
    mHandler.post(new Runnable()
      {
      public void run()
        {
        Log.d(TAG, "Quitting MediaPlayerThread");
        // Looper.myLooper() is this thread's looper; quitting from a posted runnable lets earlier
        // queued commands run first.
        Looper.myLooper().quit();
        }
      });
    }
  
  void stopMusic()
    {
    mHandler.post(new Runnable()
      {
      public void run()
        {
        if(music_player != null)
          {
          Log.d(TAG, "music stop.");
          music_player.stop();
          music_player.release();
          // With the field null, the other commands do nothing until the next load.
          music_player = null;
          }
        }
      });
    }
  
  void unpause()
    {
    mHandler.post(new Runnable()
      {
      public void run()
        {
        if(music_player != null)
          {
          music_player.start();
          }
        }
      });
    }
  }
