/*
 * Sends the user's current language code to "users/pushnotifications" via UPDATE. It needs both
 * game and user in the session. It is not queueable: a missing session, any status other than
 * exactly 200, or a transport failure each reports failure to the observers.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User feature communication implementation
 * push notifications update
 */
public class UserPushNotificationsUpdate extends Operation {

  @Override
  public void execute() {
    Session session = Session.getInstance();

    //  requires game and user session
    if (session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER)) {
      GetSocialCommunication c = new GetSocialCommunication("users/pushnotifications");
      c.setOperation(GetSocialCommunication.Operation.UPDATE);

      JSONObject requestBody;
      try {
        requestBody = new JSONObject();
        requestBody.put("language", Localisation.getUserLanguageCode());
        c.setRequestBody(requestBody.toString());
      } catch (JSONException e) {
        Log.e(e, e.getMessage());
        // On a body error it returns without notifying observers.
        return;
      }

      c.setObserver(new CommunicationObserver(false) {
        @Override
        protected void onComplete(Communication c) {
          // Only 200 counts as success; a 201 here is reported as failure, unlike the create call.
          if (c.getResponseCode() == 200) {
            callObserversOnSuccess();
          } else {
            callObserversOnFailure();
          }
        }

        @Override
        protected void onFailure(Communication c) {
          callObserversOnFailure();
        }
      });
      communicator.submit(c);
    } else {
      callObserversOnFailure();
    }
  }
}
