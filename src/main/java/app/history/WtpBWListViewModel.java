/*
 * Builds a Room LiveData over the WtpBWList rows of one Type, which reruns its query whenever the
 * invalidation tracker reports that table changed. contains scans whatever value the LiveData
 * holds at that moment.
 */
package app.history;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import app.database.MessageRepository;
import app.database.WtpDao;
import app.database.WtpQueryCallable;

import entities.AlertEntity;

import java.util.List;

/**
 * ViewModel of one approved or blocked URL list (WtpBWList rows of listType), newest first.
 */
public final class WtpBWListViewModel extends ViewModel {

    /**
     * Holds the same value as listType.
     */
    public final int type;
    public final int listType;
    public final MessageRepository repository;
    public final LiveData items;

    public WtpBWListViewModel(int listType) {
        this.type = listType;
        this.listType = listType;
        this.repository = MessageRepository.getInstance();
        WtpDao dao = this.repository.dao;
        // Type is bound as parameter 1. ORDER BY rowid DESC puts the most recently inserted rows
        // first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM WtpBWList WHERE Type = ? ORDER BY rowid DESC", 1);
        query.bindLong(1, listType);
        // The false flag runs the query outside a transaction. The table name array tells the
        // tracker which changes rerun it.
        this.items = dao.database.getInvalidationTracker()
                .createLiveData(new String[] {"WtpBWList"}, false, new WtpQueryCallable(dao, query, 2));
    }

    /** Whether the list already holds url (case is ignored). */
    public boolean contains(String url) {
        // getValue is null until the LiveData has been observed and has loaded once, and contains
        // returns false until then.
        List list = (List) items.getValue();
        if (list == null || url == null) {
            return false;
        }
        for (Object item : list) {
            // Every row is cast to AlertEntity and compared ignoring case, so "Example.com"
            // matches "example.com".
            if (url.equalsIgnoreCase(((AlertEntity) item).url)) {
                return true;
            }
        }
        return false;
    }
}
