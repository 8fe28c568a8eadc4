/*
 * Keeps only the required layout id and root ad view id, because this Builder has no optional
 * slots. of() passes both into a new BizBoardNativeViewBinder builder and returns what it builds.
 */
package com.zenrovel.cashblock.unit.adcash.adapter.nativead

import com.zenrovel.cashblock.ad.plus.basement.viewbinder.BizBoardNativeViewBinder

internal class BizBoardNativeViewAdapter private constructor(private val builder: Builder) {
    internal class Builder(
        val nativeAdLayoutId: Int,
        val nativeAdViewId: Int,
    ) {
        fun build(): BizBoardNativeViewAdapter {
            return BizBoardNativeViewAdapter(this)
        }
    }

    private val nativeAdLayoutId = builder.nativeAdLayoutId
    private val nativeAdViewId = builder.nativeAdViewId

    /**
     * Every call repeats the same mapping from the two stored ids.
     */
    internal fun of(): BizBoardNativeViewBinder {
        val bizBoardNativeBuilder = BizBoardNativeViewBinder.Builder(
            nativeAdLayoutId = this@BizBoardNativeViewAdapter.nativeAdLayoutId,
            nativeAdViewId = this@BizBoardNativeViewAdapter.nativeAdViewId
        )
        return bizBoardNativeBuilder.build()
    }
}
