// Plain stand-in for the ayeT-Studios publisher SDK (closed ad SDK, not served): init keeps the user and
// reports the user's balance (nothing earned: no ad server); showOfferwall opens its offerwall screen.
package com.ayetstudios.publishersdk;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import com.ayetstudios.publishersdk.interfaces.UserBalanceCallback;
import com.ayetstudios.publishersdk.messages.SdkUserBalance;

public class AyetSdk {
    private static String userId;
    private static SdkUserBalance balance;

    public static void init(Application application, String externalIdentifier, UserBalanceCallback callback) {
        if (externalIdentifier == null || externalIdentifier.isEmpty()) {
            callback.initializationFailed();
            return;
        }
        userId = externalIdentifier;
        balance = new SdkUserBalance(0, 0, 0);
        callback.userBalanceInitialized(balance);
    }

    public static void showOfferwall(Application application, String adSlotName) {
        if (userId == null) {
            Log.w("AyetSdk", "showOfferwall before init");
            return;
        }
        application.startActivity(new Intent(application, AyetOfferwallActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("adSlot", adSlotName).putExtra("userId", userId));
    }
}
