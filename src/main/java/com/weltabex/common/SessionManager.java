package com.weltabex.common;

import android.app.Activity;
import android.content.Context;

import com.weltabex.GlobalApplication;

import java.util.UUID;

/**
 * The main screen's use session: one starts on the first check and ends after half an hour away
 * from the screen; a check after that starts a new one (a new session token, GlobalApplication's).
 */
public class SessionManager {
    static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

    private static SessionManager instance;

    private long lastCheck;

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** Starts a session when there is none or the last one ran out. */
    public void checkSession(Activity activity) {
        if (shouldRefresh()) {
            restartSession(activity, false);
        }
        lastCheck = System.currentTimeMillis();
    }

    /** Whether the next check starts a new session. */
    public boolean shouldRefresh() {
        return lastCheck == 0 || System.currentTimeMillis() - lastCheck > SESSION_TIMEOUT_MS;
    }

    /** Starts a new session; with recreate the screen is made again for it. */
    public void restartSession(Activity activity, boolean recreate) {
        GlobalApplication.setSessionToken(UUID.randomUUID().toString());
        lastCheck = System.currentTimeMillis();
        if (recreate) {
            activity.recreate();
        }
    }
}
