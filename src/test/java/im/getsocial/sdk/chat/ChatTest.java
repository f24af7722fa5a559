package im.getsocial.sdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alnetia.mad_croc.JNIActivity;
import com.alnetia.tf.GameHost;
import com.quickblox.server.Server;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Players;
import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.UI.components.AssetButton;
import im.getsocial.sdk.UI.content.Chat;
import im.getsocial.server.ApiServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Chat between players, as the game opens it, through moderation and the chat server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private ActivityController<JNIActivity> game;
    private ApiServer.User me;

    /** Another player, on the chat server from elsewhere, with what reaches it. */
    private static final class Friend {
        final ApiServer.User user = new ApiServer.User();
        final List<Map<String, Object>> received = new CopyOnWriteArrayList<>();
        final int id;

        Friend(String name) throws Exception {
            user.displayName = name;
            StandIn.server.users.put(user.guid, user);
            Server server = Server.get();
            String token = server.createSession();
            server.signUp(token, user.guid, "secret", name, Collections.singletonList(ChatEngine.versionTag));
            id = (Integer) server.signIn(token, user.guid, "secret").get("id");
            server.connect(id, "secret", (room, message) -> received.add(message));
        }
    }

    @Before
    public void signedInPlayerWithChat() {
        game = GameHost.start();
        me = Players.signIn("Ann");
        ChatEngine engine = ChatInterface.getInstance().getChatEngine();
        StandIn.await("chat connection", () -> engine.up && engine.quickBloxUser != null && me.guid.equals(engine.quickBloxUser.getLogin()));
    }

    private View root() {
        return game.get().getWindow().getDecorView();
    }

    private Chat openChat(Map<String, String> properties) {
        GetSocial.getInstance().open(GetSocial.VIEW_CHAT, properties);
        StandIn.await("chat screen", () -> GameHost.find(root(), Chat.class) != null);
        Chat chat = GameHost.find(root(), Chat.class);
        StandIn.await("chat input", () -> GameHost.find(chat, "Post Text Field") != null);
        return chat;
    }

    private static void say(Chat chat, String text) {
        ((TextView) GameHost.find(chat, "Edit")).setText(text);
        GameHost.find(GameHost.find(chat, "Post Text Field"), AssetButton.class).performClick();
    }

    @Test
    public void privateChatReachesTheOtherPlayer() throws Exception {
        Friend bob = new Friend("Bob");
        Chat chat = openChat(Collections.singletonMap(GetSocial.PROPERTY_USER_ID, bob.user.guid));
        say(chat, "hello Bob");

        StandIn.await("message at Bob", () -> !bob.received.isEmpty());
        assertEquals("hello Bob", bob.received.get(0).get("message"));
    }
}
