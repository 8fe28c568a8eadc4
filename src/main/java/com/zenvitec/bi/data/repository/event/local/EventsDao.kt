/*
 * Room queries on the events table: insert a batch, delete by id or by age, and read or count rows
 * from a given created_at onward, oldest first.
 */
package com.zenvitec.bi.data.repository.event.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.zenvitec.bi.data.model.EventData
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The local queue of BI events, oldest first.
 */
@Dao
internal interface EventsDao {
    @Insert
    fun insertEvent(events: Collection<EventData>): Completable

    @Query("DELETE FROM events WHERE id IN (:ids)")
    fun deleteEvents(ids: List<Int>): Completable

    /**
     * The bound is strict, so a row whose created_at equals upperBound is kept, and getEvents and
     * getEventsCount with that same value still read it.
     */
    @Query("DELETE FROM events WHERE created_at < :upperBound")
    fun deleteEventsTo(upperBound: Long): Completable

    @Query("SELECT * FROM events WHERE created_at >= :from ORDER BY created_at ASC LIMIT :limit")
    fun getEvents(from: Long, limit: Int): Single<List<EventData>>

    @Query("SELECT COUNT(*) FROM events WHERE created_at >= :from")
    fun getEventsCount(from: Long): Single<Int>
}
