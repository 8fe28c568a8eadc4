/*
 * Keeps one ImageView, added at construction, for image creatives, and adds a Covi video component
 * above it when the creative is a Covi video. Assigning a creative always resets the view first.
 * It clears the image and removes any old video component, then loads the new image or builds a
 * new component. setNativeAd only reaches a component that already exists, so it must follow the
 * creative. Video events pass through a forwarding listener that reads videoEventListener at event
 * time. Click reward info is kept in one map shared by every MediaView.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeNative
import com.zenvitec.buzzad.benefit.core.models.CreativeVideoSdkCovi
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoSdkCoviRewardInfo
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoSdkCoviMediaViewComponent
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.CachedVideoRewardInfoNotExistException
import com.zenvitec.buzzad.benefit.presentation.video.domain.repository.VideoRewardInfoLocalRepository
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestClickAndFetchVideoSdkRewardInfoUseCase
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestRewardPostbackUseCase
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Shows an ad's creative: the image of a native or image creative, the player of a Covi video
 * creative (VideoSdkCoviMediaViewComponent, given the ad by its NativeAdView), nothing for a
 * creative it cannot draw.
 */
class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With adjustViewBounds on, the image fills the width and the height follows its bounds,
     * cropped to the center.
     */
    private val imageView = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    init {
        // Added first, so a video component added later draws above the image.
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    var creative: Creative? = null
        /**
         * Renamed for the JVM because the setter would otherwise clash with the setCreative
         * function declared below.
         */
        @JvmName("assignCreative")
        set(value) {
            field = value
            // Cleared first, so neither an old image nor an old player survives a new creative.
            imageView.setImageDrawable(null)
            videoComponent?.let { removeView(it) }
            videoComponent = null
            // Any other creative type, and null, leave the view blank after the reset.
            if (value is CreativeNative) {
                BuzzImageLoader(context).displayImage(value.imageUrl, imageView)
            } else if (value is CreativeVideoSdkCovi) {
                videoComponent = createVideoComponent(value).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
            }
        }

    /**
     * Non-null only while the current creative is a Covi video.
     */
    private var videoComponent: VideoSdkCoviMediaViewComponent? = null

    private fun createVideoComponent(creative: CreativeVideoSdkCovi): VideoSdkCoviMediaViewComponent {
        // Both use cases take the video event dispatcher from the shared base component; the click
        // use case also stores reward info in RewardInfos.
        val base = BuzzAdBenefitBase.getInstance().benefitBaseComponent
        return VideoSdkCoviMediaViewComponent(
            context,
            creative,
            RequestClickAndFetchVideoSdkRewardInfoUseCase(context, base.videoEventDispatcher(), base.buzzAdSessionRepository(), RewardInfos),
            RequestRewardPostbackUseCase(base.videoEventDispatcher()),
            object : VideoEventListener {
                // Each forward reads videoEventListener when the event fires, so a listener set or
                // cleared later takes effect; null drops the event.
                override fun onVideoStarted() { videoEventListener?.onVideoStarted() }
                override fun onVideoEnded() { videoEventListener?.onVideoEnded() }
                override fun onReplay() { videoEventListener?.onReplay() }
                override fun onPause() { videoEventListener?.onPause() }
                override fun onResume() { videoEventListener?.onResume() }
                override fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String?) { videoEventListener?.onError(videoErrorStatus, errorMessage) }
                override fun onLanding() { videoEventListener?.onLanding() }
            },
        )
    }

    /**
     * The ad whose creative this shows: a video creative's player clicks it when it starts and
     * claims its reward when it ends.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        // Both calls do nothing when no video component exists, so call this after the creative is
        // set.
        videoComponent?.updateRewardEventListener(nativeAd.videoRewardEventListener)
        videoComponent?.updateNativeCampaign(nativeAd)
    }

    fun setCreative(creative: Creative?) {
        // Goes through the property setter, so it gets the same reset and rebuild.
        this.creative = creative
    }

    /**
     * Shows a drawable of the app in place of a creative (a feed promotion's art); null clears it.
     */
    fun setDrawable(@DrawableRes drawableId: Int?) {
        // Assigning null removes any video component and clears the image; a null drawableId then
        // leaves the view blank.
        creative = null
        drawableId?.let { imageView.setImageResource(it) }
    }

    /**
     * Hears the video creative's player.
     */
    private var videoEventListener: VideoEventListener? = null

    fun setVideoEventListener(videoEventListener: VideoEventListener?) {
        this.videoEventListener = videoEventListener
    }

    /** The reward info of the Covi videos' clicks, kept for the process (a video's end claims it). */
    private object RewardInfos : VideoRewardInfoLocalRepository<VideoSdkCoviRewardInfo> {
        /**
         * Guarded by its own lock, because load and save run on whatever thread subscribes.
         */
        private val kept = mutableMapOf<Int, VideoSdkCoviRewardInfo>()

        override fun load(key: Int): Single<VideoSdkCoviRewardInfo> =
            Single.fromCallable { synchronized(kept) { kept[key] } ?: throw CachedVideoRewardInfoNotExistException() }

        override fun save(key: Int, videoRewardInfo: VideoSdkCoviRewardInfo): Completable =
            Completable.fromAction { synchronized(kept) { kept[key] = videoRewardInfo } }
    }
}
