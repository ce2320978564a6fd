/*
 * Runs on the intent service's worker thread for each queued intent. It opens the private
 * preferences file named by Constants.REDGREEN_PREFS and reads the string set stored under
 * Constants.AWS_SET.
 */
package com.evmero.redgreen.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.evmero.redgreen.constants.Constants;

import java.util.Set;

public class AWSDeviceDataIntentService extends IntentService {

    private SharedPreferences preferences ;

    public AWSDeviceDataIntentService(){
        super(AWSDeviceDataIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        preferences = getSharedPreferences(Constants.REDGREEN_PREFS,MODE_PRIVATE);
        // getStringSet returns the null default when no set is stored under this key.
        Set<String> redgreenDeviceDataSet = preferences.getStringSet(Constants.AWS_SET,null);

    }
}
