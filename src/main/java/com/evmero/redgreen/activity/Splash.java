package com.evmero.redgreen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.asynctasks.AppLockList;
import com.evmero.redgreen.asynctasks.JunkAsyncTask;
import com.evmero.redgreen.asynctasks.RamUsage;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.awspostdata.AWSInitialSet;
import com.evmero.redgreen.config.AWSServiceConfig;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.db.DatabaseHandler;
import com.evmero.redgreen.db.SavingDatabaseAdapter;
import com.evmero.redgreen.db.SavingDbConfig;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.global.BackgroundRunningApps;
import com.evmero.redgreen.global.BrowserAsyncTask;
import com.evmero.redgreen.global.CpuCool;
import com.evmero.redgreen.utility.Utility;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * Launch screen. It records device and storage details and starts the background scans. After
 * three seconds it opens the tutorial, push-notification or home screen, then finishes.
 */
public class Splash extends AppCompatActivity {

    /**
     * To store first run preference value into it.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * TextView references.
     */
    TextView heading;
    TextView poweredBy;

    /**
     * ImageView for showing the spinner.
     */
    private ImageView animatedImage;

    private DatabaseHandler db;

    private String pushNotification;

    private String appNotification;
    private int pushId;
    private int firstRunCount = 0;
    private Thread timer;

    /**
     * Stores the pixel size, e.g. "1080 * 1920", and the diagonal in inches. At 480 dpi on both
     * axes that is 2.25 by 4 inches, so the diagonal is about 4.59.
     */
    private void setScreenSize() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;


        //display
        Constants.SCREEN_DISPLAY = width + " * " + height;


        /**
         *  displaymetrics.xdpi and displaymetrics.ydpi are the physical densities of the screen
         *  in the X and Y dimensions, so dividing the pixel sizes by them gives the screen
         *  width and height in inches.
         *
         *  The diagonal size in inches then follows from the Pythagorean Theorem:
         *   diagonal = sqrt(w^2 + h^2)
         */

        double x = Math.pow((double) displaymetrics.widthPixels / displaymetrics.xdpi, 2);
        double y = Math.pow((double) displaymetrics.heightPixels / displaymetrics.ydpi, 2);

        //size
        Constants.SCREEN_SIZE = String.valueOf(Math.sqrt(x + y));

    }

    /**
     * Counts launches in preferences; the first launch leaves 1, which the timer uses to pick the
     * tutorial. If the key holds another type, the ClassCastException is only reported and the
     * count is left unchanged.
     */
    private void incrementFirstRun() {

        try {

            prefsEditor = prefs.edit();
            firstRunCount = prefs.getInt(Constants.ISFIRSTRUN, firstRunCount);
            firstRunCount++;
            prefsEditor.putInt(Constants.ISFIRSTRUN, firstRunCount);
            prefsEditor.commit();
        } catch (ClassCastException e) {

            AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));

        }

    }

    /**
     * Method to fetch IMEI Number of current device.
     */
    public String getImei() {

        /**
         * TelephonyManager object reference to fetch IMEI Number.
         */
        TelephonyManager manager;
        String imeiNumber;

        manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (manager != null) {
            imeiNumber = manager.getDeviceId();
        } else {
            imeiNumber = "";
        }

        return imeiNumber;
    }


    /**
     * Called when the activity is first created. This is where you should do all of your normal
     * static set up: create views, bind data to lists, and so on. This method is passed a Bundle
     * object containing the activity's previous state - if there was one.
     *
     * @param savedInstanceState Contains activity's previous state - if there was one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before setContentView, which rejects window feature requests made after it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        if (getIntent() != null) {

            // Any non-empty push_notification extra later routes to PushNotificationsActivity and
            // skips the tutorial.
            pushNotification = getIntent().getStringExtra(Constants.push_notification);

            appNotification = getIntent().getStringExtra(Constants.appNotification);
            pushId = getIntent().getIntExtra("push_id", -1);
        }

        prefs = getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        //Setting the Content View for the Splash Screen.
        setContentView(R.layout.activity_splash);

        //Creating Typeface for the Headings
        Typeface headingFont = Typeface.createFromAsset(getAssets(),
                "fonts/bebas.ttf");

        Typeface poweredByFont = Typeface.createFromAsset(getAssets(),
                "fonts/vijaya.ttf");

        //Obtaining the reference to the Heading TextViews
        heading = (TextView) findViewById(R.id.heading);
        heading.setTypeface(headingFont);

        //Setting Heading Text
        heading.setText(getResources().getText(R.string.splash_heading));

        //Obtaining the Reference to the Powered By TextView
        poweredBy = (TextView) findViewById(R.id.powered_by);
        poweredBy.setTypeface(poweredByFont);

        db = new DatabaseHandler(getApplicationContext());

        // Backend URLs from the settings asset, and the cleaning history that Home reads.
        new AWSServiceConfig(getAssets());
        SavingDatabaseAdapter.getInstance().open(new SavingDbConfig(Constants.SAVING_DB_NAME,
                SavingDbConfig.DEFAULT_VERSION, getApplicationContext()));

        //Obtaining the Reference to the ImageView for the Splash Screen.
        animatedImage = (ImageView) findViewById(R.id.animatedImage);

        //Applying the Rotate animation for the Splash Screen.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        animatedImage.startAnimation(animation);

        //Fetching the list of all apps on older OS versions
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Called only on API 22 and below.
            Utility.getAllAppsList(getApplicationContext());
        }

        //Fetching the Size of the Screen
        setScreenSize();

        // Uses the File path of the external storage of the device
        File path = Environment.getExternalStorageDirectory();

        // Uses StatFs to provide access to retrieve overall information about the space on a file system.
        StatFs stat = new StatFs(path.getAbsolutePath());
        long internalStorage;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The long getters exist from API 18. Older devices use the int getters, widened to
            // long before the multiply so the byte product cannot overflow an int.
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            internalStorage = totalBlocks * blockSize;
        } else {
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            internalStorage = totalBlocks * blockSize;
        }

        // Whole gibibytes, truncated: 15.9 GiB is stored as 15, which falls in the 16 tier.
        AppData.getInstance().setInternalStorage(internalStorage / (1024 * 1024 * 1024));

        // Tiers are up to 8, up to 16, up to 32, and above 32. Each tier sets the default, maximum
        // and minimum junk cache sizes.
        if (AppData.getInstance().getInternalStorage() <= 8) {
            AppData.getInstance().
                    setDynamicJunkCacheMemorySize(200L);

            AppData.getInstance().
                    setDynamicMaxJunkCacheMemorySize(1000L);

            AppData.getInstance().
                    setDynamicMinJunkCacheMemorySize(50L);


        } else if (AppData.getInstance().getInternalStorage() <= 16) {

            AppData.getInstance().
                    setDynamicJunkCacheMemorySize(500L);

            AppData.getInstance().
                    setDynamicMaxJunkCacheMemorySize(2000L);

            AppData.getInstance().
                    setDynamicMinJunkCacheMemorySize(100L);


        } else if (AppData.getInstance().getInternalStorage() <= 32) {

            AppData.getInstance().
                    setDynamicJunkCacheMemorySize(800L);

            AppData.getInstance().
                    setDynamicMaxJunkCacheMemorySize(3000L);

            AppData.getInstance().
                    setDynamicMinJunkCacheMemorySize(200L);

        } else if (AppData.getInstance().getInternalStorage() >= 32) {

            // Reached only above 32, since exactly 32 is caught by the branch before.
            AppData.getInstance().
                    setDynamicJunkCacheMemorySize(1000L);

            AppData.getInstance().
                    setDynamicMaxJunkCacheMemorySize(4000L);

            AppData.getInstance().
                    setDynamicMinJunkCacheMemorySize(500L);

        }

        //Executing the Async Task to obtain UserInstalled Apps.
        // THREAD_POOL_EXECUTOR lets these tasks run concurrently instead of one after another on
        // the default serial executor.
        new InsertTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //Executing the Async Task to obtain list of locked apps.
        new AppLockList(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //Executing the Async Task to obtain list of CPU cool down apps.
        new CpuCool(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //Executing the Async Task to obtain list of Background Running apps.
        new BackgroundRunningApps(this.getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        //Executing the Async Task to obtain total Ram usage of the Device.
        new RamUsage(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        //Executing the Async Task to obtain total Junk files available in the Device.
        new JunkAsyncTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //Executing the Async Task to obtain all the Browser History of the Device.
        new BrowserAsyncTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_TIME_FORMAT);
        Date installTime = new Date(Utility.getAppFirstInstallTime(this.getApplicationContext()));

        // All screen flags are reset to true on every launch.
        Constants.isAWSHomeScreen = true;
        Constants.isAWSAppManagerScreen = true;
        Constants.isAWSSpeedBoosterScreen = true;
        Constants.isAWSSaveBatteryScreen = true;
        Constants.isAWSAppLockScreen = true;
        Constants.isAWSDataSecurityScreen = true;
        AppData.getInstance().setAppInstalledTime(sdf.format(installTime));
        // Committed before the timer thread starts, so the thread reads the incremented count. A
        // splash recreated (e.g. turned) is the same launch and counts once.
        if (savedInstanceState == null) {
            incrementFirstRun();
        }

        // Waits off the UI thread so the splash animation keeps running during the three-second
        // delay.
        timer = new Thread() {

            @Override
            public void run() {

                // Any other exception is reported and skips finish, leaving the splash open.
                try {

                    /**
                     * To Sleep for 3secs.
                     */
                    sleep(3000);

                    // The first launch shows the tutorial unless a push notification started the
                    // app.
                    if (((prefs.getInt(Constants.ISFIRSTRUN, firstRunCount)) == 1) &&
                            (pushNotification == null || pushNotification.isEmpty())) {


                        /**
                         * To call tutorials activity.
                         */
                        Intent tutorialIntent =
                                new Intent(getApplicationContext(), WallScreenMainActivity.class);
                        startActivity(tutorialIntent);

                    } else {


                        // The TUTORIALS flag also forces the tutorial, again only without a push
                        // notification.
                        if (prefs.getBoolean(Constants.TUTORIALS, false) == true &&
                                (pushNotification == null || pushNotification.isEmpty())) {


                            /**
                             * To call tutorials activity.
                             */
                            Intent tutorialIntent =
                                    new Intent(getApplicationContext(), WallScreenMainActivity.class);
                            startActivity(tutorialIntent);


                        } else {

                            /**
                             * To call home screen  activity.
                             */

                            Intent nextIntent;

                            if (pushNotification != null && !pushNotification.isEmpty()) {

                                nextIntent = new Intent(Splash.this, PushNotificationsActivity.class);
                                // The "Splash" extra marks that this screen was opened from the
                                // launch screen.
                                nextIntent.putExtra("Splash", "fromSplash");
                                nextIntent.putExtra("push_id", pushId);


                            } else {

                                nextIntent = new Intent(Splash.this, HomeActivity.class);

                                if (appNotification != null) {

                                    // Forwarded only when the launching intent carried it.
                                    nextIntent.putExtra(Constants.appNotification, appNotification);

                                }

                            }
                            startActivity(nextIntent);

                        }
                    }

                    //To call Finish.
                    finish();


                } catch (InterruptedException e) {

                    // The splash was destroyed (closed or recreated) during the delay: it opens
                    // nothing.
                } catch (Exception e) {

                    //Code for AWS Sending Data For Exceptions
                    AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
                }
            }
        };

        timer.start();

    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.interrupt();
    }


    /**
     * Called when the system is about to start resuming a previous activity.
     */
    @Override
    protected void onPause() {
        super.onPause();

        String imeiNumber = prefs.getString(Constants.IMEI, null);

        // The IMEI is read from the device only while none is stored. An empty result is stored
        // too, so it is queried again on the next pause.
        if (imeiNumber == null || imeiNumber.isEmpty()) {

            prefsEditor = prefs.edit();
            imeiNumber = getImei();
            prefsEditor.putString(Constants.IMEI, imeiNumber);
            prefsEditor.commit();
        }

        // Published even when empty.
        Constants.IMEI_NO = imeiNumber;

        /**
         * Method to fetch Screen's size.
         */
        setScreenSize();
        new AWSInitialSet(getApplicationContext()).execute();

        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getString(R.string.splash_screen),
                getString(R.string.splash_screen_exited),
                getResources().getString(R.string.te_splash_exited));


    }

    /**
     * Called after onRestoreinstanceState when the activity is know to be started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(), getString(R.string.splash_screen),
                getString(R.string.splash_screen_entered),
                getResources().getString(R.string.te_splash_entered));

    }


    /**
     * Loads the installed package list into the database off the UI thread.
     */
    public class InsertTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Utility.getAllPackageList(getApplicationContext(), db);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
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
}
