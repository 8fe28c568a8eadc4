/*
 * Fixed message, shared through one instance, logged with the exception when removing the pending
 * timeout fails before re-arming.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

internal class StartTimeoutErrorLog private constructor() : Function0<String> {

    override fun invoke(): String {
        return "startTimeout::leakHandler.removeCallbacks::exception"
    }

    internal companion object {

        val instance: StartTimeoutErrorLog = StartTimeoutErrorLog()

    }

}
