/*
 * Supplies the fixed log message for polling an empty loader queue, through one shared instance.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

internal class EmptyQueueLog private constructor() : Function0<String> {

    override fun invoke(): String {
        return "poll { queue: empty }"
    }

    internal companion object {

        val instance: EmptyQueueLog = EmptyQueueLog()

    }

}
