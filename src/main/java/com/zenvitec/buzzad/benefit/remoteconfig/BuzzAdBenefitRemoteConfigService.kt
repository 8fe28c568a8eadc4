/*
 * Reports whether the feed roulette feature is on, refreshing the remote config first.
 * isFeedRouletteEnabled chains updateRemoteConfig with a deferred read of one boolean key, which
 * defaults to false. The update runs on the IO scheduler and is observed on the main thread. If
 * the update fails, the error reaches the caller and the read never runs.
 */
package com.zenvitec.buzzad.benefit.remoteconfig

import android.annotation.SuppressLint
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.lib.config.RemoteConfig
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@SuppressLint("CheckResult")
class BuzzAdBenefitRemoteConfigService @Inject constructor() {

    private val remoteConfig: RemoteConfig
        get() = BuzzAdBenefitBase.getInstance().getRemoteConfig(null)

    private fun updateRemoteConfig(): Completable {
        // Each subscription to the returned Completable starts a fresh update call.
        return Completable.create { emitter ->
            remoteConfig.update()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { emitComplete(emitter = emitter) },
                    { emitError(emitter = emitter, throwable = it) }
                )
        }
    }

    fun isFeedRouletteEnabled(): Single<Boolean> {
        return updateRemoteConfig().andThen(
            Single.fromCallable {
                remoteConfig.getBoolean(
                    KEY_FEED_ROULETTE_ENABLED,
                    false
                )
            }
        )
    }

    companion object {
        private fun emitComplete(emitter: CompletableEmitter) {
            emitter.onComplete()
        }

        private fun emitError(emitter: CompletableEmitter, throwable: Throwable) {
            // tryOnError delivers the error only if the downstream is still subscribed, and
            // otherwise drops it instead of routing it to the global error handler.
            emitter.tryOnError(throwable)
        }

        private const val KEY_FEED_ROULETTE_ENABLED = "buzzad_feed_roulette_enabled"
    }
}
