/*
 * End-of-game screen that shows the score and the player's avatar and lets the player play again
 * or open the profile or settings. When the "Score" intent extra is present, the score comes from
 * it and is also submitted; otherwise a background loader fetches it.
 * SessionState.openedFromResult links this screen to Settings. It is set before leaving for the
 * profile or settings so their back navigation can return here, and it is cleared again whenever
 * this screen is rebuilt.
 */
package com.belmevo.android.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.ProgressOverlay;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.client.TournamentActions;
import com.belmevo.android.sdk.client.Utils;

public class Result extends Activity {
    FrameLayout playerProfileButton;
    TextView nicknameText;
    ImageView avatarImage;
    TextView scoreText;

    private Button playAgainButton;
    private TextView outOfEnergyText;

    ProgressOverlay loadTask = null;

    /**
     * The profile button starts invisible, and nothing in this class shows it again.
     */
    private void initViews() {
        outOfEnergyText = (TextView) findViewById(R.id.txtOutOfEnergy);
        scoreText = (TextView) findViewById(R.id.txtScore);
        playAgainButton = (Button) findViewById(R.id.buttonPlayAgain);
        playerProfileButton = (FrameLayout) findViewById(R.id.buttonPlayerProfile);
        nicknameText = (TextView) findViewById(R.id.txtNickname);
        avatarImage = (ImageView) findViewById(R.id.imageAvatar);
        outOfEnergyText.setTypeface(Environment.typeface);
        scoreText.setTypeface(Environment.typeface);
        playAgainButton.setTypeface(Environment.typeface);
        playerProfileButton.setVisibility(View.INVISIBLE);
        showScore();
        SessionState.openedFromResult = false; // Reset the flag
    }
    private void loadResults() {
        if (!Utils.isNetworkAvailable(this))
            Toast.makeText(this, "Internet connection not available. Try again.", Toast.LENGTH_SHORT).show();
        else
            new ResultAvatarLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For example, an extra of "1200" is passed unchanged to submitScore and formatted into the
     * R.string.txtScore resource. String.valueOf returns the same text, because the value checked
     * above is a non-null String. With no extra and no network, only a toast appears and the score
     * text stays as laid out.
     */
    private void showScore() {
        if (getIntent().getStringExtra("Score") != null) {
           TournamentActions.submitScore(this, (String.valueOf(getIntent().getStringExtra("Score"))), 8);
            scoreText.setText(getString(R.string.txtScore, getIntent().getStringExtra("Score")));
        } else {
            if (!Utils.isNetworkAvailable(this))
                Toast.makeText(this, "Internet connection not available. Try again.", Toast.LENGTH_SHORT).show();
            else
                new ResultScoreLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void goBack(View view) {
        startActivity(new Intent(this, Tournaments.class));
        finish();
    }

    public void loadProfile(View view) {
        SessionState.openedFromResult = true; // load from RESULT
        startActivity(new Intent(this, UserProfile.class));
        finish();
    }

    public void loadSettings(View view) {
        SessionState.openedFromResult = true; // load from RESULT
        startActivity(new Intent(this, Settings.class));
        finish();
    }
	/**
	 * initViews may already start the score loader, and loadResults then starts the avatar loader.
	 * On the thread pool executor the two can run at the same time.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results);
        Utils.setFullScreen(this);
        initViews();
        loadResults();
	}

    public void playAgain(View view) {
        // Rejoins the tournament stored in SessionState.tournamentUuid, so that field must still hold the
        // last game.
        TournamentActions.joinTournament(this ,SessionState.tournamentUuid);
    }
}
