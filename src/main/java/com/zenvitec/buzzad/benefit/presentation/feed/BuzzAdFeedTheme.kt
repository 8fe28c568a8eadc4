/*
 * Holds feed-specific resource ids for tabs, filters and separators on top of the base
 * ZenvitecTheme properties. The setters are fluent and return this theme. apply copies every
 * property from another feed theme, and the init block lets any ZenvitecTheme seed a new instance.
 * Tab text and indicator colors stay unset until they are given, and until then they resolve to
 * colorPrimary.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

/**
 * Theme for a feed.
 *
 * To set a global BuzzAdFeedTheme, use BuzzAdFeed.setDefaultTheme(BuzzAdFeedTheme)
 * To use a theme for a single feed, pass BuzzAdFeedTheme in the BuzzAdFeed.Builder.theme(BuzzAdFeedTheme)
 */
class BuzzAdFeedTheme(zenvitecTheme: ZenvitecTheme<*>) : ZenvitecTheme<BuzzAdFeedTheme>() {
    @ColorRes
    var tabBackgroundColor = R.color.bz_background_base
        /**
         * The private setter means this changes only through the fluent setters and apply.
         */
        private set
    private var _tabTextColorSelector: Int? = null
    private var _tabIndicatorColor: Int? = null

    @get:ColorRes
    val tabTextColorSelector
        get() = _tabTextColorSelector ?: colorPrimary

    @get:ColorRes
    val tabIndicatorColor
        get() = _tabIndicatorColor ?: colorPrimary

    @ColorRes
    var filterBackgroundColorSelector = 0
        private set

    @ColorRes
    var filterTextColorSelector = 0
        private set

    @ColorRes
    var separatorColor = R.color.bz_background_base
        private set

    @DimenRes
    var separatorHeight = R.dimen.bzv_feed_default_divider_height
        private set

    @DimenRes
    var separatorHorizontalMargin = R.dimen.bzv_space_16
        private set

    /**
     * Replace all theme properties from buzzAdFeedTheme to the current theme.
     */
    fun apply(buzzAdFeedTheme: BuzzAdFeedTheme) {
        super.apply(buzzAdFeedTheme)
        tabBackgroundColor = buzzAdFeedTheme.tabBackgroundColor
        // Copies the nullable backing fields rather than the getters, so a color unset on the
        // source stays unset here. It then keeps following this theme's colorPrimary instead of
        // freezing the source's value.
        _tabTextColorSelector = buzzAdFeedTheme._tabTextColorSelector
        _tabIndicatorColor = buzzAdFeedTheme._tabIndicatorColor
        filterBackgroundColorSelector = buzzAdFeedTheme.filterBackgroundColorSelector
        filterTextColorSelector = buzzAdFeedTheme.filterTextColorSelector
        separatorColor = buzzAdFeedTheme.separatorColor
        separatorHeight = buzzAdFeedTheme.separatorHeight
        separatorHorizontalMargin = buzzAdFeedTheme.separatorHorizontalMargin
    }

    /**
     * The lambda argument selects Kotlin's scope function apply rather than the member
     * apply(BuzzAdFeedTheme), so each setter returns this theme for chaining.
     */
    fun tabBackgroundColor(@ColorRes backgroundColor: Int) = apply {
        tabBackgroundColor = backgroundColor
    }

    fun tabTextColorSelector(@ColorRes textColorSelector: Int) = apply {
        _tabTextColorSelector = textColorSelector
    }

    fun tabIndicatorColor(@ColorRes tabIndicatorColor: Int) = apply {
        _tabIndicatorColor = tabIndicatorColor
    }

    fun filterBackgroundColorSelector(@ColorRes backgroundColor: Int) = apply {
        filterBackgroundColorSelector = backgroundColor
    }

    fun filterTextColorSelector(@ColorRes textColorSelector: Int) = apply {
        filterTextColorSelector = textColorSelector
    }

    fun separatorColor(@ColorRes color: Int) = apply {
        separatorColor = color
    }

    fun separatorHeight(@DimenRes height: Int) = apply {
        separatorHeight = height
    }

    fun separatorHorizontalMargin(@DimenRes margin: Int) = apply {
        separatorHorizontalMargin = margin
    }

    companion object {
        /**
         * Returns the default [BuzzAdFeedTheme].
         */
        @JvmStatic
        val default: BuzzAdFeedTheme
            get() = BuzzAdFeedTheme(BuzzAdTheme.globalTheme)
    }

    /**
     * Declared after all property initializers so the default values cannot overwrite the copied
     * ones. A plain ZenvitecTheme supplies only base properties, and the feed-specific ones keep
     * their defaults.
     */
    init {
        // The BuzzAdFeedTheme branch calls the member apply through the smart cast, so it copies
        // the feed properties too.
        when (zenvitecTheme) {
            is BuzzAdFeedTheme -> apply(zenvitecTheme)
            else -> super.apply(zenvitecTheme)
        }
    }
}
