/*
 * Holds one process-wide BI event repository and routes each trackEvent call into it. The first
 * init builds the repository from a Room store, a Volley upload path, one shared event filter and
 * the app's info. Until init has run, tracked events are logged and dropped. The event GUID is
 * kept in shared preferences, so later launches pass the same value to AppInfo.
 */
package com.zenvitec.buzzad.benefit

import android.content.Context
import com.android.volley.toolbox.Volley
import com.zenvitec.bi.data.filter.EventFilter
import com.zenvitec.bi.data.model.mapper.EventDataEntityMapper
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.data.repository.event.EventsDataRepository
import com.zenvitec.bi.data.repository.event.local.BIDatabase
import com.zenvitec.bi.data.repository.event.local.EventsLocalDataSource
import com.zenvitec.bi.data.repository.event.remote.EventsRemoteDataSource
import com.zenvitec.bi.data.repository.event.remote.HeadersBuilder
import com.zenvitec.bi.data.repository.event.remote.ParamsBuilder
import com.zenvitec.bi.data.repository.event.remote.UrlBuilder
import com.zenvitec.bi.domain.EventsRepository
import com.zenvitec.bi.entity.Event
import com.zenvitec.lib.BuzzLog
import java.util.UUID

/**
 * The SDK's BI events: each tracked event is queued in the local store and uploaded in batches.
 */
object BenefitBI {
    private const val TAG = "BenefitBI"
    private const val INSTANCE_NAME = "benefit"
    private const val VERSION = "1"
    private const val PREFS = "com.zenvitec.bi"
    private const val KEY_EVENT_GUID = "event_guid"

    @Volatile
    private var repository: EventsRepository? = null

    /**
     * Only the first call sets the store up.
     */
    @JvmStatic
    @Synchronized
    fun init(context: Context, appId: String) {
        if (repository != null) {
            return
        }
        val appInfoHolder = AppInfoHolder(AppInfoHolder.AppInfo(appId, eventGuid(context), 0))
        val eventFilter = EventFilter()
        // The local and remote sources get the same EventFilter instance.
        val local = EventsLocalDataSource(BIDatabase.createInstance(context, INSTANCE_NAME).eventDao(), eventFilter)
        val remote = EventsRemoteDataSource(
            Volley.newRequestQueue(context),
            UrlBuilder(),
            HeadersBuilder(),
            ParamsBuilder(VERSION, context.packageName),
            appInfoHolder,
            eventFilter,
        )
        // The repository is assigned after all its parts are built, so trackEvent never sees one
        // that is half set up.
        repository = EventsDataRepository(local, remote, EventDataEntityMapper(), appInfoHolder, INSTANCE_NAME)
    }

    /**
     * Events tracked before init are dropped. An empty or non-numeric unit id is sent without one,
     * and attributes without a value are left out.
     */
    @JvmStatic
    @JvmOverloads
    fun trackEvent(unitId: String, type: String, name: String, attributes: Map<String, Any?>? = null) {
        // The field is read once into a local, so the null check and the call below use the same
        // value.
        val eventsRepository = repository
        if (eventsRepository == null) {
            BuzzLog.d(TAG, "BI is not initialized: $type/$name dropped")
            return
        }
        // toLongOrNull turns "" or "12a" into null and "12" into 12; attributes {a=1, b=null}
        // become {a=1}.
        eventsRepository.saveEvent(
            Event.Builder().unitId(unitId.toLongOrNull()).type(type).name(name).attributes(attributes?.let { attrs ->
                attrs.entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
            }).build()
        )
    }

    private fun eventGuid(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The first call makes a random UUID and saves it with apply, which writes asynchronously;
        // later calls read the saved value back.
        return prefs.getString(KEY_EVENT_GUID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_EVENT_GUID, it).apply()
        }
    }
}
