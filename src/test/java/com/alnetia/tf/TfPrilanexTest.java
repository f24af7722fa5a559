/*
 * Runs TfPrilanex against a local PrilanexServer, calling it as the engine does and checking what
 * the engine is told in return. Setup points WebUi.CUSTOM_HOST at the server and clears the static
 * prilanex_ field before the game starts and initialize runs. A test triggers a job and takes the
 * WebUi activity the game started for result with webUi. It drives that page through load, click
 * and go, then hands the page's result back with back. The engine log, filtered by engine, and the
 * server's recorded matches, scores, referrals and documents are what the tests compare.
 */
package com.alnetia.tf;

import static co.prilanex.android.client.WebPage.idleUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Button;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import android.content.Intent;

import co.prilanex.android.client.Menu;
import co.prilanex.android.client.Prilanex;
import co.prilanex.android.client.WebPage;
import co.prilanex.android.client.WebUi;
import co.prilanex.server.PrilanexServer;
import com.alnetia.mad_croc.JNIActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The web-match jobs, from the engine's calls into TfPrilanex to what the engine is told. */
@RunWith(RobolectricTestRunner.class)
public class TfPrilanexTest {
	/**
	 * A new server is made for each test; a few tests stop it, and one replaces it partway
	 * through.
	 */
	private PrilanexServer server;
	private JNIActivity game;

	@Before
	public void startTheGame() throws Exception {
		server = new PrilanexServer();
		// Set before the game starts, so the WebUi pages are served from this server.
		WebUi.CUSTOM_HOST = server.url();
		Game.newProcess();
		// Clears the stored client before the game starts, so the client used is made during this
		// test.
		ReflectionHelpers.setStaticField(TfPrilanex.class, "prilanex_", null);
		game = Game.start().get();
		// initialize runs once the game has started; the idle lets its queued work finish.
		TfPrilanex.initialize();
		Game.idle();
	}

	@After
	public void stopTheServer() {
		server.stop();
		// Restores the empty host so nothing after this test points at the stopped server.
		WebUi.CUSTOM_HOST = "";
	}

	/** What the engine was told by TfPrilanex (and through the calls that start with also[0]). */
	private static List<String> engine(String... also) throws Exception {
		List<String> calls = new ArrayList<String>();
		// Keeps TfPrilanex calls in order, plus lines that start with the first extra prefix; any
		// further arguments are ignored. For example, engine("JNILib.keyPress") also keeps a line
		// such as JNILib.keyPress(-2).
		for (String line : Game.engine())
			if (line.startsWith("TfPrilanex.") || (also.length > 0 && line.startsWith(also[0])))
				calls.add(line);
		return calls;
	}

	/** The WebUi that the game opened. */
	private WebPage webUi() throws Exception {
		// The game may start the WebUi only after queued work runs, so this waits with peek, which
		// leaves the entry in place; get then removes it, so each started WebUi is returned once.
		idleUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
		return new WebPage(shadowOf(game).getNextStartedActivityForResult().intent);
	}

	/** Hands the WebUi's result back to the game. */
	private void back(WebPage page) {
		// The page must already be finishing; its result code and data then reach the game under
		// the intent that started it.
		assertTrue(page.webUi.isFinishing());
		shadowOf(game).receiveResult(page.intent, shadowOf(page.webUi).getResultCode(),
				shadowOf(page.webUi).getResultIntent());
	}

	/** The game opens this WebUi as Prilanex does. */
	private WebPage open(Intent intent) throws Exception {
		// REQUEST_WEB_UI is the request code the game's result handling answers to.
		game.startActivityForResult(intent, Prilanex.REQUEST_WEB_UI);
		return webUi();
	}

	/** The engine finds a game and plays the lobby's match (match 1). */
	private WebPage play() throws Exception {
		TfPrilanex.startGame();
		// load lets the lobby render before its Play link is clicked; back then delivers the
		// result that makes the engine hear gameStarted.
		WebPage lobby = webUi().load();
		lobby.click("Play");
		back(lobby);
		return lobby;
	}

	/** After a report, the results page that the server redirected to. */
	private WebPage results() throws Exception {
		WebPage page = webUi();
		// The report leads to a redirect, so the page is loaded only once its URL ends with
		// /leaderboard.
		idleUntil(() -> page.url() != null && page.url().endsWith("/leaderboard"));
		return page.load();
	}

	@Test
	public void findingAGameStartsTheServersMatch() throws Exception {
		play();
		assertEquals(asList("TfPrilanex.gameStarted(1)"), engine());
		assertEquals("player1", TfPrilanex.getUserName());
		PrilanexServer.Request home = server.last("GET", "/games/YOUR_PRILANEX_GAME_ID/home");
		// The home request carries an HMAC-SHA1 Authorization header naming the game id.
		assertTrue(home.headers.getFirst("Authorization").startsWith("HMAC-SHA1 YOUR_PRILANEX_GAME_ID:"));
	}

	@Test
	public void theWaitingRoomJoinsAnotherPlayersMatchOrCreatesOne() throws Exception {
		// A plain request to home as bob makes the Join bob link appear in the next lobby.
		new URL(server.url() + "/games/YOUR_PRILANEX_GAME_ID/home?username=bob").openStream().close();
		TfPrilanex.startGame();
		WebPage lobby = webUi().load();
		lobby.click("Join bob");
		back(lobby);
		TfPrilanex.startGame();
		lobby = webUi().load();
		// The second search creates a new live match; the engine hears the id and secret the
		// server holds for it.
		lobby.click("Play live");
		back(lobby);
		assertEquals(asList("TfPrilanex.gameJoined(1, bob)",
				"TfPrilanex.gameCreated(3, " + server.matches.get("3").secret + ", 0)"), engine());
	}

	@Test
	public void aScoreIsReportedAndTheResultsShown() throws Exception {
		play();
		// Reporting a score opens the results page in a new WebUi.
		TfPrilanex.endGame(42);
		WebPage results = results();
		assertTrue(results.html.contains("player1: 42"));
		results.click("Close");
		back(results);
		// gameFinished carries the score once the results page is closed.
		assertEquals(asList("TfPrilanex.gameStarted(1)", "TfPrilanex.gameFinished(42)"), engine());
		PrilanexServer.Request report = server.last("POST", "/matches/1/result");
		assertTrue(report.headers.getFirst("Authorization").startsWith("HMAC-SHA1 YOUR_PRILANEX_GAME_ID:"));
	}

	@Test
	public void aMatchIsForfeitedOrAbandoned() throws Exception {
		play();
		// The server records forfeit as the player's score.
		TfPrilanex.forfeitGame();
		WebPage results = results();
		results.click("Close");
		back(results);
		assertEquals(asList("TfPrilanex.gameStarted(1)", "TfPrilanex.gameFinished(forfeit)"), engine());
		assertEquals("forfeit", server.matches.get("1").scores.get("player1"));

		// A second play starts match 2, which the next intent abandons.
		WebPage lobby = play();
		// An intent with Action 15, the match id and its secret makes the server record abandon
		// for the player.
		open(new Intent(lobby.intent).putExtra("Action", 15).putExtra("MatchId", "2")
				.putExtra("Secret", server.matches.get("2").secret));
		// The abandon goes out after the WebUi opens, so the test waits for the server to record
		// it.
		idleUntil(() -> server.matches.get("2").scores.containsKey("player1"));
		assertEquals("abandon", server.matches.get("2").scores.get("player1"));
	}

	@Test
	public void aMatchIsProlongedUntilItIsOver() throws Exception {
		WebPage lobby = play();
		// Action 5 with the match id and secret asks the server to prolong the match.
		Intent prolong = new Intent(lobby.intent).putExtra("Action", 5).putExtra("MatchId", "1")
				.putExtra("Secret", server.matches.get("1").secret);
		WebPage page = open(prolong);
		// The prolong WebUi finishes by itself, without a click.
		idleUntil(() -> page.webUi.isFinishing());
		back(page);
		// One prolong was recorded, and the engine hears gameStarted(1) again for it.
		assertEquals(1, server.matches.get("1").prolonged);

		TfPrilanex.endGame(7);
		WebPage results = results();
		results.click("Close");
		back(results);
		// The same prolong after the match is over is refused, and the engine hears error(4).
		WebPage refused = open(prolong);
		idleUntil(() -> refused.webUi.isFinishing());
		back(refused);
		assertEquals(asList("TfPrilanex.gameStarted(1)", "TfPrilanex.gameStarted(1)", "TfPrilanex.gameFinished(7)",
				"TfPrilanex.error(4)"), engine());
	}

	@Test
	public void theLeaderboardDepositCampaignsAndACustomUrlOpen() throws Exception {
		WebPage lobby = play();
		Intent intent = new Intent(lobby.intent).putExtra("MatchId", "1");
		String[] urls = {"/matches/1/leaderboard", "/deposit", "/campaigns", "/deposit"};
		// Actions 11 to 14 map to urls[action - 11]; action 14's target matches the Url extra,
		// here a path on the server.
		for (int action = 11; action <= 14; action++) {
			WebPage page = open(new Intent(intent).putExtra("Action", action).putExtra("Url", "/deposit"));
			assertEquals(server.url() + urls[action - 11], page.url());
			// Each server page loads and gets the HTMLOUT JavaScript bridge.
			assertTrue(page.load().html.contains("</h1>"));
			assertNotNull(shadowOf(page.view).getJavascriptInterface("HTMLOUT"));
		}
		// A Url on another host is opened as given and gets no bridge.
		WebPage other = open(new Intent(intent).putExtra("Action", 14).putExtra("Url", "http://other.example/"));
		assertEquals("http://other.example/", other.url());
		assertNull(shadowOf(other.view).getJavascriptInterface("HTMLOUT"));
		// Once loaded, the foreign page still has no bridge, and its links get no session
		shadowOf(other.view).getWebViewClient().onPageFinished(other.view, other.url());
		assertNull(shadowOf(other.view).getJavascriptInterface("HTMLOUT"));
		other.go("http://other.example/next");
		assertNull(shadowOf(other.view).getLastAdditionalHttpHeaders().get("Cookie"));
	}

	@Test
	public void theBarsShowThePagesLinks() throws Exception {
		TfPrilanex.startGame();
		WebPage lobby = webUi().load();
		// The bar buttons come from the page's links; Campaigns navigates within the same WebUi.
		lobby.find(Button.class, "Campaigns").performClick();
		assertEquals(server.url() + "/campaigns", lobby.url());
		lobby.find(Button.class, "MENU").performClick();
		// MENU shows the menu; Leave finishes the WebUi, and the engine hears gameCanceled.
		assertTrue(lobby.find(Menu.class, null).visible());
		lobby.find(Button.class, "Leave").performClick();
		back(lobby);
		assertEquals(asList("TfPrilanex.gameCanceled()"), engine());
	}

	@Test
	public void markersShareAndInvite() throws Exception {
		TfPrilanex.startGame();
		WebPage lobby = webUi();
		// Earlier started activities are cleared, so each getNextStartedActivity below returns the
		// intent from the marker just visited.
		shadowOf(lobby.webUi).clearNextStartedActivities();
		// Marker query values are URL-encoded and arrive decoded in the intents.
		lobby.go("prilanex://share-to-sms?message=Beat%20me");
		Intent sms = shadowOf(lobby.webUi).getNextStartedActivity();
		assertEquals("sms:", sms.getDataString());
		assertEquals("Beat me", sms.getStringExtra("sms_body"));

		lobby.go("prilanex://invite-with-email?message=Join%20me&title=Mad%20Croc");
		// The e-mail invite goes through a chooser, with the mail intent held in its EXTRA_INTENT.
		Intent email = shadowOf(lobby.webUi).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Mad Croc", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Join me", email.getStringExtra(Intent.EXTRA_TEXT));

		lobby.go("prilanex://share-to-whatsapp?message=Beat%20me");
		// Without the WhatsApp package nothing starts, and a toast reports it.
		assertNull(shadowOf(lobby.webUi).getNextStartedActivity());
		assertEquals("Application is not installed", ShadowToast.getTextOfLatestToast());
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		// Installing the package lets the next WhatsApp marker target it.
		shadowOf(game.getPackageManager()).installPackage(whatsapp);
		lobby.go("prilanex://invite-with-whatsapp?message=Join%20me");
		Intent send = shadowOf(lobby.webUi).getNextStartedActivity();
		assertEquals("com.whatsapp", send.getPackage());
		assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));

		lobby.go("prilanex://invite-with-link?link=http://gamesite.example/join");
		// invite-with-link copies the link to the clipboard, and none of these markers finishes
		// the WebUi.
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://gamesite.example/join", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertFalse(lobby.webUi.isFinishing());
	}

	@Test
	public void aReferralReachesTheServerAndTheSharedLink() throws Exception {
		// The referrer is URL-decoded once: %2B becomes a plus, and the encoded &x=1 stays inside
		// the value.
		game.setIntent(new Intent(game.getIntent()).setData(Uri.parse("madcroc://open?referrer=bob%2B1%26x%3D1")));
		TfPrilanex.startGame();
		WebPage lobby = webUi().load();
		// The referral reaches the server after the lobby loads, so the test waits for it.
		idleUntil(() -> !server.referrals.isEmpty());
		assertEquals(new JSONObject("{\"referrer\": \"bob+1&x=1\", \"referral\": \"player1\"}").toString(),
				server.referrals.get(0));
		// The :referral_link placeholder in a message is replaced with the shared link for this
		// player.
		lobby.go("prilanex://invite-with-sms?message=Play%20with%20me%20%3Areferral_link");
		assertEquals("Play with me http://gamesite.example?referrer=player1",
				shadowOf(lobby.webUi).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void aDocumentIsPhotographedAndUploadedAndNothingWithoutACamera() throws Exception {
		// A MediaStore provider must exist for the camera's output URI to be made.
		Robolectric.setupContentProvider(WebPage.MediaStoreProvider.class, MediaStore.AUTHORITY);
		shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		TfPrilanex.startGame();
		WebPage lobby = webUi().load();
		// A photo needs the front camera, which this phone lacks
		lobby.go("prilanex://open-camera?type=photo");
		// The negative button dismisses the alert shown for the photo type.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Game.idle();
		// id_card starts an ACTION_IMAGE_CAPTURE whose EXTRA_OUTPUT names the file to fill.
		lobby.go("prilanex://open-camera?type=id_card");
		ShadowActivity.IntentForResult camera = shadowOf(lobby.webUi).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes a 4 by 4 JPEG to that path itself, as a camera app would.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		OutputStream out = new FileOutputStream(photo.getPath());
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result carries no data intent, so the photo is read from the output file.
		shadowOf(lobby.webUi).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idleUntil(() -> server.documents.containsKey("id_card"));
		// Only the id_card document is uploaded, and it is not empty.
		assertEquals(asList("id_card"), new ArrayList<String>(server.documents.keySet()));
		assertTrue(server.documents.get("id_card").length > 0);
		idleUntil(() -> shadowOf(lobby.view).getLastLoadData() != null);
		// The server's answer is shown through loadData and says the document was received.
		assertTrue(shadowOf(lobby.view).getLastLoadData().data.contains("Document received"));
	}

	@Test
	public void theOtherMarkersEndTheWebUi() throws Exception {
		String[] markers = {"close", "location-denied", "play-for-fun", "play-again"};
		for (String marker : markers) {
			TfPrilanex.startGame();
			WebPage page = webUi();
			// Each marker must finish the WebUi, as back asserts.
			page.go("prilanex://" + marker);
			back(page);
		}
		// Four markers yield three engine calls, and one more WebUi is left started, whose Action
		// extra is 16.
		assertEquals(asList("TfPrilanex.gameCanceled()", "TfPrilanex.error(3)", "TfPrilanex.gameCanceled()"), engine());
		assertEquals(16, webUi().intent.getIntExtra("Action", 0));
	}

	@Test
	public void withoutTheServerTheEngineHearsAnError() throws Exception {
		// With the server stopped, the game opens no WebUi and the engine hears error(2).
		server.stop();
		TfPrilanex.startGame();
		idleUntil(() -> !engine().isEmpty());
		assertEquals(asList("TfPrilanex.error(2)"), engine());
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		// A forfeit that could not be sent is not reported with the next game found
		TfPrilanex.forfeitGame();
		idleUntil(() -> engine().size() == 2);
		// A new server and host let the next play succeed; the engine then hears only
		// gameStarted(1) after the two errors.
		server = new PrilanexServer();
		WebUi.CUSTOM_HOST = server.url();
		play();
		assertEquals(asList("TfPrilanex.error(2)", "TfPrilanex.error(2)", "TfPrilanex.gameStarted(1)"), engine());
	}

	@Test
	public void onlyAPlayMarkerWithItsMatchCountsAndOnlyTheFirstOutcome() throws Exception {
		TfPrilanex.startGame();
		WebPage page = webUi();
		// The play marker without a secret does not count: the engine hears error(2), and the
		// close that follows adds nothing.
		page.go("prilanex://play?match_id=1");
		page.go("prilanex://close");
		back(page);
		TfPrilanex.startGame();
		page = webUi();
		// With a secret the play counts as gameStarted(1), and the later location-denied adds
		// nothing.
		page.go("prilanex://play?match_id=1&secret=s");
		page.go("prilanex://location-denied");
		back(page);
		assertEquals(asList("TfPrilanex.error(2)", "TfPrilanex.gameStarted(1)"), engine());
	}

	@Test
	public void aRefusedReportShowsTheServersPageAndAnUnreachableOneTheLobby() throws Exception {
		WebPage lobby = play();
		// Action 3 reports a score of 5 for match 1 with a wrong secret.
		Intent report = new Intent(lobby.intent).putExtra("Action", 3).putExtra("MatchId", "1")
				.putExtra("Secret", "wrong").putExtra("Score", 5);
		WebPage refused = open(report);
		idleUntil(() -> shadowOf(refused.view).getLastLoadData() != null);
		// The server's refusal page is shown through loadData, and no score is stored.
		assertTrue(shadowOf(refused.view).getLastLoadData().data.contains("This match secret is wrong."));
		assertTrue(server.matches.get("1").scores.isEmpty());

		// With the server stopped, the same report lands on the lobby's home URL with a query.
		server.stop();
		WebPage unreachable = open(report);
		idleUntil(() -> unreachable.url() != null);
		assertTrue(unreachable.url().startsWith(server.url() + "/games/YOUR_PRILANEX_GAME_ID/home?"));
	}

	@Test
	public void anotherPartsActivityResultBeforeTheClientIsMadeDoesNotStopTheGame() throws Exception {
		// Clears the client so the result below arrives before one is made.
		ReflectionHelpers.setStaticField(TfPrilanex.class, "prilanex_", null);
		Intent asked = new Intent(Intent.ACTION_GET_CONTENT);
		// A result for another request code, 4321, must leave the engine untouched and must not
		// fail.
		game.startActivityForResult(asked, 4321);
		shadowOf(game).receiveResult(asked, Activity.RESULT_OK, null);
		assertTrue(engine().isEmpty());
	}

	@Test
	public void backIsTheWebUisWhileItIsOpen() throws Exception {
		TfPrilanex.startGame();
		WebPage lobby = webUi();
		// While the WebUi is open, the game's back press does not reach the engine.
		pressBack();
		// Back inside the WebUi finishes it, which the engine hears as gameCanceled.
		lobby.webUi.onBackPressed();
		back(lobby);
		// With the WebUi gone, back reaches the engine.
		pressBack();
		assertEquals(asList("TfPrilanex.gameCanceled()", "JNILib.keyPress(-2)"), engine("JNILib.keyPress"));
	}

	/**
	 * Down then up makes one full back press.
	 */
	private void pressBack() {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
