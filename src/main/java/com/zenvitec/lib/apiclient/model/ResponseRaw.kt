package com.zenvitec.lib.apiclient.model

/**
 * A service's answer as a whole: its result, null when it has none.
 */
data class ResponseRaw<T>(val result: T?)
