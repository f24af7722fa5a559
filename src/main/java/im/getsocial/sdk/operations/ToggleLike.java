/*
 * Likes or unlikes activity id by sending CREATE or DELETE to its likes path, inverting the liked
 * flag. A 200 or 201 status maps to success, and anything else maps to failure.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

/**
 * Likes or unlikes an activity
 */
public class ToggleLike extends Operation {

  public String id;
  public boolean liked;

  @Override
  public void execute() {
    GetSocialCommunication c = new GetSocialCommunication("activities/" + id + "/likes");
    // liked true means the activity is already liked, so the request removes the like.
    c.setOperation(liked ? GetSocialCommunication.Operation.DELETE : GetSocialCommunication.Operation.CREATE);
    c.setObserver(new CommunicationObserver(false) {
      @Override
      protected void onComplete(Communication c) {
        if (c.getResponseCode() == 200 || c.getResponseCode() == 201) {
          callObserversOnSuccess();
        } else {
          // Delegates to the failure callback so non-2xx statuses and transport failures both end
          // in the same single observer call.
          onFailure(c);
        }
      }

      @Override
      protected void onFailure(Communication c) {
        callObserversOnFailure();
      }
    });
    c.run();
  }
}
