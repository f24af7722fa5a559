/*
 * Uploads a user avatar. The bitmap is JPEG-encoded at quality 85 into a data URI and posted to
 * "uploadavatar", and the returned data.imageURL is stored in url before success is reported. A
 * transport failure calls queue(), and serialize keeps the bitmap as a PNG base64 string that
 * deserialize decodes back into a bitmap. A response missing the expected fields reports failure
 * without queuing.
 */
package im.getsocial.sdk.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.QueueableOperation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User feature communications implementation
 * Upload avatar image operation type - 6
 */
public class UploadAvatar extends QueueableOperation {

  public volatile Bitmap bitmap;
  public volatile String url;

  @Override
  public int getOperationType() {
    return 6;
  }

  @Override
  public String serialize() throws JSONException {
    // Stored as PNG at quality 100, separate from the upload encoding; execute re-encodes the
    // bitmap as JPEG each time it runs.
    return Utilities.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 100);
  }

  @Override
  public void deserialize(String operationData) throws JSONException {
    byte[] decodedBytes = Base64.decode(operationData.getBytes(), Base64.NO_WRAP);
    this.bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
  }

  @Override
  public void execute() {
    GetSocialCommunication c = new GetSocialCommunication("uploadavatar");
    c.setOperation(GetSocialCommunication.Operation.CREATE);
    // The JSON is concatenated by hand. The data URI declares image/jpeg to match the JPEG
    // encoding produced here.
    c.setRequestBody("{\"base64Image\":\"data:image/jpeg;base64," + Utilities.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 85) + "\"}");
    c.setObserver(new CommunicationObserver(false) {
      @Override
      protected void onComplete(Communication c) {
        try {
          JSONObject response = c.getResponseBodyAsJSONObject();
          UploadAvatar.this.url = response.getJSONObject("data").getString("imageURL");
          callObserversOnSuccess();
        } catch (Exception e) {
          callObserversOnFailure();
        }
      }

      @Override
      protected void onFailure(Communication c) {
        queue();
      }
    });
    communicator.execute(c);
  }
}
