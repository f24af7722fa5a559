/*
 * Entry screen offering sign-in, sign-up or exit, each reached from a view click handler. onCreate
 * sets the layout, goes full screen and applies the shared typeface to the two button labels.
 */
package com.belmevo.android.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.client.Utils;

public class Login extends Activity {
    private ImageView logoImage;
    private TextView signInButton;
    private TextView signUpButton;


    private void initViews() {
        logoImage = (ImageView) findViewById(R.id.imageMadCrocLogo);
        signInButton = (TextView) findViewById(R.id.txtButtonSignIn);
        signUpButton = (TextView) findViewById(R.id.txtButtonSignUp);
        signInButton.setTypeface(Environment.typeface);
        signUpButton.setTypeface(Environment.typeface);
    }

    /**
     * Notifies the host through SessionState.eventsListener before finishing; that listener must
     * already be set or this throws.
     */
    public void close(View view) {
        SessionState.eventsListener.onExit();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Utils.setFullScreen(this);
        initViews();
    }

    /**
     * Finishing after starting SignIn removes this screen from the stack. SignIn and SignUp come
     * back by starting a new Login from their goBack and back-key handlers.
     */
    public void signIn(View view) {
        startActivity(new Intent(this, SignIn.class));
        finish();
    }

    public void signUp(View view) {
        startActivity(new Intent(this, SignUp.class));
        finish();
    }
}
