/*
 * Preloads feed items for every request described by the feed remote config. preload refuses when
 * privacy consent is missing or a preload is already running. Otherwise it raises a running flag,
 * loads the config on the io scheduler and resets the feed loader. It then fetches each request
 * with refresh on and merges the results, so the returned Completable fails only if every request
 * failed. The flag is lowered in doFinally once the chain ends, whether it completes, errors or is
 * disposed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain

import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedItemLoaderManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRequestData
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager
import com.zenvitec.lib.BuzzLog
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

internal class PreloaderUseCase @Inject constructor(
    var feedConfig: FeedConfig,
    var privacyPolicyManager: PrivacyPolicyManager,
    var feedRemoteConfigService: FeedRemoteConfigService,
    var feedItemLoaderManager: FeedItemLoaderManager,
) {
    /**
     * This is true from the moment startPreload builds the chain until that chain terminates or is
     * disposed. A second preload in that window gets a WAITING_FOR_RESPONSE error.
     */
    private var isRunning = false

    private val disposables = CompositeDisposable()

    fun preload(): Completable =
        when {
            // Consent is checked before the running flag, so without consent the error is always
            // the privacy one.
            !privacyPolicyManager.isConsentGranted() -> {
                BuzzLog.w(TAG, "Fail to preload:Privacy Policy is not accepted.")
                Completable.error(AdError(IllegalStateException("Failed to Load ads: Privacy Policy is not accepted.")))
            }

            isRunning -> {
                BuzzLog.w(TAG, "Fail to preload: Already preloading")
                Completable.error(AdError(ApiException.ErrorType.WAITING_FOR_RESPONSE))
            }

            else -> startPreload()
        }

    private fun startPreload(): Completable {
        // The flag is set when the chain is built, before anyone subscribes to it.
        isRunning = true
        return feedRemoteConfigService
            .feedRemoteConfig
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { logRemoteConfigFailure(it) }
            .flatMapCompletable { preloadAllRequests(this, it) }
            .doFinally { resetRunning(this) }
    }

    private fun logRemoteConfigFailure(throwable: Throwable) {
        BuzzLog.e(TAG, "Failed to load FeedRemoteConfigRecord", throwable)
    }

    private fun preloadAllRequests(
        useCase: PreloaderUseCase,
        it: FeedRemoteConfig,
    ): CompletableSource {
        val feedListItemLoader = useCase.feedItemLoaderManager.getFeedListItemLoader(useCase.feedConfig)
        // The reset happens once the config has arrived and before any request is fetched.
        feedListItemLoader.reset()
        // This produces one Completable per request data entry; for example, three entries give
        // three fetches judged together.
        return it.getAllRequestData()
            .map {
                useCase.preloadRequest(feedListItemLoader, it)
            }.let { useCase.judgePreloadResult(it) }
    }

    @VisibleForTesting
    fun judgePreloadResult(results: List<Completable>): Completable =
        Single
            .zip(
                results.map {
                    it
                        .andThen(Single.defer { createSuccessSource() })
                        .onErrorReturn { toFailureResult(it) }
                },
            ) { toResultList(it) }
            .map { checkResults(it) }
            .ignoreElement()

    private fun createSuccessSource(): SingleSource<PreloadFeedResult> = Single.just(PreloadFeedResultSuccess())

    /**
     * The cast holds because every zipped source emits a PreloadFeedResult.
     */
    private fun toResultList(it: Array<out Any>) = it.toList() as List<PreloadFeedResult>

    private fun toFailureResult(throwable: Throwable): PreloadFeedResult = PreloadFeedResultFailed(throwable)

    // Fails only when every request failed, rethrowing the first error.
    private fun checkResults(result: List<PreloadFeedResult>) {
        val errors =
            result.filter { it is PreloadFeedResultFailed }
                .map { it as PreloadFeedResultFailed }
        // With 3 results and 2 failures the sizes differ and the preload completes; with 3 of 3
        // failed, errors[0] is thrown inside map, which errors the Single and so the Completable.
        if (result.size == errors.size) {
            throw errors[0].throwable
        }
    }

    private fun resetRunning(useCase: PreloaderUseCase) {
        // This is called from doFinally, so a later preload may start after success, error or
        // disposal.
        useCase.isRunning = false
    }

    /**
     * A null request data gives null filters and no articles, because == true turns a null flag
     * into false.
     */
    private fun preloadRequest(
        feedListItemLoader: FeedListItemLoader,
        data: FeedRequestData?,
    ): Completable =
        preloadFeed(
            feedListItemLoader,
            data?.revenueTypes,
            data?.categories,
            data?.cpsCategories,
            data?.shouldLoadArticle == true,
        )

    private fun preloadFeed(
        feedListItemLoader: FeedListItemLoader,
        adRevenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        shouldLoadArticle: Boolean,
    ): Completable =
        feedListItemLoader
            .fetch(
                refresh = true,
                revenueTypes = adRevenueTypes,
                categories = categories,
                cpsCategories = cpsCategories,
                loadArticle = shouldLoadArticle,
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .ignoreElement()
            .doOnError { logFeedItemsFailure(it) }

    private fun logFeedItemsFailure(e: Throwable) {
        BuzzLog.w(TAG, "Fail to get Feed items:$e")
    }

    /**
     * These marker types let zip carry each request's outcome as a value instead of an error.
     */
    private abstract class PreloadFeedResult

    private class PreloadFeedResultSuccess : PreloadFeedResult()

    private class PreloadFeedResultFailed(
        val throwable: Throwable,
    ) : PreloadFeedResult()

    companion object {
        private const val TAG = "PreloaderUseCase"
    }
}
