/*
 * Robolectric tests of the static calls the engine makes through JNILib, TfMusicPlayer and
 * TfActivity. They cover sounds, music, the soft keyboard, links and store pages, results from
 * other apps, sharing, device ids, frame rate and deactivation. Each test launches the game in a
 * fresh process with Game.launch and drives Android through Robolectric shadows. The engine's side
 * is read back from the log that Game.engine returns. engineCalls filters that log by prefix, so a
 * test checks only one kind of call, in logged order.
 */
package com.alnetia.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alnetia.mad_croc.JNIActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The jobs that the engine starts through JNILib's statics. */
@RunWith(RobolectricTestRunner.class)
public class JNILibTest {
    // The game ships no sounds of its own (the engine's data brings them); an asset that Android
    // itself holds stands in for one.
    private static final String ASSET = "data/images/android-logo-mask.png";

    /**
     * The log file is read anew on each call, and the lines that start with the prefix are kept in
     * log order.
     */
    private static List<String> engineCalls(String prefix) throws Exception {
        List<String> calls = new ArrayList<String>();
        for (String line : Game.engine())
            if (line.startsWith(prefix))
                calls.add(line);
        return calls;
    }

    @Test
    public void soundsPlayAndTheEngineHearsWhichLoaded() throws Exception {
        Game.launch();
        JNILib.sound_load(ASSET);
        // The pool and its completion listener are private, so reflection fetches them and the
        // test plays the pool's part.
        SoundPool pool = ReflectionHelpers.getStaticField(JNILib.class, "sounds");
        SoundPool.OnLoadCompleteListener loaded = ReflectionHelpers.getField(shadowOf(pool), "listener");
        // As the pool reports once a sound is decoded, or failed to be
        loaded.onLoadComplete(pool, 7, 0);
        // Sample 7 loads with status 0; sample 8 reports status 1, a failure. Only sample 7 may
        // reach the engine as loaded.
        loaded.onLoadComplete(pool, 8, 1);
        // Plays sample 7 at volume 0.5, looping, at rate 1.0. The returned stream id is what the
        // next three calls act on.
        int stream = JNILib.sound_play(7, 0.5f, true, 1.0f);
        JNILib.sound_set_volume(stream, 0.2f);
        JNILib.sound_set_looping(stream, false);
        JNILib.sound_stop(stream);

        assertEquals(Arrays.asList("JNILib.soundLoaded(7)"), engineCalls("JNILib.soundLoaded"));
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        // The recorded playback has 0.5 for both the left and right volume, priority 0, loop -1
        // for endless and rate 1.0. The later volume and loop changes don't alter this record.
        assertEquals(new ShadowSoundPool.Playback(7, 0.5f, 0.5f, 0, -1, 1.0f), played.get(0));
    }

    @Test
    public void musicPlaysAnAssetAndTheEngineHearsThatItFinished() throws Exception {
        Game.launch();
        // Every source reports a 1000 ms duration, so a started track ends once the clock has run
        // one second of play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        TfMusicPlayer.music_load(3, ASSET);
        TfMusicPlayer.music_play(3, false);
        MediaPlayerThread player = TfMusicPlayer.getPlayerById(3);
        // Each player runs its own handler. Commands are posted to its looper, so that looper is
        // idled after each call before the state is checked.
        ShadowLooper looper = shadowOf(player.mHandler.getLooper());
        looper.idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.music_player).getState());
        TfMusicPlayer.music_pause(3);
        looper.idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player.music_player).getState());

        TfMusicPlayer.music_unpause(3);
        looper.idle();
        // Two seconds pass the 1000 ms end, even after the pause, so completion fires and the
        // engine hears musicFinished once for id 3.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        looper.idle();
        assertEquals(Arrays.asList("JNILib.musicFinished(3)"), engineCalls("JNILib.musicFinished"));
        TfMusicPlayer.music_stop(3);
        looper.idle();
        // Stopping drops the player's MediaPlayer.
        assertNull(player.music_player);
    }

    @Test
    public void theSoftKeyboardHandsEachChangeAndDoneToTheEngine() throws Exception {
        Game.launch();
        JNILib.keyboard_show("ab");
        Game.idle();
        // The field is added to root once the main looper runs, as the second child; after hiding,
        // root has only its other child left.
        EditText field = (EditText) JNILib.root.getChildAt(1);
        assertEquals("ab", field.getText().toString());
        // The append reports the whole text abc. The Done action and a typed newline each report
        // done.
        field.append("c");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        field.append("\n");
        JNILib.keyboard_hide();
        Game.idle();

        assertEquals(1, JNILib.root.getChildCount());
        // The three numbers follow TextWatcher's start, before and count for appending c to ab:
        // start 2, nothing removed, one character added. The newline gives the second done line
        // and no text line.
        assertEquals(Arrays.asList("JNILib.enterTextOnKeyboard(abc, 2, 0, 1)", "JNILib.enterTextOnKeyboardDone()",
                "JNILib.enterTextOnKeyboardDone()"), engineCalls("JNILib.enterText"));
        // A hide and a show before the main thread runs either: the new field replaces the old one
        JNILib.keyboard_show("d");
        Game.idle();
        // The hide and the show are queued back to back, so one idle runs both. The field showing
        // e must end up in place of the one showing d.
        JNILib.keyboard_hide();
        JNILib.keyboard_show("e");
        Game.idle();
        assertEquals("e", ((EditText) JNILib.root.getChildAt(1)).getText().toString());
    }

    @Test
    public void urlsAndStorePagesOpenAndInstalledAppsAreFound() throws Exception {
        Game.launch();
        // open_url starts an ACTION_VIEW intent whose data is the URL.
        JNILib.open_url("http://localhost/news");
        Intent url = shadowOf(Game.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://localhost/news", url.getDataString());
        // openStorePage returns true and starts a market details intent for the package.
        assertTrue(JNILib.openStorePage("com.other.game"));
        assertEquals("market://details?id=com.other.game", shadowOf(Game.app()).getNextStartedActivity().getDataString());

        // isAppInstalled follows the package manager: it is false until the package is installed
        // in the shadow.
        assertFalse(JNILib.isAppInstalled("com.other.game"));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(Game.app().getPackageManager()).installPackage(other);
        assertTrue(JNILib.isAppInstalled("com.other.game"));
    }

    @Test
    public void anotherAppsResultReachesTheEngineUnderItsHash() throws Exception {
        JNIActivity game = Game.launch().get();
        // The target is given as package/.Activity. The URI becomes the intent's data, and the
        // intent is started for a result with GENERAL_REQUEST_CODE.
        assertTrue(JNILib.sendUriToPackage("com.other.app/.AskActivity", "other://ask?what=score"));
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(TfBaseComponent.GENERAL_REQUEST_CODE, asked.requestCode);
        assertEquals("other://ask?what=score", asked.intent.getDataString());

        Intent answer = new Intent().setData(Uri.parse("game://answer?score=12"));
        // Feeding the result back makes the game log gotActivityResults with the caller's package
        // and an int hash.
        shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        String got = engineCalls("JNILib.gotActivityResults").get(0);
        assertTrue(got, got.startsWith("JNILib.gotActivityResults(com.other.app, "));
        // The regex takes the signed number before the closing parenthesis. getIntentUri must map
        // that hash back to the result intent's URI.
        int hash = Integer.parseInt(got.replaceAll(".*, (-?\\d+)\\)", "$1"));
        assertEquals(answer.toURI(), JNILib.getIntentUri(hash));
    }

    /**
     * Registers an activity in pkg that accepts ACTION_SEND of text/plain in the default category,
     * which is enough for an implicit share intent to resolve to that package.
     */
    private static void installSendActivity(String pkg) throws Exception {
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(Game.app().getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(Game.app().getPackageManager()).addIntentFilterForActivity(share, send);
    }

    @Test
    public void sharingGoesToTheInstalledTwitterAndFacebookApps() throws Exception {
        Game.launch();
        // Neither app is installed yet, so both checks are false.
        assertFalse(JNILib.canTweet());
        assertFalse(JNILib.canShareOnFacebook());
        installSendActivity("com.twitter.android");
        installSendActivity("com.facebook.katana");
        assertTrue(JNILib.canTweet());
        assertTrue(JNILib.canShareOnFacebook());

        JNILib.tweet("Beat me", "http://localhost/game", "");
        Intent tweet = shadowOf(Game.app()).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        // The tweet text is the message, a space and the URL; the Facebook share below carries the
        // URL alone.
        assertEquals("Beat me http://localhost/game", tweet.getStringExtra(Intent.EXTRA_TEXT));
        JNILib.shareOnFacebook("Beat me", "http://localhost/game", "");
        Intent post = shadowOf(Game.app()).getNextStartedActivity();
        assertEquals("com.facebook.katana", post.getPackage());
        assertEquals("http://localhost/game", post.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deviceFactsFrameRateAndDeactivation() throws Exception {
        JNIActivity game = Game.launch().get();
        // A plain ANDROID_ID is returned as it is.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a");
        assertEquals("3f2a", TfActivity.getAnyDeviceIdHash());
        // The id that many devices share is passed over for the phone's own
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The fallback to the phone's device id needs READ_PHONE_STATE, which is granted before
        // the id is set.
        shadowOf(Game.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        assertEquals("356938035643809", TfActivity.getAnyDeviceIdHash());

        // Only a lower bound on the year class is checked.
        assertTrue(JNILib.getYearClass() > 2007);
        JNILib.set_framerate(30);
        assertEquals(30, JNILib.get_framerate());
        // Deactivating moves the game's task to the back.
        JNILib.system_deactivate_task();
        assertTrue(shadowOf(game).isTaskMovedToBack());
    }
}
