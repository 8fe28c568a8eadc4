/*
 * Stores each event locally at once and uploads the stored backlog in batches on a timed schedule.
 * saveEvent writes to the local source and, on success, signals a serialized processor. A pipeline
 * started in init collects those signals per sync period or per 500 signals. It then prunes stale
 * rows, counts the rest and, if any remain, sends and deletes them batch by batch on the IO
 * scheduler.
 */
package com.zenvitec.bi.data.repository.event

import android.annotation.SuppressLint
import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.data.model.mapper.EventDataEntityMapper
import com.zenvitec.bi.data.repository.app.AppInfoHolder
import com.zenvitec.bi.domain.EventsRepository
import com.zenvitec.bi.entity.Event
import com.zenvitec.lib.BuzzLog
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import org.reactivestreams.Publisher

@SuppressLint("CheckResult")
class EventsDataRepository(
    private val localDataSource: EventsDataSource,
    private val remoteDataSource: EventsDataSource,
    private val mapper: EventDataEntityMapper,
    private val appInfoHolder: AppInfoHolder,
    private val instanceName: String
) : EventsRepository {

    enum class EventType {SaveEvent}

    /**
     * Serialized so that signals from save callbacks on different threads are delivered one at a
     * time.
     */
    private val eventProcessor: FlowableProcessor<EventType> = PublishProcessor.create<EventType>().toSerialized()

    private var syncDisposable: Disposable?

    init {
        // Must stay below the eventProcessor declaration, since initializers run in text order and
        // startSync subscribes to it.
        syncDisposable = startSync(getSyncPeriod())
    }

    private fun startSync(period: Long): Disposable {
        // Time buffers also close with no signals, so pruning and counting run every period;
        // concatMap finishes one flush before the next starts, and retry resubscribes after any
        // error so syncing keeps going.
        return eventProcessor.observeOn(Schedulers.io())
            .buffer(period, TimeUnit.MILLISECONDS, BUFFER_COUNT)
            .map { deleteStaleEvents(this, it) }
            .map { unit -> countEvents(this, unit) }
            .filter { eventsCount -> hasEvents(eventsCount) }
            .concatMap { eventsCount -> flushEvents(this, eventsCount) }
            .retry()
            .subscribe(
                { unit -> onFlushed(unit) },
                { err -> onSyncError(err) }
            )
    }

    override fun saveEvent(event: Event) {
        mapper.transform(event)?.let { eventData ->
            // store the event locally, then notify the sync pipeline
            localDataSource.saveEvents(setOf(eventData))
                .subscribe(
                    { savedEvents -> onEventsSaved(this, savedEvents) },
                    { err -> logSaveError(err) }
                )
        }
    }

    companion object {
        private const val TAG = "EventsDataRepository"
        private const val MIN_PERIOD_MILLIS: Long = 10 * 60 * 1000
        private const val MAX_PERIOD_MILLIS: Long = 3 * 60 * 60 * 1000
        private const val BUFFER_COUNT = 500
        /**
         * Pipeline steps take the repository as a parameter because the companion has no instance,
         * and block on their Rx calls inside the IO pipeline.
         */
        private val deleteStaleEvents = { repo: EventsDataRepository, _: List<EventType> ->
            repo.localDataSource.deleteStaleEvents().blockingAwait()
        }
        private val countEvents = { repo: EventsDataRepository, _: Unit ->
            repo.localDataSource.getEventsCount().blockingGet()
        }
        private val hasEvents = { eventsCount: Int -> eventsCount > 0 }
        private val flushEvents = fun(self: EventsDataRepository, eventsCount: Int): Publisher<Unit> {
            // Runs 1 + count / eventQueryLimit batches, e.g. 250 events with a limit of 100 give
            // 3. Each batch loads, sends, then deletes only the events the remote call returned.
            return Flowable.range(0, (1 + eventsCount / self.localDataSource.eventQueryLimit))
                .map { loadEvents(self, it) }
                .map { eventList -> sendEvents(self, eventList) }
                .map { sentEventList -> deleteSentEvents(self, sentEventList) }
        }
        /**
         * The batch index is ignored; each call reads afresh after the previous batch's sent
         * events were deleted.
         */
        private val loadEvents = fun(self: EventsDataRepository, _: Int): List<EventData> {
            return self.localDataSource.getEvents().blockingGet()
        }
        private val sendEvents = { repo: EventsDataRepository, eventList: List<EventData> -> repo.remoteDataSource.saveEvents(eventList).blockingGet() }
        private val deleteSentEvents = { self: EventsDataRepository, eventList: Collection<EventData> -> self.localDataSource.deleteEvents(eventList).blockingAwait() }
        private val onEventsSaved = { repo: EventsDataRepository, _: Collection<EventData> ->
            repo.eventProcessor.onNext(EventType.SaveEvent)
        }
        private val onFlushed = { _: Unit -> }
        private val onSyncError = { _: Throwable -> }
        private val logSaveError = { err: Throwable ->
            BuzzLog.w(TAG, "Failed to save the event.", err)
        }
    }

    private fun getSyncPeriod(): Long {
        // Converts the app period from seconds to milliseconds and clamps it to 10 minutes through
        // 3 hours, e.g. 60 gives 600000 and 20000 gives 10800000; with no app info the minimum is
        // used.
        return appInfoHolder.getAppInfo()?.let { appInfo ->
            min(
                max(
                    MIN_PERIOD_MILLIS,
                    appInfo.period * 1000L
                ),
                MAX_PERIOD_MILLIS
            )
        } ?: MIN_PERIOD_MILLIS
    }
}
