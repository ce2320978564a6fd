package com.evmero.redgreen.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;

import com.evmero.redgreen.AppHost;
import com.evmero.redgreen.BoostHost;
import com.evmero.redgreen.R;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.SaveBatteryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveBatteryTest {

    private AppHost host;

    /** Saves with this many background apps; the savings dialog's figures, joined. */
    private String save(int apps) {
        List<SaveBatteryModel> running = new ArrayList<>();
        for (int i = 0; i < apps; i++) {
            SaveBatteryModel app = new SaveBatteryModel();
            app.setAppTitle("App " + i);
            app.setPackageName("com.example.app" + i);
            running.add(app);
        }
        AppData.getInstance().setSaveBatteryBackgroundApps(running);
        // Home's extras for 36.5 °C with two CPU users.
        Intent intent = new Intent(host.app, SaveBattery.class).putExtra("cpuTemp", 36.7).putExtra("cpuTempFar", 98.06)
                .putExtra("cpuReducedTempCel", 0.2).putExtra("cpuReducedTempFar", 0.36);
        host.start(intent).findViewById(R.id.save_battery_layout).performClick();
        host.runUntil(5000, () -> host.dialog() != null && host.dialog().findViewById(R.id.approx) != null);
        StringBuilder figures = new StringBuilder();
        for (int id : new int[]{R.id.shutting, R.id.timeout, R.id.screen_brightness, R.id.cpu_temp_reduced, R.id.approx}) {
            figures.append(((android.widget.TextView) host.dialog().findViewById(id)).getText()).append(" | ");
        }
        host.dialog().findViewById(R.id.ok).performClick();
        host.run(100);
        return figures.toString();
    }

    /**
     * Apps closed save 25% x n / (n + 5); a timeout above 30 s is cut to 30 s and saves 0.6% a
     * minute, shown at most 17.65%; a brightness of 165 or more is cut to 165 and saves 40% of the
     * step; less is left alone; the temperature drop shows in the saved unit.
     */
    @Test
    public void savingsFollowWhatWasTurnedDown() throws Exception {
        host = new AppHost().device();
        BoostHost boost = new BoostHost(host);
        ContentResolver settings = host.app.getContentResolver();
        boost.display(false, 120, 15000);
        assertEquals("0.00 % | 0.00 % | 0.00 % | 0.36 °F | 0.00 % | ", save(0));
        assertEquals(120, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));

        boost.display(true, 255, 60 * 60 * 1000);
        host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0).edit().putBoolean("batterysetting", false).commit();
        assertEquals("12.5 % | 17.65% | 14.12 % | 0.20 °C | 44.27 % | ", save(5));
        assertEquals(165, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
