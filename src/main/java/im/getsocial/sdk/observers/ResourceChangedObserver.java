/*
 * Observer with a single, argument-free callback, onResourceChanged, dispatched through
 * Observer.run either on the creating thread's looper or inline.
 */
package im.getsocial.sdk.observers;

public abstract class ResourceChangedObserver extends Observer
{

    public ResourceChangedObserver(boolean threadSafe)
    {
        super(threadSafe);
    }

    protected abstract void onResourceChanged();

    public void callOnResourceChanged()
    {
        run(new Runnable()
        {
            @Override
            public void run()
            {
                onResourceChanged();
            }
        });
    }
}
