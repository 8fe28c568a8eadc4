/*
 * Stores and reads events through the Room DAO on the io scheduler, and treats only events from
 * the last 24 hours as live. Reads and counts use a lower time bound of now minus that window, and
 * stale deletion removes everything below the same bound.
 */
package com.zenvitec.bi.data.repository.event.local

import com.zenvitec.bi.data.filter.EventFilter
import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.data.repository.event.EventsDataSource
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class EventsLocalDataSource(private val dao: EventsDao, private val eventFilter: EventFilter): EventsDataSource {

    override fun deleteEvents(events: Collection<EventData>): Completable {
        return dao.deleteEvents(events.map { it.id }).subscribeOn(Schedulers.io())
    }

    override fun deleteStaleEvents(): Completable {
        val upperBound = System.currentTimeMillis() - FETCH_LIMIT
        return dao.deleteEventsTo(upperBound).subscribeOn(Schedulers.io())
    }

    override fun getEvents(): Single<List<EventData>> {
        val from = System.currentTimeMillis() - FETCH_LIMIT
        return dao.getEvents(from, MAX_EVENTS_COUNT).subscribeOn(Schedulers.io())
    }

    override fun getEventsCount(): Single<Int> {
        val from = System.currentTimeMillis() - FETCH_LIMIT
        return dao.getEventsCount(from).subscribeOn(Schedulers.io())
    }

    override fun saveEvents(events: Collection<EventData>): Single<Collection<EventData>> {
        // Only events that pass the filter are inserted, yet the Single still emits the whole
        // input collection once the insert completes.
        return dao.insertEvent(eventFilter.filterOut(events)).subscribeOn(Schedulers.io()).toSingle { events }
    }

    override fun getEventQueryLimit() = MAX_EVENTS_COUNT

    companion object {

        const val TAG = "EventsLocalDataSource"

        /**
         * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
         */
        private const val FETCH_LIMIT = 24 * 60 * 60 * 1000L

        /**
         * Caps how many events getEvents returns, and is also reported as the query limit.
         */
        const val MAX_EVENTS_COUNT = 900
    }
}
