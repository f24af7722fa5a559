/*
 * Sends a follow or unfollow request for entity to the "following" endpoint and reports the
 * outcome to this operation's observers. The verb comes from the current state, and success is
 * judged by a "responseCode" field inside the JSON response body rather than by the transport
 * status. If that body can't be parsed, failure is reported as well.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows or unfollows an entity
 */
public class ToggleFollow extends Operation {

  public String entity;
  public boolean isFollowed;

  @Override
  public void execute() {
    try {
      GetSocialCommunication c = new GetSocialCommunication("following");
      // isFollowed true means the caller wants to unfollow, so the follow is deleted; false
      // creates it.
      c.setOperation(isFollowed ? GetSocialCommunication.Operation.DELETE : GetSocialCommunication.Operation.CREATE);
      JSONObject jsonBody = new JSONObject();
      jsonBody.put("entity", entity);
      c.setRequestBody(jsonBody.toString());
      c.setObserver(new CommunicationObserver(false) {
        @Override
        protected void onComplete(Communication c) {
          try {
            // getInt throws JSONException when the key is missing or not numeric, which lands in
            // the catch below as a failure.
            int responseCode = c.getResponseBodyAsJSONObject().getInt("responseCode");
            if (responseCode == 200 || responseCode == 201) {
              callObserversOnSuccess();
            } else {
              callObserversOnFailure();
            }
          } catch (JSONException e) {
            Log.e(e, e.getMessage());
            callObserversOnFailure();
          }
        }

        @Override
        protected void onFailure(Communication c) {
          callObserversOnFailure();
        }
      });
      c.run();
    } catch (JSONException e) {
      Log.e(e, e.getMessage());
      callObserversOnFailure();
    }
  }
}
