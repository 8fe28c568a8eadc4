package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.config.FeatureConfig

/**
 * The SDK's ad feature config (ConfigurableFeature.AD): how an ad screen tells an anonymous user,
 * and the click commands of the ads (the pop's PopModule asks for them).
 */
class AdConfig @JvmOverloads constructor(
    val isAnonymousUsecase: IsAnonymousUsecase,
    val clickCommandFactory: ClickCommandFactory? = null,
) : FeatureConfig
