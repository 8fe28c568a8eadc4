package com.zenvitec.buzzad.benefit.core.ad.domain.model

import com.zenvitec.buzzad.benefit.core.models.Ad

/**
 * A page of ads and the cursor of the next page (null at the end).
 */
data class AdsResult(val ads: List<Ad>, val cursor: String?)
