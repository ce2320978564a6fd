/*
 * Shows a feedback questionnaire built at run time from JSON kept in shared preferences, and posts
 * the chosen answers to a server. onCreate reads the isFromUninstall extra, which selects the
 * question set and the toolbar logo, then loadQuestions builds one bold label and one RadioGroup
 * per question. Clicking an option overwrites that question's slot in answers with the option's
 * tag, and onSend turns the slots into a JSON payload that SendFeedbackTask posts off the UI
 * thread, but only when every question produced an answer. Back, home and a finished post each
 * close the screen or open QuitAppSplashActivity; in uninstall mode all three set
 * UNINSTALL_FEEDBACK_GIVEN, while FEEDBACK_GIVEN is set only after a post.
 */
package com.evmero.redgreen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evmero.redgreen.R;
import com.evmero.redgreen.applog.RedGreenLog;
import com.evmero.redgreen.awsjsonbuilderfactory.JsonPostFeedback;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.utility.HomeWatcher;
import com.evmero.redgreen.utility.HomeWatcher.OnHomePressedListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends AppCompatActivity implements
		OnClickListener {
	/**
	 * One entry per question, in question order: it starts as the numbered question text and is
	 * replaced by the clicked option's tag, so onSend treats an entry containing an underscore as
	 * answered.
	 */
	private ArrayList<String> answers = new ArrayList<String>();
	private EditText commentsField;
	private EditText otherAnswerField;
	private URL feedbackUrl;
	private JSONArray questionsArray;
	private LinearLayout questionContainer;
	private TextView questionView;
	private RadioButton optionButton;
	private String questionsJson;
	private TextView doneButton;
	private HomeWatcher homeWatcher;
	private boolean postSucceeded;
	private JSONArray questions;
	private URL postUrl;
	private JSONObject answersPayload;
	private SharedPreferences prefs;
	private Editor prefsEditor;
	/**
	 * Set from the intent extra; stays false when no extras were passed, which selects the regular
	 * feedback questions and URL.
	 */
	public boolean isFromUninstall;
	private boolean showIncompleteWarning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.uninstall_feedback_popup);
        
        prefs = getSharedPreferences(Constants.REDGREEN_PREFS,
				Context.MODE_PRIVATE);
		// One editor shared by the back, home and post-completion handlers, each of which commits
		// its own flag.
		prefsEditor = prefs.edit();

		if (getIntent() != null) {

			Bundle bundle = getIntent().getExtras();

			if (bundle != null) {

				isFromUninstall = bundle.getBoolean("isFromUninstall");

			}
		}

		// The list is created with the field, so clearing leaves it empty before loadQuestions
		// appends one entry per question.
		if (answers != null) {

			answers.clear();
		}

		if (!isFromUninstall) {

			questionsJson = prefs.getString(Constants.FEEDBACK_QUESTIONS,
					null);

		} else {

			questionsJson = prefs.getString(
					Constants.UNINSTALL_FEEDBACK_QUESTIONS, null);

		}

        // Keeps the soft keyboard hidden when the window opens, so it shows only once a text field
        // takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);

        doneButton = (TextView) findViewById(R.id.feedback_done);
        
        doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                onSend();
				
			}
		});

        // Must run before the getSupportActionBar calls below, which set the logo and title on
        // this toolbar.
        setSupportActionBar(toolbar);

		try {

			if (isFromUninstall) {

				getSupportActionBar().setLogo(
						R.drawable.redgreen_uninstall_actionbar);

				feedbackUrl = new URL(Constants.BaseURL
						+ Constants.UNINSTALL_FEEDBACK_URL);

			} else {

				getSupportActionBar().setLogo(
						R.drawable.redgreen_feedback_actionbar);

				feedbackUrl = new URL(Constants.BaseURL
						+ Constants.FEEDBACK_URL);

			}

		} catch (MalformedURLException e) {
			// On a malformed URL feedbackUrl stays null and the rest of setup still runs.
			e.printStackTrace();
		}

		getSupportActionBar().setTitle("");

		questionContainer = (LinearLayout) findViewById(R.id.layout);

		questionsArray = new JSONArray();

		loadQuestions();

        homeWatcher = new HomeWatcher(this);
        // Pressing home leaves the form: in uninstall mode it also records the uninstall feedback
        // as given, then the activity finishes and the watcher stops.
        homeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
            	
            	RedGreenLog.e("HomeWatcher", "------------onHomePressed");
            	
				if (isFromUninstall) {

					if (!prefs.getBoolean(Constants.UNINSTALL_FEEDBACK_GIVEN,
							false)) {

						prefsEditor.putBoolean(
								Constants.UNINSTALL_FEEDBACK_GIVEN, true);
						prefsEditor.commit();
					}
				}
            	
            	finish();	
            	homeWatcher.stopWatch();
            }

            @Override
            public void onHomeLongPressed() {
            	
            	RedGreenLog.e("HomeWatcher", "------------onHomeLongPressed");
            }
        });
        homeWatcher.startWatch();
    }
    
    @Override
    protected void onResume() {

    	super.onResume();

    }

    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    }
    
    @Override
	public void onBackPressed() {

		// The default back handling runs first, so the flag write and navigation below happen
		// while the activity is already finishing.
		super.onBackPressed();

        if (isFromUninstall) {

			if (!prefs.getBoolean(Constants.UNINSTALL_FEEDBACK_GIVEN, false)) {

				prefsEditor.putBoolean(Constants.UNINSTALL_FEEDBACK_GIVEN, true);
				prefsEditor.commit();
			}

			finish();

		} else {

            // Outside uninstall mode back opens the quit splash screen and leaves FEEDBACK_GIVEN
            // unset.
            Intent quitApp = new Intent(FeedBackActivity.this, QuitAppSplashActivity.class);
            quitApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(quitApp);
		}
        
        homeWatcher.stopWatch();
	}

	private void loadQuestions() {

		try {

			JSONObject jsonObject = new JSONObject(questionsJson);
			// The questions JSON must be an object holding an array under FEEDBACK_QUESTIONS_ID;
			// each element supplies id, quation and option.
			questionsArray = jsonObject
					.getJSONArray(Constants.FEEDBACK_QUESTIONS_ID);

			questions = questionsArray;

			for (int i = 0; i < questionsArray.length(); i++) {

				RadioGroup optionGroup = new RadioGroup(getApplicationContext());

				questionView = new TextView(getApplicationContext());

				JSONObject jsonQuestionsObject = questionsArray
						.getJSONObject(i);

				int id = jsonQuestionsObject
						.optInt("id");
				// Any occurrence of that three-character sequence is replaced by an apostrophe;
				// option labels get the same replacement.
				String question = jsonQuestionsObject
						.optString("quation")
						.replace(
								"\u00e2\u0080\u0099",
								"'");
				String options = jsonQuestionsObject
						.optString("option");
				// Options arrive as one string split on a comma and a space, so "Poor, Good,
				// Other" gives three buttons; a missing option key yields an empty string and
				// therefore one empty button.
				List<String> optionsList = Arrays.asList(options.split(", "));

				question = (i + 1) + ". " + question;

				// Case-sensitive check on the numbered text: a question containing "other" gets
				// its label but no buttons.
				if (!question.contains("other")) {

					for (int j = 0; j < optionsList.size(); j++) {

						// A new text field is made for every option, but it is added to the group
						// only when the label is Other.
						otherAnswerField = new EditText(getApplicationContext());

						optionButton = new RadioButton(this);
						optionButton.setText(optionsList.get(j).replace(
								"\u00e2\u0080\u0099",
								"'"));

						// Rating labels get a symbol appended to their displayed text; the tag
						// below still uses the plain label.
						if (optionsList.get(j).equalsIgnoreCase("Poor")) {

							optionButton.append(" \ud83d\ude1f"); // Unicode
																	// value for
																	// worried face

						} else if (optionsList.get(j).equalsIgnoreCase(
								"Satisfied")) {

							optionButton.append(" \ud83d\ude10");

						} else if (optionsList.get(j).equalsIgnoreCase("Good")) {

							optionButton.append(" \u263a"); // Unicode value for
															// smile face

						} else if (optionsList.get(j).equalsIgnoreCase(
								"Loved it")) {

							optionButton.append(" <3 \u263a");
						}
						
						// From API 23 on, a Data Security option is still added and tagged but
						// hidden.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
							
							if (optionsList.get(j).replace(
									"\u00e2\u0080\u0099",
									"'").equalsIgnoreCase("Data Security")) 
							{
								
								optionButton.setVisibility(View.GONE);
								
							}
							
						}
						
						optionGroup.addView(optionButton);

						// Compares the displayed text, so only a label reading exactly Other in
						// any case gets a text box placed right after it in the same group.
						if (optionButton.getText().toString()
								.equalsIgnoreCase("Other")) {

							// The tag, e.g. "other3" for the third question, is how onSend finds
							// this box.
							otherAnswerField.setTag("other" + (i + 1));

							otherAnswerField
									.setBackground(getResources()
											.getDrawable(
													R.drawable.feedback_edittext_background));
							otherAnswerField.setTextColor(getResources()
									.getColor(R.color.black));
							otherAnswerField.setFocusableInTouchMode(true);
							otherAnswerField.setPadding(20, 20, 20, 20);
							otherAnswerField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));

							optionGroup.addView(otherAnswerField);

						}

						/*
						 * Tag each option with the question id, the question
						 * number and the option text so the selection can be
						 * matched to its question later.
						 */

						optionButton.setTag(id + "_" + (i + 1) + "~"
								+ optionsList.get(j));

						// For question id 7 shown second, option Good, the tag is "7_2~Good";
						// onClick parses it back.
						optionButton.setOnClickListener(this);
					}

				}

				questionContainer.addView(questionView);
				// Question text is rendered as HTML, so markup in the JSON is interpreted.
				questionView.setText(Html.fromHtml(question));
				questionView.setTypeface(null, Typeface.BOLD);
				questionView.setTextColor(getResources().getColor(
						R.color.feedback_question_color));
				questionContainer.addView(optionGroup);

				// A question mentioning comments gets a free-text box after its options;
				// commentsField keeps only the last such box.
				if (question.contains("comments")) {

					commentsField = new EditText(getApplicationContext());
					commentsField.setTextColor(getResources().getColor(
							R.color.black));
					commentsField
							.setBackground(getResources()
									.getDrawable(
											R.drawable.feedback_edittext_background));
					commentsField.setFocusableInTouchMode(true);
					commentsField.setPadding(20, 20, 20, 20);
					questionContainer.addView(commentsField);

				}

				// Appended once per question after its views are built, so answers index i matches
				// question i.
				answers.add(question);
			}

		} catch (JSONException e) {
			// Without readable questions the form can't be answered: it closes.
			e.printStackTrace();
			// Without readable questions the form can't be answered: it closes.
			finish();
		} catch (NullPointerException e) {
			e.printStackTrace();
			finish();
		}

	}

	@Override
	public void onClick(View v) {

		String[] arraySplit;
		String[] answersSplit;
		String selectedQuestionNumber = "";
		String selectedAnswer = "";

		String tag = v.getTag().toString();
		// HTML entities in the tag are decoded before splitting on underscore and tilde.
		tag = Html.fromHtml(tag).toString();
		arraySplit = tag.split("_");

		String selectedQuestionId = arraySplit[0];
		answersSplit = arraySplit[1].split("~");
		selectedQuestionNumber = answersSplit[0];
		selectedAnswer = answersSplit[1];

		// Removing then inserting at the same index replaces the slot: tag "7_2~Good" replaces
		// index 1, and the list length stays equal to the question count.
		answers.remove(Integer.parseInt(selectedQuestionNumber) - 1);
		answers.add(Integer.parseInt(selectedQuestionNumber) - 1, tag);

	}

	public void onSend() {

		JSONArray payloadArray = new JSONArray();
		String[] arraySplit;
		String[] answersSplit;

		try {

			for (int i = 0; i < questions.length(); i++) {

				String selectedAnswer = "";
				JSONObject answersObject;

				// Entries mentioning comments take the free-text path below; others count only
				// once a tag has replaced them.
				if (!answers.get(i).contains("comments")) {

					if (answers.get(i).contains("_")) {

						arraySplit = answers.get(i).split("_");

						String selectedQuestionId = arraySplit[0];
						answersSplit = arraySplit[1].split("~");
						selectedAnswer = answersSplit[1];

						answersObject = new JSONObject();
						// Each payload element carries the question id, the device IMEI constant
						// and the answer text.
						answersObject.put("quationid",
								selectedQuestionId);
						answersObject.put("imei",
								Constants.IMEI_NO);
						if (!selectedAnswer.equalsIgnoreCase("Other")) {
							answersObject.put("ans",
									selectedAnswer);
						} else {
							// For Other the answer is whatever was typed in the box tagged with
							// this question's number.
							answersObject.put("ans",
									((EditText)questionContainer.findViewWithTag("other" + (i + 1)))
											.getText().toString());
						}

						// Empty answers, such as a blank Other box, are left out, which makes the
						// count check below fail.
						if ((answersObject.getString("ans") != null) &&
                                (!answersObject.getString("ans").isEmpty())) {
                            payloadArray.put(answersObject);
                        }

					}
				} else {

					// The numbered text still contains ". ", so the comment text is added even
					// when it is empty.
					if (answers.get(i).contains(". ")) {

						String selectedQuestionId = String.valueOf(questions.getJSONObject(i).optInt("id"));

						answersObject = new JSONObject();
						answersObject
								.put("quationid", selectedQuestionId);
						answersObject.put("imei", Constants.IMEI_NO);
						answersObject.put("ans", commentsField
								.getText().toString());

						payloadArray.put(answersObject);
					}

				}

			}

			answersPayload = new JSONObject();
			// The server receives {"listIdAns":[...]} with one element per answered question.
			answersPayload.put("listIdAns", payloadArray);

			postUrl = new URL(Constants.BaseURL
					+ Constants.POST_FEEDBACK_ANSWERS_URL);

            // Sends only when each question produced an element: with three questions and one left
            // unanswered, 2 differs from 3 and the toast shows instead.
            if (questionsArray.length() == payloadArray.length()) {

                new SendFeedbackTask().execute();

            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        showIncompleteWarning = true;

                        Toast.makeText(getApplicationContext(),
                                "Please answer all questions", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts answersPayload to postUrl on a background thread, then records completion and
	 * navigates on the UI thread.
	 */
	private class SendFeedbackTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			JsonPostFeedback jsonPostFeedback = new JsonPostFeedback(
					FeedBackActivity.this, postUrl);
			postSucceeded = jsonPostFeedback
					.postFeedbackQuestions(answersPayload);

			// The post result is only logged; it does not change what onPostExecute does.
			RedGreenLog.e("FEEDBACK", "" + postSucceeded + "____"
					+ answersPayload);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// The given flag is written whether or not the post succeeded.
			if (isFromUninstall) {

				if (!prefs.getBoolean(Constants.UNINSTALL_FEEDBACK_GIVEN, false)) {

					prefsEditor.putBoolean(
							Constants.UNINSTALL_FEEDBACK_GIVEN, true);
					prefsEditor.commit();
				}
			}else {
				if (!prefs.getBoolean(Constants.FEEDBACK_GIVEN, false)) {
					
					prefsEditor.putBoolean(Constants.FEEDBACK_GIVEN, true);
					prefsEditor.commit();
				}
			}

			if (!isFromUninstall) {

                Intent quitApp = new Intent(FeedBackActivity.this, QuitAppSplashActivity.class);
                quitApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(quitApp);

			} else {

				finish();
			}

		}

	}
}
