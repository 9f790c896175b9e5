/*
 * Runs a RoomSQLiteQuery against WtpDao's database and maps the cursor rows to an entity list,
 * with the mapping chosen by kind. Kinds 0 and 1 read history-shaped rows into SettingEntity
 * objects, and any other kind reads list rows into AlertEntity objects. call gives Callable access
 * to the same queryRows. queryRows closes its cursor in every branch but never releases the query;
 * that happens only in finalize, when the object is collected.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.broadcast.AppVersion;
import app.misc2.AppUtils;

import entities.AlertEntity;
import entities.SettingEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class WtpQueryCallable implements Callable {

  /**
   * Selects the row mapping in queryRows; kinds 0 and 1 share one mapping.
   */
  public final int kind;

  public final WtpDao database;

  /**
   * Owned by this object: queryRows leaves it acquired, and finalize releases it.
   */
  public final RoomSQLiteQuery statement;

  public WtpQueryCallable(
      WtpDao wtpDao, RoomSQLiteQuery query, int kind) {
    this.kind = kind;
    this.database = wtpDao;
    this.statement = query;
  }

  public final ArrayList queryRows() {
    WtpDao wtpDao;
    RoomSQLiteQuery query;
    int idColumn;
    int urlColumn;
    int pkgNameColumn;
    int typeColumn;
    int categoryColumn;
    int levelColumn;
    int dateCreatedColumn;
    int purgedColumn;
    int nameColumn;
    String string;
    switch (kind) {
      case 0:
        wtpDao = database;
        query = statement;
        // Runs on the calling thread with no transaction or suspend check here, so callers such as
        // getAllBwList make that check first.
        Cursor cursor = AppVersion.query(wtpDao.database, query, false);
        try {
          // Columns are looked up by name, so the query must select _id, URL, PkgName, Type,
          // Category, Level, DateCreated and Purged, as SELECT * FROM WtpHistory does.
          idColumn = AppUtils.requireColumnIndex(cursor, "_id");
          urlColumn = AppUtils.requireColumnIndex(cursor, "URL");
          pkgNameColumn = AppUtils.requireColumnIndex(cursor, "PkgName");
          typeColumn = AppUtils.requireColumnIndex(cursor, "Type");
          categoryColumn = AppUtils.requireColumnIndex(cursor, "Category");
          levelColumn = AppUtils.requireColumnIndex(cursor, "Level");
          dateCreatedColumn = AppUtils.requireColumnIndex(cursor, "DateCreated");
          purgedColumn = AppUtils.requireColumnIndex(cursor, "Purged");
          ArrayList arrayList = new ArrayList(cursor.getCount());
          while (cursor.moveToNext()) {
            // A NULL _id becomes a null id, while the numeric columns are read without a null
            // check.
            if (cursor.isNull(idColumn)) {
              string = null;
            } else {
              string = cursor.getString(idColumn);
            }
            // SettingEntity takes the four int fields and DateCreated before the three strings,
            // which is the reverse of the insert column order.
            arrayList.add(
                new SettingEntity(
                    cursor.getInt(typeColumn),
                    cursor.getInt(categoryColumn),
                    cursor.getInt(levelColumn),
                    cursor.getInt(purgedColumn),
                    cursor.getLong(dateCreatedColumn),
                    string,
                    cursor.isNull(urlColumn) ? null : cursor.getString(urlColumn),
                    cursor.isNull(pkgNameColumn) ? null : cursor.getString(pkgNameColumn)));
          }
          // The finally block still closes the cursor after the list is returned.
          return arrayList;
        } finally {
          cursor.close();
        }
      // Same mapping as case 0.
      case 1:
        wtpDao = database;
        query = statement;
        Cursor cursor2 = AppVersion.query(wtpDao.database, query, false);
        try {
          idColumn = AppUtils.requireColumnIndex(cursor2, "_id");
          urlColumn = AppUtils.requireColumnIndex(cursor2, "URL");
          pkgNameColumn = AppUtils.requireColumnIndex(cursor2, "PkgName");
          typeColumn = AppUtils.requireColumnIndex(cursor2, "Type");
          categoryColumn = AppUtils.requireColumnIndex(cursor2, "Category");
          levelColumn = AppUtils.requireColumnIndex(cursor2, "Level");
          dateCreatedColumn = AppUtils.requireColumnIndex(cursor2, "DateCreated");
          purgedColumn = AppUtils.requireColumnIndex(cursor2, "Purged");
          ArrayList arrayList2 = new ArrayList(cursor2.getCount());
          while (cursor2.moveToNext()) {
            if (cursor2.isNull(idColumn)) {
              string = null;
            } else {
              string = cursor2.getString(idColumn);
            }
            arrayList2.add(
                new SettingEntity(
                    cursor2.getInt(typeColumn),
                    cursor2.getInt(categoryColumn),
                    cursor2.getInt(levelColumn),
                    cursor2.getInt(purgedColumn),
                    cursor2.getLong(dateCreatedColumn),
                    string,
                    cursor2.isNull(urlColumn) ? null : cursor2.getString(urlColumn),
                    cursor2.isNull(pkgNameColumn) ? null : cursor2.getString(pkgNameColumn)));
          }
          return arrayList2;
        } finally {
          cursor2.close();
        }
      default:
        wtpDao = database;
        query = statement;
        Cursor cursor3 = AppVersion.query(wtpDao.database, query, false);
        try {
          idColumn = AppUtils.requireColumnIndex(cursor3, "_id");
          urlColumn = AppUtils.requireColumnIndex(cursor3, "URL");
          // Only four columns are read, which fits SELECT * FROM WtpBWList.
          nameColumn = AppUtils.requireColumnIndex(cursor3, "Name");
          typeColumn = AppUtils.requireColumnIndex(cursor3, "Type");
          ArrayList arrayList3 = new ArrayList(cursor3.getCount());
          while (cursor3.moveToNext()) {
            String string2 = cursor3.isNull(idColumn) ? null : cursor3.getString(idColumn);
            String string3 = cursor3.isNull(urlColumn) ? null : cursor3.getString(urlColumn);
            String string4 = cursor3.isNull(nameColumn) ? null : cursor3.getString(nameColumn);
            // AlertEntity takes _id, URL, Name and Type, in that order.
            arrayList3.add(new AlertEntity(string2, string3, string4, cursor3.getInt(typeColumn)));
          }
          return arrayList3;
        } finally {
          cursor3.close();
        }
    }
  }

  @Override
  public final Object call() {
    switch (kind) {
      case 0:
        return queryRows();
      case 1:
        return queryRows();
      default:
        return queryRows();
    }
  }

  @Override
  public final void finalize() {
    switch (kind) {
      case 0:
        statement.release();
        break;
      case 1:
        statement.release();
        break;
      default:
        statement.release();
        break;
    }
  }
}
