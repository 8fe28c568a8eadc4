/*
 * Gives access to the optional covi video library: isIntegrated reports whether its BuzzCovi class
 * loads, and get builds a new instance, so callers should check isIntegrated first.
 */
package com.zenvitec.buzzad.benefit.core.video

import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.covi.BuzzCovi

class BuzzCoviAgent {
    companion object {
    }

    fun get(): BuzzCovi {
        return BuzzCovi()
    }

    fun isIntegrated(): Boolean {
        var integrated = false
        // The covi library is optional; probe for its presence on the classpath
        try {
            // The class literal itself throws NoClassDefFoundError when the library is absent,
            // hence both catches.
            Class.forName(BuzzCovi::class.java.name)
            integrated = true
        } catch (e: NoClassDefFoundError) {
            BuzzLog.d("BuzzCoviAgent", "BuzzCovi is not integrated")
        } catch (e: ClassNotFoundException) {
            BuzzLog.d("BuzzCoviAgent", "BuzzCovi is not integrated")
        }
        return integrated
    }
}
