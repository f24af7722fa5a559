/*
 * Forwards this activity's new-intent, resume and pause events to UnitySDK's static hooks. Resume
 * and new intents reach the superclass first, while pause reaches UnitySDK before the superclass.
 */
package im.getsocial.sdk.unity;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

public class GetSocialUnityActivity extends UnityPlayerActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnitySDK.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnitySDK.onResume();
    }

    @Override
    protected void onPause() {
        UnitySDK.onPause();
        super.onPause();
    }
}
