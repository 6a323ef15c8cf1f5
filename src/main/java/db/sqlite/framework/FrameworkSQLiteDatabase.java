/*
 * Keeps the platform database it was built around. isDelegate compares by reference identity, not
 * equality, to say whether a given platform database is that same one.
 */
package db.sqlite.framework;

import android.database.sqlite.SQLiteDatabase;

import db.sqlite.SupportSQLiteDatabase;

/**
 * Wraps one platform SQLiteDatabase.
 */
class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {
    private final SQLiteDatabase mDelegate;

    FrameworkSQLiteDatabase(SQLiteDatabase delegate) {
        this.mDelegate = delegate;
    }

    boolean isDelegate(SQLiteDatabase sqLiteDatabase) {
        return this.mDelegate == sqLiteDatabase;
    }
}
