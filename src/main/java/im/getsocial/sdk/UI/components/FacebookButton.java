/*
 * Builds a Facebook login button: a horizontal row with an icon and a bold centred label over a
 * rounded background that disappears while pressed. A click tells the registered observer that
 * login started. It then looks up the auth plugin for the "facebook" provider and asks it to
 * verify identity, passing the shared verifyIdentityObserver. That observer relays completion or
 * error back to the registered observer by posting a Runnable to the GetSocial controller, so the
 * outcome does not reach it inside the plugin's own callback.
 */
package im.getsocial.sdk.UI.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.plugins.AuthPlugin;
import im.getsocial.sdk.plugins.PluginManager;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.CompatibilityManager;
import im.getsocial.sdk.util.Log;

public class FacebookButton extends LinearLayout {

    /**
     * Optional listener that may stay null; each use checks it first, so the button works with no
     * observer set. It is read at click time and again when a posted Runnable runs.
     */
    private FacebookButtonObserver facebookButtonObserver;

    /**
     * One instance is handed to every verifyIdentity call from this button; errors are logged
     * whether or not an observer is set.
     */
    AuthPlugin.VerifyIdentityObserver verifyIdentityObserver = new AuthPlugin.VerifyIdentityObserver() {
        public void onComplete() {
            if (facebookButtonObserver != null) {
                GetSocial.getController().post(new Runnable() {
                    public void run() {
                        facebookButtonObserver.onFacebookLoginSuccess();
                    }
                });
            }
        }

        public void onError(final Exception error) {
            if (facebookButtonObserver != null) {
                GetSocial.getController().post(new Runnable() {
                    public void run() {
                        facebookButtonObserver.onFacebookLoginFailure();
                    }
                });
            }
            Log.e("GetSocial FacebookButton", error.toString());
        }
    };

    public FacebookButton(Context context) {
        super(context);

        setContentDescription("Facebook Login");

        Utilities.Scaler scaler = new Utilities.Scaler(context);

        StateListDrawable backgroundDrawable = new StateListDrawable();
        RoundedDrawable activeDrawable = new RoundedDrawable(0xFF3B5998, scaler.scale(3));
        // The pressed state maps to no drawable, so the background vanishes while the finger is
        // down. The pressed entry is added first because StateListDrawable uses the first state
        // that matches.
        backgroundDrawable.addState(new int[]{ android.R.attr.state_pressed }, null);
        backgroundDrawable.addState(new int[]{ -android.R.attr.state_pressed }, activeDrawable);
        CompatibilityManager.viewSetBackground(this, backgroundDrawable);

        ImageView facebookImage = new ImageView(context);
        facebookImage.setLayoutParams(new LinearLayout.LayoutParams(scaler.scale(40), scaler.scale(40)));
        facebookImage.setPadding(scaler.scale(8), scaler.scale(8), scaler.scale(8), scaler.scale(8));
        facebookImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        CompatibilityManager.viewSetBackground(facebookImage, GetSocial.getInstance().getConfiguration().getDrawable("buttonFacebook"));
        addView(facebookImage);

        // Zero width with weight 1 makes the label take all the width left after the fixed 40-unit
        // icon, so the centred text is centred in that remaining space.
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        textViewParams.weight = 1;

        TextView facebookText = new TextView(context);
        facebookText.setLayoutParams(textViewParams);
        facebookText.setText(Localisation.getStrings().LogInConnectWithFacebook);
        facebookText.setTextSize(16);
        facebookText.setTypeface(Typeface.DEFAULT_BOLD);
        facebookText.setTextColor(Color.WHITE);
        facebookText.setGravity(Gravity.CENTER);
        addView(facebookText);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started is reported before the plugin lookup, so if no Facebook auth plugin is
                // registered the observer sees a start with no success or failure after it.
                if (facebookButtonObserver != null) {
                    facebookButtonObserver.onFacebookLoginStarted();
                }
                AuthPlugin authPlugin = PluginManager.getInstance().findPluginForProvider("facebook", AuthPlugin.class);
                if (authPlugin != null) {
                    authPlugin.verifyIdentity(getContext(), verifyIdentityObserver, true);
                }
            }
        });
    }

    public void setFacebookButtonObserver(FacebookButtonObserver facebookButtonObserver) {
        this.facebookButtonObserver = facebookButtonObserver;
    }

    public interface FacebookButtonObserver {
        void onFacebookLoginStarted();

        void onFacebookLoginSuccess();

        void onFacebookLoginFailure();
    }

}
