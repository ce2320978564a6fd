package com.evmero.redgreen.awsjsonbuilderfactory;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmero.redgreen.awspostdata.AWSURLConnection;
import com.evmero.redgreen.constants.Constants;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches feedback data with a GET, choosing the uninstall or the general feedback path from a
 * tag.
 */
public class JsonFeedbackDataBuild {

	public Context ctx;
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	
	public JsonFeedbackDataBuild(Context ctx){
		this.ctx = ctx;
		preferences = ctx.getSharedPreferences(Constants.REDGREEN_PREFS, 0);
		preferencesEditor = preferences.edit();
	
	}
	
	public void feedbackData(String bundle) {
		try {
			// Case-insensitive; any other tag goes to the general path, and a null tag throws
			// NullPointerException, which is not caught.
			if (bundle.equalsIgnoreCase(Constants.FOR_UNINSTALL_FEEDBACK_QUESTIONS)) {
				URL feed_aws_url = new URL(Constants.BaseURL
						+ Constants.UNINSTALL_FEEDBACK_URL);
				AWSURLConnection userFeedbackInstance = new AWSURLConnection(
						feed_aws_url, ctx);
				userFeedbackInstance.performGetCall(feed_aws_url);
			} else {
				URL feed_aws_url = new URL(Constants.BaseURL + Constants.FEEDBACK_URL);
				AWSURLConnection userFeedbackInstance = new AWSURLConnection(
						feed_aws_url, ctx);
				userFeedbackInstance.performGetCall(feed_aws_url);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

}
