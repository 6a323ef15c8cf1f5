package db.sqlite;

/**
 * A database handed to SupportSQLiteOpenHelper.Callback and returned by getWritableDatabase.
 */
public interface SupportSQLiteDatabase {
}
