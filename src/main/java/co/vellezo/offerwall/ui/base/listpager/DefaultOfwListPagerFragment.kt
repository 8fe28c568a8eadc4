/*
 * Shows the offerwall as a tab bar over a swipeable pager, with one page fragment per tab. Each
 * page fragment comes from the presenter. Tab selection and page swipes are mirrored both ways
 * through listeners attached in onCreateView. The presenter and the throttled contacts-button
 * stream are both started in onResume and stopped in onPause. The fragment also adds and removes a
 * one-time prepare overlay and a retry-able network error view.
 */
package co.vellezo.offerwall.ui.base.listpager

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.VellezoErrorView
import co.vellezo.offerwall.ui.VellezoNetworkErrorView
import co.vellezo.offerwall.ui.DefaultPrepareView
import co.vellezo.offerwall.utils.VellezoLogger
import co.vellezo.offerwall.utils.RewardTypeManager
import com.braroto.oss.barista.tabs.ANTabBar
import com.braroto.oss.barista.tabs.ANTabBarItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

open class DefaultOfwListPagerFragment : OfwListPagerFragment() {

    override lateinit var presenter: OfwListPagerContract.Presenter

    protected lateinit var viewPager: ViewPager
    protected lateinit var pagerAdapter: OfwListPagerAdapter
    protected lateinit var tabBar: ANTabBar

    /**
     * Callers push contacts-button clicks here. A PublishSubject does not replay, so clicks
     * emitted while the fragment is paused have no subscriber and are lost.
     */
    val contactsButtonSubject = PublishSubject.create<Long>()

    /**
     * Holds only the contacts-button subscription. It is cleared in onPause and refilled in
     * onResume, so each resume has exactly one subscription.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.vellezo_fragment_ofw_list_pager, container, false) as ViewGroup

        viewPager = rootView.findViewById(R.id.pager)
        pagerAdapter = OfwListPagerAdapter(childFragmentManager)
        viewPager.adapter = pagerAdapter
        // This listener reads tabBar, which is assigned a few lines below. That works because page
        // callbacks only fire after onCreateView has finished.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageSelected(position: Int) {
                tabBar.selectedItem = tabBar.getTabAt(position)
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })

        tabBar = rootView.findViewById(R.id.tabBar)
        tabBar.addOnTabSelectedListener(object : ANTabBar.OnANTabSelectedListener {
            override fun onTabSelected(tab: ANTabBarItem) {
                val index = tabBar.getIndexAt(tab)
                // Jumps without animation, so selecting a far tab does not scroll through every
                // page in between.
                viewPager.setCurrentItem(index, false)
            }

            override fun onTabUnselected(tab: ANTabBarItem?) = Unit

            override fun onTabReselected(tab: ANTabBarItem) = Unit
        })
        tabBar.setupWithViewPager(viewPager)

        return rootView
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
        // This runs on every resume because onPause clears the previous subscription.
        initContactsButtonSubject()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
        disposables.clear()
    }

    private fun initContactsButtonSubject() {
        // Only the first click in each one-second window is handled, so double taps do not open
        // the help screen or the login twice.
        disposables.add(contactsButtonSubject
                .throttleFirst(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    // Logged-in users get the help screen; otherwise the host app is asked to log in first
                    if (Vellezo.getUid() != null) {
                        VellezoInternal.showHelp()
                    } else {
                        // With no offerwall listener set, a click from a logged-out user does
                        // nothing. The login listener is registered before requestLogin is called.
                        Vellezo.getOfferwallListener()?.let {
                            Vellezo.setLoginListener(ContactsLoginListener())
                            it.requestLogin(requireActivity())
                        }
                    }
                })
    }

    /**
     * Only tells the pager to re-read its data. Tab bar items are not rebuilt here.
     */
    override fun reloadData() {
        pagerAdapter.notifyDataSetChanged()
    }

    override fun showPrepareView(points: Int) {
        // The isSplashShown flag makes the overlay appear at most once per fragment instance, even
        // if the presenter asks again.
        if (isSplashShown) {
            return
        }

        isSplashShown = true

        context?.let { context ->
            val prepareView = VellezoInternal.config.prepareViewClass.getDeclaredConstructor(Context::class.java).newInstance(context)
            rootView.addView(prepareView)

            RewardTypeManager.getTopPriorityRewardType().run {
                // If there is no top-priority reward type, the overlay receives null name and unit
                // but still gets the points.
                prepareView.setAvailableReward(this?.name, this?.unit, points)
            }

            (prepareView as? DefaultPrepareView)?.startAnim()
            // Starts fully transparent, then fades in over 400 ms after a 50 ms delay.
            prepareView.run {
                alpha = 0f
                animate().setInterpolator(AccelerateInterpolator()).alpha(1f).setStartDelay(50).setDuration(400)
            }
        }
    }

    override fun showErrorMessage(errorResponse: VellezoError) {}

    override fun updateImpression() {}

    override fun updateAdList(adList: List<Ad>?) {}

    override var isSplashShown: Boolean = false
    private var errorView: VellezoErrorView? = null

    override fun showNetworkErrorView() {
        // Removing any existing view first keeps at most one error view attached.
        hideNetworkErrorView()

        context?.let { context ->
            val networkErrorView = VellezoInternal.networkErrorView.getDeclaredConstructor(Context::class.java).newInstance(context)
            networkErrorView.setOnRetryListener(object : VellezoNetworkErrorView.OnRetryListener {
                override fun onRetry() {
                    VellezoLogger.i("retry ")
                    presenter.loadData()
                }
            })
            this@DefaultOfwListPagerFragment.networkErrorView = networkErrorView
            // The error view is added to the parent of this fragment's view, as a sibling that
            // covers it, rather than inside the fragment layout.
            val parent = view?.parent as ViewGroup
            parent.addView(this.networkErrorView)
        }
    }

    override fun hideNetworkErrorView() {
        networkErrorView?.let {
            val parent = it.parent as ViewGroup
            parent.removeView(it)
        }
        // Cleared even when nothing was attached, so the next show starts fresh.
        networkErrorView = null
    }

    private var networkErrorView: VellezoNetworkErrorView? = null

    fun updateTabList() {
        // Rebuilds the tabs from scratch out of the presenter's current list. The item matching
        // selectedTabSlug becomes selected.
        tabBar.removeAllTabBarItems()
        presenter.tabList?.let {
            for (tab in it) {
                val tabBarItem = ANTabBarItem(tab.name, tab.slug)
                if (tab.slug == presenter.selectedTabSlug) {
                    tabBar.selectedItem = tabBarItem
                }
                tabBar.addTabBarItem(tabBarItem)
            }
        }
        pagerAdapter.setData(presenter.tabList)
    }

    override fun updateTabList(tabList: List<Tab>?, tabSlug: String) {
        // Stays 0 when no tab matches tabSlug or the list is empty or null, so the pager falls
        // back to the first page. Example: slugs [a, b, c] with tabSlug "b" gives index 1.
        var selectedIndex = 0
        tabList?.forEachIndexed { index, tab ->
            val tabBarItem = ANTabBarItem(tab.name, tab.slug)
            if (tab.slug == tabSlug) {
                tabBar.selectedItem = tabBarItem
                selectedIndex = index
            }
            tabBar.addTabBarItem(tabBarItem)
        }
        pagerAdapter.setData(tabList)
        // Runs after setData so the pager already knows the new page count when it jumps.
        viewPager.setCurrentItem(selectedIndex, false)
    }

    open inner class OfwListPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        var dataSet: List<Tab>? = null

        override fun getCount(): Int {
            // A null tab list yields zero pages.
            return dataSet?.size ?: 0
        }

        override fun getItem(position: Int): Fragment {
            // Page fragments are created by the presenter by position. Nothing from dataSet is
            // passed in.
            return presenter.getOfwListView(position)
        }

        fun setData(dataSet: List<Tab>?) {
            this.dataSet = dataSet
            // Notifying here makes getCount be re-read right after the list changes.
            notifyDataSetChanged()
        }
    }
}
