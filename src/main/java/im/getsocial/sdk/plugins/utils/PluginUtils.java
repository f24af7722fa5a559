/*
 * Checks through the Android PackageManager whether an app package is installed, treating
 * NameNotFoundException as absent. Also defines the Source values that tag where an invite
 * started.
 */
package im.getsocial.sdk.plugins.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PluginUtils {

  public static boolean isPackageInstalled(String packagename, Context context) {
    PackageManager pm = context.getPackageManager();
    try {
      pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
    return true;
  }

  public enum Source {
    Menu, Leaderboard, Profile, Developer, ConversationList, FriendList
  }
}
