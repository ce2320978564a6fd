/*
 * Sends a push-registration record (imei, registration id and status) to the notification path and
 * reports whether AwsPost succeeded. regId and status are fixed at construction, so every sendReg
 * call on one instance sends the same record.
 */
package com.evmero.redgreen.awsjsonbuilderfactory;

import android.content.Context;
import android.util.Log;

import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.awspostdata.AWSURLConnection;
import com.evmero.redgreen.constants.Constants;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPushNotifications {

	public Context ctx;
	private final String regId, status;
	private JSONObject notificationJson;

	public JsonPushNotifications(Context ctx, String regId, String status) {
		this.ctx = ctx;
		this.regId = regId;
		this.status = status;
	}

	public boolean sendReg() {

		notificationJson = new JSONObject();

		String type = "common/notification";

		// Stays false unless AwsPost actually runs and returns true.
		boolean result = false;
		try {
			notificationJson.put("imei", Constants.IMEI_NO);
			notificationJson.put("reg_Id", regId);
			notificationJson.put("status", status);

			URL url = new URL(Constants.BaseURL + type);
			AWSURLConnection connection = new AWSURLConnection(url,
					ctx);
			result = connection.AwsPost(notificationJson, Constants.AWS_PUSHNOTIFICATION);

		} catch (JSONException e) {
			// A JSON failure is printed and then falls through to return false.
			e.printStackTrace();
		} catch (MalformedURLException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
			// Returns the same false as falling through would, but it leaves notificationJson set.
			return result;
		}
		
		// Drops the reference to the sent payload, so the instance holds no JSON between calls.
		if(notificationJson != null){
			notificationJson = null;
		}
		return result;

	}
}


/**
 * json Format of registration
 * 
 * { "imei":"56645665", "reg_Id":"gfsdfsfs%^&*(*&^%&^%sdfdfgfdf",
 * "status":"0\1" }
 */
