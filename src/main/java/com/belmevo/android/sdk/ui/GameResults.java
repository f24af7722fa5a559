/*
 * Shows the player's game results in a list that is fetched in the background. onCreate inflates
 * the layout, goes full screen and calls initViews. initViews binds the headers, gives them the
 * shared Environment typeface and then starts loading through loadResults. Going to the profile or
 * tournaments screen starts the target and finishes this activity, so it never stays on the back
 * stack.
 */
package com.belmevo.android.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.ProgressOverlay;
import com.belmevo.android.sdk.client.Utils;

public class GameResults extends Activity {
    private TextView gameResultsText;
    private TextView dateTimeHeader;
    private TextView tournamentNameHeader;
    private TextView scoreHeader;

    /**
     * Package-private rather than private, so other classes in this package can reach the list.
     */
    ListView gameResultsList;
    ProgressOverlay loadTask = null;

    private void initViews() {
        gameResultsText = (TextView) findViewById(R.id.txtGameResults);
        dateTimeHeader = (TextView) findViewById(R.id.txtDateTimeHeader);
        tournamentNameHeader = (TextView) findViewById(R.id.txtTournamentNameHeader);
        scoreHeader = (TextView) findViewById(R.id.txtScoreHeader);
        gameResultsList = (ListView) findViewById(R.id.listGameResults);

        gameResultsText.setTypeface(Environment.typeface);
        dateTimeHeader.setTypeface(Environment.typeface);
        tournamentNameHeader.setTypeface(Environment.typeface);
        scoreHeader.setTypeface(Environment.typeface);

        loadResults();
    }

    /**
     * With no network only a toast is shown and nothing retries. The loader runs on the thread
     * pool executor, so it does not queue behind other AsyncTasks on the default serial executor.
     */
    private void loadResults() {
        if (!Utils.isNetworkAvailable(this))
            Toast.makeText(this, "Internet connection not available. Try again.", Toast.LENGTH_SHORT).show();
        else
            new GameResultsLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void goBack(View view) {
        startActivity(new Intent(this, UserProfile.class));
        finish();
    }

    public void goTournaments(View view) {
        startActivity(new Intent(this, Tournaments.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_results);
        Utils.setFullScreen(this);
        initViews();
    }

    /**
     * Returning false for the back key skips super.onKeyDown, so the key is never tracked and
     * onBackPressed does not fire. Leaving the screen is left to goBack and goTournaments.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
