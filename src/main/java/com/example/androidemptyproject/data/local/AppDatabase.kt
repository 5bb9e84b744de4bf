/*
 * Declares the Room database over the plant, care log, diary and propagation batch tables at
 * schema version 3. Callers reach the four DAOs only through the single process-wide instance that
 * get builds on first use.
 */
package com.example.androidemptyproject.data.local

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [PlantEntity::class, CareLogEntity::class, DiaryEntity::class, PropagationBatchEntity::class],
    version = 3,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun plantDao(): PlantDao
    abstract fun careLogDao(): CareLogDao
    abstract fun diaryDao(): DiaryDao
    abstract fun propagationBatchDao(): PropagationBatchDao

    companion object {
        @Volatile private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking. The volatile read skips the lock once the instance exists, and
         * the second null check inside synchronized stops two threads that both saw null from
         * building two databases. Passing applicationContext keeps the singleton from holding an
         * Activity.
         */
        fun get(context: Context): AppDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "flowers_app.db"
            )
                // 版本升级时直接重建本地数据。
                .fallbackToDestructiveMigration()
                .build()
                .also { INSTANCE = it }
        }
    }
}
