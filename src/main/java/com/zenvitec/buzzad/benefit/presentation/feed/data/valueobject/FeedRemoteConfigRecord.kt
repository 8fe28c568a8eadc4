/*
 * Holds a unit's feed remote config with its expiry time in epoch seconds, stored under the Gson
 * serialized names. Each check or reset reads the current clock. Each reset returns a copy with a
 * new expiry and leaves this record unchanged.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject

import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig
import com.zenvitec.dagger.base.qualifier.UnitId
import com.google.gson.annotations.SerializedName

private typealias CurrentTimeSeconds = Long

data class FeedRemoteConfigRecord(
    @SerializedName("unit_id")
    @UnitId
    val unitId: String,
    @SerializedName("config")
    val config: FeedRemoteConfig? = null,
    @SerializedName("expires_at")
    val expiresAt: Long
) {
    companion object {
        /**
         * All three durations are in seconds, the same unit as currentTimeSeconds and expiresAt.
         */
        const val EXPIRES_TIME_DEFAULT = 60 * 60L           // 1h
        const val EXPIRES_TIME_MAX = 6 * 60 * 60L           // 6h
        const val EXPIRES_TIME_ON_ERROR = 60L               // 1m

        // A missing expiry counts as already expired (0).
        operator fun invoke(
            unitId: String,
            config: FeedRemoteConfig?,
            expiresAt: Long? = null
        ): FeedRemoteConfigRecord {
            return FeedRemoteConfigRecord(unitId, config, expiresAt ?: 0L)
        }
    }

    private fun currentTimeSeconds(): CurrentTimeSeconds {
        return System.currentTimeMillis() / 1000
    }

    fun isOutdated(): Boolean {
        // True once the expiry is strictly before now, so a record built with no expiry (0) counts
        // as outdated.
        return expiresAt < currentTimeSeconds()
    }

    fun hasTooLongLifespan(): Boolean {
        // Example: at now = 1000, an expiry above 1000 + 21600 = 22600 counts as too long.
        return expiresAt > currentTimeSeconds() + EXPIRES_TIME_MAX
    }

    /**
     * Resets the expiry to now plus one hour; the two resets below use six hours and one minute.
     */
    fun resetExpiresAtOnOutdated(): FeedRemoteConfigRecord {
        return copy(
            expiresAt = currentTimeSeconds() + EXPIRES_TIME_DEFAULT
        )
    }

    fun resetExpiresAtOnLongLifespan(): FeedRemoteConfigRecord {
        return copy(
            expiresAt = currentTimeSeconds() + EXPIRES_TIME_MAX
        )
    }

    fun resetExpiresAtOnError(): FeedRemoteConfigRecord {
        return copy(
            expiresAt = currentTimeSeconds() + EXPIRES_TIME_ON_ERROR
        )
    }

}
