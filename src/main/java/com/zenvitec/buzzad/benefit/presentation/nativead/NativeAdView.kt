package com.zenvitec.buzzad.benefit.presentation.nativead

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.ad.AdConfig
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.media.MediaView

/**
 * The view of a native ad. Once half of it is on screen the ad's impression is reported (once per
 * ad); a tap on one of its clickable views goes through the SDK's AD click command (an anonymous
 * user logs in first), then reports the click and opens the ad's landing with the SDK's launcher,
 * and a landing that opened makes a landing ad participated.
 */
open class NativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var impressionTracker: ImpressionTracker? = null
    private var mediaView: MediaView? = null

    var clickableViews: List<View> = emptyList()
        set(value) {
            field.forEach { it.setOnClickListener(null) }
            field = value
            value.forEach { view -> view.setOnClickListener { onClick() } }
        }

    var nativeAd: NativeAd? = null
        set(value) {
            field = value
            impressionTracker?.destroy()
            impressionTracker = value?.let { ad -> ImpressionTracker(this) { impress(ad) } }
            value?.let { mediaView?.setNativeAd(it) }
        }

    /** The feed session the view is shown in, and the launcher of its landing (the SDK's when none). */
    var sessionId: String? = null
    var launcher: Launcher? = null

    fun setMediaView(mediaView: MediaView) {
        this.mediaView = mediaView
    }

    fun clearClickableViews() {
        clickableViews = emptyList()
    }

    private fun impress(nativeAd: NativeAd) {
        if (nativeAd.isImpressed) {
            return
        }
        val dispatcher = CampaignEventDispatcher()
        nativeAd.ad.impressionUrls.forEach { dispatcher.requestImpression(it) }
        nativeAd.onImpressed()
    }

    /**
     * A click the ad network SDK handled (it opens its own landing): reported like the view's own.
     */
    fun onSdkAdClicked() {
        reportClick()
    }

    private fun reportClick(): NativeAd? {
        val nativeAd = nativeAd ?: return null
        val dispatcher = CampaignEventDispatcher()
        nativeAd.ad.clickBeacons.forEach { dispatcher.requestClickBeacon(it) }
        nativeAd.onClicked()
        return nativeAd
    }

    private fun onClick() {
        val unitId = nativeAd?.unitId ?: return
        val factory = BuzzAdBenefitBase.getInstance().config.getFeatureConfig(ConfigurableFeature.AD, AdConfig::class.java)?.clickCommandFactory
            ?: return click()
        factory.with(context, unitId).getClickCommand { click() }.execute()
    }

    private fun click() {
        val nativeAd = reportClick() ?: return
        val clickUrl = nativeAd.ad.creative?.clickUrl ?: return
        val launchInfo = LaunchInfo.Builder(Uri.parse(clickUrl)).unitId(nativeAd.unitId).build()
        (launcher ?: BuzzAdBenefitBase.getInstance().launcher).launch(context, launchInfo, object : Launcher.LauncherEventListener {
            override fun onLandingSucceeded(launcher: Launcher, launchInfo: LaunchInfo) = nativeAd.onLanded()

            override fun onLandingFailed(launcher: Launcher, launchInfo: LaunchInfo, status: Launcher.Status) = Unit

            override fun onOtherAppLaunched(launcher: Launcher, launchInfo: LaunchInfo) = nativeAd.onLanded()
        })
    }
}
