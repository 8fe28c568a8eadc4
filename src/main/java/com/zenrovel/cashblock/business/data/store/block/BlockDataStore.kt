/*
 * Keeps the block app and user session settings in a private SharedPreferences file, exposed as
 * properties that read with fallbacks and can only be written through update. update writes each
 * non-null argument and skips nulls, while sessionClear removes the user and token keys but keeps
 * the app id, secret and metadata. Instances come from the companion, a SingletonContextHolder
 * given the private constructor.
 */
package com.zenrovel.cashblock.business.data.store.block

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.zenrovel.cashblock.domain.basement.block.IBlockConfig
import com.zenrovel.cashblock.domain.model.user.entity.AgeVerifiedType
import com.zenrovel.cashblock.domain.model.user.entity.UserGender
import com.zenrovel.cashblock.domain.support.idiom.SingletonContextHolder

internal class BlockDataStore private constructor(private val context: Context) : IBlockConfig {
    companion object : SingletonContextHolder<BlockDataStore>(::BlockDataStore)

    private val sourceName: String = "BlockDataStore"
    private val preferenceName = "cash-block:preference:block-setting"

    /**
     * Opened on first property access, so constructing the store does not touch the preference
     * file.
     */
    private val preference: SharedPreferences by lazy {
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    }

    private val BLOCK_APP_ID = "block-app-id"
    override var blockAppId: String
        get() = preference.getString(BLOCK_APP_ID, "") ?: ""
        /**
         * Setters are private, so values change only through update; each assignment is its own
         * edit, applied asynchronously by the androidx edit default.
         */
        private set(value) = preference.edit {
            putString(BLOCK_APP_ID, value)
        }

    private val BLOCK_APP_SECRET = "block-app-secret"
    override var blockAppSecret: String
        get() = preference.getString(BLOCK_APP_SECRET, "") ?: ""
        private set(value) = preference.edit {
            putString(BLOCK_APP_SECRET, value)
        }

    private val BLOCK_USER_ID = "block-user-id"
    var blockUserId: String
        get() = preference.getString(BLOCK_USER_ID, "") ?: ""
        private set(value) = preference.edit {
            putString(BLOCK_USER_ID, value)
        }

    private val BLOCK_USER_GENDER = "block-user-gender"
    var blockUserGender: UserGender
        get() {
            // A missing key falls back to "M" before UserGender.from converts it.
            val gender = preference.getString(BLOCK_USER_GENDER, "M") ?: "M"
            return UserGender.from(gender)
        }
        private set(value) = preference.edit {
            putString(BLOCK_USER_GENDER, value.value)
        }

    private val BLOCK_USER_BIRTH_YEAR = "block-user-birth-year"
    /**
     * Returns 0 when no birth year has been stored.
     */
    var blockUserBirthYear: Int
        get() = preference.getInt(BLOCK_USER_BIRTH_YEAR, 0)
        private set(value) = preference.edit {
            putInt(BLOCK_USER_BIRTH_YEAR, value)
        }

    private val BLOCK_SDK_USER_ID = "block-sdk-user-id"
    var blockSdkUserId: String
        get() = preference.getString(BLOCK_SDK_USER_ID, "") ?: ""
        private set(value) = preference.edit {
            putString(BLOCK_SDK_USER_ID, value)
        }

    private val BLOCK_USER_AGE_VERIFIED = "block-user-age-verified"
    var blockUserAgeVerifiedType: AgeVerifiedType
        get() = AgeVerifiedType.from(preference.getInt(BLOCK_USER_AGE_VERIFIED, -1))
        private set(value) = preference.edit {
            putInt(BLOCK_USER_AGE_VERIFIED, value.value)
        }

    private val BLOCK_ACCESS_TOKEN = "block-access-token"
    override var blockAccessToken: String
        get() = preference.getString(BLOCK_ACCESS_TOKEN, "") ?: ""
        private set(value) = preference.edit {
            putString(BLOCK_ACCESS_TOKEN, value)
        }

    private val BLOCK_META_DATA = "block-meta-data"
    override var blockMetaData: String
        get() {
            return preference.getString(BLOCK_META_DATA, "") ?: ""
        }
        private set(value) = preference.edit {
            putString(BLOCK_META_DATA, value)
        }

    fun sessionClear(complete: () -> Unit = {}) {
        // Each key is removed in its own edit, so an exception partway through leaves earlier keys
        // removed and later ones in place. App id and secret are not in the list and survive.
        try {
            listOf(
                BLOCK_USER_ID,
                BLOCK_USER_GENDER,
                BLOCK_USER_BIRTH_YEAR,
                BLOCK_SDK_USER_ID,
                BLOCK_ACCESS_TOKEN,
                BLOCK_USER_AGE_VERIFIED,
            ).forEach { key ->
                preference.edit { remove(key) }
            }
            // MetaData는 삭제할 수 없다.
        } catch (e: Exception) {
            // The error is logged and not rethrown, so callers never see a failure from clearing.
            Settings.pixel.error(e, sourceName) { "clear" }
        } finally {
            // Runs whether clearing succeeded or failed.
            complete.invoke()
        }
    }

    /**
     * Satisfies IBlockConfig by clearing with a no-op completion.
     */
    override fun clearBlockSession() = sessionClear()

    fun update(
        blockAppId: String? = null,
        blockAppSecret: String? = null,
        blockUserId: String? = null,
        blockUserGender: UserGender? = null,
        blockUserBirthYear: Int? = null,
        blockSdkUserId: String? = null,
        blockAccessToken: String? = null,
        blockUserAgeVerifiedType: AgeVerifiedType? = null,
        blockMetaData: String? = null,
    ) {
        // Null means leave unchanged, while an empty string is still written. Each non-null
        // argument is a separate write: update(blockUserId = "a", blockAccessToken = "t") makes
        // two edits and leaves every other key as it was.
        blockAppId?.let { this.blockAppId = it }
        blockAppSecret?.let { this.blockAppSecret = it }

        blockUserId?.let { this.blockUserId = it }
        blockUserGender?.let { this.blockUserGender = it }
        blockUserBirthYear?.let { this.blockUserBirthYear = it }

        blockSdkUserId?.let { this.blockSdkUserId = it }
        blockAccessToken?.let { this.blockAccessToken = it }
        blockUserAgeVerifiedType?.let { this.blockUserAgeVerifiedType = it }
        blockMetaData?.let { this.blockMetaData = it }
    }
}
