/*
 * Packs a SavebatteryAWSDataModel into JSON, posts it to the save-battery path through
 * AWSURLConnection, logs the payload, and returns the object. saveBatteryScreenDetailsToJSon
 * rebuilds the field on each call and reads the model's getters in one pass. Both the JSON and URL
 * failures are reported to AWSExceptionDataBuild and then printed.
 */
package com.evmero.redgreen.awsjsonbuilderfactory;

import android.content.Context;
import android.util.Log;

import com.evmero.redgreen.applog.RedGreenLog;
import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.awsmodels.SavebatteryAWSDataModel;
import com.evmero.redgreen.awspostdata.AWSURLConnection;
import com.evmero.redgreen.constants.Constants;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSaveBatteryScreenDataBuild {

	/**
	 * Kept by reference, so updates the caller makes to the model show up on the next call.
	 */
	private SavebatteryAWSDataModel batteryDataModel;
	private JSONObject batteryJson;
	private Context context;

	public JsonSaveBatteryScreenDataBuild(Context context,
			SavebatteryAWSDataModel batteryData) {
		this.batteryDataModel = batteryData;
		this.context = context;
	}

	public JSONObject saveBatteryScreenDetailsToJSon() {

		batteryJson = new JSONObject();
		String type = "redgeen/savebattery";
		try {
			batteryJson.put("imei", Constants.IMEI_NO);
			batteryJson.put("batteryPer", batteryDataModel.getBatteryPer());
			batteryJson.put("cpuTemp", batteryDataModel.getCpuTemp());
			// Keys such as blutoothResesult and reducedScreenBritnessPer are sent exactly as
			// spelled here, and they differ from the getter names.
			batteryJson.put("blutoothResesult",
					batteryDataModel.getBluetoothResult());
			batteryJson.put("savedScreenTimeoutPer",
					batteryDataModel.getSavedScreenTimeoutPer());

			batteryJson.put("savedShutdownPer",
					batteryDataModel.getSavedShutdownPer());
			batteryJson.put("reducedScreenBritnessPer",
					batteryDataModel.getReducedScreenBrightnessPer());
			batteryJson.put("cpuTempReducedVal",
					batteryDataModel.getCpuTempReducedVal());
			batteryJson.put("approximateBatterySaving",
					batteryDataModel.getApproximateBatterySaving());
			batteryJson.put("runningAppsCount",
					batteryDataModel.getRunningAppsCount());

			URL url = new URL(Constants.BaseURL + type);
			AWSURLConnection connection = new AWSURLConnection(url,
					context);
			// The boolean from AwsPost is ignored, so callers cannot tell from the return value
			// whether the upload worked.
			connection.AwsPost(batteryJson, Constants.AWS_SAVEBATTERYDETAILS);
			
			// Runs only after AwsPost returns, so a JSON or URL failure produces no log line here;
			// the whole payload appears in the message.
			RedGreenLog.e(" ---####--- ", "*****Save battery*****"+batteryJson);

		} catch (JSONException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (MalformedURLException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		}
		// After a JSONException this holds only the keys put before the failure.
		return batteryJson;
	}
}
