/*
 * Declares four independent builders that each turn one source (icon state with config and theme,
 * a permission flag, launch params, or a tracking session) into a String-keyed attribute map, so
 * callers can build and merge them in any order.
 */
package com.zenvitec.buzzad.benefit.pop.bi

import android.content.Context
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.pophovercontent.PopHoverContent
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams

interface AttributeMapBuilder {
    fun buildIconAttributeMap(
        context: Context,
        popConfig: PopConfig?,
        popHoverContent: PopHoverContent?,
        theme: BuzzAdPopTheme
    ): Map<String, Any>

    fun buildPermissionAttributeMap(isPermissionNeeded: Boolean): Map<String, Any>
    fun buildPurposeScreenAttributeMap(popParams: PopParams): Map<String, Any>
    fun buildSessionAttributeMap(popEventSession: PopEventSession?): Map<String, Any>
}
