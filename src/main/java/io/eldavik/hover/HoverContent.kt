package io.eldavik.hover

import android.view.View

/**
 * Content for a [HoverView].
 *
 * By default, [HoverView]s are only required to provide an icon for the [HoverView]'s tab. The
 * [HoverContent] can optionally specify a message to accompany the tab icon.
 */
abstract class HoverContent @JvmOverloads constructor(
    val iconView: ContentView,
    val messageView: ContentView? = null
) {
    companion object {
        private val TAG = "HoverContent"
    }

    /**
     * The wrapped view may be null, so a content slot can exist without any view in it.
     */
    data class ContentView(val view: View?)
}
