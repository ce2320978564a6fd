package com.evmero.redgreen.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.evmero.redgreen.AppHost;
import com.evmero.redgreen.BoostHost;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JunkCacheTaskTest {

    private AppHost host;
    private BoostHost boost;
    private String result;

    /** Scans with this much app cache; true when the scan started the automatic boost. */
    private boolean scan(int cacheMb) throws Exception {
        host.install("com.example.cache", "Cache", 1024, (long) cacheMb << 20, false);
        AppData.getInstance().setJunkData(-1);
        new JunkCacheTask(host.app).execute();
        host.runUntil(5000, () -> AppData.getInstance().getJunkData() >= 0);
        boolean boosted = boost.notification(Constants.NOTIFICATION_ID) != null || boost.notification(2) != null;
        host.runUntil(5000, () -> boost.notification(Constants.NOTIFICATION_ID) == null);
        result = boost.notification(2);
        ((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        return boosted;
    }

    /**
     * Without a saved size the storage tier's size starts the boost (50, 100, 200, 500 MB for up
     * to 8, 16, 32 GiB and more); a saved size replaces it; one boost until the flag is cleared.
     */
    @Test
    public void junkReachingTheSizeStartsOneBoost() throws Exception {
        host = new AppHost().device();
        boost = new BoostHost(host);
        int[][] tiers = {{8, 50}, {16, 100}, {32, 200}, {64, 500}};
        for (int[] tier : tiers) {
            AppData.getInstance().setInternalStorage(tier[0]);
            assertFalse(tier[0] + " GiB", scan(tier[1] - 1));
            assertTrue(tier[0] + " GiB", scan(tier[1]));
            AppData.getInstance().setJunkCleaned(false);
        }
        assertTrue(scan(600));
        // Android 6+ frees no storage, and no memory was in use: the boost says it ran.
        assertEquals("Speed Booster ran in auto mode. Your phone is already in good shape.", result);
        assertFalse("a second time", scan(600));

        AppData.getInstance().setJunkCleaned(false);
        AppData.getInstance().setInternalStorage(16);
        host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0).edit().putInt("boost", 700).commit();
        assertFalse(scan(699));
        assertTrue(scan(700));
    }
}
