/*
 * Declares the operations each event store offers as RxJava Single and Completable streams, plus a
 * listener for save results.
 */
package com.zenvitec.bi.data.repository.event;

import com.zenvitec.bi.data.model.EventData;

import java.util.Collection;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Where BI events are kept: the local queue or the BI server.
 */
public interface EventsDataSource {
    /**
     * The Single emits the saved events.
     */
    Single<Collection<EventData>> saveEvents(Collection<EventData> events);

    Completable deleteEvents(Collection<EventData> events);

    /**
     * Which events count as stale is left to each implementation.
     */
    Completable deleteStaleEvents();

    Single<List<EventData>> getEvents();

    Single<Integer> getEventsCount();

    /**
     * Returned directly rather than as a stream, so callers can read it synchronously.
     */
    int getEventQueryLimit();

    interface OnEventsSavedListener {
        void onEventsSaved(Collection<EventData> events);

        void onFailure(Throwable throwable);
    }
}
