/*
 * A single Robolectric test of the notifications screen, seeded on the server before sign-in. One
 * user owns a post and has 23 notes from a second user: 21 read comments, then an unread follow
 * and an unread like as the newest. Signing in with the same Facebook id as that user must yield
 * an unread count of 2. The test then checks the first page of 20, loads the older three with a
 * drag, opens the like and sees the count drop to 1. It ends by switching the screen to its chat
 * tab.
 */
package im.getsocial.sdk.UI.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.alnetia.mad_croc.JNIActivity;
import com.alnetia.tf.GameHost;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.UI.components.BorderedSegmentedControl;
import im.getsocial.sdk.UI.components.Notification;
import im.getsocial.sdk.UI.components.NotificationList;
import im.getsocial.sdk.UI.notification.NotificationCenter;
import im.getsocial.sdk.plugins.AuthPlugin;
import im.getsocial.sdk.plugins.utils.AuthPluginUtils;
import im.getsocial.server.ApiServer;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What happened to a player's activities and to the player, and the player's chats beside it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Creates a user with a display name only and registers it in the server's users map under its
     * guid.
     */
    private static ApiServer.User user(String name) {
        ApiServer.User user = new ApiServer.User();
        user.displayName = name;
        StandIn.server.users.put(user.guid, user);
        return user;
    }

    private static ApiServer.Note note(ApiServer.User to, ApiServer.User from, String type, ApiServer.Post post) {
        ApiServer.Note note = new ApiServer.Note();
        note.user = to;
        note.origin = from;
        note.type = type;
        note.post = post;
        // Inserted at index 0, so the last note made is the newest one and appears first in the
        // list.
        StandIn.server.notes.add(0, note);
        return note;
    }

    @Test
    public void unreadNotificationsAreCountedListedAndReadBesideTheChats() throws Exception {
        // The test starts and signs out the game itself, since this class has no setup method.
        ActivityController<JNIActivity> game = GameHost.start();
        GameHost.signOut();
        String facebookId = "fb-" + UUID.randomUUID();
        ApiServer.User ann = user("Ann");
        // The provider entry's user_id matches the id given to verifyUserIdentity below, and the
        // unread count of 2 relies on that match.
        ann.providers.put("facebook", new JSONObject().put("user_id", facebookId));
        ApiServer.User olga = user("Olga");
        ApiServer.Post post = new ApiServer.Post();
        post.owner = ann;
        post.target = StandIn.server.games.get(StandIn.GAME_ID).guid;
        post.properties = new JSONObject().put("text", "my castle");
        StandIn.server.posts.add(0, post);
        // Twenty older ones, read: more than the first page holds
        for (int i = 0; i < 20; i++) {
            note(ann, olga, "comment", post).read = true;
        }
        note(ann, olga, "comment", post).read = true;
        // The follow and like stay unread; they are the two the count expects.
        note(ann, olga, "follow", null);
        ApiServer.Note like = note(ann, olga, "like", post);

        AtomicBoolean signedIn = new AtomicBoolean();
        GetSocial.getInstance().verifyUserIdentity("facebook", AuthPluginUtils.createMap(facebookId, "token", "", -1), new AuthPlugin.VerifyIdentityObserver() {
            public void onComplete() { signedIn.set(true); }
            public void onError(Exception e) { throw new AssertionError(e); }
        });
        // Signing in and loading the count are both asynchronous, so the test waits for the two
        // together.
        StandIn.await("unread count", () -> signedIn.get() && NotificationCenter.getInstance().getNumberOfUnreadNotifications() == 2);
        GetSocial.getInstance().open(GetSocial.VIEW_NOTIFICATIONS);
        View root = game.get().getWindow().getDecorView();
        StandIn.await("notifications", () -> GameHost.find(root, NotificationList.class) != null);
        // The list shows once the notifications have loaded
        NotificationList notifications = GameHost.find(root, NotificationList.class);
        StandIn.await("notifications listed", () -> GameHost.find(notifications, ListView.class) != null
                && GameHost.find(notifications, ListView.class).getAdapter().getCount() == 20 + 2);
        ListView list = GameHost.find(notifications, ListView.class);
        // A short drag up at the end of the list loads the older ones
        list.setSelection(list.getAdapter().getCount() - 1);
        ActivitiesTest.idle(100);
        // A shorter drag than the feed tests use is enough here, and it brings in the three oldest
        // for 23 + 2 rows.
        ActivitiesTest.pull(list, -100);
        StandIn.await("older notifications", () -> list.getAdapter().getCount() == 23 + 2);
        list.setSelection(0);
        ActivitiesTest.idle(100);

        // The newest, Olga's like, opens the liked activity and counts as read
        GameHost.find(list, Notification.class).performClick();
        StandIn.await("read", () -> like.read);
        // Only the follow is still unread.
        assertEquals(1, NotificationCenter.getInstance().getNumberOfUnreadNotifications());
        StandIn.await("the liked activity", () -> GameHost.find(root, Activity.class) != null);

        // The game has chat on: the chats are the screen's second tab
        StandIn.await("chat", () -> GetSocial.getInstance().isChatEnabled());
        GetSocial.getInstance().open(GetSocial.VIEW_NOTIFICATIONS);
        StandIn.await("notifications and chats", () -> GameHost.find(root, Notifications.class) != null);
        Notifications screen = GameHost.find(root, Notifications.class);
        screen.findViewById(BorderedSegmentedControl.TAB2_ID).performClick();
        // The second tab swaps the notification list for the chat list.
        assertNotNull(GameHost.find(screen, ChatList.class));
        assertNull(GameHost.find(screen, NotificationList.class));
    }
}
