/*
 * Stores save data for the game with a create call on the game's saves path, adding /<id> only
 * when id is not empty. The operation is queueable, and id and data are its serialized state. A
 * missing game or user, or a failed request, calls queue() instead of notifying observers.
 * onComplete is empty, so a successful save notifies no one.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.QueueableOperation;
import im.getsocial.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Save extends QueueableOperation {

  /**
   * An empty id selects the collection path: id "" gives .../saves and id "slot1" gives
   * .../saves/slot1.
   */
  public String id = "";
  public String data = "";

  @Override
  public void deserialize(final String data) throws JSONException {
    final JSONObject object = new JSONObject(data);
    this.id = object.getString("id");
    // Both keys are required; a record without either one throws JSONException.
    this.data = object.getString("data");
  }

  @Override
  public void execute() {
    final Session session = Session.getInstance();

    if (session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER)) {
      final GetSocialCommunication communication
          = new GetSocialCommunication("games/" + session.get(Session.Entity.Type.GAME) +
          "/saves" + (id.length() > 0 ? "/" + id : ""));
      communication.setOperation(GetSocialCommunication.Operation.CREATE);

      try {
        final JSONObject requestBody = new JSONObject();
        requestBody.put("data", data);

        communication.setRequestBody(requestBody.toString());
      } catch (final JSONException e) {
        Log.e(e, e.getMessage());
        return;
      }

      communication.setObserver(new CommunicationObserver(false) {
        @Override
        protected void onComplete(final Communication communication) {
        }

        @Override
        protected void onFailure(final Communication communication) {
          // A failed request puts the same id and data back through queue().
          queue();
        }
      });

      communicator.submit(communication);
    } else {
      queue();
    }
  }

  @Override
  public int getOperationType() {
    // This type id sets it apart from SubmitLeaderboardScore (3) and ReferralDataUrlUpdate (12).
    return 4;
  }

  @Override
  public String serialize() throws JSONException {
    // The keys written here must match the ones deserialize reads back.
    final JSONObject object = new JSONObject();
    object.put("id", id);
    object.put("data", data);
    return object.toString();
  }

}
