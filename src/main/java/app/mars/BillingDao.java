/*
 * Adds a default method that deletes every row of mars_record through the raw writable database,
 * outside Room's generated queries.
 */
package app.mars;

import app.AppContextHolder;

import com.pelsavio.tmmssuite.scan.internal.database.marsdb.MarsDataBase;

/**
 * Room DAO of mars_record (MarsDataBase.billingDao), the privacy results of installed apps.
 */
public interface BillingDao {

    /** Empties mars_record: the privacy results of the last scan go before a manual scan. */
    default void clearRiskData() {
        MarsDataBase.getInstance(AppContextHolder.context).getOpenHelper().getWritableDatabase()
                .execSQL("DELETE FROM mars_record");
    }
}
