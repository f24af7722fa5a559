package co.prilanex.android.client;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the bars' contents off each page that WebUi shows (the page's HTML reaches parseHtml
 * through the "HTMLOUT" JavaScript interface) and styles their links. Each content is the JSON of
 * a meta tag: Prilanex-Top-Bar-Content {"title", "links": [{"label", "url"}]} and
 * Prilanex-Side-Menu-Content {"username", "links": [...]}. A page without the tag leaves the
 * last content in place.
 */
public abstract class Skin {
	private final Activity _activity;
	private JSONObject _topBarContent = new JSONObject();
	private JSONObject _sideMenuContent = new JSONObject();

	public Skin(Activity activity) {
		_activity = activity;
	}

	/** Called on the UI thread once a page's contents are read. */
	protected abstract void onParsed();

	public JSONObject getTopBarContent() {
		return _topBarContent;
	}

	public JSONObject getSideMenuContent() {
		return _sideMenuContent;
	}

	/** Forgets the contents read so far. */
	public void resetCache() {
		_topBarContent = new JSONObject();
		_sideMenuContent = new JSONObject();
	}

	@JavascriptInterface
	public void parseHtml(final String html) {
		// JavaScript interface calls arrive off the UI thread, so the contents and onParsed are
		// touched only on the UI thread.
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_topBarContent = meta(html, WebUi.TOP_BAR_CONTENT_META, _topBarContent);
				_sideMenuContent = meta(html, WebUi.SIDE_MENU_CONTENT_META, _sideMenuContent);
				onParsed();
			}
		});
	}

	private static JSONObject meta(String html, String name, JSONObject last) {
		// Needs name before content, both double-quoted, as in <meta name="N" content="...">.
		// Other orders or single quotes are not found, and only the first match counts.
		Matcher m = Pattern.compile("<meta\\s+name=\"" + Pattern.quote(name) + "\"\\s+content=\"([^\"]*)\"",
				Pattern.CASE_INSENSITIVE).matcher(html);
		try {
			// Html.fromHtml turns entities such as &quot; back into characters before the JSON is
			// parsed.
			return m.find() ? new JSONObject(Html.fromHtml(m.group(1)).toString()) : last;
		} catch (JSONException e) {
			// Malformed JSON keeps the last content, just like a missing tag.
			return last;
		}
	}

	/** Puts one button per entry of the content's "links" into the group. */
	void fillLinks(ViewGroup group, JSONObject content, final MenuEventsListener listener) {
		// Old buttons are removed first, so a content without "links" leaves the group empty.
		group.removeAllViews();
		JSONArray links = content.optJSONArray("links");
		for (int i = 0; links != null && i < links.length(); i++) {
			final JSONObject link = links.optJSONObject(i);
			Button button = new Button(_activity);
			button.setText(link.optString("label"));
			button.setTextColor(Color.WHITE);
			button.setBackgroundColor(Color.rgb(0, 110, 70));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.followLink(link.optString("url"));
				}
			});
			group.addView(button);
		}
	}
}
