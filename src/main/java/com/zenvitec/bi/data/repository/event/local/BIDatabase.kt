/*
 * Defines the Room database that holds the EventData table at schema version 3 and builds named
 * instances of it. Migration 1 to 2 adds the unit_id column, and migration 2 to 3 adds an index on
 * created_at. For any other version gap, Room drops and recreates the tables, which loses stored
 * events.
 */
package com.zenvitec.bi.data.repository.event.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.zenvitec.bi.data.model.EventData

@Database(entities = arrayOf(EventData::class), version = 3)
internal abstract class BIDatabase : RoomDatabase() {

    abstract fun eventDao(): EventsDao

    companion object {

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE events ADD COLUMN unit_id INTEGER"
                )
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS index_events_created_at ON events(created_at)"
                )
            }
        }

        @JvmStatic
        fun createInstance(context: Context, instanceName: String): BIDatabase {
            // Instance name "Main" gives the file "bi-database_main", and an empty name gives
            // plain "bi-database", so each distinct lowercased name gets its own database file.
            return Room.databaseBuilder(context, BIDatabase::class.java, "bi-database" + if (instanceName.isNotEmpty()) "_" + instanceName.lowercase() else "")
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3).fallbackToDestructiveMigration().build()
        }
    }
}
