/*
 * An abstract Room database declaring a single accessor, seenDao, which returns a PropertyFetcher.
 */
package com.selrezo.app.newnobroker.db

import app.sync.props.PropertyFetcher
import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract fun seenDao(): PropertyFetcher
}
