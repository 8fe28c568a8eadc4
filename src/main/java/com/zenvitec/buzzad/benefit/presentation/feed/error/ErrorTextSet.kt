package com.zenvitec.buzzad.benefit.presentation.feed.error

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * What the feed's error view shows: its image, title, description and button text; -1 for a slot
 * that stays hidden.
 */
data class ErrorTextSet(
    @DrawableRes val imageRes: Int,
    @StringRes val titleTextRes: Int,
    @StringRes val descriptionTextRes: Int,
    @StringRes val buttonTextRes: Int,
) {
    /** The set of no error yet: the view keeps what it shows. */
    val isEmptySet: Boolean
        get() = this == ErrorTextSetMapper.emptyErrorTextSet
}
