package im.getsocial.sdk.operation;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.observers.OperationObserver;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base of all operations, notifies its observer on success and failure.
 */
public abstract class OperationBase {

    /**
     * Transient like the session; both are filled in by prepare and are never part of an
     * operation's serialized state.
     */
    protected transient ThreadPoolExecutor communicator;

    protected transient Session session;

    /**
     * Does nothing when no observer is set, so a cancelled operation finishes silently.
     */
    protected void callObserversOnFailure() {
        OperationObserver observer = getObserver();
        if (observer != null) {
            observer.callOnFailure(this);
        }
    }

    protected void callObserversOnSuccess() {
        OperationObserver observer = getObserver();
        if (observer != null) {
            observer.callOnSuccess(this);
        }
    }

    /**
     * Cancelling only drops the observer; work already running still goes on, and its result is
     * just not reported.
     */
    public void cancel() {
        setObserver(null);
    }

    /**
     * Execute the operation.
     */
    public abstract void execute();

    /**
     * Declared here so the base class can notify without knowing which observer type a subclass
     * stores.
     */
    protected abstract OperationObserver getObserver();

    /**
     * Prepare the operation.
     *
     * @param session       current session.
     * @param communicator  executor the operation runs its work on.
     */
    public void prepare(Session session, ThreadPoolExecutor communicator) {
        this.session = session;
        this.communicator = communicator;
    }

    protected abstract void setObserver(OperationObserver observer);
}
