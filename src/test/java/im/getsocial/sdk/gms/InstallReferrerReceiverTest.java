/*
 * Sends the store's INSTALL_REFERRER broadcast to the running game and checks both sides of it.
 * The referral bundle stored on StandIn.server under the referrer string must come back to the
 * game's listener. The install record sent to the server must carry that referrer and the game's
 * guid from the session.
 */
package im.getsocial.sdk.gms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.alnetia.tf.GameHost;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.StandIn;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An install that came from a referral, as the store tells the game. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {

    @Test
    public void theInstallIsTrackedAndItsReferralDataReachesTheGame() throws Exception {
        GameHost.start();
        StandIn.server.bundles.put("invite-42", new JSONObject().put("from", "bob").put("level", "3"));
        AtomicReference<List<Map<String, String>>> referral = new AtomicReference<>();
        // Cleared in finally so the listener cannot outlive this test in the shared GetSocial
        // instance.
        GetSocial.getInstance().setOnReferralDataReceivedListener(referral::set);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // setPackage limits the broadcast to this app's receivers.
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "invite-42"));
            StandIn.await("referral data", () -> referral.get() != null);
        } finally {
            GetSocial.getInstance().setOnReferralDataReceivedListener(null);
        }
        assertEquals("bob", referral.get().get(0).get("from"));
        // The newest install record is the one this broadcast led to.
        JSONObject install = StandIn.server.installs.get(StandIn.server.installs.size() - 1);
        assertEquals("invite-42", install.getString("referrer"));
        assertEquals(Session.getInstance().get(Session.Entity.Type.GAME).getGuid(), install.getString("guid_game"));
    }
}
