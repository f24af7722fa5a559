package co.prilanex.android.client;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class WebUi extends Activity {
	public static String CUSTOM_HOST = "";

	private Context _context;
	private WebView _webView;
	private LinearLayout _transitionScreen;
	private String _transitionScreenMessage = "LOADING PRILANEX";
	private String _sessionId;
	private Menu _menu;
	private Map<String, String> _headers = new HashMap<String, String>();
	private Uri _documentImageUri;
	private String _documentType;
	private AlertDialog _noCameraForKyc;
	private int _server;
	private boolean _alternativeResultDelivery = true;
	private ProgressDialog _downloadProgress = null;
	private long _downloadId;
	private String _referralLink = "";

	final class ObjectExtension {
		@JavascriptInterface
		public void onLoad() {
			onLoadCompleted();
		}
	}

	private boolean checkExitMarkers(String url) {
		boolean result;
		LogD("PrilaNexWebUi", "Checking: " + url);

		if (url.toLowerCase().endsWith(".apk")) {
			final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
					.getAbsolutePath(), "CashExtension.apk");
			LogD("PrilaNexWebUi", "Cleaning up existing download: " + file.getAbsolutePath());
			if (file.exists()) {
				if (!file.delete()) {
					LogD("PrilaNexWebUi", "Failed to delete " + file);
				}
			}
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "CashExtension.apk");
			_downloadId = downloadManager.enqueue(request);
			LogD("PrilaNexWebUi", "Started download from: " + url);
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
			if (args.containsKey("link")) {
				link = args.get("link");
			}
			if (link != null && Patterns.WEB_URL.matcher(link).matches()) {
				link = null;
			}

			updateSessionId();

			if (urlScheme.equals("prilanex://open-camera") && args.containsKey("type")) {
				_documentType = args.get("type");
				boolean needFrontCamera = _documentType.equals("photo");
				Intent galleryIntent = new Intent();
				galleryIntent.setType("image/*");
				galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
				File cameraOutputDir = _context.getExternalCacheDir();
				File cameraOutput = new File(cameraOutputDir, "prilanex_kyc_" + _documentType);
				if (!isDirectChild(cameraOutputDir, cameraOutput)) {
					LogD("PrilaNexWebUi", "Ignoring document type: " + _documentType);
					return true;
				}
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
				String cameraFacingFeature = needFrontCamera ? PackageManager.FEATURE_CAMERA :
						PackageManager.FEATURE_CAMERA_FRONT;
				LogD("PrilaNexWebUi", needFrontCamera ? "Using front facing camera" : "Using back facing camera");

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

				Intent chooserIntent = Intent.createChooser(galleryIntent,
						cameraProcessIsAvailable ? "Select or take a new picture" : "Select a picture");
				if (cameraProcessIsAvailable) {
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ cameraIntent });
				}

				if (!cameraProcessIsAvailable) {
					AlertDialog.Builder warningDialog = new AlertDialog.Builder(_context);
					warningDialog.setMessage("You need camera for this action");
					warningDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onActivityResult(8227, -8227, null);
							_noCameraForKyc.dismiss();
						}
					});
					warningDialog.setCancelable(true);
					warningDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							onActivityResult(8227, -8227, null);
							_noCameraForKyc.dismiss();
						}
					});
					_noCameraForKyc = warningDialog.create();
					_noCameraForKyc.show();
				} else {
					startActivityForResult(cameraIntent, 8227);
				}

				result = true;
			} else if (urlScheme.equals("prilanex://open-cash-game") && reportResult()) {
				_transitionScreenMessage = "LAUNCHING GAME";
				transitionScreen();
				finish(makeResult(7));
				result = true;
			} else if (urlScheme.equals("prilanex://open-settings")) {
				Intent intent = new Intent();
				if (Build.VERSION.SDK_INT > 11) {
					intent.setAction(android.provider.Settings.ACTION_SECURITY_SETTINGS);
				} else {
					intent.setAction(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
				}
				startActivity(intent);
				result = true;
			} else if (urlScheme.equals("prilanex://location-denied") && reportResult()) {
				finish(makeResult(3));
				result = true;
			} else if (urlScheme.equals("prilanex://cannot-prolong-match") && reportResult()) {
				finish(makeResult(4));
				result = true;
			} else if (urlScheme.equals("prilanex://close") && reportResult()) {
				finish(makeResult(0));
				result = true;
			} else if (urlScheme.equals("prilanex://play-again") && reportResult()) {
				_transitionScreenMessage = "LOADING TOURNAMENTS";
				transitionScreen();
				finish(makeResult(5));
				result = true;
			} else if (urlScheme.equals("prilanex://play-for-fun") && reportResult()) {
				_transitionScreenMessage = "LAUNCHING GAME";
				transitionScreen();
				finish(makeResult(6));
				result = true;
			} else if ((urlScheme.equals("prilanex://waiting-room") &&
					(!args.containsKey("match_id") || !args.containsKey("secret") ||
							!args.containsKey("player_name") || !args.containsKey("player_index") ||
							!args.containsKey("max_players")) && reportResult())) {
				finish(makeResult(2));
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
				finish(makeResult(2));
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
				if (urlScheme.equals("prilanex://xmpp-online")) {
					if (args.containsKey("username") && args.containsKey("password")) {
						String username = args.get("username");
						String password = args.get("password");
					}
					result = true;
				} else if (urlScheme.equals("prilanex://xmpp-offline")) {
					result = true;
				} else {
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
					result = urlScheme.startsWith("prilanex://");
				}
			}
		}

		return result;
	}

	private static boolean isDirectChild(File dir, File file) {
		try {
			File base = dir != null ? dir : new File("").getAbsoluteFile();
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(base.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	private Menu createMenu() {
		Menu menu = new Menu(this, new MenuEventsListener() {
			@Override
			public void followLink(String linkToFollow) {
				LogD("PrilaNexWebUi", "Following menu link " + linkToFollow);
				_menu.hide();
				String actualLink = makeUrl(linkToFollow);
				if (actualLink.contains("prilanex://close")) {
					finish(makeResult(0));
				} else {
					_webView.loadUrl(actualLink, _headers);
				}
			}
		});

		return menu;
	}

	private ActionBar createActionBar() {
		ActionBar ab = new ActionBar(this, new ActionBarEventsListener() {

			@Override
			public void close() {
				LogD("PrilaNexWebUi", "Closing Prilanex from nav bar");
				finish(makeResult(0));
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

	private void javascriptLoadingInterface(WebView view) {
		view.addJavascriptInterface(new ObjectExtension(), "webviewScriptAPI");
		// Reports back through ObjectExtension.onLoad() once the page has loaded
		view.loadUrl("javascript:(\n    function() { \n"
				+ "        window.onload = function() {\n"
				+ "            webviewScriptAPI.onLoad();\n"
				+ "        };\n"
				+ "    })()\n");
	}

	private Intent makeAsyncGameReadyResult(String matchId, String secret) {
		Intent intent = makeResult(1);
		intent.putExtra("MatchId", matchId);
		intent.putExtra("Secret", secret);
		return intent;
	}

	private String makeBoundary() {
		return "0xKhTmLbOuNdArYx" + _sessionId;
	}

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

	private String getHost() {
		return getHost(_server);
	}

	private void hideTransitionScreen() {
		_transitionScreen.setVisibility(View.GONE);
	}

	public static String getHost(int server) {
		switch (server) {
			case 0:
				return "http://integration.gameserver.example";
			case 1:
				return "https://app.sandbox.gameserver.example";
			case 2:
				return "https://app.gameserver.example";
			case 3:
				return "http://app.qa.gameserver.example";
			case 4:
				return CUSTOM_HOST;
			default:
				return "http://integration.gameserver.example";
		}
	}

	private static JSONObject initUrls(String urlsJsonStr) {
		JSONObject urls;
		try {
			urls = new JSONObject(urlsJsonStr);
		} catch (JSONException e) {
			urls = new JSONObject();
		}
		return urls;
	}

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
}
