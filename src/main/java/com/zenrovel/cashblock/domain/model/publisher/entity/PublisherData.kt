/*
 * A publisher id plus the block app id and secret.
 */
package com.zenrovel.cashblock.domain.model.publisher.entity

data class PublisherData(val publisherId: String, val appId: String, val appSecret: String)
