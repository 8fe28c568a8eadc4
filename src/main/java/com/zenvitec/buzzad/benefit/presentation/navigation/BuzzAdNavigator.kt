/*
 * Base for navigators that report a unit id and open a page from a Context, with an optional
 * entryPoint.
 */
package com.zenvitec.buzzad.benefit.presentation.navigation

import android.content.Context

abstract class BuzzAdNavigator {
    /**
     * @return unitId of current pages
     */
    abstract fun getUnitId(): String

    abstract fun open(context: Context)

    var entryPoint: EntryPoint? = null
}
