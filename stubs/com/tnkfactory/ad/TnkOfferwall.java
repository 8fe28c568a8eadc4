// Plain stand-in for the closed TNK offerwall SDK's entry point (not served): it keeps the user name and
// opens its offerwall screen (TnkOfferwallActivity, no ad server behind it).
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class TnkOfferwall {
    private final Context context;
    private String userName;

    public TnkOfferwall(Context context) {
        this.context = context;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void startOfferwallActivity(Activity activity) {
        activity.startActivity(new Intent(activity, TnkOfferwallActivity.class).putExtra("user_name", userName));
    }
}
