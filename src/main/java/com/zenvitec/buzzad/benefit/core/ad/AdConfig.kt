package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.config.FeatureConfig

/**
 * The SDK's ad feature config (ConfigurableFeature.AD): how an ad screen tells an anonymous user.
 */
class AdConfig(val isAnonymousUsecase: IsAnonymousUsecase) : FeatureConfig
