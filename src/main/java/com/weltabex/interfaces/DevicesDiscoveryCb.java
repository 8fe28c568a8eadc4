/*
 * Callbacks for a discovery run: start, per-MRL progress, parsing percentage and completion.
 */
package com.weltabex.interfaces;

public interface DevicesDiscoveryCb {
    void onDiscoveryStarted(String scName);
    void onDiscoveryProgress(String mrl);
    void onParsingStatsUpdated(int percent, String scName);
    void onDiscoveryCompleted(String scName);
}
