/*
 * Fetches a URL only when the cache has no entry for it, with cache reads turned off so the
 * request goes to the network. No observer is attached and no operation observers are called.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.communication.BasicCommunication;
import im.getsocial.sdk.communication.Cache;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.operation.Operation;

public class EnsureCache extends Operation {
    public String url;

    @Override
    public void execute() {
        if(!Cache.getInstance().has(url, null)) {
            Communication c = new BasicCommunication(url);
            c.setUseCacheRead(false);
            communicator.submit(c);
        }
    }
}
