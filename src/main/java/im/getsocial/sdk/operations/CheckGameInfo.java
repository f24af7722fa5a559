/*
 * Needs the game guid from the session, so it can only succeed after game authentication; without
 * the guid it fails at once. It reads games/ followed by that guid and keeps the game, invite
 * providers and push settings in public fields for observers. It also writes shared settings: the
 * disabled analytics events, the chat credentials and the moderation flags. All of these are
 * applied before success is reported. A parse error reports failure, although settings written
 * before the error stay applied.
 */
package im.getsocial.sdk.operations;

import im.getsocial.sdk.Session;
import im.getsocial.sdk.analytics.Analytics;
import im.getsocial.sdk.chat.ChatInterface;
import im.getsocial.sdk.communication.Communication;
import im.getsocial.sdk.communication.GetSocialCommunication;
import im.getsocial.sdk.observers.CommunicationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.ChatSummary;
import im.getsocial.sdk.resources.GameBasic;
import im.getsocial.sdk.resources.InviteProvider;
import im.getsocial.sdk.resources.ModerationSummary;
import im.getsocial.sdk.resources.PushNotificationsSummary;
import im.getsocial.sdk.util.Log;

import org.json.JSONObject;

/**
 * Reads the signed-in game: its profile, invite providers and the chat, moderation and push
 * settings. The chat and moderation settings are handed on to the chat, the analytics events it
 * disables to Analytics. Once the game is authenticated a cached answer will do.
 */
public class CheckGameInfo extends Operation {

    public GameBasic game;
    /**
     * An empty factory, never null, when the answer has no inviteProviders section.
     */
    public ResourceFactory<InviteProvider> inviteProviders;
    /**
     * Null when the answer has no pushNotifications section.
     */
    public PushNotificationsSummary pushNotifications;

    /**
     * When true, the communication is asked to prefer a cached answer. The no-argument constructor
     * passes true.
     */
    private final boolean alreadyAuthenticated;

    public CheckGameInfo() {
        this(true);
    }

    public CheckGameInfo(boolean alreadyAuthenticated) {
        this.alreadyAuthenticated = alreadyAuthenticated;
    }

    @Override
    public void execute() {
        if (!session.has(Session.Entity.Type.GAME)) {
            callObserversOnFailure();
            return;
        }
        GetSocialCommunication communication = new GetSocialCommunication("games/" + session.get(Session.Entity.Type.GAME).getGuid());
        communication.setOperation(GetSocialCommunication.Operation.READ);
        // Passing false forces a fresh read, for example right after the game signs in.
        communication.setPreferCache(alreadyAuthenticated);
        communication.setObserver(new CommunicationObserver(false) {
            @Override
            protected void onComplete(Communication communication) {
                try {
                    // A missing data or game section throws here and ends in onFailure's catch
                    // branch, before any shared setting is touched.
                    JSONObject data = communication.getResponseBodyAsJSONObject().getJSONObject("data");
                    game = new ResourceFactory<GameBasic>(GameBasic.class, data.getJSONObject("game")).get(0);
                    inviteProviders = data.has("inviteProviders") ? new ResourceFactory<InviteProvider>(InviteProvider.class, data.getJSONObject("inviteProviders")) : new ResourceFactory<InviteProvider>(InviteProvider.class);
                    pushNotifications = data.has("pushNotifications") ? new ResourceFactory<PushNotificationsSummary>(PushNotificationsSummary.class, data.getJSONObject("pushNotifications")).get(0) : null;

                    // A missing chat section still reaches setCredentials, through a default
                    // ChatSummary.
                    ChatSummary chat = data.has("chat") ? new ResourceFactory<ChatSummary>(ChatSummary.class, data.getJSONObject("chat")).get(0) : new ChatSummary();
                    Analytics.disabledEvents = game.getAnalyticsDisabledEvents();
                    // Chat is switched on only when the game has not disabled it and the summary
                    // has credentials. The three app values are passed either way.
                    ChatInterface.getInstance().setCredentials(!game.isChatDisabled() && chat.hasCredentials(), chat.getQuickBloxAppId(), chat.getQuickBloxAppAuthKey(), chat.getQuickBloxAppSecret());
                    // Without a moderation section, the previous moderation settings stay as they
                    // were.
                    if (data.has("moderation")) {
                        ModerationSummary moderation = new ResourceFactory<ModerationSummary>(ModerationSummary.class, data.getJSONObject("moderation")).get(0);
                        Moderate.getConfig().moderatePrivateChat = moderation.isPrivateChatModerated();
                        Moderate.getConfig().moderatePublicChat = moderation.isPublicChatModerated();
                    }
                    callObserversOnSuccess();
                } catch (Exception e) {
                    Log.e(e, "Could not read the game");
                    callObserversOnFailure();
                }
            }

            @Override
            protected void onFailure(Communication communication) {
                callObserversOnFailure();
            }
        });
        communicator.submit(communication);
    }
}
