package co.prilanex.android.client;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an embedded web interface.
 */
public class WebUi extends Activity {
	private WebView _webView;
	private Context _context;
	private String _sessionId;
	private boolean _verbose;
	private boolean _resultReported;
	private Menu _menu;
	private BroadcastReceiver _downloadReceiver;
	private long _downloadId;
	private Map<String, String> _headers = new HashMap<String, String>();

	private static byte[] makeMultipartFormPostData(final String boundary, Object ... args) {
		byte[] buf = new byte[0];
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			for (int i = 0; i < args.length / 4; i++) {
				final String name = (String)args[i * 4];
				final String contentType = (String)args[i * 4 + 1];
				final String filename = (String)args[i * 4 + 2];
				final Object contentData = (Object)args[i * 4 + 3]; 
				data.write(utf8("\r\n--" + boundary + "\r\n"));
				if (filename != null && filename.length() > 0) {
					data.write(utf8("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"\r\n"));
				} else {
					data.write(utf8("Content-Disposition: form-data; name=\"" + name + "\"\r\n"));
				}
				if (contentType != null && contentType.length() > 0) {
					if (contentData != null) {
						data.write(utf8("Content-Type: " + contentType + "\r\n"));
						data.write(utf8("Content-Transfer-Encoding: binary\r\n\r\n"));
						final byte[] bytes = (byte[])contentData;
						data.write(bytes);
					}
				} else {
					data.write(utf8("\r\n"));
					final String value = (String)contentData;
					data.write(utf8(value));
				}
			}
			data.write(utf8("\r\n--" + boundary + "--\r\n"));
			buf = data.toByteArray();
		} catch (Exception e) {
			// On failure an empty buffer is returned.
		}
		return buf;
	}

	public static String makePlayAgainUrl(JSONObject startGameUrls, final int httpPort, final String matchId) {
		return makeUrl(getHost(httpPort), startGameUrls, "silent_play_again_path", ":match_id", matchId);
	}

	public static String makeReportGameFinishUrl(JSONObject startGameUrls, final int httpPort, final String matchId) {
		return makeUrl(getHost(httpPort), startGameUrls, "match_result_path", ":match_id", matchId);
	}

	private Intent makeResult(int result) {
		return makeResult(getIntent().getIntExtra("Action", 0), result);
	}

	private static Intent makeResult(int action, int result) {
		final Intent resultIntent = new Intent(Intent.ACTION_SEND);
		resultIntent.putExtra("Action", action);
		resultIntent.putExtra("Result", result);
		return resultIntent;
	}

	public static String makeStartGameUrl(JSONObject startGameUrls, final int httpPort, final String matchId) {
		return makeUrl(getHost(httpPort), startGameUrls, "play_mobile_waiting_room_path", ":match_id", matchId);
	}

	private Intent makeSyncGameFoundResult(final String matchId, final String matchSecret, final String playerName, final int playerIndex, final int maxPlayers) {
		Intent intentResult = makeResult(8);
		intentResult.putExtra("MatchId", matchId);
		intentResult.putExtra("Secret", matchSecret);
		intentResult.putExtra("PlayerName", playerName);
		intentResult.putExtra("PlayerIndex", playerIndex);
		intentResult.putExtra("MaxPlayers", maxPlayers);
		return intentResult;
	}

	public static String makeUrl(final String host, JSONObject urls, final String path, final String ... args) {
		String url;
		if (urls.has(path)) {
			String urlPath = "";
			try {
				urlPath = (String)urls.get(path);
			} catch (JSONException ex) {
				// Do nothing: ignore and default to an empty url path.
			}
			url = host + urlPath;
		} else {
			if (path.startsWith("/")) {
				url = host + path;
			} else {
				url = path;
			}
		}
		for (int i = 0; i < args.length / 2; i++) {
			if (args[i * 2].startsWith(":") && args[i * 2 + 1] != null) {
				url = url.replace(args[i * 2], args[i * 2 + 1]);
			} else {
				if (args[i * 2 + 1] != null && args[i * 2 + 1].length() > 0) {
					url += url.contains("?") ? "&" : "?";
					url += args[i * 2] + "=" + args[i * 2 + 1];
				}
			}
		}
		return url;
	}

	public static String makeUrlEncodedArgsString(final String ... args) {
		String urlArgs = "";
		for (int i = 0; i < args.length / 2; i++) {
			if (args[i * 2 + 1] != null && args[i * 2 + 1].length() > 0) {
				try {
					urlArgs += (urlArgs.length() == 0 ? "" : "&") + args[i * 2] + "=" + URLEncoder.encode(args[i * 2 + 1], "UTF-8");
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
			}
		}
		return urlArgs;
	}

	private static byte[] makeUrlEncodedPostData(final String ... args) {
		byte[] data = null;
		try {
			String paramString = "";
			for (int i = 0; i < args.length / 2; i++) {
				if (i > 0) {
					paramString += "&";
				}
				paramString += args[i * 2] + "=" + args[i * 2 + 1];
			}
			data = paramString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
		}
		return data;
	}

	private void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl) {
		LogD("PrilaNexWebUi", "Web View (" + view.toString() + ") error: " + errorCode + " / " + description + " / " + failingUrl);
		_webView.loadUrl("about:blank");
		if (reportResult()) {
			finish(makeResult(2));
		}
	}

	public static void reSendResults(final Context context) {
		final SharedPreferences result_preferences = context.getApplicationContext().getSharedPreferences("PrilaNexWebUiResultPrefs", Context.MODE_PRIVATE);
		if (result_preferences.getInt("Action", -1) != -1) {
			Intent intentResult = makeResult(result_preferences.getInt("Action", -1), result_preferences.getInt("Result", 0));
			intentResult.putExtra("MatchId", result_preferences.getString("MatchId", ""));
			intentResult.putExtra("Secret", result_preferences.getString("Secret", ""));
			LocalBroadcastManager.getInstance(context).sendBroadcast(intentResult);
		}
	}

	private void recoverSessionId() {
		_sessionId = _context.getSharedPreferences("PrilaNexPrefs", Context.MODE_PRIVATE).getString("SessionId", "");
	}
	private ProgressDialog _downloadProgress = null;

	private void registerDownloadsReceiver() {
		_downloadReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					LogD("PrilaNexWebUi", "Download completed, id: " + downloadId);
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(_downloadId);
					Cursor c = ((DownloadManager)getSystemService(DOWNLOAD_SERVICE)).query(query);
					if (c != null) {
						if (c.moveToFirst()) {
							if (_downloadProgress != null) {
								_downloadProgress.hide();
								_downloadProgress = null;
							}
							int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
							if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex))  {
								String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
								LogD("PrilaNexWebUi","Local downloaded file to localURI: " + uriString);
								Intent promptInstall = new Intent(Intent.ACTION_VIEW)
										.setDataAndType(Uri.parse(uriString),
														"application/vnd.android.package-archive");
								startActivityForResult(promptInstall, 8228);
							}
						}
						c.close();
					}
				}
			}
		};
		registerReceiver(_downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	private boolean reportResult() {
		boolean shouldReportResult = true;
		if (_resultReported) {
			shouldReportResult = false;
		} else {
			_resultReported = true;
		}
		return shouldReportResult;
	}

	private void resetHeaders() {
		_headers.clear();
		setHeader("Cookie", "_session_id=" + _sessionId);
		setHeader("Prilanex-SDK", version());
	}

	private void setBranchIo() {
		Branch branch = Branch.getInstance(getApplicationContext());
		branch.setDebug();
		branch.initSession(new Branch.BranchReferralInitListener(){
			@Override
			public void onInitFinished(JSONObject referringParams, BranchError error) {
				if (error == null) {
					WebUi.this.LogD("BranchConfigTest", "deep link data: " + referringParams.toString());
					String message = "";
					if (referringParams.length() > 0) {
						try {
							referringParams.put("referral", _menu._loggedInUsername);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						for (Iterator<String> iterator = referringParams.keys(); iterator.hasNext(); ) {
							final String key = iterator.next();
							try {
								message += key + ": " + referringParams.getString(key) + "\n";
							} catch (JSONException ex) {
								// Ignore
							}
						}
						if (_verbose) {
							LogD("PrilaNexWebUi", message);
						}
						final String referralsUrl = WebUi.this.makeUrl("referrals_path");
						final byte[] postData = makeUrlEncodedPostData("branchio_data", referringParams.toString());
						if (referralsUrl.startsWith("http")) {
							LogD("PrilaNexWebUi", "Reporting branch.io data: " + referralsUrl);
							new HttpRequestTask() {
								@Override
								public 	void onPostExecute(Result result) {
								}
							}.execute("POST", referralsUrl, new ByteArrayEntity(postData), "application/x-www-form-urlencoded");
						}
					}
				}
			}
		}, getIntent().getData(), this);
	}

	private void setHeader(String key, String value) {
		_headers.put(key, value);
	}

	private void setHeaders(Map<String, String> headers) {
		for (Map.Entry<String, String> h : headers.entrySet()) {
			_headers.put(h.getKey(), h.getValue());
		}
	}

	private void setWebViewSessionId() {
		if (_sessionId.length() != 0) {
			final String cookieString = "_session_id=" + _sessionId + "; domain=" + getHost();
			final CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setCookie(getHost(), cookieString);
			LogD("PrilaNexWebUi", "Setting cookie " + cookieString + " for " + getHost());
			CookieSyncManager.getInstance().sync();
		}
	}
}
