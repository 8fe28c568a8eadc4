/*
 * Backs a feed promotion entry point. init stores the promotion, builds an event tracker and a
 * navigator for it, and starts fetching the base reward amount. The amount is fetched on an IO
 * thread and emitted on the main thread through baseRewardAmount; 0 is emitted when the fetch
 * fails or cannot start. onImpressed logs a slide show event and fetches again, while onClick logs
 * a click and emits on openFeed. clear disposes pending fetches and drops the promotion, tracker
 * and navigator, so tracking after clear logs nothing.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEntryPointEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeed
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.navigation.BuzzAdNavigator
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class FeedPromotionViewModel @Inject constructor(
    private val feedConfig: FeedConfig,
    private val authManager: AuthManager,
    private val baseRewardUseCase: BaseRewardUseCase,
) {
    /**
     * Set by init and nulled by clear; the tracking helpers read its placement type and skip
     * logging while it is null.
     */
    var feedPromotion: FeedPromotion? = null
    /**
     * Null before init and after clear; otherwise it carries an entry point built from the
     * promotion's unit id.
     */
    var navigator: BuzzAdNavigator? = null

    private val disposables = CompositeDisposable()

    private var baseRewardDisposable: Disposable? = null

    private var eventTracker: FeedEntryPointEventTracker? = null

    /**
     * Holds no last value, so only observers subscribed at emission time receive the amount;
     * subscribe before calling init or onImpressed.
     */
    val baseRewardAmount = PublishSubject.create<Int>()

    /**
     * Emits on every onClick, right after the click is tracked.
     */
    val openFeed = PublishSubject.create<Unit>()

    /**
     * Read from authManager on every access, so fetchBaseRewardAmount reads the profile several
     * times rather than once.
     */
    private val userProfile: UserProfile
        get() = authManager.userProfile

    /**
     * Precondition: fromPlacementType must be CAROUSEL, or createNavigator throws
     * IllegalStateException after feedPromotion and eventTracker are already set, and no fetch
     * starts.
     */
    fun init(feedPromotion: FeedPromotion) {
        this.feedPromotion = feedPromotion
        eventTracker = FeedEntryPointEventTracker(feedPromotion.fromUnitId)
        navigator = createNavigator(feedPromotion.fromPlacementType, feedPromotion.fromUnitId)
        // Every call replaces the previous fetch's subscription in disposables; clear() disposes it.
        subscribeBaseRewardAmount()
    }

    fun clear() {
        // clear keeps the composite usable, unlike dispose, so a later init or onImpressed can
        // subscribe again.
        disposables.clear()
        eventTracker = null
        navigator = null
        feedPromotion = null
    }

    fun onClick() {
        trackCarouselSlideClick()
        openFeed.onNext(Unit)
    }

    fun onImpressed() {
        trackCarouselSlideShow()
        // Each impression starts a new fetch, so repeated impressions can emit baseRewardAmount
        // more than once.
        subscribeBaseRewardAmount()
    }

    private fun subscribeBaseRewardAmount() {
        // CompositeDisposable.remove also disposes the old subscription, so at most one fetch
        // stays active and a stale result is not published.
        baseRewardDisposable?.let { disposables.remove(it) }
        baseRewardDisposable = fetchBaseRewardAmount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ amount ->
                publishBaseRewardAmount(amount)
            }, { throwable ->
                // On failure, publish zero so observers still get a value
                BuzzLog.d(TAG, throwable)
                publishBaseRewardAmount(0)
            })
            .addTo(disposables)
    }

    private fun fetchBaseRewardAmount(): Single<Int> {
        // Fails without a network call when the config has no unit id or the profile is invalid;
        // the error path then publishes 0.
        return if (feedConfig.unitId == null || !isUserProfileValid(userProfile)) {
            Single.error(Throwable("Cannot fetch base reward amount"))
        } else {
            baseRewardUseCase.fetchFeedBaseReward(
                publisherUserId = userProfile.userId,
                adId = userProfile.adId,
                deviceId = userProfile.userDeviceId,
                unitId = feedConfig.unitId,
            ).map { baseReward -> baseReward.amount }
        }
    }

    private fun isUserProfileValid(userProfile: UserProfile?): Boolean {
        // The safe call makes a null profile false. Example: userId set, adId null gives false;
        // both set but isNotRegistered true also gives false.
        return userProfile?.userId != null && userProfile.adId != null && !userProfile.isNotRegistered
    }

    private fun publishBaseRewardAmount(amount: Int) {
        baseRewardAmount.onNext(amount)
    }

    private fun trackCarouselSlideShow() {
        // takeUnless with != keeps only CAROUSEL. Any other type becomes null, so let never runs
        // and nothing is logged.
        feedPromotion?.fromPlacementType?.takeUnless {
            it != PlacementType.CAROUSEL
        }?.let {
            eventTracker?.trackEvent(
                FeedEntryPointEventTracker.EventType.CAROUSEL_SLIDE_SHOW,
                FeedEntryPointEventTracker.EventName.FEED_ENTRY,
            )
        }
    }

    private fun trackCarouselSlideClick() {
        feedPromotion?.fromPlacementType?.takeUnless {
            it != PlacementType.CAROUSEL
        }?.let {
            eventTracker?.trackEvent(
                FeedEntryPointEventTracker.EventType.CAROUSEL_SLIDE_CLICK,
                FeedEntryPointEventTracker.EventName.FEED_ENTRY,
            )
        }
    }

    private fun createNavigator(placementType: PlacementType, fromUnitId: String): BuzzAdNavigator {
        // Only CAROUSEL maps to a type; every other placement reaches error and throws
        // IllegalStateException.
        val type = toEntryPointType(placementType)
            ?: error("Invalid PlacementType: $placementType")
        // The navigator comes from feedConfig, and its entryPoint then records the slide type and
        // the source unit.
        return BuzzAdFeed.createFeedNavigator(feedConfig).apply {
            entryPoint = EntryPoint(
                type = type,
                unitId = fromUnitId,
            )
        }
    }

    private fun toEntryPointType(placementType: PlacementType): EntryPoint.Type? =
        when (placementType) {
            PlacementType.CAROUSEL -> EntryPoint.Type.CAROUSEL_SLIDE
            else -> null
        }

    companion object {
        private const val TAG = "FeedPromotionViewModel"
    }
}
