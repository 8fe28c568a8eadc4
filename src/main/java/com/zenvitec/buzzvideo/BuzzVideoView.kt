/*
 * A ConstraintLayout that hosts a video player and drives it entirely by dispatching actions to a
 * shared Store. Its constructor builds a Dagger component from the passed use cases, the listener
 * wrappers and the view itself, injects the player, store and auto-play checker, then creates
 * three UI components stretched over the whole view. Attaching to a window subscribes the view and
 * its components to the store and loads the video. Detaching releases the video and unsubscribes,
 * so the two callbacks must stay paired. Most public methods only turn host calls into actions,
 * and several of them do nothing while the landing state reports the view as landed to the video
 * overlay.
 */
package com.zenvitec.buzzvideo

import android.content.Context
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.auth.DefaultVideoAuthManager
import com.zenvitec.buzzvideo.auth.VideoAuthManager
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.components.finished.FinishedPanelComponent
import com.zenvitec.buzzvideo.components.overlay.OverlayComponent
import com.zenvitec.buzzvideo.components.surface.VideoSurfaceComponent
import com.zenvitec.buzzvideo.di.DaggerBuzzVideoComponent
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase
import com.zenvitec.buzzvideo.landing.LandingData
import com.zenvitec.buzzvideo.landing.LandingManager
import com.zenvitec.buzzvideo.landing.VideoLandingCaller
import com.zenvitec.buzzvideo.model.VideoUiConfig
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.BuzzVideoState
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.ConfigAction
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.StateAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber
import com.zenvitec.buzzvideo.redux.UiResourceAction
import com.zenvitec.buzzvideo.redux.UpdateVisibilityAction
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.buzzvideo.util.AutoPlayChecker
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

/**
 * Besides being the layout, the view serves as store subscriber, landing caller, ad-view provider
 * and listener provider, so the Dagger component and both wrappers receive this same instance;
 * only videoAuthManager has a default.
 */
class BuzzVideoView(
    context: Context,
    private val initialBuzzVideoAppState: BuzzVideoAppState,
    private val requestRewardPostbackUsecase: RequestRewardPostbackUsecase,
    private val requestClickAndFetchVideoItemUsecase: RequestClickAndFetchVideoItemUsecase,
    private val requestEventUrlsUsecase: RequestEventUrlsUsecase,
    private val landingBrowserUsecase: LandingBrowserUsecase,
    private val customOverlayProvider: CustomOverlayProvider<BuzzVideoAppState>?,
    private val videoClickChecker: VideoClickChecker,
    private val videoAuthManager: VideoAuthManager = DefaultVideoAuthManager(),
) :
    ConstraintLayout(context),
    StoreSubscriber<BuzzVideoAppState>,
    VideoLandingCaller<BuzzVideoAppState>,
    ExoVideoPlayer.AdViewProvider,
    VideoEventListenerWrapper.Provider,
    VideoRewardEventListenerWrapper.Provider {
    /**
     * The Dagger component is created with the application context, not the view's own context.
     */
    private val appContext = context.applicationContext
    /**
     * Holds surface, finished panel and overlay in that order; attach registers all of them with
     * the store and detach releases all of them.
     */
    private val components = mutableListOf<UiComponent>()

    /**
     * These are assigned in setupComponents during init, and applyConstraints reads their
     * containerId, so setupComponents must run first.
     */
    private lateinit var videoSurfaceComponent: VideoSurfaceComponent<BuzzVideoAppState>
    private lateinit var overlayComponent: UiComponent
    private lateinit var finishedPanelComponent: FinishedPanelComponent<BuzzVideoAppState>

    /**
     * Filled by buzzVideoComponent.inject in the init block; reading any injected field before
     * that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var autoPlayChecker: AutoPlayChecker

    @Inject
    lateinit var player: VideoPlayer

    @Inject
    lateinit var store: Store<BuzzVideoAppState>

    /**
     * Kept as mutable fields and handed out through the provide methods, so the wrappers hold this
     * view rather than a listener fixed at construction.
     */
    var videoEventListener: VideoEventListener? = null
    var videoRewardEventListener: VideoRewardEventListener? = null

    /**
     * A single TextureView instance is shared by the surface component and every SetVideoView
     * dispatch, including the one that rebinds it after landing.
     */
    private val textureView = TextureView(context).apply {
        id = ViewCompat.generateViewId()
    }
    private val eventListenerWrapper = VideoEventListenerWrapper(this)
    private val rewardEventListenerWrapper = VideoRewardEventListenerWrapper(this)

    /**
     * Declared before the init block because Kotlin runs property initializers and init blocks in
     * declaration order, and init injects from this component; the view is passed twice, next to
     * the two wrappers.
     */
    private val buzzVideoComponent =
        DaggerBuzzVideoComponent.factory().create(
            appContext,
            initialBuzzVideoAppState,
            requestRewardPostbackUsecase,
            requestClickAndFetchVideoItemUsecase,
            requestEventUrlsUsecase,
            landingBrowserUsecase,
            customOverlayProvider,
            videoClickChecker,
            videoAuthManager,
            this,
            this,
            eventListenerWrapper,
            rewardEventListenerWrapper,
        )

    /**
     * Injection must come first because setupComponents passes the injected store to each
     * component.
     */
    init {
        buzzVideoComponent.inject(this)
        setupComponents(this)
        applyConstraints(this)
    }

    /**
     * Used as the key handed to LandingManager when landing starts.
     */
    private val instanceHash: Int
        get() = hashCode()

    /**
     * Init goes first, and the later actions read vastTag and volume from the state that exists
     * after Init has been dispatched; the texture view is bound last.
     */
    private fun initVideo() {
        store.dispatch(VideoAction.Init)
        store.dispatch(
            VideoAction.LoadFromTag(store.state.buzzVideoState.campaignState.vastTag)
        )
        store.dispatch(VideoAction.SetVolume(store.state.buzzVideoState.videoState.volume))
        store.dispatch(VideoAction.SetVideoView(textureView))
    }

    private fun releaseVideo() {
        store.dispatch(VideoAction.Release)
    }

    /**
     * When landed, the method returns false and dispatches nothing; otherwise the checker judges
     * six state values, and AutoPlay is dispatched only on true, so the return value tells the
     * caller whether playback was requested.
     */
    fun autoPlayVideoIfNotLanded(): Boolean {
        return if (store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            false
        } else {
            val autoPlayAvailable = autoPlayChecker.isAutoPlayAvailable(
                context,
                store.state.buzzVideoState.configState.autoPlayEnabled,
                store.state.buzzVideoState.configState.autoPlayType,
                store.state.buzzVideoState.campaignState.isParticipated,
                store.state.buzzVideoState.videoState.isFinished,
                store.state.buzzVideoState.visible,
            )
            if (autoPlayAvailable) {
                store.dispatch(VideoAction.AutoPlay)
            }
            autoPlayAvailable
        }
    }

    /**
     * Assumes the view has a ViewGroup parent; the unchecked cast throws when parent is null.
     */
    override fun getAdViewGroup(): ViewGroup {
        return parent as ViewGroup
    }

    val isVideoFinished: Boolean
        get() = store.state.buzzVideoState.videoState.isFinished

    /**
     * Paused means started, not playing and not finished; for example isStarted=true,
     * isPlaying=false, isFinished=false gives true, while a video that has not started gives false
     * even though it is not playing.
     */
    val isVideoPaused: Boolean
        get() =
            !store.state.buzzVideoState.videoState.isPlaying
                && store.state.buzzVideoState.videoState.isStarted
                && !store.state.buzzVideoState.videoState.isFinished

    val isVideoPlaying: Boolean
        get() =
            store.state.buzzVideoState.videoState.isPlaying
                && store.state.buzzVideoState.videoState.isStarted
                && !store.state.buzzVideoState.videoState.isFinished

    fun landingToFullscreenVideo() {
        store.dispatch(ScreenAction.ClickFullscreenBtn)
    }

    /**
     * Intentionally empty: the view subscribes but renders nothing itself, because the components
     * draw from the store.
     */
    override fun newState(state: BuzzVideoAppState) {}

    /**
     * The view and components subscribe before initVideo dispatches, so they observe the Init,
     * load, volume and view-binding actions.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BuzzLog.d(TAG, "onAttachedToWindow() called.")
        store.subscribe(this)
        components.forEach {
            it.registerStore()
        }
        initVideo()
    }

    /**
     * Release is dispatched while the view is still subscribed, and only then are the view and its
     * components unsubscribed.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BuzzLog.d(TAG, "onDetachedFromWindow() called.")
        releaseVideo()
        store.unsubscribe(this)
        components.forEach { it.releaseStore() }
    }

    /**
     * Rebinds the shared texture view, marks the view visible, and dispatches AutoPlay directly
     * without asking autoPlayChecker.
     */
    override fun onLandingFinish() {
        store.dispatch(VideoAction.SetVideoView(textureView))
        store.dispatch(UpdateVisibilityAction(true))
        store.dispatch(VideoAction.AutoPlay)
    }

    override fun onLandingRequested() {}

    /**
     * Passes the same Dagger component, and with it the same store and player, to LandingManager
     * under this view's hash.
     */
    override fun onLandingStart() {
        LandingManager.startLandingActivity(
            context,
            instanceHash,
            LandingData(buzzVideoComponent),
        )
    }

    /**
     * While landed the pause is skipped, so playback continues on the overlay.
     */
    fun pauseVideoIfNotLanded() {
        if (!store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            store.dispatch(VideoAction.Pause)
        }
    }

    override fun providesVideoEventListener(): VideoEventListener? {
        return this.videoEventListener
    }

    override fun providesVideoRewardEventListener(): VideoRewardEventListener? {
        return this.videoRewardEventListener
    }

    /**
     * Stops playback before swapping in the whole new state, then loads the tag and volume from
     * the new state; Init and SetVideoView are not repeated, so the existing texture binding
     * stays.
     */
    fun resetByState(updatedState: BuzzVideoState) {
        store.dispatch(VideoAction.Stop)
        store.dispatch(StateAction.UpdateBuzzVideoState(updatedState))
        store.dispatch(VideoAction.LoadFromTag(updatedState.campaignState.vastTag))
        store.dispatch(VideoAction.SetVolume(updatedState.videoState.volume))
    }

    fun updateAutoPlayEnabled(autoPlayEnabled: Boolean) {
        store.dispatch(ConfigAction.SetAutoPlayEnabled(autoPlayEnabled))
    }

    /**
     * Dispatches one action per field in this order; isVideoFinished=false sends nothing, so it
     * never clears a finished state.
     */
    fun updateCampaign(
        campaignId: Long,
        isParticipated: Boolean,
        clickBeacons: Collection<String>,
        extra: Map<String, String>,
        payload: String,
        volume: Float,
        isVideoFinished: Boolean,
    ) {
        store.dispatch(CampaignAction.SetId(campaignId))
        store.dispatch(CampaignAction.SetIsParticipated(isParticipated))
        store.dispatch(CampaignAction.SetClickBeacons(clickBeacons))
        store.dispatch(CampaignAction.SetExtra(extra))
        store.dispatch(CampaignAction.SetPayload(payload))
        store.dispatch(VideoAction.SetVolume(volume))
        if (isVideoFinished) {
            store.dispatch(VideoAction.Finish)
        }
    }

    fun updateVideoUiConfig(videoUiConfig: VideoUiConfig) {
        store.dispatch(UiResourceAction.SetVideoUiConfig(videoUiConfig))
    }

    /**
     * Visibility changes from the host are ignored while landed, and onLandingFinish sets visible
     * itself.
     */
    fun updateVisibilityIfNotLanded(isVisible: Boolean) {
        if (!store.state.buzzVideoState.landingState.isLandedToVideoOverlay) {
            store.dispatch(UpdateVisibilityAction(isVisible))
        }
    }

    /**
     * A null custom overlay provider, or a provider that returns null, falls back to the default
     * OverlayComponent.
     */
    private fun setupComponents(rootViewContainer: ViewGroup) {
        videoSurfaceComponent = VideoSurfaceComponent(rootViewContainer, textureView, store)
        components.add(videoSurfaceComponent)

        finishedPanelComponent = FinishedPanelComponent(rootViewContainer, store)
        components.add(finishedPanelComponent)

        overlayComponent = customOverlayProvider?.provideComponent(rootViewContainer, store)
            ?: OverlayComponent(rootViewContainer, store)
        components.add(overlayComponent)
    }

    /**
     * Cloning the current layout keeps its existing constraints, and the calls below pin each of
     * the three containers to all four parent edges, so they overlap and each fills the view.
     */
    private fun applyConstraints(rootViewContainer: ConstraintLayout) {
        val constraintSet = ConstraintSet().apply {
            clone(rootViewContainer)
        }

        constraintSet.apply {
            connect(
                videoSurfaceComponent.containerId,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
            )
            connect(
                videoSurfaceComponent.containerId,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
            )
            connect(
                videoSurfaceComponent.containerId,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
            )
            connect(
                videoSurfaceComponent.containerId,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
            )

            connect(
                overlayComponent.containerId,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
            )
            connect(
                overlayComponent.containerId,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
            )
            connect(
                overlayComponent.containerId,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
            )
            connect(
                overlayComponent.containerId,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
            )

            connect(
                finishedPanelComponent.containerId,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
            )
            connect(
                finishedPanelComponent.containerId,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
            )
            connect(
                finishedPanelComponent.containerId,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
            )
            connect(
                finishedPanelComponent.containerId,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
            )
        }

        constraintSet.applyTo(rootViewContainer)
    }

    companion object {
        /**
         * Log tag used by the attach and detach logs.
         */
        const val TAG = "BuzzVideoView"
    }

    /**
     * Returns an empty array, so no child views are reported as ad overlays.
     */
    override fun getAdOverlayViews(): Array<View> {
        return arrayOf()
    }
}
