/*
 * Interface for a supplier of PopComponent, built from a Context plus either a PopConfig or a unit
 * id.
 */
package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.PopConfig

/**
 * PopComponentProvider is interface that provides PopComponent.
 */
interface PopComponentProvider {

    fun getPopComponent(
        context: Context,
        popConfig: PopConfig,
    ): PopComponent

    fun getPopComponent(
        context: Context,
        unitId: String,
    ): PopComponent
}
