package com.evmero.redgreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Android's side of the boost and battery tests, which Robolectric lacks or keeps partial: the
 * memory of running processes, background kills that end those processes, the cache trim an app
 * without the system's CLEAR_APP_CACHE grant is refused on API 23+, the browser's history
 * provider, the clipboard, Bluetooth, the display settings, and usage access and accessibility
 * granted so Home shows no prompt. The shadows are registered for every test in
 * robolectric.properties: a test-level shadow list would put its tests in a sandbox of their own.
 */
public class BoostHost {

    /** ActivityManager: per-pid PSS, kills that end the package's background processes and services. */
    @Implements(ActivityManager.class)
    public static class Processes extends ShadowActivityManager {
        static final Map<Integer, Integer> pssKb = new HashMap<>();
        public static final List<String> killed = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            current();
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = pssKb.get(pids[i]);
                infos[i].otherPss = kb == null ? 0 : kb;
            }
            return infos;
        }

        @Override
        @Implementation
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            List<ActivityManager.RunningAppProcessInfo> list = super.getRunningAppProcesses();
            return list == null ? null : new ArrayList<>(list);
        }

        private static Object app;

        /** This host's processes belong to the application of the test; a new one starts with none. */
        static synchronized void current() {
            if (app != org.robolectric.RuntimeEnvironment.getApplication()) {
                app = org.robolectric.RuntimeEnvironment.getApplication();
                pssKb.clear();
                killed.clear();
                others.clear();
                Browser.rows.clear();
            }
        }

        /** Other apps' services, listed with the activity manager's own; each with the kills made before it started. */
        static final Map<ActivityManager.RunningServiceInfo, Integer> others = new LinkedHashMap<>();

        /**
         * The kills made before the app's task on this thread was started. On a device a kill
         * ends the package's services running then, and they leave the list after the kill call
         * has returned: a task started before the kill still sees them, one started after it
         * doesn't. A service started after the kill is listed until a later kill of its package.
         */
        static final ThreadLocal<Integer> seen = new ThreadLocal<>();

        @Override
        @Implementation
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int max) {
            current();
            List<ActivityManager.RunningServiceInfo> list = new ArrayList<>(super.getRunningServices(max));
            synchronized (killed) {
                Integer kills = seen.get();
                int made = kills == null ? killed.size() : Math.min(kills, killed.size());
                for (Map.Entry<ActivityManager.RunningServiceInfo, Integer> info : others.entrySet()) {
                    if (!killed.subList(Math.min(info.getValue(), made), made).contains(info.getKey().process)) {
                        list.add(info.getKey());
                    }
                }
            }
            return list;
        }

        @Override
        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            super.killBackgroundProcesses(pkg);
            current();
            synchronized (killed) {
                killed.add(pkg);
                List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>();
                List<ActivityManager.RunningAppProcessInfo> now = super.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : now == null ? left : now) {
                    if (!info.processName.equals(pkg)) {
                        left.add(info);
                    }
                }
                setProcesses(left);
            }
        }
    }

    /** AsyncTask: each task is started with the count of kills made so far (Processes.seen). */
    @Implements(AsyncTask.class)
    public static class Tasks<Params, Progress, Result> extends ShadowPausedAsyncTask<Params, Progress, Result> {
        @Override
        @Implementation
        protected AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
            int kills = Processes.killed.size();
            return super.executeOnExecutor(task -> exec.execute(() -> {
                Processes.seen.set(kills);
                task.run();
            }), params);
        }
    }

    /** PackageManager: Android 6+ refuses the cache trim to apps that aren't the system's. */
    @Implements(className = "android.app.ApplicationPackageManager")
    public static class Packages extends ShadowApplicationPackageManager {
        @Override
        @Implementation
        protected void freeStorageAndNotify(long size, android.content.pm.IPackageDataObserver observer) {
            throw new SecurityException("Neither user nor current process has android.permission.CLEAR_APP_CACHE.");
        }
    }

    /**
     * Context: Android delivers the sticky broadcast to a receiver registered without a handler on
     * the main thread, later; Robolectric calls it at once on the registering thread.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Receivers extends ShadowContextImpl {
        @Override
        @Implementation
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            if (receiver == null || Looper.myLooper() == Looper.getMainLooper()) {
                return super.registerReceiver(receiver, filter);
            }
            new Handler(Looper.getMainLooper()).post(() -> super.registerReceiver(receiver, filter));
            return super.registerReceiver(null, filter);
        }
    }

    /** The browser's history and bookmarks (bookmark = 0 marks a visited page). */
    public static class Browser extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Processes.current();
            MatrixCursor cursor = new MatrixCursor(new String[]{"title", "url", "favicon", "bookmark"});
            for (Object[] row : rows) {
                if (!"bookmark = 0".equals(selection) || Integer.valueOf(0).equals(row[3])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final AppHost host;
    private int pid = 3000;

    public BoostHost(AppHost host) throws Exception {
        this.host = host;
        Processes.current();
        Robolectric.setupContentProvider(Browser.class, "browser");
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) host.app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(host.app.getPackageName()).setFirstTimeStamp(now - 3600000)
                        .setLastTimeStamp(now).setLastTimeUsed(now).build());
        Settings.Secure.putInt(host.app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                host.app.getPackageName() + "/com.evmero.redgreen.service.FeedBackService");
    }

    /**
     * The phone of the boost tests: two apps with caches (192 MiB in all), both running in the
     * background, the bigger one also running a 250 MB service, two visited pages and text on the
     * clipboard.
     */
    public BoostHost phone() throws Exception {
        host.install("com.example.notes", "Notes", 3 << 20, 12 << 20, false);
        host.install("com.example.game", "Game", 40 << 20, 180 << 20, false);
        processes(new String[]{"com.example.notes", "com.example.game"}, 60, 250);
        service("com.example.game", 250);
        visited("News", "http://news.example/");
        visited("Mail", "http://mail.example/");
        clipboard("card 4242");
        return this;
    }

    /** Running app processes (as AppHost.processes) using the given MB of memory each. */
    public void processes(String[] packages, int... megabytes) {
        host.processes(packages);
        for (int i = 0; i < packages.length; i++) {
            Processes.pssKb.put(2000 + i, megabytes[i] * 1024);
        }
    }

    /** A running service of the package in its own process, using the given MB of memory. */
    public void service(String pkg, int megabytes) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.pid = ++pid;
        info.process = pkg;
        info.uid = 10000 + pid;
        info.service = new ComponentName(pkg, pkg + ".SyncService");
        Processes.others.put(info, Processes.killed.size());
        Processes.pssKb.put(pid, megabytes * 1024);
    }

    /** A page in the browser's history. */
    public void visited(String title, String url) {
        Browser.rows.add(new Object[]{title, url, null, 0});
    }

    public void clipboard(String text) {
        ((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("note", text));
    }

    public String clipboard() {
        ClipData clip = ((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        return clip == null ? null : clip.getItemAt(0).getText().toString();
    }

    /** Bluetooth on, a bright screen and a long screen timeout. */
    public void display(boolean bluetooth, int brightness, int timeoutMs) {
        shadowOf(host.app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        if (bluetooth) {
            BluetoothAdapter.getDefaultAdapter().enable();
        }
        Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        Settings.System.putInt(host.app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutMs);
    }

    /** The text of the app's notification with this id, or null. */
    public String notification(int id) {
        android.app.Notification n = shadowOf((android.app.NotificationManager)
                host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return n == null ? null : n.extras.getString(android.app.Notification.EXTRA_TEXT);
    }

    /** Lays out a list as a tall screen would and returns each row's texts. */
    public static List<String> rows(android.support.v7.widget.RecyclerView list) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(6000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            AppHost.texts(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }
}
