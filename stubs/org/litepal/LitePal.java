// Stand-in for LitePal (org.litepal.LitePal), which is not served: the entry point of the small ORM
// in this folder. The rows live in one SQLite database of the app, opened on first use.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static Context context;
    private static SQLiteDatabase database;

    /** Remembers the context; the database opens on first use, so a new context gets its own. */
    public static void initialize(Context context) {
        LitePal.context = context;
        database = null;
    }

    /** conditions[0] is the where clause with "?" placeholders, the rest are its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            // The file name is fixed here; LitePal takes the database name from its litepal.xml
            // configuration.
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
