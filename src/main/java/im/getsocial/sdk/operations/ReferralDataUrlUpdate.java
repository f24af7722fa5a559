/*
 * Updates the state of a referral token on the server with an update on bundles/<token> and hands
 * the returned referral data to the app. Only the token is serialized, so an instance restored
 * from the queue starts with an empty referralData list. Without a game in the session, the
 * operation queues itself instead of failing. Once it runs, a 200 API response with a data object
 * adds that object to referralData as a map, passes the whole list to the app's referral callback
 * and then reports success.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.QueueableOperation;
import im.getsocial.sdk.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralDataUrlUpdate extends QueueableOperation {

  public String token;

  public List<Map<String, String>> referralData = new ArrayList<Map<String, String>>();

  @Override
  public int getOperationType() {
    // This type id sets it apart from Save (4) and SubmitLeaderboardScore (3) when queued.
    return 12;
  }

  @Override
  public String serialize() throws JSONException {
    JSONObject operationObject = new JSONObject();

    operationObject.put("token", token);

    return operationObject.toString();
  }

  @Override
  public void deserialize(final String data) throws JSONException {
    final JSONObject operationObject = new JSONObject(data);
    // getString throws if the token key is missing, so a stored record without it can't be
    // restored.
    token = operationObject.getString("token");
  }

  @Override
  public void execute() {
    // Queuing here means observers hear nothing yet; this differs from ReferralDataUrlCreate,
    // which fails in the same situation.
    if (!session.has(Session.Entity.Type.GAME)) {
      Log.i("No game found in session, referral data token update queued");
      queue();
      return;
    }

    final GetSocialCommunication communication = new GetSocialCommunication("bundles/" + token);
    communication.setOperation(GetSocialCommunication.Operation.UPDATE);
    communication.setObserver(new CommunicationObserver(false) {

      @Override
      protected void onComplete(final Communication communication) {
        final GetSocialCommunication getSocialCommunication = (GetSocialCommunication) communication;

        if (getSocialCommunication.getApiResponseCode() != HttpURLConnection.HTTP_OK) {
          Log.w("Bad response updating the referral data token state");
          callObserversOnFailure();
          return;
        }

        try {
          final JSONObject responseBodyData = communication.getResponseBodyAsJSONObject().getJSONObject("data");
          // Each result is appended, so running the same instance twice would deliver both results
          // in one list.
          referralData.add(Utilities.jsonObjectToMap(responseBodyData));

          GetSocial.getInstance().onReferralDataReceivedIntent(referralData);

          callObserversOnSuccess();
        } catch (final JSONException e) {
          Log.w("Unable to update the referral data token state");
          callObserversOnFailure();
        }
      }

      @Override
      protected void onFailure(final Communication communication) {
        Log.w("Fail to update the referral data token state");
        callObserversOnFailure();
      }
    });

    communicator.submit(communication);
  }
}
