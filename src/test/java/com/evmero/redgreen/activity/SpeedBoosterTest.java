/*
 * Drives the Speed Booster screen through its option rows and boost button, then checks the
 * clipboard, the package names in BoostHost.Processes.killed and which activity is in front. The
 * booster helper opens a fresh screen and unchecks the given rows by clicking each row's appSize
 * view. The test first unchecks every row and re-checks row 3 alone, then opens the screen again
 * with only row 1 left checked.
 */
package com.evmero.redgreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evmero.redgreen.AppHost;
import com.evmero.redgreen.BoostHost;
import com.evmero.redgreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SpeedBoosterTest {

    private AppHost host;

    /** Opens Speed Booster and unchecks the option rows given. */
    private Activity booster(int... unchecked) {
        Activity booster = host.start(new Intent(host.app, SpeedBooster.class));
        RecyclerView list = (RecyclerView) booster.findViewById(R.id.speed_booster_recycler_list);
        // Runs before the rows are read with getChildAt, which returns null for an index that is
        // not a child of the list.
        BoostHost.rows(list);
        for (int row : unchecked) {
            list.getChildAt(row).findViewById(R.id.appSize).performClick();
        }
        return booster;
    }

    /**
     * The boost needs a checked option, and clears only what is checked: the clipboard alone
     * leaves every app running; memory alone closes the apps using it, not the other background
     * apps, and keeps the clipboard.
     */
    @Test
    public void boostClearsOnlyTheCheckedItems() throws Exception {
        host = new AppHost().device();
        BoostHost boost = new BoostHost(host).phone();
        Activity home = host.home();

        // With all five rows unchecked the boost button is disabled; clicking row 3 again enables
        // it, and that boost empties the clipboard and kills nothing.
        Activity booster = booster(0, 1, 2, 3, 4);
        assertFalse(booster.findViewById(R.id.boost_button).isEnabled());
        ((RecyclerView) booster.findViewById(R.id.speed_booster_recycler_list)).getChildAt(3)
                .findViewById(R.id.appSize).performClick();
        assertTrue(booster.findViewById(R.id.boost_button).isEnabled());
        booster.findViewById(R.id.boost_button).performClick();
        host.run(200);
        assertEquals("", boost.clipboard());
        assertEquals(Collections.emptyList(), BoostHost.Processes.killed);
        assertSame(home, host.front());

        boost.clipboard("card 4242");
        // Every row but 1 is unchecked, so only com.example.game is killed and the clipboard text
        // set just before survives.
        booster(0, 2, 3, 4).findViewById(R.id.boost_button).performClick();
        host.run(200);
        assertEquals("card 4242", boost.clipboard());
        assertEquals(Arrays.asList("com.example.game"), BoostHost.Processes.killed);
        assertSame(home, host.front());
    }
}
