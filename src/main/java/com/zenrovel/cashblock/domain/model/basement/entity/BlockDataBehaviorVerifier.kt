package com.zenrovel.cashblock.domain.model.basement.entity

/**
 * What a request is signed with, and what happens when the server answers 503 (inspection),
 * 403 (forbidden) or 401 (unauthorized).
 */
abstract class BlockDataBehaviorVerifier {
    abstract val appId: String
    abstract val appSecret: String
    abstract val metaData: String
    abstract val token: String

    abstract fun actionInspection()
    abstract fun actionForbidden()
    abstract fun actionUnauthorized()
}
