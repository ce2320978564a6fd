/*
 * Hosts the app-lock screen: a toolbar, three count labels (locked, unlocked, total) and a two-tab
 * pager whose tabs list installed apps and system apps. The locked package names come from the
 * shared preferences set stored under Constants.APPLOCK_KEY, while the app lists come from the
 * AppData singleton. The labels are refreshed on resume, on each tab change and whenever a
 * fragment reports through the AppsCount callback. Each refresh may also redirect to the password
 * or email screens. When Constants.isAWSAppLockScreen is set, pausing posts a summary of the
 * counts, the password and the email if the network is available.
 */
package com.evmero.redgreen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.awsmodels.AppLockAWSDataModel;
import com.evmero.redgreen.awspostdata.AWSRGPost;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.fragments.InstalledAppsFragment;
import com.evmero.redgreen.fragments.SystemAppsFragment;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.listeners.AppsCount;
import com.evmero.redgreen.model.AppLockAllAppsModel;
import com.evmero.redgreen.model.LockedAppsCount;
import com.evmero.redgreen.service.RedGreenService;
import com.evmero.redgreen.utility.PagerSlidingTabStrip;
import com.evmero.redgreen.utility.Utility;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Main class to display AppLock Installed apps,system apps and total apps with locked and unlocked apps count.
 *
 */

public class AppLockHomeActivity extends AppCompatActivity implements AppsCount {

    private ViewPager viewPager;
    private Toolbar toolbar;
    public TextView lockedApps;
    public TextView unLockedApps;
    public TextView totalApps;
    private PagerSlidingTabStrip tabStrip;
    private int totalCount;
    private int lockedCount;
    private AppLockPagerAdapter pagerAdapter;
    /**
     * Filled from preferences by updateAppCounts and read again in onPause to split locked apps
     * into installed and system counts; it starts null, so onPause relies on onResume having run
     * updateAppCounts first.
     */
    private Set<String> lockedAppPackages = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private EasyTracker tracker;
    /**
     * Set each time the adapter's getItem creates a fragment, so they point to the most recently
     * built fragment for each tab.
     */
    public Fragment mFragmentAtPos0, mFragmentAtPos1;
    private Set<String> resumedLockedApps;
    /**
     * Holds the stored password after the length checks prefix it with the zero, zero_zero or
     * zero_zero_zero resource string; shared by updateAppCounts and onPause.
     */
    private String passwordText;

    /**
     * Built fresh in each onPause that posts, then handed to AWSRGPost.
     */
    private AppLockAWSDataModel appLockData;

    /**
     * Shows the pop up menu to change the app lock password
     *
     */
    private void showChangePasswordDialog() {
        final Dialog dialog = new Dialog(AppLockHomeActivity.this);
        // Both flags are set again further down, so the dialog ends up cancelable by back press
        // and by an outside touch.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_menu_layout);

        TextView itemOne = (TextView) dialog.findViewById(R.id.item_one);
        TextView itemTwo = (TextView) dialog.findViewById(R.id.item_two);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The shared menu layout has two rows; only the first is used here, relabelled as the
        // password action.
        itemTwo.setVisibility(View.GONE);
        itemOne.setText("Change Password");

        itemOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the analytics event and the navigation, so the dialog does not
                // stay open behind ChangePassword.
                dialog.dismiss();

                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),getResources().getString(R.string.app_lock)
                        ,getString(R.string.applock_main_change_lock_clicked)
                        ,getResources().getString(R.string.te_applock_main_change_applock_button_click));

                startActivity(new Intent(AppLockHomeActivity.this,ChangePassword.class));
            }
        });

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // With TOP and CENTER_HORIZONTAL gravity, the x and y set below act as offsets from the
        // top-centre of the screen rather than absolute positions.
        wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Chooses a fixed pixel offset per density bucket; a density not listed here keeps
        // whatever x and y the window attributes already held.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
                wmlp.x = 200;
                wmlp.y = 80;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                wmlp.x = 160;
                wmlp.y = 60;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                wmlp.x = 160;
                wmlp.y = 200;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                wmlp.x = 160;
                wmlp.y = 50;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                wmlp.x = 160;
                wmlp.y = 120;
                break;
            case DisplayMetrics.DENSITY_LOW:
                wmlp.x = 160;
                wmlp.y = 40;
                break;
        }
        dialog.show();
    }

    /**
     * Updates the locked and unlocked applications.
     *
     */
    private void updateAppCounts() {
        // Read fresh on every refresh so that locks toggled by the fragments or the service show
        // up; a missing set is written back as empty so later reads find a set.
        lockedAppPackages = prefs.getStringSet(Constants.APPLOCK_KEY, null);
        if (lockedAppPackages == null) {
            lockedAppPackages = new HashSet<String>();
            prefsEditor.putStringSet(Constants.APPLOCK_KEY, lockedAppPackages);
            prefsEditor.commit();
        }
        lockedApps.setText(""+lockedAppPackages.size());

        // Unlocked is every listed app minus the locked ones, e.g. 40 installed + 12 system with 5
        // locked gives 47 unlocked and 52 total. This assumes every locked package appears in one
        // of the two lists.
        int unlockedAppsCount = AppData.getInstance().getInstalledApps().size()
                + AppData.getInstance().getSystemApps().size()-lockedAppPackages.size();

        unLockedApps.setText(""+unlockedAppsCount);

        int installedAndSystemAppCount = AppData.getInstance().getInstalledApps().size()
                + AppData.getInstance().getSystemApps().size();

        totalApps.setText(""+installedAndSystemAppCount);

        // The password and email checks run only once at least one app is locked, so a user with
        // nothing locked is never redirected.
        if (lockedAppPackages != null && lockedAppPackages.size() >= 1) {
            String savedEmail = prefs.getString(getResources().getString(R.string.forgot_email_done), "");
            // The stored int becomes a string, so leading zeros are lost and the branches below
            // prefix zero resource strings according to the length, compared with Constants.ONE,
            // TWO and THREE.
            String storedPassword = String.valueOf(prefs.getInt(Constants.passwordFinal, 999999));

            if (storedPassword.length() == Constants.ONE) {
                passwordText = getResources().getString(R.string.zero_zero_zero) + storedPassword;
            } else if (storedPassword.length() == Constants.TWO) {
                passwordText = getResources().getString(R.string.zero_zero) + storedPassword;
            } else if (storedPassword.length() == Constants.THREE) {
                passwordText = getResources().getString(R.string.zero) + storedPassword;
            } else {
                passwordText = storedPassword;
            }
            // A padded password whose length is not Constants.FOUR sends the user to
            // ChangePassword; otherwise a missing saved email opens SetEmailActivity. Because
            // onResume calls this method, returning from either screen repeats the check.
            if((passwordText.length()!=Constants.FOUR)){
                startActivity(new Intent(getApplicationContext(),ChangePassword.class));
            }else if(passwordText.length()==Constants.FOUR && savedEmail.isEmpty()){
                startActivity(new Intent(AppLockHomeActivity.this,SetEmailActivity.class));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.applock_home_activity);

        viewPager = (ViewPager) findViewById(R.id.pager);
        lockedApps = (TextView) findViewById(R.id.lockedApps);
        unLockedApps = (TextView) findViewById(R.id.unLockedApps);
        totalApps = (TextView) findViewById(R.id.totalApps);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        tracker=EasyTracker.getInstance(this);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_lock));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // The preferences and their editor must exist before onResume, which reads the locked set
        // from them right away.
        prefs = getSharedPreferences(Constants.REDGREEN_PREFS, MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Starts RedGreenService only if Utility reports it is not already running.
        if (!Utility.isRedGreenServiceRunning(RedGreenService.class, this)) {
            Intent service = new Intent(getBaseContext(), RedGreenService.class);
            startService(service);
        }

        getSharedPreferences(Constants.REDGREEN_PREFS, MODE_PRIVATE);

        // The strip is bound to the pager after its adapter is set, because the strip draws its
        // tabs from the adapter's titles.
        pagerAdapter = new AppLockPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.applock_green_tab_selected));
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the installed-apps tab and 1 the system-apps tab, matching the
                // adapter's getItem order.
                if(position==0){
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),getResources().
                                    getString(R.string.app_lock),getString(R.string.applock_installed_apps_tab_clicked),
                            getResources().getString(R.string.te_applock_installed_apps_tab_clicked));
                }
                if(position==1){
                    RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),getResources().
                                    getString(R.string.app_lock),getString(R.string.applock_system_apps_tab_clicked),
                            getResources().getString(R.string.applock_system_apps_tab_clicked));
                }
                // Counts are refreshed on every tab change, including any redirect to the password
                // or email screens.
                updateAppCounts();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // menu_main is shared with other screens; every item is hidden here except
        // menu_save_battery_settings, which this screen reuses as its change-password entry.
        menu.findItem(R.id.menu_auto_clean).setVisible(false);
        menu.findItem(R.id.menu_auto_speed_setting).setVisible(false);
        menu.findItem(R.id.item1).setVisible(false);
        menu.findItem(R.id.menu_auto_speed_memory).setVisible(false);
        menu.findItem(R.id.menu_auto_clean).setVisible(false);
        menu.findItem(R.id.menu_save_battery_settings).setVisible(true);
        menu.findItem(R.id.action_sort).setVisible(false);
        menu.findItem(R.id.menu_settings).setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the per-tab locked counts held in the LockedAppsCount singleton, so a later
        // instance of this screen starts from zero.
        LockedAppsCount.getInstance().setLockedAppsCountInstalled(0);
        LockedAppsCount.getInstance().setLockedAppsCountSystem(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save_battery_settings:
                // Opens the one-item popup rather than going straight to ChangePassword.
                showChangePasswordDialog();
                return true;
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button instead of navigating to a
                // parent activity.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the app lock details when requested and logs the screen exit.
     *
     */
    @Override
    protected void onPause() {
        super.onPause();

        // The static flag is cleared before building the payload, so each time it is set produces
        // at most one post, even when the network is down.
        if (prefs != null && Constants.isAWSAppLockScreen) {
            Constants.isAWSAppLockScreen = false;
            String storedPassword = String.valueOf(prefs.getInt(Constants.passwordFinal, 999999));
            if (storedPassword.length() == Constants.ONE) {
                passwordText = getResources().getString(R.string.zero_zero_zero) + storedPassword;
            } else if (storedPassword.length() == Constants.TWO) {
                passwordText = getResources().getString(R.string.zero_zero) + storedPassword;
            } else if (storedPassword.length() == Constants.THREE) {
                passwordText = getResources().getString(R.string.zero) + storedPassword;
            } else {
                passwordText = storedPassword;
            }

            String savedEmail = prefs.getString(getResources().getString(R.string.forgot_email_done), "");

            appLockData = new AppLockAWSDataModel();

            // A stored "0" is sent as "0000"; other values go out as the raw, unpadded string from
            // the stored int.
            if (storedPassword.equalsIgnoreCase("0")) {
                appLockData.setAppLockPassword("0000");
            } else {
                appLockData.setAppLockPassword(storedPassword);
            }
            appLockData.setEmailId(savedEmail);

            List<AppLockAllAppsModel> appDetails = AppData.getInstance().getInstalledApps();
            int installedLockApps = 0;
            // Counts locked packages that appear in the installed list by comparing package names.
            for (int i = 0; i < appDetails.size(); i++) {
                if (lockedAppPackages.contains(appDetails.get(i).getItemPackageName())) {
                    installedLockApps++;
                }
            }

            int systemLockApps = 0;
            // The rest of the locked set is counted as system apps, e.g. 5 locked with 3 found
            // among installed apps gives 2 system locks; if every lock matches an installed app
            // this stays 0.
            if (lockedAppPackages != null && lockedAppPackages.size()>installedLockApps) {
                systemLockApps = lockedAppPackages.size() - installedLockApps;
            }
            appLockData.setInstalledLockAppsCount(installedLockApps);

            if (appDetails != null) {
                // Installed unlocked is the installed-list size minus its locked members, e.g. 40
                // - 3 = 37; system unlocked follows the same rule, e.g. 12 - 2 = 10.
                appLockData.setInstalledUnlockAppsCount(appDetails.size() - installedLockApps);
            }
            appLockData.setSystemLockAppsCount(systemLockApps);

            if (AppData.getInstance().getSystemApps() != null) {
                appLockData.setSystemUnlockAppsCount(AppData.getInstance().getSystemApps().size() - systemLockApps);
            }

            // The total is guarded against null lists and falls back to 0 for a missing list.
            int installedAppCount = AppData.getInstance().getInstalledApps() != null ?
                    AppData.getInstance().getInstalledApps().size() : 0;
            int systemAppCount = AppData.getInstance().getSystemApps() != null ?
                    AppData.getInstance().getSystemApps().size() : 0;

            int totalApps = installedAppCount + systemAppCount;
            appLockData.setTotalApps(totalApps);

            if (Utility.isNetworkAvailable(AppLockHomeActivity.this)) {
                new AWSRGPost(this, Constants.AWS_APPLOCKDETAILS).appLockData(appLockData);
            }
        }
        // The exit event is logged on every pause, whether or not a post was made.
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),getResources().
                        getString(R.string.app_lock),getString(R.string.applock_main_screen_exited),
                getResources().getString(R.string.te_applock_main_screen_exited));
    }

    /**
     * Logs the screen entry and refreshes the app counts.
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),getResources().getString(R.string.app_lock)
                ,getString(R.string.applock_main_screen_entered),getResources().getString(R.string.te_applock_main_screen_entered));

        // Ensures the locked set exists in preferences before updateAppCounts reads it again.
        resumedLockedApps = prefs.getStringSet(Constants.APPLOCK_KEY, null);
        if (resumedLockedApps == null) {
            resumedLockedApps = new HashSet<String>();
            prefsEditor.putStringSet(Constants.APPLOCK_KEY, resumedLockedApps);
            prefsEditor.commit();
        }
        // Refreshing here means any return to this screen, including from ChangePassword or
        // SetEmailActivity, re-runs the password and email checks.
        updateAppCounts();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EasyTracker's activityStart here pairs with activityStop in onStop to bracket the
        // visible period of the screen.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void totalAppsCount(int lockedCount, int total) {
        // Stores the counts reported through the AppsCount callback; the labels themselves are
        // then rebuilt from preferences and AppData by updateAppCounts.
        this.totalCount = total;
        this.lockedCount = lockedCount;
        updateAppCounts();
    }

    /**
     * An adapter which will be holding two list fragments to display InstalledApps and SystemApps.
     *
     */
    class AppLockPagerAdapter extends FragmentPagerAdapter {
        /**
         * The number of titles sets the page count, and their order must match the cases in
         * getItem.
         */
        private final String[] tabTitles = {getResources().getString(R.string.installedApps),
                getResources().getString(R.string.systemApps_tab_title)};
        FragmentManager fragmentManager;

        public AppLockPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // A new fragment is built on each call and its reference is kept in the
                    // activity's public field.
                    mFragmentAtPos0 = new InstalledAppsFragment();
                    return mFragmentAtPos0;
                case 1:
                    mFragmentAtPos1 = new SystemAppsFragment();
                    return mFragmentAtPos1;
                default:
                    // Never reached in practice, since getCount limits positions to the two
                    // titles.
                    return null;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager treat every page as removed whenever the
            // adapter's data set changes, so pages are rebuilt through getItem instead of being
            // kept.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles directly, so only positions 0 and 1 are valid.
            return tabTitles[position];
        }
    }
}
