/*
 * Base for JSON-backed model objects: update stores the raw JSON text, asks the subclass to parse
 * it only when it differs from what was last seen, and then notifies observers held by weak
 * reference. Subclass setters call callOnResourceChanged so every holder of the same instance
 * learns of local edits.
 */
package im.getsocial.sdk.resource;

import im.getsocial.sdk.observers.ResourceChangedObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class Resource
{
    /**
     * Weak references let observers be collected, so whoever registers one must keep its own
     * strong reference or it quietly stops receiving calls.
     */
    private ArrayList<WeakReference<ResourceChangedObserver>> observers;
    private String source;

    public Resource()
    {
        observers = new ArrayList<WeakReference<ResourceChangedObserver>>();
    }

    public synchronized void addResourceChangedObserver(ResourceChangedObserver observer)
    {
        observers.add(new WeakReference<ResourceChangedObserver>(observer));
    }

    protected synchronized void callOnResourceChanged()
    {
        for (int i = 0, len = observers.size(); i < len; i++)
        {
            ResourceChangedObserver observer  = observers.get(i).get();

            if (observer != null)
            {
                observer.callOnResourceChanged();
            }
            else
            {
                // Cleared references are pruned in place, and stepping i and len back keeps the
                // next entry from being skipped.
                observers.remove(i);
                i--;
                len--;
            }
        }
    }

    public boolean isNull()
    {
        return source == null;
    }

    protected abstract void parse(JSONObject data) throws Exception;

    public synchronized void removeResourceChangedObserver(ResourceChangedObserver observer)
    {
        // Observers are stored wrapped in weak references
        for (int i = observers.size() - 1; i >= 0; i--)
        {
            if (observers.get(i).get() == observer)
            {
                observers.remove(i);
            }
        }
    }

    synchronized void update(final JSONObject data) throws Exception
    {
        // Parse and notify only on a real change: null to data, data to null, or different JSON
        // text; the same text twice does nothing.
        if (((source != null) || (data != null)) && ((source == null) || (data == null) || (source.equals(data.toString()) == false)))
        {
            if (data != null)
            {
                parse(data);
            }

            callOnResourceChanged();
        }

        // Reached only when parse did not throw, so a failed parse keeps the previous source and
        // the same data can be tried again.
        source = data == null ? null : data.toString();
    }
}
