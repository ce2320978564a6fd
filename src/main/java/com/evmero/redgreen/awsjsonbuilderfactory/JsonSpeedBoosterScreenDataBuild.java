/*
 * Builds a JSON record from a SpeedBoosterAWSDataModel, posts it to the speed-booster path through
 * AWSURLConnection, and returns it. The model and context come in at construction.
 * speedBoosterScreenDetailsToJSon creates a fresh object on each call, fills it from the model's
 * getters, then builds the URL and posts. Failures are reported to AWSExceptionDataBuild and
 * printed, and the object is returned either way.
 */
package com.evmero.redgreen.awsjsonbuilderfactory;

import android.content.Context;
import android.util.Log;

import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.awsmodels.SpeedBoosterAWSDataModel;
import com.evmero.redgreen.awspostdata.AWSURLConnection;
import com.evmero.redgreen.constants.Constants;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSpeedBoosterScreenDataBuild {

	/**
	 * Held by reference, not copied, so the getters are read at call time.
	 */
	private SpeedBoosterAWSDataModel speedBoosterDataModel;
	private JSONObject speedBoosterJson;
	private Context context;

	public JsonSpeedBoosterScreenDataBuild(Context context,
			SpeedBoosterAWSDataModel speedBoosterData) {
		this.speedBoosterDataModel = speedBoosterData;
		this.context = context;
	}

	public JSONObject speedBoosterScreenDetailsToJSon() {

		speedBoosterJson = new JSONObject();
		String type = "redgeen/speedbooster";
		try {
			speedBoosterJson.put("imei", Constants.IMEI_NO);
			speedBoosterJson.put("filledJunkSize",
					speedBoosterDataModel.getFilledJunkSize());
			speedBoosterJson.put("filledRamSize",
					speedBoosterDataModel.getFilledRamSize());
			speedBoosterJson.put("appsRunBackground",
					speedBoosterDataModel.getAppsRunBackground());
			speedBoosterJson.put("browsingHistoryCount",
					speedBoosterDataModel.getBrowsingHistoryCount());

			// The key is sent as junckFilesCount even though the getter is getJunkFilesCount; the
			// spelling in this string is what goes out.
			speedBoosterJson.put("junckFilesCount",
					speedBoosterDataModel.getJunkFilesCount());
			speedBoosterJson.put("clearBrowsingHistoryCount",
					speedBoosterDataModel.getClearBrowsingHistoryCount());
			speedBoosterJson.put("clearAppsRunBackground",
					speedBoosterDataModel.getClearAppsRunBackground());
			speedBoosterJson.put("clearRamSize",
					speedBoosterDataModel.getClearRamSize());
			speedBoosterJson.put("clearJunkSize",
					speedBoosterDataModel.getClearJunkSize());
			speedBoosterJson.put("cleanType",
					speedBoosterDataModel.getCleanType());
			speedBoosterJson.put("clipboardCleaned",
					speedBoosterDataModel.getClipboardCleaned());

			// Reached only if every put succeeded, so a JSONException means no request is sent.
			URL url = new URL(Constants.BaseURL + type);
			AWSURLConnection connection = new AWSURLConnection(url,
					context);
			// The success flag from AwsPost is discarded, and the method returns the JSON
			// regardless.
			connection.AwsPost(speedBoosterJson,
					Constants.AWS_SPEEDBOOSTERDETAILS);

		} catch (JSONException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (MalformedURLException e) {

			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		}
		// This may be partly filled if a put threw midway.
		return speedBoosterJson;
	}
}
