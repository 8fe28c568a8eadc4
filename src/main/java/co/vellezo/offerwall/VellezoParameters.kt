/*
 * Collects app, device and advertising identifiers and flattens them into string maps for
 * requests. A non-null context triggers populateParams, which validates and trims the ids, starts
 * a GetAdvertisingId thread, then reads package and build metadata synchronously. The advertising
 * id arrives later through setGoogleAdId on that thread, so maps built before the lookup ends
 * carry an empty id. Both maps replace null fields with empty strings.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import co.vellezo.offerwall.utils.VellezoLogger

import java.lang.ref.WeakReference

class VellezoParameters @JvmOverloads constructor(
    context: Context?,
    appId: String?,
    packageName: String?
) {

    var appId: String? = null

    /**
     * App parameter
     */
    var packageName: String? = null

    var uid: String? = null

    /**
     * App parameter
     */
    var appName: String? = null

    /**
     * Device parameter
     */
    var deviceModel: String? = null

    /**
     * Device parameter
     */
    var deviceBrand: String? = null

    /**
     * Device parameter
     */
    var deviceBuild: String? = null

    /**
     * Device parameter
     */
    var deviceCpuType: String? = null

    /**
     * App parameter
     */
    var osVersion: String? = null

    /**
     * App parameter
     */
    var versionCode = 0

    /**
     * App parameter
     */
    var versionName: String? = null

    /**
     * App parameter, The saved google ADID value
     */
    var googleAdId: String? = ""

    /**
     * App parameter, The saved limit ad tracking flag
     */
    var isLat = 0

    /**
     * App parameter
     */
    var installDate: Long = 0
    var installerPackageName: String? = null

    /**
     * Device parameter
     */
    var screenWidth = 0

    /**
     * Device parameter
     */
    var screenHeight = 0

    /**
     * Device parameter
     */
    var screenDensity: String? = null
    var birthYear = 1800

    /**
     * The saved gender value
     */
    var gender = Gender.UNKNOWN
    /**
     * Turns true once an advertising-id lookup ends, whether or not it succeeded, and is never
     * reset to false.
     */
    var initGoogleAdId = false

    /**
     * Constructor.
     *
     * @param context     Application context
     * @param appId       Application id
     * @param packageName Application package name
     */
    init {
        // This runs after every property initializer above, so the values populateParams writes
        // are kept. With a null context, all fields stay at their defaults and both id arguments
        // are dropped.
        if (context != null) {
            populateParams(context, appId, packageName)
        }
    }

    /**
     * Repeats only the advertising-id lookup on a new thread and leaves the other fields
     * untouched.
     */
    fun reloadAdvertisingId(context: Context) {
        Thread(GetAdvertisingId(context)).start()
    }

    /*
     * (Re)Generates application parameters.
     */
    fun populateParams(context: Context, appId: String?, packageName: String?) {
        // Null or blank ids abort before any field changes, so values from an earlier population
        // survive a bad call.
        if (appId.isNullOrBlank() || packageName.isNullOrBlank()) {
            VellezoLogger.e("Invalid parameters")
            return
        }
        try {
            this.appId = appId.trim()
            this.packageName = packageName.trim()

            // Started first so the lookup overlaps the package queries; its result lands later
            // through setGoogleAdId.
            val adThread = Thread(GetAdvertisingId(context))
            adThread.start()

            // APP metadata
            val pm = context.packageManager
            var applicationName = try {
                val packageInfo = pm.getApplicationInfo(packageName, 0)
                pm.getApplicationLabel(packageInfo).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
            appName = applicationName

            // package info
            try {
                val packageInfo = pm.getPackageInfo(packageName, 0)
                versionCode = packageInfo.versionCode
                versionName = packageInfo.versionName
                // firstInstallTime is in milliseconds, and integer division truncates it to
                // seconds: 1,700,000,123,456 becomes 1,700,000,123.
                installDate = packageInfo.firstInstallTime / 1000
            } catch (e: PackageManager.NameNotFoundException) {
                // Only versionCode is reset here; versionName and installDate keep any earlier
                // values.
                versionCode = 0
            }
            installerPackageName = pm.getInstallerPackageName(packageName)

            // device metadata
            deviceModel = Build.MODEL
            deviceBrand = Build.MANUFACTURER
            deviceBuild = Build.DISPLAY
            deviceCpuType = System.getProperty("os.arch")

            // os metadata
            osVersion = Build.VERSION.RELEASE
        } catch (e: Exception) {
            // Any other exception ends population early; fields assigned before it keep their new
            // values, and the rest stay unchanged.
            VellezoLogger.e("VelleZo params initalization failed")
            e.printStackTrace()
        }
    }

    /**
     * Stores the id and encodes the tracking flag as 1 or 0 for the string maps.
     */
    fun setGoogleAdId(googleAdId: String, isLatEnabled: Boolean) {
        this.googleAdId = googleAdId
        this.isLat = if (isLatEnabled) 1 else 0
    }

    /**
     * Keys are brace-wrapped tokens, and the same ad id fills both the GOOGLE_AD_ID and
     * ADVERTISING_ID entries.
     */
    fun toHash(): HashMap<String, String> {
        return hashMapOf(
            "{SDK_VER}" to Vellezo.sdkVersion,
            "{UID}" to (uid ?: ""),
            "{APP_ID}" to (appId ?: ""),
            "{DEVICE_MODEL}" to (deviceModel ?: ""),
            "{DEVICE_BRAND}" to (deviceBrand ?: ""),
            "{OS_VER}" to (osVersion ?: ""),
            "{GOOGLE_AD_ID}" to (googleAdId ?: ""),
            "{ADVERTISING_ID}" to (googleAdId ?: ""),
            "{IS_LAT}" to isLat.toString(),
            "{KEY}" to "KEY"
        )
    }

    /**
     * Uses snake_case keys; appId is repeated under app_id, pub_app_key and pub_app_token, and
     * enable_testing maps the tester flag to 1 or 0.
     */
    fun toHashSmall(): HashMap<String, String> {
        return hashMapOf(
            "app_ver" to (versionName ?: ""),
            "package_name" to (packageName ?: ""),
            "os_ver" to (osVersion ?: ""),
            "sdk_ver" to Vellezo.sdkVersion,
            "uid" to (uid ?: ""),
            "app_id" to (appId ?: ""),
            "pub_app_key" to (appId ?: ""),
            "pub_app_token" to (appId ?: ""),
            "device_model" to (deviceModel ?: ""),
            "device_brand" to (deviceBrand ?: ""),
            "google_ad_id" to (googleAdId ?: ""),
            "is_lat" to isLat.toString(),
            "enable_testing" to if (VellezoInternal.isTester) "1" else "0",
            "key" to "KEY",
        )
    }

    /**
     * Resolves the ad id by reflection, so there is no compile-time Play services dependency;
     * missing classes just log an error. The context is held weakly, so the thread does not keep
     * it alive.
     */
    inner class GetAdvertisingId(context: Context) : Runnable {
        private val weakContext: WeakReference<Context>
        private var googleAdId = ""
        private var isLatEnabled = false

        override fun run() {
            try {
                val adIdClientClazz =
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                val infoClazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient\$Info")
                val getAdvertisingIdInfoMethod = adIdClientClazz.getDeclaredMethod(
                    "getAdvertisingIdInfo",
                    *arrayOfNulls<Class<*>>(1).apply { for (i in 0..0) set(i, Context::class.java) }
                )
                // The receiver is null because the method is static; a collected context is passed
                // as null.
                val info = getAdvertisingIdInfoMethod.invoke(null, weakContext.get())
                val getIdMethod = infoClazz.getDeclaredMethod("getId")
                // A null id fails this cast and is handled like any other lookup failure.
                googleAdId = getIdMethod.invoke(info) as String
                val isLatMethod = infoClazz.getDeclaredMethod("isLimitAdTrackingEnabled")
                isLatEnabled = isLatMethod.invoke(info) as Boolean
                setGoogleAdId(googleAdId, isLatEnabled)
            } catch (e: Exception) {
                VellezoLogger.e(e.message)
            } finally {
                // Set in finally so the flag reports that the attempt ended, even when it failed.
                initGoogleAdId = true
            }
        }

        init {
            weakContext = WeakReference(context)
        }
    }
}
