/*
 * Serves two unrelated roles through five untyped fields. Built over a ScanDataBase, it is the
 * Room data-access object for privacy_approved_list; built through bind, it holds the views of an
 * alert layout. In the database role, insert and the two finders use database and insertAdapter
 * directly, while the delete continuations run deleteAdapter, queryAdapter and clearAdapter taken
 * from it. Every database method casts database to RoomDatabase, so it needs an instance built
 * from a ScanDataBase. Each read borrows a pooled query, and each write runs in its own
 * transaction.
 */
package approvedlist;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import adapter.ApprovedInsertionAdapter;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.scan.internal.database.scandb.ScanDataBase;

import entity.PrivacyApprovedEntity;


public final class PrivacyApprovedDao {
    /**
     * Typed Object so one class can carry either Room handles or views. What each field holds
     * depends on which constructor ran, and methods cast it back to that type.
     */
    public Object database;
    public Object insertAdapter;
    public Object deleteAdapter;
    public Object queryAdapter;
    public Object clearAdapter;

    /**
     * Stores the root layout in both database and clearAdapter, the message text in insertAdapter,
     * the tip image in deleteAdapter and the margin view in queryAdapter.
     */
    public PrivacyApprovedDao(ViewGroup viewGroup, View view, View view2, View view3, ViewGroup viewGroup2) {
        this.database = viewGroup;
        this.insertAdapter = view;
        this.deleteAdapter = view2;
        this.queryAdapter = view3;
        this.clearAdapter = viewGroup2;
    }

    public PrivacyApprovedDao(ScanDataBase scanDataBase) {
        this.database = scanDataBase;
        // The kinds map 0 to the package-and-type delete, 1 to the FileLocate delete and 2 to the
        // delete-all. These numbers must stay in step with PrivacyApprovedDeleteQuery's switch.
        this.insertAdapter = new ApprovedInsertionAdapter(this, scanDataBase, 25);
        this.deleteAdapter = new PrivacyApprovedDeleteQuery(scanDataBase, 0);
        this.queryAdapter = new PrivacyApprovedDeleteQuery(scanDataBase, 1);
        this.clearAdapter = new PrivacyApprovedDeleteQuery(scanDataBase, 2);
    }

    /**
     * Looks up three child views by id and wraps them together with the root view. The root must
     * be a RelativeLayout, or the cast throws ClassCastException.
     */
    public static PrivacyApprovedDao bind(View view) {
        // id always holds the id being looked up right now. When a lookup comes back null, the
        // thrown exception therefore names that missing view.
        int id = R.id.alert_msg;
        TextView textView = (TextView) com.bumptech.glide.e_2.c(R.id.alert_msg, view);
        if (textView != null) {
            id = R.id.alert_tip;
            ImageView imageView = (ImageView) com.bumptech.glide.e_2.c(R.id.alert_tip, view);
            if (imageView != null) {
                id = R.id.ly_margin;
                View marginView = com.bumptech.glide.e_2.c(R.id.ly_margin, view);
                if (marginView != null) {
                    RelativeLayout relativeLayout = (RelativeLayout) view;
                    return new PrivacyApprovedDao(relativeLayout, textView, imageView, marginView, relativeLayout);
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the stored id into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Runs the insertion adapter inside a transaction. If insert throws, setTransactionSuccessful
     * is skipped, endTransaction rolls the write back and the exception propagates to the caller.
     */
    public final void insert(PrivacyApprovedEntity privacyApprovedEntity) {
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        ((RoomDatabase) this.database).beginTransaction();
        try {
            ((EntityInsertionAdapter) this.insertAdapter).insert(privacyApprovedEntity);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
        }
    }

    /**
     * Returns the first privacy_approved_list row whose FileLocate equals the argument, or null
     * when no row matches.
     */
    public final PrivacyApprovedEntity findByFileLocate(String fileLocate) {
        // acquire takes a pooled query sized for one argument. release in finally returns it to
        // the pool, so the query must not be touched after this method ends.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from privacy_approved_list where FileLocate = ?", 1);
        // A null path binds SQL NULL. "FileLocate = NULL" never matches, so the method then
        // returns null.
        if (fileLocate == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, fileLocate);
        }
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        // Runs the query with no cursor copy and no cancellation signal.
        Cursor cursorQuery = androidx.room.util.DBUtil.query((RoomDatabase) this.database, query, false, null);
        try {
            // Column positions are looked up by name, so the table's column order does not matter.
            // A missing column throws IllegalArgumentException before any row is read.
            int iRequireColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "_id");
            int iRequireColumnIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "PackageName");
            int iRequireColumnIndex3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "AppName");
            int iRequireColumnIndex4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "VersionCode");
            int iRequireColumnIndex5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "VersionName");
            int iRequireColumnIndex6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "FileLocate");
            int iRequireColumnIndex7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "MarsLeak");
            int iRequireColumnIndex8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "MarsPrivacyRiskLevel");
            int iRequireColumnIndex9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "MarsNewAddLeak");
            int iRequireColumnIndex10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "MarsNewAddPrivacyLevel");
            int iRequireColumnIndex11 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "Type");
            int iRequireColumnIndex12 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "MarsBehaviorLeak");
            int iRequireColumnIndex13 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "VirusName");
            PrivacyApprovedEntity privacyApprovedEntity = null;
            // Only the first row is read; with no rows, moveToFirst is false and null is returned.
            // Text columns turn SQL NULL into null, while VersionCode, MarsPrivacyRiskLevel,
            // MarsNewAddPrivacyLevel and Type are read with getInt. The 13 arguments follow the
            // entity constructor's positional order, so a change to either must be matched in both
            // finders.
            if (cursorQuery.moveToFirst()) {
                privacyApprovedEntity = new PrivacyApprovedEntity(cursorQuery.isNull(iRequireColumnIndex) ? null : cursorQuery.getString(iRequireColumnIndex), cursorQuery.isNull(iRequireColumnIndex2) ? null : cursorQuery.getString(iRequireColumnIndex2), cursorQuery.isNull(iRequireColumnIndex3) ? null : cursorQuery.getString(iRequireColumnIndex3), cursorQuery.getInt(iRequireColumnIndex4), cursorQuery.isNull(iRequireColumnIndex5) ? null : cursorQuery.getString(iRequireColumnIndex5), cursorQuery.isNull(iRequireColumnIndex6) ? null : cursorQuery.getString(iRequireColumnIndex6), cursorQuery.isNull(iRequireColumnIndex7) ? null : cursorQuery.getString(iRequireColumnIndex7), cursorQuery.getInt(iRequireColumnIndex8), cursorQuery.isNull(iRequireColumnIndex9) ? null : cursorQuery.getString(iRequireColumnIndex9), cursorQuery.getInt(iRequireColumnIndex10), cursorQuery.getInt(iRequireColumnIndex11), cursorQuery.isNull(iRequireColumnIndex12) ? null : cursorQuery.getString(iRequireColumnIndex12), cursorQuery.isNull(iRequireColumnIndex13) ? null : cursorQuery.getString(iRequireColumnIndex13));
            }
            return privacyApprovedEntity;
        } finally {
            // The cursor is closed before the query is released, and both steps run even when
            // reading throws.
            cursorQuery.close();
            query.release();
        }
    }

    /**
     * Returns the first row for packageName whose Type is 1, or null; a null name matches nothing.
     * The type is not a parameter.
     */
    public final PrivacyApprovedEntity findByPackageAndType(String packageName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from privacy_approved_list where PackageName = ? and Type = ?", 2);
        if (packageName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, packageName);
        }
        // Type is fixed at 1, the same value the package-and-type delete binds.
        query.bindLong(2, 1);
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        Cursor cursorQuery = androidx.room.util.DBUtil.query((RoomDatabase) this.database, query, false, null);
        try {
            // The row mapping from here on is the same as in findByFileLocate, column for column.
            int iRequireColumnIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "_id");
            int iRequireColumnIndex2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "PackageName");
            int iRequireColumnIndex3 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "AppName");
            int iRequireColumnIndex4 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "VersionCode");
            int iRequireColumnIndex5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "VersionName");
            int iRequireColumnIndex6 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "FileLocate");
            int iRequireColumnIndex7 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "MarsLeak");
            int iRequireColumnIndex8 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "MarsPrivacyRiskLevel");
            int iRequireColumnIndex9 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "MarsNewAddLeak");
            int iRequireColumnIndex10 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "MarsNewAddPrivacyLevel");
            int iRequireColumnIndex11 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "Type");
            int iRequireColumnIndex12 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "MarsBehaviorLeak");
            int iRequireColumnIndex13 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursorQuery, "VirusName");
            PrivacyApprovedEntity privacyApprovedEntity = null;
            // The query has no ORDER BY, so if several rows share the package and Type 1, SQLite
            // decides which comes first.
            if (cursorQuery.moveToFirst()) {
                privacyApprovedEntity = new PrivacyApprovedEntity(cursorQuery.isNull(iRequireColumnIndex) ? null : cursorQuery.getString(iRequireColumnIndex), cursorQuery.isNull(iRequireColumnIndex2) ? null : cursorQuery.getString(iRequireColumnIndex2), cursorQuery.isNull(iRequireColumnIndex3) ? null : cursorQuery.getString(iRequireColumnIndex3), cursorQuery.getInt(iRequireColumnIndex4), cursorQuery.isNull(iRequireColumnIndex5) ? null : cursorQuery.getString(iRequireColumnIndex5), cursorQuery.isNull(iRequireColumnIndex6) ? null : cursorQuery.getString(iRequireColumnIndex6), cursorQuery.isNull(iRequireColumnIndex7) ? null : cursorQuery.getString(iRequireColumnIndex7), cursorQuery.getInt(iRequireColumnIndex8), cursorQuery.isNull(iRequireColumnIndex9) ? null : cursorQuery.getString(iRequireColumnIndex9), cursorQuery.getInt(iRequireColumnIndex10), cursorQuery.getInt(iRequireColumnIndex11), cursorQuery.isNull(iRequireColumnIndex12) ? null : cursorQuery.getString(iRequireColumnIndex12), cursorQuery.isNull(iRequireColumnIndex13) ? null : cursorQuery.getString(iRequireColumnIndex13));
            }
            return privacyApprovedEntity;
        } finally {
            cursorQuery.close();
            query.release();
        }
    }

    /**
     * mode is ignored and every field stays null. The database methods cast these fields and call
     * them, so they throw NullPointerException until database and the adapters are assigned.
     */
    public PrivacyApprovedDao(int mode) {
        this.database = null;
        this.insertAdapter = null;
        this.deleteAdapter = null;
        this.queryAdapter = null;
        this.clearAdapter = null;
    }
}
