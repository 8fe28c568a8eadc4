package internal.offerwall.sdk.core.impl.common.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;

import internal.offerwall.sdk.impl.modules.core.db.LocalAdStore;

import java.util.UUID;

import kr.co.cyvevia.sdk.offerwall.ui.activities.ActionMoreActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.AdItemDetailActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.PointClickOfferwallMainActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.PointClickSplashActivity;

/**
 * The offerwall SDK's shared state: the application context, its preferences and local table,
 * the screens that are open, and the keys the API requests carry (the app key is the placement
 * uid, the user key the picker uid of the open offerwall).
 */
public class SdkGlobals {
    public static SdkGlobals instance;
    public static Context appContext;
    public static Context currentContext;
    public static SharedPreferences preferences;
    public static LocalAdStore adStore;
    public static PointClickOfferwallMainActivity currentOfferwallActivity;
    public static PointClickSplashActivity splashActivity;
    public static AdItemDetailActivity adItemDetailActivity;
    public static ActionMoreActivity actionMoreActivity;
    public static final ClickGuard clickGuard = new ClickGuard();

    private static final String SDK_VERSION = "1.0";
    private static final String SESSION_KEY = UUID.randomUUID().toString();

    public SdkGlobals(Context context) {
        currentContext = context;
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences("pointclick", Context.MODE_PRIVATE);
        adStore = new LocalAdStore(appContext);
    }

    public static String getAppKey() {
        return currentOfferwallActivity != null ? currentOfferwallActivity.placementUid : null;
    }

    public static String getUserKey() {
        return currentOfferwallActivity != null ? currentOfferwallActivity.pickerUid : null;
    }

    public static String getSdkKey() {
        return SDK_VERSION;
    }

    public static String getSessionKey() {
        return SESSION_KEY;
    }

    public static String getDeviceKey() {
        return appContext == null ? "" : Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getExtraKey() {
        return "";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A screen can be opened when there is a context and a network. */
    public static boolean isAvailable(Context context) {
        return context != null && isNetworkConnected(context);
    }

    /** Blocks a second click within a second of the last one. */
    public static final class ClickGuard {
        private long lastClick;

        public synchronized boolean isBlocked(boolean reset) {
            long now = SystemClock.elapsedRealtime();
            if (reset || lastClick == 0 || now - lastClick >= 1000) {
                lastClick = now;
                return false;
            }
            return true;
        }
    }
}
