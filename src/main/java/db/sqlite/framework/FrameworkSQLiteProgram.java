/*
 * Passes SQL argument binding and close straight through to an Android SQLiteProgram, with no
 * checks of its own; as with SQLiteProgram, bind indexes start at 1.
 */
package db.sqlite.framework;

import android.database.sqlite.SQLiteProgram;

import db.sqlite.SupportSQLiteProgram;

class FrameworkSQLiteProgram implements SupportSQLiteProgram {
    private final SQLiteProgram mProgram;

    FrameworkSQLiteProgram(SQLiteProgram program) {
        this.mProgram = program;
    }

    @Override
    public void bindNull(int index) {
        this.mProgram.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        this.mProgram.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        this.mProgram.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        // Checking the value, including a null string, is left to SQLiteProgram.
        this.mProgram.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.mProgram.bindBlob(index, value);
    }

    @Override
    public void close() {
        this.mProgram.close();
    }
}
