/*
 * Reads two moderation flags from JSON, one for private chat and one for public chat, and exposes
 * them as read-only booleans.
 */
package im.getsocial.sdk.resources;

import im.getsocial.sdk.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class ModerationSummary extends Resource {

    private boolean moderatePrivateChat;
    private boolean moderatePublicChat;

    public ModerationSummary() {
        super();
    }

    public boolean isPrivateChatModerated() {
        return moderatePrivateChat;
    }

    public boolean isPublicChatModerated() {
        return moderatePublicChat;
    }

    @Override
    protected void parse(JSONObject input) throws JSONException {
        // optBoolean returns the false default when the key is missing or its value is not a
        // boolean, so input without these keys makes both getters return false.
        moderatePrivateChat = input.optBoolean("private_chat", false);
        moderatePublicChat  = input.optBoolean("public_chat", false);
    }
}
