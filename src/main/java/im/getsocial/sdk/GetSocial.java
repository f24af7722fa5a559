/*
 * Exposes the SDK's public API on Android through one lazily created instance that owns the
 * application context, the UI controller and the configuration, and turns each public call into an
 * operation sent through OperationHandler, whose observers report back to caller-supplied
 * listeners. Construction sets up the session, analytics, notification and chat singletons and
 * registers observers for user-session state, session entity changes and unread counts. Game
 * authentication splits the 40-character key and ensures a session and game; a later GAME entity
 * change sends a game-info check that sets isGameAuthenticated and fires the authentication
 * observer. Chat and notification screens depend on that flag, and UI screens are built inside
 * runnables handed to controller.post. The host activity must forward onResume, onPause and new
 * intents so the controller is attached and invite or push intents are processed.
 */
package im.getsocial.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import im.getsocial.sdk.UI.Configuration;
import im.getsocial.sdk.UI.Controller;
import im.getsocial.sdk.UI.components.NotificationList;
import im.getsocial.sdk.UI.content.Activities;
import im.getsocial.sdk.UI.content.Chat;
import im.getsocial.sdk.UI.content.ChatList;
import im.getsocial.sdk.UI.content.Notifications;
import im.getsocial.sdk.UI.content.PostView;
import im.getsocial.sdk.UI.content.SmartInvite;
import im.getsocial.sdk.UI.notification.NotificationCenter;
import im.getsocial.sdk.analytics.Analytics;
import im.getsocial.sdk.chat.ChatInterface;
import im.getsocial.sdk.chat.Dialog;
import im.getsocial.sdk.events.Bus;
import im.getsocial.sdk.events.Event;
import im.getsocial.sdk.gcm.GcmRegistrar;
import im.getsocial.sdk.gcm.GetSocialGcmBroadcastObserver;
import im.getsocial.sdk.gms.AdvertisingIdClient;
import im.getsocial.sdk.observers.EntityChangedObserver;
import im.getsocial.sdk.observers.QueueableOperationObserver;
import im.getsocial.sdk.operation.Operation;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.AuthenticateUserWithProvider;
import im.getsocial.sdk.operations.CheckGameInfo;
import im.getsocial.sdk.operations.DeleteSession;
import im.getsocial.sdk.operations.Discuss;
import im.getsocial.sdk.operations.GetGuid;
import im.getsocial.sdk.operations.GetLeaderboard;
import im.getsocial.sdk.operations.GetLeaderboardScores;
import im.getsocial.sdk.operations.GetLeaderboardsByIds;
import im.getsocial.sdk.operations.GetLeaderboardsByPage;
import im.getsocial.sdk.operations.GetSave;
import im.getsocial.sdk.operations.ManageGameCache;
import im.getsocial.sdk.operations.ManageUserCache;
import im.getsocial.sdk.operations.ReferralDataUrlUpdate;
import im.getsocial.sdk.operations.Save;
import im.getsocial.sdk.operations.SubmitLeaderboardScore;
import im.getsocial.sdk.operations.TrackInvitesReceived;
import im.getsocial.sdk.operations.UpdateAuthenticationInfo;
import im.getsocial.sdk.operations.UploadActivityWithImage;
import im.getsocial.sdk.plugins.AuthPlugin;
import im.getsocial.sdk.plugins.InvitePlugin;
import im.getsocial.sdk.plugins.Plugin;
import im.getsocial.sdk.plugins.PluginManager;
import im.getsocial.sdk.plugins.utils.InviteBuilder;
import im.getsocial.sdk.plugins.utils.PluginUtils;
import im.getsocial.sdk.resources.Leaderboard;
import im.getsocial.sdk.resources.LeaderboardScore;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Authenticator;
import im.getsocial.sdk.util.ConfigurationHelper;
import im.getsocial.sdk.util.Internet;
import im.getsocial.sdk.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for connectivity changes so that a game authentication that never completed can be
 * retried when the network returns; see onInternetIsConnectedChanged.
 */
public class GetSocial implements Internet.OnInternetIsConnectedChangedListener {
    /**
     * Layer type codes are defined here for callers but are not read by this class.
     */
    public static final int LAYER_TYPE_VIEW = 1;
    public static final int LAYER_TYPE_DIALOG = 2;
    public static final int LAYER_TYPE_POP_UP_WINDOW = 3;

    /**
     * Animation codes, likewise defined here but not read by this class.
     */
    public static final int ANIMATION_SCALE = 1;
    public static final int ANIMATION_FADE = 2;
    public static final int ANIMATION_FADE_AND_SCALE = 3;

    /**
     * Content type codes, not read in this class; onUserGeneratedContentIntent passes its int type
     * argument to the listener untouched.
     */
    public static final int CONTENT_TYPE_ACTIVITY = 1;
    public static final int CONTENT_TYPE_COMMENT = 2;
    public static final int CONTENT_TYPE_PRIVATE_CHAT_MESSAGE = 3;
    public static final int CONTENT_TYPE_GROUP_CHAT_MESSAGE = 4;
    public static final int CONTENT_TYPE_PUBLIC_CHAT_MESSAGE = 5;

    /**
     * Screen codes accepted by open(int). The switch there handles these five values and nothing
     * else, so any other value posts a runnable that does nothing. The gaps in the numbering do no
     * harm because only equality is tested.
     */
    public static final int VIEW_CURRENT = 1;
    public static final int VIEW_ACTIVITIES = 2;
    public static final int VIEW_CHAT = 3;
    public static final int VIEW_NOTIFICATIONS = 6;
    public static final int VIEW_INVITE = 8;

    /**
     * Scale mode codes, not read in this class.
     */
    public static final int SCALE_MODE_PIXEL_PERFECT = 1;
    public static final int SCALE_MODE_FIXED_RATIO = 2;

    /**
     * The scoreType argument of getLeaderboardScores is copied onto the operation without any
     * check against these values.
     */
    public static final int SCORE_TYPE_WORLD = 1;
    public static final int SCORE_TYPE_FOLLOWING = 2;
    public static final int SCORE_TYPE_OTHERS = 3;

    /**
     * Sort direction codes, not read in this class.
     */
    public static final int LEADERBOARD_DIRECTION_ASC = 1;
    public static final int LEADERBOARD_DIRECTION_DESC = 2;

    private final static String GET_SOCIAL_MAIN_THREAD = "GetSocial Main";

    /**
     * Keys read from the properties map of open(): the user, provider, conversation and room keys
     * select the chat variant, while tags, title and group shape the activities and post views.
     */
    public static final String PROPERTY_USER_ID = "userId";
    public static final String PROPERTY_PROVIDER_ID = "providerId";
    public static final String PROPERTY_CONVERSATION_ID = "conversationId";
    public static final String PROPERTY_ROOM_NAME = "roomName";
    public static final String PROPERTY_TAGS = "tags";
    public static final String PROPERTY_TITLE = "title";
    public static final String PROPERTY_GROUP = "group";

    /**
     * Keys for the VIEW_INVITE branch of open(). The source value is parsed with valueOf, so it
     * must be the exact name of a PluginUtils.Source constant. The referral data value must be a
     * JSON object string.
     */
    public static final String PROPERTY_INVITE_SOURCE = "inviteSource";
    public static final String PROPERTY_INVITE_SUBJECT = "inviteSubject";
    public static final String PROPERTY_INVITE_TEXT = "inviteText";
    public static final String PROPERTY_INVITE_IMAGE = "inviteImage";
    public static final String PROPERTY_INVITE_REFERRAL_DATA = "inviteReferralData";

    public static final String PROPERTY_LEADERBOARD_ID = "leaderboardId";

    /**
     * Set by the constructor itself and returned by both getInstance overloads. It is never reset
     * here, so the first Context passed in fixes the application context for the process.
     */
    private static GetSocial singleton;
    public static final String VERSION = GetSocialBuildConfig.VERSION_NAME;
    /**
     * Base API address. A getsocial.api system property overrides it. Otherwise the host gets an
     * extra subdomain made of the build environment name, unless the build is the master
     * environment, and the path ends with the build's API prefix and a slash.
     */
    public static final String API = System.getProperty("getsocial.api", "https://api2." + (GetSocialBuildConfig.isMasterEnvironment() ? "" : GetSocialBuildConfig.ENVIRONMENT + ".") + "gramble.com/api/" + GetSocialBuildConfig.API_PREFIX + "/");

    /**
     * Becomes true only after a game info check succeeds for a game that is not disabled, in the
     * constructor's GAME entity observer. It is never set back to false in this class. Chat,
     * notifications and push intent processing depend on it.
     */
    private boolean isGameAuthenticated = false;

    /**
     * The full key from authenticateGame, kept so that onInternetIsConnectedChanged and
     * onInvalidSession can authenticate again. The GAME observer sends no game info check while
     * this is null.
     */
    private String key;

    /**
     * One-shot callback: it is cleared after it receives onSuccess or onFailure, so later game
     * checks do not call it again.
     */
    private OperationObserver gameAuthenticationObserver;

    /**
     * Last Intent handled by onNewIntent, compared by reference so that repeated resumes do not
     * process the same Intent object twice. The deferred push observer also reads it when it
     * fires.
     */
    private Intent lastIntent;

    private OnUserGeneratedContentListener onUserGeneratedContentListener;
    private OnActivityActionClickListener onActivityActionClickListener;
    private OnGameAvatarClickHandler onGameAvatarClickHandler;
    private OnUserAvatarClickHandler onUserAvatarClickHandler;
    private OnInviteButtonClickListener onInviteButtonClickListener;
    private OnNotificationsChangeListener onNotificationsChangeListener;
    /**
     * Held so that setOnLayerStateChangeListener can remove the previous listener from the
     * controller before adding a new one.
     */
    protected OnLayerStateChangeListener onLayerStateChangeListener;

    protected UserIdentityObserver userIdentityObserver;
    private OnReferralDataReceivedListener onReferralDataReceivedListener;
    private InviteFriendsListener inviteFriendsListener;

    /**
     * Rebuilt from the user entity each time the session becomes verified and set to null when it
     * becomes unidentified; other states leave it unchanged.
     */
    protected UserIdentityObserver.UserIdentity userIdentity = null;
    private OnTakeScreenshotListener onTakeScreenShotListener;
    /**
     * Most recent screenshot. takeScreenshot and setScreenshotImage write it, and the public
     * postScreenshot overloads read it.
     */
    private Bitmap screenshotBitmap;

    private Context applicationContext;

    private Controller controller;
    private Configuration configuration;

    /**
     * Same as the two-argument form with no observer, so the outcome is only visible through
     * isGameAuthenticated().
     */
    public void authenticateGame(String key) {
        authenticateGame(key, null);
    }

    /**
     * Stores the key and the observer before validating, so that authenticateGame() and later
     * retries use these values. The length check in the private overload throws synchronously for
     * a key of the wrong length.
     */
    public void authenticateGame(String key, final OperationObserver gameAuthenticationObserver) {
        this.key = key;
        this.gameAuthenticationObserver = gameAuthenticationObserver;

        authenticateGame();
    }

    /**
     * Once the advertising id client is ready, splits the key into a game id and a game key,
     * ensures a session and a game, and restores any saved user session. Authentication completes
     * later, when the game entity change reaches the constructor's GAME observer.
     */
    private void authenticateGame() {
        // Exactly 40 characters are required because the fixed split at index 20 assumes it. For
        // example, a 39-character key throws here before any asynchronous work is scheduled.
        if (key == null || key.length() != 40) {
            throw new IllegalArgumentException("Your GetSocial key must be 40 characters long.");
        }

        AdvertisingIdClient.callWhenReady(new AdvertisingIdClient.OnReadyListener() {
            @Override
            public void onReady(AdvertisingIdClient.Info advertisingClientInfo) {
                // The callback reads the key field when it runs, not when it was scheduled.
                // Characters 20 to 39 become the game key and characters 0 to 19 become the game
                // id.
                String gameKey = key.substring(20, 40);
                String gameId = key.substring(0, 20);

                Session session = Session.getInstance();
                session.ensureSession();
                session.ensureGame(gameId, gameKey);

                UserSession.getInstance().restore();
            }
        });
    }

    /**
     * Static shortcut through getInstance(), so it throws NullPointerException if no instance has
     * yet been created with a Context.
     */
    public static Controller getController() {
        return getInstance().controller;
    }

    /**
     * Registers the plugin with the shared PluginManager under providerId; this object keeps no
     * plugin state itself.
     */
    public void registerPlugin(String providerId, Plugin plugin) {
        PluginManager.getInstance().registerPlugin(providerId, plugin);
    }

    /**
     * Returns false with a warning until game authentication has completed. During that time
     * open(VIEW_CHAT) does nothing and open(VIEW_NOTIFICATIONS) falls back to NotificationList.
     */
    public boolean isChatEnabled() {
        if (!isGameAuthenticated) {
            Log.w("isChatEnabled", "isChatEnabled() called before isGameAuthenticated() returns true");
            return false;
        }

        return ChatInterface.getInstance().isChatEnabled();
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists. The
     * second test, inside the lock, stops two threads that both saw null from each building an
     * instance. The context only matters on the first call.
     */
    public static GetSocial getInstance(Context context) {
        if (singleton == null) {
            synchronized (GetSocial.class) {
                if (singleton == null) {
                    singleton = new GetSocial(context);
                }
            }
        }

        return singleton;
    }

    /**
     * Never creates the instance. Until getInstance(Context) has run, it throws
     * NullPointerException.
     */
    public static GetSocial getInstance() {
        if (singleton == null) {
            synchronized (GetSocial.class) {
                if (singleton == null) {
                    throw new NullPointerException();
                }
            }
        }

        return singleton;
    }

    /**
     * Private, so construction only happens through getInstance(Context).
     */
    private GetSocial(Context context) {
        Log.i("GetSocial SDK version " + VERSION + " initialized");
        Log.i("GetSocial API endpoint: " + API);

        // Assigned before anything else is set up, so any getInstance() call made while the rest
        // of this constructor runs returns this object instead of throwing.
        singleton = this;

        // Only the application context is kept, so the instance does not hold the Activity or
        // other Context it was created with.
        this.applicationContext = context.getApplicationContext();

        this.controller = new Controller();
        this.configuration = new Configuration();
        this.configuration.clear();

        Session.getInstance(this.applicationContext);
        AdvertisingIdClient.getReady(this.applicationContext);

        // Registers this object so that onInternetIsConnectedChanged can retry game
        // authentication.
        Internet.addOnIsConnectedChangedListener(this);

        NotificationCenter.getInstance();
        ChatInterface.getInstance();
        Analytics.getInstance(this.applicationContext);

        OperationHandler.getInstance().setContext(this.applicationContext);

        // Keeps userIdentity in step with the user session and reports it to userIdentityObserver.
        // A verified session also starts push registration.
        UserSession.getInstance().addUserSessionObserver(new UserSession.UserSessionObserver() {
            @Override
            public void onUserSessionUpdated(UserSession userSession) {
                UserSession.State state = userSession.getState();
                if (state == UserSession.State.verified) {
                    GcmRegistrar.registerAsync(applicationContext);
                    userIdentity = new UserIdentityObserver.UserIdentity();
                    userIdentity.guid = userSession.getUser().getEntityBasic().getGuid();
                    userIdentity.displayName = userSession.getUser().getEntityBasic().getDisplayName();
                    userIdentity.avatarUrl = userSession.getUser().getEntityBasic().getAvatar();
                } else if (state == UserSession.State.unidentified) {
                    userIdentity = null;
                }

                // The verifying and cleaning states are not reported, so the observer only hears
                // the other states. A verified state reports the new identity, an unidentified
                // state reports null, and any other state reports the identity as it stands.
                if (state != UserSession.State.verifying && state != UserSession.State.cleaning) {
                    if (userIdentityObserver != null) {
                        userIdentityObserver.onUserIdentityUpdated(userIdentity);
                    }
                }
            }
        });

        // A changed game entity triggers a game info check, and a changed user entity triggers a
        // user cache operation.
        Session.addEntityChangedObserver(new EntityChangedObserver(false) {
            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity oldEntity, Session.Entity newEntity) {
                switch (type) {
                    case GAME: {
                        // With no stored key, for example before authenticateGame has been called,
                        // no check is sent.
                        if (key != null) {
                            // If the check fails, the flag and the pending observer are left as
                            // they were. Only a later reconnect while the flag is still false
                            // leads to another attempt.
                            CheckGameInfo checkGameInfo = new CheckGameInfo(isGameAuthenticated);
                            checkGameInfo.setObserver(new im.getsocial.sdk.observers.OperationObserver(false) {
                                @Override
                                protected void onFailure(OperationBase operation) {
                                }

                                @Override
                                protected void onSuccess(OperationBase operation) {
                                    CheckGameInfo checkGameInfo = (CheckGameInfo) operation;
                                    // A disabled app reports failure to the pending observer and
                                    // stops there. The flag stays unset, invite plugins are not
                                    // registered and the game cache is not managed.
                                    if (checkGameInfo.game.isSdkDisabled()) {
                                        Log.e("This app was disabled.");

                                        if (gameAuthenticationObserver != null) {
                                            gameAuthenticationObserver.onFailure();
                                            gameAuthenticationObserver = null;
                                        }
                                    } else {
                                        // Only the first successful check sets the flag and
                                        // notifies the observer. Later checks go straight on to
                                        // plugin registration and cache work.
                                        if (!isGameAuthenticated) {
                                            isGameAuthenticated = true;
                                            if (gameAuthenticationObserver != null) {
                                                gameAuthenticationObserver.onSuccess("");
                                                gameAuthenticationObserver = null;
                                            }
                                        }

                                        // Invite plugins are registered from the game info
                                        // returned by this check. A JSONException there is printed
                                        // and skipped and does not undo the authentication.
                                        try {
                                            PluginManager.getInstance().registerInvitePlugins(checkGameInfo);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        ManageGameCache manageGameCache = new ManageGameCache();
                                        OperationHandler.getInstance().sendOperation(manageGameCache);
                                    }
                                }
                            });

                            OperationHandler.getInstance().sendOperation(checkGameInfo);
                        }

                        break;
                    }
                    // Every user entity change sends a user cache operation, with no observer
                    // attached.
                    case USER: {
                        ManageUserCache manageUserCache = new ManageUserCache();
                        OperationHandler.getInstance().sendOperation(manageUserCache);

                        break;
                    }
                }
            }
        });

        // Forwards unread counts to the caller's listener. With no listener set, the update is
        // dropped rather than kept for later.
        NotificationCenter.getInstance().addOnNumbersChangedListener(new NotificationCenter.OnNumbersChangedListener() {
            @Override
            public void onNumbersChanged(int unreadNotifications, int unreadConversations) {
                if (onNotificationsChangeListener != null) {
                    onNotificationsChangeListener.onNotificationsChange(unreadNotifications, unreadConversations);
                }
            }
        });

        ConfigurationHelper.checkPushConfiguration(applicationContext);
        ConfigurationHelper.checkProxyActivityConfiguration(applicationContext);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public boolean handleBackButtonPressed() {
        return getController().removeContentView();
    }

    /**
     * Builds and sends an invite through the named provider with the source fixed to Developer. No
     * screen of this class is opened.
     */
    public void inviteFriendsUsingProvider(String providerId, String subject, String message, Bitmap bitmap, Map<String, String> referralData) {
        InviteBuilder
                .construct(applicationContext, providerId)
                .setSubject(subject)
                .setText(message)
                .setImage(bitmap)
                .setReferralData(referralData)
                .setSource(PluginUtils.Source.Developer)
                .send();
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Sends a Save with an empty id and no observer, so the caller is not told of success or
     * failure. getLastSave reads back using the same empty id.
     */
    public void save(String data) {
        Save save = new Save();
        save.id = "";
        save.data = data;

        OperationHandler.getInstance().sendOperation(save);
    }

    /**
     * Package-private fetch used by getLastSave. On success the observer receives the data string
     * from the response, and on failure it gets onFailure. A null observer means the result is
     * discarded.
     */
    void getSave(String id, final OperationObserver observer) {
        GetSave getSave = new GetSave();
        getSave.id = id;

        getSave.setObserver(new im.getsocial.sdk.observers.OperationObserver(true) {
            @Override
            protected void onFailure(OperationBase operation) {
                if (observer != null) {
                    observer.onFailure();
                }
            }

            @Override
            protected void onSuccess(OperationBase operation) {
                if (observer != null) {
                    try {
                        // The save is read from the "data" field of the response body; if that
                        // field is missing the exception is logged and the observer gets
                        // onFailure.
                        String data = ((GetSave) operation).communication.getResponseBodyAsJSONObject().getString("data");
                        observer.onSuccess(data);
                    } catch (JSONException e) {
                        Log.e("GetSocial Exception", e, "");
                        observer.onFailure();
                    }
                }
            }
        });

        OperationHandler.getInstance().sendOperation(getSave);
    }

    public void getLastSave(OperationObserver observer) {
        getSave("", observer);
    }

    /**
     * Page-based lookup: offset and count are copied onto the operation without checks. Both
     * callbacks call the listener directly, so it must not be null. On success it receives copy()
     * of the operation's list.
     */
    public void getLeaderboards(final int offset, final int count, final OnOperationResultListener<List<Leaderboard>> listener) {
        final GetLeaderboardsByPage getLeaderboardsByPage = new GetLeaderboardsByPage();
        getLeaderboardsByPage.offset = offset;
        getLeaderboardsByPage.count = count;
        getLeaderboardsByPage.setObserver(new im.getsocial.sdk.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                listener.onSuccess(getLeaderboardsByPage.leaderboards.copy());
            }

            @Override
            protected void onFailure(OperationBase operation) {
                listener.onFailure(new Exception("Could not get leaderboard"));
            }
        });

        OperationHandler.getInstance().sendOperation(getLeaderboardsByPage);
    }

    /**
     * The ids go into a HashSet, so duplicates collapse and request order is lost. A null list
     * throws NullPointerException here, before anything is sent.
     */
    public void getLeaderboards(List<String> ids, final OnOperationResultListener<List<Leaderboard>> listener) {
        final GetLeaderboardsByIds getLeaderboardsByIds = new GetLeaderboardsByIds();
        getLeaderboardsByIds.leaderboardIds = new HashSet<>(ids);
        getLeaderboardsByIds.setObserver(new im.getsocial.sdk.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                listener.onSuccess(getLeaderboardsByIds.leaderboards.copy());
            }

            @Override
            protected void onFailure(OperationBase operation) {
                listener.onFailure(new Exception("Could not get leaderboard"));
            }
        });

        OperationHandler.getInstance().sendOperation(getLeaderboardsByIds);
    }

    /**
     * Unlike the list lookups, this passes on the operation's Leaderboard object directly, without
     * copy().
     */
    public void getLeaderboard(final String leaderboardId, final OnOperationResultListener<Leaderboard> listener) {
        final GetLeaderboard getLeaderboard = new GetLeaderboard();
        getLeaderboard.leaderboardId = leaderboardId;
        getLeaderboard.setObserver(new im.getsocial.sdk.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                listener.onSuccess(getLeaderboard.leaderboard);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                listener.onFailure(new Exception("Could not get leaderboard"));
            }
        });

        OperationHandler.getInstance().sendOperation(getLeaderboard);
    }

    /**
     * Uses a queueable observer. If the operation is queued instead of completing, the listener
     * gets onFailure with an "Operation queued" exception, so a queued score looks like a failure
     * to the caller. On success the listener receives the rank the operation holds.
     */
    public void submitLeaderboardScore(final String leaderboardId, final int score, final OnOperationResultListener<Integer> listener) {
        final SubmitLeaderboardScore submitLeaderboardScore = new SubmitLeaderboardScore();
        submitLeaderboardScore.leaderboardId = leaderboardId;
        submitLeaderboardScore.score = score;
        submitLeaderboardScore.setObserver(new QueueableOperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                listener.onSuccess(submitLeaderboardScore.rank);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                listener.onFailure(new Exception("Operation failed"));
            }

            @Override
            protected void onQueue(OperationBase operation) {
                listener.onFailure(new Exception("Operation queued"));
            }
        });

        OperationHandler.getInstance().sendOperation(submitLeaderboardScore);
    }

    /**
     * Every argument is copied onto the operation without checks. On success the listener receives
     * copy() of the operation's score list.
     */
    public void getLeaderboardScores(final String leaderboardId, final int offset, final int count, final int scoreType, final OnOperationResultListener<List<LeaderboardScore>> listener) {
        final GetLeaderboardScores getLeaderboardScores = new GetLeaderboardScores();
        getLeaderboardScores.leaderboardId = leaderboardId;
        getLeaderboardScores.offset = offset;
        getLeaderboardScores.count = count;
        getLeaderboardScores.scoreType = scoreType;

        getLeaderboardScores.setObserver(new im.getsocial.sdk.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                listener.onSuccess(getLeaderboardScores.leaderboardScores.copy());
            }

            @Override
            protected void onFailure(OperationBase operation) {
                listener.onFailure(new Exception("Could not get leaderboard"));
            }
        });

        OperationHandler.getInstance().sendOperation(getLeaderboardScores);
    }

    /**
     * Lists the provider ids that PluginManager reports as having an InvitePlugin for this
     * application context.
     */
    public String[] getSupportedInviteProviders() {
        return PluginManager.getInstance().getPluginProvidersForType(applicationContext, InvitePlugin.class);
    }

    /**
     * Requires a user entity in the session; without one, the observer gets onFailure at once and
     * nothing is sent. With image bytes, the activity is uploaded as a decoded bitmap; otherwise
     * it is posted as a Discuss comment on the game's guid. A null observer means no callback is
     * attached.
     */
    public void postActivity(String text, byte[] imageBytes, String button, String uri, String tags, final OperationObserver operationObserver) {
        if (!Session.getInstance().has(Session.Entity.Type.USER)) {
            if (operationObserver != null) {
                operationObserver.onFailure();
            }
            return;
        }

        Operation operation;
        if (imageBytes != null) {
            UploadActivityWithImage uploadActivityWithImage = new UploadActivityWithImage();
            uploadActivityWithImage.text = text;
            uploadActivityWithImage.bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            uploadActivityWithImage.buttonText = button;
            uploadActivityWithImage.action = uri;
            uploadActivityWithImage.tags = tags;
            operation = uploadActivityWithImage;
        } else {
            Discuss discuss = new Discuss();
            // Reads the GAME entity straight from the session, so this path expects the game to be
            // present already.
            discuss.target = Session.getInstance().get(Session.Entity.Type.GAME).getGuid();
            discuss.comment = text;
            discuss.buttonText = button;
            discuss.action = uri;
            discuss.tags = tags;
            operation = discuss;
        }

        if (operationObserver != null) {
            operation.setObserver(new im.getsocial.sdk.observers.OperationObserver(true) {
                @Override
                protected void onFailure(OperationBase operation) {
                    operationObserver.onFailure();
                }

                @Override
                protected void onSuccess(OperationBase operation) {
                    // Posts carry no result data, so the observer's onSuccess receives null.
                    operationObserver.onSuccess(null);
                }
            });
        }

        OperationHandler.getInstance().sendOperation(operation);
    }

    public boolean isGameAuthenticated() {
        return isGameAuthenticated;
    }

    /**
     * True only in the verified state; verifying, cleaning and unidentified all count as not
     * authenticated.
     */
    public boolean isUserAuthenticated() {
        UserSession userSession = UserSession.getInstance();
        return userSession.getState() == UserSession.State.verified;
    }

    /**
     * Returns the snapshot kept by the user session observer. It is null until a verified session
     * has been seen, and again after the session becomes unidentified.
     */
    public UserIdentityObserver.UserIdentity getUserIdentity() {
        return userIdentity;
    }

    /**
     * Posts whatever screenshotBitmap holds at the moment of the call. If neither takeScreenshot
     * nor setScreenshotImage has run, the null check below logs an error and nothing is shown.
     */
    public void postScreenshot() {
        postScreenshot(screenshotBitmap, null);
    }

    public void postScreenshot(Map<String, String> properties) {
        postScreenshot(screenshotBitmap, properties);
    }

    /**
     * Shows the activities feed, then a post editor preloaded with the bitmap. Title, group and
     * tags come from the properties map; a null or empty map leaves all three null.
     */
    private void postScreenshot(final Bitmap bitmap, final Map<String, String> properties) {
        if (bitmap == null) {
            Log.e("GetSocial Exception", "Failed to post Screenshot because Screenshot was null");
            return;
        }

        // open(VIEW_CURRENT) hands its own runnable to controller.post before this method posts
        // its runnable. That runnable restores a saved screen if the controller can restore one.
        open(VIEW_CURRENT);

        controller.post(new Runnable() {
            @Override
            public void run() {
                String title = null;
                String group = null;
                String tags = null;

                if (properties != null && !properties.isEmpty()) {
                    title = properties.get(PROPERTY_TITLE);
                    group = properties.get(PROPERTY_GROUP);
                    tags = properties.get(PROPERTY_TAGS);
                }

                Activities activitiesContentView = new Activities(controller.getActivity(), group, tags);

                if (title != null) {
                    activitiesContentView.setTitle(title);
                }

                // The feed is shown first and the post view second, and both receive the same
                // tags.
                controller.showContentView(activitiesContentView);

                PostView postView = new PostView(controller.getActivity(), tags);
                postView.setImageBitmap(bitmap);
                controller.showContentView(postView);
            }
        });
    }

    /**
     * Stores a bitmap produced by Bitmap.createBitmap from the given one, for later postScreenshot
     * calls.
     */
    public void setScreenshotImage(Bitmap bitmap) {
        screenshotBitmap = Bitmap.createBitmap(bitmap);
    }

    /**
     * Convenience form whose listener only logs, leaving the result in screenshotBitmap for
     * postScreenshot.
     */
    public void takeScreenshot() {
        takeScreenshot(new OnScreenshotTakenListener() {
            @Override
            public void onScreenshotTaken(Bitmap bitmap) {
                Log.d("Screenshot taken");
            }
        });
    }

    /**
     * There are two paths. With no OnTakeScreenshotListener set, the current activity's window is
     * drawn here on the calling thread and the listener is called synchronously. With one set, the
     * app supplies the image and the result reaches the listener later through controller.post.
     * Either way, screenshotBitmap holds the result.
     */
    public void takeScreenshot(final OnScreenshotTakenListener onScreenShotTakenListener) {
        if (onTakeScreenShotListener == null) {
            ViewGroup decorView = (ViewGroup) controller.getActivity().getWindow().getDecorView();

            // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 window needs 1080 × 1920 × 4 =
            // 8,294,400 bytes, about 8.3 MB, for this bitmap.
            screenshotBitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshotBitmap);

            // Draw everything except the SDK's own layer views
            for (int i = 0, count = decorView.getChildCount(); i < count; ++i) {
                View child = decorView.getChildAt(i);
                if (!controller.isOurLayerView(child)) {
                    child.draw(canvas);
                }
            }

            onScreenShotTakenListener.onScreenshotTaken(screenshotBitmap);
        } else {
            onTakeScreenShotListener.onTakescreenshot(new OnScreenshotTakenListener() {
                @Override
                public void onScreenshotTaken(final Bitmap bitmap) {
                    // The app's bitmap is drawn into a new bitmap of the same size and config, so
                    // later changes the app makes to its own bitmap do not reach screenshotBitmap.
                    screenshotBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

                    Canvas canvas = new Canvas(screenshotBitmap);
                    canvas.drawBitmap(bitmap, 0, 0, null);

                    // Unlike the first path, delivery here goes through controller.post instead of
                    // a direct call.
                    controller.post(new Runnable() {
                        @Override
                        public void run() {
                            onScreenShotTakenListener.onScreenshotTaken(screenshotBitmap);
                        }
                    });
                }
            });
        }
    }

    public void setOnUserGeneratedContentListener(OnUserGeneratedContentListener listener) {
        onUserGeneratedContentListener = listener;
    }

    /**
     * The listener is stored on the Authenticator singleton, not in this object.
     */
    public void setOnLoginRequestListener(OnLoginRequestListener listener) {
        Authenticator.getInstance().setOnLoginRequestListener(listener);
    }

    public OnLoginRequestListener getOnLoginRequestListener() {
        return Authenticator.getInstance().getOnLoginRequestListener();
    }

    /**
     * Only stored and returned here; this class never calls it.
     */
    public void setOnActivityActionClickListener(OnActivityActionClickListener listener) {
        onActivityActionClickListener = listener;
    }

    public OnActivityActionClickListener getOnActivityActionClickListener() {
        return onActivityActionClickListener;
    }

    public void setOnGameAvatarClickHandler(OnGameAvatarClickHandler onGameAvatarClickHandler) {
        this.onGameAvatarClickHandler = onGameAvatarClickHandler;
    }

    public void setOnUserAvatarClickHandler(OnUserAvatarClickHandler onUserAvatarClickHandler) {
        this.onUserAvatarClickHandler = onUserAvatarClickHandler;
    }

    public void setOnInviteButtonClickListener(OnInviteButtonClickListener onInviteButtonClickListener) {
        this.onInviteButtonClickListener = onInviteButtonClickListener;
    }

    public void setOnNotificationsChangeListener(OnNotificationsChangeListener onNotificationsChangeListener) {
        this.onNotificationsChangeListener = onNotificationsChangeListener;
    }

    /**
     * Ensures that at most one listener set through this method is registered with the controller:
     * the previous one is removed before the new one is added.
     */
    public void setOnLayerStateChangeListener(OnLayerStateChangeListener onLayerStateChangeListener) {
        if (this.onLayerStateChangeListener != null) {
            controller.removeOnLayerStateChangeListener(this.onLayerStateChangeListener);
        }

        controller.addOnLayerStateChangeListener(onLayerStateChangeListener);
        this.onLayerStateChangeListener = onLayerStateChangeListener;
    }

    /**
     * The observer is only called on later session updates, not with the current identity when it
     * is set; getUserIdentity gives the present value.
     */
    public void setUserIdentityObserver(UserIdentityObserver observer) {
        this.userIdentityObserver = observer;
    }

    public void setOnReferralDataReceivedListener(OnReferralDataReceivedListener listener) {
        this.onReferralDataReceivedListener = listener;
    }

    public void setInviteFriendsListener(InviteFriendsListener inviteFriendsListener) {
        this.inviteFriendsListener = inviteFriendsListener;
    }

    public InviteFriendsListener getInviteFriendsListener() {
        return inviteFriendsListener;
    }

    public void setOnTakeScreenshotListener(OnTakeScreenshotListener onTakeScreenShotListener) {
        this.onTakeScreenShotListener = onTakeScreenShotListener;
    }

    public OnTakeScreenshotListener getOnTakeScreenShotListener() {
        return onTakeScreenShotListener;
    }

    /**
     * Picks a path from the user session state. Verifying or cleaning fails at once with an
     * exception. Verified with the same stored authentication info refreshes it. Verified with
     * other info deletes the session and then authenticates. Unidentified authenticates directly.
     * Any other state sends nothing and never calls the observer.
     */
    public void verifyUserIdentity(final String providerId, final Map<String, String> authenticationData, final AuthPlugin.VerifyIdentityObserver observer) {
        final AuthenticateUserWithProvider authenticateUserWithProvider = new AuthenticateUserWithProvider(providerId, authenticationData);

        // On success, the provider data is saved to the user session before the observer is told,
        // so a later call with the same data takes the refresh path.
        authenticateUserWithProvider.setObserver(new im.getsocial.sdk.observers.OperationObserver(true) {
            @Override
            protected void onSuccess(OperationBase operation) {
                UserSession.getInstance().saveAuthenticationInfoForProvider(providerId, authenticationData);
                if (observer != null) {
                    observer.onComplete();
                }
            }

            @Override
            protected void onFailure(OperationBase operation) {
                if (observer != null) {
                    // The failed operation's error message and code are wrapped in a
                    // GetSocialApiException.
                    AuthenticateUserWithProvider operationBase = (AuthenticateUserWithProvider) operation;
                    observer.onError(new GetSocialApiException(
                            operationBase.getErrorMessage(),
                            operationBase.getErrorCode()
                    ));
                }
            }
        });

        UserSession userSession = UserSession.getInstance();
        UserSession.State state = userSession.getState();

        if (state == UserSession.State.verifying || state == UserSession.State.cleaning) {
            if (observer != null) {
                observer.onError(new Exception("Illegal state exception"));
            }
        } else if (state == UserSession.State.verified) {
            // Refresh path: the update operation is sent with no observer, and the caller gets
            // onComplete at once without waiting for the server.
            if (userSession.hasAuthenticationInfoForProvider(providerId, authenticationData)) {
                UpdateAuthenticationInfo updateAuthenticationInfo = new UpdateAuthenticationInfo(providerId, authenticationData);
                OperationHandler.getInstance().sendOperation(updateAuthenticationInfo);

                UserSession.getInstance().saveAuthenticationInfoForProvider(providerId, authenticationData);
                if (observer != null) {
                    observer.onComplete();
                }
            } else {
                // Identity switch: the session is deleted first, and authentication is sent
                // whether the delete succeeds or fails, so a failed delete does not block the new
                // login.
                DeleteSession deleteSession = new DeleteSession();
                deleteSession.setObserver(new im.getsocial.sdk.observers.OperationObserver(false) {
                    @Override
                    protected void onSuccess(OperationBase operation) {
                        OperationHandler.getInstance().sendOperation(authenticateUserWithProvider);
                    }

                    @Override
                    protected void onFailure(OperationBase operation) {
                        OperationHandler.getInstance().sendOperation(authenticateUserWithProvider);
                    }
                });

                OperationHandler.getInstance().sendOperation(deleteSession);
            }
        } else if (state == UserSession.State.unidentified) {
            OperationHandler.getInstance().sendOperation(authenticateUserWithProvider);
        }
    }

    /**
     * Deletes the session, then hands the observer to PluginManager.clearIdentity whether the
     * delete succeeds or fails.
     */
    public void clearUserIdentity(final String providerId, final Map<String, String> clearIdentityData, final AuthPlugin.ClearIdentityObserver observer) {
        DeleteSession deleteSession = new DeleteSession();
        deleteSession.setObserver(new im.getsocial.sdk.observers.OperationObserver(false) {
            @Override
            protected void onSuccess(OperationBase operation) {
                PluginManager.getInstance().clearIdentity(applicationContext, observer);
            }

            @Override
            protected void onFailure(OperationBase operation) {
                PluginManager.getInstance().clearIdentity(applicationContext, observer);
            }
        });

        OperationHandler.getInstance().sendOperation(deleteSession);
    }

    @Override
    public void onInternetIsConnectedChanged(boolean isConnected) {
        // Only a reconnect while the game is still unauthenticated does anything. If a game entity
        // exists, it is put back with its own guid and secret. Otherwise, a stored key restarts
        // authenticateGame.
        if (isConnected && !isGameAuthenticated) {
            Session session = Session.getInstance();

            if (session.has(Session.Entity.Type.GAME)) {
                session.put(Session.Entity.Type.GAME, session.get(Session.Entity.Type.GAME).getGuid(), session.get(Session.Entity.Type.GAME).getSecret());
            } else if (key != null) {
                authenticateGame();
            }
        }
    }

    /**
     * Handles an incoming intent in priority order. An invite carrying request ids is tracked;
     * otherwise an invite token is reported; otherwise the intent goes to push processing. Only
     * the push path waits for game authentication.
     */
    public void onNewIntent(Intent intent) {
        // The check compares references only, so an equal but distinct Intent object is processed
        // again.
        if (intent == null || lastIntent == intent) {
            return;
        }

        lastIntent = intent;

        // Facebook invite detection...
        Uri uri = lastIntent.getData();
        if (uri != null && uri.isHierarchical()) {
            String requestIds = uri.getQueryParameter("request_ids");

            if (requestIds != null) {
                // For example, request_ids=11,22 splits into two ids, which are sent as the JSON
                // array ["11","22"] under the fixed provider name below.
                String[] requestIdsArray = requestIds.split(",");
                if (requestIdsArray != null && requestIdsArray.length > 0) {
                    Log.d("Facebook invite detected %s", requestIds);

                    TrackInvitesReceived operation = new TrackInvitesReceived();
                    operation.provider = "facebook";
                    operation.inviteIds = new JSONArray(Arrays.asList(requestIdsArray));

                    OperationHandler.getInstance().sendOperation(operation);
                }

                // Returning here means an intent with request ids is never checked for a token or
                // for push data, even when the split produced nothing sendable.
                return;
            }
        }

        // ReferralData URL detection...
        uri = lastIntent.getData();
        if (uri != null && uri.isHierarchical()) {
            // A token in the get_social_id parameter is sent as a referral URL update, and
            // processing ends there.
            String token = uri.getQueryParameter("get_social_id");

            if (token != null) {
                Log.d("GetSocial invite detected %s", token);

                ReferralDataUrlUpdate operation = new ReferralDataUrlUpdate();
                operation.token = token;

                OperationHandler.getInstance().sendOperation(operation);

                return;
            }
        }

        Session session = Session.getInstance();
        // Push processing needs both a game entity and completed authentication. Otherwise an
        // observer waits for the next non-null game entity and removes itself after handling it.
        if (!session.has(Session.Entity.Type.GAME) || !isGameAuthenticated) {
            Session.addEntityChangedObserver(new EntityChangedObserver(true) {
                @Override
                protected void onEntityChanged(Session.Entity.Type type, Session.Entity oldEntity, Session.Entity newEntity) {
                    if (type == Session.Entity.Type.GAME && newEntity != null) {
                        Session.removeOnEntityChangedObserver(this);

                        // Reads lastIntent at the moment the game arrives, so if a newer intent
                        // was handled in the meantime, that one is processed. Each deferred call
                        // registers its own observer.
                        GetSocialGcmBroadcastObserver.processReceivedIntent(applicationContext, lastIntent);
                    }
                }
            });
        } else {
            GetSocialGcmBroadcastObserver.processReceivedIntent(applicationContext, lastIntent);
        }
    }

    /**
     * Drops the data when no listener is set; nothing is buffered for a listener set later.
     */
    public void onReferralDataReceivedIntent(List<Map<String, String>> referralData) {
        if (onReferralDataReceivedListener != null) {
            onReferralDataReceivedListener.onReferralDataReceived(referralData);
        }
    }

    /**
     * Lets the app rewrite user text. With no listener, the message comes back unchanged;
     * otherwise the listener's return value, even null, replaces it.
     */
    public String onUserGeneratedContentIntent(int type, String message) {
        if (onUserGeneratedContentListener != null) {
            message = onUserGeneratedContentListener.onUserGeneratedContent(type, message);
        }

        return message;
    }

    public void onGameAvatarClickIntent() {
        if (onGameAvatarClickHandler != null && !onGameAvatarClickHandler.onGameAvatarClick()) {
        }
    }

    public void onUserAvatarClickIntent(final String guid) {
        // A handler that returns true takes over the click. With no handler, or a false result,
        // the user is signed in if needed and a private chat with that guid is opened.
        if (onUserAvatarClickHandler != null && onUserAvatarClickHandler.onUserAvatarClick(guid)) {
        } else {
            Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
                @Override
                public void onAuthenticatedUser() {
                    Map<String, String> data = new HashMap<>();
                    data.put(GetSocial.PROPERTY_USER_ID, guid);

                    GetSocial.getInstance().open(VIEW_CHAT, data);
                }
            });
        }
    }

    /**
     * True from the listener suppresses the built-in invite screen. Otherwise VIEW_INVITE opens
     * with the source's name, which open() turns back into the enum with valueOf.
     */
    public void onInviteButtonClickListenerIntent(PluginUtils.Source source) {
        if (onInviteButtonClickListener == null || !onInviteButtonClickListener.onInviteButtonClick()) {
            Map<String, String> data = new HashMap<>();
            data.put(PROPERTY_INVITE_SOURCE, source.name());
            open(VIEW_INVITE, data);
        }
    }

    /**
     * Both lifecycle hooks must be forwarded by the host activity for connectivity tracking and
     * the pause and resume events.
     */
    public void onPause() {
        Internet.onPause();
        Bus.getInstance().fireEvent(Event.Type.ACTIVITY_ON_PAUSE);
    }

    /**
     * Attaches the controller to the resumed activity before firing the resume event, then runs
     * onNewIntent on the activity's current intent. The reference check there stops the same
     * intent from being handled on every resume.
     */
    public void onResume(Activity activity) {
        Internet.onResume(activity);

        controller.addToActivity(activity);
        Bus.getInstance().fireEvent(Event.Type.ACTIVITY_ON_RESUME);

        onNewIntent(activity.getIntent());
    }

    /**
     * Under the session lock, wipes the session, creates a fresh one and, if a key is stored,
     * restarts game authentication. isGameAuthenticated is not reset here.
     */
    public void onInvalidSession() {
        Session session = Session.getInstance();

        session.getLock().lock("onInvalidSession");
        session.clear();
        session.ensureSession();

        if (key != null) {
            authenticateGame();
        }

        session.getLock().unlock("onInvalidSession");
    }

    public void open(int view) {
        open(view, null);
    }

    /**
     * All work runs inside controller.post, so the calling thread only queues it. A view code not
     * matched by the switch shows nothing.
     */
    public void open(final int view, final Map<String, String> properties) {
        controller.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = controller.getActivity();

                switch (view) {
                    case VIEW_CURRENT:
                        // VIEW_CURRENT only restores a previously saved screen; when none can be
                        // restored, it does nothing.
                        if (controller.canRestore()) {
                            controller.restoreScreen();
                        }
                        break;
                    case VIEW_ACTIVITIES: {
                        Activities activitiesContentView;

                        // A non-empty map passes group and tags, and each is null if its key is
                        // absent. The title is applied separately, and only when its key is
                        // present.
                        if (properties != null && !properties.isEmpty()) {
                            activitiesContentView = new Activities(activity, properties.get(PROPERTY_GROUP), properties.get(PROPERTY_TAGS));
                        } else {
                            activitiesContentView = new Activities(activity);
                        }

                        if (properties != null && properties.containsKey(PROPERTY_TITLE)) {
                            activitiesContentView.setTitle(properties.get(PROPERTY_TITLE));
                        }

                        controller.showContentView(activitiesContentView);
                        break;
                    }
                    case VIEW_CHAT: {
                        // Chat needs completed game authentication with chat enabled; otherwise
                        // this case shows nothing. Keys are checked in order: user id, then
                        // conversation id, then room name. A non-empty map with none of these keys
                        // shows nothing, and a null or empty map opens the chat list.
                        if (isChatEnabled()) {
                            Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
                                @Override
                                public void onAuthenticatedUser() {
                                    if (properties != null && !properties.isEmpty()) {
                                        if (properties.containsKey(PROPERTY_USER_ID)) {
                                            // With a provider id, the user id is resolved to a
                                            // guid by GetGuid first. A failed lookup is ignored,
                                            // and no screen appears.
                                            if (properties.containsKey(PROPERTY_PROVIDER_ID)) {
                                                GetGuid getGuid = new GetGuid();
                                                getGuid.provider = properties.get(PROPERTY_PROVIDER_ID);
                                                getGuid.id = properties.get(PROPERTY_USER_ID);

                                                getGuid.setObserver(new im.getsocial.sdk.observers.OperationObserver(true) {
                                                    @Override
                                                    protected void onFailure(OperationBase operation) {
                                                    }

                                                    @Override
                                                    protected void onSuccess(OperationBase operation) {
                                                        Session session = Session.getInstance();

                                                        String guid = ((GetGuid) operation).guid;
                                                        // No chat is opened with the signed-in user, and the
                                                        // guid comparison ignores case. A null resolved guid
                                                        // still opens a chat, built for no dialog.
                                                        if (!session.has(Session.Entity.Type.USER) || !session.get(Session.Entity.Type.USER).getGuid().equalsIgnoreCase(guid)) {
                                                            Chat chatContentView;
                                                            if (guid == null) {
                                                                chatContentView = Chat.constructForDialog(activity, null);
                                                            } else {
                                                                chatContentView = Chat.constructForGuid(activity, guid);
                                                            }

                                                            if (properties.containsKey(PROPERTY_TITLE)) {
                                                                chatContentView.setTitle(properties.get(PROPERTY_TITLE));
                                                            }

                                                            controller.showContentView(chatContentView);
                                                        }
                                                    }
                                                });

                                                OperationHandler.getInstance().sendOperation(getGuid);
                                            } else {
                                                Session session = Session.getInstance();

                                                String guid = properties.get(PROPERTY_USER_ID);
                                                // The same guard applies to a guid given directly,
                                                // compared case-insensitively.
                                                if (!session.has(Session.Entity.Type.USER) || !guid.equalsIgnoreCase(session.get(Session.Entity.Type.USER).getGuid())) {
                                                    controller.showContentView(Chat.constructForGuid(activity, guid));
                                                }
                                            }
                                        } else if (properties.containsKey(PROPERTY_CONVERSATION_ID)) {
                                            // The dialog is looked up asynchronously, and a null
                                            // result shows nothing.
                                            ChatInterface.getInstance().getDialogByDialogId(properties.get(PROPERTY_CONVERSATION_ID), new ChatInterface.OnDialogListener() {
                                                @Override
                                                public void onDialog(Dialog dialog) {
                                                    if (dialog != null) {
                                                        controller.showContentView(Chat.constructForDialog(activity, dialog));
                                                    }
                                                }
                                            });
                                        } else if (properties.containsKey(PROPERTY_ROOM_NAME)) {
                                            Chat chatContentView = Chat.constructForRoomName(activity, properties.get(PROPERTY_ROOM_NAME));
                                            controller.showContentView(chatContentView);

                                            if (properties.containsKey(PROPERTY_TITLE)) {
                                                chatContentView.setTitle(properties.get(PROPERTY_TITLE));
                                            }
                                        }
                                    } else {
                                        controller.showContentView(new ChatList(activity));
                                    }
                                }
                            });
                        }
                        break;
                    }
                    case VIEW_NOTIFICATIONS:
                        // Both branches first require a signed-in user. With chat enabled, the
                        // Notifications view is shown; otherwise the NotificationList component is
                        // shown, which also covers the time before game authentication completes.
                        if (isChatEnabled()) {
                            Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
                                @Override
                                public void onAuthenticatedUser() {
                                    controller.showContentView(new Notifications(activity));
                                }
                            });
                        } else {
                            Authenticator.getInstance().ensureAuthenticatedUser(new Authenticator.OnAuthenticatedUserCallback() {
                                @Override
                                public void onAuthenticatedUser() {
                                    controller.showContentView(new NotificationList(activity));
                                }
                            });
                        }

                        break;
                    case VIEW_INVITE: {
                        String title = null;
                        String text = null;
                        String image = null;
                        Map<String, String> referralData = null;
                        PluginUtils.Source source = PluginUtils.Source.Developer;

                        // Defaults are null texts, no referral data and the Developer source; a
                        // non-empty map overrides them.
                        if (properties != null && !properties.isEmpty()) {
                            title = properties.get(PROPERTY_INVITE_SUBJECT);
                            text = properties.get(PROPERTY_INVITE_TEXT);
                            image = properties.get(PROPERTY_INVITE_IMAGE);
                            // valueOf needs the exact enum constant name, as written by
                            // onInviteButtonClickListenerIntent through source.name().
                            source = properties.containsKey(PROPERTY_INVITE_SOURCE) ? PluginUtils.Source.valueOf(properties.get(PROPERTY_INVITE_SOURCE)) : PluginUtils.Source.Developer;

                            if (properties.containsKey(PROPERTY_INVITE_REFERRAL_DATA)) {
                                try {
                                    // The referral data string is parsed as a JSON object and
                                    // turned into a map. Invalid JSON leaves referralData null,
                                    // and the invite screen still opens.
                                    JSONObject data = new JSONObject(properties.get(PROPERTY_INVITE_REFERRAL_DATA));
                                    referralData = Utilities.jsonObjectToMap(data);
                                } catch (JSONException e) {
                                }
                            }
                        }

                        controller.showContentView(new SmartInvite(activity, title, text, image, referralData, source));
                        break;
                    }
                }
            }
        });
    }

    public void close() {
        controller.close(false);
    }

    /**
     * The language is stored by Localisation, not by this object, and getLanguage reads it back
     * from there.
     */
    public void setLanguage(String languageCode) {
        Localisation.setUserLanguageCode(languageCode);
    }

    public String getLanguage() {
        return Localisation.getUserLanguageCode();
    }

    /**
     * Typed result callback for the leaderboard methods. On failure they pass their own fixed
     * Exception messages, not the operation's error details.
     */
    public interface OnOperationResultListener<OperationResult> {
        void onSuccess(OperationResult result);

        void onFailure(Exception exception);
    }

    /**
     * Untyped callback. onSuccess receives the stored data string from getLastSave, an empty
     * string after game authentication, and null from postActivity.
     */
    public interface OperationObserver {
        void onSuccess(String data);

        void onFailure();
    }

    /**
     * Return true to handle the click and skip the built-in invite screen.
     */
    public interface OnInviteButtonClickListener {
        boolean onInviteButtonClick();
    }

    public interface OnLoginRequestListener {
        void onLoginRequest();
    }

    public interface OnGameAvatarClickHandler {
        boolean onGameAvatarClick();
    }

    /**
     * Return true to handle the click; false lets the built-in flow open a private chat with that
     * guid.
     */
    public interface OnUserAvatarClickHandler {
        boolean onUserAvatarClick(String guid);
    }

    /**
     * Added to the controller by setOnLayerStateChangeListener.
     */
    public interface OnLayerStateChangeListener {
        void onOpen();

        void onClose();
    }

    public interface OnActivityActionClickListener {
        void onActivityActionClick(String actionValue);
    }

    public interface OnNotificationsChangeListener {
        void onNotificationsChange(int unreadNotifications, int unreadConversations);
    }

    /**
     * The returned text replaces the message passed in.
     */
    public interface OnUserGeneratedContentListener {
        String onUserGeneratedContent(int type, String message);
    }

    public interface OnScreenshotTakenListener {
        void onScreenshotTaken(Bitmap bitmap);
    }

    public interface OnReferralDataReceivedListener {
        void onReferralDataReceived(List<Map<String, String>> referralData);
    }

    /**
     * This class stores and returns the listener but never calls its methods.
     */
    public interface InviteFriendsListener {
        void onInviteFriendsIntent();

        void onInvitedFriends(int numberOfInvitedFriends);
    }

    /**
     * Called by the constructor's session observer with the new identity when the session is
     * verified, and with null when it becomes unidentified.
     */
    public interface UserIdentityObserver {
        void onUserIdentityUpdated(UserIdentity userIdentity);

        public static class UserIdentity {
            public String getGuid() {
                return guid;
            }

            public String getDisplayName() {
                return displayName;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            /**
             * Package-private, so only code in this package, such as the constructor's session
             * observer, sets them; apps read them through the getters.
             */
            String guid;
            String displayName;
            String avatarUrl;
        }
    }

    /**
     * Lets the app produce the screenshot itself. takeScreenshot hands it a callback, and the
     * bitmap passed back is copied and then delivered to the original listener through the
     * controller.
     */
    public interface OnTakeScreenshotListener {
        void onTakescreenshot(OnScreenshotTakenListener onScreenShotTakenListener);
    }
}
