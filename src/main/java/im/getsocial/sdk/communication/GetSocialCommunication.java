package im.getsocial.sdk.communication;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.util.Log;

import java.util.ArrayList;

/**
 * A request to the GetSocial API: the path is relative to {@link GetSocial#API}, and every request is
 * signed by the session. The operation decides the HTTP method and is part of the signature.
 */
public class GetSocialCommunication extends Communication {

    public enum Operation {
        CREATE,
        READ,
        UPDATE,
        DELETE
    }

    private String uri;
    private Operation operation;
    /**
     * Empty by default, so a request checks nothing in the session unless requirements are set.
     */
    private Session.Entity.Type[] sessionRequirements = new Session.Entity.Type[0];

    public GetSocialCommunication() {
        // Every request starts as a READ, and so as a GET. Change the method only through
        // setOperation so the operation and the method stay in step.
        setOperation(Operation.READ);
    }

    public GetSocialCommunication(String uri) {
        this();
        this.uri = uri;
    }

    /**
     * Path relative to the API; subclasses may build it when the request is sent.
     */
    public String getUri() {
        return uri;
    }

    @Override
    public String getUrl() {
        // Goes through getUri() rather than the field, so a subclass that builds its path at send
        // time is used.
        return GetSocial.API + getUri();
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
        // CREATE is POST, UPDATE is PUT, DELETE is DELETE, and READ is GET. A null operation
        // throws NullPointerException here.
        switch (operation) {
            case CREATE: setMethod(Method.POST); break;
            case UPDATE: setMethod(Method.PUT); break;
            case DELETE: setMethod(Method.DELETE); break;
            default: setMethod(Method.GET);
        }
    }

    public void setSessionRequirements(Session.Entity.Type[] sessionRequirements) {
        this.sessionRequirements = sessionRequirements;
    }

    /**
     * Called instead of sending when an entity the request needs is not in the session.
     */
    protected void onMissingSessionRequirements(ArrayList<Session.Entity.Type> missingEntities) {
        Log.w(tag, "Missing session entities %s", missingEntities);
    }

    /**
     * The API carries its own status in the body as "responseCode"; without one it is the HTTP status.
     */
    public int getApiResponseCode() {
        try {
            // The body's code wins over the HTTP status. For example, HTTP 200 with
            // {"responseCode":401} gives 401. A body that is not JSON gives the HTTP status.
            return getResponseBodyAsJSONObject().optInt("responseCode", responseCode);
        } catch (Exception e) {
            return responseCode;
        }
    }

    @Override
    public boolean communicate() {
        Session session = Session.getInstance();
        ArrayList<Session.Entity.Type> missing = new ArrayList<Session.Entity.Type>();
        // Every missing type is collected first, so the callback sees the full list, not just the
        // first one.
        for (Session.Entity.Type type : sessionRequirements) {
            if (!session.has(type)) {
                missing.add(type);
            }
        }
        if (!missing.isEmpty()) {
            onMissingSessionRequirements(missing);
            return false;
        }
        // Only requests that pass the session check are signed, right before sending.
        session.signCommunication(this);
        return super.communicate();
    }
}
