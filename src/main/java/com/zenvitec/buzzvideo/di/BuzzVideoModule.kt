/*
 * Wires the video store and its player for one BuzzVideoScope. Ten middlewares are bound into a
 * set through MiddlewareBindModule. providesStore turns that set into a list, appends an optional
 * custom overlay middleware, and builds the Store with BuzzVideoAppReducer and the initial state.
 * It then feeds every player event into that store as an action. The player and the store are both
 * scoped, so within one scope the store listens to the same player instance that other consumers
 * receive.
 */
package com.zenvitec.buzzvideo.di

import android.content.Context
import com.zenvitec.buzzvideo.CustomOverlayProvider
import com.zenvitec.buzzvideo.middlewares.AudioFocusMiddleware
import com.zenvitec.buzzvideo.middlewares.BackMiddleware
import com.zenvitec.buzzvideo.middlewares.BenefitControllerMiddleware
import com.zenvitec.buzzvideo.middlewares.ErrorHandlerMiddleware
import com.zenvitec.buzzvideo.middlewares.EventCallbackMiddleware
import com.zenvitec.buzzvideo.middlewares.LandingFullscreenMiddleware
import com.zenvitec.buzzvideo.middlewares.PlayerMiddleware
import com.zenvitec.buzzvideo.middlewares.RewardMiddleware
import com.zenvitec.buzzvideo.middlewares.TrackerMiddleware
import com.zenvitec.buzzvideo.middlewares.VideoLoaderMiddleware
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer
import com.zenvitec.buzzvideo.reducers.BuzzVideoAppReducer
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.lib.BuzzLog
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Set

@Module(
    includes = [
        BuzzVideoModule.MiddlewareBindModule::class
    ]
)
internal object BuzzVideoModule {

    const val TAG = "BuzzVideoModule"

    @Module
    abstract class MiddlewareBindModule {

        @Binds
        @IntoSet
        abstract fun bindsPlayerMiddleware(playerMiddleware: PlayerMiddleware<BuzzVideoAppState>): Middleware<BuzzVideoAppState>

        @Binds
        @IntoSet
        abstract fun bindsBackMiddleware(backMiddleware: BackMiddleware<BuzzVideoAppState>): Middleware<BuzzVideoAppState>

        @Binds
        @IntoSet
        abstract fun bindsTrackerMiddleware(trackerMiddleware: TrackerMiddleware<BuzzVideoAppState>): Middleware<BuzzVideoAppState>

        @Binds
        @IntoSet
        abstract fun bindsErrorHandlerMiddleware(errorHandlerMiddleware: ErrorHandlerMiddleware<BuzzVideoAppState>): Middleware<BuzzVideoAppState>

        @Binds
        @IntoSet
        abstract fun bindsAudioFocusMiddleware(audioFocusMiddleware: AudioFocusMiddleware<BuzzVideoAppState>): Middleware<BuzzVideoAppState>

        @Binds
        @IntoSet
        abstract fun bindsEventCallbackMiddleware(eventCallbackMiddleware: EventCallbackMiddleware<BuzzVideoAppState>): Middleware<BuzzVideoAppState>

        @Binds
        @IntoSet
        abstract fun bindsBenefitControllerMiddleware(benefitControllerMiddleware: BenefitControllerMiddleware): Middleware<BuzzVideoAppState>

        @Binds
        @IntoSet
        abstract fun bindsRewardMiddleware(rewardMiddleware: RewardMiddleware<BuzzVideoAppState>): Middleware<BuzzVideoAppState>

        @Binds
        @IntoSet
        abstract fun bindsLandingFullscreenMiddleware(landingFullscreenMiddleware: LandingFullscreenMiddleware): Middleware<BuzzVideoAppState>

        @Binds
        @IntoSet
        abstract fun bindsVideoLoaderMiddleware(videoLoaderMiddleware: VideoLoaderMiddleware<BuzzVideoAppState>): Middleware<BuzzVideoAppState>
    }

    @BuzzVideoScope
    @Provides
    fun providesPlayer(
        context: Context,
        adsViewProvider: ExoVideoPlayer.AdViewProvider
    ): VideoPlayer {
        return ExoVideoPlayer(context, adsViewProvider = adsViewProvider)
    }

    @BuzzVideoScope
    @Provides
    fun providesStore(
        player: VideoPlayer,
        middlewareSet: Set<Middleware<BuzzVideoAppState>>,
        initialBuzzVideoAppState: BuzzVideoAppState,
        customOverlayProvider: CustomOverlayProvider<BuzzVideoAppState>?
    ): Store<BuzzVideoAppState> {

        // Copied into a mutable list so the custom overlay middleware can be appended after the
        // bound ones.
        val middlewares = middlewareSet.toMutableList()

        // A missing provider, or a provider that returns no middleware, leaves the list with only
        // the bound middlewares.
        customOverlayProvider?.let {
            it.provideMiddleware()?.let { customOverlayMiddleware ->
                middlewares.add(customOverlayMiddleware)
            }
        }

        val store = Store(
            reducer = BuzzVideoAppReducer(),
            middlewares = middlewares,
            initialState = initialBuzzVideoAppState
        )

        // Each player event is dispatched straight into the new store. An error in the stream is
        // only logged, and the stream ends there, so no player events are dispatched after it.
        player.playerEvents
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({ events ->
                dispatchPlayerEvent(store, events)
            }, ::logError)
        return store
    }

    private fun dispatchPlayerEvent(
        store: Store<BuzzVideoAppState>,
        events: PlayerEvents
    ) {
        // The event object itself is the action, so the reducer and middlewares see player events
        // like any other dispatched action.
        store.dispatch(events)
    }

    private fun logError(throwable: Throwable) {
        // Logged under this module's tag with the whole throwable.
        BuzzLog.e(TAG, throwable)
    }
}
