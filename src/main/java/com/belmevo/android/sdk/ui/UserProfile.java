/*
 * Profile editing screen: it binds the form views, starts background loads of the avatar and
 * profile, validates edits, and sends them with AuthRequests.updateProfile. Each field's current
 * text is compared with a matching original value to tell which fields changed. The date-of-birth
 * view and its day, month and year parts are static, so they are shared beyond this instance.
 */
package com.belmevo.android.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevo.android.sdk.R;
import com.belmevo.android.sdk.client.AuthRequests;
import com.belmevo.android.sdk.client.Dialogs;
import com.belmevo.android.sdk.client.Environment;
import com.belmevo.android.sdk.client.InputValidator;
import com.belmevo.android.sdk.client.ProgressOverlay;
import com.belmevo.android.sdk.client.SessionState;
import com.belmevo.android.sdk.client.Utils;

public class UserProfile extends FragmentActivity {
	
	private EditText newPasswordField, confirmPasswordField;

	private TextView errorView, submitButton;

	FrameLayout playerProfileButton;

	TextView nicknameView;

	ImageView avatarView;

	ProgressOverlay dialog;

	ProgressOverlay loadingDialog;

	EditText firstNameField, lastNameField, emailField;

	static TextView dateOfBirthView;
	
	static int birthYear, birthMonth, birthDay;

	/**
	 * These start empty and are the baseline for the change checks in validateForm and
	 * submitUserData.
	 */
	String originalFirstName = "";
	
	String originalLastName = "";
	
	String originalEmail = "";
	
	String originalDateOfBirth = "";

	private ScreenType comingFrom;
	
	private void bindViews() {

		this.playerProfileButton = (FrameLayout) findViewById(R.id.buttonPlayerProfile);

		this.nicknameView = (TextView) findViewById(R.id.txtNickname);

		this.avatarView = (ImageView) findViewById(R.id.imageAvatar);

		this.errorView = (TextView) findViewById(R.id.txtError);

		this.firstNameField = (EditText) findViewById(R.id.txtFirstName);

		this.lastNameField = (EditText) findViewById(R.id.txtLastName);

		this.emailField = (EditText) findViewById(R.id.txtEmail);

		// Assigns the static field, so the most recently created UserProfile owns the shared date
		// view.
		this.dateOfBirthView = (TextView) findViewById(R.id.txtDateOfBirth);

		this.newPasswordField = (EditText) findViewById(R.id.txtNewPassword);

		this.confirmPasswordField = (EditText) findViewById(R.id.txtConfirmPassword);

		this.submitButton = (TextView) findViewById(R.id.txtButtonSubmit);

		this.firstNameField.setTypeface(Environment.typeface);

		this.lastNameField.setTypeface(Environment.typeface);

		this.emailField.setTypeface(Environment.typeface);

		this.dateOfBirthView.setTypeface(Environment.typeface);

		this.newPasswordField.setTypeface(Environment.typeface);

		this.confirmPasswordField.setTypeface(Environment.typeface);

		this.submitButton.setTypeface(Environment.typeface);

		playerProfileButton.setVisibility(View.INVISIBLE);

	}

	private void readComingFrom() {
		this.comingFrom = (ScreenType) getIntent().getSerializableExtra(
				"coming_from");
	}

	private void fetchData() {
		if (!Utils.isNetworkAvailable(this)) {
			Toast.makeText(this,
					"Internet connection not available. Try again.",
					Toast.LENGTH_SHORT).show();
		}

		else {
			// The avatar and profile loads run in parallel on the thread pool, and neither waits
			// for the other.
			new ProfileAvatarTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);

			if (!Utils.isNetworkAvailable(this)) {
				Toast.makeText(this,
						"Internet connection not available. Try again.",
						Toast.LENGTH_SHORT).show();
			}

			else {
				new ProfileLoadTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Checks run in order and only the first failure is reported, so e.g. a bad email hides a
	 * password mismatch; it returns true only when every check passes.
	 */
	private boolean validateForm() {
		
		boolean isFormValid = false;
		
		// The email is checked only when it differs from the original, so an unchanged stored
		// email is not re-validated.
		if (!originalEmail.equals(emailField.getText().toString()) && !InputValidator.isValidEmail(emailField.getText().toString())) {
			errorView.setText("Invalid email format");
			emailField.requestFocus();
		}
		
		else if (newPasswordField.getText().toString().length()>0 && !InputValidator.isConfirmedPassword(
				newPasswordField.getText().toString(),
				confirmPasswordField.getText().toString())) {
			// Reached only for a non-empty new password that fails isConfirmedPassword against the
			// confirmation.
			errorView.setText("Passwords must match. Min size: 5. Max size: 16");

			newPasswordField.requestFocus();

		} else if (!originalDateOfBirth.equals(dateOfBirthView.getText().toString())
		&& !InputValidator.meetsMinimumLevel(birthDay, birthMonth, birthYear)) {
			// A changed date under the age limit is replaced by the limit date, parsed as
			// year-month-day: "2000-1-15" sets birthYear 2000, birthMonth 1, birthDay 15. The form
			// stays invalid and errorView is left as it was; the age dialog is shown instead.
			String[] tokens = Utils.getAgeLimitDate().split("-");
			birthDay = Integer.parseInt(tokens[2]);
			birthMonth = Integer.parseInt(tokens[1]);
			birthYear = Integer.parseInt(tokens[0]);
			dateOfBirthView.setText(Utils.getAgeLimitDate());
			Dialogs.showAgeValidationDialog(this);
		}
		
		else {
			
			this.errorView.setText("");
			
			isFormValid = true;
			
		}

		return isFormValid;
	}

	public void goBack(View view) {
		
		// When opened from the result screen, the Score extra this activity received is passed on
		// to Result; in either case this activity then finishes.
		if (SessionState.openedFromResult){
			Intent i = new Intent(this, Result.class);
            i.putExtra("Score",getIntent().getStringExtra("Score"));
            startActivity(i);
		}else{
			startActivity(new Intent(this, Tournaments.class));
			
		}
	
		finish();

	}

	public void goToGameResults(View view) {

		startActivity(new Intent(this, GameResults.class));
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_profile);
		
		Utils.setFullScreen(this);
		
		this.bindViews();

		this.readComingFrom();

		this.fetchData();

	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back key returns false without calling super.onKeyDown, so its default handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void showDatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment();
		
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}
	
	

	public void submitUserData(View v) {

		if (validateForm()) {

			this.errorView.setText("");

			// Each unchanged field, and each empty password field, is sent as the ___NOCHANGE___
			// marker; e.g. editing only the last name with empty password fields sends a real
			// value for it and the marker for the other five.
			AuthRequests.updateProfile(this, errorView,
					firstNameField.getText().toString().equals(originalFirstName) ? "___NOCHANGE___" : firstNameField.getText().toString(),
					lastNameField.getText().toString().equals(originalLastName) ? "___NOCHANGE___": lastNameField.getText().toString(),
					emailField.getText().toString().equals(originalEmail) ? "___NOCHANGE___" : emailField.getText().toString() ,
					dateOfBirthView.getText().toString().equals(originalDateOfBirth) ? "___NOCHANGE___" : dateOfBirthView.getText().toString(),
					newPasswordField.getText().toString().equals("") ? "___NOCHANGE___" : newPasswordField.getText().toString(), 
					confirmPasswordField.getText().toString().equals("") ? "___NOCHANGE___" : confirmPasswordField.getText().toString());

		}

	}

}
