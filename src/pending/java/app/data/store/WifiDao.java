package app.data.store;

import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji2.text.t_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.broadcast.AppVersion;
import app.misc2.AppUtils;

import ui.MarginUpdateListener;
import ui.ShortcutHistoryFragment;

import callbacks.DatabaseErrorHandler;

import http.FeaturePagerAdapter;
import http.HeaderList;

import permission.PermissionChecker;

import debug.DebugLog;

import net.Request;

import report.AppIdentity;

import component.Dependency;

import encoding.Charsets;

import wifi.ScanRecord;
import wifi.TrustedWifiRecord;

import com.pelsavio.mpa.MpaUtils;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

/**
 * The seven Object fields are shared by unrelated constructors, and what each field holds depends
 * on which constructor built the instance. Each method casts the fields to the types its own
 * constructor stored. On an instance built any other way those casts throw ClassCastException.
 */
public final class WifiDao {
    public Object deleteAllEntries;
    public Object database;
    public Object insertEntry;
    public Object insertTrustedEntries;
    public Object deleteOldEntries;
    public Object deleteAllTrustedEntries;
    public Object deleteTrustedEntries;

    /**
     * Inserts inside a transaction. endTransaction runs in finally, and the insert is committed
     * only if setTransactionSuccessful was reached. If insert throws, it is rolled back.
     */
    public void insertWifiHistory(ScanRecord record) {
        ScanRecord entry = record;
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        ((RoomDatabase) this.database).beginTransaction();
        try {
            EntityInsertionAdapter adapter = (EntityInsertionAdapter) this.insertEntry;
            adapter.insert(entry);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
        }
    }

    /**
     * Same transaction pattern as insertWifiHistory, but uses the TrustedWifi adapter.
     */
    public void insertTrustedWifi(TrustedWifiRecord trustedWifiRecord) {
        TrustedWifiRecord entry = trustedWifiRecord;
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        ((RoomDatabase) this.database).beginTransaction();
        try {
            EntityInsertionAdapter adapter = (EntityInsertionAdapter) this.insertTrustedEntries;
            adapter.insert(entry);
            ((RoomDatabase) this.database).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.database).endTransaction();
        }
    }

    /**
     * Reads every TrustedWifi row. An empty table gives an empty list.
     */
    public ArrayList loadTrustedWifi() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM TrustedWifi", 0);
        ((RoomDatabase) this.database).assertNotSuspendingTransaction();
        Cursor query = AppVersion.query((RoomDatabase) this.database, acquire, false);
        try {
            // Indexes are looked up by column name once, so the loop does not depend on the column
            // order of SELECT *.
            int columnIndexOrThrow = AppUtils.requireColumnIndex(query, "_id");
            int columnIndexOrThrow2 = AppUtils.requireColumnIndex(query, "Bssid");
            int columnIndexOrThrow3 = AppUtils.requireColumnIndex(query, "Name");
            int columnIndexOrThrow4 = AppUtils.requireColumnIndex(query, "DateCreated");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                String string = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                String string2 = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                String string3 = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                long j = query.getLong(columnIndexOrThrow4);
                // The constructor takes DateCreated first, then _id, Bssid and Name.
                TrustedWifiRecord trustedWifiRecord = new TrustedWifiRecord(j, string, string2, string3);
                arrayList.add(trustedWifiRecord);
            }
            return arrayList;
        } finally {
            // The cursor and the query are both released, even when reading a row throws.
            query.close();
            acquire.release();
        }
    }

    /**
     * DAO form: one statement object per operation. Insert tags 0 and 1, and delete tags 0 to 3,
     * choose the table and the SQL.
     */
    public WifiDao(RoomDatabase database) {
        this.database = database;
        this.insertEntry = new WifiInsertAdapter(database, 0);
        this.insertTrustedEntries = new WifiInsertAdapter(database, 1);
        this.deleteAllEntries = new WifiDeleteAdapter(database, 0);
        this.deleteOldEntries = new WifiDeleteAdapter(database, 1);
        this.deleteAllTrustedEntries = new WifiDeleteAdapter(database, 2);
        this.deleteTrustedEntries = new WifiDeleteAdapter(database, 3);
    }

    /**
     * Leaves every field null.
     */
    public WifiDao() {}

    /**
     * Writes one line-based entry in this order: URL, method, request header count and lines,
     * status line, response header count and lines. The FileInputStream constructor reads these
     * fields back in the same order, so both must change together.
     */
    public final void writeTo(t_2 editor) throws IOException {
        FileOutputStream stream = editor.h(0);
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, Charsets.OUTPUT_CHARSET));
        writer.write((String) this.database + "\n");
        writer.write((String) this.insertTrustedEntries + "\n");
        HeaderList requestHeaders = (HeaderList) this.insertEntry;
        // The count comes before the header lines so the reader knows how many lines to take.
        writer.write(Integer.toString(requestHeaders.size()) + "\n");
        for (int i = 0; i < requestHeaders.size(); i++) {
            writer.write(requestHeaders.getName(i) + ": " + requestHeaders.getValue(i) + "\n");
        }
        HeaderList responseHeaders = (HeaderList) this.deleteAllEntries;
        writer.write(responseHeaders.statusLine + "\n");
        writer.write(Integer.toString(responseHeaders.size()) + "\n");
        for (int i = 0; i < responseHeaders.size(); i++) {
            writer.write(responseHeaders.getName(i) + ": " + responseHeaders.getValue(i) + "\n");
        }
        // Secure entries also keep the handshake data and both certificate chains
        if (((String) this.database).startsWith("https://")) {
            // The https section follows a blank line: handshake data first, then the two
            // certificate chains.
            writer.write('\n');
            writer.write((String) this.deleteOldEntries + "\n");
            writeCertificates(writer, (Certificate[]) this.deleteAllTrustedEntries);
            writeCertificates(writer, (Certificate[]) this.deleteTrustedEntries);
        }
        writer.close();
    }

    /**
     * Entry built from a live request. The handshake and certificate fields stay null.
     */
    public WifiDao(Uri uri, HeaderList requestHeaders, Request request, HeaderList responseHeaders) {
        this.database = uri.toString();
        this.insertEntry = requestHeaders;
        this.insertTrustedEntries = request.method;
        this.deleteAllEntries = responseHeaders;
        this.deleteOldEntries = null;
        this.deleteAllTrustedEntries = null;
        this.deleteTrustedEntries = null;
    }

    /**
     * View form: fields hold the views in parameter order. The database, insert, file and build
     * methods cast them to other types.
     */
    public WifiDao(LinearLayout layout, ImageView icon, RelativeLayout header, TextView title, TextView summary, TextView detail, RecyclerView list) {
        this.database = layout;
        this.insertEntry = icon;
        this.insertTrustedEntries = header;
        this.deleteAllEntries = title;
        this.deleteOldEntries = summary;
        this.deleteAllTrustedEntries = detail;
        this.deleteTrustedEntries = list;
    }

    /**
     * Reads writeTo's format up to the response headers; the handshake and certificate fields are
     * left null. The reader and the stream are closed even when reading fails.
     */
    public WifiDao(FileInputStream stream) throws IOException {
        FeaturePagerAdapter reader = null;
        try {
            reader = new FeaturePagerAdapter(stream, Charsets.INPUT_CHARSET);
            this.database = reader.readLine();
            this.insertTrustedEntries = reader.readLine();
            this.insertEntry = new HeaderList();
            // Parses the count line that writeTo puts before the header lines.
            int requestHeaderCount = reader.readInt();
            for (int i = 0; i < requestHeaderCount; i++) {
                ((HeaderList) this.insertEntry).addLine(reader.readLine());
            }
            this.deleteAllEntries = new HeaderList();
            ((HeaderList) this.deleteAllEntries).setStatusLine(reader.readLine());
            int responseHeaderCount = reader.readInt();
            for (int i = 0; i < responseHeaderCount; i++) {
                ((HeaderList) this.deleteAllEntries).addLine(reader.readLine());
            }
            this.deleteOldEntries = null;
            this.deleteAllTrustedEntries = null;
            this.deleteTrustedEntries = null;
        } finally {
            MpaUtils.closeQuietly(reader, stream);
        }
    }

    public WifiDao(Dependency first, Dependency second, Dependency third, Dependency fourth, MarginUpdateListener listener, ShortcutHistoryFragment fragment) {
        this.deleteTrustedEntries = PermissionChecker.create(150, new DatabaseErrorHandler(this, 14));
        this.database = first;
        this.insertEntry = second;
        this.insertTrustedEntries = third;
        this.deleteAllEntries = fourth;
        this.deleteOldEntries = listener;
        this.deleteAllTrustedEntries = fragment;
    }

    /**
     * Writes a count line, then each certificate's encoded bytes in Base64. -1 marks a null chain,
     * which keeps it distinct from an empty chain (0). Base64.DEFAULT inserts line breaks, so one
     * certificate can span several lines.
     */
    public static void writeCertificates(BufferedWriter writer, Certificate[] certificates) throws IOException {
        if (certificates == null) {
            writer.write("-1\n");
            return;
        }
        try {
            writer.write(Integer.toString(certificates.length) + "\n");
            for (Certificate certificate : certificates) {
                writer.write(Base64.encodeToString(certificate.getEncoded(), Base64.DEFAULT) + "\n");
            }
        } catch (CertificateEncodingException e) {
            // Encoding failures are rethrown as IOException carrying only the message, so callers
            // handle a single checked type.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Requires identifier and version, and collects every missing name so one exception lists them
     * all. Example: with both null, the message is "Missing required properties: identifier
     * version".
     */
    public final AppIdentity build() {
        String missing;
        if ((String) this.database == null) {
            missing = " identifier";
        } else {
            missing = "";
        }
        if ((String) this.insertEntry == null) {
            missing = missing.concat(" version");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        String identifier = (String) this.database;
        String version = (String) this.insertEntry;
        // The remaining values are optional and may be null.
        String label = (String) this.insertTrustedEntries;
        DebugLog.log(this.deleteAllEntries);
        String detail = (String) this.deleteOldEntries;
        String source = (String) this.deleteAllTrustedEntries;
        String sourceVersion = (String) this.deleteTrustedEntries;
        return new AppIdentity(identifier, version, label, detail, source, sourceVersion);
    }
}
