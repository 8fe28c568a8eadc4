package com.zenvitec.buzzad.benefit.extauth.provider

/**
 * The external auth providers the SDK links accounts of, by the id the server names them with.
 */
enum class BuzzAdBenefitExternalAuthProvider(val providerName: String) {
    NAVERPAY("naverpay"),
}
