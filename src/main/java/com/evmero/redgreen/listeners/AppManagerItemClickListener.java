/*
 * Callback pair: one receives a clicked view with its position, the other is a resume hook.
 */
package com.evmero.redgreen.listeners;

import android.view.View;

public interface AppManagerItemClickListener {
    public abstract void onItemClick(View view, int position);
    public abstract void runOnResume();
}
