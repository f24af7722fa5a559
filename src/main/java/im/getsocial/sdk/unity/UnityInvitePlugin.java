/*
 * Invite provider a Unity plugin supplies, receiving its image as a Base64 string.
 */
package im.getsocial.sdk.unity;

import android.content.Context;

import im.getsocial.sdk.plugins.InvitePlugin;

public interface UnityInvitePlugin {

    void inviteFriends(Context context, String subject, String text, String bitmapData, InvitePlugin.InviteFriendsObserver callback);

    boolean isAvailableForDevice(Context context);
}
