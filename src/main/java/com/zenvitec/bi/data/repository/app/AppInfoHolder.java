package com.zenvitec.bi.data.repository.app;

import androidx.annotation.Nullable;

/**
 * The app the BI events are sent for: its id, the install's event guid and the upload period in
 * seconds.
 */
public class AppInfoHolder {
    @Nullable
    private final AppInfo appInfo;

    public AppInfoHolder(@Nullable AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Nullable
    public AppInfo getAppInfo() {
        return appInfo;
    }

    public static class AppInfo {
        private final String appId;
        private final String eventGuid;
        private final long period;

        public AppInfo(String appId, String eventGuid, long period) {
            this.appId = appId;
            this.eventGuid = eventGuid;
            this.period = period;
        }

        public String getAppId() {
            return appId;
        }

        public String getEventGuid() {
            return eventGuid;
        }

        public long getPeriod() {
            return period;
        }
    }
}
