/*
 * Lets the user ask for the app-lock password to be sent by email. onCreate reads the stored
 * numeric password and a previously saved email from shared preferences; with no saved email, send
 * only shows an explanatory dialog. Otherwise the typed address must match the email pattern, the
 * password text is lengthened with prefix resources, and with a network connection a confirmation
 * dialog appears whose OK starts SendPasswordTask to post the saved email plus password, typed
 * address and a device account name.
 */
package com.evmero.redgreen.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenGoogleAnalytics;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.utility.Utility;

import java.util.regex.Pattern;

public class ForgotPasswordActivity extends AppCompatActivity {

	private Toolbar toolbar;
	private Button send_button;
	private EditText email_edit_text;
	private String pass;
	private String savedEmail;
	private SharedPreferences prefs;
	private TextView thanksMessage;
	private String enteredEmail, accountEmail;
	/**
	 * Used both to validate the typed address and to pick device account names that look like
	 * emails.
	 */
	Pattern emailPattern = Patterns.EMAIL_ADDRESS;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_applock_password_view);
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		send_button = (Button) findViewById(R.id.send_forgot_email);
		email_edit_text = (EditText) findViewById(R.id.edit_text);
		thanksMessage = (TextView) findViewById(R.id.thanksMessage);
		prefs = getSharedPreferences(Constants.REDGREEN_PREFS,
				Context.MODE_PRIVATE);
		// Stored as an int, so an absent password gives "0" and the text length varies with the
		// value.
		pass = String.valueOf(prefs.getInt(Constants.PASSWORD, 0));
		// Looked up under the key given by the forgot_email_done string; the "" default keeps it
		// non-null.
		savedEmail = getSharedPreferences(Constants.REDGREEN_PREFS,
				Context.MODE_PRIVATE).getString(
				getResources().getString(R.string.forgot_email_done), "");

		send_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!savedEmail.isEmpty() || savedEmail.length() != 0) {

					// A Pattern's string form is its regex source, so the whole typed text must
					// match it.
					if (email_edit_text.getText().toString()
							.matches(String.valueOf(emailPattern))) {

						// Each check sees the length left by the one before, and pass is a field,
						// so a later tap starts from the already lengthened text.
						if (pass.length() == 3) {

							pass = getResources().getString(R.string.zero)
									+ pass;
						}
						if (pass.length() == 2) {

							pass = getResources().getString(R.string.zero_zero)
									+ pass;
						}
						if (pass.length() == 1) {

							pass = getResources().getString(
									R.string.zero_zero_zero)
									+ pass;
						}

						// To check the device Internet connection
						if (Utility
								.isNetworkAvailable(getApplicationContext())) {

							showConfirmationDialog(email_edit_text.getText()
									.toString());

						} else {

							// Without a network the user is told so and no dialog or post happens.
							Utility.showAlertDialog(
									getApplicationContext(),
									getResources().getString(
											R.string.no_network_connection),
									getResources().getString(R.string.ok));
						}
					} else {

						email_edit_text
								.setError(getResources().getString(
										R.string.invalid_mail_id));
						thanksMessage.setVisibility(View.GONE);
					}

				} else {
					
					// With no saved email there is nowhere to send to, so only the explanation
					// dialog opens.
					setPasswordDialog();
					thanksMessage.setVisibility(View.GONE);
				}

			}
		});

		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getResources().getString(R.string.app_lock));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
	}

	private void showConfirmationDialog(String email) {

		Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();

		enteredEmail = email;

		if (accounts != null && accounts.length > 0) {
			
				// The last matching account wins; if none matches, accountEmail keeps its earlier
				// value, null the first time, which string concatenation writes as "null".
				for (Account account : accounts) {
					
					if (emailPattern.matcher(account.name).matches()) 
					{
						accountEmail = account.name;
					}
				}
			}

		RedGreenGoogleAnalytics.redGreenGoogleAnalytics(
				getApplicationContext(),
				getResources().getString(R.string.get_app_lock_password),
				getString(R.string.get_applock_mail_id_success),
				getResources().getString(
						R.string.te_get_applock_mail_id_success));

		// Built on the application context and typed as a system alert window rather than attached
		// to this activity.
		final Dialog dialog = new Dialog(getApplicationContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setContentView(R.layout.ask_confirmation_password_email);
		dialog.setCanceledOnTouchOutside(false);

		TextView sentEmail = (TextView) dialog.findViewById(R.id.sentEmail);

		TextView ok = (TextView) dialog.findViewById(R.id.confirmOk);

		TextView cancel = (TextView) dialog.findViewById(R.id.confirmCancel);

		dialog.show();

		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog.isShowing()) {

					dialog.dismiss();
				}

				RedGreenGoogleAnalytics
						.redGreenGoogleAnalytics(
								getApplicationContext(),
								getResources().getString(
										R.string.get_app_lock_password),
								getString(R.string.applock_forgot_password_screen_back_button),
								getResources()
										.getString(
												R.string.te_applock_forgot_password_screen_back_button));
				
				// The thanks message appears as soon as the post starts, not when it completes.
				new SendPasswordTask().execute();

				thanksMessage.setVisibility(View.VISIBLE);
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog.isShowing()) {

					dialog.dismiss();
				}

			}

		});

	}

	private class SendPasswordTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// The message joins password, typed address and account name with Constants.COMMA and
			// is addressed using the saved email.
			Utility.postPasswordReminder(savedEmail, pass + Constants.COMMA + enteredEmail + Constants.COMMA + accountEmail,
					ForgotPasswordActivity.this);
			return null;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		switch (item.getItemId())

		{

		// The toolbar up arrow logs an analytics event and closes the screen.
		case android.R.id.home:
			RedGreenGoogleAnalytics
					.redGreenGoogleAnalytics(
							getApplicationContext(),
							getResources().getString(
									R.string.get_app_lock_password),
							getString(R.string.applock_forgot_password_screen_back_button),
							getResources()
									.getString(
											R.string.te_applock_forgot_password_screen_back_button));
			
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
	
	protected void setPasswordDialog() {

		final Dialog passwordDialog = new Dialog(this);
		passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		passwordDialog.setContentView(R.layout.usage_states_dialogue);
		passwordDialog.setCanceledOnTouchOutside(false);

		TextView okDialog = (TextView) passwordDialog
				.findViewById(R.id.ok);
		TextView msg_header = (TextView) passwordDialog
				.findViewById(R.id.msg_header);
		TextView msg = (TextView) passwordDialog
				.findViewById(R.id.msg);
		// Both texts are set from string resource ids.
		msg.setText((R.string.preference_applock_dlg_msg));
		msg_header.setText((R.string.preference_applock_dlg_msg_header));
		passwordDialog.show();

		okDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				passwordDialog.dismiss();

			}
		});
	}
}
