package com.zenvitec.buzzad.benefit.core.io

/**
 * A key-value store of the SDK's state.
 */
interface DataStore {
    fun <T> get(key: String, type: Class<T>): T?
    fun set(key: String, value: Any)
    fun delete(key: String)
}
