/*
 * Asks the server to send a push notification with a create call on pushnotifications. The body
 * carries the target user GUIDs, the message and the dialog id. Success is reported only when the
 * server answers HTTP 201; any other status or a transport failure reports failure.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifications extends Operation {

  /**
   * The defaults let an operation that was never filled in still build a body; an empty list
   * becomes "guid_users":[].
   */
  public List<String> users = new ArrayList<String>(0);
  public String message = "";
  public String dialogId = "";

  @Override
  public void execute() {
    final GetSocialCommunication communication = new GetSocialCommunication("pushnotifications");
    communication.setOperation(GetSocialCommunication.Operation.CREATE);

    try {
      final JSONArray usersArray = new JSONArray();
      for (final String user : users) {
        usersArray.put(user);
      }

      final JSONObject requestBody = new JSONObject();
      requestBody.put("guid_users", usersArray);
      requestBody.put("message", message);
      requestBody.put("dialog_id", dialogId);

      communication.setRequestBody(requestBody.toString());
    } catch (final JSONException e) {
      Log.e(e, e.getMessage());
      return;
    }

    communication.setObserver(new CommunicationObserver(false) {

      @Override
      protected void onComplete(final Communication communication) {
        // Only 201 counts as success here, so even a 200 answer reports failure.
        if (communication.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
          callObserversOnSuccess();
        } else {
          callObserversOnFailure();
        }
      }

      @Override
      protected void onFailure(final Communication communication) {
        callObserversOnFailure();
      }
    });

    communicator.submit(communication);
  }
}
