/*
 * Hosts a two-tab pager of installed and favorite apps under a header that shows app counts or,
 * when the screen is launched with notification text, that text instead. onCreate sets up the
 * toolbar, starts RedGreenService if it isn't running and reads the launch extras. A passed
 * package name refreshes the header and opens the system uninstall dialog.
 * updateInstalledAppsCountOnHeader reads both lists from DatabaseHandler and stores the counts in
 * fields that onPause later sends in an AWS post. Selecting a page clears the shared AppData
 * locked state and onPause sets it again, so the two must stay paired.
 */
package com.evmero.redgreen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.awsmodels.AppManagerAWSDataModel;
import com.evmero.redgreen.awspostdata.AWSRGPost;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.db.DatabaseHandler;
import com.evmero.redgreen.fragments.AppManagerFavoriteFragment;
import com.evmero.redgreen.fragments.AppManagerInstalledAppsFragment;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.AppManagerNotificationModel;
import com.evmero.redgreen.model.LockedAppsCount;
import com.evmero.redgreen.service.RedGreenService;
import com.evmero.redgreen.utility.PagerSlidingTabStrip;
import com.evmero.redgreen.utility.Utility;

public class AppManager extends AppCompatActivity {

	/**
	 * Set only inside TabPagerAdapter.getItem, so each holds the fragment the adapter most
	 * recently created for that position and is null until then.
	 */
	public Fragment mFragmentAtPos0, mFragmentAtPos1;
	/**
	 * Filled by updateInstalledAppsCountOnHeader and read by onPause for the AWS post; they stay 0
	 * if the header was never updated.
	 */
	private int totalCount, installedCount, favCount;

	/**
	 * Text cut from the launch notification between the R.string.than and R.string.days strings;
	 * null when there was no notification text or either marker is missing.
	 */
	private String notificationDays;
	public static class DayDiffCountClass {
		/**
		 * Returns the text after the first occurrence of open, up to the next occurrence of close,
		 * or null if any argument is null or either marker is missing. The search for close starts
		 * after open ends, so with open and close both "X", "aXbXc" gives "b".
		 */
		public static String substringBetween(String str, String open, String close) {
			if (str == null || open == null || close == null) {
				return null;
			}
			int start = str.indexOf(open);
			if (start != -1) {
				int end = str.indexOf(close, start + open.length());
				if (end != -1) {
					return str.substring(start + open.length(), end);
				}
			}
			return null;
		}
	}

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private ViewPager pager;
	private TabPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip tabStrip;
	private Toolbar toolBar;

	public TextView favApps, totalApps, installedApps, tvNotificationTextDesc;
	public LinearLayout appsCountLayout;
	private DatabaseHandler dbHandler;

	private AppManagerAWSDataModel awsDataModel;

	private String uninstallPackage;
	private boolean fromCleanAppNotification;

	/**
	 * When true, onBackPressed does not start HomeActivity; it stays false unless the launch
	 * extras set it.
	 */
	private boolean fromDataSecurity = false;
	/**
	 * Two fixed pages whose count and titles come from tabTitles, so a third tab needs a title, a
	 * case in getItem and matching handling wherever the activity tests the current item.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		private final String tabTitles[] = { "Installed Apps", "Favorite Apps" };

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			switch (position) {
			case 0:
				// Storing into the outer fields lets the activity reach the live fragments;
				// positions outside 0 and 1 would return null, and getCount keeps them from being
				// asked for.
				fragment = mFragmentAtPos0 = new AppManagerInstalledAppsFragment();
				break;
			case 1:
				fragment = mFragmentAtPos1 = new AppManagerFavoriteFragment();
				break;
			}

			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// Existing pages keep their place when the
			// data set changes.
			return POSITION_UNCHANGED;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_manager);

		pager = (ViewPager) findViewById(R.id.pager);
		favApps = (TextView) findViewById(R.id.favApps);
		totalApps = (TextView) findViewById(R.id.totalApps);
		installedApps = (TextView) findViewById(R.id.installedApps);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		toolBar = (Toolbar) findViewById(R.id.tool_bar);

		tvNotificationTextDesc = (TextView) findViewById(R.id.notificationTextDesc);
		appsCountLayout = (LinearLayout) findViewById(R.id.appsCountLayout);

		setSupportActionBar(toolBar);

		getSupportActionBar().setTitle(
				getResources().getString(R.string.app_manager_actionbar_title));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		prefs = getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		dbHandler = new DatabaseHandler(getApplicationContext());

		// Starts the service only when the utility check reports it is not running, so reopening
		// this screen doesn't issue a second start.
		if (!Utility.isRedGreenServiceRunning(RedGreenService.class, this)) {
			startService(new Intent(getBaseContext(), RedGreenService.class));
		}

		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(pager);
		tabStrip.setIndicatorColor(getResources().getColor(
				R.color.applock_green_tab_selected));

		// Each tab switch logs an analytics event and clears the shared locked state; both
		// branches clear it and only the event strings differ.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				if (position == 0) {
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
							getApplicationContext(),
							getResources().getString(R.string.app_manager),
							getString(R.string.app_manager_installed_tab_clicked),
							getString(R.string.te_appmanager_moveto_installed_apps_tab));
					AppData.getInstance().setLockedState(false);
				} else {
					RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
							getApplicationContext(),
							getResources().getString(R.string.app_manager),
							getString(R.string.app_manager_favorite_tab_clicked),
							getString(R.string.te_appmanager_moveto_fav_apps_tab));
					AppData.getInstance().setLockedState(false);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Extras are optional; with none, the header keeps its layout defaults and no uninstall is
		// started.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			fromCleanAppNotification = b.getBoolean(Constants.isFromCleanAppNotification);
			fromDataSecurity = b.getBoolean(Constants.isFromDataSecurity);
			uninstallPackage = b.getString(Constants.UNINSTALL_PACKAGE);

			String appManagerNotificationText = b
					.getString(Constants.APPMANAGER_NOTIFICATION_TEXT);
			if (appManagerNotificationText != null) {
				RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
						getApplicationContext(),
						getResources().getString(R.string.app_manager),
						getString(R.string.app_manager_entered_from_notification),
						getResources()
								.getString(
										R.string.te_appmanager_entered_from_notification));

				tvNotificationTextDesc.setText(appManagerNotificationText);

				tvNotificationTextDesc.setVisibility(View.VISIBLE);

				// The day count is pulled out here because updateInstalledAppsCountOnHeader later
				// rebuilds the message from notificationDays rather than reusing the original
				// text.
				notificationDays = DayDiffCountClass.substringBetween(
						appManagerNotificationText, getResources()
								.getString(R.string.than),
						getResources().getString(R.string.days));

				// The notification text and the count row are shown one at a time.
				appsCountLayout.setVisibility(View.GONE);
			} else {
				tvNotificationTextDesc.setVisibility(View.GONE);
				appsCountLayout.setVisibility(View.VISIBLE);
			}

			if (uninstallPackage != null) {
				// Passing false and -1 sends updateInstalledAppsCountOnHeader to its branch that
				// rewrites the unused-apps message, so the header is refreshed before the
				// uninstall dialog opens.
				updateInstalledAppsCountOnHeader(false, -1);
				uninstallApp(uninstallPackage);
			}

		}

	}

	public void updateInstalledAppsCountOnHeader(boolean fromNotification,
			int checkedCount) {

		// Counts are read fresh from the database on each call; for example 12 installed and 3
		// favorite apps show 15 total, 12 installed and 3 favorites.
		installedCount = dbHandler.getAllApps(getPackageManager()).size();

		favCount = dbHandler.getDontDeleteApps(getPackageManager()).size();

		totalCount = installedCount + favCount;

		totalApps.setText("" + totalCount);
		installedApps.setText("" + installedCount);
		favApps.setText("" + favCount);

		// Only a caller passing true with a count other than -1 gets the moved-apps message; every
		// other call falls through to the unused-apps message below.
		if (fromNotification && checkedCount != -1) {
			// With no installed apps the message is left as it was.
			if (installedCount > 0) {

				if (checkedCount >= 0) {
					// The current tab sets the direction: moving apps from tab 0 sends them to
					// favorites, and from tab 1 back to installed.
					if (pager.getCurrentItem() == 0) {

						tvNotificationTextDesc.setText(checkedCount
								+ getResources().getString(
										R.string.apps_moved_to_fav_apps));

					} else {
						tvNotificationTextDesc.setText(checkedCount
								+ getResources().getString(
										R.string.apps_moved_to_installed_apps));

					}

				}
			}
		} else {
			// The count comes from the notified packages held by AppManagerNotificationModel, not
			// from the database counts above.
			tvNotificationTextDesc.setText(""
					+ AppManagerNotificationModel.getInstance().getNotifiedPackages()
							.size()
					+ "  App(s) have not been used for more than "
					+ notificationDays + " days. Uninstall these Apps?");
		}

	}

	// Opens the system uninstall dialog for the given package
	private void uninstallApp(String packageName) {
		// The data URI is the R.string.package_ prefix joined with the package name, and the
		// system installer shows its own confirmation.
		Intent appIntent = new Intent(Intent.ACTION_DELETE);
		appIntent.setData(Uri.parse(getResources().getString(R.string.package_)
				+ packageName));
		appIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
		startActivity(appIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);

		// Both tabs show the same items except menu_auto_clean, which is visible only when tab 0
		// is current.
		if (pager.getCurrentItem() == 0) {
			menu.findItem(R.id.item1).setVisible(false);
			menu.findItem(R.id.menu_auto_clean).setVisible(true);
			menu.findItem(R.id.menu_auto_speed_setting).setVisible(false);
			menu.findItem(R.id.menu_auto_speed_memory).setVisible(false);
			menu.findItem(R.id.menu_save_battery_settings).setVisible(false);
			menu.findItem(R.id.menu_settings).setVisible(false);
			menu.findItem(R.id.action_sort).setVisible(true);
		} else {
			menu.findItem(R.id.item1).setVisible(false);
			menu.findItem(R.id.menu_auto_clean).setVisible(false);
			menu.findItem(R.id.menu_auto_speed_setting).setVisible(false);
			menu.findItem(R.id.menu_auto_speed_memory).setVisible(false);
			menu.findItem(R.id.menu_save_battery_settings).setVisible(false);
			menu.findItem(R.id.action_sort).setVisible(true);
			menu.findItem(R.id.menu_settings).setVisible(false);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared locked-app counters to 0 as this screen goes away.
		LockedAppsCount.getInstance().setLockedAppsCountInstalled(0);
		LockedAppsCount.getInstance().setLockedAppsCountSystem(0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Consumed with no action so it doesn't reach the superclass.
		case R.id.item1:
			break;
		case android.R.id.home:
			RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
					getApplicationContext(), getResources()
							.getString(R.string.app_manager),
					getString(R.string.app_manager_screen_back_button),
					getResources().getString(
							R.string.te_appmanager_screen_back_button));
			// Routed through onBackPressed so the up arrow also gets the HomeActivity launch.
			onBackPressed();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (prefs != null) {
			// The flag is cleared before posting, so later pauses send nothing until it is set
			// true again. It is also cleared when no network is available, and then these counts
			// are never sent.
			if (Constants.isAWSAppManagerScreen) {
				Constants.isAWSAppManagerScreen = false;
				awsDataModel = new AppManagerAWSDataModel();
				// These are the counts from the last header update.
				awsDataModel.setFavAppsCount(favCount);
				awsDataModel.setInstalledAppsCount(installedCount);
				awsDataModel.setTotalAppsCount(totalCount);

				if (Utility.isNetworkAvailable(this)) {

					new AWSRGPost(this,
							Constants.AWS_APPMANAGERDETAILS)
							.appManagerData(awsDataModel);
				}
			}
		}

		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
				getApplicationContext(),
				getResources().getString(R.string.app_manager),
				getString(R.string.app_manager_exited),
				getResources().getString(R.string.te_appmanager_exited));

		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// isInteractive exists from API 20 (KITKAT_WATCH). From that level the screen locks only
		// when it is paused because the display went off, while older versions lock on every
		// pause.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			// if the screen is off, the app manager is to be locked
			if (!pManager.isInteractive()) {
				// The pager has only positions 0 and 1, so this test passes whenever the display
				// is off.
				if (pager.getCurrentItem() == 0 || pager.getCurrentItem() == 1) {
					AppData.getInstance().setLockedState(true);
				}
			}
		}

		else {
			AppData.getInstance().setLockedState(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
				getApplicationContext(),
				getResources().getString(R.string.app_manager),
				getString(R.string.app_manager_entered),
				getResources().getString(R.string.te_appmanager_entered));
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity first; unless it was opened from data security,
		// HomeActivity is then started with an extra marking that it came from here.
		super.onBackPressed();

		if (!fromDataSecurity) {

			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra(Constants.isFromNotificAppManager, true);
			startActivity(intent);
		}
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
}
