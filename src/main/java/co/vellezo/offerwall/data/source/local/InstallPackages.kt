package co.vellezo.offerwall.data.source.local

import android.content.Context

/** The click keys of participated install ads, by package name, kept until the postback is done. */
object InstallPackages {
    private const val PREFS_FILENAME = "co.vellezo.install_packages"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    fun savePackageInfo(context: Context, packageName: String, clickKey: String) {
        prefs(context).edit().putString(packageName, clickKey).apply()
    }

    fun getPackages(context: Context): Set<String>? = prefs(context).all.keys

    fun getClickKey(context: Context, packageName: String): String? = prefs(context).getString(packageName, null)

    fun deletePackageInfo(context: Context, packageName: String) {
        prefs(context).edit().remove(packageName).apply()
    }
}
