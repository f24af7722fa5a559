/*
 * Runs a Facebook login dialog inside a WebView and passes the resulting access token to GetSocial
 * identity verification. The constructor clears cookies, builds the dialog URL and loads it. Both
 * WebView callbacks send every URL they see to handleUrl. When a URL starts with the redirect
 * prefix, handleUrl pulls out the token and starts verification. Verification results, load errors
 * and detaching from the window all end in closeWithSuccess or closeWithException. The isClosing
 * flag, set by close(), lets only the first of these reach the observer.
 */
package im.getsocial.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialApiException;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.plugins.AuthPlugin;
import im.getsocial.sdk.plugins.utils.AuthPluginUtils;
import im.getsocial.sdk.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Full-screen view that runs the Facebook OAuth implicit-grant dialog in a WebView, pulls the
 * access token out of the redirect URL and hands it to GetSocial identity verification; the
 * observer gets exactly one outcome.
 */
@SuppressLint("ViewConstructor")
public class AuthenticateWithFacebook extends ContentView {

    private static final String CLIENT_ID = "YOUR_FACEBOOK_APP_ID";
    private static final String REDIRECT_URI = "http://www.redirect.example/";

    private WebView webView;
    /**
     * Last URL that handleUrl processed. Both WebView callbacks can report the same URL, and this
     * check keeps one redirect from starting verification twice.
     */
    private String currentUrl = "";
    /**
     * Latest progress from the WebChromeClient, read later by the delayed runnable.
     */
    private int progress = 0;
    /**
     * Set by close(); once true, further outcomes and the detach check report nothing.
     */
    private boolean isClosing = false;
    private AuthPlugin.VerifyIdentityObserver callback;

    public AuthenticateWithFacebook(Context context, AuthPlugin.VerifyIdentityObserver callback) {
        super(context);

        this.callback = callback;

        setTitle("");

        // Removing all cookies means the dialog cannot pick up a session left by an earlier login
        // in this WebView.
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();

        // response_type=token makes Facebook return the token inside the redirect URL. The
        // redirect URI is encoded so it survives as a single query-parameter value.
        String url  = "https://www.facebook.com/dialog/oauth?scope=email,user_friends&response_type=token&client_id=" + CLIENT_ID + "&redirect_uri=" + Uri.encode(REDIRECT_URI);

        webView = new WebView(getContext());

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            // Any load error reported here ends the flow with error code -1.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                closeWithException(new GetSocialApiException("Could not connect to Facebook!", -1));
            }

            // handleUrl runs for every navigation. Returning true only for the redirect URL stops
            // the WebView from loading that address, while other pages load normally.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleUrl(url);
                return url.startsWith(REDIRECT_URI);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                AuthenticateWithFacebook.this.progress = progress;

                if (progress < 100) {
                    setLoading(true);
                } else {
                    // Nudge the scroll position once the page has finished loading
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.scrollTo(0, 1);
                        }
                    });
                    // Runs 100 ms later and clears the spinner only if progress is still 100, so a
                    // newer load that started in between keeps it showing.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webView.scrollTo(0, 0);
                            setLoading(AuthenticateWithFacebook.this.progress != 100);
                        }
                    }, 100);
                }

                // Also checks the current URL on each progress update, which catches URLs that
                // reached the WebView without passing through shouldOverrideUrlLoading.
                handleUrl(webView.getUrl());
            }
        });

        addStaticView(webView);
    }

    /**
     * Reports the error and closes, unless a close has already happened.
     */
    private void closeWithException(Exception e) {
        if (isClosing) {
            return;
        }
        callback.onError(e);
        close();
    }

    private void closeWithSuccess() {
        if (isClosing) {
            return;
        }
        callback.onComplete();
        close();
    }

    private void handleUrl(String url) {
        // Null URLs and repeats of the last handled URL are ignored.
        if ((url != null) && !url.equals(currentUrl)) {
            currentUrl = url;

            if (url.startsWith(REDIRECT_URI)) {
                // Replaces the page with blank content while verification runs.
                webView.loadData("", "text/plain", null);

                // Lazily captures the non-whitespace characters up to the first '&'. For
                // "…#access_token=abc123&expires_in=60" it yields "abc123". A token with no '&'
                // after it does not match and goes to the error branch.
                Pattern p = Pattern.compile("access_token=(\\S+?)&");
                Matcher m = p.matcher(url);
                if (m.find()) {
                    String token = m.group(1);

                    // The token goes in as the second argument of the map. The observer's two
                    // outcomes route back through the close methods, so the isClosing guard
                    // applies to them.
                    GetSocial.getInstance().verifyUserIdentity("facebook", AuthPluginUtils.createMap("", token, "", -1L), new AuthPlugin.VerifyIdentityObserver() {
                        @Override
                        public void onComplete() {
                            closeWithSuccess();
                        }

                        @Override
                        public void onError(Exception e) {
                            closeWithException(e);
                        }
                    });
                } else {
                    Log.e("matcher error", url);

                    closeWithException(new GetSocialApiException("matcher error", -1));
                }
            }
        }
    }

    protected void close() {
        // The flag is set before previous(), so if leaving the view detaches it,
        // onDetachedFromWindow does not also report a cancel.
        isClosing = true;

        previous();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detach that did not come through close() is reported to the observer as a user cancel.
        super.onDetachedFromWindow();

        if (!isClosing) {
            closeWithException(new GetSocialApiException("User canceled login.", -1));
        }
    }
}
