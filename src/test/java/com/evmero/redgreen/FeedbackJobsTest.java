/*
 * Drives the app under Robolectric through AppHost and HostExtras, checking what the feedback
 * paths send out of the app, post to the test server and store in preferences. Each test first
 * calls home, which launches as a returning user on a chosen run with usage access and the
 * accessibility service on, and waits until Home is in front. It then works one path: the rate-us
 * dialog and the drawer items, the fifth-run feedback form reached by a double back press, or the
 * uninstall form that the accessibility service opens. Results are read from host.outside, from
 * the server's common/idAns bodies and from the REDGREEN_PREFS file.
 */
package com.evmero.redgreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.evmero.redgreen.activity.AboutUs;
import com.evmero.redgreen.activity.FeedBackActivity;
import com.evmero.redgreen.activity.HomeActivity;
import com.evmero.redgreen.activity.QuitAppSplashActivity;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.service.FeedBackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import redgreen.server.RedGreenServer;

/** Rate us / recommend / About us, the feedback form and uninstall feedback, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    /**
     * Set by home on each call, so every test must call home before prefs or any host use.
     */
    private AppHost host;

    /** A returning user's launch on the given run, with usage access and accessibility on. */
    private HomeActivity home(int run) throws Exception {
        host = new AppHost().device();
        HostExtras.usageAccess(host, "com.android.settings");
        HostExtras.accessibility(host);
        // Stores one less than the wanted run, so the launch below reaches that run;
        // LaunchRulesTest, which builds Home directly, stores the run as given. For example,
        // home(11) stores 10.
        prefs().edit().putInt(Constants.ISFIRSTRUN, run - 1).commit();
        host.launch();
        // Also waits for the uninstall questions to be stored, so the uninstall test can open its
        // form as soon as this returns.
        host.runUntil(10000, () -> host.front() instanceof HomeActivity
                && prefs().getString(Constants.UNINSTALL_FEEDBACK_QUESTIONS, null) != null);
        return (HomeActivity) host.front();
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this is the same file the app writes under REDGREEN_PREFS.
        return host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0);
    }

    @Test
    public void rateUsRecommendAndAboutUsStartTheStoreShareAndMail() throws Exception {
        // Run 11 is a rate-us run, so the dialog is already showing.
        HomeActivity home = home(11);
        host.dialog().findViewById(R.id.rate_now).performClick();
        host.settle();
        // host.outside keeps the intents that left the app in order, so index 0 is the first, from
        // the dialog, and each later step reads the next index.
        assertEquals(Intent.ACTION_VIEW, host.outside.get(0).getAction());
        assertEquals(Constants.PLAYSTORE_LINK, host.outside.get(0).getDataString());
        assertTrue(prefs().getBoolean(Constants.RATE_US, false));
        // Drawer positions 5, 6 and 8 are the rate-us, recommend and About us items that the
        // assertions after each tap check.
        HostExtras.drawerItem(host, home, 5);
        host.settle();
        assertEquals(Constants.PLAYSTORE_LINK, host.outside.get(1).getDataString());
        HostExtras.drawerItem(host, home, 6);
        host.settle();
        // The recommend item sends a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent share = host.outside.get(2).getParcelableExtra(Intent.EXTRA_INTENT);
        // The three parts are compared as one string so that a failure shows all of them together.
        assertEquals(Intent.ACTION_SEND + " text/plain " + Constants.share,
                share.getAction() + " " + share.getType() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        HostExtras.drawerItem(host, home, 8);
        host.settle();
        WebView page = (WebView) host.front().findViewById(R.id.terms_conditions);
        assertEquals("file:///android_asset/ABOUT_US.html", shadowOf(page).getLastLoadedUrl());
        // the page's mailto link, followed as the web view would
        String html = new String(host.app.getAssets().open("ABOUT_US.html").readAllBytes(), "UTF-8");
        // (?s) lets the dots span newlines, and the greedy leading .* makes the regex keep the
        // last mailto href in the page. If there is none, the whole page comes back unchanged.
        String mailto = html.replaceAll("(?s).*href=\"(mailto:[^\"]*)\".*", "$1");
        // True means the client handled the link itself, here by sending a mail intent, instead of
        // loading it in the page.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, mailto));
        host.settle();
        Intent mail = host.outside.get(3);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@redgreen.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("RedGreen", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail intent goes outside while About us stays in front.
        assertTrue(host.front() instanceof AboutUs);
        // left while the page loads: its dialog goes, and the page stops
        shadowOf(page).getWebViewClient().onPageStarted(page, "file:///android_asset/ABOUT_US.html", null);
        host.back();
        assertTrue(host.dialog() == null && shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void feedbackFormOnTheFifthRunPostsTheAnswersAndQuits() throws Exception {
        home(5);
        RedGreenServer server = AppHost.server();
        // Two presses in a row leave Home through the feedback form on run 5; LaunchRulesTest
        // covers the two-second window.
        host.back();
        host.back();
        host.runUntil(3000, () -> host.front() instanceof FeedBackActivity);
        Activity form = host.front();
        String text = host.visibleText();
        // The screen text is the assertion message, so a failure shows what the form showed.
        assertTrue(text, text.contains("1. How would you rate RedGreen? | Poor") && text.contains("3. Any other comments?"));
        HostExtras.choose(form, "Good");
        ((EditText) HostExtras.choose(form, "Other")).setText("Widgets");
        HostExtras.comments(form).setText("Nice and fast");
        // Counts earlier posts so that get(before) reads this submission and not posts made during
        // the launch.
        int before = server.received("common/idAns").size();
        form.findViewById(R.id.feedback_done).performClick();
        host.runUntil(5000, () -> host.front() instanceof QuitAppSplashActivity);
        String answers = server.received("common/idAns").get(before);
        // Question 2 is expected to carry the typed Other text rather than the label, with each
        // answer tied to AppHost.IMEI.
        assertEquals("{\"listIdAns\":[{\"quationid\":\"1\",\"imei\":\"" + AppHost.IMEI + "\",\"ans\":\"Good\"},"
                + "{\"quationid\":\"2\",\"imei\":\"" + AppHost.IMEI + "\",\"ans\":\"Widgets\"},"
                + "{\"quationid\":\"3\",\"imei\":\"" + AppHost.IMEI + "\",\"ans\":\"Nice and fast\"}]}", answers);
        assertTrue(prefs().getBoolean(Constants.FEEDBACK_GIVEN, false));
        // the quit splash then closes the app
        host.runUntil(5000, () -> host.stack.isEmpty());
    }

    /** The package installer shows a dialog with these texts. */
    private void installerDialog(FeedBackService service, String... texts) {
        AccessibilityEvent dialog = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // Mimics the package installer's own alert window, which the service watches for.
        dialog.setPackageName("com.android.packageinstaller");
        dialog.setClassName("android.app.AlertDialog");
        for (String text : texts) {
            // The service reads the app name and the question from this text list.
            dialog.getText().add(text);
        }
        service.onAccessibilityEvent(dialog);
        host.settle();
    }

    @Test
    public void uninstallingRedGreenOpensTheUninstallForm() throws Exception {
        home(2);
        // This is the service that HostExtras.accessibility bound during home.
        FeedBackService service = (FeedBackService) host.services.get(0);
        // another app's uninstall dialog, then an update dialog for RedGreen: no form
        installerDialog(service, "Notes", "Do you want to uninstall this app?");
        installerDialog(service, "RedGreen", "Do you want to install an update to this app?");
        assertTrue(host.front() instanceof HomeActivity);
        installerDialog(service, "RedGreen", "Do you want to uninstall this app?");
        Activity form = host.front();
        // isFromUninstall selects the uninstall questions rather than the regular ones.
        assertTrue(form instanceof FeedBackActivity && ((FeedBackActivity) form).isFromUninstall);
        String text = host.visibleText();
        assertTrue(text, text.contains("1. Why are you uninstalling RedGreen? | Not useful") && text.contains("2. Any other comments?"));
        HostExtras.choose(form, "Slows my phone");
        RedGreenServer server = AppHost.server();
        int before = server.received("common/idAns").size();
        form.findViewById(R.id.feedback_done).performClick();
        // Unlike the fifth-run form, this one is expected only to finish, not to open the quit
        // splash.
        host.runUntil(5000, () -> form.isDestroyed());
        assertTrue(server.received("common/idAns").get(before).contains("\"ans\":\"Slows my phone\""));
        assertTrue(prefs().getBoolean(Constants.UNINSTALL_FEEDBACK_GIVEN, false));
    }
}
