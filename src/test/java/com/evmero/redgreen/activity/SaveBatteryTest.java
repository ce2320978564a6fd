package com.evmero.redgreen.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;

import com.evmero.redgreen.AppHost;
import com.evmero.redgreen.BoostHost;
import com.evmero.redgreen.R;
import com.evmero.redgreen.global.AppData;
import com.evmero.redgreen.model.SaveBatteryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SaveBatteryTest {

    private AppHost host;

    /** Saves with no background app; the savings dialog's figures, joined. */
    private String save() {
        AppData.getInstance().setSaveBatteryBackgroundApps(new ArrayList<SaveBatteryModel>());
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
     * Nothing to turn down (no app running, a brightness below 165, a timeout of 30 s or less):
     * the settings are left alone and nothing is saved; the temperature drop shows in the saved unit.
     */
    @Test
    public void savingsFollowWhatWasTurnedDown() throws Exception {
        host = new AppHost().device();
        BoostHost boost = new BoostHost(host);
        ContentResolver settings = host.app.getContentResolver();
        boost.display(false, 120, 15000);
        assertEquals("0.00 % | 0.00 % | 0.00 % | 0.36 °F | 0.00 % | ", save());
        assertEquals(120, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
