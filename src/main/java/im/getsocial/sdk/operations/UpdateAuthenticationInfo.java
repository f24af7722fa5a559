/*
 * Updates the current user's identity for one auth provider. It sends UPDATE to
 * "users/<user>/authprovider/<provider>" with the body {"entity":"user","info":{...identity}}.
 * Without a user in the session it reports failure and sends nothing. Any completed response
 * counts as success, whatever its status.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAuthenticationInfo extends Operation {

  private String provider;
  private Map<String, String> identity;

  /**
   * Both values are set only here. identity must be non-null because execute iterates over it.
   */
  public UpdateAuthenticationInfo(String provider, Map<String, String> identity) {
    this.provider = provider;
    this.identity = identity;
  }

  @Override
  public void execute() {
    if (session.has(Session.Entity.Type.USER)) {
      GetSocialCommunication c = new GetSocialCommunication("users/" + session.get(Session.Entity.Type.USER) + "/authprovider/" + provider);
      c.setOperation(GetSocialCommunication.Operation.UPDATE);
      try {
        JSONObject json = new JSONObject();
        // Copies each entry as a string pair into "info", in the map's iteration order.
        for (Map.Entry<String, String> e : identity.entrySet()) {
          json.put(e.getKey(), e.getValue());
        }
        JSONObject requestBody = new JSONObject();
        requestBody.put("entity", "user");
        requestBody.put("info", json);
        c.setRequestBody(requestBody.toString());
      } catch (JSONException e) {
        // After logging, execution continues to the observer setup and submit, so the request is
        // still sent.
        Log.e(e, e.getMessage());
      }
      c.setObserver(new CommunicationObserver(false) {
        @Override
        protected void onComplete(Communication c) {
          // Completion alone means success; the response code is not inspected.
          callObserversOnSuccess();
        }

        @Override
        protected void onFailure(Communication c) {
          // Transport failure is reported as failure, so callers can tell the two outcomes apart.
          callObserversOnFailure();
        }
      });
      communicator.submit(c);
    } else {
      callObserversOnFailure();
    }
  }
}
