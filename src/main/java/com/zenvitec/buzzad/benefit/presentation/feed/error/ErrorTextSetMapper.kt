package com.zenvitec.buzzad.benefit.presentation.feed.error

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.presentation.feed.R

/**
 * The error view's texts for what its button does and the error: a feed with nothing to show says
 * so, a failed load says it could not load.
 */
object ErrorTextSetMapper {
    val emptyErrorTextSet = ErrorTextSet(-1, -1, -1, -1)

    fun map(
        errorAction: RetryFeedErrorViewModel.DefaultFeedErrorAction,
        adErrorType: AdError.AdErrorType?,
    ): ErrorTextSet {
        val empty = adErrorType == AdError.AdErrorType.EMPTY_RESPONSE
        val image = R.drawable.bz_ic_feed_empty_image
        return when (errorAction) {
            RetryFeedErrorViewModel.DefaultFeedErrorAction.RETRY -> ErrorTextSet(
                image, R.string.bz_feed_error_load_title, R.string.bz_feed_error_retry_description, R.string.bz_feed_error_retry_button,
            )
            RetryFeedErrorViewModel.DefaultFeedErrorAction.MOVE_TO_NEXT_TAB -> ErrorTextSet(
                image,
                if (empty) R.string.bz_feed_error_view_title else R.string.bz_feed_error_load_title,
                R.string.bz_feed_error_next_tab_description,
                R.string.bz_feed_error_next_tab_button,
            )
            RetryFeedErrorViewModel.DefaultFeedErrorAction.NONE -> ErrorTextSet(
                image,
                if (empty) R.string.bz_feed_error_view_title else R.string.bz_feed_error_load_title,
                R.string.bz_feed_error_view_description,
                -1,
            )
        }
    }
}
