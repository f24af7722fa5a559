/*
 * Observer for events: callOnReceive passes the event type and its untyped details to onReceive
 * through Observer.run, either posted to the creating thread's looper or run directly.
 */
package im.getsocial.sdk.observers;

import im.getsocial.sdk.events.Event;

/**
 * Abstract observer for {@link Event} notifications.<br>
 */
public abstract class EventObserver extends Observer
{

    public EventObserver(boolean threadSafe)
    {
        super(threadSafe);
    }

    /**
     * Public, unlike the abstract callbacks of the sibling observers, so it can also be called
     * directly, which skips run.
     */
    public abstract void onReceive(Event.Type type, Object details);

    public void callOnReceive(final Event.Type type, final Object details)
    {
        run(new Runnable()
        {

            @Override
            public void run()
            {
                onReceive(type, details);
            }
        });
    }
}
