package com.evmero.redgreen.awspostdata;

import android.content.Context;
import android.os.AsyncTask;

import com.evmero.redgreen.awsjsonbuilderfactory.JsonPushNotifications;

public class PushTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final String regId;
    private final String userId;

    public PushTask(Context mContext, String regId, String userId) {
        this.regId = regId;
        this.userId = userId;
        this.context = mContext;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (regId != null) {
            JsonPushNotifications pNotifyJson = new JsonPushNotifications(context, regId, userId);
            pNotifyJson.sendReg();
        }
        return null;
    }
}
