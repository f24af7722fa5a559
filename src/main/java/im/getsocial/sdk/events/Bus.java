/*
 * Keeps one shared bus that holds a list of observers for each event type. Registering and
 * removing lock the bus. Firing copies the list under the lock and calls the observers outside it,
 * on the firing thread and in the order they were added, so an observer may add or remove
 * observers during delivery without changing the delivery in progress.
 */
package im.getsocial.sdk.events;

import im.getsocial.sdk.observers.EventObserver;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Delivers each fired event to the observers registered for its type. */
public class Bus {

    private static final Bus instance = new Bus();

    private final Map<Event.Type, List<EventObserver>> observers = new EnumMap<Event.Type, List<EventObserver>>(Event.Type.class);

    public static Bus getInstance() {
        return instance;
    }

    public synchronized void addObserverFor(Event.Type type, EventObserver observer) {
        List<EventObserver> list = observers.get(type);
        if (list == null) {
            list = new ArrayList<EventObserver>();
            observers.put(type, list);
        }
        // A duplicate registration is kept, so that observer hears each event twice.
        list.add(observer);
    }

    /**
     * The lock is taken once per type, not for the whole array, so an event fired meanwhile may
     * reach the observer for only some of the types.
     */
    public void addObserverFor(Event.Type[] types, EventObserver observer) {
        for (Event.Type type : types) {
            addObserverFor(type, observer);
        }
    }

    public synchronized void removeObserver(EventObserver observer) {
        for (List<EventObserver> list : observers.values()) {
            // List.remove drops only the first occurrence, so an observer added twice for a type
            // stays once.
            list.remove(observer);
        }
    }

    public void fireEvent(Event.Type type) {
        fireEvent(type, null);
    }

    public void fireEvent(Event.Type type, Object details) {
        List<EventObserver> list;
        synchronized (this) {
            list = observers.get(type) == null ? new ArrayList<EventObserver>() : new ArrayList<EventObserver>(observers.get(type));
        }
        for (EventObserver observer : list) {
            observer.callOnReceive(type, details);
        }
    }
}
