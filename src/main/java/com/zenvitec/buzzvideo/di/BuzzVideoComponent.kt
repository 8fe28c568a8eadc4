/*
 * Declares the Dagger graph for one video view, scoped so that the player and store exist once per
 * component. All of its inputs are bound as instances through the factory; it exposes only the
 * store accessor and injection into BuzzVideoView.
 */
package com.zenvitec.buzzvideo.di

import android.content.Context
import com.zenvitec.buzzvideo.BuzzVideoView
import com.zenvitec.buzzvideo.CustomOverlayProvider
import com.zenvitec.buzzvideo.VideoClickChecker
import com.zenvitec.buzzvideo.VideoEventListener
import com.zenvitec.buzzvideo.VideoRewardEventListener
import com.zenvitec.buzzvideo.auth.VideoAuthManager
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase
import com.zenvitec.buzzvideo.landing.VideoLandingCaller
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState
import com.zenvitec.buzzvideo.redux.Store
import dagger.BindsInstance
import dagger.Component

/**
 * One video view's graph: its store, player and middlewares.
 */
@BuzzVideoScope
@Component(modules = [BuzzVideoModule::class])
interface BuzzVideoComponent {
    /**
     * Each call to create gives a new graph with its own player and store, so each video view
     * builds its own.
     */
    @Component.Factory
    interface Factory {
        /**
         * customOverlayProvider is the one nullable input; all others are checked for null when
         * the graph is built.
         */
        fun create(
            @BindsInstance context: Context,
            @BindsInstance initialBuzzVideoAppState: BuzzVideoAppState,
            @BindsInstance requestRewardPostbackUsecase: RequestRewardPostbackUsecase,
            @BindsInstance requestClickAndFetchVideoItemUsecase: RequestClickAndFetchVideoItemUsecase,
            @BindsInstance requestEventUrlsUsecase: RequestEventUrlsUsecase,
            @BindsInstance landingBrowserUsecase: LandingBrowserUsecase,
            @BindsInstance customOverlayProvider: CustomOverlayProvider<BuzzVideoAppState>?,
            @BindsInstance videoClickChecker: VideoClickChecker,
            @BindsInstance videoAuthManager: VideoAuthManager,
            @BindsInstance videoLandingCaller: VideoLandingCaller<BuzzVideoAppState>,
            @BindsInstance adViewProvider: ExoVideoPlayer.AdViewProvider,
            @BindsInstance videoEventListener: VideoEventListener,
            @BindsInstance videoRewardEventListener: VideoRewardEventListener,
        ): BuzzVideoComponent
    }

    /**
     * Returns the same store on every call within one component.
     */
    fun store(): Store<BuzzVideoAppState>

    /**
     * Sets the view's player, store and auto-play checker.
     */
    fun inject(buzzVideoView: BuzzVideoView)
}
