/*
 * Exposes SQLite tables through content URIs: the ssotoken table (all rows, or one row by numeric
 * id), plus login, oidc and safetynet. The static block creates an empty matcher and the
 * projection maps, and onCreate registers the patterns (codes 1 to 5) and opens SsoDatabaseHelper,
 * so no URI matches until onCreate has run. Each CRUD method maps the matched code to a table and
 * runs the operation through the helper. Changes are announced through the content resolver, and
 * query cursors watch the URI they were asked for, so observers see inserts, updates and deletes.
 */
package com.pelsavio.tmmssuite.sso;

import app.Utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import app.auth.SsoDatabaseHelper;

public class SsoTokenProvider extends ContentProvider {
    /**
     * Base URIs for callers, also used by insert to build the returned row URIs.
     */
    public static final Uri tokenUri =  Uri.parse("content://com.pelsavio.tmmspersonal.jp.googleplayversion.provider.sso/token");
    public static final Uri loginUri =  Uri.parse("content://com.pelsavio.tmmspersonal.jp.googleplayversion.provider.sso/login");
    public static final Uri oidcUri =  Uri.parse("content://com.pelsavio.tmmspersonal.jp.googleplayversion.provider.sso/oidc");
    public static final Uri safetyNetUri =  Uri.parse("content://com.pelsavio.tmmspersonal.jp.googleplayversion.provider.sso/safetynet");
    public static final Uri oidcAltUri =  Uri.parse("content://com.pelsavio.tmmspersonal.jp.googleplayversion.provider.sso/oidc");

    /**
     * Created with NO_MATCH in the static block but filled only in onCreate; any match before that
     * falls into the default branch and throws IllegalArgumentException.
     */
    public static final UriMatcher uriMatcher;
    /**
     * Lists the column names a query on the token table may request, each mapped to itself, so
     * only _id and token are selectable; the other maps do the same for their tables.
     */
    public static final HashMap<String,String> tokenProjectionMap;
    public static final HashMap<String,String> loginProjectionMap;
    public static final HashMap<String,String> oidcProjectionMap;
    public static final HashMap<String,String> safetyNetProjectionMap;

    /**
     * Set by onCreate; every CRUD method dereferences it, so none may run earlier.
     */
    public SsoDatabaseHelper databaseHelper;

    @Override
    public final int delete(Uri uri, String s, String[] strings) {
        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        int count;
        switch(SsoTokenProvider.uriMatcher.match(uri)) {
            case 1:
                count = db.delete("ssotoken", s, strings);
                break;
            case 2:
                // Segment 0 is "token" and segment 1 the id; the "#" pattern ensures it is
                // numeric.
                String id = (String)uri.getPathSegments().get(1);
                String where = "_id = " + id + (!TextUtils.isEmpty(s)?" AND (" + s + ')':"");
                count = db.delete("ssotoken", where, strings);
                break;
            case 3:
                count = db.delete("login", s, strings);
                break;
            case 4:
                count = db.delete("oidc", s, strings);
                break;
            case 5:
                count = db.delete("safetynet", s, strings);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notifies the requested URI even when zero rows were deleted.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public final String getType(Uri uri) {
        switch(uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.tmms.ssoToken";
            case 2:
                return "vnd.android.cursor.item/vnd.tmms.ssoToken";
            case 3:
                return "vnd.android.cursor.item/vnd.tmms.login";
            case 4:
                return "vnd.android.cursor.item/vnd.tmms.oidc";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Utils.logNoticeTagged("ProtectionProvider", "insert");
        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        switch(uriMatcher.match(uri)) {
            case 1:
                long rowIdToken = db.insert("ssotoken", (String)null, values);
                if(rowIdToken > 0L) {
                    Uri rowUriToken = ContentUris.withAppendedId(tokenUri, rowIdToken);
                    this.getContext().getContentResolver().notifyChange(rowUriToken, null);
                    return rowUriToken;
                }
                break;
            case 2:
                throw new IllegalArgumentException("[Insert](01)Unknown URI: " + uri);
            case 3:
                long rowIdLogin = db.insert("login", (String)null, values);
                if(rowIdLogin > 0L) {
                    Uri rowUriLogin = ContentUris.withAppendedId(loginUri, rowIdLogin);
                    this.getContext().getContentResolver().notifyChange(rowUriLogin, null);
                    return rowUriLogin;
                }
                break;
            case 4:
                long rowIdOidc = db.insert("oidc", (String)null, values);
                if(rowIdOidc > 0L) {
                    Uri rowUriOidc = ContentUris.withAppendedId(oidcUri, rowIdOidc);
                    this.getContext().getContentResolver().notifyChange(rowUriOidc, null);
                    return rowUriOidc;
                }
                break;
            case 5:
                long rowIdSafetyNet = db.insert("safetynet", (String)null, values);
                if(rowIdSafetyNet > 0L) {
                    Uri rowUriSafetyNet = ContentUris.withAppendedId(safetyNetUri, rowIdSafetyNet);
                    this.getContext().getContentResolver().notifyChange(rowUriSafetyNet, null);
                    return rowUriSafetyNet;
                }
                break;
            default:
                throw new IllegalArgumentException("[Insert](01)Unknown URI: " + uri);
        }
        // Reached only when SQLiteDatabase.insert returns -1 or 0 for a matched table, so "(02)"
        // marks a failed insert rather than a bad URI.
        throw new IllegalArgumentException("[Insert](02)Unknown URI: " + uri);
    }

    @Override
    public final Cursor query(Uri uri, String[] strings, String s, String[] strings1, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch(SsoTokenProvider.uriMatcher.match(uri)) {
            case 1:
                qb.setTables("ssotoken");
                qb.setProjectionMap(tokenProjectionMap);
                break;
            case 2:
                qb.setTables("ssotoken");
                qb.setProjectionMap(tokenProjectionMap);
                // SQLiteQueryBuilder ANDs this clause with the caller's selection, so token/5
                // limits any selection to row 5.
                qb.appendWhere("_id = " + (String)uri.getPathSegments().get(1));
                break;
            case 3:
                qb.setTables("login");
                qb.setProjectionMap(loginProjectionMap);
                break;
            case 4:
                qb.setTables("oidc");
                qb.setProjectionMap(oidcProjectionMap);
                break;
            case 5:
                qb.setTables("safetynet");
                qb.setProjectionMap(safetyNetProjectionMap);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Opened only after the URI has matched, so an unknown URI throws without touching the
        // database.
        SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
        Cursor c = qb.query(db, strings, s, strings1, null, null, null);
        // Cursors on a URI are refreshed by the notifyChange calls that delete and update make on
        // the same URI.
        c.setNotificationUri(this.getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String s, String[] strings) {
        Utils.logNoticeTagged("ProtectionProvider", "update");
        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        int count;
        switch(SsoTokenProvider.uriMatcher.match(uri)) {
            case 1:
                count=db.update("ssotoken", values, s, strings);
                break;
            case 2:
                String id = (String)uri.getPathSegments().get(1);
                count=db.update("ssotoken", values, "_id = " + id + (!TextUtils.isEmpty(s)? " AND (" + s + ')' :""), strings);
                break;
            case 3:
                count=db.update("login", values, s, strings);
                break;
            case 4:
                count=db.update("oidc", values, s, strings);
                break;
            case 5:
                count=db.update("safetynet", values, s, strings);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public final boolean onCreate() {
        // Patterns are added here, not in the static block, so matching depends on onCreate having
        // run; "token/#" matches only a numeric last segment, e.g. token/5 gives 2 while token/abc
        // gives NO_MATCH.
        uriMatcher.addURI("com.pelsavio.tmmspersonal.jp.googleplayversion.provider.sso", "token", 1);
        uriMatcher.addURI("com.pelsavio.tmmspersonal.jp.googleplayversion.provider.sso", "token/#", 2);
        uriMatcher.addURI("com.pelsavio.tmmspersonal.jp.googleplayversion.provider.sso", "login", 3);
        uriMatcher.addURI("com.pelsavio.tmmspersonal.jp.googleplayversion.provider.sso", "oidc", 4);
        uriMatcher.addURI("com.pelsavio.tmmspersonal.jp.googleplayversion.provider.sso", "safetynet", 5);
        this.databaseHelper = new SsoDatabaseHelper(this.getContext());
        return false;
    }

    static {
        // Runs at class load, before onCreate, so the maps are ready for the first query; each map
        // lists _id plus the one data column of its table.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        tokenProjectionMap = new HashMap();
        tokenProjectionMap.put("_id", "_id");
        tokenProjectionMap.put("token", "token");
        loginProjectionMap = new HashMap();
        loginProjectionMap.put("_id", "_id");
        loginProjectionMap.put("islogin", "islogin");
        oidcProjectionMap = new HashMap();
        oidcProjectionMap.put("_id", "_id");
        oidcProjectionMap.put("oidcstate", "oidcstate");
        safetyNetProjectionMap = new HashMap();
        safetyNetProjectionMap.put("_id", "_id");
        safetyNetProjectionMap.put("safetynet", "safetynet");
    }
}
