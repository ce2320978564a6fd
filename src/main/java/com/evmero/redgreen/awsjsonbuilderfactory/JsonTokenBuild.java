/*
 * Posts the device's imei and a token field to the token path and returns whether AwsPost
 * succeeded. buildJson first checks connectivity through Utility.isNetworkAvailable; with no
 * network it builds nothing, makes no request and returns false.
 */
package com.evmero.redgreen.awsjsonbuilderfactory;

import android.content.Context;
import android.util.Log;

import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.awspostdata.AWSURLConnection;
import com.evmero.redgreen.constants.Constants;
import com.evmero.redgreen.utility.Utility;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTokenBuild {

	private final Context context;

	public JsonTokenBuild(Context context) {
		this.context = context;
	}

	public boolean buildJson() {

		JSONObject tokenJson = null;

		String type = "common/token";

		boolean result = false;

		// This check lets the method skip the request when offline instead of letting it fail
		// inside AWSURLConnection.
		if (Utility.isNetworkAvailable(context)) {
			try {
				tokenJson = new JSONObject();
				tokenJson.put("imei", Constants.IMEI_NO);
				tokenJson.put("token", "");

				URL url = new URL(Constants.BaseURL + type);
				AWSURLConnection connection = new AWSURLConnection(
						url, context);
				// Only this assignment can make the result true.
				result = connection.AwsPost(tokenJson, Constants.AWS_TOKEN);

			} catch (MalformedURLException e) {
				// In both catch branches the failure is reported and printed, and false is
				// returned.
				AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
				e.printStackTrace();
			} catch (JSONException e) {
				AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
				e.printStackTrace();
			}
		}
		return result;
	}

}
