/*
 * Inflates a ticker layout and, on each bind, injects per-unit dependencies, reads an
 * external-auth ticker manager from the SDK's feature config and asks that manager whether a
 * ticker should appear. Only when it should does the view register a click listener on the ad,
 * once per ad, and pass itself, its message text view and the manager's message to the injected
 * NativeAdTickerManager for display. The external-auth manager is shared state: bind replaces it,
 * tickerMessage and shouldShowTicker read it, and the ad listener forwards clicks to whichever
 * manager is current.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.nativead.R
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponentProvider
import com.zenvitec.buzzad.benefit.presentation.extauth.ExtauthProviderTickerManager
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdTickerManager
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.dagger.base.Injection
import java.util.Collections
import java.util.WeakHashMap
import javax.inject.Inject

class TickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @Inject
    lateinit var nativeAdTickerManager: NativeAdTickerManager
    private var extauthTickerManager: ExtauthProviderTickerManager? = null
    /**
     * Weak keys let ads be collected once nothing else holds them. Because add returns false for
     * an ad already present, repeated binds do not stack listeners.
     */
    private val listenedNativeAds: MutableSet<NativeAd> = Collections.newSetFromMap(WeakHashMap())

    private val layoutTickerMessage: ViewGroup
    private val textTickerMessage: TextView

    @VisibleForTesting
    fun injectDependencies(unitId: String) {
        // Throws IllegalStateException when no provider is registered under this key. The
        // injection must run before nativeAdTickerManager is read, because that lateinit field is
        // set only here.
        val provider = Injection.providerMap["BuzzAdBenefit"] as NativeComponentProvider?
            ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        provider.getNativeComponent(unitId).inject(this)
    }

    init {
        inflate(context, R.layout.bz_view_ticker, this)

        layoutTickerMessage = findViewById(R.id.layoutTickerMessage)
        textTickerMessage = findViewById(R.id.textTickerMessage)
    }

    private fun loadTickerManager() {
        val extauthProviderConfig = BuzzAdBenefitBase.getInstance().config.getFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, ExtauthProviderConfig::class.java)
        // The field is replaced only when a factory exists. Otherwise it keeps the manager from an
        // earlier bind, or null on the first bind.
        if (extauthProviderConfig?.extauthProviderTickerManagerFactory != null) {
            extauthTickerManager = extauthProviderConfig.extauthProviderTickerManagerFactory?.getProviderTickerManager(context)
        }
    }

    val tickerMessage: String
        get() = extauthTickerManager?.externalAuthMessage ?: ""

    fun bind(nativeAdView: NativeAdView, nativeAd: NativeAd) {
        // Must come first, because shouldShowTicker and nativeAdTickerManager both depend on the
        // state this sets.
        setNativeAd(nativeAd)
        if (shouldShowTicker()) {
            setOnNativeAdEventListener(nativeAd)
            nativeAdTickerManager.setTickerView(
                this, textTickerMessage, tickerMessage
            )
        }
    }

    private fun setNativeAd(nativeAd: NativeAd) {
        injectDependencies(nativeAd.unitId)
        loadTickerManager()
    }

    private fun shouldShowTicker(): Boolean {
        // A missing manager means no ticker.
        return extauthTickerManager?.shouldShowTickerMessage() ?: false
    }

    private fun setOnNativeAdEventListener(nativeAd: NativeAd) {
        if (!listenedNativeAds.add(nativeAd)) return
        nativeAd.addNativeAdEventListener(object : NativeAdEventListener {
            override fun onRewardRequested(nativeAd: NativeAd) {
            }

            override fun onRewarded(nativeAd: NativeAd, result: RewardResult?) {
            }

            override fun onImpressed(nativeAd: NativeAd) {
            }

            override fun onClicked(nativeAd: NativeAd) {
                extauthTickerManager?.onClicked()
            }

            override fun onParticipated(nativeAd: NativeAd) {
            }
        })
    }
}
