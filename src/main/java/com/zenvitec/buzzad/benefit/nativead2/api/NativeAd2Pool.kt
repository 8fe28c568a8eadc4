package com.zenvitec.buzzad.benefit.nativead2.api

import com.zenvitec.buzzad.benefit.nativead2.internal.presentation.NativeAd2PoolInternal

/**
 * The ads of a unit that NativeAd2ViewBinders share: each binder's ad key keeps its ad.
 */
class NativeAd2Pool(unitId: String) {
    internal val internalPool = NativeAd2PoolInternal(unitId)
}
