/*
 * Shows a renewed offerwall list: one header row with tag filters, a sort spinner and a reward
 * total, then one row per ad, then a footer with a scroll-to-top button. Filter and sort changes
 * are written into the shared presenter, which rebuilds the data set that the adapter reads
 * through dataSet, tagList and filterSortedAdList. Each ad row whose call-to-action text holds a
 * time placeholder runs a one-second RxJava timer that is added to the fragment's disposables. The
 * timer is stopped when the row is rebound or recycled, so a holder never keeps ticking for an ad
 * it no longer shows.
 */
package co.vellezo.offerwall.ui.renew

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tag
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.RewardTypeManager

import com.braroto.oss.barista.tabs.ANTagItem
import com.braroto.oss.barista.tabs.ANTagListView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class RenewOfwListFragment : DefaultOfwListFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates the layout; the non-null assertion makes a missing view fail
        // here, and the list's adapter is then set to this subclass's adapter.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!

        adListView = view.findViewById(R.id.adListView)
        ofwListAdapter = KakaoTOfwListAdapter()
        adListView.adapter = ofwListAdapter

        return view
    }

    /**
     * Wraps the ad rows with exactly one header row and one footer row, which every position
     * calculation below depends on.
     */
    inner class KakaoTOfwListAdapter: DefaultOfwListFragment.OfwListAdapter() {
        /**
         * Holds the tag list from the most recently created header.
         */
        var tagListView: ANTagListView? = null

        override var headerItemCount = 1
        override var footerItemCount = 1


        override fun setData(adList: List<Ad>?, tagList: List<Tag>?) {
            super.setData(adList, tagList)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == TYPE_HEADER) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.renew_ofw_list_header, parent, false)
                val tagListView = view.findViewById<ANTagListView>(R.id.tagListView)
                this.tagListView = tagListView
                val btnSort = view.findViewById<Spinner>(R.id.btn_sort)

                tagListView?.apply {
                    wrapper = view.findViewById(R.id.tagListWrapper)
                    addOnTagSelectedListener(object: ANTagListView.OnANTagSelectedListener {
                        override fun onTagSelected(tab: ANTagItem) {
                            presenter.selectedTagSlug = tab.slug
                            presenter.changeDataSet()
                        }

                        override fun onTagReselected(tab: ANTagItem) {
                        }

                        override fun onTagUnselected(tab: ANTagItem) {
                        }
                    })
                    // Stores the tag strip's horizontal scroll in the presenter on every scroll,
                    // so a rebound header can restore it through selectedIdPos.
                    viewTreeObserver.addOnScrollChangedListener(object: ViewTreeObserver.OnScrollChangedListener {
                        override fun onScrollChanged() {
                            presenter.tagListViewScrollX = scrollX
                        }
                    })
                }

                // Sums accumulableReward over ads that are not completed, have status NONE or
                // NORMAL, and can still be acted on; if filterSortedAdList is null the total is
                // null.
                val total = presenter.filterSortedAdList?.filter { !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled }?.sumBy { it.accumulableReward }

                val type = RewardTypeManager.getTopPriorityRewardType()

                type?.run {
                    // When the reward type's name equals its unit, the name is dropped so it is
                    // not shown twice; otherwise the text is name, a space, the grouped total such
                    // as 12,345, then the unit.
                    val format = (if (type.unit == type.name) "" else type.name) + " %,d" + type.unit
                    val text = String.format(format, total)
                    view.findViewById<TextView>(R.id.totalRewardLabel).text = text
                }

                btnSort?.apply {
                    // The spinner position is later turned back into a sort type with fromValue,
                    // so the list order here must match the sort types' numeric values.
                    val sortList = Ad.SortType.values().map {
                        it.parsedName
                    }
                    val adapter = ArrayAdapter<String>(view.context, R.layout.vellezo_spinner, sortList)
                    adapter.setDropDownViewResource(R.layout.adsion_spinner_dropdown_item)
                    this.adapter = adapter
                    this.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // A new sort rebuilds the presenter's data set and then reloads the
                            // list.
                            presenter.selectedSortType = Ad.SortType.fromValue(position)
                            presenter.changeDataSet()
                            reloadData()
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {

                        }
                    }
                    // Restores the saved sort; this runs after the listener is attached, so the
                    // spinner's initial selection may call onItemSelected.
                    setSelection(presenter.selectedSortType.value)
                }

                HeaderViewHolder(view)
            } else if (viewType == TYPE_FOOTER) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.renew_ofw_list_footer, parent, false)
                val btnTop = view.findViewById<ImageButton>(R.id.btn_top)
                btnTop?.apply {
                    // The listener gets this adapter instance.
                    setOnClickListener(TopButtonClickListener(this@KakaoTOfwListAdapter))
                }
                FooterViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.renew_ofw_list_item, parent, false)
                ItemViewHolder(view)
            }
        }

        /**
         * Converts an adapter position to a data index by skipping the header, e.g. position 3
         * becomes index 2; position 0 gives -1, and getOrNull returns null for it and for any
         * index past the end.
         */
        fun getItemData(position: Int): Ad? {
            val i = position - headerItemCount
            return dataSet?.getOrNull(i)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            // Stops the countdown timer so a recycled row does not keep updating text for its
            // previous ad.
            super.onViewRecycled(holder)
            (holder as? ItemViewHolder)?.stopNextparticipateUpdater()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only position 0 is the header. Items fill the range up to itemCount minus the
            // footer, so with three ads (itemCount 5) positions 1 to 3 bind ads and position 4,
            // the footer, gets no binding.
            if (position < headerItemCount) {
                val holder = holder as? HeaderViewHolder
                holder?.bind(tagList)
            } else if (position < itemCount - footerItemCount) {
                val holder = holder as? ItemViewHolder
                holder?.bind(getItemData(position))
            }
        }
    }

    /**
     * Rebuilds the header from the current tag list and presenter state each time it is bound.
     */
    private inner class HeaderViewHolder(
        view: View
    ): RecyclerView.ViewHolder(view) {
        fun bind(tagList:List<Tag>?) {
            // Inside bind, view is not the constructor parameter but the enclosing fragment's
            // view, so binding stops when the fragment has no view.
            if (view == null) return
            val tagListView = itemView.findViewById<ANTagListView>(R.id.tagListView)
            tagListView?.apply {
                val parent = tagListView.parent as View
                // The tag area is hidden only for a non-null empty list; a null list leaves it
                // visible.
                parent.visibility = if (tagList != null && tagList.isEmpty()) View.GONE else View.VISIBLE

                // Tabs are cleared before re-adding, so repeated binds do not duplicate them; each
                // tag becomes a tab labelled with a leading '#', and the tab whose slug matches
                // the presenter's is marked selected.
                removeAllTabBarItems()
                tagList?.forEach { tag ->
                    val tabItem = ANTagItem("#" + tag.name, tag.slug)
                    if (presenter.selectedTagSlug == tag.slug) selectedItem = tabItem
                    addTabBarItem(tabItem)
                }

                // Restores the scroll position saved by the scroll listener set in
                // onCreateViewHolder.
                selectedIdPos = presenter.tagListViewScrollX

                toggleButton?.apply {
                    isChecked = presenter.tagListIsOpen
                }

                requestLayout()
            }

            // Recomputes the header total with the same filter as at creation, so it tracks the
            // data set after filter or sort changes.
            val total = presenter.filterSortedAdList?.filter { !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) && it.isCallToActionEnabled }?.sumBy { it.accumulableReward }

            val type = RewardTypeManager.getTopPriorityRewardType()

            type?.run {
                val format = (if (type.unit == type.name) "" else type.name) + " %,d" + type.unit
                val text = String.format(format, total)
                itemView.findViewById<TextView>(R.id.totalRewardLabel).text = text
            }
        }
    }

    private inner class FooterViewHolder(view: View): RecyclerView.ViewHolder(view) {

    }

    /**
     * Binds one ad row and owns that row's countdown timer.
     */
    internal inner class ItemViewHolder (
        view: View
    ): RecyclerView.ViewHolder(view) {
        private var ad: Ad? = null
        private var nextParticipateTimeUpdater: Disposable? = null

        fun bind(ad: Ad?) {
            // The previous ad's timer is stopped before anything else; a null ad returns right
            // after this, leaving the row's views as they were.
            clear()
            ad ?: return
            this.ad = ad

            itemView.setOnClickListener(ItemClickListener(ad, this))
            itemView.findViewById<TextView>(R.id.lbl_title)?.apply {
                text = Html.fromHtml(ad.title).toString()

                if (ad.isNew) {
                    showNewMark()
                }
                else {
                    hideNewMark()
                }
            }
            // A fixed fallback subtitle is used both when subtitle2 is null and when it is empty;
            // otherwise its HTML is reduced to plain text.
            ad.subtitle2?.apply subtitle@{
                if (isEmpty()) {
                    itemView.findViewById<TextView>(R.id.lbl_subtitle)?.apply {
                        text = "이벤트 참여하면"
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.lbl_subtitle)?.apply {
                        text = Html.fromHtml(this@subtitle).toString()
                    }
                }
            } ?: run {
                itemView.findViewById<TextView>(R.id.lbl_subtitle)?.apply {
                    text = "이벤트 참여하면"
                }
            }

            // If the reward text begins with the top-priority reward type's name, the name goes in
            // its own label and the rest, with the name and one space removed, is shown at 16sp;
            // otherwise the name label is hidden and parsedRewardText is shown at 18sp. A null
            // rewardText leaves both labels untouched.
            ad.rewardText?.apply {
                val rewardType = RewardTypeManager.getTopPriorityRewardType()!!
                val format = rewardType.name

                if (startsWith(format)) {
                    itemView.findViewById<TextView>(R.id.lbl_reward_name)?.apply {
                        text = format
                    }
                    itemView.findViewById<TextView>(R.id.lbl_reward_name)?.apply {
                        visibility = View.VISIBLE
                    }
                    itemView.findViewById<TextView>(R.id.lbl_reward)?.apply {
                        text = removePrefix(format + " ")
                    }
                    itemView.findViewById<TextView>(R.id.lbl_reward)?.apply {
                        setTextSize(16.0f)
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.lbl_reward_name)?.apply {
                        visibility = View.GONE
                    }
                    itemView.findViewById<TextView>(R.id.lbl_reward)?.apply {
                        text = ad.parsedRewardText
                    }
                    itemView.findViewById<TextView>(R.id.lbl_reward)?.apply {
                        setTextSize(18.0f)
                    }
                }
            }

            // Ads that cannot be acted on show the info panel with a disabled background, a time
            // icon while not completed or a selected icon once completed, and the raw
            // call-to-action text, which the countdown below may replace.
            if (!(ad.callToActionEnabled)) {
                itemView.findViewById<View>(R.id.info_wrapper).apply {
                    visibility = View.VISIBLE
                }
                itemView.findViewById<View>(R.id.bottom_view)
                    .setBackgroundColor(resources.getColor(R.color.colorVellezoButtonDisabled))
                if (!ad.isCompleted) {
                    itemView.findViewById<ImageView>(R.id.info_image).apply {
                        setImageResource(R.drawable.renew_ic_common_ico_time)
                    }
                }
                else {
                    itemView.findViewById<ImageView>(R.id.info_image).apply {
                        setImageResource(R.drawable.renew_ic_common_ico_select)
                    }

                }
                itemView.findViewById<TextView>(R.id.info_title).apply {
                    text = ad.callToAction
                }
            } else {
                itemView.findViewById<View>(R.id.bottom_view)
                    .setBackgroundColor(resources.getColor(R.color.colorVellezoOfwListItemBackgroundColor))
                itemView.findViewById<View>(R.id.info_wrapper).apply {
                    visibility = View.GONE
                }
            }

            // The timer starts only if a nonzero time pairs with its matching placeholder; the
            // text is filled once first so the row does not wait a second for the first tick.
            if (
                (ad.nextParticipateAt != 0L && ad.callToAction!!.contains("{NEXT_PARTICIPATE_TIME}"))
                 || (ad.delayCompleteAt != 0L && ad.callToAction!!.contains("{DELAY_COMPLETE_TIME}"))
            ) {
                updateNextParticipateText(ad)
                startNextParticipateUpdater()
            }

            itemView.findViewById<ImageView>(R.id.thumbnail)?.apply {
                // requireContext throws if the fragment is no longer attached when a row is bound.
                ImageLoader.downloadFileAsync(this@RenewOfwListFragment.requireContext(), ad.thumbImage, this)
            }
        }

        private fun showNewMark() {
            itemView.findViewById<ImageView>(R.id.iv_mark_new).visibility = View.VISIBLE
        }

        private fun hideNewMark() {
            itemView.findViewById<ImageView>(R.id.iv_mark_new).visibility = View.GONE
        }

        /**
         * Any running timer is disposed first, so repeated calls never leave two timers on one
         * row.
         */
        fun startNextParticipateUpdater() {
            nextParticipateTimeUpdater?.takeIf { !it.isDisposed }?.dispose()
            ad?.run {
                // The interval is observed on the main thread, so each tick runs where views may
                // be changed.
                nextParticipateTimeUpdater = Observable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.computation())
                        .subscribe(NextParticipateTickConsumer(this, this@ItemViewHolder))
                // Adding the timer to the shared disposables means it is also disposed when those
                // are cleared, even if the row is never recycled.
                nextParticipateTimeUpdater?.let { disposables.add(it) }
            }
        }

        /**
         * Replaces each time placeholder with the time left until its timestamp, measured against
         * server time, or removes the placeholder when its timestamp is zero.
         */
        internal fun updateNextParticipateText(ad: Ad) {
            var callToAction:String = ad.callToAction ?: ""
            // holds the last formatted countdown, which gets highlighted below
            var countdown = ""

            if (ad.nextParticipateAt != 0L && callToAction.contains("{NEXT_PARTICIPATE_TIME}")) {
                // Milliseconds are truncated to whole seconds; a past time gives a negative value,
                // which the next line clamps to zero so the text reads 00:00:00.
                val nextDuration: Long = (ad.nextParticipateAt - Vellezo.getServerTime()) / 1000
                val remainingSeconds = Math.max(nextDuration, 0)

                // Hours are not wrapped at 24: for example, 3725 seconds gives 01:02:05 and 90000
                // seconds gives 25:00:00.
                val hours = remainingSeconds / 3600
                val minutes: Long = remainingSeconds % 3600 / 60
                val seconds = remainingSeconds % 60
                countdown = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                callToAction = callToAction.replace("{NEXT_PARTICIPATE_TIME}", countdown)
            }
            else {
                callToAction = callToAction.replace("{NEXT_PARTICIPATE_TIME}", "")
            }

            if (ad.delayCompleteAt != 0L && callToAction.contains("{DELAY_COMPLETE_TIME}")) {
                val nextDuration: Long = (ad.delayCompleteAt - Vellezo.getServerTime()) / 1000
                val remainingSeconds = Math.max(nextDuration, 0)

                val hours = remainingSeconds / 3600
                val minutes: Long = remainingSeconds % 3600 / 60
                val seconds = remainingSeconds % 60
                countdown = String.format("%02d:%02d:%02d", hours, minutes, seconds)
                callToAction = callToAction.replace("{DELAY_COMPLETE_TIME}", countdown)
            }
            else {
                callToAction = callToAction.replace("{DELAY_COMPLETE_TIME}", "")
            }

            // Styling is applied only when some placeholder was filled; otherwise the info title
            // keeps the plain text set in bind.
            if (!countdown.isEmpty()) {
                val countText = itemView.findViewById<TextView>(R.id.info_title)
                val str = SpannableString(callToAction)
                // The spans split the text at the countdown: everything before it is bold at 18sp
                // and the countdown itself is normal at 14sp. When both placeholders were filled,
                // countdown holds the delay-complete one, so that one is where the split falls.
                val idx = str.indexOf(countdown)
                str.setSpan(AbsoluteSizeSpan(18, true), 0, idx, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                str.setSpan(StyleSpan(Typeface.BOLD), 0, idx, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

                str.setSpan(
                        AbsoluteSizeSpan(14, true),
                        idx,
                        idx + countdown.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                str.setSpan(
                        StyleSpan(Typeface.NORMAL),
                        idx,
                        idx + countdown.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                countText.text = str
            }
        }

        fun stopNextparticipateUpdater() {
            // The CompositeDisposable delete call removes the timer without disposing it, so it is
            // disposed explicitly next, and the field is nulled so later stop calls do nothing.
            nextParticipateTimeUpdater?.let { disposables.delete(it) }
            nextParticipateTimeUpdater?.dispose()
            nextParticipateTimeUpdater = null
        }

        fun clear() {
            stopNextparticipateUpdater()
        }
    }
}
