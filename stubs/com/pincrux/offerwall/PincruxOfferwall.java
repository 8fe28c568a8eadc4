// Plain stand-in for the Pincrux offerwall SDK (closed ad SDK, not served): it keeps the app key, user,
// title, theme colour and type it is given and opens its offerwall screen (no ad server behind it).
package com.pincrux.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PincruxOfferwall {
    private static final PincruxOfferwall INSTANCE = new PincruxOfferwall();

    private String appKey;
    private String userId;
    private String offerwallTitle;
    private String themeColor;
    private int offerwallType;

    public static PincruxOfferwall getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, String userId) {
        this.appKey = appKey;
        this.userId = userId;
    }

    public String getOfferwallTitle() {
        return offerwallTitle;
    }

    public void setOfferwallTitle(String title) {
        offerwallTitle = title;
    }

    public void setOfferwallThemeColor(String color) {
        themeColor = color;
    }

    public int getOfferwallType() {
        return offerwallType;
    }

    public void setOfferwallType(int type) {
        offerwallType = type;
    }

    public void startPincruxOfferwallActivity(Activity activity) {
        if (appKey == null || userId == null) {
            Log.w("PincruxOfferwall", "not initialized");
            return;
        }
        activity.startActivity(new Intent(activity, PincruxOfferwallActivity.class)
                .putExtra("appKey", appKey).putExtra("userId", userId)
                .putExtra("title", offerwallTitle).putExtra("color", themeColor).putExtra("type", offerwallType));
    }
}
