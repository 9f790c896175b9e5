/*
 * Exposes non-purged call history, newest first, as Room-backed LiveData that refreshes whenever
 * the CallHistory table changes; the DAO comes from CallHistoryStore.
 */
package app.history;

import androidx.lifecycle.ViewModel;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomTrackingLiveData;

import calllog.CallHistoryDao;

import query.QueryRunnable;

import app.calls.CallBlockProvider;
import app.calls.CallHistoryStore;

/**
 * ViewModel for call history.
 */
public final class CallHistoryViewModel extends ViewModel {

    public final CallHistoryStore repository;

    /** Reactive stream of call history entries. */
    public final RoomTrackingLiveData callHistory;

    public CallHistoryViewModel() {
        // The returned instance is not kept; the call only runs before the store is read.
        CallBlockProvider.getInstance();
        this.repository = CallHistoryStore.INSTANCE;

        // The DAO is read through the static repository field, not through the INSTANCE stored
        // just above.
        CallHistoryDao dao = (CallHistoryDao) CallHistoryStore.repository.dao;
        // The argument count is zero because the SQL has no placeholders.
        RoomSQLiteQuery query =
                RoomSQLiteQuery.acquire("SELECT * FROM CallHistory WHERE Purged = 0 ORDER BY Date DESC", 0);
        // With inTransaction false, the query runs outside a transaction and reruns each time
        // CallHistory is invalidated while the LiveData is observed.
        this.callHistory = (RoomTrackingLiveData)
                ((RoomDatabase) dao.database)
                        .getInvalidationTracker()
                        .createLiveData(
                                new String[] {"CallHistory"},
                                false,
                                new QueryRunnable(5, dao, query));
    }
}
