/*
 * Registers a push token. With both game and user in the session it sends CREATE to
 * "users/pushnotifications" with the token and the current user language; otherwise it queues
 * itself. A non-200/201 status or a transport failure also queues it, and success makes no
 * observer call. serialize and deserialize keep token and language so a queued entry can be
 * rebuilt.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.QueueableOperation;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User feature communication implementation
 * push notifications creation operation type - 7
 */
public class UserPushNotificationsCreate extends QueueableOperation {

  /**
   * Empty defaults mean serialize writes both keys even when unset, so getString in deserialize
   * finds them.
   */
  public String token = "";
  public String language = "";

  @Override
  public int getOperationType() {
    return 7;
  }

  @Override
  public String serialize() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("token", token);
    json.put("language", language);
    return json.toString();
  }

  @Override
  public void deserialize(String operationData) throws JSONException {
    JSONObject json = new JSONObject(operationData);
    this.token = json.getString("token");
    this.language = json.getString("language");
  }

  @Override
  public void execute() {
    Session session = Session.getInstance();

    //  requires game and user session
    if (session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER)) {
      GetSocialCommunication c = new GetSocialCommunication("users/pushnotifications");
      c.setOperation(GetSocialCommunication.Operation.CREATE);

      JSONObject requestBody;
      try {
        requestBody = new JSONObject();
        requestBody.put("token", this.token);
        // The assignment inside put replaces any restored language with the current one, so later
        // serializations carry the fresh code.
        requestBody.put("language", this.language = Localisation.getUserLanguageCode());
        c.setRequestBody(requestBody.toString());
      } catch (JSONException e) {
        Log.e(e, e.getMessage());
        // If the body can't be built, the operation ends without queuing or notifying observers.
        return;
      }

      c.setObserver(new CommunicationObserver(false) {
        @Override
        protected void onComplete(Communication c) {
          // Checks the raw HTTP status here, not the API code that the tracking operations use.
          if (c.getResponseCode() != 200 && c.getResponseCode() != 201) {
            queue();
          }
        }

        @Override
        protected void onFailure(Communication c) {
          queue();
        }
      });
      communicator.submit(c);
    } else {
      queue();
    }

  }
}
