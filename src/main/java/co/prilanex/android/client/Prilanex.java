package co.prilanex.android.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * A game's way into web matches: each call opens WebUi for one step of a match (finding one,
 * reporting its score, forfeiting it), and onActivityResult hands WebUi's outcome to the game's
 * EventsListener. The server's routes (ROUTES_PATH) are fetched once, before the first WebUi.
 * The server is WebUi.CUSTOM_HOST once that is set, else the sandbox in test mode, else
 * production.
 */
public class Prilanex {
	/** The request code of the WebUi activities that Prilanex starts. */
	public static final int REQUEST_WEB_UI = 8226;

	/**
	 * Values of the "Action" extra; each public call opens WebUi for one of them.
	 */
	private static final int ACTION_FIND_GAME = 1;
	private static final int ACTION_FORFEIT = 2;
	private static final int ACTION_REPORT_SCORE = 3;
	private static final int ACTION_TOURNAMENTS = 16;

	private final Activity _activity;
	private final EventsListener _listener;
	private final String _gameId;
	private final String _gameSecret;
	private final boolean _noCash;
	private final int _server;
	private final Location _location;
	private final boolean _verbose;
	private final boolean _alternativeResultDelivery;

	/**
	 * The routes JSON, or null until a fetch succeeds; a failed fetch leaves it null so the next
	 * call tries again.
	 */
	private String _urls;
	/**
	 * The last match WebUi reported. It is passed to every later WebUi and is never cleared.
	 */
	private String _matchId;
	private String _secret;
	/**
	 * Sent as "Score" with every WebUi, not only with reports; it keeps the last reported value.
	 */
	private int _score;
	/** What the last report sent as the score, until its WebUi returns. */
	private String _reported;
	/**
	 * Starts as "" to match the logged-out state, so a first empty name fires no onLogOut.
	 */
	private String _username = "";

	public Prilanex(Activity activity, EventsListener listener, String gameId, String gameSecret, boolean noCash,
			boolean testMode, Location location, boolean verbose, boolean alternativeResultDelivery) {
		_activity = activity;
		_listener = listener;
		_gameId = gameId;
		_gameSecret = gameSecret;
		_noCash = noCash;
		// CUSTOM_HOST wins over testMode. It is read once here, so changing it later does not move
		// an existing instance.
		_server = WebUi.CUSTOM_HOST.length() > 0 ? WebUi.SERVER_CUSTOM
				: testMode ? WebUi.SERVER_SANDBOX : WebUi.SERVER_PRODUCTION;
		_location = location;
		_verbose = verbose;
		_alternativeResultDelivery = alternativeResultDelivery;
	}

	public void findGame() {
		show(ACTION_FIND_GAME);
	}

	public void forfeitGame() {
		// Set before WebUi opens, so onResult reports the finish whatever result code comes back.
		_reported = WebUi.FORFEIT;
		show(ACTION_FORFEIT);
	}

	public void reportGameFinish(int score) {
		_score = score;
		_reported = Integer.toString(score);
		show(ACTION_REPORT_SCORE);
	}

	/** Hands on the client's log (CpLog) through the share chooser. */
	public void sendLog() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Prilanex log");
		intent.putExtra(Intent.EXTRA_TEXT, CpLog.read(_activity));
		_activity.startActivity(Intent.createChooser(intent, "Send log..."));
	}

	/**
	 * The game must forward its own onActivityResult here. Other request codes are ignored, and
	 * null data reads as an intent with no extras.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_WEB_UI)
			onResult(resultCode, data != null ? data : new Intent());
	}

	private void onResult(int result, Intent data) {
		String username = data.getStringExtra("LoggedInUsername");
		// A null name means the extra is absent, which leaves the login state unchanged.
		if (username != null && !username.equals(_username)) {
			_username = username;
			if (username.length() > 0)
				_listener.onLogIn(username);
			else
				_listener.onLogOut();
		}
		// A pending report is delivered first, and it then suppresses onCanceled for this same
		// result.
		boolean finished = _reported != null;
		if (finished) {
			_listener.onGameFinished(_reported);
			_reported = null;
		}
		switch (result) {
		case WebUi.RESULT_ASYNC_GAME_READY:
			_matchId = data.getStringExtra("MatchId");
			_secret = data.getStringExtra("Secret");
			_listener.onGameStarted(_matchId);
			break;
		// For a match this player opened, the secret goes to onGameCreated as its token, with a
		// turn timeout of 0.
		case WebUi.RESULT_SYNC_GAME_FOUND:
			_matchId = data.getStringExtra("MatchId");
			_secret = data.getStringExtra("Secret");
			// The first player in the waiting room opened the match
			if (data.getIntExtra("PlayerIndex", 0) == 0)
				_listener.onGameCreated(_matchId, _secret, 0);
			else
				_listener.onGameJoined(_matchId, data.getStringExtra("PlayerName"));
			break;
		case WebUi.RESULT_PLAY_AGAIN:
			// Opens a fresh WebUi; its outcome arrives through a later onResult.
			show(ACTION_TOURNAMENTS);
			break;
		case WebUi.RESULT_PAGE_LOAD_ERROR:
		case WebUi.RESULT_LOCATION_DENIED:
		case WebUi.RESULT_CANNOT_PROLONG_GAME:
			_listener.onError(result);
			break;
		case WebUi.RESULT_OPEN_CASH_GAME:
			// Without the cash extension nothing is opened, but the game still gets onCanceled.
			if (Ui.isCashIntentAvailable(_activity))
				_activity.startActivity(new Intent(Ui.CASH_GAME_ACTION).putExtra("StoreId",
						metaData(WebUi.STORE_ID_METADATA)));
			// falls through: the game itself goes back to its menu
		default:
			if (!finished)
				_listener.onCanceled();
			break;
		}
	}

	/** Fetches the routes on first use, then opens WebUi on the UI thread. */
	private void show(final int action) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Routes are fetched once; later calls reuse them without network.
				if (_urls != null)
					return _urls;
				try {
					HttpResponse response = new DefaultHttpClient().execute(
							new HttpGet(WebUi.getHost(_server) + WebUi.ROUTES_PATH));
					String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					// Only a 200 whose body parses as a JSON object counts; a parse error lands in
					// the catch below.
					if (response.getStatusLine().getStatusCode() == 200)
						return new JSONObject(body).toString();
					Log.w(WebUi.TAG, "Routes: " + response.getStatusLine());
				} catch (Exception e) {
					Log.w(WebUi.TAG, "Routes: " + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String urls) {
				// The pending report is dropped so it is not delivered with a later, unrelated
				// result. The game gets PAGE_LOAD_ERROR instead of onGameFinished.
				if (urls == null) {
					_reported = null;
					_listener.onError(WebUi.RESULT_PAGE_LOAD_ERROR);
				} else {
					_urls = urls;
					_activity.startActivityForResult(makeWebUiIntent(action), REQUEST_WEB_UI);
				}
			}
		}.execute();
	}

	private Intent makeWebUiIntent(int action) {
		Intent intent = new Intent(_activity, WebUi.class);
		// The link that opened the game, if any, carries the referral (see WebUi.setBranchIo)
		intent.setData(_activity.getIntent().getData());
		intent.putExtra("Action", action);
		intent.putExtra("GameId", _gameId);
		intent.putExtra("GameSecret", _gameSecret);
		// Before any match, MatchId and Secret are left out rather than sent as null.
		if (_matchId != null) {
			intent.putExtra("MatchId", _matchId);
			intent.putExtra("Secret", _secret);
		}
		intent.putExtra("Score", _score);
		intent.putExtra("BundleId", _activity.getPackageName());
		intent.putExtra("StoreId", metaData(WebUi.STORE_ID_METADATA));
		intent.putExtra("AdjustId", metaData(WebUi.ADJUST_ID_METADATA));
		intent.putExtra("NoCash", _noCash);
		intent.putExtra("HasCashExtension", Ui.isCashIntentAvailable(_activity));
		intent.putExtra("Fingerprint", fingerprint());
		intent.putExtra("Location", _location);
		intent.putExtra("PrilaNexDeviceId",
				Settings.Secure.getString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		intent.putExtra("PrilaNexServer", _server);
		intent.putExtra("PrilaNexVerbose", _verbose);
		intent.putExtra("PrilaNexAlternativeResultDelivery", _alternativeResultDelivery);
		intent.putExtra("WebUiUrls", _urls);
		return intent;
	}

	private String metaData(String name) {
		try {
			Bundle meta = _activity.getPackageManager().getApplicationInfo(_activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Null when the app has no meta-data or no such key.
			return meta != null ? meta.getString(name) : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The SHA-1 of the app's signing certificate as "AB:CD:...", or "" when it cannot be read. */
	private String fingerprint() {
		try {
			Signature[] signatures = _activity.getPackageManager().getPackageInfo(_activity.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray()))
				hex.append(hex.length() == 0 ? "" : ":").append(String.format("%02X", b));
			return hex.toString();
		} catch (Exception e) {
			// Also reached when the package has no signatures and signatures[0] throws.
			return "";
		}
	}
}
