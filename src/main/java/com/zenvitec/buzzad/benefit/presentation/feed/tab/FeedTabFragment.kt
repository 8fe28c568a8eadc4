/*
 * Defines an abstract feed tab fragment that reads its tab position from its arguments and relays
 * every native ad event it receives to one listener set from outside. Subclasses supply setup
 * through init, along with refresh, app bar offset handling and scroll listener wiring.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import kotlin.properties.Delegates

abstract class FeedTabFragment : Fragment(), NativeAdEventListener {

    /**
     * Delegates.notNull means reading tabIndex before onCreate assigns it throws
     * IllegalStateException.
     */
    protected var tabIndex: Int by Delegates.notNull()
    protected var sessionId: String? = null

    /**
     * Only one listener is held, and each call to setOnNativeAdEventListener replaces it. While it
     * is null, every forwarded event is dropped.
     */
    private var nativeAdListener: NativeAdEventListener? = null

    companion object {
        const val CONTAINER_TAG = "com.zenvitec.buzzad.benefit.presentation.feed.tab.CONTAINER_TAG"
        const val TAB_INDEX = "com.zenvitec.buzzad.benefit.presentation.feed.tab.TAB_INDEX"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle and a missing key both give 0, so a tab created without
        // arguments acts as the first tab.
        tabIndex = arguments?.getInt(TAB_INDEX, 0) ?: 0
    }

    /**
     * This and the callbacks below do nothing but forward the event through a safe call on
     * nativeAdListener.
     */
    override fun onImpressed(nativeAd: NativeAd) {
        this@FeedTabFragment.nativeAdListener?.onImpressed(nativeAd)
    }

    override fun onClicked(nativeAd: NativeAd) {
        this@FeedTabFragment.nativeAdListener?.onClicked(nativeAd)
    }

    override fun onParticipated(nativeAd: NativeAd) {
        this@FeedTabFragment.nativeAdListener?.onParticipated(nativeAd)
    }

    override fun onRewardRequested(nativeAd: NativeAd) {
        this@FeedTabFragment.nativeAdListener?.onRewardRequested(nativeAd)
    }

    override fun onRewarded(nativeAd: NativeAd, rewardResult: RewardResult?) {
        this@FeedTabFragment.nativeAdListener?.onRewarded(nativeAd, rewardResult)
    }

    fun setOnNativeAdEventListener(listener: NativeAdEventListener) {
        this@FeedTabFragment.nativeAdListener = listener
    }

    abstract fun init(
        feedConfig: FeedConfig?,
        feedScrollListener: FeedFragment.FeedScrollListener?,
        feedViewModelFactory: FeedViewModelFactory,
        sessionId: String?,
    )

    abstract fun refresh()

    abstract fun notifyAppBarOffsetChanged()

    abstract fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener)
}
