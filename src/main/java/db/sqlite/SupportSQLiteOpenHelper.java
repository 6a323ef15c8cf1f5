/*
 * Declares how a database opener and its Callback work together. The helper calls the Callback's
 * hooks as it configures, creates, upgrades or downgrades toward Callback.version, opens the
 * database, or finds it corrupt. Each hook receives the same kind of wrapper that
 * getWritableDatabase returns, and write-ahead logging can be switched on or off through the
 * helper.
 */
package db.sqlite;

/**
 * Opens a database and reports its life-cycle events to a Callback.
 */
public interface SupportSQLiteOpenHelper {
    void setWriteAheadLoggingEnabled(boolean enabled);

    SupportSQLiteDatabase getWritableDatabase();

    /**
     * Receives the open helper's events; version is the schema version the database is brought to.
     */
    abstract class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public abstract void onConfigure(SupportSQLiteDatabase db);

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

        public abstract void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

        public abstract void onOpen(SupportSQLiteDatabase db);

        public abstract void onCorruption(SupportSQLiteDatabase db);
    }
}
