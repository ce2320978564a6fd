/*
 * Sends a GET request to one of two feedback endpoints, chosen by a tag, through AWSURLConnection.
 * The constructor keeps the context and opens the app's private preferences file with an editor.
 * feedbackData builds the URL, hands it to a new connection and returns nothing, so any response
 * is handled inside AWSURLConnection.
 */
package com.evmero.redgreen.awsjsonbuilderfactory;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmero.redgreen.awspostdata.AWSURLConnection;
import com.evmero.redgreen.constants.Constants;

import java.net.MalformedURLException;
import java.net.URL;

public class JsonFeedbackDataBuild {

	public Context ctx;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	
	public JsonFeedbackDataBuild(Context ctx){
		this.ctx = ctx;
		preferences = ctx.getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
	
	}
	
	public void feedbackData(String tag) {
		try {
			// Case is ignored here, and every other tag selects the general feedback URL. A null
			// tag throws NullPointerException, which the catch below does not handle.
			if (tag.equalsIgnoreCase(Constants.FOR_UNINSTALL_FEEDBACK_QUESTIONS)) {
				URL feedbackUrl = new URL(Constants.BaseURL
						+ Constants.UNINSTALL_FEEDBACK_URL);
				AWSURLConnection connection = new AWSURLConnection(
						feedbackUrl, ctx);
				connection.performGetCall(feedbackUrl);
			} else {
				URL feedbackUrl = new URL(Constants.BaseURL + Constants.FEEDBACK_URL);
				AWSURLConnection connection = new AWSURLConnection(
						feedbackUrl, ctx);
				connection.performGetCall(feedbackUrl);
			}

		} catch (MalformedURLException e) {
			// A malformed URL is only printed, so no request is made and the caller is not told.
			e.printStackTrace();
		}
	}

}
