/*
 * Drives one floating pop icon: it builds and configures a HoverView, decides which preview
 * message (anonymous, custom text, pedometer, ad reward or article) goes inside it, and opens the
 * feed when the icon or preview is tapped. RxBus events steer the icon from outside; outside
 * in-app mode they also start shows, and a show optionally fetches the base reward before building
 * the preview. The fields baseReward, landingReward, popMessageView, popHoverContent and hoverView
 * are read and rewritten by the show, open and release paths. `init` must run before any show or
 * release, because several late-initialised fields are set only there, and `release` closes the
 * view and clears subscriptions.
 */
package com.zenvitec.buzzad.benefit.pop.popicon

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BaseRewardManager
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.ad.AdConfig
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityCloseButton
import com.zenvitec.buzzad.benefit.pop.eventbus.PopContentActivityFinish
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowPop
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceTrackShowPopEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopMotionEvent
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.buzzad.benefit.pop.message.PopCustomMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageViewFactory
import com.zenvitec.buzzad.benefit.pop.message.PopPedometerMessageView
import com.zenvitec.buzzad.benefit.pop.navigation.PopActionIntentUseCase
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHoverContent
import com.zenvitec.buzzad.benefit.pop.pophovercontent.PopHoverContent
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.preview.domain.Injection
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.container.FeedContainerType
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import com.zenvitec.pedometer.model.Milestone
import io.eldavik.hover.HoverView
import io.eldavik.hover.OnExitListener
import io.eldavik.hover.state.HoverViewState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The primary constructor takes every collaborator directly and lets `runInit` skip `init`; the
 * secondary constructors derive the collaborators from the SDK singleton and always pass `runInit
 * = true`.
 */
class PopHoverViewController @VisibleForTesting constructor(
    private val context: Context,
    private val popConfig: PopConfig,
    private var popParams: PopParams?,
    private val popTheme: BuzzAdPopTheme,
    private val isInAppPop: Boolean,
    private val hoverViewBase: HoverView,
    private val isAnonymousUsecase: IsAnonymousUsecase,
    private val feedOpenClickCommandFactory: ClickCommandFactory,
    private val popEventTracker: PopEventTracker,
    runInit: Boolean
) {

    /**
     * Base reward found by the last `getAvailableBaseReward` call; it is set to 0 when that lookup
     * fails or takes more than one second.
     */
    @VisibleForTesting
    var baseReward = 0

    /**
     * Copied from `PopParams.totalReward` each time `prepareAndShowPop` passes its readiness
     * check.
     */
    @VisibleForTesting
    var landingReward = 0

    /**
     * These lateinit fields are assigned only in `init`, so touching them before `init` (for
     * example with `runInit = false`) throws UninitializedPropertyAccessException.
     */
    private lateinit var dataStore: DataStore
    private lateinit var popActionIntentUseCase: PopActionIntentUseCase
    private lateinit var baseRewardManager: BaseRewardManager
    /**
     * Null before `init` and after `release`; `isNotReady` treats null as "view is gone", which
     * blocks every later show.
     */
    private var hoverView: HoverView? = null
    private lateinit var customPreviewMessageUseCase: CustomPreviewMessageUseCase
    /**
     * Content currently installed in the hover view; it is kept so its interaction listener can be
     * removed when the content is replaced.
     */
    private var popHoverContent: PopHoverContent? = null
    /**
     * Preview view chosen by the last `showPopPreviewMessage`; `open` clears it, so the next
     * content rebuild has no message.
     */
    private var popMessageView: PopMessageView? = null
    /**
     * Posted with a 500 ms delay to move the view into preview; `open` and `release` cancel it so
     * a stale preview can't appear later.
     */
    private lateinit var showPreviewRunnable: Runnable
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Starts from the constructor's params and is replaced whenever a show-pop or track-show event
     * arrives, so drag-close and idle events use the latest session.
     */
    private var popEventSession: PopEventSession? = popParams?.popEventSession
    private val unitId = popConfig.unitId
    /**
     * Set only on the article path of `buildLineItemPreview`, then passed along when the pop
     * content screen is opened.
     */
    private var nativeArticle: NativeArticle? = null
    private val hoverViewInteractor = HoverViewInteractor()
    /**
     * Invoked by the hover view when the user drags the icon out; it only records a drag-close
     * event for the current session.
     */
    private val onExitListener = object : OnExitListener {
        override fun onExit() {
            popEventTracker.trackEvent(
                PopEventTracker.EventType.POP_CLOSE_DRAG,
                getPopEventName(),
                popEventTracker.buildSessionAttributeMap(popEventSession)
            )
        }
    }
    /**
     * Used for the delayed preview runnable so posting and cancelling happen on one queue.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Receives the "continue" callback and decides which container type to pass to it; if it never
     * calls it, the feed is not opened.
     */
    private var feedOpenInterceptor: (((FeedContainerType) -> Unit) -> Unit)? = null

    /**
     * Reads AdConfig and ExtauthProviderConfig from the SDK config and throws
     * IllegalStateException if either is missing, so the SDK must be set up before a controller is
     * created.
     */
    constructor(
        context: Context,
        popConfig: PopConfig,
        popParams: PopParams?,
        popTheme: BuzzAdPopTheme,
        isInAppPop: Boolean,
        hoverViewBase: HoverView
    ) : this(
        context,
        popConfig,
        popParams,
        popTheme,
        isInAppPop,
        hoverViewBase,
        BuzzAdBenefitBase.getInstance().config.getFeatureConfig(
            ConfigurableFeature.AD,
            AdConfig::class.java
        )
            ?: throw IllegalStateException("AdConfig is not prepared"),
        BuzzAdBenefitBase.getInstance().config.getFeatureConfig(
            ConfigurableFeature.EXTAUTH_PROVIDER,
            ExtauthProviderConfig::class.java
        )
            ?: throw IllegalStateException("ExtauthProviderConfig is not prepared")
    )

    /**
     * Scopes the click command factory to this context and unit id and builds a fresh event
     * tracker for the unit.
     */
    private constructor(
        context: Context,
        popConfig: PopConfig,
        popParams: PopParams?,
        popTheme: BuzzAdPopTheme,
        isInAppPop: Boolean,
        hoverViewBase: HoverView,
        adConfig: AdConfig,
        extauthProviderConfig: ExtauthProviderConfig
    ) : this(
        context,
        popConfig,
        popParams,
        popTheme,
        isInAppPop,
        hoverViewBase,
        isAnonymousUsecase = adConfig.isAnonymousUsecase,
        feedOpenClickCommandFactory = extauthProviderConfig.feedOpenClickCommandFactory
            .with(context, popConfig.unitId),
        popEventTracker = PopEventTracker(popConfig.unitId, AttributeMapBuilderImpl()),
        runInit = true
    )

    /**
     * `init` is skipped when `runInit` is false, but the bus subscriptions are registered in every
     * case.
     */
    init {
        BuzzLog.d(TAG, "PopHoverViewController()")
        if (runInit) {
            init(hoverViewBase)
        }
        registerRxBus()
    }

    /**
     * Each call asks the SDK component for the base reward manager.
     */
    @VisibleForTesting
    fun buildBaseRewardManager(): BaseRewardManager = BuzzAdBenefitBase.getInstance()
        .benefitBaseComponent
        .baseRewardManager()

    /**
     * The repository reads from `dataStore`, so this must run after `getDataStore` has been
     * assigned in `init`.
     */
    @VisibleForTesting
    fun buildCustomPreviewMessageUseCase(unitId: String): CustomPreviewMessageUseCase {
        val customPreviewMessageRepository =
            Injection.getCustomPreviewMessageRepository(dataStore, PopRemoteConfig.getInstance())
        return CustomPreviewMessageUseCase(unitId, customPreviewMessageRepository)
    }

    /**
     * Installs idle behaviour, idle timeout, exit listener and state listeners on the given base
     * view, then hands it to the interactor; the `unitId` argument is not read.
     */
    @VisibleForTesting
    fun buildHoverView(unitId: String?, hoverViewBase: HoverView): HoverView {
        BuzzLog.d(TAG, "buildHoverView()")
        // Runs when the icon goes idle and when it is touched again; what idle does depends only
        // on `popConfig.popIdleMode`.
        hoverViewBase.idleAction = object : HoverView.HoverViewIdleAction {
            override fun changeState(iconView: View?) {
                when (getPopIdleMode(popConfig)) {
                    // Translucent mode dims the icon to 40% alpha; `restoreState` brings it back
                    // to full alpha.
                    PopConfig.PopIdleMode.TRANSLUCENT -> {
                        iconView?.alpha = 0.4f
                        popEventTracker.trackEvent(
                            PopEventTracker.EventType.POP_CHANGE_TRANSLUCENT,
                            getPopEventName(),
                            popEventTracker.buildSessionAttributeMap(popEventSession)
                        )
                    }
                    // Invisible mode closes the whole view rather than fading it, so there is
                    // nothing to restore later.
                    PopConfig.PopIdleMode.INVISIBLE -> {
                        BuzzLog.d(
                            TAG,
                            "PopConfig.PopIdleMode.INVISIBLE changeState hoverView.close()"
                        )
                        hoverViewBase.close()
                        popEventTracker.trackEvent(
                            PopEventTracker.EventType.POP_CHANGE_INVISIBLE,
                            getPopEventName(),
                            popEventTracker.buildSessionAttributeMap(popEventSession)
                        )
                    }
                    else -> {
                        // no-op
                    }
                }
            }

            override fun restoreState(iconView: View?) {
                if (PopConfig.PopIdleMode.TRANSLUCENT == getPopIdleMode(popConfig)) {
                    iconView?.alpha = 1f
                }
            }
        }

        // In-app pops never go idle; the overlay pop uses the configured idle time.
        if (isInAppPop) {
            hoverViewBase.idleTimeInMillis = HoverView.INFINITE_IDLE
        } else {
            hoverViewBase.idleTimeInMillis = popConfig.idleTimeInMillis
        }
        hoverViewBase.onExitListener = onExitListener
        // Every state that ends or leaves the preview stops the message countdown, so a countdown
        // can't collapse a view that has moved on.
        hoverViewBase.addOnStateChangeListener(
            object : HoverView.DefaultOnStateChangeListener() {
                // Resets collapse-on-dock to false.
                override fun onClosed() {
                    BuzzLog.d(TAG, "onClosed hoverView.removeFromWindow()")
                    hoverViewInteractor.setCollapseOnDocked(false)
                    popMessageView?.clearMessageCountdown()
                }

                override fun onCollapsed() {
                    popMessageView?.clearMessageCountdown()
                }

                // Hiding is reported to the content screen through the same close-button event
                // that `handlePopIconState` publishes for an already-closed view.
                override fun onHidden() {
                    BuzzLog.d(TAG, "onHidden")
                    publishCloseButtonEvent()
                    popMessageView?.clearMessageCountdown()
                }

                // The countdown belongs to the current message view, so when no preview message
                // exists the view stays in preview until something else changes it.
                override fun onPreviewed() {
                    // Collapse the preview once the message countdown ends
                    popMessageView?.startMessageCountdown {
                        hoverViewBase.collapse()
                    }
                }
            }
        )
        // The interactor needs the view before any listener or content-activity interface is bound
        // to it.
        hoverViewInteractor.setHoverView(hoverViewBase)
        return hoverViewBase
    }

    /**
     * Uses an ad message showing the summed reward when there is one, otherwise an article preview
     * for this unit; it returns null when neither a positive reward nor an article exists, or when
     * the factory returns no view.
     */
    @VisibleForTesting
    fun buildLineItemPreview(unitId: String): PopMessageView? {
        val reward = getReward()
        BuzzLog.d(TAG, "buildLineItemPreview() reward = $reward")
        // Both checks are required: `hasReward` looks at each part, while `reward > 0` checks the
        // sum, e.g. base 10 and landing 5 give 15 and pass.
        return if (hasReward() && reward > 0) {
            PopMessageViewFactory(context).createAdView(popConfig.popAdMessageViewClass)
                ?.also { adView ->
                    adView.reward = reward
                }
        } else {
            // Article data comes from the pop objects holder keyed by unit id; a missing entry
            // leaves `nativeArticle` null and yields no preview.
            val popObject = com.zenvitec.buzzad.benefit.pop.di.Injection.getPopObjectsHolder().get(unitId)
            nativeArticle = popObject?.nativeArticle.also { article ->
                BuzzLog.d(TAG, "buildLineItemPreview() nativeArticle = $article")
            }
            nativeArticle?.let { article ->
                PopMessageViewFactory(context)
                    .createArticleView(popConfig.popArticleMessageViewClass)
                    ?.also { articleView ->
                        articleView.article = article
                    }
            }
        }
    }

    /**
     * Requires `customPreviewMessageUseCase`, so it works only after `init`.
     */
    @VisibleForTesting
    fun buildMessagePreview(message: String): PopMessageView {
        BuzzLog.d(TAG, "buildMessagePreview() message = $message")
        return PopMessageViewFactory(context).createCustomMessageView().also { customView ->
            customView.message = message
            customView.loadIcon(customPreviewMessageUseCase.getIconUrl())
        }
    }

    /**
     * Shows current steps, target milestone and rewardable milestone, but only when a rewardable
     * milestone exists or progress toward the next one has passed the configured threshold.
     */
    @VisibleForTesting
    fun buildPedometerMessageView(
        classPopPedometerMessageView: Class<out PopPedometerMessageView>
    ): PopMessageView? {
        BuzzLog.d(TAG, "buildPedometerMessageView()")
        // Same milestone test as the tail of `shouldShowPedometerMessageView`, repeated so a
        // direct caller still gets null below the threshold.
        return if (hasRewardableMilestone() || isPedometerMessageThresholdReached()) {
            PopMessageViewFactory(context).createPedometerView(classPopPedometerMessageView).also { pedometerView ->
                pedometerView.setPedometerInfo(
                    BuzzAdPopPedometer.getStepCount(),
                    BuzzAdPopPedometer.getTargetMilestone(),
                    BuzzAdPopPedometer.getRewardableMilestone()
                )
            }
        } else {
            null
        }
    }

    /**
     * Chooses the preview in a fixed priority: anonymous users always get the anonymous view, even
     * when previews are turned off; otherwise, with previews on, a non-empty custom message comes
     * first, then the pedometer message, then the reward or article preview.
     */
    @VisibleForTesting
    fun buildPopMessageView(
        showPreview: Boolean,
        showMessagePreview: Boolean,
        isAnonymous: Boolean,
        message: String?,
        unitId: String
    ): PopMessageView? {
        BuzzLog.d(TAG, "buildPopMessageView() message = $message")
        val pedometerMessageViewClassForApi =
            popConfig.pedometerConfig?.pedometerMessageViewClass

        // With showPreview false and a signed-in user the result is null, and the icon is shown
        // without a message.
        return when {
            isAnonymous -> buildAnonymousView()
            showPreview -> when {
                showMessagePreview && !message.isNullOrEmpty() -> buildMessagePreview(message)
                // The `!!` below is covered because `shouldShowPedometerMessageView` returns false
                // for a null class.
                shouldShowPedometerMessageView(pedometerMessageViewClassForApi) -> buildPedometerMessageView(
                    pedometerMessageViewClassForApi!!
                )
                else -> buildLineItemPreview(unitId)
            }
            else -> null
        }
    }

    /**
     * Broadcast so a content screen that is open closes; `showPop` and the content interface's
     * `close` both use it.
     */
    @VisibleForTesting
    fun finishContentActivity() {
        RxBus.publish(PopContentActivityFinish())
    }

    /**
     * Wraps the callback API in a Single that succeeds with the listener's reward; the manager is
     * cleared first so an earlier result is not reused.
     */
    @VisibleForTesting
    fun getAvailableBaseReward(): Single<Int> {
        return Single.create { emitter ->
            baseRewardManager.clear()
            baseRewardManager.getAvailableFeedBaseReward(
                unitId,
                object : BaseRewardManager.BaseRewardListener {
                    override fun onBaseRewardLoaded(reward: Int) {
                        emitter.onSuccess(reward)
                    }
                }
            )
        }
    }

    /**
     * The store is keyed by the SDK app id and caches the display inset read in
     * `getSystemWindowInsetTop`.
     */
    @VisibleForTesting
    fun getDataStore() = PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId)

    /**
     * Computes the point the icon moves to when hidden: the screen's bottom-right corner pulled in
     * by the close-button offsets, with the vertical offset adjusted by status bar height.
     * Example: screen 1080x2340, offsets 100 and 200, status bar 60; in-app gives (980, 2200), an
     * overlay with no cached or readable inset gives (980, 2080), and one with an inset gives
     * (980, 2140).
     */
    @VisibleForTesting
    fun getHoverViewPositionToHide(): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val windowSize = Point()
        windowManager.defaultDisplay.getSize(windowSize)
        BuzzLog.d(
            TAG,
            "getHoverViewPositionToHide windowSize.x = ${windowSize.x}, windowSize.y = ${windowSize.y}"
        )

        // The vertical offset is mutable because it is corrected for the status bar below.
        val closeButtonOffsetX = context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_x)
        var calculatedOffsetY = context.resources.getDimensionPixelSize(R.dimen.bz_pop_close_button_offset_y)
        val safeInsetTopInPx = getSystemWindowInsetTop(windowManager)

        // In-app pops lay out below the status bar, so its height is taken off; overlays add it
        // only when no inset is known.
        if (isInAppPop) {
            calculatedOffsetY -= getStatusBarHeight()
        } else {
            // A stored or read inset of 0 or more counts as known, so no status-bar height is
            // added for it.
            if (safeInsetTopInPx == null || safeInsetTopInPx < 0) {
                calculatedOffsetY += getStatusBarHeight()
            }
        }
        BuzzLog.d(TAG, "getHoverViewPositionToHide calculatedOffsetY = $calculatedOffsetY")
        // Both offsets are subtracted, moving the point left and up from the corner.
        windowSize.offset(-closeButtonOffsetX, - calculatedOffsetY)
        return windowSize
    }

    /**
     * Sum of base and landing reward, e.g. 10 + 5 = 15; the ad preview shows this value.
     */
    @VisibleForTesting
    fun getReward(): Int {
        BuzzLog.d(TAG, "getReward() getBaseReward = $baseReward, getLandingReward = $landingReward")
        return baseReward + landingReward
    }

    @VisibleForTesting
    fun hasBaseReward(): Boolean = baseReward > 0

    @VisibleForTesting
    fun hasLandingReward(): Boolean = landingReward > 0

    @VisibleForTesting
    fun hasReward(): Boolean = hasBaseReward() || hasLandingReward()

    /**
     * Builds the late-initialised collaborators in dependency order: the data store first, because
     * the custom-message use case reads from it.
     */
    @VisibleForTesting
    fun init(hoverViewBase: HoverView) {
        BuzzLog.d(TAG, "init()")
        this.dataStore = getDataStore()
        this.popActionIntentUseCase = PopActionIntentUseCase()
        this.customPreviewMessageUseCase = buildCustomPreviewMessageUseCase(unitId)
        baseRewardManager = buildBaseRewardManager()
        hoverView = buildHoverView(unitId, hoverViewBase)
        // Reads `hoverView` when it runs, so after `release` a delayed run does nothing.
        showPreviewRunnable = Runnable {
            hoverView?.preview()
            BuzzLog.d(TAG, "showPreviewRunnable hoverView.preview")
        }
    }

    /**
     * Returns true when there is no unit id or the view has been released; `isReadyToShow` uses it
     * to block a show.
     */
    @SuppressLint("AndroidLogIssue")
    @VisibleForTesting
    fun isNotReady(unitId: String?): Boolean {
        return when {
            unitId.isNullOrEmpty() -> {
                Log.e(TAG, "isNotReady() unitId is empty")
                true
            }
            hoverView == null -> {
                Log.e(TAG, "isNotReady() view is gone")
                true
            }
            else -> false
        }
    }

    /**
     * A new icon view is created on every call, so each rebuild of the content also replaces the
     * icon.
     */
    @VisibleForTesting
    fun loadPopHoverContent(popMessageView: PopMessageView?): PopHoverContent {
        val pedometerActivated = BuzzAdPopPedometer.isActivated()
        val popIconView = PopIconView(context).apply { theme = popTheme }
        // Pedometer content is used only for overlay pops while the pedometer is active; in-app
        // pops always get plain content.
        return if (pedometerActivated && !isInAppPop) {
            PedometerHoverContent(
                context,
                popIconView,
                popConfig,
                popTheme,
                popMessageView
            )
        } else {
            PopHoverContent(popIconView, popTheme, popMessageView)
        }
    }

    /**
     * Routes the open through the optional interceptor; without one the pop content screen is
     * opened. The pending preview is cancelled first so the icon does not switch to preview once
     * the feed is up.
     */
    @VisibleForTesting
    fun open(stateType: HoverViewState, uriString: String?, unitId: String, entryPoint: EntryPoint?) {
        interceptFeedOpen { feedContainerType ->
            mainHandler.removeCallbacks(showPreviewRunnable)
            // The pop container gets haptic feedback that ignores global and view settings, and
            // its screen receives the message view class, article and session. The full-screen
            // container opens the feed navigator. Any other type opens nothing.
            if (feedContainerType == FeedContainerType.Pop) {
                hoverView?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING or HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING)
                popActionIntentUseCase.open(
                    context,
                    stateType,
                    unitId,
                    uriString,
                    getMessageViewClass(popMessageView),
                    nativeArticle,
                    popEventSession,
                    entryPoint
                )
            } else if (feedContainerType == FeedContainerType.FullScreen) {
                // The full-screen path uses the feed config from `popConfig` and receives only the
                // entry point.
                val feedConfig = popConfig.feedConfig
                BuzzAdFeed.createFeedNavigator(feedConfig)
                    .apply {
                        this.entryPoint = entryPoint
                        open(context)
                    }
            }
            // The message view is cleared whatever the container type, so the next content rebuild
            // starts without a preview.
            popMessageView = null
        }
    }

    /**
     * Runs `open` through the click command from the factory, so opening happens only when the
     * command executes its block.
     */
    @VisibleForTesting
    fun openContentActivity(stateType: HoverViewState, uri: Uri?, unitId: String, entryPoint: EntryPoint?) {
        // The Uri is turned into a string, and a null Uri gives a null landing URL.
        feedOpenClickCommandFactory.getClickCommand {
            open(stateType, uri?.toString(), unitId, entryPoint)
        }.execute()
    }

    /**
     * Icon-state events are handled in both modes; show, track-show and pedometer events only for
     * overlay pops. Each call adds another set of subscriptions, all of which are disposed by
     * `release`.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun registerRxBus() {
        com.zenvitec.lib.rxbus.RxBus
            .register(PopControlServicePopIconState::class.java)
            .subscribe(
                { event -> handlePopIconState(event.state) },
                { throwable -> BuzzLog.d(TAG, throwable) }
            )
            .addTo(disposables)
        // Track-show events call only `prepareAndShowPop`, so the icon content and rewards are
        // updated without showing the icon or a preview.
        if (!isInAppPop) {
            com.zenvitec.lib.rxbus.RxBus
                .register(PopControlServiceShowPop::class.java)
                .subscribe(
                    { event -> showPopWithSession(event.popParams) },
                    { throwable -> BuzzLog.d(TAG, throwable) }
                )
                .addTo(disposables)

            com.zenvitec.lib.rxbus.RxBus
                .register(PopControlServiceTrackShowPopEvent::class.java)
                .subscribe(
                    { event -> initSessionAndPrepare(event.popParams) },
                    { throwable -> BuzzLog.d(TAG, throwable) }
                )
                .addTo(disposables)

            com.zenvitec.lib.rxbus.RxBus
                .register(PedometerStepEvent::class.java)
                .subscribe(
                    { onPedometerStep(it.count) },
                    { BuzzLog.d(TAG, it) }
                )
                .addTo(disposables)
        }
    }

    /**
     * Order matters: the delayed preview is cancelled before the view is closed, and subscriptions
     * are cleared before references are dropped so no late event touches a null view. Requires
     * `init` to have run, since the runnable and reward manager are late-initialised.
     */
    fun release() {
        BuzzLog.d(TAG, "release()")
        mainHandler.removeCallbacks(showPreviewRunnable)
        hoverView?.let { view: HoverView ->
            BuzzLog.d(TAG, "onDestroy hoverView.close()")
            view.close()
        }
        clearDisposables()
        hoverViewInteractor.onDestroy()
        popMessageView = null
        popHoverContent = null
        hoverView = null
        // Clears the manager so an earlier reward is not reused later.
        baseRewardManager.clear()
    }

    /**
     * Replaces any earlier interceptor; it is read each time `open` runs.
     */
    fun setFeedOpenInterceptor(feedOpenInterceptor: (((FeedContainerType) -> Unit) -> Unit)) {
        this.feedOpenInterceptor = feedOpenInterceptor
    }

    /**
     * Requires all of these: pedometer active, overlay pop, a message view class configured, and
     * either a rewardable milestone or the step threshold reached.
     */
    @VisibleForTesting
    fun shouldShowPedometerMessageView(
        classPopPedometerMessageView: Class<out PopPedometerMessageView>?
    ): Boolean {
        return BuzzAdPopPedometer.isActivated() &&
            !isInAppPop &&
            classPopPedometerMessageView != null &&
            (hasRewardableMilestone() || isPedometerMessageThresholdReached())
    }

    /**
     * Does nothing until a view exists and params were given at construction; after `release` it
     * is always a no-op.
     */
    fun showPop() {
        if (hoverView != null && popParams != null) {
            showPop(popParams!!)
        }
    }

    /**
     * Runs a full show in order: prepare content, show the icon, set the reward mode, record the
     * show, close any open content screen, then start the preview message, which may wait for the
     * base reward. If `openFeed` is set, the feed is opened at once in the collapsed state, before
     * a delayed preview appears.
     */
    @VisibleForTesting
    fun showPop(popParams: PopParams) {
        prepareAndShowPop(popParams)
        showPopIcon(hoverView)
        refreshPopMode()
        trackShowEvent(popParams, popConfig)
        finishContentActivity()
        showPopPreviewMessageIfNeeded(popParams)
        if (popParams.openFeed) {
            openContentActivity(
                HoverViewState.Collapsed,
                popParams.uri,
                unitId,
                popParams.entryPoint
            )
        }
    }

    /**
     * The show event carries session, purpose-screen and icon attributes; with `+`, icon keys
     * replace same-named keys from the first map.
     */
    private fun trackShowEvent(popParams: PopParams, popConfig: PopConfig) {
        // Pop Attribute
        val popAttributeMap = mutableMapOf<String, Any>().apply {
            putAll(popEventTracker.buildSessionAttributeMap(popParams.popEventSession))
            putAll(popEventTracker.buildPurposeScreenAttributeMap(popParams))
        }
        val popEventTrackerEventName = if (isInAppPop) {
            PopEventTracker.EventName.INAPP_POP
        } else {
            PopEventTracker.EventName.POP
        }
        // Pop Icon Attribute
        val popIconAttributeMap = mutableMapOf<String, Any>().apply {
            putAll(popEventTracker.buildIconAttributeMap(context, popConfig, popHoverContent, popTheme))
        }
        // Show Event
        val showEventTrackerEventName = PopEventTracker.EventType.SHOW
        // The show event is recorded as in-app pop or pop, matching `getPopEventName`.
        popEventTracker.trackEvent(
            showEventTrackerEventName,
            popEventTrackerEventName,
            popAttributeMap + popIconAttributeMap
        )
        // Motion
        if (!BuzzAdPopPedometer.isActivated()) {

            // When the pedometer is not active, a second show event records whether motion was on,
            // with no attributes.
            val motionEnabledEventTrackerEventName = if (PopRemoteConfig.getInstance().motionEnabled) {
                PopEventTracker.EventName.POP_WITH_MOTION
            } else {
                PopEventTracker.EventName.POP_WITHOUT_MOTION
            }
            popEventTracker.trackEvent(
                showEventTrackerEventName,
                motionEnabledEventTrackerEventName
            )
        }
    }

    /**
     * Records a click with the same attributes and the same optional motion event as
     * `trackShowEvent`, but as a CLICK event type.
     */
    private fun trackClickEvent(popParams: PopParams, popConfig: PopConfig) {
        // Pop Attribute
        val popAttributeMap = mutableMapOf<String, Any>().apply {
            putAll(popEventTracker.buildSessionAttributeMap(popParams.popEventSession))
            putAll(popEventTracker.buildPurposeScreenAttributeMap(popParams))
        }
        val popEventTrackerEventName = if (isInAppPop) {
            PopEventTracker.EventName.INAPP_POP
        } else {
            PopEventTracker.EventName.POP
        }
        // Pop Icon Attribute
        val popIconAttributeMap = mutableMapOf<String, Any>().apply {
            putAll(popEventTracker.buildIconAttributeMap(context, popConfig, popHoverContent, popTheme))
        }
        // Click Event
        val clickEventTrackerEventName = PopEventTracker.EventType.CLICK
        popEventTracker.trackEvent(
            clickEventTrackerEventName,
            popEventTrackerEventName,
            popAttributeMap + popIconAttributeMap
        )
        // Motion
        if (!BuzzAdPopPedometer.isActivated()) {
            val motionEnabledEventTrackerEventName = if (PopRemoteConfig.getInstance().motionEnabled) {
                PopEventTracker.EventName.POP_WITH_MOTION
            } else {
                PopEventTracker.EventName.POP_WITHOUT_MOTION
            }
            popEventTracker.trackEvent(
                clickEventTrackerEventName,
                motionEnabledEventTrackerEventName
            )
        }
    }

    /**
     * Rebuilds the hover content from the current message view and rebinds the content interface
     * so clicks use these params.
     */
    private fun updatePreviewAndTrack(showMessagePreview: Boolean, popParams: PopParams) {
        updatePopHoverContent()
        bindContentActivityInterface(showMessagePreview, popParams)
    }

    /**
     * The bound interface holds `showMessagePreview` and `popParams`, so every show or preview
     * replaces it to keep clicks tied to the latest params.
     */
    private fun bindContentActivityInterface(showMessagePreview: Boolean, popParams: PopParams) {
        val contentActivityInterface = object : HoverViewInteractor.ContentActivityInterface {
            override fun open(stateType: HoverViewState) {
                feedOpenClickCommandFactory.getClickCommand {
                    // A landing URL is used only when the custom message was shown and the tap
                    // came from the preview state; that tap also increments the click count.
                    val landingUrl = if (showMessagePreview && stateType is HoverViewState.Previewed) {
                        customPreviewMessageUseCase.getLandingUrl().also {
                            customPreviewMessageUseCase.increaseClickCount()
                        }
                    } else {
                        null
                    }
                    // The click is recorded inside the command's block, so it is counted only when
                    // the command runs the block.
                    trackClickEvent(popParams, popConfig)
                    open(stateType, landingUrl, unitId, popParams.entryPoint)
                }.execute()
            }

            override fun close() {
                finishContentActivity()
            }
        }
        hoverViewInteractor.setContentActivityInterface(contentActivityInterface)
    }

    /**
     * Returns early when the view is missing, the unit id is empty or the view is hidden;
     * otherwise it updates the landing reward, the hide position and the content, still with no
     * custom-message landing.
     */
    private fun prepareAndShowPop(popParams: PopParams) {
        if (!isReadyToShow()) {
            return
        }
        // `isReadyToShow` has already rejected a null `hoverView`.
        hoverView = hoverView ?: buildHoverView(unitId, hoverViewBase)
        // Only the landing reward comes from the params; the base reward keeps its last value
        // until the next lookup.
        landingReward = popParams.totalReward
        // Needs the cached or display inset, so `dataStore` must already be set by `init`.
        hoverView?.setPositionToHide(getHoverViewPositionToHide())
        updatePreviewAndTrack(false, popParams)
    }

    /**
     * Adds the view to the window and collapses it to the icon; with a null view it does nothing.
     */
    private fun showPopIcon(hoverView: HoverView?) {
        BuzzLog.d(TAG, "showPopIcon()")
        if (hoverView == null) {
            return
        }

        hoverView.addToWindow()
        hoverView.collapse()

        // The motion event goes out only when remote config enables motion and the pedometer is
        // inactive, the same condition `trackShowEvent` uses.
        if (PopRemoteConfig.getInstance().motionEnabled && !BuzzAdPopPedometer.isActivated()) {
            com.zenvitec.lib.rxbus.RxBus.publish(PopMotionEvent())
        }
    }

    /**
     * Only runs from the collapsed state; it then builds the message view, rebuilds content, shows
     * the icon and schedules the preview 500 ms later.
     */
    private fun showPopPreviewMessage(popParams: PopParams) {
        BuzzLog.d(TAG, "showPopPreviewMessage")
        // This keeps a preview from interrupting an expanded or hidden view, for example when the
        // content screen is open.
        if (hoverView?.state !is HoverViewState.Collapsed) {
            BuzzLog.d(
                TAG,
                "showPopPreviewMessage called but HoverViewStateType is not COLLAPSED. Do not show pop preview message"
            )
            return
        }
        val showPreview = popParams.showPreview
        val showCustomPreviewMessage = popParams.showCustomPreviewMessage
        val isAnonymous = isAnonymousUsecase.execute()
        val message = customPreviewMessageUseCase.getMessage()
        popMessageView = buildPopMessageView(
            showPreview,
            showCustomPreviewMessage,
            isAnonymous,
            message,
            unitId
        )
        // The custom-message flag is derived from the built view's type, so a custom message that
        // loses to the anonymous view does not use the landing URL.
        updatePreviewAndTrack(popMessageView is PopCustomMessageView, popParams)
        showPopIcon(hoverView)
        refreshPopMode()
        popMessageView?.let { messageView ->
            hoverViewInteractor.addOnPreviewInteractionListener(messageView)
            // Only a custom message records a last-shown time and an impression count.
            if (popMessageView is PopCustomMessageView) {
                customPreviewMessageUseCase.setLastShownTime(System.currentTimeMillis())
                customPreviewMessageUseCase.increaseImpressionCount()
            }
            // The pending post is removed before posting again, so repeated calls leave a single
            // preview 500 ms after the last one.
            mainHandler.removeCallbacks(showPreviewRunnable)
            mainHandler.postDelayed(showPreviewRunnable, 500L)
        }
    }

    /**
     * Treats a hidden view as not ready because the hidden state means the content screen is open.
     */
    private fun isReadyToShow(): Boolean {
        when {
            isNotReady(unitId) -> {
                BuzzLog.e(TAG, "Insufficient params. fail to show pop")
                return false
            }
            hoverView?.state is HoverViewState.Hidden -> {
                BuzzLog.d(
                    TAG,
                    "showPop called but hoverView state hidden (PopContentActivity is open)"
                )
                return false
            }
            else -> return true
        }
    }

    private fun refreshPopMode() {
        notifyPopModeFromReward()
    }

    /**
     * REWARD_READY when either base or landing reward is above zero, otherwise IDLE.
     */
    private fun notifyPopModeFromReward() {
        if (hasReward()) {
            hoverViewInteractor.notifyPopModeChanged(
                HoverViewInteractor.PopState.REWARD_READY
            )
        } else {
            hoverViewInteractor.notifyPopModeChanged(
                HoverViewInteractor.PopState.IDLE
            )
        }
    }

    /**
     * Looks up the platform status bar height dimension by name and uses 0 when the resource is
     * not found.
     */
    private fun getStatusBarHeight(): Int {
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) {
            context.resources.getDimensionPixelSize(resId)
        } else {
            0
        }
    }

    /**
     * True when steps since the last rewarded milestone reach the configured percent of the gap to
     * the next unrewarded one. Example: milestones at 1000 (rewarded) and 3000, 2500 steps,
     * threshold 50: 1500 >= 2000 * 50 / 100 = 1000, so true. With every milestone rewarded there
     * is no next milestone and the result is false.
     */
    private fun isPedometerMessageThresholdReached(): Boolean {
        val milestones = BuzzAdPopPedometer.getMilestones()
        // An index of 0 means nothing is rewarded yet, so the previous milestone is taken as step
        // 0.
        val firstUnrewardedIndex = milestones.findFirstUnrewardedIndex()
        val previousRewardedMilestone = if (firstUnrewardedIndex - 1 >= 0) {
            milestones[firstUnrewardedIndex - 1]
        } else {
            null
        }
        val nextRewardableMilestone = if (firstUnrewardedIndex != -1) {
            milestones[firstUnrewardedIndex]
        } else {
            null
        }

        nextRewardableMilestone?.let {
            val currentStepCount = BuzzAdPopPedometer.getStepCount() - (previousRewardedMilestone?.step ?: 0)
            val milestoneRequiredStep = nextRewardableMilestone.step - (previousRewardedMilestone?.step ?: 0)
            // A missing pedometer config gives a threshold of 0, so any progress at or past the
            // previous milestone counts as reached.
            val thresholdCount = milestoneRequiredStep * (popConfig.pedometerConfig?.pedometerMessageViewVisibleThreshold ?: 0f) / 100f

            return currentStepCount >= thresholdCount
        }

        return false
    }

    /**
     * Delegates to the pedometer, which reports a milestone whose reward can be claimed now, or
     * null.
     */
    private fun hasRewardableMilestone(): Boolean {
        return BuzzAdPopPedometer.getRewardableMilestone() != null
    }

    /**
     * Used as the event name for idle and drag-close events.
     */
    private fun getPopEventName(): PopEventTracker.EventName {
        return if (isInAppPop) {
            PopEventTracker.EventName.INAPP_POP
        } else {
            PopEventTracker.EventName.POP
        }
    }

    /**
     * Looks up the base reward off the main thread and runs `block` on the main thread with it. On
     * any failure, including a one-second timeout, the base reward becomes 0 and `block` still
     * runs, so the preview is never left waiting. The subscription is not stored in `disposables`,
     * so `release` does not cancel it.
     */
    @SuppressLint("CheckResult")
    private fun getAvailableBaseRewardAndExecute(popParams: PopParams, block: (PopParams) -> Unit) {
        BuzzLog.d(TAG, "getAvailableBaseRewardAndExecute")

        // `onErrorReturn` sits before `timeout`, so lookup errors become 0, but a timeout is
        // raised after it and reaches the error callback below.
        getAvailableBaseReward()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { 0 }
            .timeout(1, TimeUnit.SECONDS)
            .subscribe(
                { baseReward ->
                    this.baseReward = baseReward
                    block(popParams)
                    BuzzLog.d(TAG, "getAvailableBaseReward onSuccess $baseReward")
                },
                {
                    // Posted to the main looper so the error path updates state and runs `block`
                    // on the main thread, the same as the success path.
                    Handler(Looper.getMainLooper()).post {
                        baseReward = 0
                        block(popParams)
                        BuzzLog.d(TAG, "getAvailableBaseReward onError $it")
                    }
                }
            )
    }

    /**
     * Uses the display cutout, which is null on screens without one; the caller only calls this on
     * API 29 and above.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getSafeInsetTop(windowManager: WindowManager): Int? {
        val cutout = windowManager.defaultDisplay.cutout
        return cutout?.safeInsetTop
    }

    /**
     * Returns the stored inset when there is one; otherwise it reads the cutout on API 29+ and
     * stores it only if it is non-null. Below API 29 it returns null every time and stores
     * nothing.
     */
    private fun getSystemWindowInsetTop(windowManager: WindowManager): Int? {
        // Once a value is stored it is used from then on, without reading the display again.
        return dataStore.get("buzzad-pop-system-window-inset-top", Int::class.java) ?: run {
            val safeInsetTop = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getSafeInsetTop(windowManager)
            } else {
                null
            }
            safeInsetTop?.let {
                dataStore.set("buzzad-pop-system-window-inset-top", safeInsetTop)
            }
            safeInsetTop
        }
    }

    /**
     * Updates the session before showing so show and click events carry the new session.
     */
    private fun showPopWithSession(popParams: PopParams) {
        popEventSession = popParams.popEventSession
        showPop(popParams)
    }

    /**
     * Also takes the new session, but only prepares content and rewards without showing the icon.
     */
    private fun initSessionAndPrepare(popParams: PopParams) {
        popEventSession = popParams.popEventSession
        prepareAndShowPop(popParams)
    }

    /**
     * Any step event sets the mode back to IDLE, even when a reward is pending; the count is only
     * logged.
     */
    private fun onPedometerStep(count: Long) {
        BuzzLog.d(TAG, "pedometerStep = $count")
        hoverViewInteractor.notifyPopModeChanged(HoverViewInteractor.PopState.IDLE)
    }

    /**
     * COLLAPSE rebuilds content and shows the icon with the current reward mode, HIDE moves it
     * aside, CLOSE closes it; other values are ignored.
     */
    private fun handlePopIconState(state: PopIconState) {
        when (state) {
            PopIconState.COLLAPSE -> {
                BuzzLog.d(
                    TAG,
                    "popControlServicePopIconState PopIconState.COLLAPSE showPopIcon"
                )
                updatePopHoverContent()
                showPopIcon(hoverView)
                refreshPopMode()
            }
            PopIconState.HIDE -> {
                // A closed view isn't hidden; the close-button event is published instead, the
                // same one `onHidden` sends.
                if (hoverView?.state is HoverViewState.Closed) {
                    publishCloseButtonEvent()
                } else {
                    hoverView?.hide()
                    BuzzLog.d(
                        TAG,
                        "popControlServicePopIconState PopIconState.HIDE hoverView.hide"
                    )
                }
            }
            PopIconState.CLOSE -> {
                hoverView?.close()
                BuzzLog.d(
                    TAG,
                    "popControlServicePopIconState PopIconState.CLOSE hoverView.close"
                )
            }
            else -> {}
        }
    }

    private fun publishCloseButtonEvent() {
        RxBus.publish(PopContentActivityCloseButton())
    }

    /**
     * `clear` disposes the subscriptions, and the container can still take new ones afterwards.
     */
    private fun clearDisposables() {
        disposables.clear()
    }

    /**
     * Returns -1 when every milestone is rewarded, which the threshold check treats as "no next
     * milestone".
     */
    private fun List<Milestone>.findFirstUnrewardedIndex(): Int {
        return this.indexOfFirst { milestone -> !milestone.rewarded }
    }

    /**
     * Builds new content, installs it, then moves the interaction listener from the previous
     * content to the new one, so only the installed content gets pop interactions.
     */
    private fun updatePopHoverContent() {
        val content: PopHoverContent = loadPopHoverContent(popMessageView)
        hoverView?.setHoverContent(content)
        popHoverContent?.let { previousContent ->
            hoverViewInteractor.removeOnPopInteractionListener(previousContent)
        }
        hoverViewInteractor.addOnPopInteractionListener(content)
        this.popHoverContent = content
    }

    /**
     * The anonymous view is updated with its own duration right after creation.
     */
    private fun buildAnonymousView(): PopMessageView {
        return PopMessageViewFactory(context).createAnonymousView(
            popConfig.popAnonymousMessageViewClass
        ).also { view ->
            view.updateView(view.durationInSeconds)
        }
    }

    /**
     * Null when there is no message view, e.g. after a previous `open` cleared it.
     */
    private fun getMessageViewClass(popMessageView: PopMessageView?): Class<out PopMessageView>? {
        return popMessageView?.javaClass
    }

    /**
     * `invoke` returns Unit, which is non-null, so the default Pop container is used only when no
     * interceptor is set.
     */
    private fun interceptFeedOpen(onContinue: (FeedContainerType) -> Unit) {
        feedOpenInterceptor?.invoke(onContinue) ?: onContinue.invoke(FeedContainerType.Pop)
    }

    /**
     * Read each time idle fires, so it follows the current config.
     */
    private fun getPopIdleMode(popConfig: PopConfig) = popConfig.popIdleMode

    /**
     * Anonymous users get their preview at once without a reward lookup. Others get a preview only
     * when `showPreview` is set, and only after the base reward lookup finishes or falls back to
     * 0.
     */
    private fun showPopPreviewMessageIfNeeded(popParams: PopParams) {
        BuzzLog.d(TAG, "showPopPreviewMessageIfNeeded")

        if (isAnonymousUsecase.execute()) {
            showPopPreviewMessage(popParams)
        } else if (popParams.showPreview) {
            getAvailableBaseRewardAndExecute(popParams, ::showPopPreviewMessage)
        }
    }

    /**
     * Tag shared by every log call in this class.
     */
    companion object {
        const val TAG: String = "PopHoverViewController"
    }
}
