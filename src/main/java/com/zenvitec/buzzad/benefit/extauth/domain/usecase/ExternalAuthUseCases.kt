/*
 * Wraps the external auth repositories in single-purpose use cases. Some are synchronous reads of
 * the stored account id, current provider and ad click count; one is a Completable fetch of the
 * provider; two are Rx flows for login and the revocation check. Login and the revocation check
 * share the session and account-id repositories. Login writes both after the server answers, and
 * the check clears both when the server reports the account as no longer authorized.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAccountAuthorizationStateRepositoryImpl
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAccountIdRepositoryImpl
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAccountRepositoryImpl
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAdClickCountRepositoryImpl
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthProviderRepositoryImpl
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthSessionRepositoryImpl
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

class LoadExternalAuthAccountIdUseCase @Inject constructor(private val repository: ExternalAuthAccountIdRepositoryImpl) {
    fun execute(): String? = repository.accountId
}

class LoadExternalAuthCurrentProviderUseCase @Inject constructor(private val repository: ExternalAuthProviderRepositoryImpl) {
    fun execute(): ExternalAuthProvider? = repository.getCurrentProvider()
}

class FetchExternalAuthCurrentProviderUseCase @Inject constructor(private val repository: ExternalAuthProviderRepositoryImpl) {
    fun execute(): Completable = repository.fetchCurrentProvider()
}

class LoadExternalAuthAdClickCountUseCase @Inject constructor(private val repository: ExternalAuthAdClickCountRepositoryImpl) {
    fun execute(): Int = repository.count
}

class IncrementExternalAuthAdClickCountUseCase @Inject constructor(private val repository: ExternalAuthAdClickCountRepositoryImpl) {
    fun execute() {
        // Reads the stored count and writes it back one higher, so a count of 3 becomes 4.
        repository.count = repository.count + 1
    }
}

/**
 * Links the account of a session the provider's sign-in gave: its account is asked for, then the
 * session and the account id are kept.
 */
class LoginExternalAuthUseCase @Inject constructor(
    private val sessionRepository: ExternalAuthSessionRepositoryImpl,
    private val accountRepository: ExternalAuthAccountRepositoryImpl,
    private val accountIdRepository: ExternalAuthAccountIdRepositoryImpl,
) {
    /**
     * The writes happen in doOnSuccess, so nothing is stored when the account request fails. They
     * run on the thread the Single emits on, before downstream subscribers receive the account.
     */
    fun execute(session: String): Single<GetAccountResponse> = accountRepository.getAccount(session).doOnSuccess {
        sessionRepository.session = session
        // The id comes from the server's answer, not from the session. A stored id together with a
        // stored provider is what ExternalAuthViewManager.isLoggedIn checks.
        accountIdRepository.accountId = it.accountId
    }
}

/**
 * Asks whether the provider still authorizes the linked account; a revoked account is logged out
 * (its session and id dropped). True while it stays linked.
 */
class CheckExternalAuthAccountRevocationUseCase @Inject constructor(
    private val sessionRepository: ExternalAuthSessionRepositoryImpl,
    private val authorizationStateRepository: ExternalAuthAccountAuthorizationStateRepositoryImpl,
    private val accountIdRepository: ExternalAuthAccountIdRepositoryImpl,
) {
    fun execute(): Single<Boolean> {
        // With no stored session the result is false and no request is made; any stored account id
        // is left as it is.
        val session = sessionRepository.session ?: return Single.just(false)
        // Maps the response's success flag to the result. Only a false flag clears state; a
        // request error reaches the subscriber as an error and clears nothing.
        return authorizationStateRepository.getAuthorizationState(session).map { it.success }.doOnSuccess { authorized ->
            if (!authorized) {
                // Clearing the session also makes later checks return false at once, without
                // calling the server.
                sessionRepository.session = null
                accountIdRepository.accountId = null
            }
        }
    }
}
