/*
 * Opens the mail app with the invite's subject, text and optional image. The invite is reported
 * complete as soon as the app starts, with a random id and one empty recipient.
 * isAvailableForDevice resolves the same intent built without content, so a subclass that
 * overrides createIntent also gets its own availability check.
 */
package im.getsocial.sdk.plugins.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.plugins.InvitePlugin;

import java.util.Collections;
import java.util.UUID;

/**
 * Invites through the device's mail app. The recipients are chosen there, so the invite is reported
 * as one message to an unknown address.
 */
public class EmailInvitePlugin extends InvitePlugin {

    @Override
    public boolean isAvailableForDevice(Context context) {
        return createIntent(null, null, null).resolveActivity(context.getPackageManager()) != null;
    }

    @Override
    public void inviteFriends(Context context, String subject, String text, String referralUrl, Bitmap bitmap, InviteFriendsObserver callback) {
        // A bitmap is first turned into a URI. Without a bitmap, no attachment is added.
        Intent intent = createIntent(subject, text, bitmap == null ? null : Utilities.getUriForBitmap(context, bitmap));
        // Starting an activity from a context that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // onClicked runs before the app is started, so it is called even when starting fails.
        callback.onClicked();
        try {
            context.startActivity(intent);
            // Completion means only that the app opened, not that a message was sent.
            callback.onComplete(UUID.randomUUID().toString(), Collections.singletonList(""));
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    protected Intent createIntent(String subject, String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
        }
        return intent;
    }
}
