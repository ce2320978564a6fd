/*
 * A settings screen with one checkbox that turns push notifications on or off, defaulting to on.
 * Each toggle logs an analytics event, writes and commits the `NOTIFICATIONS` preference, and maps
 * the state to "1" or "0". If a registration id is stored, that state and id are sent to
 * `PushTask`. The toolbar shows a logo with an empty title and an up button; entry and exit are
 * logged as analytics events.
 */
package com.evmero.redgreen.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.awspostdata.PushTask;
import com.evmero.redgreen.constants.Constants;

/**
 * The Activity for Settings how Push Notifications has to be happen in the app
 */
public class PushNotificationSettingsActivity extends AppCompatActivity {
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * Set to "1" or "0" in the listener just before it is sent with `PushTask`.
	 */
	private String notificationState;
	private CheckBox notificationSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_notification_settings);
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		notificationSwitch = (CheckBox) findViewById(R.id.notification_switch);
		// calls tool bar to display in activity
		setSupportActionBar(toolbar);
		// The logo replaces the text title, which is blanked to an empty string.
		getSupportActionBar().setLogo(R.drawable.redgreen_txt);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		prefs = getSharedPreferences(Constants.REDGREEN_PREFS,
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Notifications count as on until the user turns them off here.
		notificationSwitch.setChecked(prefs.getBoolean(
				Constants.NOTIFICATIONS, true));
		// Attached after the initial `setChecked`, so showing the saved state sends no event and
		// no `PushTask`.
		notificationSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
									getApplicationContext(),
									getResources().getString(R.string.push_notific_settings_screen),
									getString(R.string.push_notific_settings_switch_on),
									getResources().getString(R.string.te_push_notifications_on));
							prefsEditor.putBoolean(Constants.NOTIFICATIONS, true);
							notificationState = "1";

						} else {
							RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
									getApplicationContext(),
									getResources().getString(R.string.push_notific_settings_screen),
									getString(R.string.push_notific_settings_switch_off),
									getResources().getString(R.string.te_push_notifications_off));
							prefsEditor.putBoolean(Constants.NOTIFICATIONS, false);
							notificationState = "0";
						}
						// Committed before the server call, so the local choice is kept even if
						// `PushTask` fails.
						prefsEditor.commit();
						// Null when no registration id was ever stored; then only the local
						// preference changes.
						String regId = prefs.getString(Constants.regId,
								null);
						if (regId != null) {
							new PushTask(
									PushNotificationSettingsActivity.this,
									regId, notificationState).execute();
						}

					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		/* calls for back button action in the toolbar */
		case android.R.id.home:

			// Up behaves like the system back button and returns to the previous screen.
			onBackPressed();

			break;
		default:
			// Other items are reported as unhandled, without passing them to the superclass.
			result = false;
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
				getApplicationContext(),
				getResources().getString(
						R.string.push_notific_settings_screen),
				getResources().getString(
						R.string.push_notific_settings_screen_exited),
				getResources().getString(
						R.string.te_push_notific_settings_screen_exited));

	}

	@Override
	protected void onResume() {
		super.onResume();
		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
				getApplicationContext(),
				getResources().getString(
						R.string.push_notific_settings_screen),
				getResources().getString(
						R.string.push_notific_settings_screen_entered),
				getResources().getString(
						R.string.te_push_notific_settings_screen_entered));
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
