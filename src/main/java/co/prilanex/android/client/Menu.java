/*
 * Builds a vertical panel that starts hidden. show and hide switch it between VISIBLE and GONE, so
 * a hidden menu takes no space in its parent. updateContent copies the page's "username" into
 * _loggedInUsername and the name label, then has the skin rebuild the link buttons with this
 * menu's listener.
 */
package co.prilanex.android.client;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

/** WebUi's side menu: the logged-in player's name and the links of the page's side menu content. */
public class Menu extends LinearLayout {
	/** "" while nobody is logged in. */
	String _loggedInUsername = "";

	private final MenuEventsListener _listener;
	private final TextView _username;
	private final LinearLayout _links;

	public Menu(Context context, MenuEventsListener listener) {
		super(context);
		_listener = listener;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.DKGRAY);
		// These layout params are RelativeLayout's, so the panel expects a RelativeLayout parent.
		// It is as wide as its content and as tall as the parent.
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		_username = new TextView(context);
		_username.setTextColor(Color.WHITE);
		addView(_username);
		_links = new LinearLayout(context);
		_links.setOrientation(VERTICAL);
		addView(_links);
		hide();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/**
	 * Reports false for INVISIBLE as well as GONE.
	 */
	public boolean visible() {
		return getVisibility() == VISIBLE;
	}

	public void updateContent(JSONObject content, Skin skin) {
		// Content without "username" yields "", which marks that nobody is logged in.
		_loggedInUsername = content.optString("username");
		_username.setText(_loggedInUsername);
		skin.fillLinks(_links, content, _listener);
	}
}
