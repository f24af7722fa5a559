/*
 * Keeps one shared registry that maps provider keys to lists of plugins, seeded with built-in
 * email, SMS and Facebook plugins, and lets callers look plugins up by key or by type. Registering
 * under a key replaces an earlier plugin of the same kind, auth or invite, so each key holds one
 * of each. Server invite providers either create intent-based invite plugins or reconfigure
 * plugins already registered, and those plugins build an Intent from the provider's JSON
 * properties when inviting. Clearing identity runs on a background thread and waits for every
 * key's auth plugin before calling back.
 */
package im.getsocial.sdk.plugins;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.CheckGameInfo;
import im.getsocial.sdk.operations.GetImage;
import im.getsocial.sdk.plugins.internal.EmailInvitePlugin;
import im.getsocial.sdk.plugins.internal.FacebookAuthPlugin;
import im.getsocial.sdk.plugins.internal.SMSInvitePlugin;
import im.getsocial.sdk.plugins.utils.InviteBuilder;
import im.getsocial.sdk.plugins.utils.PluginUtils;
import im.getsocial.sdk.resource.ResourceFactory;
import im.getsocial.sdk.resources.GameBasic;
import im.getsocial.sdk.resources.InviteProvider;
import im.getsocial.sdk.strings.Localisation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PluginManager instance;
    /**
     * Each key's list is changed only through registerPlugin here, so it holds at most one
     * AuthPlugin and one InvitePlugin.
     */
    protected Map<String, List<Plugin>> plugins = new HashMap<String, List<Plugin>>(0);
    private Comparator<Plugin> comparator = new Comparator<Plugin>() {

        @Override
        public int compare(final Plugin o1, final Plugin o2) {
            // Sorts by display order ascending, with ties broken by case-insensitive title; for
            // orders 1 and 3 the result is -2, so the order-1 plugin comes first.
            return o1.getDisplayOrder() == o2.getDisplayOrder() ? (o1.getTitle().compareToIgnoreCase(o2.getTitle())) : (o1.getDisplayOrder() - o2.getDisplayOrder());
        }
    };

    /**
     * Built-ins are registered under the keys that server providers are matched against, so a
     * provider named "email" with no properties reconfigures the built-in email plugin.
     */
    protected PluginManager() {
        registerInternalPlugin("email", EmailInvitePlugin.class);
        registerInternalPlugin("sms", SMSInvitePlugin.class);
        registerInternalPlugin("facebook", FacebookAuthPlugin.class);
    }

    /**
     * Class-level synchronization makes concurrent first calls share a single instance.
     */
    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Method is used to register SDK internal plugins to be used during invite.
     *
     * @param key    Unique key for the plugin
     * @param plugin Instance of Plugin class
     */
    private <T extends Plugin> void registerInternalPlugin(String key, Class<T> plugin) {
        // newInstance needs an accessible no-argument constructor; on failure the trace is printed
        // and nothing is registered, so that key stays absent.
        try {
            registerPlugin(key, plugin.newInstance());
        }
        catch (InstantiationException e) {
            // parent can't be instantiated
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            // invisible constructor
            e.printStackTrace();
        }
    }

    /**
     * Method is used to register custom plugins to be used during invite.
     *
     * @param key    Unique key for the plugin
     * @param plugin Instance of Plugin class
     */
    public synchronized void registerPlugin(String key, Plugin plugin) {
        // The local list shadows the field of the same name; it is created and stored on first use
        // of a key.
        List<Plugin> plugins = this.plugins.get(key);
        if (plugins == null) {
            plugins = new ArrayList<Plugin>(0);
            this.plugins.put(key, plugins);
        }
        // Removing and then breaking at once keeps the for-each from advancing over a modified
        // list, which would throw ConcurrentModificationException.
        for (Plugin existing : plugins) {
            if ((AuthPlugin.class.isInstance(existing) && AuthPlugin.class.isInstance(plugin) || (InvitePlugin.class.isInstance(existing) && InvitePlugin.class.isInstance(plugin)))) {
                plugins.remove(existing);
                break;
            }
        }
        // The new plugin goes to the end, while a plugin of the other kind under the same key
        // stays in place.
        plugins.add(plugin);
    }

    /**
     * Linear search over all keys; returns an empty string for an unregistered plugin, and if one
     * instance sits under two keys, whichever the HashMap yields first wins.
     */
    public synchronized String getProviderForPlugin(Plugin plugin) {
        for (String s : plugins.keySet()) {
            if (plugins.get(s).contains(plugin))
                return s;
        }
        return "";
    }

    /**
     * Returns the first plugin in the key's list that matches the class, or null when the key is
     * unknown or nothing matches.
     */
    public synchronized <T extends Plugin> T findPluginForProvider(String provider, Class<T> pluginClass) {
        List<Plugin> buffer = plugins.get(provider);
        if (buffer != null) {
            for (Plugin p : buffer) {
                if (pluginClass.isInstance(p)) {
                    return pluginClass.cast(p);
                }
            }
        }
        return null;
    }

    /**
     * Gathers matching plugins from every key, keeps only those available on this device, then
     * sorts them with the comparator so the result does not depend on HashMap order.
     */
    public synchronized <T extends Plugin> List<T> getPluginsForType(Context activity, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (String key : plugins.keySet()) {
            for (Plugin plugin : plugins.get(key)) {
                if (type.isInstance(plugin) && plugin.isAvailableForDevice(activity)) {
                    result.add(type.cast(plugin));
                }
            }
        }
        Collections.sort(result, comparator);
        return result;
    }

    /**
     * Maps each sorted plugin back to its key, giving the keys in display order; it is not
     * synchronized itself, but each call it makes is.
     */
    public <T extends Plugin> String[] getPluginProvidersForType(Context activity, Class<T> type) {
        List<String> result = new ArrayList<String>();
        List<T> plugins = getPluginsForType(activity, type);
        for (Plugin plugin : plugins) {
            result.add(getProviderForPlugin(plugin));
        }
        String[] providers = new String[result.size()];
        return result.toArray(providers);
    }

    public void registerInvitePlugins(CheckGameInfo game) throws JSONException {
        registerInvitePlugins(game.game, game.inviteProviders);
    }

    protected void registerInvitePlugins(GameBasic game, ResourceFactory<InviteProvider> inviteProviders) throws JSONException {
        for (InviteProvider provider : inviteProviders) {
            InvitePlugin plugin;
            // With properties, a new intent-based plugin replaces any invite plugin under that
            // key; without them, the existing plugin is reused, and if there is none the provider
            // is skipped.
            if (provider.properties != null) {
                plugin = createInvitePlugin(provider, game);
                registerPlugin(provider.provider, plugin);
            }
            else {
                plugin = findPluginForProvider(provider.provider, InvitePlugin.class);
            }
            if (plugin != null) {
                // Title and description are localised once here, while subject and text are stored
                // raw and localised on every getter call.
                plugin.setTitle(Localisation.getLocalisedString(provider.title));
                plugin.setDescription(Localisation.getLocalisedString(provider.description));
                plugin.setEnabled(true);
                plugin.setImageUrl(provider.imageUrl);
                plugin.setDisplayOrder(provider.displayOrder);

                plugin.setInviteSubject(provider.inviteSubject);
                plugin.setInviteText(provider.inviteText);
                plugin.setInviteImageUrl(provider.inviteImageUrl);

                // Requests the invite image ahead of time through the operation handler; a null or
                // empty URL skips the request.
                if (!TextUtils.isEmpty(provider.inviteImageUrl)) {
                    GetImage operation = new GetImage(provider.inviteImageUrl, 0, 0);
                    OperationHandler.getInstance().sendOperation(operation);
                }
            }
        }
    }

    /**
     * The anonymous plugin keeps the provider and game, so its availability and intent come from
     * that provider's properties.
     */
    private InvitePlugin createInvitePlugin(final InviteProvider provider, final GameBasic game) throws JSONException {
        return new InvitePlugin() {

            @Override
            public boolean isAvailableForDevice(Context activity) {
                String packageName = provider.properties.optString("packageName");
                // Without a packageName the plugin is never available and is dropped by
                // getPluginsForType.
                return !TextUtils.isEmpty(packageName) && PluginUtils.isPackageInstalled(packageName, activity);
            }

            @Override
            public void inviteFriends(Context activity, String subject, String text, String linkParams, Bitmap image, InviteFriendsObserver callback) {

                if (callback != null) {
                    // onClicked fires before the intent is built, so it is reported even when
                    // launching then fails.
                    callback.onClicked();
                }

                try {
                    // Any exception from building the intent or starting the activity goes to
                    // onError; with no callback it is dropped.
                    activity.startActivity(createInviteIntent(activity, subject, text, linkParams, image, game, provider.properties));
                }
                catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }

        };
    }

    /**
     * Every property is optional; optString yields an empty string for a missing key, and each
     * empty value leaves its part of the Intent unset.
     */
    protected Intent createInviteIntent(Context activity, String subject, String text, String linkParams, Bitmap image, GameBasic game, JSONObject properties) {
        String action = properties.optString("action");
        String packageName = properties.optString("packageName");
        String className = properties.optString("className");
        String contentType = properties.optString("contentType");
        String data = properties.optString("data");

        List<String> availableFields = new ArrayList<String>(3);
        try {
            // A non-string entry stops the loop, keeping only the fields read up to that point.
            JSONArray fields = properties.optJSONArray("availableFields");
            if (fields != null) {
                for (int i = 0; i < fields.length(); i++) {
                    availableFields.add(fields.getString(i));
                }
            }
        }
        catch (JSONException e) {
        }
        Intent intent = null;

        // optString returns an empty string, not null, for a missing action, so emptiness is
        // checked to leave the action unset then.
        if (TextUtils.isEmpty(action)) {
            intent = new Intent();
        }
        else {
            intent = new Intent(action);
        }
        // Needed because the context may not be an Activity, and starting from a non-Activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // Setting an explicit component needs both names, so a class name without a package is
        // ignored.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            intent.setClassName(packageName, className);
        }
        if (!TextUtils.isEmpty(contentType)) {
            intent.setType(contentType);
        }
        if (availableFields.contains("EXTRA_SUBJECT")) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (availableFields.contains("EXTRA_TEXT")) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // The stream extra is added only when allowed, an image is given, and Utilities yields a
        // Uri for it.
        if (availableFields.contains("EXTRA_STREAM") && image != null) {
            Uri uri = Utilities.getUriForBitmap(activity, image);
            if (uri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
        }
        if (!TextUtils.isEmpty(data)) {
            // Placeholders are replaced with URL-encoded values before InviteBuilder formats the
            // rest; for data "x?t=[APP_INVITE_TEXT]", the placeholder becomes the encoded invite
            // text.
            data = data.replace("[APP_INVITE_SUBJECT]", Utilities.urlEncode(subject));
            data = data.replace("[APP_INVITE_TEXT]", Utilities.urlEncode(text));
            data = InviteBuilder.formatInviteString(activity, game, linkParams, data, true);
            intent.setData(Uri.parse(data));
        }
        return intent;
    }

    /**
     * Returns at once; the callback runs on the worker thread.
     */
    public void clearIdentity(final Context context, final AuthPlugin.ClearIdentityObserver callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CountDownLatch countDownLatch;
                // The lock keeps the registry unchanged between sizing the latch and walking the
                // keys.
                synchronized (PluginManager.this) {
                    // The count is one per key, not per plugin: each key counts down once, through
                    // its auth plugin's onComplete or directly when it has none.
                    countDownLatch = new CountDownLatch(plugins.size());
                    AuthPlugin.ClearIdentityObserver observer = new AuthPlugin.ClearIdentityObserver() {
                        @Override
                        public void onComplete() {
                            countDownLatch.countDown();
                        }
                    };
                    for (Map.Entry<String, List<Plugin>> entry : plugins.entrySet()) {
                        // Only the first AuthPlugin under each key is asked to clear.
                        AuthPlugin authPlugin = findPluginForProvider(entry.getKey(), AuthPlugin.class);
                        if (authPlugin != null) {
                            authPlugin.clearIdentity(context, observer);
                        }
                        else {
                            countDownLatch.countDown();
                        }
                    }
                }
                try {
                    // Blocks until every key has counted down; an interrupt ends the wait early.
                    countDownLatch.await();
                }
                catch (InterruptedException e) {
                    // Waiting failed. Just keeping going.
                }

                // Reached after all keys finish or after an interrupt.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }).start();
    }
}
