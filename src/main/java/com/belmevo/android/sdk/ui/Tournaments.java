/*
 * Main lobby that pages through tournaments and shows the player's profile button. initViews sets
 * up the ViewPager with a PagerTransformer and hides the profile button. It then starts two
 * background loads, one for the player's avatar and one for the tournament list. The profile and
 * Settings are reached by starting them and finishing this activity.
 */
package com.belmevo.android.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.ProgressOverlay;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.client.Utils;
import com.belmevo.android.sdk.media.PagerTransformer;

import me.relex.circleindicator.CircleIndicator;

public class Tournaments extends Activity {
    /**
     * Package-private like the other views and tasks below, so other classes in this package can
     * reach them.
     */
    TournamentPagerAdapter pagerAdapter;

    CircleIndicator pageIndicator;
    ViewPager pager;
    FrameLayout playerProfileButton;
    TextView nicknameText;
    ImageView avatarImage;

    ProgressOverlay tournamentsTask = null;
    ProgressOverlay profileTask = null;

    private void initViews() {
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setPageTransformer(true, new PagerTransformer());
        pageIndicator = (CircleIndicator) findViewById(R.id.indicator_default);
        playerProfileButton = (FrameLayout) findViewById(R.id.buttonPlayerProfile);
        nicknameText = (TextView) findViewById(R.id.txtNickname);
        avatarImage = (ImageView) findViewById(R.id.imageAvatar);
        // Nothing in this class makes the profile button visible again.
        playerProfileButton.setVisibility(View.INVISIBLE);
        loadPlayer();
        loadTournaments();
    }

    private void loadPlayer() {
        // Entering this screen clears the openedFromResult flag and participationUuid so later screens
        // start from a fresh state.
        SessionState.openedFromResult = false; // Reset
        SessionState.participationUuid = ""; // Reset
        // Each loader checks the network on its own, so when offline the player sees two toasts.
        if (!Utils.isNetworkAvailable(this))
            Toast.makeText(this, "Internet connection not available. Try again.", Toast.LENGTH_SHORT).show();
        else
            new TournamentAvatarLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Started on the thread pool executor, so it can run alongside the avatar loader instead of
     * waiting for it.
     */
    private void loadTournaments() {
        if (!Utils.isNetworkAvailable(this))
            Toast.makeText(this, "Internet connection not available. Try again.", Toast.LENGTH_SHORT).show();
        else
            new TournamentsLoader(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadPlayerProfile(View view) {
        startActivity(new Intent(this, UserProfile.class));
        finish();
    }

    public void loadSettings(View view) {
        startActivity(new Intent(this, Settings.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournaments);
        Utils.setFullScreen(this);
        initViews();
    }

    /**
     * Returning false without calling super stops the hardware back key from leaving the lobby.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
