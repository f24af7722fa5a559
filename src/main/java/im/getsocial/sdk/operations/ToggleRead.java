/*
 * Sends an UPDATE to a notification's basic path with a JSON body carrying the status string. It
 * reports 200 or 201 as success, and any other status, transport failure or body-building error as
 * failure. Unlike the toggles, the new value is taken as given from status rather than derived
 * from a flag.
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
 * Notifications feature communication implementation
 */
public class ToggleRead extends Operation {

  public String id;
  public String status;

  @Override
  public void execute() {
    GetSocialCommunication c = new GetSocialCommunication("notifications/" + id + "/basic");
    c.setOperation(GetSocialCommunication.Operation.UPDATE);

    JSONObject jsonBody = new JSONObject();
    try {
      // With org.json, putting a null status removes the key, so the body would go out as an empty
      // object.
      jsonBody.put("status", status);
      c.setRequestBody(jsonBody.toString());
      c.setObserver(new CommunicationObserver(false) {
        @Override
        protected void onComplete(Communication c) {
          if (c.getResponseCode() == 200 || c.getResponseCode() == 201) {
            callObserversOnSuccess();
          } else {
            // Non-2xx statuses reuse the failure callback so observers receive exactly one
            // failure.
            onFailure(c);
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
