/*
 * Keeps the external auth session, account id, ad click count and provider in the app's DataStore,
 * each under its own key. Because the keys differ, the four values share one store without
 * clashing. Nullable values are written through the put helper, so setting null deletes the key
 * instead of storing a null. The click count reads a missing value as 0 and is always written
 * directly.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountIdDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAdClickCountDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProviderDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthSessionDatasource
import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider
import javax.inject.Inject

/**
 * Sends null to delete, so set is only ever called with a non-null value.
 */
private fun DataStore.put(key: String, value: Any?) = if (value == null) delete(key) else set(key, value)

class ExternalAuthSessionLocalDatasource @Inject constructor(private val store: DataStore) : ExternalAuthSessionDatasource {
    override fun getSession(): String? = store.get(KEY, String::class.java)
    override fun setSession(session: String?) = store.put(KEY, session)

    private companion object {
        const val KEY = "extauth-session"
    }
}

class ExternalAuthAccountIdLocalDatasource @Inject constructor(private val store: DataStore) : ExternalAuthAccountIdDatasource {
    override fun getAccountId(): String? = store.get(KEY, String::class.java)
    override fun setAccountId(accountId: String?) = store.put(KEY, accountId)

    private companion object {
        const val KEY = "extauth-account-id"
    }
}

class ExternalAuthAdClickCountLocalDatasource @Inject constructor(private val store: DataStore) : ExternalAuthAdClickCountDatasource {
    /**
     * javaObjectType asks for java.lang.Integer, which can come back null. For example, a missing
     * count gives null here, and the elvis turns it into 0.
     */
    override fun getCount(): Int = store.get(KEY, Int::class.javaObjectType) ?: 0
    /**
     * Uses set directly rather than put, because an Int is never null; resetting the count means
     * writing 0, which keeps the key.
     */
    override fun setCount(count: Int) = store.set(KEY, count)

    private companion object {
        const val KEY = "extauth-ad-click-count"
    }
}

class ExternalAuthProviderLocalDatasource @Inject constructor(private val store: DataStore) : ExternalAuthProviderDatasource {
    override fun getProvider(): ExternalAuthProvider? = store.get(KEY, ExternalAuthProvider::class.java)
    /**
     * Setting null deletes the provider key through put.
     */
    override fun setProvider(provider: ExternalAuthProvider?) = store.put(KEY, provider)

    private companion object {
        const val KEY = "extauth-provider"
    }
}
