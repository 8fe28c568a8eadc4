/*
 * Pairs a status code and URL with the response text served for it.
 */
package com.zenvitec.lib.mock

data class MockConfig(val code: Int, val url: String, val response: String)
