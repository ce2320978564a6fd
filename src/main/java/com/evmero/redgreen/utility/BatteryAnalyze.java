package com.evmero.redgreen.utility;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * Rough estimates, in percent of a full charge, of what each Save Battery step saves.
 */
public class BatteryAnalyze {

    /** Share of the drain taken by the screen backlight at full brightness. */
    private static final float SCREEN_SHARE = 40f;

    /**
     * Killing appCount background apps saves 25% x appCount / (appCount + 5): it grows with the count and levels off below a quarter of the battery (12.5% at five apps).
     */
    public float getProcessBatterySavings(int appCount, Context context) {
        return appCount <= 0 ? 0f : 25f * appCount / (appCount + 5f);
    }

    /**
     * Turning Bluetooth off saves 2.5% when it is on now (this is asked before it is turned off), else nothing.
     */
    public float getBluetoothBatterySavings() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? 2.5f : 0f;
    }

    /**
     * Each minute cut from the screen timeout saves 0.6%, so the longest timeout (30 min) gives about the 17.65% the screen shows at most.
     */
    public float getScreenTimeoutSavings(float currentTimeoutMinutes, float newTimeoutMinutes) {
        return Math.max(0f, currentTimeoutMinutes - newTimeoutMinutes) * 0.6f;
    }

    /**
     * Brightness (0-255) lowered from `from` to `to` saves the screen's 40% share of the drain in proportion to the step: 255 to 165 gives 14.12%.
     */
    public float getScreenBrightNessSavings(int from, int to) {
        return Math.max(0, from - to) / 255f * SCREEN_SHARE;
    }
}
