/*
 * Holds the pop dependency-injection component for the whole process. It creates the Potto and
 * pedometer subcomponents from that component on first request and caches each one afterwards.
 */
package com.zenvitec.buzzad.benefit.pop.application

import com.zenvitec.buzzad.benefit.pop.di.PopComponent
import com.zenvitec.buzzad.benefit.pop.pedometer.di.PedometerComponent
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoComponent

object BuzzAdPopInternal {
    /**
     * setComponent must run before any getter, because reading this earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var popComponent: PopComponent
    private var pottoComponent: PottoComponent? = null
    private var pedometerComponent: PedometerComponent? = null

    @JvmStatic
    fun getComponent(): PopComponent {
        return popComponent
    }

    @JvmStatic
    fun getPottoComponent(): PottoComponent {
        // Created once from whichever popComponent is set at that moment; a later setComponent
        // does not recreate it.
        if (pottoComponent == null) {
            pottoComponent = popComponent.pottoComponent().create()
        }
        return pottoComponent!!
    }

    @JvmStatic
    fun getPedometerComponent(): PedometerComponent {
        if (pedometerComponent == null) {
            pedometerComponent = popComponent.pedometerComponent().create()
        }
        return pedometerComponent!!
    }

    @JvmStatic
    fun setComponent(popComponent: PopComponent) {
        BuzzAdPopInternal.popComponent = popComponent
    }
}
