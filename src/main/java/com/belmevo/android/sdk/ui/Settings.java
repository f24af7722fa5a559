/*
 * Menu screen for logout, exit and three info pages. onCreate binds the views, applies the shared
 * typeface and then reads the optional "coming_from" origin. Info pages open through
 * openInfoScreen. It hands InfoScreen the page key and, when one is given, a screen type that
 * InfoScreen uses to route back.
 */
package com.belmevo.android.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.SessionManager;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.client.Utils;

/**
 * Settings menu; back routing depends on SessionState.openedFromResult and "coming_from".
 */
public class Settings extends Activity {
    private TextView logoutText;
    private TextView exitText;
    private TextView termsConditionsText;
    private TextView tournamentStructureText;
    private TextView moreInfoText;
    private Button backButton;
    private TextView logoutButtonText;
    private TextView exitButtonText;
    private TextView termsConditionsButtonText;
    private TextView tournamentStructureButtonText;
    private TextView moreInfoButtonText;

    /**
     * Set from the intent in onCreate; it stays null unless the launcher passed "coming_from".
     */
    private ScreenType origin;

    private void initViews() {
        logoutText = (TextView) findViewById(R.id.txtLogout);
        exitText = (TextView) findViewById(R.id.txtExit);
        termsConditionsText = (TextView) findViewById(R.id.txtTC);
        tournamentStructureText = (TextView) findViewById(R.id.txtTS);
        moreInfoText = (TextView) findViewById(R.id.txtMoreInfo);
        backButton = (Button) findViewById(R.id.buttonBack);
        logoutButtonText = (TextView) findViewById(R.id.txtButtonLogout);
        exitButtonText = (TextView) findViewById(R.id.txtButtonExit);
        termsConditionsButtonText = (TextView) findViewById(R.id.txtButtonTC);
        tournamentStructureButtonText = (TextView) findViewById(R.id.txtButtonTS);
        moreInfoButtonText = (TextView) findViewById(R.id.txtButtonMoreInfo);

        logoutText.setTypeface(Environment.typeface);
        exitText.setTypeface(Environment.typeface);
        termsConditionsText.setTypeface(Environment.typeface);
        tournamentStructureText.setTypeface(Environment.typeface);
        moreInfoText.setTypeface(Environment.typeface);
        logoutButtonText.setTypeface(Environment.typeface);
        exitButtonText.setTypeface(Environment.typeface);
        termsConditionsButtonText.setTypeface(Environment.typeface);
        tournamentStructureButtonText.setTypeface(Environment.typeface);
        moreInfoButtonText.setTypeface(Environment.typeface);
    }

    /**
     * When this screen was opened without an origin it finishes, and InfoScreen later recreates it
     * through its own goBack. With an origin it stays on the stack underneath. For "terms" the
     * type SETTINGS_SCREEN is sent, so InfoScreen starts a fresh Settings on back. That new
     * instance has no origin, because InfoScreen passes none.
     */
    private void openInfoScreen(String which,ScreenType screenType) {
        Intent intent = new Intent(Settings.this, InfoScreen.class);
        intent.putExtra(Environment.defaultScreen, which);

        if (screenType != null)
            intent.putExtra("coming_from", screenType);
        startActivity(intent);

        if (origin == null)
            finish();
    }

    private void readOrigin() {
        origin = (ScreenType) getIntent().getSerializableExtra("coming_from");
    }

    /**
     * Like Login.close, this calls SessionState.eventsListener.onExit before finishing, so it
     * depends on that listener having been assigned.
     */
    public void exit(View view) {
        SessionState.eventsListener.onExit();
        finish();
    }

    /**
     * Result sets openedFromResult before opening this screen, while Tournaments and Result clear
     * it whenever they are built. The flag is therefore true only when Result was the screen that
     * sent the player here.
     */
    public void goBack(View view) {

        if (SessionState.openedFromResult) // If SETTINGS is loaded from RESULT
            startActivity(new Intent(this, Result.class));
        else
            startActivity(new Intent(this, Tournaments.class));
        finish();
    }

    /**
     * Logout is routed through SessionManager.logout, not a direct sign-out here.
     */
    public void logout(View view) {
        SessionManager.logout(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Utils.setFullScreen(this);
        initViews();
        readOrigin();
    }

    /**
     * Returning false without calling super keeps the hardware back key from closing this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showMoreInfo(View view) {
        openInfoScreen("info",null);
    }

    public void showTermsConditions(View view) {
        openInfoScreen("terms",ScreenType.SETTINGS_SCREEN);
    }

    public void showTournamentStructure(View view) {
        openInfoScreen("structure",null);
    }
}
