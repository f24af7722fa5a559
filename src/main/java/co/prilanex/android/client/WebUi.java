/*
 * Hosts the game service's web pages in a full-screen WebView and turns navigation to
 * custom-scheme marker URLs into native actions or into a result for the calling app. onCreate
 * builds the views and calls startWebView, which picks a first page from the launch intent's
 * "Action" extra; some actions first post a match result through HttpRequestTask and then show its
 * redirect or body. checkExitMarkers examines every navigation: it starts downloads, camera or
 * gallery pickers, sharing, settings, or ends the activity. reportResult lets only one result out
 * per instance, which finish(Intent) then stashes and broadcasts or sets as the activity result.
 * The session id moves between the WebView cookie store, SharedPreferences and request headers.
 */
package co.prilanex.android.client;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an embedded web interface.
 */
public class WebUi extends Activity {

	/* package */static final String TAG = "PrilaNexWebUi";

	/**
	 * Request code for the picture chooser and camera capture. The no-camera dialog also passes
	 * its negation as the resultCode, so onActivityResult can tell that case apart from a real
	 * capture.
	 */
	private static final int REQUEST_SELECT_PICTURE = 8227;
	/**
	 * Request code for the APK install prompt. When it returns, onActivityResult checks whether
	 * the cash intent is now available.
	 */
	private static final int REQUEST_CASH_INSTALLATION = REQUEST_SELECT_PICTURE + 1;

	/**
	 * Host that getHost returns for SERVER_CUSTOM. It is mutable and empty by default, and while
	 * it is empty isHostUrl returns false for every URL.
	 */
	public static String CUSTOM_HOST = "";
	public static final String PRODUCTION_HOST = "https://app.prilanex.co";
	public static final String QA_HOST = "http://app.qa.prilanex.co";
	public static final String SANDBOX_HOST = "https://app.sandbox.prilanex.co";
	public static final String INTEGRATION_HOST = "http://integration.prilanex.co";
	public static final String ROUTES_PATH = "/mobile/routes";
	/**
	 * Header names. resetHeaders and HttpRequestTask write the same text as literals, so editing a
	 * constant here does not change those calls.
	 */
	public static final String HEADER_DATE = "Date";
	public static final String HEADER_AUTHORIZATION = "Authorization";
	public static final String HEADER_PRILANEX_SDK = "Prilanex-SDK";
	public static final String HEADER_COOKIE = "Cookie";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_CONTENT_MD5 = "Content-MD5";
	/**
	 * Name of the session cookie. updateSessionId looks for it in the WebView cookies and
	 * HttpRequestTask sends it back as a Cookie header.
	 */
	public static final String COOKIE_SESSION_ID = "_session_id";
	/**
	 * Scheme prefix for marker URLs. checkExitMarkers returns true for any URL whose part before
	 * '?' starts with this text, so the WebView never loads such a URL itself.
	 */
	public static final String PRILANEX_MARKER = "prilanex://";
	/**
	 * Query argument names for the home page URL built in startWebView. makeUrl URL-encodes only
	 * the values, so bracketed names such as "device[android_id]" go out as written.
	 */
	public static final String PRILANEX_ARG_PAGE = "page";
	public static final String PRILANEX_ARG_TYPE = "type";
	public static final String PRILANEX_ARG_URL = "url";
	public static final String PRILANEX_ARG_MESSAGE = "message";
	public static final String PRILANEX_ARG_MESSAGE_TITLE = "title";
	public static final String PRILANEX_ARG_SECRET = "secret";
	public static final String PRILANEX_ARG_SILENT = "silent";
	public static final String PRILANEX_ARG_STORE_ID = "store_id";
	public static final String PRILANEX_ARG_MATCH_ID = "match_id";
	public static final String PRILANEX_ARG_ORIENTATION = "orientation";
	public static final String PRILANEX_ARG_SDK_VERSION = "sdk_version";
	public static final String PRILANEX_ARG_BUNDLE_ID = "bundle_id";
	public static final String PRILANEX_ARG_LAST_NAME = "last_name";
	public static final String PRILANEX_ARG_FIRST_NAME = "first_name";
	public static final String PRILANEX_ARG_USERNAME = "username";
	public static final String PRILANEX_ARG_EMAIL = "email";
	public static final String PRILANEX_ARG_MOBILE_PHONE = "mobile_phone";
	public static final String PRILANEX_ARG_DATE_OF_BIRTH = "date_of_birth";
	public static final String PRILANEX_ARG_DEVICE_ANDROID_ID = "device[android_id]";
	public static final String PRILANEX_ARG_DEVICE_PHONE_NUMBER = "device[phone_number]";
	public static final String PRILANEX_ARG_DOCUMENT = "document";
	public static final String PRILANEX_ARG_GCM_REG_ID = "device[gcm_reg_id]";
	public static final String PRILANEX_ARG_ADM_REG_ID = "device[adm_reg_id]";
	public static final String PRILANEX_ARG_ANDROID_SIGNATURE = "android_signature";
	// Match argument
	public static final String PRILANEX_ARG_MAX_PLAYERS = "max_players";
	/**
	 * Same key text as PRILANEX_ARG_USERNAME; both constants must stay "username" only if the two
	 * requests really share the field name, so changing one does not change the other.
	 */
	public static final String PRILANEX_ARG_XMPP_USERNAME = "username";
	/**
	 * Key read from the xmpp-online marker's arguments, next to the username key.
	 */
	public static final String PRILANEX_ARG_XMPP_PASSWORD = "password";
	public static final String PRILANEX_ARG_PUSH_TOKEN = "push_token";
	public static final String PRILANEX_ARG_NOTIFICATION_ID = "notification_id";
	/**
	 * Argument names that the waiting-room marker must carry. If any of them is missing, the
	 * activity ends with RESULT_PAGE_LOAD_ERROR.
	 */
	public static final String PRILANEX_ARG_PLAYER_INDEX = "player_index";
	public static final String PRILANEX_ARG_MATCH_RESULT = "match_result";
	public static final String PRILANEX_ARG_PLAYER_NAME = "player_name";
	/**
	 * Same key text as PRILANEX_ARG_MATCH_ID, kept separate so the play-again request can be
	 * renamed on its own.
	 */
	public static final String PRILANEX_ARG_PLAY_AGAIN_MATCH_ID = "match_id";
	/**
	 * Play-again field names. The bracketed player keys contain a literal '%', and nothing in the
	 * shown code replaces it.
	 */
	public static final String PRILANEX_ARG_PLAY_AGAIN_ENTRY_FEE = "entry_fee";
	public static final String PRILANEX_ARG_PLAY_AGAIN_PLAYERS_COUNT = "players_count";
	public static final String PRILANEX_ARG_PLAY_AGAIN_PLAYER_NAME = "players[%][name]";
	public static final String PRILANEX_ARG_PLAY_AGAIN_PLAYER_SCORE = "players[%][score]";
	public static final String PRILANEX_ARG_PLAY_AGAIN_PLAYER_COUNTRY = "players[%][country]";
	public static final String PRILANEX_ARG_PLAY_AGAIN_PLAYER_ME = "players[%][me]";
	public static final String PRILANEX_ARG_PLAY_AGAIN_PROMPT = "play_again_prompt";
	public static final String PRILANEX_ARG_PLAY_AGAIN_WINNING_AMOUNT = "winning_amount";
	/**
	 * Values for these two arguments are the strings "true" or "false", built from the NoCash and
	 * HasCashExtension launch extras.
	 */
	public static final String PRILANEX_ARG_INSTALLED_CASH_GAME = "installed_cash_game";
	public static final String PRILANEX_ARG_CASH = "cash";
	public static final String PRILANEX_ARG_LINK = "link";
	/**
	 * Marker URLs: the prefix plus a slug. checkExitMarkers compares literal strings and first
	 * turns underscores into hyphens, so "waiting_room" reaches the same branch as "waiting-room".
	 */
	public static final String PRILANEX_MARKER_WAITING_ROOM = PRILANEX_MARKER + "waiting-room";
	public static final String PRILANEX_MARKER_XMPP_ONLINE = PRILANEX_MARKER + "xmpp-online";
	public static final String PRILANEX_MARKER_XMPP_OFFLINE = PRILANEX_MARKER + "xmpp-offline";
	public static final String PRILANEX_MARKER_LOCATION_DENIED = PRILANEX_MARKER + "location-denied";
	public static final String PRILANEX_MARKER_OPEN_SETTINGS = PRILANEX_MARKER + "open-settings";
	public static final String PRILANEX_MARKER_CLOSE = PRILANEX_MARKER + "close";
	public static final String PRILANEX_MARKER_OPEN_CASH_GAME = PRILANEX_MARKER + "open-cash-game";
	public static final String PRILANEX_MARKER_OPEN_CAMERA = PRILANEX_MARKER + "open-camera";
	public static final String PRILANEX_MARKER_NOT_ENOUGH_FUNDS = PRILANEX_MARKER + "not-enough-funds";
	public static final String PRILANEX_MARKER_CANNOT_PROLONG_MATCH = PRILANEX_MARKER + "cannot-prolong-match";
	public static final String PRILANEX_MARKER_PLAY = PRILANEX_MARKER + "play";
	public static final String PRILANEX_MARKER_PLAY_AGAIN = PRILANEX_MARKER + "play-again";
	public static final String PRILANEX_MARKER_SILENT_RESULTS_MARKER = PRILANEX_MARKER + "silent-results";
	public static final String PRILANEX_MARKER_CUSTOM_PLAY_AGAIN_MARKER = PRILANEX_MARKER + "custom-play-again-redirect";
	public static final String PRILANEX_MARKER_CUSTOM_MATCH_RESULTS_MARKER = PRILANEX_MARKER + "custom-results-redirect";
	public static final String PRILANEX_MARKER_PLAY_FOR_FUN = PRILANEX_MARKER + "play-for-fun";
	/**
	 * Placeholder inside a share or invite message. checkExitMarkers replaces it with
	 * _referralLink after URL-decoding the message.
	 */
	static final String SOCIALREFERRALTAG = ":referral_link";
	public static final String PRILANEX_MARKER_INVITE_WITH_SMS = PRILANEX_MARKER + "invite-with-sms";
	public static final String PRILANEX_MARKER_INVITE_WITH_EMAIL = PRILANEX_MARKER + "invite-with-email";
	public static final String PRILANEX_MARKER_INVITE_WITH_LINK = PRILANEX_MARKER + "invite-with-link";
	public static final String PRILANEX_MARKER_INVITE_WITH_TWITTER = PRILANEX_MARKER + "invite-with-twitter";
	public static final String PRILANEX_MARKER_INVITE_WITH_WHATSAPP = PRILANEX_MARKER + "invite-with-whatsapp";
	/**
	 * Package names targeted by SendToApplication for the share and invite markers. If the package
	 * is missing, a toast is shown instead.
	 */
	public static final String PACKAGE_NAME_WHATSAPP = "com.whatsapp";
	public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
	/**
	 * Preferences file that holds the persisted session id. updateSessionId writes it and
	 * recoverSessionId reads it.
	 */
	public static final String PRILANEX_PREFERENCES = "PrilaNexPrefs";

	/**
	 * Share markers. Each one needs a "message" argument; the email marker also reads an optional
	 * "title".
	 */
	public static final String PRILANEX_MARKER_SHARE_TO_SMS = PRILANEX_MARKER + "share-to-sms";
	public static final String PRILANEX_MARKER_SHARE_TO_WHATSAPP = PRILANEX_MARKER + "share-to-whatsapp";
	public static final String PRILANEX_MARKER_SHARE_TO_EMAIL = PRILANEX_MARKER + "share-to-email";
	public static final String PRILANEX_MARKER_SHARE_TO_TWITTER = PRILANEX_MARKER + "share-to-twitter";

	/**
	 * Keys looked up in the _urls JSON by makeUrl. A key that is absent there is used as a literal
	 * path or URL, so the route table decides where each action goes.
	 */
	public static final String PATH_KEY_HOME = "home_path";
	public static final String PATH_KEY_DEPOSIT = "deposit_path";
	public static final String PATH_KEY_READY = "play_mobile_waiting_room_path";
	public static final String PATH_KEY_SILENT_PLAY_AGAIN = "silent_play_again_path";
	public static final String PATH_KEY_UPLOAD_DOCUMENT = "upload_document";
	/**
	 * Same key text as PATH_KEY_HOME, so both constants resolve to the home route.
	 */
	public static final String PATH_KEY_PLAY_FOR_CASH = "home_path";
	public static final String PATH_KEY_MATCH_RESULT = "match_result_path";
	public static final String PATH_KEY_MATCH_PROLONG = "match_prolong_path";
	public static final String PATH_KEY_REFERRALS = "referrals_path";
	public static final String PATH_KEY_CAMPAIGNS = "campaigns_path";
	public static final String PATH_KEY_VIEW_LEADERBOARD = "view_leaderboard_path";

	/**
	 * Value sent as the "page" argument when the game runs without cash and the cash extension is
	 * not installed.
	 */
	public static final String PAGE_DOWNLOAD = "download";

	/**
	 * Form field names for the match result body. makeUrlEncodedPostData encodes values only, so
	 * the brackets are sent raw.
	 */
	public static final String POST_ARGUMENT_SCORE = "match_score[score]";
	public static final String POST_ARGUMENT_USERDATA = "match_score[userdata]";
	public static final String POST_ARGUMENT_SECRET = "match_score[secret]";
	public static final String POST_ARGUMENT_BRANCHIODATA = "branchio_data";

	/**
	 * Value of the "orientation" argument on tablets. On other devices the argument is empty and
	 * makeUrl drops it.
	 */
	public static final String ORIENTATION_TABLET = "tablet";

	/**
	 * SharedPreferences key under which the session id is stored in the preferences file named
	 * above.
	 */
	public static final String STASHED_SESSION_ID = "SessionId";

	/**
	 * Path placeholders. makeUrl replaces any argument whose name starts with ':' inside the path
	 * instead of appending it as a query parameter.
	 */
	public static final String ARG_KEY_GAME_ID = ":game_id";
	public static final String ARG_KEY_MATCH_ID = ":match_id";
	public static final String ARG_KEY_SDK_VERSION = ":sdk_version";
	public static final String ARG_KEY_GPS_LATITUDE = ":gps_latitude";
	public static final String ARG_KEY_GPS_LONGITUDE = ":gps_longitude";
	public static final String ARG_KEY_STORE_ID = ":store_id";
	public static final String ARG_KEY_WARM_UP = ":warm_up";

	public static final String SIDE_MENU_CONTENT_META = "Prilanex-Side-Menu-Content";
	public static final String TOP_BAR_CONTENT_META = "Prilanex-Top-Bar-Content";
	public static final String STORE_ID_METADATA = "co.prilanex.STORE_ID";
	public static final String ADJUST_ID_METADATA = "co.prilanex.ADJUST_ID";

	/**
	 * Server ids taken from the PrilaNexServer extra, which defaults to 0. getHost maps any
	 * unknown id to the same host as SERVER_INTEGRATION.
	 */
	public static final int SERVER_INTEGRATION = 0;
	public static final int SERVER_SANDBOX = 1;
	public static final int SERVER_PRODUCTION = 2;
	public static final int SERVER_QA = 3;
	public static final int SERVER_CUSTOM = 4;

	// result codes
	/**
	 * Result code sent to the 'resultCode' parameter of the onActivityResult()
	 * function, representing that the WebUi was closed.
	 */
	public static final int RESULT_CLOSED = 0;

	/**
	 * Result code sent to the 'resultCode' parameter of the onActivityResult()
	 * function, representing that async game is ready to be played.
	 */
	public static final int RESULT_ASYNC_GAME_READY = 1;

	/**
	 * Result code sent to the 'resultCode' parameter of the onActivityResult()
	 * function, representing a page load error.
	 */
	public static final int RESULT_PAGE_LOAD_ERROR = 2;

	/**
	 * Result code sent to the 'resultCode' parameter of the onActivityResult()
	 * function, representing that location was denied for the app.
	 */
	public static final int RESULT_LOCATION_DENIED = 3;

	/**
	 * Result code sent to the 'resultCode' parameter of the onActivityResult()
	 * function, representing that game couldn't be prolonged.
	 */
	public static final int RESULT_CANNOT_PROLONG_GAME = 4;

	/**
	 * Result code sent to the 'resultCode' parameter of the onActivityResult()
	 * function, representing that play again routine has been completed.
	 */
	public static final int RESULT_PLAY_AGAIN = 5;

	/**
	 * Result code sent to the 'resultCode' parameter of the onActivityResult()
	 * function, representing that play for fun was chosen.
	 */
	public static final int RESULT_PLAY_FOR_FUN = 6;

	/**
	 * Result code sent to the 'resultCode' parameter of the onActivityResult()
	 * function, representing that user would like to open cash game activity to
	 * a specific store id
	 */
	public static final int RESULT_OPEN_CASH_GAME = 7;

	/**
	 * Result code sent to the 'resultCode' parameter of the onActivityResult()
	 * function, representing that available match was found.
	 */
	public static final int RESULT_SYNC_GAME_FOUND = 8;

	/**
	 * Strings posted as the score value when startWebView handles the forfeit, abandon and
	 * force-abandon actions.
	 */
	public static final String ABANDON = "abandon";
	public static final String FORFEIT = "forfeit";

	public static final String FORCE_ABANDON = "forceAbandon";

	/**
	 * Set from the PrilaNexVerbose extra. When it is false, LogD writes nothing.
	 */
	private boolean _verbose;
	/**
	 * One of the SERVER_* ids; getHost() turns it into the base URL used everywhere in this
	 * activity.
	 */
	private int _server;
	/**
	 * Route table from the WebUiUrls extra, mapping PATH_KEY_* names to path templates. It is an
	 * empty object when the extra cannot be parsed.
	 */
	private JSONObject _urls;

	/**
	 * Views and dialogs created in onCreate. _menu must exist before any call to finish(Intent) or
	 * checkExitMarkers, because both read _menu._loggedInUsername.
	 */
	private ActionBar _actionBar;
	private ImageView _background;
	private FrameLayout _frameLayout;
	private LinearLayout _layout;
	private Menu _menu;
	private AlertDialog _noCameraForKyc;
	/**
	 * Set by the first reportResult call and never cleared, so at most one result leaves this
	 * activity instance.
	 */
	private boolean _resultReported;
	private Skin _skin;
	private LinearLayout _transitionScreen;
	/**
	 * Camera output location and document kind, set by the open-camera marker and cleared at the
	 * end of the picture branch of onActivityResult.
	 */
	private Uri _documentImageUri;
	private WebView _webView;
	/**
	 * Session id used for the Cookie header, the multipart boundary and the WebView cookie. It is
	 * empty until recovered from preferences or read from cookies.
	 */
	private String _sessionId;
	private String _documentType;
	private Context _context;
	/**
	 * Id of the current APK download. The cancel listener removes it and the completion receiver
	 * queries it.
	 */
	private long _downloadId;
	private BroadcastReceiver _downloadReceiver;
	/**
	 * Text shown by transitionScreen. Actions and markers change it before showing the overlay
	 * again.
	 */
	private String _transitionScreenMessage = "LOADING PRILANEX";
	/**
	 * When true, results are stashed in preferences and sent as a local broadcast; when false they
	 * go through setResult.
	 */
	private boolean _alternativeResultDelivery = true;
	/**
	 * Short referral URL filled in asynchronously by createReferralLink. It stays empty until the
	 * first successful callback, so an early share substitutes an empty string.
	 */
	private String _referralLink = "";
	/**
	 * Ensures referral setup runs once per login. Skin.onParsed sets it on login and clears it
	 * when no user is logged in.
	 */
	private boolean _referralSystemLoaded = false;
	private boolean _adjustLoaded = false;
	/**
	 * Headers sent with WebView loads of host URLs: the session cookie, the SDK version and, for
	 * the home actions, the HMAC headers.
	 */
	private Map<String, String> _headers = new HashMap<>();
	private ProgressDialog _downloadProgress = null;

	/**
	 * Copies the text as plain-text clip data and reloads the page. A null value does nothing,
	 * which means no reload either.
	 */
	private void CopyToClipboard(String content) {
		if (content != null) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text", content);
			clipboard.setPrimaryClip(clip);
			_webView.reload();
		}
	}

	/**
	 * Debug logging through CpLog, only when the verbose extra was set.
	 */
	private void LogD(String tag, String title) {
		if (_verbose)
			CpLog.d(_context, tag, title);
	}

	/**
	 * Sends the text with ACTION_SEND to one named package if applicationInstalled finds it, and
	 * shows a toast otherwise. The page is reloaded in both cases.
	 */
	private void SendToApplication(String uriString, String pack) {
		boolean installed = applicationInstalled(pack);
		if (installed) {
			Intent myIntent = new Intent();
			myIntent.setAction(android.content.Intent.ACTION_SEND);
			myIntent.putExtra(Intent.EXTRA_TEXT, uriString);
			myIntent.setType("text/plain");
			myIntent.setPackage(pack);
			startActivity(myIntent);
		} else {
			Toast.makeText(getApplicationContext(), "Application is not installed", Toast.LENGTH_SHORT).show();
		}
		_webView.reload();
	}

	/**
	 * Opens a chooser for an ACTION_SEND intent that carries the subject and body, then reloads
	 * the page. Unlike SendToSMS it does not check for null.
	 */
	private void SendToEmail(String message, String subject) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mailto:"));
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(emailIntent, "Send to email..."));
		_webView.reload();
	}

	/**
	 * Opens the SMS app with the message prefilled through "sms_body". A null message does
	 * nothing.
	 */
	private void SendToSMS(String message) {
		if (message != null) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse("sms:"));
			sendIntent.putExtra("sms_body", message);
			startActivity(sendIntent);
			_webView.reload();
		}
	}

	/**
	 * Asks PackageManager for the package's info. It treats NameNotFoundException as not installed
	 * and any successful lookup as installed.
	 */
	private boolean applicationInstalled(String name) {
		LogD("PRILANEX INVITE", name);
		boolean installed = false;

		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
		}

		return installed;
	}


	/**
	 * Bridge object exposed to page JavaScript as "webviewScriptAPI". onLoad is called from the
	 * page's window.onload handler, which javascriptLoadingInterface installs.
	 */
	final class ObjectExtension {
		@JavascriptInterface
		public void onLoad() {
			onLoadCompleted();
		}
	}

	/**
	 * Decides whether a URL is handled here instead of loaded. It returns true for APK links and
	 * for every marker URL, and false for ordinary pages so the caller can load them. Terminal
	 * markers end the activity through reportResult and finish(Intent). Share and invite markers
	 * start another app and reload the page. The open-camera marker starts picture capture, which
	 * continues in onActivityResult.
	 */
	private boolean checkExitMarkers(String url) {
		boolean result;
		LogD("PrilaNexWebUi", "Checking: " + url);

		// Any URL ending in ".apk", in any letter case, is downloaded with DownloadManager to a
		// fixed file name in the public Downloads folder. registerDownloadsReceiver then prompts
		// for installation.
		if (url.toLowerCase().endsWith(".apk")) {
			final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS)
					.getAbsolutePath(), "CashExtension.apk");
			// Removes an earlier copy at the fixed destination before enqueueing. A failed delete
			// is only logged.
			LogD("PrilaNexWebUi", "Cleaning up existing download: " + file.getAbsolutePath());
			if (file.exists()) {
				if (!file.delete()) {
					LogD("PrilaNexWebUi", "Failed to delete " + file);
				}
			}
			request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "CashExtension.apk");
			_downloadId = downloadManager.enqueue(request);
			LogD("PrilaNexWebUi", "Started download from: " + url);
			// The progress dialog is cancelable. Cancelling removes the download and clears the
			// field, so the completion receiver has no dialog to hide.
			_downloadProgress = ProgressDialog.show(_context, "", "Downloading PrilaNex extension...", true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							downloadManager.remove(_downloadId);
							_downloadProgress = null;
						}
					}
					);
			result = true;
		} else {
			String urlScheme = getUrlScheme(url);
			urlScheme = urlScheme.replace('_', '-');
			Map<String, String> args = getUrlArgs(url);
			String message = null;
			if (args.containsKey("message")) {
				// Requests a new referral link, but the request completes asynchronously, so the
				// replacement below uses whatever link an earlier callback stored.
				if (!_menu._loggedInUsername.equals("")) {
					createReferralLink(_menu._loggedInUsername);
				}
				try {
					message = URLDecoder.decode(args.get("message"), "UTF-8");
					message = message.replace(":referral_link", _referralLink);
				} catch (UnsupportedEncodingException exc) {
				}
			}
			String title = "Prilanex";
			if (args.containsKey("title")) {
				try {
					title = URLDecoder.decode(args.get("title"), "UTF-8");
				} catch (UnsupportedEncodingException exc) {
				}
			}
			String link = null;
			// The link is kept undecoded and must match Patterns.WEB_URL. Otherwise it is set to
			// null and invite-with-link copies nothing, although the marker still counts as
			// handled.
			if (args.containsKey("link")) {
				link = args.get("link");
			}
			if (link != null && !Patterns.WEB_URL.matcher(link).matches()) {
				link = null;
			}

			// Reads the session cookie the page may have just set, so a result or upload sent
			// after this marker uses the current session.
			updateSessionId();

			// Only reached when a "type" argument is present. A "photo" type asks for the front
			// camera feature; any other type asks for the default camera.
			if (urlScheme.equals("prilanex://open-camera") && args.containsKey("type")) {
				_documentType = args.get("type");
				boolean needFrontCamera = _documentType.equals("photo");
				Intent galleryIntent = new Intent();
				galleryIntent.setType("image/*");
				galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
				File cameraOutputDir = _context.getExternalCacheDir();
				// The output file name is built from the type, and isDirectChild accepts it only
				// if it resolves directly inside the external cache directory. A type such as
				// "a/b" resolves one level deeper and makes the marker a no-op.
				File cameraOutput = new File(cameraOutputDir, "prilanex_kyc_" + _documentType);
				if (!isDirectChild(cameraOutputDir, cameraOutput)) {
					LogD("PrilaNexWebUi", "Ignoring document type: " + _documentType);
					return true;
				}
				// Creates the empty output file and registers it with MediaStore before capture.
				// Failures are printed and ignored, and the file URI is still used below.
				try {
					FileOutputStream stream = new FileOutputStream(cameraOutput);
					stream.flush();
					stream.close();
					MediaStore.Images.Media.insertImage(_context.getContentResolver(), cameraOutput.getAbsolutePath(),
							cameraOutput.getName(), cameraOutput.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				_documentImageUri = Uri.fromFile(cameraOutput);
				String cameraFacingFeature = needFrontCamera ? PackageManager.FEATURE_CAMERA_FRONT :
						PackageManager.FEATURE_CAMERA;
				LogD("PrilaNexWebUi", needFrontCamera ? "Using front facing camera" : "Using back facing camera");

				// The camera counts as available only if this app holds the CAMERA permission and
				// the device has the required camera feature.
				boolean cameraProcessIsAvailable = true;
				PackageManager pm = _context.getPackageManager();
				if (pm.checkPermission(Manifest.permission.CAMERA, _context.getPackageName())
						!= PackageManager.PERMISSION_GRANTED
						|| !pm.hasSystemFeature(cameraFacingFeature)) {
					cameraProcessIsAvailable = false;
				}

				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, _documentImageUri);
				cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", needFrontCamera ? 1 : 0);

				// The chooser is built on the gallery intent, and the camera intent is added as an
				// initial choice only when the camera is available.
				Intent chooserIntent = Intent.createChooser(galleryIntent,
						cameraProcessIsAvailable ? "Select or take a new picture" : "Select a picture");
				if (cameraProcessIsAvailable) {
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ cameraIntent });
				}

				// With no camera, a dialog is shown. Both its button and cancelling it call
				// onActivityResult with the negated request code, which logs the case and clears
				// the document state.
				if (!cameraProcessIsAvailable) {
					AlertDialog.Builder warningDialog = new AlertDialog.Builder(_context);
					warningDialog.setMessage("You need camera for this action");
					warningDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onActivityResult(REQUEST_SELECT_PICTURE, -REQUEST_SELECT_PICTURE, null);
							_noCameraForKyc.dismiss();
						}
					});
					warningDialog.setCancelable(true);
					warningDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							onActivityResult(REQUEST_SELECT_PICTURE, -REQUEST_SELECT_PICTURE, null);
							_noCameraForKyc.dismiss();
						}
					});
					_noCameraForKyc = warningDialog.create();
					_noCameraForKyc.show();
				} else {
					// The capture result returns to onActivityResult under REQUEST_SELECT_PICTURE.
					startActivityForResult(cameraIntent, REQUEST_SELECT_PICTURE);
				}

				result = true;
			} else if (urlScheme.equals("prilanex://open-cash-game") && reportResult()) {
				_transitionScreenMessage = "LAUNCHING GAME";
				transitionScreen();
				finish(makeResult(RESULT_OPEN_CASH_GAME));
				result = true;
			} else if (urlScheme.equals("prilanex://open-settings")) {
				Intent intent = new Intent();
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					intent.setAction(android.provider.Settings.ACTION_SECURITY_SETTINGS);
				} else {
					intent.setAction(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
				}
				startActivity(intent);
				result = true;
			} else if (urlScheme.equals("prilanex://location-denied") && reportResult()) {
				finish(makeResult(RESULT_LOCATION_DENIED));
				result = true;
			} else if (urlScheme.equals("prilanex://cannot-prolong-match") && reportResult()) {
				finish(makeResult(RESULT_CANNOT_PROLONG_GAME));
				result = true;
			} else if (urlScheme.equals("prilanex://close") && reportResult()) {
				finish(makeResult(RESULT_CLOSED));
				result = true;
			} else if (urlScheme.equals("prilanex://play-again") && reportResult()) {
				_transitionScreenMessage = "LOADING TOURNAMENTS";
				transitionScreen();
				finish(makeResult(RESULT_PLAY_AGAIN));
				result = true;
			} else if (urlScheme.equals("prilanex://play-for-fun") && reportResult()) {
				_transitionScreenMessage = "LAUNCHING GAME";
				transitionScreen();
				finish(makeResult(RESULT_PLAY_FOR_FUN));
				result = true;
			} else if ((urlScheme.equals("prilanex://waiting-room") &&
					(!args.containsKey("match_id") || !args.containsKey("secret") ||
							!args.containsKey("player_name") || !args.containsKey("player_index") ||
							!args.containsKey("max_players")) && reportResult())) {
				finish(makeResult(RESULT_PAGE_LOAD_ERROR));
				result = true;
			} else if ((urlScheme.equals("prilanex://waiting-room") &&
					args.containsKey("match_id") && args.containsKey("secret") && args.containsKey("player_name") &&
					args.containsKey("player_index") && args.containsKey("max_players"))) {
				String matchId = args.get("match_id");
				String matchSecret = args.get("secret");
				String playerName = args.get("player_name");
				int playerIndex = Integer.parseInt(args.get("player_index"));
				int maxPlayers = Integer.parseInt(args.get("max_players"));
				if (reportResult()) {
					finish(makeSyncGameFoundResult(matchId, matchSecret, playerName, playerIndex, maxPlayers));
					result = true;
				} else {
					// Still a prilanex:// url, so it is handled here
					result = true;
				}
			} else if (urlScheme.equals("prilanex://play") &&
					(!args.containsKey("match_id") || !args.containsKey("secret")) &&
					reportResult()) {
				finish(makeResult(RESULT_PAGE_LOAD_ERROR));
				result = true;
			} else if (urlScheme.equals("prilanex://play") &&
					args.containsKey("match_id") && args.containsKey("secret")) {
				String matchId = args.get("match_id");
				String matchSecret = args.get("secret");
				if (reportResult()) {
					_transitionScreenMessage = "LAUNCHING GAME";
					transitionScreen();
					finish(makeAsyncGameReadyResult(matchId, matchSecret));
					result = true;
				} else {
					// Still a prilanex:// url, so it is handled here
					result = true;
				}
			} else {
				// The xmpp markers are consumed without ending the activity.
				if (urlScheme.equals("prilanex://xmpp-online")) {
					if (args.containsKey("username") && args.containsKey("password")) {
						String username = args.get("username");
						String password = args.get("password");
					}
					result = true;
				} else if (urlScheme.equals("prilanex://xmpp-offline")) {
					result = true;
				} else {
					// Each share and invite marker acts only if a message was decoded;
					// invite-with-link needs a link that passed the web URL check.
					if (urlScheme.equals("prilanex://share-to-sms") && message != null) {
						SendToSMS(message);
					}
					if (urlScheme.equals("prilanex://share-to-email") && message != null) {
						SendToEmail(message, title);
					}
					if (urlScheme.equals("prilanex://share-to-whatsapp") && message != null) {
						SendToApplication(message, "com.whatsapp");
					}
					if (urlScheme.equals("prilanex://share-to-twitter") && message != null) {
						SendToApplication(message, "com.twitter.android");
					}
					if (urlScheme.equals("prilanex://invite-with-sms") && message != null) {
						SendToSMS(message);
					}
					if (urlScheme.equals("prilanex://invite-with-email") && message != null) {
						SendToEmail(message, title);
					}
					if (urlScheme.equals("prilanex://invite-with-whatsapp") && message != null) {
						SendToApplication(message, "com.whatsapp");
					}
					if (urlScheme.equals("prilanex://invite-with-twitter") && message != null) {
						SendToApplication(message, "com.twitter.android");
					}
					if (urlScheme.equals("prilanex://invite-with-link") && link != null) {
						CopyToClipboard(link);
					}
					// Any URL not matched above counts as handled only when it uses the marker
					// scheme, so ordinary http(s) pages return false and load normally.
					result = urlScheme.startsWith("prilanex://");
				}
			}
		}

		return result;
	}

	/**
	 * Resolves both paths canonically and accepts the file only if its parent is exactly the given
	 * directory. A null directory stands for the current working directory, and an IOException
	 * counts as not a child.
	 */
	private static boolean isDirectChild(File dir, File file) {
		try {
			File base = dir != null ? dir : new File("").getAbsoluteFile();
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(base.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Side menu links go through makeUrl, so a route key or a relative path both work. A link that
	 * contains the close marker ends the activity directly, without the reportResult check.
	 */
	private Menu createMenu() {
		Menu menu = new Menu(this, new MenuEventsListener() {
			@Override
			public void followLink(String linkToFollow) {
				LogD("PrilaNexWebUi", "Following menu link " + linkToFollow);
				_menu.hide();
				String actualLink = makeUrl(linkToFollow);
				if (actualLink.contains("prilanex://close")) {
					finish(makeResult(RESULT_CLOSED));
				} else {
					_webView.loadUrl(actualLink, _headers);
				}
			}
		});

		return menu;
	}

	/**
	 * Action bar callbacks. Close ends the activity with RESULT_CLOSED; links hide the menu and
	 * load the resolved URL with the current headers.
	 */
	private ActionBar createActionBar() {
		ActionBar ab = new ActionBar(this, new ActionBarEventsListener() {

			@Override
			public void close() {
				LogD("PrilaNexWebUi", "Closing Prilanex from nav bar");
				finish(makeResult(RESULT_CLOSED));
			}

			@Override
			public void followLink(String urlToFollow) {
				LogD("PrilaNexWebUi", "Following action bar link " + urlToFollow);
				_menu.hide();
				String actualUrl = makeUrl(urlToFollow);
				_webView.loadUrl(actualUrl, _headers);
			}

			@Override
			public void toggleMenu() {
				LogD("PrilaNexWebUi", "Toggling menu");
				if (_menu.visible()) {
					_menu.hide();
				} else {
					_menu.show();
				}
			}

		});
		return ab;
	}

	/**
	 * Asks the Branch SDK for a short URL that carries the referrer's username. The callback runs
	 * later and stores the URL in _referralLink only when there is no error; errors are logged.
	 */
	private void createReferralLink(String username) {
		JSONObject obj = new JSONObject();

		try {
			obj.put("referrer", username);
			obj.put("$desktop_url", "http://gamesite.example");
		} catch (JSONException exception) {
		}

		Branch.getInstance(getApplicationContext()).getShortUrl(obj, new Branch.BranchLinkCreateListener() {
			@Override
			public void onLinkCreate(String url, BranchError error) {
				if (error == null) {
					_referralLink = url;
				} else {
					Log.i("PrilaNexWebUi", error.getMessage());
				}
			}
		});
	}

	/**
	 * Registers the onload bridge and runs a script that sets window.onload to call
	 * webviewScriptAPI.onLoad, which hides the loading overlay through onLoadCompleted.
	 */
	private void javascriptLoadingInterface(WebView view) {
		view.addJavascriptInterface(new ObjectExtension(), "webviewScriptAPI");
		// Reports back through ObjectExtension.onLoad() once the page has loaded
		view.loadUrl("javascript:(\n    function() { \n"
				+ "        window.onload = function() {\n"
				+ "            webviewScriptAPI.onLoad();\n"
				+ "        };\n"
				+ "    })()\n");
	}

	/**
	 * RESULT_ASYNC_GAME_READY result that carries the match id and secret as the "MatchId" and
	 * "Secret" extras.
	 */
	private Intent makeAsyncGameReadyResult(String matchId, String secret) {
		Intent intent = makeResult(RESULT_ASYNC_GAME_READY);
		intent.putExtra("MatchId", matchId);
		intent.putExtra("Secret", secret);
		return intent;
	}

	/**
	 * Multipart boundary: a fixed prefix followed by the session id. With an empty session id it
	 * is just the prefix.
	 */
	private String makeBoundary() {
		return "0xKhTmLbOuNdArYx" + _sessionId;
	}

	/**
	 * Adds the logged-in username to the result. It then either stashes the result and sends it as
	 * a local broadcast, or sets it as the activity result with the "Result" extra as the code,
	 * and closes the activity. Callers normally check reportResult first.
	 */
	private void finish(Intent result) {
		LogD("PrilaNexWebUi", "WebUi finished: " + result.getIntExtra("Result", 0));
		result.putExtra("LoggedInUsername", _menu._loggedInUsername);
		if (_alternativeResultDelivery) {
			stashResults(_context, result);
			LocalBroadcastManager.getInstance(this).sendBroadcast(result);
		} else {
			setResult(result.getIntExtra("Result", 0), result);
		}
		finish();
	}

	/**
	 * Base URL for the server id chosen at launch.
	 */
	private String getHost() {
		return getHost(_server);
	}

	/**
	 * Expects transitionScreen to have run already. onCreate calls it, so _transitionScreen is set
	 * before any later caller.
	 */
	private void hideTransitionScreen() {
		_transitionScreen.setVisibility(View.GONE);
	}

	/**
	 * Shows _transitionScreenMessage over the web view until hideTransitionScreen; the screen is
	 * built on the first call.
	 */
	private void transitionScreen() {
		if (_transitionScreen == null) {
			_transitionScreen = new LinearLayout(this);
			_transitionScreen.setGravity(Gravity.CENTER);
			_transitionScreen.setBackgroundColor(Color.BLACK);
			TextView message = new TextView(this);
			message.setTextColor(Color.WHITE);
			_transitionScreen.addView(message);
			// Added to the frame layout after the web view and background, so it draws on top of
			// both.
			_frameLayout.addView(_transitionScreen, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		((TextView) _transitionScreen.getChildAt(0)).setText(_transitionScreenMessage);
		_transitionScreen.setVisibility(View.VISIBLE);
	}

	/**
	 * Maps a SERVER_* id to its base URL. SERVER_CUSTOM returns CUSTOM_HOST, and any other value
	 * returns the integration host.
	 */
	public static String getHost(int server) {
		switch (server) {
			case SERVER_INTEGRATION:
				return "http://integration.gameserver.example";
			case SERVER_SANDBOX:
				return "https://app.sandbox.gameserver.example";
			case SERVER_PRODUCTION:
				return "https://app.gameserver.example";
			case SERVER_QA:
				return "http://app.qa.gameserver.example";
			case SERVER_CUSTOM:
				return CUSTOM_HOST;
			default:
				return "http://integration.gameserver.example";
		}
	}

	/**
	 * Parses the route table. Malformed JSON gives an empty object, so every later makeUrl lookup
	 * falls back to using the key as a literal path or URL.
	 */
	private static JSONObject initUrls(String urlsJsonStr) {
		JSONObject urls;
		try {
			urls = new JSONObject(urlsJsonStr);
		} catch (JSONException e) {
			urls = new JSONObject();
		}
		return urls;
	}

	/**
	 * Joins name/value pairs with '&', skipping null or empty values and leaving values unencoded.
	 * A trailing unpaired name is ignored. For example ("a","1","b","","c","x") gives "a=1&c=x".
	 */
	public static String makeArgsString(String ... args) {
		String result = "";
		for (int i = 0; i < args.length / 2; i++) {
			if (args[i * 2 + 1] != null && args[i * 2 + 1].length() > 0) {
				result += result.length() == 0 ? "" : "&";
				result += args[i * 2] + "=" + args[i * 2 + 1];
			}
		}
		return result;
	}

	/**
	 * Returns the part before the first '?', or "" for a null URL. "?" alone splits to an empty
	 * array and also gives "", while "x?y" gives "x".
	 */
	public static String getUrlScheme(String url) {
		String urlScheme;
		if (url == null) {
			urlScheme = "";
		} else {
			String[] urlParts = url.split("\\?");
			if (urlParts.length == 0) {
				urlScheme = "";
			} else {
				urlScheme = urlParts[0];
			}
		}
		return urlScheme;
	}

	/**
	 * Parses the query after the first '?' into a map. Keys are URL-decoded and values stay
	 * encoded, so callers decode values themselves. A pair such as "a=" splits into one part and
	 * is skipped, and a later duplicate key overwrites the earlier value.
	 */
	public static Map<String, String> getUrlArgs(String url) {
		Map<String, String> args = new HashMap<String, String>();
		if (url != null) {
			int paramsOffset = url.indexOf("?");

			if (paramsOffset >= 0) {
				String paramsStr = url.substring(paramsOffset + 1);
				String[] kvPairs = paramsStr.split("&");
				String lastEncounteredKey = null;
				int index = -1;
				for (String kvPair : kvPairs) {
					String[] pair = kvPair.split("=");
					String k = null;
					try {
						if (pair.length >= 2) {
							k = URLDecoder.decode(pair[0], "UTF-8");

							// Array keys such as "a[]" get a running index inserted: "a[0]", "a[1]", ...
							int keyRawCount = k.indexOf("[]");
							// The counter advances only while array keys repeat the first one
							// seen. For "p[]=x&p[]=y" the keys become "p[0]" and "p[1]". A later
							// different key such as "q[]" does not advance it and gets the current
							// index, "q[1]".
							if (keyRawCount >= 0) {
								if (lastEncounteredKey == null || k.equals(lastEncounteredKey)) {
									index++;
									lastEncounteredKey = k;
								}
								k = k.substring(0, keyRawCount + 1) + index + k.substring(keyRawCount + 1);
							}

							args.put(k, pair[1]);
						}
					} catch (UnsupportedEncodingException e) {
						// noop
					}
				}
			}
		}
		return args;
	}

	/**
	 * Marks the stash as empty by writing Action -1, which reSendResults treats as nothing to
	 * resend.
	 */
	public static void discardResults(Context context) {
		context = context.getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences("PrilaNexWebUiResultPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("Action", -1);
		editor.apply();
	}

	/**
	 * Set the app to be constrained to the current orientation.
	 * @param activity The activity to be constrained.
	 */
	public static void lockScreenOrientation(Activity activity) {
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Configuration configuration = activity.getResources().getConfiguration();
		// Locks the current orientation in a way that respects the device's natural orientation.
		// If landscape is reported at rotation 0 or 180, or portrait at 90 or 270, the device is
		// naturally landscape and the first mapping applies. For example a naturally landscape
		// tablet at ROTATION_0 gets LANDSCAPE, while a phone at ROTATION_90 gets the second
		// mapping, also LANDSCAPE.
		int rotation = windowManager.getDefaultDisplay().getRotation();

		// Search for the natural position of the device.
		if((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
				&& (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) ||
				//Configuration.ORIENTATION_LANDSCAPE is a tablet
				(configuration.orientation == Configuration.ORIENTATION_PORTRAIT
						&& (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270))) {
			//Configuration.ORIENTATION_PORTRAIT is a phone
			// Set the device orientation.
			switch (rotation) {
				case Surface.ROTATION_0:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case Surface.ROTATION_90:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
				case Surface.ROTATION_180:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
				case Surface.ROTATION_270:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
			}
		} else {
			// Set the device orientation.
			switch (rotation) {
				case Surface.ROTATION_0:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Surface.ROTATION_90:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case Surface.ROTATION_180:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
				case Surface.ROTATION_270:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
			}
		}
	}

	/**
	 * Builds a multipart body from groups of four arguments: name, content type, filename, data.
	 * Parts with a content type take byte[] data and are skipped if the data is null. Parts
	 * without one take a String value, and a null String writes nothing because utf8 returns an
	 * empty array. Any exception, such as a wrong argument type, returns an empty body.
	 */
	private static byte[] makeMultipartFormPostData(final String boundary, Object ... args) {
		byte[] buf = new byte[0];
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// Extra arguments beyond a multiple of four are ignored.
			for (int i = 0; i < args.length / 4; i++) {
				final String name = (String)args[i * 4];
				final String contentType = (String)args[i * 4 + 1];
				final String filename = (String)args[i * 4 + 2];
				final Object contentData = args[i * 4 + 3]; 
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

	/**
	 * Static URL helpers for callers without an instance. Each resolves its route key from the
	 * given table and replaces ":match_id" with the match id.
	 */
	public static String makePlayAgainUrl(JSONObject startGameUrls, final int server, final String matchId) {
		return makeUrl(getHost(server), startGameUrls, "silent_play_again_path", ":match_id", matchId);
	}

	public static String makeReportGameFinishUrl(JSONObject startGameUrls, final int server, final String matchId) {
		return makeUrl(getHost(server), startGameUrls, "match_result_path", ":match_id", matchId);
	}

	/**
	 * Uses the launch intent's "Action" extra, so the caller can match the result to its request.
	 */
	private Intent makeResult(int result) {
		return makeResult(getIntent().getIntExtra("Action", 0), result);
	}

	/**
	 * Result intents carry "Action" and "Result" int extras. reSendResults rebuilds the same shape
	 * from the stash.
	 */
	private static Intent makeResult(int action, int result) {
		final Intent resultIntent = new Intent(Intent.ACTION_SEND);
		resultIntent.putExtra("Action", action);
		resultIntent.putExtra("Result", result);
		return resultIntent;
	}

	public static String makeStartGameUrl(JSONObject startGameUrls, final int server, final String matchId) {
		return makeUrl(getHost(server), startGameUrls, "play_mobile_waiting_room_path", ":match_id", matchId);
	}

	/**
	 * RESULT_SYNC_GAME_FOUND result with the match id, secret, player name, player index and
	 * player count as extras.
	 */
	private Intent makeSyncGameFoundResult(final String matchId, final String matchSecret, final String playerName, final int playerIndex, final int maxPlayers) {
		Intent intentResult = makeResult(RESULT_SYNC_GAME_FOUND);
		intentResult.putExtra("MatchId", matchId);
		intentResult.putExtra("Secret", matchSecret);
		intentResult.putExtra("PlayerName", playerName);
		intentResult.putExtra("PlayerIndex", playerIndex);
		intentResult.putExtra("MaxPlayers", maxPlayers);
		return intentResult;
	}

	/**
	 * Resolves the path: a key found in urls gives host plus its template, a path starting with
	 * '/' gives host plus path, and anything else is used as given. Then each ':' argument with a
	 * non-null value replaces every occurrence in the URL, and other non-empty values are appended
	 * encoded. For example with {"match_result_path":"/m/:match_id"} and args
	 * (":match_id","42","x","a b"), the URL is host + "/m/42?x=a+b".
	 */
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
			// An empty placeholder value removes the placeholder from the URL. A null value leaves
			// it in place, because the else branch skips null values too.
			if (args[i * 2].startsWith(":") && args[i * 2 + 1] != null) {
				url = url.replace(args[i * 2], args[i * 2 + 1]);
			} else {
				if (args[i * 2 + 1] != null && args[i * 2 + 1].length() > 0) {
					// Uses '&' once the URL already contains '?', which also covers templates that
					// carry their own query.
					url += url.contains("?") ? "&" : "?";
					try {
						url += args[i * 2] + "=" + URLEncoder.encode(args[i * 2 + 1], "UTF-8");
					} catch (UnsupportedEncodingException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return url;
	}

	/**
	 * Like makeArgsString, but values are URL-encoded. Null and empty values are still skipped.
	 */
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

	/**
	 * Builds a url-encoded form body. Unlike the helpers above, it keeps every pair, and
	 * String.valueOf turns a null value into the text "null". Keys are not encoded. With no
	 * arguments it returns an empty array, which the prolong action posts as its body.
	 */
	private static byte[] makeUrlEncodedPostData(final String ... args) {
		byte[] data = null;
		try {
			String paramString = "";
			for (int i = 0; i < args.length / 2; i++) {
				if (i > 0) {
					paramString += "&";
				}
				paramString += args[i * 2] + "=" + URLEncoder.encode(String.valueOf(args[i * 2 + 1]), "UTF-8");
			}
			data = paramString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
		}
		return data;
	}

	/**
	 * Blanks the WebView and, if no result has been sent yet, ends the activity with
	 * RESULT_PAGE_LOAD_ERROR.
	 */
	private void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl) {
		LogD("PrilaNexWebUi", "Web View (" + view.toString() + ") error: " + errorCode + " / " + description + " / " + failingUrl);
		_webView.loadUrl("about:blank");
		if (reportResult()) {
			finish(makeResult(RESULT_PAGE_LOAD_ERROR));
		}
	}

	/**
	 * Rebroadcasts a stashed result if one exists, that is, if Action is not -1. Only Action,
	 * Result, MatchId and Secret are restored. The stash is not cleared here, so every call sends
	 * it again until discardResults runs.
	 */
	public static void reSendResults(final Context context) {
		final SharedPreferences result_preferences = context.getApplicationContext().getSharedPreferences("PrilaNexWebUiResultPrefs", Context.MODE_PRIVATE);
		if (result_preferences.getInt("Action", -1) != -1) {
			Intent intentResult = makeResult(result_preferences.getInt("Action", -1), result_preferences.getInt("Result", 0));
			intentResult.putExtra("MatchId", result_preferences.getString("MatchId", ""));
			intentResult.putExtra("Secret", result_preferences.getString("Secret", ""));
			LocalBroadcastManager.getInstance(context).sendBroadcast(intentResult);
		}
	}

	/**
	 * Loads the stored session id, or "" if none has been saved.
	 */
	private void recoverSessionId() {
		_sessionId = _context.getSharedPreferences("PrilaNexPrefs", Context.MODE_PRIVATE).getString("SessionId", "");
	}

	/**
	 * Watches for completed downloads. On a successful download it hides the progress dialog and
	 * prompts installation of the local file with REQUEST_CASH_INSTALLATION. The cursor is closed
	 * whether or not a row was found.
	 */
	private void registerDownloadsReceiver() {
		_downloadReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					LogD("PrilaNexWebUi", "Download completed, id: " + downloadId);
					DownloadManager.Query query = new DownloadManager.Query();
					// Queries the row of the id stored when the download was enqueued.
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
								startActivityForResult(promptInstall, REQUEST_CASH_INSTALLATION);
							}
						}
						c.close();
					}
				}
			}
		};
		// Registered once per startWebView call and unregistered in onDestroy.
		registerReceiver(_downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * Returns true only on its first call for this activity instance. The later callers get false,
	 * which stops a second result from being delivered.
	 */
	private boolean reportResult() {
		boolean shouldReportResult = true;
		if (_resultReported) {
			shouldReportResult = false;
		} else {
			_resultReported = true;
		}
		return shouldReportResult;
	}

	/**
	 * Rebuilds the default headers from the current _sessionId. It must run after recoverSessionId
	 * so the Cookie header carries the stored id.
	 */
	private void resetHeaders() {
		_headers.clear();
		setHeader("Cookie", "_session_id=" + _sessionId);
		setHeader("Prilanex-SDK", version());
	}

	/**
	 * Starts a Branch session with the launch intent's data. If referral parameters arrive, it
	 * adds the logged-in username as "referral", logs all keys, and posts the JSON as
	 * "branchio_data" to the referrals route.
	 */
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
						// If the referrals key is absent from the route table, makeUrl returns the
						// bare key, which does not start with "http", so nothing is posted.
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

	/**
	 * Merges entries into _headers, replacing values under the same keys and keeping the others.
	 */
	private void setHeaders(Map<String, String> headers) {
		for (Map.Entry<String, String> h : headers.entrySet()) {
			_headers.put(h.getKey(), h.getValue());
		}
	}

	/**
	 * Writes the session cookie for the host into the WebView cookie store and syncs it. With an
	 * empty id nothing is written. CookieSyncManager must have been created first, which
	 * startWebView does just before calling this.
	 */
	private void setWebViewSessionId() {
		if (_sessionId.length() != 0) {
			final String cookieString = "_session_id=" + _sessionId + "; domain=" + getHost();
			final CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setCookie(getHost(), cookieString);
			LogD("PrilaNexWebUi", "Setting cookie " + cookieString + " for " + getHost());
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Forwards page console messages to LogD, so they appear only in verbose mode.
	 */
	private class CustomWebChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			LogD("PrilaNexWebUi", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
			return super.onConsoleMessage(consoleMessage);
		}
	}
	
	/**
	 * Creates and configures the WebView and loads the first page for the launch intent's "Action"
	 * extra. Home-type actions load the home route with profile and device arguments and HMAC
	 * headers. Result actions post to the match result or prolong route in the background and then
	 * show the response. The remaining actions load a route or a given URL. It also starts Adjust
	 * once, restores the session cookie and registers the download receiver.
	 */
	private WebView startWebView() {
		Intent intent = getIntent();
		int action = intent.getIntExtra("Action", 0);
		String gameId = intent.getStringExtra("GameId");
		String secret = intent.getStringExtra("Secret");
		String gameSecret = intent.getStringExtra("GameSecret");
		String bundleId = intent.getStringExtra("BundleId");
		String storeId = intent.getStringExtra("StoreId");
		String adjustId = intent.getStringExtra("AdjustId");

		boolean noCash = intent.getBooleanExtra("NoCash", false);
		boolean hasCashExtension = intent.getBooleanExtra("HasCashExtension", false);

		String fingerprint = intent.getStringExtra("Fingerprint");
		Location location = (Location)intent.getExtras().get("Location");
		String gcmRegId = intent.getStringExtra("PrilaNexGcmRegId");
		String admRegId = intent.getStringExtra("PrilaNexAdmRegId");
		String deviceId = intent.getStringExtra("PrilaNexDeviceId");
		String phoneNumber = intent.getStringExtra("PrilaNexPhoneNumber");
		boolean tablet = Ui.isTablet(_context);

		// Adjust is initialised at most once per instance; onPause and onResume forward to it only
		// after this.
		if (adjustId != null && !_adjustLoaded) {
			AdjustConfig config = new AdjustConfig(this, adjustId, "production");
			config.setLogLevel(LogLevel.VERBOSE);

			Adjust.onCreate(config);

			_adjustLoaded = true;
		}
		
		LogD("PrilaNexWebUi", "WebUi.GCM regID: " + gcmRegId);
		
		// The cookie sync manager must exist before setWebViewSessionId calls sync on it.
		CookieSyncManager.createInstance(_context);
		recoverSessionId();
		setWebViewSessionId();
		
		registerDownloadsReceiver();
		
		final WebView webView = new WebView(_context);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		// Exposes the Skin to page scripts as "HTMLOUT". onPageFinished uses it to pass the page
		// HTML to the Skin for parsing.
		webView.addJavascriptInterface(_skin, "HTMLOUT");
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		CookieManager.getInstance().setAcceptCookie(true);
		
		webView.setWebViewClient(new CustomWebViewClient(this));
		webView.setWebChromeClient(new CustomWebChromeClient());
		webView.setLayoutParams(new LinearLayout.LayoutParams(
																													ViewGroup.LayoutParams.FILL_PARENT, 
																													ViewGroup.LayoutParams.FILL_PARENT));

		LogD("PrilaNexWebUi", "Started webUi with cookie string: " + CookieManager.getInstance().getCookie(getHost()));
			
		LogD("PrilaNexWebUi", "AllowFileAccess = " + 
										 webView.getSettings().getAllowFileAccess());
		LogD("PrilaNexWebUi", "www.androeed.ru" + 
										 webView.getSettings().getBlockNetworkImage());
		LogD("PrilaNexWebUi", "www.androeed.ru" + 
										 webView.getSettings().getBlockNetworkLoads());
		LogD("PrilaNexWebUi", "DatabaseEnabled = " + 
										 webView.getSettings().getDatabaseEnabled());
		LogD("PrilaNexWebUi", "DatabasePath = " + 
										 webView.getSettings().getDatabasePath());
		LogD("PrilaNexWebUi", "DomStorageEnabled = " + 
										 webView.getSettings().getDomStorageEnabled());
		LogD("PrilaNexWebUi", "JavaScriptCanOpenWindowsAutomatically = " + 
										 webView.getSettings().getJavaScriptCanOpenWindowsAutomatically());
		LogD("PrilaNexWebUi", "JavaScriptEnabled = " + 
										 webView.getSettings().getJavaScriptEnabled());
		LogD("PrilaNexWebUi", "www.androeed.ru" + 
										 webView.getSettings().getLoadWithOverviewMode());
		LogD("PrilaNexWebUi", "LoadsImagesAutomatically = " + 
										 webView.getSettings().getLoadsImagesAutomatically());
		LogD("PrilaNexWebUi", "UseWideViewPort = " + 
										 webView.getSettings().getUseWideViewPort());
		LogD("PrilaNexWebUi", "UserAgentString = " + 
										 webView.getSettings().getUserAgentString());
		LogD("PrilaNexWebUi", "PluginState = " + 
										 webView.getSettings().getPluginState());

		// Profile fields start empty and take an override extra only when it is non-empty. Empty
		// values are dropped from the URL by makeUrl.
		String firstName = "";
		String lastName = "";
		String username = "";
		String dateOfBirth = "";
		String email = "";

		String firstNameOverride = intent.getStringExtra("PrilaNexFirstNameOverride");
		if (firstNameOverride != null && firstNameOverride.length() > 0) {
			firstName = firstNameOverride;
		}
		
		String lastNameOverride = intent.getStringExtra("PrilaNexLastNameOverride");
		if (lastNameOverride != null && lastNameOverride.length() > 0) {
			lastName = lastNameOverride;
		}
		
		String usernameOverride = intent.getStringExtra("PrilaNexUsernameOverride");
		if (usernameOverride != null && usernameOverride.length() > 0) {
			username = usernameOverride;
		}
		
		String dateOfBirthOverride = intent.getStringExtra("PrilaNexDateOfBirthOverride");
		if (dateOfBirthOverride != null && dateOfBirthOverride.length() > 0) {
			dateOfBirth = dateOfBirthOverride;
		}
		
		String emailOverride = intent.getStringExtra("PrilaNexEmailOverride");
		if (emailOverride != null && emailOverride.length() > 0) {
			email = emailOverride;
		}
		
		String phoneNumberOverride = intent.getStringExtra("PrilaNexPhoneNumberOverride");
		if (phoneNumberOverride != null && phoneNumberOverride.length() > 0) {
			phoneNumber = phoneNumberOverride;
		}

		// Home URL without the notification arguments, loaded when a background request in the
		// result actions fails. Colons are stripped from the signature, for example "AB:CD"
		// becomes "ABCD". page is "download" only when there is no cash and no extension.
		final String fallbackUrl = makeUrl("home_path", ":game_id", gameId, ":sdk_version", version(), ":gps_latitude", location != null ? Double.toString(location.getLatitude()) : "", ":gps_longitude", location != null ? Double.toString(location.getLongitude()) : "", ":store_id", storeId,
																			 "first_name", firstName, "last_name", lastName, "username", username, "date_of_birth", dateOfBirth, "mobile_phone", phoneNumber, "email", email, "device[phone_number]", phoneNumber, "device[android_id]", deviceId, "device[gcm_reg_id]", gcmRegId, "device[adm_reg_id]", admRegId, "orientation", tablet ? "tablet" : "",
																			 "bundle_id", bundleId, "android_signature", fingerprint.replaceAll(":", ""), "cash", noCash ? "false" : "true", "installed_cash_game", hasCashExtension ? "true" : "false", "page", noCash && !hasCashExtension ? "download" : "");

		resetHeaders();
		
		// Action 1 clears the Skin cache before the home page loads.
		if (action == 1) {
			_skin.resetCache();
		}
		
		switch (action) {
		// Action 16 only changes the overlay text and then runs the same home-page code as actions
		// 1 and 9.
		case 16:
			_transitionScreenMessage = "LOADING TOURNAMENTS";
			// falls through to the home page
		case 1:
		case 9:
			{
				boolean forCash = intent.getBooleanExtra("PrilaNexForCash", false);

				String notificationId = "";
				String pushToken = "";
				// The notification id and push token are read only when a MatchId extra is
				// present; otherwise they stay empty and are left out of the URL.
				if (intent.hasExtra("MatchId")) {
					notificationId = intent.getStringExtra("NotificationId");
					pushToken = intent.getStringExtra("PushToken");
				}

				String url = makeUrl("home_path", ":game_id", gameId, ":sdk_version", version(), ":gps_latitude", location != null ? Double.toString(location.getLatitude()) : "", ":gps_longitude", location != null ? Double.toString(location.getLongitude()) : "", ":store_id", storeId, 
														 "first_name", firstName, "last_name", lastName, "username", username, "date_of_birth", dateOfBirth, "mobile_phone", phoneNumber, "email", email, "device[phone_number]", phoneNumber, "device[android_id]", deviceId, "device[gcm_reg_id]", gcmRegId, "device[adm_reg_id]", admRegId, "orientation", tablet ? "tablet" : "",
														 "bundle_id", bundleId, "android_signature", fingerprint.replaceAll(":", ""), "cash", noCash ? "false" : "true", "installed_cash_game", hasCashExtension ? "true" : "false", "page", noCash && !hasCashExtension ? "download" : "",
														 "notification_id", notificationId, "push_token", pushToken);
				
				LogD("PrilaNexWebUi", "Looking for matches: " + url);
				try {
					String contentType = "application/x-www-form-urlencoded";
					// HMAC headers are computed from the game secret, game id, content type and
					// URL, and merged into _headers before the load. On either exception the error
					// is logged and nothing is loaded.
					Map<String, String> headers = Environment.GenerateHMACHeaders(gameSecret, gameId, contentType, url);
					setHeaders(headers);
					webView.loadUrl(url, _headers);
				} catch (SignatureException e) {
					LogD("PrilaNexWebUi", "Failed to set HMAC headers: \n" + e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					LogD("PrilaNexWebUi", "Failed to set HMAC headers: \n" + e.getMessage());
					e.printStackTrace();
				}
			}
			break;

		// Action 3 posts the score and secret to the match result route with HMAC signing and the
		// launch intent. A null response loads the fallback home page. A redirect goes through
		// checkExitMarkers and is loaded only if it is an ordinary page. Otherwise the response
		// body is shown as HTML.
		case 3: 
			{
				_transitionScreenMessage = "CALCULATING RESULTS";

				int score = getIntent().getIntExtra("Score", 0);

				String url = makeUrl("match_result_path", ":match_id", getIntent().getStringExtra("MatchId"));
				
				byte[] postData = makeUrlEncodedPostData("match_score[score]", Integer.toString(score), "match_score[secret]", secret);
				
				LogD("PrilaNexWebUi", "Reporting score");
				LogD("PrilaNexWebUi", "Url: " + url);
				LogD("PrilaNexWebUi", "Body: match_score[score]=" + score);

				new HttpRequestTask() {
					@Override
					public void onPostExecute(HttpRequestTask.Result response) {
						
						if (response == null) {
							LogD("PrilaNexWebUi", "Fallback to home: " + fallbackUrl);
							webView.loadUrl(fallbackUrl, _headers);
						} else {
							if (response.redirect != null && response.redirect.length() > 0) {
								if (!checkExitMarkers(response.redirect)) {
									javascriptLoadingInterface(webView);
									webView.loadUrl(response.redirect, _headers);
								}
							} else {
								webView.loadData(response.loadedPage, "text/html", "UTF-8");
							}
						}
					}
				}.execute("POST", url, new ByteArrayEntity(postData), "application/x-www-form-urlencoded", true, intent);
			}
			break;
			
		// Action 5 sends an empty PUT to the prolong route. The response is handled like the score
		// post, except the onload bridge is not registered before following the redirect.
		case 5:
			{
				String url = makeUrl("match_prolong_path", ":match_id", getIntent().getStringExtra("MatchId"));
				
				byte[] postData = makeUrlEncodedPostData();
				
				LogD("PrilaNexWebUi", "Trying to prolong game: " + url);

				new HttpRequestTask() {
					@Override
					public void onPostExecute(HttpRequestTask.Result response) {
						if (response == null) {
							LogD("PrilaNexWebUi", "Fallback to home: " + fallbackUrl);
							webView.loadUrl(fallbackUrl, _headers);
						} else {
							if (response.redirect != null && response.redirect.length() > 0) {
								if (!checkExitMarkers(response.redirect)) {
									webView.loadUrl(response.redirect, _headers);
								}
							} else {
								webView.loadData(response.loadedPage, "text/html", "UTF-8");
							}
						}
					}
				}.execute("PUT", url, new ByteArrayEntity(postData), "application/x-www-form-urlencoded", true, intent);
			}
			break;
			
		// Actions 2, 15 and 17 post the fixed scores "forfeit", "abandon" and "forceAbandon" to
		// the match result route. Each handles the response the same way as the score post.
		case 2: 
			{
				_transitionScreenMessage = "CALCULATING RESULTS";

				String url = makeUrl("match_result_path", ":match_id", getIntent().getStringExtra("MatchId"));
				
				byte[] postData = makeUrlEncodedPostData("match_score[score]", "forfeit", "match_score[secret]", secret);
				
				LogD("PrilaNexWebUi", "Reporting forfeit: " + url);

				new HttpRequestTask() {
					@Override
					public void onPostExecute(HttpRequestTask.Result response) {
						if (response == null) {
							LogD("PrilaNexWebUi", "Fallback to home: " + fallbackUrl);
							webView.loadUrl(fallbackUrl, _headers);
						} else {
							if (response.redirect != null && response.redirect.length() > 0) {
								if (!checkExitMarkers(response.redirect)) {
									javascriptLoadingInterface(webView);
									webView.loadUrl(response.redirect, _headers);
								}
							} else {
								webView.loadData(response.loadedPage, "text/html", "UTF-8");
							}
						}
					}
				}.execute("POST", url, new ByteArrayEntity(postData), "application/x-www-form-urlencoded", true, intent);
			}
			break;

		case 15: 
			{
				_transitionScreenMessage = "CALCULATING RESULTS";
								
				String url = makeUrl("match_result_path", ":match_id", getIntent().getStringExtra("MatchId"));
				
				byte[] postData = makeUrlEncodedPostData("match_score[score]", "abandon", "match_score[secret]", secret);
				
				LogD("PrilaNexWebUi", "Reporting abandon: " + url);

				new HttpRequestTask() {
					@Override
					public void onPostExecute(HttpRequestTask.Result response) {
						if (response == null) {
							LogD("PrilaNexWebUi", "Fallback to home: " + fallbackUrl);
							webView.loadUrl(fallbackUrl, _headers);
						} else {
							if (response.redirect != null && response.redirect.length() > 0) {
								if (!checkExitMarkers(response.redirect)) {
									javascriptLoadingInterface(webView);
									webView.loadUrl(response.redirect, _headers);
								}
							} else {
								webView.loadData(response.loadedPage, "text/html", "UTF-8");
							}
						}
					}
				}.execute("POST", url, new ByteArrayEntity(postData), "application/x-www-form-urlencoded", true, intent);
			}
			break;

			
		case 17: 
			{
				_transitionScreenMessage = "CALCULATING RESULTS";
								
				String url = makeUrl("match_result_path", ":match_id", getIntent().getStringExtra("MatchId"));
				
				byte[] postData = makeUrlEncodedPostData("match_score[score]", "forceAbandon", "match_score[secret]", secret);
				
				LogD("PrilaNexWebUi", "Reporting force abandon: " + url);

				new HttpRequestTask() {
					@Override
					public void onPostExecute(HttpRequestTask.Result response) {
						if (response == null) {
							LogD("PrilaNexWebUi", "Fallback to home: " + fallbackUrl);
							webView.loadUrl(fallbackUrl, _headers);
						} else {
							if (response.redirect != null && response.redirect.length() > 0) {
								if (!checkExitMarkers(response.redirect)) {
									javascriptLoadingInterface(webView);
									webView.loadUrl(response.redirect, _headers);
								}
							} else {
								webView.loadData(response.loadedPage, "text/html", "UTF-8");
							}
						}
					}
				}.execute("POST", url, new ByteArrayEntity(postData), "application/x-www-form-urlencoded", true, intent);
			}
			break;

		// Actions 11, 12 and 13 load a route directly, without the custom headers, so the session
		// comes only from the WebView cookie set earlier.
		case 11:
			{
				String url = makeUrl("view_leaderboard_path", ":match_id", getIntent().getStringExtra("MatchId"));
				
				LogD("PrilaNexWebUi", "Viewing leaderboard: " + url);
				webView.loadUrl(url);
			}
			break;
			
		case 12:
			{
				String url = makeUrl("deposit_path");
				
				LogD("PrilaNexWebUi", "Depositing: " + url);
				webView.loadUrl(url);
			}
			break;
		
		case 13:
			{
				String url = makeUrl("campaigns_path");
				
				LogD("PrilaNexWebUi", "Campaigns: " + url);
				webView.loadUrl(url);
			}
			break;
			
		// Action 14 loads the "Url" extra, joining a leading '/' path to the host. For a URL
		// outside the host, the HTMLOUT bridge is removed before loading.
		case 14:
			{
				String url = getIntent().getStringExtra("Url");
				
				if (url.startsWith("/")) {
					url = getHost() + url;
				}
				
				if (!isHostUrl(url)) {
					webView.removeJavascriptInterface("HTMLOUT");
				}
				
				LogD("PrilaNexWebUi", "Custom URL: " + url);
				webView.loadUrl(url);
			}
			break;

		default:
			break;
		}
		
		return webView;
	}
	
	/**
	 * True when the URL equals the host or starts with the host followed by '/'. With host HOST,
	 * "HOST/play" matches but "HOSTother/play" does not. An empty or null host never matches.
	 */
	private boolean isHostUrl(String url) {
		String host = getHost();
		if (url == null || host == null || host.length() == 0) {
			return false;
		}
		String prefix = host.endsWith("/") ? host : host + "/";
		return url.equals(host) || url.startsWith(prefix);
	}
	
	/**
	 * Stashes Action, Result, MatchId and Secret in the result preferences so reSendResults can
	 * rebroadcast them later. Missing extras are written as -1, 0 or null.
	 */
	private void stashResults(Context context, Intent intent) {
		LogD("PrilaNexWebUi", "Stashing WebUI results");
		
		Context appContext = context.getApplicationContext();
		SharedPreferences sharedPref = appContext.getSharedPreferences("PrilaNexWebUiResultPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		
		int action = intent.getIntExtra("Action", -1);
		editor.putInt("Action", action);
		
		editor.putInt("Result", intent.getIntExtra("Result", 0));
		editor.putString("MatchId", intent.getStringExtra("MatchId"));
		editor.putString("Secret", intent.getStringExtra("Secret"));

		editor.apply();		
	}

	/**
	 * Releases the lock set by lockScreenOrientation.
	 */
	public static void unlockScreenOrientation(Activity activity)
	{
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Parses the host's cookie string and, for a cookie whose name contains "_session_id" and
	 * whose value is not empty, stores the trimmed value in memory and in preferences. For example
	 * "a=1; _session_id=abc" sets _sessionId to "abc".
	 */
	private void updateSessionId()
	{
		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie(getHost());
		if (cookies != null)
		{
			for (String cookie : cookies.split(";"))
			{
				String[] name_value = cookie.split("=");
				if ((name_value.length >= 2) && (name_value[0].contains("_session_id")))
				{
					String value = name_value[1].trim();
					if (value.length() > 0)
					{
						_sessionId = value;
						// Save session Id
						SharedPreferences prefs = _context.getSharedPreferences("PrilaNexPrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putString("SessionId", value);
						prefsEditor.apply();
					}
				}
			}
		}
	}

	/**
	 * UTF-8 bytes of the string, or an empty array on any exception, including a null value.
	 */
	private static byte[] utf8(String value)
	{
		byte[] result = new byte[0];

		try
		{
			result = value.getBytes("UTF-8");
		}
		catch (Exception ex)
		{
			// ignore
		}

		return result;
	}

	/**
	 * SDK version string, sent as the Prilanex-SDK header and the ":sdk_version" path value.
	 */
	private String version()
	{
		return "1.4.2" + "/" + "Android";
	}

	/**
	 * Instance form of makeUrl that uses this activity's host and route table.
	 */
	public String makeUrl(String path, String... params)
	{
		return makeUrl(getHost(), _urls, path, params);
	}

	/**
	 * Handles two request codes: the APK install prompt and the picture chooser or camera. Any
	 * other code goes to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogD("PrilaNexWebUi", "onActivityResult " + requestCode + " -> " + resultCode);
		if(requestCode == REQUEST_CASH_INSTALLATION)
		{
			// After the install prompt, if the cash intent can now be resolved and no result has
			// been sent yet, the activity ends with RESULT_OPEN_CASH_GAME.
			if(Ui.isCashIntentAvailable(_context))
				if(reportResult())
					finish(makeResult(RESULT_OPEN_CASH_GAME));
		}
		else if(requestCode == REQUEST_SELECT_PICTURE)
		{
			LogD("PrilaNexWebUi", "Image selected, data: " + data);

			byte[] buffer = new byte[0];

			// Prefers the URI the picker returned, such as a gallery item, and otherwise uses the
			// camera output file named when the marker was handled.
			Uri uri = _documentImageUri;
			if ((data != null) && (data.getData() != null))
			{
				LogD("PrilaNexWebUi", "Using image returned by intent: " + uri);
				uri = data.getData();
			}
			else
				LogD("PrilaNexWebUi", "Falling back to image: " + _documentImageUri);

			if (uri != null)
			{
				try
				{
					// The negated request code signals that no camera was available
					if(resultCode == -REQUEST_SELECT_PICTURE)
						LogD("PrilaNexWebUi", "Camera was not available");
					else
					{
						// Decodes the image, re-encodes it as JPEG at quality 100 and frees the
						// bitmap. If decoding returns null, the buffer stays empty and the upload
						// still goes out.
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(_context.getContentResolver(), uri);
						if (bitmap != null)
						{
							ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
							bitmap.recycle();

							buffer = outputStream.toByteArray();

							LogD("PrilaNexWebUi", "JPG image size: " + buffer.length);
						}

						String boundary = makeBoundary();
						String url = makeUrl("upload_document");

						// Two parts: a plain "type" field whose value is the document type, and a
						// "document" file part named "<type>.jpeg" with the JPEG bytes. For a
						// "photo" type the filename is "photo.jpeg".
						byte[] data_upload = makeMultipartFormPostData(
							boundary,
							"type", "",
							"", _documentType,
							"document", "image/jpeg", _documentType + ".jpeg", buffer);
						String contentType = "multipart/form-data; boundary=" + boundary;

						// Upload response handling: a failed request reloads the current page, a
						// redirect is checked for markers before loading, and any other response
						// body is shown as HTML.
						new HttpRequestTask()
						{
							@Override
							public void onPostExecute(HttpRequestTask.Result result)
							{
								if(result == null)
								{
									LogD("PrilaNexWebUi", "Failed to upload image");
									_webView.reload();
								}
								else if((result.redirect != null) && (result.redirect.length() > 0))
								{
									if(!checkExitMarkers(result.redirect))
									{
										_webView.loadUrl(result.redirect, _headers);
									}
								}
								else
									_webView.loadData(result.loadedPage, "text/html", "UTF-8");
							}
						}.execute("POST", url, new ByteArrayEntity(data_upload), contentType);
					}
				}
				catch (IOException ex)
				{
					LogD("PrilaNexWebUi", "Failed to read image data:\n" + ex);
				}
			}

			// Cleared whatever happened above, so the next open-camera marker starts from a clean
			// state.
			_documentImageUri = null;
			_documentType = null;
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back goes through web history first. With no history left, the first press ends the activity
	 * with RESULT_CLOSED; once a result has been sent, later presses do nothing.
	 */
	@Override
	public void onBackPressed()
	{
		if(_webView.canGoBack())
			_webView.goBack();
		else if(!reportResult())
			; // ignore
		else
			finish(makeResult(RESULT_CLOSED));
	}

	/**
	 * Builds the screen in order: keep-screen-on flag, orientation lock, a safety timer, no-title
	 * feature, launch settings, bars and skin, then the web view with the background and overlay
	 * stacked above it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		_context = this;
		
		lockScreenOrientation(this);

		// After 20 seconds the overlay and background are hidden even if the page never calls
		// onLoad.
		CountDownTimer timer = new CountDownTimer (20000, 1000)
		{

			@Override
			public void onTick(long millisUntilFinished)
			{
			}

			@Override
			public void onFinish()
			{
				hideTransitionScreen();
				_background.setVisibility(View.INVISIBLE);
			}
		}.start();

		// Must run before setContentView, which is called at the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		_server = intent.getIntExtra("PrilaNexServer", 0);
		_verbose = intent.getBooleanExtra("PrilaNexVerbose", false);
		// Delivery mode for finish(Intent): stash and broadcast by default, setResult when the
		// extra is false.
		_alternativeResultDelivery = intent.getBooleanExtra("PrilaNexAlternativeResultDelivery", true);
		_urls = initUrls(intent.getStringExtra("WebUiUrls"));

		// Results are sent only through reportResult; clearing the flag here lets this instance
		// report once.
		_resultReported = false;

		// Create views
		_actionBar = createActionBar();
		// Created before startWebView because later steps read _menu._loggedInUsername.
		_menu = createMenu();

		// Skin updates the bars once the page is parsed
		_skin = new Skin(this)
		{
			@Override
			protected void onParsed()
			{
				// Runs after each parsed page. It refreshes the top bar and side menu, sets up
				// referrals once when a user is logged in, and clears the flag when the username
				// is empty, so the next login sets them up again.
				_actionBar.updateContent(getTopBarContent(), this);
				_menu.updateContent(getSideMenuContent(), this);

				if(!_menu._loggedInUsername.equals("") && !_referralSystemLoaded)
				{
					_referralSystemLoaded = true;
					createReferralLink(_menu._loggedInUsername);
					setBranchIo();
					LogD("PrilaNexWebUi", "Referral System loaded");
				}
				else if(_menu._loggedInUsername.equals(""))
				{
					_referralSystemLoaded = false;
				}
			}
		};
		// Dark grey cover above the web view until loading finishes or the timer runs out.
		_background = new ImageView(_context);
		_background.setBackgroundColor(Color.DKGRAY);
		_background.setVisibility(View.VISIBLE);

		// Scene and layout
		_layout = new LinearLayout(this);
		_layout.setOrientation(LinearLayout.VERTICAL);
		_layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		_layout.addView(_actionBar);

		_frameLayout = new FrameLayout(this);
		_frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		_layout.addView(_frameLayout);

		// Web view
		_webView = startWebView();
		// Added first, so the background and the transition overlay added later draw on top of it.
		_frameLayout.addView(_webView);
 		
		// Background covers the web view until loading completes
		_frameLayout.addView(_background);
			
		// Screen transition
		transitionScreen();
		
		// Build main layout
		RelativeLayout parent = new RelativeLayout(this);
		parent.addView(_layout);
		// The menu is added after the main layout, so it draws over it when shown.
		parent.addView(_menu);

		// Display layout
		setContentView(parent);
	}

	/**
	 * Unregisters the download receiver. If no result was sent yet, it reports RESULT_CLOSED so
	 * the caller always receives one.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(_downloadReceiver);

		if(reportResult())
			finish(makeResult(RESULT_CLOSED));
	}

	/**
	 * Called from the JavaScript bridge thread, so the work is posted to the UI thread. After 500
	 * ms the overlay and background are hidden.
	 */
	public void onLoadCompleted()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				CountDownTimer timer = new CountDownTimer (500, 1000)
				{

					@Override
					public void onTick(long millisUntilFinished)
					{
					}

					@Override
					public void onFinish()
					{
						hideTransitionScreen();
						_background.setVisibility(View.INVISIBLE);
					}
				}.start();
			}
		});
	}

	/**
	 * Adjust lifecycle calls are made only after startWebView initialised it.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		if(_adjustLoaded)
			Adjust.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if(_adjustLoaded)
			Adjust.onResume();
	}
	
    /**
     * Routes WebView events to this activity: navigation goes through checkExitMarkers, page loads
     * refresh the session and skin, and errors end the activity.
     */
    private class CustomWebViewClient extends WebViewClient
	{
		static final String TAG = "PrilaNexWebUi";

		private WebUi _context;

		public CustomWebViewClient(WebUi context)
		{
			_context = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url)
		{
			LogD(TAG, "### shouldOverrideUrlLoading: " + url);
			LogD(TAG, "Url: " + url);
			LogD(TAG, "Headers: ");

			if(!_context.checkExitMarkers(url))
			{
				for (Map.Entry<String, String> entry: _headers.entrySet())
					LogD(TAG, "  " + entry.getKey() + " = " + entry.getValue());

				javascriptLoadingInterface(webView);

				webView.loadUrl(url, isHostUrl(url) ? _headers : new HashMap<String, String>());
			}
			return true;
		}

		/**
		 * Sub-resource requests with the marker scheme also trigger the marker handlers. The
		 * return value is ignored because the resource load itself is not stopped here.
		 */
		@Override
		public void onLoadResource(WebView view, String url)
		{
			if (url.startsWith("prilanex://"))
				_context.checkExitMarkers(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		}

		/**
		 * Syncs cookies and picks up a new session id after every page. The HTMLOUT bridge is
		 * added again only for host pages, and the injected script passes the page HTML to
		 * Skin.parseHtml, which leads to onParsed.
		 */
		@Override
		public void onPageFinished(WebView view, String url)
		{
			CookieSyncManager.getInstance().sync();

			updateSessionId();
			
			if (isHostUrl(url))
				_webView.addJavascriptInterface(_skin, "HTMLOUT");
			_webView.loadUrl("javascript:window.HTMLOUT.parseHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
		}

		@Override
        public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl)
		{
			_context.onReceivedError(view, errorCode, description, failingUrl);
        }

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			LogD(TAG, "Ssl error: " + error);

			// A ssl error is never ignored, on any server.
			handler.cancel();
		}
    }
    /**
     * Runs one HTTP request off the UI thread. Arguments are positional: method, URL, body entity,
     * content type, HMAC flag, launch intent. Redirects are not followed, so a 302 Location is
     * returned as redirect. Any exception gives a null result, which callers treat as failure.
     * onPostExecute runs on the UI thread.
     */
    private class HttpRequestTask extends AsyncTask<Object, Void, HttpRequestTask.Result>
	{
		/**
		 * Response, its body text with lines joined, and the redirect target; redirect is empty
		 * unless the status was 302.
		 */
		public class Result
		{
			public HttpResponse response;
			public String loadedPage;
			public String redirect;

			public Result(HttpResponse response, String loadedPage, String redirect)
			{
				this.response = response;
				this.loadedPage = loadedPage;
				this.redirect = redirect;
			}
		}

		@Override
		protected Result doInBackground(Object... args)
		{
			String method = (String)args[0];
			String url = (String)args[1];
			HttpEntity request = null;
			if (args.length > 2)
				request = (HttpEntity)args[2];

			String contentType = null;
			if (args.length > 3)
				contentType = (String)args[3];

			boolean hmac = false;
			if (args.length > 4)
				hmac = (Boolean)args[4];

			byte[] data_post = new byte[0];
			try
			{
				// The body bytes are needed for HMAC signing. Every shown caller passes a
				// ByteArrayEntity in this position.
				data_post = EntityUtils.toByteArray((ByteArrayEntity)args[2]);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}

			String secret = "";
			String id = "";
			Intent intent = null;
			if (args.length > 5)
				intent = (Intent)args[5];
			// With a launch intent, the HMAC secret and id come from its GameSecret and GameId
			// extras; otherwise they stay empty.
			if (intent != null)
			{
				secret = intent.getStringExtra("GameSecret");
				id = intent.getStringExtra("GameId");
			}

			LogD("PrilaNexWebUi", "HttpRequest Method: " + method + ", Url: " + url);

			HttpResponse response = null;
			String location = url;
			String redirect = "";
			String content = "";
			try
			{
				HttpClient httpClient = new DefaultHttpClient();
				// Turns off automatic redirects so the Location header of a 302 can be handed to
				// checkExitMarkers.
				httpClient.getParams().setParameter("http.protocol.handle-redirects", false);

				if (method.equals("GET"))
				{
					HttpGet httpGet = new HttpGet(url);
					// The session cookie is added only when a session id is known. Every method
					// sends the same cookie.
					if (_sessionId.length() > 0)
						httpGet.setHeader("Cookie", "_session_id" + "=" + _sessionId);
					response = httpClient.execute(httpGet);
				}
				else if (method.equals("POST"))
				{
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(request);
					if (_sessionId.length() > 0)
						httpPost.setHeader("Cookie", "_session_id" + "=" + _sessionId);
					if (contentType != null)
						httpPost.setHeader("Content-Type", contentType);

					if (hmac)
						Environment.SetHMACHeaders(httpPost, data_post, secret, id, contentType);

					response = httpClient.execute(httpPost);
				}
				else if (method.equals("PUT"))
				{
					HttpPut httpPut = new HttpPut(url);
					httpPut.setEntity(request);
					if (_sessionId.length() > 0)
						httpPut.setHeader("Cookie", "_session_id" + "=" + _sessionId);
					if (contentType != null)
						httpPut.setHeader("Content-Type", contentType);

					if (hmac)
						Environment.SetHMACHeaders(httpPut, data_post, secret, id, contentType);

					response = httpClient.execute(httpPut);
				}

				// Defaults used when no request was made, for example an unknown method. The
				// result then has a null response and empty content.
				int responseCode = 200;
				String reason = "";
				if (response != null)
				{
					HttpEntity entity = response.getEntity();
					if (entity != null)
					{
						InputStream inputStream = entity.getContent();
						BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
						String line;
						// Lines are concatenated without separators, so the body loses its line
						// breaks.
						while ((line = br.readLine()) != null)
							content += line;
					}
					if (response.getFirstHeader("Location") != null)
						location = response.getFirstHeader("Location").getValue();
					responseCode = response.getStatusLine().getStatusCode();
					reason = response.getStatusLine().getReasonPhrase();

					// Only status 302 becomes a redirect. Any other status, including other 3xx
					// codes, leaves redirect empty, and the body is shown instead.
					if(responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
						redirect = location;
				}
				LogD("PrilaNexWebUi", "HttpResponse Code: " + responseCode + ", Reason: " + reason + ", Location: " + location + ", Content: " + content);
			}
			catch(Exception ex)
			{
				LogD("PrilaNexWebUi", ex.toString());
				return null;
			}
			return new Result(response, content, redirect);
		}
	}
}
