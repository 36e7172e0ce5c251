/*
 * Opens xmlog.db, whose tb_log table holds the log rows. One shared helper serves both the ILogDao
 * view and the raw writable database. A caller with a different application context replaces that
 * helper, so each context reaches its own database.
 */
package com.pelrelio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrelio.db.dao.idao.ILogDao;

public class LogDbHelper extends SQLiteOpenHelper implements ILogDao {

    private static LogDbHelper instance;

    private final Context appContext;

    private LogDbHelper(Context appContext) {
        // Version 1 with a null cursor factory, so the default cursors are used and onCreate runs
        // only when the file is new.
        super(appContext, "xmlog.db", null, 1);
        this.appContext = appContext;
    }

    /**
     * One helper per process; a new application context (as in each Robolectric test) gets its own.
     */
    private static synchronized LogDbHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The contexts are compared by identity, not by equals.
        if (instance == null || instance.appContext != appContext) {
            instance = new LogDbHelper(appContext);
        }
        return instance;
    }

    public static ILogDao getLogDao(Context context) {
        return getInstance(context);
    }

    public static SQLiteDatabase getDatabase(Context context) {
        // The first call opens or creates the database file, running onCreate on a new file; later
        // calls return the open database.
        return getInstance(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // actionType has no declared type, so SQLite gives it no affinity and stores each value as
        // given. For example, 3 stays an integer. Rows inserted without isExceptionOption get 0.
        db.execSQL("CREATE TABLE tb_log (id INTEGER PRIMARY KEY AUTOINCREMENT, occurredTime INTEGER, actionType,"
                + " actionJson TEXT, phoneEnvJson TEXT, isExceptionOption INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
