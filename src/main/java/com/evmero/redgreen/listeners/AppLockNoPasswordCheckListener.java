/*
 * Single callback interface whose one no-argument method shares the interface's name.
 */
package com.evmero.redgreen.listeners;

public interface AppLockNoPasswordCheckListener {
    public abstract void appLockNoPasswordCheckListener();
}
