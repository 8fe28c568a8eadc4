/*
 * Turns data-source profiles into domain profiles for callers of ExternalProfileRepository. The
 * Single from the source passes through one map step, so timing, threading and errors stay the
 * same as the source's.
 */
package com.zenvitec.buzzad.benefit.externalprofile.data.repository

import com.zenvitec.buzzad.benefit.externalprofile.data.model.ExternalProfile
import com.zenvitec.buzzad.benefit.externalprofile.data.source.ExternalProfileDataSource
import com.zenvitec.buzzad.benefit.externalprofile.domain.repository.ExternalProfileRepository
import io.reactivex.Single
import javax.inject.Inject
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile as DomainExternalProfile

class ExternalProfileRepositoryImpl @Inject constructor(private val source: ExternalProfileDataSource) : ExternalProfileRepository {
    override fun getExternalProfile(unitId: String): Single<DomainExternalProfile> {
        return source.getExternalProfile(unitId).toDomainSingle()
    }

    /**
     * map only changes success values, so a failed lookup reaches subscribers unchanged.
     */
    private fun Single<ExternalProfile>.toDomainSingle(): Single<DomainExternalProfile> =
            map { it.toDomain() }

    /**
     * Copies the fields one by one; extra is handed over as the same JsonElement object, not a
     * copy.
     */
    private fun ExternalProfile.toDomain(): DomainExternalProfile =
            DomainExternalProfile(externalId, appKey, extra)
}
