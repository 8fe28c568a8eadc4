/*
 * Opens a video ad's landing URL through the shared BuzzAdBenefitBase launcher and reports the
 * outcome as an RxJava Completable. The launch info is built from the campaign that a
 * NativeCampaignProvider supplies, queried again on each landing. The listener completes on a
 * successful landing or when another app is opened, and signals an error on failure.
 */
package com.zenvitec.buzzad.benefit.presentation.video.usecase

import android.content.Context
import android.net.Uri

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

import io.reactivex.Completable

class LandingBrowserUsecase(
    private val context: Context,
    private val nativeCampaignProvider: NativeCampaignProvider
) : com.zenvitec.buzzvideo.domain.LandingBrowserUsecase {

    /**
     * Supplies the campaign whose unit ID and ad or article are attached to each launch.
     */
    interface NativeCampaignProvider {
        fun provideNativeCampaign(): NativeCampaign
    }

    /**
     * Nothing is launched until the Completable is subscribed, and each subscription launches
     * again.
     */
    override fun landing(landingUrl: String): Completable =
        Completable.create { emitter ->
            BuzzAdBenefitBase.getInstance().launcher.launch(
                context,
                buildLaunchInfo(landingUrl),
                object : Launcher.LauncherEventListener {
                    override fun onLandingSucceeded(launcher: Launcher, launchInfo: LaunchInfo) {
                        emitter.onComplete()
                    }

                    override fun onLandingFailed(
                        launcher: Launcher,
                        launchInfo: LaunchInfo,
                        status: Launcher.Status
                    ) {
                        // tryOnError drops a failure that arrives after disposal instead of
                        // passing it to the global error handler; the status name becomes the
                        // message.
                        emitter.tryOnError(IllegalStateException(status.name))
                    }

                    override fun onOtherAppLaunched(launcher: Launcher, launchInfo: LaunchInfo) {
                        emitter.onComplete()
                    }
                })
        }

    private fun buildLaunchInfo(landingUrl: String): LaunchInfo {
        val nativeCampaign = nativeCampaignProvider.provideNativeCampaign()
        val builder = LaunchInfo.Builder(Uri.parse(landingUrl))
            .unitId(nativeCampaign.unitId)
        // A campaign that is neither a NativeAd nor a NativeArticle launches with only the URL and
        // unit ID.
        if (nativeCampaign is NativeAd) {
            builder.ad(nativeCampaign.ad)
        } else if (nativeCampaign is NativeArticle) {
            builder.article(nativeCampaign.article)
        }
        return builder.build()
    }
}
