/*
 * Shows a transparent hint with two buttons that share one click handler. "Got it" opens the
 * system internal-storage settings and closes the hint; cancel closes it without opening anything.
 */
package com.evmero.redgreen.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.evmero.redgreen.R;

public class TransparentHint extends Activity implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        // Clicks from views other than the two buttons match no case and are ignored.
        switch (v.getId()) {

            case R.id.hint_got_it:

                // Finishing right after launching the settings screen removes the hint, so going
                // back from settings does not return to it.
                startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                finish();
                break;
            case R.id.hint_cancel:
                finish();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transparent_hint);


        //Instantiating the Ok Button
        Button okButton = (Button) findViewById(R.id.hint_got_it);

        //Instantiating the Cancel Button
        Button cancelButton = (Button) findViewById(R.id.hint_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }


}
