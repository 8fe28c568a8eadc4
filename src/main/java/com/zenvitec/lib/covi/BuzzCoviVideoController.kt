package com.zenvitec.lib.covi

import kr.co.dorlaro.coviad.view.CoviAdPlayerView

/**
 * Controls the Covi video view handed out by BuzzCovi.loadView.
 */
class BuzzCoviVideoController internal constructor(private val view: CoviAdPlayerView) {
    private var visible = false

    fun play() {
        view.play()
    }

    fun isVisible(): Boolean = visible && view.isShown

    /** A video the user has already watched shows its end screen again instead of playing. */
    fun applyPersistentVideoStatus() {
        view.setAdCompleted(true)
    }

    fun onVisibilityChanged(visible: Boolean) {
        this.visible = visible
        if (visible) view.onResume() else view.onPause()
    }
}
