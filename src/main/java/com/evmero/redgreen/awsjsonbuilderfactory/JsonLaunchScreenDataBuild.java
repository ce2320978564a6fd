/*
 * Reports the installed app's version to the launch path. It reads the package's own PackageInfo,
 * stores versionName in shared preferences under Constants.AWS_RG_VERSION_NAME, and then posts
 * imei, versionCode and versionName through AWSURLConnection. launchDetailsToJSon rebuilds the
 * JSON field on each call and returns it whatever the outcome. Each of the three caught failures
 * is both printed and reported to AWSExceptionDataBuild.
 */
package com.evmero.redgreen.awsjsonbuilderfactory;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.awspostdata.AWSURLConnection;
import com.evmero.redgreen.constants.Constants;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonLaunchScreenDataBuild {

	private JSONObject launchJson;
	public Context ctx;
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	public JsonLaunchScreenDataBuild(Context ctx) {
		this.ctx = ctx;
		// The preferences and a single editor are opened once here, and every later call reuses
		// that editor.
		preferences = ctx.getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();

	}

	public JSONObject launchDetailsToJSon() {

		launchJson = new JSONObject();
		String type = "redgeen/launch";
		try {

			// Flag 0 asks for the basic fields only, which is enough for versionCode and
			// versionName.
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);

			// Written before the JSON is built, so the name is stored even if the post later
			// fails.
			preferencesEditor.putString(Constants.AWS_RG_VERSION_NAME,
					pinfo.versionName);
			// commit writes synchronously and blocks until the value is stored; its boolean result
			// is ignored.
			preferencesEditor.commit();

			launchJson.put("imei", Constants.IMEI_NO);
			launchJson.put("appVersionCode", pinfo.versionCode);
			launchJson.put("appVersionName", pinfo.versionName);

			URL url = new URL(Constants.BaseURL + type);
			AWSURLConnection connection = new AWSURLConnection(url,
					ctx);
			connection.AwsPost(launchJson, Constants.AWS_LAUNCHDETAILS);
		} catch (JSONException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			// If package lookup fails, nothing is stored or posted, and the returned object is
			// empty.
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		} catch (MalformedURLException e) {
			AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
			e.printStackTrace();
		}
		// This may be empty or partly filled, depending on which step threw.
		return launchJson;
	}
}

/**
 * JSON format sample
 * ****************
 * 
 * { "imei": "xxxxxxxxxxxxxxxxxx", "appVersionName": "1.0", "appVersionCode":
 * 1111 }
 */
