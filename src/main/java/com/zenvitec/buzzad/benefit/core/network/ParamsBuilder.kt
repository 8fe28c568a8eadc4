package com.zenvitec.buzzad.benefit.core.network

import android.content.Context
import android.os.Build
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import java.util.Locale
import java.util.TimeZone

/**
 * Builds the query parameters of an ad service request: the device's and the app's values for the
 * keys added without a value, the user's profile, and the request's own values.
 */
class ParamsBuilder(private val context: Context) {
    private val params = LinkedHashMap<String, String?>()

    enum class Key(val paramName: String) {
        Anonymous("anonymous"),
        AppId("app_id"),
        AppVersionCode("app_version_code"),
        AppVersionName("app_version_name"),
        CpsCategories("cps_categories"),
        DeviceName("device_name"),
        Locale("locale"),
        OsVersion("os_version"),
        PlaceType("place_type"),
        RevenueTypes("revenue_types"),
        SdkVersion("sdk_version"),
        Size("size"),
        TimeZone("timezone"),
        Types("types"),
        UnitId("unit_id"),
        UserAgent("user_agent"),
    }

    fun add(key: Key, value: String?) = apply { params[key.paramName] = value }

    /**
     * Adds the value the device or the app has for the key (nothing for a key that needs a value).
     */
    fun add(key: Key) = apply {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        when (key) {
            Key.OsVersion -> params[key.paramName] = Build.VERSION.SDK_INT.toString()
            Key.UserAgent -> params[key.paramName] = System.getProperty("http.agent")
            Key.SdkVersion -> params[key.paramName] = SDK_VERSION_CODE.toString()
            @Suppress("DEPRECATION")
            Key.AppVersionCode -> params[key.paramName] = packageInfo.versionCode.toString()
            Key.AppVersionName -> params[key.paramName] = packageInfo.versionName
            Key.Locale -> params[key.paramName] = Locale.getDefault().toString()
            Key.TimeZone -> params[key.paramName] = TimeZone.getDefault().id
            Key.DeviceName -> params[key.paramName] = Build.MODEL
            else -> Unit
        }
    }

    fun categories(categories: String?) = apply { params["categories"] = categories }

    fun queryKey(queryKey: String?) = apply { params["cursor"] = queryKey }

    fun userProfile(userProfile: UserProfile?) = apply {
        if (userProfile != null) {
            params["publisher_user_id"] = userProfile.userId
            params["ifa"] = userProfile.adId
            params["device_id"] = userProfile.userDeviceId?.toString()
            params["session_key"] = userProfile.sessionKey
            params["gender"] = userProfile.gender?.name
            params["birth_year"] = userProfile.birthYear.takeIf { it > 0 }?.toString()
        }
    }

    /**
     * Drops the keys that have no value.
     */
    fun compact() = apply { params.values.removeAll { it.isNullOrEmpty() } }

    fun build(): Map<String, String> = params.mapValues { it.value ?: "" }

    companion object {
        private const val SDK_VERSION_CODE = 41102
    }
}
