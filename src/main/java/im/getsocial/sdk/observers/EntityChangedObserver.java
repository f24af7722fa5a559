package im.getsocial.sdk.observers;

import im.getsocial.sdk.Session;

/**
 * Abstract observer for {@link Session.Entity} events.<br>
 *
 * @see Session
 * @see Session.Entity
 */
public abstract class EntityChangedObserver extends Observer
{

    public EntityChangedObserver(boolean isThreadSafe)
    {
        super(isThreadSafe);
    }

    protected abstract void onEntityChanged(Session.Entity.Type type, Session.Entity previous, Session.Entity current);


    /**
     * Hands the type and the previous and current entities to Observer.run; when posted, the
     * callback sees these objects as they are at the moment it runs.
     */
    public void callOnEntityChanged(final Session.Entity.Type type, final Session.Entity previous, final Session.Entity current)
    {
        run(new Runnable()
        {

            @Override
            public void run()
            {
                onEntityChanged(type, previous, current);
            }
        });
    }
}
