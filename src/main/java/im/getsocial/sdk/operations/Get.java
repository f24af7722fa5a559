/*
 * Fetches any URL, routed by its prefix. URLs that start with GetSocial.API lose that prefix and
 * go out as a GetSocialCommunication on the relative path; anything else goes out unchanged as a
 * BasicCommunication. Both share one observer that accepts only a 200 response, stores the
 * finished communication in the public field and calls the success observers. Any other code or a
 * transport failure calls the failure observers.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.communication.BasicCommunication;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;

public class Get extends Operation {
    public String url;
    /**
     * After success this holds the completed communication, so callers can read the response from
     * it.
     */
    public Communication communication;
    public String requestBody;
    public boolean preferCache = true;
    public boolean useCacheRead = true;

    @Override
    public void execute() {
        CommunicationObserver observer = new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                if (communication.getResponseCode() == 200) {
                    Get.this.communication = communication;
                    callObserversOnSuccess();
                } else onFailure(communication);
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        };

        if (url.startsWith(GetSocial.API)) {
            // Example: with url set to GetSocial.API + "users/1", the relative path is "users/1".
            String mutualURL = url.substring(GetSocial.API.length());
            GetSocialCommunication c = new GetSocialCommunication(mutualURL);
            c.setPreferCache(preferCache);
            c.setUseCacheRead(useCacheRead);
            c.setRequestBody(requestBody);
            c.setObserver(observer);
            communicator.submit(c);
        } else {
            BasicCommunication c = new BasicCommunication(url);
            // useCacheRead is applied only on the API branch; this branch sets only preferCache
            // and the body.
            c.setPreferCache(preferCache);
            c.setRequestBody(requestBody);
            c.setObserver(observer);
            communicator.submit(c);
        }
    }
}
