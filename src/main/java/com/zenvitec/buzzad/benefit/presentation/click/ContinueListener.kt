package com.zenvitec.buzzad.benefit.presentation.click

/**
 * Lets the click go on, once its command allows it.
 */
fun interface ContinueListener {
    fun onContinue()
}
