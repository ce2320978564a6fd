/*
 * Callbacks for a position event and for refreshing header counts from the allowApps and denyApps
 * string sets.
 */
package com.evmero.redgreen.listeners;

import java.util.Set;

public interface DataSecurityListener {
    public abstract void securityListener(int position);
    public abstract void updateAllowDenyAppsCountOnHeader(Set<String> allowApps, Set<String> denyApps);
}
