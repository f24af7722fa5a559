/*
 * Runs the SDK's leaderboard, score and save calls against the server object held by StandIn.
 * Before each test, leaderboards and scores are reset and Bob is seeded at 150 on "distance". The
 * helpers result and success turn each asynchronous listener into a return value by pumping the
 * main looper through StandIn.await until the listener has been called. Tests sign players in with
 * Players.signIn, submit scores and read back ranks, pages and saves. Other tests drop
 * connectivity or sign out to check that calls fail or are queued.
 */
package im.getsocial.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.alnetia.tf.GameHost;

import im.getsocial.sdk.resources.Leaderboard;
import im.getsocial.sdk.resources.LeaderboardScore;
import im.getsocial.server.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's leaderboards and its players' scores and saves. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsAndSavesTest {

    /**
     * Bob exists only on the server and is never signed in through the SDK; his score of 150 gives
     * each submission something to rank against.
     */
    private ApiServer.User bob;

    @Before
    public void gameWithTwoLeaderboards() throws Exception {
        // Only leaderboards and scores are cleared here, so users and saves left by earlier tests
        // stay on the server.
        GameHost.start();
        StandIn.server.leaderboards.clear();
        StandIn.server.scores.clear();
        // Distance is put first and the tests expect it first in the list; the DESC and ASC
        // directions decide which end of each board ranks best.
        StandIn.server.leaderboards.put("distance", new JSONObject().put("name", "Distance").put("units", "m").put("format", "%d").put("direction", "DESC"));
        StandIn.server.leaderboards.put("time", new JSONObject().put("name", "Time").put("units", "s").put("format", "%d").put("direction", "ASC"));
        bob = new ApiServer.User();
        bob.displayName = "Bob";
        StandIn.server.users.put(bob.guid, bob);
        // The "distance" score map keeps insertion order; "time" gets no map here, so code reading
        // it has to allow for its absence.
        StandIn.server.scores.put("distance", new LinkedHashMap<>());
        StandIn.server.scores.get("distance").put(bob.guid, 150);
    }

    /** What the call hands its listener: the result, or the exception it failed with. */
    @SuppressWarnings("unchecked")
    private static <T> Object result(String what, Consumer<GetSocial.OnOperationResultListener<T>> call) {
        // Null means the listener has not been called yet, so a call that succeeds with a null
        // value is never seen and the wait times out.
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new GetSocial.OnOperationResultListener<T>() {
            public void onSuccess(T value) { result.set(value); }
            public void onFailure(Exception e) { result.set(e); }
        });
        // Pumps the main looper until the listener has set a value; the wait fails the test after
        // ten seconds.
        StandIn.await(what, () -> result.get() != null);
        return result.get();
    }

    /**
     * A failure becomes an AssertionError labelled with the call's name and caused by its
     * exception; a success is cast to the caller's type without any check.
     */
    @SuppressWarnings("unchecked")
    private static <T> T success(String what, Consumer<GetSocial.OnOperationResultListener<T>> call) {
        Object result = result(what, call);
        if (result instanceof Exception) {
            throw new AssertionError(what, (Exception) result);
        }
        return (T) result;
    }

    @Test
    public void aSubmittedScoreIsRankedOnTheLeaderboards() {
        Players.signIn("Ann");
        // Ann's 120 against Bob's 150 on a descending board gives rank 2.
        assertEquals(2, submit("distance", 120));

        // Offset 0 and size 10 return both boards, and each one's current score is the signed-in
        // player's.
        List<Leaderboard> all = success("leaderboards", l -> GetSocial.getInstance().getLeaderboards(0, 10, l));
        assertEquals(2, all.size());
        assertEquals("Distance", all.get(0).getLeaderboardMetaData().getName());
        assertEquals(120, all.get(0).getCurrentScore().getValue());
        assertEquals(2, all.get(0).getCurrentScore().getRank());
        Leaderboard time = success("one leaderboard", l -> GetSocial.getInstance().getLeaderboard("time", l));
        assertEquals(GetSocial.LEADERBOARD_DIRECTION_ASC, time.getLeaderboardMetaData().getDirection());
        List<Leaderboard> byIds = success("by ids", l -> GetSocial.getInstance().getLeaderboards(Arrays.asList("time"), l));
        assertEquals("time", byIds.get(0).getLeaderboardMetaData().getLeaderboardId());
    }

    @Test
    public void scoresComeBestFirstAndInPages() {
        // Ann submits 180 and then 100, but the expected order stays Ann (180) then Bob (150), so
        // the lower later score must not replace her best one.
        String ann = Players.signIn("Ann").guid;
        submit("distance", 180);
        submit("distance", 100);

        List<LeaderboardScore> world = success("scores", l -> GetSocial.getInstance().getLeaderboardScores("distance", 0, 10, GetSocial.SCORE_TYPE_WORLD, l));
        assertEquals(Arrays.asList(ann, bob.guid), guids(world));
        assertEquals(180, world.get(0).getValue());
        assertEquals(2, world.get(1).getRank());
        // The OTHERS type leaves out the signed-in player, so only Bob remains.
        List<LeaderboardScore> others = success("others", l -> GetSocial.getInstance().getLeaderboardScores("distance", 0, 10, GetSocial.SCORE_TYPE_OTHERS, l));
        assertEquals(Arrays.asList(bob.guid), guids(others));
        // Offset 1 with size 1 returns the second-ranked entry, which is Bob.
        List<LeaderboardScore> second = success("second page", l -> GetSocial.getInstance().getLeaderboardScores("distance", 1, 1, GetSocial.SCORE_TYPE_WORLD, l));
        assertEquals(Arrays.asList(bob.guid), guids(second));
    }

    /** The rank, or the exception the submission failed with. */
    private static Object submit(String leaderboard, int score) {
        // The typed lambda parameter fixes T as Integer; the result is the rank, or the exception
        // the submission failed with.
        return result("score of " + score, (GetSocial.OnOperationResultListener<Integer> l) -> GetSocial.getInstance().submitLeaderboardScore(leaderboard, score, l));
    }

    private static List<String> guids(List<LeaderboardScore> scores) {
        List<String> guids = new ArrayList<>();
        for (LeaderboardScore score : scores) {
            // The guid is reached through the score's user and then that object's own user.
            guids.add(score.getUser().getUser().getGuid());
        }
        return guids;
    }

    @Test
    public void offlineALeaderboardFailsToItsListener() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device offline. The random id matches no seeded
        // leaderboard, so the only result the test can get is a failure.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String never = "level-" + UUID.randomUUID();
        Object result = result("offline leaderboard", (GetSocial.OnOperationResultListener<Leaderboard> l) -> GetSocial.getInstance().getLeaderboard(never, l));
        assertTrue(result instanceof Exception);
    }

    @Test
    public void withoutAPlayerScoresAndSavesWaitForOne() {
        GameHost.signOut();
        // With no player signed in, the submission reports "Operation queued" to its listener as a
        // failure, yet it is kept and sent once a player signs in.
        assertEquals("Operation queued", ((Exception) submit("time", 42)).getMessage());
        GetSocial.getInstance().save("level 3");
        AtomicReference<String> last = new AtomicReference<>();
        // Asking for the last save with no player signed in reports onFailure.
        GetSocial.getInstance().getLastSave(new GetSocial.OperationObserver() {
            public void onSuccess(String data) { last.set(data); }
            public void onFailure() { last.set("failed"); }
        });
        StandIn.await("no last save without a player", () -> last.get() != null);
        assertEquals("failed", last.get());

        String ann = Players.signIn("Ann").guid;
        // After Ann signs in, the queued score and save reach the server under her guid.
        // getOrDefault covers the "time" score map, which the before-step never creates.
        StandIn.await("queued score sent", () -> Integer.valueOf(42).equals(StandIn.server.scores.getOrDefault("time", new LinkedHashMap<>()).get(ann)));
        StandIn.await("queued save sent", () -> "level 3".equals(StandIn.server.saves.get(ann)));
    }

    @Test
    public void theLastSaveComesBack() {
        Players.signIn("Ann");
        GetSocial.getInstance().save("{\"level\":4}");
        // Any stored value is accepted, because the guid Ann's save lands under is not kept here.
        StandIn.await("save sent", () -> StandIn.server.saves.containsValue("{\"level\":4}"));

        AtomicReference<String> last = new AtomicReference<>();
        GetSocial.getInstance().getLastSave(new GetSocial.OperationObserver() {
            public void onSuccess(String data) { last.set(data); }
            public void onFailure() { last.set("failed"); }
        });
        StandIn.await("last save", () -> last.get() != null);
        assertEquals("{\"level\":4}", last.get());
    }
}
