/*
 * Maps server error codes for video clicks to enum constants, falling back to UNKNOWN.
 */
package com.zenvitec.buzzad.benefit.core.video.data.valueobject

import com.zenvitec.lib.BuzzLog

enum class VideoClickErrorType(val code: Int) {
    ALREADY_PARTICIPATED(9020),
    UNKNOWN(-100);

    companion object {
        private const val TAG = "VideoClickErrorType"

        fun fromCode(code: Int?): VideoClickErrorType {
            return try {
                // A null or unlisted code, such as 500, matches no constant, so first throws, and
                // the catch logs it and returns UNKNOWN.
                values().first { it.code == code }
            } catch (e: NoSuchElementException) {
                BuzzLog.e(TAG, "Unknown Server Error Code: $code")
                return UNKNOWN
            }
        }
    }
}
