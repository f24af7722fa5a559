/*
 * Holds the flat fields of one notification record, read from JSON where every key is required.
 * isRead checks the status text, and setStatus replaces it and then calls callOnResourceChanged.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBasic extends Resource {

    private Long created_date;
    private String guid;
    private int id;
    private int id_user;
    private int origin;
    private String status;
    private int subject;
    private String type;

    public Long getCreated_date() {
        return created_date;
    }

    public String getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public int getId_user() {
        return id_user;
    }

    public int getOrigin() {
        return origin;
    }

    public String getStatus() {
        return status;
    }

    public int getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    @SuppressWarnings("unused")
    public boolean isRead() {
        // This is a text comparison: a status of "1" gives true, while "0", "01" or " 1" give
        // false.
        return status.contentEquals("1");
    }

    public NotificationBasic() {
        super();
    }

    @Override
    protected void parse(JSONObject input) throws JSONException {
        // Every key is read with a getter that throws JSONException when the key is missing, so
        // one missing key aborts the whole parse.
        id = input.getInt("id");
        id_user = input.getInt("id_user");
        // getLong returns a primitive long, which is boxed into the Long field, so the getter is
        // non-null after a successful parse.
        created_date = input.getLong("created_date");
        status = input.getString("status");
        type = input.getString("type");
        origin = input.getInt("origin");
        subject = input.getInt("subject");
        guid = input.getString("guid");
    }

    public void setStatus(String status) {
        this.status = status;

        callOnResourceChanged();
    }
}
