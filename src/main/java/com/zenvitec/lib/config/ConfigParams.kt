/*
 * Holds the inputs that identify one remote config request: a required appId plus optional unit,
 * ifa, SDK version, SDK name and auth token. Because it is a data class, two instances with the
 * same field values are equal and hash alike, which is what lets ConfigMetadataMemorySource use it
 * as a map key. The nested Builder collects the optional fields through chained setters, and
 * build() copies them into a new ConfigParams.
 */
package com.zenvitec.lib.config

data class ConfigParams (
        val appId: String,
        val unitId: Long? = null,
        val ifa: String? = null,
        val sdkVersion: String? = null,
        val sdkVersionCode: Int = 0,
        val sdkName: String? = null,
        val authToken: String? = null
) {
        /**
         * Builder is also a data class, but its equals and hashCode compare only appId, because
         * the other fields are body properties rather than constructor parameters.
         */
        data class Builder(val appId: String) {
                private var unitId: Long? = null
                private var ifa: String? = null
                private var sdkVersion: String? = null
                private var sdkVersionCode: Int = 0
                private var sdkName: String? = null
                private var authToken: String? = null

                /**
                 * Each setter returns this same builder through apply so calls can chain, and a
                 * later call to the same setter overwrites the earlier value.
                 */
                fun unitId(unitId: Long?) = apply { this.unitId = unitId }
                fun ifa(ifa: String?) = apply { this.ifa = ifa }
                fun sdkVersion(sdkVersion: String?) = apply { this.sdkVersion = sdkVersion }
                /**
                 * Unlike the other optional fields, sdkVersionCode defaults to 0 rather than null,
                 * both here and in ConfigParams.
                 */
                fun sdkVersionCode(sdkVersionCode: Int) = apply { this.sdkVersionCode = sdkVersionCode }
                fun sdkName(sdkName: String?) = apply { this.sdkName = sdkName }
                fun authToken(authToken: String?) = apply { this.authToken = authToken }

                fun build() = ConfigParams(
                        appId = appId,
                        unitId = unitId,
                        ifa = ifa,
                        sdkVersion = sdkVersion,
                        sdkVersionCode = sdkVersionCode,
                        sdkName = sdkName,
                        authToken = authToken
                )
        }
}
