/*
 * Block app id, secret, metadata, access token, and a session clear.
 */
package com.zenrovel.cashblock.domain.basement.block

interface IBlockConfig {
    val blockAppId: String
    val blockAppSecret: String
    val blockMetaData: String
    val blockAccessToken: String

    fun clearBlockSession()
}
