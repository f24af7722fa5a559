/*
 * Builds a horizontal row of four children in a fixed order: menu button, title text, a links
 * container and close button. The two buttons call the listener directly. updateContent later
 * refills only the title and the links container from a page's JSON, and passes the same listener
 * on so that each link's click reaches it as followLink.
 */
package co.prilanex.android.client;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/** WebUi's top bar: a menu button, the page's title and links (top bar content), a close button. */
public class ActionBar extends LinearLayout {
	private final ActionBarEventsListener _listener;
	private final TextView _title;
	private final LinearLayout _links;

	public ActionBar(Context context, final ActionBarEventsListener listener) {
		super(context);
		_listener = listener;
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.rgb(20, 40, 90));
		Button menu = new Button(context);
		menu.setText("MENU");
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.toggleMenu();
			}
		});
		addView(menu);
		_title = new TextView(context);
		_title.setTextColor(Color.WHITE);
		addView(_title);
		_links = new LinearLayout(context);
		addView(_links);
		Button close = new Button(context);
		close.setText("CLOSE");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.close();
			}
		});
		addView(close);
	}

	/**
	 * When "title" is missing, optString gives "", so the title is blanked. fillLinks removes all
	 * views from _links first, so each call replaces the links instead of adding to them.
	 */
	public void updateContent(JSONObject content, Skin skin) {
		_title.setText(content.optString("title"));
		skin.fillLinks(_links, content, _listener);
	}
}
