/*
 * Installs fake apps into Robolectric's package manager, starts the game, opens the invite screen
 * through TfGetSocial and drives its ListView of InvitePlugin rows. The rows come from the
 * providers StandIn seeds for the dashboard, and the tests expect only those that an installed app
 * can handle, in display order. After a row is clicked, the tests check the server's invitesSent
 * record, the activity the app started and the referral bundle stored on the server.
 */
package im.getsocial.sdk.UI.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.alnetia.mad_croc.JNIActivity;
import com.alnetia.tf.GameHost;
import com.alnetia.tf.TfGetSocial;

import im.getsocial.sdk.StandIn;
import im.getsocial.sdk.plugins.InvitePlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** Inviting friends from the game's invite button, through the providers this phone has. */
@RunWith(RobolectricTestRunner.class)
public class SmartInviteTest {

    /**
     * Each fake app gets an activity named app + ".Send" with the given filter. CATEGORY_DEFAULT
     * is added because Android resolves implicit intents started as activities only to filters
     * with that category.
     */
    private static void install(String app, IntentFilter filter) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName activity = new ComponentName(app, app + ".Send");
        packages.addActivityIfNotPresent(activity);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void anEmailInviteCarriesTheReferralLinkAndIsTracked() throws Exception {
        // E-mail, SMS and text-sharing apps match the dashboard's Email, SMS and Chatter
        // providers; Notes is seeded on the dashboard but has no app installed here.
        IntentFilter mail = new IntentFilter(Intent.ACTION_SEND);
        mail.addDataType("message/rfc822");
        install("org.example.mail", mail);
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addDataScheme("smsto");
        install("org.example.sms", sms);
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addDataType("text/plain");
        install("org.example.chatter", share);
        ActivityController<JNIActivity> game = GameHost.start();

        TfGetSocial.openSmartInvites();
        StandIn.await("invite screen", () -> GameHost.find(game.get().getWindow().getDecorView(), SmartInvite.class) != null);
        ListView providers = GameHost.find(GameHost.find(game.get().getWindow().getDecorView(), SmartInvite.class), ListView.class);
        // The SDK's own e-mail and SMS plugins and the dashboard's app, in the dashboard's order
        assertEquals(3, providers.getCount());
        // Rows 0 to 2 must be Email, SMS and Chatter in that order.
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[] {"Email", "SMS", "Chatter"}[i], ((InvitePlugin) providers.getItemAtPosition(i)).getTitle());
        }

        // The count is taken before the click, so a record left by an earlier test is not taken
        // for this invite.
        int before = StandIn.server.invitesSent.size();
        providers.performItemClick(providers.getChildAt(0), 0, 0);
        StandIn.await("invite sent", () -> StandIn.server.invitesSent.size() > before);
        assertEquals("email", StandIn.server.invitesSent.get(before).getString("provider"));
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("message/rfc822", invite.getType());
        // The Email text follows the dashboard template "Play [APP_NAME] with me:
        // [APP_INVITE_URL]", so removing everything up to " with me: " leaves the link. Its last
        // path segment is the key of the bundle the server stored, and that bundle's $provider
        // must be "email".
        String link = invite.getStringExtra(Intent.EXTRA_TEXT).replaceAll(".* with me: ", "");
        JSONObject referral = StandIn.server.bundles.get(link.substring(link.lastIndexOf('/') + 1));
        assertEquals("email", referral.getString("$provider"));
    }

    @Test
    public void anAppNamedWithoutAnActionGetsTheInvite() throws Exception {
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addDataType("text/plain");
        install("org.example.notes", share);
        // Starting an activity fails, as on a phone, when no installed app takes the intent
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<JNIActivity> game = GameHost.start();

        TfGetSocial.openSmartInvites();
        StandIn.await("invite screen", () -> GameHost.find(game.get().getWindow().getDecorView(), SmartInvite.class) != null);
        ListView providers = GameHost.find(GameHost.find(game.get().getWindow().getDecorView(), SmartInvite.class), ListView.class);
        // Notes has the highest display_order (4), so it is expected in the last row.
        int notes = providers.getCount() - 1;
        assertEquals("Notes", ((InvitePlugin) providers.getItemAtPosition(notes)).getTitle());

        providers.performItemClick(providers.getChildAt(notes), notes, 0);
        StandIn.await("the app started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The dashboard names Notes by package only, so the started intent has to target that
        // package.
        assertEquals("org.example.notes", invite.getPackage());
    }
}
