/*
 * Observer for Communication results. Subclasses implement onComplete and onFailure, and the
 * reporting side calls callOnComplete or callOnFailure. Both go through Observer.run, which posts
 * the callback to the creating thread's looper when built thread-safe and runs it inline
 * otherwise.
 */
package im.getsocial.sdk.observers;

import im.getsocial.sdk.communication.Communication;

/**
 * Abstract observer for {@link Communication} events.<br>
 */
public abstract class CommunicationObserver extends Observer
{

    public CommunicationObserver(boolean isThreadSafe)
    {
        super(isThreadSafe);
    }

    protected abstract void onComplete(Communication communication);

    protected abstract void onFailure(Communication communication);

    /**
     * The communication is captured as final so that a posted runnable can still reach it when it
     * runs later.
     */
    public void callOnComplete(final Communication communication)
    {
        run(new Runnable()
        {

            @Override
            public void run()
            {
                onComplete(communication);
            }
        });
    }

    public void callOnFailure(final Communication communication)
    {
        run(new Runnable()
        {

            @Override
            public void run()
            {
                onFailure(communication);
            }
        });
    }
}
