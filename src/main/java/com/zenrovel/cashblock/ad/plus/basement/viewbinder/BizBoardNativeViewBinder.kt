package com.zenrovel.cashblock.ad.plus.basement.viewbinder

/**
 * Where a BizBoard native ad goes: its layout and the ad view in it.
 */
class BizBoardNativeViewBinder private constructor(val nativeAdLayoutId: Int, val nativeAdViewId: Int) {
    class Builder(private val nativeAdLayoutId: Int, private val nativeAdViewId: Int) {
        fun build(): BizBoardNativeViewBinder = BizBoardNativeViewBinder(nativeAdLayoutId, nativeAdViewId)
    }
}
