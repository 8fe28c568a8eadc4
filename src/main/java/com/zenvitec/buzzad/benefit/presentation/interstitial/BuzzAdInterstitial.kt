/*
 * Loads native ads for one ad unit and shows them full screen, either as a dialog or as a
 * bottom-sheet activity. A Builder fixes the unit, presentation type, theme, navigator and
 * inquiry-button flag, and construction then injects an internal navigator from a component found
 * in a global provider map. load() requests ads and reports the outcome through the listener,
 * keeping the results in nativeAds. show() must follow a successful load: it hands the config, ads
 * and listener to the shared InterstitialAdDataManager, keyed by unit id, and then starts the
 * activity.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial

import android.content.Context
import android.content.Intent

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.interstitial.di.InterstitialComponentProvider
import com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog
import com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheet
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoaderParams
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.dagger.base.Injection

import javax.inject.Inject

/**
 * 전면형 광고 객체
 */
class BuzzAdInterstitial private constructor(private val unitId: String, private val type: Type, private val theme: BuzzAdInterstitialTheme, private val navigator: BuzzAdNavigator?,
                                             private val inquiryButtonEnabled: Boolean) {
    /**
     * Type picks which activity show() starts and whether load() limits the number of ads
     * requested.
     */
    enum class Type {
        DIALOG, BOTTOM_SHEET
    }

    class Builder(private val unitId: String) {
        private var theme: BuzzAdInterstitialTheme = BuzzAdInterstitialTheme.default
        /**
         * The NoOpNavigator placeholder tells show() to use the injected navigator instead.
         * Passing null explicitly to buzzAdNavigator() skips that swap, because null is not a
         * NoOpNavigator.
         */
        private var navigator: BuzzAdNavigator? = NoOpNavigator()
        private var inquiryButtonEnabled: Boolean = true

        fun theme(buzzAdInterstitialTheme: BuzzAdInterstitialTheme): Builder {
            this.theme = buzzAdInterstitialTheme
            return this
        }

        fun buzzAdNavigator(buzzAdNavigator: BuzzAdNavigator?): Builder {
            this.navigator = buzzAdNavigator
            return this
        }

        fun inquiryButtonEnabled(enabled: Boolean): Builder {
            this.inquiryButtonEnabled = enabled
            return this
        }

        /**
         * Each build call makes a new instance from the builder's current settings, and each
         * instance runs injection, so one builder can yield both a dialog and a bottom-sheet
         * interstitial.
         */
        fun buildDialog(): BuzzAdInterstitial {
            return BuzzAdInterstitial(unitId, Type.DIALOG, theme, navigator, inquiryButtonEnabled)
        }

        fun buildBottomSheet(): BuzzAdInterstitial {
            return BuzzAdInterstitial(unitId, Type.BOTTOM_SHEET, theme, navigator, inquiryButtonEnabled)
        }
    }

    /**
     * Set by the injection in init. show() uses it only when the caller kept the placeholder
     * navigator.
     */
    @set:Inject
    internal var buzzAdNavigatorInternal: BuzzAdNavigator? = null

    @JvmField
    internal val nativeAds: MutableList<NativeAd> = mutableListOf()

    /**
     * Holds the listener from the latest load(). It is null before load is first called, and then
     * show() with no ads simply returns without reporting.
     */
    private var interstitialAdListener: InterstitialAdListener? = null

    /**
     * Marks that no navigator was chosen; open does nothing. show() detects it by its type, not by
     * its values.
     */
    private class NoOpNavigator : BuzzAdNavigator() {
        override fun open(context: Context) {}

        override fun getUnitId(): String {
            return ""
        }
    }

    /**
     * Injection runs during construction, so construction throws if the "BuzzAdBenefit" entry is
     * missing or is not an InterstitialComponentProvider.
     */
    init {
        (Injection.providerMap["BuzzAdBenefit"] as InterstitialComponentProvider).getInterstitialComponent(unitId).inject(this)
    }

    /**
     * 광고가 준비되면 [interstitialAdListener]의 onAdLoaded() 메소드가 호출된다. 이 메소드에서 전면 광고를 [show]로 보여줄 수 있다.
     * @param interstitialAdListener 광고 이벤트 수신 객체. 상세한 콜백 내역은 [InterstitialAdListener]를 참고한다.
     */
    fun load(interstitialAdListener: InterstitialAdListener) {
        // Stored before the request starts, so a show() called while the request is pending still
        // reports to this listener.
        this.interstitialAdListener = interstitialAdListener
        val adsLoadedListener = object : NativeAdLoader.OnAdsLoadedListener {
            override fun onAdsLoaded(loadedAds: Collection<NativeAd>) {
                // Ads from earlier load calls are replaced, so show() hands over only the
                // ads from the latest load.
                nativeAds.clear()
                nativeAds.addAll(loadedAds)
                interstitialAdListener.onAdLoaded()
            }

            // Clearing here means a show() after a failed load reports EMPTY_RESPONSE instead of
            // showing ads from an earlier load.
            override fun onLoadError(adError: AdError) {
                nativeAds.clear()
                interstitialAdListener.onAdLoadFailed(adError)
            }
        }
        // BottomSheet의 경우 count를 설정하지 않습니다.
        val count = if (type == Type.BOTTOM_SHEET) null else 1
        // Each call creates a new loader, but every callback writes to the same nativeAds list, so
        // after repeated loads the callback that arrives last decides what show() uses.
        NativeAdLoader(unitId).loadAds(adsLoadedListener,
                NativeAdLoaderParams.Builder().count(count).build())
    }

    /**
     * 광고를 보여준다. [load]로 불러온 광고가 없으면 onAdLoadFailed()가 호출된다.
     */
    fun show(context: Context) {
        // Covers show() before any load, after a failed load, and while a load is still pending.
        if (nativeAds.isEmpty()) {
            interstitialAdListener?.onAdLoadFailed(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
            return
        }

        // The listener is given to the manager without a unit id, unlike the config and ads stored
        // below.
        interstitialAdListener?.let {
            InterstitialAdDataManager.getInstance().setInterstitialAdEventListener(it)
        }

        val configBuilder = InterstitialAdConfig.Builder()
        configBuilder.theme(theme)
        configBuilder.inquiryButtonEnabled(inquiryButtonEnabled)

        // Example: a builder that never called buzzAdNavigator() keeps NoOpNavigator, so the
        // injected navigator goes into the config. Any other navigator the caller set is used as
        // given.
        if (navigator is NoOpNavigator) {
            configBuilder.buzzAdNavigator(buzzAdNavigatorInternal)
        } else {
            configBuilder.buzzAdNavigator(navigator)
        }
        val config = configBuilder.build()
        // The intent carries only the unit id, so the config and ads are stored first under that
        // same id.
        InterstitialAdDataManager.getInstance().setConfig(unitId, config)
        InterstitialAdDataManager.getInstance().setNativeAds(unitId, nativeAds)
        val intent = when (type) {
            Type.DIALOG -> {
                Intent(context, InterstitialAdDialog::class.java).apply {
                    putExtra("com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog.EXTRA_UNIT_ID", unitId)
                }
            }
            Type.BOTTOM_SHEET -> {
                Intent(context, InterstitialAdBottomSheet::class.java).apply {
                    putExtra("com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheet.EXTRA_UNIT_ID", unitId)
                }
            }
        }
        // Starts the activity without a transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        context.startActivity(intent)
    }

    companion object {

        /**
         * Static entry point that closes the ad through the event manager, without needing an
         * instance or a unit id.
         */
        @JvmStatic
        fun closeInterstitialAd() {
            InterstitialAdEventManager.closeAd()
        }
    }
}
