/*
 * Supplies one hard-coded version string; changing it means editing this constant.
 */
package com.zenvitec.buzzvideo

object VersionProvider {
    fun getSdkVersion(): String {
        return "2.11.0"
    }
}
