/*
 * Reports an install with its referrer to "trackinstalls". When the API accepts it, the operation
 * chains a ReferralDataUrlUpdate that carries the same referrer as its token. It calls queue() if
 * the session has no game, if the API code is not 200/201, or if the transport fails. serialize
 * keeps only the referrer, because the game id and system info are read fresh each time execute
 * runs.
 */
package im.getsocial.sdk.operations;

import android.content.Context;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operation.QueueableOperation;
import im.getsocial.sdk.util.Log;
import im.getsocial.sdk.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackInstall extends QueueableOperation {

  // The install referrer string
  public String referrer;

  @Override
  public int getOperationType() {
    return 10;
  }

  @Override
  public String serialize() throws JSONException {
    JSONObject json = new JSONObject();
    json.put("referrer", referrer);
    return json.toString();
  }

  @Override
  public void deserialize(String operationData) throws JSONException {
    JSONObject json = new JSONObject(operationData);
    this.referrer = json.getString("referrer");
  }

  @Override
  public void execute() {
    Session session = Session.getInstance();

    // Checked first, so no request is built while the game is unknown.
    if (session.has(Session.Entity.Type.GAME)) {
      GetSocialCommunication c = new GetSocialCommunication("trackinstalls");
      c.setOperation(GetSocialCommunication.Operation.CREATE);

      try {
        Context context = GetSocial.getInstance().getApplicationContext();
        JSONObject requestBody = new JSONObject();
        requestBody.put("guid_game", session.get(Session.Entity.Type.GAME));
        requestBody.put("referrer", this.referrer);
        // Adds the system fields directly into the same body object, after the game id and
        // referrer are set.
        SystemInfo.mergeIntoJSONObject(context, requestBody);

        c.setRequestBody(requestBody.toString());
      } catch (JSONException e) {
        Log.e(e, e.getMessage());
        // A body that can't be built is dropped: it is not sent, not queued, and no observer is
        // called.
        return;
      }

      c.setObserver(new CommunicationObserver(false) {
        @Override
        protected void onComplete(Communication c) {
          // Uses the API-level code from GetSocialCommunication, not the raw HTTP status; the cast
          // relies on this observer being attached to a GetSocialCommunication.
          int responseCode = ((GetSocialCommunication) c).getApiResponseCode();
          if (responseCode == 200 || responseCode == 201) {

            ReferralDataUrlUpdate op = new ReferralDataUrlUpdate();
            op.token = referrer;
            // The follow-up is sent without an observer, so its result never reaches this
            // operation's observers.
            OperationHandler.getInstance().sendOperation(op);

          } else {
            queue();
          }
        }

        @Override
        protected void onFailure(Communication c) {
          queue();
        }
      });

      communicator.execute(c);
    } else {
      queue();
    }

  }
}
