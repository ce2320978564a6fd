package com.evmero.redgreen.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;

/**
 * Tutorial screen. It only inflates its layout and reports entry, exit, start and stop to
 * analytics.
 */
public class WallScreenMainActivity extends Activity {

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState the activity's previously saved state, if any
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wall_screen_main_fragment);


    }

    /**
     * Called when the system is about to start resuming a previous activity.
     */
    @Override
    public void onPause() {
        super.onPause();

        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
                getResources().getString(R.string.tutorial_screen), getString(R.string.tutorial_screen_exited),
                getResources().getString(R.string.te_tutorial_exited));

    }

    /**
     * Called after onRestoreinstanceState when the activity is know to be started.
     */
    @Override
    public void onResume() {
        super.onResume();

        RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
                getResources().getString(R.string.tutorial_screen),
                getString(R.string.tutorial_screen_entered),
                getResources().getString(R.string.te_tutorial_entered));


    }

    //Code for Google Analytics
    @Override
    public void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop must stay paired so EasyTracker measures
        // each visible period.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
