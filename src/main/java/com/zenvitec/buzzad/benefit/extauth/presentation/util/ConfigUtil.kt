package com.zenvitec.buzzad.benefit.extauth.presentation.util

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.extauth.ExtauthConfig

object ConfigUtil {
    /** The app's ExtauthConfig (ConfigurableFeature.EXTAUTH), null when the app uses no external auth. */
    fun getConfig(): ExtauthConfig? =
        BuzzAdBenefitBase.getInstance().config.getFeatureConfig(ConfigurableFeature.EXTAUTH, ExtauthConfig::class.java)
}
