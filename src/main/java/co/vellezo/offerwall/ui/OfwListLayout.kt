/*
 * Hosts the offer-list pager fragment inside an activity. On construction it records the activity
 * with the SDK and picks a view id. It adds a fragment of the configured class under that id
 * unless one is already there. It then creates a presenter from the repository, the fragment and
 * the application context, and signals that the offerwall opened. Reusing the id of a restored
 * fragment lets that fragment be found again instead of a second one being added.
 */
package co.vellezo.offerwall.ui

import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerPresenter
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment
import co.vellezo.offerwall.utils.replaceFragmentInActivity
import java.util.concurrent.atomic.AtomicInteger

class OfwListLayout @JvmOverloads constructor(activity: AppCompatActivity) : FrameLayout(activity) {

    // Always resolved from the SDK configuration; the stored value is not read.
    var fragmentClass: Class<out OfwListPagerFragment>? = null
        get() = VellezoInternal.ofwListPagerFragment

    init {
        init(activity)
    }

    private fun init(activity: AppCompatActivity) {
        VellezoInternal.shared?.tempActivity = activity

        val fragmentManager = activity.supportFragmentManager
        val restored = fragmentManager.fragments.firstOrNull { it is OfwListPagerFragment }
        // A restored fragment keeps its container id. Id 0 means it has none, so a fresh id is
        // generated.
        id = if (restored != null && restored.id != 0) restored.id else generateViewId()
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        var fragment = fragmentManager.findFragmentById(id) as OfwListPagerFragment?
        if (fragment == null) {
            // fragmentClass always reads the SDK config, and this line throws when that value is
            // null.
            fragment = fragmentClass!!.newInstance()
            activity.replaceFragmentInActivity(fragment, id)
        }

        VellezoInternal.apply {
            // A presenter is created on every construction, including when the fragment was
            // restored, and it is not kept here.
            DefaultOfwListPagerPresenter(repository, fragment!!, activity.applicationContext)
            lifeCycleListener?.offerwallOpen()
        }
    }

    companion object {
        val sNextGeneratedId = AtomicInteger(1)

        fun generateViewId(): Int =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    generateViewIdSdk17Under()
                } else {
                    View.generateViewId()
                }

        fun generateViewIdSdk17Under(): Int {
            // Makes up to 11 compare-and-set attempts (0..10); losing a race retries with the
            // current value.
            for (i in 0..10) {
                val result = sNextGeneratedId.get()
                var newValue = result + 1
                // Past 0x00FFFFFF the counter wraps to 1; a counter at 16777215 returns that value
                // and stores 1.
                if (newValue > 0x00FFFFFF) newValue = 1
                if (sNextGeneratedId.compareAndSet(result, newValue)) return result
            }
            // Fixed fallback id when the counter could not be claimed
            return 432432532
        }
    }
}
