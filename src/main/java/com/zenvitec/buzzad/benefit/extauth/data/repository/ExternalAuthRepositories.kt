/*
 * Wraps the external auth datasources in repositories with no logic of their own. The session,
 * account id and click count are properties that read or write their datasource on every access.
 * The account and authorization lookups return the datasource's Single unchanged. Only the
 * provider repository joins two sources, copying what the second one returns into the first.
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountAuthorizationStateDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountIdDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAdClickCountDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthProviderDatasource
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthSessionDatasource
import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider
import io.reactivex.Completable

class ExternalAuthSessionRepositoryImpl(private val datasource: ExternalAuthSessionDatasource) {
    /**
     * Nothing is cached, so each get reflects the datasource as it is at that moment, including
     * writes made through another object on the same store.
     */
    var session: String?
        get() = datasource.getSession()
        set(value) = datasource.setSession(value)
}

class ExternalAuthAccountIdRepositoryImpl(private val datasource: ExternalAuthAccountIdDatasource) {
    var accountId: String?
        get() = datasource.getAccountId()
        set(value) = datasource.setAccountId(value)
}

class ExternalAuthAdClickCountRepositoryImpl(private val datasource: ExternalAuthAdClickCountDatasource) {
    var count: Int
        get() = datasource.getCount()
        set(value) = datasource.setCount(value)
}

/**
 * The Single is returned as is, so no request happens until a caller subscribes.
 */
class ExternalAuthAccountRepositoryImpl(private val datasource: ExternalAuthAccountDatasource) {
    fun getAccount(session: String) = datasource.getAccount(session)
}

class ExternalAuthAccountAuthorizationStateRepositoryImpl(private val datasource: ExternalAuthAccountAuthorizationStateDatasource) {
    fun getAuthorizationState(session: String) = datasource.getAuthorizationState(session)
}

/**
 * The current provider as kept on the device ([datasource]); [fetchCurrentProvider] takes it from
 * the server ([secondDatasource]) and keeps it (none when the server names none).
 */
class ExternalAuthProviderRepositoryImpl(
    private val datasource: ExternalAuthProviderDatasource,
    private val secondDatasource: ExternalAuthProviderDatasource,
) {
    /**
     * Reads only the first datasource and never calls the second, so it returns whatever the last
     * fetch or setter left there.
     */
    fun getCurrentProvider(): ExternalAuthProvider? = datasource.getProvider()

    /**
     * Nothing runs until the Completable is subscribed, and it runs again on each subscription. A
     * null from the second source is written through, which clears the stored provider. An
     * exception from either source ends the Completable with an error.
     */
    fun fetchCurrentProvider(): Completable = Completable.fromAction {
        datasource.setProvider(secondDatasource.getProvider())
    }
}
