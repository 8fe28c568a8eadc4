/*
 * Reports whether the running app was installed by one fixed installer package; any lookup failure
 * gives false.
 */
package com.weltabex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class MarketUtil {
    public static boolean isCheckMarketInstall(Context pContext) {
        boolean bRet = false;
        try {
            PackageManager pm = pContext.getPackageManager();
            if (pm != null) {
                // The installer name can be null or empty, for example for a sideloaded install,
                // and such a result falls through to false.
                String installerPkgName = pm.getInstallerPackageName(pContext.getPackageName());
                if (!TextUtils.isEmpty(installerPkgName)) {
                    if ("com.android.vending".equals(installerPkgName)) {
                        bRet = true;
                    }
                }
            }
        } catch (Exception e) { }
        return bRet;
    }
}
