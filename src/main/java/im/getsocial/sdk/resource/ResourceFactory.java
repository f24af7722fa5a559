/*
 * Builds typed lists of resources from server JSON while keeping one shared instance per "uri"
 * across every factory, through a static map of weak references. The parsing constructor unwraps
 * either a single entry or a "data" array, and instance looks up or creates the object and
 * refreshes it with the entry's own "data" field. The other methods are list operations on the
 * factory's own ArrayList, which may hold null entries.
 */
package im.getsocial.sdk.resource;

import im.getsocial.sdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceFactory<X extends Resource> implements Iterable<X>
{
    /**
     * Keyed by uri; weak values let unused resources be collected, after which the next entry with
     * that uri creates a fresh instance.
     */
    private static HashMap<String, WeakReference<Resource>> resources;

    static
    {
        resources = new HashMap<String, WeakReference<Resource>>();
    }

    private Class<X> type;
    private ArrayList<X> myResources;

    public ResourceFactory(final Class<X> type)
    {
        myResources = new ArrayList<X>();
        this.type = type;
    }

    public ResourceFactory(final Class<X> type, final JSONObject data) throws ParsingException
    {
        final JSONArray array;
        JSONObject current;

        myResources = new ArrayList<X>();
        this.type = type;
        current = data;

        // Example: {"data":[{"uri":"a","data":{...}},{"uri":"b","data":{...}}]} gives two entries,
        // {"uri":"a","data":{...}} gives one, and a null data gives a single null entry.
        array = (data == null) ? null : data.optJSONArray ("data");

        try
        {
            if (array == null)
            {
                instance (data);
            }
            else
            {
                for (int i = 0, len = array.length(); i < len; i++)
                {
                    // current follows the element being processed so the log below shows the one
                    // that failed.
                    current = array.getJSONObject(i);
                    instance(current);
                }
            }
        }
        catch (final Exception e)
        {
            if (e instanceof ParsingException)
            {
                throw (ParsingException)e;
            }

            // Logging is best effort: current may be null or lack "uri", and that failure must not
            // hide the ParsingException thrown next.
            try
            {
                Log.e ("ResourceFactory", "ResourceFactory encountered an exception during instancing for the following data");
                Log.e ("ResourceFactory", current.getString ("uri"));
                Log.e ("ResourceFactory", current.toString (4));
                Log.e ("ResourceFactory", e, e.getMessage ());
            }
            catch (final Exception f)
            {
            }

            throw (new ParsingException (e));
        }
    }

    /**
     * Returns the runtime class of the cached instance for guid, or null when none was made or it
     * has been collected.
     */
    public static Class<? extends Resource> getType (String guid)
    {
        final WeakReference<Resource> resource;

        resource = resources.get (guid);

        if (resource != null)
        {
            final Resource temp;

            temp = resource.get ();

            if (temp != null)
            {
                return (temp.getClass ());
            }
        }

        return (null);
    }

    private X instance (final JSONObject data) throws Exception
    {
        X resource;

        resource = null;

        if (data == null)
        {
            myResources.add (null);
        }
        else
        {
            final String guid;
            final WeakReference<Resource> weakResource;

            guid = data.getString ("uri");
            weakResource = resources.get (guid);

            // Reuses a live cached instance when there is one, so every list built from the same
            // uri shares that object and its observers.
            if ((weakResource == null) || ((resource = (X) weakResource.get ()) == null))
            {
                try
                {
                    // The new instance is stored before update runs, so if its parse throws the
                    // map still holds it, with no source.
                    resources.put (guid, new WeakReference<Resource> (resource = type.newInstance ()));
                }
                catch (final Exception e)
                {
                    // Class.newInstance needs a public no-argument constructor; this wrapper is
                    // caught by the parsing constructor and rewrapped as ParsingException.
                    throw (new RuntimeException (e));
                }
            }

            // A missing "data" field passes null, which clears the resource's source and notifies
            // its observers if it had one.
            resource.update (data.optJSONObject ("data"));

            myResources.add (resource);
        }

        return (resource);
    }

    public void add (final JSONObject data) throws Exception
    {
        instance (data);
    }

    public boolean add (final X data)
    {
        return (myResources.add (data));
    }

    /**
     * The merge methods copy references, so both factories then hold the same objects.
     */
    public boolean addAll (int index, ResourceFactory<? extends X> resources)
    {
        return (myResources.addAll (index, resources.myResources));
    }

    public boolean append (ResourceFactory<? extends X> resource)
    {
        return (myResources.addAll (resource.myResources));
    }

    public void clear ()
    {
        myResources.clear ();
    }

    /**
     * Shallow copy: changing the returned list leaves this factory alone, but the elements are
     * shared.
     */
    public List<X> copy ()
    {
        return (new ArrayList<X> (myResources));
    }

    public X get (final int position)
    {
        return (myResources.get (position));
    }

    public boolean has (final X data)
    {
        return (myResources.indexOf (data) != -1);
    }

    @Override
    public Iterator<X> iterator ()
    {
        return (myResources.iterator ());
    }

    public boolean prepend(ResourceFactory<? extends  X> resource)
    {
        return (myResources.addAll (0, resource.myResources));
    }

    public boolean remove (final X data)
    {
        return (myResources.remove (data));
    }

    public boolean removeAll(Collection<? extends X> c)
    {
        return (myResources.removeAll (c));
    }

    public void reverse ()
    {
        Collections.reverse (myResources);
    }

    public int size ()
    {
        return (myResources.size ());
    }
}
