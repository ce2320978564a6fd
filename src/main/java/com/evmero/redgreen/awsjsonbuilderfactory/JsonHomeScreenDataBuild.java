/*
 * Turns a HomeAWSDataModel snapshot into a flat JSON object, posts it to the home-setting path
 * with AWSURLConnection, and returns the object. The caller supplies the model and context once,
 * at construction. homeScreenDetailsToJSon then reads the model's getters in a single pass and
 * takes the device id from Constants.IMEI_NO. The JSON field is rebuilt on every call, and the
 * sample at the end of the file shows the expected shape.
 */
package com.evmero.redgreen.awsjsonbuilderfactory;

import android.content.Context;
import android.util.Log;

import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.awsmodels.HomeAWSDataModel;
import com.evmero.redgreen.awspostdata.AWSURLConnection;
import com.evmero.redgreen.constants.Constants;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHomeScreenDataBuild {

	/**
	 * Holds the caller's model by reference, so values changed after construction are picked up on
	 * the next call.
	 */
	private HomeAWSDataModel homeDataModel;
	private JSONObject detailsJson;
	private Context context;

	public JsonHomeScreenDataBuild(Context context, HomeAWSDataModel homeData) {
		this.homeDataModel = homeData;
		this.context = context;

	}

	/**
	 * Returns the object even when the post fails. After a JSONException it holds only the keys
	 * added before the failure, and no post is made.
	 */
	public JSONObject homeScreenDetailsToJSon() {

		detailsJson = new JSONObject();
		// Path appended to Constants.BaseURL; the endpoint is chosen by this string, while
		// Constants.AWS_HOMEDETAILS goes separately as AwsPost's second argument.
		String type = "redgeen/homesetting";
		try {
			detailsJson.put("imei", Constants.IMEI_NO);
			detailsJson.put("romSize", homeDataModel.getRomSize());
			detailsJson.put("ramSize", homeDataModel.getRamSize());
			detailsJson.put("speedBoosterJunkFileSize", homeDataModel
					.getSpeedBoosterJunkFileSize());
			// Keys are sent exactly as written, including batterPercentage, so renaming one
			// changes the payload the endpoint receives.
			detailsJson.put("batterPercentage",
					homeDataModel.getBatteryPercentage());
			detailsJson.put("appManagerInstalledAppsCount", homeDataModel
					.getAppManagerInstalledAppsCount());
			detailsJson.put("appManagerFavouriteAppsCount", homeDataModel
					.getAppManagerFavouriteAppsCount());
			detailsJson.put("appManagerTotalAppsCount", homeDataModel
					.getAppManagerTotalAppsCount());
			detailsJson.put("appLockLockedAppsCount",
					homeDataModel.getAppLockLockedAppsCount());
			detailsJson.put("appLockUnlockedAppsCount",
					homeDataModel.getAppLockUnlockedAppsCount());
			detailsJson.put("appLockTotalAppsCount",
					homeDataModel.getAppLockTotalAppsCount());
			detailsJson.put("dataSecurityNoOfAppsAllowed",
					homeDataModel.getDataSecurityNoOfAppsAllowed());
			detailsJson.put("dataSecurityNoOfAppsDenied",
					homeDataModel.getDataSecurityNoOfAppsDenied());
			detailsJson.put("romSavedPast1Month",
					homeDataModel.getRomSavedPast1Month());
			detailsJson.put("ramSavedPast1Month",
					homeDataModel.getRamSavedPast1Month());
			detailsJson.put("lastCleanedDateTime",
					homeDataModel.getLastCleanedDateTime());

			// The URL is built only after every put succeeds, so a JSONException skips the network
			// call entirely.
			URL url = new URL(Constants.BaseURL + type);
			AWSURLConnection connection = new AWSURLConnection(url,
					context);
			// AwsPost's boolean result is discarded, so the returned JSON says nothing about
			// whether the post succeeded.
			connection.AwsPost(detailsJson, Constants.AWS_HOMEDETAILS);

		} catch (JSONException e) {
			// Unlike the URL failure below, a JSON failure is only printed and is not passed to
			// AWSExceptionDataBuild.
			e.printStackTrace();
		} catch (MalformedURLException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		}
		return detailsJson;
	}

}

/**
 * JSON format sample
 * ****************
 * 
 * {"imei":"xxxxxxxxxxxxxxx","romSize":"33.37 GB","ramSize":"2.89 GB"
 * ,"speedBoosterJunkFileSize":"22.96 MB","batterPercentage":"85%"
 * ,"appManagerInstalledAppsCount":10,"appManagerFavouriteAppsCount":8
 * ,"appManagerTotalAppsCount":5,"appLockLockedAppsCount":4
 * ,"appLockUnlockedAppsCount":3,"appLockTotalAppsCount":5
 * ,"dataSecurityNoOfAppsAllowed":10,"dataSecurityNoOfAppsDenied":10
 * ,"romSavedPast1Month":10.44,"ramSavedPast1Month":0
 * ,"lastCleanedDateTime":"ssss"}
 */
