/*
 * Maps two-letter language codes to Strings subclasses and keeps one shared instance for the
 * chosen language, together with its code, in static fields. The first call to getStrings or
 * getUserLanguageCode selects the language from the device locale. A later setUserLanguageCode
 * call replaces that choice, then sends a UserPushNotificationsUpdate operation and fires
 * USER_LANGUAGE_CHANGED. getLocalisedString uses the chosen code to pick a translation from a JSON
 * object of language keys.
 */
package im.getsocial.sdk.strings;

import im.getsocial.sdk.events.Bus;
import im.getsocial.sdk.events.Event;
import im.getsocial.sdk.operation.OperationHandler;
import im.getsocial.sdk.operations.UserPushNotificationsUpdate;
import im.getsocial.sdk.util.Log;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Localisation {

    private static final String LOG = Localisation.class.getSimpleName();

    /**
     * Every key is two letters long. setUserLanguageCode relies on this when it cuts a longer code
     * down to its first two letters.
     */
    private static HashMap<String, Class<? extends Strings>> languages = new HashMap<>();
    private static Strings strings;
    private static String userLanguageCode;

    static {
        languages.put("da", da.class);
        languages.put("de", GermanStrings.class);
        languages.put("en", en.class);
        languages.put("es", es.class);
        languages.put("fr", fr.class);
        languages.put("it", Italian.class);
        languages.put("nb", nb.class);
        languages.put("nl", nl.class);
        languages.put("pt", pt.class);
        languages.put("ru", ru.class);
        languages.put("sv", sv.class);
        languages.put("tr", tr.class);
    }

    public static String getDeviceLanguageCode() {
        // This is not a map key. For a German device in Austria it gives "de-AT", which
        // setUserLanguageCode then reduces to "de".
        final String languageCode = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        Log.d(LOG, "Device language code requested " + languageCode);
        return languageCode;
    }

    /**
     * If the input parses as a JSON object, the result is the translation for the exact language
     * code, or else for its first two letters, or else "en", or else the input itself. Input that
     * is not a JSON object throws JSONException, is caught, and is returned unchanged.
     */
    public static String getLocalisedString(String input) {
        String result;
        if (null == input) {
            Log.e(LOG, "Can't localize null string, returning empty string");
            result = "";
        } else {
            result = input;

            try {
                // Example: with input {"en":"Hi","de":"Hallo"} and language "de" the result is
                // "Hallo". With language "fr" the result falls to "Hi".
                JSONObject json = new JSONObject(input);
                String userLanguage = getUserLanguageCode();
                if (json.has(userLanguage)) {
                    result = json.getString(userLanguage);
                } else if (json.has(userLanguage.substring(0, 2))) {
                    result = json.getString(userLanguage.substring(0, 2));
                } else {
                    // The fallback passed to optString is the raw input, so a JSON object with no
                    // matching key and no "en" key is returned as its own JSON text.
                    result = json.optString("en", result);
                }
            } catch (JSONException e) {
                // Ignore
            }
        }

        return result;
    }

    public static Strings getStrings() {
        // Lazy setup uses the null check on strings, not on userLanguageCode, and it also sends
        // the push update and fires the language event.
        if (null == strings) {
            setUserLanguageCode(getDeviceLanguageCode());
        }
        return strings;
    }

    public static String getUserLanguageCode() {
        if (null == strings) {
            setUserLanguageCode(getDeviceLanguageCode());
        }
        return userLanguageCode;
    }

    /**
     * A null or empty code does nothing and keeps the earlier choice. Examples: "pt-BR" is not a
     * key, so it becomes "pt"; "ja-JP" has no "ja" entry, so it becomes "en"; "x" is too short to
     * cut down, so it becomes "en".
     */
    public static void setUserLanguageCode(String userLanguageCode) {
        if (null != userLanguageCode && !userLanguageCode.isEmpty()) {
            String key = userLanguageCode;

            if (!languages.containsKey(key)) {
                if (key.length() > 2 && languages.containsKey(key.substring(0, 2))) {
                    key = key.substring(0, 2);
                    Log.d(LOG, "Language code " + userLanguageCode + " converted to " + key);
                } else {
                    key = "en";
                    Log.d(LOG, "Language code " + userLanguageCode + " not found, falling back to en");
                }
            } else {
                Log.d(LOG, "Language code " + userLanguageCode + " found");
            }

            try {
                // newInstance needs an accessible no-argument constructor on each mapped class. If
                // it throws, the catches below log the error and leave the old strings and code in
                // place.
                strings = languages.get(key).newInstance();
                Localisation.userLanguageCode = key;

                // The strings and the code are stored before the operation is sent and the event
                // is fired, so anything reacting to either one reads the new language. Both steps
                // run on every successful call, even when the language has not changed.
                OperationHandler.getInstance().sendOperation(new UserPushNotificationsUpdate());

                Bus.getInstance().fireEvent(Event.Type.USER_LANGUAGE_CHANGED, Localisation.userLanguageCode);
            } catch (InstantiationException e) {
                Log.e(LOG, e, e.getMessage());
            } catch (IllegalAccessException e) {
                Log.e(LOG, e, e.getMessage());
            }
        }
    }
}
