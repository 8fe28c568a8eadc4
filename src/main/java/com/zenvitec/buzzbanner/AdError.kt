package com.zenvitec.buzzbanner

class AdError(val errorMessage: String) : Exception(errorMessage) {
    fun isNoAdError() = errorMessage.contains("no-ad")

    companion object {}
}
