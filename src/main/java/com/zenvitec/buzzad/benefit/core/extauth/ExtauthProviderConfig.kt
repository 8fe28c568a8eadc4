package com.zenvitec.buzzad.benefit.core.extauth

import com.zenvitec.buzzad.benefit.config.FeatureConfig
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory

/**
 * The external auth provider's feature config (ConfigurableFeature.EXTAUTH_PROVIDER): the command
 * factory a tap that opens the feed goes through.
 */
class ExtauthProviderConfig(val feedOpenClickCommandFactory: ClickCommandFactory) : FeatureConfig
