/*
 * An ad failure, passed to listeners as a code and a message.
 */
package com.zenrovel.cashblock.unit.adcash

data class AdError(val errorCode: String, val errorMessage: String)
