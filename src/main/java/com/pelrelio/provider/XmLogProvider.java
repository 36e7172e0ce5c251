/*
 * Exposes the tb_log table of the log database through a content URI and serves both single rows
 * (tb_log/<id>) and the whole table. Each operation opens the database through LogDbHelper. An
 * item URI is turned into an id condition that is combined with the caller's selection, and
 * observers of the URI are notified after deletes, inserts and updates. Query, delete and update
 * catch exceptions around the database call and fall back to a null cursor or a zero count.
 */
package com.pelrelio.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrelio.db.LogDbHelper;
import com.pelrelio.db.dao.idao.ILogDao;
import com.xmcamera.utils.log.AppLogger;

public class XmLogProvider extends ContentProvider {

    private ILogDao logDao;

    /**
     * Base URI for the table and for items; insert appends new row ids to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.besteye.provider.log/tb_log");

    /**
     * NO_MATCH is the code for URIs that match neither pattern. Code 1 is a single row
     * (tb_log/#) and code 2 is the whole table.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("com.besteye.provider.log", "tb_log", 2);
        URI_MATCHER.addURI("com.besteye.provider.log", "tb_log/#", 1);
    }

    @Override
    public String getType(Uri uri) {
        // An item URI maps to a single-row type and the table URI to a directory type; any other
        // URI yields null.
        switch (URI_MATCHER.match(uri)) {
            case 1:
                return "vnd.android.cursor.item/xmlog";
            case 2:
                return "vnd.android.cursor.dir/xmlog";
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        this.logDao = LogDbHelper.getLogDao(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        AppLogger.log("UploadJsonLog", "===query begin====");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("tb_log");
        // Path segment 1 is the id, because segment 0 is "tb_log". For tb_log/12 the builder adds
        // id=12 to whatever selection the caller passes.
        if (URI_MATCHER.match(uri) == 1)
            builder.appendWhere("id=" + uri.getPathSegments().get(1));
        try {
            SQLiteDatabase mDb = LogDbHelper.getDatabase(getContext());

            AppLogger.log("UploadJsonLog", "======query==== " + uri + " mDb " + mDb + " " + selection + " " + selectionArgs + " " + sortOrder);
            cursor = builder.query(mDb, projection, selection, selectionArgs, null, null, sortOrder);


            AppLogger.log("UploadJsonLog", "======query==== " + cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is null when the query threw, so callers must handle a null cursor.
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase mDb = LogDbHelper.getDatabase(getContext());
        if (URI_MATCHER.match(uri) == 1) {
            String id = uri.getPathSegments().get(1);
            // The caller's condition is wrapped in parentheses so its OR clauses cannot escape the
            // id filter. tb_log/12 with "a=1 OR b=2" becomes "id=12 AND (a=1 OR b=2)".
            String andSelection = TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")";
            selection = "id=" + id + andSelection;
        }
        // Only a whole-table delete with no selection gets here. "1" matches every row, so all
        // rows are removed and counted.
        if (selection == null) selection = "1";

        int count = 0;
        try {
            count = mDb.delete("tb_log", selection, selectionArgs);
            AppLogger.log("UploadJsonLog", "======delete==== " + uri + " mDb " + mDb + " " + selection + " " + selectionArgs + " deletecount:" + count);
            ContentResolver resolver = getContext().getContentResolver();
            if (resolver != null) {
                // Notifies the URI as it was given, so a single-row delete notifies that item URI.
                resolver.notifyChange(uri, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase mDb = LogDbHelper.getDatabase(getContext());
        // The URI is not matched here, so any URI inserts into tb_log. insert returns -1 on
        // failure, and that case returns null below.
        long id = mDb.insert("tb_log", null, values);


        if (id > -1L) {
            // A new row id of 40 yields CONTENT_URI with /40 appended, which is both notified and
            // returned.
            Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, id);
            ContentResolver resolver = getContext().getContentResolver();
            if (resolver != null) {
                resolver.notifyChange(itemUri, null);
            }
            return itemUri;
        }

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Opening the database sits outside the try, as in delete and insert, so a failure there
        // reaches the caller.
        SQLiteDatabase mDb = LogDbHelper.getDatabase(getContext());
        if (URI_MATCHER.match(uri) == 1) {
            String id = uri.getPathSegments().get(1);
            String andSelection = TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")";
            selection = "id=" + id + andSelection;
        }

        int count = 0;
        try {
            // A null selection is passed through unchanged, so a whole-table update without a
            // selection touches every row. Observers are notified even when the count is zero.
            count = mDb.update("tb_log", values, selection, selectionArgs);
            ContentResolver resolver = getContext().getContentResolver();
            if (resolver != null)
                resolver.notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
