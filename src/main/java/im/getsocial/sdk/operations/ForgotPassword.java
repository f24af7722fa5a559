/*
 * Sends a password reset request for the given email to the resetpassword endpoint. Success
 * depends on the "responseCode" field inside the JSON body, which must equal 201; any other value
 * or an unreadable body calls the failure observers.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Operation {


   public String email;

    @Override
    public void execute() {
            GetSocialCommunication communication = new GetSocialCommunication("resetpassword");
            communication.setOperation(GetSocialCommunication.Operation.CREATE);
            // JSONObject.quote escapes the address into a JSON string; a null email becomes the
            // text "null" through String.valueOf.
            communication.setRequestBody("{\"email\":" + JSONObject.quote(String.valueOf(email)) + "}");
            communication.setObserver(new CommunicationObserver(false) {
                @Override
                protected void onComplete(Communication communication) {
                    try {
                        if(communication.getResponseBodyAsJSONObject().getInt("responseCode") == 201) {
                            callObserversOnSuccess();
                        }else callObserversOnFailure();
                    } catch (JSONException e) {
                        e.printStackTrace();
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
