/*
 * Entries report isSection: NavigationDrawerItems answers false and SectionItem answers true.
 */
package com.evmero.redgreen.listeners;

public interface Item{
    public abstract boolean isSection();
}
