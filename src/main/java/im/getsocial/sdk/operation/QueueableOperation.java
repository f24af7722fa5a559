package im.getsocial.sdk.operation;

import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.observers.QueueableOperationObserver;

import org.json.JSONException;

public abstract class QueueableOperation extends OperationBase {

    /**
     * These values are stored in the queue table, so changing one breaks rows already saved.
     */
    public static final int AWARD_ACHIEVEMENT = 2;
    
    public static final int PUSH_NOTIFICATIONS = 7;
    
    public static final int REFERRAL_DATA_URL_UPDATE = 12;
    
    public static final int SAVE = 4;
    
    public static final int SUBMIT_SCORE = 3;
    
    public static final int TRACK_EVENT = 11;
    
    public static final int TRACK_INSTALL = 10;
    
    public static final int TRACK_INVITES_RECEIVED = 9;
    
    public static final int TRACK_INVITES_SENT = 8;
    
    public static final int UPLOAD_AVATAR = 6;
    
    protected transient QueueableOperationObserver observer;

    @Override
    protected QueueableOperationObserver getObserver() {
        return observer;
    }

    public abstract int getOperationType();

    /**
     * Uses the no-Context getInstance, so Queue must already have been created through
     * OperationHandler; otherwise this throws a NullPointerException.
     */
    protected void queue() {
        Queue.getInstance().queue(this);

        if (null != observer) {
            observer.callOnQueue(this);
        }
    }

    @Override
    public void setObserver(OperationObserver observer) throws ClassCastException {
        this.observer = (QueueableOperationObserver) observer;
    }
    
    
    /**
     * Serialize the current object to be JSON string format.
     * 
     * @return current object format in JSON {@link String}
     */
    public abstract String serialize() throws JSONException;

    
    /**
     * Deserialize the current object from JSON string format
     * 
     * @param json to be deserialized to the current object
     */
    public abstract void deserialize(String json) throws JSONException;
}
