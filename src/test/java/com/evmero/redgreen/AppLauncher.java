package com.evmero.redgreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): runs the app in its host here, Robolectric, as a user starts it. A
 * fresh install is launched from the launcher; the app's timer and tasks run; every screen it opens
 * is printed with its visible texts and saved as a PNG under run-output/ when the app leaves it or
 * rests on it. Then the app is launched
 * a second time, as a returning user would.
 * Not a test (surefire doesn't pick it up by name): {@code mvn -B test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost().device().pictures(new File("run-output"));
        host.install("com.example.notes", "Notes", 3 * 1024 * 1024, 12 * 1024 * 1024, false);
        host.install("com.example.game", "Game", 40 * 1024 * 1024, 180 * 1024 * 1024, false);
        host.install("com.android.settings", "Settings", 1024 * 1024, 2 * 1024 * 1024, true);
        host.processes("com.example.notes", "com.example.game");
        System.out.println("== first launch");
        host.launch();
        host.run(6000);
        host.snapshot();
        System.out.println("== second launch");
        host.launch();
        host.run(6000);
        host.snapshot();
    }
}
