package im.getsocial.sdk.events;

/** Something that happened in the SDK or its UI, delivered through the {@link Bus}. */
public class Event {

    /**
     * Observers register on the Bus per type. The details passed along depend on the firing code.
     */
    public enum Type {
        ACTIVITY_ON_PAUSE,
        ACTIVITY_ON_RESUME,
        CONTENT_OPEN,
        CONTENT_CLOSE,
        SOCIAL_BAR_OPEN,
        SOCIAL_BAR_CLOSE,
        LOAD_MORE_COMMENTS,
        REFRESH_ACTIVITIES,
        USER_LANGUAGE_CHANGED
    }
}
