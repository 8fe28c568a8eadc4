/*
 * Main-looper handler used only for posted runnables; any message sent to it is ignored.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad

import android.os.Handler
import android.os.Looper
import android.os.Message

internal class LeakHandler : Handler(Looper.getMainLooper()) {

    override fun handleMessage(msg: Message) { /* ignored */
    }

}
