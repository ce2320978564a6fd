package com.evmero.redgreen.receivers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmero.redgreen.AppHost;
import com.evmero.redgreen.BoostHost;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WeekdayReceiversTest {

    private AppHost host;

    /** Runs the days' receivers in turn; '+' for a run that started the boost, '-' otherwise. */
    private String runs(int rounds) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rounds; i++) {
            for (Consumer<Context> day : java.util.Arrays.<Consumer<Context>>asList(MondayReceiver::new,
                    WednesdayReceiver::new, SaturdayReceiver::new)) {
                day.accept(host.app);
                boolean boosted = AppData.getInstance().isFromNotification();
                out.append(boosted ? '+' : '-');
                host.runUntil(5000, () -> !AppData.getInstance().isFromNotification());
            }
        }
        return out.toString();
    }

    /**
     * Weekly boosts on every run, biweekly on every second, monthly on one run in five, and none
     * while switched off; each day counts its own runs, and the counts go on across the settings.
     */
    @Test
    public void repeatSettingDecidesWhichRunsBoost() throws Exception {
        host = new AppHost().device();
        new BoostHost(host).phone();
        SharedPreferences prefs = host.app.getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        assertEquals("+++", runs(1));
        prefs.edit().putInt("dialog_txt_REPEAT", 1).commit();
        assertEquals("---+++---", runs(3));
        prefs.edit().putInt("dialog_txt_REPEAT", 2).commit();
        assertEquals("------------+++---", runs(6));
        prefs.edit().putBoolean("cleanmemoryswitch", false).commit();
        assertEquals("---------", runs(3));
    }
}
