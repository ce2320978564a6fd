package com.evmero.redgreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import redgreen.server.RedGreenServer;

/**
 * Android's part in runs and tests, played by Robolectric: the device (permissions granted as the
 * installer grants them for the manifest's target SDK, IMEI, storage, battery, installed apps and
 * running processes), the backend replacement on the port the app's settings name, and the activity
 * manager that starts, pauses and finishes the screens the app asks for, while the main looper and
 * the app's background threads run.
 */
public class AppHost {

    public static final String IMEI = "356938035643809";

    private static RedGreenServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    /** Screens started and not yet destroyed, the front one last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for screens outside the app (system settings, uninstaller, store, share...). */
    public final List<Intent> outside = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    private File pictures;

    /** Stops this sandbox's server; kept in the JVM's properties while it holds the port. */
    private static AutoCloseable release;

    /**
     * The backend replacement on the port of omservice.properties, started again when the tests
     * of another Robolectric sandbox in this JVM took the port: the app reaches this sandbox's own.
     */
    public static synchronized RedGreenServer server() throws Exception {
        if (server == null || System.getProperties().get("redgreen.server") != release) {
            Properties settings = new Properties();
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("omservice.properties")) {
                settings.load(in);
            }
            int port = Integer.parseInt(settings.getProperty("BASE_URL").replaceAll(".*:(\\d+)/.*", "$1"));
            File dir = new File(System.getProperty("java.io.tmpdir"), "redgreen-server-" + ProcessHandle.current().pid());
            Object holder = System.getProperties().get("redgreen.server");
            if (holder != null) {
                ((AutoCloseable) holder).close();
            }
            try {
                server = RedGreenServer.start(port, dir);
            } catch (java.net.BindException e) {
                // Another JVM holds the port: the app reaches its server, and this one stays unused.
                server = RedGreenServer.start(0, new File(dir, "sandbox"));
            }
            release = server::stop;
            System.getProperties().put("redgreen.server", release);
        }
        return server;
    }

    /**
     * A fresh device with the app installed, and a new process for it (its singletons unset):
     * grants, IMEI, 16 GiB storage, battery, memory, network.
     */
    public AppHost device() throws Exception {
        server();
        for (String type : list("global.AppData", "model.AppManagerNotificationModel", "model.SpeedBoosterNotifDataModel",
                "model.LockedAppsCount", "db.SavingDatabaseAdapter")) {
            java.lang.reflect.Field instance = Class.forName("com.evmero.redgreen." + type).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(self.requestedPermissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getApplicationInfo().loadIcon(app.getPackageManager()));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        battery(57, 312);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3L * 1024 * 1024 * 1024;
        memory.availMem = 1200L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return this;
    }

    public void battery(int level, int tenthsCelsius) {
        Intent status = new Intent(Intent.ACTION_BATTERY_CHANGED);
        status.putExtra(BatteryManager.EXTRA_LEVEL, level);
        status.putExtra(BatteryManager.EXTRA_SCALE, 100);
        status.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius);
        app.sendStickyBroadcast(status);
    }

    /**
     * Installs a user (or system) app with a launcher entry; its APK file has the given size and
     * its cache the given bytes.
     */
    public void install(String pkg, String label, int apkBytes, long cacheBytes, boolean system) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.processName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[apkBytes]);
        }
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        info.firstInstallTime = info.lastUpdateTime = System.currentTimeMillis() - 40L * 24 * 3600 * 1000;
        android.content.pm.PackageStats stats = new android.content.pm.PackageStats(pkg);
        stats.codeSize = apkBytes;
        stats.cacheSize = cacheBytes;
        shadowOf(app.getPackageManager()).addPackage(info, stats);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new android.graphics.drawable.ColorDrawable(0xff3f51b5 + pkg.length() * 0x1010));
        android.content.ComponentName main = new android.content.ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** Running app processes, as ActivityManager reports them. */
    public void processes(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        int pid = 2000;
        for (String pkg : packages) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid++, new String[]{pkg});
            info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            info.uid = 10000 + pid;
            list.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    /** Starts the launcher activity as Android's launcher does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(app, "com.evmero.redgreen.activity.Splash");
        }
        return start(intent);
    }

    /** A returning user's launch: Splash opens Home after its 3 s. */
    public com.evmero.redgreen.activity.HomeActivity home() {
        app.getSharedPreferences(com.evmero.redgreen.constants.Constants.REDGREEN_PREFS, 0).edit()
                .putInt(com.evmero.redgreen.constants.Constants.ISFIRSTRUN, 1).commit();
        launch();
        runUntil(10000, () -> front() instanceof com.evmero.redgreen.activity.HomeActivity);
        return (com.evmero.redgreen.activity.HomeActivity) front();
    }

    /** Brings up the screen of an intent in front, pausing and stopping the one behind. */
    public Activity start(Intent intent) {
        ActivityController<? extends Activity> behind = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (behind != null) {
            report("screen", behind.get());
            if (!behind.get().isFinishing()) {
                behind.pause();
            }
        }
        ActivityController<? extends Activity> front;
        try {
            front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.add(front);
        front.setup();
        if (behind != null) {
            close(behind);
        }
        return front.get();
    }

    private void close(ActivityController<? extends Activity> controller) {
        if (controller.get().isFinishing()) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
            stack.remove(controller);
        } else {
            controller.stop();
        }
    }

    /** Prints the front screen as it is now (and its picture, when pictures are on). */
    public void snapshot() {
        report("screen", front());
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Back key on the front screen; a finished screen goes and the one behind comes back. */
    public void back() {
        front().onBackPressed();
        settle();
    }

    /**
     * Lets the app run for the given time: the main looper, the app's own threads, the screens and
     * services it starts, and the screens that finish.
     */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /** Runs until the predicate holds, or fails after the time given. */
    public void runUntil(long millis, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in " + millis + " ms; front: " + front());
            }
            run(50);
        }
    }

    /** Starts what the app asked for since the last call, and removes finished screens. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        if (Task.affinityFinishedBy != null) {
            // The app's screens share one task and affinity: finishAffinity closes its caller and
            // every screen below it.
            for (ActivityController<? extends Activity> controller : stack) {
                controller.get().finish();
                if (controller.get() == Task.affinityFinishedBy) {
                    break;
                }
            }
            Task.affinityFinishedBy = null;
        }
        for (Intent next : drain(true)) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else {
                outside.add(next);
                report("outside", next);
            }
        }
        for (Intent next : drain(false)) {
            // A running service gets the new start command; another is created, and the activity
            // manager lists it as running.
            Service running = null;
            for (Service service : services) {
                if (service.getClass().getName().equals(next.getComponent().getClassName())) {
                    running = service;
                }
            }
            if (running != null) {
                running.onStartCommand(next, 0, services.size() + 1);
                continue;
            }
            try {
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                services.add(Robolectric.buildService(type, next).create().startCommand(0, services.size() + 1).get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
            for (Service service : services) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new android.content.ComponentName(app, service.getClass());
                infos.add(info);
            }
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                report("screen", controller.get());
                boolean wasFront = controller == stack.get(stack.size() - 1);
                controller.pause().stop().destroy();
                stack.remove(controller);
                if (wasFront && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (android.app.Dialog dialog : shown.subList(dialogs, shown.size())) {
            report("dialog", dialog);
        }
        dialogs = shown.size();
    }

    private int dialogs;

    /** The dialog in front, if one shows. */
    public android.app.Dialog dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The activities or services asked for since the last call, oldest first. */
    private List<Intent> drain(boolean activities) {
        List<Intent> intents = new ArrayList<>();
        Intent next;
        while ((next = activities ? shadowOf(app).getNextStartedActivity() : shadowOf(app).getNextStartedService()) != null) {
            intents.add(0, next);
        }
        return intents;
    }

    /** Where the pictures of the screens go; null prints no pictures. */
    public AppHost pictures(File dir) {
        pictures = dir;
        dir.mkdirs();
        return this;
    }

    private int shot;

    private void report(String kind, Object what) {
        if (pictures == null) {
            return;
        }
        if (what instanceof Activity) {
            System.out.println(screen(((Activity) what).getWindow(), what.getClass().getSimpleName()));
        } else if (what instanceof android.app.Dialog) {
            System.out.println(screen(((android.app.Dialog) what).getWindow(), "dialog on " + front().getClass().getSimpleName()));
        } else {
            System.out.println("[" + kind + "] " + what);
        }
    }

    /** A window's name and visible texts, and a PNG picture of it when pictures are on. */
    private String screen(android.view.Window window, String name) {
        View root = window.getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        if (pictures != null && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(pictures, String.format("%02d-%s.png", ++shot, name.replace(' ', '-')));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            name += " (" + png.getPath() + ")";
        }
        return "[screen] " + name + "\n    " + String.join(" | ", texts);
    }

    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** All visible texts of the front screen, joined. */
    public String visibleText() {
        List<String> out = new ArrayList<>();
        texts(front().getWindow().getDecorView(), out);
        return String.join(" | ", out);
    }

    static List<String> list(String... items) {
        return Arrays.asList(items);
    }

    /** Activity: finishAffinity also closes the screens below, which the host then does (see settle). */
    @org.robolectric.annotation.Implements(Activity.class)
    public static class Task extends org.robolectric.shadows.ShadowActivity {
        static Activity affinityFinishedBy;

        @org.robolectric.annotation.Implementation
        @Override
        protected void finishAffinity() {
            affinityFinishedBy = realActivity;
            super.finishAffinity();
        }
    }
}
