/*
 * Posts feedback answers that the caller has already built as JSON to a URL fixed at construction,
 * tagged with Constants.POST_FEEDBACK_ANSWERS, and returns AwsPost's boolean result.
 */
package com.evmero.redgreen.awsjsonbuilderfactory;

import android.content.Context;

import com.evmero.redgreen.awspostdata.AWSURLConnection;
import com.evmero.redgreen.constants.Constants;

import java.net.URL;

import org.json.JSONObject;

public class JsonPostFeedback {

	private Context context;
	private boolean postResult;
	private URL url;

	public JsonPostFeedback(Context context, URL url) {
		this.context = context;
		this.url = url;
	}

	public boolean postFeedbackQuestions(JSONObject quesData) {
		AWSURLConnection postFeedbackQuesInstance = null;

		// Each call opens a new connection; postResult keeps only the latest outcome.
		postFeedbackQuesInstance = new AWSURLConnection(url, context);
		postResult = postFeedbackQuesInstance.AwsPost(quesData,
				Constants.POST_FEEDBACK_ANSWERS);
		return postResult;
	}

}
