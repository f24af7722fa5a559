/*
 * Uploads a bitmap as a PNG data URI to "uploadActivityImage" and stores the returned
 * data.imageURL in url before notifying success. UploadActivityWithImage reads that field from its
 * success callback. A parse problem or a transport failure reports failure, and nothing is queued.
 */
package im.getsocial.sdk.operations;

import android.graphics.Bitmap;

import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

import org.json.JSONObject;

/**
 * Activity feature communication implementation
 */
public class UploadImage extends Operation {

  public volatile Bitmap bitmap;
  /**
   * Assigned only in the completion callback, just before success is reported, so it holds the
   * image address only after a success.
   */
  public volatile String url;

  @Override
  public void execute() {
    GetSocialCommunication c = new GetSocialCommunication("uploadActivityImage");
    c.setOperation(GetSocialCommunication.Operation.CREATE);
    // PNG at quality 100, unlike the JPEG at 85 used for avatars.
    c.setRequestBody("{\"base64Image\":\"data:image/png;base64," + Utilities.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 100) + "\"}");
    c.setObserver(new CommunicationObserver(false) {
      @Override
      protected void onComplete(Communication c) {
        try {
          JSONObject response = c.getResponseBodyAsJSONObject();
          UploadImage.this.url = response.getJSONObject("data").getString("imageURL");
          callObserversOnSuccess();
        } catch (Exception e) {
          callObserversOnFailure();
        }
      }

      @Override
      protected void onFailure(Communication c) {
        callObserversOnFailure();
      }
    });
    communicator.execute(c);
  }
}
