/*
 * Forwards game events to the Fiksu tracking SDK. comOnCreate stores the shared TfInfo and
 * initializes the SDK, and the static report methods later read the activity from that stored
 * TfInfo. A numeric index picks which predefined SDK event is uploaded. Indexes without a matching
 * event are logged and nothing is sent. The remaining lifecycle hooks do nothing.
 */
package com.alnetia.tf;

import android.content.Intent;
import android.util.Log;

import com.fiksu.asotracking.FiksuTrackingManager;

public class TfFiksu implements TfComponent {
  
  private static final String TAG = "tf_fiksu";
  
  /**
   * Static so the static report methods can reach the activity; it is null until comOnCreate runs,
   * so both report methods require comOnCreate to have been called first.
   */
  private static TfInfo info_;

  public TfFiksu() {}

  /**
   * Index 1, 2 and 3 map one to one onto registration EVENT1, EVENT2 and EVENT3, so reportOnce(2)
   * uploads EVENT2. Any other index, including 0, only logs an error.
   */
  public static void reportOnce(int index) {
    
    switch (index) {
      case 1:
        FiksuTrackingManager.uploadRegistration(info_.activity_, FiksuTrackingManager.RegistrationEvent.EVENT1);
        break;
        
      case 2:
        FiksuTrackingManager.uploadRegistration(info_.activity_, FiksuTrackingManager.RegistrationEvent.EVENT2);
        break;
        
      case 3:
        FiksuTrackingManager.uploadRegistration(info_.activity_, FiksuTrackingManager.RegistrationEvent.EVENT3);
        break;
      default:
        Log.e(TAG, "Invalid index for one-time report: " + index);
    }
    
  }
  
  /**
   * Indexes 1 to 5 map onto purchase EVENT1 to EVENT5, and value and currency are passed through
   * unchanged. For example, reportRecurring(4, 99, "USD") uploads EVENT4 with 99 and "USD". Any
   * other index only logs an error.
   */
  public static void reportRecurring(int index, int value, String currency) {
    
    switch (index) {
      case 1:
        FiksuTrackingManager.uploadPurchase(info_.activity_, FiksuTrackingManager.PurchaseEvent.EVENT1, value, currency);
        break;
      case 2:
        FiksuTrackingManager.uploadPurchase(info_.activity_, FiksuTrackingManager.PurchaseEvent.EVENT2, value, currency);
        break;
      case 3:
        FiksuTrackingManager.uploadPurchase(info_.activity_, FiksuTrackingManager.PurchaseEvent.EVENT3, value, currency);
        break;
      case 4:
        FiksuTrackingManager.uploadPurchase(info_.activity_, FiksuTrackingManager.PurchaseEvent.EVENT4, value, currency);
        break;
      case 5:
        FiksuTrackingManager.uploadPurchase(info_.activity_, FiksuTrackingManager.PurchaseEvent.EVENT5, value, currency);
        break;
      default:
        Log.e(TAG, "Invalid index for recurring report: " + index);        
    }
    
  }

  @Override
  public void comOnCreate(TfInfo info) {
    
    info_ = info;
    
    //Initialize the SDK
    Log.d(TAG, "Initializing");
    // The SDK is given the Application object rather than the activity itself.
    FiksuTrackingManager.initialize(info_.activity_.getApplication()); 

  }

  @Override
  public boolean comHandleActivityResult(TfInfo info, int requestCode, int resultCode, Intent data) { return false; }
  @Override
  public void comOnStart(TfInfo info) {}
  @Override
  public void comOnRestart(TfInfo info) {}
  @Override
  public void comOnResume(TfInfo info) {}
  @Override
  public void comOnPause(TfInfo info) {}
  @Override
  public void comOnStop(TfInfo info) {}
  @Override
  public void comOnDestroy(TfInfo info) {}
  
}
