package com.zenvitec.dagger.base

import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's component providers by key (BuzzAdBenefitProviderKey): the entry point puts them in,
 * the feed, push, pop and native parts take them out.
 */
object Injection {
    val providerMap: MutableMap<String, Any> = ConcurrentHashMap()
}
