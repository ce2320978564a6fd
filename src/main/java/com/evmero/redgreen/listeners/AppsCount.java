/*
 * One callback that receives a locked count together with a total count.
 */
package com.evmero.redgreen.listeners;

public interface AppsCount {
    public abstract void totalAppsCount(int lockedCount, int total);
}
