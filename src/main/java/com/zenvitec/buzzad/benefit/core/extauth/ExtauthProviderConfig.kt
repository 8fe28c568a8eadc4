package com.zenvitec.buzzad.benefit.core.extauth

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.zenvitec.buzzad.benefit.config.FeatureConfig
import com.zenvitec.buzzad.benefit.extauth.provider.SnackBarManager
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManager

/**
 * The external auth provider's feature config (ConfigurableFeature.EXTAUTH_PROVIDER): the command
 * factory a tap that opens the feed goes through, the native ads' ticker and the provider's
 * manager of a screen (its login state and point history snack bar).
 */
class ExtauthProviderConfig @JvmOverloads constructor(
    val feedOpenClickCommandFactory: ClickCommandFactory,
    val extauthProviderTickerManagerFactory: ExtauthProviderTickerManagerFactory? = null,
    val extauthProviderManagerFactory: ExtauthProviderManagerFactory? = null,
) : FeatureConfig

fun interface ExtauthProviderTickerManagerFactory {
    fun getProviderTickerManager(context: Context): ExtauthProviderTickerManager?
}

fun interface ExtauthProviderManagerFactory {
    fun getProviderManager(context: Context, lifecycle: Lifecycle): SnackBarManager?
}
