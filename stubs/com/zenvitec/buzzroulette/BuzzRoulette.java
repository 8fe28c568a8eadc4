// Plain stand-in for the closed roulette game SDK (com.zenvitec.buzzroulette, not served): no game screen
// and no game server. It keeps what the app sets (the app id, the user's external profile, whether the
// benefit SDK's roulette is on), launches only when all of these are there, and gives each profile
// TICKETS_PER_DAY tickets a day, one used by each start.
package com.zenvitec.buzzroulette;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;

public final class BuzzRoulette {
    /** Tells of a start (the SDK's game reports nothing the app reads). */
    public interface StartListener {
    }

    public static final int TICKETS_PER_DAY = 3;

    private static Application application;
    private static String appId;
    private static String externalId;
    private static String adId;
    private static String extra;
    private static boolean zenvitecEnabled;
    private static boolean launched;
    /** Tickets used by profile today. */
    private static final Map<String, Integer> used = new HashMap<>();
    private static LocalDate day = LocalDate.now();

    private BuzzRoulette() {
    }

    public static synchronized void initialize(Application application, String appId) {
        BuzzRoulette.application = application;
        BuzzRoulette.appId = appId;
    }

    public static synchronized void setProfile(String externalId, String adId, String extra) {
        BuzzRoulette.externalId = externalId;
        BuzzRoulette.adId = adId;
        BuzzRoulette.extra = extra;
    }

    public static synchronized boolean isProfileSet() {
        return externalId != null && adId != null;
    }

    public static synchronized void setZenvitecEnabled(boolean enabled) {
        zenvitecEnabled = enabled;
        if (!enabled) {
            launched = false;
        }
    }

    /** Launches when initialized, with a profile and the roulette on; answers whether it did. */
    public static Single<Boolean> launch(Context context) {
        return Single.fromCallable(() -> {
            synchronized (BuzzRoulette.class) {
                launched = application != null && appId != null && isProfileSet() && zenvitecEnabled;
                return launched;
            }
        });
    }

    public static synchronized boolean isAvailable() {
        return launched;
    }

    /** The profile's tickets left today; fails without a profile. */
    public static Single<Integer> getAvailableTicketCount() {
        return Single.fromCallable(() -> {
            synchronized (BuzzRoulette.class) {
                if (!isProfileSet()) {
                    throw new IllegalStateException("No roulette profile");
                }
                return TICKETS_PER_DAY - usedToday();
            }
        });
    }

    /** Plays one ticket; fails when the roulette is not launched or no ticket is left. */
    public static synchronized void start(Activity activity, StartListener listener) {
        if (!launched) {
            throw new IllegalStateException("BuzzRoulette is not launched");
        }
        if (usedToday() >= TICKETS_PER_DAY) {
            throw new IllegalStateException("No roulette ticket left today");
        }
        used.put(externalId, usedToday() + 1);
    }

    private static int usedToday() {
        if (!LocalDate.now().equals(day)) {
            day = LocalDate.now();
            used.clear();
        }
        Integer count = used.get(externalId);
        return count != null ? count : 0;
    }
}
