/*
 * Hands a unit id unchanged to the injected repository and returns its Single, adding no caching,
 * retry or error handling.
 */
package com.zenvitec.buzzad.benefit.externalprofile.domain.usecase

import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.repository.ExternalProfileRepository
import io.reactivex.Single
import javax.inject.Inject

class GetExternalProfileUseCase @Inject constructor(
    private val repository: ExternalProfileRepository,
) {
    fun execute(unitId: String): Single<ExternalProfile> = repository.getExternalProfile(unitId)
}
