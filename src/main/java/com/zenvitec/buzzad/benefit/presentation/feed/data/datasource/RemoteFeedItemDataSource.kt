/*
 * Builds feed list items by requesting ads and, when asked, native articles through two
 * callback-based loaders, then merges both results into one Single. Each subscription keeps the
 * outcome of both requests in local variables. Every callback records its result and calls
 * handleResponse, which emits nothing until each needed request has answered and then emits an
 * error or the blended list. reset swaps in new loaders for the same unit, and save always throws.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleLoader
import com.zenvitec.buzzad.benefit.presentation.common.CompatibilityChecker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.blender.Blender
import com.zenvitec.buzzad.benefit.presentation.feed.blender.DefaultBlender
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem

import io.reactivex.Single
import io.reactivex.SingleEmitter

class RemoteFeedItemDataSource(
    private val feedConfig: FeedConfig,
    private val defaultBlender: Blender,
    private var adsLoader: AdsLoader,
    private var articlesLoader: NativeArticleLoader
) : FeedItemDataSource {
    /**
     * Read once at construction; reset builds its new loaders from this value.
     */
    private val unitId: String = feedConfig.unitId

    /**
     * Builds a DefaultBlender from the unit's benefit settings, plus fresh loaders, all keyed to
     * feedConfig.unitId.
     */
    constructor(feedConfig: FeedConfig, unitManager: UnitManager) :
        this(feedConfig, DefaultBlender(unitManager.getBenefitSettings(feedConfig.unitId)), AdsLoader((feedConfig.unitId)), NativeArticleLoader(feedConfig.unitId))

    private fun loadItems(
        refresh: Boolean,
        revenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        loadArticles: Boolean
    ): Single<List<FeedListItem>> {
        // Single.create runs this block for each subscriber, so every subscription starts new
        // requests and gets its own result variables.
        return Single.create<List<FeedListItem>> { emitter ->
            var adError: AdError? = null
            var articleError: AdError? = null
            var ads: List<Ad>? = null
            var articles: List<NativeArticle>? = null
            val articlesEnabled = loadArticles

            adsLoader.load(object : AdsLoader.OnAdsLoadedListener {
                override fun onAdsLoaded(loadedAds: MutableCollection<Ad>) {
                    // An empty result is reported through onError as EMPTY_RESPONSE, which leaves
                    // ads null so the article outcome decides what is emitted.
                    if (loadedAds.isEmpty()) {
                        onError(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
                        return
                    }
                    ads = loadedAds.toList()
                    // Passes the current values; if articles are still pending, handleResponse
                    // returns early and the later article callback does the emitting.
                    handleResponse(
                        emitter,
                        ads,
                        articles,
                        adError,
                        articleError,
                        articlesEnabled,
                        defaultBlender
                    )
                }

                override fun onError(exception: AdError) {
                    adError = exception
                    handleResponse(
                        emitter,
                        ads,
                        articles,
                        adError,
                        articleError,
                        articlesEnabled,
                        defaultBlender
                    )
                }
            }, AdRequestConfig.Builder()
                .count(null)
                .supportedTypes(getFeedAdTypes(feedConfig))
                .refresh(refresh)
                .revenueTypes(revenueTypes)
                .categories(categories)
                .cpsCategories(cpsCategories)
                .build()
            )

            // When articles are off, no article request is made and the ad outcome alone triggers
            // emission.
            if (articlesEnabled) {
                // Requests DEFAULT_ARTICLE_COUNT articles in the feed's article categories, using
                // the same refresh flag as the ads.
                articlesLoader.loadArticles(object : NativeArticleLoader.OnArticlesLoadedListener {
                    override fun onLoadError(error: AdError) {
                        articleError = error
                        handleResponse(
                            emitter,
                            ads,
                            articles,
                            adError,
                            articleError,
                            articlesEnabled,
                            defaultBlender
                        )
                    }

                    override fun onArticlesLoaded(loadedArticles: MutableCollection<NativeArticle>) {
                        articles = loadedArticles.toList()
                        handleResponse(
                            emitter,
                            ads,
                            articles,
                            adError,
                            articleError,
                            articlesEnabled,
                            defaultBlender
                        )
                    }
                }, DEFAULT_ARTICLE_COUNT, feedConfig.articleCategories, refresh)
            }
        }
    }

    override fun load(
        refresh: Boolean,
        revenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        loadArticles: Boolean
    ): Single<List<FeedListItem>> {
        // Delegates unchanged; all the work is in loadItems.
        return loadItems(refresh, revenueTypes, categories, cpsCategories, loadArticles)
    }

    override fun reset() {
        // Requests already under way keep reporting to their own subscription; only later loads
        // use the new loaders.
        adsLoader = AdsLoader(unitId)
        articlesLoader = NativeArticleLoader(unitId)
    }

    @Throws(IllegalAccessException::class)
    override fun save(feedListItems: List<FeedListItem>) {
        // Thrown on every call, so this source cannot be used where items are saved.
        throw IllegalAccessException("Remote does not support saving items")
    }

    // Emits once both requests have finished; an ad error fails the result only when there are no articles to show
    private fun handleResponse(emitter: SingleEmitter<List<FeedListItem>>,
                       ads: List<Ad>?,
                       articles: List<NativeArticle>?,
                       adError: AdError?,
                       articleError: AdError?,
                       articlesEnabled: Boolean,
    blender: Blender
    ) {
        // Example: articles on, ads fail, and three articles load. adError is set but articleError
        // is null, so the else branch blends an empty ad list with the three articles. If both
        // requests fail, only the ad error is reported.
        if (articlesEnabled && articles == null && articleError == null) {
            return
        }
        if (ads == null && adError == null) {
            return
        }
        if ((adError != null && (!articlesEnabled || articleError != null))) {
            // tryOnError does not pass the error on to the global handler when the subscriber has
            // already disposed.
            emitter.tryOnError(adError!!)
        } else {
            emitter.onSuccess(blender.blend(feedConfig.unitId, ads ?: emptyList(), articles ?: emptyList()))
        }
    }

    /**
     * NATIVE, SDK and SDK_BANNER_LARGE are always requested. HTML and IMAGE depend on the feed
     * config, and VAST and VIDEO_SDK_COVI are added only when the device reports video support.
     */
    private fun getFeedAdTypes(feedConfig: FeedConfig): List<AdType> {
        val supportedTypes = ArrayList<AdType>()
        supportedTypes.add(AdType.NATIVE)
        supportedTypes.add(AdType.SDK)
        supportedTypes.add(AdType.SDK_BANNER_LARGE)
        if (feedConfig.isHtmlTypeEnabled) {
            supportedTypes.add(AdType.HTML)
        }
        // A new checker is asked on each load, so the video types follow what the device reports
        // at that moment.
        if (CompatibilityChecker().isVideoAvailable()) {
            supportedTypes.add(AdType.VAST)
            supportedTypes.add(AdType.VIDEO_SDK_COVI)
        }
        if (feedConfig.isImageTypeEnabled) {
            supportedTypes.add(AdType.IMAGE)
        }
        // Example: with HTML and image enabled and video available, the list is NATIVE, SDK,
        // SDK_BANNER_LARGE, HTML, VAST, VIDEO_SDK_COVI, IMAGE.
        return supportedTypes
    }

    companion object {
        /**
         * Number of articles requested on each load when articles are enabled.
         */
        private const val DEFAULT_ARTICLE_COUNT = 30
    }
}
