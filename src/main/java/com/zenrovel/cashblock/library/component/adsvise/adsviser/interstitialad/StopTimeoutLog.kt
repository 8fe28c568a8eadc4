/*
 * Fixed message, shared through one instance, logged each time stopTimeout runs, before it cancels
 * the timeout.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

internal class StopTimeoutLog private constructor() : Function0<String> {

    override fun invoke(): String {
        return "stopTimeout 'LeakHandler removed'"
    }

    internal companion object {

        val instance: StopTimeoutLog = StopTimeoutLog()

    }

}
