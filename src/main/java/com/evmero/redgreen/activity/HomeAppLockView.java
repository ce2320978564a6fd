/*
 * An Android PIN-pad screen that unlocks when the typed digits match the PIN stored in shared
 * preferences. Digit and back buttons edit `enteredPin` and copy it into the password field. The
 * field's text watcher calls `verifyPassword` after every change, so a correct fourth digit
 * unlocks without the tick button. On a match, a launch intent carrying the `TOP_PACKAGE` extra
 * just finishes this screen; any other launch opens `AppLockHomeActivity` first. The title and
 * logo come from the package manager, and lifecycle callbacks send analytics events.
 */
package com.evmero.redgreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.utility.Utility;

public class HomeAppLockView extends Activity implements TextWatcher,
		View.OnClickListener {

	/**
	 * Static and assigned in `onCreate`, so it must be set before `showAppTitleAndLogo` runs;
	 * `onResume` calls that method again.
	 */
	private static PackageManager packageManager = null;
	private TextView forgotPasswordView, oneButton, twoButton, threeButton,
			fourButton, fiveButton, sixButton, sevenButton, eightButton,
			nineButton, zeroButton, appLockTitle = null;
	private ImageView appLogoView, deepLinkIcon;
	private RelativeLayout permissionView;
	/**
	 * Digits typed so far. Digit cases append only while the length is at most `Constants.THREE`,
	 * and `verifyPassword` acts only at exactly `Constants.FOUR`.
	 */
	private String enteredPin = "";
	/**
	 * Read from preferences in `onCreate`, but `showAppTitleAndLogo` overwrites it with
	 * `Constants.PACKAGE_NAME` right after.
	 */
	private String topPackageName = "";
	private EditText passwordField = null;
	private ImageView backButton, tickButton;
	private SharedPreferences prefs;

	/* Send forgot password details */
	private void sendForgotPasswordEmail() {

		// The PIN is stored as an int, with 0 when none has been saved, and it is turned into text
		// for the recovery message.
		String pin = String.valueOf(prefs.getInt(Constants.PASSWORD, 0));
		String recoverEmailText = prefs.getString(
				getResources().getString(R.string.forgot_email_done), "");

		// The recovery address falls back to an empty string when no address was ever stored under
		// that key.
		Utility.confirmEmailSendForgotPassword(getApplicationContext(),
				recoverEmailText, pin);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pin_pad);

		// The same preferences file that the settings screens read and write, so the PIN, recovery
		// email and `TOP_PACKAGE` are shared with them.
		prefs = getSharedPreferences(Constants.REDGREEN_PREFS,
				Context.MODE_PRIVATE);

		packageManager = getPackageManager();
		appLockTitle = (TextView) findViewById(R.id.applock_title);

		forgotPasswordView = (TextView) findViewById(R.id.forgotPassword);
		forgotPasswordView.setOnClickListener(this);
		appLogoView = (ImageView) findViewById(R.id.logoIcon);
		deepLinkIcon = (ImageView) findViewById(R.id.deepLinkIcon);
		permissionView = (RelativeLayout) findViewById(R.id.ds_permission_view);
		// Only the logo is shown here; the deep-link icon and permission view from the shared
		// layout stay hidden.
		deepLinkIcon.setVisibility(View.GONE);
		permissionView.setVisibility(View.GONE);
		appLogoView.setVisibility(View.VISIBLE); 

		passwordField = (EditText) findViewById(R.id.edtTxtPassword);
		// Every `setText` on this field fires `afterTextChanged`, which runs `verifyPassword`;
		// that is how entry is checked automatically.
		passwordField.addTextChangedListener(this);
		// Starts `enteredPin` from whatever text the field already holds, so the two stay in step.
		enteredPin = passwordField.getText().toString();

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

		backButton = (ImageView) findViewById(R.id.back_button);
		tickButton = (ImageView) findViewById(R.id.tick_button);
		backButton.setOnClickListener(this);
		tickButton.setOnClickListener(this);

		topPackageName = prefs.getString(Constants.TOP_PACKAGE, "");
		showAppTitleAndLogo();
		/* Hiding keypad while clicking on edit text */
		passwordField.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hands the event to the view so focus and caret still work, then hides the soft
				// keyboard. Returning true consumes the touch, so digits can only come from the
				// on-screen pad.
				v.onTouchEvent(event);
				InputMethodManager inputManager = (InputMethodManager) v
						.getContext().getSystemService(INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.hideSoftInputFromWindow(v.getWindowToken(),
							Constants.ZERO);
				}
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.forgotPassword:
			// The forgot tap is logged first, then the stored PIN is mailed to the recovery
			// address.
			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
					getApplicationContext(), getResources().getString(
							R.string.app_lock), getString(
							R.string.app_lock_forgot_password_button_click),
					getString(R.string.te_lock_screen_forgot_button_click));
			sendForgotPasswordEmail();
			break;

		case R.id.one_button:
			// Each digit case follows one pattern: append only while there is room for another
			// digit, then mirror the PIN into the field.
			if (enteredPin.length() <= Constants.THREE) {
				enteredPin = enteredPin + "1";
				updatePinDisplay();
			}
			break;

		case R.id.two_button:
			if (enteredPin.length() <= Constants.THREE) {
				enteredPin = enteredPin + "2";
			}
			// Unlike the other digits, this refreshes the field even when the PIN is already full.
			// That re-runs `verifyPassword` through the text watcher.
			updatePinDisplay();
			break;

		case R.id.three_button:
			if (enteredPin.length() <= Constants.THREE) {
				enteredPin = enteredPin + "3";
				updatePinDisplay();
			}
			break;

		case R.id.four_button:
			if (enteredPin.length() <= Constants.THREE) {
				enteredPin = enteredPin + "4";
				updatePinDisplay();
			}
			break;

		case R.id.five_button:
			if (enteredPin.length() <= Constants.THREE) {
				enteredPin = enteredPin + "5";
				updatePinDisplay();
			}
			break;

		case R.id.six_button:
			if (enteredPin.length() <= Constants.THREE) {
				enteredPin = enteredPin + "6";
				updatePinDisplay();
			}
			break;

		case R.id.seven_button:
			if (enteredPin.length() <= Constants.THREE) {
				enteredPin = enteredPin + "7";
				updatePinDisplay();
			}
			break;

		case R.id.eight_button:
			if (enteredPin.length() <= Constants.THREE) {
				enteredPin = enteredPin + "8";
				updatePinDisplay();
			}
			break;

		case R.id.nine_button:
			if (enteredPin.length() <= Constants.THREE) {
				enteredPin = enteredPin + "9";
				updatePinDisplay();
			}
			break;

		case R.id.back_button:
			// Removes the last digit; on an empty PIN nothing happens, so the index never goes
			// negative.
			if (enteredPin.length() > Constants.ZERO) {
				StringBuilder stringBuilder = new StringBuilder(enteredPin);
				stringBuilder.deleteCharAt(stringBuilder.length()
						- Constants.ONE);
				enteredPin = stringBuilder.toString();
				updatePinDisplay();
			}
			break;

		case R.id.zero_button:
			if (enteredPin.length() <= Constants.THREE) {
				enteredPin = enteredPin + "0";
				updatePinDisplay();
			}
			break;

		case R.id.tick_button:
			// Explicit check, which does the same as the automatic check triggered by the text
			// watcher.
			verifyPassword();
			break;

		default:
			break;
		}
	}

	/* Update the Pin Pad on clicking the number button from 1 to 9 and 0 */
	private void updatePinDisplay() {
		// Triggers `afterTextChanged` and therefore `verifyPassword`.
		passwordField.setText(enteredPin);

	}

	/* Verifying user entered password with the actual password */
	private void verifyPassword() {
		int actualPassword = prefs.getInt(Constants.PASSWORD, 0);
		// Shorter entries are ignored. `parseInt` only ever sees digit characters, because only
		// digits are appended. For example, "0042" parses to 42 and matches a stored 42.
		if (enteredPin.length() == Constants.FOUR
				&& actualPassword == Integer.parseInt(enteredPin)) {
			// The extra marks a launch over a locked app rather than the app's own entry.
			if (getIntent().hasExtra(Constants.TOP_PACKAGE)) {
				/* Shown by the service over a locked app: only close, leaving that app in front */
				HomeAppLockView.this.finish();
				return;
			}
			Intent appStatusIntent = new Intent(HomeAppLockView.this,
					AppLockHomeActivity.class);
			// With `NO_HISTORY`, the home activity is dropped from the back stack as soon as the
			// user leaves it.
			appStatusIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(appStatusIntent);
			HomeAppLockView.this.finish();

		} else if (enteredPin.length() == Constants.FOUR
				&& actualPassword != Integer.parseInt(enteredPin)) {
			// `enteredPin` must be cleared before `setText("")`. The watcher re-enters
			// `verifyPassword`, and with an empty PIN neither branch matches; clearing in the
			// other order would repeat the mismatch branch.
			enteredPin = "";
			passwordField.setText("");
			passwordField.setEnabled(true);
			passwordField.setFocusable(true);
			passwordField.setFocusableInTouchMode(true);
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.invalid_password),
					Toast.LENGTH_SHORT).show();

		}
	}

	/* Getting this app's details and setting its logo and title */
	public void showAppTitleAndLogo() {
		// Always shows this app's own label and icon, whatever package was read from preferences.
		topPackageName = Constants.PACKAGE_NAME;
		try {
			// The lookup can throw if the package is not found; the catch below covers that and
			// any cast failure.
			ApplicationInfo ai = packageManager.getApplicationInfo(
					topPackageName, PackageManager.GET_META_DATA);
			String appLabel = (String) packageManager.getApplicationLabel(ai);
			Drawable appIcon = packageManager.getApplicationIcon(topPackageName);
			appLockTitle.setText(appLabel);
			appLogoView.setImageDrawable(appIcon);
		} catch (Exception e) {
			// On failure, the trace is passed to `AWSExceptionDataBuild` and printed, and the
			// title and logo keep their layout defaults.
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable passSequence) {
		// Keeps the caret after the last digit once the text is replaced.
		passwordField.setSelection(passSequence.length());
		verifyPassword();

	}

	@Override
	protected void onResume() {
		super.onResume();

		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
				getApplicationContext(), getResources().getString(
						R.string.app_lock), getString(R.string.applock_lockscreen_entered),
				getString(R.string.te_lock_screen_entered));

		// Installs a fresh keyboard-hiding listener on each resume, replacing the one set in
		// `onCreate`.
		passwordField.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						v.onTouchEvent(event);
						InputMethodManager inputManager = (InputMethodManager) v
								.getContext().getSystemService(
										INPUT_METHOD_SERVICE);
						if (inputManager != null) {
							inputManager.hideSoftInputFromWindow(
									v.getWindowToken(), Constants.ZERO);
						}

						return true;
					}
				});
		showAppTitleAndLogo();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu show even though no items are added here.
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
				getApplicationContext(), getResources().getString(
						R.string.app_lock), getString(R.string.applock_lockscreen_exited),
				getString(R.string.te_lock_screen_exited));
		
	}

	@Override
	public void onStart() {
		super.onStart();

		// Paired with `activityStop` in `onStop` so the tracker sees matching start and stop
		// calls.
		EasyTracker.getInstance(this).activityStart(this); // Google Analytics
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this); // Google Analytics
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
