/*
 * Presenter for a tabbed offer list. On subscribe it fetches ads from the repository and shows a
 * loading state, then sets the tab list once and passes the ads to the pager view. Each page gets
 * its own child presenter and fragment, created lazily and cached by position; every successful
 * load also reloads all cached child presenters. Ad impressions are collected without duplicates
 * and sent as one batch on unsubscribe. While subscribed, a local "postback_complete" broadcast
 * triggers a reload; unsubscribe unregisters that receiver, so it follows subscribe.
 */
package co.vellezo.offerwall.ui.base.listpager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.ui.base.list.DefaultOfwListPresenter
import co.vellezo.offerwall.ui.base.list.OfwListFragment
import co.vellezo.offerwall.utils.VellezoLogger

import org.json.JSONException
import org.json.JSONObject

/**
 * Loads the ad and tab lists and updates the UI ([OfwListPagerFragment]) as required.
 */
class DefaultOfwListPagerPresenter(
    val repository: AdRepository,
    val view: OfwListPagerFragment,
    private val context: Context
) : OfwListPagerContract.Presenter {

    /**
     * Pending impressions, keyed by tab slug, tag slug and ad id, so an ad seen repeatedly in the
     * same tab and tag is recorded once until sendImpression empties the map.
     */
    private val visibleItems = HashMap<String, JSONObject>()
    override var selectedTabSlug: String = "all"
    override var selectedTagSlug: String? = null
    override var tabList: MutableList<Tab>? = null
        set(value) {
            // Every assignment also redraws the tabs in the view with the current selectedTabSlug.
            field = value
            view.updateTabList(value, selectedTabSlug)
        }
    override var cachedAdList: List<Ad>? = null

    /**
     * Both maps are keyed by pager position and filled together in getOfwListView, so a position
     * maps to one fragment and its presenter.
     */
    var mPresenterImplList = HashMap<Int, DefaultOfwListPresenter>()
    var mFragmentList = HashMap<Int, OfwListFragment>()

    private var isSplashShown: Boolean = false
    /**
     * True after a failed load and false after a successful one; while true, subscribe does not
     * start a load on its own.
     */
    private var isNetworkDisabled: Boolean = false

    override fun subscribe() {
        if (!isNetworkDisabled) loadData()
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(broadcastReceiver, IntentFilter("postback_complete"))
        VellezoInternal.shared?.params?.reloadAdvertisingId(context)
    }

    override fun unsubscribe() {
        // Flushes pending impressions before the receiver is detached.
        sendImpression()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
    }

    override fun getOfwListView(position: Int): Fragment {
        var ofwListFragment: OfwListFragment? = mFragmentList[position]
        if (ofwListFragment == null) {
            val fragment = VellezoInternal.ofwListFragment.getDeclaredConstructor().newInstance()
            val presenter = DefaultOfwListPresenter(
                repository = VellezoInternal.repository,
                view = fragment,
                context = context
            )
            // Requires tabList to hold an entry at this position; otherwise the non-null assertion
            // throws.
            presenter.tabSlug = tabList?.get(position)?.slug!!
            // The pending tag goes only to the page whose slug equals selectedTabSlug and is then
            // cleared. With tab "all" and tag "new", the "all" page gets "new" and later pages get
            // none.
            if (selectedTagSlug != null && presenter.tabSlug == selectedTabSlug) {
                presenter.selectedTagSlug = selectedTagSlug!!
                selectedTagSlug = null
            }
            presenter.parentView = view
            mPresenterImplList[position] = presenter
            mFragmentList[position] = fragment
            ofwListFragment = fragment
        }
        return ofwListFragment
    }

    override fun loadData(tabSlug: String) { }

    override fun loadData() {
        view.setLoadingIndicator(true)

        repository.getAdList("ad_list",
            object : AdDataSource.LoadAdListCallback {
                override fun onAdListLoaded(adList: List<Ad>, tabList: MutableList<Tab>) {
                    try {
                        // The result can arrive after the fragment is detached, so nothing in the
                        // view is touched then.
                        if (!view.isAdded) return

                        view.hideNetworkErrorView()
                        view.setLoadingIndicator(false)
                        isNetworkDisabled = false

                        // 탭에 값이 있을 땐 갱신하지 않도록 한다.
                        if (this@DefaultOfwListPagerPresenter.tabList == null) {
                            this@DefaultOfwListPagerPresenter.tabList = tabList
                        }
                        view.updateAdList(adList)

                        // Shown at most once per presenter, even though the broadcast reloads data
                        // repeatedly.
                        if (!VellezoInternal.config.prepareViewHidden && !isSplashShown) {
                            // Sums rewards of open, normal or unflagged, actionable ads. For
                            // example, an active ad worth 100 plus a completed ad worth 50 gives
                            // 100.
                            val sumAd =
                                adList.filter {
                                    !it.isCompleted &&
                                        (it.adStatus == Ad.AdStatus.NONE ||
                                            it.adStatus == Ad.AdStatus.NORMAL) &&
                                        it.isCallToActionEnabled
                                }
                                    .map { it.accumulableReward }
                                    .sum()
                            view.showPrepareView(sumAd)
                            isSplashShown = true
                        }

                        // Pages created earlier reload too, so each open list reflects the fresh
                        // data.
                        for (presenter in mPresenterImplList.values) {
                            presenter.loadData()
                        }
                    } catch (e: Exception) {
                        VellezoLogger.e(e.message)
                    }
                }

                override fun onDataNotAvailable(throwable: Throwable) {
                    try {
                        if (!view.isAdded) return

                        view.setLoadingIndicator(false)
                        isNetworkDisabled = true
                        // The external listener hears about the failure before the error view
                        // appears.
                        VellezoInternal.offerwallListener?.onError(throwable)
                        view.showNetworkErrorView()
                    } catch (e: Exception) {
                        VellezoLogger.e(e.message)
                    }
                }
            })
    }

    @Throws(JSONException::class)
    override fun impression(ad: Ad, tabSlug: String, tagSlug: String) {
        // Example key for tab "all", tag "new" and ad id 7: "tab_slug:all;tag_slug:new;id:7".
        val key = "tab_slug:$tabSlug;tag_slug:$tagSlug;id:${ad.id}"
        if (!visibleItems.containsKey(key)) {
            val jsonObject = JSONObject()
            jsonObject.put("id", ad.id)
            jsonObject.put("tab_slug", tabSlug)
            jsonObject.put("tag_slug", tagSlug)
            visibleItems[key] = jsonObject
        }
    }

    fun sendImpression() {
        // The map is copied and then cleared before the request, so impressions recorded
        // afterwards go into the next batch.
        val items = visibleItems.values.toList()
        visibleItems.clear()
        if (items.isNotEmpty()) {
            // Success, error and completion results of the request are all ignored.
            LogicApi.impression(items)
                .subscribe(
                    { },
                    { },
                    { }
                )
        }
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // 광고참여 이후 돌아왔을 경우 갱신 해준다.
            loadData()
        }
    }

    init {
        // Binds itself to the view at construction, so the view can reach the presenter before
        // subscribe.
        view.presenter = this
    }
}
