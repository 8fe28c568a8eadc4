package kr.co.dorlaro.coviad.vast.model

/**
 * Result of a VAST request: "E000" is success, any other code an error with its message.
 */
data class VastAdError(var errorCode: String, var errorMessage: String)
