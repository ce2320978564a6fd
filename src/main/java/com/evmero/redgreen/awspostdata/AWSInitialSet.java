package com.evmero.redgreen.awspostdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evmero.redgreen.awsjsonbuilderfactory.JsonFeedbackDataBuild;
import com.evmero.redgreen.awsjsonbuilderfactory.JsonLaunchScreenDataBuild;
import com.evmero.redgreen.awsjsonbuilderfactory.JsonTokenBuild;
import com.evmero.redgreen.constants.Constants;

/**
 * Run at launch: gets the token, sends the launch data, then fetches the feedback and uninstall
 * questions that aren't stored yet. Without a token (no network, or the post failed) nothing
 * else is sent.
 */
public class AWSInitialSet extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public AWSInitialSet(Context mContext) {
        this.context = mContext;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (new JsonTokenBuild(context).buildJson()) {
            new JsonLaunchScreenDataBuild(context).launchDetailsToJSon();
            SharedPreferences prefs = context.getSharedPreferences(Constants.REDGREEN_PREFS, Context.MODE_PRIVATE);
            if (TextUtils.isEmpty(prefs.getString(Constants.FEEDBACK_QUESTIONS, null))) {
                new JsonFeedbackDataBuild(context).feedbackData(Constants.FOR_FEEDBACK_QUESTIONS);
            }
            if (TextUtils.isEmpty(prefs.getString(Constants.UNINSTALL_FEEDBACK_QUESTIONS, null))) {
                new JsonFeedbackDataBuild(context).feedbackData(Constants.FOR_UNINSTALL_FEEDBACK_QUESTIONS);
            }
        }
        return null;
    }
}
