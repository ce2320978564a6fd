/*
 * Single callback interface whose one no-argument method, appLockListUpdate, implementers react
 * to.
 */
package com.evmero.redgreen.listeners;

public interface  AppList {
    public abstract void appLockListUpdate();
}
