/*
 * Robolectric tests that drive App Lock on a simulated device (AppHost) through real views: each
 * test builds the device, clicks views, lets the looper run, then checks visible text, toasts,
 * shared preferences and what the test server received. The helpers build on each other. home()
 * installs three apps and opens Home. tap and pin press views. setPin walks ChangePassword and
 * then SetEmail. lockNotes combines them so that Notes ends up locked with PIN 1234. The host
 * field is assigned by home() or by a test's own new AppHost().device(), and every helper reads
 * it, so no helper works before that.
 */
package com.evmero.redgreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evmero.redgreen.activity.AppLockHomeActivity;
import com.evmero.redgreen.activity.ChangePassword;
import com.evmero.redgreen.activity.ForgotPasswordActivity;
import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.activity.HomeAppLockView;
import com.evmero.redgreen.activity.SetEmailActivity;
import com.evmero.redgreen.config.AWSServiceConfig;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.service.RedGreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * App Lock (choosing apps, setting and changing the PIN and recovery e-mail, the PIN pad, the
 * password by e-mail) run from Home, and the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockJobsTest {

    /**
     * Used both as the device account and as the recovery address typed in setPin, so mails
     * addressed to it show the recovery address was used.
     */
    static final String EMAIL = "owner@example.org";
    /**
     * Indexed by digit value: pin maps the character '7' to DIGITS[7], so any character other than
     * '0' to '9' throws an index error.
     */
    static final int[] DIGITS = {R.id.zero_button, R.id.one_button, R.id.two_button, R.id.three_button,
            R.id.four_button, R.id.five_button, R.id.six_button, R.id.seven_button, R.id.eight_button, R.id.nine_button};

    AppHost host;

    HomeActivity home() throws Exception {
        return home("Game");
    }

    /**
     * Notes gets 3 << 20 = 3,145,728 bytes and Game 4 << 20. Settings is installed with the last
     * flag set to true, and chooseAppsToLock expects it in a second, separate list.
     */
    HomeActivity home(CharSequence game) throws Exception {
        host = new AppHost().device();
        host.install("com.example.notes", "Notes", 3 << 20, 1 << 20, false);
        host.install("com.example.game", "Game", 4 << 20, 1 << 20, false);
        // Replaces Game's label after installing it, so a test can pass a Spanned label such as
        // "Game 100%" and check that it is shown as given.
        shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo("com.example.game").applicationInfo.nonLocalizedLabel = game;
        host.install("com.android.settings", "Settings", 1 << 20, 1 << 20, true);
        Phone.grantAccess();
        Phone.account(EMAIL);
        return host.home();
    }

    /**
     * visibleText joins the screen's texts with " | ", which is why the expected fragments use
     * that separator. A failure prints the whole text.
     */
    void shows(String part) {
        String text = host.visibleText();
        assertTrue(text, text.contains(part));
    }

    void tap(View view) {
        // The 200 ms run lets posted work and newly started screens settle before the next lookup
        // or assertion.
        view.performClick();
        host.run(200);
    }

    void tap(String text) {
        // Searches only the front activity's window, so text that sits in a dialog is not found
        // here.
        View view = Phone.withText(host.front().getWindow().getDecorView(), text);
        assertNotNull(text + " on " + host.visibleText(), view);
        tap(view);
    }

    /** Taps an app's row in the App Lock lists. */
    void row(String app) {
        // The click goes to the label's parent, the row container. An unknown label makes withText
        // return null, and this line then throws.
        tap((View) Phone.withText(host.front().getWindow().getDecorView(), app).getParent());
    }

    void pin(String digits) {
        for (char c : digits.toCharArray()) {
            // All digits are clicked with no looper time in between, and time runs only
            // afterwards, so the pad has the full PIN before any reaction to it runs.
            host.front().findViewById(DIGITS[c - '0']).performClick();
        }
        host.run(200);
    }

    /** On ChangePassword: the PIN twice, then the recovery e-mail. */
    void setPin(String digits, String email) {
        assertTrue(host.front() instanceof ChangePassword);
        pin(digits);
        tap("Next");
        pin(digits);
        // Confirm leads to SetEmailActivity, whose edit_text then takes the address.
        tap("Confirm");
        ((EditText) host.front().findViewById(R.id.edit_text)).setText(email);
        tap(host.front().findViewById(R.id.done_forgot_email));
        // The longer run lets the PIN and address be saved and App Lock's list come back to the
        // front.
        host.run(800);
    }

    /** The App Lock menu's Change Password. */
    void changePasswordMenu() {
        // The options menu is built and selected by hand rather than through the toolbar. The item
        // with id menu_save_battery_settings opens a dialog, and its item_one leads to
        // ChangePassword.
        MenuBuilder menu = new MenuBuilder(host.front());
        host.front().onCreateOptionsMenu(menu);
        host.front().onOptionsItemSelected(menu.findItem(R.id.menu_save_battery_settings));
        host.run(200);
        tap(host.dialog().findViewById(R.id.item_one));
    }

    /** The user locks Notes with PIN 1234 and the e-mail, and goes back to Home. */
    HomeActivity lockNotes(HomeActivity home) {
        // With no PIN set yet, the tile opens the list directly, and tapping Notes opens
        // ChangePassword, which setPin asserts.
        tap(home.findViewById(R.id.rl_applock));
        host.run(800);
        row("Notes");
        setPin("1234", EMAIL);
        // Pops screens until Home is in front. If Home were no longer on the stack, this loop
        // would never end.
        while (host.front() != home) {
            host.back();
        }
        return home;
    }

    SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. Tests read the same file the app writes.
        return host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0);
    }

    List<View> headerBoxes() {
        // The boxes come in view order: locked and unlocked "All" of the first list (0, 1), then
        // of the second (2, 3). lockUnlockCounts relies on this order.
        return Phone.all(host.front().getWindow().getDecorView(), R.id.allCheckedTextView, new ArrayList<View>());
    }

    @Test
    public void chooseAppsToLock() throws Exception {
        HomeActivity home = home(new android.text.SpannedString("Game 100%"));
        // Counts earlier reports so that only the one caused by this test is checked.
        int reports = AppHost.server().received("redgeen/applock").size();
        tap(home.findViewById(R.id.rl_applock));
        host.run(800);
        assertTrue(host.front() instanceof AppLockHomeActivity);
        // Both lists are on screen at once: the first holds Notes and Game, the second holds
        // Settings.
        shows("Locked Applications (0) | All | UnLocked Applications (2) | All | Notes | Game");
        shows("Locked Applications (0) | All | UnLocked Applications (1) | All | Settings");
        row("Notes");
        setPin("1234", EMAIL);
        // Locking Notes gives 1 locked, 2 unlocked (Game and Settings), 3 in total.
        shows("1 | Locked Apps | 2 | Unlocked Apps | 3 | Total Apps");
        shows("Locked Applications (1) | All | Notes | UnLocked Applications (1) | All | Game");
        // Box 3 is the second list's unlocked "All", so it locks Settings: 2 locked, 1 unlocked.
        tap(headerBoxes().get(3));
        shows("2 | Locked Apps | 1 | Unlocked Apps | 3 | Total Apps");
        shows("Locked Applications (1) | All | Settings | UnLocked Applications (0)");
        List<String> sent = AppHost.server().received("redgeen/applock");
        // Exactly one report went out. It carries the first list's counts (Notes locked, Game not)
        // and the total of 3.
        assertEquals(reports + 1, sent.size());
        assertTrue(sent.get(reports), sent.get(reports).contains("\"installedLockAppsCount\":1,\"installedUnlockAppsCount\":1"));
        assertTrue(sent.get(reports), sent.get(reports).contains("\"totalApps\":3"));
    }

    /** A rotation while ChangePassword, left without a PIN, drops the set: the restored list still locks. */
    @Test
    public void lockOnARestoredScreen() throws Exception {
        HomeActivity home = home();
        tap(home.findViewById(R.id.rl_applock));
        host.run(800);
        row("Notes");
        // Recreating both ChangePassword and the list under it acts like a rotation. Going back
        // then leaves ChangePassword with no PIN set, so Game must still lead to ChangePassword.
        host.stack.get(host.stack.size() - 1).recreate();
        host.stack.get(host.stack.size() - 2).recreate();
        host.back();
        row("Game");
        assertTrue(host.front() instanceof ChangePassword);
    }

    @Test
    public void setAndChangePinFromTheMenu() throws Exception {
        HomeActivity home = home();
        tap(home.findViewById(R.id.rl_applock));
        host.run(800);
        changePasswordMenu();
        setPin("1234", EMAIL);
        assertTrue(host.front() instanceof AppLockHomeActivity);
        // The PIN is kept as an int, so "1234" is stored as 1234.
        assertEquals(1234, prefs().getInt(Constants.passwordFinal, 0));
        assertEquals(EMAIL, prefs().getString("forgot_email_done", null));
        changePasswordMenu();
        pin("5678");
        tap("Next");
        pin("5678");
        tap("Confirm");
        // Even with an address already saved, Confirm goes on to SetEmailActivity. There the saved
        // address is filled in and also offered as the first suggestion.
        assertTrue(host.front() instanceof SetEmailActivity);
        EditText email = (EditText) host.front().findViewById(R.id.edit_text);
        assertEquals(EMAIL, email.getText().toString());
        assertEquals(EMAIL, ((android.widget.AutoCompleteTextView) email).getAdapter().getItem(0));
        tap(host.front().findViewById(R.id.done_forgot_email));
        assertTrue(host.front() instanceof AppLockHomeActivity);
        assertEquals(5678, prefs().getInt(Constants.passwordFinal, 0));
        // Both keys take the new PIN, not only passwordFinal.
        assertEquals(5678, prefs().getInt(Constants.PASSWORD, 0));
    }

    @Test
    public void pinPadFromTheTileAndTheService() throws Exception {
        HomeActivity home = lockNotes(home());
        // A distinct drawable object, so assertSame proves the pad shows the app's own icon and
        // not a copy of it.
        ColorDrawable logo = new ColorDrawable(0xff00aa00);
        shadowOf(host.app.getPackageManager()).setApplicationIcon(host.app.getPackageName(), logo);
        tap(home.findViewById(R.id.rl_applock));
        // Once a PIN exists, the tile opens the pad before the list.
        assertTrue(host.front() instanceof HomeAppLockView);
        assertSame(logo, ((ImageView) host.front().findViewById(R.id.logoIcon)).getDrawable());
        // 1243 differs from 1234 only in the order of the digits, and it is refused.
        pin("1243");
        assertTrue(host.front() instanceof HomeAppLockView);
        assertEquals("Wrong PIN. Please try again.", Phone.toast());
        pin("1234");
        assertTrue(host.front() instanceof AppLockHomeActivity);
        host.back();
        // Each switch of the foreground app is followed by 2.5 s of looper time for the service to
        // react. Game is not locked, so Home stays in front.
        Phone.foreground("com.example.game");
        host.run(2500);
        assertTrue(host.front() instanceof HomeActivity);
        Phone.foreground("com.example.notes");
        host.run(2500);
        assertTrue(host.front() instanceof HomeAppLockView);
        // Bringing the app itself forward and entering the PIN returns to Home. The next switch
        // straight to Notes then shows no second pad.
        Phone.foreground(host.app.getPackageName());
        host.run(2500);
        pin("1234");
        assertSame(home, host.front());
        Phone.foreground("com.example.notes");
        host.run(2500);
        assertSame(home, host.front());
        // Android starts the sticky service again in a new process, with no Splash before it.
        AWSServiceConfig.APPLOCK_PASSWORD = null;
        for (android.app.Service service : host.services) {
            if (service instanceof RedGreenService) {
                service.onDestroy();
                service.onCreate();
            }
        }
        // Game comes first so that the switch to Notes counts as a new entry into a locked app.
        Phone.foreground("com.example.game");
        host.run(2500);
        Phone.foreground("com.example.notes");
        host.run(2500);
        assertTrue(host.front() instanceof HomeAppLockView);
        // The outbox size is taken before the request. runUntil then waits up to 5 s for a new
        // mail, which must go to EMAIL and carry PIN 1234.
        int mails = AppHost.server().outbox().size();
        tap(host.front().findViewById(R.id.forgotPassword));
        tap(host.dialog().findViewById(R.id.confirmOk));
        // Kept in a local variable so the lambda can capture it.
        redgreen.server.RedGreenServer server = AppHost.server();
        host.runUntil(5000, () -> server.outbox().size() > mails);
        String mail = AppHost.server().outbox().get(mails);
        assertTrue(mail, mail.startsWith("To: " + EMAIL) && mail.contains("PIN is 1234"));
    }

    @Test
    public void passwordByEmailFromTheDrawer() throws Exception {
        HomeActivity home = home();
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        // Drawer position 7 opens the password-by-mail screen. With no PIN or address yet, sending
        // shows a dialog instead.
        drawer.performItemClick(null, 7, 7);
        host.run(300);
        tap(host.front().findViewById(R.id.send_forgot_email));
        assertTrue(host.dialog() != null && Phone.withText(host.dialog().getWindow().getDecorView(),
                "Please set an App Lock PIN and a recovery e-mail address first.") != null);
        tap(host.dialog().findViewById(R.id.ok));
        host.back();
        lockNotes(home);
        drawer.performItemClick(null, 7, 7);
        host.run(300);
        EditText address = (EditText) host.front().findViewById(R.id.edit_text);
        // The typed address differs from the account. The mail still goes to EMAIL, and the
        // reminder request carries both addresses.
        address.setText("someone@example.net");
        int mails = AppHost.server().outbox().size();
        tap(host.front().findViewById(R.id.send_forgot_email));
        tap(host.dialog().findViewById(R.id.confirmOk));
        redgreen.server.RedGreenServer server = AppHost.server();
        host.runUntil(5000, () -> server.outbox().size() > mails);
        assertTrue(AppHost.server().outbox().get(mails).startsWith("To: " + EMAIL));
        shows(host.app.getString(R.string.get_pin_thanks));
        String sent = AppHost.server().received(redgreen.server.RedGreenServer.REMINDER).get(mails);
        assertTrue(sent, sent.contains("\"enteredEmailId\":\"someone@example.net\"") && sent.contains("\"accountEmailId\":\"" + EMAIL));
    }

    /** The PIN twice: a mismatched confirm changes no PIN; the pad checks the PIN, zeros kept. */
    @Test
    public void pinMatchAndMismatch() throws Exception {
        // Starts with PIN 1234 and an address already saved, then opens ChangePassword directly.
        host = new AppHost().device();
        prefs().edit().putInt(Constants.PASSWORD, 1234).putInt(Constants.passwordFinal, 1234)
                .putString("forgot_email_done", EMAIL).commit();
        host.start(new Intent(host.app, ChangePassword.class));
        // Three digits are refused with a toast. The eighth digit added next completes 5678.
        pin("567");
        tap("Next");
        assertEquals("Please enter 4 digits", Phone.toast());
        pin("8");
        tap("Next");
        // 5679 does not match 5678, so the stored PIN stays 1234 and ChangePassword stays open.
        pin("5679");
        tap("Confirm");
        assertEquals("The PINs do not match. Please try again.", Phone.toast());
        assertEquals(1234, prefs().getInt(Constants.PASSWORD, 0));
        assertTrue(host.front() instanceof ChangePassword);
        // Cancel starts over at the first entry, which is why the next pin() is followed by Next.
        tap("Cancel");
        pin("0123");
        tap("Next");
        pin("0123");
        tap("Confirm");
        assertTrue(host.front() instanceof SetEmailActivity);
        // 0123 is stored as the int 123. The pad must still accept "0123" and refuse the old 1234.
        assertEquals(123, prefs().getInt(Constants.PASSWORD, 0));
        host.start(new Intent(host.app, HomeAppLockView.class));
        pin("1234");
        assertTrue(host.front() instanceof HomeAppLockView);
        pin("0123");
        assertTrue(host.front() instanceof AppLockHomeActivity);
    }

    /** The recovery address: SetEmail's pattern, then ForgotPassword's; a refused one stores nothing. */
    @Test
    public void emailCheck() throws Exception {
        host = new AppHost().device();
        // The PIN arrives as the extra "0042", and after a valid address it is saved as the int
        // 42.
        host.start(new Intent(host.app, SetEmailActivity.class).putExtra("password", "0042"));
        EditText email = (EditText) host.front().findViewById(R.id.edit_text);
        for (String bad : new String[]{"", "owner", "owner@example", "owner@@example.org", "owner example@x.org"}) {
            email.setText(bad);
            // Clears the previous error so each assertion sees only the error from this attempt.
            // Only the empty string gets its own message.
            email.setError(null);
            tap(host.front().findViewById(R.id.done_forgot_email));
            assertEquals(bad, bad.isEmpty() ? "Please enter your e-mail address" : "Please enter a valid e-mail address", String.valueOf(email.getError()));
        }
        assertNull(prefs().getString("forgot_email_done", null));
        // 999999 comes back only while the key is absent, which proves nothing was saved.
        assertEquals(999999, prefs().getInt(Constants.passwordFinal, 999999));
        email.setText("first.last@mail.example.co");
        tap(host.front().findViewById(R.id.done_forgot_email));
        assertEquals(42, prefs().getInt(Constants.passwordFinal, 0));
        assertEquals("first.last@mail.example.co", prefs().getString("forgot_email_done", null));
        assertTrue(host.front() instanceof AppLockHomeActivity);
        host.start(new Intent(host.app, ForgotPasswordActivity.class));
        EditText address = (EditText) host.front().findViewById(R.id.edit_text);
        // ForgotPassword gives the same message for an empty address as for a badly formed one.
        for (String bad : new String[]{"", "owner@", "@example.org", "owner example.org"}) {
            address.setText(bad);
            address.setError(null);
            tap(host.front().findViewById(R.id.send_forgot_email));
            assertEquals(bad, "Please enter a valid e-mail address", String.valueOf(address.getError()));
        }
    }

    /** Locking and unlocking all, one by one and per tab; the counts; the set saved for the next start. */
    @Test
    public void lockUnlockCounts() throws Exception {
        HomeActivity home = lockNotes(home());
        tap(home.findViewById(R.id.rl_applock));
        // Passes the pad that a set PIN puts in front of the list.
        pin("1234");
        // Box 1 (the first list's unlocked "All") locks Game too. Box 3 then locks Settings,
        // giving 3 locked and 0 unlocked.
        tap(headerBoxes().get(1));
        shows("2 | Locked Apps | 1 | Unlocked Apps | 3 | Total Apps");
        shows("Locked Applications (2) | All | Notes | Game | UnLocked Applications (0)");
        tap(headerBoxes().get(3));
        shows("3 | Locked Apps | 0 | Unlocked Apps | 3 | Total Apps");
        // A locked row's tap unlocks it and shows a toast naming the app.
        row("Notes");
        shows("2 | Locked Apps | 1 | Unlocked Apps | 3 | Total Apps");
        assertEquals("Notes UnLocked", Phone.toast());
        // Box 2 (the second list's locked "All") unlocks Settings, which leaves only Game locked.
        tap(headerBoxes().get(2));
        shows("1 | Locked Apps | 2 | Unlocked Apps | 3 | Total Apps");
        host.back();
        assertSame(home, host.front());
        shows("Locked Apps (1)");
        String disk = Phone.prefsOnDisk();
        // The saved prefs XML holds a string set named "key" with only Game's package in it.
        assertTrue(disk, disk.contains("<set name=\"key\">\n        <string>com.example.game</string>\n    </set>"));
    }
}
