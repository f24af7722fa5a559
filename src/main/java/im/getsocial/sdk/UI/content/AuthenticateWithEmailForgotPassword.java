/*
 * Builds a forgot-password screen with a directions text, an email field, a hidden error line and
 * a send button, stacked in order through addScrollingView. Pressing send hides the keyboard and
 * the error, then checks the address locally. Only a valid address switches loading on and hands a
 * ForgotPassword operation to operationHandler. The operation's observer either shows a
 * credentials error, or swaps the directions for confirmation text and hides the field and button.
 * A text watcher clears any shown error on each edit, using the same updateEmail helper that
 * validation uses to show one.
 */
package im.getsocial.sdk.UI.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.UI.ContentView;
import im.getsocial.sdk.UI.components.BorderedTextView;
import im.getsocial.sdk.UI.components.RoundedButton;
import im.getsocial.sdk.UI.components.RoundedEditText;
import im.getsocial.sdk.observers.OperationObserver;
import im.getsocial.sdk.operation.OperationBase;
import im.getsocial.sdk.operations.ForgotPassword;
import im.getsocial.sdk.strings.Localisation;
import im.getsocial.sdk.util.CompatibilityManager;

@SuppressLint("ViewConstructor")
public class AuthenticateWithEmailForgotPassword extends ContentView {

    /**
     * Each view gets a fresh params object assigned here, because a view keeps the params instance
     * it is given, so changing one shared object would also change earlier views.
     */
    private LinearLayout.LayoutParams        linearLayoutParams;

    private Drawable                         email_icon;
    private Drawable                         error_icon;

    //Email
    private RoundedEditText email;
    private BorderedTextView                 email_error;

    /**
     * Set again on every checkInputs call, so it only reflects the latest validation.
     */
    private boolean                          isInputValid;
    private TextView                         body;

    public AuthenticateWithEmailForgotPassword(final Context context) {
        super(context);

        setTitle(Localisation.getStrings().ForgotPasswordTitle);

        //Form
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(scale(8), scale(16), scale(8), 0);

        body = new TextView(getContext());
        body.setIncludeFontPadding(false);
        body.setLayoutParams(linearLayoutParams);
        body.setText(Localisation.getStrings().ForgotPasswordDirections);
        body.setTextColor(-13421773);
        body.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        body.setGravity(Gravity.NO_GRAVITY);
        addScrollingView(body);

        // The field and the error line are both 42 scaled units tall. Only the field has a top
        // margin, so the error line sits directly under it.
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                scale(42));
        linearLayoutParams.setMargins(scale(8), scale(16), scale(8), 0);

        email = new RoundedEditText(getContext(), 0);
        email.setLayoutParams(linearLayoutParams);
        email.setPadding(scale(9), 0, scale(12), scale(1));
        email.setContentDescription("Email Input Field");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        email.setHint(Localisation.getStrings().LogInEmailPlaceholder);
        email.setCompoundDrawable(email_icon, null, null, null);
        email.setGravity(Gravity.CENTER_VERTICAL);

        // Passing the field lets the watcher confirm that the changed view is this email field.
        email.addTextChangedListener(new TextWatcher(email));
        CompatibilityManager.viewSetBackground(email, GetSocial.getInstance().getConfiguration().getDrawable("emailIcon"));
        addScrollingView(email);

        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                scale(42));
        linearLayoutParams.setMargins(scale(8), 0, scale(8), 0);

        email_error = new BorderedTextView(getContext());
        email_error.setPadding(scale(9), 0, scale(12), scale(9));
        email_error.setLayoutParams(linearLayoutParams);
        // Starts hidden and appears only after a failed check or a failed request.
        email_error.setVisibility(View.GONE);
        email_error.setContentDescription("Email Error");
        addScrollingView(email_error);

        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                scale(42));
        linearLayoutParams.setMargins(scale(8), scale(16), scale(8), 0);

        final RoundedButton btn_submit = new RoundedButton(getContext(), RoundedButton.BUTTON_STYLE.BUTTON_CALL_TO_ACTION);
        btn_submit.setLayoutParams(linearLayoutParams);
        btn_submit.setText(Localisation.getStrings().SendButton);
        btn_submit.setTextColor(Color.WHITE);
        btn_submit.setTextSize(19);
        btn_submit.setTypeface(Typeface.DEFAULT_BOLD);
        btn_submit.setContentDescription("Send");
        btn_submit.setGravity(Gravity.CENTER);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                //Close the Keyboard
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(AuthenticateWithEmailForgotPassword.this.getWindowToken(), 0);
                // Clears the previous error before this attempt, so a stale message does not stay
                // next to a new result.
                email_error.setVisibility(View.GONE);

                // The operation and its observer are built before validation, but they are used
                // only if checkInputs passes.
                final ForgotPassword operation = new ForgotPassword();
                operation.email = email.getText().toString();
                // Both callbacks end loading first, because it was switched on just before the
                // send.
                operation.setObserver(new OperationObserver(true) {
                    @Override
                    protected void onFailure(final OperationBase operation) {
                        setLoading(false);
                        email_error.setText(Localisation.getStrings().RememberPasswordEmailInvalidCredentialsErrorMessage);
                        email_error.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onSuccess(final OperationBase operation) {
                        setLoading(false);
                        body.setText(Localisation.getStrings().RememberPasswordConfirmationDirections);
                        // INVISIBLE rather than GONE keeps the space of the hidden views, so the
                        // layout does not shift under the confirmation text.
                        email.setVisibility(View.INVISIBLE);
                        btn_submit.setVisibility(View.INVISIBLE);
                    }
                });

                // An invalid address never reaches the network. checkInputs has already shown the
                // reason in email_error.
                if (checkInputs(email)) {
                    setLoading(true);
                    operationHandler.sendOperation(operation);
                }
            }
        });
        addScrollingView(btn_submit);
    }

    private boolean checkInputs(final RoundedEditText email) {
        isInputValid = true;

        if (TextUtils.isEmpty(email.getText())) {
            updateEmail(error_icon, Localisation.getStrings().RememberPasswordEmailEmptyErrorMessage);
            isInputValid = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            updateEmail(error_icon, Localisation.getStrings().RememberPasswordEmailInvalidErrorMessage);
            isInputValid = false;
        }

        return isInputValid;
    }

    /**
     * A null message restores the normal text color, removes the trailing icon slot's content and
     * hides the error line. A non-null message switches to the error color and shows it.
     */
    private void updateEmail(final Drawable errorIcon, final String errorMsg) {
        email.setCompoundDrawable(email_icon, null, errorIcon, null);
        email.setTextColor(errorMsg != null ? -370087 : -13421773);

        email_error.setText(errorMsg);
        email_error.setVisibility(errorMsg != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles only afterTextChanged. The other two callbacks are required by the interface and do
     * nothing.
     */
    private class TextWatcher implements android.text.TextWatcher {

        private View watching;

        public TextWatcher(final View watching) {
            this.watching = watching;
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Any edit, including deleting text, clears the error right away. The address is
            // validated again only on the next send.
            if (watching == email) {
                updateEmail(null, null);
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

    }
}
