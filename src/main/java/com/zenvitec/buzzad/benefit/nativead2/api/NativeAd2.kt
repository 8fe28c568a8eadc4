package com.zenvitec.buzzad.benefit.nativead2.api

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * The ad a NativeAd2ViewBinder shows at the moment.
 */
class NativeAd2(val nativeAd: NativeAd)
