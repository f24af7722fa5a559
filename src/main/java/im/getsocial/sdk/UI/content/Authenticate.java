/*
 * Builds a scrolling login form: a Facebook button, an 'or' divider, a rounded box holding the
 * email and password fields each followed by a hidden error row, a login button, links to password
 * recovery and sign-up, a spacer and a terms link. The login button checks the fields locally,
 * sends an AuthenticateUserWithUsernameOrEmail operation and decides whether to show a credentials
 * error from the responseCode in the response body. No login path closes the screen directly; a
 * session observer registered last in the constructor does that when a user appears, and onDestroy
 * unregisters it and then schedules the callback. All field error states go through updateEmail
 * and updatePassword, which set the state icon, the text color and the error row together, and
 * typing in a field resets that field through the inner TextWatcher.
 */
package im.getsocial.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.Session;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.BorderedTextView;
import im.getsocial.sdk.UI.components.FacebookButton;
import im.getsocial.sdk.UI.components.Or;
import im.getsocial.sdk.UI.components.RoundedButton;
import im.getsocial.sdk.UI.components.RoundedDrawable;
import im.getsocial.sdk.UI.components.RoundedEditText;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.error.ErrorManager;
import im.getsocial.sdk.observers.EntityChangedObserver;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operations.AuthenticateUserWithUsernameOrEmail;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.Authenticator;
import im.getsocial.sdk.util.CompatibilityManager;
import im.getsocial.sdk.util.Internet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen offering Facebook login or email/password login, with links to password recovery,
 * registration and the terms page. Once a user appears in the session it closes, with the sign-in
 * screens above it, and then runs the callback it was given.
 */
@SuppressLint("ViewConstructor")
public class Authenticate extends ContentView {

    /**
     * Static, so it is shared by every instance and outlives this screen; it is set on a login
     * button click and read through isInputVisible().
     */
    private static boolean isInputBoxVisible = false;

    private Drawable password_icon;
    private RoundedEditText email, password;
    private BorderedTextView email_error, password_error;
    private Drawable tick_icon;
    private Drawable error_icon;
    private Drawable email_icon;
    private SpannableStringBuilder termsSpan;
    /**
     * Recomputed from scratch on every checkInputs call.
     */
    private boolean isInputValid;
    /**
     * May be null; it runs from onDestroy, and only if a user is present by then.
     */
    private Authenticator.OnAuthenticatedUserCallback callback;
    /**
     * Kept so that onDestroy can remove the same observer instance it registered.
     */
    private EntityChangedObserver sessionObserver;

    public Authenticate(Context context, Authenticator.OnAuthenticatedUserCallback callback) {
        super(context);
        this.callback = callback;
        setTitle(Localisation.getStrings().LogInTitle);

        // set icons
        error_icon = GetSocial.getInstance().getConfiguration().getDrawable("errorIcon");
        // The tick marks a non-empty email after validation, and the error icon marks any field
        // that failed.
        tick_icon = GetSocial.getInstance().getConfiguration().getDrawable("tickIcon");

        // facebook button
        LinearLayout.LayoutParams facebookParams = new LinearLayout.LayoutParams(-1, scale(40));
        // The button fills the width at 40 scaled units high, with side and top margins of 8 and
        // 16 scaled units.
        facebookParams.setMargins(scale(8), scale(16), scale(8), 0);
        FacebookButton facebookButton = new FacebookButton(getContext());
        facebookButton.setLayoutParams(facebookParams);
        facebookButton.setContentDescription("Facebook Login");
        facebookButton.setFacebookButtonObserver(new FacebookButton.FacebookButtonObserver() {
            @Override
            public void onFacebookLoginStarted() {
                // Loading is switched on here and is switched off only on failure; after a success
                // the session observer removes the screen.
                setLoading(true);
            }

            @Override
            public void onFacebookLoginSuccess() {
                // The Session observer closes the screen.
            }

            @Override
            public void onFacebookLoginFailure() {
                // A failed Facebook login shows a plugin error and leaves the form usable again.
                ErrorManager.error(getContext(), ErrorManager.Error.InternalFacebookPlugin);
                setLoading(false);
            }
        });
        addScrollingView(facebookButton);

        // 'or' divider
        LinearLayout.LayoutParams orParams = new LinearLayout.LayoutParams(-1, scale(33));
        orParams.setMargins(scale(8), 0, scale(8), 0);
        Or or = new Or(getContext());
        or.setLayoutParams(orParams);
        or.setText(Localisation.getStrings().OrText);
        or.setContentDescription(Localisation.getStrings().OrText);
        addScrollingView(or);

        // input boxes layout
        LinearLayout.LayoutParams inputBoxesLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        inputBoxesLayoutParams.setMargins(scale(8), 0, scale(8), 0);
        final LinearLayout inputBoxes = new LinearLayout(getContext());
        inputBoxes.setLayoutParams(inputBoxesLayoutParams);
        inputBoxes.setOrientation(LinearLayout.VERTICAL);
        // The email and password rows share one rounded background with a corner radius of 3
        // scaled units.
        CompatibilityManager.viewSetBackground(inputBoxes, new RoundedDrawable(0, scale(3), RoundedDrawable.ROUND_TYPE.ROUNDED));
        addScrollingView(inputBoxes);

        // email
        LinearLayout.LayoutParams emailParams = new LinearLayout.LayoutParams(-1, scale(42));
        // A one-unit bottom margin keeps the email row apart from the row below it.
        emailParams.setMargins(0, 0, 0, scale(1));
        email = new RoundedEditText(getContext(), 0);
        email.setLayoutParams(emailParams);
        email.setPadding(scale(9), 0, scale(12), scale(1));
        email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        email.setHint(Localisation.getStrings().LogInEmailPlaceholder);
        email.setContentDescription("Email Input Field");
        email.setGravity(Gravity.CENTER_VERTICAL);
        // Each field gets its own watcher, which clears that field's error state as soon as its
        // text changes.
        email.addTextChangedListener(new TextWatcher(email));
        CompatibilityManager.viewSetBackground(email, GetSocial.getInstance().getConfiguration().getDrawable("emailIcon"));
        inputBoxes.addView(email);

        // email error
        LinearLayout.LayoutParams emailerrorLayoutParams = new LinearLayout.LayoutParams(-1, scale(42));
        email_error = new BorderedTextView(getContext());
        email_error.setPadding(scale(9), 0, 0, scale(9));
        email_error.setLayoutParams(emailerrorLayoutParams);
        email_error.setContentDescription("Email Input Error");
        // Hidden until updateEmail is given a non-null message.
        email_error.setVisibility(View.GONE);
        inputBoxes.addView(email_error);

        // password
        LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(-1, scale(42));
        password = new RoundedEditText(getContext(), 1);
        password.setLayoutParams(passwordParams);
        password.setPadding(scale(9), 0, scale(12), 0);
        // The password variation masks the typed characters.
        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        // Applying the password input type switches an EditText to a monospace font, so resetting
        // the typeface has to come after setInputType to keep the default font.
        password.setTypeface(Typeface.DEFAULT);
        password.setContentDescription("Password Input Field");
        password.setHint(Localisation.getStrings().PasswordTitle);
        password.setCompoundDrawable(password_icon, null, null, null);
        password.setGravity(Gravity.CENTER_VERTICAL);
        password.addTextChangedListener(new Authenticate.TextWatcher(password));
        CompatibilityManager.viewSetBackground(password, GetSocial.getInstance().getConfiguration().getDrawable("passwordIcon"));
        inputBoxes.addView(password);

        // password error
        LinearLayout.LayoutParams passerrorLayoutParams = new LinearLayout.LayoutParams(-1, scale(42));
        password_error = new BorderedTextView(getContext());
        password_error.setLayoutParams(passerrorLayoutParams);
        password_error.setPadding(scale(9), 0, 0, scale(9));
        password_error.setContentDescription("Password Error");
        password_error.setVisibility(View.GONE);
        inputBoxes.addView(password_error);

        // log in button
        LinearLayout.LayoutParams loginButtonParams = new LinearLayout.LayoutParams(-1, scale(42));
        loginButtonParams.setMargins(scale(8), scale(16), scale(8), 0);
        RoundedButton loginButton = new RoundedButton(getContext(), RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
        loginButton.setLayoutParams(loginButtonParams);
        loginButton.setText(Localisation.getStrings().LogIn);
        loginButton.setTextColor(0xffffffff);
        loginButton.setTextSize(19f);
        loginButton.setTypeface(Typeface.DEFAULT_BOLD);
        loginButton.setContentDescription("Login");
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both error rows are hidden first, so only the results of this attempt are shown.
                email_error.setVisibility(View.GONE);
                password_error.setVisibility(View.GONE);

                if (inputBoxes.getVisibility() == View.GONE) {
                }

                // if input boxes are visible and validated
                if (inputBoxes.getVisibility() == View.VISIBLE) {
                    // Failed checks have already shown their messages inside checkInputs, and
                    // nothing is sent.
                    if(checkInputs(email, password)){
                        // hide the keyboard
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);

                        // attempt to authenticate
                        final AuthenticateUserWithUsernameOrEmail authenticate = new AuthenticateUserWithUsernameOrEmail();
                        // The raw, untrimmed text of the email field is sent, so a username can go
                        // here as well as an address.
                        authenticate.usernameOrEmail = email.getText().toString();
                        authenticate.password = password.getText().toString();
                        authenticate.setObserver(new OperationObserver(true) {
                            @Override
                            protected void onSuccess(OperationBase operation) {
                                // Loading is cleared before the body is read, so it ends whatever
                                // the body says.
                                setLoading(false);
                                try {
                                    JSONObject response = ((AuthenticateUserWithUsernameOrEmail) operation).communication.getResponseBodyAsJSONObject();
                                    // A transport-level success can still carry a failed login in
                                    // the body, so the embedded responseCode decides: 200 signed
                                    // the user in (the Session observer closes the screen), any
                                    // other value shows the credentials error.
                                    if (response.getInt("responseCode") != 200) {
                                        showAccountError();
                                    }
                                } catch (JSONException e) {
                                    // A body that cannot be read as JSON, or has no responseCode,
                                    // is only logged and no message is shown.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onFailure(OperationBase operation) {
                                setLoading(false);
                                try {
                                // Only a 401 in the body shows the credentials error, and other
                                // codes end silently. An exception while reading the body, such as
                                // a missing responseCode, falls to the catch, which picks the
                                // offline or generic error.
                                JSONObject response = ((AuthenticateUserWithUsernameOrEmail) operation).communication.getResponseBodyAsJSONObject();
                                if (response.getInt("responseCode") == 401){showAccountError();}
                                }catch(Exception e){
                                    e.printStackTrace();
                                    if (!Internet.isConnected()){
                                        ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
                                    }else{
                                        ErrorManager.error(getContext(), ErrorManager.Error.GenericErrorOccurred);
                                    }
                                }
                            }
                        });
                        operationHandler.sendOperation(authenticate);
                        // Loading is switched on after the operation is handed off; the observer
                        // callbacks above switch it off.
                        setLoading(true);
                    }
                }
                // Runs on every click, whatever the validation result, so the input box is visible
                // and the static flag is set afterwards.
                inputBoxes.setVisibility(View.VISIBLE);
                isInputBoxVisible = true;
            }
        });

        addScrollingView(loginButton);

        // forgot password button
        TextView forgotPassword = new TextView(getContext());
        Utilities.setTextStyle(forgotPassword, GetSocial.getInstance().getConfiguration().getTextStyle("link"));
        forgotPassword.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        forgotPassword.setPadding(scale(8), scale(16), scale(8), 0);
        forgotPassword.setIncludeFontPadding(false);
        forgotPassword.setGravity(Gravity.LEFT);
        forgotPassword.setText(Localisation.getStrings().LogInForgotPassword);
        forgotPassword.setContentDescription("Forgot Password");
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pushed above this screen, so if a user signs in there, the session observer
                // removes that screen along with this one.
                next(new AuthenticateWithEmailForgotPassword(getContext()));
            }
        });
        addScrollingView(forgotPassword);

        // sign up button
        LinearLayout.LayoutParams signUpParams = new LinearLayout.LayoutParams(-1, -2);
        // A 36-unit top margin separates the sign-up link from the login controls above it.
        signUpParams.setMargins(0, scale(36), 0, scale(16));
        signUpParams.gravity = Gravity.CENTER;
        TextView signUp = new TextView(getContext());
        Utilities.setTextStyle(signUp, GetSocial.getInstance().getConfiguration().getTextStyle("link"));
        signUp.setLayoutParams(signUpParams);
        signUp.setGravity(Gravity.CENTER);
        signUp.setText(Localisation.getStrings().LogInSignUp);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also pushed above this screen, and removed with it if registration signs a user
                // in.
                next(new AuthenticateWithEmailRegister(getContext()));
            }
        });
        addScrollingView(signUp);

        // empty space
        View space = new View(getContext());
        // A zero-size view with weight 1 soaks up the leftover vertical space and pushes the terms
        // link to the bottom of the scrolling column.
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, 0);
        spaceParams.weight = 1;
        space.setLayoutParams(spaceParams);
        addScrollingView(space);

        // Terms & Conditions button
        RelativeLayout.LayoutParams termsParams = new RelativeLayout.LayoutParams(-1, -2);
        termsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        termsSpan = new SpannableStringBuilder(Localisation.getStrings().TermsAndConditions);
        // Bold applies to the last 19 characters of the localized text; for a 40-character string
        // that is positions 21 to 40. The string must be at least 19 characters long, or the start
        // index goes negative and setSpan throws an IndexOutOfBoundsException.
        termsSpan.setSpan(new StyleSpan(Typeface.BOLD), (Localisation.getStrings().TermsAndConditions.length() - 19), termsSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The color span covers the same range as the bold span but is exclusive at both ends, so
        // text inserted at its edges would not take the color.
        termsSpan.setSpan(new ForegroundColorSpan(0xff333333), (Localisation.getStrings().TermsAndConditions.length() - 19), termsSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView terms = new TextView(getContext());
        Utilities.setTextStyle(terms, GetSocial.getInstance().getConfiguration().getTextStyle("link"));
        terms.setLayoutParams(termsParams);
        terms.setText(termsSpan);
        terms.setContentDescription("Terms & Conditions");
        terms.setBackgroundColor(0xffffffff);
        terms.setPadding(scale(8), scale(8), scale(8), scale(8));
        terms.setGravity(Gravity.CENTER);
        terms.setIncludeFontPadding(false);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The terms page opens through the global controller rather than next(), so it is
                // shown on its own and not on this screen's stack.
                GetSocial.getController().showContentView(new FloatingWebView(getContext(), Localisation.getStrings().TermsAndConditions, "http://www.legal-pages.example/terms-conditions"));
                JSONObject data = new JSONObject();
                try {
                    data.put("domain", "http://www.legal-pages.example/terms-conditions/");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addScrollingView(terms);

        // observe changes in the Session
        Session.addEntityChangedObserver(sessionObserver = new EntityChangedObserver(true) {
            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity oldEntity, Session.Entity newEntity) {
                // Reacts only when a user appears where none existed before, for example after
                // Facebook or another login path finishes, so the screen closes however the login
                // happened, together with the sign-in screens pushed above it.
                if (type == Session.Entity.Type.USER && oldEntity == null) {
                    // The parent is taken to be the container that holds the stacked screens in
                    // order.
                    ViewGroup pages = (ViewGroup) getParent();
                    // Removes this screen and every screen above it: with 4 children and this
                    // screen at index 1, 4 - 1 = 3 views are removed.
                    getScreen().removeContentViews(pages.getChildCount() - pages.indexOfChild(Authenticate.this));
                }
            }
        });
    }

    /**
     * The sign-in ends with this screen: its observer goes, and once the screen is gone, what the
     * user was asked for opens if a user signed in.
     */
    @Override
    public void onDestroy() {
        // Unregistered first, so that later session changes cannot act on a screen that has been
        // torn down.
        Session.removeOnEntityChangedObserver(sessionObserver);
        // The callback runs only if a user now exists, so leaving the screen without signing in
        // runs nothing. post queues the callback on the controller instead of calling it during
        // teardown.
        if (callback != null && session.has(Session.Entity.Type.USER)) {
            GetSocial.getController().post(new Runnable() {
                @Override
                public void run() {
                    callback.onAuthenticatedUser();
                }
            });
        }
    }

    /**
     * Validate the input boxes
     *
     * @return isValid
     */
    private boolean checkInputs(RoundedEditText text, RoundedEditText pass) {
        // Starts as true each call; either check below can set it to false, and both checks always
        // run, so both fields show their errors together.
        isInputValid = true;

        // validate email
        if (TextUtils.isEmpty(text.getText())) {
            updateEmail(error_icon, Localisation.getStrings().LogInEmailEmptyErrorMessage);
            isInputValid = false;
        } else {
            updateEmail(tick_icon, null);
        }

        // validate password
        if (TextUtils.isEmpty(pass.getText())) {
            updatePassword(error_icon, Localisation.getStrings().LogInPasswordEmptyErrorMessage);
            isInputValid = false;
        } else {
            // Passwords shorter than 6 characters fail with the sign-up error text. A password
            // such as "abcdef" passes, and its field is left as it is, with no tick.
            if (((pass.getText().length()) < 6)) {
                updatePassword(error_icon, Localisation.getStrings().SignUpPasswordInvalidErrorMessage);
                isInputValid = false;
            }
        }
        return isInputValid;
    }

    // whether the input boxes have been revealed
    public static boolean isInputVisible() {
        // Reflects the static flag shared by all instances.
        return isInputBoxVisible;
    }

    private void showAccountError() {
        // The message appears only under the email row; the password row gets the error icon but a
        // null message, so its error row stays hidden and its text keeps the normal color.
        updateEmail(error_icon, Localisation.getStrings().LogInInvalidCredentialsErrorMessage);
        updatePassword(error_icon, null);
    }

    // Designate an action for Input elements
    private class TextWatcher implements android.text.TextWatcher {

        /**
         * Compared by reference with the email and password fields to pick which one to reset.
         */
        private View watch;

        public TextWatcher(View view) {
            watch = view;
        }

        /**
         * Any edit clears the icon and the message for the edited field, so earlier errors
         * disappear while the user types.
         */
        public void afterTextChanged(Editable s) {
            if (watch == email) {
                updateEmail(null,null);
            } else if (watch == password) {
                updatePassword(null,null);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private void updateEmail(Drawable icon, String message) {
        // The fixed field icon goes in the first slot and the state icon in the third; passing
        // null for icon removes the state icon.
        email.setCompoundDrawable(email_icon, null, icon, null);
        // The text takes one color while a message is shown and another otherwise, so the color
        // follows the error state.
        email.setTextColor(message != null ? 0xfffa5a59 : 0xff333333);
        email_error.setText(message);
        // A null message hides the row, so updateEmail(null, null) fully resets the email field's
        // error state.
        email_error.setVisibility(message != null ? View.VISIBLE : View.GONE);
    }

    private void updatePassword(Drawable icon, String message) {
        // Same pattern as updateEmail, applied to the password field and its error row.
        password.setCompoundDrawable(password_icon, null, icon, null);
        password.setTextColor(message != null ? 0xfffa5a59 : 0xff333333);
        password_error.setText(message);
        password_error.setVisibility(message != null ? View.VISIBLE : View.GONE);
    }
}
