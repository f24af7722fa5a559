/*
 * Updates the current user's custom properties with an update on users/<userGuid>/basic. The
 * properties object goes into the body as a JSON string, not as a nested object; for example,
 * {"level":3} is sent as {"properties":"{\"level\":3}"}. The request is started with run() and
 * passes its outcome on to observers.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserProperties extends Operation {

  /**
   * Must be set before execute, because its toString is called on every run.
   */
  public JSONObject properties;

  @Override
  public void execute() {
    // The user's guid is read with no has() check, so a user must already be in the session.
    final GetSocialCommunication communication = new GetSocialCommunication("users/" + session.get(Session.Entity.Type.USER).getGuid() + "/basic");


    communication.setOperation(GetSocialCommunication.Operation.UPDATE);

    final JSONObject requestBody = new JSONObject();

    try {
      requestBody.put("properties", this.properties.toString());
    } catch (final JSONException e) {
      e.printStackTrace();
    }

    communication.setRequestBody(requestBody.toString());

    communication.setObserver(new CommunicationObserver(false) {
      @Override
      protected void onComplete(final Communication communication) {
        callObserversOnSuccess();
      }

      @Override
      protected void onFailure(final Communication communication) {
        callObserversOnFailure();
      }
    });

    communication.run();
  }

}
