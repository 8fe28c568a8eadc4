/*
 * Base class that a publisher subclasses to swap the offerwall's screens, views and settings by
 * overriding its open properties.
 */
package co.vellezo.offerwall.module

import android.content.Context
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.VellezoErrorView
import co.vellezo.offerwall.ui.VellezoNetworkErrorView
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import co.vellezo.offerwall.ui.activity.OfwSupportActivity
import co.vellezo.offerwall.ui.base.detail.OfwDetailFragment
import co.vellezo.offerwall.ui.base.list.OfwListFragment
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment

/**
 * A publisher's customisation of the offerwall: each non-null class or value replaces the SDK's own.
 */
open class PubAppModule(val context: Context) {
    /**
     * Each class override defaults to null; a subclass returns its own subclass of the matching
     * SDK type.
     */
    open val ofwListPagerFragment: Class<out OfwListPagerFragment>? = null
    open val ofwListFragment: Class<out OfwListFragment>? = null
    open val ofwDetailFragment: Class<out OfwDetailFragment>? = null
    open val ofwDetailWebViewActivity: Class<out OfwDetailWebViewActivity>? = null
    open val ofwSupportActivity: Class<out OfwSupportActivity>? = null
    open val networkErrorView: Class<out VellezoNetworkErrorView>? = null
    open val errorView: Class<out VellezoErrorView>? = null
    open val ofwListNavigationBarTitle: String? = null
    /**
     * Drawable resource for the network error view; the SDK's retry icon unless overridden.
     */
    open val networkErrorViewDrawableResId: Int = R.drawable.vellezo_ic_retry
    open val skipError: Boolean = false
}
