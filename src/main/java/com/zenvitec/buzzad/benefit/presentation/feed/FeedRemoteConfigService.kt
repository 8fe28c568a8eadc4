/*
 * Serves feed and banner settings for one unit as Rx Singles read from a RemoteConfig. Every
 * getter property except feedRemoteConfig builds a new chain on each access. In that chain,
 * update() refreshes the remote config and parses the feed UI JSON into configMap, and then a
 * Single.create reads one key with a local default of false or an empty string. The refresh runs
 * on the io scheduler and is observed on the main thread, so the key read and the emitted value
 * happen there too. Getters with onErrorResumeNext fall back to an unrefreshed read; the rest pass
 * the refresh error downstream.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.dagger.base.qualifier.UnitId
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.RemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Silences the lint check for the Disposable that subscribe returns and updateRemoteConfig does
 * not keep.
 */
@SuppressLint("CheckResult")
class FeedRemoteConfigService @Inject constructor(
    private val context: Context,
    @UnitId private val unitId: String,
    remoteConfigUseCase: FeedRemoteConfigUseCase
) {

    /**
     * Used only by initConfigMap to parse the buzzad_feed_ui_config JSON.
     */
    private val gson = Gson()
    /**
     * Filled by initConfigMap after each successful refresh. Because putAll merges, a key missing
     * from a later JSON keeps its earlier value, and a repeated key takes the newest one.
     */
    private val configMap = HashMap<String, JsonElement>()

    /** 생성 시점에 로드한 피드 remote config */
    val feedRemoteConfig: Single<FeedRemoteConfig> = remoteConfigUseCase.load()

    /**
     * Looked up from the BuzzAdBenefitBase singleton on every call rather than cached, so each
     * read and refresh uses whatever RemoteConfig is currently registered for unitId.
     */
    private fun remoteConfig(): RemoteConfig = BuzzAdBenefitBase.getInstance().getRemoteConfig(unitId)

    /*
    ================================================================================
    Feed
    * */

    /**
     * 룰렛을 실행할 수 있는지 여부를 확인 한다.
     */
    val isFeedRouletteEnabled: Single<Boolean>
        get() = update()
            .andThen(
                Single.create<Boolean> { emitter ->
                    emitFeedRouletteEnabled(emitter)
                }
            )
            .onErrorResumeNext { error ->
                rouletteEnabledOnError(error)
            }

    /**
     * 데일리 리워드 기능을 실행할 수 있는지 확인한다.
     */
    val isDailyRewardEnabled: Single<Boolean>
        get() = update()
            .andThen(
                Single.create<Boolean> { emitter ->
                    emitDailyRewardEnabled(emitter)
                }
            )
            .onErrorResumeNext { error ->
                dailyRewardEnabledOnError(error)
            }

    /*
    Feed banner
    ================================================================================
    */

    /**
     * 데일리 리워드 상세 배너의 placement id
     */
    val dailyRewardDetailBannerPlacementId: Single<String>
        get() = update()
            .andThen(
                Single.create<String> { emitter ->
                    emitDailyRewardDetailBannerPlacementId(emitter)
                }
            )
            .onErrorResumeNext { error -> dailyRewardDetailBannerPlacementIdOnError(error) }

    /**
     * get dailyRewardInterstitialUnitId fetched current state
     */
    val dailyRewardInterstitialUnitId: Single<String>
        get() = update()
            .andThen(
                Single.create<String> { emitter ->
                    emitInterstitialUnitId(emitter)
                }
            )
            .onErrorResumeNext { error -> interstitialUnitIdOnError(error) }

    /**
     * get dailyRewardInterstitialBannerPlacementId fetched current state
     */
    val dailyRewardInterstitialBannerPlacementId: Single<String>
        get() = update()
            .andThen(
                Single.create<String> { emitter ->
                    emitInterstitialBannerPlacementId(emitter)
                }
            )
            .onErrorResumeNext { error -> interstitialBannerPlacementIdOnError(error) }

    /**
     * 설정된 BottomBanner의 배너 placement id
     *
     * @return BottomBanner의 배너 placement id 가져오기
     */
    val feedBottomBannerPlacementId: Single<String>
        get() = update().andThen(
            Single.create<String> { emitter ->
                emitFeedBottomBannerPlacementId(emitter)
            }
        )

    /**
     * 설정된 BottomBanner를 노출 할 수 있는지 확인
     */
    val isFeedBottomBannerEnabled: Single<Boolean>
        get() = update()
            .andThen(
                Single.create<Boolean> { emitter ->
                    emitFeedBottomBannerEnabled(emitter)
                }
            )

    /**
     * 설정된 BridgeBanner를 노출 할 수 있는지 확인
     *
     * @return BridgeBanner 노출 가능 여부 - false일 시 미노출, true일 시 노출
     */
    val isFeedBridgeBannerEnabled: Single<Boolean>
        get() = update()
            .andThen(
                Single.create<Boolean> { emitter ->
                    emitFeedBridgeBannerEnabled(emitter)
                }
            )

    /**
     * 설정된 DynamicBanner의 배너 placement id
     */
    val feedDynamicBannerPlacementId: Single<String>
        get() = update()
            .andThen(
                Single.create<String> { emitter ->
                    emitDynamicBannerPlacementId(emitter)
                }
            )
            .onErrorResumeNext { error -> dynamicBannerPlacementIdOnError(error) }

    /**
     * 설정된 BottomBanner를 노출 할 수 있는지 확인
     */
    val isPopBottomBannerEnabled: Single<Boolean>
        get() = update().andThen(
            Single.create<Boolean> { emitter ->
                emitPopBottomBannerEnabled(emitter)
            }
        )

    /**
     * 설정된 BottomBanner의 배너 placement id
     *
     * @return BottomBanner의 배너 placement id 가져오기
     */
    val popBottomBannerPlacementId: Single<String>
        get() = update()
            .andThen(
                Single.create<String> { emitter ->
                    emitPopBannerPlacementId(emitter)
                }
            )

    /**
     * 설정된 BridgeBanner를 노출 할 수 있는지 확인
     *
     * @return BridgeBanner 노출 가능 여부 - false일 시 미노출, true일 시 노출
     */
    val isPopBridgeBannerEnabled: Single<Boolean>
        get() = update()
            .andThen(
                Single.create<Boolean> { emitter ->
                    emitPopBridgeBannerEnabled(emitter)
                }
            )

    /*
    Remote Config Basic

    Step 1. update remote config
    Step 2. emit values
    ================================================================================

     */

    /**
     * After update remote config, it can be applied immediately
     */
    private fun update(): Completable {
        // Completable.create defers the refresh until subscription, so each subscription to a
        // getter's Single starts its own update of the remote config.
        return Completable.create(
            { emitter ->
                updateRemoteConfig(emitter)
            }
        )
    }

    /**
     * Bridges RemoteConfig.update() into the outer emitter. The update work is moved to io, while
     * both callbacks run on the main thread, so initConfigMap and the downstream andThen stage
     * also run there.
     */
    private fun updateRemoteConfig(emitter: CompletableEmitter) {
        // Calls remoteConfig() again rather than reusing a reference, so it refreshes the instance
        // currently registered for unitId.
        remoteConfig()
            .update()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { completeAfterInitConfigMap(emitter) },
                { error ->
                    emitError(emitter, error)
                }
            )
    }

    /**
     * Runs on the main thread via the observeOn in updateRemoteConfig.
     */
    private fun emitError(emitter: CompletableEmitter, error: Throwable) {
        // tryOnError drops the error quietly when the emitter is already disposed or terminated,
        // instead of handing it to the RxJava global error handler as onError would.
        emitter.tryOnError(error)
    }

    /**
     * Success path of the refresh.
     */
    private fun completeAfterInitConfigMap(emitter: CompletableEmitter) {
        // Must run before onComplete, so that anything read in the andThen stage sees the newly
        // parsed configMap.
        initConfigMap()
        // Completing hands control to the andThen Single, which then reads its key from the
        // refreshed config.
        emitter.onComplete()
    }

    /**
     * Reads buzzad_feed_roulette_enabled after a successful refresh, passing false as the default.
     */
    private fun emitFeedRouletteEnabled(emitter: SingleEmitter<Boolean>) {
        emitter.onSuccess(
            remoteConfig()
                .getBoolean(
                    FEED_ROULETTE_ENABLED,
                    false
                )
        )
    }

    /**
     * Same read as emitFeedRouletteEnabled, but reached only after update() failed, so it uses the
     * config without a refresh.
     */
    private fun emitFeedRouletteEnabledFallback(emitter: SingleEmitter<Boolean>) {
        emitter.onSuccess(
            remoteConfig().getBoolean(
                FEED_ROULETTE_ENABLED,
                false
            )
        )
    }

    /**
     * Turns any refresh failure into a Single that emits the current value instead of an error.
     * The error itself is not inspected, so every failure type takes this path.
     */
    private fun rouletteEnabledOnError(error: Throwable): SingleSource<Boolean> {
        // Single.create defers the fallback read until onErrorResumeNext subscribes, which happens
        // on the main thread after the failure.
        return Single.create { emitter ->
            emitFeedRouletteEnabledFallback(emitter)
        }
    }

    /**
     * The default comes from FEED_DAILY_REWARD_ENABLED_LOCAL_DEFAULT, which is false, rather than
     * from a literal.
     */
    private fun emitDailyRewardEnabled(emitter: SingleEmitter<Boolean>) {
        emitter.onSuccess(
            remoteConfig()
                .getBoolean(
                    FEED_DAILY_REWARD_ENABLED,
                    FEED_DAILY_REWARD_ENABLED_LOCAL_DEFAULT
                )
        )
    }

    /**
     * Fallback read for isDailyRewardEnabled after a failed refresh, using the same key and
     * default.
     */
    private fun emitDailyRewardEnabledFallback(emitter: SingleEmitter<Boolean>) {
        emitter.onSuccess(
            remoteConfig().getBoolean(
                FEED_DAILY_REWARD_ENABLED,
                FEED_DAILY_REWARD_ENABLED_LOCAL_DEFAULT
            )
        )
    }

    /**
     * Lets isDailyRewardEnabled emit a value for any refresh error instead of failing.
     */
    private fun dailyRewardEnabledOnError(error: Throwable): SingleSource<Boolean> {
        return Single.create { emitter ->
            emitDailyRewardEnabledFallback(emitter)
        }
    }

    /**
     * Reads the detail banner placement id after a refresh, passing an empty string as the
     * default.
     */
    private fun emitDailyRewardDetailBannerPlacementId(emitter: SingleEmitter<String>) {
        emitter.onSuccess(
            remoteConfig().getString(
                "daily_reward_detail_banner_placement_id",
                ""
            )
        )
    }

    /**
     * Same key and default as the primary read; reached only through
     * dailyRewardDetailBannerPlacementIdOnError.
     */
    private fun emitDailyRewardDetailBannerPlacementIdFallback(emitter: SingleEmitter<String>) {
        emitter.onSuccess(
            remoteConfig().getString(
                "daily_reward_detail_banner_placement_id",
                ""
            )
        )
    }

    /**
     * Recovery step for dailyRewardDetailBannerPlacementId; the error is ignored and replaced by
     * an unrefreshed read.
     */
    private fun dailyRewardDetailBannerPlacementIdOnError(error: Throwable): SingleSource<String> {
        return Single.create { emitter ->
            emitDailyRewardDetailBannerPlacementIdFallback(emitter)
        }
    }

    /**
     * Read by dailyRewardInterstitialBannerPlacementId after a successful refresh.
     */
    private fun emitInterstitialBannerPlacementId(emitter: SingleEmitter<String>) {
        emitter.onSuccess(
            remoteConfig().getString(
                "daily_reward_interstitial_banner_placement_id",
                ""
            )
        )
    }

    /**
     * Fallback for a failed refresh; same key and default as emitInterstitialBannerPlacementId.
     */
    private fun emitInterstitialBannerPlacementIdFallback(emitter: SingleEmitter<String>) {
        emitter.onSuccess(
            remoteConfig().getString(
                "daily_reward_interstitial_banner_placement_id",
                ""
            )
        )
    }

    /**
     * Recovery step that swaps any refresh error for the unrefreshed interstitial banner placement
     * id.
     */
    private fun interstitialBannerPlacementIdOnError(error: Throwable): SingleSource<String> {
        return Single.create { emitter ->
            emitInterstitialBannerPlacementIdFallback(emitter)
        }
    }

    /**
     * Read by dailyRewardInterstitialUnitId after a successful refresh.
     */
    private fun emitInterstitialUnitId(emitter: SingleEmitter<String>) {
        emitter.onSuccess(
            remoteConfig().getString(
                "daily_reward_interstitial_unit_id",
                ""
            )
        )
    }

    /**
     * Fallback for a failed refresh; same key and default as emitInterstitialUnitId.
     */
    private fun emitInterstitialUnitIdFallback(emitter: SingleEmitter<String>) {
        emitter.onSuccess(
            remoteConfig().getString(
                "daily_reward_interstitial_unit_id",
                ""
            )
        )
    }

    /**
     * Recovery step that swaps any refresh error for the unrefreshed interstitial unit id.
     */
    private fun interstitialUnitIdOnError(error: Throwable): SingleSource<String> {
        return Single.create { emitter ->
            emitInterstitialUnitIdFallback(emitter)
        }
    }

    /**
     * There is no fallback for this key: isFeedBridgeBannerEnabled has no onErrorResumeNext, so a
     * failed refresh reaches its subscriber as an error.
     */
    private fun emitFeedBridgeBannerEnabled(emitter: SingleEmitter<Boolean>) {
        emitter.onSuccess(
            remoteConfig().getBoolean(
                "buzzad_feed_bridge_banner_enabled",
                false
            )
        )
    }

    /**
     * No fallback here either; a refresh error in isPopBridgeBannerEnabled is passed to the
     * subscriber.
     */
    private fun emitPopBridgeBannerEnabled(emitter: SingleEmitter<Boolean>) {
        emitter.onSuccess(
            remoteConfig().getBoolean(
                "buzzad_pop_bridge_banner_enabled",
                false
            )
        )
    }

    /**
     * Read by feedDynamicBannerPlacementId after a successful refresh, passing an empty string as
     * the default.
     */
    private fun emitDynamicBannerPlacementId(emitter: SingleEmitter<String>) {
        emitter.onSuccess(
            remoteConfig().getString(
                "buzzad_feed_dynamic_banner_placement_id",
                ""
            )
        )
    }

    /**
     * Fallback for a failed refresh; same key and default as emitDynamicBannerPlacementId.
     */
    private fun emitDynamicBannerPlacementIdFallback(emitter: SingleEmitter<String>) {
        emitter.onSuccess(
            remoteConfig().getString(
                "buzzad_feed_dynamic_banner_placement_id",
                ""
            )
        )
    }

    /**
     * Recovery step for feedDynamicBannerPlacementId; the error is replaced by an unrefreshed
     * read.
     */
    private fun dynamicBannerPlacementIdOnError(error: Throwable): SingleSource<String> {
        return Single.create { emitter ->
            emitDynamicBannerPlacementIdFallback(emitter)
        }
    }

    /**
     * No fallback exists; a refresh error in isFeedBottomBannerEnabled reaches the subscriber.
     */
    private fun emitFeedBottomBannerEnabled(emitter: SingleEmitter<Boolean>) {
        emitter.onSuccess(
            remoteConfig().getBoolean(
                "buzzad_feed_bottom_banner_enabled",
                false
            )
        )
    }

    /**
     * No fallback exists; a refresh error in isPopBottomBannerEnabled reaches the subscriber.
     */
    private fun emitPopBottomBannerEnabled(emitter: SingleEmitter<Boolean>) {
        emitter.onSuccess(
            remoteConfig().getBoolean(
                "buzzad_pop_bottom_banner_enabled",
                false
            )
        )
    }

    /**
     * No fallback exists; feedBottomBannerPlacementId passes refresh errors downstream.
     */
    private fun emitFeedBottomBannerPlacementId(emitter: SingleEmitter<String>) {
        emitter.onSuccess(
            remoteConfig().getString(
                "buzzad_feed_bottom_banner_placement_id",
                ""
            )
        )
    }

    /**
     * Uses the key buzzad_pop_banner_placement_id. No fallback exists, so
     * popBottomBannerPlacementId passes refresh errors downstream.
     */
    private fun emitPopBannerPlacementId(emitter: SingleEmitter<String>) {
        emitter.onSuccess(
            remoteConfig().getString(
                "buzzad_pop_banner_placement_id",
                ""
            )
        )
    }

    /**
     * 초기화 config map
     *
     * feed UI 설정 JSON 을 읽어 config map 에 채운다
     */
    private fun initConfigMap() {
        // Read from the config that was just refreshed, since this runs only on the update success
        // path.
        val jsonData = remoteConfig().getString("buzzad_feed_ui_config", "")

        // A blank string skips parsing and leaves configMap exactly as it was.
        if (!jsonData.isBlank()) {
            try {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // JsonElement values rather than its default untyped objects.
                val type = object : TypeToken<HashMap<String, JsonElement>>() {}.type
                // Malformed JSON, or a top level that is not an object, makes Gson throw, and the
                // catch below handles it.
                val map = gson.fromJson<Map<String, JsonElement>>(jsonData, type)
                // Adds entries to configMap without clearing it first, so entries from earlier
                // refreshes survive.
                configMap.putAll(map)
            } catch (e: Exception) {
                // The exception is logged and swallowed, so completeAfterInitConfigMap still calls
                // onComplete and the getter still emits its value.
                BuzzLog.e("FeedRemoteConfigService", "Failed to parse remote config data", e)
            }
        }
    }

    /**
     * Key constants shared by the roulette and daily reward reads and their fallbacks.
     */
    companion object {
        /**
         * Marks the constant as exposed only so that tests can use it.
         */
        @VisibleForTesting
        const val FEED_ROULETTE_ENABLED = "buzzad_feed_roulette_enabled"
        /**
         * RemoteConfig 로부터 Daily Reward 사용여부 Key
         */
        @VisibleForTesting
        const val FEED_DAILY_REWARD_ENABLED = "buzzad_feed_daily_reward_enabled"
        /**
         * Used as the default in both emitDailyRewardEnabled and its fallback, so a missing key
         * yields false on either path.
         */
        @VisibleForTesting
        const val FEED_DAILY_REWARD_ENABLED_LOCAL_DEFAULT = false
    }
}
