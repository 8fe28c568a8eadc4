/*
 * Shows the pop again when it is set up, enabled and permitted. It reads the pop unit config and
 * looks up the pop component through the shared injection map. Only when the opt-in manager
 * reports the pop as enabled with permission does it show the pop.
 */
package com.zenvitec.buzzad.benefit.pop.restart

import android.content.Context

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog

internal class ReshowPopUseCase {

    private val tag: String = "ReshowPopUseCase"

    fun execute(context: Context) {
        try {
            // With no pop unit config, execute returns quietly without showing anything.
            val popConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(PopConfig::class.java) ?: return
            // A missing "BuzzAdBenefit-pop" provider raises IllegalStateException, which the catch
            // below turns into a log entry.
            val popComponentProvider = Injection.providerMap["BuzzAdBenefit-pop"] as PopComponentProvider?
                ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
            val popComponent = popComponentProvider.getPopComponent(context, popConfig.unitId)
            val isEnabledAndHasPermission = popComponent.popOptInManager().isPopEnabledAndHasPermission(context)
            if (isEnabledAndHasPermission) {
                popComponent.showPopUseCase().showPop()
            }
        } catch (e: IllegalStateException) {
            BuzzLog.e(tag, e)
        }
    }
}
