/*
 * Creates a shareable referral URL on the server from a map of referral data. It first waits for
 * the advertising-id lookup, then adds the provider and, when available, the advertising id to the
 * map. It posts the map to bundles and, on a 201 API response, stores the returned URL in url
 * before reporting success. If the session has no game, it fails at once and makes no lookup.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.gms.AdvertisingIdClient;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.util.Log;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralDataUrlCreate extends Operation {

  /**
   * May be null on entry; ensureReferralData then replaces it with an empty map before any key is
   * added.
   */
  public Map<String, String> referralData;

  public String provider;

  public String url;

  @Override
  public void execute() {
    if (!session.has(Session.Entity.Type.GAME)) {
      Log.w("No game found in session, referral data URL creation failed");
      callObserversOnFailure();
      return;
    }

    // The request is built and sent only inside onReady, so everything after this point depends on
    // the advertising-id client calling back.
    AdvertisingIdClient.callWhenReady(new AdvertisingIdClient.OnReadyListener() {

      @Override
      public void onReady(final AdvertisingIdClient.Info info) {
        // The order matters because enrichment writes into the map, so the map must exist first.
        ensureReferralData();
        enrichReferralData(info);

        final GetSocialCommunication communication = new GetSocialCommunication("bundles");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        communication.setRequestBody(new JSONObject(referralData).toString());

        communication.setObserver(new CommunicationObserver(false) {

          @Override
          protected void onComplete(final Communication communication) {
            final GetSocialCommunication getSocialCommunication = (GetSocialCommunication) communication;

            // This is the API response code, not the raw HTTP status; any value other than 201
            // fails.
            if (getSocialCommunication.getApiResponseCode() != HttpURLConnection.HTTP_CREATED) {
              Log.w("Bad response creating the referral data URL");
              callObserversOnFailure();
              return;
            }

            try {
              // The response must have the shape {"data":{"url":...}}. A missing key or a data
              // value that isn't an object throws JSONException and reports failure.
              final JSONObject responseBodyData = communication.getResponseBodyAsJSONObject().getJSONObject("data");
              url = responseBodyData.getString("url");
              callObserversOnSuccess();
            } catch (final JSONException e) {
              Log.w("Unable to create the referral data URL");
              callObserversOnFailure();
            }
          }

          @Override
          protected void onFailure(final Communication communication) {
            Log.w("Fail to create referral data URL");
            callObserversOnFailure();
          }
        });

        communicator.submit(communication);
      }
    });
  }

  /**
   * Writes the reserved keys $provider and $idfa over any values the caller put under those names.
   * A null info skips only the id; provider is put as it is, even when null.
   */
  private void enrichReferralData(final AdvertisingIdClient.Info info) {
    referralData.put("$provider", provider);

    if (info != null) {
      referralData.put("$idfa", info.getId());
    }
  }

  private void ensureReferralData() {
    if (referralData == null) {
      referralData = new HashMap<String, String>();
    }
  }
}
