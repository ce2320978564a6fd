/*
 * Checks the App Manager sort helpers on three CleanAppDB rows whose packages are installed in
 * Robolectric's package manager with set labels. packageAscMethod and packageDescMethod take the
 * context and reorder the given list, while the two last-used comparators go through
 * Collections.sort; each result is read back as package names. A fourth row whose package was
 * never installed is then added and sorted ascending.
 */
package com.evmero.redgreen.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The App Manager's sort rules: by label, ignoring case, and by the last-used date text. */
@RunWith(RobolectricTestRunner.class)
public class ComparatorMethodTest {

    /**
     * Installs pkg with a non-localized label so the package manager reports that label, and
     * returns a row holding only the package name and the date text.
     */
    private static CleanAppDB app(Context context, String pkg, String label, String date) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        CleanAppDB row = new CleanAppDB();
        row.setPackageName(pkg);
        row.setDateTime(date);
        return row;
    }

    private static List<String> packages(List<CleanAppDB> rows) {
        List<String> names = new ArrayList<String>();
        for (CleanAppDB row : rows) {
            names.add(row.getPackageName());
        }
        return names;
    }

    @Test
    public void sortsByLabelIgnoringCaseAndByDate() {
        Context context = RuntimeEnvironment.getApplication();
        // The dates are written year first, so for these three rows the order of the text and the
        // order in time agree: 2025-12-31, 2026-01-03, 2026-03-01.
        List<CleanAppDB> rows = new ArrayList<CleanAppDB>(Arrays.asList(
                app(context, "com.example.zeta", "zeta", "2026-01-03 10:00:00"),
                app(context, "com.example.alpha", "Alpha", "2026-03-01 09:00:00"),
                app(context, "com.example.mid", "Mid", "2025-12-31 23:59:59")));

        ComparatorMethod.packageAscMethod(context, rows);
        assertEquals(Arrays.asList("com.example.alpha", "com.example.mid", "com.example.zeta"), packages(rows));

        ComparatorMethod.packageDescMethod(context, rows);
        assertEquals(Arrays.asList("com.example.zeta", "com.example.mid", "com.example.alpha"), packages(rows));

        // Newest first: alpha (March 2026), zeta (January 2026), mid (December 2025).
        Collections.sort(rows, ComparatorMethod.lastUsedDescComparator);
        assertEquals(Arrays.asList("com.example.alpha", "com.example.zeta", "com.example.mid"), packages(rows));

        Collections.sort(rows, ComparatorMethod.lastUsedAscComparator);
        assertEquals(Arrays.asList("com.example.mid", "com.example.zeta", "com.example.alpha"), packages(rows));

        // a package not installed (any more) sorts by an empty label, whichever side it is compared on
        CleanAppDB gone = new CleanAppDB();
        gone.setPackageName("com.example.gone");
        rows.add(gone);
        ComparatorMethod.packageAscMethod(context, rows);
        assertEquals(Arrays.asList("com.example.gone", "com.example.alpha", "com.example.mid", "com.example.zeta"), packages(rows));
    }
}
