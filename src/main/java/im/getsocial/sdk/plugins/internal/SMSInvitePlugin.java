package im.getsocial.sdk.plugins.internal;

import android.content.Intent;
import android.net.Uri;

/**
 * Invites through the device's messaging app with the invite text as the message. The recipients
 * are chosen there, so the invite is reported as one message to an unknown number.
 */
public class SMSInvitePlugin extends EmailInvitePlugin {

    @Override
    protected Intent createIntent(String subject, String text, Uri image) {
        // smsto: with no number lets the user pick recipients. The subject and image are not used.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        return intent;
    }
}
