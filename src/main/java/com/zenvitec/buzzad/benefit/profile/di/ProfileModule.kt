/*
 * Builds the profile feature's collaborators by hand. The submit usecase gets a validation service
 * bounded by this module's birth-year limits and a repository holding the module's context. The
 * two view-closed usecases share the single RxBus object, and the event tracker gets the module's
 * unit id. Nothing is cached, so each provide call returns a new instance, except for the bus.
 */
package com.zenvitec.buzzad.benefit.profile.di

import android.content.Context

import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker
import com.zenvitec.buzzad.benefit.profile.data.repository.ProfileRepositoryImpl
import com.zenvitec.buzzad.benefit.profile.domain.repository.ProfileRepository
import com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService
import com.zenvitec.buzzad.benefit.profile.domain.service.impl.ProfileValidationServiceImpl
import com.zenvitec.buzzad.benefit.profile.domain.usecase.GetProfileViewClosedObservableUsecase
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SetProfileViewClosedUsecase
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase
import com.zenvitec.lib.rxbus.RxBus

class ProfileModule(
    private val context: Context,
    private val unitId: String
) {

    fun provideRxBus(): RxBus {
        return RxBus
    }

    fun provideMinBirthYear(): Int {
        return PROFILE_MIN_BIRTH_YEAR
    }

    fun provideMaxBirthYear(): Int {
        return PROFILE_MAX_BIRTH_YEAR
    }

    /**
     * The birth-year bounds come from the provide methods above, so changing either limit changes
     * the range that every new validation service accepts.
     */
    fun provideProfileValidationService(): ProfileValidationService {
        return ProfileValidationServiceImpl(provideMinBirthYear(), provideMaxBirthYear())
    }

    fun provideProfileRepository(): ProfileRepository {
        return ProfileRepositoryImpl(context)
    }

    /**
     * Calls the other providers, so each usecase gets its own new validation service and
     * repository.
     */
    fun provideSubmitProfileInformationUsecase(): SubmitProfileInformationUsecase {
        return SubmitProfileInformationUsecase(
            provideProfileValidationService(),
            provideProfileRepository()
        )
    }

    fun provideSetProfileViewClosedUsecase(): SetProfileViewClosedUsecase {
        return SetProfileViewClosedUsecase(provideRxBus())
    }

    fun provideGetProfileViewClosedObservableUsecase(): GetProfileViewClosedObservableUsecase {
        return GetProfileViewClosedObservableUsecase(provideRxBus())
    }

    fun provideProfileEventTracker(): ProfileEventTracker {
        return ProfileEventTracker(unitId)
    }
}
