/*
 * Observer for operations sent through OperationHandler. Subclasses supply onSuccess and
 * onFailure, and the reporting side calls callOnSuccess or callOnFailure, which route through
 * Observer.run. Built with true, callbacks are posted to the creating thread's looper; built with
 * false, as in OpenActivity, they run on the reporting thread.
 */
package im.getsocial.sdk.observers;

import im.getsocial.sdk.operation.OperationBase;

/**
 * Abstract observer for {@link OperationBase} events.<br>
 *
 * @see im.getsocial.sdk.operation.OperationHandler
 * @see OperationBase
 * @see im.getsocial.sdk.operation.OperationHandler#sendOperation(OperationBase)
 */
public abstract class OperationObserver extends Observer
{

    /**
     * Passing true on a thread without a looper makes Observer throw IllegalThreadStateException.
     */
    public OperationObserver(boolean isThreadSafe)
    {
        super(isThreadSafe);
    }

    protected abstract void onSuccess(OperationBase operation);

    protected abstract void onFailure(OperationBase operation);

    /**
     * Captures the operation so that subclasses can cast it back to its concrete type in
     * onSuccess.
     */
    public void callOnSuccess(final OperationBase operation)
    {
        run(new Runnable()
        {

            @Override
            public void run()
            {
                onSuccess(operation);
            }
        });
    }

    public void callOnFailure(final OperationBase operation)
    {
        run(new Runnable()
        {

            @Override
            public void run()
            {
                onFailure(operation);
            }
        });
    }
}
