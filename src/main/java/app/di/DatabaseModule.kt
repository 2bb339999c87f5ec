package app.di

import android.content.Context
import app.sync.props.PropertyFetcher
import com.selrezo.app.newnobroker.db.AppDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Hilt module providing database-related dependencies.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Provides the main application database instance.
     * Configures the database name, migrations, and fallback strategy.
     *
     * @param applicationContext The application context provided by Hilt.
     * @return The singleton instance of [AppDatabase].
     */
    @Provides
    @Singleton
    fun provideAppDatabase(
        @ApplicationContext applicationContext: Context
    ): AppDatabase {
        // MIGRATION_18_19 is registered on the builder before the final build call.
        return Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java,
            "af2c627ae93add8c960ad1e5c25c2c68"
        )
            .addMigrations(MIGRATION_18_19)
            .fallbackToDestructiveMigration()
            .build()
    }

    /**
     * Provides the DAO for 'seen' properties.
     *
     * @param db The application database instance provided by Hilt.
     * @return The singleton instance of [PropertyFetcher].
     */
    @Provides
    @Singleton
    fun provideSeenDao(db: AppDatabase): PropertyFetcher = db.seenDao()

    /**
     * Migration from database version 18 to 19.
     * This specific SQL is SQLite-specific.
     */
    private val MIGRATION_18_19 = object : Migration(18, 19) {
        // The steps must run in this order: copy, drop, rename, then index. Dropping seen also
        // drops its indexes, so the unique index is recreated last. If any property_id appears
        // twice, creating the unique index fails.
        override fun migrate(database: SupportSQLiteDatabase) {
            // Copy the original table into a temporary one
            val tempTableName = "seen_temp"
            database.execSQL(
                String.format(
                    "CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY, %s TEXT)",
                    tempTableName,
                    "_id",
                    "property_id"
                )
            )
            // SELECT * maps columns by position. Seen must therefore hold exactly two columns in
            // _id, property_id order, or the insert fails.
            database.execSQL("INSERT INTO $tempTableName SELECT * FROM seen")
            // Drop original table
            database.execSQL("DROP TABLE seen")
            // Rename new to original name
            database.execSQL("ALTER TABLE $tempTableName RENAME TO seen")
            // Recreate index
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_seen_property_id ON seen(property_id)")
        }
    }
}
