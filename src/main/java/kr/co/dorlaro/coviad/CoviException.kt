package kr.co.dorlaro.coviad

/**
 * Thrown for a configuration the SDK can't request an ad with.
 */
class CoviException(message: String) : Exception(message)
