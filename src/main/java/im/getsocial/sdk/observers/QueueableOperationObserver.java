/*
 * Extends the operation observer with a third outcome, onQueue, reported through callOnQueue and
 * dispatched by the same Observer.run rules as success and failure.
 */
package im.getsocial.sdk.observers;

import im.getsocial.sdk.operation.OperationBase;

/**
 * Abstract observer for {@link OperationBase} events with queued variant.<br>
 *
 * @see im.getsocial.sdk.operation.OperationHandler
 * @see im.getsocial.sdk.operation.OperationHandler#sendOperation(OperationBase)
 */
public abstract class QueueableOperationObserver extends OperationObserver
{

    public QueueableOperationObserver(boolean isThreadSafe)
    {
        super(isThreadSafe);
    }

    protected abstract void onQueue(OperationBase operation);

    public void callOnQueue(final OperationBase operation)
    {
        run(new Runnable()
        {

            @Override
            public void run()
            {
                onQueue(operation);
            }
        });
    }
}
