package com.weltabex.support;

/**
 * The ad settings of the native app: how often the player shows an interstitial (every
 * interstitialInterval-th play, counted in interstitialCount; showFirst 1 also on the first), and the
 * update and launch ad limits of the main screen, and whether it shows a banner (bannerEnabled above 0). An interval of 0 shows none.
 */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    public int interstitialCount;
    public int interstitialInterval;
    public int showFirst;
    public long latestVersion = -1;
    public long blockVersion = -1;
    public long checkIntervalDays;
    public int launchAdThreshold;
    public int resumeAdThreshold;
    public int bannerEnabled;

    public static AdConfig getInstance() {
        return INSTANCE;
    }
}
