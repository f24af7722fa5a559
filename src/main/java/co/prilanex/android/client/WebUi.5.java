package co.prilanex.android.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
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

import com.adjust.sdk.Adjust;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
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
import org.json.JSONObject;

public class WebUi extends Activity
{
	public static void unlockScreenOrientation(Activity activity)
	{
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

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

	private boolean _resultReported;

	private boolean _alternativeResultDelivery = true;
	private boolean _referralSystemLoaded = false;
	private boolean _adjustLoaded = false;

	private ActionBar _actionBar;
	private Menu _menu;
	private FrameLayout _frameLayout;
	private WebView _webView;
	private Context _context;
	private ImageView _background;
	private LinearLayout _layout;
	private Skin _skin;
	private int _server;
	private boolean _verbose;
	private String _sessionId;
	private JSONObject _urls;
	private Map<String, String> _headers = new HashMap<String, String>();
	private Uri _documentImageUri;
	private String _documentType;

	private BroadcastReceiver _downloadReceiver;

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

	private String version()
	{
		return "1.4.2" + "/" + "Android";
	}

	public String makeUrl(String path, String... params)
	{
		return makeUrl(getHost(), _urls, path, params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogD("PrilaNexWebUi", "onActivityResult " + requestCode + " -> " + resultCode);
		if(requestCode == 8228)
		{
			if(Ui.isCashIntentAvailable(_context))
				if(reportResult())
					finish(makeResult(7));
		}
		else if(requestCode == 8227)
		{
			LogD("PrilaNexWebUi", "Image selected, data: " + data);

			byte[] buffer = new byte[0];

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
					if(resultCode == -8227)
						LogD("PrilaNexWebUi", "Camera was not available");
					else
					{
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(_context.getContentResolver(), uri);
						if (bitmap != null)
						{
							ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
							bitmap.recycle();

							buffer = outputStream.toByteArray();

							LogD("PrilaNexWebUi", "JPG image size: " + buffer.length);
						}
					}

					String boundary = makeBoundary();
					String url = makeUrl("upload_document");

					byte[] data_upload = makeMultipartFormPostData(
						boundary,
						"type", "",
						"", _documentType,
						"document", "image/jpeg", _documentType + ".jpeg", buffer);
					String contentType = "multipart/form-data; boundary=" + boundary;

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
				catch (IOException ex)
				{
					LogD("PrilaNexWebUi", "Failed to read image data:\n" + ex);
				}
			}

			_documentImageUri = null;
			_documentType = null;
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		if(_webView.canGoBack())
			_webView.goBack();
		else if(!reportResult())
			; // ignore
		else
			finish(makeResult(0));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		_context = this;
		
		lockScreenOrientation(this);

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

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		_server = intent.getIntExtra("PrilaNexServer", 0);
		_verbose = intent.getBooleanExtra("PrilaNexVerbose", false);
		_alternativeResultDelivery = intent.getBooleanExtra("PrilaNexAlternativeResultDelivery", true);
		_urls = initUrls(intent.getStringExtra("WebUiUrls"));

		_resultReported = false;

		// Create views
		_actionBar = createActionBar();
		_menu = createMenu();

		// Skin updates the bars once the page is parsed
		_skin = new Skin(this)
		{
			@Override
			protected void onParsed()
			{
				_actionBar.updateContent(getTopBarContent(), this);
				_menu.updateContent(getSideMenuContent(), this);

				if(!_menu._loggedInUsername.equals("") && !_referralSystemLoaded)
				{
					_referralSystemLoaded = true;
					setBranchIo();
					LogD("PrilaNexWebUi", "Referral System loaded");
				}
				else if(_menu._loggedInUsername.equals(""))
				{
					_referralSystemLoaded = false;
				}
			}
		};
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
		_frameLayout.addView(_webView);
 		
		// Background covers the web view until loading completes
		_frameLayout.addView(_background);
			
		// Screen transition
		transitionScreen();
		
		// Build main layout
		RelativeLayout parent = new RelativeLayout(this);
		parent.addView(_layout);
		parent.addView(_menu);

		// Display layout
		setContentView(parent);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(_downloadReceiver);

		if(reportResult())
			finish(makeResult(0));
	}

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

				webView.loadUrl(url, _headers);
			}
			return true;
		}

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

		@Override
		public void onPageFinished(WebView view, String url)
		{
			CookieSyncManager.getInstance().sync();

			updateSessionId();
			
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

			// In production we should never ignore a ssl error!
			if (_server == 2)
				handler.cancel();
			else
				handler.proceed();
		}
    }
    
   	private class CustomWebChromeClient extends WebChromeClient
	{
		@Override
		public boolean onConsoleMessage(ConsoleMessage message)
		{
			LogD("PrilaNexWebUi", message.message() + " -- From line " + message.lineNumber() + " of " + message.sourceId());
			return super.onConsoleMessage(message);
		}
	}
    
    private class HttpRequestTask extends AsyncTask<Object, Void, HttpRequestTask.Result>
	{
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
				httpClient.getParams().setParameter("http.protocol.handle-redirects", false);

				if (method.equals("GET"))
				{
					HttpGet httpGet = new HttpGet(url);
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
						while ((line = br.readLine()) != null)
							content += line;
					}
					if (response.getFirstHeader("Location") != null)
						location = response.getFirstHeader("Location").getValue();
					responseCode = response.getStatusLine().getStatusCode();
					reason = response.getStatusLine().getReasonPhrase();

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
    
   final class ObjectExtension
	{

	   @JavascriptInterface
	   public void onLoad()
	   {
		   onLoadCompleted();
	   }
	}
}
