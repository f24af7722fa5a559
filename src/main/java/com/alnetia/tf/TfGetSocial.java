/*
 * Connects the GetSocial SDK to the activity and exposes static hooks for native code. comOnCreate
 * gets the SDK instance, starts game authentication, registers this object as a back-button
 * handler and keeps the UI configuration. The auth callbacks set a static flag, and
 * openSmartInvites checks that flag before opening the invite view. The style setters write to the
 * stored configuration, so they need comOnCreate to have run first. Resume and pause are passed to
 * the SDK once it exists.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.Configuration;

public class TfGetSocial implements TfBackButtonHandler, TfComponent {

  private static String TAG = "tf::getsocial";
  /**
   * Set by the package-private constructor, so it holds whichever instance was constructed most
   * recently.
   */
  private static TfGetSocial instance_;
  private static GetSocial getSocial_;
  /**
   * Written only by the authentication callbacks: true after onSuccess and false after onFailure.
   * It stays false until one of them fires.
   */
  private static boolean has_auth_ = false;
  /**
   * Assigned at the end of comOnCreate. setImage, setColor and setTextStyle dereference it, so
   * they must not run before then.
   */
  private static Configuration configuration_;

  TfGetSocial() {
    instance_ = this;
  }

  /**
   * Maps the native font index to a platform typeface: 0 DEFAULT, 1 DEFAULT_BOLD, 2 MONOSPACE, 3
   * SANS_SERIF, 4 SERIF. For example, 3 gives SANS_SERIF, while 5 or -1 throws a RuntimeException.
   */
  private static Typeface intToTypeface(int idx) {
    final Typeface font;

    switch(idx) {
    case 0:
      font = Typeface.DEFAULT;
      break;
    case 1:
      font = Typeface.DEFAULT_BOLD;
      break;
    case 2:
      font = Typeface.MONOSPACE;
      break;
    case 3:
      font = Typeface.SANS_SERIF;
      break;
    case 4:
      font = Typeface.SERIF;
      break;
    default:
      throw new RuntimeException("Bad TfGetSocial android font idx " + idx + "!");
    }
    return font;
  }

  public static void openSmartInvites() {
    // Does nothing unless authentication has succeeded and the SDK instance exists.
    if (has_auth_ && getSocial_ != null) {
      getSocial_.open(GetSocial.VIEW_INVITE);
    }
  }

  public static native void openView();
  public static native void closeView();

  public static void setImage(String key, String filePath) {
    configuration_.setImagePath(key, filePath, false);
  }

  public static void setColor(String key, int color) {
    configuration_.setColor(key, color);
  }

  public static void setTextStyle(String key, int typefaceNo, float textSize, int color, int shadowColor,
                                  float dx, float dy, float dz) {
    // An invalid typefaceNo throws before the configuration is touched.
    Typeface tf = intToTypeface(typefaceNo);
    configuration_.setTextStyle(key, tf, textSize, color, shadowColor, dx, dy, dz);
  }

  @Override
  public boolean cbOnBackPressed() {
    // Stays false while the SDK has not been created. Otherwise the SDK's own answer is returned.
    boolean retVal = false;
    if (getSocial_ != null) {
      Log.d(TAG,"Checking back button");
      retVal = getSocial_.handleBackButtonPressed();
      Log.d(TAG, retVal ? "true" : "false");
    }
    return retVal;
  }

  @Override
  public void comOnCreate(TfInfo info) {
    // init getSocial object and autenticate user
    getSocial_ = GetSocial.getInstance(info.activity_);
    // The app key comes from the "tf.getsocial.key" system property, with a placeholder default.
    // Authentication finishes asynchronously, so has_auth_ is still false when this method
    // returns.
    getSocial_.authenticateGame(System.getProperty("tf.getsocial.key", "YOUR_GETSOCIAL_APP_KEY"), new GetSocial.OperationObserver() {
        @Override
        public void onSuccess(String userId) {
          has_auth_ = true;
          Log.d(TAG, "AUTHENTICATE GOOD.");
        }

        @Override
        public void onFailure() {
          has_auth_ = false;
          Log.d(TAG, "AUTHENTICATE BAD.");
        }
      });

    // layer state listener, currently a no-op
    getSocial_.setOnLayerStateChangeListener(new GetSocial.OnLayerStateChangeListener() {
        @Override
        public void onOpen() {
        }

        @Override
        public void onClose() {
        }
      });

    // Adding this object to the activity's list is what lets cbOnBackPressed be consulted.
    info.activity_.back_button_handlers_.add(this);
    // Fetched through the no-argument getInstance, which is called after the instance was obtained
    // with the activity above.
    configuration_ = GetSocial.getInstance().getConfiguration();
  }

  @Override
  public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) { return false; }

  @Override
  public void comOnStart(TfInfo info) {
  }

  @Override
  public void comOnRestart(TfInfo info) {
  }

  @Override
  public void comOnResume(TfInfo info) {
    // The null checks let resume and pause arrive harmlessly before comOnCreate.
    if (getSocial_ != null)
      getSocial_.onResume(info.activity_);
  }

  @Override
  public void comOnPause(TfInfo info) {
    if (getSocial_ != null)
      getSocial_.onPause();
  }

  @Override
  public void comOnStop(TfInfo info) {
  }

  @Override
  public void comOnDestroy(TfInfo info) {
  }

}
