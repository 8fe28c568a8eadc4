package com.zenvitec.buzzad.benefit.extauth.data

import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountAuthorizationStateResponse
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import io.reactivex.Single

/** The external auth session (the token the provider's sign-in gave); null clears it. */
interface ExternalAuthSessionDatasource {
    fun getSession(): String?
    fun setSession(session: String?)
}

/** The linked account's id; null clears it. */
interface ExternalAuthAccountIdDatasource {
    fun getAccountId(): String?
    fun setAccountId(accountId: String?)
}

/** How many ads were clicked since the provider's ticker was first shown. */
interface ExternalAuthAdClickCountDatasource {
    fun getCount(): Int
    fun setCount(count: Int)
}

/** The app's current provider: kept on the device, or as the server names it (which keeps no change). */
interface ExternalAuthProviderDatasource {
    fun getProvider(): ExternalAuthProvider?
    fun setProvider(provider: ExternalAuthProvider?)
}

/** The account of a session. */
interface ExternalAuthAccountDatasource {
    fun getAccount(session: String): Single<GetAccountResponse>
}

/** Whether the provider still authorizes the account of a session. */
interface ExternalAuthAccountAuthorizationStateDatasource {
    fun getAuthorizationState(session: String): Single<GetAccountAuthorizationStateResponse>
}
