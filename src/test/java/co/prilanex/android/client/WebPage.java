package co.prilanex.android.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/**
 * Plays the page's part for a WebUi under Robolectric, whose WebView loads nothing and runs no
 * script: it fetches what the WebView was told to load, runs the page's script (the cookie,
 * onPageFinished, the HTMLOUT call) and follows the page's links through the WebViewClient.
 */
public class WebPage {
	public final Intent intent;
	public final WebUi webUi;
	public final WebView view;
	public String html;

	public WebPage(Intent intent) {
		this.intent = intent;
		// setup() runs the activity through create, start and resume, so the WebView and its
		// client already exist here.
		webUi = Robolectric.buildActivity(WebUi.class, intent).setup().get();
		// A null text matches any view, so this is the first WebView in the window.
		view = find(WebView.class, null);
	}

	/** The first view of this type in the WebUi, with this text unless the text is null. */
	public <T extends View> T find(Class<T> type, String text) {
		return find(webUi.getWindow().getDecorView(), type, text);
	}

	private static <T extends View> T find(View v, Class<T> type, String text) {
		// Passing a text works only for TextView types; for any other type the cast throws.
		if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text)))
			return type.cast(v);
		// Depth-first, parent before children, so the first match in layout order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The media store, as far as a camera intent needs it (a file keeps its file URI). */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The method name is ignored: arg is taken as a file path, and its file URI comes back
			// under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	public String url() {
		// Null when nothing has been loaded yet; load() then fails on the URL.
		return shadowOf(view).getLastLoadedUrl();
	}

	/** Loads the WebView's last URL with its headers from the server, as the WebView would. */
	public WebPage load() throws IOException {
		String url = url();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
		if (headers != null)
			for (Map.Entry<String, String> h : headers.entrySet())
				c.setRequestProperty(h.getKey(), h.getValue());
		// A status of 400 or more still gives the page its body, from the error stream; read()
		// treats a null stream as an empty page.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		// The cookie is stored before onPageFinished, so the page's script already sees it.
		if (c.getHeaderField("Set-Cookie") != null)
			CookieManager.getInstance().setCookie(url, c.getHeaderField("Set-Cookie"));
		return show(url, read(in));
	}

	/** Shows this HTML as the page at this URL: onPageFinished, then the page's HTMLOUT call. */
	public WebPage show(String url, String html) {
		this.html = html;
		// Same order as a real page: first it finishes loading, then its script hands its HTML to
		// HTMLOUT.
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		((Skin) shadowOf(view).getJavascriptInterface("HTMLOUT")).parseHtml(html);
		return this;
	}

	/** The target of the page's link with this text. */
	public String link(String text) {
		// Finds only an href that is directly followed by the closing bracket and exactly this
		// text, e.g. <a href="/lobby">Play</a> gives /lobby for "Play"; other attributes after
		// href or markup in the text are not found.
		Matcher m = Pattern.compile("href=\"([^\"]*)\">" + Pattern.quote(text) + "<").matcher(html);
		assertTrue(text + " in " + html, m.find());
		return m.group(1);
	}

	/** The page loads this URL (a click, a redirect of its script). */
	public void go(String url) {
		// The client's answer is ignored, so a URL it does not take over is simply not loaded.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	public void click(String text) {
		go(link(text));
	}

	/** Runs the main looper until the condition holds (background tasks post back to it). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// 500 rounds with 10 ms pauses: about five seconds plus the idle time before it gives up.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("Timed out");
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Stops on a read of 0 or -1 bytes; the text is always decoded as UTF-8, whatever the
		// response declares.
		for (int n; in != null && (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}
}
