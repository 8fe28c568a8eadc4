/*
 * Sends events to a server as one JSON POST through a Volley queue and exposes the result as a
 * Single; saving is the only supported operation. Subscribing filters the events and builds a body
 * holding the events, the version, a UTC timestamp, an optional app id and guid, and any extra
 * params, then queues the request. On success, the response's event_type_filter array updates the
 * event filter, and the Single emits the collection that was passed in.
 */
package com.zenvitec.bi.data.repository.event.remote

import androidx.annotation.VisibleForTesting
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.zenvitec.bi.data.filter.EventFilter
import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.data.model.mapper.EventDataJsonMapper
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.data.repository.event.EventsDataSource
import io.reactivex.Completable
import io.reactivex.Single
import org.json.JSONException
import org.json.JSONObject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class EventsRemoteDataSource @VisibleForTesting constructor(private val requestQueue: RequestQueue,
                                                                     private val urlBuilder: UrlBuilder,
                                                                     private val headersBuilder: HeadersBuilder,
                                                                     private val paramsBuilder: ParamsBuilder,
                                                                     private val appInfoHolder: AppInfoHolder,
                                                                     private val mapper: EventDataJsonMapper,
                                                                     private val eventFilter: EventFilter) : EventsDataSource {

    /**
     * Convenience constructor that supplies a new EventDataJsonMapper.
     */
    constructor(requestQueue: RequestQueue,
                urlBuilder: UrlBuilder,
                headersBuilder: HeadersBuilder,
                paramsBuilder: ParamsBuilder,
                appInfoHolder: AppInfoHolder,
                eventFilter: EventFilter): this(requestQueue, urlBuilder, headersBuilder, paramsBuilder, appInfoHolder, EventDataJsonMapper(), eventFilter)

    override fun saveEvents(events: Collection<EventData>): Single<Collection<EventData>> {
        // Nothing is built or sent until subscription, and each subscription sends its own
        // request.
        return Single.create<Collection<EventData>> { emitter ->
            val filteredEvents = eventFilter.filterOut(events)
            val body = buildSaveRequestBody(filteredEvents)
            if (body != null) {
                // The unfiltered input is handed on, so success emits every event given, including
                // ones the filter dropped from the body.
                sendSaveRequest(events, body, object : EventsDataSource.OnEventsSavedListener {
                    override fun onEventsSaved(events: Collection<EventData>) {
                        emitter.onSuccess(events)
                    }

                    override fun onFailure(throwable: Throwable) {
                        // tryOnError drops the error if the subscriber has already disposed,
                        // rather than reporting it as undeliverable.
                        emitter.tryOnError(throwable)
                    }
                })
            } else {
                emitter.tryOnError(IllegalStateException("Building request body is failure"))
            }
        }
    }

    /**
     * The remote side cannot delete or read, so these methods throw when called instead of
     * returning a failing stream.
     */
    override fun deleteEvents(events: Collection<EventData>): Completable {
        throw RuntimeException("Deleting events is not implemented.")
    }

    override fun deleteStaleEvents(): Completable {
        throw RuntimeException("Deleting events is not implemented.")
    }

    override fun getEvents(): Single<List<EventData>> {
        throw RuntimeException("Fetching events is not implemented.")
    }

    override fun getEventsCount(): Single<Int> {
        throw RuntimeException("Fetching events count is not implemented.")
    }

    /**
     * No query cap applies here.
     */
    override fun getEventQueryLimit() = Int.MAX_VALUE

    /**
     * Returns null if any put raises JSONException. Extra params are written last, so a param
     * named "version" or "events" replaces the value set above. When appInfo is null, app_id and
     * guid are left out.
     */
    private fun buildSaveRequestBody(events: Collection<EventData>): JSONObject? {
        val appInfo = appInfoHolder.appInfo
        val jsonObject = JSONObject()
        try {
            jsonObject.put(EVENTS_KEY, mapper.transform(events))
            jsonObject.put(VERSION_KEY, paramsBuilder.version)
            jsonObject.put(TIMESTAMP_KEY, formatTimestamp())
            if (appInfo != null) {
                jsonObject.put(APP_ID_KEY, appInfo.appId)
                jsonObject.put(GUID_KEY, appInfo.eventGuid)
            }

            val params = paramsBuilder.build()
            for (key: String in params.keys) {
                jsonObject.put(key, params[key])
            }
            return jsonObject
        } catch (exception: JSONException) {
            return null
        }
    }

    private fun sendSaveRequest(events: Collection<EventData>, body: JSONObject, listener: EventsDataSource.OnEventsSavedListener) {
        val request = EventsPostRequest(
            urlBuilder.url,
            headersBuilder.getHeaders(appInfoHolder.appInfo),
            body,
            Response.Listener<JSONObject> { jsonObject ->
                eventFilter.updateFilteringWords(jsonObject.optJSONArray(EVENT_NAME_FILTER_KEY))
                listener.onEventsSaved(events)
            },
            Response.ErrorListener { error ->
                listener.onFailure(error)
            })

        requestQueue.add(request)
    }

    private fun formatTimestamp(): String {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
        // Output is in UTC with second precision and a literal Z suffix.
        val dateFormat: DateFormat = SimpleDateFormat(TIMESTAMP_FORMAT, Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone(TIMEZONE)
        return dateFormat.format(Date())
    }

    companion object {

        private const val TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

        private const val TIMEZONE = "UTC"

        private const val GUID_KEY = "guid"

        private const val APP_ID_KEY = "app_id"

        private const val TIMESTAMP_KEY = "timestamp"

        private const val EVENTS_KEY = "events"

        private const val VERSION_KEY = "version"

        /**
         * Response key whose array replaces the event filter's words.
         */
        private const val EVENT_NAME_FILTER_KEY = "event_type_filter"
    }
}
