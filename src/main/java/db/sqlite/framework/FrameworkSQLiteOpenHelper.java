/*
 * Adapts Android's SQLiteOpenHelper to the SupportSQLiteOpenHelper interface, passing each
 * lifecycle event to a Callback with the database wrapped as FrameworkSQLiteDatabase. A
 * one-element array is shared by the helper and its corruption handler, so both give the callback
 * the same wrapper for the same connection. openWritable detects that onUpgrade or onDowngrade ran
 * during the open, then closes and reopens so onOpen comes only after migration.
 */
package db.sqlite.framework;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import db.sqlite.SupportSQLiteDatabase;
import db.sqlite.SupportSQLiteOpenHelper;

class FrameworkSQLiteOpenHelper implements SupportSQLiteOpenHelper {
    private final OpenHelper openHelper;

    FrameworkSQLiteOpenHelper(Context context, String str, final Callback callback) {
        this.openHelper = createOpenHelper(context, str, callback);
    }

    /**
     * The array is made before OpenHelper's super constructor runs, so the corruption handler can
     * capture it; it starts empty and is filled by the first wrap.
     */
    private OpenHelper createOpenHelper(Context context, String str, Callback callback) {
        final FrameworkSQLiteDatabase[] frameworkSQLiteDatabaseArr = new FrameworkSQLiteDatabase[1];
        return new OpenHelper(context, str, frameworkSQLiteDatabaseArr, callback);
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        this.openHelper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase() {
        return this.openHelper.openWritable();
    }

    static class OpenHelper extends SQLiteOpenHelper {
        final Callback callback;
        final FrameworkSQLiteDatabase[] delegates;
        /**
         * Set by onUpgrade or onDowngrade during an open and reset at the start of every
         * openWritable; onOpen checks it to hold back its callback.
         */
        private boolean migrating;

        FrameworkSQLiteDatabase wrap(SQLiteDatabase sQLiteDatabase) {
            return wrapDatabase(this.delegates, sQLiteDatabase);
        }

        OpenHelper(Context context, String str, final FrameworkSQLiteDatabase[] frameworkSQLiteDatabaseArr, final Callback callback) {
            // The database version comes from callback.version, and no cursor factory is used.
            super(context, str, null, callback.version, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase sQLiteDatabase) {
                    callback.onCorruption(OpenHelper.wrapDatabase(frameworkSQLiteDatabaseArr, sQLiteDatabase));
                }
            });
            this.callback = callback;
            this.delegates = frameworkSQLiteDatabaseArr;
        }

        // Reopens when a migration ran while opening, so onOpen is delivered on a clean connection
        synchronized SupportSQLiteDatabase openWritable() {
            this.migrating = false;
            // On a first open of an older file, onUpgrade sets migrating, onOpen is skipped and
            // the connection is closed; the reopen finds the new version, runs no migration and
            // delivers onOpen once.
            SQLiteDatabase writableDatabase = super.getWritableDatabase();
            if (this.migrating) {
                close();
                return openWritable();
            }
            return wrap(writableDatabase);
        }

        @Override
        public synchronized void close() {
            super.close();
            // Clearing the cached wrapper makes the next open build a fresh one around the new
            // connection.
            this.delegates[0] = null;
        }

        @Override
        public void onConfigure(SQLiteDatabase sQLiteDatabase) {
            this.callback.onConfigure(wrap(sQLiteDatabase));
        }

        @Override
        public void onCreate(SQLiteDatabase sQLiteDatabase) {
            this.callback.onCreate(wrap(sQLiteDatabase));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            this.migrating = true;
            this.callback.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            this.migrating = true;
            this.callback.onDowngrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase sQLiteDatabase) {
            if (!this.migrating) {
                this.callback.onOpen(wrap(sQLiteDatabase));
            }
        }

        static FrameworkSQLiteDatabase wrapDatabase(FrameworkSQLiteDatabase[] frameworkSQLiteDatabaseArr, SQLiteDatabase sQLiteDatabase) {
            FrameworkSQLiteDatabase frameworkSQLiteDatabase = frameworkSQLiteDatabaseArr[0];
            // The cached wrapper is reused only while it wraps this exact SQLiteDatabase; any
            // other connection replaces it.
            if (frameworkSQLiteDatabase == null || !frameworkSQLiteDatabase.isDelegate(sQLiteDatabase)) {
                frameworkSQLiteDatabaseArr[0] = new FrameworkSQLiteDatabase(sQLiteDatabase);
            }
            return frameworkSQLiteDatabaseArr[0];
        }
    }
}
