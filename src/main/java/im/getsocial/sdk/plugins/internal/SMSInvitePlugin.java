package im.getsocial.sdk.plugins.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import im.getsocial.sdk.plugins.InvitePlugin;

import java.util.Collections;
import java.util.UUID;

/**
 * Invites through the device's messaging app with the invite text as the message. The recipients
 * are chosen there, so the invite is reported as one message to an unknown number.
 */
public class SMSInvitePlugin extends InvitePlugin {

    @Override
    public boolean isAvailableForDevice(Context context) {
        return createIntent(null).resolveActivity(context.getPackageManager()) != null;
    }

    @Override
    public void inviteFriends(Context context, String subject, String text, String referralUrl, Bitmap bitmap, InviteFriendsObserver callback) {
        Intent intent = createIntent(text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callback.onClicked();
        try {
            context.startActivity(intent);
            callback.onComplete(UUID.randomUUID().toString(), Collections.singletonList(""));
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private static Intent createIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        return intent;
    }
}
