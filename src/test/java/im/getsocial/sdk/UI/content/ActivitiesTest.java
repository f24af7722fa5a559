/*
 * Robolectric tests that drive the SDK's activity feed through its real views and check the
 * results in the ApiServer held by StandIn. Before each test, the setup clears the server's posts,
 * starts the game through GameHost and signs out. It then signs in under a fresh Facebook identity
 * and adds a second user who owns the seeded posts. The helpers seed posts newest first, open the
 * feed and wait for it, advance the paused main looper, and send finger drags to lists. Each test
 * then polls with StandIn.await and checks adapter counts, server-side posts, likers, follows,
 * notes and the request log.
 */
package im.getsocial.sdk.UI.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnetia.mad_croc.JNIActivity;
import com.alnetia.tf.GameHost;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Players;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.UI.components.AssetButton;
import im.getsocial.sdk.UI.components.Follow;
import im.getsocial.sdk.UI.components.Input;
import im.getsocial.sdk.UI.components.LoadingIndicator;
import im.getsocial.sdk.events.Bus;
import im.getsocial.sdk.events.Event;
import im.getsocial.sdk.plugins.AuthPlugin;
import im.getsocial.sdk.plugins.utils.AuthPluginUtils;
import im.getsocial.sdk.resources.Entity;
import im.getsocial.server.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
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

    /**
     * Controller for the game's activity that GameHost.start launches; its window is where the
     * SDK's views are searched for.
     */
    private ActivityController<JNIActivity> game;
    /**
     * The signed-in player's record in the server's users map, taken from the session's user guid
     * so owners and likers on the server can be compared with it.
     */
    private ApiServer.User me;
    /**
     * A second user, who owns the posts that post() creates and likes or follows in some tests.
     */
    private ApiServer.User other;

    @Before
    public void signedInPlayer() {
        // Only the posts are cleared, so each test's counts start from zero; users stay in the map
        // between tests.
        StandIn.server.posts.clear();
        game = GameHost.start();
        // Signing out first makes verifyUserIdentity below start from a guest instead of whoever
        // the last test left signed in.
        GameHost.signOut();
        AtomicBoolean signedIn = new AtomicBoolean();
        // A random provider id gives each run its own Facebook identity; onError rethrows so a
        // failed sign-in surfaces as an AssertionError.
        GetSocial.getInstance().verifyUserIdentity("facebook", AuthPluginUtils.createMap("fb-" + UUID.randomUUID(), "token", "", -1), new AuthPlugin.VerifyIdentityObserver() {
            public void onComplete() { signedIn.set(true); }
            public void onError(Exception e) { throw new AssertionError(e); }
        });
        // The sign-in completes asynchronously, so the test polls the flag set in onComplete
        // before it reads the session.
        StandIn.await("sign-in", signedIn::get);
        me = StandIn.server.users.get(Session.getInstance().get(Session.Entity.Type.USER).getGuid());
        other = new ApiServer.User();
        other.displayName = "Olga";
        // Registered under its guid, as with every user these tests create.
        StandIn.server.users.put(other.guid, other);
    }

    /**
     * The window's decor view, the root from which the GameHost.find calls below search for the
     * SDK's views.
     */
    private View root() {
        return game.get().getWindow().getDecorView();
    }

    /** An activity another player posted to the game. */
    private ApiServer.Post post(String text) throws Exception {
        // The target is the game's guid, which puts the post in the game feed; a comment instead
        // targets another post's guid.
        ApiServer.Post post = new ApiServer.Post();
        post.owner = other;
        post.target = StandIn.server.games.get(StandIn.GAME_ID).guid;
        post.properties = new JSONObject().put("text", text);
        // Inserting at index 0 keeps the list newest first, so the last post() call made is the
        // newest activity.
        StandIn.server.posts.add(0, post);
        return post;
    }

    /**
     * The feed view appears asynchronously after open(), so this polls until GameHost.find sees it
     * and then looks it up once more to return it.
     */
    private Activities openFeed() {
        GetSocial.getInstance().open(GetSocial.VIEW_ACTIVITIES);
        StandIn.await("feed", () -> GameHost.find(root(), Activities.class) != null);
        return GameHost.find(root(), Activities.class);
    }

    /**
     * Runs everything the paused main looper has due within ms of advanced clock time, so
     * animations and posted callbacks progress between gestures.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Drags a finger along the list by dy pixels, down when positive, and lets go. */
    static void pull(View list, int dy) {
        // One down time is shared by every event of the gesture, so the list reads them as a
        // single touch.
        long down = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 20 ms apart; for dy = -300 the finger passes y - 60, y - 120, y - 180, y -
        // 240 and y - 300.
        for (int step = 1; step <= 5; step++) {
            idle(20);
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * step / 5f, 0));
        }
        // One more pause before the up event, sent at the full offset where the last move ended.
        idle(20);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void theFeedLoadsOlderAndNewerActivitiesAndTakesAPost() throws Exception {
        // Seventeen posts, one more than the 15 the first page holds (hence "news 1" is the oldest
        // and "news 17" the newest).
        for (int i = 1; i <= 17; i++) {
            post("news " + i);
        }
        ListView list = GameHost.find(openFeed(), ListView.class);
        StandIn.await("first page", () -> list.getAdapter().getCount() > 2);
        // The first page holds the 15 newest, between the list's two pull views
        assertEquals(15 + 2, list.getAdapter().getCount());

        // Scrolling to the last row and dragging up (negative dy) is the gesture that asks for the
        // older page.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle(100);
        pull(list, -300);
        // The two posts left off the first page arrive: 17 posts plus the two pull views.
        StandIn.await("older page", () -> list.getAdapter().getCount() == 17 + 2);
        // Index 0 is the top pull view and rows 1 to 17 run newest to oldest, so row 17 is the
        // first post made.
        assertEquals("news 1", ((im.getsocial.sdk.resources.Activity) list.getAdapter().getItem(17)).getActivityBasic().getText());

        // A pull to refresh while older ones still load ends too, its spinner gone
        synchronized (StandIn.server) {
            list.setSelection(list.getAdapter().getCount() - 1);
            idle(100);
            pull(list, -300);
            idle(100);
            list.setSelection(0);
            idle(100);
            pull(list, 300);
            idle(100);
        }
        // The indicator is searched for inside the list only, so this waits until neither pull
        // leaves a spinner in it.
        StandIn.await("both pulls done", () -> GameHost.find(list, LoadingIndicator.class) == null);

        // The new post goes to index 0 on the server, so a drag down from the top row should bring
        // it in as the newest.
        post("news 18");
        list.setSelection(0);
        idle(100);
        pull(list, 300);
        StandIn.await("newer page", () -> list.getAdapter().getCount() == 18 + 2);
        // Row 1 sits just below the top pull view, which makes it the newest activity.
        assertEquals("news 18", ((im.getsocial.sdk.resources.Activity) list.getAdapter().getItem(1)).getActivityBasic().getText());

        // The feed's Input holds the text field and its send button, found as its EditText and
        // AssetButton.
        Input input = GameHost.find(root(), Input.class);
        GameHost.find(input, EditText.class).setText("hello everyone");
        GameHost.find(input, AssetButton.class).performClick();
        // A second tap while the post is on its way sends nothing more
        GameHost.find(input, AssetButton.class).performClick();
        // Only one post is added: 18 seeded plus the one sent gives 19 on the server and 19 + 2
        // rows in the list.
        StandIn.await("posted", () -> list.getAdapter().getCount() == 19 + 2);
        assertEquals(19, StandIn.server.posts.size());
        // The server inserts the new post at index 0, so that is the one this player sent.
        assertEquals(me, StandIn.server.posts.get(0).owner);
        assertEquals("hello everyone", ((im.getsocial.sdk.resources.Activity) list.getAdapter().getItem(1)).getActivityBasic().getText());
    }

    @Test
    public void aPostTheGameTurnsDownIsNotSent() throws Exception {
        // The listener gets each piece of user-written text and returns null for text that
        // contains "spam"; the other case returns the text unchanged.
        GetSocial.getInstance().setOnUserGeneratedContentListener((type, text) -> text.contains("spam") ? null : text);
        try {
            post("news");
            ListView list = GameHost.find(openFeed(), ListView.class);
            // One seeded post plus the two pull views.
            StandIn.await("feed", () -> list.getAdapter().getCount() == 1 + 2);
            Input input = GameHost.find(root(), Input.class);
            GameHost.find(input, EditText.class).setText("buy spam");
            GameHost.find(input, AssetButton.class).performClick();

            // The field is emptied even though the text was turned down, so the test waits for
            // that before checking the server.
            StandIn.await("input cleared", () -> input.getText().isEmpty());
            assertEquals(1, StandIn.server.posts.size());
        } finally {
            // GetSocial is a shared instance, so the listener is removed here or later tests would
            // still have their text filtered.
            GetSocial.getInstance().setOnUserGeneratedContentListener(null);
        }
    }

    @Test
    public void aScreenshotIsPostedWithItsImage() throws Exception {
        // takeScreenshot captures the game screen first; postScreenshot then opens the composer, a
        // PostView, with that image.
        GetSocial.getInstance().takeScreenshot();
        GetSocial.getInstance().postScreenshot();
        StandIn.await("post view", () -> GameHost.find(root(), PostView.class) != null);
        PostView post = GameHost.find(root(), PostView.class);
        GameHost.find(post, EditText.class).setText("my best run");
        // The post button is found by its name, "Post".
        GameHost.find(post, "Post").performClick();

        StandIn.await("post view closed", () -> GameHost.find(root(), PostView.class) == null);
        ApiServer.Post posted = StandIn.server.posts.get(0);
        assertEquals(me, posted.owner);
        assertEquals("my best run", posted.properties.optString("text"));
        // The post's image_list holds ids into the server's images map; the first id gives the
        // uploaded bytes.
        byte[] image = StandIn.server.images.get(posted.properties.getJSONArray("image_list").getString(0));
        // Bytes 1 to 3 of a PNG file's signature spell "PNG", so this checks that the upload was
        // PNG-encoded.
        assertEquals("PNG", new String(image, 1, 3));
        ListView list = GameHost.find(GameHost.find(root(), Activities.class), ListView.class);
        // The feed is open behind the composer and shows the single new post between its two pull
        // views.
        StandIn.await("feed refreshed", () -> list.getAdapter().getCount() == 1 + 2);
        // The post shows the picture, as wide as the screen it was taken of
        int width = root().getWidth();
        StandIn.await("picture", () -> GameHost.find(list, view -> view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() == width) != null);
    }

    @Test
    public void theImageChoosersCameraTileOpensTheCamera() {
        // Declaring a camera and granting its permission on the shadows lets the image chooser
        // offer its camera tile.
        shadowOf(game.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(game.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GetSocial.getInstance().takeScreenshot();
        GetSocial.getInstance().postScreenshot();
        StandIn.await("post view", () -> GameHost.find(root(), PostView.class) != null);
        PostView post = GameHost.find(root(), PostView.class);
        // The camera icon beside the text field; the screenshot's image below it
        ImageView icon = GameHost.find(post, ImageView.class);
        // A second ImageView in the composer, besides the icon, is the screenshot's image.
        assertNotNull(GameHost.find(post, view -> view instanceof ImageView && view != icon));
        icon.performClick();
        StandIn.await("image chooser", () -> GameHost.find(root(), GridView.class) != null);
        GridView tiles = GameHost.find(root(), GridView.class);
        // The grid fills its children asynchronously, so the test waits for at least one tile
        // before it clicks.
        StandIn.await("tiles", () -> tiles.getChildCount() > 0);

        // Tile 0 is the camera tile, and clicking it opens the TakePicture screen.
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        StandIn.await("camera", () -> GameHost.find(root(), TakePicture.class) != null);
        TakePicture camera = GameHost.find(root(), TakePicture.class);
        assertTrue(GameHost.find(camera, "Take Photo").isShown());
        // The device makes the preview's surface; Cancel goes back to the composer, which keeps its image
        SurfaceView preview = GameHost.find(camera, SurfaceView.class);
        // Robolectric's fake holder keeps the registered callbacks, and each one gets
        // surfaceCreated as a real surface would give it.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        GameHost.find(camera, "Cancel").performClick();
        StandIn.await("composer", () -> GameHost.find(root(), ImageChooser.class) == null);
        // The same composer view is checked again, so its image has to survive the trip through
        // the chooser and camera.
        assertNotNull(GameHost.find(post, view -> view instanceof ImageView && view != icon));
    }

    @Test
    public void aGuestsLikeIsSentOnceTheGuestSignsIn() throws Exception {
        ApiServer.Post post = post("look at this");
        // Email and password on this user let the sign-in screen log back in as the same player
        // after the sign-out below.
        me.email = "me@example.org";
        me.password = "secret1";
        GameHost.signOut();
        Activities feed = openFeed();
        StandIn.await("feed", () -> GameHost.find(feed, "Activity Like") != null);
        // A guest's like tap brings up the Authenticate screen instead of sending the like right
        // away.
        GameHost.find(feed, "Activity Like").performClick();
        StandIn.await("sign-in screen", () -> GameHost.find(root(), Authenticate.class) != null);
        idle(200); // while it slides in
        Authenticate signIn = GameHost.find(root(), Authenticate.class);
        ((TextView) GameHost.find(signIn, "Email Input Field")).setText(me.email);
        ((TextView) GameHost.find(signIn, "Password Input Field")).setText(me.password);
        GameHost.find(signIn, "Login").performClick();
        // The like is sent only after the email sign-in, and the test also waits for the sign-in
        // screen to close.
        StandIn.await("liked", () -> post.likers.contains(me) && GameHost.find(root(), Authenticate.class) == null);

        // A later sign-in by other means leaves the open comments, and the like, as they are
        GameHost.find(feed, "Comments").performClick();
        StandIn.await("comments", () -> GameHost.find(root(), Activity.class) != null);
        // The log size marks where requests made after this point begin in the list.
        int requests = StandIn.server.log.size();
        // A sign-in by another route while the comments are open; the idle second gives any
        // reaction to it time to run.
        Players.signIn("Nina");
        idle(1000);
        assertNotNull(GameHost.find(root(), Activity.class));
        // Log entries have the form "VERB path", so this checks that no request taking this post's
        // like back was made.
        assertFalse(StandIn.server.log.subList(requests, StandIn.server.log.size()).contains("DELETE activities/" + post.guid + "/likes"));
    }

    @Test
    public void aLikeShowsAmongTheLikersAndALikerCanBeFollowed() throws Exception {
        ApiServer.Post post = post("look at this");
        // The other user already likes the post, so the likers list will have two rows once this
        // player likes it.
        post.likers.add(other);
        Activities feed = openFeed();
        StandIn.await("feed", () -> GameHost.find(feed, "Activity Like") != null);
        View like = GameHost.find(feed, "Activity Like");
        like.performClick();
        // The like tap adds this player to the post's likers on the server.
        StandIn.await("liked", () -> post.likers.contains(me));
        // Notes are newest first, so index 0 is the note the like created.
        assertEquals("like", StandIn.server.notes.get(0).type);
        // A second tap takes the like back
        like.performClick();
        StandIn.await("unliked", () -> !post.likers.contains(me));
        like.performClick();
        StandIn.await("liked again", () -> post.likers.contains(me));

        GameHost.find(feed, "Likes").performClick();
        StandIn.await("likers", () -> GameHost.find(root(), UserList.class) != null);
        UserList likers = GameHost.find(root(), UserList.class);
        // The list has to show both likers before the rows and their Follow buttons can be
        // checked.
        StandIn.await("both likers", () -> GameHost.find(likers, ListView.class).getChildCount() >= 2);
        // A player can follow the others, not themself
        Follow follow = GameHost.find(likers, Follow.class);
        assertEquals(other.guid, ((Entity) GameHost.find(likers, ListView.class).getItemAtPosition(0)).getEntityBasic().getGuid());
        follow.performClick();
        // The server keeps follows as a follower guid mapped to a list of followed guids;
        // getOrDefault covers the time before any follow exists.
        StandIn.await("followed", () -> StandIn.server.following.getOrDefault(me.guid, new ArrayList<String>()).contains(other.guid));
        assertEquals("follow", StandIn.server.notes.get(0).type);
        // The row shows the follow, and a second tap takes it back
        Bitmap followed = GetSocial.getInstance().getConfiguration().getBitmap("followedIcon");
        // The button's background is compared by bitmap content with the configured followedIcon.
        StandIn.await("shown followed", () -> ((BitmapDrawable) follow.getBackground()).getBitmap().sameAs(followed));
        follow.performClick();
        // Here an entry for this player exists, so get() can be used directly.
        StandIn.await("unfollowed", () -> !StandIn.server.following.get(me.guid).contains(other.guid));
    }

    @Test
    public void commentsOpenFromTheFeedAndTakeAComment() throws Exception {
        ApiServer.Post post = post("what do you think?");
        ApiServer.Post first = post("first!");
        // Targeting the first post's guid makes this second post a comment on it instead of an
        // activity in the game feed.
        first.target = post.guid;
        Activities feed = openFeed();
        StandIn.await("feed", () -> GameHost.find(feed, "Comments") != null);
        GameHost.find(feed, "Comments").performClick();
        StandIn.await("comments", () -> GameHost.find(root(), Activity.class) != null);
        Activity comments = GameHost.find(root(), Activity.class);
        ListView list = GameHost.find(comments, ListView.class);
        // The activity, then its comments
        StandIn.await("the comment", () -> list.getAdapter().getCount() == 2);

        GameHost.find(comments, EditText.class).setText("nice one");
        GameHost.find(GameHost.find(comments, Input.class), AssetButton.class).performClick();
        StandIn.await("commented", () -> list.getAdapter().getCount() == 3);
        // The new comment is at server index 0 and targets the commented post.
        assertEquals(post.guid, StandIn.server.posts.get(0).target);
        // Row 0 is the activity and row 1 the seeded comment, so the new comment is row 2.
        assertEquals("nice one", ((im.getsocial.sdk.resources.Activity) list.getAdapter().getItem(2)).getActivityBasic().getText());
        assertEquals("comment", StandIn.server.notes.get(0).type);

        // Once the comments are closed, a "more comments" tap loads nothing into them
        GameHost.find(root(), "Navigation Button").performClick();
        StandIn.await("comments closed", () -> GameHost.find(root(), Activity.class) == null);
        int requests = StandIn.server.log.size();
        // The event is fired straight on the shared Bus, as the comments screen's "more comments"
        // tap would fire it.
        Bus.getInstance().fireEvent(Event.Type.LOAD_MORE_COMMENTS);
        // A deadline one second of wall-clock time ahead; StandIn.await polls until it passes,
        // which gives a late load time to reach the server.
        long second = System.currentTimeMillis() + 1000;
        StandIn.await("a second", () -> System.currentTimeMillis() > second);
        // The log only shows requests made after the event, and none of them is a "READ
        // activities".
        assertFalse(StandIn.server.log.subList(requests, StandIn.server.log.size()).contains("READ activities"));
    }
}
