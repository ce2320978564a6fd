/*
 * Each public method schedules one Runnable on AsyncTask.THREAD_POOL_EXECUTOR and returns at once,
 * with no result or callback. The caller therefore cannot tell whether a post went through. Three
 * methods delegate to a screen's JSON builder, and getQuestions delegates to
 * JsonFeedbackDataBuild. The App Manager, App Lock and Data Security methods build their JSON in
 * post instead. The stored context is used later on the worker threads.
 */
package com.evmero.redgreen.awspostdata;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evmero.redgreen.awsexceptionbuildfactory.AWSExceptionDataBuild;
import com.evmero.redgreen.awsjsonbuilderfactory.JsonFeedbackDataBuild;
import com.evmero.redgreen.awsjsonbuilderfactory.JsonHomeScreenDataBuild;
import com.evmero.redgreen.awsjsonbuilderfactory.JsonSaveBatteryScreenDataBuild;
import com.evmero.redgreen.awsjsonbuilderfactory.JsonSpeedBoosterScreenDataBuild;
import com.evmero.redgreen.awsmodels.AppLockAWSDataModel;
import com.evmero.redgreen.awsmodels.AppManagerAWSDataModel;
import com.evmero.redgreen.awsmodels.DataSecurityAWSDataModel;
import com.evmero.redgreen.awsmodels.HomeAWSDataModel;
import com.evmero.redgreen.awsmodels.SavebatteryAWSDataModel;
import com.evmero.redgreen.awsmodels.SpeedBoosterAWSDataModel;
import com.evmero.redgreen.constants.Constants;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one screen's data on AsyncTask.THREAD_POOL_EXECUTOR, so no method does network work on the
 * calling thread. apiKey is the topic's Constants key; each method already knows its own.
 */
public class AWSRGPost {

    /**
     * Used on worker threads by the builders and by AWSURLConnection after the calling method has
     * returned.
     */
    private final Context context;

    /**
     * Only the context is kept; the apiKey argument is not stored.
     */
    public AWSRGPost(Context mContext, String apiKey) {
        this.context = mContext;
    }

    public void homeData(final HomeAWSDataModel model) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The model is captured as it is, so changes made to it before the worker runs may
                // appear in what is sent.
                new JsonHomeScreenDataBuild(context, model).homeScreenDetailsToJSon();
            }
        });
    }

    public void saveBatteryData(final SavebatteryAWSDataModel model) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                new JsonSaveBatteryScreenDataBuild(context, model).saveBatteryScreenDetailsToJSon();
            }
        });
    }

    public void speedBoosterData(final SpeedBoosterAWSDataModel model) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                new JsonSpeedBoosterScreenDataBuild(context, model).speedBoosterScreenDetailsToJSon();
            }
        });
    }

    /**
     * key is Constants.FOR_FEEDBACK_QUESTIONS or FOR_UNINSTALL_FEEDBACK_QUESTIONS; the reply is stored
     * in prefs by AWSURLConnection.performGetCall.
     */
    public void getQuestions(final String key) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                new JsonFeedbackDataBuild(context).feedbackData(key);
            }
        });
    }

    public void appManagerData(final AppManagerAWSDataModel m) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Arguments alternate between a JSON name and its value, the form post expects.
                post(Constants.AWS_APPMANAGERDETAILS, "favAppsCount", m.getFavAppsCount(),
                        "installedAppsCount", m.getInstalledAppsCount(), "totalAppsCount", m.getTotalAppsCount());
            }
        });
    }

    public void appLockData(final AppLockAWSDataModel m) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Seven name/value pairs, so the posted object has eight keys once imei is added.
                post(Constants.AWS_APPLOCKDETAILS,
                        "installedLockAppsCount", m.getInstalledLockAppsCount(), "installedUnlockAppsCount", m.getInstalledUnlockAppsCount(),
                        "systemLockAppsCount", m.getSystemLockAppsCount(), "systemUnlockAppsCount", m.getSystemUnlockAppsCount(),
                        "appLockPassword", m.getAppLockPassword(), "emailId", m.getEmailId(), "totalApps", m.getTotalApps());
            }
        });
    }

    public void dataSecurityData(final DataSecurityAWSDataModel m) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Seven pairs again, and the two list getters are passed as the values.
                post(Constants.AWS_DATASECURITYDETAILS,
                        "allowedAppsCount", m.getAllowedAppsCount(), "allowedAppsList", m.getAllowedAppsList(),
                        "selectedOrNot", m.getSelectedOrNot(), "deniedAppsCount", m.getDeniedAppsCount(),
                        "deniedAppsList", m.getDeniedAppsList(), "totalAppsCount", m.getTotalAppsCount(),
                        "appPermissionList", m.getAppPermissionList());
            }
        });
    }

    /**
     * Builds {"imei": ..., name: value, ...} from the name/value pairs (a null value leaves its key
     * out, as in the other builders) and posts it to Constants.BaseURL + "redgeen/" + key.
     */
    private void post(String key, Object... pairs) {
        // pairs must have an even length with a String at each even index. An odd count ends in
        // ArrayIndexOutOfBoundsException, and a non-String name ends in ClassCastException;
        // neither is caught here.
        try {
            JSONObject json = new JSONObject();
            // imei is put first, so a pair named "imei" would replace it, just as a repeated name
            // keeps only its last value.
            json.put("imei", Constants.IMEI_NO);
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            // The key chooses both the URL suffix and the argument to AwsPost. For example,
            // AWS_APPLOCKDETAILS is posted to Constants.BaseURL + "redgeen/" + AWS_APPLOCKDETAILS.
            new AWSURLConnection(new URL(Constants.BaseURL + "redgeen/" + key), context).AwsPost(json, key);
        } catch (JSONException e) {
            // On a failure nothing is sent, and the trace goes to AWSExceptionDataBuild.
            AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
        } catch (MalformedURLException e) {
            AWSExceptionDataBuild.exceptionDesc(Log.getStackTraceString(e));
        }
    }
}
