/*
 * Server settings by key, with every value held as text.
 */
package com.zenrovel.cashblock.domain.model.app.entity

data class SettingData(val settings: Map<String, String>)
