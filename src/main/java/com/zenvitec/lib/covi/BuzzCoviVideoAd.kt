package com.zenvitec.lib.covi

/**
 * The texts and icon of a loaded Covi video ad.
 */
class BuzzCoviVideoAd(val title: String, val description: String, val iconUrl: String, val cta: String)
