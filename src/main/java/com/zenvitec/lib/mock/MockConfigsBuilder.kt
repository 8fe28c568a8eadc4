/*
 * Collects mock entries through chained add calls and hands the accumulated list out from build.
 */
package com.zenvitec.lib.mock

import com.google.gson.Gson

class MockConfigsBuilder {

    private val gson = Gson()

    private val configs = mutableListOf<MockConfig>()

    /**
     * Serializes any object to JSON with Gson, then delegates to the string overload.
     */
    fun add(code: Int, url: String, response: Any): MockConfigsBuilder {
        val jsonResponse = gson.toJson(response)
        return add(code, url, jsonResponse)
    }

    fun add(code: Int, url: String, jsonResponse: String): MockConfigsBuilder {
        val mockConfig = MockConfig(code, url, jsonResponse)
        configs += mockConfig
        return this
    }

    fun build(): List<MockConfig> {
        return configs
    }
}
