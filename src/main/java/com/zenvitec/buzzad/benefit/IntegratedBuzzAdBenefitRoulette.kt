/*
 * Connects the benefit SDK to a roulette game object and reports back through listener callbacks.
 * init stores the feed config, profile use case and remote config service, then initializes the
 * game, publishes themed button colors over RxBus and registers a session-ready receiver that may
 * load a profile. checkRouletteAvailability takes one of two paths: with no profile set, it
 * fetches an external profile and sets it first; otherwise it launches directly. Both paths read
 * the remote feed-roulette flag, hand it to the game, then launch. Every subscription is added to
 * one CompositeDisposable, and init must run first because the lateinit fields are read by later
 * calls.
 */
package com.zenvitec.buzzad.benefit

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.usecase.GetExternalProfileUseCase
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService
import com.zenvitec.buzzad.benefit.util.SessionEventBroadcastManager
import com.zenvitec.buzzresource.ZenvitecButtonConfig
import com.zenvitec.buzzroulette.eventbus.RouletteSetButtonConfigEvent
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailabilityListener
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailableTicketCountListener

class IntegratedBuzzAdBenefitRoulette(
    private val context: Context,
    private val appId: String,
    private val buzzRoulette: SdkFeedGame
) : BuzzAdBenefitRoulette {
    /**
     * Collects the subscriptions from availability checks, ticket counts and profile loading so
     * they share one lifetime.
     */
    private val disposables = CompositeDisposable()
    /**
     * Stays null until init; a null here makes checkRouletteAvailability throw when no profile is
     * set, and makes the session receiver skip profile loading.
     */
    private var feedConfig: FeedConfig? = null
    /**
     * Reading either lateinit field before init throws UninitializedPropertyAccessException, so
     * every Rx method below depends on init having run.
     */
    private lateinit var getExternalProfileUseCase: GetExternalProfileUseCase
    private lateinit var buzzAdBenefitRemoteConfigService: BuzzAdBenefitRemoteConfigService

    override fun checkRouletteAvailability(
        context: Context,
        userProfile: UserProfile,
        rouletteAvailabilityListener: RouletteAvailabilityListener
    ) {
        // Both branches yield the game's launch result as a Single of Boolean, so the same
        // threading and subscriber apply to either path.
        val disposable = (
            if (!buzzRoulette.isProfileSet()) {
                // This throw happens while the chain is being built, before subscribe, so it
                // reaches the caller rather than onNotAvailable.
                val feedConfig = this.feedConfig ?: throw IllegalStateException("FeedConfig is not set")
                setRouletteProfileUserAndLaunch(context, userProfile, feedConfig.unitId)
            } else {
                rouletteLaunch(context)
            }
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { success -> notifyAvailability(rouletteAvailabilityListener, success) },
                { rouletteAvailabilityListener.onNotAvailable() }
            )
        disposables.add(disposable)
    }

    override fun init(
        feedConfig: FeedConfig?,
        getExternalProfileUseCase: GetExternalProfileUseCase,
        buzzAdBenefitRemoteConfigService: BuzzAdBenefitRemoteConfigService
    ) {
        this.feedConfig = feedConfig
        this.getExternalProfileUseCase = getExternalProfileUseCase
        this.buzzAdBenefitRemoteConfigService = buzzAdBenefitRemoteConfigService
        // Fields are assigned before this call so the receiver it registers sees the stored
        // feedConfig and use case.
        initBuzzRoulette()
    }

    override fun startRoulette(activity: Activity, rouletteStartListener: RouletteStartListener) {
        // The listener is wrapped in RouletteStartCallback, which adapts it to the game's start
        // callback.
        buzzRoulette.start(activity, RouletteStartCallback(rouletteStartListener))
    }

    @VisibleForTesting
    fun isFeedRouletteEnabled(): Single<Boolean> = buzzAdBenefitRemoteConfigService.isFeedRouletteEnabled()

    override fun getAvailableRouletteTicketCount(
        rouletteAvailableTicketCountListener: RouletteAvailableTicketCountListener
    ) {
        // An error is turned into a count of 0, so the listener receives a number whether the
        // fetch succeeds or fails.
        val disposable = getBuzzRouletteNotificationCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { rouletteAvailableTicketCountListener.onCountFetched(it) },
                { rouletteAvailableTicketCountListener.onCountFetched(0) }
            )
        disposables.add(disposable)
    }

    @VisibleForTesting
    fun initBuzzRoulette() {
        buzzRoulette.init(context.applicationContext as Application, appId)
        // Sends the game a button style built from the global theme's primary shades plus the
        // overlay ripple color, with null as the second event argument.
        RxBus.publish(
            RouletteSetButtonConfigEvent(
                ZenvitecButtonConfig
                    .Builder(context)
                    .defaultButtonColor(BuzzAdTheme.globalTheme.colorPrimaryLightest(context))
                    .pressedButtonColor(BuzzAdTheme.globalTheme.colorPrimaryLighter(context))
                    .rippleButtonColor(ContextCompat.getColor(context, R.color.bz_background_overlay_ripple))
                    .defaultTextColor(BuzzAdTheme.globalTheme.colorPrimary(context))
                    .pressedTextColor(BuzzAdTheme.globalTheme.colorPrimaryDark(context))
                    .build(),
                null
            )
        )

        SessionEventBroadcastManager.registerSessionReadyBroadcastReceiver(
            context,
            object : BroadcastReceiver() {
                // Runs when the session becomes ready and uses the SDK singleton's current
                // profile; an empty userId skips loading, and a null adId becomes an empty string.
                override fun onReceive(context: Context, intent: Intent) {
                    val userProfile = BuzzAdBenefit.getInstance().core.userProfile
                    if (!TextUtils.isEmpty(userProfile.userId)) {
                        setProfileFromFeedConfig(userProfile.adId.orEmpty(), feedConfig)
                    }
                }
            },
            BuzzAdBenefit.getInstance().core.userProfile
        )
    }

    /**
     * The flag is fetched on io, then the flatMap runs on the main thread, so setZenvitecEnabled
     * always precedes launch. doOnError only logs, so the error still reaches the subscriber.
     */
    @VisibleForTesting
    fun rouletteLaunch(context: Context) = isFeedRouletteEnabled()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap {
            setBuzzRouletteZenvitecEnabled(it)
            buzzRouletteLaunch(context)
        }
        .doOnError { e -> BuzzLog.e(TAG, "Fail to get isFeedRouletteEnabled: $e") }

    @VisibleForTesting
    fun buzzRouletteLaunch(context: Context): SingleSource<Boolean> {
        return buzzRoulette.launch(context)
    }

    /**
     * Order is fixed: fetch the external profile, set it with the ad id, read the remote flag,
     * pass it to the game, then launch. A failure at any step skips the rest and is logged before
     * reaching the subscriber.
     */
    @VisibleForTesting
    fun setRouletteProfileUserAndLaunch(
        context: Context,
        profile: UserProfile,
        unitId: String
    ) = getExternalProfile(unitId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap {
            setBuzzRouletteProfile(it, profile.adId.orEmpty())
            isFeedRouletteEnabled()
        }
        .flatMap {
            setBuzzRouletteZenvitecEnabled(it)
            buzzRouletteLaunch(context)
        }
        .doOnError { e -> BuzzLog.e(TAG, "Fail to setRouletteProfileUserAndLaunch: $e") }

    @VisibleForTesting
    fun setBuzzRouletteZenvitecEnabled(isFeedRouletteEnabled: Boolean) {
        buzzRoulette.setZenvitecEnabled(isFeedRouletteEnabled)
    }

    fun setBuzzRouletteProfile(externalProfile: ExternalProfile, adId: String) {
        buzzRoulette.setProfile(externalProfile, adId)
    }

    fun getBuzzRouletteNotificationCount(): Single<Int> {
        return buzzRoulette.getNotificationCount()
    }

    fun getExternalProfile(unitId: String): Single<ExternalProfile> {
        return getExternalProfileUseCase.execute(unitId)
    }

    /**
     * The isProfileSet check keeps an existing profile from being replaced. Failures are only
     * logged, leaving the profile unset until checkRouletteAvailability loads one.
     */
    private fun setProfileFromFeedConfig(adid: String, feedConfig: FeedConfig?) {
        if (!buzzRoulette.isProfileSet() && feedConfig != null) {
            val disposable = getExternalProfileUseCase.execute(feedConfig.unitId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { externalProfile -> setBuzzRouletteProfile(externalProfile, adid) },
                    { e -> BuzzLog.e(TAG, "Fail to get externalProfile: $e") }
                )
            disposables.add(disposable)
        }
    }

    private fun notifyAvailability(
        rouletteAvailabilityListener: RouletteAvailabilityListener,
        success: Boolean
    ) {
        // A successful launch is not enough; the game must also report itself available, otherwise
        // the listener hears onNotAvailable.
        if (success && buzzRoulette.isAvailable()) {
            rouletteAvailabilityListener.onAvailable()
        } else {
            rouletteAvailabilityListener.onNotAvailable()
        }
    }

    companion object {
        const val TAG = "BuzzAdBenefitRoulette"
    }
}
