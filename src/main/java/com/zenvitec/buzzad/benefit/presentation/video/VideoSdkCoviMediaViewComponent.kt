/*
 * Hosts a third-party Covi video player inside a LinearLayout for a native ad campaign and turns
 * player events into click and reward API calls. Setting a campaign resets all subscriptions and
 * reward state, then asks BuzzCovi to build the player view, which is attached when its load
 * listener fires. When playback starts, a click request fetches reward info into a
 * BehaviorSubject. When playback ends, the latest status in that subject drives either another
 * click request or the reward postback, and a successful postback marks the status Rewarded.
 * Player callbacks are forwarded to the VideoEventListener, and reward outcomes to the
 * RewardEventListener.
 */
package com.zenvitec.buzzad.benefit.presentation.video

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import com.zenvitec.buzzad.benefit.core.ad.reward.RewardError
import com.zenvitec.buzzad.benefit.core.models.AutoplayType
import com.zenvitec.buzzad.benefit.core.models.Creative
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo
import com.zenvitec.buzzad.benefit.core.models.CreativeVideoSdkCovi
import com.zenvitec.buzzad.benefit.core.video.data.valueobject.VideoClickErrorType
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoClickError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoSdkCoviRewardInfo
import com.zenvitec.buzzad.benefit.presentation.NativeCampaign
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor
import com.zenvitec.buzzad.benefit.presentation.common.VisibilityTracker
import com.zenvitec.buzzad.benefit.presentation.media.MediaViewComponent
import com.zenvitec.buzzad.benefit.presentation.media.MediaViewComponent.AspectRatioType
import com.zenvitec.buzzad.benefit.presentation.media.VideoMediaViewComponent
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.os.NetworkStatus
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzad.benefit.presentation.video.data.mapper.VideoErrorMapper
import com.zenvitec.buzzad.benefit.presentation.video.data.model.NetworkType
import com.zenvitec.buzzad.benefit.presentation.video.data.model.VideoError
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestClickAndFetchVideoSdkRewardInfoUseCase
import com.zenvitec.buzzad.benefit.presentation.video.domain.usecase.RequestRewardPostbackUseCase
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.covi.BuzzCovi
import com.zenvitec.lib.covi.BuzzCoviConfig
import com.zenvitec.lib.covi.BuzzCoviVideoAdEventListener
import com.zenvitec.lib.covi.BuzzCoviVideoController
import com.zenvitec.lib.covi.BuzzCoviVideoViewError
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Predicate
import io.reactivex.subjects.BehaviorSubject

/**
 * The creative passed at construction is read only when video loads, and loading happens only in
 * updateNativeCampaign, so updateCreative must come before updateNativeCampaign for a different
 * creative to be used.
 */
@Suppress("UNUSED_PARAMETER")
class VideoSdkCoviMediaViewComponent(
    context: Context,
    creativeVideo: CreativeVideoSdkCovi,
    private val requestClickAndFetchVideoSdkItemUseCase: RequestClickAndFetchVideoSdkRewardInfoUseCase,
    private val requestRewardPostbackUseCase: RequestRewardPostbackUseCase,
    private val videoEventListener: VideoEventListener,
) : LinearLayout(context), MediaViewComponent, VideoMediaViewComponent {
    /**
     * States of the reward flow for the current campaign: Init before any reward info has arrived,
     * Info holding the result of a click request, and Rewarded after the postback succeeded, which
     * ends the end-of-video subscription.
     */
    private interface VideoRewardStatus {
        object Init : VideoRewardStatus
        class Info(val rewardInfo: VideoSdkCoviRewardInfo) : VideoRewardStatus
        object Rewarded : VideoRewardStatus
    }

    private var creativeVideo: CreativeVideoSdkCovi = creativeVideo
    private var nativeCampaign: NativeCampaign? = null
    private var rewardEventListener: RewardEventListener? = null
    private var videoController: BuzzCoviVideoController? = null
    /**
     * Holds the latest reward status and replays it to each new subscriber, so a subscriber
     * created when the video ends immediately sees whatever the click request has produced so far.
     * It is recreated with Init for every campaign.
     */
    private var rewardInfoSubject: BehaviorSubject<VideoRewardStatus> = BehaviorSubject.createDefault<VideoRewardStatus>(VideoRewardStatus.Init)
    private val buzzCovi = BuzzCovi()

    /**
     * Owns every click, postback and video-end subscription of the current campaign. Disposing it
     * in updateNativeCampaign drops results that would otherwise reach the new campaign's subject
     * or listeners.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()
    private var campaignInteractor: CampaignInteractor? = null

    private var contentScaleX: Float = 1.0f
    private var contentScaleY: Float = 1.0f

    /**
     * Height-to-width ratio used by onMeasure; a value of zero or below turns off the fixed-ratio
     * sizing.
     */
    private var aspectRatio = 0.5224999785423279
    private var aspectRatioType = DEFAULT_ASPECT_RATIO_TYPE

    init {
        BuzzLog.d(TAG, "init()")
    }

    /**
     * Declared after the init block, so it is created during construction using the view's current
     * scaleX and scaleY. Every visibility change is passed to the player through
     * handleVisibilityChanged.
     */
    private val visibilityTracker: VisibilityTracker = createVisibilityTracker()

    private fun createVisibilityTracker(): VisibilityTracker {
        return VisibilityTracker(this, 1.0f, scaleX, scaleY).apply {
            addOnVisibilityChangeListener {
                handleVisibilityChanged(it)
            }
        }
    }

    /**
     * Reports the click to the reward listener and starts playback only when landing is required.
     * Before the player has loaded, the play call does nothing because videoController is still
     * null.
     */
    fun click(landingRequired: Boolean) {
        rewardEventListener?.onClicked()
        if (landingRequired) {
            videoController?.play()
        }
    }

    private fun onCampaignClick(landingRequired: Boolean) {
        click(landingRequired)
    }

    /**
     * The click goes through the campaign interactor, which decides whether to run the callback.
     * With no interactor set, nothing happens, not even the listener's onClicked.
     */
    override fun onClicked(landingRequired: Boolean) {
        campaignInteractor?.click(nativeCampaign) {
            onCampaignClick(landingRequired)
        }
    }

    /**
     * While a player exists, this layout takes touches whenever the controller reports it is not
     * visible, and leaves them to children otherwise. Without a player, the default LinearLayout
     * behaviour applies.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean =
        videoController?.let { !it.isVisible() } ?: super.onInterceptTouchEvent(ev)

    /**
     * Forces exact dimensions from the ratio. With WIDTH_FIXED, a 1080 px width and a ratio of
     * 0.5, the height becomes 540. With HEIGHT_FIXED and a 540 px height, the width becomes 1080.
     * Any other type keeps both sizes from the specs but still measures them as EXACTLY.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio > 0.0) {
            var width = MeasureSpec.getSize(widthMeasureSpec)
            var height = MeasureSpec.getSize(heightMeasureSpec)

            if (AspectRatioType.WIDTH_FIXED == aspectRatioType) {
                height = (width * aspectRatio).toInt()
            } else if (AspectRatioType.HEIGHT_FIXED == aspectRatioType) {
                width = (height / aspectRatio).toInt()
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Triggers a new layout pass so onMeasure applies the ratio at once.
     */
    override fun setAspectRatio(aspectRatio: Double) {
        this.aspectRatio = aspectRatio
        requestLayout()
    }

    override fun setAspectRatioType(aspectRatioType: AspectRatioType) {
        this.aspectRatioType = aspectRatioType
    }

    /**
     * Also updates the visibility tracker so its visibility checks use the new scale.
     */
    override fun setScaleValue(scaleX: Float, scaleY: Float) {
        this.contentScaleX = scaleX
        this.contentScaleY = scaleY

        visibilityTracker.updateScale(scaleX, scaleY)
    }

    override fun updateCampaignInteractor(campaignInteractor: CampaignInteractor?) {
        this.campaignInteractor = campaignInteractor
    }

    /**
     * Accepts only a CreativeVideoSdkCovi that differs by equals from the current one. It drops
     * the controller and removes the player view but does not load a new one; that happens on the
     * next updateNativeCampaign.
     */
    override fun updateCreative(creative: CreativeVideo) {
        if (creative !is CreativeVideoSdkCovi) {
            BuzzLog.e(TAG, "Invalid create type: CreativeVideoSdkCovi is expected")
            return
        }

        if (this.creativeVideo == creative) {
            return
        }

        this.creativeVideo = creative
        this.videoController = null

        removeAllViews()
    }

    /**
     * Disposes the previous campaign's subscriptions and starts a fresh Init status before
     * loading. A click or postback still in flight for the old campaign therefore cannot change
     * this campaign's reward state.
     */
    override fun updateNativeCampaign(nativeCampaign: NativeCampaign?) {
        this.nativeCampaign = nativeCampaign
        disposables.dispose()
        disposables = CompositeDisposable()
        rewardInfoSubject = BehaviorSubject.createDefault<VideoRewardStatus>(VideoRewardStatus.Init)

        loadVideoView()
    }

    override fun updateRewardEventListener(rewardEventListener: RewardEventListener?) {
        this.rewardEventListener = rewardEventListener
    }

    override fun setAutoPlayEnabled(enabled: Boolean) {
        // Empty implementation
    }

    override fun setCreativeType(creativeType: Creative.Type?) {
        // Empty implementation
    }

    override fun updateVideoUiConfig(videoUIConfig: VideoUIConfig) {
        // Empty implementation
    }

    override fun loadMediaImage(imageUrl: String?) {
        // Empty implementation
    }

    /**
     * Both the creative's ad key and the campaign are required; if either is missing, the method
     * logs and returns, leaving no player attached. AutoplayType.valueOf throws
     * IllegalArgumentException when the creative's autoplay string matches no constant.
     */
    private fun loadVideoView() {
        val videoAdKey = creativeVideo.videoAdKey
        val campaign = nativeCampaign

        if (videoAdKey == null) {
            BuzzLog.e(TAG, "Creative doesn't have VideoAdKey. Video Player cannot be initialized.")
            return
        }

        if (campaign == null) {
            BuzzLog.e(TAG, "NativeCampaign is null. Video Player cannot be initialized.")
            return
        }

        val applicationContext = context.applicationContext
        val buzzCoviAutoPlay = toBuzzCoviAutoPlay(AutoplayType.valueOf(creativeVideo.autoplay))

        buzzCovi.loadView(
            context = context,
            adKey = videoAdKey,
            autoPlay = buzzCoviAutoPlay,
            loadVideoViewCallback = LoadVideoViewCallback(applicationContext),
            buzzCoviVideoAdEventListener =
                object : BuzzCoviVideoAdEventListener {
                    override fun onLanding() {
                        videoEventListener.onLanding()
                    }

                    // The click request is sent only when wasVideoEnded is false, while the
                    // started event is forwarded in both cases.
                    override fun onVideoStarted(wasVideoEnded: Boolean) {
                        if (!wasVideoEnded) {
                            requestClickAndFetchVideoRewardInfo(campaign)
                        }

                        videoEventListener.onVideoStarted()
                    }

                    // Each end of playback adds a subscription that immediately receives the
                    // current status and then every later one, until Rewarded arrives and
                    // takeUntil completes it. For example, ending before the click reply gives
                    // Init, which sends a click request; its Info reply then arrives on the same
                    // subscription and triggers the postback.
                    override fun onVideoEnded() {
                        disposables.add(
                            rewardInfoSubject
                                .takeUntil(Predicate { it is VideoRewardStatus.Rewarded })
                                .subscribe(
                                    { status ->
                                        handleVideoRewardStatus(campaign, status)
                                    },
                                    { e ->
                                        logRewardInfoError(e)
                                    },
                                )
                        )

                        videoEventListener.onVideoEnded()
                    }

                    override fun onPause() {
                        videoEventListener.onPause()
                    }

                    override fun onReplay() {
                        videoEventListener.onReplay()
                    }

                    override fun onResume() {
                        videoEventListener.onResume()
                    }

                    override fun onError() {
                        val errorType = VideoErrorStatus.PLAY_ERROR_UNKNOWN
                        videoEventListener.onError(errorType, "Error occurred while playing video")
                    }

                    private fun handleVideoRewardStatus(
                        campaign: NativeCampaign,
                        status: VideoRewardStatus,
                    ) {
                        // Rewarded reaches this method once, as the last item before takeUntil
                        // completes, and matches no branch, so nothing further is requested.
                        when (status) {
                            is VideoRewardStatus.Init -> {
                                BuzzLog.d(TAG, "Video is ended but VideoRewardInfo is not found. Try to request click to get it.")
                                requestClickAndFetchVideoRewardInfo(campaign)
                            }
                            is VideoRewardStatus.Info -> {
                                // An invalid info is not posted back. A new click request replaces
                                // it, and its reply returns to this method through the subject.
                                if (!status.rewardInfo.isValid) {
                                    BuzzLog.e(TAG, "The VideoRewardInfo is invalid. Try to request click to get new one.")
                                    requestClickAndFetchVideoRewardInfo(campaign)
                                } else {
                                    requestRewardPostback(campaign, status.rewardInfo)
                                }
                            }
                        }
                    }

                    private fun logRewardInfoError(e: Throwable) {
                        BuzzLog.e(TAG, "videoRewardInfoSubject - onError", e)
                    }
                },
            buzzCoviLoadViewListener =
                object : BuzzCovi.BuzzCoviViewLoadListener {
                    // Replaces whatever child is present with the player at full size. For a
                    // campaign that has already participated, the player is told to apply its
                    // persistent status. The controller is stored last, so until this point clicks
                    // and visibility changes have no player to act on.
                    override fun onLoaded(
                        videoView: View,
                        videoController: BuzzCoviVideoController,
                    ) {
                        removeAllViews()
                        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

                        if ((campaign as? NativeAd)?.isParticipated == true) {
                            videoController.applyPersistentVideoStatus()
                        }

                        this@VideoSdkCoviMediaViewComponent.videoController = videoController
                    }

                    // A load failure is only logged: no controller is stored and no listener is
                    // notified.
                    override fun onError(videoAdError: BuzzCoviVideoViewError) {
                        BuzzLog.e(TAG, "Error is occurred while preparing video player: ${videoAdError.message}")
                    }
                },
        )
    }

    private fun handleVisibilityChanged(visible: Boolean) {
        videoController?.onVisibilityChanged(visible)
    }

    /**
     * Maps each AutoplayType constant one to one onto the matching Covi autoplay setting.
     */
    private fun toBuzzCoviAutoPlay(autoPlayType: AutoplayType): BuzzCoviConfig.AutoPlay {
        return when (autoPlayType) {
            AutoplayType.ENABLED -> BuzzCoviConfig.AutoPlay.ENABLED
            AutoplayType.DISABLED -> BuzzCoviConfig.AutoPlay.DISABLED
            AutoplayType.ON_WIFI -> BuzzCoviConfig.AutoPlay.ON_WIFI
        }
    }

    /**
     * Returns without a request for a campaign that is not a NativeAd or has already participated.
     * A success pushes Info into the subject, which reaches any video-end subscription.
     */
    private fun requestClickAndFetchVideoRewardInfo(nativeCampaign: NativeCampaign) {
        BuzzLog.d(TAG, "requestClickAndFetchVideoRewardInfo()")

        if (nativeCampaign !is NativeAd) {
            BuzzLog.e(TAG, "Invalid Campaign: NativeCampaign must be a NativeAd")
            return
        }

        if (nativeCampaign.isParticipated) {
            BuzzLog.d(TAG, "Already participated. The request to Click API is aborted.")
            return
        }

        val applicationContext = context.applicationContext
        disposables.add(
            requestClickAndFetchVideoSdkItemUseCase.execute(
                nativeCampaign,
                creativeVideo,
            )
                .subscribe(
                    {
                        BuzzLog.d(TAG, "requestClickAndFetchVideoRewardInfo() - onSuccess(VideoRewardInfo)")
                        rewardInfoSubject.onNext(VideoRewardStatus.Info(it))
                    },
                    { e ->
                        BuzzLog.e(TAG, "requestClickAndFetchVideoRewardInfo() - onError", e)

                        // Errors are classified in order. A click error marked
                        // ALREADY_PARTICIPATED comes first. Otherwise the current connection state
                        // decides between a failure while connected and a disconnected network.
                        // The result is then mapped to the SDK error reported to the video
                        // listener.
                        val error =
                            if (e is VideoClickError && e.errorType == VideoClickErrorType.ALREADY_PARTICIPATED) {
                                VideoError.AlreadyParticipated
                            } else if (NetworkStatus(applicationContext).isConnected()) {
                                VideoError.NetworkErrorOnConnected(NetworkType.RequestClickAndFetchVideoItem, e)
                            } else {
                                VideoError.NetworkDisconnected(NetworkType.RequestClickAndFetchVideoItem)
                            }

                        val sdkError = VideoErrorMapper.transform(error)
                        videoEventListener.onError(sdkError, "Error occurred while playing video")
                    },
                )
        )
    }

    /**
     * Posts back only for a NativeAd that has not participated and has a positive reward. Any
     * failed guard returns before onRequested, so the reward listener hears nothing in that case.
     */
    private fun requestRewardPostback(
        nativeCampaign: NativeCampaign,
        videoRewardInfo: VideoSdkCoviRewardInfo,
    ) {
        BuzzLog.d(TAG, "requestRewardPostback()")

        if (nativeCampaign !is NativeAd) {
            BuzzLog.e(TAG, "Invalid Campaign: NativeCampaign must be a NativeAd")
            return
        }

        if (nativeCampaign.isParticipated) {
            BuzzLog.d(TAG, "Already participated. The request to Reward API is aborted.")
            return
        }

        if (nativeCampaign.ad.reward <= 0) {
            BuzzLog.d(TAG, "Reward must be bigger than 0: but ${nativeCampaign.ad.reward}. The request to Reward API is aborted.")
            return
        }

        disposables.add(
            requestRewardPostbackUseCase.requestRewardPostback(
                videoRewardInfo.postbackUrl!!,
                videoRewardInfo.sessionId!!,
            )
                .subscribe(
                    {
                        BuzzLog.d(TAG, "requestRewardPostback() - onSuccess()")

                        // Rewarded is emitted before success is reported, which ends the video-end
                        // subscription so no further postback is triggered from it.
                        rewardInfoSubject.onNext(VideoRewardStatus.Rewarded)
                        rewardEventListener?.onSuccess()
                    },
                    { e ->
                        BuzzLog.e(TAG, "requestRewardPostback() - onError()", e)

                        // A RewardError is converted to a specific result; any other exception is
                        // reported as UNKNOWN_ERROR.
                        if (e is RewardError) {
                            rewardEventListener?.onFailure(RewardResult.getNativeAdRewardResultFromException(e))
                        } else {
                            rewardEventListener?.onFailure(RewardResult.UNKNOWN_ERROR)
                        }
                    },
                )
        )

        // Reached only when every guard passed and the postback request has been subscribed.
        rewardEventListener?.onRequested()
    }

    companion object {
        private const val TAG = "VideoSdkMediaViewComponent"

        /**
         * Used until setAspectRatioType is called: the width comes from the measure spec and the
         * height from the ratio.
         */
        private val DEFAULT_ASPECT_RATIO_TYPE = AspectRatioType.WIDTH_FIXED
    }
}
