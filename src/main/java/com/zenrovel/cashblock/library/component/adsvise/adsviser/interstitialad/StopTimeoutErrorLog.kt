/*
 * Fixed message, shared through one instance, logged with the exception when cancelling the
 * pending timeout in stopTimeout fails.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

internal class StopTimeoutErrorLog private constructor() : Function0<String> {

    override fun invoke(): String {
        return "stopTimeout::leakHandler.removeCallbacks::exception"
    }

    internal companion object {

        val instance: StopTimeoutErrorLog = StopTimeoutErrorLog()

    }

}
