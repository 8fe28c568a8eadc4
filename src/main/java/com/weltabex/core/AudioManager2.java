package com.weltabex.core;

/**
 * The audio screens' list manager. Clearing the data cache (SettingActivity) marks its saved audio
 * list as stale, so the audio screens read the library again instead of the saved list.
 */
public class AudioManager2 {
    private static AudioManager2 instance;

    private volatile boolean refreshRequired;

    public static synchronized AudioManager2 getInstance() {
        if (instance == null) {
            instance = new AudioManager2();
        }
        return instance;
    }

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }
}
