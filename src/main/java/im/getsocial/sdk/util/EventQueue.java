package im.getsocial.sdk.util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Thread-safe queue with events.
 * Designed for threads which wait for one or more certain events.
 * If no event of prescribed type is present in queue thread blocks until specified event comes.
*/
@SuppressWarnings("unused")
public class EventQueue
{
    public static class Event
    {
        public int type;
        public Object[] objects;

        public Event(int type, Object ... objects)
        {
            this.type = type;
            this.objects = objects;
        }
        
        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append('[');
            builder.append(getClass().getSimpleName());
            builder.append(", type: ");
            builder.append(type);
            for (int i = 0; i < objects.length; i++)
            {
                builder.append(", ");
                builder.append(objects[i]);
            }
            builder.append(']');
            return builder.toString();
        }
    }

    /**
     * Also serves as the monitor for every wait and notify on this queue.
     */
    private LinkedList<Event> events = new LinkedList<Event>();

    /**
     * Adds an event to the empty queue or to the end of queue if it contains elements.
     * @param e Event to add.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public void addEvent(Event e)
    {
        // All waiters are notified. Each one rescans the queue and waits again if nothing matches.
        synchronized (events)
        {
            events.add(e);
            events.notifyAll();
        }
    }

    /**
     * Retrieves next event from queue. Method blocks indefinitely if queue is empty.
     * @return Next event.
     */
    public Event getEvent()
    {
        return getEvent(Event.class, 0);
    }

    /**
     * Retrieves next event from queue. Method blocks infinitely until the next event if queue is empty,
     * otherwise - no more than for {@code millis} milliseconds.
     * @param millis Number of milliseconds to wait for the next event. If {@code millis} is zero than wait infinitely.
     * @return Next event or {@code null} if there is no one and waiting timed out.
     */
    public Event getEvent(int millis)
    {
        return getEvent(Event.class, millis);
    }

    /**
     * Retrieves first event of prescribed type from queue. Method blocks indefinitely if queue is empty.
     * @param eventType Requested event type.
     * @return Event of suitable type.
     */
    public Event getEvent(Class<? extends Event> eventType)
    {
        return getEvent(eventType, 0);
    }

    /**
     * Retrieves requested type of event from queue. Method blocks infinitely until the next event if queue is empty,
     * otherwise - no more than for {@code millis} milliseconds.
     * @param eventType Requested event type.
     * @param millis Number of milliseconds to wait for the next event. If {@code millis} is zero than wait infinitely.
     * @return Event of suitable type or {@code null} if there is no one and waiting timed out.
     */
    public Event getEvent(Class<? extends Event> eventType, int millis)
    {
        // Events that do not match the requested type stay in place, in order, for other callers.
        synchronized (events)
        {
            long deadline = System.currentTimeMillis() + millis;
            do
            {
                // Scans from the head, so the oldest matching event is returned first.
                for (Iterator<Event> iterator = events.iterator(); iterator.hasNext(); )
                {
                    Event e = iterator.next();
                    if (eventType.isInstance(e))
                    {
                        iterator.remove();
                        return e;
                    }
                }
                try
                {
                    if (millis == 0)
                    {
                        // An untimed wait that wakes without a match rescans and waits again, so
                        // it returns only with an event.
                        events.wait();
                    }
                    else
                    {
                        long remaining = deadline - System.currentTimeMillis();
                        if (remaining <= 0)
                        {
                            return null;
                        }
                        events.wait(remaining);
                        // A timed wait rescans the queue and returns null only once the deadline passes.
                    }
                }
                catch (InterruptedException e)
                {
                    // An interrupted waiter just loops back and rescans.
                }
            }
            while (true);
        }
    }
}
