/*
 * Builds the string map an auth plugin returns, keyed by the KEY_ constants. createMap fills four
 * of the six keys.
 */
package im.getsocial.sdk.plugins.utils;

import java.util.HashMap;
import java.util.Map;

public final class AuthPluginUtils {

  public static String KEY_USER_ID = "user_id";
  public static String KEY_ACCESS_TOKEN = "token";
  public static String KEY_EXTERNAL_USER_ID = "external_user_id";
  public static String KEY_TOKEN_EXPIRATION_DATE = "token_expiration_date";
  public static String KEY_DISPLAY_NAME = "display_name";
  public static String KEY_AVATAR = "avatar";

  public static Map<String, String> createMap(String userId, String accessToken, String externalUserId, long tokenExpirationDate) {
    Map<String, String> result = new HashMap<>(4);
    result.put(KEY_USER_ID, userId);
    result.put(KEY_ACCESS_TOKEN, accessToken);
    result.put(KEY_EXTERNAL_USER_ID, externalUserId);
    // The expiry is stored as its decimal text, so 1500L becomes "1500". The display name and
    // avatar keys are not filled here.
    result.put(KEY_TOKEN_EXPIRATION_DATE, String.valueOf(tokenExpirationDate));
    return result;
  }
}
