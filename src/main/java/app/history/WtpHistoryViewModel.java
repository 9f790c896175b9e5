/*
 * Builds LiveData over non-purged WTP history, newest first, choosing which entry types to show
 * from the constructor argument. Both branches use the repository's DAO and watch the same table,
 * so any change to WtpHistory refreshes the list.
 */
package app.history;

import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;
import androidx.lifecycle.LiveData;

import app.database.MessageRepository;

import locator.ServiceLocator;

import app.database.WtpDao;
import app.database.WtpQueryCallable;

/**
 * ViewModel for WTP history.
 */
public final class WtpHistoryViewModel extends ViewModel {

    /**
     * Kept as given; only the value 1 changes the query, so 2 or -1 behave like 0.
     */
    public final int type;
    public final MessageRepository repository;
    public final LiveData wtpHistory;

    public WtpHistoryViewModel(int type) {
        this.type = type;

        // The return value is unused; the call runs before the repository is fetched.
        ServiceLocator.getInstance();
        this.repository = MessageRepository.getInstance();

        LiveData observer;
        // Type 1 selects entries of type 1 or 3; any other value selects types 0 or 2.
        if (type == 1) {
            WtpDao dao = this.repository.dao;
            // The SQL has no placeholders, so the argument count is zero.
            RoomSQLiteQuery query =
                    RoomSQLiteQuery.acquire(
                            "SELECT * FROM WtpHistory WHERE Purged = 0 AND (Type = 1 OR Type = 3) ORDER BY DateCreated DESC",
                            0);
            // The callable's last argument matches the branch: 1 here, 0 in the other branch.
            observer =
                    dao.database.getInvalidationTracker()
                            .createLiveData(
                                    new String[] {"WtpHistory"},
                                    false,
                                    new WtpQueryCallable(dao, query, 1));
        } else {
            WtpDao dao = this.repository.dao;
            RoomSQLiteQuery query =
                    RoomSQLiteQuery.acquire(
                            "SELECT * FROM WtpHistory WHERE Purged = 0 AND (Type = 0 OR Type = 2) ORDER BY DateCreated DESC",
                            0);
            observer =
                    dao.database.getInvalidationTracker()
                            .createLiveData(
                                    new String[] {"WtpHistory"},
                                    false,
                                    new WtpQueryCallable(dao, query, 0));
        }

        // Assigned once from whichever branch ran.
        this.wtpHistory = observer;
    }
}
