package com.zenvitec.buzzad.benefit.core.models

/**
 * A creative that an ad network SDK draws (type SDK): the feed shows it in its SDK ad rows; the ad
 * network loader loads it from its load data.
 */
class CreativeSdk(val adnAdLoadData: String?) : Creative()
