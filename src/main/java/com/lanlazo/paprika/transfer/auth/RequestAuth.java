package com.lanlazo.paprika.transfer.auth;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes this device to the server when it registers (device/create) or updates its profile
 * (device/update): the fields are added to the request's payload.
 */
public class RequestAuth {
    private final String packageName;

    private RequestAuth(String packageName) {
        this.packageName = packageName;
    }

    public static RequestAuth create(Context context) {
        return new RequestAuth(context.getPackageName());
    }

    public JSONObject sign(JSONObject payload) throws JSONException {
        JSONObject signed = payload != null ? new JSONObject(payload.toString()) : new JSONObject();
        signed.put("os_type", "android");
        signed.put("os_version", Build.VERSION.RELEASE);
        signed.put("model", Build.MODEL);
        signed.put("manufacturer", Build.MANUFACTURER);
        signed.put("app_id", packageName);
        return signed;
    }
}
