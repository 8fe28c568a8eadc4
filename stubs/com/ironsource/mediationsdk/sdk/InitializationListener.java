// Plain stand-in for the ironSource mediation SDK (closed ad SDK, not served): told when init has completed.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
