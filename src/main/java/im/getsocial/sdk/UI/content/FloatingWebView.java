/*
 * Shows a web page under a title inside a content view, after clearing all stored cookies. The
 * loading indicator turns on when the load starts and turns off when the page finishes; a load
 * error hides the web view and shows a connection-lost placeholder in its place. SafeWebView makes
 * the Back key step back through the page history and consumes it.
 */
package im.getsocial.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.EmptyView;
import im.getsocial.sdk.strings.Localisation;

@SuppressLint("ViewConstructor")
public class FloatingWebView extends ContentView {
    private SafeWebView webView;

    private EmptyView emptyView;

    @SuppressLint("SetJavaScriptEnabled")
    public FloatingWebView(final Context context, String title, String url) {
        super(context);
        setTitle(title);

        // The sync manager is created before CookieManager is used, which older Android releases
        // require; every cookie is then removed so the page starts without a stored session.
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(params);
        addStaticView(frameLayout);

        // Hidden until the web view reports a load error.
        emptyView = new EmptyView(context);
        emptyView.setVisibility(GONE);
        frameLayout.addView(emptyView);

        emptyView.setEmptyImage("www.androeed.ru");
        emptyView.setEmptyTitle(Localisation.getStrings().ConnectionLostTitle);
        emptyView.setEmptyText(Localisation.getStrings().ConnectionLostMessage);

        webView = new SafeWebView(getContext());
        // Lets the loaded page run its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Taking focus lets key presses such as Back reach SafeWebView.onKeyDown.
        webView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);

        frameLayout.addView(webView);

        webView.loadUrl(url);

        setLoading(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setLoading(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // After an error the web view stays hidden, and nothing in this class shows it
                // again.
                emptyView.setVisibility(VISIBLE);
                webView.setVisibility(GONE);
            }
        });
    }

    /**
     * A WebView whose Back key moves through page history.
     */
    class SafeWebView extends WebView {

        public SafeWebView(Context context) {
            super(context);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The Back button navigates the page history and is always consumed
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if (canGoBack()) {
                    goBack();
                }
                return true;
            }
            // Any other key gets the default handling
            return super.onKeyDown(keyCode, event);
        }
    }
}
