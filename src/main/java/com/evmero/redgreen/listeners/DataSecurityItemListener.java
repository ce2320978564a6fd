/*
 * One callback that receives a package name together with its list position.
 */
package com.evmero.redgreen.listeners;

public interface DataSecurityItemListener {
    public abstract void ItemListener(String packageName,int position);
}
