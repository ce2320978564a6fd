package com.evmero.redgreen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.evmero.redgreen.R;

/**
 * Exit splash shown when the app is left (double back on Home, a cancelled permission prompt, or
 * after feedback). After a short delay it closes every activity of the app's task.
 */
public class QuitAppSplashActivity extends AppCompatActivity {

    private static final long QUIT_DELAY_MS = 1500;
    private Handler handler = new Handler();
    private Runnable quitRunnable = new Runnable() {
        @Override
        public void run() {
            finishAffinity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_app_splash);
        handler.postDelayed(quitRunnable, QUIT_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(quitRunnable);
        super.onDestroy();
    }
}
