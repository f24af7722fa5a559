/*
 * Builds a sign-up screen with a Facebook button, a username/email/password form, a sign-up button
 * and a terms link, all stacked in the ContentView's scrolling area. Typing in a field clears that
 * field's marker, red text and error line through the inner TextWatcher, which calls the same
 * update helpers that validation and server replies use. Pressing sign up hides every error line
 * and validates locally with checkInputs. Only if every check passes does it copy the four field
 * texts into an AuthenticateUserWithRegistration operation and send it with the loading state on.
 * The observer parses the reply and turns a body responseCode other than 200 back into field
 * errors through the update helpers.
 */
package im.getsocial.sdk.UI.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.BorderedTextView;
import im.getsocial.sdk.UI.components.FacebookButton;
import im.getsocial.sdk.UI.components.Or;
import im.getsocial.sdk.UI.components.RoundedButton;
import im.getsocial.sdk.UI.components.RoundedDrawable;
import im.getsocial.sdk.UI.components.RoundedEditText;
import im.getsocial.sdk.Utilities;
import im.getsocial.sdk.error.ErrorManager;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operations.AuthenticateUserWithRegistration;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.CompatibilityManager;
import im.getsocial.sdk.util.Internet;
import im.getsocial.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticateWithEmailRegister extends ContentView {

    private Drawable user_icon;
    private Drawable email_icon;
    private Drawable password_icon;
    /**
     * Right-side markers: the update helpers pass tick_icon or error_icon as a field's end
     * drawable, or null to clear it, and these two are read from the configuration in the
     * constructor.
     */
    private Drawable tick_icon;
    private Drawable error_icon;

    /**
     * Result of the latest checkInputs run. Each run resets it to true at its start and any failed
     * check sets it false, so an earlier run never leaks into a later one.
     */
    private boolean isInputValid;

    /**
     * TextWatcher compares its watched view to these four fields by reference to choose which
     * update helper to call.
     */
    private RoundedEditText username;
    private RoundedEditText email;
    private RoundedEditText password;
    private RoundedEditText passwordRepeated;

    /**
     * One error line per field, placed directly under it and kept GONE until an update helper is
     * given a non-null message.
     */
    private BorderedTextView username_error;
    private BorderedTextView email_error;
    private BorderedTextView password_error;
    private BorderedTextView password_repeated_error;

    SpannableStringBuilder termsSpan;

    byte[] bytes;

    public AuthenticateWithEmailRegister(Context context) {
        super(context);
        setTitle(Localisation.getStrings().SignUpTitle);

        // prepare icons
        error_icon = GetSocial.getInstance().getConfiguration().getDrawable("errorIcon");
        tick_icon = GetSocial.getInstance().getConfiguration().getDrawable("tickIcon");

        // Facebook sign in Button
        {
            // Each block builds one child with its own layout params. The order of the
            // addScrollingView calls sets the top-to-bottom order on screen.
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(40));
            lay.setMargins(scale(8), scale(16), scale(8), 0);
            FacebookButton fb = new FacebookButton(getContext());
            fb.setLayoutParams(lay);
            fb.setFacebookButtonObserver(new FacebookButton.FacebookButtonObserver() {
                @Override
                public void onFacebookLoginFailure() {
                    // Ends the loading state that onFacebookLoginStarted turned on and shows the
                    // Facebook plugin error.
                    ErrorManager.error(getContext(), ErrorManager.Error.InternalFacebookPlugin);
                    setLoading(false);
                }

                @Override
                public void onFacebookLoginSuccess() {
                    // A successful Facebook login signs the user in, and Authenticate's Session
                    // observer closes this screen with it. Loading is not cleared here because the
                    // view is being dismissed.
                }

                @Override
                public void onFacebookLoginStarted() {
                    // Loading stays on until onFacebookLoginFailure clears it or the screen closes
                    // after a successful login.
                    setLoading(true);
                }
            });
            addScrollingView(fb);
        }

        // labeled divider
        {
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(33));
            lay.setMargins(scale(8), 0, scale(8), 0);

            Or divider = new Or(getContext());
            divider.setLayoutParams(lay);
            divider.setText(Localisation.getStrings().OrText);
            addScrollingView(divider);
        }

        // Sign up layout that wraps the form items
        LinearLayout form = null;
        {
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lay.setMargins(scale(8), 0, scale(8), 0);
            // Inputs and error lines are added to this container, not to the scrolling view, so
            // they share its rounded background.
            form = new LinearLayout(getContext());
            form.setLayoutParams(lay);
            form.setOrientation(LinearLayout.VERTICAL);
            CompatibilityManager.viewSetBackground(form, new RoundedDrawable(0, scale(3), RoundedDrawable.ROUND_TYPE.ROUNDED));
            addScrollingView(form);
        }

        // username input
        {
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
            // The bottom margin of 1 scaled unit separates stacked inputs. Each error line has a
            // top margin of -1 unit, so it sits flush under its input with no gap.
            lay.setMargins(0, 0, 0, scale(1));

            username = new RoundedEditText(getContext(), 0);
            username.setLayoutParams(lay);
            // Usernames are capped at 16 characters as they are typed, so checkInputs only needs
            // to test for empty.
            username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            username.setPadding(scale(9), 0, scale(12), 0);
            username.setInputType(InputType.TYPE_CLASS_TEXT);
            username.setHint(Localisation.getStrings().SignUpUsernamePlaceholder);
            username.setContentDescription("Username Input Field");
            username.setGravity(Gravity.CENTER_VERTICAL);

            // Any edit clears this field's marker and error line through TextWatcher.
            username.addTextChangedListener(new TextWatcher(username));

            CompatibilityManager.viewSetBackground(username, GetSocial.getInstance().getConfiguration().getDrawable("userIcon"));
            form.addView(username);
        }
        // username error
        {
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
            lay.setMargins(0, -scale(1), 0, 0);
            username_error = new BorderedTextView(getContext());
            username_error.setLayoutParams(lay);
            username_error.setPadding(scale(9), 0, scale(12), scale(9));
            username_error.setContentDescription("Username Error");
            // This text is only a starting value. updateUsername replaces it and shows the line,
            // and until then it stays hidden.
            username_error.setText(Localisation.getStrings().SignUpUsernameInUseErrorMessage);
            username_error.setVisibility(View.GONE);

            form.addView(username_error);
        }

        // email input
        {
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
            lay.setMargins(0, 0, 0, scale(1));

            email = new RoundedEditText(getContext(), 2);
            email.setLayoutParams(lay);
            email.setPadding(scale(9), 0, scale(12), 0);
            // The email variation only changes the keyboard. The format is checked later by
            // checkInputs with Patterns.EMAIL_ADDRESS.
            email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            email.setContentDescription("Email Input Field");
            email.setHint(Localisation.getStrings().EmailTitle);
            email.setGravity(Gravity.CENTER_VERTICAL);

            email.addTextChangedListener(new TextWatcher(email));

            CompatibilityManager.viewSetBackground(email, GetSocial.getInstance().getConfiguration().getDrawable("emailIcon"));
            form.addView(email);
        }

        // email error
        {
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
            lay.setMargins(0, -scale(1), 0, 0);

            email_error = new BorderedTextView(getContext());
            email_error.setLayoutParams(lay);
            email_error.setContentDescription("Email Error");
            email_error.setPadding(scale(9), 0, scale(12), scale(9));
            email_error.setText(Localisation.getStrings().SignUpEmailInUseErrorMessage);
            email_error.setVisibility(View.GONE);

            form.addView(email_error);
        }

        // password input
        {
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
            lay.setMargins(0, 0, 0, scale(1));

            password = new RoundedEditText(getContext(), 2);
            password.setLayoutParams(lay);
            password.setPadding(scale(9), 0, scale(12), 0);
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // A password input type gives the field a monospace font, so the typeface is reset
            // after setInputType to match the other fields.
            password.setTypeface(Typeface.DEFAULT);
            password.setContentDescription("Password Input Field");
            password.setHint(Localisation.getStrings().PasswordTitle);
            password.setGravity(Gravity.CENTER_VERTICAL);
            password.setEllipsize(TextUtils.TruncateAt.START);

            password.addTextChangedListener(new TextWatcher(password));

            CompatibilityManager.viewSetBackground(password, GetSocial.getInstance().getConfiguration().getDrawable("passwordIcon"));
            form.addView(password);
        }

        // password error
        {
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
            lay.setMargins(0, -scale(1), 0, 0);

            password_error = new BorderedTextView(getContext());
            password_error.setContentDescription("Password Error");
            password_error.setLayoutParams(lay);
            password_error.setPadding(scale(9), 0, scale(12), scale(9));
            password_error.setVisibility(View.GONE);

            form.addView(password_error);
        }

        // password repeated input
        {
            // Unlike the other inputs this last one has no bottom margin. Its error line still
            // uses the -1 unit top margin.
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));

            passwordRepeated = new RoundedEditText(getContext(), 1);
            passwordRepeated.setLayoutParams(lay);
            passwordRepeated.setPadding(scale(9), 0, scale(12), 0);
            passwordRepeated.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordRepeated.setTypeface(Typeface.DEFAULT);
            passwordRepeated.setContentDescription("Password Confirmation Field");
            passwordRepeated.setHint(Localisation.getStrings().SignUpPassword2Placeholder);
            passwordRepeated.setGravity(Gravity.CENTER_VERTICAL);
            passwordRepeated.setEllipsize(TextUtils.TruncateAt.START);
            passwordRepeated.setCompoundDrawable(password_icon, null, null, null);

            passwordRepeated.addTextChangedListener(new TextWatcher(passwordRepeated));

            form.addView(passwordRepeated);
        }

        // password repeated error
        {
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
            lay.setMargins(0, -scale(1), 0, 0);

            password_repeated_error = new BorderedTextView(getContext());
            password_repeated_error.setLayoutParams(lay);
            password_repeated_error.setContentDescription("Repeated Password Error");
            password_repeated_error.setPadding(scale(9), 0, scale(12), scale(9));
            password_repeated_error.setVisibility(View.GONE);

            form.addView(password_repeated_error);
        }

        // sign up button
        {
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scale(42));
            lay.setMargins(scale(8), scale(16), scale(8), 0);

            RoundedButton checkin = new RoundedButton(getContext(), RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
            checkin.setLayoutParams(lay);
            checkin.setText(Localisation.getStrings().SignUpTitle);
            checkin.setTextSize(16);
            checkin.setTypeface(Typeface.DEFAULT_BOLD);
            checkin.setTextColor(Color.WHITE);
            checkin.setContentDescription("Sign Up");
            checkin.setGravity(Gravity.CENTER);

            checkin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getWindowToken(), 0);
                    // Every error line is hidden before validation. checkInputs, and later the
                    // server reply, re-show only those that still apply, so messages from an
                    // earlier attempt do not stay on screen.
                    username_error.setVisibility(View.GONE);
                    email_error.setVisibility(View.GONE);
                    password_error.setVisibility(View.GONE);
                    password_repeated_error.setVisibility(View.GONE);


                    // The operation and its observer are built before validation. If checkInputs
                    // fails, the operation is dropped without being sent.
                    final AuthenticateUserWithRegistration op = new AuthenticateUserWithRegistration();

                    //setting up the callback
                    op.setObserver(new OperationObserver(true) {

                        //called for every failure which means also for every communication failure (which means no internet connectivity)
                        @Override
                        protected void onFailure(OperationBase operation) {

                            // Both callbacks clear the loading state that was set just before
                            // sendOperation.
                            setLoading(false);

                            //in case of no internet connectivity show user friendly message about it
                            if (!Internet.isConnected()) {
                                ErrorManager.error(getContext(), ErrorManager.Error.NoInternetConnection);
                            } else {
                                ErrorManager.error(getContext(), ErrorManager.Error.GenericErrorOccurred);
                            }
                        }

                        //called for every request which has been processed by the API, which doesn't ensure that it was processed correctly
                        @Override
                        protected void onSuccess(OperationBase operation) {
                            // Loading is cleared before parsing, so a parse failure still leaves
                            // the screen usable.
                            setLoading(false);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = ((AuthenticateUserWithRegistration) operation).communication.getResponseBodyAsJSONObject();

                                // The response body carries its own status, so this callback fires
                                // even when the server rejected the sign-up. Only a body
                                // responseCode of 200 counts as success (the user is signed in, and
                                // Authenticate's Session observer closes this screen). Anything
                                // else is read as a field error from data.errorCode.
                                if (jsonObject.getInt("responseCode") != 200) {
                                    // Only two error codes map to username messages: 2001 gets the
                                    // localised in-use text and 12001 gets a fixed English text.
                                    // Any other code, for example 3000, puts the error icon on the
                                    // username but hides its line (null message), and shows the
                                    // email-in-use message instead.
                                    switch(jsonObject.getJSONObject("data").getInt("errorCode"))
                                    {
                                        case 2001:
                                            updateUsername(error_icon, Localisation.getStrings().SignUpUsernameInUseErrorMessage);
                                            break;
                                        case 12001:
                                            updateUsername(error_icon, "Invalid username");
                                            break;
                                        default:
                                            updateUsername(error_icon,null);
                                            updateEmail(error_icon, Localisation.getStrings().SignUpEmailInUseErrorMessage);
                                    }
                                }
                            } catch (JSONException e) {
                                // If responseCode, data or errorCode is missing, getInt or
                                // getJSONObject throws JSONException. It is only logged, so the
                                // user sees no field error, and loading is already off.
                                Log.e("AuthenticateWithEmailRegister", e, "Could not parse response");
                            }
                        }
                    });

                    // checkInputs marks each field itself. Returning here leaves those marks on
                    // screen and sends nothing.
                    if (!checkInputs(username, email, password, passwordRepeated)) {
                        return;
                    }

                    // The texts are copied only after validation has passed. So the operation
                    // carries a non-empty username, a pattern-matching email, and two equal
                    // passwords of at least 6 characters.
                    op.username = username.getText().toString();
                    op.email = email.getText().toString();
                    op.password = password.getText().toString();
                    op.passwordRepeated = passwordRepeated.getText().toString();


                    // Loading is turned on just before sending. onSuccess or onFailure turns it
                    // off again.
                    setLoading(true);
                    operationHandler.sendOperation(op);
                }
            });
            addScrollingView(checkin);
        }

        // This view pushes down to the bottom the linear layout.
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.height = scale(16);
            View view = new View(getContext());
            // With weight 1, this 16-unit spacer grows to take any leftover height, which keeps
            // the terms text at the bottom when the form is short.
            params.weight = 1.0f;
            view.setLayoutParams(params);

            addScrollingView(view);
        }

        // terms and conditions link
        {

            termsSpan = new SpannableStringBuilder(Localisation.getStrings().TermsAndConditionsText);

            // Both spans cover the last 19 characters of the localised text. For a 60-character
            // string they run from index 41 to 60. The text must be at least 19 characters long,
            // or the start index is negative and setSpan rejects it.
            termsSpan.setSpan(new StyleSpan(Typeface.BOLD),
                    Localisation.getStrings().TermsAndConditionsText.length() - 19,
                    termsSpan.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The colour span is exclusive at both ends while the bold span is inclusive. This
            // only matters if text is inserted at the span edges, and the builder is not edited
            // after this.
            termsSpan.setSpan(new ForegroundColorSpan(0xFF333333), Localisation.getStrings().TermsAndConditionsText.length() - 19,
                    termsSpan.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView tv = new TextView(getContext());
            // The text style comes from the configuration's link style, so the terms text looks
            // like a link.
            Utilities.setTextStyle(tv, GetSocial.getInstance().getConfiguration().getTextStyle("link"));
            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lay.setMargins(0, scale(16), 0, 0);
            lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tv.setLayoutParams(lay);
            tv.setText(termsSpan);
            tv.setBackgroundColor(Color.WHITE);
            tv.setContentDescription(Localisation.getStrings().TermsAndConditions);
            tv.setPadding(scale(8), scale(8), scale(8), scale(8));
            tv.setGravity(Gravity.CENTER);
            tv.setIncludeFontPadding(false);

            addScrollingView(tv);

            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping the text opens the terms page in a FloatingWebView through the
                    // controller, with the localised label as the view's title.
                    GetSocial.getController().showContentView(new FloatingWebView(getContext(), Localisation.getStrings().TermsAndConditions, "http://www.game-site.example/terms-conditions"));

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("domain","http://www.game-site.example/terms-conditions/");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Checks username, email and password as three independent groups, so one pass marks every
     * failing field rather than stopping at the first. Email must be non-empty and match
     * Patterns.EMAIL_ADDRESS. Each of the two failures has its own message: empty, or invalid.
     */
    private boolean checkInputs(RoundedEditText username, RoundedEditText email, RoundedEditText password, RoundedEditText passwordRepeated) {
        isInputValid = true;

        if (TextUtils.isEmpty(username.getText())) {
            updateUsername(error_icon, Localisation.getStrings().SignUpUsernameEmptyErrorMessage);
            isInputValid = false;
        } else {
            // Unlike the other fields, a valid username is ticked by setting its drawables
            // directly. Its text colour and error line are left as they are.
            username.setCompoundDrawable(user_icon, null, tick_icon, null);
        }

        if (TextUtils.isEmpty(email.getText()) || !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            if (TextUtils.isEmpty(email.getText())) {
                updateEmail(error_icon, Localisation.getStrings().SignUpEmailEmptyErrorMessage);
            } else {
                updateEmail(error_icon, Localisation.getStrings().SignUpEmailInvalidErrorMessage);
            }
            isInputValid = false;
        } else {
            updateEmail(tick_icon, null);
        }

        // Password checks run in order and stop at the first failure: empty, then shorter than 6
        // characters ("abcde" fails, "abcdef" passes), then different from the repeat field. Only
        // the mismatch case marks the repeat field. The first two leave it untouched, with its
        // line already hidden by the click handler.
        if (TextUtils.isEmpty(password.getText())) {
            updatePassword(error_icon, Localisation.getStrings().SignUpPasswordEmptyErrorMessage);
            isInputValid = false;
        } else if (password.getText().length() < 6) {
            updatePassword(error_icon, Localisation.getStrings().SignUpPasswordInvalidErrorMessage);
            isInputValid = false;
        } else if (!password.getText().toString().equals(passwordRepeated.getText().toString())) {
            updatePasswordRepeated(error_icon, Localisation.getStrings().SignUpPasswordMismatchErrorMessage);
            isInputValid = false;
        } else {
            // Both password fields get the tick only when all three checks pass.
            updatePassword(tick_icon, null);
            updatePasswordRepeated(tick_icon, null);
        }

        return isInputValid;
    }


    /**
     * The four update helpers share one pattern. A non-null error shows the message line and turns
     * the field text 0xFFFA5A59. A null error hides the line and restores 0xFF333333. The icon
     * goes on the right, and null for both arguments, as TextWatcher passes, resets the field to
     * its plain look.
     */
    private void updateEmail(Drawable icon, String error) {
        email.setCompoundDrawable(email_icon, null, icon, null);
        email.setTextColor(error != null ? 0xFFFA5A59 : 0xFF333333);
        email_error.setText(error);
        email_error.setVisibility(error != null ? View.VISIBLE : View.GONE);
    }

    private void updatePassword(Drawable icon, String error) {
        password.setCompoundDrawable(password_icon, null, icon, null);
        password.setTextColor(error != null ? 0xFFFA5A59 : 0xFF333333);
        password_error.setText(error);
        password_error.setVisibility(error != null ? View.VISIBLE : View.GONE);
    }

    private void updatePasswordRepeated(Drawable icon, String error) {
        // The repeat field uses password_icon on its left side, the same as the first password
        // field.
        passwordRepeated.setCompoundDrawable(password_icon, null, icon, null);
        passwordRepeated.setTextColor(error != null ? 0xFFFA5A59 : 0xFF333333);
        password_repeated_error.setText(error);
        password_repeated_error.setVisibility(error != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The server reply handler also calls this, and it can pass error_icon with a null message to
     * mark the field without showing a line.
     */
    private void updateUsername(Drawable icon, String error) {
        username.setCompoundDrawable(user_icon, null, icon, null);
        username.setTextColor(error != null ? 0xFFFA5A59 : 0xFF333333);
        username_error.setText(error);
        username_error.setVisibility(error != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Shares its simple name with the platform interface, so the interface is written in full
     * here. Every `new TextWatcher` in this class therefore creates this inner type. Each field
     * gets its own instance, and only afterTextChanged does any work.
     */
    private class TextWatcher implements android.text.TextWatcher {
        private View watching;

        public TextWatcher(View watching) {
            this.watching = watching;
        }

        public void afterTextChanged(Editable s) {
            // The field is matched by reference. Null icon and null message clear both the marker
            // and the error line as soon as the user edits, before the next validation runs.
            if (watching == username) {
                updateUsername(null, null);
            } else if (watching == email) {
                updateEmail(null, null);
            } else if (watching == password) {
                updatePassword(null, null);
            } else if (watching == passwordRepeated) {
                updatePasswordRepeated(null, null);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
