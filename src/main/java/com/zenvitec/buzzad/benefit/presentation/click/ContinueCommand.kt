package com.zenvitec.buzzad.benefit.presentation.click

/**
 * The command of a click that needs nothing first: it goes on at once.
 */
class ContinueCommand(private val continueListener: ContinueListener) : ClickCommand {
    override fun execute() {
        continueListener.onContinue()
    }
}
