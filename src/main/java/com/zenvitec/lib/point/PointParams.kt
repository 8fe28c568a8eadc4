/*
 * Holds the settings the point module is configured with, and a Builder that collects the optional
 * ones by chained calls on top of a required appId. Only authToken is declared var, so it can be
 * changed after the params are built.
 */
package com.zenvitec.lib.point

data class PointParams(
    val appId: String,
    val unitId: Long? = null,
    val ifa: String? = null,
    val sdkVersion: String? = null,
    val sdkVersionCode: Int = 0,
    val sdkName: String? = null,
    var authToken: String? = null,
) {
    /**
     * Each setter returns this builder through apply, so calls chain; any setter left uncalled
     * keeps null, or 0 for sdkVersionCode, matching the constructor defaults.
     */
    data class Builder(
        val appId: String,
    ) {
        private var unitId: Long? = null
        private var ifa: String? = null
        private var sdkVersion: String? = null
        private var sdkName: String? = null
        private var sdkVersionCode: Int = 0
        private var authToken: String? = null

        fun unitId(unitId: Long?) = apply { this.unitId = unitId }

        fun ifa(ifa: String?) = apply { this.ifa = ifa }

        fun sdkVersion(sdkVersion: String?) = apply { this.sdkVersion = sdkVersion }

        fun sdkVersionCode(sdkVersionCode: Int) = apply { this.sdkVersionCode = sdkVersionCode }

        fun sdkName(sdkName: String?) = apply { this.sdkName = sdkName }

        fun authToken(authToken: String?) = apply { this.authToken = authToken }

        /**
         * Copies the current values into a new PointParams, so the builder can be changed and
         * built again without affecting earlier results.
         */
        fun build() =
            PointParams(
                appId = appId,
                unitId = unitId,
                ifa = ifa,
                sdkVersion = sdkVersion,
                sdkVersionCode = sdkVersionCode,
                sdkName = sdkName,
                authToken = authToken,
            )
    }
}
