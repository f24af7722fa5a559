/*
 * Registration form that collects email, password, nickname, birth date and acceptance of the
 * terms, then sends them through AuthRequests.signUp. The birth date is held in static fields and
 * a static TextView, which every instance shares and which are reachable without one.
 * showDatePickerDialog opens a BirthDatePickerFragment to set the date. validateInput checks each
 * field in turn. If the birth date is below the age limit, it resets the date to the limit date
 * and shows a dialog instead of an inline error.
 */
package com.belmevo.android.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.AuthRequests;
import com.belmevo.android.sdk.client.Dialogs;
import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.InputValidator;
import com.belmevo.android.sdk.client.Utils;

public class SignUp extends FragmentActivity {
    private TextView errorText;
    private EditText emailField;
    private EditText passwordField;
    private EditText nicknameField;
    /**
     * Static, so it outlives any single activity instance and points at the view of whichever
     * instance last ran initViews.
     */
    static TextView dateOfBirthText;
    private CheckBox termsCheckBox;
    private TextView termsText;
    private TextView submitButtonText;

    /**
     * These are zero until a date is stored, and they keep their values across new instances of
     * this activity while the process lives.
     */
    static int birthDay;
    static int birthMonth;
    static int birthYear;

    private void initViews() {
        errorText = (TextView) findViewById(R.id.txtError);
        emailField = (EditText) findViewById(R.id.txtEmail);
        passwordField = (EditText) findViewById(R.id.txtPassword);
        nicknameField = (EditText) findViewById(R.id.txtNickname);
        dateOfBirthText = (TextView) findViewById(R.id.txtDateOfBirth);
        termsCheckBox = (CheckBox) findViewById(R.id.checkboxTC);
        termsText = (TextView) findViewById(R.id.txtTermsConditions);
        submitButtonText = (TextView) findViewById(R.id.txtButtonSubmit);

        emailField.setTypeface(Environment.typeface);
        passwordField.setTypeface(Environment.typeface);
        nicknameField.setTypeface(Environment.typeface);
        dateOfBirthText.setTypeface(Environment.typeface);
        submitButtonText.setTypeface(Environment.typeface);

        // The underline span covers the whole terms label, from index 0 to its length.
        SpannableString content = new SpannableString(getResources().getString(R.string.textViewTC));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        termsText.setText(content);

    }

    /**
     * The order is email, password, nickname, age, then the terms box, and only the first failing
     * check reports. The age branch leaves errorText as it was and returns false, so the player
     * must submit again with the reset date.
     */
    private boolean validateInput() {
        boolean validationPassed = false;

        if (!InputValidator.isValidEmail(emailField.getText().toString())) {
            errorText.setText("Invalid email format");
            emailField.requestFocus();
        } else if (!InputValidator.isValidPassword(passwordField.getText().toString())) {
            errorText.setText("Password must be at least 5 chars and maximum 16");
            passwordField.requestFocus();
        } else if (!InputValidator.isValidUsername(nicknameField.getText().toString())) {
            errorText.setText("Nickname must be at least 5 chars and maximum 16");
            nicknameField.requestFocus();
        } else if (!InputValidator.meetsMinimumLevel(birthDay,birthMonth,birthYear)) {
            // Fall back to the age limit date (year-month-day)
            String dateToday = Utils.getAgeLimitDate();
            // For a limit date of "2000-05-17" the tokens are "2000", "05" and "17". That gives
            // birthYear 2000, birthMonth 5 and birthDay 17.
            String tokens[] = dateToday.split("-");
            birthDay = Integer.parseInt(tokens[2]);
            birthMonth = Integer.parseInt(tokens[1]);
            birthYear = Integer.parseInt(tokens[0]);
            dateOfBirthText.setText(Utils.getAgeLimitDate());
            Dialogs.showAgeValidationDialog(this);
        } else if (!termsCheckBox.isChecked()) {
            errorText.setText("You must accept the Terms & Conditions");
            termsCheckBox.requestFocus();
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
        setContentView(R.layout.activity_sign_up);
        Utils.setFullScreen(this);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, Login.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This screen finishes, so InfoScreen's back with SIGN_UP_SCREEN builds a new SignUp. The
     * typed fields start over from the layout, while the static birth values remain.
     */
    public void openTC(View view) {
        Intent intent = new Intent(this, InfoScreen.class);
        intent.putExtra(Environment.defaultScreen, "terms");
        intent.putExtra("coming_from", ScreenType.SIGN_UP_SCREEN);
        startActivity(intent);
        finish();
    }

    public void showDatePickerDialog(View view) {
        BirthDatePickerFragment birthDatePicker = new BirthDatePickerFragment();
        birthDatePicker.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * The server receives the date as the text shown in dateOfBirthText, not as the three int
     * fields.
     */
    public void submitUserData(View view) {
        if (validateInput())
            AuthRequests.signUp(this, errorText, emailField.getText().toString(), passwordField.getText().toString(), nicknameField.getText().toString(), dateOfBirthText.getText().toString());
    }
}
