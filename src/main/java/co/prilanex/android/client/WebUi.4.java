package co.prilanex.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import java.io.IOException;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;
import org.apache.http.entity.ByteArrayEntity;

public class WebUi extends Activity {
	private Context _context;
	private Skin _skin;
	private String _transitionScreenMessage = "LOADING PRILANEX";
	private boolean _adjustLoaded = false;
	private Map<String, String> _headers = new HashMap<>();

	private class CustomWebChromeClient extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			LogD("PrilaNexWebUi", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
			return super.onConsoleMessage(consoleMessage);
		}
	}
	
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

		if (adjustId != null && !_adjustLoaded) {
			AdjustConfig config = new AdjustConfig(this, adjustId, "production");
			config.setLogLevel(LogLevel.VERBOSE);

			Adjust.onCreate(config);

			_adjustLoaded = true;
		}
		
		LogD("PrilaNexWebUi", "WebUi.GCM regID: " + gcmRegId);
		
		CookieSyncManager.createInstance(_context);
		recoverSessionId();
		setWebViewSessionId();
		
		registerDownloadsReceiver();
		
		final WebView webView = new WebView(_context);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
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

		final String fallbackUrl = makeUrl("home_path", ":game_id", gameId, ":sdk_version", version(), ":gps_latitude", location != null ? Double.toString(location.getLatitude()) : "", ":gps_longitude", location != null ? Double.toString(location.getLongitude()) : "", ":store_id", storeId,
																			 "first_name", firstName, "last_name", lastName, "username", username, "date_of_birth", dateOfBirth, "mobile_phone", phoneNumber, "email", email, "device[phone_number]", phoneNumber, "device[android_id]", deviceId, "device[gcm_reg_id]", gcmRegId, "device[adm_reg_id]", admRegId, "orientation", tablet ? "tablet" : "",
																			 "bundle_id", bundleId, "android_signature", fingerprint.replaceAll(":", ""), "cash", noCash ? "false" : "true", "installed_cash_game", hasCashExtension ? "true" : "false", "page", noCash && !hasCashExtension ? "download" : "");

		resetHeaders();
		
		if (action == 1) {
			_skin.resetCache();
		}
		
		switch (action) {
		case 16:
			_transitionScreenMessage = "LOADING TOURNAMENTS";
			// falls through to the home page
		case 1:
		case 9:
			{
				boolean forCash = intent.getBooleanExtra("PrilaNexForCash", false);

				String notificationId = "";
				String pushToken = "";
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
					String method = "application/x-www-form-urlencoded";
					Map<String, String> headers = Environment.GenerateHMACHeaders(gameSecret, gameId, method, url);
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
	
	private boolean isHostUrl(String url) {
		String host = getHost();
		if (url == null || host == null || host.length() == 0) {
			return false;
		}
		String prefix = host.endsWith("/") ? host : host + "/";
		return url.equals(host) || url.startsWith(prefix);
	}
	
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
}
