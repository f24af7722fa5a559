/*
 * Holds the transient observer for plain operations, which OperationBase reads through getObserver
 * to report success or failure.
 */
package im.getsocial.sdk.operation;

import im.getsocial.sdk.observers.OperationObserver;

public abstract class Operation extends OperationBase {

    protected transient OperationObserver observer;

    protected OperationObserver getObserver() {
        return observer;
    }

    public void setObserver(OperationObserver observer) {
        this.observer = observer;
    }
}
