package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase

/**
 * Loads a unit's ads through the base component. Its load call comes with the ad models
 * (core.models.Ad, Creative ...) that it hands out.
 */
class AdsLoader(val unitId: String) {
    init {
        BuzzAdBenefitBase.getInstance().benefitBaseComponent.inject(this)
    }
}
