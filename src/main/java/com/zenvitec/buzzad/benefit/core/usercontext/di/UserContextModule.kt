/*
 * Keeps the user's point info in one BehaviorSubject, seeded from the data store when the module
 * is built. The set and clear actions write the store first and then push the new context. The get
 * action hands out that subject, so each subscriber receives the latest context first and then
 * every later change.
 */
package com.zenvitec.buzzad.benefit.core.usercontext.di

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.usercontext.domain.model.PointInfo
import com.zenvitec.buzzad.benefit.core.usercontext.domain.model.UserContext
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * The user context (the point info) kept in the SDK's data store; the use cases it hands out
 * share it, and GetUserContextUsecase hears each change.
 */
@BuzzAdBenefitScope
class UserContextModule @Inject constructor(private val dataStore: DataStore) {
    /**
     * Read once, at construction; an absent stored entry gives the default PointInfo.
     */
    private val userContext: BehaviorSubject<UserContext> = BehaviorSubject.createDefault(
        UserContext(dataStore.get(KEY_POINT_INFO, PointInfo::class.java) ?: PointInfo())
    )

    fun provideSetPointInfoUsecase() = SetPointInfoUsecase { pointInfo ->
        dataStore.set(KEY_POINT_INFO, pointInfo)
        // The value is stored before it is emitted, so a subscriber that reads the store on this
        // change already finds it.
        userContext.onNext(UserContext(pointInfo))
    }

    /**
     * hide() wraps the subject, so callers can observe contexts but cannot push their own.
     */
    fun provideGetPointInfoUsecase() = GetUserContextUsecase { userContext.hide() }

    fun provideClearUserContextUsecase() = ClearUserContextUsecase {
        dataStore.delete(KEY_POINT_INFO)
        userContext.onNext(UserContext(PointInfo()))
    }

    companion object {
        private const val KEY_POINT_INFO = "user_context_point_info"
    }
}
