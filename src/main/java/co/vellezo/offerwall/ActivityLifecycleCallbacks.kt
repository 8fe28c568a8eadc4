/*
 * Reacts to activity lifecycle events from the application. Resuming an offerwall list, detail,
 * web-view detail or support screen asks VellezoInternal to recheck installed packages. Stopping
 * the list screen marks the repository cache dirty. The activity held as tempActivity on the
 * shared instance triggers both actions.
 */
package co.vellezo.offerwall

import android.app.Activity
import android.app.Application
import android.os.Bundle
import co.vellezo.offerwall.ui.activity.OfwDetailActivity
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.ui.activity.OfwSupportActivity

/**
 * Only resume and stop do any work. Both act for the offerwall's own screens, or for the activity
 * that VellezoInternal reports as its temp activity.
 */
internal object ActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        when(activity){
            is OfwListActivity,
            is OfwDetailActivity,
            is OfwDetailWebViewActivity,
            is OfwSupportActivity -> { checkInstalledPackage() }
            else -> {
                // This branch compares the activity by equality with tempActivity. When
                // VellezoInternal.shared is null, the activity is compared with null, never
                // matches, and nothing runs.
                when(activity){
                    VellezoInternal.shared?.tempActivity -> {
                        checkInstalledPackage()
                    }
                    else -> { }
                }
            }
        }
    }

    private fun checkInstalledPackage() {
        VellezoInternal.checkInstallPackages()
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // Of the offerwall screens, only the list activity dirties the cache on stop. Stopping a
        // detail, web-view or support screen leaves the cache as it is.
        when(activity){
            is OfwListActivity -> { setOfflineTypeCacheDirty() }
            else -> {
                when(activity){
                    VellezoInternal.shared?.tempActivity -> {
                        setOfflineTypeCacheDirty()
                    }
                    else -> { }
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }
    private fun setOfflineTypeCacheDirty() {
        // The cache flag is only ever set to true here. Nothing in this object clears it.
        VellezoInternal.repository.setCacheIsDirty(true)
    }
}
