/*
 * A preferences screen that totals cleaning history from the database and shows junk cleaned,
 * memory cleaned and the last-cleaned date. It also shows tutorial and auto-lock checkboxes, each
 * written to shared preferences and committed on every toggle. Auto-lock can only be switched on
 * once a recovery email is stored; otherwise the box is unchecked again and a dialog asks the user
 * to set a password. A row opens the push notifications screen, and toggles, back presses, entry
 * and exit are logged as analytics events.
 */
package com.evmero.redgreen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.text.BidiFormatter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.db.SavingDatabaseAdapter;
import com.evmero.redgreen.model.CacheList;

import java.util.List;

/*
* 
 * Preferences screen of the app
 * Tutorial switch 
 * 
 * App lock switch
 * 
 */
public class NavigationPreferencesActivity extends AppCompatActivity {
	private Toolbar toolbar;
	private TextView junkCleanedView, memoryCleanedView;
	private TextView lastCleanedView;
	private CheckBox tutorialSwitch, autoLockSwitch;
	private SharedPreferences prefs;
	/**
	 * One editor shared by both checkbox listeners; each change is committed right away.
	 */
	private SharedPreferences.Editor prefsEditor;
	private RelativeLayout notificationsLayout;
	/**
	 * Read once in `onCreate`, so an email saved elsewhere while this screen stays alive is not
	 * seen until the activity is recreated.
	 */
	private String recoveryEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.navigation_preferences_layout);

		toolbar = (Toolbar) findViewById(R.id.tool_bar);

		/* creates tutorial switch */
		tutorialSwitch = (CheckBox) findViewById(R.id.tutorialSwitch);
		autoLockSwitch = (CheckBox) findViewById(R.id.appsAutoLock);
		notificationsLayout = (RelativeLayout) findViewById(R.id.notifications_layout);

		junkCleanedView = (TextView) findViewById(R.id.tvJunkCleaned);
		memoryCleanedView = (TextView) findViewById(R.id.tvMemoryCleaned);
		lastCleanedView = (TextView) findViewById(R.id.tvLastCleaned);
		String updatedDate = "";
		long cacheColumnValue = 0;
		int ramColumnValue = 0;

		/*
		 * Getting both Cache clean and Ram clean from database and storing it
		 * for display
		 */
		List<CacheList> cachelists = SavingDatabaseAdapter.getInstance()
				.getAllCache();
		// With no rows, the totals stay 0 and the date stays empty, and those defaults are what
		// get displayed.
		if (cachelists != null && !cachelists.isEmpty()) {

			// Cache and RAM values are summed over all rows, while `updatedDate` ends as the date
			// of the last row in list order. For example, rows with cache 1024 and 2048 give 3072
			// bytes.
			for (CacheList cacheList : cachelists) {
				cacheColumnValue += cacheList.getCacheClean();
				ramColumnValue += cacheList.getRamClean();
				updatedDate = cacheList.getUpdatedDate();

			}

		}
		// converting file size to user readable format
		String fileSize = Formatter.formatShortFileSize(
				getApplicationContext(), cacheColumnValue);
		// handling bidirectional language
		fileSize = BidiFormatter.getInstance().unicodeWrap(fileSize);

		// The values are appended to label text already in the layout, hence the leading space.
		junkCleanedView.append(" " + fileSize);
		// RAM is shown as the raw summed integer followed by the MB unit string, with no size
		// formatting.
		memoryCleanedView.append(" " + ramColumnValue
				+ getResources().getString(R.string.mb_unit));
		lastCleanedView.append(" " + updatedDate);

		prefs = getSharedPreferences(Constants.REDGREEN_PREFS,
				Context.MODE_PRIVATE);
		recoveryEmail = prefs.getString(
				getResources().getString(R.string.forgot_email_done), "");

		prefsEditor = prefs.edit();

		/* restores the tutorial switch state from preferences */
		if (prefs.getBoolean(Constants.TUTORIALS, false)) {
			tutorialSwitch.setChecked(true);
		} else {
			tutorialSwitch.setChecked(false);
		}

		tutorialSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
									getApplicationContext(), getResources()
											.getString(R.string.preference_screen),
									getString(R.string.preference_tutorials_switch_on),
									getResources().getString(R.string.te_preference_tutorials_switch_on));

							prefsEditor.putBoolean(Constants.TUTORIALS, true);
							prefsEditor.commit();
						} else {

							RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
									getApplicationContext(), getResources()
											.getString(R.string.preference_screen),
									getString(R.string.preference_tutorials_switch_off),
									getResources().getString(R.string.te_preference_tutorials_switch_off));

							prefsEditor.putBoolean(Constants.TUTORIALS, false);
							prefsEditor.commit();
						}

					}
				});

		// Defaults to off when never set, and is likewise restored before its listener exists.
		if (prefs.getBoolean(Constants.AUTOLOCK, false)) {
			autoLockSwitch.setChecked(true);
		} else {
			autoLockSwitch.setChecked(false);
		}

		autoLockSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Both directions are saved only when a recovery email exists.
						if (recoveryEmail.length() != Constants.ZERO) {
							if (isChecked) {
								RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
										getApplicationContext(), getResources()
												.getString(R.string.preference_screen),
										getString(R.string.preference_auto_app_lock_switch_on),
										getResources().getString(R.string.te_preference_automatically_lock_apps_switch_on));

								prefsEditor.putBoolean(Constants.AUTOLOCK,
										true);
								prefsEditor.commit();
							} else {

								RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
										getApplicationContext(), getResources()
												.getString(R.string.preference_screen),
										getString(R.string.preference_auto_app_lock_switch_off),
										getResources().getString(R.string.te_preference_automatically_lock_apps_switch_off));

								prefsEditor.putBoolean(Constants.AUTOLOCK,
										false);
								prefsEditor.commit();
							}
						} else if (isChecked) {
							// Unchecking fires this listener again with `isChecked` false. In this
							// no-email branch that call does nothing, because the `else-if` needs
							// `isChecked`, so there is no loop.
							autoLockSwitch.setChecked(false);
							setPasswordDialog();
						}

					}
				});
		
		/* Push Notification Settings on Clicking*/
		notificationsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens `PushNotificationsActivity` on top of this screen; this screen stays in
				// the back stack.
				startActivity(new Intent(NavigationPreferencesActivity.this,PushNotificationsActivity.class));
				
			}
		});

		// calls tool bar to display in activity
		setSupportActionBar(toolbar);
		// `setSupportActionBar` must run first, or `getSupportActionBar` returns null here.
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True marks the up button as handled; other items go to the superclass.
		boolean result = true;
		switch (item.getItemId()) {

		/* calls for back button action in the toolbar */
		case android.R.id.home:
		    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
					    getApplicationContext(), getResources().getString(R.string.preference_screen),
					    getString(R.string.preference_screen_back_button),
					    getResources().getString(R.string.te_preference_screen_back_button));
		  
			// Closes the screen after logging, returning to whatever launched it.
			finish();
			
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
				getApplicationContext(), getResources().getString(
						R.string.preference_screen), getString(R.string.preference_screen_exited),
				getResources().getString(R.string.te_preference_exited));

	}
	@Override
	protected void onResume() {
		super.onResume();
		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
				getApplicationContext(), getResources().getString(
						R.string.preference_screen), getString(R.string.preference_screen_entered),
				getResources().getString(R.string.te_preference_entered));
		}

	@Override
	public void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

	/*
	 * shows a dialog asking to set a password first
	 */
	protected void setPasswordDialog() {

		final Dialog dialog = new Dialog(NavigationPreferencesActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.usage_states_dialogue);
		// Touching outside does not close it, so the user has to read it and press OK.
		dialog.setCanceledOnTouchOutside(false);

		TextView ok = (TextView) dialog.findViewById(R.id.ok);
		TextView msgHeader = (TextView) dialog.findViewById(R.id.msg_header);
		TextView msgText = (TextView) dialog.findViewById(R.id.msg);
		msgText.setText(R.string.preference_applock_dlg_msg);
		msgHeader.setText(R.string.preference_applock_dlg_msg_header);
		
		dialog.show();
		// The listener is attached after `show()`; OK only dismisses the dialog and changes no
		// preference.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
	}

}
