/*
 * Shows the battery level and three tabs of apps (all apps, system apps, CPU cooler) whose lists
 * live in the shared AppData singleton, and runs a one-tap cleanup. Tapping the save layout starts
 * CleanupTask, which estimates savings through BatteryAnalyze, turns Bluetooth off, lowers
 * brightness, caps the screen timeout and kills the listed processes, then shows a dialog summing
 * the savings. The savings fields are written by calculateSavings, capScreenTimeout and the
 * battery receiver, and read by showSavingsDialog on the main thread. Sort order and temperature
 * unit are kept in SharedPreferences and reapplied in onResume. The results gathered in awsData
 * are posted from onPause.
 */
package com.evmero.redgreen.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.awsmodels.SavebatteryAWSDataModel;
import com.evmero.redgreen.awspostdata.AWSRGPost;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.fragments.SaveBatteryAllAppsFragment;
import com.evmero.redgreen.fragments.SaveBatterySystemAppsFragment;
import com.evmero.redgreen.fragments.SavebatteryCPUCoolerFragment;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.global.BackgroundRunningApps;
import com.evmero.redgreen.global.CpuCool;
import com.evmero.redgreen.model.ComparatorMethod;
import com.evmero.redgreen.model.SaveBatteryModel;
import com.evmero.redgreen.runningapps.CommonLibrary;
import com.evmero.redgreen.runningapps.ProcessDetailInfo;
import com.evmero.redgreen.utility.BatteryAnalyze;
import com.evmero.redgreen.utility.PagerSlidingTabStrip;
import com.evmero.redgreen.utility.Utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SaveBattery extends AppCompatActivity {
	private ArrayList<ProcessDetailInfo> runningProcesses;
	private ActivityManager activityManager;
	private TextView remainingPercentageView;
	private TextView allAppsHeaderTitle;
	private TextView systemAppsHeaderTitle;
	private TextView systemAppsHeaderIcon;
	private ProgressDialog progressDialog;
	/**
	 * Set by the pager adapter in getItem and instantiateItem, and null until that page has been
	 * built; used to refresh a page by calling its onResume and to detach it after cleanup.
	 */
	public Fragment mFragmentAtPos0;
	public Fragment mFragmentAtPos1;
	public Fragment mFragmentAtPos2;
	private List<SaveBatteryModel> backgroundApps = new ArrayList<SaveBatteryModel>();
	private List<SaveBatteryModel> cpuCoolerApps = new ArrayList<SaveBatteryModel>();
	/**
	 * Screen-off timeout in milliseconds, read from the system setting by calculateSavings and
	 * again by capScreenTimeout.
	 */
	private int screenOffTimeout;
	private double cpuTemp;
	private BatteryAnalyze batteryAnalyze;
	/**
	 * Holds the screen-timeout percentage followed by "%" once calculateSavings reaches it; it
	 * stays empty if the settings read throws first, and the dialog then shows 0.00.
	 */
	private String screenTimeoutPer = "";
	private String savedShutdownPer;
	/**
	 * Holds two kinds of value: first the rounded timeout saving from calculateSavings, then, if
	 * capScreenTimeout changes the timeout, the previous timeout in milliseconds.
	 * showSavingsDialog tells them apart by testing whether the value is above 30000.
	 */
	private float screenTimeoutSavingsPer = 0.00f;
	/**
	 * Running sum of the process, Bluetooth, screen-timeout and brightness estimates.
	 */
	private float totalSavings = 0.00f;
	/**
	 * Total shown in the savings dialog, built there only from the parts that dialog counts.
	 */
	private float approximateSaving = 0.00f;
	/**
	 * Set only by the battery receiver when brightness was 165 or more; 0 means no reduction was
	 * recorded.
	 */
	private float reducedBrightnessPer = 0.00f;

	// Rounded Values
	private float processSavingsRounded = 0.00f;
	private float screenTimeoutSavingsRounded = 0.00f;

	/**
	 * True in Celsius mode and false in Fahrenheit mode, as set through cpuSettings and onResume.
	 */
	private boolean cpuCoolerEnabled;
	private float processSavingsPer = 0.00f;
	private String processSavingsText = "";
	private String brightnessSavingsText = "";
	private ProgressBar batteryProgress;
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;
	private LinearLayout saveBatteryLayout;
	/**
	 * Mirrors the preference under R.string.batterysetting, which defaults to true (Fahrenheit).
	 */
	private boolean showFahrenheit = true;
	private double cpuTempFahrenheit;
	/**
	 * Fahrenheit temperature from the launching intent; disableCpuCooler and onResume copy it back
	 * into cpuTempFahrenheit.
	 */
	private double originalCpuTempFahrenheit;
	/**
	 * -1 stands for sorting by name, the only value the shown code sets.
	 */
	private int sortType = -1;
	private double reducedCpuTempFahrenheit;
	private double reducedCpuTempCelsius;
	/**
	 * Saved under R.string.batterysorting and reloaded in onResume and in showSortDialog.
	 */
	private boolean sortAscending = true;
	private SaveBatteryPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private Bundle intentExtras;
	private Toolbar toolbar;
	private Dialog savingsDialog;
	/**
	 * Collects the cleanup results (Bluetooth state, savings strings, temperatures) for the post
	 * made in onPause.
	 */
	private SavebatteryAWSDataModel awsData = new SavebatteryAWSDataModel();
	private TextView cpuCoolerHeaderTitle;
	/**
	 * System brightness (0–255) read just before cleanup; it stays at 0.00 if the read throws, so
	 * the brightness step is skipped.
	 */
	private float originalBrightness = 0.00f;

	/**
	 * Runs on the CleanupTask worker thread before any setting is changed, so each estimate uses
	 * the user's current state. It gets the process saving for `size` apps, adds the Bluetooth
	 * saving, then reads the screen timeout and gets the saving for that timeout in minutes
	 * against 0.0. If the timeout setting is missing, the exception leaves the timeout fields and
	 * screenTimeoutPer unset, but the process and Bluetooth values are already stored. It always
	 * returns true when it doesn't throw.
	 */
	private boolean calculateSavings(int size) throws Settings.SettingNotFoundException {
		batteryAnalyze = new BatteryAnalyze();
		float processSavings = batteryAnalyze.getProcessBatterySavings(size, getApplicationContext());
		// Rounds to at most two decimals, with a dot in any locale so that parseFloat reads it
		// back, and drops trailing zeros. For example, 3.14159 becomes "3.14" and 2.50 becomes
		// "2.5", so the string built from it can be shorter than four characters.
		processSavingsPer = Float.parseFloat(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(processSavings));
		// Same rounded value as processSavingsPer; showSavingsDialog adds this one to
		// approximateSaving.
		processSavingsRounded = Float.parseFloat(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(processSavings));
		processSavingsText = processSavingsPer + "%";
		totalSavings += processSavingsPer;

		// The Bluetooth estimate takes no argument here, so it is added whether the adapter is on
		// or off; disableBluetooth runs only later.
		totalSavings = batteryAnalyze.getBluetoothBatterySavings() + totalSavings;
		// doInBackground calls this method before capScreenTimeout writes 30000, so this reads the
		// user's own timeout.
		screenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		// Integer division drops the leftover milliseconds before the float conversion: 45500 ms
		// becomes 45 s, then 45 / 60 = 0.75 minutes.
		float timeoutSecs = screenOffTimeout / 1000;
		float screenTimeoutSavings = batteryAnalyze.getScreenTimeoutSavings(timeoutSecs / 60.0f, 0.0f);
		screenTimeoutSavingsPer = Float.parseFloat(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(screenTimeoutSavings));
		screenTimeoutSavingsRounded = Float.parseFloat(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(screenTimeoutSavings));

		screenTimeoutPer = screenTimeoutSavingsPer + "%";
		totalSavings = totalSavings + screenTimeoutSavingsPer;
		return true;
	}

	// Sort by Ascending order
	private void sortAscending() {
		// Sorts the shared AppData lists in place; the fragments read those same lists, so a tab
		// shows the new order after its onResume runs.
		Collections.sort(AppData.getInstance().getSaveBatteryBackgroundApps(), ComparatorMethod.saveBatteryAscComparator);
		Collections.sort(AppData.getInstance().getSaveBatteryCPUCooler(), ComparatorMethod.saveBatteryAscComparator);
	}

	/**
	 * Writes the system brightness (0–255) and also sets the window's own brightness as a
	 * fraction, so this screen changes at once. For example, 165 gives 165 / 255 ≈ 0.647.
	 */
	private void setScreenBrightness(int brightness) {
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		Settings.System.putInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
		layoutParams.screenBrightness = brightness / 255.0f;
		this.getWindow().setAttributes(layoutParams);
	}

	// Sort by Descending order
	private void sortDescending() {
		Collections.sort(AppData.getInstance().getSaveBatteryBackgroundApps(), ComparatorMethod.saveBatteryDescComparator);
		Collections.sort(AppData.getInstance().getSaveBatteryCPUCooler(), ComparatorMethod.saveBatteryDescComparator);

	}

	/**
	 * Runs on the main thread from onCleanupDone. Each row shows "0.00 %" when its part was not
	 * computed or not counted, and approximateSaving adds up only the parts that are shown. The
	 * same strings go into awsData. The dialog cannot be cancelled, so OK is the only way out, and
	 * it also finishes the activity.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void showSavingsDialog() {

		savingsDialog = new Dialog(this);
		savingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		savingsDialog.setContentView(R.layout.savebattery_dialogue);
		savingsDialog.setCanceledOnTouchOutside(false);
		savingsDialog.setCancelable(false);

		TextView okButton = (TextView) savingsDialog.findViewById(R.id.ok);
		TextView timeoutText = (TextView) savingsDialog.findViewById(R.id.timeout);
		TextView processText = (TextView) savingsDialog.findViewById(R.id.shutting);
		TextView savingsText = (TextView) savingsDialog.findViewById(R.id.approx);
		TextView cpuTempText = (TextView) savingsDialog.findViewById(R.id.cpu_temp_reduced);
		TextView brightnessText = (TextView) savingsDialog.findViewById(R.id.screen_brightness);

		try {
			if (screenTimeoutPer.isEmpty()) {
				timeoutText.setText("0.00" + " %");
				awsData.setSavedScreenTimeoutPer("0.00");
			} else {
				// After capScreenTimeout this holds the previous timeout in milliseconds
				if (screenTimeoutSavingsPer > 30000f) {
					// Caps the counted timeout saving at 17.65. For example, a rounded 20.1 shows
					// "17.65%" and adds 17.65, while 12.3 keeps its own text and adds 12.3.
					if (screenTimeoutSavingsRounded > 17.65f) {
						screenTimeoutPer = "17.65" + "%";
						approximateSaving += 17.65f;
					} else {
						approximateSaving += screenTimeoutSavingsRounded;
					}
					timeoutText.setText(screenTimeoutPer + "");
					// Keeps the first four characters, so "17.65%" is stored as "17.6" and "12.3%"
					// as "12.3".
					awsData.setSavedScreenTimeoutPer(screenTimeoutPer.substring(0, 4));
				} else {
					timeoutText.setText("0.00" + " %");
					awsData.setSavedScreenTimeoutPer("0.00");
				}
			}
		} catch (StringIndexOutOfBoundsException e1) {
			e1.printStackTrace();
		}

		// Empty when calculateSavings did not get as far as the process estimate.
		if (processSavingsText.isEmpty()) {
			processText.setText("0.00" + " %");
			awsData.setSavedShutdownPer("0.00");
		} else {
			try {
				// A value equal to the one stored by the previous run is shown as 0.00 and not
				// counted again. The comparison uses the same four-character truncation, so 12.34
				// and 12.3 both compare as "12.3". A "0" is appended first, so a value such as 3.0
				// still has four characters ("3.00").
				if (prefs.getString(Constants.SHUTTING_DOWN, "").equals((processSavingsPer + "0").substring(0, 4))) {
					processText.setText("0.00" + " %");
					awsData.setSavedShutdownPer("0.00");
				} else {
					// The truncated value is also saved to preferences below, so a later run with
					// the same figure shows 0.00 for this row.
					savedShutdownPer = (processSavingsPer + "0").substring(0, 4);
					processText.setText((processSavingsPer + "0").substring(0, 4) + " %");
					awsData.setSavedShutdownPer((processSavingsPer + "0").substring(0, 4));
					approximateSaving += processSavingsRounded;

					prefsEditor.putString(Constants.SHUTTING_DOWN, ((processSavingsPer + "0").substring(0, 4)));
					// commit writes synchronously on the main thread, so the value is stored
					// before the dialog shows.
					prefsEditor.commit();
				}
			} catch (StringIndexOutOfBoundsException exp) {
				exp.printStackTrace();
			}
		}
		// The value comes from the battery receiver registered during cleanup; until that receiver
		// has run, it is 0 and this row shows 0.00.
		if (reducedBrightnessPer == 0) {
			brightnessText.setText("0.00" + " %");
			awsData.setReducedScreenBrightnessPer("0.00");
		} else {
			try {
				brightnessText.setText(reducedBrightnessPer + " %");
				awsData.setReducedScreenBrightnessPer(String.valueOf(reducedBrightnessPer));
				approximateSaving += reducedBrightnessPer;
			} catch (StringIndexOutOfBoundsException exp) {
				exp.printStackTrace();
			}
		}
		if (approximateSaving == 0) {
			savingsText.setText("0.00" + " %");
			awsData.setApproximateBatterySaving("0.00");
		} else {
			// The display uses the default locale, which may put a comma in the number, while the
			// awsData copy uses Locale.US so it always has a dot. For example, 23.4 becomes
			// "23.40".
			savingsText.setText(String.format("%.2f", approximateSaving) + " %");
			awsData.setApproximateBatterySaving(String.format(Locale.US, "%.2f", approximateSaving));
		}

		// The reduced temperatures come from the intent extras, not from this class; the pattern
		// always shows two decimals, so 98.5 becomes "98.50".
		DecimalFormat df = new DecimalFormat("#0.00");
		if (showFahrenheit == true) {
			cpuTempText.setText(df.format(reducedCpuTempFahrenheit) + " °F");
		} else {
			cpuTempText.setText(df.format(reducedCpuTempCelsius) + " °C");
		}

		// The stored value is the shown text, unit suffix included.
		awsData.setCpuTempReducedVal(cpuTempText.getText().toString());
		// Brings cpuCoolerEnabled and cpuTempFahrenheit in line with the chosen unit before the
		// dialog shows.
		cpuSettings();

		savingsDialog.setCanceledOnTouchOutside(false);
		savingsDialog.setDismissMessage(null);
		savingsDialog.setTitle(null);
		savingsDialog.show();

		// The dismiss check guards against a dialog that is already gone; finish() runs either
		// way.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != savingsDialog && savingsDialog.isShowing()) {
					savingsDialog.dismiss();
				}
				finish();
			}
		});
	}

	// Enabling cpu cooler
	private void enableCpuCooler() {

		cpuCoolerEnabled = true;
	}

	// Disabling cpu cooler
	private void disableCpuCooler() {
		cpuTempFahrenheit = originalCpuTempFahrenheit;
		cpuCoolerEnabled = false;
	}

	/**
	 * Records whether Bluetooth was on before the call. A null adapter (no Bluetooth on the
	 * device) leaves the result unset. disable() returns before the radio is actually off.
	 */
	private void disableBluetooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				awsData.setBluetoothResult("ON");
				mBluetoothAdapter.disable();
			} else {
				awsData.setBluetoothResult("OFF");
			}
		}
	}

	/**
	 * Reads the current brightness now, then registers a receiver for ACTION_BATTERY_CHANGED.
	 * Because that broadcast is sticky, the receiver gets the last battery intent soon after it
	 * registers, so the battery state is not what triggers it. When brightness is 165 or more, it
	 * sets 165 and records the estimated saving. For example, 255 gives
	 * getScreenBrightNessSavings(255, 165); a brightness of 120 changes nothing.
	 */
	private void reduceBrightnessOnBatteryChange() {
		batteryAnalyze = new BatteryAnalyze();
		try {
			originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregisters on the first delivery so that later battery broadcasts don't run
				// this block again.
				context.unregisterReceiver(this);
				if (originalBrightness >= 165) {
					setScreenBrightness(165);
					float brightnessSavings = batteryAnalyze.getScreenBrightNessSavings((int) originalBrightness, 165);
					// All three values come from the same "##.##" rounding, so the text, the
					// stored percentage and the total agree.
					brightnessSavingsText = Float.parseFloat(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(brightnessSavings)) + " %";
					reducedBrightnessPer = Float.parseFloat(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(brightnessSavings));
					totalSavings = Float.parseFloat(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(brightnessSavings)) + totalSavings;
				}

			}
		};
		registerReceiver(batteryReceiver, batteryFilter);
	}

	// Screen Timeout cap
	private void capScreenTimeout() {
		try {
			screenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			if (screenOffTimeout > 30000) {
				if (screenOffTimeout > 30 * 60 * 1000) {
					screenOffTimeout = 30 * 60 * 1000;
				}
				screenTimeoutSavingsPer = screenOffTimeout;
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);

			}
		} catch (Settings.SettingNotFoundException e) {
		}
	}

	/**
	 * The radio listeners only change fields and log events; nothing is sorted or saved until Done
	 * is tapped. Done sorts the shared lists, stores the order and refreshes page 0 or page 2, the
	 * pages where the sort menu is shown. Closing the dialog another way leaves sortAscending
	 * changed in memory only, and onResume reloads it from preferences.
	 */
	private void showSortDialog() {
		final Dialog sortingDialog = new Dialog(this);
		sortingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sortingDialog.setContentView(R.layout.cleanapp_sorting_dialog);

		TextView doneButton = (TextView) sortingDialog.findViewById(R.id.button_done);
		final RadioButton lastUsed = (RadioButton) sortingDialog.findViewById(R.id.last_used);
		final RadioGroup appGroup = (RadioGroup) sortingDialog.findViewById(R.id.app_setting_grp);
		final RadioGroup askBeforeGroup = (RadioGroup) sortingDialog.findViewById(R.id.ask_bfore_grp);
		lastUsed.setVisibility(View.GONE);

		// The attributes object is changed in place before show(); densities not listed keep the
		// default offsets.
		WindowManager.LayoutParams wmlp = sortingDialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		int density = getResources().getDisplayMetrics().densityDpi;
		switch (density) {
		case DisplayMetrics.DENSITY_HIGH:
			wmlp.x = 160;// x position
			wmlp.y = 60;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			wmlp.x = 200;// x position
			wmlp.y = 80;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			wmlp.x = 160;// x position
			wmlp.y = 120;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			wmlp.x = 160;// x position
			wmlp.y = 200;
			break;
		}
		if (sortType == -1) {
			appGroup.check(R.id.name);
		}
		// Reloaded so that the radio buttons show the saved order, not one changed earlier and
		// left unsaved.
		sortAscending = prefs.getBoolean(getString(R.string.batterysorting), sortAscending);
		if (sortAscending) {
			askBeforeGroup.check(R.id.ascending);
		} else {
			askBeforeGroup.check(R.id.decending);
		}
		appGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.name:
					sortType = -1;
					// Google Analytics for ID Code
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
							getResources().getString(R.string.save_battery), getString(
									R.string.save_battery_sorting_name), getResources().getString(R.string.te_savebattery_sorting_name));
					break;
				}
			}
		});
		askBeforeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.ascending:
					sortAscending = true;
					// Google Analytics for ID Code
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
							getResources().getString(R.string.save_battery), getString(
									R.string.save_battery_sorting_ascending), getResources().getString(
									R.string.te_savebattery_sorting_ascending));
					break;
				case R.id.decending:
					sortAscending = false;
					// Google Analytics for ID Code
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
							getResources().getString(R.string.save_battery), getString(
									R.string.save_battery_sorting_descending), getResources().getString(
									R.string.te_savebattery_sorting_descending));
					break;
				}
			}

		});
		sortingDialog.show();
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Google Analytics for ID Code
				RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
						getResources().getString(R.string.save_battery), getString(R.string.sorting_dialog_done_button), getResources()
								.getString(R.string.te_savebattery_sorting_done));
					// Sorts only when both shared lists exist; otherwise the order is saved
					// without sorting.
					if (AppData.getInstance().getSaveBatteryBackgroundApps() != null && AppData.getInstance().getSaveBatteryCPUCooler() != null) {
						if (sortAscending) {
							sortAscending();
						} else if (!sortAscending) {
							sortDescending();
						}
					}

				prefsEditor.putBoolean(getString(R.string.batterysorting), sortAscending);
				prefsEditor.commit();

				// Calls the fragment's onResume directly so it rereads the lists it has just
				// sorted; this needs the matching mFragmentAtPos field to be set.
				if (viewPager.getCurrentItem() == 0) {
					mFragmentAtPos0.onResume();
				} else if (viewPager.getCurrentItem() == 2) {
					mFragmentAtPos2.onResume();
				}
				sortingDialog.dismiss();
			}
		});
	}

	/**
	 * The Fahrenheit and Celsius boxes act as an exclusive pair. Done saves the choice under
	 * R.string.batterysetting, updates the cooler flag through cpuSettings and refreshes the CPU
	 * cooler page if it is showing.
	 */
	private void showSettingsDialog() {
		final Dialog settingsDialog = new Dialog(this);
		settingsDialog.setCanceledOnTouchOutside(false);
		settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		settingsDialog.setContentView(R.layout.save_battery_settings_dialog);
		final CheckBox fah = (CheckBox) settingsDialog.findViewById(R.id.fahrenheit);
		final CheckBox cel = (CheckBox) settingsDialog.findViewById(R.id.celcius);
		TextView doneButton = (TextView) settingsDialog.findViewById(R.id.button_done);
		// conversion for fahr
		fah.setChecked(prefs.getBoolean(getString(R.string.batterysetting), showFahrenheit));
		// Uses the in-memory showFahrenheit, which is reloaded from preferences only further down.
		cpuSettings();

		WindowManager.LayoutParams wmlp = settingsDialog.getWindow().getAttributes();
		wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		int density = getResources().getDisplayMetrics().densityDpi;
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			wmlp.x = 160;// x position
			wmlp.y = 40;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			wmlp.x = 160;// x position
			wmlp.y = 50;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			wmlp.x = 160;// x position
			wmlp.y = 60;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			wmlp.x = 200;// x position
			wmlp.y = 80;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			wmlp.x = 160;// x position
			wmlp.y = 120;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			wmlp.x = 160;// x position
			wmlp.y = 200;
			break;
		}
		settingsDialog.show();

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Google Analytics for ID Code
				RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
						getResources().getString(R.string.save_battery), getString(R.string.setting_dialog_done_button),
						getResources().getString(R.string.te_savebattery_settings_done_button));
				prefsEditor.putBoolean(getString(R.string.batterysetting), showFahrenheit);
				prefsEditor.commit();
				settingsDialog.dismiss();
				cpuSettings();
				if (viewPager.getCurrentItem() == 2) {
					mFragmentAtPos2.onResume();
				}
			}
		});
		// Reloaded from preferences with a default of true, so a choice from an earlier dialog
		// that was closed without Done is dropped here.
		showFahrenheit = prefs.getBoolean(getString(R.string.batterysetting), true);
		fah.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so this branch runs when it was
				// checked before the click. In both branches the box is then forced back to
				// checked.
				if (!fah.isChecked()) {
					// Google Analytics for ID Code
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
							getResources().getString(R.string.save_battery), getString(R.string.save_battery_fahrenheit_checked),
							getResources().getString(R.string.te_savebattery_fahrenheit_checked));
				} else {
					// Google Analytics for ID Code
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
							getResources().getString(R.string.save_battery), getString(R.string.save_battery_fahrenheit_unchecked),
							getResources().getString(R.string.te_savebattery_fahrenheit_unchecked));
				}
				// Setting both boxes keeps exactly one of them checked whatever the toggle did.
				fah.setChecked(true);
				cel.setChecked(false);
				showFahrenheit = true;
			}
		});
		cel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!cel.isChecked()) {
					// Google Analytics for ID Code
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
							getResources().getString(R.string.save_battery), getString(R.string.save_battery_celsius_checked),
							getResources().getString(R.string.te_savebattery_celsius_checked));
				} else {
					// Google Analytics for ID Code
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
							getResources().getString(R.string.save_battery), getString(R.string.save_battery_celsius_unchecked),
							getResources().getString(R.string.te_savebattery_celsius_unchecked));
				}
				fah.setChecked(false);
				cel.setChecked(true);
				showFahrenheit = false;
			}
		});

		if ((showFahrenheit) == true) {
			fah.setChecked(true);
			cel.setChecked(false);
		}

		else if ((showFahrenheit) == false) {
			cel.setChecked(true);
			fah.setChecked(false);
		}
	}

	/**
	 * Fahrenheit restores the original temperature and clears the cooler flag; Celsius sets the
	 * flag.
	 */
	public void cpuSettings() {
		if (showFahrenheit == true) {

			disableCpuCooler();

		} else {

			enableCpuCooler();

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_battery);

		viewPager = (ViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getResources().getString(R.string.save_battery));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		// Init vars
		activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		remainingPercentageView = (TextView) findViewById(R.id.remaining_percentage);
		allAppsHeaderTitle = (TextView) findViewById(R.id.allappsHeaderTitle);
		systemAppsHeaderTitle = (TextView) findViewById(R.id.systemappsHeaderTitle);
		systemAppsHeaderIcon = (TextView) findViewById(R.id.systemappsHeaderIcon);
		cpuCoolerHeaderTitle = (TextView) findViewById(R.id.cpucoolerappsHeaderTitle);
		allAppsHeaderTitle.setVisibility(View.VISIBLE);

		batteryProgress = (ProgressBar) findViewById(R.id.dynamic_battery_view);
		saveBatteryLayout = (LinearLayout) findViewById(R.id.save_battery_layout);

		saveBatteryLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Google Analytics for ID Code
				RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
						getResources().getString(R.string.save_battery), getString(R.string.battery_save_click_function),
						getResources().getString(R.string.te_savebattery_button));
				// Each tap starts a new task on the shared thread pool; the cancel-proof progress
				// dialog it shows blocks further taps while it runs.
				new CleanupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}
		});
		// The preferences must exist before onResume and before any CleanupTask is built, since
		// both use them; onCreate runs first.
		prefs = getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			// getDouble returns 0.0 for a missing key, so an intent without these extras leaves
			// every temperature at zero.
			cpuTemp = intentExtras.getDouble("cpuTemp");
			cpuTempFahrenheit = intentExtras.getDouble("cpuTempFar");
			originalCpuTempFahrenheit = intentExtras.getDouble("cpuTempFar");
			reducedCpuTempFahrenheit = intentExtras.getDouble("cpuReducedTempFar");
			reducedCpuTempCelsius = intentExtras.getDouble("cpuReducedTempCel");
		}

		// FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for a
		// position.
		pagerAdapter = new SaveBatteryPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		tabStrip.setIndicatorColor(getResources().getColor(R.color.applock_green_tab_selected));
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Exactly one header title is visible on each page; the system apps page also
				// shows its icon.
				if (position == 0) {
					// Google Analytics for ID Code
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
							getResources().getString(R.string.save_battery),
							getString(R.string.save_battery_all_apps_tab_clicked), getString(R.string.te_savebattery_moveto_all_apps_tab));
					allAppsHeaderTitle.setVisibility(View.VISIBLE);
					cpuCoolerHeaderTitle.setVisibility(View.GONE);
					systemAppsHeaderIcon.setVisibility(View.GONE);
					systemAppsHeaderTitle.setVisibility(View.GONE);

				} else if (position == 1) {
					// Google Analytics for ID Code
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
							getResources().getString(R.string.save_battery),
							getString(R.string.save_battery_system_apps_tab_clicked), getString(R.string.te_savebattery_moveto_system_apps_tab));
					systemAppsHeaderIcon.setVisibility(View.VISIBLE);
					systemAppsHeaderTitle.setVisibility(View.VISIBLE);
					allAppsHeaderTitle.setVisibility(View.GONE);
					cpuCoolerHeaderTitle.setVisibility(View.GONE);

				} else {
					// Google Analytics for ID Code
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
							getResources().getString(R.string.save_battery),
							getString(R.string.save_battery_cpu_cooler_tab_clicked), getString(R.string.te_savebattery_moveto_cpu_cooler_apps_tab));
					cpuCoolerHeaderTitle.setVisibility(View.VISIBLE);
					systemAppsHeaderIcon.setVisibility(View.GONE);
					systemAppsHeaderTitle.setVisibility(View.GONE);
					allAppsHeaderTitle.setVisibility(View.GONE);
				}
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// Menu items shared with other screens are hidden here.
		menu.findItem(R.id.item1).setVisible(false);
		menu.findItem(R.id.menu_auto_clean).setVisible(false);
		menu.findItem(R.id.menu_auto_speed_setting).setVisible(false);
		menu.findItem(R.id.menu_auto_speed_memory).setVisible(false);
		menu.findItem(R.id.menu_settings).setVisible(false);
		// Sort shows on pages 0 and 2 and the settings item only on page 2, based on the page
		// current when the menu is created.
		if (viewPager.getCurrentItem() == 0) {
			menu.findItem(R.id.menu_save_battery_settings).setVisible(false);
			menu.findItem(R.id.action_sort).setVisible(true);
		} else if (viewPager.getCurrentItem() == 1) {
			menu.findItem(R.id.menu_save_battery_settings).setVisible(false);
			menu.findItem(R.id.action_sort).setVisible(false);
		} else {
			menu.findItem(R.id.menu_save_battery_settings).setVisible(true);
			menu.findItem(R.id.action_sort).setVisible(true);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {

		case android.R.id.home:
			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
					getResources().getString(R.string.save_battery), getString(R.string.save_battery_screen_back_button),
					getString(R.string.te_savebattery_screen_back_button));
			onBackPressed();
			return true;

		case R.id.action_sort:

			// Google Analytics for ID Code
			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.save_battery),
					getString(R.string.save_battery_sorting), getString(R.string.te_savebattery_sorting));
			showSortDialog();
			break;

		case R.id.menu_save_battery_settings:

			// Google Analytics for ID Code
			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.save_battery),
					getString(R.string.save_battery_settings), getString(R.string.te_savebattery_settings));
			showSettingsDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The flag is cleared before sending, so only the first pause after it was set posts data.
		// With no network the data is not sent and the flag stays cleared.
		if ((prefs != null) && (Constants.isAWSSaveBatteryScreen)) {

			Constants.isAWSSaveBatteryScreen = false;
			// The battery value is taken from the shown text with "%" removed; for example, "57%"
			// gives "57".
			awsData.setBatteryPer(remainingPercentageView.getText().toString().replace("%", ""));
			awsData.setRunningAppsCount(AppData.getInstance().getSaveBatteryBackgroundApps().size());
			awsData.setCpuTemp(String.valueOf(cpuTemp));

			if (Utility.isNetworkAvailable(this)) {
				new AWSRGPost(this, Constants.AWS_SAVEBATTERYDETAILS).saveBatteryData(awsData);
			}
		}

		// Google Analytics for ID Code
		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.save_battery),
				getString(R.string.save_battery_exited), getResources().getString(R.string.te_savebattery_exited));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Google Analytics for ID Code
		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getResources().getString(R.string.save_battery),
				getString(R.string.save_battery_entered), getResources().getString(R.string.te_savebattery_entered));

		// The sort order and the unit are both reloaded from preferences on each resume.
		sortAscending = prefs.getBoolean(getString(R.string.batterysorting), sortAscending);

		float battLevel = Utility.getBatteryLevel(getApplicationContext());
		// The cast drops the fraction, so 57.8 shows "57%". A level of 0 or less shows a fixed
		// 15%.
		if (battLevel > 0) {
			remainingPercentageView.setText(((int) battLevel) + "%");
			batteryProgress.setProgress((int) battLevel);
		} else {
			remainingPercentageView.setText(15 + "%");
			batteryProgress.setProgress(15);
		}

		showFahrenheit = prefs.getBoolean(getString(R.string.batterysetting), true);

		// Same effect as disableCpuCooler; Celsius mode leaves both fields as they are.
		if ((showFahrenheit) == true) {
			// original temperature is stored in fahrenheit format
			cpuTempFahrenheit = originalCpuTempFahrenheit;
			cpuCoolerEnabled = false;
		}

		if (AppData.getInstance().getSaveBatteryBackgroundApps() != null && AppData.getInstance().getSaveBatteryCPUCooler() != null) {
			// Reapplies the saved order to the shared lists each time the screen resumes.
			if (sortAscending) {
				sortAscending();
			} else {
				sortDescending();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with activityStop in onStop so that analytics sees the screen's visible span.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Asynchronous task that kills background processes and applies the
	 * battery saving settings
	 */
	private class CleanupTask extends AsyncTask<Void, String, Void> {
		/**
		 * Runs on the main thread when the task is built, so the preference is cleared before the
		 * task starts.
		 */
		public CleanupTask() {

			prefsEditor.putBoolean(getString(R.string.cpuCoolerTemp), false);
			prefsEditor.commit();
		}

		@Override
		protected void onPreExecute() {

			progressDialog = new ProgressDialog(SaveBattery.this);
			progressDialog.setMessage("Processing...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				runningProcesses = CommonLibrary.GetRunningProcess(getApplicationContext(), activityManager,
						Integer.MIN_VALUE, Constants.SECURITY_LEVEL, false);

				List<SaveBatteryModel> runningBackgroundApps = AppData.getInstance().getSaveBatteryBackgroundApps();
				List<SaveBatteryModel> cpuApps = AppData.getInstance().getSaveBatteryCPUCooler();

				if (runningBackgroundApps != null) {
					calculateSavings(runningBackgroundApps.size());
				} else {
					calculateSavings(0);
				}

				disableBluetooth();
				reduceBrightnessOnBatteryChange();
				capScreenTimeout();
				if (runningBackgroundApps != null) {
					for (SaveBatteryModel app : runningBackgroundApps) {
						activityManager.killBackgroundProcesses(app.getPackageName());
					}
				}
				if (cpuApps != null && !cpuApps.isEmpty()) {
					for (SaveBatteryModel cpuAppStop : cpuApps) {
						String appLabelStr = cpuAppStop.getAppTitle();
						if (runningProcesses != null && !runningProcesses.isEmpty()) {
							for (ProcessDetailInfo process : runningProcesses) {
								// Matches by label, ignoring case, so every running process with
								// that label is selected.
								if (process.getLabel().equalsIgnoreCase(appLabelStr)) {
									process.setSelected(true);
								}
							}
						}
						// Called once per CPU cooler app with the whole list, so with three apps
						// it runs three times; selections made for earlier apps are still set.
						CommonLibrary.KillProcess(getApplicationContext(), runningProcesses, activityManager, true);
					}
				}
				// If either list is null, this throws, and the catch skips the remaining steps,
				// the rebuild tasks included.
				runningBackgroundApps.clear();
				cpuApps.clear();
				AppData.getInstance().setSaveBatteryCPUCooler(cpuApps);
				AppData.getInstance().setSaveBatteryBackgroundApps(runningBackgroundApps);
				// Calls onDetach directly on the fragment of the page being shown.
				if (viewPager.getCurrentItem() == 0) {
					mFragmentAtPos0.onDetach();
				}
				if (viewPager.getCurrentItem() == 1) {
					mFragmentAtPos1.onDetach();
				}
				if (viewPager.getCurrentItem() == 2) {
					mFragmentAtPos2.onDetach();
				}

				// Start AppData re-preparations
				new BackgroundRunningApps(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				new CpuCool(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			onCleanupDone(result);

		}

		protected void onCleanupDone(Void result) {

			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			showSavingsDialog();
		}
	}

	/**
	 * Three fixed pages whose order matches the indexes used throughout the activity.
	 */
	class SaveBatteryPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "All Apps", "System Apps", "CPU Cooler" };
		private final int[] icons = { R.drawable.nav_app_manager, R.drawable.nav_applock, R.drawable.nav_boost_memory };
		FragmentManager fragmentManager;

		public SaveBatteryPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentManager = fm;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are never removed or reordered, so notifyDataSetChanged keeps the fragments
			// that already exist.
			return POSITION_UNCHANGED;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The icon span is built, but the tabs get no title
			Drawable drawable = getResources().getDrawable(icons[position]);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			SpannableString sb = new SpannableString(" ");
			ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return null;
		}

		/**
		 * Assigns the `mFragmentAtPos` fields for each page shown, also when the fragment manager
		 * hands back a fragment restored after recreation without calling getItem.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already in the fragment manager or calls getItem
			// to build one.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				mFragmentAtPos0 = fragment;
			} else if (position == 1) {
				mFragmentAtPos1 = fragment;
			} else if (position == 2) {
				mFragmentAtPos2 = fragment;
			}
			return fragment;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0–2 return null.
			Fragment fragment = null;
			switch (position) {
			case 0:
				mFragmentAtPos0 = new SaveBatteryAllAppsFragment();
				fragment = mFragmentAtPos0;
				break;
			case 1:
				mFragmentAtPos1 = new SaveBatterySystemAppsFragment();
				fragment = mFragmentAtPos1;
				break;
			case 2:
				mFragmentAtPos2 = new SavebatteryCPUCoolerFragment();
				Bundle args = new Bundle();
				// cpuTemp has been read from the intent in onCreate before the adapter is created,
				// so the argument holds that value, or 0.0 without extras.
				args.putDouble("CPUTEMP", cpuTemp);
				mFragmentAtPos2.setArguments(args);
				fragment = mFragmentAtPos2;

				break;
			}
			return fragment;
		}
	}

}
