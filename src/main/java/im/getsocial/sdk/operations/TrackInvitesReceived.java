/*
 * Records invite ids received through a provider by sending UPDATE to "trackinvites/<provider>"
 * with those ids. It needs a logged-in user, and without one the operation goes to queue() before
 * any body is built. A non-200/201 API code or a transport failure also queues it. Success is
 * silent, with no observer callback. serialize and deserialize round-trip provider and invite_ids,
 * and deserialize requires both keys to be present.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.QueueableOperation;
import im.getsocial.sdk.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackInvitesReceived extends QueueableOperation {

  // Invites provider
  public String provider;

  // Invite IDs to save
  public JSONArray inviteIds;

  @Override
  public int getOperationType() {
    return 9;
  }

  @Override
  public String serialize() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("provider", provider);
    json.put("invite_ids", inviteIds);
    return json.toString();
  }

  @Override
  public void deserialize(String operationData) throws JSONException {
    JSONObject json = new JSONObject(operationData);
    this.provider = json.getString("provider");
    this.inviteIds = json.getJSONArray("invite_ids");
  }

  @Override
  public void execute() {
    // Built before the session check, so on the queued path this object is simply discarded.
    GetSocialCommunication c = new GetSocialCommunication("trackinvites/" + provider);
    c.setOperation(GetSocialCommunication.Operation.UPDATE);

    Session session = Session.getInstance();

      //  requires user to be logged in
    if (!session.has(Session.Entity.Type.USER)) {
      queue();
      return;
    }

    JSONObject requestBody;
    try {
      requestBody = new JSONObject();
      requestBody.put("invite_ids", inviteIds);
      c.setRequestBody(requestBody.toString());
    } catch (JSONException e) {
      Log.e(e, e.getMessage());
      // If the body can't be built, the operation ends here without queuing or notifying
      // observers.
      return;
    }

    c.setObserver(new CommunicationObserver(false) {
      @Override
      protected void onComplete(Communication c) {
        // API-level code from the GetSocialCommunication, as in the other tracking operations.
        int responseCode = ((GetSocialCommunication) c).getApiResponseCode();
        if (responseCode != 200 && responseCode != 201) {
          queue();
        }
      }

      @Override
      protected void onFailure(Communication c) {
        queue();
      }
    });

    communicator.execute(c);
  }
}
