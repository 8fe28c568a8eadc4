/*
 * Defines one stored event as a Room row in the events table, indexed by creation time. A builder
 * fills mutable defaults (id 0, unitId 0, null strings, time 0) until build copies them into an
 * immutable row, and the row can render its timestamp as UTC text.
 */
package com.zenvitec.bi.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@Entity(
    tableName = "events",
    indices = [Index("created_at")]
)
data class EventData(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Int,
    @ColumnInfo(name = "unit_id") val unitId: Long?,
    @ColumnInfo(name = "type") val type: String?,
    @ColumnInfo(name = "name") val name: String?,
    @ColumnInfo(name = "attributes") val attributes: String?,
    @ColumnInfo(name = "created_at") val createdAt: Long
) {

    /**
     * Each setter returns the same builder so calls chain; because id also stamps createdAt with
     * the current time, a createdAt call only takes effect if it comes after id.
     */
    class Builder {

        /**
         * With autoGenerate, Room treats 0 as unset and assigns a new id on insert.
         */
        private var id: Int = 0
        private var unitId: Long = 0
        private var type: String? = null
        private var name: String? = null
        private var attributes: String? = null
        private var createdAt: Long = 0

        fun id(id: Int): Builder {
            this.id = id
            this.createdAt = System.currentTimeMillis()
            return this
        }

        fun unitId(unitId: Long): Builder {
            this.unitId = unitId
            return this
        }

        fun type(type: String?): Builder {
            this.type = type
            return this
        }

        fun name(name: String?): Builder {
            this.name = name
            return this
        }

        fun attributes(attributes: String?): Builder {
            this.attributes = attributes
            return this
        }

        fun createdAt(createdAt: Long): Builder {
            this.createdAt = createdAt
            return this
        }

        fun build(): EventData {
            return EventData(id, unitId, type, name, attributes, createdAt)
        }
    }

    /**
     * Formats createdAt as UTC, second-precision text with a literal Z, e.g. 0 becomes
     * 1970-01-01T00:00:00Z; a new formatter is built on each read, so no instance is shared
     * between threads.
     */
    val createdAtString: String
        get() {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            return sdf.format(Date(createdAt))
        }
}
