/*
 * Shows offerwall ads in a vertical RecyclerView with a header row of tag tabs and a sort spinner,
 * one row per ad and an optional footer, and turns taps into a detail screen. The presenter pushes
 * lists in through loadData. OfwListAdapter maps each adapter position to a header, item or footer
 * row, and ItemViewHolder binds an Ad to its row and runs its countdown. Taps pass through
 * throttled PublishSubjects that are subscribed in onResume. Those subscriptions and every row's
 * countdown timer share the disposables container, which onPause clears. Impressions are reported
 * for visible ads when scrolling settles, when the page becomes visible and when data loads.
 */
package co.vellezo.offerwall.ui.base.list

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.LoginListener
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.VellezoErrorView
import co.vellezo.offerwall.utils.VellezoLogger
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.RewardTypeManager

import com.braroto.oss.barista.tabs.ANTagItem
import com.braroto.oss.barista.tabs.ANTagListView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

/**
 * Subclasses can override showDetail, initPublishSubject, updateImpression, reloadData and the
 * adapter's open members.
 */
@Suppress("UNCHECKED_CAST")
open class DefaultOfwListFragment : OfwListFragment() {

    /**
     * Root view inflated in onCreateView; showErrorView looks up backgroundView inside it, so it
     * must not run before onCreateView.
     */
    protected lateinit var mainView: ViewGroup
    /**
     * updateImpression casts this list's layoutManager to LinearLayoutManager, which holds for the
     * anonymous subclass installed in onCreateView.
     */
    lateinit var adListView: RecyclerView
        protected set
    /**
     * Every Ad emitted here opens its viewUrl through showDetail, but only between onResume and
     * onPause; a PublishSubject does not replay, so emissions outside that window are lost.
     */
    val openDetailButtonSubject = PublishSubject.create<Ad>()
    /**
     * Each emission opens help when a uid exists, otherwise it asks the offerwall listener to
     * request login.
     */
    private val contactsButtonSubject = PublishSubject.create<Long>()
    /**
     * Holds the subject subscriptions and every row countdown. clear() in onPause stops them all
     * at once and leaves the container reusable for the next onResume.
     */
    protected val disposables = CompositeDisposable()
    /**
     * The error view currently attached, or null; showErrorView always hides the previous one
     * first, so at most one exists.
     */
    private var errorView: VellezoErrorView? = null

    /**
     * Created in onCreateView; nullable so that calls arriving earlier become no-ops.
     */
    var ofwListAdapter: OfwListAdapter? = null
    /**
     * Assigned from outside. onResume and onPause check isInitialized, but showDetail,
     * updateImpression and the view holders read it directly.
     */
    override lateinit var presenter: OfwListContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mainView = inflater.inflate(R.layout.vellezo_fragment_ofw_list, container, false) as ViewGroup
        adListView = mainView.findViewById(R.id.adListView)
        adListView.layoutManager = object : LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false) {
            override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                val linearSmoothScroller = object : LinearSmoothScroller(recyclerView?.context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        // Milliseconds per pixel is 10 / densityDpi, against 25 / densityDpi in
                        // LinearSmoothScroller's default. At 420 dpi that is about 0.024 ms per
                        // pixel, so a 1000 px scroll takes roughly 24 ms, 2.5 times faster than
                        // the default.
                        return 10f / displayMetrics.densityDpi
                    }
                }
                linearSmoothScroller.targetPosition = position
                startSmoothScroll(linearSmoothScroller)
            }
        }
        adListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Impressions are counted only once scrolling has stopped, not on every
                // intermediate frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Posting defers the count until after the pending layout pass, so the visible
                    // positions are read from settled children.
                    recyclerView.post { updateImpression() }
                }
            }
        })

        // A fresh adapter is created with each view; rows read data and presenter state through
        // it.
        ofwListAdapter = OfwListAdapter()
        adListView.adapter = ofwListAdapter

        return mainView
    }

    /**
     * Single-button modal; the null listener means the button only dismisses it.
     */
    override fun showErrorMessage(errorResponse: VellezoError) {
        VellezoDialog.Builder(context)
            .setMessage(errorResponse.message)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }

    /**
     * Impressions are reported only when the page is both visible and resumed; while not resumed
     * the list may have no laid-out rows.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            updateImpression()
        }
    }

    override fun onResume() {
        super.onResume()
        // The session is cleared on every resume, before the presenter subscribes, so requests
        // logged afterwards start from an empty session.
        VellezoInternal.session.clear()

        if (::presenter.isInitialized) {
            presenter.subscribe()
        }
        // Paired with disposables.clear() in onPause, so each resumed period has one subscription
        // per subject.
        initPublishSubject()
        initContactsButtonSubject()
        // Rebinding every row restarts the countdowns that onPause stopped by clearing
        // disposables.
        ofwListAdapter?.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        if (::presenter.isInitialized) {
            presenter.unsubscribe()
        }
        // Disposes both subject subscriptions and every row timer at once.
        disposables.clear()
    }

    open fun initPublishSubject() {
        // throttleFirst passes the first tap and drops the rest for one second. Taps at 0.0 s, 0.4
        // s and 1.2 s open the detail twice, for the first and the third.
        disposables.add(openDetailButtonSubject
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                showDetail(it.viewUrl, it.titleBar)
            })
    }

    private fun initContactsButtonSubject() {
        disposables.add(contactsButtonSubject
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                // Without a uid and without an offerwall listener, the tap does nothing.
                if (Vellezo.getUid() != null) {
                    VellezoInternal.showHelp()
                } else {
                    Vellezo.getOfferwallListener()?.let { offerwallListener ->
                        Vellezo.setLoginListener(object : LoginListener {
                            override fun success() {
                            }
                        })
                        offerwallListener.requestLogin(requireActivity())
                    }
                }
            })
    }


    open fun showDetail(viewUrl: String?, titleBar: String?) {
        context?.let { context ->
            VellezoInternal.session.openRequest(presenter.tabSlug, presenter.selectedTagSlug)
            // VellezoUriParser may map the URI to its own intent; when it returns null, a generic
            // ACTION_VIEW intent for the same URI is used.
            var intent = VellezoUriParser.process(context, Uri.parse(viewUrl))
            intent = if (intent != null) {
                intent
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse(viewUrl))
            }
            // The "title" extra is attached whichever intent was chosen.
            intent.putExtra("title", titleBar)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                VellezoLogger.i("Failed to open detail page")
                e.printStackTrace()
            }
        }
    }

    override fun showErrorView() {
        // Any previous error view is removed first, so repeated calls never stack views.
        hideErrorView()
        context?.let { context ->
            errorView =
                VellezoInternal.errorView.getDeclaredConstructor(Context::class.java).newInstance(context).apply {
                    setOnRetryListener(object : VellezoErrorView.OnRetryListener {
                        override fun onRetry() {
                            // Retry goes back through the presenter, whose data reaches loadData,
                            // which then shows or hides this view.
                            presenter.loadData()
                        }
                    })
                }
            // If the layout has no backgroundView, the error view is created but never attached.
            mainView.findViewById<ViewGroup>(R.id.backgroundView)?.addView(errorView)
        }
    }

    override fun hideErrorView() {
        errorView?.let { errorView ->
            val parent = errorView.parent as ViewGroup
            parent.removeView(errorView)
        }
        errorView = null
    }

    open fun updateImpression() {
        // Any exception, including a presenter that is not yet initialized, ends the pass without
        // reporting anything.
        try {
            if (adListView.childCount > 0) {
                val layoutManager = adListView.layoutManager as LinearLayoutManager
                // Visible adapter positions include the header and footer. getItem subtracts
                // headerItemCount, so those rows yield null and are skipped. With one header and
                // positions 0..4 visible, ads at dataSet indices 0..3 are reported.
                var firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition()

                while (firstVisibleItemIndex <= lastVisibleItemIndex) {
                    ofwListAdapter?.getItem(firstVisibleItemIndex)?.let {
                        // This pass does not remember earlier reports, so an ad that stays visible
                        // is reported again after each scroll settles or each load.
                        presenter.impression(it)
                    }
                    firstVisibleItemIndex++
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun loadData(adList: List<Ad>?, tagList: List<Tag>?) {
        ofwListAdapter?.setData(adList, tagList)

        // An empty list shows the error view, while a null list compares false here and hides it.
        if (ofwListAdapter?.dataSet?.isEmpty() == true) {
            showErrorView()
        } else {
            hideErrorView()
        }

        if (userVisibleHint) {
            updateImpression()
        }
    }

    /**
     * Does nothing in this class.
     */
    override fun reloadData() {
    }

    /**
     * Rebinds every row without replacing the data.
     */
    override fun refresh() {
        ofwListAdapter?.notifyDataSetChanged()
    }

    /**
     * Rebinds the header from presenter state: clears the tag tabs, adds one tab per presenter
     * tag, marks the one matching selectedTagSlug, then syncs the toggle and the sort spinner.
     */
    private inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {
            view?.let {
                it.findViewById<ANTagListView>(R.id.tagListView)?.removeAllTabBarItems()
                presenter.tagList?.forEach { tag ->
                    val item = ANTagItem(tag.name, tag.slug)
                    if (presenter.selectedTagSlug == tag.slug) {
                        it.findViewById<ANTagListView>(R.id.tagListView)?.selectedItem = item
                    }
                    it.findViewById<ANTagListView>(R.id.tagListView)?.addTabBarItem(item)
                }

                it.findViewById<ANTagListView>(R.id.tagListView)?.toggleButton?.isChecked = presenter.tagListIsOpen

                // The spinner position is the sort type's value. This matches the list built in
                // onCreateViewHolder only while each SortType's value equals its index in
                // values().
                it.findViewById<Spinner>(R.id.btn_sort)?.setSelection(presenter.selectedSortType.value)
            }
        }
    }

    /**
     * The footer text is set once when the holder is created; binding does not touch it.
     */
    private inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.findViewById<TextView>(R.id.tv_description)
                .text = VellezoInternal.defaultSupportDescription
        }
    }

    private inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The ad last bound to this row; startNextParticipateUpdater reads it to build its ticks.
         */
        private var ad: Ad? = null
        /**
         * This row's countdown subscription. It is also added to the fragment's disposables, so
         * onPause stops it as well.
         */
        private var nextParticipateTimeUpdater: Disposable? = null

        fun bind(ad: Ad?) {
            // Resetting first stops the previous ad's countdown, so a recycled row never ticks
            // with stale data.
            clear()

            if (ad != null) {
                this.ad = ad

                itemView.setOnClickListener {
                    // The click is logged on every tap, even when the wait below means nothing
                    // opens.
                    VellezoInternal.session.clickAdRequest(presenter.tabSlug, presenter.selectedTagSlug, ad)
                    // NextParticipate
                    if (ad.nextParticipateAt != 0L) {
                        if (ad.nextParticipateAt > Vellezo.getServerTime()) {
                            // 다음참여 남음
                        } else {
                            openDetailButtonSubject.onNext(ad)
                        }
                    } else if (ad.delayCompleteAt != 0L) {
                        if (ad.delayCompleteAt > Vellezo.getServerTime()) {
                            // 다음참여 남음
                        } else {
                            openDetailButtonSubject.onNext(ad)
                        }
                    } else {
                        // Without a uid, login is requested and the detail opens from
                        // onLoginSuccess. That listener replaces any previously set
                        // Vellezo.loginListener.
                        if (Vellezo.getUid() != null) {
                            openDetailButtonSubject.onNext(ad)
                        } else {
                            // Without an offerwall listener, the tap neither opens the detail nor
                            // requests login.
                            Vellezo.getOfferwallListener()?.let { offerwallListener ->
                                Vellezo.setLoginListener(object : LoginListener {
                                    override fun success() {
                                        openDetailButtonSubject.onNext(ad)
                                    }
                                })
                                offerwallListener.requestLogin(requireActivity())
                            }
                        }
                    }
                }

                itemView.findViewById<TextView>(R.id.lbl_title)?.let {
                    it.text = Html.fromHtml(ad.title)

                    // The new mark is set on both paths because recycled rows may carry the
                    // previous ad's state.
                    if (ad.isNew) {
                        showNewMark()
                    } else {
                        hideNewMark()
                    }
                }

                // A null subtitle leaves the blank text that clear() set.
                ad.subtitle?.let {
                    itemView.findViewById<TextView>(R.id.lbl_subtitle)?.text = Html.fromHtml(it)
                }

                RewardTypeManager.getRewardTypeWithId(ad.rewardTypeId)?.name

                itemView.findViewById<Button>(R.id.btn_call_to_action)?.let {
                    it.text = ad.callToAction

                    // Only the button's look changes; the click handler sits on the whole row and
                    // ignores callToActionEnabled.
                    if (!ad.callToActionEnabled) {
                        it.setBackgroundResource(R.drawable.vellezo_ofw_default_base_button_disable)
                        it.setTextColor(resources.getColor(R.color.colorVellezoButtonDisableText))
                    } else {
                        it.setBackgroundResource(R.drawable.vellezo_ofw_default_base_button_enable)
                        it.setTextColor(resources.getColor(R.color.colorVellezoButtonEnableText))
                    }

                    // Bold is the default look; a countdown switches to the plain typeface because
                    // its spans set the weight per segment.
                    it.typeface = Typeface.DEFAULT_BOLD

                    // A countdown starts only when the timestamp is nonzero and the text holds the
                    // matching placeholder. callToAction is asserted non-null on these paths.
                    if (ad.nextParticipateAt != 0L
                        && ad.callToAction!!.contains("{NEXT_PARTICIPATE_TIME}")) {
                        it.typeface = Typeface.DEFAULT
                        // Rendering once here shows the time immediately instead of the raw
                        // placeholder until the first tick, one second later.
                        updateNextParticipateText(ad)
                        startNextParticipateUpdater()
                    } else if (ad.delayCompleteAt != 0L
                        && ad.callToAction!!.contains("{DELAY_COMPLETE_TIME}")) {
                        it.typeface = Typeface.DEFAULT
                        updateNextParticipateText(ad)
                        startNextParticipateUpdater()
                    }
                }

                itemView.findViewById<ImageView>(R.id.thumbnail)?.let {
                    // context!! requires the fragment to be attached while rows are bound.
                    ImageLoader.downloadFileAsync(context!!, ad.thumbImage, it)
                }
            }
        }

        private fun showNewMark() {
            itemView.findViewById<ImageView>(R.id.iv_mark_new).visibility = View.VISIBLE
        }

        private fun hideNewMark() {
            itemView.findViewById<ImageView>(R.id.iv_mark_new).visibility = View.GONE
        }

        fun startNextParticipateUpdater() {
            // Disposing any earlier timer keeps one ticking subscription per row.
            if (nextParticipateTimeUpdater?.isDisposed == false) {
                nextParticipateTimeUpdater!!.dispose()
            }

            // interval first fires one second after subscription and then every second, on the
            // computation scheduler, with results moved to the main thread for the view update. It
            // never completes by itself: at zero the text stays at 00:00:00 until stop, rebind or
            // onPause.
            ad?.let { ad ->
                nextParticipateTimeUpdater = Observable.interval(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.computation())
                            .subscribe { updateNextParticipateText(ad) }
                nextParticipateTimeUpdater?.let { disposables.add(it) }
            }
        }

        fun updateNextParticipateText(ad: Ad) {
            itemView.findViewById<Button>(R.id.btn_call_to_action)?.let {
                // The template is re-read from ad.callToAction on every tick, so replacement
                // always starts from the placeholders rather than from the last rendered text.
                val updatedText = ad.callToAction!!
                var timeText: String? = null
                var result = updatedText

                if (ad.nextParticipateAt != 0L && updatedText.contains("{NEXT_PARTICIPATE_TIME}")) {
                    // This value is in seconds, floored at zero. For example, 3725 s renders as
                    // "01:02:05", and a time already past renders as "00:00:00".
                    var remainingSeconds = (ad.nextParticipateAt - Vellezo.getServerTime()) / 1000

                    if (remainingSeconds < 0) {
                        remainingSeconds = 0
                    }

                    timeText = String.format("%02d:%02d:%02d", remainingSeconds / 3600, (remainingSeconds % 3600) / 60, remainingSeconds % 60)
                    result = updatedText.replace("{NEXT_PARTICIPATE_TIME}", timeText)
                }

                // The check runs on result, so both placeholders can be replaced in one pass.
                // timeText then holds the delay time, and the spans mark only that one.
                if (ad.delayCompleteAt != 0L && result.contains("{DELAY_COMPLETE_TIME}")) {
                    var delaySeconds = (ad.delayCompleteAt - Vellezo.getServerTime()) / 1000

                    if (delaySeconds < 0) {
                        delaySeconds = 0
                    }

                    timeText = String.format("%02d:%02d:%02d", delaySeconds / 3600, (delaySeconds % 3600) / 60, delaySeconds % 60)
                    result = result.replace("{DELAY_COMPLETE_TIME}", timeText)
                }

                // timeText is non-null only if a placeholder was replaced; otherwise the button
                // keeps the text set in bind.
                if (timeText != null) {
                    val spannableString = SpannableString(result)
                    val boldStyle = StyleSpan(Typeface.BOLD)
                    val normalStyle = StyleSpan(Typeface.NORMAL)
                    // Text before the time is 14sp bold, the time is 12sp normal and any text
                    // after it gets no span. "Next 01:02:05" gives "Next " large and bold and
                    // "01:02:05" small and plain. indexOf finds the first occurrence of the time
                    // string.
                    spannableString.setSpan(AbsoluteSizeSpan(14, true), 0, spannableString.indexOf(timeText), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    spannableString.setSpan(boldStyle, 0, spannableString.indexOf(timeText), Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    spannableString.setSpan(AbsoluteSizeSpan(12, true), spannableString.indexOf(timeText), spannableString.indexOf(timeText) + timeText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    spannableString.setSpan(normalStyle, spannableString.indexOf(timeText), spannableString.indexOf(timeText) + timeText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    it.text = spannableString
                }
            }
        }

        fun stopNextparticipateUpdater() {
            // delete() removes the timer from the container without disposing it, so it is
            // disposed explicitly on the next call.
            nextParticipateTimeUpdater?.let { disposables.delete(it) }
            nextParticipateTimeUpdater?.dispose()
            nextParticipateTimeUpdater = null
        }

        fun clear() {
            // Stopping the timer first keeps a tick from rewriting the button after the row is
            // reset.
            stopNextparticipateUpdater()
            itemView.findViewById<TextView>(R.id.lbl_title)?.text = ""
            itemView.findViewById<TextView>(R.id.lbl_subtitle)?.text = ""
            itemView.findViewById<ImageView>(R.id.thumbnail)?.setImageResource(android.R.color.transparent)
            hideNewMark()
        }
    }

    open inner class OfwListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View types: header rows come first, footer rows last, and every other position is an ad.
         */
        protected val TYPE_HEADER = 0
        protected val TYPE_FOOTER = 1
        private val TYPE_ITEM = 2

        /**
         * One header row by default. With footerItemCount 0, FooterViewHolder is created only if a
         * subclass overrides the count.
         */
        open var headerItemCount = 1
        open var footerItemCount = 0

        open var dataSet: List<Ad>? = null
        open var tagList: List<Tag>? = null

        var headerView: View? = null

        override fun getItemCount(): Int {
            // With 5 ads, 1 header and no footer, the count is 6. With no ads but some tags, only
            // the header shows. With neither, the list is empty.
            return when {
                (dataSet?.size ?: 0) > 0 -> (dataSet?.size ?: 0) + headerItemCount + footerItemCount
                (tagList?.size ?: 0)  > 0 -> headerItemCount
                else -> 0
            }
        }

        override fun getItemViewType(position: Int): Int {
            // With 6 rows and footerItemCount 0, position 0 is the header and positions 1..5 are
            // items, because itemCount - 0 exceeds every valid position.
            return if (position < headerItemCount) TYPE_HEADER else if (position >= itemCount - footerItemCount) TYPE_FOOTER else TYPE_ITEM
        }

        fun getItem(position: Int): Ad? {
            // Header and footer positions fall outside dataSet and return null.
            return dataSet?.getOrNull(position - headerItemCount)
        }

        open fun setData(adList: List<Ad>?, tagList: List<Tag>?) {
            dataSet = adList
            this.tagList = tagList
            // Rows rebind with the new lists; the empty-list check happens afterwards in loadData.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_HEADER -> {
                    // The header is filled from presenter state, not from this adapter's tagList,
                    // and the instance is kept in headerView.
                    return layoutInflater.inflate(R.layout.vellezo_ofw_listview_header, parent, false)
                        .apply {
                            // tagList
                            findViewById<ANTagListView>(R.id.tagListView)?.removeAllTabBarItems()
                            presenter.tagList?.forEach {
                                val item = ANTagItem(it.name, it.slug)
                                if (presenter.selectedTagSlug == it.slug) {
                                    findViewById<ANTagListView>(R.id.tagListView)?.selectedItem = item
                                }
                                findViewById<ANTagListView>(R.id.tagListView)?.addTabBarItem(item)
                            }
                            // Picking a tag stores its slug in the presenter and asks it to
                            // rebuild the data set.
                            findViewById<ANTagListView>(R.id.tagListView)?.addOnTagSelectedListener(object : ANTagListView.OnANTagSelectedListener {
                                override fun onTagSelected(tab: ANTagItem) {
                                    presenter.selectedTagSlug = tab.slug
                                    presenter.changeDataSet()
                                }

                                override fun onTagReselected(tab: ANTagItem) {}
                                override fun onTagUnselected(tab: ANTagItem) {}
                            })

                            // sortList
                            val sortTypeList = Ad.SortType.values()
                            // The spinner lists SortType titles in values() order, so a spinner
                            // position is an index into values().
                            val tabTitleList = sortTypeList.map { it.parsedName }
                            val arrayAdapter = ArrayAdapter(context, R.layout.vellezo_spinner, tabTitleList)
                            arrayAdapter.setDropDownViewResource(R.layout.adsion_spinner_dropdown_item)
                            findViewById<Spinner>(R.id.btn_sort)?.adapter = arrayAdapter
                            findViewById<Spinner>(R.id.btn_sort)?.setSelection(presenter.selectedSortType.value)
                            findViewById<Spinner>(R.id.btn_sort)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                    // fromValue(position) maps the index back, which requires each
                                    // SortType's value to equal its index.
                                    presenter.selectedSortType = Ad.SortType.fromValue(position)
                                    presenter.changeDataSet()
                                }
                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }
                            // The tabs are cleared and added again, now with the selection
                            // listener attached, and the sort selection is applied again.
                            findViewById<ANTagListView>(R.id.tagListView)?.removeAllTabBarItems()
                            presenter.tagList?.forEach {
                                val item = ANTagItem(it.name, it.slug)
                                if (presenter.selectedTagSlug == it.slug) {
                                    findViewById<ANTagListView>(R.id.tagListView)?.selectedItem = item
                                }
                                findViewById<ANTagListView>(R.id.tagListView)?.addTabBarItem(item)
                            }
                            findViewById<Spinner>(R.id.btn_sort)?.setSelection(presenter.selectedSortType.value)
                            // headerView always refers to the most recently inflated header.
                            headerView = this
                        }
                        .let {
                            HeaderViewHolder(headerView!!)
                        }
                }
                TYPE_FOOTER -> {
                    return LayoutInflater.from(parent.context)
                        .inflate(R.layout.offerwall_listview_footer, parent, false)
                        .let { FooterViewHolder(it) }
                }
                else -> {
                    return LayoutInflater.from(parent.context)
                        .inflate(R.layout.offerwall_list_item, parent, false)
                        .let { ItemViewHolder(it) }
                }

            }
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            // Recycled ad rows stop their countdown, so off-screen rows do not keep ticking.
            super.onViewRecycled(holder)
            (holder as? ItemViewHolder)?.stopNextparticipateUpdater()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Footer rows need no binding because their text is set when they are created.
            when (holder) {
                is HeaderViewHolder -> {
                    holder.bind()
                }
                is ItemViewHolder -> {
                    // position - 1 equals getItem's offset while headerItemCount is 1.
                    holder.bind(dataSet?.getOrNull(position - 1))
                }
            }
        }
    }
}
