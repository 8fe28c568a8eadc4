/*
 * Declares an asynchronous check of whether native ads refresh automatically.
 */
package com.zenvitec.buzzad.benefit.nativead2.internal.domain.repository

import io.reactivex.Single

interface RemoteConfigRepository {
    fun isAutoRefreshEnabled(): Single<Boolean>
}
