/*
 * Checks, for three internal-storage tiers, that the drawer's junk-size dialog puts an error on
 * the size field for a value one under the tier's minimum or one over its maximum, then accepts
 * the maximum, closes, and saves it under the "boost" preference. Each round sets the tier on the
 * AppData singleton before HomeActivity starts, so the dialog opened in that round reads the new
 * tier.
 */
package com.evmero.redgreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.evmero.redgreen.AppHost;
import com.evmero.redgreen.BoostHost;
import com.evmero.redgreen.R;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.global.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeBoostSizeLimitsTest {

    /** The drawer's junk size goes from the storage tier's minimum to its maximum, in MB (16 GiB: BoostJobsTest). */
    @Test
    public void junkSizeDialogKeepsToTheStorageTier() throws Exception {
        AppHost host = new AppHost().device();
        new BoostHost(host);
        // Each row is {storage in GiB, smallest accepted size, largest accepted size}; for the
        // first row 49 and 1001 are rejected and 1000 is kept.
        int[][] tiers = {{8, 50, 1000}, {32, 200, 3000}, {64, 500, 4000}};
        for (int[] tier : tiers) {
            AppData.getInstance().setInternalStorage(tier[0]);
            HomeActivity home = (HomeActivity) host.start(new Intent(host.app, HomeActivity.class));
            ((ListView) home.findViewById(R.id.list_slidermenu)).performItemClick(null, 3, 3);
            // The dialog is looked up only after the host has run for 100, following the drawer
            // click that opens it.
            host.run(100);
            Dialog dialog = host.dialog();
            ((Switch) dialog.findViewById(R.id.clean_memory_switch_)).setChecked(true);
            EditText size = (EditText) dialog.findViewById(R.id.boost_memory_for_edittext);
            size.setText(String.valueOf(tier[1] - 1));
            dialog.findViewById(R.id.btn_ok).performClick();
            assertEquals("Junk size must not be < " + tier[1], size.getError().toString());
            size.setText(String.valueOf(tier[2] + 1));
            dialog.findViewById(R.id.btn_ok).performClick();
            assertEquals("Junk size must be <= " + tier[2], size.getError().toString());
            size.setText(String.valueOf(tier[2]));
            dialog.findViewById(R.id.btn_ok).performClick();
            assertFalse(dialog.isShowing());
            // Reads the saved size back with 0 as the default, so a missing entry fails the check.
            assertEquals(tier[2], host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0).getInt("boost", 0));
            home.finish();
            // Home is finished and the host settled before the next tier starts a new
            // HomeActivity.
            host.settle();
        }
    }
}
