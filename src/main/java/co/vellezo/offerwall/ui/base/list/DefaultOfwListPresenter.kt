/*
 * Presents one tab's offer list: the ads and tags for `tabSlug` are fetched from the repository's
 * cache, then filtered and sorted, and the result is handed to the view. Control runs from
 * `subscribe` to `loadData`, then through the repository callback into `changeDataSet`, and ends
 * at `view.loadData`. Changing the tag or sort calls `changeDataSet` again on the stored lists
 * without refetching. `tabSlug` must be set before `subscribe`. Impressions are passed up to the
 * parent pager's presenter.
 */
package co.vellezo.offerwall.ui.base.list

import android.content.Context

import androidx.fragment.app.Fragment

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerContract
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment

import org.json.JSONException

class DefaultOfwListPresenter(val repository: AdRepository, val view: OfwListContract.View, private val context: Context) : OfwListContract.Presenter{
    /**
     * This is read by both `loadData` and `changeDataSet`, so either one throws if it runs before
     * this is assigned.
     */
    override lateinit var tabSlug: String
    /**
     * The value "all" turns off tag filtering.
     */
    override var selectedTagSlug: String = "all"
    override var selectedSortType: Ad.SortType = Ad.SortType.RECOMMAND
    override var parentView: OfwListPagerFragment? = null
    override var cachedAdList: List<Ad>? = null
    override var filterSortedAdList: List<Ad>? = null
    override var tagList: List<Tag>? = null
    var activity: OfwListActivity? = null
    override var tagListIsOpen: Boolean = false
    override var tagListViewScrollX: Int = 0

    /**
     * The arguments are swapped to give descending order, so priorities 1, 5, 3 sort as 5, 3, 1.
     */
    private val PRIORITY_DESC = Comparator<Ad> { ad1, ad2 ->
        ad2.priority.compareTo(ad1.priority)
    }

    private val START_DATE_DESC = Comparator<Ad> { ad1, ad2 ->
        ad2.startAt!!.compareTo(ad1.startAt)
    }

    private val REWARD_DESC = Comparator<Ad> { ad1, ad2 ->
        ad2.reward.compareTo(ad1.reward)
    }

    private val REWARD_ASC = Comparator<Ad> { ad1, ad2 ->
        ad1.reward.compareTo(ad2.reward)
    }

    init {
        view.presenter = this
    }

    override fun subscribe() {
        loadData()
    }
    override fun unsubscribe() {

    }

    override fun loadData() {
        repository.getCachedAdList( tabSlug, object : AdDataSource.LoadAdListCallback2 {
            override fun onAdListLoaded(adList: List<Ad>, tagList: List<Tag>) {
                // Ignore results that arrive after the fragment has been detached
                if (!(view as Fragment).isAdded) {
                    return
                }

                this@DefaultOfwListPresenter.tagList = tagList
                cachedAdList = adList
                changeDataSet()
            }

            override fun onDataNotAvailable(throwable: Throwable) {
            }
        })
    }

    override fun changeDataSet( tagSlug: String ) {
        selectedTagSlug = tagSlug
        changeDataSet()
    }

    override fun changeDataSet( sortOrder: Ad.SortType ) {
        selectedSortType = sortOrder
        changeDataSet()
    }

    override fun changeDataSet() {
        // A cache that has not loaded yet counts as empty, so the view gets an empty list.
        var adList = cachedAdList ?: ArrayList()
        // Only the "all" tab drops ads whose `showOnAllTab` returns false.
        if( tabSlug == "all" ) {
            adList = adList.filter{ it.showOnAllTab() }
        }
        val filteredAdList = if (selectedTagSlug != "all") {
            // If no tag has the selected slug, `selectedTag` is null and the test looks for a null
            // id in each ad's `tagIds`.
            val selectedTag = tagList?.find{ it.slug == selectedTagSlug }
            adList.filter{ selectedTag?.id in it.tagIds }
        } else {
            adList
        }
        val comparator: Comparator<Ad> = when (selectedSortType) {
            Ad.SortType.RECOMMAND -> PRIORITY_DESC
            Ad.SortType.RECENT -> START_DATE_DESC
            Ad.SortType.BIG -> REWARD_DESC
            Ad.SortType.SMALL -> REWARD_ASC
        }
        // Attendable ads first, then unavailable ones, completed ones last
        val list = mutableListOf<Ad>()
        // Each group is sorted on its own, so sorting never moves an ad into another group. For
        // example, under BIG a completed ad with the largest reward still comes last.
        list.addAll( filteredAdList.filter{ !it.isCompleted && it.isAttendable }.sortedWith(comparator) )
        list.addAll( filteredAdList.filter{ !it.isCompleted && !it.isAttendable }.sortedWith(comparator) )
        list.addAll( filteredAdList.filter{ it.isCompleted }.sortedWith(comparator) )

        filterSortedAdList = list
        view.loadData(filterSortedAdList, tagList)
    }

    override fun reloadData() {
    }

    /**
     * The current tab and tag slugs are sent along with the ad, so the pager presenter knows where
     * the impression happened.
     */
    @Throws(JSONException::class)
    override fun impression(ad: Ad) {
        (parentView?.presenter as OfwListPagerContract.Presenter).impression(ad, tabSlug, selectedTagSlug)
    }
}
