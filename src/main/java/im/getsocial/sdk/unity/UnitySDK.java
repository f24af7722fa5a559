/*
 * Singleton bridge that Unity code and the two activity subclasses call to drive the GetSocial
 * SDK. Most calls are posted through a main-looper Handler, so they run later on the UI thread in
 * the order they were made. The shared GetSocial reference is fetched on each resume, and
 * Unity-specific setup is reapplied there and after game authentication. Some getters and plugin
 * registration instead read the shared reference at once on the caller's thread. authenticateGame
 * does its work once, then replays the activity's current intent.
 */
package im.getsocial.sdk.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.Configuration;
import im.getsocial.sdk.UI.notification.NotificationCenter;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.analytics.Analytics;
import im.getsocial.sdk.plugins.AuthPlugin;
import im.getsocial.sdk.plugins.InvitePlugin;
import im.getsocial.sdk.rawdata.OnRawDataListener;
import im.getsocial.sdk.rawdata.RawData;
import im.getsocial.sdk.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitySDK {

    /**
     * Created eagerly, and the constructor is private, so the static lifecycle hooks and Unity
     * callers share this one object.
     */
    private static UnitySDK instance = new UnitySDK();

    /**
     * Bound to the main looper, so posted runnables execute on the UI thread one after another in
     * posting order.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only inside the posted authentication runnable, after authenticateGame and the Unity
     * setup have run, so later calls are skipped from then on.
     */
    private boolean wasAuthenticateGameCalled;


    private UnitySDK() {
    }

    public static UnitySDK getInstance() {
        return instance;
    }

    public static void main(String[] args) {

    }

    /**
     * The null check covers a new intent that arrives before any resume has assigned the GetSocial
     * reference.
     */
    protected void _onNewIntent(final Intent intent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSocialInstance != null) {
                    getSocialInstance.onNewIntent(intent);
                }
            }
        });
    }

    /**
     * A pause queued before the first resume has run finds no reference and does nothing.
     */
    protected void _onPause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSocialInstance != null) {
                    getSocialInstance.onPause();
                }
            }
        });
    }

    /**
     * The activity argument is captured when the hook is called, while the instance lookup reads
     * UnityPlayer.currentActivity later, when the runnable executes. Setup runs before onResume on
     * every resume.
     */
    protected void _onResume(final Activity activity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance = GetSocial.getInstance(UnityPlayer.currentActivity);
                if (getSocialInstance != null) {
                    setupGetSocialForUnity();
                    getSocialInstance.onResume(activity);
                }
            }
        });
    }

    /**
     * Posting is used even when already on the main thread, so the caller always returns before
     * the work runs.
     */
    private void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /**
     * Static hooks called by the activity subclasses. They route through the singleton's instance
     * methods.
     */
    public static void onNewIntent(Intent intent) {
        getInstance()._onNewIntent(intent);
    }

    public static void onResume() {
        getInstance()._onResume(UnityPlayer.currentActivity);
    }

    public static void onPause() {
        getInstance()._onPause();
    }

    /**
     * Written only on the UI thread in _onResume. Posted calls queued after a resume's runnable
     * therefore see the value it assigned.
     */
    private GetSocial getSocialInstance;

    /**
     * Like the other setters, registration is posted, so it takes effect after any earlier queued
     * work, such as a pending resume.
     */
    public void setOnInviteFriendsListener(final GetSocial.InviteFriendsListener inviteFriendsListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.setInviteFriendsListener(inviteFriendsListener);
            }
        });
    }

    public void setOnUserAvatarClickHandler(final GetSocial.OnUserAvatarClickHandler onUserAvatarClickHandler) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.setOnUserAvatarClickHandler(onUserAvatarClickHandler);
            }
        });
    }

    public void setOnGameAvatarClickHandler(final GetSocial.OnGameAvatarClickHandler onGameAvatarClickHandler) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.setOnGameAvatarClickHandler(onGameAvatarClickHandler);
            }
        });
    }

    public void setOnInviteButtonClickListener(final GetSocial.OnInviteButtonClickListener onInviteButtonClickListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.setOnInviteButtonClickListener(onInviteButtonClickListener);
            }
        });
    }

    public void setOnNotificationsChangeListener(final GetSocial.OnNotificationsChangeListener onNotificationsChangeListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.setOnNotificationsChangeListener(onNotificationsChangeListener);
            }
        });
    }

    /**
     * Read from the NotificationCenter singleton at once on the caller's thread, not through the
     * GetSocial reference.
     */
    public int getNumberOfUnreadConversations() {
        return NotificationCenter.getInstance().getNumberOfUnreadConversations();
    }

    /**
     * Returned synchronously on the caller's thread, unlike the posted calls.
     */
    public Configuration getConfiguration() {
        return getSocialInstance.getConfiguration();
    }

    public int getNumberOfUnreadNotifications() {
        return NotificationCenter.getInstance().getNumberOfUnreadNotifications();
    }

    /**
     * The tags are handed on as the raw JSON string, without being parsed here.
     */
    public void postActivity(final String text, final byte[] imageData,
                             final String ctaButton,
                             final String action,
                             final String tagsJSON,
                             final GetSocial.OperationObserver operationObserver) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.postActivity(text, imageData, ctaButton, action, tagsJSON, operationObserver);
            }
        });
    }

    /**
     * The Unity listener is wrapped in a GetSocial listener that serializes the received data. The
     * wrapper is built and registered on the UI thread.
     */
    public void setOnReferralDataReceivedListener(final OnReferralDataReceivedListener onReferralDataReceivedListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GetSocial.OnReferralDataReceivedListener referralListener = new GetSocial.OnReferralDataReceivedListener() {
                    @Override
                    public void onReferralDataReceived(List<Map<String, String>> referralDataList) {
                        // Each map becomes one JSON object in list order. For example,
                        // [{a=1},{b=2}] gives [{"a":"1"},{"b":"2"}], and an empty list gives "[]".
                        JSONArray jsonArray = new JSONArray();
                        for (Map<String, String> map : referralDataList) {
                            jsonArray.put(new JSONObject(map));
                        }

                        onReferralDataReceivedListener.onReferralDataReceived(jsonArray.toString());
                    }
                };
                getSocialInstance.setOnReferralDataReceivedListener(referralListener);
            }
        });
    }

    /**
     * Analytics.sdk is a static field, so every later analytics call is tagged as Unity. The layer
     * type is set on the current configuration each time this runs.
     */
    private void setupGetSocialForUnity() {
        Analytics.sdk = Analytics.Sdk.Unity;
        getSocialInstance.getConfiguration().setLayerType(GetSocial.LAYER_TYPE_DIALOG);
    }

    public GetSocial.UserIdentityObserver.UserIdentity getAuthenticatedUser() {
        return getSocialInstance.getUserIdentity();
    }

    /**
     * Only the flag stops repeat calls. The app secret is copied into a final local so the
     * runnable can capture it.
     */
    public void authenticateGame(String appSecret, final GetSocial.OperationObserver observer) {
        if (!wasAuthenticateGameCalled) {
            final String key = appSecret;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSocialInstance.authenticateGame(key, observer);
                    // Setup is reapplied after authentication is requested, then the flag is set.
                    setupGetSocialForUnity();
                    wasAuthenticateGameCalled = true;
                    // Goes through _onNewIntent, so the activity's current intent is posted as a
                    // separate runnable that runs after this one finishes.
                    _onNewIntent(UnityPlayer.currentActivity.getIntent());
                }
            });
        }
    }

    /**
     * Synchronous read, while setLanguage below is posted.
     */
    public String getLanguage() {
        return getSocialInstance.getLanguage();
    }

    public void setLanguage(final String languageCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.setLanguage(languageCode);
            }
        });
    }

    /**
     * Clearing and verifying identity are posted to the UI thread, and their results arrive
     * through the supplied observers.
     */
    public void clearUserIdentity(final String providerId, final Map<String, String> data, final AuthPlugin.ClearIdentityObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.clearUserIdentity(providerId, data, observer);
            }
        });
    }

    /**
     * Both authentication checks answer synchronously on the caller's thread.
     */
    public boolean isUserAuthenticated() {
        return getSocialInstance.isUserAuthenticated();
    }

    public boolean isGameAuthenticated() {
        return getSocialInstance.isGameAuthenticated();
    }

    public void verifyUserIdentity(final String providerId,
                                   final Map<String, String> data,
                                   final AuthPlugin.VerifyIdentityObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.verifyUserIdentity(providerId, data, observer);
            }
        });
    }

    public void setOnLoginRequestListener(final GetSocial.OnLoginRequestListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.setOnLoginRequestListener(listener);
            }
        });
    }

    public void setOnLayerStateChangeListener(final GetSocial.OnLayerStateChangeListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.setOnLayerStateChangeListener(listener);
            }
        });
    }

    public void open(final int layerCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.open(layerCode);
            }
        });
    }

    /**
     * Same as the single-argument open, but also passes string arguments to the layer.
     */
    public void open(final int layerCode, final Map<String, String> args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.open(layerCode, args);
            }
        });
    }

    /**
     * Synchronous read on the caller's thread.
     */
    public boolean isChatEnabled() {
        return getSocialInstance.isChatEnabled();
    }

    public void close() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.close();
            }
        });
    }

    public void setOnActivityActionClickListener(final GetSocial.OnActivityActionClickListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.setOnActivityActionClickListener(listener);
            }
        });
    }

    public void setOnUserGeneratedContentListener(final GetSocial.OnUserGeneratedContentListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.setOnUserGeneratedContentListener(listener);
            }
        });
    }

    /**
     * Fire-and-forget: no observer reports whether the save succeeded.
     */
    public void save(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.save(data);
            }
        });
    }

    /**
     * The caller's observer is wrapped rather than passed on directly, and both outcomes are
     * forwarded unchanged.
     */
    public void getLastSave(final GetSocial.OperationObserver observer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.getLastSave(new GetSocial.OperationObserver() {
                    @Override
                    public void onFailure() {
                        observer.onFailure();
                    }

                    // The save comes as it was saved: GetSocial has taken it out of the answer.
                    @Override
                    public void onSuccess(String data) {
                        observer.onSuccess(data);
                    }
                });
            }
        });
    }

    public void submitLeaderboardScore(final String leaderboardId, final int score, final SubmitLeaderboardScoreListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getSocialInstance.submitLeaderboardScore(leaderboardId, score, new GetSocial.OnOperationResultListener<Integer>() {
                    @Override
                    public void onSuccess(Integer rank) {
                        // The Integer rank is unboxed into the listener's int parameter.
                        listener.onSuccess(rank);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // The failure is logged by its message before the same exception is handed
                        // on.
                        Log.e(exception.getMessage());
                        listener.onFailure(exception);
                    }
                });
            }
        });
    }

    /**
     * The leaderboard queries call RawData's static methods rather than the GetSocial reference.
     * Results come back through the raw-data listener.
     */
    public void getLeaderboard(final String leaderboardId, final OnRawDataListener onRawDataListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RawData.getLeaderboard(leaderboardId, onRawDataListener);
            }
        });
    }

    public void getLeaderboardScores(final String leaderboardId, final int offset, final int limit,
                                     final int scope, final OnRawDataListener onRawDataListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Offset, limit and scope are passed through as given.
                RawData.getLeaderboardScores(leaderboardId, offset, limit, scope, onRawDataListener);
            }
        });
    }

    public void getLeaderboards(final int offset, final int limit, final OnRawDataListener onRawDataListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RawData.getLeaderboards(offset, limit, onRawDataListener);
            }
        });
    }


    public void getLeaderboards(final List<String> leaderboardIds, final OnRawDataListener onRawDataListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Copying into a HashSet drops duplicates and ignores order. For example,
                // ["a","b","a"] becomes the set {a, b}.
                RawData.getLeaderboards(new HashSet<String>(leaderboardIds), onRawDataListener);
            }
        });
    }

    /**
     * The image bytes and referral JSON are converted on the UI thread before the invite is sent.
     */
    public void inviteFriendsUsingProvider(final String providerId,
                                           final String subject,
                                           final String text,
                                           final byte[] bitmapData,
                                           final String referralDataJSON) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null array stays null. Android's decodeByteArray also returns null for bytes
                // it cannot decode.
                Bitmap image = bitmapData == null ? null : BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);

                JSONObject referralDataObject = null;
                Map<String, String> referralData = null;
                try {
                    // When parsing throws, referralData stays null and the invite is still sent.
                    referralDataObject = referralDataJSON == null ? null : new JSONObject(referralDataJSON);
                    referralData = Utilities.jsonObjectToMap(referralDataObject);
                } catch (JSONException e) {
                    // malformed referral data is passed on as null
                }
                getSocialInstance.inviteFriendsUsingProvider(providerId, subject, text, image, referralData);
            }
        });
    }

    /**
     * Synchronous read on the caller's thread.
     */
    public String[] getSupportedInviteProviders() {
        return getSocialInstance.getSupportedInviteProviders();
    }

    /**
     * Not posted, so registration happens at once on the caller's thread, wrapped in an adapter.
     */
    public void registerInvitePlugin(String pluginId, UnityInvitePlugin plugin) {
        getSocialInstance.registerPlugin(pluginId, new InvitePluginAdapter(plugin));
    }


    /**
     * Turns InvitePlugin calls into UnityInvitePlugin calls. The bitmap becomes a Base64 PNG
     * string, and extraText is not passed on.
     */
    private class InvitePluginAdapter extends InvitePlugin {

        private UnityInvitePlugin unityInvitePlugin;

        public InvitePluginAdapter(UnityInvitePlugin unityInvitePlugin) {
            this.unityInvitePlugin = unityInvitePlugin;
        }

        @Override
        public void inviteFriends(final Context context, final String subject, final String text, final String extraText, final Bitmap bitmap, final InviteFriendsObserver observer) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing bitmap becomes an empty string, not null. Android ignores the
                    // quality value for PNG, so 100 has no effect on the output.
                    String bitmapData = bitmap != null ? Utilities.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.PNG, 100) : "";
                    unityInvitePlugin.inviteFriends(context, subject, text, bitmapData, observer);
                }
            });
        }

        @Override
        public boolean isAvailableForDevice(Context context) {
            // Answered synchronously by the Unity plugin on the caller's thread.
            return unityInvitePlugin.isAvailableForDevice(context);
        }
    }
}
