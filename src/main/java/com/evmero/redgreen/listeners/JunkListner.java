package com.evmero.redgreen.listeners;

/**
 * Two callbacks without arguments, one for RAM and one for junk items.
 */
public interface JunkListner {
    public abstract void getRam();
    public abstract void getJunkItem();
}
