package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context

/**
 * Opts the user in to the pop and shows it for the feed's unit (the pop provides it).
 */
interface OptInAndShowCommand {
    fun execute(context: Context, unitId: String)
}
