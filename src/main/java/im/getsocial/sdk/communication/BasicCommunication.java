/*
 * Communication with a fixed URL set at construction; it makes the protected setMethod public so
 * callers can pick the HTTP method.
 */
package im.getsocial.sdk.communication;

public class BasicCommunication extends Communication {

    private String url;

    public BasicCommunication(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public void setMethod(Communication.Method method) {
        super.setMethod(method);
    }
}
