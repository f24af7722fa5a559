/*
 * Runs the game's chat screens against the chat Server singleton and the API server held by
 * StandIn. Before each test the game starts, a new "Ann" signs in, the ChatEngine is awaited until
 * it is connected as her, and "darn" is made the only banned word. Each Friend registers another
 * player directly on the chat server and records what reaches it. Tests open screens with
 * GetSocial.open, find views with GameHost.find by type or text, type and tap, then wait on the
 * messages friends receive, the server's pushes or the rows on screen.
 */
package im.getsocial.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnetia.mad_croc.JNIActivity;
import com.alnetia.tf.GameHost;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.server.Server;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Players;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.UI.components.AssetButton;
import im.getsocial.sdk.UI.content.Chat;
import im.getsocial.sdk.UI.content.ChatList;
import im.getsocial.sdk.UI.content.FriendList;
import im.getsocial.server.ApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Chat between players, as the game opens it, through moderation and the chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private ActivityController<JNIActivity> game;
    private ApiServer.User me;
    /**
     * Ann's numeric id on the chat server, used as the recipient when a Friend writes to her.
     */
    private int myChatId;

    /** Another player, connected to the chat server from elsewhere, with what reaches it. */
    private static final class Friend {
        final ApiServer.User user = new ApiServer.User();
        final List<Map<String, Object>> received = new CopyOnWriteArrayList<>();
        final String token = Server.get().createSession();
        /**
         * Assigned from the chat server's sign-in; the Friend's guid serves as both its API user
         * id and its chat login.
         */
        final int id;

        Friend(String name, String... tags) throws Exception {
            user.displayName = name;
            StandIn.server.users.put(user.guid, user);
            // With no tags given, the Friend carries ChatEngine.versionTag; a different tag makes
            // it look like a player on another chat version.
            Server.get().signUp(token, user.guid, "secret", name, tags.length > 0 ? Arrays.asList(tags) : Collections.singletonList(ChatEngine.versionTag));
            id = (Integer) Server.get().signIn(token, user.guid, "secret").get("id");
            // Every message delivered to this Friend is appended. The list is copy-on-write
            // because the callback may add to it while the test thread reads it.
            Server.get().connect(id, "secret", (room, message) -> received.add(message));
        }

        /**
         * A private message passes a null room and a recipient id; a room message passes the room
         * and a null recipient.
         */
        void say(String room, Integer to, String dialog, String text) {
            Map<String, Object> message = new HashMap<>();
            message.put("message", text);
            message.put("chat_dialog_id", dialog);
            message.put("save_to_history", true);
            // The test fails at once if the chat server reports that the message was not sent.
            assertTrue(Server.get().send(id, room, to, message));
        }

        String lastReceived() {
            // Null until something arrives, and otherwise the text of the latest message.
            return received.isEmpty() ? null : (String) received.get(received.size() - 1).get("message");
        }
    }

    @Before
    public void signedInPlayerWithChat() {
        game = GameHost.start();
        me = Players.signIn("Ann");
        ChatEngine engine = ChatInterface.getInstance().getChatEngine();
        // Waits until the engine is up and logged in with this player's guid, so a session left
        // from an earlier sign-in is not mistaken for it.
        StandIn.await("chat connection", () -> engine.up && engine.quickBloxUser != null && me.guid.equals(engine.quickBloxUser.getLogin()));
        myChatId = engine.quickBloxUser.getId();
        // Banned words live on the shared server, so they are reset here to exactly "darn".
        StandIn.server.bannedWords.clear();
        StandIn.server.bannedWords.add("darn");
    }

    private View root() {
        return game.get().getWindow().getDecorView();
    }

    private Chat openChat(String property, String value) {
        GetSocial.getInstance().open(GetSocial.VIEW_CHAT, Collections.singletonMap(property, value));
        StandIn.await("chat screen", () -> GameHost.find(root(), Chat.class) != null);
        Chat chat = GameHost.find(root(), Chat.class);
        // The screen can appear before its input row, so both are awaited before anything is
        // typed.
        StandIn.await("chat input", () -> GameHost.find(chat, "Post Text Field") != null);
        return chat;
    }

    private static void say(Chat chat, String text) {
        ((TextView) GameHost.find(chat, "Edit")).setText(text);
        // Writes into the "Edit" view, then taps the button inside "Post Text Field" to send.
        GameHost.find(GameHost.find(chat, "Post Text Field"), AssetButton.class).performClick();
    }

    private static void awaitShown(View screen, String text) {
        StandIn.await("\"" + text + "\" shown", () -> GameHost.find(screen, text) != null);
    }

    @Test
    public void privateChatIsModeratedReachesTheOtherPlayerAndShowsTheReply() throws Exception {
        Friend bob = new Friend("Bob");
        Chat chat = openChat(GetSocial.PROPERTY_USER_ID, bob.user.guid);
        say(chat, "darn, hello Bob");

        StandIn.await("message at Bob", () -> bob.lastReceived() != null);
        // The four-letter banned word arrives as four asterisks and the rest of the text is
        // unchanged.
        assertEquals("****, hello Bob", bob.lastReceived());
        // Bob's first message carries the dialog id, and the latest push must name Bob first in
        // guid_users and carry the same dialog id.
        String dialog = (String) bob.received.get(0).get("chat_dialog_id");
        StandIn.await("push to Bob", () -> !StandIn.server.pushes.isEmpty() && bob.user.guid.equals(
                StandIn.server.pushes.get(StandIn.server.pushes.size() - 1).optJSONArray("guid_users").optString(0)));
        JSONObject push = StandIn.server.pushes.get(StandIn.server.pushes.size() - 1);
        assertEquals(dialog, push.getString("dialog_id"));

        // Bob replies inside the same dialog, so the reply shows in Ann's open chat next to her
        // own masked message.
        bob.say(null, myChatId, dialog, "hi Ann");
        awaitShown(chat, "hi Ann");
        assertNotNull(GameHost.find(chat, "****, hello Bob"));
    }

    @Test
    public void chatListShowsWhoWroteToThisPlayerOnly() throws Exception {
        Friend bob = new Friend("Bob");
        bob.say(null, myChatId, (String) Server.get().privateDialog(bob.token, myChatId).get("_id"), "hi Ann");
        // Waits until this player's engine holds Bob's dialog. Calling the before-step again then
        // signs in a new "Ann" with a new myChatId, so Carol's message goes to the new player and
        // only her chat is expected in the list.
        StandIn.await("Bob's chat", () -> ChatInterface.getInstance().getChatEngine().dialogs.size() == 1);
        signedInPlayerWithChat();
        Friend carol = new Friend("Carol");
        carol.say(null, myChatId, (String) Server.get().privateDialog(carol.token, myChatId).get("_id"), "are you there?");

        GetSocial.getInstance().open(GetSocial.VIEW_CHAT);
        StandIn.await("chat list", () -> GameHost.find(root(), ChatList.class) != null);
        ChatList list = GameHost.find(root(), ChatList.class);
        awaitShown(list, "are you there?");
        ListView rows = GameHost.find(list, ListView.class);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Carol", ((Dialog) rows.getAdapter().getItem(0)).getName());
    }

    @Test
    public void aChatWithoutMessagesShowsNoneInTheRowOfABlockedChat() throws Exception {
        Friend carol = new Friend("Carol");
        carol.say(null, myChatId, (String) Server.get().privateDialog(carol.token, myChatId).get("_id"), "are you there?");
        ChatEngine engine = ChatInterface.getInstance().getChatEngine();
        // Waits until the engine knows Carol's chat id before Dave opens a dialog that has no
        // messages in it.
        StandIn.await("Carol's chat", () -> engine.getSocialUsers.containsKey(carol.id));
        Friend dave = new Friend("Dave");
        Server.get().privateDialog(dave.token, myChatId);
        // The phone goes offline and back, and the chat reloads this player's chats, Dave's too
        ConnectivityManager connectivity = game.get().getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be restored after going offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The broadcast lets the app see the change; the engine's up flag has to drop and come
        // back before the list is read.
        game.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.await("chat offline", () -> !engine.up);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        game.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.await("chat back", () -> engine.up);

        GetSocial.getInstance().open(GetSocial.VIEW_CHAT);
        StandIn.await("chat list", () -> GameHost.find(root(), ChatList.class) != null);
        ListView rows = GameHost.find(GameHost.find(root(), ChatList.class), ListView.class);
        // Two rows are expected, Carol's and Dave's.
        StandIn.await("Carol's and Dave's chats", () -> rows.getChildCount() == 2);
        // Blocking Carol's chat moves Dave's, which has no message yet, up into her row
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        // The first item of the dialog opened by the long press is picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StandIn.await("Carol's chat blocked", () -> rows.getChildCount() == 1);
        assertNull(GameHost.find(rows, "are you there?"));
        // Dave's chat now fills the only row and has no message, so its time stamp is empty.
        assertEquals("", ((TextView) GameHost.find(rows, "Time Stamp")).getText().toString());
    }

    @Test
    public void aFacebookFriendIsReachedByFacebookIdAndFromTheChatListsFriends() throws Exception {
        Friend bob = new Friend("Bob");
        // Bob is given a provider user id under "facebook", and the server lists him as Ann's
        // friend.
        bob.user.providers.put("facebook", new JSONObject().put("user_id", "fb-" + bob.user.guid));
        StandIn.server.friends.put(me.guid, Collections.singletonList(bob.user.guid));
        Map<String, String> byFacebook = new HashMap<>();
        byFacebook.put(GetSocial.PROPERTY_USER_ID, "fb-" + bob.user.guid);
        byFacebook.put(GetSocial.PROPERTY_PROVIDER_ID, "facebook");
        GetSocial.getInstance().open(GetSocial.VIEW_CHAT, byFacebook);
        // The chat is matched by its title, which shows the provider id was resolved to Bob.
        StandIn.await("Bob's chat", () -> GameHost.find(root(), view -> view instanceof Chat && "Bob".equals(((Chat) view).getTitle())) != null);
        // Kept so that the later wait accepts only a new Chat view, not this one.
        View first = GameHost.find(root(), Chat.class);

        GetSocial.getInstance().open(GetSocial.VIEW_CHAT);
        StandIn.await("chat list", () -> GameHost.find(root(), ChatList.class) != null);
        ChatList chats = GameHost.find(root(), ChatList.class);
        // The first AssetButton in the chat list is taken as its friends button.
        StandIn.await("its friends button", () -> GameHost.find(chats, AssetButton.class) != null);
        GameHost.find(chats, AssetButton.class).performClick();
        StandIn.await("friend list", () -> GameHost.find(root(), FriendList.class) != null);
        FriendList list = GameHost.find(root(), FriendList.class);
        // Bob, then the list's footer
        StandIn.await("Bob among the friends", () -> GameHost.find(list, ListView.class) != null && GameHost.find(list, ListView.class).getAdapter().getCount() == 2);
        ListView friends = GameHost.find(list, ListView.class);
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        StandIn.await("Bob's chat again", () -> GameHost.find(root(), view -> view instanceof Chat && view != first && "Bob".equals(((Chat) view).getTitle())) != null);
    }

    @Test
    public void roomByNameShowsItsHistoryAndReachesEveryoneInIt() throws Exception {
        // A public group dialog named "lobby" with no occupants. The rooms map links the name to
        // the dialog id, and members join through the id with the "@muc.chat" suffix.
        String lobby = Server.get().createDialog(QBDialogType.PUBLIC_GROUP, "lobby", new ArrayList<Integer>());
        StandIn.server.rooms.put("lobby", lobby);
        Friend dave = new Friend("Dave");
        assertTrue(Server.get().join(dave.id, lobby + "@muc.chat"));
        // Dave writes before Ann opens the room, so the message can reach her only as history.
        dave.say(lobby + "@muc.chat", null, lobby, "welcome to the lobby");

        Chat chat = openChat(GetSocial.PROPERTY_ROOM_NAME, "lobby");
        awaitShown(chat, "welcome to the lobby");
        say(chat, "hi all");
        StandIn.await("message in the room", () -> "hi all".equals(dave.lastReceived()));
    }

    @Test
    public void messagesTurnedDownAreNotSent() throws Exception {
        Friend erin = new Friend("Erin");
        Chat chat = openChat(GetSocial.PROPERTY_USER_ID, erin.user.guid);
        // Unlike the mixed message in the first test, which arrives masked, a message of nothing
        // but the banned word is expected never to reach Erin.
        say(chat, "darn");
        // Returning null turns down private messages that contain "secret"; every other text
        // passes through unchanged.
        GetSocial.getInstance().setOnUserGeneratedContentListener((type, text) -> type == GetSocial.CONTENT_TYPE_PRIVATE_CHAT_MESSAGE && text.contains("secret") ? null : text);
        try {
            say(chat, "my secret");
            say(chat, "fine");
            StandIn.await("message at Erin", () -> erin.lastReceived() != null);
        } finally {
            // The listener is cleared even when the test fails, so later tests do not inherit it.
            GetSocial.getInstance().setOnUserGeneratedContentListener(null);
        }
        // Only "fine" may arrive; the wait above stops at the first message, and this count
        // catches any earlier one that got through.
        assertEquals(1, erin.received.size());
        assertEquals("fine", erin.lastReceived());
    }

    @Test
    public void aPlayerOnAnOlderChatIsAskedToUpdate() throws Exception {
        // Frank carries the tag "a1v1" instead of the current version tag, and the chat's input is
        // expected to be disabled.
        Friend frank = new Friend("Frank", "a1v1");
        Chat chat = openChat(GetSocial.PROPERTY_USER_ID, frank.user.guid);
        assertFalse(GameHost.find(chat, "Edit").isEnabled());
    }
}
