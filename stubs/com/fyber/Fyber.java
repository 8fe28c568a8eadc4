// Plain stand-in for the Fyber SDK (closed ad SDK, not served): Fyber.with(appId, activity)...start() starts
// the SDK for the app, user and security token; no ad server is reached.
package com.fyber;

import android.app.Activity;

public class Fyber {
    private static Settings started;

    public static Settings with(String appId, Activity activity) {
        return new Settings(appId);
    }

    /** The settings of the running SDK (for its requesters); null before start. */
    public static Settings getStarted() {
        return started;
    }

    public static class Settings {
        private final String appId;
        private String userId;
        private String securityToken;

        Settings(String appId) {
            this.appId = appId;
        }

        public Settings withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Settings withSecurityToken(String securityToken) {
            this.securityToken = securityToken;
            return this;
        }

        public Settings start() {
            if (appId == null || appId.isEmpty()) {
                throw new IllegalArgumentException("App id cannot be null nor empty");
            }
            started = this;
            return this;
        }
    }
}
