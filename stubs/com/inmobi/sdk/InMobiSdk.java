// Stand-in for the InMobi SDK's entry point (closed ad SDK, not served): init keeps the account id and consent; no ad server is reached.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    private static String accountId;
    private static JSONObject consent;

    public static void init(Context context, String account, JSONObject consentObject) {
        accountId = account;
        consent = consentObject;
    }

    public static String getAccountId() {
        return accountId;
    }

    public static JSONObject getConsent() {
        return consent;
    }
}
