package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Branch deep-link SDK (1.x calls): not Branch, and it talks to no service.
 * initSession hands back as referring parameters the query parameters of the link that opened
 * the app; getShortUrl makes a link from the parameters it is given: the "$desktop_url"
 * parameter with the others as its query. Both answer at once, on the caller's thread.
 */
public class Branch {
	public interface BranchReferralInitListener {
		void onInitFinished(JSONObject referringParams, BranchError error);
	}

	public interface BranchLinkCreateListener {
		void onLinkCreate(String url, BranchError error);
	}

	private static Branch instance;

	/**
	 * Ignores the context, which Branch reads its key from.
	 */
	public static synchronized Branch getInstance(Context context) {
		if (instance == null)
			instance = new Branch();
		return instance;
	}

	/**
	 * Empty here; in Branch it turns on debug logging.
	 */
	public void setDebug() {
	}

	public void initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
		JSONObject params = new JSONObject();
		try {
			if (data != null && data.isHierarchical())
				for (String name : data.getQueryParameterNames())
					params.put(name, data.getQueryParameter(name));
		} catch (JSONException e) {
			listener.onInitFinished(null, new BranchError(e.getMessage()));
			return;
		}
		listener.onInitFinished(params, null);
	}

	public void getShortUrl(JSONObject params, BranchLinkCreateListener listener) {
		String url = params.optString("$desktop_url");
		if (url.length() == 0) {
			listener.onLinkCreate(null, new BranchError("No $desktop_url to link to"));
			return;
		}
		try {
			String separator = url.contains("?") ? "&" : "?";
			for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
				String key = keys.next();
				if (!key.equals("$desktop_url")) {
					url += separator + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(params.optString(key), "UTF-8");
					separator = "&";
				}
			}
		} catch (UnsupportedEncodingException e) {
			listener.onLinkCreate(null, new BranchError(e.getMessage()));
			return;
		}
		listener.onLinkCreate(url, null);
	}
}
