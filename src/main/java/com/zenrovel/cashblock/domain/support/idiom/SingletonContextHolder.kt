package com.zenrovel.cashblock.domain.support.idiom

import android.content.Context

/**
 * Holds one instance per process, made from the application context on the first getInstance.
 */
open class SingletonContextHolder<out T>(creator: (Context) -> T) {
    private var creator: ((Context) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(context: Context): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(context.applicationContext ?: context).also {
                instance = it
                creator = null
            }
        }
    }
}
