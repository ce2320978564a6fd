/*
 * Collects a 4-digit PIN on an on-screen keypad in two passes and saves it to shared preferences
 * only when both passes match. The current step is kept in the Next button's own label. While the
 * label reads Constants.NEXT, a tap runs the first pass; once the first value is stored the label
 * becomes Confirm and the same button runs the check. The pin string holds the digits typed so far
 * and is copied into passwordField after each key. On every pause, persistPinState checks the
 * stored final password and may drop the app-lock set, depending on whether this screen confirmed
 * a PIN.
 */
package com.evmero.redgreen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.constants.Constants;

import java.util.HashSet;
import java.util.Set;

/**
 * Two-step PIN change. Next stores the first 4-digit entry under PASSWORDNEXT. Confirm, when the two
 * match, stores the second under PASSWORD and moves to SetEmailActivity.
 */
public class ChangePassword extends AppCompatActivity implements TextWatcher,
		View.OnClickListener {

	/**
	 * Step prompt below the keypad, switched between the change and confirm strings as the step
	 * changes.
	 */
	private TextView footerText;

	private EditText passwordField;

	private SharedPreferences prefs;
	private SharedPreferences prefsState;
	private SharedPreferences.Editor prefsStateEditor;

	private Set<String> appLockKeys;

	/**
	 * Digits entered so far, kept to at most 4 by the keypad handlers and cleared on each step
	 * change.
	 */
	private String pin = "";
	/**
	 * First entry, kept only as the value saved under PASSWORDNEXT.
	 */
	private String newPassword;

	/**
	 * Set only after a matching confirm; persistPinState reads it to decide whether the app-lock
	 * set may be removed.
	 */
	private boolean pinConfirmed = false;

	private Toolbar toolBar;

	// Digit Keypad buttons
	private TextView cancelButton, nextButton;
	private TextView zeroButton, oneButton, twoButton, threeButton,
			fourButton, fiveButton, sixButton, sevenButton, eightButton,
			nineButton;
	private ImageView backButton;

	/*
	 * - Called by ActionBar "back arrow" button and Cancel Button - On the
	 * first entry step, finish the activity - On the confirm step, reset the
	 * field and go back to the first entry step - This does not save the
	 * changes, just handle UI actions properly
	 */
	private void resetOrFinish() {

		// The button label doubles as the step marker, so any change to the Next/Confirm text must
		// keep Constants.NEXT matching here, in onClick and in onOptionsItemSelected.
		if (nextButton.getText().toString().equalsIgnoreCase(Constants.NEXT)) {
			finish();
		} else {
			pin = "";
			// Clearing the field and pin together keeps the display and the entered digits in
			// step.
			passwordField.setText("");
			nextButton.setText(Constants.NEXT);
			footerText.setText(R.string.password_change_head);
		}
	}

	// Shows the current pin in the passwordField view
	private void updatePasswordField() {
		// Setting the text fires afterTextChanged, which moves the cursor to the end.
		passwordField.setText(pin);
	}

	/*
	 * Finds the persisted app lock set. If no set is found, an empty one is
	 * stored. If no pin has been confirmed and the stored final password is
	 * not 4 digits long, the set is removed
	 */
	private void persistPinState() {
		// Reads the same preferences file as prefs, through a second handle.
		prefsState = getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
		prefsStateEditor = prefsState.edit();
		// A missing set is created empty, so later readers find the key.
		appLockKeys = prefsState.getStringSet(Constants.APPLOCK_KEY, null);

		if (appLockKeys == null) {

			appLockKeys = new HashSet<String>();
			prefsStateEditor.putStringSet(Constants.APPLOCK_KEY, appLockKeys);
			prefsStateEditor.commit();

		}

		// An absent final password defaults to 999999, which has six digits, so when no value is
		// stored and no PIN was confirmed the set is removed below.
		String stringFinalPassword = String.valueOf(prefs.getInt(
				Constants.passwordFinal, 999999));

		// An int loses leading zeros, so a stored 7 comes back as one character; one of three
		// resource strings is prefixed, chosen by length, before the 4-character test below.
		if (stringFinalPassword.length() == Constants.ONE) {
			stringFinalPassword = getResources().getString(R.string.zero_zero_zero)
					+ stringFinalPassword;
		} else if (stringFinalPassword.length() == Constants.TWO) {
			stringFinalPassword = getResources().getString(R.string.zero_zero)
					+ stringFinalPassword;
		} else if (stringFinalPassword.length() == Constants.THREE) {
			stringFinalPassword = getResources().getString(R.string.zero)
					+ stringFinalPassword;
		}

		if (appLockKeys != null && !pinConfirmed) {
			if (!(stringFinalPassword.length() == 4)) {
				// Passing null to putStringSet removes the key from the preferences.
				prefsStateEditor.putStringSet(Constants.APPLOCK_KEY, null);
				prefsStateEditor.commit();
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Keeps the cursor after the last digit each time the text changes.
		passwordField.setSelection(passwordField.getText().length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.one_button:
			// Accepts a digit only while the length is 0 to 3, so the fourth digit is the last one
			// taken.
			if (pin.length() <= 3) {
				pin += getResources().getString(R.string.one);
				updatePasswordField();
			}
			break;

		case R.id.two_button:
			if (pin.length() <= 3) {
				pin += getResources().getString(R.string.two);
			}
			updatePasswordField();
			break;

		case R.id.three_button:
			if (pin.length() <= 3) {
				pin += getResources().getString(R.string.three);
				updatePasswordField();
			}
			break;

		case R.id.four_button:
			if (pin.length() <= 3) {
				pin += getResources().getString(R.string.four);
				updatePasswordField();
			}
			break;

		case R.id.five_button:
			if (pin.length() <= 3) {
				pin += getResources().getString(R.string.five);
				updatePasswordField();
			}
			break;

		case R.id.six_button:
			if (pin.length() <= 3) {
				pin += getResources().getString(R.string.six);
				updatePasswordField();
			}
			break;

		case R.id.seven_button:
			if (pin.length() <= 3) {
				pin += getResources().getString(R.string.seven);
				updatePasswordField();
			}
			break;

		case R.id.eight_button:
			if (pin.length() <= 3) {
				pin += getResources().getString(R.string.eight);
				updatePasswordField();
			}
			break;

		case R.id.nine_button:
			if (pin.length() <= 3) {
				pin += getResources().getString(R.string.nine);
				updatePasswordField();
			}

			break;

		case R.id.back_button:
			// Removes the last digit; an empty pin is left as it is.
			if (pin.length() > 0) {
				StringBuilder newString = new StringBuilder(pin);
				newString.deleteCharAt(newString.length() - 1);
				pin = newString.toString();
				updatePasswordField();
			}
			break;

		case R.id.zero_button:
			if (pin.length() <= 3) {
				pin += getResources().getString(R.string.zero);
				updatePasswordField();
			}
			break;

		case R.id.cancel_button:
			resetOrFinish();
			break;

		case R.id.next_button:
			// The label decides the step: Next stores the first entry, and any other label runs
			// the confirm check.
			if (nextButton.getText().toString().equalsIgnoreCase(Constants.NEXT)) {
				RedGreenGoogleAnalytics
						.redGreenGoogleAnalytics(
								getApplicationContext(),
								getResources().getString(R.string.app_lock),
								getString(R.string.set_pin_screen_next_clicked),
								getString(R.string.te_setpassword_next_button_click));
				// Validation reads passwordField rather than pin; both hold the same digits
				// because every key copies pin into the field.
				if (!passwordField.getText().toString().equalsIgnoreCase("")) {
					if (passwordField.getText().toString().length() == 4) {
						newPassword = passwordField.getText().toString();
						SharedPreferences.Editor prefsEditor = prefs.edit();
						// parseInt drops leading zeros, so 0123 is stored as 123.
						prefsEditor.putInt(Constants.PASSWORDNEXT,
								Integer.parseInt(newPassword));
						prefsEditor.commit();
						// The field is cleared for the second pass, and the label change sends the
						// next tap into the confirm branch.
						pin = "";
						passwordField.setText("");
						nextButton.setText("Confirm");
						footerText.setText(R.string.password_change_confirm);

					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.please_enter_four_digits),
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.please_enter_new_password),
							Toast.LENGTH_LONG).show();

				}
			} else {
				RedGreenGoogleAnalytics
						.redGreenGoogleAnalytics(
								getApplicationContext(),
								getResources().getString(R.string.app_lock),
								getString(R.string.set_pin_screen_confirm_clicked),
								getString(R.string.te_setpassword_confirm_button_click));

				if (!passwordField.getText().toString().equalsIgnoreCase("")) {
					if (passwordField.getText().toString().length() == 4) {
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putInt(Constants.PASSWORD,
								Integer.parseInt(passwordField.getText()
										.toString()));

						// Both values went through parseInt, so the comparison is numeric. "0123"
						// and "0123" match as 123. Only a matching entry is committed as the PIN.
						if (Integer.parseInt(passwordField.getText().toString()) == prefs.getInt(
								Constants.PASSWORDNEXT, 0)) {
							prefsEditor.commit();

							// Set before leaving so that the onPause caused by finish keeps the
							// app-lock set.
							pinConfirmed = true;
							Intent passNext = new Intent(this,
									SetEmailActivity.class);
							// The confirmed PIN is passed on as the typed string, leading zeros
							// included.
							passNext.putExtra(Constants.PASSWORD, passwordField
									.getText().toString());
							// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
							// SetEmailActivity in the task.
							passNext.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(passNext);
							finish();

						} else {
							// On a mismatch the field keeps its digits and the screen stays on the
							// confirm step.
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.please_enter_correct_password),
									Toast.LENGTH_LONG).show();

						}

					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.please_enter_four_digit_password),
								Toast.LENGTH_LONG).show();

					}

				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.please_enter_correct_password),
							Toast.LENGTH_LONG).show();

				}
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// prefs must be set before any click or pause, since onClick and persistPinState both read
		// it.
		prefs = getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);

		setContentView(R.layout.activity_change_password);

		toolBar = (Toolbar) findViewById(R.id.tool_bar);

		setSupportActionBar(toolBar);

		getSupportActionBar().setTitle(
				getResources().getString(R.string.app_lock));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		passwordField = (EditText) findViewById(R.id.edtTxtPassword);
		passwordField.addTextChangedListener(this);

		footerText = (TextView) findViewById(R.id.applock_textview_footer);
		// Starts pin from whatever the field holds at creation, so the two agree.
		pin = passwordField.getText().toString();

		zeroButton = (TextView) findViewById(R.id.zero_button);
		zeroButton.setOnClickListener(this);

		oneButton = (TextView) findViewById(R.id.one_button);
		oneButton.setOnClickListener(this);

		twoButton = (TextView) findViewById(R.id.two_button);
		twoButton.setOnClickListener(this);

		threeButton = (TextView) findViewById(R.id.three_button);
		threeButton.setOnClickListener(this);

		fourButton = (TextView) findViewById(R.id.four_button);
		fourButton.setOnClickListener(this);

		fiveButton = (TextView) findViewById(R.id.five_button);
		fiveButton.setOnClickListener(this);

		sixButton = (TextView) findViewById(R.id.six_button);
		sixButton.setOnClickListener(this);

		sevenButton = (TextView) findViewById(R.id.seven_button);
		sevenButton.setOnClickListener(this);

		eightButton = (TextView) findViewById(R.id.eight_button);
		eightButton.setOnClickListener(this);

		nineButton = (TextView) findViewById(R.id.nine_button);
		nineButton.setOnClickListener(this);

		nextButton = (TextView) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);

		cancelButton = (TextView) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			// Logs which step the up arrow left from, then uses the same reset-or-finish path as
			// Cancel.
			if (nextButton.getText().toString()
					.equalsIgnoreCase(Constants.NEXT)) {
				RedGreenGoogleAnalytics
						.redGreenGoogleAnalytics(
								getApplicationContext(),
								getResources().getString(R.string.app_lock),
								getString(R.string.change_password_next_screen_back_button),
								getString(R.string.te_changepin_next_screen_back_button));

			} else {
				RedGreenGoogleAnalytics
						.redGreenGoogleAnalytics(
								getApplicationContext(),
								getResources().getString(R.string.app_lock),
								getString(R.string.change_password_confirm_screen_back_button),
								getString(R.string.te_changepin_confirm_screen_back_button));

			}

			resetOrFinish();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
				getApplicationContext(),
				getResources().getString(R.string.app_lock),
				getString(R.string.app_lock_set_pin_exit),
				getString(R.string.te_setpassword_screen_exited));
		// Runs on every pause, including the one caused by finish after a confirmed PIN.
		persistPinState();
	}

	@Override
	protected void onResume() {
		super.onResume();

		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
				getApplicationContext(),
				getResources().getString(R.string.app_lock),
				getString(R.string.app_lock_set_pin_enter),
				getString(R.string.te_setpassword_screen_entered));
	}

	@Override
	public void onStart() {
		super.onStart();

		// GA: starting event
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		// GA: ending event
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
