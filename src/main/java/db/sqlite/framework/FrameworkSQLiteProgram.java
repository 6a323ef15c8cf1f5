package db.sqlite.framework;

import android.database.sqlite.SQLiteProgram;

import db.sqlite.SupportSQLiteProgram;

/**
 * Forwards each bind and close to the platform SQLiteProgram unchanged, so bind indexes stay
 * 1-based as in SQLite.
 */
class FrameworkSQLiteProgram implements SupportSQLiteProgram {
    private final SQLiteProgram mProgram;

    FrameworkSQLiteProgram(SQLiteProgram sQLiteProgram) {
        this.mProgram = sQLiteProgram;
    }

    @Override
    public void bindNull(int i) {
        this.mProgram.bindNull(i);
    }

    @Override
    public void bindLong(int i, long j) {
        this.mProgram.bindLong(i, j);
    }

    @Override
    public void bindDouble(int i, double d) {
        this.mProgram.bindDouble(i, d);
    }

    @Override
    public void bindString(int i, String str) {
        this.mProgram.bindString(i, str);
    }

    @Override
    public void bindBlob(int i, byte[] bArr) {
        this.mProgram.bindBlob(i, bArr);
    }

    @Override
    public void close() {
        this.mProgram.close();
    }
}
