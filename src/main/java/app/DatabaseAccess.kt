/*
 * Room builds the database lazily on the first getDatabase call, which needs AppContextHolder's
 * context by then; every later call returns that same instance.
 */
package app

import androidx.room.Room

/** The notification center's database ("notification_center.db"), opened once. */
object DatabaseAccess {
    private val databaseInstance: NotificationDataBase by lazy {
        Room.databaseBuilder(AppContextHolder.context, NotificationDataBase::class.java, "notification_center.db")
            .fallbackToDestructiveMigration()
            .build()
    }

    @JvmStatic
    fun getDatabase(): NotificationDataBase = databaseInstance
}
