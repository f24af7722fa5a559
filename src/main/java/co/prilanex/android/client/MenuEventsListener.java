package co.prilanex.android.client;

/** Hears the links that the side menu's entries follow. */
public interface MenuEventsListener {
	/**
	 * Gets the entry's "url", or "" when it has none.
	 */
	void followLink(String linkToFollow);
}
