package com.zenvitec.buzzad.benefit.core.models

/**
 * A banner that an ad network SDK draws (type SDK_BANNER_LARGE): the feed shows it in its SDK banner rows;
 * the ad network loader loads it from its load data.
 */
class CreativeBannerSdk(val adnAdLoadData: String?) : Creative()
