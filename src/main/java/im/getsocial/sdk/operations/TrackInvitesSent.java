/*
 * Records sent invites by sending CREATE to "trackinvites/<provider>" with the invite id and the
 * recipients' provider ids. There is no session check, so the request goes out immediately. A
 * non-200/201 API code or a transport failure calls queue(), and success makes no observer call.
 * serialize writes the same three fields that deserialize reads back, and deserialize requires all
 * three keys.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.QueueableOperation;
import im.getsocial.sdk.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackInvitesSent extends QueueableOperation {

  // Invites provider
  public String provider;
  // Invite ID
  public String inviteId;
  // Invites information
  public JSONArray inviteUserProviderIds;

  @Override
  public int getOperationType() {
    return 8;
  }

  @Override
  public String serialize() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("provider", provider);
    json.put("invite_id", inviteId);
    json.put("invite_user_provider_ids", inviteUserProviderIds);
    return json.toString();
  }

  @Override
  public void deserialize(String operationData) throws JSONException {
    JSONObject json = new JSONObject(operationData);
    this.provider = json.getString("provider");
    this.inviteId = json.getString("invite_id");
    this.inviteUserProviderIds = json.getJSONArray("invite_user_provider_ids");
  }

  @Override
  public void execute() {
    GetSocialCommunication c = new GetSocialCommunication("trackinvites/" + provider);
    c.setOperation(GetSocialCommunication.Operation.CREATE);

    JSONObject requestBody;
    try {
      requestBody = new JSONObject();
      requestBody.put("invite_id", inviteId);
      requestBody.put("invite_user_provider_ids", inviteUserProviderIds);
      c.setRequestBody(requestBody.toString());
    } catch (JSONException e) {
      Log.e(e, e.getMessage());
      // A body that can't be built is dropped without queuing and without an observer call.
      return;
    }

    c.setObserver(new CommunicationObserver(false) {
      @Override
      protected void onComplete(Communication c) {
        int responseCode = ((GetSocialCommunication) c).getApiResponseCode();
        // Any API code except 200 or 201 queues the operation, which can then be rebuilt from
        // serialize.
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
