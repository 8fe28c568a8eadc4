/*
 * Decides whether a pop ad may be preloaded, shown or previewed by comparing the given time with
 * timestamps read fresh from the data store and intervals taken from remote config. Each check
 * allows the action when its stored timestamp is missing or later than now. Otherwise it requires
 * that a configured interval has strictly passed.
 */
package com.zenvitec.buzzad.benefit.pop.policy

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import javax.inject.Inject

/**
 * 팝 광고가 도메인 정책 상 로딩/화면표시/프리뷰 가능한지 판단하기 위한 클래스.
 */
class PopIntervalPolicy @Inject constructor(
    private val dataStore: DataStore,
    private val popRemoteConfig: PopRemoteConfig,
    private val popConfig: PopConfig?
) {

    /**
     * Read from the data store on every access, so values written elsewhere are seen at once; null
     * means no pop time has been stored.
     */
    private val lastTimestamp: Long?
        get() = dataStore.get("last-timestamp", Long::class.java)

    private val lastPreviewTurnOnTimestamp: Long?
        get() = dataStore.get("pop-handler-last-preview-turn-on-timestamp", Long::class.java)

    /**
     * Only the minimum interval gates preloading. Example: last pop at 1,000 with a min interval
     * of 500 gives false at 1,500 and true at 1,501, because the comparison is strict. A zero or
     * negative interval disables the check.
     */
    fun canPreload(nowInMillis: Long): Boolean {
        val lastPopShown = lastTimestamp
        return when {
            lastPopShown == null -> true
            // A stored timestamp later than now does not block
            isTimestampInFuture(lastPopShown, nowInMillis) -> true
            popRemoteConfig.popFrequencyMinInterval > 0 -> {
                val popMinInterval = lastPopShown + popRemoteConfig.popFrequencyMinInterval
                nowInMillis > popMinInterval
            }
            else -> true
        }
    }

    /**
     * Once the max interval has passed, showing is allowed regardless of ad count. Inside it, both
     * the min interval and the ad count must pass. Example: last 0, min 100, max 1,000, min ads 2
     * gives false at 500 with 1 ad and true at 1,001 with 0 ads.
     */
    fun canShow(nowInMillis: Long, adsSize: Int, articlesSize: Int): Boolean {
        val lastPopShown = lastTimestamp

        return when {
            lastPopShown == null -> true
            isTimestampInFuture(lastPopShown, nowInMillis) -> true
            nowInMillis > lastPopShown + popRemoteConfig.popFrequencyMaxInterval -> true
            else -> {
                val popMinInterval = lastPopShown + popRemoteConfig.popFrequencyMinInterval
                nowInMillis > popMinInterval && adsSize >= popRemoteConfig.popFrequencyMinAdsCount
            }
        }
    }

    /**
     * The fallback of 1,800,000 ms applies when popConfig or its interval is null. That value goes
     * to remote config, whose result is the interval used.
     */
    fun canShowPreview(nowInMillis: Long): Boolean {
        val popAllowIntervalInMillis = popConfig?.previewIntervalInMillis
            ?: 1800000L
        val previewInterval = popRemoteConfig.getPreviewInterval(popAllowIntervalInMillis)
        val lastPreviewShown = lastPreviewTurnOnTimestamp

        return when {
            lastPreviewShown == null -> true
            isTimestampInFuture(lastPreviewShown, nowInMillis) -> true
            previewInterval > 0 -> lastPreviewShown + previewInterval < nowInMillis
            else -> true
        }
    }

    private fun isTimestampInFuture(lastPopShown: Long, nowInMillis: Long) =
        lastPopShown > nowInMillis
}
