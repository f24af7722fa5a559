package im.getsocial.sdk.operations;

import im.getsocial.sdk.operation.Operation;

/**
 * Carries a notify flag, set directly or through setNotify; execute does no work and calls no
 * observers.
 */
public class GetSaves extends Operation {
    public boolean notify = true;

    @Override
    public void execute() {
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
