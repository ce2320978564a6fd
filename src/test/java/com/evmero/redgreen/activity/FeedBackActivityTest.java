/*
 * Checks FeedBackActivity against a question set stored in preferences before it starts. The tests
 * cover how each question becomes a numbered header with radio choices or text boxes, that sending
 * waits until every question is answered, that unreadable stored questions close the form, and how
 * the home key and back leave it. The @Before method stores QUESTIONS under both the normal and
 * the uninstall key and launches the app until a token exists. form() then starts the activity
 * with the isFromUninstall extra. Answers are posted to "common/idAns", each keyed by its
 * question's server id.
 */
package com.evmero.redgreen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmero.redgreen.AppHost;
import com.evmero.redgreen.HostExtras;
import com.evmero.redgreen.R;
import com.evmero.redgreen.constants.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import redgreen.server.RedGreenServer;

/** The form's rules: how stored questions become choices and boxes, the all-answered check, leaving it. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** Server ids that aren't the question numbers, and the comments question before the last. */
    private static final String QUESTIONS = "{\"feedBackQuations\":["
            + "{\"id\":21,\"quation\":\"How would you rate RedGreen?\",\"option\":\"Poor, Satisfied, Good, Loved it\"},"
            + "{\"id\":22,\"quation\":\"Any other comments?\",\"option\":\"\"},"
            + "{\"id\":23,\"quation\":\"Which feature do you use the most?\",\"option\":\"Speed Booster, Data Security, Other\"}]}";

    private AppHost host;
    private RedGreenServer server;
    private SharedPreferences prefs;

    @Before
    public void device() throws Exception {
        host = new AppHost().device();
        server = AppHost.server();
        prefs = host.app.getSharedPreferences(Constants.REDGREEN_PREFS, 0);
        // commit() writes the questions synchronously, so they are stored before the launch and
        // before any form opens.
        prefs.edit().putString(Constants.FEEDBACK_QUESTIONS, QUESTIONS).putString(Constants.UNINSTALL_FEEDBACK_QUESTIONS, QUESTIONS).commit();
        // the token the launch would have got
        host.launch();
        // Waits until the launch has stored a token and shown the tutorial.
        host.runUntil(10000, () -> prefs.getString(Constants.AWS_TOKEN, null) != null && host.front() instanceof WallScreenMainActivity);
    }

    private Activity form(boolean uninstall) {
        return host.start(new Intent(host.app, FeedBackActivity.class).putExtra("isFromUninstall", uninstall));
    }

    @Test
    public void questionsBecomeNumberedChoicesWithOtherAndCommentsBoxesAndAnswersCarryTheirIds() {
        Activity form = form(false);
        List<String> shown = new ArrayList<>();
        // Describes each view by its base widget type, its text unless it is an EditText, and "
        // (gone)" when it is hidden.
        for (View view : HostExtras.form(form)) {
            shown.add(view.getClass().getSimpleName().replaceAll(".*(TextView|RadioGroup|RadioButton|EditText)$", "$1")
                    + (view instanceof EditText ? "" : view instanceof TextView ? ":" + ((TextView) view).getText() : "")
                    + (view.getVisibility() == View.GONE ? " (gone)" : ""));
        }
        // Headers are numbered by position (1 to 3), not by the ids 21 to 23. The rating choices
        // get extra symbols, the question with empty options gets only a box, "Other" gets a box
        // of its own, and "Data Security" is hidden.
        assertEquals("[TextView:Please tell us what you think of RedGreen., TextView:1. How would you rate RedGreen?, RadioGroup, RadioButton:Poor \ud83d\ude1f, "
                + "RadioButton:Satisfied \ud83d\ude10, RadioButton:Good \u263a, RadioButton:Loved it <3 \u263a, "
                + "TextView:2. Any other comments?, RadioGroup, EditText, "
                + "TextView:3. Which feature do you use the most?, RadioGroup, RadioButton:Speed Booster, "
                + "RadioButton:Data Security (gone), RadioButton:Other, EditText]", shown.toString());
        HostExtras.choose(form, "Loved it");
        HostExtras.comments(form).setText("Faster please");
        ((EditText) HostExtras.choose(form, "Other")).setText("Widgets");
        int before = server.received("common/idAns").size();
        form.findViewById(R.id.feedback_done).performClick();
        host.runUntil(5000, () -> server.received("common/idAns").size() > before);
        String sent = server.received("common/idAns").get(before);
        // Each answer carries its question's server id. The comments box and the box of "Other"
        // send their typed text.
        assertEquals("{\"listIdAns\":[{\"quationid\":\"21\",\"imei\":\"" + AppHost.IMEI + "\",\"ans\":\"Loved it\"},"
                + "{\"quationid\":\"22\",\"imei\":\"" + AppHost.IMEI + "\",\"ans\":\"Faster please\"},"
                + "{\"quationid\":\"23\",\"imei\":\"" + AppHost.IMEI + "\",\"ans\":\"Widgets\"}]}", sent);
    }

    @Test
    public void sendRefusesUntilEveryQuestionIsAnswered() {
        Activity form = form(false);
        int before = server.received("common/idAns").size();
        // Only the third question is answered, so sending must be refused.
        HostExtras.choose(form, "Speed Booster");
        form.findViewById(R.id.feedback_done).performClick();
        host.run(300);
        assertEquals("Please answer all questions", ShadowToast.getTextOfLatestToast());
        // Other chosen with its box empty
        HostExtras.choose(form, "Poor");
        HostExtras.choose(form, "Other");
        // Clears the earlier toast, so the check below can only pass on a new one.
        ShadowToast.reset();
        form.findViewById(R.id.feedback_done).performClick();
        host.run(300);
        assertEquals("Please answer all questions", ShadowToast.getTextOfLatestToast());
        // After a refusal nothing is posted, the given flag stays false, and the form stays open.
        assertEquals(before, server.received("common/idAns").size());
        assertFalse(prefs.getBoolean(Constants.FEEDBACK_GIVEN, false));
        assertTrue(host.front() == form && !form.isFinishing());
        // a changed choice replaces the earlier one
        HostExtras.choose(form, "Speed Booster");
        form.findViewById(R.id.feedback_done).performClick();
        // Once every question is answered, sending posts the answers and moves on to
        // QuitAppSplashActivity.
        host.runUntil(5000, () -> host.front() instanceof QuitAppSplashActivity);
        assertTrue(server.received("common/idAns").get(before).contains("\"quationid\":\"23\",\"imei\":\"" + AppHost.IMEI + "\",\"ans\":\"Speed Booster\""));
    }

    @Test
    public void storedQuestionsThatCantBeReadCloseTheForm() {
        // Stored JSON without the question array makes the form finish as soon as it starts.
        prefs.edit().putString(Constants.FEEDBACK_QUESTIONS, "{\"status\":\"ok\"}").commit();
        assertTrue(form(false).isFinishing());
    }

    @Test
    public void homeKeyClosesTheFormAndBackQuits() {
        Activity form = form(false);
        HostExtras.homeKey(host);
        // The home key destroys the normal form and leaves FEEDBACK_GIVEN false.
        assertTrue(form.isDestroyed());
        assertFalse(prefs.getBoolean(Constants.FEEDBACK_GIVEN, false));
        Activity uninstall = form(true);
        HostExtras.homeKey(host);
        // For the uninstall form, the home key also sets UNINSTALL_FEEDBACK_GIVEN.
        assertTrue(uninstall.isDestroyed() && prefs.getBoolean(Constants.UNINSTALL_FEEDBACK_GIVEN, false));
        form(false);
        host.back();
        // Back from the form opens QuitAppSplashActivity.
        assertTrue(host.front() instanceof QuitAppSplashActivity);
    }
}
