package co.prilanex.android.client;

/** Hears the top bar: its links (as the menu's), its close button and its menu button. */
public interface ActionBarEventsListener extends MenuEventsListener {
	/**
	 * The close button was pressed.
	 */
	void close();

	/**
	 * The menu button was pressed; the listener shows or hides the menu.
	 */
	void toggleMenu();
}
