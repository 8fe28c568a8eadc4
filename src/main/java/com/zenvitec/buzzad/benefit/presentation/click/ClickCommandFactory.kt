package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context

/**
 * Makes the command a click runs, for the context and unit bound by [with].
 */
interface ClickCommandFactory {
    fun getClickCommand(continueListener: ContinueListener): ClickCommand

    fun with(context: Context, unitId: String): ClickCommandFactory
}
