/*
 * Displays informational text that a key in the launching intent selects and that is loaded from
 * the server in the background. onCreate binds the views first, because readIntent writes a
 * placeholder into infoText before it starts the load. The key comes from the extra whose name is
 * Environment.defaultScreen. The optional "coming_from" ScreenType decides where goBack returns.
 */
package com.belmevo.android.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.DebugLog;
import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.ProgressOverlay;
import com.belmevo.android.sdk.client.Utils;

/**
 * Shows server text picked by the key passed under Environment.defaultScreen, with back
 * navigation to whichever screen sent "coming_from".
 */
public class InfoScreen extends Activity {
	private Button backButton;

    TextView infoText;
    String infoKey;
    private ScreenType origin;

    ProgressOverlay loadTask = null;

	private void initViews() {
		backButton = (Button) findViewById(R.id.buttonBack);
		infoText = (TextView) findViewById(R.id.txtInfo);

	}

    /**
     * A missing extra leaves infoKey or origin null, and goBack's default branch handles a null
     * origin.
     */
    private void readIntent() {
        Intent intent = getIntent();
        infoKey = intent.getStringExtra(Environment.defaultScreen);
        origin = (ScreenType) intent.getSerializableExtra("coming_from");
        DebugLog.log("INFO SCREEN",infoKey);
        infoText.setText("Retrieving info from server. Please wait...");
        loadInfo();
    }

    /**
     * With no network only a toast appears and the placeholder text stays in place.
     */
    private void loadInfo() {
        if (!Utils.isNetworkAvailable(this))
            Toast.makeText(this, "Internet connection not available. Try again.", Toast.LENGTH_SHORT).show();
        else
            new InfoScreenLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null origin opens Settings. An origin outside the three listed cases starts nothing, yet
     * this activity still finishes. Settings sends no origin for "info" and "structure", so those
     * pages return through the null branch.
     */
    public void goBack(View view) {
        if (origin != null) {
            switch (origin) {
                case SETTINGS_SCREEN:
                    startActivity(new Intent(this, Settings.class));
                    break;
                case TOURNAMENT_SCREEN:
                    startActivity(new Intent(this, Tournaments.class));
                    break;
                case SIGN_UP_SCREEN:
                    startActivity(new Intent(this, SignUp.class));
                    break;
            }
        } else
            startActivity(new Intent(this, Settings.class));
        finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_screen);
        Utils.setFullScreen(this);
		initViews();
        readIntent();

	}

    /**
     * The back key is swallowed by returning false without calling super, so leaving this screen
     * is left to goBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
              return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
