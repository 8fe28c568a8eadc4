/*
 * Sets out the contract between an ad-list screen and its presenter. The view receives the
 * finished ad and tag lists and shows or hides its loading and error states. The presenter keeps
 * the tab, tag and sort selection, the cached and derived lists, and the tag bar's open state and
 * scroll offset. Each `changeDataSet` overload changes at most one selection, then rebuilds the
 * list.
 */
package co.vellezo.offerwall.ui.base.list

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.base.BasePresenter
import co.vellezo.offerwall.ui.base.BaseView
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment

import org.json.JSONException

interface OfwListContract {
    interface View : BaseView<Presenter>{
        fun loadData( adList: List<Ad>?, tagList: List<Tag>? )
        fun reloadData()
        fun setLoadingIndicator(active: Boolean)
        fun showErrorView()
        fun hideErrorView()
        fun refresh()
    }

    interface Presenter : BasePresenter{
        var tabSlug: String
        var selectedTagSlug: String
        var selectedSortType: Ad.SortType
        var parentView: OfwListPagerFragment?
        var cachedAdList: List<Ad>?
        var filterSortedAdList: List<Ad>?
        var tagList: List<Tag>?
        var tagListIsOpen: Boolean
        var tagListViewScrollX: Int

        fun changeDataSet( tagSlug: String )
        fun changeDataSet( sortOrder: Ad.SortType )
        fun changeDataSet()
        fun reloadData()
        fun loadData()
        @Throws(JSONException::class)
        fun impression(ad: Ad)
    }
}
