package com.zenvitec.buzzad.benefit.presentation.feed

import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import javax.inject.Inject

/**
 * The feed inside a bottom sheet: the feed component injects what its checked-in
 * FeedBottomSheetFeedFragment_MembersInjector names.
 */
class FeedBottomSheetFeedFragment : Fragment() {
    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory

    @Inject
    lateinit var feedEventTracker: FeedEventTracker

    @Inject
    lateinit var toolbarMenuFactory: FeedToolbarMenuFactory

    @Inject
    lateinit var buzzRoulette: SdkFeedGame
}
