package com.zenvitec.lib.endpoint

/**
 * Server URL.
 *
 * @property url URL
 */
data class ServerUrl(val url: String) {

    /**
     * Checks if URL contains the given string.
     *
     * @param str String
     * @return `true` if URL contains the given string, `false` otherwise
     */
    fun contains(str: String): Boolean {
        return url.contains(str)
    }

    /**
     * Returns relative URL.
     *
     * @param str Relative URL
     */
    fun relativeUrl(str: String): ServerUrl {
        return ServerUrl("$url$str")
    }
}
