package im.getsocial.sdk.UI.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alnetia.mad_croc.JNIActivity;
import com.alnetia.tf.GameHost;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.UI.components.AssetButton;
import im.getsocial.sdk.UI.components.Input;
import im.getsocial.sdk.plugins.AuthPlugin;
import im.getsocial.sdk.plugins.utils.AuthPluginUtils;
import im.getsocial.server.ApiServer;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The activity feed: reading it, posting, liking, commenting and following. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    private ActivityController<JNIActivity> game;
    private ApiServer.User me;
    private ApiServer.User other;

    @Before
    public void signedInPlayer() {
        StandIn.server.posts.clear();
        game = GameHost.start();
        GameHost.signOut();
        AtomicBoolean signedIn = new AtomicBoolean();
        GetSocial.getInstance().verifyUserIdentity("facebook", AuthPluginUtils.createMap("fb-" + UUID.randomUUID(), "token", "", -1), new AuthPlugin.VerifyIdentityObserver() {
            public void onComplete() { signedIn.set(true); }
            public void onError(Exception e) { throw new AssertionError(e); }
        });
        StandIn.await("sign-in", signedIn::get);
        me = StandIn.server.users.get(Session.getInstance().get(Session.Entity.Type.USER).getGuid());
        other = new ApiServer.User();
        other.displayName = "Olga";
        StandIn.server.users.put(other.guid, other);
    }

    private View root() {
        return game.get().getWindow().getDecorView();
    }

    /** An activity another player posted to the game. */
    private ApiServer.Post post(String text) throws Exception {
        ApiServer.Post post = new ApiServer.Post();
        post.owner = other;
        post.target = StandIn.server.games.get(StandIn.GAME_ID).guid;
        post.properties = new JSONObject().put("text", text);
        StandIn.server.posts.add(0, post);
        return post;
    }

    private Activities openFeed() {
        GetSocial.getInstance().open(GetSocial.VIEW_ACTIVITIES);
        StandIn.await("feed", () -> GameHost.find(root(), Activities.class) != null);
        return GameHost.find(root(), Activities.class);
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Drags a finger along the list by dy pixels, down when positive, and lets go. */
    private static void pull(View list, int dy) {
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            idle(20);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * step / 5f, 0));
        }
        idle(20);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void theFeedLoadsOlderAndNewerActivitiesAndTakesAPost() throws Exception {
        for (int i = 1; i <= 17; i++) {
            post("news " + i);
        }
        ListView list = GameHost.find(openFeed(), ListView.class);
        StandIn.await("first page", () -> list.getAdapter().getCount() > 2);
        // The first page holds the 15 newest, between the list's two pull views
        assertEquals(15 + 2, list.getAdapter().getCount());

        list.setSelection(list.getAdapter().getCount() - 1);
        idle(100);
        pull(list, -300);
        StandIn.await("older page", () -> list.getAdapter().getCount() == 17 + 2);
        assertEquals("news 1", ((im.getsocial.sdk.resources.Activity) list.getAdapter().getItem(17)).getActivityBasic().getText());

        post("news 18");
        list.setSelection(0);
        idle(100);
        pull(list, 300);
        StandIn.await("newer page", () -> list.getAdapter().getCount() == 18 + 2);
        assertEquals("news 18", ((im.getsocial.sdk.resources.Activity) list.getAdapter().getItem(1)).getActivityBasic().getText());

        Input input = GameHost.find(root(), Input.class);
        GameHost.find(input, EditText.class).setText("hello everyone");
        GameHost.find(input, AssetButton.class).performClick();
        StandIn.await("posted", () -> list.getAdapter().getCount() == 19 + 2);
        assertEquals(me, StandIn.server.posts.get(0).owner);
        assertEquals("hello everyone", ((im.getsocial.sdk.resources.Activity) list.getAdapter().getItem(1)).getActivityBasic().getText());
    }
}
