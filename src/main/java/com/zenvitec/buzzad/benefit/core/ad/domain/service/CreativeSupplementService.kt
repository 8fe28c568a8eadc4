package com.zenvitec.buzzad.benefit.core.ad.domain.service

import com.zenvitec.buzzad.benefit.core.models.Creative
import io.reactivex.Single

/**
 * Fills in what a loaded ad's creative lacks before it is shown (a video SDK's ad, for example).
 */
interface CreativeSupplementService {
    fun init()

    fun update(creative: Creative): Single<Creative>
}
