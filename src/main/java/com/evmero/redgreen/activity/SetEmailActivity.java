/*
 * Collects a recovery e-mail address for the app lock, suggesting addresses taken from the device
 * accounts and checking the typed one before saving it. Submitting, by the Done button or the
 * keyboard's done action, stores the address and a completion flag, stores any four-character
 * password from the intent extras, and then opens AppLockHomeActivity. Every onPause runs
 * savePasswordState, which uses emailSubmitted and the stored password to decide whether to clear
 * the locked-apps set. prefs and appPrefs open the same preferences file, so both editors write to
 * one store.
 */
package com.evmero.redgreen.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.applog.RedGreenToast;
import com.evmero.redgreen.constants.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class SetEmailActivity extends AppCompatActivity {

    /**
     * Pattern used to pick e-mail accounts from the device accounts.
     */
    private static final Pattern emailPattern =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

    /**
     * Toolbar reference.
     */
    private Toolbar toolbar;

    /**
     * SharedPreferences reference and its Editor reference to store data.
     */
    private SharedPreferences prefs;
    /**
     * Shared by submitEmail and saveBackFinishFlag; saveBackFinishFlag replaces it with a fresh
     * editor before writing.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Set only in onCreate when an intent is present; savePasswordState and submitEmail read and
     * write the password and locked-apps set through it.
     */
    private SharedPreferences appPrefs;
    private SharedPreferences.Editor appPrefsEditor;

    /**
     * Password passed in through the intent extras.
     */
    private String password;
    /**
     * Checked against typed input in submitEmail, while emailPattern only filters account names
     * for the suggestion list.
     */
    String emailRegex =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z ]{2,})$";
    /**
     * Filled in savePasswordState; if no set is stored yet, an empty one is created and committed
     * first.
     */
    private Set<String> appLockSet;


    /**
     * Set only after a valid submission, so the onPause that follows the move to the home screen
     * does not clear the locked-apps set.
     */
    private boolean emailSubmitted = false;

    /**
     * AutoCompleteTextView object to load keep email.
     */
    private AutoCompleteTextView emailInput;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Commits the "backFinish" flag synchronously, so the value is stored before the activity
        // ends.
        saveBackFinishFlag();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_set_email_activity);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().
                getString(R.string.app_lock));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);


        prefs = getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();


        if (getIntent() != null) {

            appPrefs = getSharedPreferences(Constants.REDGREEN_PREFS, MODE_PRIVATE);
            appPrefsEditor = appPrefs.edit();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {

                password = bundle.getString(Constants.PASSWORD);


            }

        }


        emailInput = (AutoCompleteTextView) findViewById(R.id.edit_text);
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action submits; returning false leaves the event unconsumed, so
                // the keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    submitEmail();
                }
                return false;

            }
        });

        loadAccountEmails();

        // Prefills a previously saved address and places the cursor after its last character, so
        // typing continues at the end.
        String email = prefs.getString(getResources().getString(R.string.forgot_email_done), null);

        if (email != null) {
            emailInput.setText(email);

            if (emailInput.getText().toString() != null) {

                emailInput.setSelection(emailInput.getText().toString().length());

            }
        }

        Button doneButton = (Button) findViewById(R.id.done_forgot_email);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RedGreenGoogleAnalytics.redGreenGoogleAnalytics(getApplicationContext(),
                        getResources().getString(R.string.app_lock_screen),
                        getResources().getString(R.string.app_lock_email_screen_done_clicked),
                        getResources().
                                getString(R.string.te_set_email_done_button_click));

                submitEmail();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // The up button finishes without writing the backFinish flag, unlike the hardware
                // back key.
                RedGreenGoogleAnalytics.redGreenGoogleAnalytics
                        (getApplicationContext(), getResources().getString(R.string.app_lock_screen),
                                getResources().getString(R.string.set_email_screen_back_button),
                                getResources().
                                        getString(R.string.te_setemail_screen_back_button));

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Device account names that match emailPattern are gathered in a HashSet, so an address held
     * by several account types is suggested once; suggestions follow the set's iteration order,
     * and setThreshold(1) shows them after one typed character.
     */
    private void loadAccountEmails() {
        Account[] accounts = AccountManager.get(this).getAccounts();
        HashSet<String> emailSet = new HashSet<String>();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }
        emailInput.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<>(emailSet)));
        emailInput.setThreshold(1);
    }

    private void saveBackFinishFlag() {

        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("backFinish", true);
        prefsEditor.commit();
    }

    private void submitEmail() {

        // An empty field gets the enter-email error, text failing emailRegex gets the valid-email
        // error, and only text passing both checks is saved.
        String email = emailInput.getText().toString();

        if (!email.isEmpty()) {

            if (!email.matches(emailRegex)) {
                emailInput.setError(getResources().getString(R.string.applock_valid_email_error));
            } else {
                // The password is stored as an int, so leading zeros are lost, e.g. "0042" is
                // stored as 42; savePasswordState pads them back.
                if (password != null && password.length() == 4) {

                    appPrefsEditor.putInt(Constants.passwordFinal,
                            Integer.parseInt(password));
                    appPrefsEditor.commit();
                }
                emailSubmitted = true;
                prefsEditor.putString(getResources().getString(R.string.forgot_email_done), email);
                prefsEditor.putBoolean(getResources().getString(R.string.forgot_email_done_status), true);
                prefsEditor.commit();
                // Starting the home screen pauses this activity, and savePasswordState then sees
                // emailSubmitted as true.
                startActivity(new Intent(this, AppLockHomeActivity.class));


            }

        } else {
            emailInput.setError(getResources().getString(R.string.applock_enter_email_error));
        }

    }


    private void savePasswordState() {

        // A missing set is replaced by an empty one and saved, so appLockSet is never null
        // afterwards.
        appLockSet = appPrefs.getStringSet(Constants.APPLOCK_KEY, null);

        if (appLockSet == null) {
            appLockSet = new HashSet<String>();
            appPrefsEditor.putStringSet(Constants.APPLOCK_KEY, appLockSet);
            appPrefsEditor.commit();
        }

        // When no password was ever stored, the default 999999 gives a six-character string.
        String passwordFinal = String.valueOf(appPrefs.getInt(Constants.passwordFinal, 999999));


        // Pad the stored password with leading zeros up to four digits.
        if (passwordFinal.length() == Constants.ONE) {

            passwordFinal = getResources().getString(R.string.zero_zero_zero) + passwordFinal;
        } else if (passwordFinal.length() == Constants.TWO) {
            passwordFinal = getResources().getString(R.string.zero_zero) + passwordFinal;

        } else if (passwordFinal.length() == Constants.THREE) {
            passwordFinal = getResources().getString(R.string.zero) + passwordFinal;
        }


        // Example: with no submission and no stored password, "999999" is longer than four
        // characters, so the locked-apps set is removed; a stored 1234 or a submitted email takes
        // the else branch instead.
        if (appLockSet != null && !emailSubmitted && (passwordFinal == null || passwordFinal.
                isEmpty() || passwordFinal.length() > 4)) {
            // Passing null to putStringSet removes the key.
            appPrefsEditor.putStringSet(Constants.APPLOCK_KEY, null);
            appPrefsEditor.commit();
        } else if (Constants.APPLOCK_FIRST_PACKAGE != null) {

            RedGreenToast.redGreenToast(Constants.APPLOCK_FIRST_PACKAGE, getApplicationContext());
            // Cleared after being passed to redGreenToast, so it is shown only once.
            Constants.APPLOCK_FIRST_PACKAGE = null;

        }


    }

    @Override
    protected void onPause() {

        super.onPause();

        // Runs on every pause, including the one caused by submitEmail opening the home screen.
        savePasswordState();
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics
                (getApplicationContext(), getResources().getString(R.string.app_lock_screen),
                        getString(R.string.app_lock_email_screen_exited),
                        getString(R.string.te_set_email_exited));
    }

    @Override
    protected void onResume() {
        super.onResume();
        RedGreenGoogleAnalytics.redGreenGoogleAnalytics
                (getApplicationContext(), getResources().getString(R.string.app_lock_screen),
                        getString(R.string.app_lock_email_screen_entered),
                        getString(R.string.te_set_email_entered));

        // Rebuilds the suggestion adapter on each resume, so accounts added while the activity was
        // away are offered.
        loadAccountEmails();

    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }


}
