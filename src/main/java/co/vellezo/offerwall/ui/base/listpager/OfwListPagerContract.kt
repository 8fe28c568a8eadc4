/*
 * Defines the pager screen's contract. The View is driven by the presenter through loading, error,
 * prepare-screen, ad-list and tab-list updates. The Presenter holds the selected tab and tag, the
 * tabs and cached ads, and supplies one page fragment per pager position.
 */
package co.vellezo.offerwall.ui.base.listpager

import androidx.fragment.app.Fragment

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.ui.base.BasePresenter
import co.vellezo.offerwall.ui.base.BaseView

import java.lang.reflect.InvocationTargetException

import org.json.JSONException

interface OfwListPagerContract {

    interface View : BaseView<Presenter> {
        fun reloadData()
        fun setLoadingIndicator(active: Boolean)
        fun updateAdList(adList: List<Ad>?)
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        /**
         * The reflection exceptions are declared for Java callers; Kotlin callers are not forced
         * to catch them.
         */
        fun showNetworkErrorView()
        fun hideNetworkErrorView()
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        fun showPrepareView(reward: Int)
        fun updateImpression()
        fun updateTabList(tabList: List<Tab>?, tabSlug: String)

        var isSplashShown: Boolean
    }

    interface Presenter : BasePresenter {
        var selectedTabSlug: String
        /**
         * Nullable because a pending tag is consumed once and then cleared.
         */
        var selectedTagSlug: String?
        var tabList: MutableList<Tab>?
        var cachedAdList: List<Ad>?

        fun getOfwListView(position: Int): Fragment
        fun loadData(tagSlug: String)
        fun loadData()
        /**
         * Can raise JSONException while building the impression record.
         */
        @Throws(JSONException::class)
        fun impression(ad: Ad, tabSlug: String, tagSlug: String)
    }
}
