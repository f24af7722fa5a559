/*
 * Robolectric tests of three rules in the web client. The loading overlay stays until the page's
 * script interface calls onLoad. The open-camera link refuses a photo on a device with only a back
 * camera but opens the camera for other document types. POST requests are signed with an HMAC over
 * their content type, body digest, path and date. Each test builds its own WebPage from a WebUi
 * intent carrying the two extras it needs.
 */
package co.prilanex.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.TextView;

import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.apache.http.client.methods.HttpPost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebUiRulesTest {
	@Test
	public void theLoadingScreenShowsUntilThePageSaysItHasLoaded() {
		WebPage page = new WebPage(new Intent(RuntimeEnvironment.getApplication(), WebUi.class)
				.putExtra("Fingerprint", "").putExtra("WebUiUrls", "{}"));
		// The overlay is found by its text. isShown is true only when the view and all its
		// ancestors are visible, so it holds before the page has loaded.
		TextView loading = page.find(TextView.class, "LOADING PRILANEX");
		assertTrue(loading.isShown());
		page.go("http://127.0.0.1/lobby");
		((WebUi.ObjectExtension) shadowOf(page.view).getJavascriptInterface("webviewScriptAPI")).onLoad();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(loading.isShown());
	}

	@Test
	public void aPhotoNeedsTheFrontCameraAndOtherDocumentsTheBackOne() {
		// Media store requests from the camera flow go to WebPage.MediaStoreProvider under the
		// media store authority.
		Robolectric.setupContentProvider(WebPage.MediaStoreProvider.class, MediaStore.AUTHORITY);
		Application app = RuntimeEnvironment.getApplication();
		// The camera permission and FEATURE_CAMERA, the back camera, are both granted, and the
		// front-camera feature stays unset. So the dialog below comes from the photo type alone.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		WebPage page = new WebPage(new Intent(app, WebUi.class).putExtra("Fingerprint", "").putExtra("WebUiUrls", "{}"));

		page.go("prilanex://open-camera?type=photo");
		// With no front camera, the photo link starts no activity and shows a dialog instead.
		assertNull(shadowOf(page.webUi).getNextStartedActivityForResult());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		page.go("prilanex://open-camera?type=id_card");
		Intent camera = shadowOf(page.webUi).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// CAMERA_FACING 0 asks for the back camera. The default of -1 makes a missing extra fail
		// the check.
		assertEquals(0, camera.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
	}

	@Test
	public void theSignatureCoversTheContentTypeTheBodyThePathAndTheDate() throws Exception {
		// The query string stays in the signed path below, while the scheme, host and port are
		// left out of it.
		HttpPost post = new HttpPost("http://127.0.0.1:8080/matches/1/result?x=1");
		byte[] body = "match_score[score]=3".getBytes("UTF-8");
		Environment.SetHMACHeaders(post, body, "secret", "game", "application/x-www-form-urlencoded");

		// The expected Content-MD5 is recomputed here: the MD5 of the raw body, in Base64 with no
		// line breaks.
		String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(body), Base64.NO_WRAP);
		assertEquals(md5, post.getFirstHeader("Content-MD5").getValue());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA1"));
		// The signed string joins the content type, the Content-MD5, the path with its query and
		// the Date header that SetHMACHeaders set, with commas and no spaces. Any other order or
		// separator gives a different HMAC.
		String signed = "application/x-www-form-urlencoded," + md5 + ",/matches/1/result?x=1,"
				+ post.getFirstHeader("Date").getValue();
		// The Authorization header is the scheme, the id "game", a colon, then the Base64
		// HMAC-SHA1 of that string under the secret.
		assertEquals("HMAC-SHA1 game:" + Base64.encodeToString(mac.doFinal(signed.getBytes("UTF-8")), Base64.NO_WRAP),
				post.getFirstHeader("Authorization").getValue());
	}
}
