/*
 * Static helpers for the NStation code. init stores a device id once in the "NStationSDK"
 * preferences before calling back. The other helpers read the carrier name, format prices and
 * check whether a package is installed.
 */
package com.mitetix.nstation.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.text.DecimalFormat;

public class Utils {

    public interface Listener {
        void onInit();
    }

    /**
     * Keeps the device id sent with each request (adid), then tells the listener.
     */
    public static void init(Context context, Listener listener) {
        SharedPreferences sp = context.getSharedPreferences("NStationSDK", Context.MODE_PRIVATE);
        // The id is read only on the first run, and later calls keep the stored value. A null id
        // is stored as empty so the key still exists.
        if (!sp.contains("PREFER_ADID")) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sp.edit().putString("PREFER_ADID", id == null ? "" : id).apply();
        }
        listener.onInit();
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** Grouped digits with the given number of decimals (none when below 1), e.g. 1234.5 -> "1,235". */
    public static String formatPrice(int decimal, double price) {
        // With decimal 2 the pattern becomes "#,##0.00", so 1234.56 formats as "1,234.56" in an
        // English locale. With -1 or 0, it gives "1,235".
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimal > 0) {
            pattern.append('.');
            for (int i = 0; i < decimal; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(price);
    }

    /**
     * Only NameNotFoundException means the package is absent; any other exception propagates.
     */
    public static boolean isInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
