package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase

import com.zenvitec.buzzad.benefit.core.usercontext.domain.model.UserContext
import io.reactivex.Observable

/**
 * Emits the current user context, then each change.
 */
class GetUserContextUsecase(private val userContext: () -> Observable<UserContext>) {
    fun execute(): Observable<UserContext> = userContext()
}
