/*
 * Posts an activity with an image in two chained steps. An UploadImage sends the bitmap, and on
 * success the returned url goes into a Discuss operation together with the text, tags, button text
 * and action, targeted at the session's game. The Discuss result is forwarded to this operation's
 * observers, and an image upload failure fails it too.
 */
package im.getsocial.sdk.operations;

import android.graphics.Bitmap;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.observers.QueueableOperationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;

/**
 * Activity feature communication implementation
 */
public class UploadActivityWithImage extends Operation {

  public volatile Bitmap bitmap;
  public String text;
  public String tags;
  public String buttonText;
  public String action;

  private String url;

  @Override
  public void execute() {
    //first, upload image, then discuss
    UploadImage op = new UploadImage();
    op.bitmap = bitmap;
    op.setObserver(new QueueableOperationObserver(false) {
      @Override
      protected void onQueue(OperationBase op) {
      }

      @Override
      protected void onSuccess(OperationBase op) {
        // Stored on the outer operation; it is read from the finished UploadImage only after that
        // upload has reported success.
        url = ((UploadImage) op).url;
        Discuss v = new Discuss();
        v.comment = text;
        // The session must hold a game here, since getGuid is called on the result directly.
        v.target = session.get(Session.Entity.Type.GAME).getGuid();
        v.image = url;
        v.buttonText = buttonText;
        v.action = action;
        v.tags = tags;
        v.setObserver(new OperationObserver(false) {
          @Override
          protected void onFailure(OperationBase op) {
            callObserversOnFailure();
          }

          @Override
          protected void onSuccess(OperationBase op) {
            callObserversOnSuccess();
          }
        });
        OperationHandler.getInstance().execute(v);
      }

      @Override
      protected void onFailure(OperationBase op) {
        callObserversOnFailure();
      }
    });
    OperationHandler.getInstance().execute(op);
  }
}
