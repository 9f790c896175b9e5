/*
 * Lists rows of the log_history table through a CursorAdapter. The cursor comes from the database
 * helper held by TaggedWrapper, and notifyChanged swaps in a fresh query. Each row shows the token
 * and a formatted time.
 */
package upload;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.pelsavio.tmmssuite.supporttool.ui.LogHistoryActivity;

import app.feature.TaggedWrapper;
import log.db.LogHistoryDbHelper;

/**
 * The tokens of sent logs (log_history), newest first: token and time.
 */
public class LogHistoryAdapter extends CursorAdapter {
    private final LogHistoryActivity activity;

    public LogHistoryAdapter(Context context, LogHistoryActivity activity) {
        super(context, query(context), 0);
        this.activity = activity;
    }

    private static Cursor query(Context context) {
        LogHistoryDbHelper helper = (LogHistoryDbHelper) TaggedWrapper.getInstance(context).owner;
        // Null columns select every column, which includes the _id that CursorAdapter needs;
        // ordering by _id descending puts the newest row first.
        return helper.getReadableDatabase().query("log_history", null, null, null, null, null, "_id DESC");
    }

    /**
     * Reads the history again (a token may have come in meanwhile).
     */
    public void notifyChanged() {
        // changeCursor closes the old cursor after the swap, so no stale cursor stays open.
        changeCursor(query(activity));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String token = cursor.getString(cursor.getColumnIndexOrThrow("Token"));
        String time = cursor.getString(cursor.getColumnIndexOrThrow("logTime"));
        ((TextView) view.findViewById(android.R.id.text1)).setText(token);
        String when = time;
        try {
            // logTime is read as epoch milliseconds; a null or non-numeric value throws
            // NumberFormatException and is shown as stored.
            when = DateFormat.format("yyyy-MM-dd HH:mm", Long.parseLong(time)).toString();
        } catch (NumberFormatException ignored) {
        }
        ((TextView) view.findViewById(android.R.id.text2)).setText(when);
    }
}
