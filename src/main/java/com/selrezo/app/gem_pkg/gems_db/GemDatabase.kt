/*
 * Builds one Room database per process on first request and returns that same instance afterwards.
 * It exposes the item DAO through an abstract getter.
 */
package com.selrezo.app.gem_pkg.gems_db

import android.content.Context
import app.storage.ItemDao
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class GemDatabase : RoomDatabase() {

    abstract fun getGemDao(): ItemDao

    companion object {

        @Volatile
        private var instance: GemDatabase? = null
        private val lock = Any()

        /**
         * The application context is used so the long-lived database does not keep an activity
         * alive.
         */
        private fun buildDatabase(ctx: Context) =
            Room.databaseBuilder(
                ctx.applicationContext,
                GemDatabase::class.java,
                "GEM_DATABASE"
            ).build()

        fun getDatabase(context: Context): GemDatabase =
            instance ?: synchronized(lock) {
                // This second null check runs under the lock, so two threads that both saw null
                // cannot build two databases.
                instance ?: buildDatabase(context).also { instance = it }
            }
    }
}
