package com.weltabex.analytics;

import com.google.analytics.tracking.android.EasyTracker;
import com.weltabex.GlobalApplication;

/**
 * The main screen's analytics: at its end the hits not sent yet go out.
 */
public enum AnalyticsTracker {
    INSTANCE;

    public void release() {
        EasyTracker.getInstance(GlobalApplication.getAppContext()).dispatch();
    }
}
