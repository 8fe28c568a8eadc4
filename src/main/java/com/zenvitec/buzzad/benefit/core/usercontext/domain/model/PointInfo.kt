package com.zenvitec.buzzad.benefit.core.usercontext.domain.model

/**
 * How the app names its points (for example "P"); empty until the app sets it.
 */
data class PointInfo(private val unit: String = "") {
    fun getUnit(): String = unit
}
