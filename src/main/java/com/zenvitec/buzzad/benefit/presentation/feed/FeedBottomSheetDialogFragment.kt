package com.zenvitec.buzzad.benefit.presentation.feed

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import javax.inject.Inject

/**
 * The feed in a bottom sheet dialog: the feed component injects what its checked-in
 * FeedBottomSheetDialogFragment_MembersInjector names.
 */
class FeedBottomSheetDialogFragment : BottomSheetDialogFragment() {
    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory

    @Inject
    lateinit var buzzRoulette: SdkFeedGame

    @Inject
    lateinit var feedEventTracker: FeedEventTracker
}
