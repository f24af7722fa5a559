package co.prilanex.android.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class WebUi extends Activity {

	/* package */static final String TAG = "PrilaNexWebUi";

	private static final int REQUEST_SELECT_PICTURE = 8227;
	/**
	 * Kept one above REQUEST_SELECT_PICTURE so the two request codes stay distinct in
	 * onActivityResult even if the base value changes.
	 */
	private static final int REQUEST_CASH_INSTALLATION = REQUEST_SELECT_PICTURE + 1;

	/**
	 * Mutable on purpose, unlike the other hosts; it is the only host that can be set at run time
	 * and goes with SERVER_CUSTOM. Empty until assigned.
	 */
	public static String CUSTOM_HOST = "";
	public static final String PRODUCTION_HOST = "https://app.prilanex.co";
	public static final String QA_HOST = "http://app.qa.prilanex.co";
	public static final String SANDBOX_HOST = "https://app.sandbox.prilanex.co";
	public static final String INTEGRATION_HOST = "http://integration.prilanex.co";
	public static final String ROUTES_PATH = "/mobile/routes";
	public static final String HEADER_DATE = "Date";
	public static final String HEADER_AUTHORIZATION = "Authorization";
	public static final String HEADER_PRILANEX_SDK = "Prilanex-SDK";
	public static final String HEADER_COOKIE = "Cookie";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_CONTENT_MD5 = "Content-MD5";
	public static final String COOKIE_SESSION_ID = "_session_id";
	public static final String PRILANEX_MARKER = "prilanex://";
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
	public static final String PRILANEX_ARG_XMPP_PASSWORD = "password";
	public static final String PRILANEX_ARG_PUSH_TOKEN = "push_token";
	public static final String PRILANEX_ARG_NOTIFICATION_ID = "notification_id";
	public static final String PRILANEX_ARG_PLAYER_INDEX = "player_index";
	public static final String PRILANEX_ARG_MATCH_RESULT = "match_result";
	public static final String PRILANEX_ARG_PLAYER_NAME = "player_name";
	/**
	 * Same key text as PRILANEX_ARG_MATCH_ID, kept separate so the play-again request can be
	 * renamed on its own.
	 */
	public static final String PRILANEX_ARG_PLAY_AGAIN_MATCH_ID = "match_id";
	public static final String PRILANEX_ARG_PLAY_AGAIN_ENTRY_FEE = "entry_fee";
	public static final String PRILANEX_ARG_PLAY_AGAIN_PLAYERS_COUNT = "players_count";
	/**
	 * The '%' is a placeholder for the player index and has to be replaced before use, e.g. index
	 * 2 gives "players[2][name]". The same applies to the three keys below.
	 */
	public static final String PRILANEX_ARG_PLAY_AGAIN_PLAYER_NAME = "players[%][name]";
	public static final String PRILANEX_ARG_PLAY_AGAIN_PLAYER_SCORE = "players[%][score]";
	public static final String PRILANEX_ARG_PLAY_AGAIN_PLAYER_COUNTRY = "players[%][country]";
	public static final String PRILANEX_ARG_PLAY_AGAIN_PLAYER_ME = "players[%][me]";
	public static final String PRILANEX_ARG_PLAY_AGAIN_PROMPT = "play_again_prompt";
	public static final String PRILANEX_ARG_PLAY_AGAIN_WINNING_AMOUNT = "winning_amount";
	public static final String PRILANEX_ARG_INSTALLED_CASH_GAME = "installed_cash_game";
	public static final String PRILANEX_ARG_CASH = "cash";
	public static final String PRILANEX_ARG_LINK = "link";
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
	static final String SOCIALREFERRALTAG = ":referral_link";
	public static final String PRILANEX_MARKER_INVITE_WITH_SMS = PRILANEX_MARKER + "invite-with-sms";
	public static final String PRILANEX_MARKER_INVITE_WITH_EMAIL = PRILANEX_MARKER + "invite-with-email";
	public static final String PRILANEX_MARKER_INVITE_WITH_LINK = PRILANEX_MARKER + "invite-with-link";
	public static final String PRILANEX_MARKER_INVITE_WITH_TWITTER = PRILANEX_MARKER + "invite-with-twitter";
	public static final String PRILANEX_MARKER_INVITE_WITH_WHATSAPP = PRILANEX_MARKER + "invite-with-whatsapp";
	public static final String PACKAGE_NAME_WHATSAPP = "com.whatsapp";
	public static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
	public static final String PRILANEX_PREFERENCES = "PrilaNexPrefs";

	public static final String PRILANEX_MARKER_SHARE_TO_SMS = PRILANEX_MARKER + "share-to-sms";
	public static final String PRILANEX_MARKER_SHARE_TO_WHATSAPP = PRILANEX_MARKER + "share-to-whatsapp";
	public static final String PRILANEX_MARKER_SHARE_TO_EMAIL = PRILANEX_MARKER + "share-to-email";
	public static final String PRILANEX_MARKER_SHARE_TO_TWITTER = PRILANEX_MARKER + "share-to-twitter";

	public static final String PATH_KEY_HOME = "home_path";
	public static final String PATH_KEY_DEPOSIT = "deposit_path";
	public static final String PATH_KEY_READY = "play_mobile_waiting_room_path";
	public static final String PATH_KEY_SILENT_PLAY_AGAIN = "silent_play_again_path";
	public static final String PATH_KEY_UPLOAD_DOCUMENT = "upload_document";
	/**
	 * Same value as PATH_KEY_HOME, so playing for cash and going home resolve to the same route
	 * entry.
	 */
	public static final String PATH_KEY_PLAY_FOR_CASH = "home_path";
	public static final String PATH_KEY_MATCH_RESULT = "match_result_path";
	public static final String PATH_KEY_MATCH_PROLONG = "match_prolong_path";
	public static final String PATH_KEY_REFERRALS = "referrals_path";
	public static final String PATH_KEY_CAMPAIGNS = "campaigns_path";
	public static final String PATH_KEY_VIEW_LEADERBOARD = "view_leaderboard_path";

	public static final String PAGE_DOWNLOAD = "download";

	public static final String POST_ARGUMENT_SCORE = "match_score[score]";
	public static final String POST_ARGUMENT_USERDATA = "match_score[userdata]";
	public static final String POST_ARGUMENT_SECRET = "match_score[secret]";
	public static final String POST_ARGUMENT_BRANCHIODATA = "branchio_data";

	public static final String ORIENTATION_TABLET = "tablet";

	public static final String STASHED_SESSION_ID = "SessionId";

	/**
	 * Placeholders written with a leading ':'; route templates carry these tokens, and they are
	 * meant to be swapped for real values before a URL is loaded.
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
	 * Selects which host is used; SERVER_CUSTOM pairs with CUSTOM_HOST. Values are compared as
	 * ints, so they must stay distinct.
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
	 * Text sent to describe how a player left a match; FORCE_ABANDON uses camelCase, unlike the
	 * two above.
	 */
	public static final String ABANDON = "abandon";
	public static final String FORFEIT = "forfeit";

	public static final String FORCE_ABANDON = "forceAbandon";

	private boolean _verbose;
	private int _server;
	private JSONObject _urls;

	private ActionBar _actionBar;
	private ImageView _background;
	private FrameLayout _frameLayout;
	private LinearLayout _layout;
	private Menu _menu;
	private AlertDialog _noCameraForKyc;
	/**
	 * Set once an outcome has been handed back to the caller, so that a second result is not
	 * reported.
	 */
	private boolean _resultReported;
	private Skin _skin;
	private LinearLayout _transitionScreen;
	private Uri _documentImageUri;
	private WebView _webView;
	private String _sessionId;
	private String _documentType;
	private Context _context;
	private long _downloadId;
	private BroadcastReceiver _downloadReceiver;
	/**
	 * Default text on the transition screen, shown until a different message is set.
	 */
	private String _transitionScreenMessage = "LOADING PRILANEX";
	private boolean _alternativeResultDelivery = true;
	private String _referralLink = "";
	private boolean _referralSystemLoaded = false;
	private boolean _adjustLoaded = false;
	private Map<String, String> _headers = new HashMap<>();
	private ProgressDialog _downloadProgress = null;

	/**
	 * Does nothing for null content. The page is reloaded afterwards so it can show itself again
	 * once the copy is done.
	 */
	private void CopyToClipboard(String content) {
		if (content != null) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text", content);
			clipboard.setPrimaryClip(clip);
			// The reload runs right after the intent or copy is started, while control leaves for
			// the other app, so the page is fresh when the user returns. The send helpers below do
			// the same.
			_webView.reload();
		}
	}

	/**
	 * Debug output goes through CpLog only when _verbose is set; otherwise the call is dropped.
	 */
	private void LogD(String tag, String title) {
		if (_verbose)
			CpLog.d(_context, tag, title);
	}

	/**
	 * Shares plain text with one named package. If that package is not installed, a toast is shown
	 * instead and nothing is sent. The page reloads in both cases.
	 */
	private void SendToApplication(String uriString, String pack) {
		boolean installed = applicationInstalled(pack);
		if (installed) {
			Intent myIntent = new Intent();
			myIntent.setAction(android.content.Intent.ACTION_SEND);
			myIntent.putExtra(Intent.EXTRA_TEXT, uriString);
			myIntent.setType("text/plain");
			// Setting the package limits the share to that one app, so no chooser appears; this is
			// why the installed check above has to come first.
			myIntent.setPackage(pack);
			startActivity(myIntent);
		} else {
			Toast.makeText(getApplicationContext(), "Application is not installed", Toast.LENGTH_SHORT).show();
		}
		_webView.reload();
	}

	/**
	 * Always goes through a chooser, so it never fails just because no default mail app is set.
	 * Unlike the SMS path, a null message is still sent.
	 */
	private void SendToEmail(String message, String subject) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mailto:"));
		// "plain/text" is not the usual "text/plain" type.
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(emailIntent, "Send to email..."));
		_webView.reload();
	}

	/**
	 * A null message is ignored outright, with no intent and no reload.
	 */
	private void SendToSMS(String message) {
		if (message != null) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse("sms:"));
			// "sms_body" is the extra that common SMS apps read to pre-fill the message text.
			sendIntent.putExtra("sms_body", message);
			startActivity(sendIntent);
			_webView.reload();
		}
	}

	/**
	 * Reports whether a package is installed by asking PackageManager for its info. The
	 * NameNotFoundException thrown for an unknown package is the "not installed" answer, not an
	 * error, so it is caught and leaves the result false.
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

}
