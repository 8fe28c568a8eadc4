package offerwall.internal.sdk.core.lib.ui.task;

import kr.co.cyvevia.sdk.offerwall.ui.activities.PointClickSplashActivity;

/**
 * Closes the splash screen after it has been shown for a while (unless it is gone already).
 */
public class SplashThread extends Thread {
    public static final long SHOW_MILLIS = 3000;

    private final PointClickSplashActivity activity;

    public SplashThread(PointClickSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(SHOW_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) activity.finish();
        });
    }
}
