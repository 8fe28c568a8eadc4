/*
 * Fetches the whole config from the remote service and delivers it on the injected scheduler; it
 * supports reads only. The injected constructor wraps the API call and the mapping in a
 * ConcurrentOneWorker, so overlapping getAllConfig calls share one request. The other constructor
 * takes any worker directly.
 */
package com.zenvitec.lib.config.data

import com.zenvitec.config.api.ConfigServiceApi
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.data.worker.ConcurrentOneWorker
import com.zenvitec.lib.config.data.worker.DefaultWorker
import com.zenvitec.lib.config.domain.model.Config
import com.zenvitec.lib.config.domain.model.ConfigRequest
import io.reactivex.Scheduler
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Named

class ConfigRemoteDataSource : ConfigDataSource {
    companion object {
        private const val TAG = "ConfigRemoteDataSource"
    }

    private val scheduler: Scheduler
    private val worker: DefaultWorker<Config>

    constructor(
        scheduler: Scheduler,
        worker: DefaultWorker<Config>
    ) {
        this.scheduler = scheduler
        this.worker = worker
    }

    @Inject
    constructor(
        configServiceApi: ConfigServiceApi,
        @Named("mainScheduler") scheduler: Scheduler,
        configRequest: ConfigRequest,
        configMapper: ConfigMapper
    ) : this(scheduler, ConcurrentOneWorker(work = work@{
        BuzzLog.d(
            TAG,
            "Fetch config from remote: appId=${configRequest.appId}, unitId=${configRequest.unitId}"
        )
        // A null unitId is sent as "0". The raw configs list is mapped into a single Config.
        return@work configMapper.transform(
            configServiceApi.listConfigs(
                configRequest.appId,
                (configRequest.unitId ?: 0).toString(),
                configRequest.ifa
            ).configs
        )
    }))

    /**
     * The worker decides the thread the fetch runs on, and observeOn then moves the result to the
     * injected scheduler.
     */
    override fun getAllConfig(): Single<Config> {
        return worker.run()
            .observeOn(scheduler)
    }

    /**
     * Writes are not supported here. The repository sends stored config to the local source
     * instead.
     */
    override fun updateConfig(config: Config) {
        throw RuntimeException("Update config for remote data source is not implemented.")
    }

    override fun getValue(key: String): String? {
        throw RuntimeException("Get config value for key for remote data source is not implemented.")
    }
}
