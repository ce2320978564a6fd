/*
 * Two separate no-argument callbacks, one per readiness event, for implementers to handle.
 */
package com.evmero.redgreen.listeners;

public interface JunkListener {
    public abstract void onRamReady();
    public abstract void onJunkItemsReady();
}
