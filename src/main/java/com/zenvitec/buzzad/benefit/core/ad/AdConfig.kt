package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.config.FeatureConfig
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory

/**
 * The SDK's ad feature config (ConfigurableFeature.AD): how an ad screen tells an anonymous user,
 * and the command factory an ad click goes through.
 */
class AdConfig @JvmOverloads constructor(
    val isAnonymousUsecase: IsAnonymousUsecase,
    val clickCommandFactory: ClickCommandFactory? = null,
) : FeatureConfig
