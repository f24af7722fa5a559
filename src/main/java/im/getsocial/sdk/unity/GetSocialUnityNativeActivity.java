/*
 * Same lifecycle forwarding for Unity's native activity. New intents and resume run the superclass
 * first, and pause calls UnitySDK before the superclass pauses.
 */
package im.getsocial.sdk.unity;

import android.content.Intent;

import com.unity3d.player.UnityPlayerNativeActivity;

public class GetSocialUnityNativeActivity extends UnityPlayerNativeActivity {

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
