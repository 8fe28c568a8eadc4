package com.zenvitec.buzzad.benefit.presentation.click

/**
 * What a click on an ad or entry point runs before the click goes on.
 */
interface ClickCommand {
    fun execute()
}
