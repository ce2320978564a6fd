package com.evmero.redgreen.awspostdata;

import android.content.Context;
import android.os.AsyncTask;

import com.evmero.redgreen.awsjsonbuilderfactory.JsonPushNotifications;

public class PushTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final String regId;
    private final String status;

    public PushTask(Context mContext, String regId, String status) {
        this.regId = regId;
        this.status = status;
        this.context = mContext;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (regId != null) {
            new JsonPushNotifications(context, regId, status).sendReg();
        }
        return null;
    }
}
