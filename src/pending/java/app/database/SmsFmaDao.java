package app.database;

import androidx.sqlite.db.SupportSQLiteStatement;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import adapter.RoomInsertAdapter;
import app.broadcast.AppVersion;
import app.misc2.AppUtils;
import browser.TabsConnectionListener;

import com.pelsavio.tmmssuite.wtp.database.SymeNixDataBase;

import core.DefaultHandler;
import defaults.DefaultValues;

import fingerprint.cert.CertificatePinCallback;


import tabs.TabsServiceConnection;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Fields are typed Object because each constructor gives them unrelated roles: a DAO over
 * smsFma_v3, a holder of four dialog views, a custom tabs binder, or a list and handler holder. A
 * method only works on an instance built by the constructor whose field types it casts to.
 */
public final class SmsFmaDao {

  public final Object database;

  public final Object insertAdapter;

  public final Object markExposedQuery;

  public Object deleteOlderQuery;

  public SmsFmaDao(SymeNixDataBase symeNixDataBase) {
    this.database = symeNixDataBase;
    this.insertAdapter = new RoomInsertAdapter(this, symeNixDataBase, 29);
    this.markExposedQuery = new SmsFmaAlreadyExposedQuery(symeNixDataBase, 0);
    this.deleteOlderQuery = new SmsFmaAlreadyExposedQuery(symeNixDataBase, 1);
  }

  /**
   * The insert runs in a transaction, so a failed insert is rolled back. endTransaction in finally
   * closes the transaction on every path.
   */
  public void insertSms(SmsFmaRecord record) {
    RoomDatabase db = (RoomDatabase) database;
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      ((androidx.room.EntityInsertionAdapter) insertAdapter).insert(record);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public void markAlreadyExposed(String smsSha1, boolean alreadyExposed) {
    RoomDatabase db = (RoomDatabase) database;
    db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts. It is released in finally so that it
    // goes back for reuse even when the update throws.
    SharedSQLiteStatement statement = (SharedSQLiteStatement) markExposedQuery;
    SupportSQLiteStatement acquire = statement.acquire();
    // SQLite has no boolean type, so the flag is stored as 1 or 0.
    acquire.bindLong(1, (long) (alreadyExposed ? 1 : 0));
    acquire.bindString(2, smsSha1);
    db.beginTransaction();
    try {
      acquire.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      statement.release(acquire);
    }
  }

  public void deleteOlderThan(long date) {
    RoomDatabase db = (RoomDatabase) database;
    db.assertNotSuspendingTransaction();
    SharedSQLiteStatement statement = (SharedSQLiteStatement) deleteOlderQuery;
    SupportSQLiteStatement acquire = statement.acquire();
    // Deletes only rows whose date is strictly less than this value.
    acquire.bindLong(1, date);
    db.beginTransaction();
    try {
      acquire.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      statement.release(acquire);
    }
  }

  /**
   * Rows come back newest first. Each column lookup throws if the table lacks that column. Null
   * text columns stay null, and nonzero integers become true.
   */
  public ArrayList getAllSms() {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM smsFma_v3 ORDER BY date DESC", 0);
    RoomDatabase db = (RoomDatabase) database;
    db.assertNotSuspendingTransaction();
    Cursor cursor = AppVersion.query(db, query, false);
    ArrayList arrayList;
    try {
      int idColumn = AppUtils.requireColumnIndex(cursor, "_id");
      int smsSha1Column = AppUtils.requireColumnIndex(cursor, "smsSha1");
      int batchIdColumn = AppUtils.requireColumnIndex(cursor, "batchId");
      int senderIdColumn = AppUtils.requireColumnIndex(cursor, "senderId");
      int fmaResColumn = AppUtils.requireColumnIndex(cursor, "fmaRes");
      int fbnArbiterColumn = AppUtils.requireColumnIndex(cursor, "fbnArbiter");
      int fbnIsSpamColumn = AppUtils.requireColumnIndex(cursor, "fbnIsSpam");
      int sourceColumn = AppUtils.requireColumnIndex(cursor, "source");
      int expireDateColumn = AppUtils.requireColumnIndex(cursor, "expireDate");
      int alreadyExposedColumn = AppUtils.requireColumnIndex(cursor, "alreadyExposed");
      int dateColumn = AppUtils.requireColumnIndex(cursor, "date");
      int isDetectedBeforeColumn = AppUtils.requireColumnIndex(cursor, "isDetectedBefore");
      arrayList = new ArrayList(cursor.getCount());
      while (cursor.moveToNext()) {
        long id = cursor.getLong(idColumn);
        String smsSha1 = cursor.isNull(smsSha1Column) ? null : cursor.getString(smsSha1Column);
        long batchId = cursor.getLong(batchIdColumn);
        String senderId = cursor.isNull(senderIdColumn) ? null : cursor.getString(senderIdColumn);
        String fmaRes = cursor.isNull(fmaResColumn) ? null : cursor.getString(fmaResColumn);
        String fbnArbiter = cursor.isNull(fbnArbiterColumn) ? null : cursor.getString(fbnArbiterColumn);
        int fbnIsSpam = cursor.getInt(fbnIsSpamColumn);
        String source = cursor.isNull(sourceColumn) ? null : cursor.getString(sourceColumn);
        long expireDate = cursor.getLong(expireDateColumn);
        boolean alreadyExposed = cursor.getInt(alreadyExposedColumn) != 0;
        long date = cursor.getLong(dateColumn);
        boolean isDetectedBefore = cursor.getInt(isDetectedBeforeColumn) != 0;
        arrayList.add(new SmsFmaRecord(id, smsSha1, batchId, senderId, fmaRes, fbnArbiter, fbnIsSpam, source, expireDate, alreadyExposed, date, isDetectedBefore));
      }
    } finally {
      cursor.close();
      // The query is released only after its cursor is closed, on both the normal and the
      // exception path.
      query.release();
    }
    return arrayList;
  }

  public int countSms() {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(smsSha1) FROM smsFma_v3", 0);
    RoomDatabase db = (RoomDatabase) database;
    db.assertNotSuspendingTransaction();
    Cursor cursor = AppVersion.query(db, query, false);
    try {
      // An empty result gives 0. COUNT(smsSha1) skips rows whose smsSha1 is NULL.
      return cursor.moveToFirst() ? cursor.getInt(0) : 0;
    } finally {
      cursor.close();
      query.release();
    }
  }

  /**
   * View-holder form: the four fields hold a layout, a button and two texts rather than database
   * objects.
   */
  public SmsFmaDao(RelativeLayout relativeLayout, Button button, TextView cancelText, AppCompatTextView proceedText) {
    this.database  = relativeLayout;
    this.insertAdapter = button;
    this.markExposedQuery  = cancelText;
    this.deleteOlderQuery  = proceedText;
  }

  /**
   * Custom-tabs form. The context is held weakly so this object does not keep it alive. The latch
   * is released once, on a failed bind, and deleteOlderQuery starts null.
   */
  public SmsFmaDao(Context context) {
    this.database = new WeakReference(context);
    this.insertAdapter = new AtomicReference();
    this.markExposedQuery  = new CountDownLatch(1);
  }

  public SmsFmaDao() {
    DefaultHandler handler = DefaultHandler.INSTANCE;
    this.insertAdapter = new ArrayList();
    this.markExposedQuery  = new ArrayList();
    this.deleteOlderQuery  = DefaultValues.INITIAL_VALUE;
    this.database = handler;
  }

  /**
   * Synchronized, and it returns as soon as a listener exists, so each instance tries to bind at
   * most once. A failed bind is not retried.
   */
  public final synchronized void bindCustomTabsService(String str) {
    if (((TabsServiceConnection) this.deleteOlderQuery ) != null) {
      return;
    }
    this.deleteOlderQuery  = new TabsConnectionListener(this);
    Context context = (Context) ((WeakReference) this.database).get();
    if (context != null) {
      TabsServiceConnection connection = (TabsServiceConnection) this.deleteOlderQuery ;
      connection.applicationContext = context.getApplicationContext();
      Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
      // A null or empty package leaves the intent implicit.
      if (!TextUtils.isEmpty(str)) {
        intent.setPackage(str);
      }
      if (context.bindService(intent, connection, 33)) {
        return;
      }
    }
    // Reached when the context has been collected or bindService returned false. Counting down the
    // latch releases any thread waiting on it.
    Object[] objArr = new Object[0];
    CertificatePinCallback.getInstance().log(4, null, "Unable to bind custom tabs service", objArr);
    ((CountDownLatch) this.markExposedQuery ).countDown();
  }

}
