/*
 * Holds one feed theme per unit id in a process-wide map; lookups for ids that were never set, or
 * were removed or cleared, return the default theme.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object FeedThemeManager {
    private val themes: LinkedHashMap<String, BuzzAdFeedTheme> = linkedMapOf()

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun clear() {
        themes.clear()
    }

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    operator fun get(unitId: String): BuzzAdFeedTheme {
        return themes[unitId] ?: BuzzAdFeedTheme.default
    }

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun remove(unitId: String) {
        themes.remove(unitId)
    }

    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    operator fun set(unitId: String, theme: BuzzAdFeedTheme) {
        // Replaces any theme already stored for this unit id.
        themes[unitId] = theme
    }
}
