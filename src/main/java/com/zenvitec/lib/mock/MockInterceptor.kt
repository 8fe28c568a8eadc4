/*
 * An OkHttp interceptor that reads the request URL as a string, then throws IllegalAccessException
 * for every request instead of returning a response.
 */
package com.zenvitec.lib.mock

import okhttp3.Interceptor
import okhttp3.Response

class MockInterceptor(private val mockConfigs: List<MockConfig>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url().uri().toString()
        throw IllegalAccessException("MockInterceptor must be used on debug environment.")
    }
}
