/*
 * Fetches how many friends the current user has on a provider for the current game and stores the
 * number in summary. It needs GAME and USER in the session. Success also requires the body's own
 * "responseCode" field to be 200 and a "data" object holding "number_of_friends"; anything else,
 * including malformed JSON, ends in the failure observers.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsOnProviderSummary extends Operation {

    public String provider;
    /**
     * Friend count; it stays unchanged unless the request succeeds.
     */
    public int summary;

    @Override
    public void execute() {
        if(session.has(Session.Entity.Type.GAME) && session.has(Session.Entity.Type.USER)) {
            GetSocialCommunication communication = new GetSocialCommunication("games/" + session.get(Session.Entity.Type.GAME).getGuid() + "/users/" + session.get(Session.Entity.Type.USER) + "/friends/" + provider + "/summary");
            communication.setOperation(GetSocialCommunication.Operation.READ);
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    try {
                        JSONObject response = communication.getResponseBodyAsJSONObject();
                        if(response.getInt("responseCode") == 200) {
                            // A missing data object or number_of_friends field throws
                            // JSONException, which is reported as failure.
                            summary = response.getJSONObject("data").getInt("number_of_friends");
                            callObserversOnSuccess();
                        }else callObserversOnFailure();
                    } catch (JSONException e) {
                        callObserversOnFailure();
                    }

                }

                @Override
                protected void onFailure(Communication communication) {
                    callObserversOnFailure();
                }
            });
            // Sent through communicator.execute, the same way as the friends list request.
            communicator.execute(communication);
        }else callObserversOnFailure();
    }
}
