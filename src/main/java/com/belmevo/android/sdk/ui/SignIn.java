/*
 * Sign-in form that checks the email and password locally before handing them to
 * SessionManager.signIn. initViews applies the shared typeface, prefills the email from
 * SessionManager.getLastEmail and clears the password field. Leaving by the on-screen button or
 * the back key starts a new Login.
 */
package com.belmevo.android.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.Dialogs;
import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.InputValidator;
import com.belmevo.android.sdk.client.SessionManager;
import com.belmevo.android.sdk.client.Utils;

public class SignIn extends Activity {
    private TextView errorText;
    private EditText emailField;
    private EditText passwordField;
    private TextView forgotPasswordText;
    private TextView submitButtonText;

    private void initViews() {
        errorText = (TextView) findViewById(R.id.txtError);
        emailField = (EditText) findViewById(R.id.editEmail);
        passwordField = (EditText) findViewById(R.id.editPassword);
        forgotPasswordText = (TextView) findViewById(R.id.txtForgotYourPassword);
        submitButtonText = (TextView) findViewById(R.id.txtButtonSubmit);
        emailField.setTypeface(Environment.typeface);
        passwordField.setTypeface(Environment.typeface);
        forgotPasswordText.setTypeface(Environment.typeface);
        submitButtonText.setTypeface(Environment.typeface);
        emailField.setText(SessionManager.getLastEmail());
        passwordField.setText("");
    }

    /**
     * The checks run in order and stop at the first failure, which writes its message into
     * errorText and focuses that field. With both a bad email and a bad password, only the email
     * error shows. The error text is cleared only when both checks pass.
     */
    private boolean validateInput() {

        boolean validationPassed = false;

        if (!InputValidator.isValidEmail(emailField.getText().toString())) {
            errorText.setText("Invalid email format");
            emailField.requestFocus();
        } else if (!InputValidator.isValidPassword(passwordField.getText().toString())) {
            errorText.setText("Password must be at least 5 chars and maximum 16");
            passwordField.requestFocus();
        } else {
            errorText.setText("");
            validationPassed = true;
        }

        return validationPassed;

    }

    public void goBack(View view) {
        startActivity(new Intent(this, Login.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        Utils.setFullScreen(this);
        initViews();
    }

    /**
     * Unlike the other screens, the back key here starts Login and finishes, then still passes the
     * event on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, Login.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showResetPasswordDialog(View view) {
        Dialogs.showResetPasswordDialog(this);
    }

    /**
     * errorText is passed along with the raw field text, so the sign-in call receives a TextView
     * it can write to.
     */
    public void submitUserData(View view) {
        if (validateInput())
            SessionManager.signIn(SignIn.this,errorText,emailField.getText().toString(), passwordField.getText().toString());
    }
}
