/*
 * Posts the game id and key to games/authenticate. The responseCode in the body decides the
 * outcome: a 2xx code stores the returned guid and secret under GAME, then success is reported. A
 * refusal, an unreadable body or a transport failure reports failure. The communication is run
 * directly here rather than submitted to the communicator.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.util.Log;

import org.json.JSONObject;

/**
 * Signs the game in with its id and key and stores the game's guid and secret in the session under
 * GAME. Runs on the calling thread.
 */
public class AuthenticateGame extends Operation {

    private final String gameId;
    private final String gameKey;

    public AuthenticateGame(String gameId, String gameKey) {
        this.gameId = gameId;
        this.gameKey = gameKey;
    }

    @Override
    public void execute() {
        GetSocialCommunication communication = new GetSocialCommunication("games/authenticate");
        communication.setOperation(GetSocialCommunication.Operation.CREATE);
        // JSONObject.quote escapes each value and wraps it in quotes, so an id or key containing a
        // quote or backslash still gives valid JSON.
        communication.setRequestBody("{\"game_id\":" + JSONObject.quote(gameId) + ",\"game_key\":" + JSONObject.quote(gameKey) + "}");
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    JSONObject body = communication.getResponseBodyAsJSONObject();
                    // Integer division keeps only the hundreds digit: 201 / 100 = 2 passes and 404
                    // / 100 = 4 fails. The code comes from the body, not from the HTTP status.
                    if (body.getInt("responseCode") / 100 != 2) {
                        Log.e("Game authentication refused: " + body.getInt("responseCode"));
                        callObserversOnFailure();
                        return;
                    }
                    JSONObject data = body.getJSONObject("data");
                    // Stored before success is reported, so observers already find the game in the
                    // session.
                    session.put(Session.Entity.Type.GAME, data.getString("guid"), data.getString("secret"));
                    callObserversOnSuccess();
                } catch (Exception e) {
                    Log.e(e, e.getMessage());
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communication.run();
    }
}
