/*
 * Drives the tournament screens through Robolectric as a player would: each test starts the game
 * with TfMobileEsports.startGame, opens screens with open, fills fields with type and clicks
 * buttons. It then checks the requests the test server received through last, the values kept in
 * SessionState.preferences and the user name the engine reads. Results arrive only after queued
 * work has run, so each step that waits on them goes through Game.idle or Game.idleUntil. Failure
 * tests call serverDown just before the click and expect the latest dialog to stop showing, and
 * some also expect that no new activity was started.
 */
package com.alnetia.tf;

import static com.alnetia.tf.MobileEsports.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.alnetia.mad_croc.JNIActivity;
import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.client.Utils;
import com.belmevo.android.sdk.ui.Login;
import com.belmevo.android.sdk.ui.Settings;
import com.belmevo.android.sdk.ui.SignIn;
import com.belmevo.android.sdk.ui.SignUp;
import com.belmevo.android.sdk.ui.Tournaments;
import com.belmevo.android.sdk.ui.UserProfile;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TfMobileEsportsTest {
    /**
     * Activity returned by MobileEsports.start; the back-key test sends its key events here.
     */
    private JNIActivity main;

    @Before
    public void start() throws Exception {
        // Runs before every test, so main is set before any test body uses it.
        main = MobileEsports.start();
    }

    /** Picks a date in the date picker that the screen's date field opens. */
    private static void pickDate(android.app.Activity screen, Calendar date) {
        // Clicking the field is what opens the picker; the idle lets the dialog appear before
        // getLatestDialog reads it, and the cast holds only if that latest dialog is the date
        // picker.
        screen.findViewById(R.id.txtDateOfBirth).performClick();
        Game.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so the fields pass through
        // unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second idle lets the picked date reach the screen's date field before the caller
        // submits.
        Game.idle();
    }

    /** Born on the first of next month, thirteen years ago: still twelve. */
    private static Calendar twelveYearsOld() {
        // The month is added before the years. In December the added month rolls into January of
        // next year, so the result is the first of January twelve years before this year, and that
        // thirteenth birthday is still ahead.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, 1);
        date.add(Calendar.YEAR, -13);
        date.set(Calendar.DAY_OF_MONTH, 1);
        return date;
    }

    @Test
    public void startupLoadsRoutesAndLocationThenOpensLogin() throws Exception {
        TfMobileEsports.startGame();
        // The login screen is the first screen after start; the /routes request must carry the
        // game value in its game-uuid header.
        open(Login.class);
        assertEquals(game, last("GET", "/routes").headers.get("game-uuid"));
        // The result is dropped; only the lookup of a GET /json request matters here.
        last("GET", "/json");
    }

    @Test
    public void signUpRefusesAPlayerUnder13AndATakenEmailThenSignsUpWithTheAgeLimitDate() throws Exception {
        TfMobileEsports.startGame();
        // The sign-up screen is reached through the login screen's sign-up link, not opened
        // directly.
        open(Login.class).findViewById(R.id.txtButtonSignUp).performClick();
        SignUp signUp = open(SignUp.class);
        // Built from the first eight characters of game, so game must be at least eight long; it
        // is used only for the last, successful submit.
        String email = "newbie" + game.substring(0, 8) + "@example.com";
        // The first e-mail typed is one that register has already used, so the server refuses it
        // once the age check passes.
        type(signUp, R.id.txtEmail, register("Taken", "secret1"));
        type(signUp, R.id.txtPassword, "secret1");
        type(signUp, R.id.txtNickname, "Newbie");
        ((CheckBox) signUp.findViewById(R.id.checkboxTC)).setChecked(true);
        // A birth date under thirteen makes the first submit stop at the age check.
        pickDate(signUp, twelveYearsOld());
        signUp.findViewById(R.id.txtButtonSubmit).performClick();
        // The age check shows a dialog holding txtAgeValidation and replaces the entered date with
        // the age-limit date.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txtAgeValidation) != null);
        assertEquals(Utils.getAgeLimitDate(), text(signUp, R.id.txtDateOfBirth));

        // The second submit passes the age check with the replaced date, so now the server answers
        // and refuses the taken e-mail.
        signUp.findViewById(R.id.txtButtonSubmit).performClick();
        Game.idleUntil(() -> text(signUp, R.id.txtError).equals("E-mail has already been taken"));
        // Only the e-mail changes; the rest of the form, including the age-limit date, is sent
        // again.
        type(signUp, R.id.txtEmail, email);
        signUp.findViewById(R.id.txtButtonSubmit).performClick();
        open(Tournaments.class);
        JSONObject user = new JSONObject(last("POST", "/users").body).getJSONObject("user");
        assertEquals(email, user.getString("email"));
        // The password sent is not the typed text; the test pins the exact string the request
        // carries.
        assertEquals("frperg1", user.getString("password"));
        assertEquals(Utils.getAgeLimitDate(), user.getString("date_of_birth"));
        // The access address sent is the loopback address.
        assertEquals("127.0.0.1", user.getString("access_ip_address"));
        // After sign-up the nickname is both stored in preferences and returned to the engine by
        // getUserName.
        assertEquals("Newbie", SessionState.preferences.getString("user_nickname", ""));
        assertEquals("Newbie", TfMobileEsports.getUserName());
    }

    @Test
    public void aFailedSignUpClosesTheOverlay() throws Exception {
        TfMobileEsports.startGame();
        open(Login.class).findViewById(R.id.txtButtonSignUp).performClick();
        SignUp signUp = open(SignUp.class);
        type(signUp, R.id.txtEmail, "newbie" + game.substring(0, 8) + "@example.com");
        type(signUp, R.id.txtPassword, "secret1");
        type(signUp, R.id.txtNickname, "Newbie");
        ((CheckBox) signUp.findViewById(R.id.checkboxTC)).setChecked(true);
        // Twenty years back passes the age check, so the only failure left is the stopped server.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -20);
        pickDate(signUp, born);
        serverDown();
        signUp.findViewById(R.id.txtButtonSubmit).performClick();
        // The overlay shown during the request must close once the request fails.
        Game.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // No activity was started, so the player stays on the sign-up screen.
        assertEquals(null, org.robolectric.Shadows.shadowOf(Game.app()).getNextStartedActivity());
    }

    @Test
    public void signInStoresTheSessionAndOpensTournaments() throws Exception {
        String email = register("Player", "secret1");
        // signIn returns the tournaments screen, which the profile test relies on.
        signIn(email, "secret1");
        // As with sign-up, the password sent differs from the typed one.
        assertEquals("frperg1", new JSONObject(last("POST", "/users/sign_in").body).getString("password"));
        // The e-mail is kept as last_user_email, and a non-empty token is stored.
        assertEquals(email, SessionState.preferences.getString("last_user_email", ""));
        assertFalse(SessionState.preferences.getString("Authorization-Token", "").isEmpty());
    }

    @Test
    public void aFailedSignInClosesTheOverlayAndStaysOnSignIn() throws Exception {
        String email = register("Player", "secret1");
        TfMobileEsports.startGame();
        // Calls the login screen's sign-in handler directly with a null view instead of clicking.
        open(Login.class).signIn(null);
        SignIn signIn = open(SignIn.class);
        type(signIn, R.id.editEmail, email);
        type(signIn, R.id.editPassword, "secret1");
        serverDown();
        signIn.findViewById(R.id.txtButtonSubmit).performClick();
        Game.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, org.robolectric.Shadows.shadowOf(Game.app()).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        String email = register("Player", "secret1");
        TfMobileEsports.startGame();
        open(Login.class).signIn(null);
        SignIn signIn = open(SignIn.class);
        type(signIn, R.id.editEmail, email);
        type(signIn, R.id.editPassword, "wrong12");
        signIn.findViewById(R.id.txtButtonSubmit).performClick();
        // The server's error text appears in the screen's error field.
        Game.idleUntil(() -> text(signIn, R.id.txtError).equals("Invalid e-mail or password"));
        // No activity was started, so a wrong password keeps the player on sign-in.
        assertEquals(null, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void resetPasswordSendsTheEmail() throws Exception {
        String email = register("Player", "secret1");
        TfMobileEsports.startGame();
        open(Login.class).signIn(null);
        // The forgot-password link opens a dialog, which the next line takes as the latest one.
        open(SignIn.class).findViewById(R.id.txtForgotYourPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.editResetEmail)).setText(email);
        dialog.findViewById(R.id.buttonResetPasswordDialog).performClick();
        // Read once before waiting, so the condition keeps polling this same view of the dialog.
        android.widget.TextView status = dialog.findViewById(R.id.txtError);
        Game.idleUntil(() -> status.getText().toString().equals("Check your email for resetting steps"));
        // The reset request carries the typed e-mail.
        assertEquals(email, new JSONObject(last("POST", "/users/password").body).getString("email"));
    }

    @Test
    public void aFailedPasswordResetClosesTheOverlay() throws Exception {
        TfMobileEsports.startGame();
        open(Login.class).signIn(null);
        open(SignIn.class).findViewById(R.id.txtForgotYourPassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.editResetEmail)).setText(register("Player", "secret1"));
        serverDown();
        dialog.findViewById(R.id.buttonResetPasswordDialog).performClick();
        Game.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileShowsTheDataAndAPasswordChangeSignsOut() throws Exception {
        String email = register("Player", "secret1");
        Tournaments tournaments = signIn(email, "secret1");
        tournaments.findViewById(R.id.buttonPlayerProfile).performClick();
        UserProfile profile = open(UserProfile.class);
        // The profile loads after the screen opens, so the test waits for the e-mail to appear.
        Game.idleUntil(() -> text(profile, R.id.txtEmail).equals(email));
        // The registered birth date is shown without zero padding on month or day.
        assertEquals("1990-5-17", text(profile, R.id.txtDateOfBirth));

        type(profile, R.id.txtFirstName, "Ann");
        type(profile, R.id.txtNewPassword, "newpass1");
        type(profile, R.id.txtConfirmPassword, "newpass1");
        profile.findViewById(R.id.txtButtonSubmit).performClick();
        // ProgressDialog is an AlertDialog, so the latest alert stays the overlay until the result
        // dialog replaces it.
        Game.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        JSONObject user = new JSONObject(last("PATCH", "/users/profile").body).getJSONObject("user");
        assertEquals("Ann", user.getString("firstname"));
        // The new password and its confirmation are both sent in the same form as at sign-in, not
        // as typed.
        assertEquals("arjcnff1", user.getString("password"));
        assertEquals("arjcnff1", user.getString("password_confirmation"));
        // The unchanged e-mail is left out of the update.
        assertFalse(user.has("email"));
        // Confirming the result dialog signs the player out: the login screen opens and a sign-out
        // request is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        open(Login.class);
        last("DELETE", "/users/sign_out");
    }

    @Test
    public void aProfileThatFailsToLoadClosesTheOverlay() throws Exception {
        // The profile button is clicked before the server goes down, so the profile's own load is
        // what fails.
        signIn(register("Player", "secret1"), "secret1").findViewById(R.id.buttonPlayerProfile).performClick();
        serverDown();
        open(UserProfile.class);
        Game.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedProfileUpdateClosesTheOverlay() throws Exception {
        // loadPlayerProfile is called directly with a null view, as the profile button's handler.
        signIn(register("Player", "secret1"), "secret1").loadPlayerProfile(null);
        UserProfile profile = open(UserProfile.class);
        // Waits for the profile to load, shown by a filled date field, before the form is edited.
        Game.idleUntil(() -> !text(profile, R.id.txtDateOfBirth).isEmpty());
        type(profile, R.id.txtFirstName, "Ann");
        // The load has already succeeded; only the update request meets the stopped server.
        serverDown();
        profile.findViewById(R.id.txtButtonSubmit).performClick();
        Game.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profileRefusesABirthDateUnder13() throws Exception {
        Tournaments tournaments = signIn(register("Player", "secret1"), "secret1");
        tournaments.loadPlayerProfile(null);
        UserProfile profile = open(UserProfile.class);
        Game.idleUntil(() -> !text(profile, R.id.txtDateOfBirth).isEmpty());
        pickDate(profile, twelveYearsOld());
        // PATCH requests are counted before the submit, so the count after it shows whether one
        // was sent.
        long patches = server.received().stream().filter(r -> r.method.equals("PATCH")).count();
        profile.findViewById(R.id.txtButtonSubmit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txtAgeValidation) != null);
        assertEquals(Utils.getAgeLimitDate(), text(profile, R.id.txtDateOfBirth));
        // Idling lets any queued request go out; the unchanged count then shows the age check sent
        // none.
        Game.idle();
        assertEquals(patches, server.received().stream().filter(r -> r.method.equals("PATCH")).count());
        // The age dialog is dismissed before the form is submitted again.
        ShadowDialog.getLatestDialog().dismiss();
        profile.findViewById(R.id.txtButtonSubmit).performClick();
        // The new PATCH goes out only after queued work runs, so the test waits for the count to
        // grow past the earlier one.
        Game.idleUntil(() -> server.received().stream().filter(r -> r.method.equals("PATCH")).count() > patches);
        JSONObject user = new JSONObject(last("PATCH", "/users/profile").body).getJSONObject("user");
        // The update sends the replaced age-limit date.
        assertEquals(Utils.getAgeLimitDate(), user.getString("date_of_birth"));
    }

    @Test
    public void theEngineHasThePlayersNicknameUntilLogoutWhichClearsTheSessionButKeepsTheEmail() throws Exception {
        String email = register("Player", "secret1");
        signIn(email, "secret1");
        // After sign-in the engine gets the nickname given to register.
        assertEquals("Player", TfMobileEsports.getUserName());
        // The game started again: the stored session is restored
        MobileEsports.start();
        // With the stored token the game goes straight to the tournaments screen, not to login.
        TfMobileEsports.startGame();
        // Settings are opened through loadSettings with a null view.
        open(Tournaments.class).loadSettings(null);
        assertEquals("Player", TfMobileEsports.getUserName());
        String token = SessionState.preferences.getString("Authorization-Token", "");
        open(Settings.class).findViewById(R.id.txtButtonLogout).performClick();
        open(Login.class);
        // Sign-out sends the stored token in its authorization-token header; then the token is
        // cleared while last_user_email stays and the engine's user name becomes empty.
        assertEquals(token, last("DELETE", "/users/sign_out").headers.get("authorization-token"));
        assertEquals("", SessionState.preferences.getString("Authorization-Token", ""));
        assertEquals(email, SessionState.preferences.getString("last_user_email", ""));
        assertEquals("", TfMobileEsports.getUserName());
    }

    @Test
    public void aFailedLogoutClosesTheOverlayAndKeepsTheSession() throws Exception {
        signIn(register("Player", "secret1"), "secret1").loadSettings(null);
        Settings settings = open(Settings.class);
        serverDown();
        // The stopped server makes the sign-out request fail.
        settings.findViewById(R.id.txtButtonLogout).performClick();
        Game.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, org.robolectric.Shadows.shadowOf(Game.app()).getNextStartedActivity());
        // A failed sign-out leaves the token stored.
        assertFalse(SessionState.preferences.getString("Authorization-Token", "").isEmpty());
    }

    @Test
    public void anExpiredSessionGoesBackToSignIn() throws Exception {
        // commit writes the preferences before startGame, so the game starts with this stored
        // session.
        SessionState.preferences.edit().putString("Authorization-Token", "expired")
                .putString("Authorization-UUID", "someone").commit();
        TfMobileEsports.startGame();
        // The stored token first opens the tournaments screen; when the server rejects it, the
        // sign-in screen opens and the token is cleared.
        open(Tournaments.class);
        open(SignIn.class);
        assertEquals("", SessionState.preferences.getString("Authorization-Token", ""));
    }

    @Test
    public void exitTellsTheEngineTheGameWasCanceled() throws Exception {
        TfMobileEsports.startGame();
        // close with a null view is the exit handler; the engine must then hear gameCanceled.
        open(Login.class).close(null);
        Game.idleUntilEngineGets("TfMobileEsports.gameCanceled()");
    }

    @Test
    public void theBackKeyIsTheTournamentScreensWhileTheyAreShown() throws Exception {
        TfMobileEsports.startGame();
        Login login = open(Login.class);
        // Down and up together make one full back press; while login is shown it must not reach
        // the engine as keyPress(-2).
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(Game.engine().contains("JNILib.keyPress(-2)"));
        login.close(null);
        // Once login is closed, the same press reaches the engine.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(Game.engine().contains("JNILib.keyPress(-2)"));
    }
}
