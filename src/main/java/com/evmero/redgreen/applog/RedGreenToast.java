/*
 * Shows a short toast built from the custom_toast layout, with the message in its toast_txt view
 * and the toast centred vertically.
 */
package com.evmero.redgreen.applog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evmero.redgreen.R;

public class RedGreenToast {

    public static void redGreenToast(String toastMsg, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent view, so the layout root's own layout parameters are not
        // applied.
        View customToast = inflater.inflate(R.layout.custom_toast, null);

        TextView txtToast = (TextView) customToast.findViewById(R.id.toast_txt);
        txtToast.setText(toastMsg);
        Toast toast = new Toast(context);
        toast.setView(customToast);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

}
