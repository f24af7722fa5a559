/*
 * Tests the tournament flow of the mobile esports overlay as the engine drives it. It covers
 * listing the game's tournaments, joining one to start a game, submitting a score or a forfeit,
 * playing again, and the results, settings and info screens. Helpers imported from MobileEsports
 * provide the server, registration and sign-in, open() for a screen by class, text(), last() for a
 * recorded request by method and path, and serverDown(), after which requests fail. Game.idleUntil
 * and Game.idleUntilEngineGets wait for background work to finish or for a given engine call.
 */
package com.alnetia.tf;

import static com.alnetia.tf.MobileEsports.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.ui.GameResults;
import com.belmevo.android.sdk.ui.InfoScreen;
import com.belmevo.android.sdk.ui.Result;
import com.belmevo.android.sdk.ui.Settings;
import com.belmevo.android.sdk.ui.UserProfile;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TfMobileEsportsPlayTest {
    @Before
    public void start() throws Exception {
        // Every test begins with MobileEsports.start().
        MobileEsports.start();
    }

    /**
     * Uuid of the Spring Cup, set by tournaments() and compared with what joins send.
     */
    private String cup;

    /** The tournaments screen of a signed-in player, once its pages are shown. */
    private ViewPager tournaments() throws Exception {
        // 90061 seconds is 1 day, 1 hour, 1 minute and 1 second, so the countdown check expects "1
        // days 01:01" or, after a tick, "01:00", then seconds.
        cup = server.addTournament(game, "Spring Cup", System.currentTimeMillis() / 1000 + 90061);
        server.addTournament(game, "Summer Cup", System.currentTimeMillis() / 1000 + 3600);
        // A tournament of another game must not be listed.
        server.addTournament("another game", "Other Cup", System.currentTimeMillis() / 1000 + 3600);
        // Registers and then signs in with the same password; the signed-in screen holds the
        // pager.
        ViewPager pager = signIn(register("Player", "secret1"), "secret1").findViewById(R.id.pager);
        // Pages are added after the list loads, so the wait lasts until the first one is there.
        Game.idleUntil(() -> pager.getChildCount() > 0);
        return pager;
    }

    /** Plays the first tournament; returns the participation's uuid. */
    private String join() throws Exception {
        // Play on the first page joins that page's tournament, which the join test expects to be
        // the Spring Cup.
        tournaments().getChildAt(0).findViewById(R.id.buttonPlay).performClick();
        // The participation uuid stays empty until the join's answer arrives.
        Game.idleUntil(() -> !SessionState.participationUuid.isEmpty());
        return SessionState.participationUuid;
    }

    /** Plays the first tournament to a score; returns the Result screen once the engine has heard. */
    private Result play(int score) throws Exception {
        String participation = join();
        // The Result screen is opened before the wait, and the engine hears gameFinished with the
        // participation uuid once the submit goes through.
        TfMobileEsports.endGame(score);
        Result result = open(Result.class);
        Game.idleUntilEngineGets("TfMobileEsports.gameFinished(" + participation + ")");
        return result;
    }

    @Test
    public void tournamentsOfTheGameAreListedWithACountdown() throws Exception {
        View page = tournaments().getChildAt(0);
        // Two of the three tournaments belong to this game, so the adapter has two pages.
        assertEquals(2, ((ViewPager) page.getParent()).getAdapter().getCount());
        assertTrue(((TextView) page.findViewById(R.id.txtCountDown)).getText().toString().matches("1 days 01:0[01]:\\d\\d"));
        // The list request is filtered by the game's uuid.
        assertEquals(game, last("GET", "/tournaments").query.replace("game_uuid=", ""));
        // Images are fetched separately: the wait is for the cup's own image, and the flag request
        // is looked up after it.
        Game.idleUntil(() -> server.received().stream().anyMatch(r -> r.path.equals("/images/" + cup + ".png")));
        last("GET", "/flags/us.png");
    }

    @Test
    public void joiningATournamentStartsTheGame() throws Exception {
        String participation = join();
        Game.idleUntilEngineGets("TfMobileEsports.gameStarted(" + participation + ")");
        // The join posts a participation that names the tournament and the Android platform.
        JSONObject sent = new JSONObject(last("POST", "/participations").body).getJSONObject("participation");
        assertEquals(cup, sent.getString("tournament_uuid"));
        assertEquals("Android", sent.getString("platform"));
    }

    @Test
    public void aFailedJoinClosesTheOverlayAndStartsNoGame() throws Exception {
        View page = tournaments().getChildAt(0);
        // With the server down the join fails, so the overlay's dialog must close and no game
        // start may reach the engine.
        serverDown();
        page.findViewById(R.id.buttonPlay).performClick();
        Game.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Game.engine().stream().anyMatch(c -> c.startsWith("TfMobileEsports.gameStarted")));
    }

    @Test
    public void aScoreIsSubmittedAndShown() throws Exception {
        Result result = play(1234);
        // The submit patches the participation with its uuid and the score as a string.
        JSONObject sent = new JSONObject(last("PATCH", "/participations").body).getJSONObject("participation");
        assertEquals(SessionState.participationUuid, sent.getString("uuid"));
        assertEquals("1234", sent.getString("score"));
        assertEquals("Your score: 1234", text(result, R.id.txtScore));
    }

    @Test
    public void aFailedScoreSubmitClosesTheOverlay() throws Exception {
        String participation = join();
        // The join succeeds and then the submit fails; every shown dialog must close and the
        // engine must not hear gameFinished.
        serverDown();
        TfMobileEsports.endGame(1234);
        open(Result.class);
        Game.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        assertFalse(Game.engine().contains("TfMobileEsports.gameFinished(" + participation + ")"));
    }

    @Test
    public void aForfeitIsSubmitted() throws Exception {
        String participation = join();
        // A forfeit is submitted like a score, with the word forfeit as its value.
        TfMobileEsports.forfeitGame();
        open(Result.class);
        Game.idleUntilEngineGets("TfMobileEsports.gameFinished(" + participation + ")");
        assertEquals("forfeit", new JSONObject(last("PATCH", "/participations").body).getJSONObject("participation").getString("score"));
    }

    @Test
    public void aScoreIsReportedOncePerJoinedGame() throws Exception {
        // Ending a game before any join must make the engine get error(6).
        TfMobileEsports.endGame(10);
        Game.idleUntilEngineGets("TfMobileEsports.error(6)");
        join();
        TfMobileEsports.endGame(20);
        open(Result.class);
        // After this join's one score, a forfeit is a second report for the same game and gives
        // error(6) again, two in all.
        TfMobileEsports.forfeitGame();
        Game.idle();
        assertEquals(2, Game.engine().stream().filter(c -> c.equals("TfMobileEsports.error(6)")).count());
    }

    @Test
    public void playAgainJoinsTheSameTournament() throws Exception {
        Result result = play(5);
        String first = SessionState.participationUuid;
        // Play again sends a new join for the same tournament, so a new participation uuid appears
        // and a new game starts.
        result.findViewById(R.id.buttonPlayAgain).performClick();
        Game.idleUntil(() -> !SessionState.participationUuid.equals(first));
        Game.idleUntilEngineGets("TfMobileEsports.gameStarted(" + SessionState.participationUuid + ")");
        assertEquals(cup, new JSONObject(last("POST", "/participations").body).getJSONObject("participation").getString("tournament_uuid"));
    }

    @Test
    public void theLastScoreIsShownWhenComingBackToResult() throws Exception {
        // Going from Result to Settings and back makes Result fetch the participation again, as
        // the GET on its uuid shows.
        play(777).loadSettings(null);
        open(Settings.class).findViewById(R.id.buttonBack).performClick();
        Result result = open(Result.class);
        Game.idleUntil(() -> text(result, R.id.txtScore).equals("Your score: 777"));
        last("GET", "/participations/" + SessionState.participationUuid);
    }

    @Test
    public void gameResultsListThePlayedGames() throws Exception {
        // Goes from Result to the player's profile and on to the list of game results.
        play(42).findViewById(R.id.buttonPlayerProfile).performClick();
        open(UserProfile.class).goToGameResults(null);
        ListView list = open(GameResults.class).findViewById(R.id.listGameResults);
        Game.idleUntil(() -> list.getAdapter() != null);
        // Each row is a map of fields; the one played game shows its tournament's name and its
        // score as a string.
        Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Spring Cup", row.get("tournament_name"));
        assertEquals("42", row.get("score"));
    }

    @Test
    public void failedGameResultsCloseTheOverlay() throws Exception {
        // A signed-in player whose results request fails once the server is down.
        signIn(register("Player", "secret1"), "secret1").findViewById(R.id.buttonPlayerProfile).performClick();
        open(UserProfile.class).goToGameResults(null);
        serverDown();
        open(GameResults.class);
        Game.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedInfoPageClosesTheOverlay() throws Exception {
        // loadSettings is called directly to open the settings screen.
        signIn(register("Player", "secret1"), "secret1").loadSettings(null);
        Settings settings = open(Settings.class);
        serverDown();
        settings.findViewById(R.id.txtButtonMoreInfo).performClick();
        open(InfoScreen.class);
        Game.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void infoTermsAndStructurePagesAreShown() throws Exception {
        // Each page has a title and an HTML body; the screen is expected to show the title, a
        // blank line and the body as plain text.
        server.setPage("info", "About", "Play <b>fair</b>");
        server.setPage("terms", "Terms", "Be 13 or older");
        server.setPage("structure", "Structure", "Highest score wins");
        signIn(register("Player", "secret1"), "secret1").loadSettings(null);
        Settings settings = open(Settings.class);
        int[] buttons = {R.id.txtButtonMoreInfo, R.id.txtButtonTC, R.id.txtButtonTS};
        for (String shown : new String[] {"About\n\nPlay fair", "Terms\n\nBe 13 or older", "Structure\n\nHighest score wins"}) {
            // The first letter picks the button: About picks txtButtonMoreInfo, Terms picks
            // txtButtonTC, and Structure picks txtButtonTS.
            settings.findViewById(buttons[shown.charAt(0) == 'A' ? 0 : shown.charAt(0) == 'T' ? 1 : 2]).performClick();
            InfoScreen info = open(InfoScreen.class);
            Game.idleUntil(() -> text(info, R.id.txtInfo).equals(shown));
            // Back leaves the info screen, and Settings is opened again for the next button.
            info.findViewById(R.id.buttonBack).performClick();
            settings = open(Settings.class);
        }
        // Page requests name the platform in their query.
        assertEquals("platform=android", last("GET", "/pages/structure").query);
    }
}
