/*
 * Keeps, per unit id, the native ad and article preloaded for the pop in one process-wide holder.
 * Both get and set lock on the holder, so threads that read and threads that write never see a
 * half-made entry.
 */
package com.zenvitec.buzzad.benefit.pop.di

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * The pop's shared objects: what the pop preloaded for each unit, which its preview shows.
 */
object Injection {

    class PopObject(val nativeAd: NativeAd?, val nativeArticle: NativeArticle?)

    class PopObjectsHolder {
        private val popObjects = mutableMapOf<String, PopObject>()

        @Synchronized
        fun get(unitId: String): PopObject? = popObjects[unitId]

        @Synchronized
        fun set(unitId: String, nativeAd: NativeAd?, nativeArticle: NativeArticle?) {
            // Replaces both values at once, so passing null for one of them clears it.
            popObjects[unitId] = PopObject(nativeAd, nativeArticle)
        }
    }

    private val popObjectsHolder = PopObjectsHolder()

    @JvmStatic
    fun getPopObjectsHolder(): PopObjectsHolder = popObjectsHolder
}
